/*
 * Implements the Isdk entry points through one shared JtSdk object that the game calls for init,
 * login, logout, pay, exit, role reporting and lifecycle hooks. Most calls log, store the activity
 * or flags in the JtLocalSaveHelper singleton, report a behaviour event through JtRecordSdk, and
 * hand the real work to GameSDKHelper. init must come first: it starts an asynchronous domain
 * lookup, stores the result as the domain URL, and only then runs GameSDKHelper.init. The login
 * flag is reset to false at once. Shared state such as the game callback and login flags lives in
 * JtLocalSaveHelper, not in this class.
 */
package com.ralrevex.sdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.ralrevex.sdk.callback.JtCallback;
import com.ralrevex.sdk.common.bean.Constants;
import com.ralrevex.sdk.common.bean.GameRoleInfo;
import com.ralrevex.sdk.common.bean.PayInfo;
import com.ralrevex.sdk.helper.GameSDKHelper;
import com.ralrevex.sdk.helper.JtLocalSaveHelper;
import com.ralrevex.sdk.inf.Isdk;
import com.ralrevex.sdk.log.JtLog;
import com.ralrevex.sdk.ui.JtGameActivity;
import com.ralrevex.sdk.util.JtUtil;
import com.jt.domain.JtDomain;
import com.jt.domain.JtDomainCallback;
import com.jt.record.JtRecordSdk;

public class JtSdk implements Isdk {
    // 对象实例
    private static JtSdk ralrevexSdk = null;

    /**
     * Creates the object on the first call and returns that same object on every later call.
     */
    public static JtSdk getInstance() {
        if (ralrevexSdk == null) {
            ralrevexSdk = new JtSdk();
        }
        return ralrevexSdk;
    }

    @Override
    public void setJtCallback(JtCallback jtCallback) {
        // The callback is kept in JtLocalSaveHelper, where GameSDKHelper reads it to report init,
        // logout and exit results, so set it before init.
        JtLocalSaveHelper.getInstance().setJtCallback(jtCallback);
    }

    @Override
    public void onDestroy(Activity activity) {
        try {
            JtLog.d("JtSdk onDestroy");
            // Stops the SDK service through JtUtil. Any exception is printed and swallowed, so the
            // host's own onDestroy carries on.
            JtUtil.stopJtService(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume(Activity activity) {
        try {
            JtLog.d("JtSdk onResume = " + JtLocalSaveHelper.getInstance().getIsLogined());
            if (JtLocalSaveHelper.getInstance().getIsLogined()) {
                JtLog.d("JtSdk getIsLogined");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPause(Activity activity) {
        try {
            JtLog.d("JtSdk onPause");
            JtLocalSaveHelper.getInstance().getIsLogined();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void submitGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo) {
        // Type 1 reports role creation as behaviour 11 and type 0 reports entering the server as
        // behaviour 10. Any other type sends nothing.
        if (gameRoleInfo.getType() == 1) {
            JtRecordSdk.getInstance().uploadBehavi(activity, 11, "完成创角", "完成角色创建!", "底层SDK");
        } else if (gameRoleInfo.getType() == 0) {
            JtRecordSdk.getInstance().uploadBehavi(activity, 10, "进入游戏", "成功进入游戏服务器!", "底层SDK");
        }
    }

    @Override
    public void init(final Activity activity) {
        // Behaviour 1 is reported before anything else, so the activation event goes out even if
        // the domain lookup never answers.
        JtRecordSdk.getInstance().uploadBehavi(activity, 1, "设备激活", "调用初始化!", "底层SDK");
        JtLog.d("JtSdk init");
        JtLocalSaveHelper.getInstance().setActivity(activity);
        // The result arrives later in onResult, possibly after init has already returned.
        JtDomain.getInstance().getDomain(2, new JtDomainCallback() {
            @Override
            public void onResult(String host) {
                if (TextUtils.isEmpty(host)) {
                    JtLocalSaveHelper.getInstance().setDomainUrl("");
                } else {
                    JtLocalSaveHelper.getInstance().setDomainUrl("https://" + host);
                }
                // GameSDKHelper.init runs only inside this callback, after the domain URL has been
                // stored.
                GameSDKHelper.init(activity);

            }
        });
        // This runs synchronously, before the domain callback and the server init may have run.
        JtLocalSaveHelper.getInstance().setIsLogined(false);

    }

    @Override
    public void login(Activity activity) {
        JtLog.d("JtSdk login");
        // The activity is saved before the login flow starts.
        JtLocalSaveHelper.getInstance().setActivity(activity);
        GameSDKHelper.localNumberLogin(activity);
    }

    @Override
    public void logout(Activity activity) {
        JtLog.d("JtSdk logout");
        // The helper clears the saved token, notifies the callback and stops the service. The
        // local login flag is reset only afterwards.
        GameSDKHelper.logout(activity);
        JtLocalSaveHelper.getInstance().setIsLogined(false);
    }

    @Override
    public void pay(Activity activity, PayInfo payInfo) {
        JtLog.d("JtSdk pay");
        // Behaviour 12 is recorded before the pay request is sent.
        JtRecordSdk.getInstance().uploadBehavi(activity, 12, "调用支付", "调用支付初始化", "底层SDK");
        GameSDKHelper.pay(activity, payInfo);
    }

    @Override
    public void exit(Activity activity) {
        JtLog.d("JtSdk exit");
        GameSDKHelper.exit(activity);
    }

    public void bindIdCard(Activity activity) {
        Intent intent = new Intent();
        // Guests (getIsGuest() == 1) open JtGameActivity with startType 6. Everyone else opens it
        // with FLOAT_TO_BIND_IDCARD (1004).
        if (JtLocalSaveHelper.getInstance().getIsGuest() == 1) {
            intent.putExtra("startType", 6);
        } else {
            intent.putExtra("startType", Constants.FLOAT_TO_BIND_IDCARD);
        }
        intent.setClass(activity, JtGameActivity.class);
        activity.startActivity(intent);
    }
}
