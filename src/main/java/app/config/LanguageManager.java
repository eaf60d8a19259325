/*
 * Holds ISO 639-1 language codes in static fields that only the constructor assigns, so they stay
 * null until getInstance has run. findLanguage maps a code to one of these by substring match, and
 * setLanguage applies the language stored in AppSettings to the main context's resources.
 */
package app.config;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

import app.prefs.AppSettings;
import app.core2.AppContextHolder;

public final class LanguageManager {
    public static LanguageManager instance;
    public static String koreanCode;
    public static String englishCode;
    public static String chineseCode;
    public static String germanCode;
    public static String frenchCode;
    public static String japaneseCode;
    public static String russianCode;
    public static String polishCode;
    public static String ukrainianCode;
    public static String spanishCode;
    public static String portugueseCode;
    public static String italianCode;
    public static String hindiCode;
    public static String vietnameseCode;
    public static String thaiCode;
    public static String turkishCode;

    public LanguageManager() {
        koreanCode = "ko";
        englishCode = "en";
        chineseCode = "zh";
        germanCode = "de";
        frenchCode = "fr";
        japaneseCode = "ja";
        russianCode = "ru";
        polishCode = "pl";
        ukrainianCode = "uk";
        spanishCode = "es";
        portugueseCode = "pt";
        italianCode = "it";
        hindiCode = "hi";
        vietnameseCode = "vi";
        thaiCode = "th";
        turkishCode = "tr";
    }

    /**
     * Lazily creates the singleton; its real effect is the constructor filling the static code
     * fields that the getters and findLanguage read.
     */
    public static LanguageManager getInstance() {
        if (instance == null) {
            instance = new LanguageManager();
        }
        return instance;
    }

    /**
     * These static getters return null until getInstance has been called at least once.
     */
    public static String getKo() {
        return koreanCode;
    }
    public static String getEn() {
        return englishCode;
    }
    public static String getZh() {
        return chineseCode;
    }
    public static String getDe() {
        return germanCode;
    }
    public static String getFr() {
        return frenchCode;
    }
    public static String getJa() {
        return japaneseCode;
    }
    public static String getRu() {
        return russianCode;
    }
    public static String getPl() {
        return polishCode;
    }
    public static String getUk() {
        return ukrainianCode;
    }
    public static String getEs() {
        return spanishCode;
    }
    public static String getPt() {
        return portugueseCode;
    }
    public static String getIt() {
        return italianCode;
    }
    public static String getHi() {
        return hindiCode;
    }
    public static String getVi() {
        return vietnameseCode;
    }
    public static String getTh() {
        return thaiCode;
    }
    public static String getTr() {
        return turkishCode;
    }

    /**
     * Returns the first code that contains the argument, checked in the fixed order below, and
     * falls back to English. Because the test is code.contains(argument), partial input matches
     * too: "h" returns "zh" before "hi" is reached, "e" returns "en", and a full tag such as
     * "en-US" is contained in no code and falls back to "en".
     */
    public static String findLanguage(String code) {
        // Called for its side effect: without it the codes could still be null and contains()
        // would throw.
        LanguageManager.getInstance();
        if (koreanCode.contains(code)) {
            return koreanCode;
        } else if (englishCode.contains(code)) {
            return englishCode;
        } else if (chineseCode.contains(code)) {
            return chineseCode;
        } else if (germanCode.contains(code)) {
            return germanCode;
        } else if (frenchCode.contains(code)) {
            return frenchCode;
        } else if (japaneseCode.contains(code)) {
            return japaneseCode;
        } else if (russianCode.contains(code)) {
            return russianCode;
        } else if (polishCode.contains(code)) {
            return polishCode;
        } else if (ukrainianCode.contains(code)) {
            return ukrainianCode;
        } else if (spanishCode.contains(code)) {
            return spanishCode;
        } else if (portugueseCode.contains(code)) {
            return portugueseCode;
        } else if (italianCode.contains(code)) {
            return italianCode;
        } else if (hindiCode.contains(code)) {
            return hindiCode;
        } else if (vietnameseCode.contains(code)) {
            return vietnameseCode;
        } else if (thaiCode.contains(code)) {
            return thaiCode;
        } else if (turkishCode.contains(code)) {
            return turkishCode;
        } else {
            return englishCode;
        }
    }

    /**
     * Builds a Locale from the language stored in AppSettings and writes it into the main
     * context's resource configuration, so resources looked up afterwards use that language.
     */
    public static void setLanguage() {
        Locale locale = new Locale(
                AppSettings.getLanguage(AppContextHolder.getMainContext())
        );
        Resources res = AppContextHolder.getMainContext().getResources();
        //Change locale settings in the app.
        DisplayMetrics dm = res.getDisplayMetrics();
        // The Configuration returned here is changed in place and then passed back through
        // updateConfiguration together with the current display metrics.
        android.content.res.Configuration conf = res.getConfiguration();
        conf.locale = locale;
        res.updateConfiguration(conf, dm);
    }
}
