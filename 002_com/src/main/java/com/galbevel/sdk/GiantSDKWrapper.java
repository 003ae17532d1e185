/*
 * Bridges a host activity's lifecycle events and some Activity operations into the IZTLibBase
 * instance and a native library. init runs first: it stores the activity, creates the IZTLibBase
 * instance, builds a main-looper Handler and passes the activity to native code. Every other
 * method then reaches the library through IZTLibBase.getInstance(). The lifecycle forwards catch
 * any Throwable and print it, so a library failure does not escape into the caller's callback. The
 * start and getter forwards have no catch, so their failures reach the caller. runOnMainThread
 * depends on the activity and handler that init stores in static fields.
 */
package com.galbevel.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.quadania.mobileappsdk.common.IZTLibBase;

public class GiantSDKWrapper {

	private static final String TAG = GiantSDKWrapper.class.getSimpleName();
	/**
	 * Created only on the first init and kept on later calls; it is bound to the main looper, so
	 * anything posted to it runs on the UI thread whatever thread posts it.
	 */
	protected static Handler   gMainThreadHandler = null;
	/**
	 * Holds the activity from the most recent init call; each call replaces it and nothing here
	 * clears it.
	 */
	static Activity gActivity;
	public static void init(Activity activity){
        Log.d(TAG, "init");
        gActivity = activity;
        // The activity calls init from its onCreate, so this instance exists before any of the
        // forwarding methods below call getInstance().
        IZTLibBase.newInstance(gActivity);

		if (null == gMainThreadHandler) {
			gMainThreadHandler = new Handler(Looper.getMainLooper());
		}
		// Declared below and bound through the GiantSDKProtocol library; the static block has
		// already loaded that library, because the class must be initialized before init can run.
		nativeSetContext(activity);
	}
		
	public static void onDestroy() {
		try {
			// Catching Throwable also covers Errors such as linkage failures, not just exceptions;
			// each lifecycle forward below uses the same pattern.
			IZTLibBase.getInstance().destroyQuadaNia();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	public static void onPause() {
		try {
			IZTLibBase.getInstance().onPauseQuadaNia();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
		
	public static void onStop() {
		try {
			IZTLibBase.getInstance().onStopQuadaNia();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static void onResume() {
		Log.d(TAG, "onResume");
		try {
			IZTLibBase.getInstance().onResumeQuadaNia();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static void onStart() {
		try {
			IZTLibBase.getInstance().onStartQuadaNia();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
		
	public static void onRestart() {
		try {
			IZTLibBase.getInstance().onRestartQuadaNia();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static void onConfigurationChanged(Configuration newConfig) {
		try {
			IZTLibBase.getInstance().onConfigurationChangedQuadaNia(newConfig);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
		
	public static void onNewIntent(Intent intent) {
		try {
			IZTLibBase.getInstance().onNewIntentQuadaNia(intent);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			IZTLibBase.getInstance().onActivityResultQuadaNia(requestCode, resultCode, data);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
		
	public static void onSaveInstanceState(Bundle outState) {
		try {
			IZTLibBase.getInstance().onSaveInstanceState(outState);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
		
	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		try {
			IZTLibBase.getInstance().onRequestPermissionsResultQuadaNia(requestCode, permissions, grantResults);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
		
	public static void onWindowFocusChanged(boolean hasWindowFocus) {
		try {
			IZTLibBase.getInstance().onWindowFocusChangedQuadaNia(hasWindowFocus);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * With no try/catch, a failure here propagates to the activity, which then never reaches its
	 * own super.startActivity call; the next two methods behave the same way.
	 */
	public static void startActivity(Intent intent) {
		IZTLibBase.getInstance().startActivity(intent);
	}

	public static void startService(Intent intent) {
		IZTLibBase.getInstance().startService(intent);
	}
		
	public static void startActivityForResult(Intent intent,int requestCode) {
		IZTLibBase.getInstance().startActivityForResult(intent,requestCode);
	}

	/**
	 * Returns whatever loader the library hands back for the one passed in; the activity passes
	 * its default loader and returns this result to all its callers.
	 */
	public static ClassLoader getClassLoader(ClassLoader loader){
		return IZTLibBase.getInstance().getClassLoader(loader);
	}
	
	public static Resources getResources(Resources resources){
		return IZTLibBase.getInstance().getResources(resources);
	}
	/**
	 * On the main thread, runOnUiThread runs r immediately; on any other thread, r is posted to
	 * the main-looper handler. If init has not run, the field that branch needs is null and r is
	 * dropped without running.
	 */
	public static void runOnMainThread(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {	// 在主线程
			if (gActivity != null){
				gActivity.runOnUiThread(r);
				Log.i(TAG, "runOnMainThread");
			}	
		} else {	// 在非主线程
			if (gMainThreadHandler != null){
				Log.i(TAG, "gMainThreadHandlerS");
				gMainThreadHandler.post(r);
			}				
		}		
	}
		
	private static native void nativeSetContext(Context context);
	static {
		// Runs once, when the class is initialized. If the library cannot be found, an
		// UnsatisfiedLinkError is thrown and the class cannot be used.
		System.loadLibrary("GiantSDKProtocol");
	}
}
