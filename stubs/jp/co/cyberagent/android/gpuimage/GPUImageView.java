// Stand-in for GPUImage's GPUImageView: no GL surface here; it draws the image its GPUImage holds, unshaded, scaled by the ScaleType.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Unlike the real view, which renders through OpenGL ES, this one draws the held bitmap on a
 * Canvas, so no filter ever changes what is shown.
 */
public class GPUImageView extends View {

    private final GPUImage gpuImage;
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gpuImage = new GPUImage(context);
        gpuImage.setView(this);
    }

    public GPUImage getGPUImage() {
        return gpuImage;
    }

    public void setImage(Bitmap bitmap) {
        gpuImage.setImage(bitmap);
    }

    public void setFilter(GPUImageFilter filter) {
        gpuImage.setFilter(filter);
    }

    public void setScaleType(GPUImage.ScaleType scaleType) {
        gpuImage.setScaleType(scaleType);
    }

    public void requestRender() {
        gpuImage.requestRender();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap image = gpuImage.getImage();
        int width = getWidth();
        int height = getHeight();
        if (image == null || image.isRecycled() || width == 0 || height == 0) {
            return;
        }
        // CENTER_INSIDE fits the whole image in the view; CENTER_CROP fills the view and crops.
        float scaleX = (float) width / image.getWidth();
        float scaleY = (float) height / image.getHeight();
        float scale = gpuImage.getScaleType() == GPUImage.ScaleType.CENTER_CROP
                ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - image.getWidth() * scale) / 2f, (height - image.getHeight() * scale) / 2f);
        canvas.save();
        canvas.clipRect(0, 0, width, height);
        canvas.drawBitmap(image, matrix, paint);
        canvas.restore();
    }
}
