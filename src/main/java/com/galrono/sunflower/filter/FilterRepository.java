/*
 * Keeps a process-wide catalogue of filter and mask descriptions read from the JSON asset
 * filter/filter.cfg, and builds ParamFilter instances from it. load must run first, because it
 * fills the static lists and the two defaults that every create method falls back to. All create
 * paths end in createFilterWithParams. That method merges the second filter's resolved parameters
 * with any caller overrides, joins the three shader sources into one ParamFilter and queues the
 * first filter's colour map and vignette textures on it.
 */
package com.galrono.sunflower.filter;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.DebugLog;

public abstract class FilterRepository {

    private static final String TAG = "b";
    protected static String shaderFile;
    private static FilterInfo defaultFilterA;
    private static FilterInfo defaultFilterB;
    private static List filterAList = new ArrayList();
    private static List filterBList = new ArrayList();
    private static List maskList = new ArrayList();
    private static List leakMaskList = new ArrayList();
    private static List gradientMaskList = new ArrayList();
    private static List gritMaskList = new ArrayList();
    /**
     * Maps each mask category key used in the config to its list. The entries are put in by load,
     * so getMaskListByKey finds nothing before load has run.
     */
    private static Map maskListsByKey = new HashMap();

    public static ParamFilter createDefaultFilter(final Context context) {

        return createFilter(context, defaultFilterA, defaultFilterB);
    }

    public static ParamFilter createFilter(final Context context, final FilterInfo filterA, final FilterInfo filterB) {

        return createFilterWithParams(context, filterA, filterB, null);
    }

    /**
     * A null filterA or filterB falls back to the matching default, so load must have set the
     * defaults or getResolvedParams below throws. Null is returned only when opening a texture
     * asset fails with IOException. The three cipher exceptions are printed, and the filter is
     * still returned, possibly without that texture.
     */
    public static ParamFilter createFilterWithParams(final Context context, FilterInfo filterA, FilterInfo filterB, final Map newParams) {

        if (filterA == null) {
            filterA = defaultFilterA;
        }

        if (filterB == null) {
            filterB = defaultFilterB;
        }

        // Caller values win because putAll runs after the copy. For example, resolved {level=1}
        // with newParams {level=0.5, mask=m.png} gives {level=0.5, mask=m.png}. Working on a new
        // HashMap leaves filterB's own map as it was.
        final Map mergedParams = new HashMap(filterB.getResolvedParams());
        if (newParams != null) {
            mergedParams.putAll(newParams);
        }

        // The constructor reads the three shader paths and joins them in the order base, A, B into
        // one fragment source.
        final ParamFilter filter = new ParamFilter(FilterInfo.getBaseShaderPath(), filterA.getShaderPath(), filterB.getShaderPath(), false, mergedParams);

        try {
            // A missing or empty path skips that texture. The colour map goes to
            // FIRST_TEXTURE_UNIT and the vignette to SECOND_TEXTURE_UNIT, and both are only
            // uploaded on the next draw.
            if (filterA.getColorMapPath() != null && !filterA.getColorMapPath().isEmpty()) {
                filter.loadTextureFromStream(FilterResources.openFilterAsset(context, filterA.getColorMapPath()), ParamFilter.FIRST_TEXTURE_UNIT);
            }

            if (filterA.getVignettePath() != null && !filterA.getVignettePath().isEmpty()) {
                filter.loadTextureFromStream(FilterResources.openFilterAsset(context, filterA.getVignettePath()), ParamFilter.SECOND_TEXTURE_UNIT);
            }

        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return filter;
    }

    public static List getFilterAList() {
        return filterAList;
    }

    public static FilterInfo getDefaultFilterA() {
        return defaultFilterA;
    }

    public static FilterInfo getDefaultFilterB() {
        return defaultFilterB;
    }

    /**
     * Case-insensitive linear search over the second filter list. It returns the first match or
     * null, so duplicate names resolve to the earliest entry.
     */
    protected static FilterInfo findFilterBByName(final String name) {
        for (final FilterInfo filterInfo : (List<FilterInfo>) getFilterBList()) {
            if (filterInfo.getName().equalsIgnoreCase(name)) {
                return filterInfo;
            }
        }
        return null;
    }

    public static List getFilterBList() {
        return filterBList;
    }

    protected static List getMaskListByKey(final String key) {
        return (List) maskListsByKey.get(key);
    }

    /**
     * The lists are appended to and never cleared, so every further call adds each entry again. A
     * JSONException stops parsing where it happens and is only logged: lists read before it stay
     * filled and later ones stay empty.
     */
    public static void load(final Context context) {
        maskListsByKey.put("masks", maskList);
        maskListsByKey.put("leak_masks", leakMaskList);
        maskListsByKey.put("gradient_masks", gradientMaskList);
        maskListsByKey.put("grit_masks", gritMaskList);

        try {

            // An unreadable asset gives the empty string, which JSONObject rejects with
            // JSONException, so a missing config ends in the catch below.
            final JSONObject jsonObject = new JSONObject(readAssetText(context, "filter/filter.cfg"));
            FilterRepository.shaderFile = jsonObject.getString("shader_file_base");
            FilterRepository.defaultFilterA = new FilterInfo(jsonObject.getJSONObject("filterA_default"));
            FilterRepository.defaultFilterB = new FilterInfo(jsonObject.getJSONObject("filterB_default"));

            final JSONArray filterAArray = jsonObject.getJSONArray("filterA");
            for (int i = 0; i < filterAArray.length(); ++i) {
                filterAList.add(new FilterInfo(filterAArray.getJSONObject(i)));
            }
            final JSONArray filterBArray = jsonObject.getJSONArray("filterB");
            for (int i = 0; i < filterBArray.length(); ++i) {
                filterBList.add(new FilterInfo(filterBArray.getJSONObject(i)));
            }
            final JSONArray maskArray = jsonObject.getJSONArray("masks");
            for (int i = 0; i < maskArray.length(); ++i) {
                maskList.add(new MaskInfo(maskArray.getJSONObject(i)));
            }
            final JSONArray leakMaskArray = jsonObject.getJSONArray("leak_masks");
            for (int i = 0; i < leakMaskArray.length(); ++i) {
                leakMaskList.add(new MaskInfo(leakMaskArray.getJSONObject(i)));
            }
            final JSONArray gradientMaskArray = jsonObject.getJSONArray("gradient_masks");
            for (int i = 0; i < gradientMaskArray.length(); ++i) {
                gradientMaskList.add(new MaskInfo(gradientMaskArray.getJSONObject(i)));
            }
            final JSONArray gritMaskArray = jsonObject.getJSONArray("grit_masks");
            for (int i = 0; i < gritMaskArray.length(); ++i) {
                gritMaskList.add(new MaskInfo(gritMaskArray.getJSONObject(i)));
            }
        }
        catch (JSONException ex) {
            ex.printStackTrace();
            DebugLog.error(TAG, ex.getMessage(), ex);
        }
    }

    /**
     * Sizes the buffer from available(), reads into it and decodes the bytes as UTF-8. On
     * IOException it returns the empty string.
     */
    private static String readAssetText(final Context context, final String path) {
        String text = "";
        try {
            final InputStream in = context.getAssets().open(path);
            final byte[] bytes = new byte[in.available()];
            in.read(bytes);
            in.close();
            text = new String(bytes, "UTF-8");
            return text;
        }
        catch (IOException ex) {
            ex.printStackTrace();
            return text;
        }
    }

    /**
     * Picks one entry from each of the first-filter, second-filter and mask lists. For example, a
     * draw of 0.12345678 gives 1234567, and with 8 first filters 1234567 % 8 = 7, the last entry.
     * All three lists must be filled by load, since a size of zero makes the modulo throw
     * ArithmeticException.
     */
    public static ParamFilter createRandomFilter(final Context context) {
        final int filterAIndex = (int)(Math.random() * 10000000.0) % FilterRepository.filterAList.size();
        final int filterBIndex = (int)(Math.random() * 10000000.0) % FilterRepository.filterBList.size();
        final int maskIndex = (int)(Math.random() * 10000000.0) % FilterRepository.maskList.size();
        final FilterInfo filterA = (FilterInfo) FilterRepository.filterAList.get(filterAIndex);
        final FilterInfo filterB = (FilterInfo) FilterRepository.filterBList.get(filterBIndex);
        final MaskInfo mask = (MaskInfo) FilterRepository.maskList.get(maskIndex);

        DebugLog.debug(TAG, filterA.getName() + " " + filterB.getName() + " " + mask.getName());

        final Map params = new HashMap();
        // Putting "mask" into the merged map also makes it a known parameter of the new
        // ParamFilter. That filter then loads it as a texture on MASK_TEXTURE_UNIT instead of
        // looking up a uniform.
        params.put("mask", mask.getFilePath());

        return createFilterWithParams(context, filterA, filterB, params);
    }
}
