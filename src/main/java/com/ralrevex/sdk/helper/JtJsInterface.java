/*
 * Connects JavaScript running in a WebView to the SDK. Each @JavascriptInterface method does one
 * of three things: it returns a string built from SdkInfo or JtLocalSaveHelper, it acts on the
 * Activity directly (clipboard, tip), or it posts a Message to the Handler given at construction
 * so the host handles it. Methods exposed this way run on a WebView thread rather than the UI
 * thread, so title, url and photo requests are passed to the Handler's thread.
 */
package com.ralrevex.sdk.helper;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.ralrevex.sdk.common.base.SdkInfo;
import com.ralrevex.sdk.log.JtLog;
import com.ralrevex.sdk.util.JtUtil;
import com.ralrevex.sdk.util.ResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class JtJsInterface {
    private Activity context;
    private Handler mHandler;

    public JtJsInterface(Activity context, Handler handler) {
        this.context = context;
        this.mHandler = handler;
    }

    @JavascriptInterface
    public void showTips(int code, String data) {
        JtLog.d("调用了js,showTips code = " + code);
        // Code 0 copies data to the clipboard and shows the localized resource string
        // jt_get_gift_tips. Any other code shows data itself as the tip text.
        if (code == 0) {
            JtUtil.copy(data, context);
            JtUtil.showTip(context,context.getString(ResourceUtil.getStringId(context, "jt_get_gift_tips")));
        } else {
            JtUtil.showTip(context,data);
        }

    }

    @JavascriptInterface
    public String getParams() {
        // JSONObject.put with a null value drops the key, so with no saved token the page receives
        // the object without "token".
        JSONObject data = new JSONObject();
        try {
            data.put("gameId", SdkInfo.getUcCode(context));
            data.put("token", JtUtil.getSpLoginInfo(context, "token"));
            data.put("appId",SdkInfo.getAppId(context));
            data.put("packageName",context.getPackageName());
            data.put("appName",JtUtil.getAppName(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // the params carry the login token, so they are not logged
        JtLog.d("调用了js,getParams");
        return data.toString();
    }

    @JavascriptInterface
    public void selectPhoto() {
        JtLog.d("调用了js,selectPhoto");
        // 10001 is the only signal for photo picking, and no data is attached, so the handler must
        // recognise this code.
        mHandler.sendEmptyMessage(10001);
    }

    @JavascriptInterface
    public void copy(String data) {
        JtLog.d("调用了js,copy");
        JtUtil.copy(data,context);
        JtUtil.showTip(context,"复制成功!");
    }

    @JavascriptInterface
    public String getContactService() {
        JtLog.d("调用了js,getContactService = " + JtLocalSaveHelper.getInstance().getServiceList());
        return JtLocalSaveHelper.getInstance().getServiceList();
    }

    @JavascriptInterface
    public void setTitle(String title, String type) {
        JtLog.d("调用了js,setTitle");
        // setTitle and loadUrl both send what 0, so the handler can only tell them apart by the
        // bundle. Here "url" is absent and reads as null.
        Message msg = new Message();
        msg.what = 0;
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("type", type);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    @JavascriptInterface
    public void loadUrl(String url,String title,String type) {
        JtLog.d("调用了js,loadUrl");
        Message msg = new Message();
        msg.what =0;
        Bundle bundle =new Bundle();
        bundle.putString("title",title);
        bundle.putString("url",url);
        bundle.putString("type",type);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    @JavascriptInterface
    public String getVipHasInfo() {
        JtLog.d("调用了js,getVipHasInfo");
        return JtLocalSaveHelper.getInstance().getAccountExtInfo();
    }
}
