/*
 * Presents the login entry screen inside the host activity's content frame, offering account
 * login, mobile login and guest registration. Each choice is handed off by replacing this fragment
 * with another one in the same container. initView wires the views and reads the theme type, the
 * guest-registration limit and any cached token from local storage, and it starts a token login at
 * once when a token is cached. doGuestRegister reuses a saved quick-register account and password
 * or generates random ones, and on success stores them so the same credentials are used next time.
 */
package com.ralrevex.sdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralrevex.sdk.callback.JtRequestCallback;
import com.ralrevex.sdk.helper.JtLocalSaveHelper;
import com.ralrevex.sdk.http.JtSdkApiManager;
import com.ralrevex.sdk.util.JtUtil;
import com.ralrevex.sdk.util.ResourceUtil;
import com.jt.record.JtRecordSdk;

import org.json.JSONObject;

public class MainFragment extends BaseFragment {

    private ImageView imgUserLogin;
    private ImageView imgMobileLogin;
    private ImageView imgGuestRegister;
    private ImageView img_tag;
    private LinearLayout llGuestRegister;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout is passed by resource name, in line with the name-based id lookups in
        // initView.
        super.onCreate(savedInstanceState, "jt_main_login_layout");
    }

    @Override
    public void initView(View contentRootView) {
        super.initView(contentRootView);
        // Records behavior event 5 every time this screen's views are initialized, so reopening
        // the screen records it again.
        JtRecordSdk.getInstance().uploadBehavi(getmActivity(), 5, "登录调用", "弹出登录界面!", "底层SDK");
        imgUserLogin = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "img_user_login"));
        imgMobileLogin = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "img_mobile_login"));
        imgGuestRegister = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "img_guest_register"));
        // Ids are resolved by name at runtime, so each of these names must exist in the layout;
        // the views are used below without null checks.
        img_tag = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "jt_img_tag"));
        llGuestRegister = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "ll_guest_register"));
        //获取主题类型 0默认主题1自定义主题
        if (JtLocalSaveHelper.getInstance().getThemeType() == 0) {
            img_tag.setVisibility(View.GONE);
        } else {
            String themeIcon = "http://domain.example" + JtLocalSaveHelper.getInstance().getThemeIcon();
            // DiskCacheStrategy.SOURCE caches the downloaded original image, so later openings can
            // load the icon from disk while the cache holds it.
            Glide.with(getmActivity()).load(themeIcon).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(img_tag);
        }

        // One shared listener serves all three buttons and tells them apart by view id.
        imgGuestRegister.setOnClickListener(myOnClickListener);
        imgMobileLogin.setOnClickListener(myOnClickListener);
        imgUserLogin.setOnClickListener(myOnClickListener);

        // When guest registration is limited, the whole row is hidden so its button cannot be
        // tapped; the explicit VISIBLE branch overrides whatever the layout declares.
        if (JtLocalSaveHelper.getInstance().getLimitVisiterReg()) {
            llGuestRegister.setVisibility(View.GONE);
        } else {
            llGuestRegister.setVisibility(View.VISIBLE);
        }

        //检查是否缓存了登录token
        if (!TextUtils.isEmpty(JtUtil.getSpLoginInfo(getmActivity(), "token"))) {
            callSdkLoginByToken();
        }
    }

    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == imgGuestRegister.getId()) { //游客注册
                FrameLayout contentLayout = getContentLayout();
                FragmentTransaction fragmentTransaction = getmActivity().getSupportFragmentManager()
                        .beginTransaction();
                // Unlike mobile and account login, this replacement is not added to the back
                // stack, so Back does not reverse it to bring this screen back.
                fragmentTransaction.replace(contentLayout.getId(), new AccountRegisterFragment());
                fragmentTransaction.commit();
            } else if (v.getId() == imgMobileLogin.getId()) { //手机登录
                doMobileLogin();
            } else if (v.getId() == imgUserLogin.getId()) { //账号登录
                doUserLogin();
            }
        }
    };

    /**
     * 初始化返回按钮
     */
    @Override
    public void initBackView(View contentRootView) {
        ImageView img_back = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "img_back"));
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back finishes the whole host activity instead of popping a fragment, which
                // closes the login flow.
                getmActivity().finish();
            }
        });
    }

    /**
     * 调用一键注册接口
     */
    private void doGuestRegister() {
        JtRecordSdk.getInstance().uploadBehavi(getmActivity(), 6, "调用注册", "调用一键注册", "底层SDK");
        // Register type 1 is stored before the request is sent, so it stays set even if the call
        // fails.
        JtLocalSaveHelper.getInstance().setRegisterType(1); //设置注册类型
        final String account;
        final String password;
        String savedAccount = JtUtil.getQuickRegisterInfo(getmActivity(), "account");
        String savedPassword = JtUtil.getQuickRegisterInfo(getmActivity(), "password");
        // Saved credentials are reused only when both are non-empty; a saved account with no saved
        // password discards the account too, and both values come fresh from getRandom(8).
        if (!TextUtils.isEmpty(savedAccount) && !TextUtils.isEmpty(savedPassword)) {
            account = JtUtil.getQuickRegisterInfo(getmActivity(), "account");
            password = JtUtil.getQuickRegisterInfo(getmActivity(), "password");
        } else {
            account = JtUtil.getRandom(8).toString();
            password = JtUtil.getRandom(8).toString();
        }
        // account and password are final so the callback can capture them and save exactly the
        // values that were sent.
        JtSdkApiManager.getInstance().callSdkQuickRegister(getmActivity(), account, password, new JtRequestCallback() {
            @Override
            public void onSuccess(Object o) {
                try {
                    JtRecordSdk.getInstance().uploadBehavi(getmActivity(), 7, "完成注册", "完成一键注册", "底层SDK");
                    // The result is round-tripped through gson into a JSONObject for
                    // setLoginSuccessInfo; if any step throws, the exception is only printed and
                    // the credentials below are not saved.
                    JSONObject data = new JSONObject(gson.toJson(o));
                    setLoginSuccessInfo(data);
                    JtUtil.setQuickRegisterInfo(getmActivity(), "account", account);
                    JtUtil.setQuickRegisterInfo(getmActivity(), "password", password);
                    setAccountPwd(account, password);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Code 229 swaps in LoginTimerOutFragment without a back stack entry; every other
                // failure code goes to showFailure with the returned message.
                if (code == 229) {  //登录会话超时
                    FrameLayout contentLayout = getContentLayout();
                    FragmentTransaction fragmentTransaction = getmActivity().getSupportFragmentManager()
                            .beginTransaction();
                    fragmentTransaction.replace(contentLayout.getId(), new LoginTimerOutFragment());
                    fragmentTransaction.commit();
                } else {
                    showFailure(code, msg);
                }
            }
        });


    }

    /**
     * 手机登录
     */
    private void doMobileLogin() {
        FrameLayout contentLayout = getContentLayout();
        // Added to the back stack so Back pops the mobile login screen and restores this one.
        getmActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(contentLayout.getId(), new MobileLoginFragment())
                .addToBackStack(null)
                .commit();
    }

    /**
     * 账号登录
     */
    private void doUserLogin() {
        FrameLayout contentLayout = getContentLayout();
        // Added to the back stack for the same reason as mobile login: Back returns here.
        getmActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(contentLayout.getId(), new AccountLoginFragment())
                .addToBackStack(null)
                .commit();
    }
}
