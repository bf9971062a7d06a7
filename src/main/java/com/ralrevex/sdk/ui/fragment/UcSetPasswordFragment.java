/*
 * Lets the logged-in account set a new password, then logs it back in. doCommit checks both
 * entries and sends the account and password to the server. On success, doAccountLogin stores the
 * credentials locally and swaps the content area to AccountLoginFragment. setBackView can make the
 * back icon close the whole activity, depending on a "type" argument.
 */
package com.ralrevex.sdk.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralrevex.sdk.callback.JtRequestCallback;
import com.ralrevex.sdk.db.JtSdkDBHelper;
import com.ralrevex.sdk.helper.JtLocalSaveHelper;
import com.ralrevex.sdk.http.JtSdkApiManager;
import com.ralrevex.sdk.util.JtUtil;
import com.ralrevex.sdk.util.ResourceUtil;

/**
 * 设置密码
 */
public class UcSetPasswordFragment extends UcBaseFragment {

    private Button btn_commit;
    private EditText edt_new_password;
    private EditText edt_again_password;

    @SuppressLint("MissingSuperCall")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, "jt_uc_set_password_layout");
    }

    @Override
    public void initView(View contentRootView) {
        super.initView(contentRootView);
        btn_commit = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "btn_commit"));
        edt_new_password = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "edt_new_password"));
        edt_again_password = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "edt_again_password"));

        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doCommit();
            }
        });
    }

    /**
     * Both fields are trimmed, so surrounding spaces never count. Each value must pass the base
     * checkPassword before the equality test, and checking stops at the first value that fails.
     * Only matching values are sent, under the account read from JtLocalSaveHelper.
     */
    private void doCommit() {
        final String againPassword = edt_again_password.getText().toString().trim();
        final String password = edt_new_password.getText().toString().trim();
        if (checkPassword(againPassword) && checkPassword(password)) {
            if (!againPassword.equals(password)) {
                JtUtil.showTip(getmActivity(), "两次密码不一样!");
                return;
            }
            //执行设置密码操作
            final String account = JtLocalSaveHelper.getInstance().getLoginAccount();
            JtSdkApiManager.getInstance().callSdkSetPassword(getmActivity(), account, password, new JtRequestCallback() {
                @Override
                public void onSuccess(Object data) {

                    // 设置密码成功后跳转到登录
                    doAccountLogin(account, password);

                }

                @Override
                public void onFailure(int code, String msg) {
                    showFailure(code, msg);
                }
            });

        }
    }

    /**
     * 修改密码成功后跳转到登录
     */
    private void doAccountLogin(String account, String password) {
        // 保存当前账号密码
        JtUtil.setSpLoginInfo(getmActivity(), "account", account);
        // Saves the new credentials both in login preferences and through JtSdkDBHelper, and sets
        // the change-password-jump flag, all before the content area is switched.
        JtUtil.setSpLoginInfo(getmActivity(), "password", password);
        JtSdkDBHelper.getInstance().insertOrUpdateDB(getmActivity(),account,password,-1);
        // The login fragment replaces whatever occupies the base fragment's content layout, using
        // that layout's id as the container.
        FrameLayout contentLayout = getContentLayout();
        JtLocalSaveHelper.getInstance().setChangePasswordJump(true);
        getmActivity().getSupportFragmentManager().beginTransaction()
                .replace(contentLayout.getId(), new AccountLoginFragment())
                .commit();
    }

    /**
     * A non-zero "type" argument makes the back icon finish the hosting activity. With no
     * arguments, or with type 0, the base fragment's back behaviour stays in place.
     */
    @Override
    public void setBackView(ImageView imgBack) {
        super.setBackView(imgBack);
        Bundle arguments = getArguments();
        if(arguments!=null) {
            int type = getArguments().getInt("type", 0);
            if (type != 0) {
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
