/*
 * Turns a guest into a formal account. After the base checks on name and password, it sends the
 * upgrade request. On success it clears the guest flag, saves the pair to preferences and the
 * local database, then logs in with the same pair. That login is a second request, made only after
 * the upgrade succeeds, and its result goes through the base's login handling. When a non-zero
 * "type" argument is given, back closes the whole activity.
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
import com.ralrevex.sdk.util.ResourceUtil;

import org.json.JSONObject;

/**
 * 升级账号: a guest sets an account name and password and becomes a formal account, then logs in
 * with them. "type" tells where it was opened from (5, 6, 100, 11001, 11002).
 */
public class UpdateAccountFragment extends BaseFragment {
    private EditText edtUserName;
    private EditText edtPassWord;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, "jt_update_account_layout");
    }

    @Override
    public void initView(View contentRootView) {
        super.initView(contentRootView);
        edtUserName = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "edt_username"));
        edtPassWord = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "edt_password"));
        Button btnCommit = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "btn_commit"));
        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doCommit();
            }
        });
    }

    private void doCommit() {
        final String account = edtUserName.getText().toString().trim();
        final String password = edtPassWord.getText().toString().trim();
        // The password check is skipped when the name check fails.
        if (!checkUserName(account) || !checkPassword(password)) {
            return;
        }
        JtSdkApiManager.getInstance().callSdkUpdateAccount(getmActivity(), account, password, new JtRequestCallback() {
            @Override
            public void onSuccess(Object o) {
                // The guest flag is cleared before the login is tried, so it stays 0 even if that
                // login fails.
                JtLocalSaveHelper.getInstance().setIsGuest(0);
                setAccountPwd(account, password);
                JtSdkDBHelper.getInstance().insertOrUpdateDB(getmActivity(), account, password, 0);
                // The login runs only after the upgrade succeeds, so it uses the pair the backend
                // has just accepted.
                doAccountLogin(account, password);
            }

            @Override
            public void onFailure(int code, String msg) {
                showFailure(code, msg);
            }
        });
    }

    private void doAccountLogin(String account, String password) {
        JtSdkApiManager.getInstance().callSdkUserLogin(getmActivity(), account, password, new JtRequestCallback() {
            @Override
            public void onSuccess(Object o) {
                try {
                    // A parse error is only printed, and the login result is then not applied.
                    setLoginSuccessInfo(new JSONObject(gson.toJson(o)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failed login leaves the account upgraded and saved locally; only the error is
                // shown.
                showFailure(code, msg);
            }
        });
    }

    @Override
    public void setBackView(ImageView imgBack) {
        super.setBackView(imgBack);
        Bundle bundle = getArguments();
        // With null arguments or type 0 (the default), the base back behaviour stays. Any other
        // type makes back finish the activity.
        if (bundle != null && bundle.getInt("type", 0) != 0) {
            imgBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getmActivity().finish();
                }
            });
        }
    }
}
