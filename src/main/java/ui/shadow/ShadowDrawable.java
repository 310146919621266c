/*
 * Wraps a content drawable and holds the state for a rounded-corner shadow: the paints, corner and
 * shadow sizes, and a rotation. setShadowSize validates the sizes, rounds them to even values and
 * clamps them, and it marks the drawable dirty and invalidates it when they change. The
 * constructor and setCornerRadius both go through it. computePadding turns the corner radius and
 * shadow size into the padding the content needs.
 */
package ui.shadow;

import com.galrono.kalosfilter.R;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.appcompat.graphics.drawable.DrawableWrapper;
import androidx.core.content.ContextCompat;

public class ShadowDrawable extends DrawableWrapper {
    /**
     * cos 45° is about 0.707, so the corner padding adds about 0.293 of the shadow size.
     */
    static final double cos45 = Math.cos(Math.toRadians(45.0D));
    final Paint fillPaint;
    float maxShadowSize;
    final Paint edgePaint;
    float roundedCornerRadius;
    float cornerRadius;
    private float rotation;
    private boolean dirty;
    private boolean addPaddingForCorners;
    final RectF cornerRect;
    private boolean clamped;
    private final int shadowColorStart;
    private final int shadowColorMiddle;
    private final int shadowColorEnd;
    float shadowSize;
    float shadowOffset;

    public ShadowDrawable(Context context, Drawable contentDrawable, float cornerRadius, float shadowSize, float maxShadowSize) {
        super(contentDrawable);
        dirty = true;
        addPaddingForCorners = true;
        clamped = false;
        shadowColorStart = ContextCompat.getColor(context, R.color.shadow_start_color);
        shadowColorMiddle = ContextCompat.getColor(context, R.color.shadow_middle_color);
        shadowColorEnd = ContextCompat.getColor(context, R.color.shadow_end_color);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        // Kept apart from cornerRadius: this is the constructor's radius rounded to the nearest
        // integer, not made even and not clamped, and computePadding reads it; setCornerRadius
        // does not change it.
        this.roundedCornerRadius = (float) Math.round(cornerRadius);
        cornerRect = new RectF();
        edgePaint = new Paint(fillPaint);
        // The edge paint copies the fill settings but draws without anti-aliasing.
        edgePaint.setAntiAlias(false);
        // Throws IllegalArgumentException when either size is negative. setShadowSize also sets
        // maxShadowSize, to the shadow size.
        setShadowSize(cornerRadius, shadowSize);
    }

    public static float horizontalPadding(float cornerRadius, float shadowSize, boolean addPaddingForCorners) {
        if (addPaddingForCorners) {
            // A radius of 8 and a shadow of 8 give 8 + 0.293 * 8 ≈ 10.34; verticalPadding uses 1.5
            // times the radius and gives 12 + 2.34 ≈ 14.34.
            return (float) ((double) cornerRadius + (1.0D - cos45) * (double) shadowSize);
        } else {
            return cornerRadius;
        }
    }

    public static float verticalPadding(float cornerRadius, float shadowSize, boolean addPaddingForCorners) {
        if (addPaddingForCorners) {
            return (float) ((double) (1.5F * cornerRadius) + (1.0D - cos45) * (double) shadowSize);
        } else {
            return 1.5F * cornerRadius;
        }
    }

    private static int roundToEven(float value) {
        // Rounds, then steps an odd result down: 7.4 rounds to 7 and becomes 6, and 8.6 rounds to
        // 9 and becomes 8. Negative odd values would stay as they are, but setShadowSize rejects
        // negatives first.
        int i = Math.round(value);
        return i % 2 == 1 ? i - 1 : i;
    }

    // Fills the rect with the padding the shadow needs around the content
    public boolean computePadding(Rect padding) {
        // Ceil makes whole pixels cover the full shadow: with the numbers above, the padding is 11
        // left and right and 15 top and bottom.
        int vOffset = (int) Math.ceil(verticalPadding(roundedCornerRadius, shadowSize, addPaddingForCorners));
        int hOffset = (int) Math.ceil(horizontalPadding(roundedCornerRadius, shadowSize, addPaddingForCorners));
        padding.set(hOffset, vOffset, hOffset, vOffset);
        return true;
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public void setAddPaddingForCorners(boolean addPaddingForCorners) {
        this.addPaddingForCorners = addPaddingForCorners;
        invalidateSelf();
    }

    public final void setRotation(float rotation) {
        // Invalidates only when the value actually changes, so setting the same rotation causes no
        // redraw.
        if (this.rotation != rotation) {
            this.rotation = rotation;
            invalidateSelf();
        }
    }

    public void setCornerRadius(float radius) {
        setShadowSize(radius, this.shadowSize);
    }

    public void setShadowSize(float cornerRadius, float shadowSize) {
        if (cornerRadius < 0.0F || shadowSize < 0.0F) {
            throw new IllegalArgumentException("invalid shadow size");
        }
        cornerRadius = roundToEven(cornerRadius);
        shadowSize = roundToEven(shadowSize);
        // The radius never exceeds the shadow size: a radius of 10 with a shadow of 6 becomes 6.
        if (cornerRadius > shadowSize) {
            cornerRadius = shadowSize;
            if (!clamped) {
                clamped = true;
            }
        }

        // Unchanged values skip the update and the redraw. shadowOffset is 1.5 times the radius,
        // rounded, so a radius of 6 gives 9.
        if (this.cornerRadius != cornerRadius || this.shadowSize != shadowSize) {
            this.cornerRadius = cornerRadius;
            this.shadowSize = shadowSize;
            this.shadowOffset = (float) Math.round(cornerRadius * 1.5F);
            maxShadowSize = shadowSize;
            dirty = true;
            invalidateSelf();
        }
    }

}
