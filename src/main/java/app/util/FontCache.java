/*
 * Loads typefaces from app assets by index into FONT_PATHS and keeps each loaded one in a
 * SparseArray keyed by that index. Index 1, for example, is read from its asset once and reused
 * afterwards. Index 0 is the default used by dialogs.
 */
package app.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.SparseArray;
import android.widget.TextView;

public abstract class FontCache {
    static String[] FONT_PATHS = {"fonts/ProximaNova-Regular.otf", "fonts/ProximaNova-SemiBold.otf", "fonts/icomoon.ttf", "fonts/Aclonica.ttf"};

    static SparseArray fontCache = new SparseArray();

    public static Typeface getDefaultTypeface(Context context) {
        return getTypeface(context, 0);
    }

    public static void applyTypeface(Context context, TextView textView, int fontId) {
        textView.setTypeface(getTypeface(context, fontId));
    }

    public static Typeface getTypeface(Context context, int fontId) {
        // Out-of-range indices fall back to an uncached default font
        if (fontId >= FONT_PATHS.length) {
            return Typeface.createFromAsset(context.getAssets(), FONT_PATHS[0]);
        }
        // A negative id finds no cache entry and then throws ArrayIndexOutOfBoundsException on
        // FONT_PATHS.
        Typeface typeface = (Typeface) fontCache.get(fontId);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), FONT_PATHS[fontId]);
            fontCache.put(fontId, typeface);
        }
        return typeface;
    }
}
