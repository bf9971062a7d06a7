/*
 * Presents an account-and-password registration form and, while the view is set up, asks the SDK
 * API for an account to prefill it. On submit it checks consent, then emptiness, then a
 * six-character minimum, and only then calls the register API. A successful registration goes
 * straight into a login call with the same credentials. The login result is stored through
 * setLoginSuccessInfo, setAccountPwd and the local database. Two shared listeners dispatch by view
 * id: one handles the consent and show-password checkboxes, the other either registers or replaces
 * the content layout with another fragment pushed on the back stack.
 */
package com.ralrevex.sdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralrevex.sdk.callback.JtRequestCallback;
import com.ralrevex.sdk.db.JtSdkDBHelper;
import com.ralrevex.sdk.helper.JtLocalSaveHelper;
import com.ralrevex.sdk.http.JtSdkApiManager;
import com.ralrevex.sdk.util.JtUtil;
import com.ralrevex.sdk.util.ResourceUtil;
import com.jt.record.JtRecordSdk;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountRegisterFragment extends BaseFragment {

    private EditText edtUserName;
    private EditText edtPassWord;
    private Button btnRegister;
    private LinearLayout llUserlogin;
    private LinearLayout llContactService;
    private LinearLayout llMobileRegister;
    private CheckBox cbPassWord;
    private TextView tvTitle;
    //同意用户服务协议和隐私政策
    private CheckBox cbHook;
    /**
     * Mirrors the state of cbHook; doRegister refuses to proceed while this is false.
     */
    private boolean isUserArgee;
    //用户服务协议
    private TextView tvUserAgreement;
    //隐私政策
    private TextView tvPrivacyPolicy;
    /**
     * Both fields hold the values from the prefill response; doRegister's parameters shadow
     * account, so submission always uses what is in the edit boxes.
     */
    private String password;
    private String account;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout resource name is handed to the base class, which resolves the view that
        // initView then searches by id.
        super.onCreate(savedInstanceState,"jt_account_register_layout");
    }

    @Override
    public void initView(View contentRootView) {
        super.initView(contentRootView);
        initViewId();
        edtUserName = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "edt_username"));
        edtPassWord = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "edt_password"));
        cbPassWord = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "cb_password"));
        cbHook = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "cb_hook"));
        // The box is unchecked before its listener is attached, so the listener does not fire here
        // and the flag must be reset by hand; consent starts off every time the view is built.
        cbHook.setChecked(false);
        isUserArgee = false;
        btnRegister = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "btn_register"));
        llUserlogin = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "ll_userlogin"));
        llContactService = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "ll_contact_service"));
        llMobileRegister = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "ll_mobile_register"));
        tvTitle = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "tv_title"));

        tvPrivacyPolicy = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "tv_privacy_policy"));
        tvUserAgreement = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "tv_user_agreement"));

        tvPrivacyPolicy.setOnClickListener(mOnClickListener);
        tvUserAgreement.setOnClickListener(mOnClickListener);
        btnRegister.setOnClickListener(mOnClickListener);
        llContactService.setOnClickListener(mOnClickListener);
        llMobileRegister.setOnClickListener(mOnClickListener);
        llUserlogin.setOnClickListener(mOnClickListener);
        cbPassWord.setOnCheckedChangeListener(mOnCheckChangeListener);
        cbHook.setOnCheckedChangeListener(mOnCheckChangeListener);
        //获取账号密码
        JtSdkApiManager.getInstance().callSdkGetAccount(getmActivity(), new JtRequestCallback() {
            @Override
            public void onSuccess(Object o) {
                // The callback object is serialized with Gson and reparsed as a JSONObject so
                // fields can be read by name whatever type the API returned. optString yields an
                // empty string for a missing key, so no account means no prefill.
                Gson gson = new Gson();
                try {
                    JSONObject data = new JSONObject(gson.toJson(o));
                    account = data.optString("account");
                    password = data.optString("password");
                    if (!TextUtils.isEmpty(account)) {
                        edtUserName.setText(account);
                        edtPassWord.setText(password);
                        // Checking this box fires mOnCheckChangeListener, which switches the
                        // password field to plain text so the prefilled password is visible.
                        cbPassWord.setChecked(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed lookup changes nothing; the form stays empty for manual input.
            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * One listener serves both checkboxes, told apart by id: cbHook updates the consent flag and
     * cbPassWord toggles password masking.
     */
    private CompoundButton.OnCheckedChangeListener mOnCheckChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.getId() == cbHook.getId()) {
                if (isChecked) {
                    isUserArgee = true;
                } else {
                    isUserArgee = false;
                }
            } else if (buttonView.getId() == cbPassWord.getId()) {
                if (isChecked) {
                    // HideReturnsTransformationMethod shows the text as typed, while
                    // PasswordTransformationMethod masks it.
                    edtPassWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    edtPassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        }
    };


    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == btnRegister.getId()) {
                // Input is trimmed before validation, so surrounding spaces don't count toward
                // length: "  abc  " becomes "abc" (3 characters) and is rejected by the
                // six-character rule.
                String account = edtUserName.getText().toString().trim();
                String pwd = edtPassWord.getText().toString().trim();
                doRegister(account, pwd);
            } else if (v.getId() == llMobileRegister.getId()) {
                doMobileRegister();
            } else if (v.getId() == llContactService.getId()) {
                doContactService();
            } else if (v.getId() == llUserlogin.getId()) {
                doUserLogin();
            } else if (v.getId() == tvPrivacyPolicy.getId()) {
                //隐私政策
                doUserArgeement("http://agreements.example/PrivacyProtocol.html");
            } else if (v.getId() == tvUserAgreement.getId()) {
                //用户服务注册协议
                doUserArgeement("http://agreements.example/userRegister.html");
            }
        }
    };

    /**
     * Opens the agreement page in UserArgeementFragment, passing the address under the key
     * "showUrl"; the back stack entry returns here.
     */
    private void doUserArgeement(String url) {
        FrameLayout contentLayout = getContentLayout();
        UserArgeementFragment userArgeementFragment = new UserArgeementFragment();
        Bundle data = new Bundle();
        data.putString("showUrl", url);
        userArgeementFragment.setArguments(data);
        getmActivity().getSupportFragmentManager().beginTransaction()
                .replace(contentLayout.getId(), userArgeementFragment).addToBackStack(null).commit();
    }


    private void doRegister(String account, String pwd) {
        // The checks run in a fixed order, and only the first failure is shown. Without consent
        // nothing else is checked; otherwise an empty field is reported before length. For
        // example, account "player1" (7) with password "12345" (5) passes the first two checks and
        // stops at the length tip.
        if (!isUserArgee) {
            JtUtil.showTip(getmActivity(), "请同意<<用户服务注册协议及隐私政策>>!");
            return;
        }
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
            JtUtil.showTip(getmActivity(), "账号和密码不能为空!");
            return;
        }
        if (account.length() < 6 || pwd.length() < 6) {
            JtUtil.showTip(getmActivity(), "账号和密码长度不能低于6位!");
            return;
        }
        //上传注册埋点信息
        JtRecordSdk.getInstance().uploadBehavi(getmActivity(), 6, "调用注册", "调用普通注册", "底层SDK");
        // The register type is stored before the request is sent, so it is already set even if
        // registration fails.
        JtLocalSaveHelper.getInstance().setRegisterType(2);
        JtSdkApiManager.getInstance().callSdkRegisterUser(getmActivity(), account, pwd, new JtRequestCallback() {
            @Override
            public void onSuccess(Object o) {
                JtRecordSdk.getInstance().uploadBehavi(getmActivity(), 7, "完成注册", "完成普通注册", "底层SDK");
                // Logs in with the same trimmed credentials just registered, so the user never has
                // to type them again.
                callSdkUserLogin(account, pwd);
            }

            @Override
            public void onFailure(int code, String msg) {
                // The server's code and message go to the base class's showFailure; no login is
                // attempted.
                showFailure(code, msg);
            }
        });
    }

    /**
     * Completes registration by logging in. On success it records the login data, keeps the
     * credentials in local storage and writes them to the database. Any exception in that chain is
     * only printed, and the steps after it are skipped.
     */
    private void callSdkUserLogin(final String userName, final String password) {
        JtSdkApiManager.getInstance().callSdkUserLogin(getmActivity(), userName, password, new JtRequestCallback() {
            @Override
            public void onSuccess(Object o) {
                try {
                    JSONObject data = new JSONObject(gson.toJson(o));
                    setLoginSuccessInfo(data);
                    setAccountPwd(userName, password);
                    // 保存账号密码到数据库,type为0
                    JtSdkDBHelper.getInstance().insertOrUpdateDB(getmActivity(), userName, password, 0);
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

    /**
     * Each navigation method replaces the content layout's child and adds the transaction to the
     * back stack, so the back key returns to this form.
     */
    private void doMobileRegister() {
        FrameLayout contentLayout = getContentLayout();
        getmActivity().getSupportFragmentManager().beginTransaction()
                .replace(contentLayout.getId(), new MobileRegisterFragment()).addToBackStack(null).commit();

    }


    private void doContactService() {
        FrameLayout contentLayout = getContentLayout();
        getmActivity().getSupportFragmentManager().beginTransaction()
                .replace(contentLayout.getId(), new ContactServiceFragment()).addToBackStack(null).commit();
    }

    private void doUserLogin() {
        FrameLayout contentLayout = getContentLayout();
        getmActivity().getSupportFragmentManager().beginTransaction()
                .replace(contentLayout.getId(), new AccountLoginFragment()).addToBackStack(null).commit();
    }

    private void initViewId() {

    }

}
