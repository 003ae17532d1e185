/*
 * Supplies the OAID for data reports and starts its retrieval through the MdidSdkHelper SDK.
 * build() only reads the value cached in GADCPreferences; that cache is filled once agreePrivacy()
 * has started the SDK and its OnSupport callback delivers a non-empty id. Before that, build()
 * returns whatever was stored earlier. Each callback also logs event "1001" recording whether the
 * device reports support.
 */
package com.quadania.mobileappsdk.datasdk.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.quadania.mobileappsdk.datasdk.api.GADCSDKApi;
import com.quadania.mobileappsdk.datasdk.api.GADCWritePolicy;
import com.quadania.mobileappsdk.datasdk.internal.GADCHashMap;
import com.quadania.mobileappsdk.datasdk.internal.GADCPreferences;

import org.json.JSONObject;

public class GADCBaseMsa extends GADCIData {
	
	public GADCBaseMsa(Context context) {
		super(context);
	}

	@Override
	public GADCHashMap build() {
		// The inherited dataMap is cleared so that keys from an earlier build do not linger; an
		// error leaves it empty.
		dataMap.clear();
		try {
			String oaID = GADCPreferences.getOAId(context);
			dataMap.put("oaid", oaID);
		} catch (Throwable e) {
			
		}
		return dataMap;
	}
	
	private static int CallFromReflect(final Context context) {
		// The return code is only logged; the id itself arrives through OnSupport.
		int value = MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
			@Override
			public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
		          /*
		                支持情况回调
		                isSupport ：true:支持 false:不支持
		                idSuplier : 在isSupport为true时才有意义
		         */
		                            if(idSupplier != null) {
		                                String id = idSupplier.getOAID();
		                                Log.d("GiantSdkDC", "GADCBaseMsa-oaid : " + id);
		                                // Empty ids are not saved, so an earlier stored OAID is
		                                // kept.
		                                if (!TextUtils.isEmpty(id)) {
									GADCPreferences.saveOAId(context, id);
		                                }
		                            }

		                            // Sent on every callback, whether or not an id was found.
		                            logEvent1001(context, isSupport);
			}
			});

		Log.d("GiantSdkDC", "GADCBaseMsa-return value: " + value);
		return value;
	}
	
	public static void initEntry(Context context) {
		// Only logs; OAID retrieval starts from agreePrivacy.
		Log.d("GiantSdkDC", "GADCBaseMsa-initEntry : ");
	}
	
	public static void agreePrivacy(Context context) {
		Log.d("GiantSdkDC", "GADCBaseMsa-agreePrivacy : ");
		CallFromReflect(context);
	}

	private static void logEvent1001(Context context, boolean isSuccess) {
		try {
			Log.d("GiantSdkDC", "GADCBaseMsa-logEvent1001 : " + isSuccess);
			JSONObject o = new JSONObject();
			o.put("init_type", "oaid");
			o.put("isSupport", (isSuccess?"1":"0"));

			// Sends event "1001" with payload {"init_type":"oaid","isSupport":"1" or "0"} under
			// the network write policy; failures are printed and do not propagate.
			GADCSDKApi.instance(context).event("1001", o.toString(),GADCWritePolicy.GADC_WriteDataPolicyNetwork,true);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	
}
