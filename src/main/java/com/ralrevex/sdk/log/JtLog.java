/*
 * Writes debug and warning lines to the Android log under the single tag JtSdk.
 */
package com.ralrevex.sdk.log;

import android.util.Log;

public class JtLog {
    private static final String TAG = "JtSdk";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }
}
