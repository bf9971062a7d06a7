/*
 * Bridges a game WebView and the native side in both directions, with all state held in one
 * process-wide instance. initGameJavaScriptInterface stores the activity and WebView and registers
 * an object that page scripts reach as "PoolAndroidNative". Through it a script can open a URL in
 * another app, open a URL in a new PoolH5WebView, or read SDK settings as JSON. Going the other
 * way, loadJs and android2Javascript build a call expression and evaluate it in the stored
 * WebView. Each action first checks that the stored activity is neither finishing nor destroyed,
 * so nothing has an effect until initGameJavaScriptInterface has run with a live activity.
 */
package com.sybevio.app.sdk.framework.h5;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.sybevio.app.sdk.framework.PoolSdkConfig;
import com.sybevio.app.sdk.framework.PoolSdkLog;

import org.json.JSONException;
import org.json.JSONObject;

public final class PoolH5Interface {
    /**
     * Created when the class loads, so getInstance normally returns this object and only builds a
     * new one if the field has become null.
     */
    private static PoolH5Interface h5Instance = new PoolH5Interface();
    /**
     * Written only by initGameJavaScriptInterface and read inside UI-thread runnables posted by
     * the methods below.
     */
    private WebView mGameWebView;
    private Activity mGameActivity;
    public static PoolH5Interface getInstance() {
        synchronized (PoolH5Interface.class) {
            if(h5Instance == null){
                h5Instance = new PoolH5Interface();
            }
            return h5Instance;
        }
    }

    /**
     * A null webView leaves both fields as they were, while a null activity is stored as given and
     * turns every later call into a no-op. Per the WebView API, the registered object is visible
     * to pages loaded after this call, not to one already showing.
     */
    public void initGameJavaScriptInterface(Activity activity, WebView webView) {
        if (webView != null) {
            mGameActivity = activity;
            mGameWebView = webView;
            mGameWebView.addJavascriptInterface(new PoolAndroidNative(), "PoolAndroidNative");
        }
    }

    private boolean isGameActivityActive() {
        if (mGameActivity != null && !mGameActivity.isFinishing() && !mGameActivity.isDestroyed()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sends eight config values under camelCase keys as the single argument to the page function
     * poolLoadJs, giving a call such as poolLoadJs({"sdkSimpleName":...}). With org.json, a key
     * whose config value is null is left out of the object.
     */
    public void loadJs() {
        if (isGameActivityActive() && mGameWebView != null) {
            JSONObject sdkInfoJb = new JSONObject();
            try {
                sdkInfoJb.put("sdkSimpleName", PoolSdkConfig.getConfigByKey("sdksimplename"));
                sdkInfoJb.put("sdkVersionCode", PoolSdkConfig.getConfigByKey("sdkversioncode"));
                sdkInfoJb.put("gameSimpleName", PoolSdkConfig.getConfigByKey("gamesimplename"));
                sdkInfoJb.put("gameChannelId", PoolSdkConfig.getConfigByKey("gamechannelid"));
                sdkInfoJb.put("userType", PoolSdkConfig.getConfigByKey("usertype"));
                sdkInfoJb.put("channelParameter1", PoolSdkConfig.getConfigByKey("channelparameter1"));
                sdkInfoJb.put("channelParameter2", PoolSdkConfig.getConfigByKey("channelparameter2"));
                sdkInfoJb.put("custom", PoolSdkConfig.getConfigByKey("custom"));
                android2Javascript("poolLoadJs", sdkInfoJb.toString());
            } catch (JSONException e) {
                PoolSdkLog.logException(e);
            }
        }
    }

    /**
     * Page scripts call these methods on a WebView background thread, not the UI thread, which is
     * why the methods that touch the activity post their work with runOnUiThread.
     */
    private class PoolAndroidNative {
        @JavascriptInterface
        public void openThirdAppFromUrl(String url) {
            PoolSdkLog.logInfo("openThirdAppFromUrl:" + url);
            // When the activity is gone, the request is dropped after the log line and the script
            // gets no sign of it.
            if (isGameActivityActive()) {
                mGameActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Uri uri = Uri.parse(url);
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        mGameActivity.startActivity(it);
                    }
                });
            }
        }

        @JavascriptInterface
        public void openUrlOnWebView(String url) {
            PoolSdkLog.logInfo("openUrlOnWebView:" + url);
            openWebView(url);
        }

        @JavascriptInterface
        public String getSdkInfo() {
            String sdkInfoStr = "";
            JSONObject sdkInfoJb = new JSONObject();
            try {
                sdkInfoJb.put("sdkSimpleName", PoolSdkConfig.getConfigByKey("sdksimplename"));
                sdkInfoJb.put("sdkVersionCode", PoolSdkConfig.getConfigByKey("sdkversioncode"));
                sdkInfoJb.put("gameSimpleName", PoolSdkConfig.getConfigByKey("gamesimplename"));
                sdkInfoJb.put("gameChannelId", PoolSdkConfig.getConfigByKey("gamechannelid"));
                sdkInfoJb.put("userType", PoolSdkConfig.getConfigByKey("usertype"));
                sdkInfoJb.put("channelParameter1", PoolSdkConfig.getConfigByKey("channelparameter1"));
                sdkInfoJb.put("channelParameter2", PoolSdkConfig.getConfigByKey("channelparameter2"));
                sdkInfoJb.put("custom", PoolSdkConfig.getConfigByKey("custom"));
                sdkInfoStr = sdkInfoJb.toString();
            } catch (JSONException e) {
                PoolSdkLog.logException(e);
            }
            return sdkInfoStr;
        }

    }

    /**
     * Each call builds a new PoolH5WebView on the UI thread, so two calls open two views.
     */
    private void openWebView(final String url) {
        if (isGameActivityActive()) {
            mGameActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PoolH5WebView webView = new PoolH5WebView(mGameActivity);
                    webView.openUrl(url);
                }
            });
        }
    }

    /**
     * The script text is "javascript:" + method + "(" + param + ")", so param must already be
     * valid JavaScript. JSON text works, but a plain string needs its own quotes, since "abc"
     * would become method(abc). The WebView null check runs on the UI thread, and callback gets
     * the result of the evaluation.
     */
    public void android2Javascript(final String method, final String param, final ValueCallback<String> callback) {
        if (isGameActivityActive()) {
            mGameActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mGameWebView != null) {
                        mGameWebView.evaluateJavascript("javascript:" + method + "(" + param + ")", callback);
                    }
                }
            });
        }
    }

    /**
     * Uses a callback that only logs what the page function returns.
     */
    public void android2Javascript(String method, String param) {
        android2Javascript(method, param, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                PoolSdkLog.logInfo("android2Javascript:" + value);
            }
        });
    }
}
