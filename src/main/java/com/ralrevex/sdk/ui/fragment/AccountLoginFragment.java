/*
 * Runs the account-and-password login screen. initView binds one shared click listener and fills
 * the fields, either from the account that just had a password set or from the first saved account
 * that has a password. It also keeps the agreement checkbox in step with the stored agreement
 * flag. A login is sent only after the agreement is accepted and both fields pass the base checks.
 * On success the response goes through the base's login handling, and the pair is saved to
 * preferences and the local database. On failure the error is shown and also reported to the
 * game's callback. The other links swap this fragment for another one on the back stack.
 */
package com.ralrevex.sdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrevex.sdk.callback.JtRequestCallback;
import com.ralrevex.sdk.common.bean.JtAccountInfo;
import com.ralrevex.sdk.db.JtSdkDBHelper;
import com.ralrevex.sdk.helper.JtAccountListAdapter;
import com.ralrevex.sdk.helper.JtLocalSaveHelper;
import com.ralrevex.sdk.http.JtSdkApiManager;
import com.ralrevex.sdk.util.JtUtil;
import com.ralrevex.sdk.util.PixValue;
import com.ralrevex.sdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 账号登录界面: account and password, the saved accounts to pick from, and the ways to register,
 * log in by mobile or retrieve the password.
 */
public class AccountLoginFragment extends BaseFragment {
    private EditText edtUserName;
    private EditText edtPassWord;
    private CheckBox cbHook;
    private Button btnLogin;
    private ImageView imgArrowDown;
    private LinearLayout llRegister;
    private LinearLayout llMobileLogin;
    private TextView tvForgetPassword;
    private TextView tvUserAgreement;
    private TextView tvPrivacyPolicy;
    private List<JtAccountInfo> accountList;
    private PopupWindow window;

    /**
     * One listener serves every clickable view and tells them apart by view id. The branches are
     * tested in order, and the first matching id wins.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == btnLogin.getId()) {
                doLogin();
            } else if (v.getId() == imgArrowDown.getId()) {
                // The saved-account list drops down just under the account field, 1 pixel lower.
                // The popup is built on first use and reused after that.
                getPopWindow().showAsDropDown(edtUserName, 0, 1);
            } else if (v.getId() == llRegister.getId()) {
                // replaceWith adds each of these screens to the back stack, so the back key
                // returns to this login screen.
                replaceWith(new AccountRegisterFragment());
            } else if (v.getId() == llMobileLogin.getId()) {
                replaceWith(new MobileLoginFragment());
            } else if (v.getId() == tvForgetPassword.getId()) {
                replaceWith(new RetrievePasswordFragment());
            } else if (v.getId() == tvUserAgreement.getId() || v.getId() == tvPrivacyPolicy.getId()) {
                doUserArgee();
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, "jt_account_login_layout");
    }

    @Override
    public void initView(View contentRootView) {
        super.initView(contentRootView);
        // Every view id is resolved by name at run time through ResourceUtil, so these strings
        // must match the ids in the layout.
        edtUserName = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "edt_username"));
        edtPassWord = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "edt_password"));
        cbHook = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "cb_hook"));
        btnLogin = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "btn_login"));
        imgArrowDown = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "img_arrow_down"));
        llRegister = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "ll_register"));
        llMobileLogin = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "ll_mobile_login"));
        tvForgetPassword = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "tv_forget_password"));
        tvUserAgreement = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "tv_user_agreement"));
        tvPrivacyPolicy = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "tv_privacy_policy"));

        btnLogin.setOnClickListener(mOnClickListener);
        imgArrowDown.setOnClickListener(mOnClickListener);
        llRegister.setOnClickListener(mOnClickListener);
        llMobileLogin.setOnClickListener(mOnClickListener);
        tvForgetPassword.setOnClickListener(mOnClickListener);
        tvUserAgreement.setOnClickListener(mOnClickListener);
        tvPrivacyPolicy.setOnClickListener(mOnClickListener);
        cbHook.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ticking or unticking writes the stored agreement flag at once. doLogin reads
                // that flag, not the checkbox.
                JtLocalSaveHelper.getInstance().setUserArgeement(isChecked);
            }
        });

        // 常用账号: the saved accounts with a password, newest first
        accountList = new ArrayList<>();
        // Accounts saved without a password are left out, so every entry in the list and its
        // drop-down can fill both fields.
        for (JtAccountInfo info : JtSdkDBHelper.getInstance().getAccountInfoListDB(getmActivity())) {
            if (!TextUtils.isEmpty(info.getPassword())) {
                accountList.add(info);
            }
        }
        // The flag is one-shot. It is cleared before use, so a later visit to this screen falls
        // back to the saved list.
        if (JtLocalSaveHelper.getInstance().getIsChangePasswordJump()) {
            // back from setting a password: the account it was set for
            JtLocalSaveHelper.getInstance().setChangePasswordJump(false);
            setAccount(JtUtil.getSpLoginInfo(getmActivity(), "account"), JtUtil.getSpLoginInfo(getmActivity(), "password"));
        } else if (accountList.size() > 0) {
            // With no saved account and no jump, both fields stay empty.
            setAccount(accountList.get(0).getAccount(), accountList.get(0).getPassword());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // the agreement page may have changed the choice
        cbHook.setChecked(JtLocalSaveHelper.getInstance().getUserArgeement());
    }

    private void setAccount(String account, String password) {
        edtUserName.setText(account);
        edtPassWord.setText(password);
    }

    private void doLogin() {
        // Until the agreement is accepted, no request is sent. The agreement is shown instead.
        if (!JtLocalSaveHelper.getInstance().getUserArgeement()) {
            doUserArgee();
            return;
        }
        // Both values are trimmed, so surrounding spaces are neither sent nor saved. The same
        // trimmed pair is stored on success.
        final String account = edtUserName.getText().toString().trim();
        final String password = edtPassWord.getText().toString().trim();
        // The password check is skipped when the name check fails.
        if (!checkUserName(account) || !checkPassword(password)) {
            return;
        }
        JtSdkApiManager.getInstance().callSdkUserLogin(getmActivity(), account, password, new JtRequestCallback() {
            @Override
            public void onSuccess(Object o) {
                try {
                    // The response object is turned into JSON text with the base's gson and parsed
                    // again, so setLoginSuccessInfo can read it as a JSONObject. Any exception is
                    // only printed, and it skips the steps after it: a parse failure means the
                    // account is not saved.
                    JSONObject data = new JSONObject(gson.toJson(o));
                    setLoginSuccessInfo(data);
                    setAccountPwd(account, password);
                    JtSdkDBHelper.getInstance().insertOrUpdateDB(getmActivity(), account, password, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                showFailure(code, msg);
                // The game's callback gets the failure message in addition to the on-screen error.
                JtLocalSaveHelper.getInstance().getJtCallback().loginFailure(msg);
            }
        });
    }

    private PopupWindow getPopWindow() {
        // The popup and its adapter are built once over the accountList filled in initView. The
        // list is not reloaded while this fragment lives.
        if (window != null) {
            return window;
        }
        View popView = getmActivity().getLayoutInflater().inflate(ResourceUtil.getLayoutId(getmActivity(), "jt_popwin_list_layout"), null);
        window = new PopupWindow(popView);
        ListView popListView = popView.findViewById(ResourceUtil.getId(getmActivity(), "jt_pop_list"));
        popListView.setAdapter(new JtAccountListAdapter(getmActivity(), accountList));
        popListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes accountList directly. This matches the rows because the adapter
                // was given that same list.
                setAccount(accountList.get(position).getAccount(), accountList.get(position).getPassword());
                window.dismiss();
            }
        });
        window.setBackgroundDrawable(getResources().getDrawable(ResourceUtil.getDrawableId(getmActivity(), "jt_ui_shape_white")));
        // Together with the background drawable set above, this lets a tap outside the popup
        // dismiss it.
        window.setOutsideTouchable(true);
        // The size is fixed at 120 by 200 dp, converted to pixels. Longer lists scroll inside the
        // ListView.
        window.setHeight(PixValue.dip.valueOf(120));
        window.setWidth(PixValue.dip.valueOf(200));
        return window;
    }

    private void replaceWith(BaseFragment fragment) {
        // The new fragment goes into the base fragment's content container.
        FrameLayout contentLayout = getContentLayout();
        getmActivity().getSupportFragmentManager().beginTransaction()
                .replace(contentLayout.getId(), fragment).addToBackStack(null).commit();
    }
}
