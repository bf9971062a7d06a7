/*
 * Drives the SDK through the example game under Robolectric against a backend on this machine,
 * covering ID binding, guest upgrade, the anti-addiction page, tip screens, the consent gate and
 * online-time limits. Each test seeds backend accounts through call or register, starts the game,
 * then walks the screens: it runs each activity the SDK started, waits for the expected fragment,
 * and reads toasts or the game's recorded callbacks. The online-time tests run the recorded
 * JtService by hand and move the main looper clock forward by the backend's heartbeat interval.
 * Robolectric keeps queues of started and stopped components, and each lookup takes one entry off
 * them, so each start or stop can be checked only once.
 */
package com.ralrevex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrevex.example.ExampleGameActivity;
import com.ralrevex.sdk.common.bean.Constants;
import com.ralrevex.sdk.service.JtService;
import com.ralrevex.sdk.ui.JtEquityActivity;
import com.ralrevex.sdk.ui.JtGameActivity;
import com.ralrevex.sdk.ui.ShowTipsActivity;
import com.ralrevex.sdk.ui.fragment.AntiAddictionFragment;
import com.ralrevex.sdk.ui.fragment.BindIdCardFragment;
import com.ralrevex.sdk.ui.fragment.GuestLoginSuccessFragment;
import com.ralrevex.sdk.ui.fragment.GuestLoginSuccessFragment2;
import com.ralrevex.sdk.ui.fragment.LoginSuccessFragment;
import com.ralrevex.sdk.ui.fragment.UpdateAccountFragment;
import com.ralrevex.sdk.ui.fragment.UserArgeementFragment;
import com.ralrevex.sdk.util.EncryptUtil;
import com.ralrevex.sdk.util.JtUtil;
import com.ralrevex.sdk.util.ResourceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.time.LocalDate;
import java.time.Period;

/** Real-name, guest upgrade, the anti-addiction page, tips, the consent gate and online time. */
public class RealNameAndPlayTimeTest extends SdkTestBase {
    /**
     * A fixed valid ID whose embedded birth date reappears in the bindIdCard callback expected
     * below.
     */
    private static final String ADULT = "11010519491231002X";
    /**
     * Built with a correct check digit for someone 17 years and one month old on the day the test
     * runs, so it is always under 18.
     */
    private static final String MINOR = idCard(LocalDate.now().minusYears(17).minusMonths(1));

    // Real-name from the game (1004): empty, wrong-length, refused ID -> tips; a valid one binds, calls back, closes
    @Test
    public void bindIdCardFromTheGame() {
        backend.api.addiction = false;
        register("player01", "secret01");
        ExampleGameActivity game = startGame();
        loginWithAccount(game, "player01", "secret01");
        // Asking for real-name while logged in starts a JtGameActivity, which startNext then
        // creates and runs.
        JtSdk.getInstance().bindIdCard(game);
        JtGameActivity host = startNext(JtGameActivity.class);
        BindIdCardFragment bind = waitForFragment(host, BindIdCardFragment.class);
        // Clicking with both fields empty fails a local check. click idles the main looper, so
        // lastToast can be read right away.
        click(bind, "btn_commit");
        assertEquals("姓名和身份证号码不能为空!", lastToast());
        bindId(bind, "11010519491231");
        assertEquals("身份证位数为18或者15位!", lastToast());
        // This number has the right length but differs from ADULT in its last two characters. Its
        // refusal needs a backend round trip, so the test waits for the toast instead of reading
        // it at once.
        bindId(bind, "110105194912310021");
        waitForToast("身份证验证不通过");
        bindId(bind, ADULT);
        // The expected age is computed the same way as full years between birth and today, so it
        // matches on any run date.
        int age = Period.between(LocalDate.of(1949, 12, 31), LocalDate.now()).getYears();
        // waitForCallback matches by prefix from the first character, so key order and the MD5 of
        // the ID must match the SDK's JSON exactly.
        waitForCallback(game, "bindIdCard: {\"isRealName\":true,\"birthDate\":\"1949-12-31\",\"idCardKey\":\""
                + EncryptUtil.md5(ADULT) + "\",\"age\":\"" + age + "\"}");
        // The backend stored the raw ID for the account, while the game was only given its hash.
        assertEquals(ADULT, backend.api.account("player01").idCard);
        assertTrue(host.isFinishing());
    }

    // Real-name at login (1005): back -> exit popup, confirm logs out; then an ID on file for another account -> tips 1006
    @Test
    public void realNameAtLogin() {
        register("player02", "secret02");
        register("other01", "secret01");
        // Putting ADULT on another account makes player02's later bind of the same ID fail with
        // tips type 1006.
        backend.api.account("other01").idCard = ADULT;
        ExampleGameActivity game = startGame();
        JtGameActivity host = accountLogin("player02", "secret02");
        // An account with no ID on file lands on the bind screen. Its back icon opens an exit
        // popup instead of closing.
        click(waitForFragment(host, BindIdCardFragment.class), "img_back");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The confirm button is found inside the popup's own view. Its id is resolved by name
        // through ResourceUtil.
        popup.getContentView().findViewById(ResourceUtil.getId(game, "btn_commit")).performClick();
        waitForCallback(game, "logoutSuccess");
        assertTrue(host.isFinishing());

        // The logout finished the host, so a fresh login is needed to reach the bind screen again.
        JtSdk.getInstance().login(game);
        host = accountLogin("player02", "secret02");
        bindId(waitForFragment(host, BindIdCardFragment.class), ADULT);
        // waitForStarted skips any other activity starts until a ShowTipsActivity appears.
        ShowTipsActivity tips = waitForStarted(ShowTipsActivity.class);
        assertEquals(1006, tips.getIntent().getIntExtra("type", 0));
        assertEquals("该身份证已绑定其他账号", tipText(tips, "jt_tv_title_tips"));
        assertEquals("退出游戏", tipText(tips, "btn_exit"));
        assertTrue(host.isFinishing());
    }

    // Real-name under 18: login -> anti-addiction page (startType 1), button -> welcome; startType 8: button closes
    @Test
    public void antiAddictionPage() {
        register("player03", "secret03");
        ExampleGameActivity game = startGame();
        JtGameActivity host = accountLogin("player03", "secret03");
        // A bound ID under 18 sends the login to the anti-addiction page instead of straight to
        // the welcome screen.
        bindId(waitForFragment(host, BindIdCardFragment.class), MINOR);
        AntiAddictionFragment page = waitForFragment(host, AntiAddictionFragment.class);
        // The page's WebView loads a fixed path under the backend's base URL.
        assertEquals(backend.url() + "/page/anti_addiction.html",
                shadowOf((WebView) view(page, "wv_antiddiction")).getLastLoadedUrl());
        click(page, "btn_know");
        waitForFragment(host, LoginSuccessFragment.class);
        waitForCallback(game, "loginSuccess");

        // startType 8 opens the same page on its own. There, the button finishes the activity
        // instead of moving on to the welcome screen.
        Intent intent = new Intent(game, JtGameActivity.class).putExtra("startType", 8);
        JtGameActivity page8 = Robolectric.buildActivity(JtGameActivity.class, intent).setup().get();
        click(waitForFragment(page8, AntiAddictionFragment.class), "btn_know");
        assertTrue(page8.isFinishing());
    }

    // Guest upgrade, real-name for a guest -> 6: short or taken name refused; done -> formal, logs in with it, 1005 adult -> welcome
    @Test
    public void guestUpgrade() {
        // This account exists only so the upgrade can hit a name that is already taken.
        register("taken01", "secret01");
        // The backend creates a guest account with known credentials, so the test can log in with
        // them.
        answer("quickRegister", "guest001", "gpass001");
        ExampleGameActivity game = startGame();
        click(waitForFragment(accountLogin("guest001", "gpass001"), GuestLoginSuccessFragment2.class), "btn_login");
        waitForCallback(game, "loginSuccess");
        // The guest's own loginSuccess is cleared, so the checks below only see the callback from
        // the upgraded account.
        game.callbacks.clear();

        JtSdk.getInstance().bindIdCard(game);
        JtGameActivity host = startNext(JtGameActivity.class);
        UpdateAccountFragment upgrade = waitForFragment(host, UpdateAccountFragment.class);
        // Five characters is one below the six the local check requires.
        type(upgrade, "edt_username", "new01");
        type(upgrade, "edt_password", "newpass01");
        click(upgrade, "btn_commit");
        assertEquals("账号不可为空或低于6位!", lastToast());
        // The password typed earlier stays in place. Only the name changes, and the duplicate is
        // reported by the backend, so the toast is awaited.
        type(upgrade, "edt_username", "taken01");
        click(upgrade, "btn_commit");
        waitForToast("该账号已存在");
        type(upgrade, "edt_username", "player09");
        click(upgrade, "btn_commit");
        bindId(waitForFragment(host, BindIdCardFragment.class), ADULT);
        waitForFragment(host, LoginSuccessFragment.class);
        waitForCallback(game, "loginSuccess");
        // The upgrade turned the same account into a formal one.
        assertFalse(backend.api.account("player09").guest);
        // The game is logged in with the upgraded account's token, not the guest's.
        assertTrue(game.callbacks.contains("loginSuccess: " + backend.api.account("player09").token));
    }

    // code 223 at a token login -> tips 10007
    @Test
    public void tipsAtLogin() {
        // Setting the backend's hour to 12 lets the minor's login succeed, so a token can be
        // issued.
        backend.api.hour = 12;
        register("minor01", "secret01");
        backend.api.account("minor01").idCard = MINOR;
        answer("userLogin", "minor01", "secret01");
        // Storing the token in shared preferences makes the game's automatic login on initSuccess
        // take the token path.
        JtUtil.setSpLoginInfo(RuntimeEnvironment.getApplication(), "token", backend.api.account("minor01").token);
        // At hour 23, outside the window the tip text states, the token login is answered with
        // code 223.
        backend.api.hour = 23;
        startGame();
        // The host still has to be run, because it is the activity that starts the tips screen.
        JtGameActivity host = startNext(JtGameActivity.class);
        ShowTipsActivity tips = waitForStarted(ShowTipsActivity.class);
        assertEquals(Constants.NO_ADULT_LOGIN_TIPS, tips.getIntent().getIntExtra("type", 0));
        assertEquals("未成年人仅可在每日8时至22时登录游戏", tipText(tips, "jt_tv_title_tips"));
        assertEquals("退出游戏", tipText(tips, "btn_exit"));
        assertTrue(host.isFinishing());
    }

    // panel, links -> agreement page (7); agree -> stored, XG_GAME_ACTIVITY starts; next launch goes on
    @Test
    public void consentGate() {
        // Nothing is stored yet, so the gate shows its consent panel instead of starting the game.
        JtEquityActivity gate = Robolectric.buildActivity(JtEquityActivity.class).setup().get();
        assertEquals(View.VISIBLE, find(gate, "ui_equity").getVisibility());
        TextView text = (TextView) find(gate, "jt_tv2");
        // The two links are the clickable spans inside jt_tv2's text. They are checked by index
        // against urls.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        String[] urls = {"http://agreement.example/userRegister.html", "http://agreement.example/PrivacyProtocol.html"};
        assertEquals(urls.length, links.length);
        for (int i = 0; i < urls.length; i++) {
            // Each link opens a new host showing the agreement page for that URL.
            links[i].onClick(text);
            UserArgeementFragment page = waitForFragment(startNext(JtGameActivity.class), UserArgeementFragment.class);
            assertEquals(urls[i], shadowOf((WebView) view(page, "wv_argeement")).getLastLoadedUrl());
        }
        // Agreeing stores the consent flag, starts the game and finishes the gate.
        find(gate, "btn_argee").performClick();
        assertTrue(JtUtil.getSpEquity(gate));
        assertGameStarted(gate);
        // A second gate launched with the flag already stored goes straight to the game.
        assertGameStarted(Robolectric.buildActivity(JtEquityActivity.class).setup().get());
    }

    // Online time, guest: heartbeats count down; used up -> tips 11001, back swallowed, button -> upgrade
    @Test
    public void guestTimeUsedUp() {
        backend.api.addiction = false;
        answer("quickRegister", "guest002", "gpass002");
        // At 120 seconds, two heartbeats use up the guest's time.
        backend.api.account("guest002").remainingSeconds = 120;
        startGame();
        waitForFragment(accountLogin("guest002", "gpass002"), GuestLoginSuccessFragment.class);
        // Login only records the service start, so it must be run here before any heartbeat fires.
        startService();
        // two heartbeats use it up; each is scheduled once the last one's answer is back
        waitFor(() -> {
            heartbeat();
            return backend.api.account("guest002").remainingSeconds == 0;
        });
        ShowTipsActivity tips = waitForStarted(ShowTipsActivity.class);
        assertEquals(Constants.ONLINE_TIME_TO_UA, tips.getIntent().getIntExtra("type", 0));
        assertEquals("该游客账号游戏时间已用尽，请先升级成为正式账号并实名认证可继续游戏", tipText(tips, "jt_tv_title_tips"));
        assertEquals("升级账号", tipText(tips, "btn_exit"));
        // Back is swallowed here, so the screen stays open.
        pressBack(tips);
        assertFalse(tips.isFinishing());
        find(tips, "btn_exit").performClick();
        // The upgrade button opens a host on the account-upgrade page.
        waitForFragment(startNext(JtGameActivity.class), UpdateAccountFragment.class);
    }

    // Online time, minor: used up -> tips 2 (stops JtService, back swallowed, button logs out, stops it);
    // next login, logged in elsewhere -> tips 2 with code 111
    @Test
    public void minorTimeUsedUpAndLoginElsewhere() {
        backend.api.hour = 12;
        register("minor02", "secret02");
        backend.api.account("minor02").idCard = MINOR;
        // At 60 seconds, a single heartbeat uses up the time.
        backend.api.account("minor02").remainingSeconds = 60;
        ExampleGameActivity game = startGame();
        waitForFragment(accountLogin("minor02", "secret02"), AntiAddictionFragment.class);
        startService();
        heartbeat();
        ShowTipsActivity tips = waitForStarted(ShowTipsActivity.class);
        assertEquals(2, tips.getIntent().getIntExtra("type", 0));
        assertEquals("很遗憾，您该下线啦!", tipText(tips, "tv_title"));
        assertEquals("今日游戏时长已用完", tipText(tips, "jt_tv_title_tips"));
        // Showing the time-up tips has already stopped the service once.
        assertServiceStopped();
        pressBack(tips);
        assertFalse(tips.isFinishing());
        find(tips, "btn_exit").performClick();
        waitForCallback(game, "logoutSuccess");
        // The logout button records a second stop, which this assertion takes off the queue.
        assertServiceStopped();

        // More time is granted so the next tips come from the second login, not from the time
        // limit.
        backend.api.account("minor02").remainingSeconds = 600;
        JtSdk.getInstance().login(game);
        waitForFragment(accountLogin("minor02", "secret02"), AntiAddictionFragment.class);
        startService();
        // The backend sees another login for the same account after the SDK's own, so the next
        // heartbeat reports the account as logged in elsewhere.
        answer("userLogin", "minor02", "secret02");
        heartbeat();
        tips = waitForStarted(ShowTipsActivity.class);
        assertEquals(111, tips.getIntent().getIntExtra("code", 0));
        assertEquals("登录提示", tipText(tips, "tv_title"));
        assertEquals("您的账号已在其他设备登录", tipText(tips, "jt_tv_title_tips"));
    }

    /**
     * Fills in a fixed name and the given ID, then submits. click idles the looper afterward.
     */
    private static void bindId(BindIdCardFragment bind, String idCard) {
        type(bind, "edt_name", "李四");
        type(bind, "edt_idcard", idCard);
        click(bind, "btn_commit");
    }

    /**
     * Runs a backend action directly with the account and password as parameters. The SDK's
     * screens are not involved.
     */
    private void answer(String action, String account, String password) {
        call(action, "account", account, "password", password);
    }

    /** Runs the JtService the login started (Robolectric only records it). */
    private static void startService() {
        // Takes the oldest recorded service start, which must be the one the login made, and
        // creates the service and runs its start command from it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(JtService.class, intent).create().startCommand(0, 1);
    }

    private void heartbeat() {
        // Moves the paused main looper's clock forward by the backend's heartbeat interval, so the
        // next scheduled heartbeat runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(backend.api.heartbeatInterval));
    }

    private static void assertServiceStopped() {
        // Each call consumes one recorded stop, so two assertions need two stops.
        assertEquals(JtService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    private static View find(Activity activity, String idName) {
        return activity.findViewById(ResourceUtil.getId(activity, idName));
    }

    private static String tipText(Activity tips, String idName) {
        return ((TextView) find(tips, idName)).getText().toString();
    }

    private static void assertGameStarted(Activity gate) {
        // nextStarted skips intents without a component, then checks that the next real start is
        // the game.
        assertEquals(ExampleGameActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(gate.isFinishing());
    }

    private static void pressBack(Activity activity) {
        // Sends a full press as key down then key up. Idling afterward runs anything the press
        // posted before isFinishing is checked.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

}
