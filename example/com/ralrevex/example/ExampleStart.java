/*
 * Runs the example end to end under Robolectric against a local backend, whose host reaches the
 * SDK through the jt.domain.host system property. It builds the consent activity and clicks its
 * btn_argee button. It then builds ExampleGameActivity from the intent that click started, polls
 * for the SDK's start of JtGameActivity, and builds that activity from the captured intent. next
 * drains the main looper before reading the next started intent, so posted callbacks and pending
 * starts are seen. The backend is stopped in finally even if a step throws.
 */
package com.ralrevex.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrevex.sdk.ui.JtEquityActivity;
import com.ralrevex.sdk.ui.JtGameActivity;
import com.ralrevex.sdk.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.BackendStandIn;

/**
 * Starts the example game under Robolectric against the backend stand-in: the consent gate, agree,
 * the game (init, login), the login screen; prints what the player sees and each callback.
 * Run with: mvn -B -q test -Dtest=ExampleStart
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleStart {

    @Test
    public void start() throws Exception {
        BackendStandIn backend = BackendStandIn.start();
        System.setProperty("jt.domain.host", backend.host());
        try {
            Activity equity = Robolectric.buildActivity(JtEquityActivity.class).setup().get();
            show("consent gate", equity);
            equity.findViewById(ResourceUtil.getId(equity, "btn_argee")).performClick();

            Activity game = Robolectric.buildActivity(ExampleGameActivity.class, next()).setup().get();
            Intent loginIntent = null;
            // Waits at most 400 rounds of 20 ms, about 8 seconds, because login is asked for only
            // after init's network answer arrives. Each round idles the looper so that answer's
            // callback can run and start the login activity. Started intents for other activities
            // are read and dropped.
            for (int i = 0; i < 400 && loginIntent == null; i++) {
                Thread.sleep(20);
                Intent started = next();
                if (started != null && started.getComponent() != null
                        && started.getComponent().getClassName().equals(JtGameActivity.class.getName())) {
                    loginIntent = started;
                }
            }
            show("game", game);
            Activity login = Robolectric.buildActivity(JtGameActivity.class, loginIntent).setup().get();
            show("login screen", login);
        } finally {
            backend.stop();
        }
    }

    private static Intent next() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void show(String title, Activity activity) {
        System.out.println("=== " + title + " (" + activity.getClass().getSimpleName() + ")");
        print(activity.getWindow().getDecorView());
    }

    /**
     * Walks the view tree depth first, and a view that is not VISIBLE is skipped together with all
     * its children. An EditText prints its hint in brackets followed by its text, and any other
     * TextView prints only when its text is not empty.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            System.out.println("  [" + ((EditText) view).getHint() + "] " + ((EditText) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
