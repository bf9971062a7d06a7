/*
 * Stand-in for the carrier one-tap sign-in SDK's number prefetch listener (an outside library that
 * can't be had here).
 */
package com.netease.nis.quicklogin.listener;

public interface QuickLoginPreMobileListener {

    void onGetMobileNumberSuccess(String YDToken, String mobileNumber);

    void onGetMobileNumberError(String YDToken, String msg);
}
