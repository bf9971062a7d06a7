package com.ralrevex.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.ralrevex.example.ExampleGameActivity;
import com.ralrevex.sdk.helper.JtLocalSaveHelper;
import com.ralrevex.sdk.service.FloatWindowManager;
import com.ralrevex.sdk.service.FloatWindowService;
import com.ralrevex.sdk.ui.JtGameActivity;
import com.ralrevex.sdk.ui.fragment.AccountLoginFragment;
import com.ralrevex.sdk.ui.fragment.MainFragment;
import com.ralrevex.sdk.util.ResourceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.BackendStandIn;

/**
 * Runs the SDK as the example game joins it, against the backend stand-in on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected BackendStandIn backend;
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        // the SDK's singletons outlive a test in Robolectric's sandbox
        reset(JtLocalSaveHelper.class, "_instance");
        reset(FloatWindowManager.class, "instance");
        backend = BackendStandIn.start();
        System.setProperty("jt.domain.host", backend.host());
    }

    @After
    public void stopBackend() {
        // a welcome screen left running would call the next test's game back
        for (ActivityController<?> controller : started) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished or destroyed
            }
        }
        System.clearProperty("jt.domain.host");
        backend.stop();
    }

    private static void reset(Class<?> type, String field) throws Exception {
        Field instance = type.getDeclaredField(field);
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The example game, created and initialised (it logs in on initSuccess). */
    protected ExampleGameActivity startGame() {
        final ExampleGameActivity game = run(Robolectric.buildActivity(ExampleGameActivity.class));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !game.callbacks.isEmpty();
            }
        });
        // Robolectric binds a service only to a binder it is given: the float button's own
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(game, FloatWindowService.class),
                Robolectric.buildService(FloatWindowService.class).create().get().onBind(new Intent()));
        return game;
    }

    /** Runs the main looper until the condition holds, for up to 8 s. */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 8000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("timed out");
    }

    /** The next activity started, past the runtime permission requests. */
    protected static Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    /** Runs the activity that was started last. */
    protected <T extends Activity> T startNext(Class<T> type) {
        Intent intent = nextStarted();
        assertTrue("started " + intent, intent != null && intent.getComponent().getClassName().equals(type.getName()));
        return run(Robolectric.buildActivity(type, intent));
    }

    /** Waits for the SDK to start an activity of the type (other starts are passed over), then runs it. */
    protected <T extends Activity> T waitForStarted(final Class<T> type) {
        final Intent[] found = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Intent next = nextStarted(); next != null; next = nextStarted()) {
                    if (next.getComponent().getClassName().equals(type.getName())) {
                        found[0] = next;
                        return true;
                    }
                }
                return false;
            }
        });
        return run(Robolectric.buildActivity(type, found[0]));
    }

    private <T extends Activity> T run(ActivityController<T> controller) {
        started.add(controller);
        return controller.setup().get();
    }

    /** Waits until the activity's content frame holds a fragment of the type. */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T waitForFragment(final FragmentActivity activity, final Class<T> type) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return type.isInstance(fragment(activity));
            }
        });
        return (T) fragment(activity);
    }

    protected static Fragment fragment(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(ResourceUtil.getId(activity, "content"));
    }

    protected static <T extends View> T view(Fragment fragment, String idName) {
        return fragment.getView().findViewById(ResourceUtil.getId(fragment.getActivity(), idName));
    }

    protected static void type(Fragment fragment, String idName, String text) {
        ((TextView) view(fragment, idName)).setText(text);
    }

    protected static void click(Fragment fragment, String idName) {
        view(fragment, idName).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Fragment fragment, String idName) {
        return ((TextView) view(fragment, idName)).getText().toString();
    }

    /** Taps the page's get-code label twice before either code is sent: one countdown runs, a tick a second. */
    protected static void oneCountdownForTwoTaps(final Fragment page, String number) {
        type(page, "edt_mobile", number);
        view(page, "tv_get_vcode").performClick();
        view(page, "tv_get_vcode").performClick();
        waitFor(() -> text(page, "tv_get_vcode").endsWith("s"));
        sleepThenIdle(800); // both codes are answered by now
        long start = System.currentTimeMillis();
        int before = Integer.parseInt(text(page, "tv_get_vcode").replace("s", ""));
        sleepThenIdle(2500);
        long elapsed = System.currentTimeMillis() - start;
        int ticks = before - Integer.parseInt(text(page, "tv_get_vcode").replace("s", ""));
        assertTrue(ticks + " ticks in " + elapsed + " ms", ticks <= elapsed / 1000 + 1);
    }

    private static void sleepThenIdle(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Calls a backend action for a test's setup; params are name, value pairs. */
    protected String call(String action, String... params) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < params.length; i += 2) {
            map.put(params[i], params[i + 1]);
        }
        return backend.api.answer(action, map);
    }

    /** Creates a formal account on the backend. */
    protected void register(String account, String password) {
        call("registerUser", "account", account, "password", password);
    }

    /** The login screen of the next started host: account login with these. */
    protected JtGameActivity accountLogin(String account, String password) {
        JtGameActivity host = startNext(JtGameActivity.class);
        AccountLoginFragment login = openAccountLogin(host);
        type(login, "edt_username", account);
        type(login, "edt_password", password);
        click(login, "btn_login");
        return host;
    }

    /** The host's login screen -> account login. */
    protected static AccountLoginFragment openAccountLogin(JtGameActivity host) {
        click(waitForFragment(host, MainFragment.class), "img_user_login");
        return waitForFragment(host, AccountLoginFragment.class);
    }

    /** Account login, then the welcome screen until loginSuccess. */
    protected void loginWithAccount(ExampleGameActivity game, String account, String password) {
        accountLogin(account, password);
        waitForCallback(game, "loginSuccess");
    }

    /** A valid 18-digit ID number for this birth date (ISO 7064 mod 11-2 check digit). */
    protected static String idCard(LocalDate birth) {
        String body = "110105" + birth.format(DateTimeFormatter.BASIC_ISO_DATE) + "001";
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (body.charAt(i) - '0') * weights[i];
        }
        return body + "10X98765432".charAt(sum % 11);
    }

    protected static void waitForToast(final String text) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(lastToast());
            }
        });
    }

    protected static void waitForCallback(final ExampleGameActivity game, final String prefix) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (String callback : game.callbacks) {
                    if (callback.startsWith(prefix)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
