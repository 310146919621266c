package com.galrono.sunflower.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import javax.crypto.NoSuchPaddingException;

import app.util.DebugLog;
import common.SystemUtils;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import util.CipherStreams;

/**
 * Where the filter assets live and how they are opened.
 */
public abstract class FilterResources {

    /**
     * The folder of filter.cfg; every path in it is relative to this folder.
     */
    public static String getFilterFolder() {
        return "filter/";
    }

    /**
     * Assets whose name ends in ".e" are stored encrypted and go through CipherStreams.
     */
    public static InputStream openFilterAsset(final Context context, final String path) throws IOException, NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException {
        final InputStream in = context.getAssets().open(path);
        if (path.endsWith(".e")) {
            return CipherStreams.decrypt(in, "ASSET_DECRYPTION_KEY_PLACEHOLDER");
        }
        return in;
    }

    /**
     * Makes one thumbnail per filter of both lists from the demo image, each through its filter
     * chain, into the external files folder "thumbnails". Each written file's name is published
     * as progress; the result is false when a file cannot be written.
     */
    public static class ThumbnailTask extends AsyncTask<Context, String, Boolean> {

        @Override
        protected Boolean doInBackground(final Context... contexts) {
            final Context context = contexts[0];
            final File folder = context.getExternalFilesDir("thumbnails");
            final GPUImage gpuImage = new GPUImage(context);
            try {
                final Bitmap source = BitmapFactory.decodeStream(context.getAssets().open("images/kalos_demo00.jpg"));
                gpuImage.setImage(Bitmap.createScaledBitmap(source, source.getWidth() / 4, source.getHeight() / 4, true));
            } catch (IOException e) {
                DebugLog.error("ThumbnailTask", e.getMessage(), e);
                return false;
            }
            final List filtersA = FilterRepository.getFilterAList();
            final List filtersB = FilterRepository.getFilterBList();
            for (int i = 0; i < filtersA.size() + filtersB.size(); ++i) {
                final boolean isA = i < filtersA.size();
                final FilterInfo info = (FilterInfo) (isA ? filtersA.get(i) : filtersB.get(i - filtersA.size()));
                gpuImage.setFilter(isA ? FilterRepository.createFilter(context, info, null) : FilterRepository.createFilter(context, null, info));
                final File file = new File(folder, new File(info.getThumbnailPath()).getName());
                try {
                    SystemUtils.saveBitmap(gpuImage.getBitmapWithFilterApplied(), file.getPath(), 90);
                } catch (IOException e) {
                    DebugLog.error("ThumbnailTask", e.getMessage(), e);
                    return false;
                }
                publishProgress(file.getName());
            }
            return true;
        }
    }
}
