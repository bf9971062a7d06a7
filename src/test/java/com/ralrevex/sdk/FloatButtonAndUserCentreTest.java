/*
 * Tests the float button window, the user centre pages and the JavaScript bridge registered as
 * Jtsdk, under Robolectric. Most tests log player09 in with a chosen VIP level, find the float
 * button's root among the views of the game's window manager by its logo id, tap or drag it, and
 * follow its entries into JtGameUcActivity pages. Backend fields such as vipLevel and credit are
 * changed between steps and show up on the next request the SDK makes. Time is advanced by hand on
 * the main looper in 20 ms steps, with the choreographer paused, so delayed slides and hides can
 * be observed part way through.
 */
package com.ralrevex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrevex.example.ExampleGameActivity;
import com.ralrevex.sdk.common.bean.FloatInfo;
import com.ralrevex.sdk.helper.JtJsInterface;
import com.ralrevex.sdk.helper.JtLocalSaveHelper;
import com.ralrevex.sdk.ui.JtGameActivity;
import com.ralrevex.sdk.ui.JtGameUcActivity;
import com.ralrevex.sdk.ui.fragment.AccountLoginFragment;
import com.ralrevex.sdk.ui.fragment.BindMobileFragment;
import com.ralrevex.sdk.ui.fragment.ChangePasswordFragment;
import com.ralrevex.sdk.ui.fragment.GuestLoginSuccessFragment;
import com.ralrevex.sdk.ui.fragment.LoginSuccessFragment;
import com.ralrevex.sdk.ui.fragment.SetSpFragment;
import com.ralrevex.sdk.ui.fragment.UcAccountCenterFragment;
import com.ralrevex.sdk.ui.fragment.UcAntiAddictionFragment;
import com.ralrevex.sdk.ui.fragment.UcMyMessageFragment;
import com.ralrevex.sdk.ui.fragment.UcServiceFragment;
import com.ralrevex.sdk.ui.fragment.UcSetPasswordFragment;
import com.ralrevex.sdk.ui.fragment.UcVipCenterFragment;
import com.ralrevex.sdk.ui.fragment.UcVipExclusiveFragment;
import com.ralrevex.sdk.ui.fragment.UcWelfareCenterFragment;
import com.ralrevex.sdk.util.JtUtil;
import com.ralrevex.sdk.util.PixValue;
import com.ralrevex.sdk.util.ResourceUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

import com.google.gson.JsonParser;

/** The float button, the user centre and the web pages' bridge. */
public class FloatButtonAndUserCentreTest extends SdkTestBase {

    // shown at the left edge after login, half-hidden, a tap loads 3 or 4 entries, an entry
    // opens the user centre, drag and snap, removed on logout
    @Test
    public void floatButton() {
        // VIP level 0, so the float list has no VIP entry.
        ExampleGameActivity game = login(0);
        View root = floatView(game);
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
        // After login the button window sits at x 0, the left edge.
        assertEquals(0, lp.x);
        ImageView btn = find(root, "imgbtn_float_logo");
        // the first half-hide has run: the left edge's half icon
        assertEquals(ImageView.ScaleType.FIT_START, btn.getScaleType());
        // from here frames wait for the clock, so the next half-hide's delay can be seen
        ShadowChoreographer.setPaused(true);

        // A non-VIP account gets three entries, and the entry strip is 130 dp wide.
        RecyclerView list = tap(root, 3);
        assertEquals(PixValue.dip.valueOf(130), find(root, "ll_uc_tab").getLayoutParams().width);
        // With no VIP entry the saved extra account info is the empty JSON object.
        assertEquals("{}", JtLocalSaveHelper.getInstance().getAccountExtInfo());
        assertEquals("福利", ((TextView) find(entry(list, 1), "tv_float_name")).getText().toString());
        entry(list, 1).performClick();
        // Entry 1 is the welfare entry; clicking it starts an activity whose FloatInfo extra has
        // code gift.
        assertEquals("gift", ((FloatInfo) nextStarted().getSerializableExtra("floatInfo")).getCode());

        // Raising the VIP level takes effect on the next tap: four entries, the strip grows by 35
        // dp to 165 dp, and the saved extra info now names the VIP exclusive page.
        backend.api.account("player09").vipLevel = 1;
        tap(root, 4);
        assertEquals(PixValue.dip.valueOf(165), find(root, "ll_uc_tab").getLayoutParams().width);
        assertTrue(JtLocalSaveHelper.getInstance().getAccountExtInfo().contains("vip_exclusive.html"));

        int y = lp.y;
        // A drag moves the window by the finger's travel: down at x 10 and moved to 110 gives lp.x
        // 100, and y follows by 40.
        touch(btn, MotionEvent.ACTION_DOWN, 10, y);
        touch(btn, MotionEvent.ACTION_MOVE, 110, y + 40);
        assertEquals(100, lp.x);
        assertEquals(y + 40, lp.y);
        // Released at x 110 the button snaps back to the left edge; released at 250 below it goes
        // to the right edge, screen width minus button width.
        touch(btn, MotionEvent.ACTION_UP, 110, y + 40);
        assertEquals(0, lp.x);
        touch(btn, MotionEvent.ACTION_DOWN, 110, y);
        touch(btn, MotionEvent.ACTION_MOVE, 250, y);
        touch(btn, MotionEvent.ACTION_UP, 250, y);
        int right = game.getWindowManager().getDefaultDisplay().getWidth() - btn.getWidth();
        assertEquals(right, lp.x);
        // The half-hide waits about three seconds: no slide after 2.9 s, slide under way by 3.3 s.
        idleFor(2900);
        assertEquals(0, btn.getTranslationX(), 0);
        idleFor(400);
        assertTrue(btn.getTranslationX() > 0);
        idleFor(1000);
        // Once hidden on the right the icon uses FIT_END and the window moves right by half the
        // button width.
        assertEquals(ImageView.ScaleType.FIT_END, btn.getScaleType());
        assertEquals(right + btn.getWidth() / 2, lp.x);

        // a logout mid-slide: the slide ends before the button is removed
        touch(btn, MotionEvent.ACTION_UP, 250, y);
        idleFor(3300);
        assertTrue(btn.getTranslationX() > 0);
        JtSdk.getInstance().logout(game);
        // Idling the main looper runs the logout's posted work; a further second of frames lets
        // the removal happen before the window's views are checked.
        shadowOf(Looper.getMainLooper()).idle();
        idleFor(1000);
        assertFalse(views(game).contains(root));
        assertTrue(game.callbacks.contains("logoutSuccess"));
    }

    // the float entries of a VIP account: account centre (profile, dot, every button), gifts, service
    @Test
    public void userCentreFromTheFloatEntries() {
        // VIP level 2, so four entries and the level-2 badge in the account centre.
        ExampleGameActivity game = login(2);
        // Set after login so the account centre's credit text must come from a fresh backend
        // answer.
        backend.api.account("player09").credit = 350;
        RecyclerView list = tap(floatView(game), 4);

        entry(list, 1).performClick();
        // Entry 1 opens the welfare centre in a new user-centre activity; its list fills from the
        // backend and holds three gifts.
        ListView giftList = view(waitForFragment(startNext(JtGameUcActivity.class), UcWelfareCenterFragment.class),
                "jt_lv_welfare_center");
        waitFor(() -> giftList.getAdapter() != null);
        assertEquals(3, giftList.getAdapter().getCount());

        entry(list, 2).performClick();
        // Entry 2 opens the service page, which loads the backend's service.html.
        UcServiceFragment service = waitForFragment(startNext(JtGameUcActivity.class), UcServiceFragment.class);
        assertEquals(backend.url() + "/page/service.html", url(service, "jt_uc_webview"));

        // Entry 0 opens the account centre.
        entry(list, 0).performClick();
        JtGameUcActivity uc = startNext(JtGameUcActivity.class);
        UcAccountCenterFragment centre = waitForFragment(uc, UcAccountCenterFragment.class);
        // The credit and the message dot both arrive after the page opens, so the test waits until
        // both show.
        waitFor(() -> text(centre, "jt_tv_integral").equals("350")
                && resId(centre, "img_my_message") == drawable("jt_img_message_hasdot"));
        // VIP level 2 selects the jt_img_vip2 badge.
        assertEquals(drawable("jt_img_vip2"), resId(centre, "jt_img_viplevel"));
        assertEquals(Color.parseColor("#636C7B"), ((TextView) view(centre, "tv_account")).getCurrentTextColor());
        assertEquals(View.VISIBLE, view(centre, "ll_vip_exclusive").getVisibility());
        // An account with a password is offered the change-password button text; the SMS account
        // in another test gets the set-password text instead.
        assertEquals("修改密码", text(centre, "tv_set_or_update"));

        // open() pops back to the centre before each click, so every button is tried from the
        // account centre.
        open(uc, "img_change_password", ChangePasswordFragment.class);
        open(uc, "img_set_sp", SetSpFragment.class);
        open(uc, "img_bind_phone", BindMobileFragment.class);
        assertEquals(backend.url() + "/page/anti_addiction.html",
                url(open(uc, "img_antiaddiction", UcAntiAddictionFragment.class), "wv_antiddiction"));
        UcVipCenterFragment vip = open(uc, "jt_vip_center_btn", UcVipCenterFragment.class);
        assertEquals(backend.url() + "/page/vip.html", url(vip, "jt_uc_webview"));
        staysOnItsSite(vip);
        UcVipExclusiveFragment exclusive = open(uc, "img_vip_exclusive", UcVipExclusiveFragment.class);
        assertEquals(backend.url() + "/page/vip_exclusive.html", url(exclusive, "jt_uc_webview"));
        staysOnItsSite(exclusive);
        UcMyMessageFragment messages = open(uc, "img_my_message", UcMyMessageFragment.class);
        waitFor(() -> (backend.url() + "/page/messages.html").equals(url(messages, "jt_uc_webview")));
        ((JtJsInterface) shadowOf((WebView) view(messages, "jt_uc_webview")).getJavascriptInterface("Jtsdk"))
                .setTitle("系统消息", "0");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("系统消息", text(messages, "tv_title"));

        // Back to the account centre, where switching account logs out and finishes the
        // user-centre activity.
        uc.getSupportFragmentManager().popBackStackImmediate();
        click(centre, "btn_swtich_account");
        assertTrue(game.callbacks.contains("logoutSuccess"));
        assertTrue(uc.isFinishing());
    }

    // the welcome screen's user button (no entry); an SMS-login account sets its password
    @Test
    public void welcomeUserButtonAndSetPassword() {
        String mobile = "13800000009";
        // Asks the backend for an SMS code so mobileLogin has one to accept.
        call("vcode", "mobile", mobile);
        // The mobile login's token is saved, so the SDK logs in with it and shows the welcome page
        // without a login screen.
        JtGameActivity host = loginByToken(call("mobileLogin", "mobile", mobile, "vcode", backend.api.smsCode(mobile)));
        UcAccountCenterFragment centre = userButton(host);
        // A non-VIP account's exclusive row is INVISIBLE rather than gone, so the layout keeps its
        // space.
        assertEquals(View.INVISIBLE, view(centre, "ll_vip_exclusive").getVisibility());
        // The SMS login already bound this number, so binding is refused with a toast.
        click(centre, "img_bind_phone");
        assertEquals("您已绑定了手机号码!", lastToast());
        // With no password yet the button reads as set-password and opens UcSetPasswordFragment
        // instead of ChangePasswordFragment.
        assertEquals("设置密码", text(centre, "tv_set_or_update"));

        UcSetPasswordFragment set = open(centre.getActivity(), "img_change_password", UcSetPasswordFragment.class);
        type(set, "edt_new_password", "newpass9");
        type(set, "edt_again_password", "newpass9");
        click(set, "btn_commit");
        // After the new password is committed the user is sent to the login screen, and the
        // backend holds the new password.
        waitForFragment(centre.getActivity(), AccountLoginFragment.class);
        assertEquals("newpass9", backend.api.account(mobile).password);
    }

    // a guest gets the upgrade tip; the centre opens without a float entry too
    @Test
    public void guestGetsTheUpgradeTip() {
        // A guest made by quickRegister, logged in through its saved token.
        JtGameActivity host = loginByToken(call("quickRegister", "account", "guest0009", "password", "guest0009"));
        // The guest welcome's login button continues to the regular welcome page, whose user
        // button opens the centre.
        click(waitForFragment(host, GuestLoginSuccessFragment.class), "btn_login");
        UcAccountCenterFragment centre = userButton(host);
        click(centre, "img_bind_phone");
        assertEquals("您现在是游客状态，请先升级账号!", lastToast());

        // the account centre with no float entry, as the guest welcome and real-name screens open it
        FragmentActivity uc = centre.getActivity();
        // commitNow swaps in a fresh centre at once, without the float entry it would otherwise
        // get.
        uc.getSupportFragmentManager().beginTransaction()
                .replace(ResourceUtil.getId(uc, "content"), new UcAccountCenterFragment()).commitNow();
        // Without a float entry the VIP exclusive button opens nothing and the centre stays shown.
        click(fragment(uc), "img_vip_exclusive");
        assertTrue(fragment(uc) instanceof UcAccountCenterFragment);
    }

    // the bridge registered as "Jtsdk" on the service page
    @Test
    public void webBridge() {
        // VIP level 1 gives four entries; entry 2 is the service page that exposes the bridge.
        ExampleGameActivity game = login(1);
        entry(tap(floatView(game), 4), 2).performClick();
        JtGameUcActivity uc = startNext(JtGameUcActivity.class);
        UcServiceFragment page = waitForFragment(uc, UcServiceFragment.class);
        JtJsInterface js = (JtJsInterface) shadowOf((WebView) view(page, "jt_uc_webview"))
                .getJavascriptInterface("Jtsdk");

        // Compared as one exact string, so the key order gameId, token, appId, packageName,
        // appName and the saved token's value all matter.
        assertEquals("{\"gameId\":\"demo-game\",\"token\":\"" + JtUtil.getSpLoginInfo(uc, "token")
                + "\",\"appId\":\"10001\",\"packageName\":\"com.ralrevex.sdk\",\"appName\":\"JtSdk Demo\"}",
                js.getParams());
        // The contact details come from the backend after the page loads, so they are waited for.
        waitFor(() -> js.getContactService() != null);
        assertTrue(js.getContactService().contains("800012345"));
        assertTrue(js.getVipHasInfo().contains("vip_exclusive.html"));

        ClipboardManager clipboard = uc.getSystemService(ClipboardManager.class);
        // copy puts the text on the clipboard and confirms it with a toast.
        js.copy("QQ800012345");
        assertEquals("QQ800012345", clipboard.getPrimaryClip().getItemAt(0).getText());
        assertEquals("复制成功!", lastToast());
        // showTips with type 0 copies a gift code, with its own toast text.
        js.showTips(0, "GIFT0009");
        assertEquals("GIFT0009", clipboard.getPrimaryClip().getItemAt(0).getText());
        assertEquals("礼包码已复制!", lastToast());

        js.setTitle("我的工单", "0");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("我的工单", text(page, "tv_title"));
        // loadUrl changes the title through the main looper as setTitle does, so the looper is
        // idled before reading it.
        js.loadUrl(backend.url() + "/page/service.html", "在线客服", "1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("在线客服", text(page, "tv_title"));

        js.selectPhoto();
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT + " image/*", pick.getAction() + " " + pick.getType());
    }

    /**
     * Every float test uses player09, so backend fields for that name can be changed later in a
     * test; addiction is turned off so login ends on the welcome page.
     */
    private ExampleGameActivity login(int vipLevel) {
        backend.api.addiction = false;
        register("player09", "secret09");
        backend.api.account("player09").vipLevel = vipLevel;
        ExampleGameActivity game = startGame();
        loginWithAccount(game, "player09", "secret09");
        return game;
    }

    /** A token from the backend's login answer, saved so the SDK logs in with it by itself. */
    private JtGameActivity loginByToken(String answer) {
        backend.api.addiction = false;
        // The token sits at data.token in the backend's JSON answer.
        String token = JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("data")
                .get("token").getAsString();
        // Saved before the game starts, so the SDK logs in with it by itself and opens the welcome
        // page.
        JtUtil.setSpLoginInfo(RuntimeEnvironment.getApplication(), "token", token);
        startGame();
        return startNext(JtGameActivity.class);
    }

    private UcAccountCenterFragment userButton(JtGameActivity host) {
        // The welcome page's user button opens the account centre in a new JtGameUcActivity.
        click(waitForFragment(host, LoginSuccessFragment.class), "jt_btn_admin_user");
        UcAccountCenterFragment centre = waitForFragment(startNext(JtGameUcActivity.class), UcAccountCenterFragment.class);
        // the welcome screen still delivers the login and closes (its timer must not outlive the test)
        waitFor(host::isFinishing);
        return centre;
    }

    /** The page's bridge stays with its own site: a link elsewhere is not opened in it. */
    private void staysOnItsSite(Fragment page) {
        WebView web = view(page, "jt_uc_webview");
        // false lets the WebView load a page of the backend's own host; true means the client
        // keeps the other host's link out of the view.
        assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(web, backend.url() + "/page/service.html"));
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web, "https://other.example/page.html"));
    }

    /** Back on the account centre, a button, then the page it opens. */
    private static <T extends Fragment> T open(FragmentActivity uc, String idName, Class<T> type) {
        // Returns to the account centre; with nothing on the back stack it does nothing.
        uc.getSupportFragmentManager().popBackStackImmediate();
        click(fragment(uc), idName);
        return waitForFragment(uc, type);
    }

    private static List<View> views(ExampleGameActivity game) {
        // Every window the game's window manager holds, the float button's included.
        return ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews();
    }

    private static View floatView(ExampleGameActivity game) {
        int id = ResourceUtil.getId(game, "imgbtn_float_logo");
        // The float window is added after login completes, so wait until some root holds the logo,
        // then return that root.
        waitFor(() -> views(game).stream().anyMatch(v -> v.findViewById(id) != null));
        return views(game).stream().filter(v -> v.findViewById(id) != null).findFirst().get();
    }

    /** Taps the float button and waits for its entries. */
    private static RecyclerView tap(View root, int entries) {
        // Entries load after the tap; the count check waits for the answer, and the extra 100 ms
        // lets the list lay out so its view holders exist.
        find(root, "imgbtn_float_logo").performClick();
        RecyclerView list = find(root, "recyclerview_float");
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == entries);
        idleFor(100);
        return list;
    }

    private static View entry(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null until the list has laid out that position,
        // which the idle in tap() allows for.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void touch(View view, int action, int x, int y) {
        // Down and event times are both 0 and x, y are the coordinates the view receives; idling
        // after each event runs any work the touch posted.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Advances the clock frame by frame. */
    private static void idleFor(long millis) {
        // Steps of 20 ms, about one frame, so a paused choreographer still gets its frames: 2900
        // ms is 145 steps, and a length not divisible by 20 rounds up a step.
        for (long t = 0; t < millis; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private static <T extends View> T find(View root, String idName) {
        // The id is looked up in the package of the root's context.
        return root.findViewById(ResourceUtil.getId(root.getContext(), idName));
    }

    private static String url(Fragment fragment, String idName) {
        return shadowOf((WebView) view(fragment, idName)).getLastLoadedUrl();
    }

    private static int resId(Fragment fragment, String idName) {
        // The drawable's creating resource id, compared with the id drawable() looks up by name.
        return shadowOf(((ImageView) view(fragment, idName)).getDrawable()).getCreatedFromResId();
    }

    private static int drawable(String name) {
        return ResourceUtil.getDrawableId(RuntimeEnvironment.getApplication(), name);
    }

}
