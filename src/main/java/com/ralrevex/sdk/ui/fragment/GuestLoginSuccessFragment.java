/*
 * Shown after a guest login, offering two choices: continue into the game or go to account update.
 * initView binds both buttons to one shared listener, which tells them apart by view id. Login
 * runs doLoginSuccessWelcome. Update replaces the content frame with UpdateAccountFragment
 * carrying type 5.
 */
package com.ralrevex.sdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.ralrevex.sdk.util.ResourceUtil;

public class GuestLoginSuccessFragment extends BaseFragment {

    private Button btnUpdateUser;

    private Button btnLogin;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, "jt_guest_login_success");
    }


    @Override
    public void initView(View contentRootView) {
        super.initView(contentRootView);

        btnUpdateUser = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "btn_update_user"));
        btnLogin =contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "btn_login"));

        btnUpdateUser.setOnClickListener(mOnClickListener);
        btnLogin.setOnClickListener(mOnClickListener);
    }


    /**
     * One listener serves both buttons. Comparing ids works because both buttons are bound in
     * initView before any click can arrive.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (view.getId() == btnLogin.getId()){
                  doLoginSuccessWelcome();
            }else if (view.getId() == btnUpdateUser.getId()) {

                doUpadteAccount();
            }

        }
    };

    //修改账号
    private void doUpadteAccount() {
        // getContentLayout supplies the frame whose id serves as the container for the replacement
        // fragment.
        FrameLayout frameLayout = getContentLayout();
        UpdateAccountFragment accountFragment = new UpdateAccountFragment();
        Bundle bundle = new Bundle();
        // UpdateAccountFragment reads "type". The guest screens pass 5, while the timeout
        // screen passes 6.
        bundle.putInt("type", 5);
        accountFragment.setArguments(bundle);
        // There is no addToBackStack here, so the update screen replaces this one and Back does
        // not return to it.
        getmActivity().getSupportFragmentManager().beginTransaction().replace(frameLayout.getId(), accountFragment).commit();
    }


    //用户中心
    private void doUserCenter() {
        FrameLayout frameLayout = getContentLayout();
        // Swaps the same container to the account-centre fragment, also without a back-stack
        // entry.
        getmActivity().getSupportFragmentManager().beginTransaction().replace(frameLayout.getId(), new UcAccountCenterFragment()).commit();
    }
}
