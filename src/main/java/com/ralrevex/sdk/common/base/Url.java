/*
 * Holds fixed endpoint strings: the SDK base host, the domain-pool host, the user-centre host, and
 * the user agreement and privacy policy pages linked from the quick-login screen.
 */
package com.ralrevex.sdk.common.base;

public class Url {
    public static final String SDK_BASE_URL = "https://newbase.gamesdk.example";//新正式
    public static final String SDK_DOMAIN_URL = "https://domain.gamesdk.example";//正式域名池
    public static final String SDK_UC_URL = "https://ucenter.usercenter.example";//用户中心
    public static final String SDK_USER_ARGEEMENT = "http://xy.agreements.example/userRegister.html";//用户协议链接
    public static final String SDK_PRIVACY_POLICY = "http://xy.agreements.example/PrivacyProtocol.html";//隐私策略链接
}
