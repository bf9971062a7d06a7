/*
 * Downloads the SDK's remote config.json and caches it as a PoolConfigParam in one shared
 * instance. configInit times setConfigParamFromConfigRequest, which requests the file only while
 * no parsed config with a non-empty client config is held, so calls after a success make no
 * request. Each failure, whether an empty static URL, a request exception, an empty body or a JSON
 * error, leaves the cached value as it was.
 */
package com.sybevio.app.sdk.plugin;

import android.text.TextUtils;

import com.sybevio.app.sdk.framework.OkHttpClientManager;
import com.sybevio.app.sdk.framework.PoolSdkConfig;
import com.sybevio.app.sdk.framework.PoolSdkLog;
import com.sybevio.app.sdk.plugin.entity.PoolConfigParam;

import org.json.JSONException;

public class PoolConfigUtils {
    private static final PoolConfigUtils instance = new PoolConfigUtils();
    private PoolConfigParam mPoolConfigParam;

    public PoolConfigParam getPoolConfigParam() {
        return mPoolConfigParam;
    }

    private PoolConfigUtils() {
    }

    public static PoolConfigUtils getInstance() {
        return instance;
    }

    /**
     * Returns the response body, or null when staticurl is empty or the request throws. For
     * staticurl S, game G, SDK K and version 3, the URL is S/config/G/K/3/config.json.
     */
    private String getSdkConfigInfo() {
        String configResult = null;
        String staticUrl = PoolSdkConfig.getConfigByKey("staticurl");
        if (!TextUtils.isEmpty(staticUrl)) {
            String gameSimpleName = PoolSdkConfig.getConfigByKey("gamesimplename");
            String sdkSimpleName = PoolSdkConfig.getConfigByKey("sdksimplename");
            String sdkVersionCode = PoolSdkConfig.getConfigByKey("sdkversioncode");
            String configUrl = staticUrl + "/config/" + gameSimpleName + "/" + sdkSimpleName + "/" + sdkVersionCode + "/" + "config.json";
            try {
                configResult = OkHttpClientManager.getInstance().get(configUrl);
                PoolSdkLog.logInfo("configResult:" + configResult);
            } catch (Exception e) {
                PoolSdkLog.logInfo("configException:" + e.getMessage());
            }
        }
        return configResult;
    }

    /**
     * Returns true whenever a config with a non-empty client config is held, whether it came from
     * this call or an earlier one. The logged time includes the network request.
     */
    public boolean configInit() {
        long startTime = System.currentTimeMillis();
        setConfigParamFromConfigRequest();
        long useTime = System.currentTimeMillis() - startTime;
        PoolSdkLog.logInfo("config init use time:" + useTime);

        if (mPoolConfigParam != null && !TextUtils.isEmpty(mPoolConfigParam.getClientConfig())) {
            return true;
        }
        return false;
    }

    private void setConfigParamFromConfigRequest() {
        if (mPoolConfigParam == null || TextUtils.isEmpty(mPoolConfigParam.getClientConfig())) {
            String result = getSdkConfigInfo();
            if (!TextUtils.isEmpty(result)) {
                try {
                    // If the constructor throws, the field is not assigned, so any earlier value
                    // stays.
                    mPoolConfigParam = new PoolConfigParam(result);
                } catch (JSONException e) {
                    PoolSdkLog.logError("" + e.getMessage());
                }
            }
        }
    }
}
