/*
 * A guest-login success screen with only a login button, whose click runs doLoginSuccessWelcome.
 * It also has the same account-update and user-centre helpers as GuestLoginSuccessFragment,
 * building UpdateAccountFragment with type 5 and swapping it into the content frame.
 */
package com.ralrevex.sdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.ralrevex.sdk.util.ResourceUtil;

public class GuestLoginSuccessFragment2 extends BaseFragment {

    private Button btnLogin;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, "jt_guest_login_success2");
    }


    @Override
    public void initView(View contentRootView) {
        super.initView(contentRootView);

        btnLogin =contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "btn_login"));

        btnLogin.setOnClickListener(mOnClickListener);
    }


    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // The id check is needed only because the listener is a shared field; here only
            // btnLogin is attached to it.
            if (view.getId() == btnLogin.getId()){
                  doLoginSuccessWelcome();
            }

        }
    };

    //修改账号
    private void doUpadteAccount() {
        FrameLayout frameLayout = getContentLayout();
        UpdateAccountFragment accountFragment = new UpdateAccountFragment();
        Bundle bundle = new Bundle();
        // This is the same type value the other guest screen passes, distinct from the 6 used by
        // the timeout screen.
        bundle.putInt("type", 5);
        accountFragment.setArguments(bundle);
        // Uses replace without addToBackStack, so this screen is discarded rather than kept for
        // Back.
        getmActivity().getSupportFragmentManager().beginTransaction().replace(frameLayout.getId(), accountFragment).commit();
    }


    //用户中心
    private void doUserCenter() {
        FrameLayout frameLayout = getContentLayout();
        // Replaces the content with the account centre, again leaving no back-stack entry.
        getmActivity().getSupportFragmentManager().beginTransaction().replace(frameLayout.getId(), new UcAccountCenterFragment()).commit();
    }
}
