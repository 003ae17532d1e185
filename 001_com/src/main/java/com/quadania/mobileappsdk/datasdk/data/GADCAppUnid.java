/*
 * Produces and caches device identifiers: a generated app-unique id, a random UUID stored as the
 * GAID, the MAC address, the IMEI and the Android ID. Each getter first reads GADCPreferences and
 * only computes and saves a value when the stored one is empty, so values persist across runs.
 * When user info "config.gadc.is_gplay" is "1", getMac, imei and getAndroidID return "" without
 * reading hardware, and getNewAppunid falls back to a fixed device string. The app id joins a
 * device part (MAC or IMEI with a leading digit) to the current time in base 32, then reverses and
 * rotates it.
 */
package com.quadania.mobileappsdk.datasdk.data;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.quadania.mobileappsdk.datasdk.internal.GADCHashMapX;
import com.quadania.mobileappsdk.datasdk.internal.GADCPreferences;

import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

//app 的唯一标示
public class GADCAppUnid {

	/**
	 * Limits the interface scan in getMac(Context) to once per process, even when the scan yields
	 * an empty string.
	 */
	private static boolean m_doFirst = true;
	/**
	 * Process-wide IMEI cache; once non-empty, imei() returns it without reading again.
	 */
	public static String m_gloableImei = ""; //imei gloable

	public static String handleStorageAppUnid(Context context) {
		// An id is generated only when none is stored; getAppunid is a plain alias of this method.
		String result = GADCPreferences.getAppUnidInternal(context);

		if (TextUtils.isEmpty(result)) {
			result = getNewAppunid(context);
			GADCPreferences.saveAppUnidInternal(context, result);
		}
		return result;
	}

	public static String getAppunid(Context context) {
		return handleStorageAppUnid(context);
	}

	private static String getNewAppunid(Context context) {
		String macString = getMac(context);
		String imeiString = imei(context);

		// Milliseconds are zero-padded to five digits, giving a 19-digit number that is parsed as
		// a BigInteger and written in base 32 (digits 0-9 then A-V).
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSSSS");
		Date date = Calendar.getInstance().getTime();
		String dateString = simpleDateFormat.format(date);
		String based = baseString(new BigInteger(dateString), 32);

		String result = "";
		String macPart = "7abb1499522e";
		try {
			String deviceString;
			if (TextUtils.isEmpty(macString)) {
				// An all-zero IMEI is treated the same as a missing one.
				if (TextUtils.isEmpty(imeiString) || "000000000000000".equals(imeiString) ){
					deviceString = "27abb1499522e";
				} else {
					// The leading digit marks the source: 3 for IMEI, 2 for MAC and for the fixed
					// fallback.
					deviceString = 3 + imeiString;
				}
			} else {
				// Colons are stripped, so "AA:BB:CC:DD:EE:FF" gives the device part
				// "2AABBCCDDEEFF".
				macPart = macString.replaceAll(":", "");
				deviceString = 2 + macPart;
			}

			result = deviceString + based;
			result = reverseString(result);
			// Characters 4 to 14 move to the front, then the first four, then the rest:
			// "ABCDEFGHIJKLMNOPQ" becomes "EFGHIJKLMNO" + "ABCD" + "PQ".
			if (result.length() > 15) {
				result = result.substring(4, 15) + result.substring(0, 4) + result.substring(15);
			}
		} catch (Exception e) {
			// Rebuilds the id in the MAC form from whatever macPart held when the exception
			// occurred.
			result = 2 + macPart + based;
			result = reverseString(result);
			if (result.length() > 15) {
				result = result.substring(4, 15) + result.substring(0, 4) + result.substring(15);
			}
		}

		return result;
	}
	
	//创建字符串的倒序
  private static String reverseString(String s) { 
    int length = s.length();  
    if (length <= 1) return s;  
    // Reverses each half recursively and swaps them: "abcd" becomes "dc" + "ba" = "dcba".
    int mid = length / 2;  
    String left = s.substring(0, mid);
    String right = s.substring(mid, length);  
      
    String reverseLeft = reverseString( left );
    String reverseRight = reverseString( right );
		return reverseRight + reverseLeft;
	}

	//将十进制数字转为其他进制的字符串
	private static String baseString(int number, int baseInt) {
		String arrStr = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		// Most significant digit comes first through recursion, e.g. 1234 in base 32 is 1·1024 +
		// 6·32 + 18 = "16I"; zero yields "" rather than "0".
		return number == 0 ? "" : baseString(number / baseInt, baseInt) + arrStr.charAt(number % baseInt);
	}

	//将十进制数字转为其他进制的字符串
	private static String baseString(BigInteger number, int baseInt) {
		String arrStr = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		BigInteger divisor = BigInteger.valueOf( baseInt );
		// mod is never negative, so shortValue() always indexes a valid digit in arrStr.
		return number.signum() == 0 ? "" : baseString(number.divide(divisor), baseInt) + arrStr.charAt(number.mod(divisor).shortValue());
	}

	public static String getGAID(Context context){
		String result = GADCPreferences.getConfigGAIDInternal(context);
		if (!TextUtils.isEmpty(result)) {
			// A stored value longer than 64 characters is discarded and replaced.
			if (result.length() > 64) {
				result = ""; //无效的数据
			}
		}
		if (TextUtils.isEmpty(result)) {
			// When no stored value is usable, a new random UUID is generated and saved.
			result = UUID.randomUUID().toString();
			GADCPreferences.saveConfigGAIDInternal(context, result);
		}
		return result;
	}

	//mac, read once and cached in preferences
	public static String getMac(Context context) {
		String userInfo = GADCPreferences.getUserInfo( "config.gadc.is_gplay");
		if (!TextUtils.isEmpty(userInfo) && "1".equals(userInfo)) {
			return "";
		}

		String result = GADCPreferences.getConfigMacInternal(context);
		// The result is saved even when empty, so a later process with an empty stored value scans
		// again.
		if (m_doFirst && TextUtils.isEmpty(result)) {
			result = getMac();
			GADCPreferences.saveConfigMacInternal(context, result);
			m_doFirst = false;
		}
		return result;
	}

	//return mac Address
	private static String getMac() {
		String result = "";
		List<NetworkInterface> interfaces;
		try {
			interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			Map<String, byte[]> map = new GADCHashMapX<String, byte[]>();
			boolean bWLan = false;
			for (NetworkInterface intf : interfaces) {
				String nameString = intf.getName();
				// When a wlan0 interface exists, only its address is used; otherwise the first
				// entry in the map's iteration order with a non-null address is taken.
				if (nameString.equalsIgnoreCase("wlan0")) {
					bWLan = true;
				}
				map.put(intf.getName(), intf.getHardwareAddress());
			}
			for (Map.Entry<String, byte[]> entry : map.entrySet()) {
				String nameString = entry.getKey();
				byte[] data = entry.getValue();
				if (!bWLan || nameString.equalsIgnoreCase("wlan0")) {
					if (null != data) {
						StringBuilder sBuilder = new StringBuilder();
						for (byte b : data) {
							// Each byte becomes two uppercase hex digits plus a colon (0x0A, 0xFF
							// gives "0A:FF:"); the trailing colon is removed next.
							sBuilder.append(String.format("%02X:", b));
						}
						if (sBuilder.length() > 0) {
							sBuilder.deleteCharAt(sBuilder.length() - 1);
						}
						result = sBuilder.toString();
          break;
					}
				}
			}
		} catch (Throwable e) {
		}
    
		// Any error during the scan leaves the result as "".
		return result;
	}

	//return imei Address
	public static String imei(Context context) {
		try {
			String userInfo = GADCPreferences.getUserInfo( "config.gadc.is_gplay");
			if (TextUtils.isEmpty(userInfo) || (!TextUtils.isEmpty(userInfo) && !"1".equals(userInfo))) {
			}else{
				return "";
			}

			// The IMEI is read only on API 23 to 28, with READ_PHONE_STATE granted, through a
			// reflective getImei call; in every other case the cached value, possibly "", is
			// returned.
			if (TextUtils.isEmpty(m_gloableImei) && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {
					TelephonyManager TelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
					Method method = TelephonyMgr.getClass().getMethod("getImei");
					method.setAccessible(true);
					m_gloableImei = (String) method.invoke(TelephonyMgr);
				}

				if (!TextUtils.isEmpty(m_gloableImei)) {
					return m_gloableImei;
				}
			}else {
				Log.d("gadc","m_gloableImei=" + m_gloableImei);
				return m_gloableImei;
			}
		} catch (Throwable e) {}

		return m_gloableImei;
	}


	// return androidid
	public static String getAndroidID(Context context) {
		try {
			String userInfo = GADCPreferences.getUserInfo( "config.gadc.is_gplay");
			if (TextUtils.isEmpty(userInfo) || (!TextUtils.isEmpty(userInfo) && !"1".equals(userInfo))) {
			} else {
				return "";
			}

			// The Android ID is cached under its own shared-preferences key and read from
			// Settings.Secure only when that key is empty.
			String savedID = GADCPreferences.getGADCSharedPrefs(context, "_giantdcconfigandroid_id_");
			if (TextUtils.isEmpty(savedID)) {
				savedID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
				GADCPreferences.setGADCSharedPrefs(context, "_giantdcconfigandroid_id_", savedID);
			}
			return savedID;
		} catch (Exception e) {
		}
		return "";
	}
			

}
