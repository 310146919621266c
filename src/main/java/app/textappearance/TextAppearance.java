/*
 * Reads the text appearance attributes of a style resource once into final fields and applies them
 * to a TextPaint. The typeface is resolved lazily and cached: first from the font resource,
 * otherwise from the family name or typeface index in applyTypeface. typefaceLoaded marks the
 * typeface as settled so later calls reuse it. getTypeface resolves synchronously, while
 * loadTypefaceAsync sets a fallback at once and replaces it when the font arrives; applyToPaint
 * chooses between the two using RestrictionFlags, and updateDrawState adds color and shadow on
 * top.
 */
package app.textappearance;

import com.galrono.kalosfilter.R;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;

import androidx.core.content.res.ResourcesCompat;

public class TextAppearance {

    /**
     * In pixels, as getDimension returns; 0 when unset.
     */
    public final float textSize;
    public final ColorStateList textColor;
    public final ColorStateList textColorHint;
    public final ColorStateList textColorLink;
    public final int textStyle;
    /**
     * Defaults to 1, which applyTypeface maps to sans-serif.
     */
    public final int typefaceIndex;
    public final String fontFamily;
    public final boolean textAllCaps;
    public final ColorStateList shadowColor;
    public final float shadowDx;
    public final float shadowDy;
    public final float shadowRadius;
    /**
     * 0 when the font family attribute is not a resource reference.
     */
    private final int fontId;
    /**
     * Cached result, meant for reuse once typefaceLoaded is true.
     */
    private Typeface typeface;
    private boolean typefaceLoaded = false;

    public TextAppearance(Context context, int resourceId) {
        TypedArray a = context.obtainStyledAttributes(resourceId, R.styleable.TextAppearance);

        textSize = a.getDimension(R.styleable.TextAppearance_android_textSize, 0);
        textColor = TextAppearanceHelper.getColorStateList(context, a,R.styleable.TextAppearance_android_textColor);
        textColorHint = TextAppearanceHelper.getColorStateList(context, a, R.styleable.TextAppearance_android_textColorHint);
        textColorLink = TextAppearanceHelper.getColorStateList(context, a, R.styleable.TextAppearance_android_textColorLink);
        textStyle = a.getInt(R.styleable.TextAppearance_android_textStyle, Typeface.NORMAL);
        typefaceIndex = a.getInt(R.styleable.TextAppearance_android_typeface, 1);

        // The app fontFamily attribute wins over android:fontFamily when both are present.
        int fontIndex = TextAppearanceHelper.resolveAttrIndex(a, R.styleable.TextAppearance_fontFamily, R.styleable.TextAppearance_android_fontFamily);
        fontId = a.getResourceId(fontIndex, 0);
        fontFamily = a.getString(fontIndex);

        textAllCaps = a.getBoolean(R.styleable.TextAppearance_textAllCaps, false);
        shadowColor = TextAppearanceHelper.getColorStateList(context, a, R.styleable.TextAppearance_android_shadowColor);
        shadowDx = a.getFloat(R.styleable.TextAppearance_android_shadowDx, 0);
        shadowDy = a.getFloat(R.styleable.TextAppearance_android_shadowDy, 0);
        shadowRadius = a.getFloat(R.styleable.TextAppearance_android_shadowRadius, 0);

        // Every attribute is read before recycling, because the array must not be used afterwards.
        a.recycle();
    }

    /**
     * Fills typeface only while it is still null. It tries the family name, if any, with textStyle
     * first, then typefaceIndex (1 sans, 2 serif, 3 monospace, anything else DEFAULT), reapplying
     * textStyle.
     */
    private void applyTypeface()
    {
        if ( typeface == null && fontFamily != null)
        {
            typeface  = Typeface.create(fontFamily, textStyle);
        }

        if ( typeface == null)
        {
            switch (typefaceIndex)
            {
                case 1:
                    typeface  = Typeface.SANS_SERIF;
                    break;
                case 2:
                    typeface  = Typeface.SERIF;
                    break;
                case 3:
                    typeface  = Typeface.MONOSPACE;
                    break;
                default:
                    typeface =  Typeface.DEFAULT;
                    break;
            }

            if ( typeface != null )
            {
                typeface  = Typeface.create(typeface, textStyle);
            }
        }
    }

    /**
     * A font that fails to load leaves typeface as it was, so applyTypeface fills in a fallback
     * only if it is still null. Font errors are swallowed, and the result is cached even when only
     * a fallback was found.
     */
    public Typeface getTypeface(Context context)
    {
        if ( typefaceLoaded)
        {
            return typeface;
        }

        if (!context.isRestricted())
        {
            try {
                typeface = ResourcesCompat.getFont(context, fontId);
                if (typeface != null) {
                    typeface = Typeface.create(typeface, textStyle);
                }

            } catch (UnsupportedOperationException | Resources.NotFoundException e) {
                // Expected if it is not a font resource.
            } catch (Exception e) {
                Log.d("TextAppearance", "Error loading font " + fontFamily, e);
            }
        }

        applyTypeface();
        // From here on, the cached typeface is returned whatever context is passed.
        typefaceLoaded = true;
        return typeface;
    }

    /**
     * Once the typeface is loaded, this applies the cached one and returns without calling
     * callback; otherwise callback is called only when the font lookup finishes.
     */
    public void loadTypefaceAsync(Context context, TextPaint paint, final ResourcesCompat.FontCallback callback) {
        if ( typefaceLoaded)
        {
            applyTypefaceToPaint(paint, typeface);
            return;
        }

        // Fills in a fallback first so the paint has a non-null typeface while the font loads.
        applyTypeface();

        if (context.isRestricted()) {
            typefaceLoaded = true;
            applyTypefaceToPaint(paint, typeface);
            return;
        }

        // If getFont throws, typefaceLoaded stays false and the fallback stays in typeface, so the
        // next call tries the font again.
        try {
            ResourcesCompat.getFont(context, fontId, new ResourcesCompat.FontCallback() {
                @Override
                public void onFontRetrieved(Typeface typeface) {
                    // The loaded font replaces the fallback, with textStyle reapplied, and is
                    // applied to the paint passed to this call.
                    TextAppearance.this.typeface = Typeface.create(typeface, textStyle);
                    TextAppearance.this.applyTypefaceToPaint(paint, TextAppearance.this.typeface);
                    TextAppearance.this.typefaceLoaded = true;
                    callback.onFontRetrieved(TextAppearance.this.typeface);
                }

                @Override
                public void onFontRetrievalFailed(int reason) {
                    // typeface already holds the fallback from the earlier applyTypeface call, so
                    // this keeps it, and the paint keeps what it was last given.
                    TextAppearance.this.applyTypeface();
                    TextAppearance.this.typefaceLoaded = true;
                    callback.onFontRetrievalFailed(reason);
                }
            }, null);
        } catch (UnsupportedOperationException | Resources.NotFoundException e) {
            // Expected if it is not a font resource.
        } catch (Exception e) {
            Log.d("TextAppearance", "Error loading font " + fontFamily, e);
        }
    }

    /**
     * Color and shadow color follow paint.drawableState; with no text color the paint is black,
     * and with no shadow color the shadow is transparent.
     */
    public void updateDrawState(Context context, TextPaint paint, final ResourcesCompat.FontCallback callback) {

        applyToPaint(context, paint, callback);

        ColorStateList textColor = this.textColor;
        paint.setColor(
                textColor != null ? textColor.getColorForState(paint.drawableState, textColor.getDefaultColor()) : Color.BLACK);

        float shadowRadius = this.shadowRadius;
        float shadowDx = this.shadowDx;
        float shadowDy = this.shadowDy;
        ColorStateList shadowColor = this.shadowColor;

        paint.setShadowLayer(shadowRadius, shadowDx, shadowDy,
                shadowColor != null ? shadowColor.getColorForState(paint.drawableState, shadowColor.getDefaultColor()) : Color.TRANSPARENT);
    }

    public void applyToPaint(Context context, TextPaint paint, final ResourcesCompat.FontCallback callback) {

        // When restricted, the font is resolved synchronously; otherwise the async load starts
        // and, if it does not settle right away, the fallback is applied now.
        if (RestrictionFlags.getRestricted()) {
            applyTypefaceToPaint(paint, getTypeface(context));
        } else {
            loadTypefaceAsync(context, paint, callback);
            if (!typefaceLoaded) {
                applyTypefaceToPaint(paint, typeface);
            }
        }
    }

    public void applyTypefaceToPaint(TextPaint paint, Typeface typeface) {
        paint.setTypeface(typeface);

        // Style bits that textStyle asks for but the typeface lacks are simulated; textStyle
        // BOLD_ITALIC (3) on a BOLD typeface (1) gives 2, so only a -0.25 skew is added. typeface
        // must be non-null here.
        int fake = textStyle & ~typeface.getStyle();
        paint.setFakeBoldText((fake & Typeface.BOLD) != 0);
        paint.setTextSkewX((fake & Typeface.ITALIC) != 0 ? -0.25f : 0);

        paint.setTextSize(textSize);
    }
}
