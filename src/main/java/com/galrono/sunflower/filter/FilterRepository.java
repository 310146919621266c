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

/**
 * Static registry of filter and mask definitions read from filter/filter.cfg. load must run before
 * any create method, because until then both defaults are null and createFilterWithParams fails on
 * filterB.
 */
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
     * Maps each mask section name of the config to its list. It is filled by load.
     */
    private static Map maskListsByKey = new HashMap();

    public static ParamFilter createDefaultFilter(final Context context) {

        final ParamFilter filter = createFilter(context, defaultFilterA, defaultFilterB);
        return filter;
    }

    public static ParamFilter createFilter(final Context context, final FilterInfo filterA, final FilterInfo filterB) {

        return createFilterWithParams(context, filterA, filterB, null);
    }

    /**
     * A null filterA or filterB falls back to the config default. Parameters start from filterB's
     * resolved values, and newParams replaces equal keys. For example, {level=0.5} plus
     * {mask=m.png} gives both entries, while a level in newParams would replace 0.5.
     */
    public static ParamFilter createFilterWithParams(final Context context, FilterInfo filterA, FilterInfo filterB, final Map newParams) {

        if (filterA == null) {
            filterA = defaultFilterA;
        }

        if (filterB == null) {
            filterB = defaultFilterB;
        }

        final Map mergedParams = new HashMap(filterB.getResolvedParams());
        if (newParams != null) {
            mergedParams.putAll(newParams);
        }

        final ParamFilter filter = new ParamFilter(FilterInfo.getFilterDirectory(), filterA.getShaderPath(), filterB.getShaderPath(), false, mergedParams);

        try {
            // A null or empty path skips that texture. The color map goes to FIRST_TEXTURE_UNIT
            // and the vignette goes to SECOND_TEXTURE_UNIT.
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

    /**
     * Returns the live list, not a copy, so changes made by callers alter the registry. The
     * filterB getter works the same way.
     */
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
     * Matches case-insensitively and returns the first match, or null if there is none.
     */
    protected static FilterInfo findFilterBByName(final String s) {
        for (final FilterInfo filterInfo : (List<FilterInfo>) getFilterBList()) {
            if (filterInfo.getName().equalsIgnoreCase(s)) {
                return filterInfo;
            }
        }
        return null;
    }

    public static List getFilterBList() {
        return filterBList;
    }

    /**
     * Returns null for any key other than the four registered by load, and for every key before
     * load runs.
     */
    protected static List getMaskListByKey(final String s) {
        return (List) maskListsByKey.get(s);
    }

    /**
     * The key map is filled before parsing, so mask lookups still work if parsing stops early.
     * Lists are appended to and never cleared, so a second call duplicates every entry. A missing
     * asset yields an empty string, which JSONObject rejects. Any missing key ends parsing but
     * keeps the entries already added.
     */
    public static void load(final Context context) {
        maskListsByKey.put("masks", maskList);
        maskListsByKey.put("leak_masks", leakMaskList);
        maskListsByKey.put("gradient_masks", gradientMaskList);
        maskListsByKey.put("grit_masks", gritMaskList);

        try {

            final JSONObject jsonObject = new JSONObject(readAssetText(context, "filter/filter.cfg"));
            FilterRepository.shaderFile = jsonObject.getString("shader_file_base");
            FilterRepository.defaultFilterA = new FilterInfo(jsonObject.getJSONObject("filterA_default"));
            FilterRepository.defaultFilterB = new FilterInfo(jsonObject.getJSONObject("filterB_default"));

            final JSONArray jsonArray = jsonObject.getJSONArray("filterA");
            for (int i = 0; i < jsonArray.length(); ++i) {
                filterAList.add(new FilterInfo(jsonArray.getJSONObject(i)));
            }
            final JSONArray jsonArray2 = jsonObject.getJSONArray("filterB");
            for (int j = 0; j < jsonArray2.length(); ++j) {
                filterBList.add(new FilterInfo(jsonArray2.getJSONObject(j)));
            }
            final JSONArray jsonArray3 = jsonObject.getJSONArray("masks");
            for (int k = 0; k < jsonArray3.length(); ++k) {
                maskList.add(new MaskInfo(jsonArray3.getJSONObject(k)));
            }
            final JSONArray jsonArray4 = jsonObject.getJSONArray("leak_masks");
            for (int l = 0; l < jsonArray4.length(); ++l) {
                leakMaskList.add(new MaskInfo(jsonArray4.getJSONObject(l)));
            }
            final JSONArray jsonArray5 = jsonObject.getJSONArray("gradient_masks");
            for (int n = 0; n < jsonArray5.length(); ++n) {
                gradientMaskList.add(new MaskInfo(jsonArray5.getJSONObject(n)));
            }
            final JSONArray jsonArray6 = jsonObject.getJSONArray("grit_masks");
            for (int n2 = 0; n2 < jsonArray6.length(); ++n2) {
                gritMaskList.add(new MaskInfo(jsonArray6.getJSONObject(n2)));
            }
        }
        catch (JSONException ex) {
            ex.printStackTrace();
            DebugLog.error(TAG, ex.getMessage(), ex);
        }
    }

    /**
     * Returns the asset decoded as UTF-8, or an empty string when it cannot be opened or read.
     */
    private static String readAssetText(final Context context, final String s) {
        String s2 = "";
        try {
            final InputStream open = context.getAssets().open(s);
            final byte[] array = new byte[open.available()];
            open.read(array);
            open.close();
            s2 = new String(array, "UTF-8");
            return s2;
        }
        catch (IOException ex) {
            ex.printStackTrace();
            return s2;
        }
    }

    /**
     * Picks one filterA, one filterB and one plain mask at random, and passes the mask path as the
     * "mask" parameter. Index example: 0.42 * 10000000 = 4200000, and 4200000 % 7 = 0. An empty
     * list makes the modulo throw ArithmeticException.
     */
    public static ParamFilter createRandomFilter(final Context context) {
        final int n = (int)(Math.random() * 10000000.0) % FilterRepository.filterAList.size();
        final int n2 = (int)(Math.random() * 10000000.0) % FilterRepository.filterBList.size();
        final int n3 = (int)(Math.random() * 10000000.0) % FilterRepository.maskList.size();
        final FilterInfo filterInfo = (FilterInfo) FilterRepository.filterAList.get(n);
        final FilterInfo filterInfo2 = (FilterInfo) FilterRepository.filterBList.get(n2);
        final MaskInfo maskInfo = (MaskInfo) FilterRepository.maskList.get(n3);

        DebugLog.debug(TAG, filterInfo.getName() + " " + filterInfo2.getName() + " " + maskInfo.getName());

        final Map params = new HashMap();
        params.put("mask", maskInfo.getFilePath());

        return createFilterWithParams(context, filterInfo, filterInfo2, params);
    }
}
