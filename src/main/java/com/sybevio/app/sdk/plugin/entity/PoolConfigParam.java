package com.sybevio.app.sdk.plugin.entity;

import org.json.JSONException;
import org.json.JSONObject;

/** The remote config (config.json); clientConfig is "" when the answer has none. */
public class PoolConfigParam {
    private final String clientConfig;

    public PoolConfigParam(String json) throws JSONException {
        JSONObject configJb = new JSONObject(json);
        clientConfig = configJb.optString("clientConfig", "");
    }

    public String getClientConfig() {
        return clientConfig;
    }
}
