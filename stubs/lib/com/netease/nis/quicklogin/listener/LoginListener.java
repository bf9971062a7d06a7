/*
 * Stand-in for the carrier one-tap sign-in SDK's login listener (an outside library that can't be
 * had here): asked when a sign-in is tried while the privacy terms are not agreed to.
 */
package com.netease.nis.quicklogin.listener;

public abstract class LoginListener {

    public boolean onDisagreePrivacy() {
        return false;
    }
}
