/*
 * Checks for a screen notch through three vendor-specific routes: two reach the vendor classes by
 * reflection, and one asks for a system feature by name. This keeps the code loadable on devices
 * without those classes. Any reflection failure reads as no notch, or as a 0 by 0 size.
 */
package com.ralrevex.sdk.util;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * Notch checks of the vendors that had their own API before Android P.
 */
public class NotchUtil {
    public static boolean hasNotchAtVivo(Context context) {
        try {
            Method method = Class.forName("android.util.FtFeature").getMethod("isFeatureSupport", int.class);
            // The vendor method is static, so it is invoked with a null receiver. A missing class
            // or method lands in the catch and gives false.
            return (Boolean) method.invoke(null, 0x20);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean hasNotchAtOPPO(Context context) {
        // This check needs no reflection; a device without the feature simply reports false.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    public static boolean hasNotchAtHuawei(Context context) {
        try {
            Class<?> util = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            return (Boolean) util.getMethod("hasNotchInScreen").invoke(null);
        } catch (Exception e) {
            return false;
        }
    }

    public static int[] getNotchSizeAtHuawei(Context context) {
        try {
            Class<?> util = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            // Returns the size array exactly as the vendor method gives it. On any failure the
            // fallback is {0, 0}.
            return (int[]) util.getMethod("getNotchSize").invoke(null);
        } catch (Exception e) {
            return new int[]{0, 0};
        }
    }
}
