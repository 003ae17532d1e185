/*
 * Static logging helpers that label a message with a method name and the current thread id, print
 * it to Logcat only while IZTLibBase debug mode is on, and also pass it to writeLog. Any exception
 * is caught and the raw text is logged under the "exception" tag instead.
 */
package com.quadania.mobileappsdk.activeplugin;

import android.util.Log;

public class ZTLog {
	public static void d(String method,String text){
		try {
			// Reads the debug flag through ZTActive.getInstance(), which creates the shared
			// instance if it does not exist yet.
			if(ZTActive.getInstance().getDebugMode()){

				Log.w("ztactive", "调用方法【"+method+"】" + "-- "+ text + " 线程id：" + Thread.currentThread().getId());
			}
			writeLog("调用方法【"+method+"】" + "-- "+ text + " 线程id：" + Thread.currentThread().getId());
		} catch (Exception e) {

			Log.w("exception", text + " 线程id：" + Thread.currentThread().getId());
			e.printStackTrace();
		}
	}
	
	/**
	 * Same as the two-argument form, but without the method label.
	 */
	public static void d(String text){
		try {
			if(ZTActive.getInstance().getDebugMode()){
			
				Log.w("ztactive", text + " 线程id：" + Thread.currentThread().getId());
			}
			writeLog("调用" + " -- "+ text + " 线程id：" + Thread.currentThread().getId());
		} catch (Exception e) {
		
			Log.w("exception", text + " 线程id：" + Thread.currentThread().getId());
			e.printStackTrace();
		}
	}
	
	public static void i(String method,String text){
		try {
			if(ZTActive.getInstance().getDebugMode()){
				
				Log.i("ztactive", "调用方法【"+method+"】" + "-- "+ text + " 线程id：" + Thread.currentThread().getId());
			}
			writeLog("调用方法【"+method+"】" + "-- "+ text + " 线程id：" + Thread.currentThread().getId());
		} catch (Exception e) {
			
			Log.w("exception", text + " 线程id：" + Thread.currentThread().getId());
			e.printStackTrace();
		}
	}
	
	public static void e(String method,String text){
		try {
			if(ZTActive.getInstance().getDebugMode()){
				
				Log.e("ztactive", "调用方法【"+method+"】" + "-- "+ text + " 线程id：" + Thread.currentThread().getId());
			}
			writeLog("调用方法【"+method+"】" + "-- "+ text + " 线程id：" + Thread.currentThread().getId());
		} catch (Exception e) {
			
			Log.w("exception", text + " 线程id：" + Thread.currentThread().getId());
			e.printStackTrace();
		}
	}
	
	private static void writeLog(String text){
	}
}
