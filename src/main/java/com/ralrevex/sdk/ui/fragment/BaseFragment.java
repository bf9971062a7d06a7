/*
 * Base class for the SDK's login-flow fragments: it builds a view from a layout named by a
 * resource string, wires a back button, and offers helpers that check input and swap the next
 * fragment into the content container. The login path starts at callSdkLoginByToken. On success,
 * the payload goes through the shared Gson into a JSONObject and then to setLoginSuccessInfo. That
 * method copies fields into the JtLocalSaveHelper singleton, reports ID-card data through its
 * callback, and picks the next screen from remainingMinutes, isGuest, isPromptVisiter, isRealName
 * and the idAdult value. Subclasses must call the two-argument onCreate, because it builds the
 * view that onCreateView returns.
 */
package com.ralrevex.sdk.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ralrevex.sdk.callback.JtRequestCallback;
import com.ralrevex.sdk.common.bean.Constants;
import com.ralrevex.sdk.helper.JtLocalSaveHelper;
import com.ralrevex.sdk.http.JtSdkApiManager;
import com.ralrevex.sdk.log.JtLog;
import com.ralrevex.sdk.service.JtService;
import com.ralrevex.sdk.ui.ShowTipsActivity;
import com.ralrevex.sdk.util.CryptAES;
import com.ralrevex.sdk.util.EncryptUtil;
import com.ralrevex.sdk.util.JtUtil;
import com.ralrevex.sdk.util.ResourceUtil;
import com.jt.record.JtRecordSdk;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONObject;

public class BaseFragment extends Fragment {

    /**
     * Set only by the two-argument onCreate; onCreateView hands it back unchanged.
     */
    private View contentRootView;
    /**
     * Created in onCreate with HTML escaping off, so characters such as < or = stay literal in
     * serialized output. callSdkLoginByToken depends on it, so that call must come after onCreate.
     */
    public Gson gson;
    /**
     * Cached in onAttach so getmActivity still has a host when getActivity() returns null, for
     * example after the fragment is detached while a request callback is still pending.
     */
    private FragmentActivity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a FragmentActivity; any other Context throws
        // ClassCastException here.
        mActivity = (FragmentActivity) context;
    }

    /**
     * Prefers the live activity and falls back to the copy cached in onAttach.
     */
    public FragmentActivity getmActivity() {
        if (getActivity() == null) {
            return mActivity;
        }

        return getActivity();
    }



    /**
     * An overload, not an override: the framework never calls it, so a subclass must call it from
     * its own onCreate. It sets the soft-input mode, inflates the layout, creates gson, and only
     * then runs initView and initBackView, so the hooks see the finished view before onCreateView
     * returns it.
     */
    public void onCreate(@Nullable Bundle savedInstanceState, String layoutResId) {
        super.onCreate(savedInstanceState);
        // ADJUST_PAN pans the window to keep the focused field visible instead of resizing the
        // layout.
        getmActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        if (!TextUtils.isEmpty(layoutResId)) {
            // The layout is looked up by name through ResourceUtil and inflated with no parent, so
            // the root's layout params are not resolved against a container.
            contentRootView = getmActivity().getLayoutInflater().inflate(ResourceUtil.getLayoutId(getmActivity(), layoutResId), null);
        }
        gson = new GsonBuilder().disableHtmlEscaping().create();

        initView(contentRootView);
        initBackView(contentRootView);
        hideSoftInput();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Returns the view prebuilt in onCreate instead of inflating here; it is null when no
        // layout name was given.
        return contentRootView;
    }

    /**
     * Hook for subclasses to find and bind their views; the default does nothing.
     */
    public void initView(View contentRootView) {
    }

    public void initBackView(View contentRootView) {
        // Every layout passed to onCreate must contain an ImageView whose id name is img_back.
        ImageView imgBack = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "img_back"));
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doBack();
            }
        });

        // The hook receives the button after its click listener is set, so a subclass can hide or
        // restyle it without losing the back behaviour.
        setBackView(imgBack);
    }

    public void setBackView(ImageView imgBack) {
    }

    /**
     * Pops only entries that were added with addToBackStack; replacements made without it are not
     * undone by this call.
     */
    public void doBack() {
        getmActivity().getSupportFragmentManager().popBackStack();
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * 获取替换框架
     */
    public FrameLayout getContentLayout() {
        // Inflates a fresh, unattached copy of the main activity layout on each call. Callers use
        // only the id of its content view, which the fragment transaction resolves in the
        // activity's own view tree.
        int layoutId = ResourceUtil.getLayoutId(getmActivity(), "jt_sdk_main_activity");
        View view = LayoutInflater.from(getmActivity()).inflate(layoutId, null);

        return view.findViewById(ResourceUtil.getId(getmActivity(), "content"));
    }

    /**
     * onFailure显示错误信息
     */
    public void showFailure(int code, String msg) {
        JtLog.d("failuer code : " + code);
        JtLog.d("failuer msg : " + msg);

        // Code 210 gets a fixed guest-specific tip when getIsGuest returns 1; non-guests and every
        // other code see the server's msg.
        if(code == 210){
            if(JtLocalSaveHelper.getInstance().getIsGuest() == 1){
                JtUtil.showTip(getmActivity(), "游客状态下不支持该功能，请您先升级账号!");
            }else {
                JtUtil.showTip(getmActivity(), msg);
            }
        }else {
            JtUtil.showTip(getmActivity(), msg);
        }
    }

    /**
     * 跳转到提交实名制信息
     */
    public void doBindIdCard(int type){
        // The type is passed under "type", and the transaction goes on the back stack so doBack
        // returns to the calling screen.
        FrameLayout contentLayout = getContentLayout();

        Bundle bundle = new Bundle();
        bundle.putInt("type", type);

        BindIdCardFragment bindIdCardFragment = new BindIdCardFragment();
        bindIdCardFragment.setArguments(bundle);

        getmActivity().getSupportFragmentManager().beginTransaction().replace(contentLayout.getId(), bindIdCardFragment).addToBackStack(null).commit();
    }


    /**
     * 登录成功欢迎
     */
    public void doLoginSuccessWelcome() {
        FrameLayout contentLayout = getContentLayout();

        getmActivity().getSupportFragmentManager().beginTransaction().replace(contentLayout.getId(), new LoginSuccessFragment()).addToBackStack(null).commit();
    }



    /**
     * 防沉迷弹窗
     */
    public void doAntiAddiction(){
        FrameLayout contentLayout = getContentLayout();

        Bundle bundle = new Bundle();
        // Unlike doBindIdCard, the replacement below is not added to the back stack.
        bundle.putInt("startType", 1);

        /* 从登录进来*/
        AntiAddictionFragment antiAddictionFragment = new AntiAddictionFragment();
        antiAddictionFragment.setArguments(bundle);

        getmActivity().getSupportFragmentManager().beginTransaction().replace(contentLayout.getId(), antiAddictionFragment).commit();
    }




    /**
     * 检查手机号码是否合法
     */
    public boolean checkMobile(String mobileNumber){
        // Checks only that the input is non-empty and at least 11 characters long, with no digit
        // check. For example, "1380013800" (10 chars) shows the tip and returns false.
        if (TextUtils.isEmpty(mobileNumber) || (mobileNumber.length() < 11)) {
            JtUtil.showTip(getmActivity(), "请输入正确的手机号码!");
            return false;
        }

        return true;
    }


    /**
     * 验证手机号格式
     */
    public static boolean isChinaPhoneLegal(String mobileNumber) throws PatternSyntaxException {
        // ^ 匹配输入字符串开始的位置
        // \d 匹配一个或多个数字，其中 \ 要转义，所以是 \\d
        // $ 匹配输入字符串结尾的位置
        String regExp = "^((13[0-9])|(14[4-9])|(15[0-35-9])|(16[6-7])|(17[0-8])|(18[0-9])|(19[189]))\\d{8}$";
        // Requires a whole-string match: a three-digit prefix from the listed ranges followed by
        // exactly 8 digits, 11 digits in all. "13800138000" matches via 13[0-9]; "14312345678"
        // fails because 14 allows only 4–9 as its third digit. The pattern is recompiled on every
        // call.
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(mobileNumber);
        return m.matches();
    }


    /**
     * 检查手机位数
     */
    public boolean checkMobileLength(String mobileNumber) {
        // Requires exactly 11 characters; 10 or 12 shows the tip and returns false.
        if (mobileNumber.length() != 11) {
            JtUtil.showTip(getmActivity(), "手机号码位数不正确!");
            return false;
        }

        return true;
    }


    /**
     * 检查密码
     */
    public boolean checkPassword(String password) {
        // At least 6 characters: "12345" is rejected and "123456" passes.
        if (TextUtils.isEmpty(password) || (password.length() < 6)) {
            JtUtil.showTip(getmActivity(), "密码不可为空或低于6位!");
            return false;
        }

        return true;
    }


    /**
     * 检查账户
     */
    public boolean checkUserName(String userName) {
        // Same rule as checkPassword, applied to the account name.
        if (TextUtils.isEmpty(userName) || (userName.length() < 6)) {
            JtUtil.showTip(getmActivity(), "账号不可为空或低于6位!");
            return false;
        }

        return true;
    }

    /**
     * 自动登录
     */
    public void callSdkLoginByToken(){
        // The response object is serialized with gson and reparsed so its fields can be read by
        // name. A parse error is printed and swallowed, leaving the current screen unchanged.
        JtSdkApiManager.getInstance().callSdkLoginByToken(getmActivity(), new JtRequestCallback() {
            @Override
            public void onSuccess(Object response) {
                try {
                    JSONObject data = new JSONObject(gson.toJson(response));
                    setLoginSuccessInfo(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Codes 229, 223, 230 and 111 each get their own handling. 223 opens
                // ShowTipsActivity with the server message and finishes the host. 230 opens
                // BindIdCardFragment with type 6. Any other code shows the tip and reports
                // loginFailure through the saved callback.
                if(code == 229){
                    FrameLayout contentLayout = getContentLayout();
                    getmActivity().getSupportFragmentManager().beginTransaction().replace(contentLayout.getId(), new LoginTimerOutFragment()).commit();
                }else if(code == 223){
                    Intent intent = new Intent();
                    intent.putExtra("type", Constants.NO_ADULT_LOGIN_TIPS);
                    intent.putExtra("msg", msg);
                    intent.setClass(getmActivity(), ShowTipsActivity.class);
                    getmActivity().startActivity(intent);
                    getmActivity().finish();
                }else if(code == 230){
                    FrameLayout contentLayout = getContentLayout();

                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 6);

                    BindIdCardFragment bindIdCardFragment = new BindIdCardFragment();
                    bindIdCardFragment.setArguments(bundle);

                    getmActivity().getSupportFragmentManager().beginTransaction().replace(contentLayout.getId(), bindIdCardFragment).commit();
                }else if(code == 111){
                    // Code 111 only empties the stored token, with no tip and no callback.
                    JtUtil.setSpLoginInfo(getmActivity(), "token", "");
                }else {
                    showFailure(code, msg);
                    JtLocalSaveHelper.getInstance().getJtCallback().loginFailure(msg);
                }
            }
        });
    }


    /**
     * 处理登录逻辑
     */
    public void setLoginSuccessInfo(JSONObject data) {
        // Stores every field before routing. optInt returns 0 and optString returns "" for missing
        // keys, so a payload without remainingMinutes takes the remainingMinutes == 0 branch
        // below.
        try {
            JtLog.d("login success data received");

            String loginAccount = data.optString("account");
            JtLocalSaveHelper.getInstance().setLoginAccount(loginAccount);

            int isRealName = data.optInt("isRealName");
            String token = data.optString("token");
            int isBindMobile = data.optInt("isBoundMobile");
            int isGuest = data.optInt("isGuest");
            String realName = data.optString("realName");
            int remainingMinutes = data.optInt("remainingMinutes");
            int heartbeatInterval = data.optInt("heartbeatInterval");
            // The key is read as idAdult; values 2 and 3 send the user to the anti-addiction
            // screen in the routing below.
            int isAdult = data.optInt("idAdult");
            String notice = data.optString("notice");
            String identityCardNo = data.optString("identityCardNo");
            int isFirstTimeLogin = data.optInt("isFirstTimeLogin");
            int isPromptVisiter = data.optInt("isPromptVisiter");

            // The behaviour record is uploaded only on a first login whose register type is 4.
            if (isFirstTimeLogin == 1 && JtLocalSaveHelper.getInstance().getRegisterType() == 4) {
                JtRecordSdk.getInstance().uploadBehavi(getmActivity(), 7, "完成注册", "调用手机短信登录成功", "底层SDK");
            }


            int accountType = data.optInt("accountType");
            int hasPassword = data.optInt("hasPassword");
            String vipCenter = data.optString("memberCenter");
            JtLocalSaveHelper.getInstance().setVipCenter(vipCenter);
            JtLocalSaveHelper.getInstance().setHasPassword(hasPassword);
            JtLocalSaveHelper.getInstance().setAccountType(accountType);


            JtLocalSaveHelper.getInstance().setNotice(notice);
            JtLocalSaveHelper.getInstance().setHeartbeatInterval(heartbeatInterval);
            JtLocalSaveHelper.getInstance().setRemainingMinutes(remainingMinutes);
            JtLocalSaveHelper.getInstance().setIsGuest(isGuest);
            JtLocalSaveHelper.getInstance().setIsBindMobile(isBindMobile);
            JtLocalSaveHelper.getInstance().setIsRealName(isRealName);
            JtLocalSaveHelper.getInstance().setToken(token);
            JtLocalSaveHelper.getInstance().setRealName(realName);
            int hasSecret = data.optInt("hasSecret");
            JtLocalSaveHelper.getInstance().setHasSecret(hasSecret);
            JtLocalSaveHelper.getInstance().setIsPromptVisiter(isPromptVisiter);
            // Stored under "token", the same key that failure code 111 empties.
            JtUtil.setSpLoginInfo(getmActivity(), "token", token);

            // Runs before any screen change, so the host's bindIdCard callback fires first. An
            // exception inside it skips all routing below.
            setIdCardNoInfo(token, identityCardNo);

            // Three cases. A positive value starts JtService and then routes. Zero applies the
            // out-of-time handling. A negative value, including -1, routes the same way as a
            // positive one but without starting the service.
            if (remainingMinutes != -1 && remainingMinutes > 0) {
                Intent intent = new Intent(getmActivity(), JtService.class);
                JtLog.d("start JtService");
                getmActivity().startService(intent);


                // A guest with isPromptVisiter 0 and a non-guest share one rule: isRealName 1 or 2
                // opens the ID form, otherwise idAdult 2 or 3 opens anti-addiction, otherwise the
                // welcome screen. A guest with isPromptVisiter 1 goes to doGuestSuccess, and other
                // values change nothing. Example: isGuest 0, isRealName 0, idAdult 1 gives the
                // welcome screen.
                if (isGuest == 1) {
                    if(isPromptVisiter == 0){
                        if (isRealName == 1) {
                            doBindIdCard(Constants.LOGIN_TO_BIND_IDCARD);
                        } else if(isRealName == 2){
                            doBindIdCard(Constants.LOGIN_TO_BIND_IDCARD);
                        } else {

                            if(isAdult == 2 || isAdult == 3){
                                doAntiAddiction();
                            }else {

                                doLoginSuccessWelcome();
                            }
                        }
                    }else if(isPromptVisiter == 1){
                        doGuestSuccess();
                    }
                } else {
                    if (isRealName == 1) {
                        doBindIdCard(Constants.LOGIN_TO_BIND_IDCARD);
                    } else if(isRealName == 2){
                        doBindIdCard(Constants.LOGIN_TO_BIND_IDCARD);
                    } else {
                        if(isAdult == 2 || isAdult == 3){
                            doAntiAddiction();
                        }else {
                            doLoginSuccessWelcome();
                        }
                    }
                }
            } else if (remainingMinutes == 0) {
                // When getIsAddiction is true, a guest gets LoginTimerOutFragment and a non-guest
                // gets a tip only for idAdult 2 or 3. When it is false, doGuestSuccess runs even
                // for non-guests.
                if (JtLocalSaveHelper.getInstance().getIsAddiction()) {
                    if (isGuest == 1) {
                        FrameLayout contentLayout = getContentLayout();
                        getmActivity().getSupportFragmentManager().beginTransaction().replace(contentLayout.getId(), new LoginTimerOutFragment()).commit();
                    } else {
                        if (isAdult == 2) {
                            JtUtil.showTip(getmActivity(), "因您是未满18岁,今日登录时长已过,请明天再来!");
                        } else if (isAdult == 3) {
                            JtUtil.showTip(getmActivity(), "因您是未满16岁,今日登录时长已过,请明天再来!");
                        }

                    }
                } else {
                    doGuestSuccess();
                }
            } else {
                // Same routing as the positive-minutes branch, without starting JtService.
                if (isGuest == 1) {
                    if(isPromptVisiter == 0){
                        if (isRealName == 1) {
                            doBindIdCard(Constants.LOGIN_TO_BIND_IDCARD);
                        } else if(isRealName == 2){
                            doBindIdCard(Constants.LOGIN_TO_BIND_IDCARD);
                        } else {


                            if(isAdult == 2 || isAdult == 3){
                                doAntiAddiction();
                            }else {

                                doLoginSuccessWelcome();
                            }
                        }
                    }else if(isPromptVisiter == 1){
                        doGuestSuccess();
                    }
                } else {
                    if (isRealName == 1) {
                        doBindIdCard(Constants.LOGIN_TO_BIND_IDCARD);
                    } else if(isRealName == 2){
                        doBindIdCard(Constants.LOGIN_TO_BIND_IDCARD);
                    } else {
                        if(isAdult == 2 || isAdult == 3){
                            doAntiAddiction();
                        }else {
                            doLoginSuccessWelcome();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 存账号密码
     */
    public void setAccountPwd(String account, String password){
        // Written through the same helper and store as the login token.
        JtUtil.setSpLoginInfo(getmActivity(), "account", account);
        JtUtil.setSpLoginInfo(getmActivity(), "password", password);
    }


    /**
     * 游客成功
     */
    private void doGuestSuccess() {
        FrameLayout contentLayout = getContentLayout();

        // The getIsAddiction flag chooses which guest success screen to show; neither is added to
        // the back stack.
        if (JtLocalSaveHelper.getInstance().getIsAddiction()) {
            getmActivity().getSupportFragmentManager().beginTransaction().replace(contentLayout.getId(), new GuestLoginSuccessFragment2()).commit();
        } else {
            getmActivity().getSupportFragmentManager().beginTransaction().replace(contentLayout.getId(), new GuestLoginSuccessFragment()).commit();
        }

    }


    /**
     * 隐藏键盘
     */
    private void hideSoftInput() {
        // Returns early when nothing has focus or the focused view is not attached to a window,
        // since hiding needs its window token.
        View v = getmActivity().getCurrentFocus();
        if (v == null || v.getWindowToken() == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive() with no view argument reports whether the input method is active at all.
        // HIDE_NOT_ALWAYS leaves a keyboard the user opened explicitly in place.
        boolean isOpen = manager.isActive();
        if (isOpen) {
            manager.hideSoftInputFromWindow(v.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     * 返回身份证信息
     */
    private void setIdCardNoInfo(String token, String identityCardNo) {

        // With no ID number, the callback gets only isRealName=false and the method stops.
        if(TextUtils.isEmpty(identityCardNo)){
            JSONObject data = new JSONObject();
            try {
                data.put("isRealName", false);
                JtLocalSaveHelper.getInstance().getJtCallback().bindIdCard(data.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }



        // The AES key is the first 16 characters of the login token, so the token must be at least
        // 16 long. A shorter one throws StringIndexOutOfBoundsException, which the caller's catch
        // absorbs.
        String key = token.substring(0, 16);
        String idCardNo = CryptAES.AESDecrypt(key, identityCardNo);

        JtLog.d("setIdCardNoInfo decrypted");

        String birthDate = JtUtil.getIdCardBirthDate(idCardNo);
        // The callback receives only values derived from the number (birth date, its MD5 and the
        // age as a string), never the number itself.
        String idCardKey = EncryptUtil.md5(idCardNo);
        int age = JtUtil.getAgeByBirth(birthDate);

        JSONObject data = new JSONObject();
        try {
            data.put("isRealName", true);
            data.put("birthDate", birthDate);
            data.put("idCardKey", idCardKey);
            data.put("age", String.valueOf(age));
            JtLog.d("realNameInfo = " + data.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs even if a put above failed, in which case the callback gets whatever fields were
        // added.
        JtLocalSaveHelper.getInstance().getJtCallback().bindIdCard(data.toString());
    }


    /**
     * 用户协议
     */
    public void doUserArgee(){
        FrameLayout contentLayout = getContentLayout();

        // Added to the back stack so doBack returns to the calling screen.
        getmActivity().getSupportFragmentManager().beginTransaction().replace(contentLayout.getId(), new ArgeeFragment()).addToBackStack(null).commit();
    }


    /**
     * 用户协议
     */
    public void doMobileArgee(){
        FrameLayout contentLayout = getContentLayout();

        // Same as doUserArgee but shows MobileArgeeFragment.
        getmActivity().getSupportFragmentManager().beginTransaction().replace(contentLayout.getId(), new MobileArgeeFragment()).addToBackStack(null).commit();
    }






}
