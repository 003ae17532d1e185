/*
 * Returns the fixed name "plugin_school" and logs which class loader loaded this class.
 */
package com.quadania.mobileappsdk.common;

import android.util.Log;

public class UserSchool {
    private static final String TAG = "UserSchool";

    public String getName() {
        Log.d(TAG, "getName: " + this.getClass().getClassLoader());
        return "plugin_school";
    }
}
