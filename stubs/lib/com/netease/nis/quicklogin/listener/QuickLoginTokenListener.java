/*
 * Stand-in for the carrier one-tap sign-in SDK's token listener (an outside library that can't be
 * had here).
 */
package com.netease.nis.quicklogin.listener;

public interface QuickLoginTokenListener {

    void onGetTokenSuccess(String YDToken, String accessCode);

    void onGetTokenError(String YDToken, String msg);
}
