package com.galrono.sunflower.filter;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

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
        final InputStream open = context.getAssets().open(path);
        if (path.endsWith(".e")) {
            return CipherStreams.decrypt(open, "ASSET_DECRYPTION_KEY_PLACEHOLDER");
        }
        return open;
    }
}
