/*
 * A GPU filter whose fragment shader is three asset sources joined together, and whose string
 * parameters are pushed into float uniforms or, for "mask", into a texture. The constructor
 * records which parameter names exist, and onInit resolves their uniform locations once the
 * program is built. onInitialized then replays the defaults overlaid with any values already set,
 * so values set before initialisation still reach the shader. paramValues also serves as the lock
 * that guards parameter updates.
 */
package com.galrono.sunflower.filter;

import android.opengl.GLES20;

import com.galrono.kalosfilter.MainApp;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.crypto.NoSuchPaddingException;

import app.util.DebugLog;

public class ParamFilter extends TextureFilter {

    private static final String TAG = "e";
    public static final TextureUnit FIRST_TEXTURE_UNIT = TextureUnit.TEXTURE2;
    public static final TextureUnit MASK_TEXTURE_UNIT = TextureUnit.TEXTURE3;
    public static final TextureUnit SECOND_TEXTURE_UNIT = TextureUnit.TEXTURE4;

    /**
     * Holds the location of the applyFilter uniform under that same key, once onInit has run.
     */
    private Map applyFilterLocations;
    /**
     * Defaults given at construction; setParam accepts only names present here.
     */
    private Map knownParams = new HashMap();
    /**
     * Uniform location per parameter name, -1 until onInit runs. Null when no parameters were
     * given.
     */
    private Map paramLocations;
    /**
     * Values set through setParam; this map is also the lock object for updates.
     */
    private Map paramValues = new HashMap();

    protected ParamFilter(final String shaderBase, final String shaderA, final String shaderB, final boolean flag, final Map params) {

        // Joins the base, A and B shader sources with newlines, in that order. A path ending in .e
        // is decrypted while it is read.
        this(String.format("%s\n%s\n%s", TextureFilter.readAssetByExtension(shaderBase, MainApp.getAppContext()), TextureFilter.readAssetByExtension(shaderA, MainApp.getAppContext()), TextureFilter.readAssetByExtension(shaderB, MainApp.getAppContext())), params);
    }

    protected ParamFilter(final String shader, final Map params) {
        super(shader);
        this.applyFilterLocations = new HashMap();

        if (params != null && !params.isEmpty()) {
            this.paramLocations = new HashMap();
            for (final Object name : params.keySet()) {
                this.paramLocations.put(name, -1);
            }
            // The mask is bound as a texture, not a uniform, so it gets no location entry.
            this.paramLocations.remove("mask");
        }

        if (params != null) {
            this.knownParams = params;
            this.paramValues = new HashMap();
        }
    }

    @Override
    public void onInit() {
        super.onInit();

        if (this.paramLocations != null) {
            for (final String name : (Set<String>) this.paramLocations.keySet()) {
                // A name the linked program does not use gets -1, and GL ignores uniform writes to
                // location -1.
                this.paramLocations.put(name, GLES20.glGetUniformLocation(this.getProgram(), name));
            }
        }

        if (this.applyFilterLocations != null) {
            this.applyFilterLocations.put("applyFilter", GLES20.glGetUniformLocation(this.getProgram(), "applyFilter"));
        }
    }

    @Override
    public void onInitialized() {

        super.onInitialized();
        DebugLog.info(ParamFilter.TAG, "onInitialized");
        synchronized (this.paramValues) {
            // Defaults are copied first and set values are laid over them. For example, defaults
            // {level=1, mask=a.png} with set {level=0.3} replay level=0.3 and mask=a.png.
            final HashMap hashMap = new HashMap<Object, Object>(this.knownParams);
            hashMap.putAll(this.paramValues);
            for (final String name : (Set<String>) hashMap.keySet()) {
                this.setParam(name, (String) hashMap.get(name));
            }
            // The filter is switched on only after every parameter has been applied.
            this.setApplyFilter(true);
        }
    }

    /**
     * Does nothing until onInit has stored the uniform location. It writes 1.0 for true and 0.0
     * for false.
     */
    public void setApplyFilter(final boolean apply) {

        if (this.applyFilterLocations != null && this.applyFilterLocations.get("applyFilter") != null) {
            this.setFloat((Integer) this.applyFilterLocations.get("applyFilter"), apply?1.0f:0.0f);
        }
    }

    public Map getParams() {
        // Holds only values set since construction, not the defaults.
        return new HashMap<Object, Object>(this.paramValues);
    }

    /**
     * Unknown names are only logged. For "mask", a value equal to the previous one skips the
     * reload, and any other value opens that asset and queues it on MASK_TEXTURE_UNIT. Other names
     * need a location entry and are parsed as floats, so a non-numeric value throws
     * NumberFormatException. A location name outside the six listed below is logged and not sent.
     */
    public void setParam(final String name, final String value) {
        DebugLog.info(TAG, String.format("setParams %s: %s", name, value));
        if (this.knownParams != null && this.knownParams.containsKey(name)) {
            synchronized (this.paramValues) {
                DebugLog.debug(TAG, "enterted synchronized block");
                final String previous = (String) this.paramValues.get(name);
                // The value is stored before any upload or parse, so it is kept even when the
                // texture load or Float.parseFloat fails.
                this.paramValues.put(name, value);
                if (name.equals("mask")) {
                    // An absent or empty previous value forces a load, as on the first replay from
                    // onInitialized.
                    if (previous != null && !previous.isEmpty() && previous.equals(value)) {
                        DebugLog.debug(TAG, "mask is the same, dont need to update texture");
                    }
                    else {
                        try {
                            DebugLog.debug(TAG, "update mask texture to:" + value);
                            final InputStream in = FilterResources.openFilterAsset(MainApp.getAppContext(), value);
                            this.loadTextureFromStream(in, MASK_TEXTURE_UNIT);
                            // The stream can be closed at once, because decoding happens inside
                            // loadTextureFromStream and only the GL upload waits for the next
                            // draw.
                            in.close();
                        }
                        catch (IOException ex) {
                            DebugLog.error(ParamFilter.TAG, ex.getMessage(), ex);
                            ex.printStackTrace();
                        }
                        catch (InvalidKeyException ex) {
                            DebugLog.error(ParamFilter.TAG, ex.getMessage(), ex);
                            ex.printStackTrace();
                        }
                        catch (NoSuchAlgorithmException ex) {
                            DebugLog.error(ParamFilter.TAG, ex.getMessage(), ex);
                            ex.printStackTrace();
                        }
                        catch (NoSuchPaddingException ex) {
                            DebugLog.error(ParamFilter.TAG, ex.getMessage(), ex);
                            ex.printStackTrace();
                        }
                    }
                }
                else if (this.paramLocations != null && this.paramLocations.containsKey(name)) {
                    // All six recognised names end in the same float uniform write; the chain only
                    // decides which names are sent.
                    if (name.equals("level")) {
                        this.setFloat((Integer) this.paramLocations.get(name), Float.parseFloat(value));
                    }
                    else if (name.equals("posx")) {
                        this.setFloat((Integer) this.paramLocations.get(name), Float.parseFloat(value));
                    }
                    else if (name.equals("posy")) {
                        this.setFloat((Integer) this.paramLocations.get(name), Float.parseFloat(value));
                    }
                    else if (name.equals("hueshift")) {
                        this.setFloat((Integer) this.paramLocations.get(name), Float.parseFloat(value));
                    }
                    else if (name.equals("flipx")) {
                        this.setFloat((Integer) this.paramLocations.get(name), Float.parseFloat(value));
                    }
                    else {
                        if (!name.equals("flipy")) {
                            DebugLog.warn(ParamFilter.TAG, String.format("parameter name missing: %s, value %s", name, value));
                            return;
                        }
                        this.setFloat((Integer) this.paramLocations.get(name), Float.parseFloat(value));
                    }
                }
            }
        }
        else {
            DebugLog.warn(ParamFilter.TAG, "Not support this parameter");
        }
    }
}
