/*
 * Stand-in for the carrier one-tap sign-in SDK's UI settings (an outside library that can't be had
 * here). The stand-in shows no sign-in screen, so the builder keeps only what the sign-in itself
 * uses (the privacy state and the login listener); the look-and-feel setters are accepted and ignored.
 */
package com.netease.nis.quicklogin.helper;

import android.content.Context;
import android.view.View;

import com.netease.nis.quicklogin.listener.ClickEventListener;
import com.netease.nis.quicklogin.listener.LoginListener;
import com.netease.nis.quicklogin.utils.LoginUiHelper;

public class UnifyUiConfig {

    private final boolean privacyState;
    private final LoginListener loginListener;

    private UnifyUiConfig(Builder builder) {
        this.privacyState = builder.privacyState;
        this.loginListener = builder.loginListener;
    }

    public boolean isPrivacyState() {
        return privacyState;
    }

    public LoginListener getLoginListener() {
        return loginListener;
    }

    public static class Builder {

        private boolean privacyState;
        private LoginListener loginListener;

        public Builder setHideNavigationBackIcon(boolean hide) { return this; }

        public Builder setNavigationTitleColor(int color) { return this; }

        public Builder setLoginBtnBackgroundRes(String res) { return this; }

        public Builder setLoginBtnWidth(int width) { return this; }

        public Builder setLoginBtnHeight(int height) { return this; }

        public Builder setLoginBtnTextSize(int size) { return this; }

        public Builder setLoginBtnBottomYOffset(int offset) { return this; }

        public Builder setLoginBtnText(String text) { return this; }

        public Builder setLoginBtnTextColor(int color) { return this; }

        public Builder setLogoIconName(String name) { return this; }

        public Builder setLogoBottomYOffset(int offset) { return this; }

        public Builder setLogoHeight(int height) { return this; }

        public Builder setLogoWidth(int width) { return this; }

        public Builder setMaskNumberColor(int color) { return this; }

        public Builder setMaskNumberSize(int size) { return this; }

        public Builder setMaskNumberBottomYOffset(int offset) { return this; }

        public Builder setSloganBottomYOffset(int offset) { return this; }

        public Builder setSloganColor(int color) { return this; }

        public Builder setPrivacyMarginLeft(int margin) { return this; }

        public Builder setPrivacyBottomYOffset(int offset) { return this; }

        public Builder setPrivacyMarginRight(int margin) { return this; }

        public Builder setPrivacyTextStart(String text) { return this; }

        public Builder setProtocolText(String text) { return this; }

        public Builder setProtocolLink(String link) { return this; }

        public Builder setProtocol2Text(String text) { return this; }

        public Builder setProtocol2Link(String link) { return this; }

        public Builder setPrivacyTextEnd(String text) { return this; }

        public Builder setBackgroundImage(String name) { return this; }

        public Builder setCheckBoxGravity(int gravity) { return this; }

        public Builder setDialogMode(boolean dialog, int width, int height, int x, int y, boolean bottom) { return this; }

        public Builder addCustomView(View view, String id, int position, LoginUiHelper.CustomViewListener listener) { return this; }

        public Builder setClickEventListener(ClickEventListener listener) { return this; }

        public Builder setPrivacyState(boolean state) {
            this.privacyState = state;
            return this;
        }

        public Builder setLoginListener(LoginListener listener) {
            this.loginListener = listener;
            return this;
        }

        public UnifyUiConfig build(Context context) {
            return new UnifyUiConfig(this);
        }
    }
}
