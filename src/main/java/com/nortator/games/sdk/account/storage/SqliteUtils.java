/*
 * Keeps the account SDK's local data in one SQLite file, reached through a singleton whose helper
 * must be set by initDB before any other call. Two tables with the same layout hold pass accounts
 * and authorization-code accounts, keyed by account and read back in the order of a time column
 * that saveAccounts stamps. Two more tables, keyed by user id, hold real-name and account-safety
 * data, and their getters look up the uid stored as the current login. Pass passwords go through
 * AESUtils.encode unless they are quick-login tokens.
 */
package com.nortator.games.sdk.account.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nortator.games.sdk.account.bean.AccountSafetyInfo;
import com.nortator.games.sdk.account.bean.account.AccountInfo;
import com.nortator.games.sdk.account.utils.AccSharedUtils;
import com.nortator.games.sdk.core.bean.login.RealNameInfo;
import com.nortator.games.sdk.core.utils.AESUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号数据库: 通行证账号、授权码账号(最新的在前), 按用户id保存的实名信息和账号安全信息.
 * 通行证密码加密保存; 快速登录token(QUICK_LOGIN_开头)和授权码原样保存.
 */
public class SqliteUtils {
    /**
     * Table names; COMMON is also tested in saveAccounts to decide whether a password gets
     * encoded.
     */
    private static final String COMMON = "common_account";
    private static final String WEBCAST = "webcast_account";
    private static final String REAL_NAME = "real_name";
    private static final String SAFETY = "account_safety";
    /**
     * Set by initDB; every read and write goes through it, so each public method needs initDB to
     * have run first.
     */
    private SQLiteOpenHelper helper;

    /**
     * Closing the previous helper lets initDB run again, for example with another context, without
     * keeping the old connection open.
     */
    public void initDB(Context appContext) {
        if (helper != null) {
            helper.close();
        }
        helper = new SQLiteOpenHelper(appContext, "dl_sdk_account.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Both account tables share one layout, so saveAccounts and getAccounts serve
                // either one by table name alone.
                for (String table : new String[]{COMMON, WEBCAST}) {
                    db.execSQL("CREATE TABLE " + table + " (account TEXT PRIMARY KEY, password TEXT, uid TEXT,"
                            + " nick TEXT, avatar TEXT, time INTEGER)");
                }
                db.execSQL("CREATE TABLE " + REAL_NAME + " (uid TEXT PRIMARY KEY, id TEXT, name TEXT, freshtime TEXT,"
                        + " status INTEGER, desc TEXT, times INTEGER, adult INTEGER, anti_status INTEGER,"
                        + " anti_interval INTEGER, anti_lefttime INTEGER, anti_desc TEXT)");
                db.execSQL("CREATE TABLE " + SAFETY + " (uid TEXT PRIMARY KEY, account TEXT, phone TEXT)");
            }

            // Only runs when the version passed above is raised; the tables created in onCreate
            // are left as they are.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Rows are replaced by account key and accounts missing from the list stay, so this merges
     * rather than mirrors.
     */
    public void syncWebcastAccounts(List<AccountInfo> list) {
        saveAccounts(WEBCAST, list);
    }

    public void syncCommonAccounts(List<AccountInfo> list) {
        saveAccounts(COMMON, list);
    }

    /**
     * 保存(或更新)一个通行证账号, 成为最新的账号.
     */
    public void saveCommonAccount(AccountInfo info) {
        // A one-item list gets the current time, which sorts it first in getCommonAccList.
        List<AccountInfo> list = new ArrayList<>();
        list.add(info);
        saveAccounts(COMMON, list);
    }

    public List<AccountInfo> getCommonAccList() {
        return getAccounts(COMMON);
    }

    public List<AccountInfo> getWebcastAccList() {
        return getAccounts(WEBCAST);
    }

    /**
     * 把还是明文的通行证历史密码加密保存.
     */
    public void encryptPasswords() {
        for (AccountInfo info : getAccounts(COMMON)) {
            String password = info.getPassword();
            // A password counts as plain text only if it is not a quick-login token, not empty,
            // and AESUtils.decode yields empty for it; an encoded one decodes non-empty and is
            // left alone, so repeated runs do not encode twice.
            if (!PlatformUtils.isQuickLoginPwd(password) && password.length() > 0 && AESUtils.decode(password).isEmpty()) {
                ContentValues values = new ContentValues();
                values.put("password", AESUtils.encode(password));
                // Keyed by the refId that was read back as the account column, so the row just
                // read is the one updated.
                helper.getWritableDatabase().update(COMMON, values, "account = ?", new String[]{info.getRefId()});
            }
        }
    }

    /**
     * 当前登录账号的实名信息, 没有时为null.
     */
    public RealNameInfo getRealNameInfo(Context context) {
        try (Cursor c = helper.getReadableDatabase().query(REAL_NAME, null, "uid = ?",
                new String[]{AccSharedUtils.getLoginUid(context)}, null, null, null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            // str turns NULL text into empty strings, and adult is true only when the stored value
            // is exactly 1.
            return new RealNameInfo(str(c, "id"), str(c, "name"), str(c, "freshtime"), num(c, "status"), str(c, "desc"),
                    num(c, "times"), num(c, "adult") == 1, num(c, "anti_status"), num(c, "anti_interval"),
                    num(c, "anti_lefttime"), str(c, "anti_desc"));
        }
    }

    public void saveRealNameInfo(String uid, RealNameInfo info) {
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("id", info.getIdNumber());
        values.put("name", info.getName());
        values.put("freshtime", info.getDate());
        values.put("status", info.getStatus());
        values.put("desc", info.getDesc());
        values.put("times", info.getTimes());
        values.put("adult", info.getAdult() ? 1 : 0);
        values.put("anti_status", info.getAntiStatus());
        values.put("anti_interval", info.getAntiInterval());
        values.put("anti_lefttime", info.getAntiLefttime());
        values.put("anti_desc", info.getAntiDesc());
        // replace removes any row with the same uid first, so each user keeps one row holding the
        // latest info.
        helper.getWritableDatabase().replace(REAL_NAME, null, values);
    }

    /**
     * 当前登录账号的账号安全信息, 没有时为null.
     */
    public AccountSafetyInfo getAccSafetyInfo(Context context) {
        try (Cursor c = helper.getReadableDatabase().query(SAFETY, null, "uid = ?",
                new String[]{AccSharedUtils.getLoginUid(context)}, null, null, null)) {
            return c.moveToFirst() ? new AccountSafetyInfo(str(c, "uid"), str(c, "account"), str(c, "phone")) : null;
        }
    }

    public void saveAccSafetyInfo(AccountSafetyInfo info) {
        ContentValues values = new ContentValues();
        values.put("uid", info.getUid());
        values.put("account", info.getAccount());
        values.put("phone", info.getPhone());
        // Keyed by the info's own uid rather than the login uid, so saving for another user leaves
        // the current login's row alone.
        helper.getWritableDatabase().replace(SAFETY, null, values);
    }

    private void saveAccounts(String table, List<AccountInfo> list) {
        SQLiteDatabase db = helper.getWritableDatabase();
        long time = System.currentTimeMillis();
        // 列表第一个是最新的, 时间依次递减
        for (AccountInfo info : list) {
            // A null password becomes empty so the quick-login test and the encoder always get a
            // string.
            String password = info.getPassword() == null ? "" : info.getPassword();
            ContentValues values = new ContentValues();
            values.put("account", info.getRefId());
            // Only the common table encodes; quick-login tokens stay raw so isQuickLoginPwd still
            // recognises them when read back.
            values.put("password", COMMON.equals(table) && !PlatformUtils.isQuickLoginPwd(password) ? AESUtils.encode(password) : password);
            values.put("uid", info.getUserId());
            values.put("nick", info.getNick());
            values.put("avatar", info.getAvatar());
            // Example: three items saved at t=1000 get 1000, 999 and 998; a later save at t=1005
            // puts its item above all three.
            values.put("time", time--);
            // One row per account, so saving an existing account updates it and moves it to the
            // top.
            db.replace(table, null, values);
        }
    }

    private List<AccountInfo> getAccounts(String table) {
        List<AccountInfo> list = new ArrayList<>();
        // rowid DESC breaks ties on time, preferring the row written most recently.
        try (Cursor c = helper.getReadableDatabase().query(table, null, null, null, null, null, "time DESC, rowid DESC")) {
            while (c.moveToNext()) {
                list.add(new AccountInfo(str(c, "account"), str(c, "password"), str(c, "uid"), str(c, "nick"), str(c, "avatar")));
            }
        }
        return list;
    }

    /**
     * Maps SQL NULL to an empty string, so callers get no null text fields; a missing column
     * throws.
     */
    private static String str(Cursor c, String column) {
        String value = c.getString(c.getColumnIndexOrThrow(column));
        return value == null ? "" : value;
    }

    private static int num(Cursor c, String column) {
        return c.getInt(c.getColumnIndexOrThrow(column));
    }

    /**
     * While SingleHolder is still initialising its field is null, so the first construction
     * passes; any later one, such as by reflection, throws.
     */
    private SqliteUtils() {
        if (getInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 SqliteUtils 对象!");
        }
    }

    public static SqliteUtils getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * The instance is created on the first getInstance call, with class initialisation making that
     * happen once.
     */
    private static class SingleHolder {
        private static SqliteUtils INSTANCE = new SqliteUtils();
    }
}
