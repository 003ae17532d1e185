package com.quadania.mobileappsdk.datasdk.data;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.quadania.mobileappsdk.datasdk.internal.GADCHashMap;
import com.quadania.mobileappsdk.utils.ReflectUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects the per-area collectors into flat maps. There is one shared instance per process, so
 * every caller sees the same collectors.
 */
public class GADCWrappedData {
	private Context mContext;
	private GADCApp gadcApp;
	private GADCBuild gadcBuild;
	private GADCCamera gadcCamera;
	private GADCScreen gadcScreen;
	private GADCSim gadcSim;
	private GADCStorage gadcStorage;

	private GADCWifi gadcWifi;
	private GADCBasicInfo gadcBasicInfo;
	private GADCCpu gadcCpu;
	private GADCSDKModule gadcsdkModule;
	private GADCEmulator gadcEmulator;
	private static GADCWrappedData wrappedData;

	/**
	 * Only the first call's Context is used. Later calls ignore their argument and return the
	 * existing instance.
	 */
	public static GADCWrappedData instance(Context context) {
		if (wrappedData == null)
			wrappedData = new GADCWrappedData(context);
		return wrappedData;
	}

	/**
	 * Every collector is created up front with the same Context. Storage also receives the package
	 * name.
	 */
	private GADCWrappedData(Context context) {
		mContext = context;
		gadcApp = new GADCApp(context);
		gadcBuild = new GADCBuild(context);
		gadcCamera = new GADCCamera(context);
		gadcScreen = new GADCScreen(context);
		gadcSim = new GADCSim(context);
		gadcStorage = new GADCStorage(context, context.getPackageName());
		gadcWifi = new GADCWifi(context);
		gadcBasicInfo = new GADCBasicInfo(context);
		gadcCpu = new GADCCpu(context);
		gadcsdkModule = new GADCSDKModule(context);
		gadcEmulator = new GADCEmulator(context);

	}
    /**
     * The installed-app collector is found by class name at run time. If the class is absent or
     * anything fails, including an Error, the result is an empty map.
     */
    public Map<String, Object> appInstalledData() {
		Map<String, Object> data = new GADCHashMap();
        try{
			Object objInstalledApp = ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.data.GADCInstalledAppList")
			.newInstance(mContext).method("build").get();
			GADCHashMap dataInstalledApp = (GADCHashMap) objInstalledApp;
			
			data.putAll(dataInstalledApp);
		} catch (Throwable e) {
			Log.d("GiantSdkDC", "GADCSDKApi:GADCWrappedData-no GADCInstalledAppList func");
		}

        return data;
	}

	public Map<String, Object> buildSdkModuleData() {

		Map<String, Object> data = new GADCHashMap();

		GADCHashMap dataModule = gadcsdkModule.build();

		data.putAll(new HashMap<String, Object>(dataModule));

		return data;
	}
 
	/**
	 * Sources are merged in order, and putAll overwrites equal keys. On a clash, Msa wins over the
	 * local collectors, which win over station, which wins over basic info.
	 */
	public Map<String, Object> buildAllData() {
		Map<String, Object> data = new GADCHashMap();

		// Basic info is not guarded, so a failure here propagates and nothing is returned.
		GADCHashMap basicPayload = gadcBasicInfo.build();

		data.putAll(basicPayload);

		// Station data is optional. Only Exception is caught here, so an Error from it propagates.
		try{
			Object objStation = ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.data.GADCBaseStation")
			.newInstance(mContext).method("build").get();
			GADCHashMap dataStation = (GADCHashMap) objStation;

			data.putAll(dataStation);
		} catch (Exception e) {
			Log.d("GiantSdkDC", "GADCSDKApi:GADCWrappedData-no station func");
		}

		// Each part is added as soon as it is built, so a failure keeps the earlier parts
		try {
			GADCHashMap appPayload = gadcApp.build();
			data.putAll(appPayload);
			GADCHashMap buildPayload = gadcBuild.build();
			data.putAll(buildPayload);
			GADCHashMap screenPayload = gadcScreen.build();
			data.putAll(screenPayload);

			GADCHashMap wifiPayload = gadcWifi.build();
			data.putAll(wifiPayload);
			GADCHashMap cpuPayload = gadcCpu.build();
			data.putAll(cpuPayload);
			GADCHashMap simPayload = gadcSim.build();
			data.putAll(simPayload);
			GADCHashMap cameraPayload = gadcCamera.build();
			data.putAll(cameraPayload);
			GADCHashMap storagePayload = gadcStorage.build();
			data.putAll(storagePayload);

			GADCHashMap emulatorPayload = gadcEmulator.build();
			data.putAll(emulatorPayload);

		} catch (Throwable e){}

		// Msa data is optional like station. It is merged last so its keys take precedence.
		try {
			Object objMsa = ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.data.GADCBaseMsa")
			.newInstance(mContext).method("build").get();
			GADCHashMap dataMsa = (GADCHashMap) objMsa;
			
			data.putAll(dataMsa);
		} catch (Exception e) {
			Log.d("GiantSdkDC", "GADCSDKApi:GADCWrappedData-no Msa func");
		}
		return data;
	}

	/**
	 * A smaller payload than buildAllData: basic and app data, ids, a subset of Wi-Fi fields, then
	 * station and Msa. Basic and app builds are unguarded.
	 */
	public Map<String, Object> buildSimpleData() {
		Map<String, Object> data = new GADCHashMap();

		GADCHashMap basicPayload = gadcBasicInfo.build();

		data.putAll(basicPayload);

		GADCHashMap appPayload = gadcApp.build();

		data.putAll(appPayload);

		try {
			// Each identifier has its own try, so a failure reading one still keeps the other.
			String imei = GADCAppUnid.imei(mContext);
			data.put("imei", imei); 
		} catch (Throwable e) {
		}

		try {
			String mac = GADCAppUnid.getMac(mContext);
			data.put("mac", mac);
		} catch (Throwable e) {
		}

		try { 
			// If any put in this block throws, the keys after it are skipped. Keys already put
			// stay.
			data.put("os", 2);
			data.put("android_id", gadcBuild.getAndroidId());
			data.put("b_version_os", "" + Build.VERSION.SDK_INT);
			// These Wi-Fi fields are read from the collector's data map. build is not called here.
			data.put("inner_ip", gadcWifi.getDataMap().get("inner_ip"));
			data.put("net_type", gadcWifi.getDataMap().get("net_type"));
			data.put("ssid", gadcWifi.getDataMap().get("ssid"));
			data.put("bssid", gadcWifi.getDataMap().get("bssid"));
		} catch (Throwable e) {
			e.printStackTrace();
		}

		try {
			Object obj = ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.data.GADCBaseStation")
			.newInstance(mContext).method("build").get();
			GADCHashMap dataStation = (GADCHashMap) obj;

			data.putAll(dataStation);
		} catch (Exception e) {
			Log.d("GiantSdkDC", "GADCSDKApi:GADCWrappedData-no station func");
		}
		try {
			Object objMsa = ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.data.GADCBaseMsa")
			.newInstance(mContext).method("build").get();
			GADCHashMap dataMsa = (GADCHashMap) objMsa;

			data.putAll(dataMsa);
		} catch (Exception e) {
			Log.d("GiantSdkDC", "GADCSDKApi:GADCWrappedData-no Msa func");
		}

		return data;
	}


	public GADCApp getGadcApp() {
		return gadcApp;
	}

	public GADCBuild getGadcBuild() {
		return gadcBuild;
	}

	public GADCCamera getGadcCamera() {
		return gadcCamera;
	}

	public GADCScreen getGadcScreen() {
		return gadcScreen;
	}

	public GADCSim getGadcSim() {
		return gadcSim;
	}

	public GADCStorage getGadcStorage() {
		return gadcStorage;
	}

	public GADCWifi getGadcWifi() {
		return gadcWifi;
	}

	public GADCBasicInfo getGadcBasicInfo() {
		return gadcBasicInfo;
	}

	public GADCCpu getGadcCpu() {
		return gadcCpu;
	}


}
