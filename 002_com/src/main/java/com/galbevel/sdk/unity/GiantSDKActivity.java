/*
 * Unity player activity that forwards each lifecycle event, result callback and activity or
 * service start to GiantSDKWrapper. onCreate reads the activity's manifest meta-data and
 * initializes the wrapper before super.onCreate. A meta-data flag decides whether onResume is
 * forwarded. Each lifecycle callback calls super first and then the wrapper, while the start
 * methods call the wrapper first so it sees the intent before the system does. getClassLoader and
 * getResources pass the framework's objects through the wrapper and return what it gives back.
 */
package com.galbevel.sdk.unity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import com.galbevel.sdk.GiantSDKWrapper;
import com.unity3d.player.UnityPlayerActivity;

public class GiantSDKActivity extends UnityPlayerActivity {
	/**
	 * The log tag is the class name with a fixed suffix appended.
	 */
	private static final String TAG = GiantSDKActivity.class.getSimpleName() + "_3.0.8";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // Never null, because the helper falls back to an empty Bundle, so getBoolean returns the
        // default true when the key is missing or the lookup failed.
        Bundle data = getMetaDataInActivity(this);
		mOnResume = data.getBoolean(ONRESUME_KEY,true);
		Log.i(TAG, "onCreate: enable = " + mOnResume);

        // Runs before super.onCreate so that the wrapper's activity, handler and library instance
        // exist before the superclass's startup.
        GiantSDKWrapper.init(this);

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy(){
	    super.onDestroy();
		GiantSDKWrapper.onDestroy();
		Log.i(TAG, "onDestroy ");
    }
	
	@Override
	protected void onPause(){
		super.onPause();
		GiantSDKWrapper.onPause();
		Log.i(TAG, "onPause ");
	}

	@Override 
	protected void onStop() {
		super.onStop();
		GiantSDKWrapper.onStop();
		Log.i(TAG, "onStop");
	}

	/**
	 * Assigned only in onCreate from meta-data; the false initializer is always overwritten there
	 * before onResume can run.
	 */
	private boolean mOnResume = false;
	private static final String ONRESUME_KEY = "EVVENIA_RESUME_ENABLE";

	@Override
	protected void onResume() {
		super.onResume();
		// When the manifest sets the flag to false, only resume forwarding is skipped; every other
		// event still reaches the wrapper.
		if (mOnResume) {
			GiantSDKWrapper.onResume();
		}
		Log.i(TAG, "onResume");
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Log.i(TAG, "onWindowFocusChanged = " + hasFocus);
		GiantSDKWrapper.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onStart() {
		super.onStart();
		GiantSDKWrapper.onStart();
		Log.i(TAG, "onStart ");
	}

	@Override
	protected void onRestart() {
        super.onRestart();
        GiantSDKWrapper.onRestart();
    }

	/*设备配置改变（旋转等）*/
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		GiantSDKWrapper.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		GiantSDKWrapper.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		GiantSDKWrapper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		GiantSDKWrapper.onSaveInstanceState(outState);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults){
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		GiantSDKWrapper.onRequestPermissionsResult(requestCode,permissions,grantResults);
	}

	@Override
	public void startActivity(Intent intent){
		// The wrapper sees the intent first; if it throws, super.startActivity is never reached
		// and no activity starts.
		GiantSDKWrapper.startActivity(intent);
		super.startActivity(intent);
	}

	@Override
	public ComponentName startService(Intent intent){
		GiantSDKWrapper.startService(intent);
		return super.startService(intent);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		GiantSDKWrapper.startActivityForResult(intent,requestCode);
		super.startActivityForResult(intent,requestCode);
	}

	@Override
	public ClassLoader getClassLoader(){
		// The wrapper receives the default loader, and whatever it returns is the loader every
		// caller of this activity gets.
		return GiantSDKWrapper.getClassLoader(super.getClassLoader());
	}

	@Override
	public Resources getResources(){
		return GiantSDKWrapper.getResources(super.getResources());
	}

	/**
	 * Looks up this activity's own manifest meta-data. Any failure is logged and treated as no
	 * meta-data, including a context that is not an Activity, where the cast throws.
	 */
	private Bundle getMetaDataInActivity(Context context) {
		Bundle ret = null;
		try {
			ActivityInfo ai = context.getPackageManager().getActivityInfo(((Activity) context).getComponentName(), PackageManager.GET_META_DATA);
			if (ai.metaData != null) {
				ret = ai.metaData;
			}
		} catch (Throwable e) {
			Log.e(TAG, "Error getting metadata", e);
		}
		
		// The empty Bundle lets callers read their defaults without a null check.
		return (ret != null) ? ret : new Bundle();
	}
}
