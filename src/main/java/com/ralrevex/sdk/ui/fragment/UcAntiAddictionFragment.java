/*
 * Shows the anti-addiction page: a web view loads the URL held in the shared helper, and the
 * commit button calls doBack to leave the screen.
 */
package com.ralrevex.sdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.ralrevex.sdk.helper.JtLocalSaveHelper;
import com.ralrevex.sdk.util.ResourceUtil;

/**
 * describe 防沉迷
 */
public class UcAntiAddictionFragment extends UcBaseFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, "jt_uc_anti_addiction_layout");
    }

    @Override
    public void initView(View contentRootView) {
        super.initView(contentRootView);

        // The id is looked up by name, so the layout must contain it or setOnClickListener fails.
        Button btnCommit = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "btn_commit"));
        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doBack();
            }
        });
        WebView wvAntiddiction = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "wv_antiddiction"));
        // The URL is read once when the view is built, so a later change in the helper does not
        // reload the page.
        wvAntiddiction.loadUrl(JtLocalSaveHelper.getInstance().getAntiAddictionUrl());
    }

}
