package com.ralrevex.sdk.callback;

/**
 * The game's answers from the SDK; the game implements it and registers it with setJtCallback.
 */
public interface JtCallback {
    void initSuccess();

    void initFailure(String msg);

    void loginSuccess(String token);

    void loginFailure(String msg);

    void logoutSuccess();

    void bindIdCard(String json);

    void onExit();
}
