/*
 * Welcome screen shown after a successful SDK login; it reports the result to the game after a
 * delay. initView records behaviour step 8, greets the saved login account, wires the manage-user
 * icon to JtGameUcActivity, and schedules finishActivityDelay for 2000 ms. When the timer fires,
 * work moves to the main thread in this order: enable the float window, flag the callback as sent,
 * and call the stored loginSuccess with the saved token. It then records step 9, marks the user
 * logged in, closes the host, and requests the system notice. onDestroy cancels a timer that has
 * not yet fired.
 */
package com.ralrevex.sdk.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralrevex.sdk.callback.JtRequestCallback;
import com.ralrevex.sdk.helper.JtLocalSaveHelper;
import com.ralrevex.sdk.http.JtSdkApiManager;
import com.ralrevex.sdk.service.FloatWindowManager;
import com.ralrevex.sdk.ui.JtGameUcActivity;
import com.ralrevex.sdk.ui.ShowTipsActivity;
import com.ralrevex.sdk.util.JtUtil;
import com.ralrevex.sdk.util.ResourceUtil;
import com.jt.record.JtRecordSdk;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginSuccessFragment extends BaseFragment {

    private ImageView jtBtnAdminUser;

    private TextView jtUiTvTitle;

    /**
     * Starts empty and is filled in initView. The greeting is built directly from this value.
     */
    private String account = "";

    /**
     * Kept as a field so onDestroy can cancel a delay that has not fired yet.
     */
    private Timer timer;

    //个人管理
    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            doAdminUser();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, "jt_login_success_layout");
    }

    @Override
    public void initView(View contentRootView) {
        super.initView(contentRootView);
        JtRecordSdk.getInstance().uploadBehavi(getmActivity(),8,"完成登录","完成SDK登录","底层SDK");

        jtUiTvTitle = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "jt_ui_tv_title"));

        account = JtLocalSaveHelper.getInstance().getLoginAccount();

        // The account is concatenated into the text. An empty stored account leaves nothing
        // between the greeting words.
        jtUiTvTitle.setText("亲爱的" + account + ",欢迎登陆游戏!");

        jtBtnAdminUser = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "jt_btn_admin_user"));

        jtBtnAdminUser.setOnClickListener(myOnClickListener);
         // The 2000 ms delay gives the user two seconds on this screen before the host closes.
         finishActivityDelay(2000);
    }




    //个人管理
    private void doAdminUser() {
        // The null check ignores a click that arrives after the fragment has left its activity.
        if (getmActivity() != null) {
            getmActivity().startActivity(new Intent(getmActivity(), JtGameUcActivity.class));
        }
    }



    /**
     * The task runs on the Timer's own background thread and hands its work to the main thread.
     */
    private void finishActivityDelay(int wait){
        // Each call creates a new Timer and overwrites the field, so only the latest one can be
        // cancelled in onDestroy.
        timer=new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // View changes, the game callback and finish must run on the main thread, so all
                // the following steps are posted there.
                getmActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //自动显示悬浮窗
                        FloatWindowManager.getInstance().setEnable(true);

                        //标记登录已回调
                        JtLocalSaveHelper.getInstance().setLoginCallbacked(true);

                        //执行登录成功回调
                        JtLocalSaveHelper.getInstance().getJtCallback().loginSuccess(JtUtil.getSpLoginInfo(getmActivity(),"token"));
                        // Step 9 is recorded after loginSuccess returns, so the record follows the
                        // callback.
                        JtRecordSdk.getInstance().uploadBehavi(getmActivity(),9,"回调登录","回调登陆成功给聚合层","底层SDK");
                        JtLocalSaveHelper.getInstance().setIsLogined(true);

                        // The host finishes before the notice request, so the notice cannot be
                        // shown here.
                        getmActivity().finish();

                        // The notice uses the stored game activity, both as the request context
                        // and as the starter of ShowTipsActivity.
                        final Activity activity=JtLocalSaveHelper.getInstance().getActivity();
                        if (null!=activity){
                            JtSdkApiManager.getInstance().callSdkGetSysNotice(activity, new JtRequestCallback() {
                                @Override
                                public void onSuccess(Object response) {
                                    Gson gson=new Gson();
                                    String result=gson.toJson(response);
                                    try{
                                          JSONObject data=new JSONObject(result);
                                          String messageContent=data.optString("messageContent");
                                          String messageTitle=data.optString("messageTitle");
                                          // The title is stored even when the content is empty.
                                          JtLocalSaveHelper.getInstance().setNoticeTitle(messageTitle);
                                          // Only non-empty content opens ShowTipsActivity with
                                          // type 3. An empty notice shows nothing.
                                          if (!TextUtils.isEmpty(messageContent)){
                                              JtLocalSaveHelper.getInstance().setNoticeContent(messageContent);
                                              Intent intent=new Intent(activity, ShowTipsActivity.class);
                                              intent.putExtra("type",3);
                                              activity.startActivity(intent);
                                          }
                                    }catch (JSONException e){
                                         e.printStackTrace();
                                    }
                                }
                                @Override
                                public void onFailure(int code, String msg) {

                                }
                            });
                        }
                    }
                });
            }
        },wait);
    }








    //公告信息
    private void doNotice() {
        FrameLayout frameLayout = getContentLayout();
        // Replaces the content with NoticeFragment without a back-stack entry.
        getmActivity().getSupportFragmentManager().beginTransaction().replace(frameLayout.getId(), new NoticeFragment()).commit();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // If the fragment is destroyed before the 2000 ms pass, cancel keeps the scheduled task
        // from running, so no login callback is sent from this screen.
        if (null!=timer){
               timer.cancel();
               timer=null;
        }
    }
}
