/*
 * Stand-in for the carrier one-tap sign-in SDK (an outside library that can't be had here). No
 * carrier is asked: the device's own number (TelephonyManager line-1 number of the context given to
 * getInstance) decides. No number -> the prefetch fails; a number -> the prefetch hands it masked, and
 * onePass hands a fresh token and the access code "sim:" + the number, which the backend stand-in
 * resolves back to the number. With the privacy terms not agreed to, onePass asks the LoginListener
 * and hands no token. The operator type comes from the SIM operator code. Listeners run at once on the
 * caller's thread; no screen is shown.
 */
package com.netease.nis.quicklogin;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.netease.nis.quicklogin.helper.UnifyUiConfig;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;

import java.util.UUID;

public class QuickLogin {

    private static final String TAG = "QuickLogin";

    private static QuickLogin instance;

    private Context context;
    private UnifyUiConfig unifyUiConfig;
    private String preToken = "";

    private QuickLogin() {
    }

    public static synchronized QuickLogin getInstance(Context context, String businessId) {
        if (instance == null) {
            instance = new QuickLogin();
        }
        instance.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return instance;
    }

    public int getOperatorType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String op = tm == null ? null : tm.getSimOperator();
        if (op == null) {
            return 0;
        }
        if ("46003".equals(op) || "46005".equals(op) || "46011".equals(op)) {
            return 1;
        }
        if ("46000".equals(op) || "46002".equals(op) || "46004".equals(op)
                || "46007".equals(op) || "46008".equals(op)) {
            return 2;
        }
        if ("46001".equals(op) || "46006".equals(op) || "46009".equals(op)) {
            return 3;
        }
        return 0;
    }

    public void setUnifyUiConfig(UnifyUiConfig config) {
        this.unifyUiConfig = config;
    }

    public void prefetchMobileNumber(QuickLoginPreMobileListener listener) {
        String number = getLine1Number();
        if (TextUtils.isEmpty(number)) {
            preToken = "";
            listener.onGetMobileNumberError(preToken, "no phone number on this device");
            return;
        }
        preToken = newToken();
        listener.onGetMobileNumberSuccess(preToken, mask(number));
    }

    public void onePass(QuickLoginTokenListener listener) {
        if (unifyUiConfig != null && !unifyUiConfig.isPrivacyState()) {
            if (unifyUiConfig.getLoginListener() != null) {
                unifyUiConfig.getLoginListener().onDisagreePrivacy();
            }
            return;
        }
        String number = getLine1Number();
        if (TextUtils.isEmpty(number)) {
            listener.onGetTokenError(preToken, "no phone number on this device");
            return;
        }
        listener.onGetTokenSuccess(newToken(), "sim:" + number);
    }

    public void quitActivity() {
        Log.i(TAG, "quitActivity: no sign-in screen to close");
    }

    private String getLine1Number() {
        if (context == null) {
            return null;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? null : tm.getLine1Number();
        } catch (SecurityException e) {
            Log.w(TAG, "no permission to read the phone number", e);
            return null;
        }
    }

    private static String mask(String number) {
        if (number.length() <= 7) {
            return "****";
        }
        return number.substring(0, 3) + "****" + number.substring(number.length() - 4);
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
