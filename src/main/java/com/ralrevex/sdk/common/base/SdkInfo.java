/*
 * Reads the game's app id and uc code from the manifest meta-data keys jt_app_id and jt_uc_code;
 * JtSdkApiManager.post sends both in every request.
 */
package com.ralrevex.sdk.common.base;

import android.content.Context;

import com.ralrevex.sdk.util.JtUtil;

/**
 * The game's ids, from the manifest meta-data.
 */
public class SdkInfo {
    public static String getAppId(Context context) {
        return JtUtil.getMetaDataInApp(context, "jt_app_id");
    }

    public static String getUcCode(Context context) {
        return JtUtil.getMetaDataInApp(context, "jt_uc_code");
    }
}
