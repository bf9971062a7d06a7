/*
 * Holds one saved login as JtSdkDBHelper reads it back from its table (account, password and the
 * isMobile flag); JtAccountListAdapter shows it by its account only.
 */
package com.ralrevex.sdk.common.bean;

/**
 * A saved account: isMobile 1 for a mobile number, 0 for an account name.
 */
public class JtAccountInfo {
    private String account;
    private String password;
    private int isMobile;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getIsMobile() {
        return isMobile;
    }

    public void setIsMobile(int isMobile) {
        this.isMobile = isMobile;
    }
}
