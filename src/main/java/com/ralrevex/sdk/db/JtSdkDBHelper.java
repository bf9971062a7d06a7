/*
 * Keeps the accounts used on this device in an SQLite table, one row for each account and keyed by
 * the account text, so they can be read back newest first. A single instance lazily opens the
 * database on the application context. It opens a fresh helper if a call brings a different
 * application context. insertOrUpdateDB tries an update first and inserts only when no row
 * matched, stamping the current time on each save. getAccountInfoListDB reads all rows ordered by
 * that stamp, descending.
 */
package com.ralrevex.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralrevex.sdk.common.bean.JtAccountInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts that logged in on this device, newest first, offered again at login.
 */
public class JtSdkDBHelper {
    private static final String TABLE = "jt_account";
    private static JtSdkDBHelper instance;
    private SQLiteOpenHelper openHelper;
    private Context appContext;

    public static synchronized JtSdkDBHelper getInstance() {
        if (instance == null) {
            instance = new JtSdkDBHelper();
        }
        return instance;
    }

    /**
     * Synchronized so that two threads cannot both create the open helper. Comparing against the
     * application context, not the activity passed in, lets every activity of the app share one
     * helper.
     */
    private synchronized SQLiteDatabase getDatabase(Context context) {
        if (openHelper == null || appContext != context.getApplicationContext()) {
            appContext = context.getApplicationContext();
            openHelper = new SQLiteOpenHelper(appContext, "jt_sdk.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE " + TABLE + " (account TEXT PRIMARY KEY, password TEXT,"
                            + " is_mobile INTEGER, updated INTEGER)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        // The first call to getWritableDatabase runs onCreate, which creates the table; later
        // calls reuse the open database.
        return openHelper.getWritableDatabase();
    }

    /**
     * Saves the account as used now; isMobile 1 mobile, 0 account name, -1 keeps the stored flag.
     */
    public void insertOrUpdateDB(Context context, String account, String password, int isMobile) {
        SQLiteDatabase db = getDatabase(context);
        ContentValues values = new ContentValues();
        values.put("password", password);
        values.put("updated", System.currentTimeMillis());
        if (isMobile != -1) {
            values.put("is_mobile", isMobile);
        }
        // update returns the number of rows it changed, and 0 means the account is new, so the
        // same values plus the account are inserted. On insert, a flag of -1 is stored as 0:
        // saving an unseen account with -1 records it as an account name.
        if (db.update(TABLE, values, "account = ?", new String[]{account}) == 0) {
            values.put("account", account);
            values.put("is_mobile", isMobile == -1 ? 0 : isMobile);
            db.insert(TABLE, null, values);
        }
    }

    public List<JtAccountInfo> getAccountInfoListDB(Context context) {
        List<JtAccountInfo> list = new ArrayList<>();
        Cursor cursor = getDatabase(context).query(TABLE, new String[]{"account", "password", "is_mobile"},
                null, null, null, null, "updated DESC");
        try {
            while (cursor.moveToNext()) {
                JtAccountInfo info = new JtAccountInfo();
                info.setAccount(cursor.getString(0));
                info.setPassword(cursor.getString(1));
                info.setIsMobile(cursor.getInt(2));
                list.add(info);
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
