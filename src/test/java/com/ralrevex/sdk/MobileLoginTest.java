/*
 * Runs the phone-number flows of the SDK's login screens: SMS-code login, registering with a
 * number, one-tap login with the device's own number, and binding a number to a logged-in account.
 * No code is read from a real message. requestCode presses the send button and reads the code that
 * the test backend stored for that number, and the test then types it. The state each flow leaves
 * behind is checked alongside the backend's account records: the agreement flag, the saved number
 * list and the bound-mobile flag.
 */
package com.ralrevex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ralrevex.example.ExampleGameActivity;
import com.ralrevex.sdk.common.bean.JtAccountInfo;
import com.ralrevex.sdk.helper.JtLocalSaveHelper;
import com.ralrevex.sdk.ui.JtGameActivity;
import com.ralrevex.sdk.ui.fragment.BindMobileFragment;
import com.ralrevex.sdk.ui.fragment.LocalLoginAgreeFragment;
import com.ralrevex.sdk.ui.fragment.LoginSuccessFragment;
import com.ralrevex.sdk.ui.fragment.MainFragment;
import com.ralrevex.sdk.ui.fragment.MobileArgeeFragment;
import com.ralrevex.sdk.ui.fragment.MobileLoginFragment;
import com.ralrevex.sdk.ui.fragment.MobileRegisterFragment;
import com.ralrevex.sdk.util.JtUtil;
import com.ralrevex.sdk.util.ResourceUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

/** SMS login, mobile register, one-tap login and bind mobile. */
public class MobileLoginTest extends SdkTestBase {
    /**
     * An 11-digit number that passes the device's format check. The 10-digit number in the SMS
     * test is this number without its last digit.
     */
    private static final String NUMBER = "13800138000";

    /**
     * Opens the SMS login page from the login screen's mobile icon, so the host must already be
     * showing MainFragment.
     */
    private static MobileLoginFragment openMobileLogin(JtGameActivity host) {
        click(waitForFragment(host, MainFragment.class), "img_mobile_login");
        return waitForFragment(host, MobileLoginFragment.class);
    }

    /** Asks for a code on the page; the code the backend sent. */
    private String requestCode(Fragment page, final String number) {
        // The number is typed into the page's own field, so the request goes out for that number.
        type(page, "edt_mobile", number);
        click(page, "tv_get_vcode");
        // Polling until the backend holds a code ensures the send request went through before the
        // code is read.
        waitFor(() -> backend.api.smsCode(number) != null);
        return backend.api.smsCode(number);
    }

    // short number, code and countdown, agreement page, wrong and right code, saved number offered next time
    @Test
    public void smsLoginSendsACodeAsksTheAgreementAndSavesTheNumber() {
        backend.api.addiction = false;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ExampleGameActivity game = startGame();
        JtGameActivity host = startNext(JtGameActivity.class);
        final MobileLoginFragment page = openMobileLogin(host);

        // A 10-digit number is refused on the device: the toast shows at once, and because no
        // request reaches the backend, it holds no code.
        type(page, "edt_mobile", "1380013800");
        click(page, "tv_get_vcode");
        assertEquals("请输入正确的手机号码!", lastToast());
        assertNull(backend.api.smsCode("1380013800"));

        String code = requestCode(page, NUMBER);
        // Seeing 59s and then 58s shows that the countdown started and keeps ticking.
        waitFor(() -> "59s".equals(text(page, "tv_get_vcode")));
        waitFor(() -> "58s".equals(text(page, "tv_get_vcode")));

        // A one-digit code is enough to reach the agreement page. While the agreement is not yet
        // accepted, login stops there before any code check.
        type(page, "edt_vcode", "1");
        click(page, "btn_login");
        click(waitForFragment(host, MobileArgeeFragment.class), "btn_argee");
        // Agreeing stores the flag and returns to the SMS page with its box ticked.
        assertTrue(JtLocalSaveHelper.getInstance().getMobileArgeement());
        assertTrue(((CheckBox) view(waitForFragment(host, MobileLoginFragment.class), "cb_hook")).isChecked());

        // The same wrong code is sent again, and this time the backend answers with the wrong-code
        // toast.
        click(page, "btn_login");
        waitForToast("验证码错误");
        type(page, "edt_vcode", code);
        click(page, "btn_login");
        assertTrue(text(waitForFragment(host, LoginSuccessFragment.class), "jt_ui_tv_title").contains(NUMBER));
        waitForCallback(game, "loginSuccess");

        // Clearing the token stops the next login from signing in by itself, so the SMS page opens
        // again and shows the saved number.
        JtUtil.setSpLoginInfo(game, "token", "");
        JtSdk.getInstance().login(game);
        MobileLoginFragment next = openMobileLogin(startNext(JtGameActivity.class));
        assertEquals(NUMBER, text(next, "edt_mobile"));
        // The arrow opens a popup of saved accounts, whose first item must be the number just
        // used.
        click(next, "img_arrow_down");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = popup.getContentView().findViewById(ResourceUtil.getId(game, "jt_pop_list"));
        assertEquals(NUMBER, ((JtAccountInfo) list.getAdapter().getItem(0)).getAccount());
        oneCountdownForTwoTaps(next, NUMBER);
    }

    // empty fields, a number already registered, then a new number registered and logged in
    @Test
    public void mobileRegisterRegistersTheNumberAndLogsItIn() {
        backend.api.addiction = false;
        // The number is registered first as a plain account name, so the first register attempt
        // with it is refused as already registered.
        register(NUMBER, "secret01");
        ExampleGameActivity game = startGame();
        JtGameActivity host = startNext(JtGameActivity.class);
        click(openMobileLogin(host), "ll_mobile_register");
        MobileRegisterFragment page = waitForFragment(host, MobileRegisterFragment.class);
        oneCountdownForTwoTaps(page, "13700137000");
        ((CheckBox) view(page, "cb_hook")).setChecked(true);
        click(page, "btn_register");
        assertEquals("手机号码,密码,短信验证码不能为空!", lastToast());

        type(page, "edt_password", "secret02");
        // The password typed here stays in its field for the attempt with the other number, which
        // is why that account ends up with secret02.
        type(page, "edt_message_vcode", requestCode(page, NUMBER));
        click(page, "btn_register");
        waitForToast("该手机号已注册");

        String other = "13900139000";
        // requestCode also types the new number into edt_mobile, so only the code has to be
        // replaced here.
        type(page, "edt_message_vcode", requestCode(page, other));
        click(page, "btn_register");
        assertTrue(text(waitForFragment(host, LoginSuccessFragment.class), "jt_ui_tv_title").contains(other));
        waitForCallback(game, "loginSuccess");
        assertEquals("secret02", backend.api.account(other).password);
    }

    // privacy not agreed -> consent page (operator label from the SIM), agree -> the device's number logs in
    @Test
    public void oneTapLoginAsksConsentThenLogsTheDeviceNumberIn() {
        backend.api.addiction = false;
        Application app = RuntimeEnvironment.getApplication();
        // With the phone-state permission and a line number set, the SDK finds a device number and
        // offers one-tap login instead of the login form.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowTelephonyManager phone = shadowOf(app.getSystemService(TelephonyManager.class));
        phone.setLine1Number(NUMBER);
        phone.setSimOperator("46001");
        ExampleGameActivity game = startGame();

        JtGameActivity consent = startNext(JtGameActivity.class);
        // startType 11 opens the consent activity, which finishes on agreement. A new host with
        // startType 10 then carries out the login.
        assertEquals(11, consent.getIntent().getIntExtra("startType", 0));
        LocalLoginAgreeFragment agree = waitForFragment(consent, LocalLoginAgreeFragment.class);
        assertEquals("《中国联通认证服务协议》", text(agree, "tv_operator_agreement"));
        click(agree, "btn_argee");
        assertTrue(consent.isFinishing());

        JtGameActivity host = startNext(JtGameActivity.class);
        assertEquals(10, host.getIntent().getIntExtra("startType", 0));
        assertTrue(text(waitForFragment(host, LoginSuccessFragment.class), "jt_ui_tv_title").contains(NUMBER));
        waitForCallback(game, "loginSuccess");
        // The account is keyed by the number, and the number is also stored as its mobile.
        assertEquals(NUMBER, backend.api.account(NUMBER).mobile);
    }

    // bind mobile (startType 1) after a login: a wrong code is refused, the right one binds the number
    @Test
    public void bindMobileBindsTheNumberToTheLoggedInAccount() {
        backend.api.addiction = false;
        register("player05", "secret05");
        final ExampleGameActivity game = startGame();
        loginWithAccount(game, "player05", "secret05");
        // The game itself opens the bind screen, with startType 1 selecting BindMobileFragment.
        game.startActivity(new Intent(game, JtGameActivity.class).putExtra("startType", 1));
        BindMobileFragment page = waitForFragment(startNext(JtGameActivity.class), BindMobileFragment.class);
        assertEquals("账号：player05", text(page, "tv_user"));
        oneCountdownForTwoTaps(page, "13700137000");

        String code = requestCode(page, NUMBER);
        type(page, "edt_message_vcode", "1");
        click(page, "btn_commit");
        waitForToast("验证码错误");
        type(page, "edt_message_vcode", code);
        click(page, "btn_commit");
        // The bind is checked on the backend record, which is polled until the number appears.
        waitFor(() -> NUMBER.equals(backend.api.account("player05").mobile));

        // A fresh login after the bind reads the account's state again, so the saved bound-mobile
        // flag becomes 1.
        game.callbacks.clear();
        JtSdk.getInstance().login(game);
        startNext(JtGameActivity.class);
        waitForCallback(game, "loginSuccess");
        assertEquals(1, JtLocalSaveHelper.getInstance().getIsBindMobile());
    }
}
