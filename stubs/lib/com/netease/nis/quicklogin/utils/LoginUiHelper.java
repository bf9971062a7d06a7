/*
 * Stand-in for the carrier one-tap sign-in SDK's UI helper (an outside library that can't be had
 * here): only the listener type for custom views on the sign-in screen.
 */
package com.netease.nis.quicklogin.utils;

import android.content.Context;
import android.view.View;

public class LoginUiHelper {

    public interface CustomViewListener {
        void onClick(Context context, View view);
    }
}
