/*
 * Presents the three ways to recover a password and routes to the matching next screen. initView
 * binds three row layouts and gives them one shared click listener, which compares the clicked
 * view's id to pick the route. Each route replaces the content FrameLayout from getContentLayout
 * with a new fragment and pushes the transaction on the back stack, so Back returns to this
 * chooser. The security-question route starts at SpRetrieveByAccountFragment, which asks for the
 * account before any question can be shown.
 */
package com.ralrevex.sdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ralrevex.sdk.util.ResourceUtil;

/**
 *  找回密码类型选择界面
 */
public class RetrievePasswordFragment extends BaseFragment {

    private RelativeLayout uiRetrieveMobile; //手机找回布局
    private RelativeLayout uiContactService;//联系客服布局
    private RelativeLayout uiRetrieveSecretProtection;//密保找回布局

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, "jt_retrieve_password_layout");
    }

    @Override
    public void initView(View contentRootView) {
        super.initView(contentRootView);
        // The rows are RelativeLayouts, so the whole row is the tap target rather than a button
        // inside it.
        uiRetrieveMobile = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "ui_retrieve_mobile"));
        uiContactService = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "ui_contact_service"));
        uiRetrieveSecretProtection = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "ui_retrieve_secret_protection"));

        // Listeners are attached only after all three findViewById calls, because onClick reads
        // the ids of all three fields.
        uiContactService.setOnClickListener(mOnClickListener);
        uiRetrieveMobile.setOnClickListener(mOnClickListener);
        uiRetrieveSecretProtection.setOnClickListener(mOnClickListener);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A click from any view whose id matches none of the three rows falls through every
            // branch and does nothing.
            if(v.getId() == uiContactService.getId()) {
                //联系客服
                doContactService();

            } else if(v.getId() == uiRetrieveSecretProtection.getId()) {
                //密保找回
                doRetrieveSecretProtection();

            } else if(v.getId() == uiRetrieveMobile.getId()) {
                //手机找回
                doRetrieveMobile();
            }
        }
    };

    /**
     * Each helper builds a fresh fragment on every tap, so choosing the same route again after
     * coming back starts that screen anew.
     */
    private void doContactService() {
        FrameLayout contentLayout = getContentLayout();
        getmActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(contentLayout.getId(), new ContactServiceFragment())
                .addToBackStack(null)
                .commit();
    }

    /**
     * Goes to the account-entry step, not straight to the question screen, because the question
     * must first be fetched for an account.
     */
    private void doRetrieveSecretProtection() {
        FrameLayout contentLayout = getContentLayout();
        getmActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(contentLayout.getId(), new SpRetrieveByAccountFragment())
                .addToBackStack(null)
                .commit();
    }

    /**
     * Same replace-and-push pattern as the other routes, leading to the mobile recovery screen.
     */
    private void doRetrieveMobile() {
        FrameLayout contentLayout = getContentLayout();
        getmActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(contentLayout.getId(), new RetrievePasswordByMobileFragment())
                .addToBackStack(null)
                .commit();
    }
}
