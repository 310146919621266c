// Stand-in for GPUImage's GPUImage: no GL here; it holds the image and the filter, runs the filter's queued tasks on render, and hands the image back unshaded.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GPUImage {

    public enum ScaleType { CENTER_INSIDE, CENTER_CROP }

    private GPUImageFilter filter;
    private Bitmap image;
    private ScaleType scaleType = ScaleType.CENTER_CROP;
    private View view;

    public GPUImage(Context context) {
    }

    // Like the real renderer: the old filter is destroyed and the new one initialized.
    public void setFilter(GPUImageFilter filter) {
        GPUImageFilter old = this.filter;
        this.filter = filter;
        if (old != null && old != filter) {
            old.destroy();
        }
        if (filter != null) {
            filter.init();
        }
        requestRender();
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
        requestRender();
    }

    public void deleteImage() {
        image = null;
        requestRender();
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        requestRender();
    }

    public void requestRender() {
        if (filter != null) {
            filter.onDraw();
        }
        if (view != null) {
            view.postInvalidate();
        }
    }

    public Bitmap getBitmapWithFilterApplied() {
        if (filter != null) {
            filter.onDraw();
        }
        if (image == null || image.isRecycled()) {
            return null;
        }
        Bitmap.Config config = image.getConfig() != null ? image.getConfig() : Bitmap.Config.ARGB_8888;
        return image.copy(config, true);
    }

    // For GPUImageView, which shows what this holds.
    void setView(View view) {
        this.view = view;
    }

    Bitmap getImage() {
        return image;
    }

    ScaleType getScaleType() {
        return scaleType;
    }
}
