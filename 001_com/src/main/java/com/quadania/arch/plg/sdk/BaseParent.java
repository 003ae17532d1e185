/*
 * Routes every SDK call to a platform object that a subclass supplies through getZTPlatform, so
 * the subclass only picks the implementation. initQuadaNia must come first: it hands an Activity
 * context to ZTContextWrapper, keeps the context weakly, initialises ZTPlgHandler, builds and
 * stores the platform, forwards the init, and then switches on LogUtil with a versioned tag. The
 * platform is held in a static field, so all instances share whichever platform the latest init
 * built. Every other method checks that field and either forwards the call unchanged or falls back
 * to a fixed default.
 */
package com.quadania.arch.plg.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.quadania.arch.plg.common.utils.LogUtil;
import com.quadania.arch.plg.common.utils.ZTContextWrapper;
import com.quadania.mobile.standardgasdk.BasePlgModel;
import com.quadania.mobile.standardgasdk.IZTListener;
import com.quadania.mobile.standardgasdk.IZTSdk;
import com.quadania.mobileappsdk.common.ZTPayInfo;
import com.quadania.mobile.standardgasdk.sharesdk.GAShareParams;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Forwards every IZTSdk call to the platform from getZTPlatform(). Until initQuadaNia has run, void
 * calls are dropped and queries return false, null or -1.
 */
public abstract class BaseParent extends BasePlgModel implements IZTSdk {
	
	//插件版本号
	public static final int PLUGIN_VERSION_CODE = 10000;
	//插件版本名
	public static final String PLUGIN_VERSION_NAME = "1.0.12";
	
	/**
	 * Also the prefix of the LogUtil tag set at the end of initQuadaNia.
	 */
	private static final String TAG = "subPlugin";

	/**
	 * Static, so it is shared by every instance. It stays null until the first initQuadaNia, which
	 * is why every method checks it. Each later init replaces it.
	 */
	private static IZTSdk mApiPlatform;
	/**
	 * Set only in initQuadaNia. The weak reference does not keep the context from being collected,
	 * so get() may return null later.
	 */
	private WeakReference<Context> mContextWeak;

	/**
	 * 初始化
	 */
	@Override
	public void initQuadaNia(Context context, String appID, String gameName, boolean isLandscape, IZTListener listener) {
		// Logged through LogUtil with TAG passed explicitly, so it does not depend on the tag set
		// at the end of this method.
		LogUtil.i(TAG, "called  ---- initQuadaNia()  time | 2026-02-28 11:37:37,plugin_version : " + PLUGIN_VERSION_NAME);
		try {
			// Only an Activity is passed to ZTContextWrapper; an application or service context
			// skips the wrapper but still runs the rest of the init.
			if(context instanceof Activity){
				ZTContextWrapper.init((Activity)context);
				LogUtil.i(TAG, "initQuadaNia: context | " + context);
			}
		} catch (Throwable e) {
			// Any Throwable from the wrapper, errors included, is logged and swallowed, so a
			// wrapper failure does not stop the platform from being set up.
			Log.e(TAG, "initQuadaNia error: ", e);
		}
		// Replaced on every init. The context parameter is still strongly held here, so the get()
		// passed on below returns the same object the caller gave.
		mContextWeak = new WeakReference<>(context);
		// Runs before getZTPlatform, so the ModelManager set-up it triggers is done before the
		// platform is built or initialised.
		ZTPlgHandler.getInstance().init(context);
		// Stored before the forwarded init, so calls that arrive while the platform initialises
		// are already forwarded. If getZTPlatform returned null, the field becomes null and the
		// next line throws NullPointerException.
		mApiPlatform = getZTPlatform();
		mApiPlatform.initQuadaNia(mContextWeak.get(), appID, gameName, isLandscape, listener);

		//设置log tag
		LogUtil.setTag(TAG+"_"+ BaseParent.PLUGIN_VERSION_NAME);
		// Set only after the platform init, so log calls made during it follow whatever LogUtil
		// state existed before.
		LogUtil.isShowLog = true;
	}

	/**
	 * Called once per initQuadaNia. It must not return null, because the result is used straight
	 * away.
	 */
	public abstract IZTSdk getZTPlatform();

	@Override
	public void loginQuadaNia(String uId, String tk, boolean isSetFUI) {
		if (mApiPlatform != null) {
			// Logs the stored context; get() prints null once that context has been collected.
			Log.i(TAG, "login a: "+mContextWeak.get());

			mApiPlatform.loginQuadaNia(uId, tk, isSetFUI);
		}
	}

	@Override
	public void enterCenterQuadaNia() {
		if (mApiPlatform != null) {
			mApiPlatform.enterCenterQuadaNia();
		}

	}

	@Override
	public void switchAccountQuadaNia() {
		if (mApiPlatform != null) {
			mApiPlatform.switchAccountQuadaNia();
		}
	}

	@Override
	public void payQuadaNia(ZTPayInfo payInfo) {
		if (mApiPlatform != null) {
			mApiPlatform.payQuadaNia(payInfo);
		}
	}

	@Override
	public void onGAEvent(String gameId, String eventType, String data, int policyType, boolean baseData) {
		if (mApiPlatform != null) {
			mApiPlatform.onGAEvent(gameId, eventType, data, policyType, baseData);
		}
	}


	/**
	 * Changes that arrive before init are dropped and not replayed later.
	 */
	@Override
	public void onConfigurationChangedQuadaNia(Configuration newConfig) {
		if (mApiPlatform != null) {
			mApiPlatform.onConfigurationChangedQuadaNia(newConfig);
		}
	}

	/**
	 * Before init nothing is written to outState.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (mApiPlatform != null) {
			mApiPlatform.onSaveInstanceState(outState);
		}
	}

	@Override
	public void onNewIntentQuadaNia(Intent intent) {
		if (mApiPlatform != null) {
			mApiPlatform.onNewIntentQuadaNia(intent);
		}
	}

	@Override
	public void onActivityResultQuadaNia(int requestCode,int resultCode, Intent data) {
		// Logged even before init, since it comes ahead of the null check.
		Log.d(TAG, "BaseZTCore onActivityResultQuadaNia: ");
		if (mApiPlatform != null) {
			mApiPlatform.onActivityResultQuadaNia(requestCode, resultCode, data);
		}
	}

	/**
	 * Lifecycle events before init are lost; the platform only sees events that come after its
	 * init.
	 */
	@Override
	public void onStopQuadaNia() {
		if (mApiPlatform != null) {
			mApiPlatform.onStopQuadaNia();
		}
	}

	@Override
	public void onRestartQuadaNia() {
		if (mApiPlatform != null) {
			mApiPlatform.onRestartQuadaNia();
		}
	}

	@Override
	public void onStartQuadaNia() {
		if (mApiPlatform != null) {
			mApiPlatform.onStartQuadaNia();
		}
	}

	@Override
	public void onPauseQuadaNia() {
		if (mApiPlatform != null) {
			mApiPlatform.onPauseQuadaNia();
		}
	}

	@Override
	public void onResumeQuadaNia() {
		if (mApiPlatform != null) {
			mApiPlatform.onResumeQuadaNia();
		}
	}

	@Override
	public void destroyQuadaNia() {
		// Does not clear mApiPlatform or mContextWeak, so calls made after destroy are still
		// forwarded to the same platform.
		if (mApiPlatform != null) {
			mApiPlatform.destroyQuadaNia();
		}
	}


	public void onCreate(){

	}

	/**
	 * Returns the platform's answer; before init it is false, which a caller cannot tell apart
	 * from a platform refusal.
	 */
	@Override
	public boolean callFunction(String funtionName, Map<String, String> data) {
		if (mApiPlatform != null) {
			return mApiPlatform.callFunction(funtionName, data);
		}else{
			return false;
		}
	}

	/**
	 * Before init returns null, so callers must handle a null result either way.
	 */
	@Override
	public String CallFuncWithSync(String funtionName, Map<String, String> data) {
		if (mApiPlatform != null) {
			return mApiPlatform.CallFuncWithSync(funtionName, data);
		}else{
			return null;
		}
	}

	/**
	 * False before init, so a caller treats an uninitialised SDK as logged out.
	 */
	@Override
	public boolean isLogined() {
		if (mApiPlatform != null) {
			return mApiPlatform.isLogined();
		}else{
			return false;
		}
	}

	@Override
	public String getAdapter() {
		if (mApiPlatform != null) {
			return mApiPlatform.getAdapter();
		}else{
			return null;
		}
	}

	/**
	 * -1 before init; for example getPlatform() right after construction returns -1 without
	 * touching any platform.
	 */
	@Override
	public int getPlatform() {
		if (mApiPlatform != null) {
			return mApiPlatform.getPlatform();
		}else{
			return -1;
		}
	}

	/**
	 * False before init, so code that checks this before enterCenterQuadaNia skips the centre
	 * rather than calling into an absent platform.
	 */
	@Override
	public boolean isHasCenterQuadaNia() {
		if (mApiPlatform != null) {
			return mApiPlatform.isHasCenterQuadaNia();
		}else{
			return false;
		}
	}

	@Override
	public boolean isHasSwitchAccountQuadaNia() {
		if (mApiPlatform != null) {
			return mApiPlatform.isHasSwitchAccountQuadaNia();
		}else{
			return false;
		}
	}

	@Override
	public boolean isHasQuitDialog() {
		if (mApiPlatform != null) {
			return mApiPlatform.isHasQuitDialog();
		}else{
			return false;
		}
	}

	/**
	 * Dropped silently before init; this method does not consult isHasQuitDialog itself.
	 */
	@Override
	public void quitQuadaNia() {
		if (mApiPlatform != null) {
			mApiPlatform.quitQuadaNia();
		}
	}

	@Override
	public void enableDebugMode() {
		if (mApiPlatform != null) {
			mApiPlatform.enableDebugMode();
		}
	}

	@Override
	public void setZoneId(String zoneId) {
		if (mApiPlatform != null) {
			mApiPlatform.setZoneId(zoneId);
		}
	}

	/**
	 * Only forwarded; mContextWeak keeps the context from initQuadaNia.
	 */
	@Override
	public void setActivity(Activity activity) {
		if (mApiPlatform != null) {
			mApiPlatform.setActivity(activity);
		}
	}

	
	@Override
	public void loginOkQuadaNia(String roleId, String roleName, String roleLevel, String zoneId, String zoneName, Map<String, Object> extras) {
		if (mApiPlatform != null) {
			mApiPlatform.loginOkQuadaNia(roleId, roleName, roleLevel, zoneId, zoneName, extras);
		}
	}

	@Override
	public void createRoleQuadaNia(String roleId, String roleName, String roleLevel, String zoneId, String zoneName, Map<String, Object> extras) {
		if (mApiPlatform != null) {
			mApiPlatform.createRoleQuadaNia(roleId, roleName, roleLevel, zoneId, zoneName, extras);
		}

	}

	@Override
	public void roleLevelUpQuadaNia(String roleId, String roleName, String roleLevel, String zoneId, String zoneName, Map<String, Object> extras) {
		if (mApiPlatform != null) {
			mApiPlatform.roleLevelUpQuadaNia(roleId, roleName, roleLevel, zoneId, zoneName, extras);
		}
	}

	@Override
	public boolean isHasOfflineLogin() {
		if (mApiPlatform != null) {
			return mApiPlatform.isHasOfflineLogin();
		}else{
			return false;
		}
	}

	@Override
	public void offlineLogin() {
		if (mApiPlatform != null) {
			mApiPlatform.offlineLogin();
		}
	}

	@Override
	public boolean isHasRealNameAuth() {
		if (mApiPlatform != null) {
			return mApiPlatform.isHasRealNameAuth();
		}else{
			return false;
		}
	}

	@Override
	public void realNameAuth() {
		if (mApiPlatform != null) {
			mApiPlatform.realNameAuth();
		}
	}

	@Override
	public void toolBarQuadaNia() {
		if (mApiPlatform != null) {
			mApiPlatform.toolBarQuadaNia();
		}
	}

	@Override
	public void hideToolBar() {
		if (mApiPlatform != null) {
			mApiPlatform.hideToolBar();
		}
	}

	/**
	 * loginType and params are passed through unchecked; their meaning is up to the platform.
	 */
	@Override
	public void login(int loginType, Map<String, String> params) {
		if (mApiPlatform != null) {
			mApiPlatform.login(loginType, params);
		}
	}

	@Override
	public void sendMobileCode(String mobile, Map<String, String> params) {
		if (mApiPlatform != null) {
			mApiPlatform.sendMobileCode(mobile, params);
		}
	}

	/**
	 * Null before init, the same fallback as CallFuncWithSync.
	 */
	@Override
	public String getGaAccountList() {
		if (mApiPlatform != null) {
			return mApiPlatform.getGaAccountList();
		}else{
			return null;
		}
	}

	@Override
	public void checkActived(String uid, String channelId, String account) {
		if (mApiPlatform != null) {
			mApiPlatform.checkActived(uid, channelId, account);
		}
	}

	@Override
	public void showActiveView() {
		if (mApiPlatform != null) {
			mApiPlatform.showActiveView();
		}
	}

	@Override
	public void closeActiveView() {
		if (mApiPlatform != null) {
			mApiPlatform.closeActiveView();
		}
	}

	@Override
	public void bindAccount(String accountType) {
		if (mApiPlatform != null) {
			mApiPlatform.bindAccount(accountType);
		}
	}

	/**
	 * Has no body: it does not update mContextWeak, which only initQuadaNia sets.
	 */
	public void setContext(Context context) {
	}

	@Override
	public void funLogin(Map<String, String> params) {
		if (mApiPlatform != null) {
			mApiPlatform.funLogin(params);
		}
	}

	@Override
	public void setLocalLanguage(String language) {
		if (mApiPlatform != null) {
			mApiPlatform.setLocalLanguage(language);
		}
	}

	@Override
	public void openBaseWeb(String url) {
		if (mApiPlatform != null) {
			mApiPlatform.openBaseWeb(url);
		}
	}

	@Override
	public void bindLocalNotification(Map<String, String> params) {
		if (mApiPlatform != null) {
			mApiPlatform.bindLocalNotification(params);
		}
	}

	@Override
	public void joinQQGroup() {
		if (mApiPlatform != null) {
			mApiPlatform.joinQQGroup();
		}
	}

	@Override
	public boolean isHasJoinQQGroup() {
		// Same fallback as the other checks, written as a fall-through return false.
		if (mApiPlatform !=null){
			return mApiPlatform.isHasJoinQQGroup();
		}
		return false;
	}

	/**
	 * Uses the Activity passed in, not the context stored at init.
	 */
	@Override
	public void shareWithUI(Activity activity, GAShareParams shareParams, int externalSDK) {
		if (mApiPlatform != null) {
			mApiPlatform.shareWithUI(activity, shareParams,externalSDK);
		}
	}

	@Override
	public void share(Activity activity, int platformType, GAShareParams shareParams, int externalSDK) {
		if (mApiPlatform != null) {
			mApiPlatform.share(activity, platformType, shareParams, externalSDK);
		}
	}

	/**
	 * 扫码登录
	 */
	@Override
	public void scanCodeLogin() {
		if (mApiPlatform != null) {
			mApiPlatform.scanCodeLogin();
		}
	}

	@Override
	public void onWindowFocusChangedQuadaNia(boolean hasFocus) {
		if (mApiPlatform != null) {
			mApiPlatform.onWindowFocusChangedQuadaNia(hasFocus);
		}
	}

	/**
	 * 动态权限回调
	 * @param requestCode
	 * @param permissions
	 * @param grantResults
	 */
	@Override
	public void onRequestPermissionsResultQuadaNia(int requestCode, String[] permissions, int[] grantResults) {
		// Permission results are dropped if they arrive before initQuadaNia.
		if(mApiPlatform != null){
			mApiPlatform.onRequestPermissionsResultQuadaNia(requestCode,permissions,grantResults);
		}
	}
}
