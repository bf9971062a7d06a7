/*
 * Carries out the SDK's server-facing flows as static methods: init, one-tap phone-number login,
 * pay, logout, exit and tip screens. Each flow sends a request or opens a login screen, then
 * reacts in callbacks. It writes results into the JtLocalSaveHelper singleton, calls the game's
 * JtCallback, or starts JtGameActivity, JtPayWebActivity or ShowTipsActivity with extras that
 * choose what they show. Pay stores the PayInfo and a JSON summary before it opens the pay page.
 * Login tries the one-tap flow only when no token is saved, and otherwise goes straight to
 * JtGameActivity.
 */
package com.ralrevex.sdk.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ralrevex.sdk.callback.JtRequestCallback;
import com.ralrevex.sdk.common.base.Url;
import com.ralrevex.sdk.common.bean.Constants;
import com.ralrevex.sdk.common.bean.PayInfo;
import com.ralrevex.sdk.http.JtSdkApiManager;
import com.ralrevex.sdk.log.JtLog;
import com.ralrevex.sdk.service.FloatWindowManager;
import com.ralrevex.sdk.ui.JtGameActivity;
import com.ralrevex.sdk.ui.JtPayWebActivity;
import com.ralrevex.sdk.ui.ShowTipsActivity;
import com.ralrevex.sdk.util.JtUtil;
import com.ralrevex.sdk.util.ResourceUtil;
import com.netease.nis.quicklogin.QuickLogin;
import com.netease.nis.quicklogin.helper.UnifyUiConfig;
import com.netease.nis.quicklogin.listener.ClickEventListener;
import com.netease.nis.quicklogin.listener.LoginListener;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;
import com.netease.nis.quicklogin.utils.LoginUiHelper;

import org.json.JSONObject;

/**
 * Keeps no state of its own. Every method is static and works only on the activity passed in and
 * on the JtLocalSaveHelper singleton.
 */
public class GameSDKHelper {
    /**
     * 　　* @Description: sdk初始化，调接口，处理初始化
     */


    public static void init(final Activity activity) {
        // Asks for storage, phone-state and overlay permissions with request code 8. It does so
        // only when the app targets above API 22 and runs on API 23 or later, where runtime
        // requests apply. The request is asynchronous, so the init call below does not wait for
        // the user's answer.
        if (activity.getApplicationInfo().targetSdkVersion > Build.VERSION_CODES.LOLLIPOP_MR1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE", "android.permission.SYSTEM_ALERT_WINDOW"}, 8);
        }
        JtSdkApiManager.getInstance().callSdkInit(activity, new JtRequestCallback() {
            @Override
            public void onSuccess(Object o) {
                try {
                    // The response object is written to JSON text with Gson and parsed again as a
                    // JSONObject, so fields can be read with opt defaults. A missing int reads as
                    // 0 and a missing string as empty.
                    Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                    JSONObject json = new JSONObject(gson.toJson(o));

                    int themeType = json.optInt("themeType");

                    JtLocalSaveHelper.getInstance().setThemeType(themeType);

                    // A theme icon is kept only for a non-zero themeType. Type 0, which is also
                    // what a missing field gives, stores an empty icon.
                    if (themeType != 0) {
                        String themeIcon = json.optString("themeIcon");
                        JtLocalSaveHelper.getInstance().setThemeIcon(themeIcon);
                    } else {
                        JtLocalSaveHelper.getInstance().setThemeIcon("");
                    }
                    //get运行中icon
                    String floatingIcon = json.optString("floatingIcon");
                    String floatingLeftIcon = json.optString("floatingLeftIcon");
                    String floatingRightIcon = json.optString("floatingRightIcon");
                    JtLocalSaveHelper.getInstance().setFloatingIcon(floatingIcon);
                    JtLocalSaveHelper.getInstance().setFloatingLeftIcon(floatingLeftIcon);
                    JtLocalSaveHelper.getInstance().setFloatingRightIcon(floatingRightIcon);
                    // initSuccess is called before the extras are read, so the flags stored below
                    // are not yet updated while it runs. An error while parsing the extras is only
                    // printed.
                    JtLocalSaveHelper.getInstance().getJtCallback().initSuccess();
                    // A missing extras field defaults to "{}". That gives false for both flags and
                    // an empty anti-addiction URL.
                    String extras = json.optString("extras", "{}");
                    JSONObject jsonExtras = new JSONObject(extras);
                    boolean addiction = jsonExtras.optBoolean("addiction");//是否弹实名认证
                    boolean limitVisiterReg = jsonExtras.optBoolean("limitVisiterReg");//是否全局强制关闭游客注册
                    JtLocalSaveHelper.getInstance().setIsAddiction(addiction);
                    JtLocalSaveHelper.getInstance().setLimitVisiterReg(limitVisiterReg);
                    String antiAddictionUrl = jsonExtras.optString("antiAddictionUrl");//防沉迷URL
                    JtLocalSaveHelper.getInstance().setAntiAddictionUrl(antiAddictionUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(int code, String msg) {
                // Only msg reaches initFailure. The numeric code is dropped.
                JtLocalSaveHelper.getInstance().getJtCallback().initFailure(msg);

            }
        });
    }

    /**
     * Opens JtGameActivity with no startType. This is the fallback used when the user leaves
     * one-tap login or when the number prefetch fails.
     */
    public static void login(Activity activity) {
        Intent intent = new Intent(activity, JtGameActivity.class);
        activity.startActivity(intent);
    }

    public static void logout(Activity activity) {
        // Clearing the saved token means the next localNumberLogin takes the one-tap path instead
        // of opening JtGameActivity directly.
        JtUtil.setSpLoginInfo(activity, "token", "");
        FloatWindowManager.getInstance().logout();
        // The game is told of the logout before the service is stopped.
        JtLocalSaveHelper.getInstance().getJtCallback().logoutSuccess();
        JtUtil.stopJtService(activity);

    }

    public static void pay(final Activity activity, PayInfo payInfo) {
        JtLog.d("payInfo : " + payInfo.toString());
        // PayInfo is stored first because the success handler reads the amount back from
        // JtLocalSaveHelper instead of from this parameter.
        JtLocalSaveHelper.getInstance().setPayInfo(payInfo);
        double money = payInfo.getMoney();

        // Only the amount goes into the pay-init request. The rest of PayInfo stays in
        // JtLocalSaveHelper.
        JtSdkApiManager.getInstance().callSdkInitPay(activity, money, new JtRequestCallback() {
            @Override
            public void onSuccess(Object o) {
                Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                try {
                    JSONObject json = new JSONObject(gson.toJson(o));
                    // Builds the pay-page data from the login account, the stored amount and the
                    // server's payTypes array, for example account u1, money 6.0 and the returned
                    // types. A missing payTypes gives null, and JSONObject.put with null leaves
                    // that key out.
                    JSONObject jsonData = new JSONObject();
                    jsonData.put("account", JtLocalSaveHelper.getInstance().getLoginAccount());
                    jsonData.put("money", JtLocalSaveHelper.getInstance().getPayInfo().getMoney());
                    jsonData.put("payTypes", json.optJSONArray("payTypes"));
                    JtLog.d("json data = " + jsonData.toString());
                    // The pay activity starts without extras, so this JSON reaches it only through
                    // JtLocalSaveHelper and must be saved first.
                    JtLocalSaveHelper.getInstance().setInitPayJson(jsonData.toString());
                    Intent intent = new Intent(activity, JtPayWebActivity.class);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int code, String msg) {
                JtLog.d("code = " + code);
                JtLog.d("msg = " + msg);
                // The failure code picks the follow-up. For 210, guests (getIsGuest() == 1) go to
                // JtGameActivity with PAY_TIME_TO_UA and others see msg as a tip. 214 opens
                // JtGameActivity with PAY_TO_BIND_IDCARD. Codes 310 to 313 open ShowTipsActivity
                // with type 1 plus code and msg. Any other code only shows msg.
                if (code == 210) {
                    if (JtLocalSaveHelper.getInstance().getIsGuest() == 1) {
                        Intent intent = new Intent(activity, JtGameActivity.class);
                        intent.putExtra("startType", Constants.PAY_TIME_TO_UA);
                        activity.startActivity(intent);
                    } else {
                        JtUtil.showTip(activity, msg);
                    }
                } else if (code == 214) {
                    Intent intent = new Intent(activity, JtGameActivity.class);
                    intent.putExtra("startType", Constants.PAY_TO_BIND_IDCARD);
                    activity.startActivity(intent);
                } else if (code == 310 || code == 311 || code == 312 || code == 313) {
                    Intent intent = new Intent();
                    intent.putExtra("type", 1);
                    intent.putExtra("code", code);
                    intent.putExtra("msg", msg);
                    intent.setClass(activity, ShowTipsActivity.class);
                    activity.startActivity(intent);
                } else {
                    JtUtil.showTip(activity, msg);
                }

            }
        });


    }

    /**
     * Opens the same ShowTipsActivity as the 310 to 313 pay branch, but without a msg extra.
     */
    public static void startShowTips(Activity activity, int type, int code) {
        Intent intent = new Intent();
        intent.putExtra("type", type);
        intent.putExtra("code", code);
        intent.setClass(activity, ShowTipsActivity.class);
        activity.startActivity(intent);
    }

    public static void exit(Activity activity) {
        // Exit only notifies the game's callback. It stops no service and clears no saved state.
        JtLocalSaveHelper.getInstance().getJtCallback().onExit();
    }

    public static void localNumberLogin(final Activity activity) {
        // A saved token skips one-tap login and opens JtGameActivity directly. Only an empty or
        // missing token starts the phone-number flow.
        String tk = JtUtil.getSpLoginInfo(activity, "token");
        if (TextUtils.isEmpty(tk)) {
            // The business id comes from the app manifest meta-data key jt_business_id and is
            // passed to QuickLogin.getInstance.
            final String businessId = JtUtil.getMetaDataInApp(activity, "jt_business_id");
            JtLog.d("JtSdk businessId = " + businessId);

            final QuickLogin quickLogin = QuickLogin.getInstance(activity, businessId);
            // The carrier type from QuickLogin is saved before any login screen is built.
            JtLocalSaveHelper.getInstance().setOpearatorType(quickLogin.getOperatorType(activity));
            /*
             * 自定义关闭按钮
             */
            ImageView btn = new ImageView(activity);
            btn.setImageResource(ResourceUtil.getDrawableId(activity, "jt_local_close"));
            btn.setScaleType(ImageView.ScaleType.FIT_XY);
            btn.setBackgroundColor(Color.TRANSPARENT);
            RelativeLayout.LayoutParams layoutParamsClose = new RelativeLayout.LayoutParams(50, 50);
            layoutParamsClose.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 15);
            layoutParamsClose.topMargin = 30;
            layoutParamsClose.rightMargin = 50;
            btn.setLayoutParams(layoutParamsClose);

            /*
             * Add custom view
             * 添加自定义 View
             */

            RelativeLayout otherLoginRel = (RelativeLayout) LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity, "custom_other_login"), null);
            RelativeLayout.LayoutParams layoutParamsOther = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Places the other-login layout centred at the bottom, 60 dp above the edge, converted
            // to pixels with JtUtil.dip2px.
            layoutParamsOther.setMargins(0, 0, 0, JtUtil.dip2px(activity, 60.0F));
            layoutParamsOther.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParamsOther.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            otherLoginRel.setLayoutParams(layoutParamsOther);

            // Builds the one-tap screen in dialog mode. The privacy checkbox starts in the state
            // that the click listener below last saved, so the user's earlier choice carries over.
            UnifyUiConfig unifyUiConfig = new UnifyUiConfig.Builder()
                    .setHideNavigationBackIcon(true)//隐藏导航栏返回键
                    .setNavigationTitleColor(Color.WHITE)//导航栏标题颜色
                    .setLoginBtnBackgroundRes("jt_local_btn")//登录按钮背景drawable资源
                    .setLoginBtnWidth(200)//登录按钮宽度
                    .setLoginBtnHeight(35)//登录按钮高度
                    .setLoginBtnTextSize(14)//登录按钮文字大小
                    .setLoginBtnBottomYOffset(80)//登录按钮下边沿距离父布局底部下边沿的偏移量
                    .setLoginBtnText("本机号码一键登录")//登录按钮文字
                    .setLoginBtnTextColor(Color.WHITE)
                    .setLogoIconName("jt_local_logo")//logo图片资源
                    .setLogoBottomYOffset(180)//logo下边沿距父布局底部下边沿偏移量
                    .setLogoHeight(90)//Logo大小
                    .setLogoWidth(90)
                    .setMaskNumberColor(Color.BLACK)//掩码颜色
                    .setMaskNumberSize(20)//掩码字体大小
                    .setMaskNumberBottomYOffset(150)//掩码下边沿距父布局底部下边沿偏移量
                    .setSloganBottomYOffset(135)//运营商标识距父布局底部下边沿偏移量
                    .setSloganColor(Color.parseColor("#4E4E4E"))//运营商标识颜色
                    .setPrivacyMarginLeft(30)//条款左边沿距父布局左边沿偏移量
                    .setPrivacyBottomYOffset(15)//条款底部下边沿距父布局底部下边沿偏移量
                    .setPrivacyMarginRight(30)//条款右边沿距父布局右边沿偏移量
                    .setPrivacyTextStart("登录即同意")//条款文字开始内容
                    .setProtocolText("<用户协议>")//用户协议文字
                    .setProtocolLink(Url.SDK_USER_ARGEEMENT)//用户协议跳转链接
                    .setProtocol2Text("<隐私政策>")//隐私政策文字
                    .setProtocol2Link(Url.SDK_PRIVACY_POLICY)//隐私政策跳转链接
                    .setPrivacyTextEnd("授权获得本机号码")//条款文字结束内容
                    .setBackgroundImage("jt_local_bg")
                    .setCheckBoxGravity(Gravity.TOP)
                    .setPrivacyState(JtLocalSaveHelper.getInstance().getIsLocalLoginUserArgee())
                    .setDialogMode(true, 270, 280, 0, 0, false)
                    .addCustomView(otherLoginRel, "order_btn",
                            0,
                            new LoginUiHelper.CustomViewListener() {
                                @Override
                                public void onClick(Context context, View view) {
                                    // Tapping the custom view leaves one-tap login: JtGameActivity
                                    // opens first, then the QuickLogin screen closes.
                                    login(activity);
                                    quickLogin.quitActivity();
                                }
                            }).setClickEventListener(new ClickEventListener() {
                        @Override
                        public void onClick(int code, int position) {
                            switch (code) {
                                // Saving the checkbox state here is what lets the next one-tap
                                // screen open with the same choice. Other click codes are ignored.
                                case 2://隐私条款复选框 未勾选:0 勾选:1
                                    if (position == 0) {
                                        JtLocalSaveHelper.getInstance().setIsLocalLoginUserArgee(false);
                                    } else if (position == 1) {
                                        JtLocalSaveHelper.getInstance().setIsLocalLoginUserArgee(true);
                                    }
                                    break;
                            }
                        }

                    }).setLoginListener(new LoginListener() {
                        @Override
                        public boolean onDisagreePrivacy() {
                            // Declining privacy opens JtGameActivity with startType 11 and closes
                            // the one-tap screen, then returns the library's default answer.
                            Intent intent = new Intent(activity, JtGameActivity.class);
                            intent.putExtra("startType", 11);
                            activity.startActivity(intent);
                            quickLogin.quitActivity();
                            return super.onDisagreePrivacy();
                        }
                    })
                    .build(activity);
            //设置配置
            quickLogin.setUnifyUiConfig(unifyUiConfig);
            //极速登录，预取号
            quickLogin.prefetchMobileNumber(new QuickLoginPreMobileListener() {
                // A successful prefetch records that one-tap login is available and at once asks
                // for a one-tap token through onePass.
                @Override
                public void onGetMobileNumberSuccess(String YDToken, String mobileNumber) {
                    JtLog.d("onGetMobileNumberSuccess");
                    JtLocalSaveHelper.getInstance().setInitLocalNumberLoginResult(true);
                    quickLogin.onePass(new QuickLoginTokenListener() {
                        @Override
                        public void onGetTokenSuccess(String YDToken, final String accessCode) {
                            JtLog.d("token is empty = " + TextUtils.isEmpty(YDToken));
                            JtLog.d("accessCode is empty = " + TextUtils.isEmpty(accessCode));
                            // Both YDToken and accessCode must be non-empty. If either is missing,
                            // JtGameActivity opens with no startType, and the one-tap screen is
                            // not closed on this path.
                            if (TextUtils.isEmpty(YDToken) || TextUtils.isEmpty(accessCode)) {
                                Intent intent = new Intent(activity, JtGameActivity.class);
                                activity.startActivity(intent);
                            } else {
                                // Both values are stored in JtLocalSaveHelper before the one-tap
                                // screen closes and JtGameActivity opens with startType 10.
                                JtLocalSaveHelper.getInstance().setYDToken(YDToken);
                                JtLocalSaveHelper.getInstance().setAccessCode(accessCode);

                                quickLogin.quitActivity();
                                Intent intent = new Intent(activity, JtGameActivity.class);
                                intent.putExtra("startType", 10);
                                activity.startActivity(intent);
                            }


                        }

                        @Override
                        public void onGetTokenError(String YDToken, String msg) {
                            JtLog.d("onGetTokenError msg = " + msg);
                            // A token error falls back to JtGameActivity with no startType.
                            Intent intent = new Intent(activity, JtGameActivity.class);
                            activity.startActivity(intent);
                        }
                    });
                }

                @Override
                public void onGetMobileNumberError(String token, String msg) {
                    JtLog.d("onGetMobileNumberError msg = " + msg);
                    // A failed prefetch marks one-tap login as unavailable and falls back to
                    // login(), so onePass is never called.
                    JtLocalSaveHelper.getInstance().setInitLocalNumberLoginResult(false);
                    login(activity);

                }
            });

        } else {
            // A token is already saved, so JtGameActivity opens with no startType.
            Intent intent = new Intent(activity, JtGameActivity.class);
            activity.startActivity(intent);
        }
    }


}
