/*
 * Holds static helpers used across the SDK. Three private preference files (login info,
 * quick-register info, an equity flag) get string or boolean getters and setters. The rest cover
 * clipboard copy, dp-to-pixel conversion, age and birth-date derivation, manifest meta-data
 * lookup, random strings, toasts, and stopping the online-time service.
 */
package com.ralrevex.sdk.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import com.ralrevex.sdk.service.JtService;

import java.security.SecureRandom;
import java.util.Calendar;

public class JtUtil {
    private static final String SP_LOGIN_INFO = "jt_login_info";
    private static final String SP_QUICK_REGISTER = "jt_quick_register";
    private static final String SP_EQUITY = "jt_equity";
    private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom random = new SecureRandom();

    public static void copy(String data, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("jt", data));
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 rounds to the nearest pixel. For example, 10 dp at density 2.75 gives 27.5 +
        // 0.5, which truncates to 28.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Full years from a birth date "yyyy-MM-dd" to today.
     */
    public static int getAgeByBirth(String birthDate) {
        Calendar now = Calendar.getInstance();
        // Fixed positions mean the text must be exactly yyyy-MM-dd. A shorter string throws
        // StringIndexOutOfBoundsException, and non-digits throw NumberFormatException.
        int year = Integer.parseInt(birthDate.substring(0, 4));
        int month = Integer.parseInt(birthDate.substring(5, 7));
        int day = Integer.parseInt(birthDate.substring(8, 10));
        int age = now.get(Calendar.YEAR) - year;
        // Calendar months count from 0, so adding 1 matches the 1-based month in the string.
        int nowMonth = now.get(Calendar.MONTH) + 1;
        // Here is a worked case of the birthday check. Born on month 9, day 15, with today month
        // 9, day 14 of the year 18 later: the year difference is 18. The day has not come yet, so
        // the age is 17.
        if (nowMonth < month || (nowMonth == month && now.get(Calendar.DAY_OF_MONTH) < day)) {
            age--;
        }
        return age;
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }

    /**
     * The birth date "yyyy-MM-dd" in an 18- or 15-digit ID number.
     */
    public static String getIdCardBirthDate(String idCardNo) {
        // 15-digit numbers hold yyMMdd at 6..12, and "19" is prefixed. Any other length is read as
        // yyyyMMdd at 6..14. The 8 digits are then split 4-2-2 with dashes.
        String date = idCardNo.length() == 15 ? "19" + idCardNo.substring(6, 12) : idCardNo.substring(6, 14);
        return date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8);
    }

    /**
     * A meta-data value of the app's manifest, "" when there is none.
     */
    public static String getMetaDataInApp(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Non-string values, such as an integer meta-data value, become text through
            // String.valueOf. A missing key or a failed package lookup gives "".
            if (metaData != null && metaData.get(key) != null) {
                return String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getQuickRegisterInfo(Context context, String key) {
        // A missing key reads as "".
        return context.getSharedPreferences(SP_QUICK_REGISTER, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void setQuickRegisterInfo(Context context, String key, String value) {
        context.getSharedPreferences(SP_QUICK_REGISTER, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * length random lower-case letters and digits.
     */
    public static String getRandom(int length) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Each character is drawn uniformly from 36 choices. A length of 0 or less gives "".
            text.append(RANDOM_CHARS.charAt(random.nextInt(RANDOM_CHARS.length())));
        }
        return text.toString();
    }

    public static boolean getSpEquity(Context context) {
        // An unset flag reads as false.
        return context.getSharedPreferences(SP_EQUITY, Context.MODE_PRIVATE).getBoolean("equity", false);
    }

    public static void setSpEquity(Context context, boolean value) {
        context.getSharedPreferences(SP_EQUITY, Context.MODE_PRIVATE).edit().putBoolean("equity", value).apply();
    }

    public static String getSpLoginInfo(Context context, String key) {
        return context.getSharedPreferences(SP_LOGIN_INFO, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void setSpLoginInfo(Context context, String key, String value) {
        // apply writes to disk in the background, but later reads through the same preferences see
        // the new value at once.
        context.getSharedPreferences(SP_LOGIN_INFO, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void showTip(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void stopJtService(Context context) {
        // Stopping runs JtService.onDestroy, which clears running and drops the pending heartbeat.
        // A heartbeat already in flight then neither reschedules nor opens the tips screen.
        context.stopService(new Intent(context, JtService.class));
    }
}
