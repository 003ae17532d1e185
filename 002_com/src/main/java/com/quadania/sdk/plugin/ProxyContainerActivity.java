/*
 * Hosts a plugin activity inside a real Activity. onCreate reads the plugin class name from the
 * "activity" intent extra, forcing a fixed route class for intents whose data scheme contains
 * "giantgup". It obtains an IActivity through getClassLoader().getInterface, inserts this Activity
 * into it and runs the plugin's onCreate. Later lifecycle, input, result and permission callbacks
 * are forwarded to that object when it is present, and startService redirects plugin service
 * intents to ProxyContainerService.
 */
package com.quadania.sdk.plugin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.quadania.plugin.standard.IActivity;

/**
 * @Desc: 代理的Activity
 */
public class ProxyContainerActivity extends Activity {


    /**
     * Null until onCreate loads a plugin, and it stays null when the extra is empty or the lookup
     * fails; every forwarding override checks it, so the proxy then acts as a plain Activity.
     */
    public IActivity pluginActivity;

    //--------------------------Activity 生命周期--------------------------//

    @Override
    public void attachBaseContext(Context newBase) {

        if (pluginActivity != null) {
            pluginActivity.attachBaseContext(newBase);
        }
        super.attachBaseContext(newBase);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Activity.onCreate must reach super, and the framework throws if an override skips it.
        super.onCreate(savedInstanceState);
        try {
            Intent intent = getIntent();


            Log.d("pluHost", "onCreate() called with: getData = [" + intent.getData() + "]");
            // The test uses contains, not equality, so any scheme holding that substring is
            // routed. It overwrites whatever "activity" extra the caller set, and because it
            // changes the Intent returned by getIntent, later getIntent calls see the change too.
            if (intent.getData() != null
                    && intent.getData().getScheme() != null
                    && intent.getData().getScheme().contains("giantgup")) {
                intent.putExtra("activity", "com.evvenia.gup.ui.GupRouteActivity");
            }


            Log.d("pluHost", "ProxyContainerActivity  onCreate: " + intent.getStringExtra("activity"));
            // A missing or empty extra leaves pluginActivity null, and the proxy sets no content
            // of its own.
            if (!TextUtils.isEmpty(intent.getStringExtra("activity"))) {
                try {
                    // The plugin receives this Activity before its onCreate, and it gets a new
                    // empty Bundle rather than savedInstanceState; saved state reaches it only
                    // through onRestoreInstanceState.
                    pluginActivity = this.getClassLoader().getInterface(IActivity.class,
                            intent.getStringExtra("activity"));

                    // 在调用插件生命周期之前要先调用这个方法把代理的全局对象设置到插件中
                    // 确保下面onCreate()方法内，可以使用任何plugin里的context相关调用
                    pluginActivity.insertAppContext(this);
                    // 让插件开始走生命周期
                    pluginActivity.onCreate(new Bundle());
                } catch (Throwable e) {
                    // Errors from the lookup, from insertAppContext or from the plugin's own
                    // onCreate all land here; if the lookup succeeded, pluginActivity stays set,
                    // so later callbacks still reach a plugin whose onCreate failed.
                    e.printStackTrace();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public ZTPluginClassLoader getClassLoader() {
        return null;
    }

    @Override
    public void onStart() {
        // Callbacks that bring the Activity up call super before the plugin, while those that take
        // it down (pause, stop, destroy, save) call the plugin first, so the plugin acts while the
        // Activity is still in its earlier state.
        super.onStart();
        if (pluginActivity != null) {
            pluginActivity.onStart();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (pluginActivity != null) {
            pluginActivity.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (pluginActivity != null) {
            pluginActivity.onSaveInstanceState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (pluginActivity != null) {
            pluginActivity.onAttachedToWindow();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pluginActivity != null) {
            pluginActivity.onResume();
        }
    }

    @Override
    public void onPause() {
        if (pluginActivity != null) {
            pluginActivity.onPause();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        if (pluginActivity != null) {
            pluginActivity.onStop();
        }
        super.onStop();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (pluginActivity != null) {
            pluginActivity.onRestart();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (pluginActivity != null) {
            pluginActivity.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (pluginActivity != null) {
            pluginActivity.onNewIntent(intent);
        }
        super.onNewIntent(intent);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (pluginActivity != null) {
            // The plugin's boolean is ignored, and the proxy always returns its own dispatch
            // result.
            pluginActivity.dispatchTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        if (pluginActivity != null) {
            pluginActivity.onBackPressed();
        }
        // The plugin runs first and then the default handling, which finishes the Activity; the
        // plugin cannot prevent that by handling back itself.
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        if (pluginActivity != null) {
            pluginActivity.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (pluginActivity != null) {
            pluginActivity.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (pluginActivity != null) {
            pluginActivity.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 通过代理类中转物理按键事件，可以按照Android原生方式来使用物理按键
        if (pluginActivity != null) {
            // With a plugin present, super.onKeyDown is never reached, so all key handling, the
            // default included, depends on the plugin's result.
            return pluginActivity.onKeyDown(keyCode, event);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public Resources getResources() {
        return super.getResources();
    }

    /**
     * Service启动的代理
     */
    @Override
    public ComponentName startService(Intent serviceIntent) {
        // An intent carrying a non-empty "service" extra is retargeted to ProxyContainerService
        // with its extras kept, so the proxy service can read the plugin class name from it.
        if (!TextUtils.isEmpty(serviceIntent.getStringExtra("service"))) {
            serviceIntent.setClass(this, ProxyContainerService.class);
        }
        return super.startService(serviceIntent);
    }


    /**
     * Activty 启动的代理方法
     */
    @Override
    public void startActivity(Intent intent) {
        // Passed straight to the framework; unlike startService, no intent is rewritten here.
        super.startActivity(intent);
    }

}
