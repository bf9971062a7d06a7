/*
 * Registers a new account from a mobile number, an SMS code and a password, then logs straight in
 * with the same mobile number and password. onCreate passes the layout by name and initView wires
 * the views. A single click listener then sends each click to getting a code, registering, or
 * opening one of two agreement pages. Registration depends on an agreement flag kept in
 * JtLocalSaveHelper: the checkbox writes it and onResume reads it back. When a code request
 * succeeds, a one-second Timer counts the code button down, and onDestroy cancels that timer.
 */
package com.ralrevex.sdk.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralrevex.sdk.callback.JtRequestCallback;
import com.ralrevex.sdk.db.JtSdkDBHelper;
import com.ralrevex.sdk.helper.JtLocalSaveHelper;
import com.ralrevex.sdk.http.JtSdkApiManager;
import com.ralrevex.sdk.util.JtUtil;
import com.ralrevex.sdk.util.ResourceUtil;
import com.jt.record.JtRecordSdk;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机注册界面
 */
public class MobileRegisterFragment extends BaseFragment {

    private TextView tvGetVcode;

    private EditText edtVcode;

    private EditText edtPassWord;

    private EditText edtMobile;

    private Button btnRegister;

    private CheckBox cbHook;

    private TextView tv_privacy_policy;

    private TextView tv_user_agreement;

    /**
     * Countdown timer for the get-code label. It is null when no countdown has run or after one
     * ends, and it is replaced by doCountDownTime and cancelled by the last tick or by onDestroy.
     */
    private Timer timer;

    /**
     * Lint's missing-super-call check is suppressed because the super call goes to a two-argument
     * overload that also takes the layout name.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState,
                "jt_mobile_register_layout");
    }

    @Override
    public void initView(View contentRootView) {
        super.initView(contentRootView);
        tvGetVcode = contentRootView.findViewById(ResourceUtil
                .getId(getmActivity(), "tv_get_vcode"));

        edtVcode = contentRootView.findViewById(ResourceUtil
                .getId(getmActivity(), "edt_message_vcode"));

        edtPassWord = contentRootView.findViewById(ResourceUtil
                .getId(getmActivity(), "edt_password"));

        edtMobile = contentRootView.findViewById(ResourceUtil
                .getId(getmActivity(), "edt_mobile"));

        btnRegister = contentRootView.findViewById(ResourceUtil
                .getId(getmActivity(), "btn_register"));

        cbHook = contentRootView.findViewById(ResourceUtil
                .getId(getmActivity(), "cb_hook"));
        // The box is unchecked before the change listener is attached below, so this reset does
        // not clear the stored agreement; onResume then restores the box from storage.
        cbHook.setChecked(false);

        tv_privacy_policy = contentRootView.findViewById(ResourceUtil
                .getId(getmActivity(), "tv_privacy_policy"));
        tv_user_agreement = contentRootView.findViewById(ResourceUtil
                .getId(getmActivity(), "tv_user_agreement"));

        tv_privacy_policy.setOnClickListener(mOnClickListener);
        tv_user_agreement.setOnClickListener(mOnClickListener);

        cbHook.setOnCheckedChangeListener(mOnCheckedChangeListener);
        tvGetVcode.setOnClickListener(mOnClickListener);
        btnRegister.setOnClickListener(mOnClickListener);
    }

    /**
     * Mirrors the checkbox into the stored agreement flag that doRegister checks; it acts only on
     * the cb_hook id.
     */
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton
            .OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.getId() == ResourceUtil.getId(getmActivity(), "cb_hook")) {
                if (isChecked) {
                    JtLocalSaveHelper.getInstance().setMobileArgeement(
                            true);
                } else {
                    JtLocalSaveHelper.getInstance().setMobileArgeement(
                            false);
                }
            }
        }
    };

    /**
     * One listener serves every clickable view and matches by view id; each agreement text opens
     * its own fixed page through doUserArgeement.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == tvGetVcode.getId()) {
                doGetVcode();
            } else if (v.getId() == btnRegister.getId()) {
                doRegister();
            } else if (v.getId() == tv_privacy_policy.getId()) {
                doUserArgeement(
                        "http://agreement.example/PrivacyProtocol.html");
            } else if (v.getId() == tv_user_agreement.getId()) {
                doUserArgeement(
                        "http://agreement.example/userRegister.html");
            }
        }
    };

    /**
     * Opens a UserArgeementFragment with the page passed as its showUrl argument, replacing this
     * fragment in the shared content container; the back-stack entry lets Back return to this
     * screen.
     */
    private void doUserArgeement(String url) {
        FrameLayout contentLayout = getContentLayout();
        UserArgeementFragment userArgeementFragment = new UserArgeementFragment();
        Bundle data = new Bundle();
        data.putString("showUrl", url);
        userArgeementFragment.setArguments(data);
        getmActivity().
                getSupportFragmentManager().
                beginTransaction().
                replace(contentLayout.getId(), userArgeementFragment).
                addToBackStack(null).
                commit();
    }

    /**
     * Returns early if checkMobile rejects the number, which here is not trimmed. The countdown
     * starts only after the server accepts the code request, so a failed request leaves the button
     * enabled.
     */
    private void doGetVcode() {
        String mobileNumber = edtMobile.getText().toString();

        if (!checkMobile(mobileNumber)) {
            return;
        }

        JtSdkApiManager.getInstance().callSdkVCode(getmActivity(),
                mobileNumber, new JtRequestCallback() {

                    @Override
                    public void onSuccess(Object o) {
                        doCountDownTime();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        showFailure(code, msg);
                    }
                });
    }

    /**
     * Runs in order: agreement check, non-empty inputs, a behaviour record, the register call,
     * then a login with the same mobile number and password whose response becomes the session.
     * Any server failure is shown through showFailure and ends the chain at that step.
     */
    private void doRegister() {
        if (!JtLocalSaveHelper.getInstance().getMobileArgeement()) {
            doMobileArgee();
            return;
        }

        // Only emptiness is checked below; the inputs are trimmed first, so all-space input counts
        // as empty.
        final String mobileNumber = edtMobile.getText().toString().trim();

        final String pwd = edtPassWord.getText().toString().trim();

        String vcode = edtVcode.getText().toString().trim();

        if (TextUtils.isEmpty(mobileNumber) || TextUtils.isEmpty(pwd)
                || TextUtils.isEmpty(vcode)) {
            JtUtil.showTip(getmActivity(), "手机号码,密码,短信验证码不能为空!");
            return;
        }

        // Set before the request is sent, so it stays stored whether or not registration succeeds.
        JtLocalSaveHelper.getInstance().setRegisterType(3);

        JtRecordSdk.getInstance().uploadBehavi(getmActivity(),
                6, "调用注册", "调用短信注册", "底层SDK");

        JtSdkApiManager.getInstance().callSdkRegisterMobile(getmActivity(),
                mobileNumber, vcode, pwd, new JtRequestCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        JtRecordSdk.getInstance().uploadBehavi(
                                getmActivity(), 7,
                                "完成注册", "完成短信注册", "底层SDK");
                        // The freshly registered credentials are used at once to log in, so the
                        // user does not have to sign in separately.
                        JtSdkApiManager.getInstance().callSdkUserLogin(getmActivity(),
                                mobileNumber, pwd,
                                new JtRequestCallback() {
                                    @Override
                                    public void onSuccess(Object o) {
                                        try {
                                            // The login result is serialized with the shared gson
                                            // so it can be read as a JSONObject. If that fails,
                                            // the exception is only printed and nothing below it
                                            // runs: no session info, saved password or database
                                            // row.
                                            JSONObject data = new JSONObject(gson.toJson(o));
                                            setLoginSuccessInfo(data);
                                            setAccountPwd(mobileNumber, pwd);
                                            JtSdkDBHelper.getInstance().insertOrUpdateDB(getmActivity(),
                                                    mobileNumber, pwd, 1);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFailure(int code, String msg) {
                                        showFailure(code, msg);
                                    }
                                });
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        showFailure(code, msg);
                    }
                });
    }

    /**
     * Seconds left on the code button; it goes back to 60 only when the countdown reaches zero.
     */
    private int countDownTime = 60;

    /**
     * Ticks every 1000 ms starting at once, and each tick runs on the UI thread because it changes
     * views. Example: the first tick turns 60 into 59 and shows 59s. The sixtieth tick, about 59
     * seconds later, reaches 0, re-enables the button, restores its label, resets the count and
     * cancels the timer. Any earlier timer is cancelled first so that two never tick together.
     */
    private void doCountDownTime() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                getmActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        countDownTime--;
                        tvGetVcode.setText(countDownTime + "s");
                        tvGetVcode.setEnabled(false);
                        if (countDownTime == 0) {
                            tvGetVcode.setEnabled(true);
                            countDownTime = 60;
                            tvGetVcode.setText("获取验证码");
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    @Override
    public void onDestroy() {
        // Stops the countdown so that no later tick updates this fragment's views after it is
        // destroyed.
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onResume() {
        // Syncs the checkbox with the stored flag, for example after returning from an agreement
        // page; if the state changes, the listener writes the same value back.
        super.onResume();
        if(JtLocalSaveHelper.getInstance().getMobileArgeement()){
            cbHook.setChecked(true);
        }else {
            cbHook.setChecked(false);
        }
    }
}
