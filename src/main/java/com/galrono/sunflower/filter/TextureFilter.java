/*
 * Extends the GPU image filter base with up to six extra bitmap textures, and with loading shader
 * sources from assets, optionally encrypted. A bitmap decoded by loadTextureFromStream is uploaded
 * later, on the GL thread, into the slot picked by its TextureUnit, and any texture already in
 * that slot is deleted. onInit finds the sampler uniforms inputImageTexture2 to 7, onDrawArraysPre
 * binds every filled slot before each draw, and onDestroy frees them. A textureIdN field of -1
 * marks an empty slot, and all these steps test that value.
 */
package com.galrono.sunflower.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.util.OpenGlUtils;
import util.CipherStreams;

public abstract class TextureFilter extends GPUImageFilter {

    /**
     * GL texture names for slots 2 to 7, -1 when empty. uploadBitmap writes them on the GL thread;
     * onDrawArraysPre and onDestroy read them.
     */
    public int textureId2;
    public int textureId3;
    public int textureId4;
    public int textureId5;
    public int textureId6;
    public int textureId7;
    /**
     * Sampler uniform locations for inputImageTexture2 to 7, set in onInit. A location is -1 if
     * the shader lacks that sampler.
     */
    public int textureLocation2;
    public int textureLocation3;
    public int textureLocation4;
    public int textureLocation5;
    public int textureLocation6;
    public int textureLocation7;


    public TextureFilter(final String fragmentSource) {
        // The vertex shader passes the position through and copies the first two texture
        // coordinates to textureCoordinate for the fragment shader.
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", fragmentSource);
        this.textureId2 = -1;
        this.textureId3 = -1;
        this.textureId4 = -1;
        this.textureId5 = -1;
        this.textureId6 = -1;
        this.textureId7 = -1;
    }

    /**
     * Plain paths go through GPUImageFilter.loadShader. Encrypted ones are opened from assets,
     * wrapped by CipherStreams.decrypt and read into a string. Any cipher or I/O failure returns
     * the empty string, which ParamFilter then joins into the shader source as an empty part.
     */
    public static String readAsset(final String path, final Context context, final boolean encrypted) {
        String source = "";
        if (!encrypted) {
            source = GPUImageFilter.loadShader(path, context);
        } else {
            try {
                final InputStream in = context.getAssets().open(path);
                final InputStream decryptedStream = CipherStreams.decrypt(in, "ASSET_DECRYPTION_KEY_PLACEHOLDER");
                source = GPUImageFilter.convertStreamToString(decryptedStream);
                in.close();
                decryptedStream.close();
                return source;
            }
            catch (NoSuchPaddingException ex) {
                ex.printStackTrace();
                return "";
            }
            catch (NoSuchAlgorithmException ex) {
                ex.printStackTrace();
                return "";
            }
            catch (InvalidKeyException ex) {
                ex.printStackTrace();
                return "";
            }
            catch (IOException ex) {
                ex.printStackTrace();
                return "";
            }
        }
        return source;
    }

    // Assets whose name ends in ".e" are stored encrypted.
    public static String readAssetByExtension(final String path, final Context context) {
        return readAsset(path, context, path.endsWith(".e"));
    }

    /**
     * Returns at once for a bitmap that is already recycled; a null bitmap is still queued but
     * does nothing when run. runOnDraw defers the work to the GL thread before the next draw, so
     * the bitmap is checked again there, since it may be recycled in between.
     */
    private void uploadBitmap(final Bitmap bitmap, final TextureUnit textureUnit) {
        if (bitmap != null && bitmap.isRecycled()) {
            return;
        }
        runOnDraw(new Runnable() {
            public void run() {
                if (bitmap != null && !bitmap.isRecycled()) {
                    // Enum TEXTUREn uses GL unit n+1. For example, TEXTURE2 uses GL_TEXTURE3.
                    // TEXTURE8 has no case here, so its bitmap is ignored.
                    switch (textureUnit) {
                        default: {
                            break;
                        }
                        case TEXTURE7: {
                            // Deleting the old texture first keeps one GL texture per slot, so
                            // repeated mask changes do not pile up textures; each case below does
                            // the same.
                            if (textureId7 != -1) {
                                GLES20.glDeleteTextures(1, new int[]{textureId7}, 0);
                                TextureFilter.this.textureId7 = -1;
                            }
                            // The unit is made active before loadTexture binds, so the new texture
                            // sits on the unit that onDrawArraysPre binds it to. Passing -1 makes
                            // loadTexture create a fresh texture, and false leaves the bitmap
                            // unrecycled.
                            GLES20.glActiveTexture(GLES20.GL_TEXTURE8);
                            TextureFilter.this.textureId7 = OpenGlUtils.loadTexture(bitmap, -1, false);
                            break;
                        }
                        case TEXTURE6: {
                            if (textureId6 != -1) {
                                GLES20.glDeleteTextures(1, new int[]{textureId6}, 0);
                                TextureFilter.this.textureId6 = -1;
                            }
                            GLES20.glActiveTexture(GLES20.GL_TEXTURE7);
                            TextureFilter.this.textureId6 = OpenGlUtils.loadTexture(bitmap, -1, false);
                            break;
                        }
                        case TEXTURE5: {
                            if (textureId5 != -1) {
                                GLES20.glDeleteTextures(1, new int[]{textureId5}, 0);
                                TextureFilter.this.textureId5 = -1;
                            }
                            GLES20.glActiveTexture(GLES20.GL_TEXTURE6);
                            TextureFilter.this.textureId5 = OpenGlUtils.loadTexture(bitmap, -1, false);
                            break;
                        }
                        case TEXTURE4: {
                            if (textureId4 != -1) {
                                GLES20.glDeleteTextures(1, new int[]{textureId4}, 0);
                                TextureFilter.this.textureId4 = -1;
                            }
                            GLES20.glActiveTexture(GLES20.GL_TEXTURE5);
                            TextureFilter.this.textureId4 = OpenGlUtils.loadTexture(bitmap, -1, false);
                            break;
                        }
                        case TEXTURE3: {
                            if (textureId3 != -1) {
                                GLES20.glDeleteTextures(1, new int[]{textureId3}, 0);
                                TextureFilter.this.textureId3 = -1;
                            }
                            GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
                            TextureFilter.this.textureId3 = OpenGlUtils.loadTexture(bitmap, -1, false);
                            break;
                        }
                        case TEXTURE2: {
                            if (textureId2 != -1) {
                                GLES20.glDeleteTextures(1, new int[]{textureId2}, 0);
                                TextureFilter.this.textureId2 = -1;
                            }
                            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                            TextureFilter.this.textureId2 = OpenGlUtils.loadTexture(bitmap, -1, false);
                            break;
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // After super.onDestroy, each filled slot is deleted and reset to -1, so a later destroy
        // or draw treats it as empty.
        super.onDestroy();
        if (this.textureId2 != -1) {
            GLES20.glDeleteTextures(1, new int[] {
                    this.textureId2
            }, 0);
            this.textureId2 = -1;
        }
        if (this.textureId3 != -1) {
            GLES20.glDeleteTextures(1, new int[] {
                    this.textureId3
            }, 0);
            this.textureId3 = -1;
        }
        if (this.textureId4 != -1) {
            GLES20.glDeleteTextures(1, new int[] {
                    this.textureId4
            }, 0);
            this.textureId4 = -1;
        }
        if (this.textureId5 != -1) {
            GLES20.glDeleteTextures(1, new int[] {
                    this.textureId5
            }, 0);
            this.textureId5 = -1;
        }
        if (this.textureId6 != -1) {
            GLES20.glDeleteTextures(1, new int[] {
                    this.textureId6
            }, 0);
            this.textureId6 = -1;
        }
        if (this.textureId7 != -1) {
            GLES20.glDeleteTextures(1, new int[] {
                    this.textureId7
            }, 0);
            this.textureId7 = -1;
        }
    }

    @Override
    protected void onDrawArraysPre() {
        // Binds each loaded texture as GL_TEXTURE_2D on its unit and sets the sampler
        // uniform to the unit index, for example 3 for GL_TEXTURE3. Empty slots are skipped, and
        // units below 3 are not touched here.
        if (this.textureId2 != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId2);
            GLES20.glUniform1i(this.textureLocation2, 3);
        }
        if (this.textureId3 != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId3);
            GLES20.glUniform1i(this.textureLocation3, 4);
        }
        if (this.textureId4 != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE5);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId4);
            GLES20.glUniform1i(this.textureLocation4, 5);
        }
        if (this.textureId5 != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE6);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId5);
            GLES20.glUniform1i(this.textureLocation5, 6);
        }
        if (this.textureId6 != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE7);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId6);
            GLES20.glUniform1i(this.textureLocation6, 7);
        }
        if (this.textureId7 != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE8);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId7);
            GLES20.glUniform1i(this.textureLocation7, 8);
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        // getProgram needs the program that super.onInit builds, so these lookups come after that
        // call. ParamFilter reaches this method through its own super.onInit before it does its
        // own lookups.
        this.textureLocation2 = GLES20.glGetUniformLocation(this.getProgram(), "inputImageTexture2");
        this.textureLocation3 = GLES20.glGetUniformLocation(this.getProgram(), "inputImageTexture3");
        this.textureLocation4 = GLES20.glGetUniformLocation(this.getProgram(), "inputImageTexture4");
        this.textureLocation5 = GLES20.glGetUniformLocation(this.getProgram(), "inputImageTexture5");
        this.textureLocation6 = GLES20.glGetUniformLocation(this.getProgram(), "inputImageTexture6");
        this.textureLocation7 = GLES20.glGetUniformLocation(this.getProgram(), "inputImageTexture7");
    }

    /**
     * Decodes at the image's native size with no density scaling or dithering, so the shader gets
     * the stored texel values. Decoding happens here on the caller's thread, so the caller may
     * close the stream after return. A stream that does not decode gives null, and then nothing is
     * uploaded.
     */
    public void loadTextureFromStream(final InputStream inputStream, final TextureUnit textureUnit) {
        final BitmapFactory.Options inOptions = new BitmapFactory.Options();
        inOptions.inScaled = false;
        inOptions.inDither = false;

        this.uploadBitmap(BitmapFactory.decodeStream(inputStream, null, inOptions), textureUnit);
    }

    /**
     * ParamFilter uses TEXTURE2, TEXTURE3 and TEXTURE4 for the colour map, mask and vignette; each
     * maps to the textureId field with the same number.
     */
    public enum TextureUnit {
        TEXTURE2, TEXTURE3, TEXTURE4, TEXTURE5, TEXTURE6, TEXTURE7, TEXTURE8;
    }
}
