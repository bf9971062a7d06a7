/*
 * Walks the password recovery and upkeep screens against the test backend. It covers recovery by
 * SMS for one account, for several accounts and for an account without a password, then the
 * customer-service contacts, changing a password, and setting and then using a secret question.
 * Recovery starts at the account login's forgotten-password link through retrieve. The mobile
 * branch continues through retrieveByMobile, which requests and enters the backend's code. commit
 * fills the two new-password fields and submits on whichever screen holds them. Each test then
 * checks the password stored on the backend and, where it matters, the password the SDK saved
 * locally.
 */
package com.ralrevex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrevex.example.ExampleGameActivity;
import com.ralrevex.sdk.db.JtSdkDBHelper;
import com.ralrevex.sdk.helper.JtLocalSaveHelper;
import com.ralrevex.sdk.ui.JtGameActivity;
import com.ralrevex.sdk.ui.fragment.AccountLoginFragment;
import com.ralrevex.sdk.ui.fragment.ChangePasswordFragment;
import com.ralrevex.sdk.ui.fragment.ContactServiceFragment;
import com.ralrevex.sdk.ui.fragment.RetrieveBackFragment;
import com.ralrevex.sdk.ui.fragment.RetrievePasswordByMobileFragment;
import com.ralrevex.sdk.ui.fragment.RetrievePasswordBySpFragment;
import com.ralrevex.sdk.ui.fragment.RetrievePasswordFragment;
import com.ralrevex.sdk.ui.fragment.SelectUserFragment;
import com.ralrevex.sdk.ui.fragment.SetPasswordFragment;
import com.ralrevex.sdk.ui.fragment.SetSpFragment;
import com.ralrevex.sdk.ui.fragment.SpRetrieveByAccountFragment;
import com.ralrevex.sdk.util.JtUtil;
import com.ralrevex.sdk.util.ResourceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Retrieve password, change password and the secret question. */
public class PasswordTest extends SdkTestBase {
    /**
     * The recovery tests attach their accounts to this number, so a code request for it finds
     * them.
     */
    private static final String MOBILE = "13800138000";

    // Retrieve by mobile: one account on the number -> RetrieveBackFragment -> new password -> logged in; old one refused
    @Test
    public void oneAccountOnTheNumberGetsANewPasswordAndLogsIn() {
        backend.api.addiction = false;
        register("player01", "secret01");
        // The mobile is set on the backend record directly, with no bind flow, so the number leads
        // to this one account.
        backend.api.account("player01").mobile = MOBILE;
        ExampleGameActivity game = startGame();
        JtGameActivity host = startNext(JtGameActivity.class);
        retrieveByMobile(host);
        RetrieveBackFragment back = waitForFragment(host, RetrieveBackFragment.class);
        assertEquals("想要找回的账号：player01", text(back, "tv_retrieve_user"));
        // The reset also logs the account in, so loginSuccess arrives without another screen.
        commit(back, "newpass01", "newpass01");
        waitForCallback(game, "loginSuccess");
        assertEquals("newpass01", backend.api.account("player01").password);

        JtSdk.getInstance().logout(game);
        JtSdk.getInstance().login(game);
        AccountLoginFragment login = openAccountLogin(startNext(JtGameActivity.class));
        // The login form comes filled with the new password, which shows the SDK saved it locally.
        // Typing the old password must now be refused by the backend.
        assertEquals("newpass01", text(login, "edt_password"));
        type(login, "edt_password", "secret01");
        click(login, "btn_login");
        waitForToast("账号或密码错误");
    }

    // Retrieve by mobile: several accounts -> SelectUserFragment lists them; the one picked is reset and logs in
    @Test
    public void severalAccountsOnTheNumberArePickedFrom() {
        backend.api.addiction = false;
        register("player01", "secret01");
        register("player02", "secret02");
        backend.api.account("player01").mobile = MOBILE;
        backend.api.account("player02").mobile = MOBILE;
        ExampleGameActivity game = startGame();
        JtGameActivity host = startNext(JtGameActivity.class);
        retrieveByMobile(host);
        ListView list = view(waitForFragment(host, SelectUserFragment.class), "listview_user");
        assertEquals(2, list.getAdapter().getCount());
        // Clicking row 1 picks player02. The check on player01's password afterwards shows that
        // only the chosen account was reset.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        RetrieveBackFragment back = waitForFragment(host, RetrieveBackFragment.class);
        assertEquals("想要找回的账号：player02", text(back, "tv_retrieve_user"));
        commit(back, "newpass02", "newpass02");
        waitForCallback(game, "loginSuccess");
        assertEquals("newpass02", backend.api.account("player02").password);
        assertEquals("secret01", backend.api.account("player01").password);
    }

    // Retrieve by mobile: the number's own account has no password (221) -> SetPasswordFragment -> account login with it
    @Test
    public void aNumberWithoutPasswordSetsOneThenLogsIn() {
        backend.api.addiction = false;
        // An SMS login creates an account for the number without a password, so recovery leads to
        // SetPasswordFragment instead of RetrieveBackFragment.
        call("vcode", "mobile", MOBILE);
        call("mobileLogin", "mobile", MOBILE, "vcode", backend.api.smsCode(MOBILE));
        ExampleGameActivity game = startGame();
        JtGameActivity host = startNext(JtGameActivity.class);
        retrieveByMobile(host);
        SetPasswordFragment set = waitForFragment(host, SetPasswordFragment.class);
        assertEquals("密码未设置,请设置密码!", lastToast());
        commit(set, "newpass03", "newpass03");
        // After the password is set, the SDK switches to account login with the number and new
        // password filled in, so one click logs in.
        AccountLoginFragment login = waitForFragment(host, AccountLoginFragment.class);
        assertEquals(MOBILE, text(login, "edt_username"));
        assertEquals("newpass03", text(login, "edt_password"));
        click(login, "btn_login");
        waitForCallback(game, "loginSuccess");
    }

    // Contact service: the backend's QQ, phone and group rows; an empty value hides its row
    @Test
    public void contactServiceShowsTheBackendsRows() {
        // An empty value for the group row hides that row, while the QQ and phone rows keep their
        // backend values.
        backend.api.services.put("玩家交流群", "");
        startGame();
        JtGameActivity host = startNext(JtGameActivity.class);
        click(retrieve(host), "ui_contact_service");
        final ContactServiceFragment service = waitForFragment(host, ContactServiceFragment.class);
        // The rows fill in only after the backend answers, so the test polls for the hidden row
        // before reading the others.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view(service, "tv_play_group").getVisibility() == View.GONE;
            }
        });
        assertEquals("客服QQ：800012345", text(service, "tv_service_qq"));
        assertEquals("客服电话：400-800-1234", text(service, "tv_service_mobile"));
    }

    // Change password (startType 2): mismatch, short -> tip; wrong old -> backend's message; right -> logged in anew
    @Test
    public void changePasswordChecksThenLogsInWithTheNewOne() {
        backend.api.addiction = false;
        register("player01", "secret01");
        ExampleGameActivity game = startGame();
        loginWithAccount(game, "player01", "secret01");
        game.callbacks.clear();
        // The host is built directly with startType 2, which opens ChangePasswordFragment on a
        // fresh activity.
        JtGameActivity host = Robolectric.buildActivity(JtGameActivity.class,
                new Intent(game, JtGameActivity.class).putExtra("startType", 2)).setup().get();
        ChangePasswordFragment change = waitForFragment(host, ChangePasswordFragment.class);
        type(change, "edt_old_password", "secret01");
        commit(change, "newpass01", "newpass02");
        // Mismatched and short passwords are caught on the device, so their toasts are read at
        // once. A wrong old password needs the backend, hence the waitForToast below.
        assertEquals("两次密码不一样!", lastToast());
        commit(change, "new", "new");
        assertEquals("密码不可为空或低于6位!", lastToast());
        type(change, "edt_old_password", "wrongpw1");
        commit(change, "newpass01", "newpass01");
        waitForToast("原密码错误");
        type(change, "edt_old_password", "secret01");
        // The new-password fields still hold newpass01 from the previous commit, so only the old
        // password has to be retyped before pressing commit.
        click(change, "btn_commit");
        waitForCallback(game, "loginSuccess");
        assertEquals("修改密码成功!", lastToast());
        assertEquals("newpass01", backend.api.account("player01").password);
        // The new password must land in three places: the backend, the saved login info, and the
        // first row of the local account database.
        assertEquals("newpass01", JtUtil.getSpLoginInfo(game, "password"));
        assertEquals("newpass01", JtSdkDBHelper.getInstance().getAccountInfoListDB(game).get(0).getPassword());
    }

    // Secret question (startType 4), then retrieve by secret question: shown, wrong answer refused, right -> new password
    @Test
    public void aSetSecretQuestionRetrievesThePassword() {
        backend.api.addiction = false;
        register("player01", "secret01");
        ExampleGameActivity game = startGame();
        loginWithAccount(game, "player01", "secret01");
        JtGameActivity host = Robolectric.buildActivity(JtGameActivity.class,
                new Intent(game, JtGameActivity.class).putExtra("startType", 4)).setup().get();
        SetSpFragment sp = waitForFragment(host, SetSpFragment.class);
        click(sp, "img_arrow_down");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(ResourceUtil.getId(host, "jt_pop_list"));
        // Row 2 of the question popup must be the question checked here. Picking it fills the
        // question field and closes the popup.
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("您最喜欢的明星是?",
                ((TextView) row.findViewById(ResourceUtil.getId(host, "tv_item"))).getText().toString());
        list.performItemClick(row, 2, 2);
        assertEquals("您最喜欢的明星是?", text(sp, "tv_sp_question"));
        assertFalse(popup.isShowing());
        click(sp, "btn_commit");
        // An empty answer is refused on the device before any backend call.
        assertEquals("答案不能为空!", lastToast());
        type(sp, "edt_answer", "某明星");
        click(sp, "btn_commit");
        waitForToast("设置密保成功!");
        // After the backend accepts the question, the local hasSecret flag reads 1.
        assertEquals(1, JtLocalSaveHelper.getInstance().getHasSecret());
        assertEquals("您最喜欢的明星是?", backend.api.account("player01").question);

        JtSdk.getInstance().logout(game);
        game.callbacks.clear();
        JtSdk.getInstance().login(game);
        JtGameActivity login = startNext(JtGameActivity.class);
        click(retrieve(login), "ui_retrieve_secret_protection");
        SpRetrieveByAccountFragment byAccount = waitForFragment(login, SpRetrieveByAccountFragment.class);
        type(byAccount, "edt_username", "player01");
        click(byAccount, "btn_next");
        RetrievePasswordBySpFragment bySp = waitForFragment(login, RetrievePasswordBySpFragment.class);
        assertEquals("您最喜欢的明星是?", text(bySp, "tv_problem"));
        // the answer is checked by the backend when the new password is sent, not on the device
        type(bySp, "edt_answer", "别的明星");
        click(bySp, "btn_next");
        RetrieveBackFragment back = waitForFragment(login, RetrieveBackFragment.class);
        commit(back, "newpass01", "newpass01");
        // The wrong answer leaves the password unchanged, and the back button returns to the
        // question page for another try.
        waitForToast("密保答案错误");
        assertEquals("secret01", backend.api.account("player01").password);
        click(back, "btn_back");
        bySp = waitForFragment(login, RetrievePasswordBySpFragment.class);
        type(bySp, "edt_answer", "某明星");
        click(bySp, "btn_next");
        commit(waitForFragment(login, RetrieveBackFragment.class), "newpass01", "newpass01");
        waitForCallback(game, "loginSuccess");
        assertEquals("newpass01", backend.api.account("player01").password);
    }

    /** Account login -> "忘记密码". */
    private static RetrievePasswordFragment retrieve(JtGameActivity host) {
        // Every recovery path starts here: open account login on the host, then follow its
        // forgotten-password link.
        click(openAccountLogin(host), "tv_forget_password");
        return waitForFragment(host, RetrievePasswordFragment.class);
    }

    /** By mobile: the code requested (twice, one countdown runs), entered, next. */
    private void retrieveByMobile(JtGameActivity host) {
        click(retrieve(host), "ui_retrieve_mobile");
        final RetrievePasswordByMobileFragment byMobile = waitForFragment(host, RetrievePasswordByMobileFragment.class);
        oneCountdownForTwoTaps(byMobile, MOBILE);
        // The send button stays disabled while its countdown runs, so waiting for that ensures the
        // code was requested before it is read from the backend.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !view(byMobile, "tv_get_vcode").isEnabled();
            }
        });
        type(byMobile, "edt_message_vcode", backend.api.smsCode(MOBILE));
        click(byMobile, "btn_next");
    }

    /**
     * RetrieveBackFragment, SetPasswordFragment and ChangePasswordFragment all use these two field
     * ids and commit button, so one helper serves all three.
     */
    private static void commit(Fragment screen, String password, String again) {
        type(screen, "edt_new_password", password);
        type(screen, "edt_again_password", again);
        click(screen, "btn_commit");
    }

}
