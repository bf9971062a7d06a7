/*
 * Shows a phone-number plus SMS-code login screen and sends users to the other login, register and
 * agreement screens. initView binds the views to one shared click listener and one checkbox
 * listener, and may prefill the number from saved accounts. Requesting a code calls the SDK API
 * and, on success, starts a one-second countdown that shares the timer and countDownTime fields
 * with onDestroy. Login first requires the agreement flag kept in JtLocalSaveHelper, then
 * validates the input and calls the mobile-login API. On success it saves the number to the local
 * DB, which is what setMobile reads back next time; on failure it routes by error code.
 */
package com.ralrevex.sdk.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrevex.sdk.callback.JtRequestCallback;
import com.ralrevex.sdk.common.bean.Constants;
import com.ralrevex.sdk.common.bean.JtAccountInfo;
import com.ralrevex.sdk.db.JtSdkDBHelper;
import com.ralrevex.sdk.helper.JtAccountListAdapter;
import com.ralrevex.sdk.helper.JtLocalSaveHelper;
import com.ralrevex.sdk.http.JtSdkApiManager;
import com.ralrevex.sdk.ui.ShowTipsActivity;
import com.ralrevex.sdk.util.JtUtil;
import com.ralrevex.sdk.util.PixValue;
import com.ralrevex.sdk.util.ResourceUtil;
import com.jt.record.JtRecordSdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileLoginFragment extends BaseFragment{
    private Button btnLogin;
    private CheckBox cbHook;
    private EditText edtMobile;
    private EditText edtVcode;
    private ImageView imgArrowDown;
    private LinearLayout llMobileRegister;
    private LinearLayout llRegister;
    private LinearLayout llUserLogin;
    /**
     * Non-null only while a countdown runs; doCountDownTime replaces it, and both the final tick
     * and onDestroy cancel it and set it to null.
     */
    private Timer timer;
    private TextView tvGetVcode;
    private TextView tv_user_agreement;
    private TextView tv_privacy_policy;
    /**
     * Saved accounts flagged as mobile with an empty password. Only setMobile fills this, and only
     * when read-storage permission was granted, so otherwise it stays null when the popup reads
     * it.
     */
    private List<JtAccountInfo> mobileList;
    private List<JtAccountInfo> accountList;
    private PopupWindow window;
    /**
     * One listener serves every clickable view and dispatches by comparing the clicked view's id
     * with each field's id; the two agreement links pass different URLs to the same method.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == tvGetVcode.getId()) {
                doGetVcode();
            } else if (v.getId() == llUserLogin.getId()) {
                doUserLogin();
            } else if (v.getId() == llRegister.getId()) {
                doUserRegister();
            } else if (v.getId() == llMobileRegister.getId()) {
                doMobileRegister();
            } else if (v.getId() == imgArrowDown.getId()) {
                doArrowDown();
            } else if (v.getId() == btnLogin.getId()) {
                doLogin();
            }else if (v.getId() == tv_privacy_policy.getId()) {
                doUserArgeement("http://agreement.example/PrivacyProtocol.html");
            }else if (v.getId() == tv_user_agreement.getId()) {
                doUserArgeement("http://agreement.example/userRegister.html");
            }
        }
    };
    /**
     * The position indexes mobileList, the same list the popup's adapter was built from.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            if (window != null){
                setLoginInfo(position);
            }
        }
    };
    /**
     * Persists the checkbox state as the stored agreement flag, which doLogin checks and onResume
     * reads back into the checkbox.
     */
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.getId() == ResourceUtil.getId(getmActivity(),"cb_hook")){
                if (isChecked){
                    JtLocalSaveHelper.getInstance().setMobileArgeement(true);
                }else{
                    JtLocalSaveHelper.getInstance().setMobileArgeement(false);
                }
            }
        }
    };
    /**
     * Seconds left on the resend countdown; each timer tick lowers it by one, and it is reset to
     * 60 when it reaches 0.
     */
    private int countDownTime = 60;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Passes the layout name to BaseFragment's two-argument onCreate.
        super.onCreate(savedInstanceState,"jt_mobile_login_layout");
    }

    @Override
    public void initView(View contentRootView) {
        super.initView(contentRootView);
        llMobileRegister = contentRootView.findViewById(ResourceUtil.getId(getmActivity(),"ll_mobile_register"));
        llUserLogin = contentRootView.findViewById(ResourceUtil.getId(getmActivity(),"ll_userlogin"));
        llRegister = contentRootView.findViewById(ResourceUtil.getId(getmActivity(),"ll_register"));
        tvGetVcode = contentRootView.findViewById(ResourceUtil.getId(getmActivity(),"tv_get_vcode"));
        edtMobile = contentRootView.findViewById(ResourceUtil.getId(getmActivity(),"edt_mobile"));
        edtVcode = contentRootView.findViewById(ResourceUtil.getId(getmActivity(),"edt_vcode"));
        cbHook = contentRootView.findViewById(ResourceUtil.getId(getmActivity(),"cb_hook"));
        // Unchecking happens before the change listener is attached, so this does not overwrite
        // the stored flag; onResume later applies the stored value.
        cbHook.setChecked(false);
        btnLogin = contentRootView.findViewById(ResourceUtil.getId(getmActivity(),"btn_login"));
        imgArrowDown = contentRootView.findViewById(ResourceUtil.getId(getmActivity(),"img_arrow_down"));
        tv_privacy_policy = contentRootView.findViewById(ResourceUtil.getId(getmActivity(),"tv_privacy_policy"));
        tv_user_agreement = contentRootView.findViewById(ResourceUtil.getId(getmActivity(),"tv_user_agreement"));
        tv_privacy_policy.setOnClickListener(mOnClickListener);
        tv_user_agreement.setOnClickListener(mOnClickListener);
        llRegister.setOnClickListener(mOnClickListener);
        llMobileRegister.setOnClickListener(mOnClickListener);
        llUserLogin.setOnClickListener(mOnClickListener);
        tvGetVcode.setOnClickListener(mOnClickListener);
        btnLogin.setOnClickListener(mOnClickListener);
        imgArrowDown.setOnClickListener(mOnClickListener);
        cbHook.setOnCheckedChangeListener(mOnCheckedChangeListener);
        // Without this permission setMobile is skipped, so the number is not prefilled and
        // mobileList stays null.
        if (PermissionChecker.checkSelfPermission(getmActivity(),"android.permission.READ_EXTERNAL_STORAGE") == PermissionChecker.PERMISSION_GRANTED){
            setMobile();
        }
    }

    /**
     * 常用号码
     */
    private void setMobile(){
        accountList = JtSdkDBHelper.getInstance().getAccountInfoListDB(getmActivity());
        mobileList = new ArrayList<>();
        for (int i = 0; i < accountList.size(); i++) {
            // Keeps only entries with isMobile 1 and an empty password, the same shape doLogin
            // writes through insertOrUpdateDB after a successful SMS login.
            if (accountList.get(i).getIsMobile() == 1 && accountList.get(i).getPassword().equals("")) {
                mobileList.add(accountList.get(i));
            }
        }
        // Prefills the field with the first matching saved number; if nothing matches, the field
        // is left as it is.
        if (mobileList.size() > 0) {
            edtMobile.setText(mobileList.get(0).getAccount());
        }
    }

    private void doUserArgeement(String url){
        FrameLayout contentLayout = this.getContentLayout();
        UserArgeementFragment userArgeementFragment = new UserArgeementFragment();
        Bundle data = new Bundle();
        data.putString("showUrl",url);
        userArgeementFragment.setArguments(data);
        // Replaces the content area with the agreement page, passing the URL under "showUrl", and
        // adds it to the back stack so Back returns to this login screen.
        getmActivity().getSupportFragmentManager().beginTransaction().replace(contentLayout.getId(),userArgeementFragment).addToBackStack(null).commit();
    }


    private void doGetVcode() {
        final String mobileNumber = edtMobile.getText().toString();
        // When checkMobile returns false, no request is sent and the countdown does not start.
        if (!checkMobile(mobileNumber)) return;
        JtSdkApiManager.getInstance().callSdkVCode(getmActivity(), mobileNumber, new JtRequestCallback() {
            @Override
            public void onSuccess(Object object) {
                // The countdown starts only after the server accepts the code request, so a failed
                // request leaves the button enabled.
                doCountDownTime();
            }

            @Override
            public void onFailure(int code, String msg) {
                showFailure(code,msg);
            }
        });
    }

    private void doLogin() {
        // Login is blocked until the agreement checkbox has stored true; doMobileArgee is called
        // instead and no request is made.
        if (!JtLocalSaveHelper.getInstance().getMobileArgeement()){
            doMobileArgee();
            return;
        }
        final String mobileNumber = edtMobile.getText().toString();
        if (!checkMobile(mobileNumber)) return;

        if (!checkMobileLength(mobileNumber)) return;
        String vcode = edtVcode.getText().toString();
        if(TextUtils.isEmpty(vcode)) {
            JtUtil.showTip(getmActivity(), "验证码不能为空!");
            return;
        }
        JtRecordSdk.getInstance().uploadBehavi(getmActivity(),
                6, "调用注册", "调用手机短信登录", "底层SDK");
        // Stores register type 4 before the login request is sent.
        JtLocalSaveHelper.getInstance().setRegisterType(4);
        JtSdkApiManager.getInstance().callSdkMobileLogin(getmActivity(), mobileNumber, vcode, new JtRequestCallback() {

            @Override
            public void onSuccess(Object object) {
                try {
                    // Converts the response object to JSON text with gson and parses it again, so
                    // setLoginSuccessInfo receives a JSONObject.
                    JSONObject data = new JSONObject(gson.toJson(object));
                    // Saving the number with an empty password and flag 1 makes it appear among
                    // the numbers setMobile offers next time.
                    JtSdkDBHelper.getInstance().insertOrUpdateDB(getmActivity(), mobileNumber, "", 1);
                    setLoginSuccessInfo(data);
                    setAccountPwd(mobileNumber, "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Routes by failure code. 230 opens the ID-card binding screen, passing the code.
                // 223 shows ShowTipsActivity with the not-adult tip and finishes the host
                // activity. 111 shows the error and clears the stored "token". Any other code
                // shows the error and calls loginFailure on the SDK callback.
                if (code == 230){
                    BindIdCardFragment bindIdCardFragment = new BindIdCardFragment();
                    Bundle data = new Bundle();
                    data.putInt("code",code);
                    bindIdCardFragment.setArguments(data);
                    FrameLayout contentLayout = MobileLoginFragment.this.getContentLayout();
                    // There is no addToBackStack here, unlike the other navigation calls, so Back
                    // does not return to this login screen.
                    getmActivity().getSupportFragmentManager().beginTransaction().replace(contentLayout.getId(),bindIdCardFragment).commit();
                } else if (code == 223){
                    Intent intent = new Intent();
                    intent.putExtra("type",Constants.NO_ADULT_LOGIN_TIPS);
                    intent.putExtra("msg",msg);
                    intent.setClass(getmActivity(), ShowTipsActivity.class);
                    getmActivity().startActivity(intent);
                    getmActivity().finish();
                } else if (code == 111){
                    showFailure(code, msg);
                    JtUtil.setSpLoginInfo(getmActivity(), "token", "");
                } else {
                    showFailure(code, msg);
                    JtLocalSaveHelper.getInstance().getJtCallback().loginFailure(msg);
                }
            }
        });
    }



    /**
     * Creates the popup once and then reuses it. Its adapter holds the mobileList reference from
     * creation time.
     */
    private PopupWindow getPopWindow() {
        if (window != null) {
            return window;
        }

        View popView = getmActivity().getLayoutInflater().inflate(ResourceUtil.getLayoutId(getmActivity(),"jt_popwin_list_layout"),null);
        window = new PopupWindow(popView);

        ListView popListView = popView.findViewById(ResourceUtil.getId(getmActivity(),"jt_pop_list"));


        JtAccountListAdapter jtAccountListAdapter = new JtAccountListAdapter(getmActivity(), mobileList);
        popListView.setAdapter(jtAccountListAdapter);

        popListView.setOnItemClickListener(onItemClickListener);

        window.setBackgroundDrawable(getResources().getDrawable(ResourceUtil.getDrawableId(getmActivity(),"jt_ui_shape_white")));
        window.setOutsideTouchable(true);

        // The size is fixed at 200 by 120 dip and converted to pixels by PixValue.
        int height = PixValue.dip.valueOf(120);
        int width = PixValue.dip.valueOf(200);

        window.setHeight(height);
        window.setWidth(width);
        return window;
    }

    private void setLoginInfo(int position) {
        // Guards against a click arriving before initView has bound the field.
        if (edtMobile == null){
            return;
        }
        if (mobileList.size() > 0){
            edtMobile.setText(mobileList.get(position).getAccount());
            // Dismissing only after a valid pick leaves the popup open when the list is empty.
            window.dismiss();
        }
    }

    private void doArrowDown() {
        // Posting to the field's message queue shows the popup after pending UI work, so the
        // anchor view has a valid on-screen position.
        edtMobile.post(new Runnable() {
            @Override
            public void run() {
                // Anchors the popup under the number field with a one-pixel vertical offset.
                getPopWindow().showAsDropDown(edtMobile, 0, 1);
            }
        });
    }

    private void doMobileRegister() {
        FrameLayout contentLayout = this.getContentLayout();
        getmActivity().getSupportFragmentManager().beginTransaction().replace(contentLayout.getId(), new MobileRegisterFragment()).addToBackStack(null).commit();

    }

    private void doUserRegister() {
        // Clears the quick-register flag before opening normal account registration.
        JtLocalSaveHelper.getInstance().setIsQuickRegister(false);
        FrameLayout contentLayout = this.getContentLayout();
        getmActivity().getSupportFragmentManager().beginTransaction().replace(contentLayout.getId(), new AccountRegisterFragment()).addToBackStack(null).commit();

    }

    private void doUserLogin() {
        FrameLayout contentLayout = this.getContentLayout();
        getmActivity().getSupportFragmentManager().beginTransaction().replace(contentLayout.getId(),new AccountLoginFragment()).addToBackStack(null).commit();
    }


    /**
     * 发送验证码后的倒计时
     */
    private void doCountDownTime() {
        // Cancels any earlier timer so two timers cannot both lower countDownTime when codes are
        // requested again.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // Uses no initial delay and a 1000 ms period. The first tick shows "59s" at once; after 60
        // ticks, about 59 seconds later, the count reaches 0 and the button is restored.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer ticks run on a background thread, so the label update and the change to
                // countDownTime are both done on the UI thread.
                getmActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        countDownTime--;
                        tvGetVcode.setText(countDownTime + "s");
                        tvGetVcode.setEnabled(false);
                        // At zero the button is re-enabled, the counter is reset to 60 for the
                        // next request, and the timer is released so a new countdown starts
                        // cleanly.
                        if (countDownTime == 0) {
                            tvGetVcode.setEnabled(true);
                            countDownTime = 60;
                            tvGetVcode.setText("获取验证码");
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                        }
                    }
                });

            }
        }, 0, 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the ticks so no UI update is posted for a destroyed fragment.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 回到手机登录页面界面设定协议勾选协议
     */
    @Override
    public void onResume() {
        super.onResume();
        // Syncs the checkbox with the stored flag when the screen is shown again, for example
        // after returning from the agreement page. Because the listener is attached, this writes
        // the same value back to storage.
        if (JtLocalSaveHelper.getInstance().getMobileArgeement()){
            cbHook.setChecked(true);
        }else{
            cbHook.setChecked(false);
        }
    }
}
