/*
 * Shows the pay page in a web view. The pay JSON that pay init stored is URL-encoded into the
 * "data" query of a page under the API base URL. The back image only closes the activity.
 */
package com.ralrevex.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrevex.sdk.helper.JtLocalSaveHelper;
import com.ralrevex.sdk.http.JtSdkApiManager;
import com.ralrevex.sdk.util.ResourceUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The pay page: the backend's page for the pay JSON that pay init stored.
 */
public class JtPayWebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(this).inflate(ResourceUtil.getLayoutId(this, "jt_uc_webview_layout"), null);
        setContentView(view);
        ((TextView) view.findViewById(ResourceUtil.getId(this, "tv_title"))).setText("充值");
        ImageView imgBack = view.findViewById(ResourceUtil.getId(this, "img_back"));
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        WebView webView = view.findViewById(ResourceUtil.getId(this, "jt_uc_webview"));
        webView.getSettings().setJavaScriptEnabled(true);
        // With a plain WebViewClient set, links the page follows load inside this web view instead
        // of being handed to another app.
        webView.setWebViewClient(new WebViewClient());
        try {
            // Encoding keeps the JSON's braces, quotes and ampersands from breaking the query
            // string. Every Java platform must support UTF-8, so the catch below is not reached in
            // practice.
            String data = URLEncoder.encode(JtLocalSaveHelper.getInstance().getInitPayJson(), "UTF-8");
            webView.loadUrl(JtSdkApiManager.getBaseUrl() + "/pay/page.html?data=" + data);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
