package tv.accedo.nbcu.loud.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces from the app's assets, each loaded once and shared, keyed by asset path.
 */
public class FontHolder {

    private static final Map<String, Typeface> sTypefaces = new HashMap<>();

    /**
     * @param path an asset path such as "fonts/SharpSans-Bold.otf"
     */
    public static synchronized Typeface getTypefaceByPath(Context context, String path) {
        Typeface typeface = sTypefaces.get(path);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), path);
            sTypefaces.put(path, typeface);
        }
        return typeface;
    }

    /**
     * @param stringId a string resource holding the asset path, such as R.string.sharp_sans_bold
     */
    public static Typeface getTypefaceById(Context context, int stringId) {
        return getTypefaceByPath(context, context.getString(stringId));
    }
}
