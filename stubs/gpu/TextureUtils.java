// Stand-in for GPUImage's OpenGlUtils.loadTexture: no GL here; the GLES20 calls do nothing and no pixels are uploaded.
package gpu;

import android.graphics.Bitmap;
import android.opengl.GLES20;

public class TextureUtils {

    // A usedTexId of -1 asks for a new texture; any other id is reused.
    public static int loadTexture(Bitmap bitmap, int usedTexId, boolean recycle) {
        int textureId = usedTexId;
        if (usedTexId == -1) {
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            textureId = textures[0];
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, bitmap.getWidth(), bitmap.getHeight(), 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        if (recycle) {
            bitmap.recycle();
        }
        return textureId;
    }
}
