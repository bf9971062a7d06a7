/*
 * Last step of password recovery: the user types a new password twice for a stored account, the
 * password is changed on the server, and the new one is used to log in. The account, the recovery
 * route and the security answer or old password all come from JtLocalSaveHelper, filled by earlier
 * screens. The route flag chooses between the answer-based and the old-password change call, and
 * both lead to doAccountLogin.
 */
package com.ralrevex.sdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrevex.sdk.callback.JtRequestCallback;
import com.ralrevex.sdk.db.JtSdkDBHelper;
import com.ralrevex.sdk.helper.JtLocalSaveHelper;
import com.ralrevex.sdk.http.JtSdkApiManager;
import com.ralrevex.sdk.util.JtUtil;
import com.ralrevex.sdk.util.ResourceUtil;

import org.json.JSONObject;

public class RetrieveBackFragment extends BaseFragment {
    private Button btnCommit;

    private Button btnBack;

    private TextView tvRetrieveUser;

    private EditText edtNewPassword;

    private EditText edtAgainPassword;

    /**
     * Account read from local storage in initView and shown to the user; both change-password
     * calls use it.
     */
    private String account;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState,
                "jt_retrieve_back_layout");
    }

    @Override
    public void initView(View contentRootView) {
        super.initView(contentRootView);
        tvRetrieveUser = contentRootView.findViewById(
                ResourceUtil.getId(getmActivity(), "tv_retrieve_user"));
        edtNewPassword = contentRootView.findViewById(
                ResourceUtil.getId(getmActivity(), "edt_new_password"));
        edtAgainPassword = contentRootView.findViewById(
                ResourceUtil.getId(getmActivity(), "edt_again_password"));
        btnCommit = contentRootView.findViewById(
                ResourceUtil.getId(getmActivity(), "btn_commit"));
        btnBack = contentRootView.findViewById(
                ResourceUtil.getId(getmActivity(), "btn_back"));
        account = JtLocalSaveHelper.getInstance().getRetrievePasswordByAccount();
        tvRetrieveUser.setText("想要找回的账号：" + account);


        btnBack.setOnClickListener(mOnClickListener);
        btnCommit.setOnClickListener(mOnClickListener);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == btnBack.getId()) {
                doBack();
            } else if (v.getId() == btnCommit.getId()) {
                doCommit();
            }

        }
    };

    /**
     * Both entries must pass checkPassword and then match exactly. They are not trimmed, so a
     * trailing space counts as a character. A route value other than 0 or 1 does nothing.
     */
    private void doCommit() {
        String newPassword = edtNewPassword.getText().toString();
        String againPassword = edtAgainPassword.getText().toString();

        if (!checkPassword(newPassword)) {
            return;
        }

        if (!checkPassword(againPassword)) {
            return;
        }

        if (!newPassword.equals(againPassword)) {
            JtUtil.showTip(getmActivity(), "两次密码不一样!");
            return;
        }

        int from = JtLocalSaveHelper.getInstance().getRetrieveBackFrom();

        // RetrievePasswordByMobileFragment sets 1 after its SMS lookup; 0 selects the
        // security-answer route.
        if (from == 0) {
            doChangePasswordByAnswer(newPassword);
        } else if (from == 1) {
            doChangePasswordByOld(newPassword);
        }

    }

    /**
     * Changes the password using the stored security answer, then logs in with the new password on
     * success.
     */
    private void doChangePasswordByAnswer(final String newPassword) {
        String answer = JtLocalSaveHelper.getInstance().getAnswer();

        JtSdkApiManager.getInstance().callSdkChangePasswordByAnswer(getmActivity(),
                account, answer, newPassword, new JtRequestCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        doAccountLogin(account, newPassword);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        showFailure(code, msg);
                    }
                });
    }

    /**
     * Uses the current password held in storage, which the mobile lookup stores when it returns a
     * single entry, then logs in on success.
     */
    private void doChangePasswordByOld(final String newPassword) {
        String oldPassword = JtLocalSaveHelper.getInstance().getRetrievePasswordByPassword();
        JtSdkApiManager.getInstance().callSdkChangePasswordByOld(getmActivity(),
                account, oldPassword, newPassword, new JtRequestCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        doAccountLogin(account, newPassword);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        showFailure(code, msg);
                    }
                });
    }

    /**
     * Saves the new credentials locally and in the database before logging in, so they stay stored
     * even if login fails, and sets the change-password jump flag. On success the login response
     * is parsed into the session and the credentials are written again; any exception there is
     * only printed.
     */
    private void doAccountLogin(final String account, final String password) {
        setAccountPwd(account, password);
        JtSdkDBHelper.getInstance().insertOrUpdateDB(getmActivity(), account, password,
                -1);
        JtLocalSaveHelper.getInstance().setChangePasswordJump(true);

        JtSdkApiManager.getInstance().callSdkUserLogin(getmActivity(), account, password, new JtRequestCallback() {
            @Override
            public void onSuccess(Object o) {
                try {
                    JSONObject data = new JSONObject(gson.toJson(o));

                    setLoginSuccessInfo(data);

                    setAccountPwd(account, password);
                    JtSdkDBHelper.getInstance().insertOrUpdateDB(getmActivity(), account,
                            password, -1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onFailure(int code, String msg) {
                showFailure(code, msg);
            }
        });
    }
}
