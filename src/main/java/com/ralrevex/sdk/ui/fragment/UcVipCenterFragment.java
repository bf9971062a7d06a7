/*
 * Shows the VIP-center web page from the URL cached in JtLocalSaveHelper, with a fixed header
 * title until the page changes it. initView binds the views, sets up the back icon, configures the
 * WebView with the "Jtsdk" script bridge and loads the page. A WebViewClient keeps navigation on
 * the page's own scheme and authority, and myHandler lets scripts replace the header title.
 */
package com.ralrevex.sdk.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrevex.sdk.helper.JtJsInterface;
import com.ralrevex.sdk.helper.JtLocalSaveHelper;
import com.ralrevex.sdk.util.ResourceUtil;

import java.lang.ref.WeakReference;

/**
 * 会员中心
 */

public class UcVipCenterFragment extends UcBaseFragment {
    private WebView jtUcWebView;
    private ImageView imgBack1;
    private TextView tvTitle;

    @SuppressLint("MissingSuperCall")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState,"jt_uc_webview_layout");
    }

    @Override
    public void initView(View contentRootView) {
        super.initView(contentRootView);
        jtUcWebView = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "jt_uc_webview"));
        imgBack1 = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "img_back1"));
        tvTitle = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "tv_title"));
        tvTitle.setText("会员中心");

        // The second back icon is always shown here. It walks back through the WebView history
        // and, when none remains, falls through to the base fragment's doBack.
        imgBack1.setVisibility(View.VISIBLE);
        imgBack1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(jtUcWebView!=null){
                    if(jtUcWebView.canGoBack()){
                        jtUcWebView.goBack();
                    }else{
                        doBack();
                    }
                }
            }
        });
        WebSettings settings = jtUcWebView.getSettings();
        // 不使用缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 设置JavaScript监听接口
        jtUcWebView.addJavascriptInterface(new JtJsInterface(getmActivity(), myHandler), "Jtsdk");
        // 设置webview支持JavaScript
        settings.setJavaScriptEnabled(true);
        //如果访问的页面中有JavaScript，则WebView必须设置支持JavaScript
        settings.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
        settings.setUseWideViewPort(true);//将图片调整到适合webview的大小
        settings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        jtUcWebView.setWebChromeClient(new WebChromeClient());
        jtUcWebView.loadUrl(JtLocalSaveHelper.getInstance().getVipCenter());

        // Remote inspection is enabled only on debuggable builds at API 19 or newer. From API 21,
        // HTTP resources are blocked on HTTPS pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (0 != (getmActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // Returning true cancels a navigation and false lets the WebView load it. The target must
        // match both the scheme and the authority (host, port and any user info) of the VIP-center
        // URL, which is read afresh on each call. For example, with the page served over https
        // from host h, an https link on h loads, while an http link on h or an https link to
        // another host is cancelled.
        jtUcWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 只在本页面的站点内跳转,别的站点不能调用 Jtsdk 接口
                Uri page = Uri.parse(JtLocalSaveHelper.getInstance().getVipCenter());
                Uri target = Uri.parse(url);
                return !(TextUtils.equals(target.getScheme(), page.getScheme())
                        && TextUtils.equals(target.getAuthority(), page.getAuthority()));
            }
        });
    }
    /**
     * Only code 0 is acted on: a non-empty "title" from the message Bundle replaces the header
     * text on the UI thread. Other codes and empty titles are ignored.
     */
    @SuppressLint("HandlerLeak")
    MyHandler myHandler = new MyHandler(getmActivity()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // 更新标题
                Bundle data = msg.getData();
                String title = data.getString("title");
                if (!TextUtils.isEmpty(title)) {
                    getmActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvTitle.setText(title);
                        }
                    });
                }
            }

        }
    };

    /**
     * Base handler that holds the activity weakly. Its handleMessage adds nothing to Handler's
     * own.
     */
    class MyHandler extends Handler {

        private WeakReference<Activity> reference;

        public MyHandler(Activity activity) {
            reference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }
}
