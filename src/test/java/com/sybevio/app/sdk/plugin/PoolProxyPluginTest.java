/*
 * Checks that PoolProxyPlugin forwards lifecycle and login calls to the TTMediaPlugin on the
 * classpath, which records each call with its arguments in a static CALLS list. A call the plug-in
 * has no method for is skipped. It also checks that PoolPluginBase.invokeMethod catches an
 * exception thrown by the target, returns null and logs it under the tag PoolSdk.
 */
package com.sybevio.app.sdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sybevio.app.sdk.plugin.type.TTMediaPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PoolProxyPluginTest {

    @Test
    public void forwardsEventsToPresentPlugin() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // CALLS is static, so it is cleared to count only this test's calls.
        TTMediaPlugin.CALLS.clear();
        PoolProxyPlugin.getInstance().init(activity);
        PoolProxyPlugin.getInstance().onBackPressed(); // the plug-in has no such method: logged, skipped
        PoolProxyPlugin.getInstance().login(activity, "custom-1");
        // Only init and login are recorded, in call order and with the same argument objects. The
        // skipped onBackPressed leaves no entry.
        assertEquals(Arrays.asList(Arrays.<Object>asList("init", activity),
                Arrays.<Object>asList("login", activity, "custom-1")), TTMediaPlugin.CALLS);
    }

    /**
     * Counts each call, then throws a message built from the custom argument, so the log entry can
     * be matched to this call.
     */
    public static class ThrowingPlugin {
        public int calls;

        public void login(Activity activity, String custom) {
            calls++;
            throw new IllegalStateException("boom " + custom);
        }
    }

    @Test
    public void throwingPluginIsLoggedNotPropagated() {
        ThrowingPlugin plugin = new ThrowingPlugin();
        // A null activity is fine because the target never touches it.
        Object result = PoolPluginBase.invokeMethod(plugin, "login",
                new Class[] { Activity.class, String.class }, new Object[] { null, "x" });
        assertNull(result);
        assertEquals(1, plugin.calls);
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PoolSdk")) {
            // The test expects the logged throwable to wrap the plug-in's exception, so it reads
            // the message from getCause.
            logged |= item.throwable != null && "boom x".equals(item.throwable.getCause().getMessage());
        }
        assertTrue(logged);
    }
}
