/*
 * A WebView that runs JavaScript and keeps link navigation inside itself; it joins the activity's
 * views only when a URL is opened.
 */
package com.sybevio.app.sdk.framework.h5;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** A full-screen WebView laid over the activity's content. */
public class PoolH5WebView extends WebView {
    private final Activity mActivity;

    public PoolH5WebView(Activity activity) {
        super(activity);
        mActivity = activity;
        getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes clicked links load in this view instead of handing them to
        // another app.
        setWebViewClient(new WebViewClient());
    }

    public void openUrl(String url) {
        // Added on top of the activity's existing content at full size, so the page covers it;
        // this changes views and so belongs on the UI thread.
        mActivity.addContentView(this, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loadUrl(url);
    }
}
