/*
 * Supplies one shared digital-style typeface loaded from the app's assets.
 */
package app.core2;

import android.content.Context;
import android.graphics.Typeface;

/** @noinspection ALL*/
public final class FontProvider {
    /**
     * Loaded when the class initializes, using the main context, so that context must exist before
     * FontProvider is first used.
     */
    public static Typeface djbFont = Typeface.createFromAsset(AppContextHolder.getMainContext().getAssets(), "fonts/djbgetdigital.ttf");

    /**
     * Rebuilds the cached typeface only when it is null, preferring the given context; a loading
     * error returns null.
     */
    public static Typeface getDjbgetdigitalTypeFace(Context context){
        try{
            if(djbFont==null){
                if(context != null){
                    djbFont = Typeface.createFromAsset(context.getAssets(), "fonts/djbgetdigital.ttf");
                    return djbFont;
                }
                djbFont = Typeface.createFromAsset(AppContextHolder.getMainContext().getAssets(), "fonts/djbgetdigital.ttf");
                return djbFont;
            }else{
                return djbFont;
            }
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }
    }
}
