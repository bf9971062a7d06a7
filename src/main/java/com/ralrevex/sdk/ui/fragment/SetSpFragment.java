/*
 * Lets the user pick one of four fixed security questions and submit an answer for it. initView
 * builds the question list first, binds the views and shows the first question. The arrow opens a
 * PopupWindow, created on first use and then reused; picking an item replaces the shown question
 * and dismisses the popup. Commit sends the displayed question text and the answer through
 * callSdkSetSecretProtection. On success it records in JtLocalSaveHelper that a secret is set,
 * then goes back.
 */
package com.ralrevex.sdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrevex.sdk.callback.JtRequestCallback;
import com.ralrevex.sdk.helper.JtLocalSaveHelper;
import com.ralrevex.sdk.helper.JtSetSpAdapter;
import com.ralrevex.sdk.http.JtSdkApiManager;
import com.ralrevex.sdk.util.JtUtil;
import com.ralrevex.sdk.util.PixValue;
import com.ralrevex.sdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 *  设置密保问题界面
 */
public class SetSpFragment extends BaseFragment {

    private TextView tvSpQuestion; //密保问题 布局
    private ImageView imgArrowDown;//下拉 布局
    private EditText edtAnswer;//密保答案布局
    private Button btnCommit;//提交密保问题答案 布局

    /**
     * Also the data source of the popup adapter, so popup list positions index it directly.
     */
    private List<String> spQuestionList;//密保列表类别
    /**
     * Null until the arrow is first tapped; getPopWindow caches the window here.
     */
    private PopupWindow window;//弹窗布局


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, "jt_set_sp_layout");
    }

    @Override
    public void initView(View contentRootView) {
        super.initView(contentRootView);

        // Must run before the default text is set below, since spQuestionList.get(0) would fail on
        // a null list.
        setSpQuestion();
        tvSpQuestion = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "tv_sp_question"));
        imgArrowDown = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "img_arrow_down"));
        edtAnswer = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "edt_answer"));
        btnCommit = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "btn_commit"));

        imgArrowDown.setOnClickListener(mOnClickListener);
        btnCommit.setOnClickListener(mOnClickListener);

        // Question 0 is the default, so a user who never opens the popup submits that one.
        tvSpQuestion.setText(spQuestionList.get(0));
    }

    /**
     *  下拉框和提交按钮点击事件
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId() == imgArrowDown.getId()) {
                doArrowDown();
            } else if(v.getId() == btnCommit.getId()) {
                doCommit();
            }
        }
    };

    private void doArrowDown() {
        // Anchored below tvSpQuestion with no horizontal offset and a vertical offset of 1 pixel.
        getPopWindow().showAsDropDown(tvSpQuestion, 0, 1);//弹窗下拉框
    }

    /**
     * 设置密保问题
     */
    private void setSpQuestion() {
        // Each call makes a new list of the same four entries in fixed order, so positions 0 to 3
        // always map to the same questions.
        spQuestionList = new ArrayList<>();

        spQuestionList.add("对您影响最大的人名字是?");
        spQuestionList.add("您的小学老师名字是?");
        spQuestionList.add("您最喜欢的明星是?");
        spQuestionList.add("您最喜欢听的歌是？");
    }
    /**
     *  设置密保问题列表条目功能
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //弹窗存在时，显示所选密保问题并关闭弹窗
            if (window != null) {
                tvSpQuestion.setText(spQuestionList.get(position));
                window.dismiss();
            }
        }
    };
    /**
     * 设置弹射密保问题时候的下拉框布局
     */
    private PopupWindow getPopWindow() {
        // Returning the cached window means repeated taps reuse one popup and one adapter.
        if (window != null) return window;
        //弹窗布局
        View popView = getmActivity().getLayoutInflater().inflate(ResourceUtil.getLayoutId(getmActivity(), "jt_popwin_list_layout"), null);
        window = new PopupWindow(popView);
        ListView popListView = popView.findViewById(ResourceUtil.getId(getmActivity(), "jt_pop_list"));
        JtSetSpAdapter jtSetSpAdapter = new JtSetSpAdapter(getmActivity(), spQuestionList);
        popListView.setAdapter(jtSetSpAdapter);
        popListView.setOnItemClickListener(onItemClickListener);

        // On many Android versions outside touches only dismiss a PopupWindow that has a
        // background, so the background is set together with setOutsideTouchable.
        window.setBackgroundDrawable(getResources().getDrawable(ResourceUtil.getDrawableId(getmActivity(), "jt_ui_shape_white")));
        window.setOutsideTouchable(true);
        // Sizes are fixed at 120 dp tall and 200 dp wide and converted to pixels through PixValue,
        // so they do not follow the list's content.
        int height = PixValue.dip.valueOf(120.0F);
        int width = PixValue.dip.valueOf(200.0F);

        window.setHeight(height);
        window.setWidth(width);
        return window;
    }

    /**
     *  密保问题提交设置
     */
    private void doCommit() {
        // The answer is not trimmed, so input of only spaces counts as non-empty and is submitted
        // as typed.
        String answer = edtAnswer.getText().toString();//密保答案
        // The question is read back from the TextView, so the last popup pick, or the default, is
        // what gets sent.
        String question = tvSpQuestion.getText().toString();//密保问题
        if(TextUtils.isEmpty(answer)) {
            JtUtil.showTip(getmActivity(), "答案不能为空!");
            return;
        }
        //提交密保问题 答案
        JtSdkApiManager.getInstance().callSdkSetSecretProtection(getmActivity(), question, answer, new JtRequestCallback() {
            @Override
            public void onSuccess(Object o) {
                JtUtil.showTip(getmActivity(), "设置密保成功!");
                //缓存 密保
                JtLocalSaveHelper.getInstance().setHasSecret(1);
                // Goes back through the base class's doBack after the tip is shown.
                doBack();
            }

            @Override
            public void onFailure(int code, String msg) {
                showFailure(code, msg);
            }
        });
    }

    @Override
    public void setBackView(ImageView imgBack) {
        super.setBackView(imgBack);
        Bundle bundle = getArguments();
        // As in SetPasswordFragment, missing arguments or type 0 keep the default back behaviour,
        // and a nonzero type makes the icon finish the activity.
        if(bundle != null && getArguments().getInt("type", 0) != 0) {
            //重写 返回布局
            imgBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getmActivity().finish();
                }
            });
        }
    }
}
