/*
 * Base plugin type with no-op lifecycle and event hooks, plus static setup of the one active
 * implementation. newInstance reads gadcsdk_config.properties from assets into the shared
 * mInstanceConfigInfo. If no instance is set yet, it creates the class named by config.sdk.class,
 * or GADCGA when that key is empty. The new object is kept only if it is an IGADCBase. getInstance
 * returns that field, so it gives null until newInstance has succeeded.
 */
package com.quadania.mobileappsdk.datasdk.other;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.quadania.mobileappsdk.utils.ReflectUtils;

import java.io.InputStream;
import java.util.Properties;

/**
 * 基类
 */
public class IGADCBase {

    /**
     * Shared slot for the chosen implementation; it is assigned only in loadConfigProperties.
     */
    static volatile IGADCBase mInstanceLib = null;

    public void onCreate(Activity activity) {
    }

    public void onResume(Activity activity) {

    }

    public void onStart(Activity activity) {

    }

    public void onPause(Activity activity) {

    }

    public void onDestroy(Activity activity) {

    }

    public void onGAEvent(String eventId, String eventInfo) {

    }


    /**
     * The double check only logs when the slot is empty; it never creates an instance.
     */
    public static IGADCBase getInstance() {
        if (null == mInstanceLib) {
            synchronized (IGADCBase.class) {
                if (null == mInstanceLib) {
                    Log.i("giant", "IGADCBase-mInstanceLib null ");
                }
            }
        }
        return mInstanceLib;
    }

    /**
     * Public static config that subclasses such as GADCGdt read; each load replaces it with a new
     * object.
     */
    public static GADCConfigInfo mInstanceConfigInfo;

    public static boolean newInstance(Context context) {

        // Returns true even when the file or the implementation class fails to load.
        loadConfigProperties(context);
        return true;
    }

    private static void loadConfigProperties(Context context) {
        mInstanceConfigInfo = new GADCConfigInfo();
        InputStream inputStream = null;
        try {
            Properties prop = new Properties();
            // A missing asset or a read error leaves the config empty but non-null, and class
            // selection below still runs with the GADCGA default.
            inputStream = context.getResources().getAssets().open("gadcsdk_config.properties");
            prop.load(inputStream);
            mInstanceConfigInfo.putAll(prop);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (Exception e) {

                }

            }
        }


        // 未指定实现类时使用默认的GADCGA
        if (null == mInstanceLib) {
            try {
                Object object = null;
                if (!TextUtils.isEmpty(mInstanceConfigInfo.get("config.sdk.class"))) {
                    object = ReflectUtils.reflect(mInstanceConfigInfo.get("config.sdk.class"))
                            .newInstance().get();
                } else {
                    object = ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.other.GADCGA")
                            .newInstance().get();
                }

                // An object that is not an IGADCBase is discarded, which leaves mInstanceLib null.
                if (object instanceof IGADCBase) {

                    mInstanceLib = (IGADCBase) object;
                }

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Receives the Application; subclasses such as GADCGdt override it to keep the context.
     */
    public void onApplicationCreate(Application application) {
    }

}
