/*
 * Binds a phone number to the current account in two steps. The user first requests an SMS code,
 * then submits the number together with that code. A successful code request starts a
 * once-per-second countdown on tvGetVcode driven by a Timer, whose ticks update the view through
 * runOnUiThread. The timer field is shared by doCountDownTime, its own task and onDestroy. A
 * successful bind leaves through doBack. When a non-zero "type" argument is present, the back
 * image closes the activity instead.
 */
package com.ralrevex.sdk.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrevex.sdk.callback.JtRequestCallback;
import com.ralrevex.sdk.http.JtSdkApiManager;
import com.ralrevex.sdk.log.JtLog;
import com.ralrevex.sdk.util.JtUtil;
import com.ralrevex.sdk.util.ResourceUtil;

import java.util.Timer;
import java.util.TimerTask;

public class BindMobileFragment extends BaseFragment {

    private TextView tvUser;

    private EditText edtMobile;

    private EditText edtMessageVcode;

    private TextView tvGetVcode;

    private Button btnCommit;

    private Timer timer;

    /**
     * A single listener serves both clickable views and dispatches on the view id.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == tvGetVcode.getId()) {
                doGetVcode();
            } else if (v.getId() == btnCommit.getId()) {
                doCommit();
            }
        }
    };

    /**
     * Seconds left in the countdown, reset to 60 only when it reaches 0. Restarting mid-countdown
     * resumes from the current value, so a restart at 42 continues from 41.
     */
    private int countDownTime = 60;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, "jt_bind_mobile_layout");
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initView(View contentRootView) {
        super.initView(contentRootView);

        tvUser = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "tv_user"));
        edtMobile = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "edt_mobile"));
        edtMessageVcode = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "edt_message_vcode"));
        tvGetVcode = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "tv_get_vcode"));
        btnCommit = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "btn_commit"));

        tvGetVcode.setOnClickListener(mOnClickListener);
        btnCommit.setOnClickListener(mOnClickListener);

        // Shows the account stored in shared preferences, prefixed with a label.
        tvUser.setText("账号：" + JtUtil.getSpLoginInfo(getmActivity(), "account"));
    }

    private void doGetVcode() {
        // The code request uses the untrimmed text and only checkMobile. Commit trims the text and
        // also applies checkMobileLength.
        final String mobileNumber = edtMobile.getText().toString();
        if (!checkMobile(mobileNumber)) return;
        JtSdkApiManager.getInstance().callSdkVCode(getmActivity(), mobileNumber, new JtRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                doCountDownTime();
            }

            @Override
            public void onFailure(int code, String message) {
                showFailure(code, message);
            }
        });
    }

    private void doCommit() {
        final String mobileNumber = edtMobile.getText().toString().trim();
        if (!checkMobile(mobileNumber)) return;
        if (!checkMobileLength(mobileNumber)) return;
        String vcode = edtMessageVcode.getText().toString().trim();
        if (TextUtils.isEmpty(vcode)) {
            JtUtil.showTip(getmActivity(), "验证码不能为空!");
            return;
        }
        JtSdkApiManager.getInstance().callSdkBindMobile(getmActivity(), mobileNumber, vcode, new JtRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                // A successful bind returns through BaseFragment's doBack without showing a tip
                // here.
                doBack();
            }

            @Override
            public void onFailure(int code, String message) {
                showFailure(code, message);
            }
        });
    }

    /**
     * Any running timer is cancelled before a new one starts, so only one timer schedules ticks.
     * The first tick runs at once, so the label reads 59s immediately. Sixty ticks later the count
     * reaches 0, the label and enabled state are restored on that same tick, and 0s is never
     * shown.
     */
    private void doCountDownTime() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's background thread, so the counter and view changes
                // are moved to the UI thread.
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
                            // The field may already be cleared by onDestroy, hence the null check
                            // before cancelling.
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
        super.onDestroy();
        // Stops the ticks once the fragment is destroyed, so no more updates are queued for its
        // views.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void setBackView(ImageView imgBack) {
        super.setBackView(imgBack);
        Bundle bundle = getArguments();
        if (bundle != null) {
            JtLog.d("type = " + getArguments().getInt("type"));
            // Type 0 or a missing type keeps the back behaviour that BaseFragment installs.
            if (getArguments().getInt("type", 0) != 0) {
                imgBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getmActivity().finish();
                    }
                });
            }
        }
    }
}
