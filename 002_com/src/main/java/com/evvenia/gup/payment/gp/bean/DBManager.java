/*
 * Stores, reads and deletes purchase records in the table named by DBHelper, through one shared
 * DBManager instance. openDb lazily gets the shared helper and a writable database and caches that
 * handle. Every public operation calls openDb repeatedly and wraps its work in a transaction. Most
 * operations then call closeDB, which closes and clears the cached handle so that the next call
 * reopens it. Rows map to GoogleOrderBean objects column by column.
 */
package com.evvenia.gup.payment.gp.bean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quadania.mobileappsdk.log.GiantSDKLog;

import java.util.ArrayList;
import java.util.List;

public class DBManager {

    /**
     * Starts as DBHelper's table name, and setTable_name points all later operations at another
     * table. Reads and writes still use the same four column names whatever table is set.
     */
    private String table_name = DBHelper.getAccountTableName();
    private SQLiteDatabase database;
    private static DBManager mInstance = null;
    private DBHelper dbHelper;
    private Context mContext;

    private DBManager(Context context) {
        this.mContext = context;
    }

    public static DBManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (DBManager.class) {
                if (mInstance == null) {
                    mInstance = new DBManager(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * Synchronized together with closeDB, so opening and closing the cached handle cannot
     * interleave. If getting the helper or the database throws, the exception is only printed and
     * database stays null, so callers get null back and fail on their next call on it.
     */
    private synchronized SQLiteDatabase openDb() {
        try {
            if (dbHelper == null) {
                dbHelper = DBHelper.getInstance(mContext);
            }
            if (database == null) {
                database = dbHelper.getWritableDatabase();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return database;
    }

    /**
     * The field is cleared after closing so that the next openDb opens a fresh handle instead of
     * returning the closed one.
     */
    public synchronized void closeDB() {
        if (database != null && database.isOpen()) {
            database.close();
            database = null;
            GiantSDKLog.getInstance().e("GiantSdkPayGP", "DBManager:closeDB-close db .....");
        }
    }


    public void setTable_name(String table_name) {
        this.table_name = table_name;
    }

    private long add(ContentValues value) {

        openDb().beginTransaction();
        long id = openDb().insert(table_name, null, value);
        openDb().setTransactionSuccessful();
        openDb().endTransaction();
        return id;
    }

    /**
     * Inserts one bean's four fields. insert returns the new row id, or -1 when it fails, for
     * example when a row with the same orderId already exists. The finally block ends the
     * transaction and closes the database even if reading the bean throws.
     */
    public long add(GoogleOrderBean beanAccount) {
        long id;
        openDb().beginTransaction();
        try {
            ContentValues value = new ContentValues();
            value.put("uid", beanAccount.getUid());
            value.put("orderId", beanAccount.getOrderId());
            value.put("INAPP_PURCHASE_DATA", beanAccount.getINAPP_PURCHASE_DATA());
            value.put("INAPP_DATA_SIGNATURE", beanAccount.getINAPP_DATA_SIGNATURE());
            id = openDb().insert(table_name, null, value);
            openDb().setTransactionSuccessful();
        } finally {
            openDb().endTransaction();
            closeDB();
        }
        return id;

    }

    /**
     * Selects DISTINCT rows whose uid equals the argument and copies each into a new bean, so an
     * unmatched uid gives an empty list. The database is closed before the list is returned.
     */
    public List<GoogleOrderBean> queryByUid(String uid) {
        openDb().beginTransaction();
        Cursor cursor = openDb().query(true, table_name, null, "uid = ?",
                new String[]{uid}, null, null, null, null);
        List<GoogleOrderBean> list = new ArrayList<>();
        if (cursor != null) {
            int resultCount = cursor.getCount();
            if (resultCount > 0) {
                while (cursor.moveToNext()) {
                    final GoogleOrderBean bean = new GoogleOrderBean();
                    bean.uid = cursor.getString(cursor.getColumnIndex("uid"));
                    bean.orderId = cursor.getString(cursor.getColumnIndex("orderId"));
                    bean.INAPP_PURCHASE_DATA = cursor.getString(cursor.getColumnIndex("INAPP_PURCHASE_DATA"));
                    bean.INAPP_DATA_SIGNATURE = cursor.getString(cursor.getColumnIndex("INAPP_DATA_SIGNATURE"));
                    list.add(bean);
                }
                cursor.close();
            }
        }
        openDb().setTransactionSuccessful();
        openDb().endTransaction();
        closeDB();
        return list;
    }
    /**
     * Uses the same row-to-bean mapping as queryByUid but with no selection, so every row is
     * returned. An empty table gives an empty list.
     */
    public List<GoogleOrderBean> queryAll() {
        openDb().beginTransaction();
        Cursor cursor = openDb().query(true, table_name, null, null,
                null, null, null, null, null);
        List<GoogleOrderBean> list = new ArrayList<>();
        if (cursor != null) {
            int resultCount = cursor.getCount();
            if (resultCount > 0) {
                while (cursor.moveToNext()) {
                    final GoogleOrderBean bean = new GoogleOrderBean();
                    bean.uid = cursor.getString(cursor.getColumnIndex("uid"));
                    bean.orderId = cursor.getString(cursor.getColumnIndex("orderId"));
                    bean.INAPP_PURCHASE_DATA = cursor.getString(cursor.getColumnIndex("INAPP_PURCHASE_DATA"));
                    bean.INAPP_DATA_SIGNATURE = cursor.getString(cursor.getColumnIndex("INAPP_DATA_SIGNATURE"));
                    list.add(bean);
                }
                cursor.close();
            }
        }
        openDb().setTransactionSuccessful();
        openDb().endTransaction();
        closeDB();
        return list;
    }

    /**
     * In DBHelper's table orderId is the primary key, so at most one row matches. The result is
     * therefore true exactly when that row existed.
     */
    public boolean deleteByOrderId(String orderId) {
        boolean bRet;
        openDb().beginTransaction();
        int ret = openDb().delete(table_name, "orderId = ?",
                new String[] { orderId });
        bRet = ret > 0;
        openDb().setTransactionSuccessful();
        openDb().endTransaction();
        closeDB();
        return bRet;
    }
    /**
     * A null where clause removes every row, and the return value is the number of rows removed.
     * The database handle stays open afterwards.
     */
    public int deleteAll() {
        int ret = 0;
        openDb().beginTransaction();
        ret = openDb().delete(table_name, null, null);
        openDb().setTransactionSuccessful();
        openDb().endTransaction();
        return ret;
    }
}
