/*
 * Shows a tip or announcement screen chosen by the integer "type" extra of the launching intent.
 * onCreate reads that type and calls initView, which inflates one of two layouts and binds its
 * views. onCreate then fills the texts and the button label for that type. The same type field
 * later steers the click listener and the back-key handler.
 */
package com.ralrevex.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrevex.sdk.JtSdk;
import com.ralrevex.sdk.common.bean.Constants;
import com.ralrevex.sdk.helper.JtLocalSaveHelper;
import com.ralrevex.sdk.util.JtUtil;
import com.ralrevex.sdk.util.ResourceUtil;

public class ShowTipsActivity extends Activity {
    /**
     * Read once in onCreate, with 0 when the extra is absent. It must be set before initView runs,
     * and the click listener and onKeyDown read it afterwards.
     */
    private int type;
    private ImageView img_back;
    private ImageView img_back1;
    private TextView jtTvInfoTips;
    private TextView jtTvTitleTips;
    private Button btnExit;
    private TextView  tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        initView(type);
        // The tip views and the button are bound only for types other than 3, so the branches
        // below depend on initView having taken its second path.
        if (type == 1) {
            btnExit.setText("退出支付");
            jtTvTitleTips.setText("很遗憾，您不能进行充值了!");
            String msg = intent.getStringExtra("msg");
            jtTvInfoTips.setText(msg);
        } else if (type == 2) {
            // Both back images are hidden, so the exit button is the only control left. For this
            // type it also logs out, and onKeyDown blocks the back key.
            JtUtil.stopJtService(ShowTipsActivity.this);
            img_back1.setVisibility(View.GONE);
            img_back.setVisibility(View.GONE);
            btnExit.setText("退出登录");
            // Code 111 changes only the header text. The message goes to the title tip view in
            // both branches.
            if (intent.getIntExtra("code",0)==111){
                jtTvTitleTips.setText(intent.getStringExtra("msg"));
                tvTitle.setText("登录提示");
            }else {
                jtTvTitleTips.setText(intent.getStringExtra("msg"));
                tvTitle.setText("很遗憾，您该下线啦!");
            }


        } else if (type == 0) {
            finish();
        } else if (type == Constants.ONLINE_TIME_TO_UA) {
            jtTvTitleTips.setText("该游客账号游戏时间已用尽，请先升级成为正式账号并实名认证可继续游戏");
            btnExit.setText("升级账号");
        } else if (type == Constants.NO_ADULT_LOGIN_TIPS || type == Constants.NO_ADULT_BIND_IDCARD_TIPS) {
            jtTvTitleTips.setText(intent.getStringExtra("msg"));
            btnExit.setText("退出游戏");
        } else if (type == 1006) {
            jtTvTitleTips.setText(intent.getStringExtra("msg"));
            btnExit.setText("退出游戏");
        }
    }

    /*
    加载布局
     */
    private void initView(int type) {
        // Type 3 shows the stored notice title and content. Only img_back is bound here, and
        // pressing it just closes the screen, with no logout.
        if (type == 3) {
            int layoutId = ResourceUtil.getLayoutId(this, "jt_announcement_layout");
            View view = LayoutInflater.from(this).inflate(layoutId, null);
            setContentView(view);
            TextView jt_tv_announcement = findViewById(ResourceUtil.getId(this, "jt_tv_announcement"));
            TextView jt_tv_announcement_title = findViewById(ResourceUtil.getId(this, "jt_tv_announcement_title"));
            jt_tv_announcement.setText(JtLocalSaveHelper.getInstance().getNoticeContent());
            jt_tv_announcement_title.setText(JtLocalSaveHelper.getInstance().getNoticeTitle());
            img_back = view.findViewById(ResourceUtil.getId(this, "img_back"));
            img_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

        } else {
            int layoutId = ResourceUtil.getLayoutId(this, "jt_show_tips_layout");
            View view = LayoutInflater.from(this).inflate(layoutId, null);
            setContentView(view);
            img_back = view.findViewById(ResourceUtil.getId(this, "img_back"));
            img_back1 = view.findViewById(ResourceUtil.getId(this, "img_back1"));
            jtTvInfoTips = view.findViewById(ResourceUtil.getId(this, "jt_tv_info_tips"));
            jtTvTitleTips = view.findViewById(ResourceUtil.getId(this, "jt_tv_title_tips"));
            btnExit = view.findViewById(ResourceUtil.getId(this, "btn_exit"));
            tvTitle = view.findViewById(ResourceUtil.getId(this, "tv_title"));

            // mOnClickListener is set by a field initializer, so it already exists when initView
            // runs during onCreate.
            img_back.setOnClickListener(mOnClickListener);
            btnExit.setOnClickListener(mOnClickListener);
        }
    }

    /*
    监听点击事件
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Views are told apart by their ids, which were both looked up in the same inflated
            // layout.
            if (v.getId() == img_back.getId()) {
                finish();
                // For ONLINE_TIME_TO_UA the back image only closes the screen. For every other
                // type it also logs out.
                if (type != Constants.ONLINE_TIME_TO_UA){
                    JtSdk.getInstance().logout(ShowTipsActivity.this);
                }
            } else if (v.getId() == btnExit.getId()) {
                if (type == 2) {
                    JtSdk.getInstance().logout(ShowTipsActivity.this);
                } else if (type == Constants.ONLINE_TIME_TO_UA) {
                    Intent intent = new Intent(ShowTipsActivity.this, JtGameActivity.class);
                    intent.putExtra("startType", Constants.ONLINE_TIME_TO_UA);
                    startActivity(intent);
                }
                finish();
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key for type 2 and ONLINE_TIME_TO_UA. All other
            // types and keys get the default handling.
            if (type == 2 || type == Constants.ONLINE_TIME_TO_UA) {
                return true;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
}
