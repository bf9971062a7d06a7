/*
 * Drives the SDK's login screens end to end under Robolectric: each test seeds accounts and flags
 * on backend.api, starts the example game, types and clicks in the SDK's fragments by view id
 * name, and checks toasts, the fragment shown, saved preferences and database rows, and the
 * callbacks the game records. Backend flags are set before the game starts or before init runs
 * again, since the guest test only sees the changed addiction flag after a second init. Several
 * tests log in more than once in one game, each time clearing the saved token first so the login
 * screen appears instead of an automatic login.
 */
package com.ralrevex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralrevex.example.ExampleGameActivity;
import com.ralrevex.sdk.common.bean.Constants;
import com.ralrevex.sdk.db.JtSdkDBHelper;
import com.ralrevex.sdk.service.JtService;
import com.ralrevex.sdk.ui.JtGameActivity;
import com.ralrevex.sdk.ui.ShowTipsActivity;
import com.ralrevex.sdk.ui.fragment.AccountLoginFragment;
import com.ralrevex.sdk.ui.fragment.AccountRegisterFragment;
import com.ralrevex.sdk.ui.fragment.AntiAddictionFragment;
import com.ralrevex.sdk.ui.fragment.BindIdCardFragment;
import com.ralrevex.sdk.ui.fragment.GuestLoginSuccessFragment;
import com.ralrevex.sdk.ui.fragment.GuestLoginSuccessFragment2;
import com.ralrevex.sdk.ui.fragment.LoginSuccessFragment;
import com.ralrevex.sdk.ui.fragment.LoginTimerOutFragment;
import com.ralrevex.sdk.ui.fragment.MainFragment;
import com.ralrevex.sdk.ui.fragment.UserArgeementFragment;
import com.ralrevex.sdk.util.JtUtil;
import com.ralrevex.sdk.util.ResourceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

/** Account login, register, routing after login, the agreement page and the welcome page. */
public class AccountLoginTest extends SdkTestBase {

    // client checks, the backend's refusal, then login, welcome, saved account, callback, float button, notice
    @Test
    public void accountLoginWelcomesSavesTheAccountAndShowsTheNotice() throws Exception {
        // With addiction off this formal account ends on the welcome page, unlike the age test
        // where the same kind of account without a real name is sent to the id card screen.
        backend.api.addiction = false;
        // This title and content are what the tips activity is expected to show once the login
        // completes.
        backend.api.noticeTitle = "维护公告";
        backend.api.noticeContent = "今晚22点停服维护";
        register("player01", "secret01");
        ExampleGameActivity game = startGame();
        // A four-letter account fails the client's length rule, so this attempt ends in a toast
        // and no game callback.
        JtGameActivity host = accountLogin("play", "secret01");
        AccountLoginFragment login = (AccountLoginFragment) fragment(host);
        assertEquals("账号不可为空或低于6位!", lastToast());
        type(login, "edt_username", "player01");
        // An empty password breaks the same six-character rule and is refused the same way.
        type(login, "edt_password", "");
        click(login, "btn_login");
        assertEquals("密码不可为空或低于6位!", lastToast());
        type(login, "edt_password", "wrong999");
        click(login, "btn_login");
        // A wrong password is the first attempt to reach the backend; its refusal is both toasted
        // and passed to the game as loginFailure.
        waitForCallback(game, "loginFailure");
        assertEquals("账号或密码错误", lastToast());
        // Only two callbacks so far: the length checks above added none.
        assertEquals(Arrays.asList("initSuccess", "loginFailure: 账号或密码错误"), game.callbacks);
        // A refused login leaves the login fragment in place, so the same fragment is reused for
        // the next attempt.
        assertTrue(fragment(host) instanceof AccountLoginFragment);

        type(login, "edt_password", "secret01");
        click(login, "btn_login");
        LoginSuccessFragment welcome = waitForFragment(host, LoginSuccessFragment.class);
        assertEquals("亲爱的player01,欢迎登陆游戏!", text(welcome, "jt_ui_tv_title"));
        // The token the backend issued for this account is the one saved in preferences and the
        // one handed to loginSuccess.
        String token = backend.api.account("player01").token;
        assertEquals(token, JtUtil.getSpLoginInfo(game, "token"));
        assertEquals("player01", JtSdkDBHelper.getInstance().getAccountInfoListDB(game).get(0).getAccount());
        waitForCallback(game, "loginSuccess");
        assertTrue(game.callbacks.contains("loginSuccess: " + token));
        // The host closes itself after delivering the login.
        assertTrue(host.isFinishing());
        // The float button lives in its own window on the game's window manager, not in an
        // activity layout, so it is found by scanning that manager's views for the logo id.
        final ShadowWindowManagerImpl windows = Shadow.extract(game.getWindowManager());
        final int logo = ResourceUtil.getId(game, "imgbtn_float_logo");
        waitFor(() -> {
            for (View v : windows.getViews()) {
                if (v.findViewById(logo) != null) {
                    return true;
                }
            }
            return false;
        });
        // With a notice configured on the backend, a tips activity opens with type 3 and shows its
        // title and content.
        ShowTipsActivity tips = waitForStarted(ShowTipsActivity.class);
        assertEquals(3, tips.getIntent().getIntExtra("type", 0));
        assertEquals("维护公告", ((TextView) tips.findViewById(ResourceUtil.getId(tips, "jt_tv_announcement_title"))).getText().toString());
        assertEquals("今晚22点停服维护", ((TextView) tips.findViewById(ResourceUtil.getId(tips, "jt_tv_announcement"))).getText().toString());

        // the saved account is offered the next time
        JtUtil.setSpLoginInfo(game, "token", "");
        // With the token cleared the SDK cannot log in by itself, so the login screen opens again
        // and is prefilled with the account and password saved in the database.
        JtSdk.getInstance().login(game);
        login = openAccountLogin(startNext(JtGameActivity.class));
        assertEquals("player01", text(login, "edt_username"));
        assertEquals("secret01", text(login, "edt_password"));
    }

    // suggested account, the agreement box, an existing account refused, then registered and logged in
    @Test
    public void registerFillsTheSuggestedAccountNeedsTheAgreementAndLogsIn() {
        backend.api.addiction = false;
        // taken01 exists before the game starts, so the duplicate-name check below has an account
        // to hit.
        register("taken01", "secret01");
        ExampleGameActivity game = startGame();
        JtGameActivity host = startNext(JtGameActivity.class);
        // The register button on the main screen opens the register form.
        click(waitForFragment(host, MainFragment.class), "img_guest_register");
        final AccountRegisterFragment reg = waitForFragment(host, AccountRegisterFragment.class);
        // The suggested account is filled in after the form opens, so the test waits for the field
        // before reading it.
        waitFor(() -> !text(reg, "edt_username").isEmpty());
        String account = text(reg, "edt_username");
        String password = text(reg, "edt_password");
        // A suggestion looks like jt123456: jt and six digits, with an eight-character password.
        assertTrue(account.matches("jt\\d{6}") && password.length() == 8);
        // The agreement box starts unchecked, so the first attempt is refused with a toast.
        click(reg, "btn_register");
        assertEquals("请同意<<用户服务注册协议及隐私政策>>!", lastToast());

        ((CheckBox) view(reg, "cb_hook")).setChecked(true);
        type(reg, "edt_username", "taken01");
        click(reg, "btn_register");
        waitFor(() -> "该账号已存在".equals(lastToast()));
        // The refusal of taken01 must not have registered the suggested name as a side effect.
        assertNull(backend.api.account(account));

        // Retyping the suggested name, with the suggested password still in place, registers it
        // and logs straight in.
        type(reg, "edt_username", account);
        click(reg, "btn_register");
        LoginSuccessFragment welcome = waitForFragment(host, LoginSuccessFragment.class);
        assertEquals("亲爱的" + account + ",欢迎登陆游戏!", text(welcome, "jt_ui_tv_title"));
        // The backend stored the suggested password exactly as shown in the form.
        assertEquals(password, backend.api.account(account).password);
        assertEquals(account, JtSdkDBHelper.getInstance().getAccountInfoListDB(game).get(0).getAccount());
        waitForCallback(game, "loginSuccess: " + backend.api.account(account).token);
    }

    // formal accounts: real-name needed, a minor with minutes left, a minor with none; the bindIdCard callback
    @Test
    public void formalAccountsAreRoutedByRealNameAndAge() throws Exception {
        backend.api.hour = 12;
        // Addiction is left at its default here, so formal accounts go through the real-name and
        // age rules.
        register("nameless", "secret01");
        ExampleGameActivity game = startGame();
        JtGameActivity host = accountLogin(game, "nameless", "secret01");
        // An account with no id card is routed to the id card screen, opened with the
        // login-to-bind type, and the game hears isRealName false.
        assertEquals(Constants.LOGIN_TO_BIND_IDCARD, waitForFragment(host, BindIdCardFragment.class).getArguments().getInt("type"));
        waitForCallback(game, "bindIdCard: {\"isRealName\":false}");

        // Seventeen years and one month back keeps the age at 17 whatever today's date is, so the
        // callback's age is exactly "17".
        LocalDate birth = LocalDate.now().minusYears(17).minusMonths(1);
        String minor = idCard(birth);
        register("minor17", "secret01");
        backend.api.account("minor17").idCard = minor;
        // A second login in the same game; the three-argument accountLogin clears the saved token
        // so the login screen shows.
        JtSdk.getInstance().login(game);
        // A 17-year-old with minutes left reaches the anti-addiction screen and JtService is
        // started.
        waitForFragment(accountLogin(game, "minor17", "secret01"), AntiAddictionFragment.class);
        assertEquals(JtService.class.getName(), startedService().getComponent().getClassName());
        // "%032x" keeps leading zeros, so the digest is always 32 lowercase hex digits, matching
        // the idCardKey the callback carries instead of the id number.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(minor.getBytes("UTF-8"))));
        waitForCallback(game, "bindIdCard: {\"isRealName\":true,\"birthDate\":\""
                + birth.format(DateTimeFormatter.ISO_LOCAL_DATE) + "\",\"idCardKey\":\"" + md5 + "\",\"age\":\"17\"}");

        register("minor15", "secret01");
        backend.api.account("minor15").idCard = idCard(LocalDate.now().minusYears(15).minusMonths(1));
        // Zero remaining seconds means no play time is left today.
        backend.api.account("minor15").remainingSeconds = 0;
        JtSdk.getInstance().login(game);
        accountLogin(game, "minor15", "secret01");
        // The under-16 refusal comes as a toast after the backend's answer, so it is waited for.
        waitFor(() -> "因您是未满16岁,今日登录时长已过,请明天再来!".equals(lastToast()));
    }

    // guests: prompted (addiction off, then on), and out of minutes
    @Test
    public void guestsAreRoutedByTheAddictionSettingAndTheirMinutes() {
        backend.api.addiction = false;
        // Guests are created directly on the backend, all with the password secret01.
        guest("guest001");
        guest("guest002");
        backend.api.account("guest002").remainingSeconds = 0;
        final ExampleGameActivity game = startGame();
        // With addiction off a guest gets the first guest welcome, and JtService is started.
        waitForFragment(accountLogin(game, "guest001", "secret01"), GuestLoginSuccessFragment.class);
        assertEquals(JtService.class.getName(), startedService().getComponent().getClassName());

        backend.api.addiction = true;
        // The flag takes effect only after init runs again; lastIndexOf above 0 waits for an
        // initSuccess later than the first one at index 0.
        JtSdk.getInstance().init(game);
        waitFor(() -> game.callbacks.lastIndexOf("initSuccess") > 0);
        // With addiction on, the same guest now gets the second guest screen.
        waitForFragment(accountLogin(game, "guest001", "secret01"), GuestLoginSuccessFragment2.class);
        JtSdk.getInstance().login(game);
        // A guest with zero seconds left is sent to the time-out screen.
        waitForFragment(accountLogin(game, "guest002", "secret01"), LoginTimerOutFragment.class);
    }

    // opened directly (startType 7) back closes the activity; from the register screen back returns there
    @Test
    public void agreementPageShowsTheUrlAndGoesBack() {
        String url = backend.url() + "/page/service.html";
        // startType 7 with showUrl opens the host straight onto the agreement page for that URL.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JtGameActivity.class)
                .putExtra("startType", 7).putExtra("showUrl", url);
        JtGameActivity page = Robolectric.buildActivity(JtGameActivity.class, intent).setup().get();
        UserArgeementFragment shown = waitForFragment(page, UserArgeementFragment.class);
        assertEquals(url, shadowOf((WebView) view(shown, "wv_argeement")).getLastLoadedUrl());
        click(shown, "img_back");
        // Opened this way, back has no earlier screen to return to and finishes the activity.
        assertTrue(page.isFinishing());

        startGame();
        JtGameActivity host = startNext(JtGameActivity.class);
        click(waitForFragment(host, MainFragment.class), "img_guest_register");
        // The register form's agreement link loads its own agreement address rather than a page on
        // the test backend.
        click(waitForFragment(host, AccountRegisterFragment.class), "tv_user_agreement");
        shown = waitForFragment(host, UserArgeementFragment.class);
        assertEquals("http://agreements.example/userRegister.html",
                shadowOf((WebView) view(shown, "wv_argeement")).getLastLoadedUrl());
        click(shown, "img_back");
        // Opened from the register form, back pops to that form and the host stays open.
        waitForFragment(host, AccountRegisterFragment.class);
        assertFalse(host.isFinishing());
    }

    // startType 9 shows the welcome for the logged-in account and delivers loginSuccess
    @Test
    public void welcomePageDeliversLoginSuccess() {
        backend.api.addiction = false;
        register("player02", "secret02");
        ExampleGameActivity game = startGame();
        // A completed login first, so there is a logged-in account for the welcome page to greet.
        loginWithAccount(game, "player02", "secret02");
        // Cleared so the later wait can only be met by a callback from this welcome page.
        game.callbacks.clear();
        Intent intent = new Intent(game, JtGameActivity.class).putExtra("startType", 9);
        JtGameActivity host = Robolectric.buildActivity(JtGameActivity.class, intent).setup().get();
        assertEquals("亲爱的player02,欢迎登陆游戏!", text(waitForFragment(host, LoginSuccessFragment.class), "jt_ui_tv_title"));
        waitForCallback(game, "loginSuccess: " + backend.api.account("player02").token);
        assertTrue(host.isFinishing());
    }

    /** From the login screen of the next started host: account login with these. */
    private JtGameActivity accountLogin(ExampleGameActivity game, String account, String password) {
        // Clearing the saved token stops the SDK logging in with it by itself, so the next host
        // shows the login screen.
        JtUtil.setSpLoginInfo(game, "token", "");
        return accountLogin(account, password);
    }

    private void guest(String account) {
        // Creates the guest through the backend's quickRegister call, without going through the
        // SDK's screens.
        call("quickRegister", "account", account, "password", "secret01");
    }

    private static Intent startedService() {
        // A one-element array lets the lambda store the intent it finds, since a lambda may
        // capture only effectively final locals.
        Intent[] next = new Intent[1];
        // getNextStartedService removes the intent it returns, so the same call both polls and
        // keeps the first one that appears.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null);
        return next[0];
    }

}
