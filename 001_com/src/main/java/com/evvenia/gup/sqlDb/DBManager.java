package com.evvenia.gup.sqlDb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.api.GiantSdkApi;
import com.evvenia.gup.mvpBean.AccountBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved passport accounts, in SQLite on the device. Rows are ordered oldest to newest: a login
 * moves its account to the end (insterOrUpdate) unless it comes from an authorize or scan flow,
 * which keeps a known account in place and puts a new one first (insterOrUpdateToStart). Each row
 * also counts its logins and records whether it was saved from the SDK's screens or a direct call.
 */
public class DBManager {

    private static final String DB_NAME = "evvenia_gup_account.db";
    private static final String TABLE = "account";
    private static DBManager instance;
    private final Context mContext;
    private final SQLiteOpenHelper helper;

    private DBManager(Context context) {
        mContext = context;
        helper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (uid TEXT PRIMARY KEY, viewName TEXT, mobile TEXT, account TEXT,"
                        + " nationCode TEXT, authCode TEXT, loginType INTEGER, loginCount INTEGER DEFAULT 0,"
                        + " sortIndex INTEGER, invocation TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized DBManager getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.mContext != app) {
            instance = new DBManager(app);
        }
        return instance;
    }

    public synchronized void insterOrUpdate(ContentValues values, AccountBean bean) {
        save(values, bean, false);
    }

    public synchronized void insterOrUpdateToStart(ContentValues values, AccountBean bean, Context context) {
        save(values, bean, true);
    }

    private void save(ContentValues values, AccountBean bean, boolean toStart) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String uid = values.getAsString("uid");
        Cursor c = db.rawQuery("SELECT loginCount FROM " + TABLE + " WHERE uid = ?", new String[]{uid});
        boolean exists = c.moveToFirst();
        int count = exists ? c.getInt(0) : 0;
        c.close();
        ContentValues row = new ContentValues(values);
        row.put("loginCount", count + 1);
        row.put("invocation", GiantSdkApi.getInstance().getmInvocation().name());
        if (!toStart) {
            row.put("sortIndex", sortBound("MAX") + 1);
        } else if (!exists) {
            row.put("sortIndex", sortBound("MIN") - 1);
        }
        if (exists) {
            db.update(TABLE, row, "uid = ?", new String[]{uid});
        } else {
            db.insert(TABLE, null, row);
        }
    }

    private long sortBound(String fn) {
        Cursor c = helper.getReadableDatabase().rawQuery("SELECT " + fn + "(sortIndex) FROM " + TABLE, null);
        long value = c.moveToFirst() ? c.getLong(0) : 0;
        c.close();
        return value;
    }

    public synchronized List<AccountBean> queryAll() {
        return query(null, null);
    }

    public synchronized List<AccountBean> queryAll(GiantInvocation invocation) {
        return query("invocation = ?", new String[]{invocation.name()});
    }

    private List<AccountBean> query(String where, String[] args) {
        List<AccountBean> list = new ArrayList<>();
        Cursor c = helper.getReadableDatabase().query(TABLE, null, where, args, null, null, "sortIndex ASC");
        while (c.moveToNext()) {
            AccountBean bean = new AccountBean();
            bean.uid = c.getString(c.getColumnIndex("uid"));
            bean.view_name = c.getString(c.getColumnIndex("viewName"));
            bean.mobile = c.getString(c.getColumnIndex("mobile"));
            bean.account = c.getString(c.getColumnIndex("account"));
            bean.nationcode = c.getString(c.getColumnIndex("nationCode"));
            bean.authCode = c.getString(c.getColumnIndex("authCode"));
            bean.type = c.getInt(c.getColumnIndex("loginType"));
            bean.loginCount = c.getInt(c.getColumnIndex("loginCount"));
            list.add(bean);
        }
        c.close();
        return list;
    }

    /** The auth code of the account uid, or null. */
    public synchronized String queryAuthCode(String uid) {
        return queryString("SELECT authCode FROM " + TABLE + " WHERE uid = ?", uid == null ? "" : uid);
    }

    /** The auth code of the newest account of this login type, or null. */
    public synchronized String queryAccountByType(String type) {
        return queryString("SELECT authCode FROM " + TABLE + " WHERE loginType = ? ORDER BY sortIndex DESC LIMIT 1", type);
    }

    private String queryString(String sql, String arg) {
        Cursor c = helper.getReadableDatabase().rawQuery(sql, new String[]{arg});
        String value = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return value;
    }

    public synchronized void deleteByUID(String uid) {
        helper.getWritableDatabase().delete(TABLE, "uid = ?", new String[]{uid == null ? "" : uid});
    }

    public synchronized void deleteAll() {
        helper.getWritableDatabase().delete(TABLE, null, null);
    }
}
