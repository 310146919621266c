/*
 * Static helpers that read styled attributes from a TypedArray, preferring resources referenced by
 * id and loaded through AppCompatResources over the array's own value. TextAppearance uses them
 * for its colors and to pick its font family attribute.
 */
package app.textappearance;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

public abstract class TextAppearanceHelper {

    /**
     * Prefers a referenced resource loaded through AppCompatResources. Falls back to the TypedArray's
     * own value when the attribute is absent, holds an inline color (resource id 0), or the loader
     * returns null.
     */
    public static ColorStateList getColorStateList(Context context, TypedArray a, int resId) {
        if (a.hasValue(resId)) {
            int id = a.getResourceId(resId, 0);
            if ( id != 0) {
                ColorStateList stateList = AppCompatResources.getColorStateList(context, id);
                if (stateList != null) return stateList;
            }
        }
        return a.getColorStateList(resId);
    }

    /**
     * Same lookup order as getColorStateList, applied to drawables.
     */
    public static Drawable getDrawable(Context context, TypedArray a, int resId) {
        if (a.hasValue(resId)) {
            int id = a.getResourceId(resId, 0);
            if ( id != 0) {
                Drawable drawable = AppCompatResources.getDrawable(context, id);
                if (drawable != null) return drawable;
            }
        }
        return a.getDrawable(resId);
    }

    /**
     * Returns resId when the array holds it, otherwise defaultId; for example, when no app
     * fontFamily is set, TextAppearance reads android:fontFamily.
     */
    static int resolveAttrIndex(TypedArray a, int resId, int defaultId) {
        return a.hasValue(resId) ? resId : defaultId;
    }

    /**
     * Returns null unless the attribute references a resource; otherwise the new TextAppearance
     * reads its attributes from that referenced style.
     */
    public static TextAppearance createTextAppearance(Context context, TypedArray a, int resId) {
        if (a.hasValue(resId)) {
            int id = a.getResourceId(resId, 0);
            if ( id != 0) {
                return new TextAppearance(context, id);
            }
        }
        return null;
    }
}
