/*
 * Tests how FilterRepository builds ParamFilter objects and how those filters keep their
 * parameters. render() installs a filter through GPUImage so its parameters are applied before
 * they are read. The tests cover fallback to the default filter when no filter is given, new
 * values overriding a filter's own, loading from a context with no config, ignoring unknown keys,
 * and loading a newly chosen mask on draw.
 */
package com.galrono.sunflower.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FilterEngineTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private FilterInfo filterB(String name) {
        return FilterRepository.findFilterBByName(name);
    }

    /** Initializes the filter as the renderer does, which applies its parameters. */
    private ParamFilter render(ParamFilter filter) {
        new GPUImage(context).setFilter(filter);
        return filter;
    }

    @Test
    public void nullFiltersFallBackToTheDefaultsAndNewParametersReplaceTheFiltersOwn() {
        // With no filters given, the result matches the default B filter's resolved parameters,
        // with both flips at "1.0".
        Map defaults = render(FilterRepository.createFilterWithParams(context, null, null, null)).getParams();
        assertEquals(FilterRepository.getDefaultFilterB().getResolvedParams(), defaults);
        assertEquals("1.0", defaults.get("flipx"));
        assertEquals("1.0", defaults.get("flipy"));

        Map newParams = new HashMap();
        newParams.put("level", "0.9");
        Map params = render(FilterRepository.createFilterWithParams(context, null, filterB("Leak"), newParams)).getParams();
        assertEquals("0.9", params.get("level"));
        // Only level is overridden; mask keeps the Leak filter's own value.
        assertEquals(filterB("Leak").getParams().get("mask"), params.get("mask"));
    }

    @Test
    public void aMissingConfigAddsNothingAndDoesNotCrash() {
        int filtersA = FilterRepository.getFilterAList().size();
        int filtersB = FilterRepository.getFilterBList().size();
        // This context gives the system assets, which lack the app's config, so load must leave
        // both lists at the same size without throwing.
        FilterRepository.load(new ContextWrapper(context) {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        });
        assertEquals(filtersA, FilterRepository.getFilterAList().size());
        assertEquals(filtersB, FilterRepository.getFilterBList().size());
    }

    @Test
    public void onlyKnownParametersAreStoredAndAMaskLoadsFromItsAsset() {
        ParamFilter filter = render(FilterRepository.createFilter(context, null, filterB("Leak")));
        filter.setParam("sharpness", "0.5");
        // sharpness is not a parameter of this filter, so it is dropped.
        assertFalse(filter.getParams().containsKey("sharpness"));

        filter.setParam("level", "0.25");
        assertEquals("0.25", filter.getParams().get("level"));

        List masks = filterB("Leak").getMasks();
        String other = ((MaskInfo) masks.get(1)).getName();
        // -1 marks the texture as unset, so the later check shows that drawing loaded the new
        // mask; this needs Leak to have at least two masks.
        filter.textureId3 = -1;
        filter.setParam("mask", other);
        filter.onDraw();
        assertEquals(other, filter.getParams().get("mask"));
        assertNotEquals(-1, filter.textureId3);
    }
}
