/*
 * Shows the mobile-login agreement prompt. Two text links open the user agreement or the privacy
 * policy in UserArgeementFragment, and two buttons store the user's choice as a boolean in
 * JtLocalSaveHelper and then call doBack. Agree and disagree both leave the screen; they differ
 * only in the value saved.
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

public class MobileArgeeFragment extends BaseFragment {

    private TextView tvUserAgreement;
    private TextView tvPrivacyPolicy;
    private Button btnArgee;
    private Button btnDisArgee;

    @SuppressLint("MissingSuperCall")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, "jt_argee_layout");
    }

    @Override
    public void initView(View contentRootView) {
        // All four views are looked up by name and must exist in the layout, since listeners are
        // attached without null checks.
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
     * Dispatches by view id; a click on a view matching none of the four ids is ignored.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == tvUserAgreement.getId()) {
                doUserArgeement("http://agreement.example/userRegister.html");
            } else if (view.getId() == tvPrivacyPolicy.getId()) {
                doUserArgeement("http://agreement.example/PrivacyProtocol.html");
            } else if (view.getId() == btnArgee.getId()) {
                // The flag is saved before doBack runs, so the stored choice is already in place
                // when this screen is left.
                JtLocalSaveHelper.getInstance().setMobileArgeement(true);
                doBack();
            } else if (view.getId() == btnDisArgee.getId()) {
                JtLocalSaveHelper.getInstance().setMobileArgeement(false);
                doBack();
            }
        }
    };

    /**
     * The URL is passed in the arguments bundle under the key "showUrl", which the target fragment
     * must read with that same key. The transaction goes on the back stack so Back returns to this
     * prompt.
     */
    private void doUserArgeement(String url) {
        FrameLayout contentLayout = getContentLayout();
        UserArgeementFragment userArgeementFragment = new UserArgeementFragment();
        Bundle data = new Bundle();
        data.putString("showUrl", url);
        userArgeementFragment.setArguments(data);
        getmActivity().getSupportFragmentManager().beginTransaction()
                .replace(contentLayout.getId(), userArgeementFragment)
                .addToBackStack(null)
                .commit();
    }
}
