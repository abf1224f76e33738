/*
 * Loads the bundled H5 resources and checks that each page target WebActivity can open is in the
 * map and calls the JavaScript bridge.
 */
package com.nortenex.jsq.pojo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.nortenex.jsq.network.LocalDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ResourceManagerTest {

    @SuppressWarnings("unchecked")
    @Test
    public void loadsTheShippedH5BundleWithAPageForEveryTarget() throws Exception {
        // The map appears in the store some time after this call returns. It is polled every 100
        // ms, up to 100 times (about 10 s), under H5RESOURCE_DATA, keyed by file name.
        ResourceManager.loadDefaultH5Resource();
        Map<String, byte[]> files = null;
        for (int i = 0; i < 100 && files == null; i++) {
            Thread.sleep(100);
            files = (Map<String, byte[]>) LocalDataManager.getInstance().getObject(LocalDataManager.CacheKey.H5RESOURCE_DATA);
        }
        assertNotNull(files);
        // WebActivity opens "<h5_target>.html"; each page talks to the app through the bridge.
        for (String target : new String[]{"buy", "navigation", "share", "reward", "orderlist", "faq"}) {
            byte[] page = files.get(target + ".html");
            assertNotNull(target, page);
            assertTrue(target, new String(page, StandardCharsets.UTF_8).contains("window.JsBridge.request("));
        }
    }
}
