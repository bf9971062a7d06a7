/*
 * Shows a consent screen. Two text links open the user agreement or privacy policy in
 * UserArgeementFragment. Two buttons store the user's choice as true or false through
 * JtLocalSaveHelper.setUserArgeement and then return with doBack. All four views share one click
 * listener that dispatches by view id.
 */
package com.ralrevex.sdk.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralrevex.sdk.helper.JtLocalSaveHelper;
import com.ralrevex.sdk.util.ResourceUtil;

public class ArgeeFragment extends BaseFragment {

    //用户服务协议
    private TextView tvUserAgreement;
    //隐私政策
    private TextView tvPrivacyPolicy;
    private Button btnArgee;
    private Button btnDisArgee;
    @Override
    @SuppressLint("MissingSuperCall")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState,"jt_argee_layout");
    }
    @Override
    public void initView(View contentRootView){
        super.initView(contentRootView);

        tvUserAgreement = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "tv_user_agreement"));
        tvPrivacyPolicy = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "tv_privacy_policy"));
        btnArgee = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "btn_argee"));
        btnDisArgee = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "btn_disargee"));

        tvUserAgreement.setOnClickListener(onClickListener);
        tvPrivacyPolicy.setOnClickListener(onClickListener);
        btnArgee.setOnClickListener(onClickListener);
        btnDisArgee.setOnClickListener(onClickListener);
    }

    /**
     * Dispatches by comparing view ids; a view that matches none of the four ids does nothing.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId()==tvUserAgreement.getId()){
                //用户服务注册协议
                doUserArgeement("http://agreements.example/userRegister.html");
            }else if(v.getId()==tvPrivacyPolicy.getId()){
                //隐私政策
                doUserArgeement("http://agreements.example/PrivacyProtocol.html");
            }else if(v.getId()==btnArgee.getId()){
                // The choice is saved before doBack, so it is already stored when the previous
                // screen is shown again.
                JtLocalSaveHelper.getInstance().setUserArgeement(true);
                doBack();
            }else if(v.getId()==btnDisArgee.getId()){
                JtLocalSaveHelper.getInstance().setUserArgeement(false);
                doBack();
            }
        }
    };

    /**
     * The address goes under the key "showUrl" for UserArgeementFragment. The transaction is added
     * to the back stack, so the back key returns to this consent screen rather than leaving it.
     */
    private void doUserArgeement(String url){
        FrameLayout contentLayout = getContentLayout();
        UserArgeementFragment userArgeementFragment = new UserArgeementFragment();
        Bundle data=new Bundle();
        data.putString("showUrl",url);
        userArgeementFragment.setArguments(data);
        getmActivity().getSupportFragmentManager().beginTransaction()
                .replace(contentLayout.getId(), userArgeementFragment)
                .addToBackStack(null).commit();
    }
}
