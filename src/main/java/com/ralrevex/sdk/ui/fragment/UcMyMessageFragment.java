/*
 * Shows the user centre's message page. It reports the message icon click to the backend with the
 * "sort" and "hasDot" arguments, then loads the response's "linkUrl" into the web view. The page
 * can retitle the screen through the "Jtsdk" JavaScript bridge, which posts to a handler here.
 */
package com.ralrevex.sdk.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralrevex.sdk.callback.JtRequestCallback;
import com.ralrevex.sdk.helper.JtJsInterface;
import com.ralrevex.sdk.http.JtSdkApiManager;
import com.ralrevex.sdk.util.ResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * My messages: reports the message entry's click ("sort", "hasDot") and shows the page it answers.
 */
public class UcMyMessageFragment extends UcBaseFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, "jt_uc_webview_layout");
    }

    @Override
    public void initView(View contentRootView) {
        super.initView(contentRootView);
        final TextView tvTitle = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "tv_title"));
        tvTitle.setText("我的消息");
        final WebView webView = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "jt_uc_webview"));
        webView.getSettings().setJavaScriptEnabled(true);
        // A Handler built without a looper binds to the creating thread. It is created during view
        // setup on the main thread, so the title change runs there.
        webView.addJavascriptInterface(new JtJsInterface(getmActivity(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // a page's title, as on the VIP centre page
                String title = msg.getData().getString("title");
                // Only message 0 with a non-empty title changes the title. Other messages are
                // ignored.
                if (msg.what == 0 && !TextUtils.isEmpty(title)) {
                    tvTitle.setText(title);
                }
            }
        }), "Jtsdk");
        webView.setWebViewClient(new WebViewClient());
        Bundle data = getArguments();
        // Missing "sort" or "hasDot" keys read as 0.
        JtSdkApiManager.getInstance().callSdkOnIconClick(getmActivity(), data.getInt("sort"), data.getInt("hasDot"), "message", new JtRequestCallback() {
            @Override
            public void onSuccess(Object o) {
                try {
                    // optString gives "" when the response has no linkUrl, and that empty URL is
                    // what gets loaded.
                    webView.loadUrl(new JSONObject(new Gson().toJson(o)).optString("linkUrl"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                showFailure(code, msg);
            }
        });
    }
}
