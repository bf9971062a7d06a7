/*
 * Reads string settings from a classpath properties file, loaded on first use and then cached for
 * the life of the class. Only the staticurl key can be replaced by a JVM system property. Keys
 * absent from the file give "" rather than null.
 */
package com.sybevio.app.sdk.framework;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * SDK settings from pool_sdk_config.properties (shipped with the code). The system property
 * poolsdk.staticurl, when set, replaces the file's staticurl (points the config host at this machine).
 */
public class PoolSdkConfig {
    private static final String CONFIG_FILE = "/pool_sdk_config.properties";
    private static final String STATIC_URL_PROPERTY = "poolsdk.staticurl";
    private static Properties sConfig;

    public static String getConfigByKey(String key) {
        // The override is read on every call, so setting the system property later still takes
        // effect for staticurl.
        if ("staticurl".equals(key)) {
            String staticUrl = System.getProperty(STATIC_URL_PROPERTY);
            if (staticUrl != null) {
                return staticUrl;
            }
        }
        return getConfig().getProperty(key, "");
    }

    private static synchronized Properties getConfig() {
        if (sConfig == null) {
            Properties properties = new Properties();
            InputStream in = PoolSdkConfig.class.getResourceAsStream(CONFIG_FILE);
            // A missing file is logged and leaves an empty cache, so every later key gives "" and
            // the load is not retried.
            if (in == null) {
                PoolSdkLog.logError("missing " + CONFIG_FILE);
            } else {
                try {
                    properties.load(in);
                } catch (IOException e) {
                    PoolSdkLog.logException(e);
                } finally {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            // Cached even when empty or partly filled after an IOException, so the file is read at
            // most once.
            sConfig = properties;
        }
        return sConfig;
    }
}
