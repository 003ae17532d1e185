/*
 * Static helpers over one SharedPreferences file named after the app package, with an in-memory
 * map that caches values by setting name. Writes commit at once and then update the map. Reads
 * return a cached value when there is one, else read the file and usually cache the result. Every
 * method is synchronized on the class, so the map and the file are updated together. The overloads
 * that take a file name use that file directly and skip the cache.
 */
package com.quadania.mobileappsdk.activeplugin;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public final class ZTSharedPrefs {

	/**
	 * Holds each value under the type it was written with; for example, putPair(ctx, "k", 5)
	 * followed by getString(ctx, "k") throws ClassCastException in the cast.
	 */
	private static Map<String, Object> preferenceMap = new HashMap<String, Object>();
	private static SharedPreferences settings;

	private static synchronized SharedPreferences getSharedPrefs(Context context) {
		// The file is opened through the first context passed in; later contexts are used only to
		// reach the same cached object.
		if (settings == null) {
			settings = context.getSharedPreferences(context.getPackageName(),
					Context.MODE_PRIVATE);
		}
		return settings;
	}

	public static synchronized void deleteValue(Context context, String settingName) {
		SharedPreferences settings = getSharedPrefs(context);
		// Removes the key from both the file and the cache, so the next get reads the file again.
		settings.edit().remove(settingName).commit();
		preferenceMap.remove(settingName);
	}
	public static synchronized void putPair(Context context, String settingName,String value) {
		SharedPreferences settings = getSharedPrefs(context);
		settings.edit().putString(settingName, value).commit();
		preferenceMap.put(settingName, value);
	}
	public static synchronized void putPair(Context context, String settingName,int value) {
		SharedPreferences settings = getSharedPrefs(context);
		settings.edit().putInt(settingName, value).commit();
		preferenceMap.put(settingName, value);
	}
	public static synchronized void putPair(Context context, String settingName,Boolean value) {
		SharedPreferences settings = getSharedPrefs(context);
		settings.edit().putBoolean(settingName, value).commit();
		preferenceMap.put(settingName, value);
	}
	
	public static synchronized String getString(Context context,String settingName) {
		if(preferenceMap.containsKey(settingName))
			return (String) preferenceMap.get(settingName);
		SharedPreferences settings = getSharedPrefs(context);
		String result = settings.getString(settingName, "");
		if(result != ""){
			preferenceMap.put(settingName, result);
		}
		return result;
	}
	
	public static synchronized boolean getBoolean(Context context,String settingName) {
		if(preferenceMap.containsKey(settingName))
			return (Boolean) preferenceMap.get(settingName);
		SharedPreferences settings = getSharedPrefs(context);
		// A missing key yields false, and that default is cached too, so later reads return false
		// without going back to the file.
		boolean result = settings.getBoolean(settingName, false);
		preferenceMap.put(settingName, result);
		return result;
	}
	
	public static synchronized int getInt(Context context,String settingName) {
		if(preferenceMap.containsKey(settingName))
			return (Integer) preferenceMap.get(settingName);
		SharedPreferences settings = getSharedPrefs(context);
		// A missing key yields -1, and that default is cached the same way.
		int result = settings.getInt(settingName, -1);
		preferenceMap.put(settingName, result);
		return result;
	}

	/**
	 * Writes to the named file only and leaves the cache untouched.
	 */
	public static synchronized void putPair(Context context, String settingName, String value, String fileName) {
		context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(settingName, value).commit();
	}

	public static synchronized String getString(Context context, String settingName, String fileName) {
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(settingName, "");
	}
}
