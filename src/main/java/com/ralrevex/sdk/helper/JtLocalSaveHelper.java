/*
 * Keeps in-memory session state in one shared object that any class reaches through getInstance.
 * Each field is a plain value with a matching getter and setter that stores or returns it
 * unchanged, with no validation, copying or persistence, so everything resets when the process
 * ends. Nothing here orders the calls, so a getter used before its setter returns the field's
 * default (null, 0 or false), except isUserArgeement, which starts true. JtJsInterface, for
 * example, hands serviceList and accountExtInfo straight to web pages.
 */
package com.ralrevex.sdk.helper;

import android.app.Activity;

import com.ralrevex.sdk.callback.JtCallback;
import com.ralrevex.sdk.common.bean.FloatInfo;
import com.ralrevex.sdk.common.bean.PayInfo;

import java.util.List;

public class JtLocalSaveHelper {
    /**
     * Created on the first getInstance call and then returned to every caller, so all state below
     * is shared process-wide.
     */
    private static JtLocalSaveHelper _instance;
    private String YDToken;

    /**
     * notice, noticeTitle and noticeContent are independent fields, and setting one never updates
     * the other two.
     */
    private String notice; //公告
    private String noticeTitle; //公告标题
    private String noticeContent; //公告内容

    private int isPromptVisiter;

    private String accessCode;

    private String floatingIcon;
    private String floatingLeftIcon;
    private String floatingRightIcon;

    /**
     * Holds whichever Activity was last passed to setActivity. Nothing in this class clears it, so
     * it stays reachable until replaced.
     */
    private Activity activity;

    /**
     * Stored by reference, since setFloatInfoList does not copy, so later changes to the caller's
     * list show through getFloatInfoList.
     */
    private List<FloatInfo> floatInfoList; //悬浮按钮列表

    private int isBindMobile;
    private String retrievePasswordByAccount;
    private String retrievePasswordByPassword;
    private int retrieveBackFrom;
    private String account; //找回密码时输入账号
    private String realName;
    private boolean isChangePasswordJump;
    private boolean isUserCenterJump;
    /**
     * These three agreement flags start differently: the local-login and mobile ones start false,
     * while isUserArgeement starts true until setUserArgeement(false).
     */
    private boolean isLocalLoginUserArgee = false; //用户协议临时保存
    private boolean isMobileArgeement = false; //移动认证用户协议
    private boolean isUserArgeement = true; //用户协议，默认勾选

    private String identityCardNo;

    private boolean loginCallbacked;

    private boolean initLocalNumberLoginResult;

    /**
     * Kept as raw JSON text. Nothing here parses or checks it, so malformed text is returned
     * exactly as stored.
     */
    private String vipCenter; //金手指vip入口json配置
    private String vipExclusive;

    /**
     * False until setIsLogined(true). It is not derived from token or loginAccount, which are
     * tracked separately.
     */
    private boolean isLogined;
    private String domainUrl;

    private String loginAccount ;
    
    private String token;
    private String mobielNumber; // 手机号
    /**
     * Only one callback is kept: setJtCallback replaces any earlier one, and getJtCallback returns
     * null until set.
     */
    private JtCallback jtCallback;
    private int hasSecret;
    private boolean isAddiction; //是否是防沉迷用户
    private int registerType;

    private String jtAppId;
    private String jtAppKey;
    private String jtUcCode;
    private String jtOrderNo;
    private String jtOrderPayType;
    private String initPayJson;
    private int payType;
    /**
     * heartbeatInterval and remainingMinutes accept any int, including zero or negative values,
     * with no range check.
     */
    private int heartbeatInterval;
    private int remainingMinutes;//剩余时长
    private int themeType;
    private String themeIcon;

    /**
     * Returned verbatim to web pages by JtJsInterface.getContactService, or null if never set.
     */
    private String serviceList;
    private PayInfo payInfo;

    private String question ;
    private String answer ;
    private String accountPwdArray;
    private boolean isQuickRegister;

    private boolean limitVisiterReg;

    private int isGuest;
    private int hasPassword;

    private int isRealName;

    private int securityLevel;
    private int accountType;
    /**
     * The explicit 0 matches the int default. setScreenOrientation stores any value without
     * checking it against known orientations.
     */
    private int screenOrientation = 0;


    private String antiAddictionUrl; //防沉迷地址
    private int opearatorType;
    /**
     * Returned verbatim to web pages by JtJsInterface.getVipHasInfo, so a page sees null until
     * setAccountExtInfo runs.
     */
    private String accountExtInfo; //账号金手指vip信息 json

    /**
     * Lazily creates the instance when _instance is null and returns that same object on every
     * later call.
     */
    public static JtLocalSaveHelper getInstance() {
        if (_instance == null) {
            _instance = new JtLocalSaveHelper();
        }

        return _instance;
    }

    public boolean getIsLogined() {
        return isLogined;
    }

    public void setIsLogined(boolean value) {
        isLogined = value;
    }

    public String getDomainUrl() {
        return domainUrl;
    }

    public void setDomainUrl(String value) {
        domainUrl = value;
    }

    public void setJtCallback(JtCallback value) {
        jtCallback = value;
    }

    public JtCallback getJtCallback() {
        return jtCallback;
    }

    /**
     * JtJsInterface.getParams reads the token from JtUtil.getSpLoginInfo, not from this field, so
     * setting it here does not change what web pages receive.
     */
    public void setToken(String value) {
        token = value;
    }

    public String getToken() {
        return token;
    }

    /**
     * JtJsInterface.getParams takes appId from SdkInfo.getAppId rather than from this field.
     */
    public void setJtAppId(String value) {
        jtAppId = value;
    }

    public String getJtAppId() {
        return jtAppId;
    }

    public String getJtUcCode() {
        return jtUcCode;
    }

    /**
     * The gameId sent to web pages comes from SdkInfo.getUcCode, not from this value.
     */
    public void setJtUcCode(String value) {
        jtUcCode = value;
    }

    public void setJtAppKey(String value) {
        jtAppKey = value;
    }

    public String getJtAppKey() {
        return jtAppKey;
    }

    /**
     * Always returns the constant "1", with no backing field or setter.
     */
    public String getAdverLogo(){
        return "1";
    }

    public void setIsQuickRegister(boolean value) {
        isQuickRegister = value;
    }

    public boolean getIsQuickRegister() {
        return isQuickRegister;
    }

    public void setIsRealName(int value) {
        isRealName = value;
    }

    public int getIsRealName() {
        return isRealName;
    }

    public void setIsGuest(int value) {
        isGuest = value;
    }

    public int getIsGuest() {
        return isGuest;
    }

    public void setIsBindMobile(int value) {
        isBindMobile = value;
    }

    public int getIsBindMobile() {
        return isBindMobile;
    }

    /**
     * Stored as an opaque string, so any structure it has is handled by callers.
     */
    public void setAccountPwdArray(String value) {
        accountPwdArray = value;
    }

    public String getAccountPwdArray() {
        return accountPwdArray;
    }

    public void setQuestion(String value) {
        question = value;
    }

    public String getQuestion() {
        return question;
    }

    public void setAnswer(String value) {
        answer = value;
    }

    public String getAnswer() {
        return answer;
    }

    public int getRetrieveBackFrom() {
        return retrieveBackFrom;
    }

    public void setRetrieveBackFrom(int value) {
        retrieveBackFrom = value;
    }

    public String getAccount() {
        return account;
    }

    /**
     * account and loginAccount are distinct fields, and setting one leaves the other unchanged.
     */
    public void setAccount(String value) {
        account = value;
    }

    public String getRetrievePasswordByAccount() {
        return retrievePasswordByAccount;
    }

    public void setRetrievePasswordByAccount(String spRetrievePasswordByAccount) {
        this.retrievePasswordByAccount = spRetrievePasswordByAccount;
    }

    public String getRetrievePasswordByPassword() {
        return retrievePasswordByPassword;
    }

    public void setRetrievePasswordByPassword(String spRetrievePasswordByPassword) {
        this.retrievePasswordByPassword = spRetrievePasswordByPassword;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String value) {
        realName = value;
    }

    public void setIsUserCenterJump(boolean value) {
        isUserCenterJump = value;
    }

    public boolean getIsUserCenterJump() {
        return isUserCenterJump;
    }

    public String getMobielNumber() {
        return mobielNumber;
    }

    public void setMobielNumber(String value) {
        mobielNumber = value;
    }

    /**
     * The setter is named setChangePasswordJump while its getter is getIsChangePasswordJump, and
     * both use the same field.
     */
    public void setChangePasswordJump(boolean value) {
        isChangePasswordJump = value;
    }

    public boolean getIsChangePasswordJump() {
        return isChangePasswordJump;
    }

    public void setJtOrderNo(String value) {
        jtOrderNo = value;
    }

    public String getJtOrderNo() {
        return jtOrderNo;
    }

    public String getJtOrderPayType() {
        return jtOrderPayType;
    }

    public void setJtOrderPayType(String value) {
        jtOrderPayType = value;
    }

    public void setPayType(int value) {
        payType = value;
    }

    public int getPayType() {
        return payType;
    }

    public PayInfo getPayInfo() {
        return payInfo;
    }

    /**
     * Keeps the PayInfo reference given, so later changes to that object are visible through
     * getPayInfo.
     */
    public void setPayInfo(PayInfo value) {
        payInfo = value;
    }

    /**
     * Raw JSON text, stored and returned without parsing.
     */
    public void setInitPayJson(String value) {
        initPayJson = value;
    }

    public String getInitPayJson() {
        return initPayJson;
    }

    public void setHeartbeatInterval(int heartbeatInterval) {
        this.heartbeatInterval = heartbeatInterval;
    }
    public void setRemainingMinutes(int remainingMinutes) {
        this.remainingMinutes = remainingMinutes;
    }

    public int getRemainingMinutes(){
        return remainingMinutes;
    }

    public int getHeartbeatInterval() {
        return heartbeatInterval;
    }

    /**
     * Passing false unticks the default-on agreement. The value is not shared with the mobile or
     * local-login agreement flags.
     */
    public void setUserArgeement(boolean value) {
        isUserArgeement = value;
    }

    public boolean getUserArgeement() {
        return isUserArgeement;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public int getHasSecret() {
        return hasSecret;
    }

    public void setHasSecret(int value) {
        hasSecret = value;
    }

    public int getThemeType() {
        return themeType;
    }

    public void setThemeType(int value) {
        themeType = value;
    }

    public String getThemeIcon() {
        return themeIcon;
    }

    public void setThemeIcon(String value) {
        themeIcon = value;
    }

    public String getFloatingIcon() {
        return floatingIcon;
    }

    public void setFloatingIcon(String value) {
        floatingIcon = value;
    }

    public String getFloatingLeftIcon() {
        return floatingLeftIcon;
    }

    public void setFloatingLeftIcon(String value) {
        floatingLeftIcon = value;
    }

    public String getFloatingRightIcon() {
        return floatingRightIcon;
    }

    public void setFloatingRightIcon(String value) {
        floatingRightIcon = value;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String value) {
        notice = value;
    }

    public String getIdentityCardNo() {
        return identityCardNo;
    }

    public void setIdentityCardNo(String value) {
        identityCardNo = value;
    }

    public void setIsAddiction(boolean value) {
        isAddiction = value;
    }

    public boolean getIsAddiction() {
        return isAddiction;
    }

    public int getRegisterType() {
        return registerType;
    }

    public void setRegisterType(int value) {
        registerType = value;
    }

    public List<FloatInfo> getFloatInfoList() {
        return floatInfoList;
    }

    public void setFloatInfoList(List<FloatInfo> floatInfoList) {
        this.floatInfoList = floatInfoList;
    }

    public int getSecurityLevel() {
        return securityLevel;
    }

    public void setSecurityLevel(int securityLevel) {
        this.securityLevel = securityLevel;
    }

    public void setServiceList(String serviceList) {
        this.serviceList = serviceList;
    }

    public String getServiceList() {
        return serviceList;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public int getHasPassword() {
        return hasPassword;
    }

    public void setHasPassword(int hasPassword) {
        this.hasPassword = hasPassword;
    }

    public void setScreenOrientation(int orientation) {
        this.screenOrientation = orientation;
    }

    public int getScreenOrientation() {
        return screenOrientation;
    }

    /**
     * Defaults to false and changes only through setLoginCallbacked, so once set true it stays
     * true until explicitly reset.
     */
    public void setLoginCallbacked(boolean value){
        loginCallbacked = value;
    }
    public boolean getLoginCallbacked(){
        return loginCallbacked;
    }
    public void setIsPromptVisiter(int value){
        isPromptVisiter = value;
    }
    public int getIsPromptVisiter(){
        return isPromptVisiter;
    }

    public String getVipCenter(){
        return vipCenter;
    }
    public void setVipCenter(String value){
        vipCenter = value;
    }

    public String getVipExclusive() {
        return vipExclusive;
    }

    public void setVipExclusive(String vipExclusive) {
        this.vipExclusive = vipExclusive;
    }

    public String getNoticeContent() {
        return noticeContent;
    }

    public void setNoticeContent(String noticeContent) {
        this.noticeContent = noticeContent;
    }

    public String getNoticeTitle() {
        return noticeTitle;
    }

    public void setNoticeTitle(String noticeTitle) {
        this.noticeTitle = noticeTitle;
    }

    public String getAccessCode() {
        return accessCode;
    }

    public void setAccessCode(String accessCode) {
        this.accessCode = accessCode;
    }

    public String getYDToken() {
        return YDToken;
    }

    public void setYDToken(String YDToken) {
        this.YDToken = YDToken;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public void setLimitVisiterReg(boolean value){
        limitVisiterReg =value;
    }
    public boolean getLimitVisiterReg(){
        return limitVisiterReg;
    }

    public void setInitLocalNumberLoginResult(boolean value){
        initLocalNumberLoginResult =value;
    }
    public boolean getInitLocalNumberLoginResult(){
        return initLocalNumberLoginResult;
    }

    public void setAccountExtInfo(String value){
        accountExtInfo =value;
    }
    public String getAccountExtInfo(){
        return accountExtInfo;
    }

    public String getAntiAddictionUrl() {
        return antiAddictionUrl;
    }

    public void setAntiAddictionUrl(String antiAddictionUrl) {
        this.antiAddictionUrl = antiAddictionUrl;
    }

    public int getOpearatorType() {
        return opearatorType;
    }

    public void setOpearatorType(int opearatorType) {
        this.opearatorType = opearatorType;
    }

    public boolean getIsLocalLoginUserArgee(){
        return isLocalLoginUserArgee;
    }

    public void setIsLocalLoginUserArgee(boolean isLocalLoginUserArgee){
        this.isLocalLoginUserArgee = isLocalLoginUserArgee;
    }
    /**
     * Independent of isUserArgeement and isLocalLoginUserArgee, so each agreement flag must be set
     * on its own.
     */
    public void setMobileArgeement(boolean isMobileArgeement) {
        this.isMobileArgeement = isMobileArgeement;
    }

    public boolean getMobileArgeement(){
        return isMobileArgeement;
    }
}
