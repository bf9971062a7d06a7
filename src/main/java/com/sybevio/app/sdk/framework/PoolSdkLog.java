/*
 * Writes info and error lines to the Android log under one tag; prepending "" turns a null message
 * into the text null.
 */
package com.sybevio.app.sdk.framework;

import android.util.Log;

public class PoolSdkLog {
    private static final String TAG = "PoolSdk";

    public static void logInfo(String msg) {
        Log.i(TAG, "" + msg);
    }

    public static void logError(String msg) {
        Log.e(TAG, "" + msg);
    }

    public static void logException(Exception e) {
        Log.e(TAG, "" + e.getMessage(), e);
    }
}
