/*
 * Stand-in for a media plug-in that wraps an ad-attribution SDK, which can't be had here.
 * PoolProxyPlugin finds it by this class name; it records its init and login calls (method name
 * and arguments) in CALLS, so tests can read what was forwarded; other calls do what
 * PoolTypePlugin does.
 */
package com.sybevio.app.sdk.plugin.type;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TTMediaPlugin extends PoolTypePlugin {
    public static final List<List<Object>> CALLS = new ArrayList<List<Object>>();

    @Override
    public void init(Activity activity) {
        CALLS.add(Arrays.<Object>asList("init", activity));
    }

    @Override
    public void login(Activity activity, String custom) {
        CALLS.add(Arrays.<Object>asList("login", activity, custom));
    }
}
