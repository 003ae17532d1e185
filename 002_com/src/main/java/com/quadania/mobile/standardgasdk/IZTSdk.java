/*
 * Contract through which a host drives the game SDK. Wiring goes through setActivity, setContext
 * and onCreate, and setup through initQuadaNia, whose result arrives on an IZTListener. Then come
 * login, role reporting, payment, sharing with GAShareParams and forwarding of Activity lifecycle
 * calls. The isHas... queries return booleans that sit beside actions of matching name, such as
 * isHasJoinQQGroup and joinQQGroup, or isHasRealNameAuth and realNameAuth. Generic dispatch by
 * function name goes through callFunction and CallFuncWithSync.
 */
package com.quadania.mobile.standardgasdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.quadania.mobile.standardgasdk.sharesdk.GAShareParams;
import com.quadania.mobileappsdk.common.ZTPayInfo;

import java.util.Map;

/**
 * GA SDK STANDARD OPERATE METHOD
 */

public interface IZTSdk {

    void setActivity(Activity mActivity);

    void setContext(Context mContext);

    void onCreate();

    void setLocalLanguage(String lang);

    void enableDebugMode();

    boolean isHasQuitDialog();

    boolean isHasJoinQQGroup();

    boolean isHasOfflineLogin();

    boolean isHasCenterQuadaNia();

    void enterCenterQuadaNia();

    boolean isHasSwitchAccountQuadaNia();

    void switchAccountQuadaNia();

    void joinQQGroup();

    void quitQuadaNia();

    /**
     * The only method here that takes a listener, so init is the one call whose result comes back
     * by callback.
     */
    void initQuadaNia(Context mContext, String appid, String appKey,  boolean defaultFloatBall,IZTListener callback);

    void loginQuadaNia(String openid, String openkey, boolean isLowVersion);

    /**
     * Same six-argument role signature as createRoleQuadaNia and roleLevelUpQuadaNia, with
     * roleGrade as a String and extraInfo as an open map.
     */
    void loginOkQuadaNia(String serverId, String serverName, String roleId, String roleName, String roleGrade, Map<String, Object> extraInfo);

    /**
     * onRestartQuadaNia through onWindowFocusChangedQuadaNia, and onActivityResultQuadaNia, mirror
     * Activity callbacks. Each should be called from the matching method of the host activity.
     */
    void onRestartQuadaNia();

    void onStartQuadaNia();

    void onResumeQuadaNia();

    void onPauseQuadaNia();

    void onStopQuadaNia();

    void destroyQuadaNia();

    void onNewIntentQuadaNia(Intent mIntent);

    void onRequestPermissionsResultQuadaNia(int requestCode, String[] permissions, int[] grantResults);

    void onConfigurationChangedQuadaNia(Configuration newConfig);

    void onWindowFocusChangedQuadaNia(boolean hasFocus);

    void payQuadaNia(ZTPayInfo userInfo);

    void onActivityResultQuadaNia(int requestCode, int resultCode, Intent data);

    void createRoleQuadaNia(String serverId, String serverName, String roleId, String roleName, String roleGrade, Map<String, Object> extraInfo);

    void roleLevelUpQuadaNia(String serverId, String serverName, String roleId, String roleName, String roleGrade, Map<String, Object> extraInfo);

    void toolBarQuadaNia();

    void setZoneId(String s);

    void login(int loginType,Map<String,String> codeMap);

    int getPlatform();

    void onGAEvent(String eventKey, String eventId, String eventLabel, int itemCount, boolean f);

    //  check user is have login
    boolean isLogined();

    /**
     * Returns a String result, while callFunction returns only a boolean.
     */
    String CallFuncWithSync(String name, Map<String,String> parmMap);

    /**
     * Call sdk func by passing param
     * @param name : func string name
     */
    boolean callFunction(String name, Map<String,String> parmMap);

    void bindAccount(final String id);

    void scanCodeLogin();

    void bindLocalNotification(Map<String, String> notificationInfoMap);

    void hideToolBar();

    /**
     * share takes an explicit platform code; shareWithUI below has no platform parameter.
     */
    void share(Activity activity, int platform, GAShareParams param, int type);

    void shareWithUI(Activity activity, GAShareParams param, int type);

    void offlineLogin();

    void openBaseWeb(final String url);

    void showActiveView();

    void closeActiveView();

    void checkActived(String userId, String openkey, String channelId);

    String getGaAccountList();

    boolean isHasRealNameAuth();

    void realNameAuth();

    String getAdapter();

    /**
     * Another Activity callback to forward, named without the QuadaNia suffix that the other hooks
     * use.
     */
    void onSaveInstanceState(Bundle outState);

    void sendMobileCode(final String mobilePhone, Map<String, String > ctryMap);

    void funLogin(Map<String, String> loginType);
}
