/*
 * Timeout prompt that leads to account update. Its single button replaces the content frame with
 * UpdateAccountFragment carrying type 6. setBackView makes the back image finish the host
 * activity.
 */
package com.ralrevex.sdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralrevex.sdk.util.ResourceUtil;

/**
 * 超时弹窗
 */

public class LoginTimerOutFragment extends BaseFragment {

    private Button btnUpdateUser;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, "jt_login_timeout_tips_layout");
    }

    @Override
    public void initView(View contentRootView) {
        super.initView(contentRootView);

        // This button opens account update, passing "type" 6.
        btnUpdateUser = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "btn_update_user"));

        btnUpdateUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                FrameLayout frameLayout = getContentLayout();
                Bundle data = new Bundle();
                // The guest screens pass 5 here; UpdateAccountFragment only checks that a type is set.
                data.putInt("type", 6);
                UpdateAccountFragment updateAccountFragment = new UpdateAccountFragment();
                updateAccountFragment.setArguments(data);

                // There is no back-stack entry, so Back from the update screen does not restore
                // this prompt.
                getmActivity().getSupportFragmentManager().beginTransaction().replace(frameLayout.getId(),updateAccountFragment).commit();
            }
        });

    }


    @Override
    public void setBackView(ImageView imgBack) {
        // The base setup runs first. The listener set afterwards replaces any click listener that
        // setup installed on the same view.
        super.setBackView(imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Finishing the host ends the whole flow rather than popping a single screen.
                getmActivity().finish();
            }
        });
    }
}
