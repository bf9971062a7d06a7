/*
 * Controls the float button by binding FloatWindowService and calling its binder. Every public
 * call posts its work to the main looper, where the service connection callbacks also run, so
 * enable, showing and binder change on one thread only. setEnable records the wanted state and
 * binds on the first enable, and onServiceConnected then passes that state on and shows the
 * button. The showing flag makes showIfEnabled call binder.show once for each connection or
 * re-enable. logout clears the state, disables the button and unbinds.
 */
package com.ralrevex.sdk.service;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.ralrevex.sdk.helper.JtLocalSaveHelper;

/**
 * Drives the float button: binds FloatWindowService on the game's activity and shows, hides or
 * removes it through its binder, always on the main thread.
 */
public class FloatWindowManager {
    private static FloatWindowManager instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private FloatWindowService.FloatWindowBinder binder;
    private Context boundContext;
    private boolean enable;
    private boolean showing;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = (FloatWindowService.FloatWindowBinder) service;
            // Passes the enable value current at connect time, which may differ from when binding
            // was asked for. Enabling and then disabling before the connection arrives connects
            // with false, and nothing is shown.
            binder.setEnable(enable);
            showIfEnabled();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing showing lets the next connection show the button again.
            binder = null;
            showing = false;
        }
    };

    public static synchronized FloatWindowManager getInstance() {
        if (instance == null) {
            instance = new FloatWindowManager();
        }
        return instance;
    }

    /**
     * Enabling shows the button (binding the service first); disabling removes it.
     */
    public void setEnable(final boolean value) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                enable = value;
                if (binder == null) {
                    // With no binder, only enabling starts a bind; disabling with nothing bound
                    // just records false.
                    if (value) {
                        bind();
                    }
                    return;
                }
                binder.setEnable(value);
                // Resetting showing on disable makes a later enable call binder.show again instead
                // of treating the button as still shown.
                if (!value) {
                    showing = false;
                }
                showIfEnabled();
            }
        });
    }

    public void show() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                showIfEnabled();
            }
        });
    }

    /**
     * Removes the button and lets the service go.
     */
    public void logout() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                enable = false;
                showing = false;
                if (binder != null) {
                    binder.setEnable(false);
                    binder = null;
                    // binder is non-null only after a connection that bind started, so
                    // boundContext is set here. Clearing binder first makes later show calls do
                    // nothing until the next bind.
                    boundContext.unbindService(connection);
                }
            }
        });
    }

    private void showIfEnabled() {
        if (binder != null && enable && !showing) {
            binder.show();
            showing = true;
        }
    }

    private void bind() {
        Activity activity = JtLocalSaveHelper.getInstance().getActivity();
        // With no saved activity nothing is bound, but enable is already true, so a later
        // setEnable(true) finds no binder and tries to bind again.
        if (activity == null) {
            return;
        }
        // Binding through the application context means the service connection is not tied to one
        // activity's lifetime.
        boundContext = activity.getApplicationContext();
        boundContext.bindService(new Intent(boundContext, FloatWindowService.class), connection, Context.BIND_AUTO_CREATE);
    }
}
