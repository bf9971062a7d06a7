/*
 * Checks the JavaScript bridge that PoolH5Interface installs on a game WebView. It covers
 * registration under the name PoolAndroidNative, loadJs evaluating a poolLoadJs call that carries
 * game info as JSON, getSdkInfo returning the SDK's identity, openUrlOnWebView adding a
 * PoolH5WebView to the activity's content, and openThirdAppFromUrl handing a market URL to an
 * ACTION_VIEW intent. The bridge methods are called by reflection.
 */
package com.sybevio.app.sdk.framework.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class PoolH5InterfaceTest {

    @Test
    public void bridgeServesSdkInfoAndOpensUrls() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView gameView = new WebView(activity);
        PoolH5Interface.getInstance().initGameJavaScriptInterface(activity, gameView);
        // This is the object the game's JavaScript would reach under that name.
        Object bridge = shadowOf(gameView).getJavascriptInterface("PoolAndroidNative");

        PoolH5Interface.getInstance().loadJs();
        String js = shadowOf(gameView).getLastEvaluatedJavascript();
        assertTrue(js.startsWith("javascript:poolLoadJs({"));
        // The prefix javascript:poolLoadJs( is 22 characters long, so substring(22, length - 1)
        // keeps exactly the JSON object between the parentheses.
        assertEquals("demogame", new JSONObject(js.substring(22, js.length() - 1)).getString("gameSimpleName"));

        JSONObject info = new JSONObject((String) call(bridge, "getSdkInfo"));
        assertEquals("poolsdk", info.getString("sdkSimpleName"));
        assertEquals("100", info.getString("sdkVersionCode"));

        call(bridge, "openUrlOnWebView", "http://127.0.0.1/h5/page.html");
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The newly opened H5 view is the last child added to the content frame.
        PoolH5WebView h5View = (PoolH5WebView) content.getChildAt(content.getChildCount() - 1);
        assertEquals("http://127.0.0.1/h5/page.html", shadowOf(h5View).getLastLoadedUrl());

        call(bridge, "openThirdAppFromUrl", "market://details?id=demo");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=demo", intent.getDataString());
    }

    /**
     * Looks up the method with one String parameter per argument, so it only reaches methods whose
     * parameters are all Strings. With no arguments, it reaches a method that takes none, such as
     * getSdkInfo.
     */
    private static Object call(Object bridge, String name, String... args) throws Exception {
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        Method method = bridge.getClass().getMethod(name, types);
        method.setAccessible(true);
        return method.invoke(bridge, (Object[]) args);
    }
}
