/*
 * Sends every backend request of the SDK through one OkHttp client and routes the answers back to
 * the caller on the main thread. Each callSdk method chooses the action name and the form fields,
 * and all of them go through post. post adds the app id, uc code and saved token, posts to the
 * base URL plus /sdk/ plus the action, and parses the JSON reply. getBaseUrl is read again on
 * every call, so a domain stored after startup applies to the next request.
 */
package com.ralrevex.sdk.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.ralrevex.sdk.callback.JtRequestCallback;
import com.ralrevex.sdk.common.base.SdkInfo;
import com.ralrevex.sdk.common.base.Url;
import com.ralrevex.sdk.common.bean.Gifts;
import com.ralrevex.sdk.helper.JtLocalSaveHelper;
import com.ralrevex.sdk.log.JtLog;
import com.ralrevex.sdk.util.JtUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The SDK's backend calls. Each posts a form to &lt;base&gt;/sdk/&lt;action&gt; with the game's app id and uc code
 * and the saved token; the answer is {code, msg, data}: code 0 hands data (as Gson parses it) to onSuccess,
 * any other code and a network error go to onFailure. Callbacks run on the main thread.
 */
public class JtSdkApiManager {
    /**
     * A reply's code field counts as success only when it is 0. CODE_NETWORK_ERROR is the code
     * post reports itself when no usable reply was read.
     */
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_NETWORK_ERROR = -1;

    private static JtSdkApiManager instance;
    /**
     * One shared client means all calls reuse its connection pool and dispatcher threads. Because
     * enqueue handles replies on those threads, mainHandler is needed to reach the main thread.
     */
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();

    /**
     * Creates the single instance lazily; synchronized so that concurrent first calls cannot build
     * two clients.
     */
    public static synchronized JtSdkApiManager getInstance() {
        if (instance == null) {
            instance = new JtSdkApiManager();
        }
        return instance;
    }

    /**
     * The API base: the looked-up domain, or the default one.
     */
    public static String getBaseUrl() {
        String domainUrl = JtLocalSaveHelper.getInstance().getDomainUrl();
        // A null or empty stored domain falls back to Url.SDK_BASE_URL, so requests go to the
        // default until a domain has been saved.
        return TextUtils.isEmpty(domainUrl) ? Url.SDK_BASE_URL : domainUrl;
    }

    public void callSdkInit(Context context, JtRequestCallback callback) {
        post(context, getBaseUrl(), "init", Object.class, callback);
    }

    public void callSdkLoginByToken(Context context, JtRequestCallback callback) {
        post(context, getBaseUrl(), "loginByToken", Object.class, callback);
    }

    public void callSdkUserLogin(Context context, String account, String password, JtRequestCallback callback) {
        post(context, getBaseUrl(), "userLogin", Object.class, callback, "account", account, "password", password);
    }

    public void callSdkRegisterUser(Context context, String account, String password, JtRequestCallback callback) {
        post(context, getBaseUrl(), "registerUser", Object.class, callback, "account", account, "password", password);
    }

    public void callSdkQuickRegister(Context context, String account, String password, JtRequestCallback callback) {
        post(context, getBaseUrl(), "quickRegister", Object.class, callback, "account", account, "password", password);
    }

    public void callSdkGetAccount(Context context, JtRequestCallback callback) {
        post(context, getBaseUrl(), "getAccount", Object.class, callback);
    }

    public void callSdkVCode(Context context, String mobile, JtRequestCallback callback) {
        post(context, getBaseUrl(), "vcode", Object.class, callback, "mobile", mobile);
    }

    public void callSdkMobileLogin(Context context, String mobile, String vcode, JtRequestCallback callback) {
        post(context, getBaseUrl(), "mobileLogin", Object.class, callback, "mobile", mobile, "vcode", vcode);
    }

    public void callSdkMobileLoginBySim(Context context, String ydToken, String accessCode, JtRequestCallback callback) {
        post(context, getBaseUrl(), "mobileLoginBySim", Object.class, callback, "ydToken", ydToken, "accessCode", accessCode);
    }

    public void callSdkRegisterMobile(Context context, String mobile, String vcode, String password, JtRequestCallback callback) {
        post(context, getBaseUrl(), "registerMobile", Object.class, callback, "mobile", mobile, "vcode", vcode, "password", password);
    }

    public void callSdkRetrievePasswordByMobile(Context context, String mobile, String vcode, JtRequestCallback callback) {
        post(context, getBaseUrl(), "retrievePasswordByMobile", Object.class, callback, "mobile", mobile, "vcode", vcode);
    }

    public void callSdkRetrievePasswordByUser(Context context, String account, JtRequestCallback callback) {
        post(context, getBaseUrl(), "retrievePasswordByUser", Object.class, callback, "account", account);
    }

    public void callSdkChangePasswordByAnswer(Context context, String account, String answer, String newPassword, JtRequestCallback callback) {
        post(context, getBaseUrl(), "changePasswordByAnswer", Object.class, callback, "account", account, "answer", answer, "newPassword", newPassword);
    }

    public void callSdkChangePasswordByOld(Context context, String account, String oldPassword, String newPassword, JtRequestCallback callback) {
        post(context, getBaseUrl(), "changePasswordByOld", Object.class, callback, "account", account, "oldPassword", oldPassword, "newPassword", newPassword);
    }

    public void callSdkChangePassword(Context context, String oldPassword, String newPassword, JtRequestCallback callback) {
        post(context, getBaseUrl(), "changePassword", Object.class, callback, "oldPassword", oldPassword, "newPassword", newPassword);
    }

    public void callSdkSetPassword(Context context, String account, String password, JtRequestCallback callback) {
        post(context, getBaseUrl(), "setPassword", Object.class, callback, "account", account, "password", password);
    }

    public void callSdkSetSecretProtection(Context context, String question, String answer, JtRequestCallback callback) {
        post(context, getBaseUrl(), "setSecretProtection", Object.class, callback, "question", question, "answer", answer);
    }

    public void callSdkBindMobile(Context context, String mobile, String vcode, JtRequestCallback callback) {
        post(context, getBaseUrl(), "bindMobile", Object.class, callback, "mobile", mobile, "vcode", vcode);
    }

    public void callSdkBindIdCard(Context context, String account, String idCard, String realName, JtRequestCallback callback) {
        post(context, getBaseUrl(), "bindIdCard", Object.class, callback, "account", account, "idCard", idCard, "realName", realName);
    }

    public void callSdkUpdateAccount(Context context, String account, String password, JtRequestCallback callback) {
        post(context, getBaseUrl(), "updateAccount", Object.class, callback, "account", account, "password", password);
    }

    public void callSdkHeartbeat(Context context, JtRequestCallback callback) {
        post(context, getBaseUrl(), "heartbeat", Object.class, callback);
    }

    public void callSdkInitPay(Context context, double money, JtRequestCallback callback) {
        // money is sent as Java's String.valueOf text, so 6 goes out as 6.0 and 0.1 stays 0.1.
        post(context, getBaseUrl(), "initPay", Object.class, callback, "money", String.valueOf(money));
    }

    public void callSdKRequestIcons(Context context, JtRequestCallback callback) {
        post(context, getBaseUrl(), "floatIcons", Object.class, callback);
    }

    public void callSdkOnIconClick(Context context, int sort, int hasDot, String code, JtRequestCallback callback) {
        // The ints are sent as decimal text, so sort 3 and hasDot 1 post as 3 and 1.
        post(context, getBaseUrl(), "iconClick", Object.class, callback, "sort", String.valueOf(sort), "hasDot", String.valueOf(hasDot), "code", code);
    }

    public void callSdkGetMyMessageClick(Context context, JtRequestCallback callback) {
        post(context, getBaseUrl(), "myMessage", Object.class, callback);
    }

    public void callSdkGetSysNotice(Context context, JtRequestCallback callback) {
        post(context, getBaseUrl(), "sysNotice", Object.class, callback);
    }

    public void callSdkGetConstantService(Context context, JtRequestCallback callback) {
        post(context, getBaseUrl(), "constantService", Object.class, callback);
    }

    public void callSdKGetGiftsList(Context context, JtRequestCallback callback) {
        // The anonymous TypeToken subclass keeps the generic type List<Gifts>, so Gson builds
        // Gifts objects for onSuccess. With Object.class Gson would build plain maps and lists
        // instead.
        Type giftsType = new TypeToken<List<Gifts>>() {
        }.getType();
        post(context, getBaseUrl(), "gifts", giftsType, callback);
    }

    /**
     * Posts the call; params are name, value pairs.
     */
    void post(Context context, String baseUrl, final String action, final Type dataType,
              final JtRequestCallback callback, String... params) {
        // The three fixed fields come first in every body. App id and uc code come from manifest
        // meta-data, and the token is read from the saved login info on each call, so a token
        // saved at login is used from the next request on.
        FormBody.Builder form = new FormBody.Builder()
                .add("appId", SdkInfo.getAppId(context))
                .add("ucCode", SdkInfo.getUcCode(context))
                .add("token", JtUtil.getSpLoginInfo(context, "token"));
        // params is read as name, value pairs, and the i + 1 < length test stops before an
        // unpaired trailing name, so an odd count drops its last entry. A null value is sent as an
        // empty string, so a null vcode posts vcode with no text.
        for (int i = 0; i + 1 < params.length; i += 2) {
            form.add(params[i], params[i + 1] == null ? "" : params[i + 1]);
        }
        // The URL is plain concatenation: base B and action init post to B/sdk/init.
        Request request = new Request.Builder().url(baseUrl + "/sdk/" + action).post(form.build()).build();
        // enqueue returns at once. OkHttp then runs exactly one of onFailure or onResponse on a
        // worker thread, so each request leads to a single delivery to callback.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                JtLog.w(action + " failed: " + e);
                deliverFailure(callback, CODE_NETWORK_ERROR, "网络异常,请稍后重试!");
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Only the JSON body decides the outcome, not the HTTP status. A body that is
                    // not a JSON object, or that has no code field, throws and goes to the catch
                    // below.
                    JsonObject answer = JsonParser.parseString(response.body().string()).getAsJsonObject();
                    int code = answer.get("code").getAsInt();
                    // A missing msg becomes an empty string, so this path never hands null to
                    // onFailure.
                    String msg = answer.has("msg") ? answer.get("msg").getAsString() : "";
                    if (code == CODE_SUCCESS) {
                        // data is parsed here, off the main thread, and only the result is posted.
                        // A reply of {code:0} with no data field gives null to onSuccess.
                        JsonElement data = answer.get("data");
                        final Object result = gson.fromJson(data, dataType);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(result);
                            }
                        });
                    } else {
                        deliverFailure(callback, code, msg);
                    }
                } catch (Exception e) {
                    JtLog.w(action + " answer unreadable: " + e);
                    deliverFailure(callback, CODE_NETWORK_ERROR, "网络异常,请稍后重试!");
                } finally {
                    // Closing in finally releases the response on every path, including when
                    // string() or parsing throws.
                    response.close();
                }
            }
        });
    }

    /**
     * Failures found on OkHttp worker threads are posted to the main looper, which keeps
     * JtRequestCallback's promise of main-thread delivery.
     */
    private void deliverFailure(final JtRequestCallback callback, final int code, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(code, msg);
            }
        });
    }
}
