/*
 * Carries the amount the game pays as a double; toString prints an amount of 6 as
 * PayInfo{money=6.0}.
 */
package com.ralrevex.sdk.common.bean;

/**
 * What the game pays for.
 */
public class PayInfo {
    private double money;

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    @Override
    public String toString() {
        return "PayInfo{money=" + money + "}";
    }
}
