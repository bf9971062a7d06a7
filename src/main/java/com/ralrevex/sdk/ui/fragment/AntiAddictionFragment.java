/*
 * Shows an anti-addiction page in a WebView loaded from the URL stored in JtLocalSaveHelper. The
 * startType argument decides how the screen is left: 8 finishes the activity, 1 opens the
 * login-success welcome, and anything else goes back. The confirm button applies this choice in
 * every case. The hardware back key applies it only while getIsRealName() returns 1, and the back
 * image gets a listener only for types 8 and 1.
 */
package com.ralrevex.sdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.ralrevex.sdk.helper.JtLocalSaveHelper;
import com.ralrevex.sdk.log.JtLog;
import com.ralrevex.sdk.util.ResourceUtil;

public class AntiAddictionFragment extends BaseFragment {
    private int startType;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState,"jt_anti_addiction_layout");
        if (getArguments() != null) {
            // If the key is absent or there are no arguments, startType stays 0, which leads to
            // doBack.
            startType = getArguments().getInt("startType", 0);
        }
    }

    private Button btn_know;

    @Override
    public void initView(View contentRootView) {
        super.initView(contentRootView);
        WebView wvAntiddiction = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "wv_antiddiction"));
        wvAntiddiction.loadUrl(JtLocalSaveHelper.getInstance().getAntiAddictionUrl());
        btn_know = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "btn_know"));
        btn_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //8 关闭页面,1 进入登录成功欢迎页,其余返回上一页
                if(startType==8) {
                    getmActivity().finish();
                }else if(startType==1){
                    doLoginSuccessWelcome();
                }else{
                    doBack();
                }
            }
        });
    }



    @Override
    public void setBackView(ImageView imgBack) {
        // Reads the arguments directly rather than startType; for any type other than 8 or 1,
        // imgBack is left untouched here.
        if(getArguments()!=null){
            if (getArguments().getInt("startType", 0) == 8) {
                imgBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getmActivity().finish();
                    }
                });
            }else if (getArguments().getInt("startType", 0) == 1) {
                imgBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doLoginSuccessWelcome();
                    }
                });
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and focused to receive key events; without this the key
        // listener below would not see the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // When real-name status is not 1, the listener returns false and the back key gets
                // its default handling.
                if (JtLocalSaveHelper.getInstance().getIsRealName() == 1) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                        JtLog.d("AntiAddiction onclick back");
                        if(startType==8){
                            getmActivity().finish();
                        }else if(startType==1){
                            doLoginSuccessWelcome();
                        }else{
                            doBack();
                        }
                        // Only the ACTION_DOWN of the back key is consumed; other keys and the
                        // release fall through to return false.
                        return true;
                    }
                }
                return false;
            }
        });
    }
}
