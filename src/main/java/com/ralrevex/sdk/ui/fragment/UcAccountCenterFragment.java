/*
 * Builds the account-center screen: it finds its views by resource name, reads stored login state,
 * and routes each tap to a screen that replaces this one in the shared content layout. initView
 * runs the steps in order. First, a FloatInfo passed in the arguments triggers an icon-click
 * report, whose reply updates the stored security level. Next, the listeners and stored flags are
 * set, and the VIP-exclusive row is shown or hidden. Last, the profile request restyles the header
 * by VIP level. onResume refreshes the message badge and re-reads the guest, secret and real-name
 * flags that the click handler checks, so changes made on child screens apply when the user comes
 * back.
 */
package com.ralrevex.sdk.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralrevex.sdk.JtSdk;
import com.ralrevex.sdk.callback.JtRequestCallback;
import com.ralrevex.sdk.common.bean.FloatInfo;
import com.ralrevex.sdk.helper.JtLocalSaveHelper;
import com.ralrevex.sdk.http.CoreHttpUcHelper;
import com.ralrevex.sdk.http.JtSdkApiManager;
import com.ralrevex.sdk.log.JtLog;
import com.ralrevex.sdk.util.JtUtil;
import com.ralrevex.sdk.util.ResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * describe 账户中心
 */
public class UcAccountCenterFragment extends UcBaseFragment {

    private ImageView imgMyMessage;
    private ImageView imgAntiAddiction;
    private ImageView imgSafeLevel;
    private TextView tvAccount;
    private Button btnSwitchAccount;
    private ImageView imgChangePassword;
    private ImageView imgSetSp;
    /**
     * Read from the saved login info in initListener and shown only when it is non-empty.
     */
    private String account;
    private String password;
    /**
     * A value of 1 marks a guest and blocks the bind-phone, change-password and set-Sp taps with a
     * tip; 0 allows them. It is re-read from the helper in every onResume.
     */
    private int isGuest;
    /**
     * When 1 and the user is not a guest, the set-Sp tap shows a tip instead of opening
     * SetSpFragment; it is refreshed in onResume.
     */
    private int hasSecret;
    private String realName;
    private ImageView imgBindPhone;
    private TextView tvSetOrUpdate;
    /**
     * Together with hasPassword, picks the password label: only hasPassword 0 with accountType 3
     * gives the set-password text.
     */
    private int accountType;
    private int hasPassword;
    /**
     * sort and hasDot come from the last my-message reply and are forwarded to
     * UcMyMessageFragment; both stay 0 until a reply arrives.
     */
    private int sort;
    private int hasDot;
    private ImageView imgVipExclusive;
    /**
     * Null when there are no arguments or no "floatInfo" entry, and then the icon report, the
     * VIP-exclusive visibility step and the VIP-exclusive tap all do nothing.
     */
    private FloatInfo floatInfo;
    /**
     * Loaded from the helper in initListener, and overwritten by the icon-click reply when the
     * entry code is "account".
     */
    private int securityLevel;
    private Button vipCenterBtn;
    private TextView tvJifen;
    private ImageView imgVipLevel;
    private TextView tvIntegral;
    private LinearLayout llVipExclusive;
    private RelativeLayout rlBg;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Passes the layout resource name to the base onCreate instead of a generated R id.
        super.onCreate(savedInstanceState, "jt_uc_account_center_layout2");
    }

    @Override
    public void initView(final View view) {
        super.initView(view);
        // Every id looked up here must exist in the layout, because initListener calls
        // setOnClickListener on these views without null checks.
        imgMyMessage = view.findViewById(ResourceUtil.getId(getmActivity(), "img_my_message"));
        imgAntiAddiction = view.findViewById(ResourceUtil.getId(getmActivity(), "img_antiaddiction"));
        imgBindPhone = view.findViewById(ResourceUtil.getId(getmActivity(), "img_bind_phone"));
        imgVipExclusive = view.findViewById(ResourceUtil.getId(getmActivity(), "img_vip_exclusive"));
        llVipExclusive = view.findViewById(ResourceUtil.getId(getmActivity(), "ll_vip_exclusive"));
        imgSafeLevel = view.findViewById(ResourceUtil.getId(getmActivity(), "img_safe_level"));

        tvAccount = view.findViewById(ResourceUtil.getId(getmActivity(), "tv_account"));
        btnSwitchAccount = view.findViewById(ResourceUtil.getId(getmActivity(), "btn_swtich_account"));
        imgChangePassword = view.findViewById(ResourceUtil.getId(getmActivity(), "img_change_password"));
        imgSetSp = view.findViewById(ResourceUtil.getId(getmActivity(), "img_set_sp"));
        tvSetOrUpdate = view.findViewById(ResourceUtil.getId(getmActivity(), "tv_set_or_update"));
        vipCenterBtn = view.findViewById(ResourceUtil.getId(getmActivity(), "jt_vip_center_btn"));
        tvJifen = view.findViewById(ResourceUtil.getId(getmActivity(), "jt_tv_jifen"));
        imgVipLevel = view.findViewById(ResourceUtil.getId(getmActivity(), "jt_img_viplevel"));
        tvIntegral = view.findViewById(ResourceUtil.getId(getmActivity(), "jt_tv_integral"));
        rlBg = view.findViewById(ResourceUtil.getId(getmActivity(), "rl_bg"));

        // Arguments are optional; without them only the stored state and the profile request fill
        // the screen.
        Bundle data = getArguments();
        if(data!=null){
            floatInfo = (FloatInfo) data.getSerializable("floatInfo");
            if(floatInfo!=null){
                // Must run only with a non-null floatInfo, since onIconClick reads its sort,
                // hasDot and code directly.
                onIconClick();
            }
        }

        // Besides wiring taps, this loads the stored flags that the click handler and the password
        // label depend on.
        initListener();
        initVipExclusive();

        // On failure nothing changes, so the header keeps the layout's colors, badge and
        // background.
        CoreHttpUcHelper.getInstance().getProfile(new JtRequestCallback() {
            @Override
            public void onSuccess(Object o) {
                Gson gson = new Gson();
                JSONObject data = null;
                try {
                    // Gson serializes the reply object to a JSON string, which is then parsed, so
                    // fields are read by key whatever the reply's Java type is.
                    data = new JSONObject(gson.toJson(o));
                    JtLog.d("data = " + data);
                    // optInt yields 0 when the key is missing, so the points text then shows "0".
                    int credit = data.optInt("credit");
                    tvIntegral.setText(String.valueOf(credit));
                    // Levels 1 to 7 each set one text color on the four header texts and pick the
                    // matching drawables by number; for example, vipLevel 3 loads jt_img_vip3 and
                    // jt_uc_bg_lv3.
                    int vipLevel = data.optInt("vipLevel");
                    if(vipLevel==1){
                        tvJifen.setTextColor(Color.parseColor("#704526"));
                        vipCenterBtn.setTextColor(Color.parseColor("#704526"));
                        tvAccount.setTextColor(Color.parseColor("#704526"));
                        tvIntegral.setTextColor(Color.parseColor("#704526"));
                        imgVipLevel.setImageResource(ResourceUtil.getDrawableId(getmActivity(),"jt_img_vip1"));
                        rlBg.setBackgroundResource(ResourceUtil.getDrawableId(getmActivity(),"jt_uc_bg_lv1"));
                    }else if(vipLevel==2){
                        tvJifen.setTextColor(Color.parseColor("#636C7B"));
                        vipCenterBtn.setTextColor(Color.parseColor("#636C7B"));
                        tvAccount.setTextColor(Color.parseColor("#636C7B"));
                        tvIntegral.setTextColor(Color.parseColor("#636C7B"));
                        imgVipLevel.setImageResource(ResourceUtil.getDrawableId(getmActivity(),"jt_img_vip2"));
                        rlBg.setBackgroundResource(ResourceUtil.getDrawableId(getmActivity(),"jt_uc_bg_lv2"));
                    }else if(vipLevel==3){
                        tvJifen.setTextColor(Color.parseColor("#6989A5"));
                        vipCenterBtn.setTextColor(Color.parseColor("#6989A5"));
                        tvAccount.setTextColor(Color.parseColor("#6989A5"));
                        tvIntegral.setTextColor(Color.parseColor("#6989A5"));
                        imgVipLevel.setImageResource(ResourceUtil.getDrawableId(getmActivity(),"jt_img_vip3"));
                        rlBg.setBackgroundResource(ResourceUtil.getDrawableId(getmActivity(),"jt_uc_bg_lv3"));
                    }else if(vipLevel==4){
                        tvJifen.setTextColor(Color.parseColor("#A27F22"));
                        vipCenterBtn.setTextColor(Color.parseColor("#A27F22"));
                        tvAccount.setTextColor(Color.parseColor("#A27F22"));
                        tvIntegral.setTextColor(Color.parseColor("#A27F22"));
                        imgVipLevel.setImageResource(ResourceUtil.getDrawableId(getmActivity(),"jt_img_vip4"));
                        rlBg.setBackgroundResource(ResourceUtil.getDrawableId(getmActivity(),"jt_uc_bg_lv4"));
                    }else if(vipLevel==5){
                        tvJifen.setTextColor(Color.parseColor("#7772AF"));
                        vipCenterBtn.setTextColor(Color.parseColor("#7772AF"));
                        tvAccount.setTextColor(Color.parseColor("#7772AF"));
                        tvIntegral.setTextColor(Color.parseColor("#7772AF"));
                        imgVipLevel.setImageResource(ResourceUtil.getDrawableId(getmActivity(),"jt_img_vip5"));
                        rlBg.setBackgroundResource(ResourceUtil.getDrawableId(getmActivity(),"jt_uc_bg_lv5"));
                    }else if(vipLevel==6){
                        tvJifen.setTextColor(Color.parseColor("#F6DDFF"));
                        vipCenterBtn.setTextColor(Color.parseColor("#F6DDFF"));
                        tvAccount.setTextColor(Color.parseColor("#F6DDFF"));
                        tvIntegral.setTextColor(Color.parseColor("#F6DDFF"));
                        imgVipLevel.setImageResource(ResourceUtil.getDrawableId(getmActivity(),"jt_img_vip6"));
                        rlBg.setBackgroundResource(ResourceUtil.getDrawableId(getmActivity(),"jt_uc_bg_lv6"));
                    }else if(vipLevel==7){
                        tvJifen.setTextColor(Color.parseColor("#9990BA"));
                        vipCenterBtn.setTextColor(Color.parseColor("#9990BA"));
                        tvAccount.setTextColor(Color.parseColor("#9990BA"));
                        tvIntegral.setTextColor(Color.parseColor("#9990BA"));
                        imgVipLevel.setImageResource(ResourceUtil.getDrawableId(getmActivity(),"jt_img_vip7"));
                        rlBg.setBackgroundResource(ResourceUtil.getDrawableId(getmActivity(),"jt_uc_bg_lv7"));
                    }else {
                        // Any other level, including 0 from a missing key, hides only the badge
                        // and leaves the colors and background as laid out.
                        imgVipLevel.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    // A parse failure is only printed, leaving the header untouched.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    //判断会员专属是否显示
    private void initVipExclusive() {
        // Only the "account" entry carries vipLinkUrl in ext. With no entry or any other code the row
        // keeps its layout visibility.
        if (floatInfo != null && floatInfo.getCode().equals("account")){
            // The ext value is turned into a string and must parse as a JSON object, or the row
            // keeps its layout visibility.
            String ext = floatInfo.getExt().toString();
            try {
                JSONObject extData = new JSONObject(ext);
                // optString returns an empty string for a missing key, so a missing link hides the
                // row. INVISIBLE keeps the row's space, unlike GONE.
                String vipLinkUrl = extData.optString("vipLinkUrl");
                if (TextUtils.isEmpty(vipLinkUrl)){
                    llVipExclusive.setVisibility(View.INVISIBLE);
                }else {
                    llVipExclusive.setVisibility(View.VISIBLE);
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    //中心账户-我的消息-request
    private void initMyMessageClick(){
        // Called from onResume, so the message icon's dot state is re-fetched each time this
        // screen becomes active again.
        JtSdkApiManager.getInstance().callSdkGetMyMessageClick(getmActivity(), new JtRequestCallback() {
            @Override
            public void onSuccess(Object o) {
                Gson gson = new Gson();
                JSONObject data = null;
                try {
                    data = new JSONObject(gson.toJson(o));
                    data.optString("iconUri");
                    // Kept in fields for doMyMessage to pass on.
                    sort = data.optInt("sort");
                    hasDot = data.optInt("hasDot");
                    if(imgMyMessage!=null){
                        // hasDot 1 shows the dotted icon and 0 the plain one; any other value
                        // keeps the current image.
                        if(hasDot==1){
                            imgMyMessage.setImageResource(ResourceUtil.getDrawableId(getmActivity(),"jt_img_message_hasdot"));
                        }else if(hasDot==0){
                            imgMyMessage.setImageResource(ResourceUtil.getDrawableId(getmActivity(),"jt_my_info_btn"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    private void initListener() {
        // All eight taps share one listener that dispatches on the clicked view's id.
        imgMyMessage.setOnClickListener(mOnClickListener);
        imgAntiAddiction.setOnClickListener(mOnClickListener);
        imgBindPhone.setOnClickListener(mOnClickListener);
        imgVipExclusive.setOnClickListener(mOnClickListener);
        imgChangePassword.setOnClickListener(mOnClickListener);
        btnSwitchAccount.setOnClickListener(mOnClickListener);
        imgSetSp.setOnClickListener(mOnClickListener);
        vipCenterBtn.setOnClickListener(mOnClickListener);
        // Both values come from the saved login info at the time the view is built.
        account = JtUtil.getSpLoginInfo(getmActivity(), "account");
        password = JtUtil.getSpLoginInfo(getmActivity(), "password");
        isGuest = JtLocalSaveHelper.getInstance().getIsGuest();
        hasSecret = JtLocalSaveHelper.getInstance().getHasSecret();
        realName = JtLocalSaveHelper.getInstance().getRealName();
        accountType = JtLocalSaveHelper.getInstance().getAccountType();
        hasPassword = JtLocalSaveHelper.getInstance().getHasPassword();
        securityLevel = JtLocalSaveHelper.getInstance().getSecurityLevel();

        // With an empty account the layout's text stays, though onResume later sets the text from
        // getLoginAccount anyway.
        if (!TextUtils.isEmpty(account)) {
            tvAccount.setText(account);
        }

        // The label chosen here later decides which screen the password tap opens. For example,
        // hasPassword 0 with accountType 2 still gives the change-password label.
        if(hasPassword == 0&&accountType==3){
            tvSetOrUpdate.setText("设置密码");
        }else{
            tvSetOrUpdate.setText("修改密码");
        }
    }

    private void onIconClick(){
        // Reports the entry's sort, hasDot and code for the tapped float icon; a failure is only
        // logged.
        JtSdkApiManager.getInstance().callSdkOnIconClick(getmActivity(), floatInfo.getSort(), floatInfo.getHasDot(), floatInfo.getCode(), new JtRequestCallback() {
            @Override
            public void onSuccess(Object o) {
                JtLog.d("onIconClick = " + o.toString());
                Gson gson = new Gson();
                // Only an "account" entry's reply is read for securityLevel; other codes just log
                // the reply.
                if (floatInfo.getCode().equals("account")){
                    try {
                        JSONObject data = new JSONObject(gson.toJson(o));
                        // optInt gives 0 for a missing key, and that 0 is both persisted in the
                        // helper and mirrored in the field.
                        JtLocalSaveHelper.getInstance().setSecurityLevel(data.optInt("securityLevel"));
                        securityLevel = data.optInt("securityLevel");
                        JtLog.d("securityLevel = " + securityLevel);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                JtLog.d("onIconClick code = " + code);
                JtLog.d("onIconClick msg = " + msg);
            }
        });
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatch compares ids, so each listened view needs a distinct id in the layout.
            if (v.getId() == imgMyMessage.getId()) {
                doMyMessage();
            } else if (v.getId() == imgAntiAddiction.getId()) {
                doAntiAddiction();
            } else if (v.getId() == imgBindPhone.getId()) {
                // A guest gets a tip. Otherwise the bind flag is read fresh from the helper at tap
                // time, so a phone bound on another screen is seen without a resume.
                if (isGuest == 1) {
                    JtUtil.showTip(getmActivity(), "您现在是游客状态，请先升级账号!");
                } else {
                    if(JtLocalSaveHelper.getInstance().getIsBindMobile()==1){
                        JtUtil.showTip(getmActivity(), "您已绑定了手机号码!");
                    }else{
                        doBindPhone();
                    }
                }
            } else if (v.getId() == imgVipExclusive.getId()) {
                // The link is saved to the helper before the exclusive screen opens, so that
                // screen can read it. No entry or a non-"account" entry does nothing here.
                if (floatInfo != null && floatInfo.getCode().equals("account")){
                    String ext = floatInfo.getExt().toString();
                    try {
                        JSONObject extData = new JSONObject(ext);
                        String vipLinkUrl = extData.optString("vipLinkUrl");
                        JtLocalSaveHelper.getInstance().setVipExclusive(vipLinkUrl);
                        doVipExclusive();
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            } else if (v.getId() == imgChangePassword.getId()) {
                // The label text set in initListener selects the branch. The change path is gated
                // on isGuest, while the set path opens UcSetPasswordFragment without that check.
                if(tvSetOrUpdate.getText().equals("修改密码")){
                    if (isGuest == 1) {
                        JtUtil.showTip(getmActivity(), "您现在是游客状态，请先升级账号!");
                    } else {
                        doChangePassword();
                    }
                }else if(tvSetOrUpdate.getText().equals("设置密码")){
                        setPassword();
                }
            } else if (v.getId() == btnSwitchAccount.getId()) {
                // Logs out first and then finishes the host activity, closing the whole user
                // center.
                doSwitchAccount();
            } else if (v.getId() == imgSetSp.getId()) {
                // Non-guests go to the hasSecret check and guests get a tip; any isGuest value
                // other than 0 or 1 makes this tap do nothing.
                if (isGuest == 0) {
                    if (hasSecret == 1) {
                        JtUtil.showTip(getmActivity(), "您已设置了密保!");
                    } else {
                        doSetSp();
                    }
                } else if (isGuest == 1) {
                    JtUtil.showTip(getmActivity(), "您现在是游客状态，请先升级账号!");
                }
            }else if(v.getId()==vipCenterBtn.getId()){
                doVipCenter();
            }
        }
    };

    @Override
    public void setData() {
        // Only delegates to the base class.
        super.setData();
    }

    @Override
    public void onResume() {
        super.onResume();
        initMyMessageClick();
        if (tvAccount != null) {
            // Replaces the account text on every resume with the helper's login account,
            // overriding what initListener set.
            tvAccount.setText(JtLocalSaveHelper.getInstance().getLoginAccount());
        }
        // Re-read so that tap checks use values changed while a child screen was open.
        isGuest = JtLocalSaveHelper.getInstance().getIsGuest();
        hasSecret = JtLocalSaveHelper.getInstance().getHasSecret();
        realName = JtLocalSaveHelper.getInstance().getRealName();
    }

    private void doVipCenter() {
        // Each navigation method replaces the content layout's fragment and adds the transaction
        // to the back stack, so pressing back returns to this screen, which then runs onResume
        // again.
        FrameLayout contentLayout = getContentLayout();
        getmActivity().getSupportFragmentManager().beginTransaction().replace(contentLayout.getId(), new UcVipCenterFragment()).addToBackStack(null).commit();
    }

    private void doVipExclusive(){
        FrameLayout contentLayout = getContentLayout();
        getmActivity().getSupportFragmentManager().beginTransaction().replace(contentLayout.getId(), new UcVipExclusiveFragment()).addToBackStack(null).commit();
    }

    private void setPassword(){
        FrameLayout contentLayout = getContentLayout();
        getmActivity().getSupportFragmentManager().beginTransaction().replace(contentLayout.getId(), new UcSetPasswordFragment()).addToBackStack(null).commit();
    }
    private void doSetSp() {
        FrameLayout contentLayout = getContentLayout();
        getmActivity().getSupportFragmentManager().beginTransaction().replace(contentLayout.getId(), new SetSpFragment()).addToBackStack(null).commit();
    }

    private void doUpdateAccount() {
        FrameLayout contentLayout = getContentLayout();
        getmActivity().getSupportFragmentManager().beginTransaction().replace(contentLayout.getId(), new UpdateAccountFragment()).addToBackStack(null).commit();
    }

    private void doSwitchAccount() {
        // Logout runs before finish while the activity is still valid to pass as context.
        JtSdk.getInstance().logout(getmActivity());
        getmActivity().finish();
    }

    private void doChangePassword() {
        FrameLayout contentLayout = getContentLayout();
        getmActivity().getSupportFragmentManager().beginTransaction().replace(contentLayout.getId(), new ChangePasswordFragment()).addToBackStack(null).commit();
    }

    private void doBindIdCard() {
        FrameLayout contentLayout = getContentLayout();
        getmActivity().getSupportFragmentManager().beginTransaction().replace(contentLayout.getId(), new BindIdCardFragment()).addToBackStack(null).commit();
    }

    private void doBindPhone() {
        FrameLayout contentLayout = getContentLayout();
        getmActivity().getSupportFragmentManager().beginTransaction().replace(contentLayout.getId(), new BindMobileFragment()).addToBackStack(null).commit();
    }

    public void doAntiAddiction() {
        FrameLayout contentLayout = getContentLayout();
        getmActivity().getSupportFragmentManager().beginTransaction().replace(contentLayout.getId(), new UcAntiAddictionFragment()).addToBackStack(null).commit();
    }

    private void doMyMessage() {
        FrameLayout contentLayout = getContentLayout();
        Bundle data = new Bundle();
        // sort and hasDot come from the latest message reply, or are 0 if it has not arrived yet.
        data.putInt("sort", sort);
        data.putInt("hasDot",hasDot);
        UcMyMessageFragment ucMyMessageFragment = new UcMyMessageFragment();
        ucMyMessageFragment.setArguments(data);
        getmActivity().getSupportFragmentManager().beginTransaction().replace(contentLayout.getId(), ucMyMessageFragment).addToBackStack(null).commit();
    }
}
