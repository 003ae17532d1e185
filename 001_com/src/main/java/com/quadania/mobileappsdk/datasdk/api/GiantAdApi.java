/*
 * Forwards ad calls (init, show, hide, preload, readiness, points, version) to an ad
 * implementation that is loaded by reflection from a class name in the user config, and reports
 * some failures back to the host as a message. The singleton is built once, when the class is
 * first used, so the key "config.ad.apiImpl.class" must already be present in
 * IZTLibBase.getUserInfo() by then or mIAds stays null for the rest of the process. With no
 * implementation, show, hide and preload post a result through giantAdSendMessage, while the query
 * methods return defaults. Show, hide and preload are posted to the current activity's UI thread
 * and return before the implementation runs; isAdReady and the points calls run on the caller's
 * thread.
 */
package com.quadania.mobileappsdk.datasdk.api;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.ReflectUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GiantAdApi implements InterfaceAds {


	/**
	 * Created eagerly, so the reflection in the constructor runs exactly once; a failure there is
	 * never retried.
	 */
	private static final GiantAdApi ourInstance = new GiantAdApi();

    public static GiantAdApi getInstance() {
        return ourInstance;
    }

    /**
     * Assigned only in the constructor and null when the configured class is missing, cannot be
     * built, or does not implement InterfaceAds; every method checks it before delegating.
     */
    private InterfaceAds mIAds = null;

    private GiantAdApi() {
        try {
            // Any exception from resolving or instantiating the configured class is caught below
            // and only logged, leaving mIAds null.
            Object mObj =  ReflectUtils.reflect(IZTLibBase.getUserInfo().get("config.ad.apiImpl.class")).newInstance().get();
            if(mObj == null)
            {
                GiantSDKLog.getInstance().d(IZTLibBase.TAG, "GiantAdApi:GiantAdApi| You need config this ad's class.");
                return;
            }
            // An object of another type is dropped without any log, so the adapter behaves as if
            // nothing were configured.
            if(mObj instanceof InterfaceAds)
            {
                mIAds = (InterfaceAds)mObj;
            }
        } catch (Throwable e) {
            // Catching Throwable keeps the singleton constructible even when the config is bad;
            // the cause shows only at verbose log level.
            GiantSDKLog.getInstance().v(IZTLibBase.TAG,"GiantAdApi:GiantAdApi|Exception:" + e.getMessage());
        }
    }

    @Override
    public void init() {
        GiantSDKLog.getInstance().d(IZTLibBase.TAG,"GiantAdApi:init");
        // Unlike show, hide and preload, init sends no result message when there is no
        // implementation.
        if(mIAds == null)
        {
            GiantSDKLog.getInstance().w(IZTLibBase.TAG,"GiantAdApi:init|mIAds is null");
            return;
        }
        GiantSDKLog.getInstance().d(IZTLibBase.TAG,"GiantAdApi:init|start init");
        mIAds.init();
    }

    @Override
    public void showAds(final Map<String,String> map) {
        GiantSDKLog.getInstance().d(IZTLibBase.TAG,"GiantAdApi:showAds");
        if(mIAds == null)
        {
            GiantSDKLog.getInstance().w(IZTLibBase.TAG,"GiantAdApi:showAds|mIAds is null");
            // The same action code as a real show (2) is sent, with a failure text in actionDesc
            // and errcode 0.
            giantAdSendMessage(RESULT_CODE_AdsShown, "广告显示失败");
            return;
        }
        // No result message is sent on this path, so the caller hears nothing back.
        if(IZTLibBase.getInstance() == null)
        {
            GiantSDKLog.getInstance().w(IZTLibBase.TAG,"GiantAdApi:showAds|IZTLibBase is null");

			return;
        }

		// The call returns at once; the captured map is handed to the implementation later on the
		// main thread.
		IZTLibBase.getInstance().getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GiantSDKLog.getInstance().d(IZTLibBase.TAG,"GiantAdApi:showAds|start showAds");
				mIAds.showAds(map);
			}
		});
    }

    @Override
    public void hideAds(final Map<String,String> map) {
        GiantSDKLog.getInstance().d(IZTLibBase.TAG,"GiantAdApi:hideAds");
        if(mIAds == null)
        {
            GiantSDKLog.getInstance().w(IZTLibBase.TAG,"GiantAdApi:hideAds|mIAds is null");
            // Sends action 4 (closed) with a failure text, mirroring showAds.
            giantAdSendMessage(RESULT_CODE_AdsClosed, "广告关闭失败");
            return;
        }

		if(IZTLibBase.getInstance() == null)
		{
			GiantSDKLog.getInstance().w(IZTLibBase.TAG,"GiantAdApi:hideAds|IZTLibBase is null");

			return;
		}

		IZTLibBase.getInstance().getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GiantSDKLog.getInstance().d(IZTLibBase.TAG,"GiantAdApi:hideAds|start hideAds");
				mIAds.hideAds(map);
			}
		});

    }

    @Override
    public void preloadAds(final Map<String,String> map) {
        GiantSDKLog.getInstance().d(IZTLibBase.TAG,"GiantAdApi:preloadAds");
        if(mIAds == null)
        {
            GiantSDKLog.getInstance().w(IZTLibBase.TAG,"GiantAdApi:preloadAds|mIAds is null");
            // Sends action 1 (load failed), the only path here that uses a dedicated failure code.
            giantAdSendMessage(RESULT_CODE_AdsLoadFailed, "广告加载失败");
            return;
        }
		if(IZTLibBase.getInstance() == null)
		{
			GiantSDKLog.getInstance().w(IZTLibBase.TAG,"GiantAdApi:preloadAds|IZTLibBase is null");

			return;
		}

		IZTLibBase.getInstance().getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GiantSDKLog.getInstance().d(IZTLibBase.TAG,"GiantAdApi:preloadAds|start preloadAds");
				mIAds.preloadAds(map);
			}
		});

    }

    @Override
    public Boolean isAdReady(Map<String, String> map) {
        GiantSDKLog.getInstance().d(IZTLibBase.TAG,"GiantAdApi:isAdReady");
        // Primitive false is boxed to Boolean on return, so callers never see null from these
        // early exits.
        boolean mValue = false;
        if(mIAds == null)
        {
            GiantSDKLog.getInstance().d(IZTLibBase.TAG,"GiantAdApi:isAdReady|mIAds is null");
            return mValue;
        }

		if(IZTLibBase.getInstance() == null)
		{
			GiantSDKLog.getInstance().d(IZTLibBase.TAG,"GiantAdApi:isAdReady|IZTLibBase is null");
			return mValue;
		}

        // Runs on the caller's thread, not posted to the UI thread like show, hide and preload.
        return mIAds.isAdReady(map);
    }

    @Override
    public float queryPoints() {
        GiantSDKLog.getInstance().d(IZTLibBase.TAG,"GiantAdApi:queryPoints");
        if(mIAds == null)
        {
            GiantSDKLog.getInstance().w(IZTLibBase.TAG,"GiantAdApi:queryPoints|mIAds is null");
            // A missing implementation reads as a balance of 0.0, indistinguishable from a real
            // empty balance.
            return 0.0f;
        }
        return mIAds.queryPoints();
    }

    @Override
    public void spendPoints(final int points) {
        GiantSDKLog.getInstance().d(IZTLibBase.TAG,"GiantAdApi:spendPoints");
        if(mIAds == null)
        {
            GiantSDKLog.getInstance().w(IZTLibBase.TAG,"GiantAdApi:spendPoints|mIAds is null");
            // Returns silently; no points result message is sent.
            return;
        }

       GiantSDKLog.getInstance().d(IZTLibBase.TAG,"GiantAdApi:spendPoints|start spendPoints");
        mIAds.spendPoints(points);
    }

    @Override
    public String getPluginVersion() {
        GiantSDKLog.getInstance().d(IZTLibBase.TAG,"GiantAdApi:getPluginVersion");
        if(mIAds == null)
        {
            GiantSDKLog.getInstance().w(IZTLibBase.TAG,"GiantAdApi:getPluginVersion|mIAds is null");
            // Falls back to the host framework's version string when no ad implementation is
            // loaded.
            return IZTLibBase.getInstance().getFrameworkVersion();
        }
        // The implementation's getPluginVersion is called twice, once for the log and once for the
        // return value.
        GiantSDKLog.getInstance().v(IZTLibBase.TAG,"GiantAdApi:getPluginVersion|result:" + mIAds.getPluginVersion());
        return mIAds.getPluginVersion();
    }

    /**
     * Builds a ZTMessage with errcode 0, "type" = "GiantAds" and "msg" = {"action": code,
     * "actionDesc": desc}, e.g. code 1 gives {"action":1,...}; the outcome is carried only in
     * action, never in errcode.
     */
    public static void giantAdSendMessage(int code,String desc)
    {
        GiantSDKLog.getInstance().d(IZTLibBase.TAG,"GiantAdApi:giantAdSendMessage");
        ZTMessage msg = new ZTMessage();
        msg.errcode = 0;
        msg.put("type", JSON_TYPE_ADS);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action",code);
            jsonObject.put("actionDesc",desc);
            msg.put("msg",jsonObject);
        } catch (JSONException e) {
            GiantSDKLog.getInstance().v(IZTLibBase.TAG,"GiantAdApi:giantAdSendMessage|：" +e.getMessage());
        }
        IZTLibBase.getInstance().sendMessage(ZTConsts.QUADANIA_CALLFUNCTION_CODE, msg);
    }



    public static final class AdType{
        public static final int AD_TYPE_BANNER = 0;
        public static final int AD_TYPE_INTERSTITIAL = 1;
        public static final int AD_TYPE_REWARDEDVIDEO = 2;
    }

    public static final String JSON_TYPE_ADS = "GiantAds";

    /**
     * Action codes written to the "action" field; this class itself sends only 1, 2 and 4.
     */
    public static final int RESULT_CODE_AdsLoadSuccess = 0;
    public static final int RESULT_CODE_AdsLoadFailed = 1;
    public static final int RESULT_CODE_AdsShown = 2;
    public static final int RESULT_CODE_AdsVideoComplete = 3;
    public static final int RESULT_CODE_AdsClosed = 4;
    public static final int RESULT_CODE_AdsClicked = 5;
    public static final int RESULT_CODE_AdsVideoPlayFailed = 6;
    public static final int RESULT_CODE_PointsSpendSucceed = 7;
    public static final int RESULT_CODE_PointsSpendFailed = 8;
    public static final int RESULT_CODE_OfferWallOnPointsChanged = 9;
    public static final int RESULT_CODE_InAppPurchaseFinished = 10;

    /**
     * Keys and values for the map passed to show, hide, preload and isAdReady; this class passes
     * the map through unchanged and reads none of them.
     */
    public static final class MapKey {
        public static final String MAP_AD_TYPE = "adType";
        public static final String GRAVITY = "gravity";
        public static final String SIZE = "size";
        public static final String GRAVITY_TOP = "top";
        public static final String GRAVITY_BOTTOM = "bottom";

    }
}
