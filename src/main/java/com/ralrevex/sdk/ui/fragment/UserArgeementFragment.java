/*
 * Loads the agreement page named by the "showUrl" argument into a web view that keeps navigation
 * inside itself. Back follows the base fragment, except with "startType" 7, where it finishes the
 * activity.
 */
package com.ralrevex.sdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.ralrevex.sdk.util.ResourceUtil;

/**
 * An agreement page ("showUrl"); opened directly (startType 7) its back closes the activity.
 */
public class UserArgeementFragment extends BaseFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, "jt_user_argeement_layout");
    }

    @Override
    public void initView(View contentRootView) {
        super.initView(contentRootView);
        WebView wvArgeement = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "wv_argeement"));
        wvArgeement.setWebViewClient(new WebViewClient());
        // JavaScript is left at the WebView default, which is off, so the page must render without
        // scripts.
        wvArgeement.loadUrl(getArguments().getString("showUrl"));
    }

    @Override
    public void setBackView(ImageView imgBack) {
        super.setBackView(imgBack);
        if (getArguments().getInt("startType", 0) == 7) {
            imgBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getmActivity().finish();
                }
            });
        }
    }
}
