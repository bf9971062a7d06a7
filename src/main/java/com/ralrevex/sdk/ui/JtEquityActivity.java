/*
 * Shows a consent screen for the user agreement and privacy policy before starting the game's main
 * activity, and skips it once consent is stored. onCreate builds the view with the splash
 * background and a text whose two bracketed titles are blue links, then calls setEquityView. That
 * method reads the stored flag and either calls doAgree at once or swaps in the consent background
 * and reveals the panel. Agreeing stores true and launches the activity named in the app's
 * meta-data; refusing stores false and ends the process.
 */
package com.ralrevex.sdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrevex.sdk.util.JtUtil;
import com.ralrevex.sdk.util.ResourceUtil;

import java.util.Timer;

public class JtEquityActivity extends Activity {
    private RelativeLayout rlEquity; // 用户协议、隐私政策管理
    private LinearLayout uiEquity; // 用户协议、隐私政策管理
    private Button btnAgree; // 同意登录
    private Button btnDisAgree; // 取消登录
    /**
     * Message.what value that the handler matches to re-run setEquityView; messages with any other
     * what value are ignored.
     */
    private int EQUITY = 10000;
    private Timer timer;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == EQUITY) {
                setEquityView();
            }
        }
    };

    /*
     监听按钮事件
     */
    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Buttons are told apart by view id. The flag is stored before doAgree, so later
            // launches pass straight through setEquityView to the game.
            if (v.getId() == btnAgree.getId()) {
                // 同意协议
                JtUtil.setSpEquity(JtEquityActivity.this, true);
                // 进入登录
                doAgree();

            } else if (v.getId() == btnDisAgree.getId()) {
                // 不同意协议，退出
                JtUtil.setSpEquity(JtEquityActivity.this, false);
                // Ends the whole process rather than finishing this activity; the stored false
                // keeps the consent panel showing on the next start.
                System.exit(0);

            }
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int layoutId = ResourceUtil.getLayoutId(JtEquityActivity.this, "jt_equity_layout");

        View view = LayoutInflater.from(this).inflate(layoutId, null);

        setContentView(view);

        uiEquity = findViewById(ResourceUtil.getId(this, "ui_equity"));

        rlEquity = findViewById(ResourceUtil.getId(this, "rl_equity"));

        // The splash image is shown first. setEquityView replaces it with the consent background
        // only when consent is missing, so a returning user sees just the splash before the game
        // starts.
        rlEquity.setBackgroundResource(ResourceUtil.getDrawableId(this, "jt_splash"));

        btnAgree = findViewById(ResourceUtil.getId(this, "btn_argee"));

        btnDisAgree = findViewById(ResourceUtil.getId(this, "btn_no_argee"));

        btnAgree.setOnClickListener(myOnClickListener);

        btnDisAgree.setOnClickListener(myOnClickListener);

        //获取到TextView控件
        TextView jtTv2 = findViewById(ResourceUtil.getId(this, "jt_tv2"));
        SpannableString agreementText = new SpannableString("1. 请您在使用游戏前，仔细阅读并同意完整版《用户注册协议》和《用户隐私政策》，特别是其中的加粗条款。以使了解我们收集、使用、共享、存储信息的情况，以及对信息的保护措施。");

        //设置ForegroundColorSpan,蓝色字体
        ForegroundColorSpan userAgreementColor = new ForegroundColorSpan(Color.parseColor("#609DFF"));

        // A separate span object is needed for each title, because setting the same span object
        // again moves it rather than adding a second range.
        ForegroundColorSpan privacyPolicyColor = new ForegroundColorSpan(Color.parseColor("#609DFF"));


        // Offsets are char indexes into agreementText. 22..30 covers 《用户注册协议》 with both brackets (22 through
        // 29, end exclusive), and 31..39 covers 《用户隐私政策》. Any change to the text must move these
        // offsets and the clickable spans below.
        agreementText.setSpan(userAgreementColor, 22, 30, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        agreementText.setSpan(privacyPolicyColor, 31, 39, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        //设置单击事件
        ClickableSpan userAgreementClick = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                doUserArgee("http://agreement.example/userRegister.html");
            }
        };

        ClickableSpan privacyPolicyClick = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                doUserArgee("http://agreement.example/PrivacyProtocol.html");
            }
        };

        agreementText.setSpan(userAgreementClick, 22, 30, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        agreementText.setSpan(privacyPolicyClick, 31, 39, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        //开始响应点击事件
        jtTv2.setMovementMethod(LinkMovementMethod.getInstance());
        jtTv2.setText(agreementText);

        // Runs only after every view is bound, since one branch may finish this activity at once
        // and the other changes rlEquity and uiEquity.
        setEquityView();
    }

    private void setEquityView() {
        boolean isEquity = JtUtil.getSpEquity(JtEquityActivity.this);

        if (isEquity) {
            doAgree();
        } else {
            rlEquity.setBackgroundResource(ResourceUtil.getDrawableId(this, "jt_equity_bg"));

            uiEquity.setVisibility(View.VISIBLE);
        }
    }

    /*
    点击用户协议或隐私政策
     */
    private void doUserArgee(String url) {
        // Opens the SDK's fragment host; startType 7 routes there to doUserArgeement, which passes
        // showUrl on to the agreement fragment.
        Intent intent = new Intent(JtEquityActivity.this, JtGameActivity.class);
        intent.putExtra("showUrl", url);
        intent.putExtra("startType", 7);
        startActivity(intent);

    }

    private void doAgree() {

        //获取到开发配置的游戏主Activity
        String gameActivity = JtUtil.getMetaDataInApp(JtEquityActivity.this, "XG_GAME_ACTIVITY");

        if (!gameActivity.isEmpty()) {
            try {
                // Any failure, in the class lookup or in startActivity, is rethrown as an
                // IllegalArgumentException that is not caught in this class.
                Class<?> mainClass = Class.forName(gameActivity);
                Intent intent = new Intent(JtEquityActivity.this, mainClass); //设置activity参数
                startActivity(intent);
                // finish removes the consent screen so Back from the game does not return to it.
                finish();
            } catch (Exception e) {
                throw new IllegalArgumentException("没有这个Activity，请检查meta-data为GAME_ACTIVITY设的值");
            }

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.timer != null) {
            this.timer.cancel();
        }
    }
}
