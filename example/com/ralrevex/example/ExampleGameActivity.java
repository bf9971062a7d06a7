/*
 * Hosts a minimal game screen that drives the SDK singleton through the activity lifecycle and
 * records each SDK callback. onCreate registers the activity as the JtCallback before calling
 * init, so the init answer has a receiver. initSuccess then asks for login, which chains init to
 * login. The resume, pause and destroy hooks forward to the SDK after the framework call. Every
 * callback goes through show, which adds the line to the shared callbacks list, prints it and
 * posts it to the on-screen TextView.
 */
package com.ralrevex.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.ralrevex.sdk.JtSdk;
import com.ralrevex.sdk.callback.JtCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The example game: registers itself as the SDK's callback, initialises the SDK when created, logs in
 * once init succeeds, and shows every callback it gets.
 */
public class ExampleGameActivity extends Activity implements JtCallback {
    /**
     * A CopyOnWriteArrayList lets another thread iterate over the list while show adds to it; it
     * is public so a harness can check which callbacks arrived.
     */
    public final List<String> callbacks = new CopyOnWriteArrayList<>();
    private TextView tvLog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvLog = new TextView(this);
        setContentView(tvLog);
        JtSdk.getInstance().setJtCallback(this);
        JtSdk.getInstance().init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JtSdk.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JtSdk.getInstance().onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JtSdk.getInstance().onDestroy(this);
    }

    private void show(final String line) {
        callbacks.add(line);
        System.out.println("[game] " + line);
        // tvLog may only be touched on the UI thread, so the append is posted even when show is
        // called from another thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvLog.append(line + "\n");
            }
        });
    }

    @Override
    public void initSuccess() {
        show("initSuccess");
        JtSdk.getInstance().login(this);
    }

    @Override
    public void initFailure(String msg) {
        show("initFailure: " + msg);
    }

    @Override
    public void loginSuccess(String token) {
        show("loginSuccess: " + token);
    }

    @Override
    public void loginFailure(String msg) {
        show("loginFailure: " + msg);
    }

    @Override
    public void logoutSuccess() {
        show("logoutSuccess");
    }

    @Override
    public void bindIdCard(String json) {
        show("bindIdCard: " + json);
    }

    @Override
    public void onExit() {
        show("onExit");
    }
}
