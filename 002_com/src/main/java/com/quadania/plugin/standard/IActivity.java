/*
 * Contract a plugin activity implements so that ProxyContainerActivity can host it. It has a
 * setter taking the real Activity, accessors matching Activity methods for views, intents, the
 * window and starting or binding components, and lifecycle, input and result callbacks. The proxy
 * calls insertAppContext before onCreate, so an implementation can use the inserted Activity from
 * onCreate onward, and it forwards callbacks from its own overrides.
 */
package com.quadania.plugin.standard;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

public interface IActivity {
    //--------------------------HOST与容器交互过程--------------------------//

    /**
     * 将Activity 插进去
     */
    public void insertAppContext(Activity activity);


    Context getApplicationContext();


    //----------Activity 中获取父类组件调用方法↓----------//
    <T extends View> T findViewById(int id);

    Intent getIntent();

    String getPackageName();

    Context getContext();

    Window getWindow();

    void startActivity(Intent intent);

    void startService(Intent intent);

    void startActivityForResult(Intent intent, int requestCode);

    void unbindService(ServiceConnection conn);

    void unregisterReceiver(BroadcastReceiver receiver);


   void bindService(Intent service, ServiceConnection conn,
                          int flags);

    //----------Activity 中获取父类组件调用方法↑----------//


    void finish();

    boolean isFinishing();

    boolean isChangingConfigurations();

    //----------Activity 生命周期回调↓----------//

    void onCreate(Bundle savedInstanceState);

    void onPostCreate(Bundle savedInstanceState);

    void onAttachedToWindow();

    void onContentChanged();

    void onRestoreInstanceState(Bundle savedInstanceState);

    void onBackPressed();

    void onDestroy();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onSaveInstanceState(Bundle outState);

    void onNewIntent(Intent intent);

    /**
     * ProxyContainerActivity discards this return value and returns its own dispatch result, so a
     * plugin sees touches but cannot consume them.
     */
    boolean dispatchTouchEvent(MotionEvent ev);

    void onWindowFocusChanged(boolean hasFocus);

    void onRestart();
    //----------Activity 生命周期回调↑----------//

    void onConfigurationChanged(Configuration newConfig);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void attachBaseContext(Context newBase);


    void setContentView(View view);

    void setContentView(int layoutResID);


    void setRequestedOrientation(int requestedOrientation);

    /**
     * When a plugin is present, the proxy returns this result directly and skips its own default
     * onKeyDown, so returning false does not bring the default handling back.
     */
    boolean onKeyDown(int keyCode, KeyEvent event);

}
