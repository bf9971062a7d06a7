/*
 * Stand-in for the carrier one-tap sign-in SDK's click listener (an outside library that can't be
 * had here): told about clicks on the sign-in screen's widgets.
 */
package com.netease.nis.quicklogin.listener;

public interface ClickEventListener {

    void onClick(int code, int position);
}
