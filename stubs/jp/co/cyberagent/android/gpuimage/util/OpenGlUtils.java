// Stand-in for GPUImage's OpenGlUtils.loadTexture: no GL here; the GLES20 calls do nothing and no pixels are uploaded.
package jp.co.cyberagent.android.gpuimage.util;

import android.graphics.Bitmap;
import android.opengl.GLES20;

public class OpenGlUtils {

    // Every caller asks for a new texture (usedTexId -1) and keeps its bitmap (recycle false).
    public static int loadTexture(Bitmap bitmap, int usedTexId, boolean recycle) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        int textureId = textures[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, bitmap.getWidth(), bitmap.getHeight(), 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        return textureId;
    }
}
