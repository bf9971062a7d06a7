/*
 * Lists what a game calls on the SDK: registering its JtCallback, init, login, logout, pay, exit
 * and role reporting, plus the activity lifecycle hooks, each given the calling Activity. The
 * example game registers the callback before it calls init.
 */
package com.ralrevex.sdk.inf;

import android.app.Activity;

import com.ralrevex.sdk.callback.JtCallback;
import com.ralrevex.sdk.common.bean.GameRoleInfo;
import com.ralrevex.sdk.common.bean.PayInfo;

/**
 * What the game calls on the SDK.
 */
public interface Isdk {
    void setJtCallback(JtCallback jtCallback);

    void init(Activity activity);

    void login(Activity activity);

    void logout(Activity activity);

    void pay(Activity activity, PayInfo payInfo);

    void exit(Activity activity);

    void submitGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onDestroy(Activity activity);
}
