/*
 * Defines integer codes, each naming a screen and the route into it, such as real-name binding
 * reached from the float window, login, user centre, online time or payment, plus the user-centre
 * tabs. The shown callers pass them as the startType extra of JtGameActivity, next to literal
 * startType values 6, 10 and 11, so these codes must not collide with those.
 */
package com.ralrevex.sdk.common.bean;

public class Constants {
    public static final int FLOAT_TO_BIND_IDCARD = 1004;//浮窗进实名认证界面
    public static final int FLOAT_TO_UA = 100;//浮窗进用户中心
    public static final int LOGIN_TO_BIND_IDCARD = 1005;//登录进实名认证界面
    public static final int LOGIN_NO_BIND_IDCARD_TIME = 1006;//登录未实名认证时长
    public static final int NO_ADULT_LOGIN_TIPS = 10007;//未成年登录提示框
    public static final int NO_ADULT_BIND_IDCARD_TIPS = 10008;//未成年实名认证提示窗口
    public static final int USER_CENTER_TO_BIND_IDCARD = 1001;//用户中心进实名认证界面
    public static final int ONLINE_TIME_TO_BIND_IDCARD = 1002;//在线时长进实名认证界面
    public static final int PAY_TO_BIND_IDCARD = 1003;//支付进实名认证界面
    public static final int ONLINE_TIME_TO_UA = 11001;//在线时长进用户中心界面
    public static final int PAY_TIME_TO_UA = 11002;//支付进用户中心界面

    public static final int START_UC_SHOW_ACCOUNT = 101;//显示账号管理
    public static final int START_UC_SHOW_GIFT = 102;//显示礼包
    public static final int START_UC_SHOW_INFO = 103;//显示资料
    public static final int START_UC_SHOW_SERVICE = 104;//显示客服

}
