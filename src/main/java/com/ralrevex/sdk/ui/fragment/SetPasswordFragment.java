/*
 * Lets the user enter a new password twice, sends it to the server and then moves to the account
 * login screen. doCommit validates both fields with checkPassword, checks they match, then calls
 * callSdkSetPassword using the mobile number stored in JtLocalSaveHelper as the account. On
 * success, doAccountLogin stores the credentials locally and in the database, sets the
 * change-password jump flag and replaces the content with AccountLoginFragment. setBackView makes
 * the back icon finish the activity when the arguments carry a nonzero "type".
 */
package com.ralrevex.sdk.ui.fragment;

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
 *  设置密码界面
 */
public class SetPasswordFragment extends BaseFragment {

    private EditText edtNewPassword;//新密码 布局
    private EditText edtAgainPassword;//再次新密码 布局
    private Button btnCommit;//提交密码 布局

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, "jt_set_password_layout");
    }

    @Override
    public void initView(View contentRootView) {
        super.initView(contentRootView);
        btnCommit = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "btn_commit"));
        edtAgainPassword = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "edt_again_password"));
        edtNewPassword = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "edt_new_password"));

        //提交
        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doCommit();
            }
        });

    }
    /**
     *  提交密码
     */
    private void doCommit() {
        // Both inputs are trimmed, so leading or trailing spaces never become part of the
        // submitted password.
        String password = edtNewPassword.getText().toString().trim();//新密码
        final String againPassword = edtAgainPassword.getText().toString().trim();//重复密码
        //检查密码合法 性
        if(!checkPassword(password) || !checkPassword(againPassword)) {
            return;
        }

        //两次密码不一样
        if(!password.equals(againPassword)) {
            JtUtil.showTip(getmActivity(), "两次密码不一样!");
            return;
        }
        // The mobile number saved earlier in the recovery flow serves as the account, so that
        // value must have been stored before this screen is used.
        final String account = JtLocalSaveHelper.getInstance().getMobielNumber();

        //设置 密码
        JtSdkApiManager.getInstance().callSdkSetPassword(getmActivity(), account, againPassword, new JtRequestCallback() {

            @Override
            public void onSuccess(Object o) {
                //登录
                doAccountLogin(account, againPassword);
            }

            @Override
            public void onFailure(int code, String msg) {
                // Failures go to the base class's showFailure with the server's code and message,
                // and nothing is saved locally.
                showFailure(code, msg);
            }
        });

    }

    /**
     *  密码设置成功，然后账号登录
     */
    private void doAccountLogin(final String account, String password) {
        //保存 账号 密码
        setAccountPwd(account, password);
        //更新db
        JtSdkDBHelper.getInstance().insertOrUpdateDB(getmActivity(), account, password, -1);

        //跳转到 账号 登录界面
        FrameLayout contentLayout = getContentLayout();
        // The flag is stored before the transaction, so it is already set when
        // AccountLoginFragment starts.
        JtLocalSaveHelper.getInstance().setChangePasswordJump(true);
        // This transaction is not added to the back stack, so it cannot be popped to bring the
        // password form back.
        getmActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(contentLayout.getId(), new AccountLoginFragment())
                .commit();
    }

    @Override
    public void setBackView(ImageView imgBack) {
        super.setBackView(imgBack);
        Bundle bundle = getArguments();
        // "type" defaults to 0, so missing arguments or type 0 keep the base back handling, while
        // any other value, e.g. 1, makes the icon close the activity.
        if(bundle != null && getArguments().getInt("type", 0) != 0) {
            //重写 返回布局
            imgBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finishing the activity ends the whole flow instead of popping a single
                    // fragment.
                    getmActivity().finish();
                }
            });
        }
    }
}
