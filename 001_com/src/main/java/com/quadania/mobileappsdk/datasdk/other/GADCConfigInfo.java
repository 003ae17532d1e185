/*
 * Holds configuration key/value strings in one static map that every instance shares, so a value
 * set through one instance can be read through any other. Values arrive from a Properties object,
 * from a JSON string, or one at a time, and later writes for the same key overwrite earlier ones.
 */
package com.quadania.mobileappsdk.datasdk.other;

import android.text.TextUtils;
import android.util.Log;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于保存config.properties 属性值
 *
 */
public class GADCConfigInfo {
	/**
	 * Static, so all instances read and write the same entries; get returns null for a key never
	 * set.
	 */
	private static 	Map<String,String> props = new HashMap<String, String>();;// 保存config.properties 属性值
	
	public GADCConfigInfo(){
	}
	public final String get(String key) {
		return props.get(key);
	}
	
	public void set(String paramKey,String paramValue){
		props.put(paramKey, paramValue);
	}
	
	public void putAll(Properties propertie){
		Enumeration<?> enu = propertie.propertyNames();
		while (enu.hasMoreElements()) {
			String name = (String) enu.nextElement();
			String value = propertie.getProperty(name);
			props.put(name, value);
			Log.i("gadc", "putAll:  key = " + name + ",value = " + value);
		}
	}
	
	/**
	 * Flattens nested objects by one level: {"a":{"b":1},"c":2} stores "a.b"="1" and "c"="2",
	 * while deeper objects are stored as their JSON text. On malformed JSON the stack trace is
	 * printed and keys already stored stay.
	 */
	public void parseJson(String sjon){
		if(!TextUtils.isEmpty(sjon)){
			try {
				JSONObject jobject = new JSONObject(sjon);
				Iterator<String> iterator = jobject.keys();
				while(iterator.hasNext()){
					String key = iterator.next();
					Object valueObject = jobject.get(key);
					if(valueObject instanceof JSONObject){
						JSONObject json = (JSONObject)valueObject;
						Iterator<String> itree = json.keys();
						while(itree.hasNext()){
							String ikey = itree.next();
							Object zvalueObject = json.get(ikey);
							set(key + "." + ikey, zvalueObject.toString());
						}
					}else{
						set(key,valueObject.toString());
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	
}
