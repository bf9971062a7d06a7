/*
 * Drives the SDK's game-facing calls (pay, logout, exit, role info and the activity lifecycle)
 * from the example game activity, and checks what each call leads to: the screens started, the
 * callbacks recorded on the game, the saved login token, the overlay windows and the stopped
 * service. Each test first sets backend.api state, such as turning addiction off or registering an
 * account, because the SDK's screens follow the backend's answers. Helpers such as register,
 * startGame, loginWithAccount and the waitFor family come from SdkTestBase. The private helpers
 * here build a logged-in game, issue a pay, look for the float button and read the last stopped
 * service.
 */
package com.ralrevex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralrevex.example.ExampleGameActivity;
import com.ralrevex.sdk.common.bean.Constants;
import com.ralrevex.sdk.common.bean.GameRoleInfo;
import com.ralrevex.sdk.common.bean.PayInfo;
import com.ralrevex.sdk.service.JtService;
import com.ralrevex.sdk.ui.JtGameActivity;
import com.ralrevex.sdk.ui.JtPayWebActivity;
import com.ralrevex.sdk.ui.ShowTipsActivity;
import com.ralrevex.sdk.ui.fragment.BindIdCardFragment;
import com.ralrevex.sdk.ui.fragment.GuestLoginSuccessFragment;
import com.ralrevex.sdk.ui.fragment.MainFragment;
import com.ralrevex.sdk.ui.fragment.UpdateAccountFragment;
import com.ralrevex.sdk.util.JtUtil;
import com.ralrevex.sdk.util.ResourceUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.net.URLDecoder;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/** Logout, exit, role info, lifecycle and pay. */
public class GameCallsTest extends SdkTestBase {

    /**
     * Sets backend.api.addiction to false before anything else, then registers and logs in with
     * the same fixed password, so callers get a game that is already past login.
     */
    private ExampleGameActivity loggedIn(String account) {
        backend.api.addiction = false;
        register(account, "secret01");
        ExampleGameActivity game = startGame();
        loginWithAccount(game, account, "secret01");
        return game;
    }

    /**
     * Only the amount is set on the PayInfo, so in the pay test the amounts 6, 60 and 0 lead to
     * different answers through the amount and the account's state alone.
     */
    private static void pay(ExampleGameActivity game, double money) {
        PayInfo payInfo = new PayInfo();
        payInfo.setMoney(money);
        JtSdk.getInstance().pay(game, payInfo);
    }

    /**
     * Looks in every view that the shadow window manager holds for the float logo's id. A hit in
     * any one counts as shown, so the result is false only when no added window contains that id.
     */
    private static boolean floatShown(ExampleGameActivity game) {
        ShadowWindowManagerImpl windows = Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (view.findViewById(ResourceUtil.getId(game, "imgbtn_float_logo")) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes the next entry from the application's shadowed record of stopped services and returns
     * its class name. Because the entry is consumed, each call looks at a later stop.
     */
    private static String stoppedService() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName();
    }

    // 214 -> real-name screen for pay, then the pay page; a minor's limit (311) -> tips type 1; other -> a tip
    @Test
    public void payOpensThePayPageOrTheScreenTheBackendsRefusalCallsFor() throws Exception {
        ExampleGameActivity game = loggedIn("payer01");
        pay(game, 6);
        JtGameActivity host = waitForStarted(JtGameActivity.class);
        BindIdCardFragment bind = waitForFragment(host, BindIdCardFragment.class);
        // The type argument shows that the bind screen was opened for pay.
        assertEquals(Constants.PAY_TO_BIND_IDCARD, bind.getArguments().getInt("type"));
        type(bind, "edt_name", "张三");
        type(bind, "edt_idcard", "11010519491231002X");
        click(bind, "btn_commit");
        // The callback is matched by its prefix only, so the rest of the JSON is not checked. The
        // host must finish once the bind succeeds.
        waitForCallback(game, "bindIdCard: {\"isRealName\":true");
        assertTrue(host.isFinishing());

        // With the card now bound, the same amount of 6 goes through. The pay activity's web view
        // loads the pay page with the order appended after data= as URL-encoded JSON.
        pay(game, 6);
        WebView page = waitForStarted(JtPayWebActivity.class).findViewById(ResourceUtil.getId(game, "jt_uc_webview"));
        String url = shadowOf(page).getLastLoadedUrl();
        String prefix = backend.url() + "/pay/page.html?data=";
        assertTrue(url, url.startsWith(prefix));
        // Decoding the part after the prefix gives the order object. For a pay of 6 by payer01 it
        // must hold account payer01, money 6.0 and the two pay types in this order.
        JSONObject data = new JSONObject(URLDecoder.decode(url.substring(prefix.length()), "UTF-8"));
        assertEquals("payer01", data.getString("account"));
        assertEquals(6.0, data.getDouble("money"), 0);
        assertEquals("[\"alipay\",\"wxpay\"]", data.getJSONArray("payTypes").toString());

        // a 10-year-old (the backend reads the age from the birth date) may pay at most 50 at once
        String birth = LocalDate.now().minusYears(10).format(DateTimeFormatter.BASIC_ISO_DATE);
        // Only the backend's stored card number changes, with no new bind on the device, so the
        // next pay is judged by the new age.
        backend.api.account("payer01").idCard = "110105" + birth + "0011";
        pay(game, 60);
        ShowTipsActivity tips = waitForStarted(ShowTipsActivity.class);
        // An amount of 60 is over the limit of 50, so tips type 1 must open with the limit text.
        assertEquals(1, tips.getIntent().getIntExtra("type", 0));
        assertEquals("根据防沉迷规定,8至16周岁的用户单次充值不能超过50元",
                ((TextView) tips.findViewById(ResourceUtil.getId(game, "jt_tv_info_tips"))).getText().toString());

        // An amount of 0 shows only a toast, which waitFor polls for until it appears.
        pay(game, 0);
        waitFor(() -> "充值金额错误".equals(lastToast()));
    }

    // a guest (210) -> the upgrade screen for pay
    @Test
    public void aGuestWhoPaysIsSentToUpgrade() {
        backend.api.addiction = false;
        // The guest is created by calling the backend directly, and its token is written into the
        // saved login info, so startGame logs in with that token and no screen input is needed.
        call("quickRegister", "account", "guest001", "password", "guest001");
        JtUtil.setSpLoginInfo(RuntimeEnvironment.getApplication(), "token", backend.api.account("guest001").token);
        ExampleGameActivity game = startGame();
        // Waiting for the guest welcome fragment ensures the guest session is in place before pay
        // is called.
        waitForFragment(startNext(JtGameActivity.class), GuestLoginSuccessFragment.class);
        pay(game, 6);
        UpdateAccountFragment upgrade = waitForFragment(waitForStarted(JtGameActivity.class), UpdateAccountFragment.class);
        assertEquals(Constants.PAY_TIME_TO_UA, upgrade.getArguments().getInt("type"));
    }

    // logout clears the token, hides the float button, tells the game and stops JtService
    @Test
    public void logoutEndsTheSession() {
        final ExampleGameActivity game = loggedIn("leaver01");
        // Waiting until the float button is up means the later assertFalse shows that logout
        // removed it, not that it never appeared.
        waitFor(() -> floatShown(game));
        JtSdk.getInstance().logout(game);
        waitForCallback(game, "logoutSuccess");
        assertEquals("", JtUtil.getSpLoginInfo(game, "token"));
        assertFalse(floatShown(game));
        // stoppedService reads the next recorded stop, so JtService must be the first stop still
        // recorded.
        assertEquals(JtService.class.getName(), stoppedService());

        // A login after logout must open the login screen and leave the token empty, so no session
        // is reused.
        JtSdk.getInstance().login(game);
        waitForFragment(startNext(JtGameActivity.class), MainFragment.class);
        assertEquals("", JtUtil.getSpLoginInfo(game, "token"));
    }

    // exit
    @Test
    public void exitReachesTheGame() {
        ExampleGameActivity game = startGame();
        JtSdk.getInstance().exit(game);
        // The onExit callback is asserted as soon as exit returns, with no wait.
        assertTrue(game.callbacks.contains("onExit"));
    }

    // role info records "created" (type 1) and "entered" (type 0)
    @Test
    public void roleInfoIsRecorded() {
        ExampleGameActivity game = startGame();
        GameRoleInfo role = new GameRoleInfo();
        role.setType(1);
        JtSdk.getInstance().submitGameRoleInfo(game, role);
        role.setType(0);
        JtSdk.getInstance().submitGameRoleInfo(game, role);
        // The two submissions are read from the last two JtRecordSdk log entries, so the
        // created-role record must come before the entered-game record, with nothing else logged
        // under that tag in between.
        int size = ShadowLog.getLogsForTag("JtRecordSdk").size();
        assertTrue(ShadowLog.getLogsForTag("JtRecordSdk").get(size - 2).msg.contains("name=完成创角"));
        assertTrue(ShadowLog.getLogsForTag("JtRecordSdk").get(size - 1).msg.contains("name=进入游戏"));
    }

    // the game's lifecycle reaches the SDK; onDestroy stops JtService
    @Test
    public void lifecycleRunsAndDestroyStopsTheService() {
        // setup takes the activity through create, start and resume. Waiting for any callback lets
        // the SDK's start-up settle before the lifecycle is walked.
        final ActivityController<ExampleGameActivity> controller = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        waitFor(() -> !controller.get().callbacks.isEmpty());
        // The activity pauses and resumes before the final pause, stop and destroy. Only the
        // service stop is checked.
        controller.pause().resume().pause().stop().destroy();
        assertEquals(JtService.class.getName(), stoppedService());
    }
}
