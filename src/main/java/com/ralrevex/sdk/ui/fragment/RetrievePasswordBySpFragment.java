/*
 * Shows the security question cached in JtLocalSaveHelper and collects the user's answer to it.
 * initView binds the views and fills in the question text, so the question must already be stored
 * before this screen is built. On Next, a non-empty trimmed answer is saved to the same helper
 * together with a retrieve source of 0. RetrieveBackFragment then replaces the content area as a
 * back-stack entry.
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

import com.ralrevex.sdk.helper.JtLocalSaveHelper;
import com.ralrevex.sdk.util.JtUtil;
import com.ralrevex.sdk.util.ResourceUtil;

/**
 *  密保方式找回密码界面
 */
public class RetrievePasswordBySpFragment extends BaseFragment {

    private EditText edtAnswer;//密保答案 布局
    private Button btnBack;//返回上一界面 布局
    private Button btnNext;//下一步 布局
    private TextView tvProblem;//密保问题 布局


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, "jt_sp_retrieve_sp_layout");
    }

    @Override
    public void initView(View contentRootView) {
        super.initView(contentRootView);
        // Ids are looked up by name at runtime through ResourceUtil, not through generated R
        // constants.
        edtAnswer = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "edt_answer"));
        btnBack = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "btn_back"));
        btnNext = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "btn_next"));
        tvProblem = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "tv_problem"));

        //设置密保问题
        tvProblem.setText(JtLocalSaveHelper.getInstance().getQuestion());

        btnBack.setOnClickListener(mOnClickListener);
        btnNext.setOnClickListener(mOnClickListener);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both buttons share one listener, so the clicked view is told apart by comparing ids.
            if (v.getId() == btnBack.getId()) {
                //返回上一界面
                doBack();
            } else if (v.getId() == btnNext.getId()) {
                //下一步
                doNext();
            }
        }
    };
    private void doNext() {
        String answer = edtAnswer.getText().toString().trim();//密保答案
        // Input of only spaces trims to "" and is rejected with a tip, and the helper is left
        // unchanged.
        if(TextUtils.isEmpty(answer)) {
            JtUtil.showTip(getmActivity(), "密保答案不能为空!");
            return;
        }
        JtLocalSaveHelper.getInstance().setAnswer(answer);//答案提交修改密码时由服务端校验
        // Source 0 is also what SpRetrieveByAccountFragment writes, so both steps of the
        // security-question path record the same value.
        JtLocalSaveHelper.getInstance().setRetrieveBackFrom(0);//记录找回来源
        FrameLayout contentLayout = getContentLayout();
        // addToBackStack(null) lets the system Back key pop RetrieveBackFragment and show this
        // screen again.
        getmActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(contentLayout.getId(), new RetrieveBackFragment())
                .addToBackStack(null)
                .commit();
    }
}
