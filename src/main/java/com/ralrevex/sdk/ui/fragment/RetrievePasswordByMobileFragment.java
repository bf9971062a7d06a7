/*
 * First step of password recovery by mobile number. The user requests an SMS code, then submits
 * the number and the code; the server answers with a JSON array of entries that have account and
 * password fields. A single entry is stored and opens RetrieveBackFragment; any other count opens
 * SelectUserFragment; failure code 221 opens SetPasswordFragment. The get-code button counts down
 * on a one-second Timer that onDestroy cancels.
 */
package com.ralrevex.sdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralrevex.sdk.callback.JtRequestCallback;
import com.ralrevex.sdk.helper.JtLocalSaveHelper;
import com.ralrevex.sdk.http.JtSdkApiManager;
import com.ralrevex.sdk.util.JtUtil;
import com.ralrevex.sdk.util.ResourceUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 手机找回密码界面
 */
public class RetrievePasswordByMobileFragment extends BaseFragment {
    private Button btnNext;

    private Button btnBack;

    private EditText edtMessageVcode;

    private EditText edtMobile;

    private TextView tvGetVcode;

    /**
     * Countdown timer for the get-code label. It is null when no countdown has run or after one
     * ends, and is cancelled by its last tick or by onDestroy.
     */
    private Timer timer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState,
                "jt_mobile_retrieve_password_layout");
    }

    @Override
    public void initView(View contentRootView) {
        super.initView(contentRootView);
        tvGetVcode = contentRootView.findViewById(
                ResourceUtil.getId(getmActivity(), "tv_get_vcode"));
        btnNext = contentRootView.findViewById(
                ResourceUtil.getId(getmActivity(), "btn_next"));
        btnBack = contentRootView.findViewById(
                ResourceUtil.getId(getmActivity(), "btn_back"));
        edtMessageVcode = contentRootView.findViewById(
                ResourceUtil.getId(getmActivity(), "edt_message_vcode"));
        edtMobile = contentRootView.findViewById(
                ResourceUtil.getId(getmActivity(), "edt_mobile"));

        tvGetVcode.setOnClickListener(mOnClickListener);
        btnBack.setOnClickListener(mOnClickListener);
        btnNext.setOnClickListener(mOnClickListener);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == btnBack.getId()) {
                doBack();
            } else if (v.getId() == btnNext.getId()) {
                doNext();
            } else if (v.getId() == tvGetVcode.getId()) {
                doGetVcode();
            }
        }
    };

    /**
     * The number must pass checkMobile and checkMobileLength, and the code must not be empty,
     * before the server is called.
     */
    private void doNext() {
        final String mobileNumber = edtMobile.getText().toString().trim();

        if (!checkMobile(mobileNumber)) {
            return;
        }

        if (!checkMobileLength(mobileNumber)) {
            return;
        }

        String vcode = edtMessageVcode.getText().toString().trim();

        if (TextUtils.isEmpty(vcode)) {
            JtUtil.showTip(getmActivity(), "验证码不能为空!");
            return;
        }

        JtSdkApiManager.getInstance().callSdkRetrievePasswordByMobile(getmActivity(),
                mobileNumber, vcode, new JtRequestCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        try {
                            // The raw array is stored first, so it stays stored even if the
                            // parsing below throws.
                            JtLocalSaveHelper.getInstance().setAccountPwdArray(gson.toJson(o));
                            JSONArray dataJson = new JSONArray(gson.toJson(o));
                            // Exactly one entry: its account and password are stored and the
                            // new-password screen opens directly. An empty array, or one with two
                            // or more entries, goes to SelectUserFragment; for example, a two-item
                            // array opens the selection screen.
                            if (dataJson.length() == 1) {
                                JtLocalSaveHelper.getInstance().setRetrievePasswordByAccount(
                                        dataJson.getJSONObject(0).optString("account"));
                                JtLocalSaveHelper.getInstance().setRetrievePasswordByPassword(
                                        dataJson.getJSONObject(0).optString("password"));
                                doRetrieveBack();
                            } else {
                                doSelectUser();
                            }

                            // Route 1 makes RetrieveBackFragment change the password by the old
                            // password. This line is skipped if parsing threw.
                            JtLocalSaveHelper.getInstance().setRetrieveBackFrom(1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // Code 221 stores the mobile number, shows a message and opens
                        // SetPasswordFragment; any other code only shows the failure.
                        if (code == 221) {
                            JtLocalSaveHelper.getInstance().setMobielNumber(mobileNumber);
                            showFailure(221, "密码未设置,请设置密码!");
                            doSetPassword();
                        } else {
                            showFailure(code, msg);
                        }
                    }
                });
    }

    /**
     * Like the two helpers below, this replaces the current fragment in the content container and
     * adds a back-stack entry, so Back returns to this screen.
     */
    private void doSetPassword() {
        FrameLayout contentLayout = getContentLayout();
        getmActivity().getSupportFragmentManager().beginTransaction()
                .replace(contentLayout.getId(), new SetPasswordFragment()).addToBackStack(null)
                .commit();
    }


    private void doSelectUser() {
        FrameLayout contentLayout = getContentLayout();
        getmActivity().getSupportFragmentManager().beginTransaction()
                .replace(contentLayout.getId(), new SelectUserFragment()).addToBackStack(null)
                .commit();
    }

    private void doRetrieveBack() {
        FrameLayout contentLayout = getContentLayout();
        getmActivity().getSupportFragmentManager().beginTransaction()
                .replace(contentLayout.getId(), new RetrieveBackFragment()).addToBackStack(null)
                .commit();
    }

    /**
     * The number is trimmed before checkMobile; the countdown starts only once the server accepts
     * the code request.
     */
    private void doGetVcode() {
        String mobileNumber = edtMobile.getText().toString().trim();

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
     * Seconds left on the code button; it goes back to 60 only when the countdown reaches zero.
     */
    private int countDownTime = 60;

    /**
     * Ticks every 1000 ms starting at once, on the UI thread because it changes views. Example:
     * the first tick shows 59s and disables the button; the tick that reaches 0 re-enables it,
     * restores the label, resets the count to 60 and cancels the timer. Any earlier timer is
     * cancelled first so that two never tick together.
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
}
