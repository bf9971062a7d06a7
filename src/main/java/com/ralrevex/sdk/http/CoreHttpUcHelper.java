package com.ralrevex.sdk.http;

import android.text.TextUtils;

import com.ralrevex.sdk.callback.JtRequestCallback;
import com.ralrevex.sdk.common.base.Url;
import com.ralrevex.sdk.helper.JtLocalSaveHelper;

/**
 * The user centre's calls, on the looked-up domain, or the user centre's own.
 */
public class CoreHttpUcHelper {
    private static CoreHttpUcHelper instance;

    public static synchronized CoreHttpUcHelper getInstance() {
        if (instance == null) {
            instance = new CoreHttpUcHelper();
        }
        return instance;
    }

    /**
     * The logged-in account's profile: credit and vipLevel.
     */
    public void getProfile(JtRequestCallback callback) {
        String domainUrl = JtLocalSaveHelper.getInstance().getDomainUrl();
        String baseUrl = TextUtils.isEmpty(domainUrl) ? Url.SDK_UC_URL : domainUrl;
        JtSdkApiManager.getInstance().post(JtLocalSaveHelper.getInstance().getActivity(), baseUrl, "profile",
                Object.class, callback);
    }
}
