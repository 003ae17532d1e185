package com.quadania.athena.web;

import android.app.Application;

import com.quadania.mobileappsdk.activeplugin.ZTSharedPrefs;
import com.quadania.mobileappsdk.athena.popup.AthenaNetRes;

/**
 * Athena start at application create (reflected by ZTBaseUtils.initApplication): fetches the
 * offline H5 packages of the game the last start saved ("game_id" pref) into the cache that
 * WebViewCacheInterceptor serves.
 */
public class AtheanApplication {

    public static void initAthenaWebView(Application application) {
        AthenaNetRes.dowloadFileBySubThread(application, ZTSharedPrefs.getString(application, "game_id"));
    }
}
