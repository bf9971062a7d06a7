/*
 * Tests PoolConfigUtils.configInit against a local backend whose address is passed in through the
 * poolsdk.staticurl system property. It succeeds when the backend answers with a clientConfig. It
 * returns false when the property is unset, when the answer has no clientConfig, or when the
 * server is down. setUp clears the singleton's cached config by reflection before each test, so a
 * config parsed in one test cannot make a later one pass. tearDown removes the property.
 */
package com.sybevio.app.sdk.plugin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import standin.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class PoolConfigUtilsTest {
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        // The singleton outlives a single test, so its parsed config is set back to null by
        // reflection.
        Field param = PoolConfigUtils.class.getDeclaredField("mPoolConfigParam");
        param.setAccessible(true);
        param.set(PoolConfigUtils.getInstance(), null);
        backend = BackendStandIn.start();
    }

    @After
    public void tearDown() {
        // Clearing the property makes the first call in the failure test see it unset.
        System.clearProperty("poolsdk.staticurl");
        backend.stop();
    }

    @Test
    public void configInitFetchesClientConfig() throws Exception {
        System.setProperty("poolsdk.staticurl", backend.url());
        assertTrue(PoolConfigUtils.getInstance().configInit());
        JSONObject clientConfig = new JSONObject(PoolConfigUtils.getInstance().getPoolConfigParam().getClientConfig());
        assertTrue(clientConfig.getBoolean("reportEnable"));
    }

    @Test
    public void configInitFailsWithoutUsableConfig() {
        PoolConfigUtils utils = PoolConfigUtils.getInstance();
        assertFalse(utils.configInit()); // staticurl unset (empty in the shipped file)
        System.setProperty("poolsdk.staticurl", backend.url() + "/noclient");
        assertFalse(utils.configInit()); // answer without clientConfig
        System.setProperty("poolsdk.staticurl", backend.url());
        // Stopping the server before the third call leaves only the connection failure as a cause.
        backend.stop();
        assertFalse(utils.configInit()); // server gone
    }
}
