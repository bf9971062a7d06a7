/*
 * Shows a customer-service web page inside the user-center shell and lets that page drive the
 * native header. initView binds the views, starts a fetch that caches the service list, and
 * configures the WebView. When a FloatInfo argument is present, it also reports the icon click and
 * may load that item's link. Page scripts reach myHandler through the "Jtsdk" JavaScript interface
 * to change the title and back-icon visibility or to open an image picker. File uploads take two
 * steps: onShowFileChooser stores the WebView's callback and starts the picker, then
 * onActivityResult hands the chosen Uri back and clears that callback.
 */
package com.ralrevex.sdk.ui.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralrevex.sdk.callback.JtRequestCallback;
import com.ralrevex.sdk.common.bean.FloatInfo;
import com.ralrevex.sdk.helper.JtJsInterface;
import com.ralrevex.sdk.helper.JtLocalSaveHelper;
import com.ralrevex.sdk.http.JtSdkApiManager;
import com.ralrevex.sdk.log.JtLog;
import com.ralrevex.sdk.util.ResourceUtil;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客服服务
 */

public class UcServiceFragment extends UcBaseFragment {

   
    private WebView jtUcWebView;
    private TextView tvTitle;
    private FloatInfo floatInfo;
    private ImageView imgBack1;

    /**
     * Kept from the last onShowFileChooser call, alongside mFilePathCallback.
     */
    private WebChromeClient.FileChooserParams mFileChooserParams;//参数详情见官方文档
    /**
     * Pending WebView upload callback. It is non-null only between onShowFileChooser and the
     * matching onActivityResult, which answers it once and then sets it back to null.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    private ImageView imgBack;
    /**
     * Request code used by every picker launch and matched in onActivityResult. It has the same
     * value as the message code myHandler treats as a picker request.
     */
    private static final int REQUEST_PICK_IMAGE = 10001;


    /**
     * Calls the base fragment's onCreate overload with the name "jt_uc_webview_layout" instead of
     * the single-argument framework method, which is why the MissingSuperCall lint check is
     * suppressed.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState,"jt_uc_webview_layout");
    }

    /**
     * Keeps the header back icon so myHandler can toggle it, and replaces its click action. A
     * click steps back in the WebView history; once no history is left, it hides both back icons
     * instead of leaving the screen.
     */
    @Override
    public void setBackView(ImageView imgBack) {
        super.setBackView(imgBack);
        this.imgBack = imgBack;
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(jtUcWebView!=null){
                    if(jtUcWebView.canGoBack()){
                        jtUcWebView.goBack();
                    }else{
                        imgBack.setVisibility(View.GONE);
                        imgBack1.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public void initView(View contentRootView) {
        super.initView(contentRootView);
        jtUcWebView = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "jt_uc_webview"));
        imgBack1 = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "img_back1"));
        // A freshly bound WebView has no history, so the second back icon starts hidden until the
        // page asks for it through myHandler.
        if(!jtUcWebView.canGoBack()) imgBack1.setVisibility(View.GONE);
        tvTitle = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "tv_title"));

        tvTitle.setText("客服服务");
        // Starts the service-list request before the page is set up. It runs independently of the
        // page load and only updates the local cache.
        getServiceList();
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
        // Remote WebView inspection is turned on only when the application flags mark the build
        // debuggable, and only on API 19 or newer, where the static switch exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (0 != (getmActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
        // From API 21 on, an HTTPS page may not load HTTP sub-resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // With no arguments or no FloatInfo, nothing is loaded here. With a FloatInfo, the click
        // is reported first, and the link is loaded only when getIsLink() returns 1.
        Bundle bundle = getArguments();
        if (bundle != null) {
            floatInfo = (FloatInfo) bundle.getSerializable("floatInfo");
            if (floatInfo != null) {
                onIconClick();
                if (floatInfo.getIsLink() == 1) {
                    jtUcWebView.loadUrl(floatInfo.getLinkUrl());
                }
            }
        }

        jtUcWebView.setWebChromeClient(new WebChromeClient() {
            //For Android Version 5.0+
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                mFileChooserParams = fileChooserParams;
                mFilePathCallback = filePathCallback;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK_IMAGE);
                } else {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    // For API >= 19 (Android 4.4)
                    intent.setType("image/*");
                    startActivityForResult(intent, REQUEST_PICK_IMAGE);
                }
                return true;
            }
        });


    }

    /**
     * Base handler. It holds the activity only through a WeakReference and adds no message
     * handling beyond Handler's own.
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

    /**
     * Dispatches page requests by msg.what: 0 carries "title" and "type" in its Bundle, 10001
     * opens an image picker, and other codes are ignored. UI changes are posted with runOnUiThread
     * so they apply on the main thread.
     */
    @SuppressLint("HandlerLeak")
    private MyHandler myHandler = new MyHandler(getmActivity()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // 更新标题和返回按钮
                Bundle data = msg.getData();
                String title = data.getString("title");
                String type = data.getString("type");
                JtLog.d("data = " + data.toString());
                // An empty or missing title leaves the current header text unchanged.
                if (!TextUtils.isEmpty(title)) {
                    getmActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvTitle.setText(title);
                        }
                    });

                }
                // A type of "0" shows both back icons, and any other non-empty value, such as "1",
                // hides both. An empty or absent type leaves them as they are.
                if (!TextUtils.isEmpty(type)) {
                    getmActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (type.equals("0")) {
                                JtLog.d("11111");
                                imgBack1.setVisibility(View.VISIBLE);
                                imgBack.setVisibility(View.VISIBLE);
                            } else {
                                JtLog.d("22222");
                                imgBack1.setVisibility(View.GONE);
                                imgBack.setVisibility(View.GONE);
                            }
                        }
                    });

                }
            } else if (msg.what == 10001) {
                // 选择图片
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    // Starts the same picker as onShowFileChooser but stores no callback.
                    // onActivityResult forwards the result only if a chooser callback is still
                    // pending from an earlier onShowFileChooser.
                    startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT)
                            .setType("image/*"), REQUEST_PICK_IMAGE);
                } else {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    // For API >= 19 (Android 4.4)
                    intent.setType("image/*");
                    startActivityForResult(intent, REQUEST_PICK_IMAGE);
                }
            }
        }
    };

    /**
     * Reports the FloatInfo icon click to the server with its sort, dot flag and code. For the
     * code "account", the response object is re-serialized with Gson and parsed as a JSONObject so
     * securityLevel can be read; optInt yields 0 when the field is absent, and any conversion
     * error is only printed. Failures are only logged.
     */
    private void onIconClick() {
        JtSdkApiManager.getInstance().callSdkOnIconClick(getmActivity(), floatInfo.getSort(), floatInfo.getHasDot(), floatInfo.getCode(), new JtRequestCallback() {
            @Override
            public void onSuccess(Object o) {
                JtLog.d("onIconClick = " + o.toString());
                Gson gson = new Gson();
                if (floatInfo.getCode().equals("account")) {
                    try {
                        JSONObject data = new JSONObject(gson.toJson(o));
                        JtLocalSaveHelper.getInstance().setSecurityLevel(data.optInt("securityLevel"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                JtLog.d("onIconClick code = " + code);
                JtLog.d("onIconClick msg = " + msg);
            }
        });
    }

    /**
     * 获取客服列表
     */
    private void getServiceList() {
        // On success, the response is round-tripped through Gson into a JSONArray and stored in
        // string form. On failure, the cache is set to an empty string. A response that is not a
        // JSON array throws JSONException, which is printed and leaves the cached value as it was.
        JtSdkApiManager.getInstance().callSdkGetConstantService(getmActivity(), new JtRequestCallback() {
            @Override
            public void onSuccess(Object o) {
                Gson gson = new Gson();
                try {
                    JSONArray jsonArray = new JSONArray(gson.toJson(o));
                    JtLocalSaveHelper.getInstance().setServiceList(jsonArray.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                JtLog.d("code=" + code);
                JtLog.d("msg=" + msg);
                JtLocalSaveHelper.getInstance().setServiceList("");
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        JtLog.d("service onActivityResult ");
        // Only the image-picker request code is handled, and with no pending callback the result
        // is dropped.
        if (requestCode == REQUEST_PICK_IMAGE) {
            if (mFilePathCallback == null) {
                return;
            }
            // A null Intent, as when the picker is cancelled, is answered with null so the WebView
            // learns no file was chosen. In both branches the callback is cleared afterwards so it
            // is never invoked twice.
            if (data == null) {
                mFilePathCallback.onReceiveValue(null);
                mFilePathCallback = null;
            } else {
                // Wraps the single picked Uri in the one-element array the callback expects.
                Uri result[] = new Uri[]{data.getData()};
                JtLog.d("result = " + result);
                mFilePathCallback.onReceiveValue(result);
                mFilePathCallback = null;
            }
        }
    }
}
