/*
 * Maps the saved theme names "Dark", "Light" and "System" onto AppCompat night modes and decides
 * whether the light look applies. The color setters resolve a color, keep it in the static
 * originNavBarColor, and paint the main activity's window background with it. They print any
 * failure instead of throwing.
 */
package app.config;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import androidx.appcompat.app.AppCompatDelegate;

import app.core2.AppContextHolder;
import app.prefs.AppSettings;

public final class ThemeUtils {
    public static final String DARK_MODE = "Dark";
    public static final String LIGHT_MODE = "Light";
    public static final String SYSTEM_MODE = "System";
    public static int originNavBarColor;

    public static void applyTheme(String theme) {
        switch (theme) {
            case DARK_MODE:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                break;
            case LIGHT_MODE:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                break;
            case SYSTEM_MODE:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                break;
            // Any unrecognized name falls back to the light mode, the same as "Light".
            default:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                break;
        }
    }

    public static boolean isLightTheme(Context context) {
        // "System" counts as light only when the device configuration reports night mode off. An
        // undefined night mode counts as not light.
        return (AppSettings.getTheme(context).equals(LIGHT_MODE)) || (AppSettings.getTheme(context).equals(SYSTEM_MODE) && isSystemThemeLight(context));
    }

    public static void setNavigationBarColor(int colorResId) {
        try {
            // getColor with a null theme reads the resource value without resolving theme
            // attributes.
            originNavBarColor = AppContextHolder.getMainContext().getResources().getColor(colorResId, null);
            AppContextHolder.getMainActivity().getWindow().setBackgroundDrawable(new ColorDrawable(originNavBarColor));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setOriginNavBarColor(int value) {
        try {
            // Only the low 24 bits are kept, so 0xFF112233 becomes "#112233" and parseColor
            // returns an opaque color.
            setNavigationBarColor(String.format("#%06X", (0xFFFFFF & value)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setNavigationBarColor(String colorCode) {
        try {
            originNavBarColor = Color.parseColor(colorCode);
            AppContextHolder.getMainActivity().getWindow().setBackgroundDrawable(new ColorDrawable(originNavBarColor));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isSystemThemeLight(Context context) {
        int nightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return nightMode == Configuration.UI_MODE_NIGHT_NO;
    }
}
