package com.evvenia.gup.common;

import android.content.Context;

/**
 * Compatibility with earlier SDK versions' account storage.
 */
public class GiantAccountUtil {

    /** Account database of the earlier SDK versions; accounts now live in DBManager's database. */
    public static final String OLD_DB_NAME = "giant_account.db";

    /**
     * Drops the earlier versions' account database, if there is one.
     */
    public static void deleteOLDDB(Context context) {
        context.deleteDatabase(OLD_DB_NAME);
    }
}
