/*
 * First step of security-question recovery: takes an account name, asks the server for that
 * account's question, then opens the answer screen. doNext checks the trimmed input locally, then
 * calls callSdkRetrievePasswordByUser. The success payload is turned into JSON with the base
 * class's gson, and its "account" and "question" values are stored in JtLocalSaveHelper. Only
 * after they are saved is RetrievePasswordBySpFragment pushed, because it reads the question while
 * building its view.
 */
package com.ralrevex.sdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.ralrevex.sdk.callback.JtRequestCallback;
import com.ralrevex.sdk.helper.JtLocalSaveHelper;
import com.ralrevex.sdk.http.JtSdkApiManager;
import com.ralrevex.sdk.util.JtUtil;
import com.ralrevex.sdk.util.ResourceUtil;

import org.json.JSONObject;

/**
 *  密保问题找回，输入账号界面
 */
public class SpRetrieveByAccountFragment extends BaseFragment {


    private Button btnBack;//返回建 布局
    private Button btnNext;//下一步 布局
    private EditText edtUserName;//账号文本输入框 布局

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, "jt_sp_retrieve_user_layout");
    }

    @Override
    public void initView(View contentRootView) {
        super.initView(contentRootView);

        btnNext = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "btn_next"));
        btnBack = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "btn_back"));
        edtUserName = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "edt_username"));

        btnNext.setOnClickListener(mOnClickListener);
        btnBack.setOnClickListener(mOnClickListener);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId() == btnNext.getId()) {
                //下一步
                doNext();
            } else if(v.getId() == btnBack.getId()) {
                //上一步
                doBack();
            }
        }
    };

    /**
     *  下一步
     */
    private void doNext() {
        String account = edtUserName.getText().toString().trim();//key 账号
        // Length is counted after trimming: "abc12" (5 characters) is rejected, while "abc123"
        // passes.
        if(TextUtils.isEmpty(account) || account.length() < 6) {
            JtUtil.showTip(getmActivity(), "账号不能为空或不能低于6位数!");
            return;
        }
        // The typed account is what gets sent; the account saved later is the one returned by the
        // server.
        JtSdkApiManager.getInstance().callSdkRetrievePasswordByUser(getmActivity(), account, new JtRequestCallback() {
            @Override
            public void onSuccess(Object o) {
                try {
                    //json 数据封装
                    JSONObject data = new JSONObject(gson.toJson(o));

                    //账号
                    String account = data.optString("account");

                    //密保问题
                    String question = data.optString("question");

                    //保存本地
                    JtLocalSaveHelper.getInstance().setRetrievePasswordByAccount(account);
                    JtLocalSaveHelper.getInstance().setQuestion(question);
                    // Source 0 matches the value RetrievePasswordBySpFragment writes on its own
                    // Next.
                    JtLocalSaveHelper.getInstance().setRetrieveBackFrom(0);
                    //跳转到密保 找回界面
                    doRetrieveSecretProtectionFragment();

                }catch (Exception e) {
                    // Any parse failure is only logged, and the user stays on this screen without
                    // a tip.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                showFailure(code, msg);
            }
        });
    }

    private void doRetrieveSecretProtectionFragment() {
        // Pushed on the back stack so Back returns to this account entry.
        FrameLayout contentLayout = getContentLayout();
        getmActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(contentLayout.getId(), new RetrievePasswordBySpFragment())
                .addToBackStack(null)
                .commit();
    }

}
