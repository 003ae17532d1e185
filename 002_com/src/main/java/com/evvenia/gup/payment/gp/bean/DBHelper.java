/*
 * Creates and upgrades the SQLite database that stores purchase records in one table keyed by
 * orderId, each row holding a uid, the in-app purchase data and its signature. One shared instance
 * is handed out through getInstance. onCreate runs the table DDL. onUpgrade renames the existing
 * table to a temporary name, recreates it through onCreate, copies the rows across and drops the
 * temporary table, all inside one transaction.
 */
package com.evvenia.gup.payment.gp.bean;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "google_pay.db";
    private static final int DB_VERSION = 1;

    private static DBHelper mInstance = null;
    private static final String accountTableName = "tb_pay";
    private static final String tempTableName = "tb_pay_temp";

    private DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Lazily builds the one shared helper. The outer null check skips locking once the helper
     * exists, and the inner check stops two threads that both saw null from each creating one.
     * Only the context passed on the first call is kept.
     */
    public static DBHelper getInstance(Context context) {
        if (mInstance == null) {
            synchronized (DBHelper.class) {
                if (mInstance == null) {
                    mInstance = new DBHelper(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * orderId is the primary key, so inserting a second row with an existing orderId fails rather
     * than adding a duplicate row.
     */
    private static final String giantAccountSQL = "CREATE TABLE IF NOT EXISTS "
            + accountTableName + " ("
            + "uid text "
            + ",orderId text primary key"
            + ", INAPP_PURCHASE_DATA text"
            + ",INAPP_DATA_SIGNATURE text"
            + ");";


    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(giantAccountSQL);
    }

    private String new_columns="uid ,orderId , INAPP_PURCHASE_DATA ,INAPP_DATA_SIGNATURE";
    private String old_columns="uid ,orderId , INAPP_PURCHASE_DATA ,INAPP_DATA_SIGNATURE,\"defvalue\"";
    // 版本升级逻辑: rebuilds the table and copies the old rows into it
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion < oldVersion)
            return;
        try {
            // Rename, recreate, copy and drop run in one transaction. If any step throws
            // SQLException it is only printed, setTransactionSuccessful is skipped, and
            // endTransaction in finally rolls every step back, leaving the original table as it
            // was.
            db.beginTransaction();//开始事务
            db.execSQL("ALTER TABLE " + accountTableName + " RENAME TO " + tempTableName);//将原表修改为临时表
            onCreate(db);//创建新表
            //迁移数据
            db.execSQL("INSERT INTO " + accountTableName
                    + " (" + new_columns + ") "
                    + " SELECT "
                    + old_columns
                    + " FROM " + tempTableName);

            db.execSQL("DROP TABLE IF EXISTS " + tempTableName);// 删除临时表

            db.setTransactionSuccessful();//事务
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }
    public static String getAccountTableName() {
        return accountTableName;
    }

}
