/*
 * Checks what application start-up leaves in place: the application object is MainApp, the filter
 * repository holds non-empty A and B lists with defaults, each named mask set resolves to masks,
 * and an ad manager exists. The second test checks that two requests made to one native ad loader
 * before the looper runs are both called back.
 */
package com.galrono.kalosfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.ads.AdManager;
import app.ads.NativeAdLoader;

import com.galrono.sunflower.filter.FilterInfo;
import com.galrono.sunflower.filter.FilterRepository;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainAppTest {

    @Test
    public void startUpLoadsTheFilterConfigAndHoldsTheAdManager() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApp);
        assertFalse(FilterRepository.getFilterAList().isEmpty());
        assertFalse(FilterRepository.getFilterBList().isEmpty());
        assertNotNull(FilterRepository.getDefaultFilterA());
        assertNotNull(FilterRepository.getDefaultFilterB());
        // Each key names a mask set. A FilterInfo built from JSON that holds only "masks" resolves
        // the set, so an empty list means that set is missing from the config.
        for (String key : new String[] {"masks", "leak_masks", "gradient_masks", "grit_masks"}) {
            assertFalse(key, new FilterInfo(new JSONObject().put("masks", key)).getMasks().isEmpty());
        }
        assertNotNull(MainApp.getAdManager());
    }

    @Test
    public void everyCallerWaitingOnOneNativeAdRequestGetsItsResult() {
        NativeAdLoader loader = MainApp.getAdManager().getNativeLoader(AdManager.AdPlacement.EXPORT);
        List<String> results = new ArrayList<>();
        // Both loads are queued before any idle. Both callbacks receive "No fill", in order, so
        // the second caller is not dropped while the first request is pending.
        loader.loadAds(false, results::add);
        loader.loadAds(false, results::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("No fill", "No fill"), results);
    }
}
