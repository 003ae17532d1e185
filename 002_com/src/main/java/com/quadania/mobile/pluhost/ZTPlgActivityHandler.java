/*
 * Redirects outgoing intents so that plugin activities run inside the host's proxy.
 * handlerActivityIntent loads the target class through the given plugin class loader and walks up
 * its superclass chain. If it finds BaseActivity, it stores the class name in the string extra
 * "activity". startPluginActivity then points any intent that carries that extra at
 * ZTPluginActivity. Neither method starts anything; the caller sends the rewritten intent
 * afterwards.
 */
package com.quadania.mobile.pluhost;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.quadania.plugin.standard.BaseActivity;

/**
 * Activity处理类
 */
public class ZTPlgActivityHandler {
    public static final ZTPlgActivityHandler instance = new ZTPlgActivityHandler();

    public static ZTPlgActivityHandler getInstance() {
        return instance;
    }

    public void handlerActivityIntent(Context context, Intent intent, ClassLoader classLoader) {
        // Intents without an explicit component are returned untouched and never reach
        // startPluginActivity.
        if (intent.getComponent() == null) return;
        String className = intent.getComponent().getClassName();
        try {
            //判断是否是插件中的activity
            Class clazz = classLoader.loadClass(className);
            Log.d("pluHost", "startActivity: |" + clazz);
            do {
                if (clazz == BaseActivity.class) {
                    intent.putExtra("activity", className);
                    break;
                } else
                    clazz = clazz.getSuperclass();
            } while (clazz != null);
        } catch (ClassNotFoundException e) {
            // A class the plugin loader cannot find is treated as a non-plugin target, and the
            // intent still passes through startPluginActivity below.
            e.printStackTrace();
        }
        startPluginActivity(context, intent);
    }

    /**
     * 启动插件的activity
     *
     * @param context 上下文
     * @param intent  意图
     */
    public void startPluginActivity(Context context, Intent intent) {
        String activityClassName = intent.getStringExtra("activity");
        Log.d("pluHost", "startPluginActivity() called with:  stringExtra = [" + intent.getStringExtra("screenOrientation") + "]");
        // Ordinary host activities have no "activity" extra, so they keep their original target.
        if (TextUtils.isEmpty(activityClassName)) {
            Log.e("pluHost", "startPluginActivity: empty");
            return;
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("activity"))) {
            // 交给代理Activity启动
            intent.setClass(context, ZTPluginActivity.class);
        }
    }

}
