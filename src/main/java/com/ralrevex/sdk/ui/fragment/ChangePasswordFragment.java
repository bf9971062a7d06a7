/*
 * Changes the account password after checking the old, new and repeated entries with
 * BaseFragment's checkPassword and requiring the last two to match. On server success, the new
 * password is written to shared preferences and to JtSdkDBHelper. It then logs in again with the
 * stored account and the new password, setting the change-password-jump flag first. A successful
 * login stores the session through setLoginSuccessInfo and writes the credentials once more. The
 * back button uses doBack, while a non-zero "type" argument makes the back image close the
 * activity.
 */
package com.ralrevex.sdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.ralrevex.sdk.callback.JtRequestCallback;
import com.ralrevex.sdk.db.JtSdkDBHelper;
import com.ralrevex.sdk.helper.JtLocalSaveHelper;
import com.ralrevex.sdk.http.JtSdkApiManager;
import com.ralrevex.sdk.util.JtUtil;
import com.ralrevex.sdk.util.ResourceUtil;

import org.json.JSONObject;

public class ChangePasswordFragment extends BaseFragment {

    private EditText edtOldPassWord;

    private EditText edtNewPassWord;

    private EditText edtAgainPassWord;

    private Button btnCommit;

    private Button btnBack;

    /**
     * A single listener handles both buttons and dispatches on the view id.
     */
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

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, "jt_change_password_layout");
    }

    @Override
    public void initView(View contentRootView) {
        super.initView(contentRootView);
        edtOldPassWord = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "edt_old_password"));
        edtNewPassWord = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "edt_new_password"));
        edtAgainPassWord = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "edt_again_password"));
        btnCommit = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "btn_commit"));
        btnBack = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "btn_back"));
        btnBack.setOnClickListener(mOnClickListener);
        btnCommit.setOnClickListener(mOnClickListener);
    }

    private void doCommit() {
        final String oldPassword = edtOldPassWord.getText().toString().trim();
        final String newPassword = edtNewPassWord.getText().toString().trim();
        final String againPassword = edtAgainPassWord.getText().toString().trim();
        // Each field is trimmed before checkPassword, and the first failing check stops the
        // commit.
        if (!checkPassword(oldPassword)) return;
        if (!checkPassword(newPassword)) return;
        if (!checkPassword(againPassword)) return;
        // The comparison is on trimmed text, so entries that differ only in surrounding spaces
        // count as equal.
        if (!newPassword.equals(againPassword)) {
            JtUtil.showTip(getmActivity(), "两次密码不一样!");
            return;
        }
        // The repeated entry is sent as the new password, which equals newPassword after the check
        // above.
        JtSdkApiManager.getInstance().callSdkChangePassword(getmActivity(), oldPassword, againPassword, new JtRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                JtUtil.showTip(getmActivity(), "修改密码成功!");
                // The account for re-login comes from shared preferences, so the stored password
                // and the database row follow the new password before login is tried.
                JtUtil.setSpLoginInfo(getmActivity(), "password", againPassword);
                String account = JtUtil.getSpLoginInfo(getmActivity(), "account");
                JtSdkDBHelper.getInstance().insertOrUpdateDB(getmActivity(),
                        account, againPassword, -1);

                doAccountLogin(account, againPassword);
            }

            @Override
            public void onFailure(int code, String message) {
                showFailure(code, message);
            }
        });
    }

    private void doAccountLogin(final String account, final String password) {
        setAccountPwd(account, password);
        // The flag is set before the request and stays set whether the login succeeds or fails.
        JtLocalSaveHelper.getInstance().setChangePasswordJump(true);
        JtSdkApiManager.getInstance().callSdkUserLogin(getmActivity(), account,
                password, new JtRequestCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        JSONObject object;
                        try {
                            // The response is serialised with gson and parsed back into a
                            // JSONObject. Any exception in these steps is printed and skips the
                            // later database write.
                            object = new JSONObject(gson.toJson(data));
                            setLoginSuccessInfo(object);
                            setAccountPwd(account, password);

                            JtSdkDBHelper.getInstance().insertOrUpdateDB(getmActivity(),
                                    account, password, -1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        showFailure(code, message);
                    }
                });
    }

    @Override
    public void setBackView(ImageView imgBack) {
        super.setBackView(imgBack);
        Bundle bundle = getArguments();
        // Only a non-zero type replaces BaseFragment's back handling with closing the activity.
        if (bundle != null && getArguments().getInt("type", 0) != 0) {
            imgBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getmActivity().finish();
                }
            });
        }
    }
}
