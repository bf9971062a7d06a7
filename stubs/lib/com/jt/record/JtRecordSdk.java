/*
 * Stand-in for the maker's behaviour analytics library (an outside library that can't be had here).
 * It only writes each record to the Android log under the tag "JtRecordSdk".
 */
package com.jt.record;

import android.content.Context;
import android.util.Log;

public class JtRecordSdk {

    private static final String TAG = "JtRecordSdk";

    private static final JtRecordSdk INSTANCE = new JtRecordSdk();

    private JtRecordSdk() {
    }

    public static JtRecordSdk getInstance() {
        return INSTANCE;
    }

    public void uploadBehavi(Context context, int step, String name, String detail, String layer) {
        Log.i(TAG, "step=" + step + " name=" + name + " detail=" + detail + " layer=" + layer);
    }
}
