/*
 * Bridges the host's analytics callbacks to the Gism SDK, and each overridden callback calls the
 * base implementation first. onApplicationCreate initialises the SDK from the inherited config
 * map, but only in the app's main process. onResume and onDestroy report app launch and exit, and
 * only for the configured launch activity. onGAEvent turns selected event IDs with JSON payloads
 * into register, pay, role and upgrade events.
 */
package com.quadania.mobileappsdk.datasdk.uc;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.gism.sdk.GismConfig;
import com.gism.sdk.GismSDK;
import com.gism.sdk.event.PayGismEvent;
import com.gism.sdk.event.RegisterGismEvent;
import com.gism.sdk.event.RoleGismEvent;
import com.gism.sdk.event.UpgradeGismEvent;
import com.quadania.mobileappsdk.datasdk.other.IGADCBase;

import org.json.JSONObject;

public class GADCUC extends IGADCBase {
    /**
     * Set after the first launch report, so that returning to the launch activity, which resumes
     * it again, reports launch only once for this instance.
     */
    private boolean hasReportAppLaunch = false;
    private static final String TAG = "GADCUC";

    @Override
    public void onGAEvent(String eventID, String eventData) {
        super.onGAEvent(eventID, eventData);
        Log.i(TAG, "onGAEvent,eventID:" + eventID + ",eventData:" + eventData);
        // Every parse or SDK failure is caught below and only logged, so a bad payload never
        // reaches the caller. Examples are a missing required key or a non-numeric level.
        try {
            //注册事件的app与服务器通信正常
            if ("pt_1010".equals(eventID)) {
                JSONObject jsonObjParam = new JSONObject(eventData);
                // getString throws when openidtype is absent, so the register event is skipped and
                // the exception is logged.
                String registerType = jsonObjParam.getString("openidtype");
                GismSDK.onEvent(RegisterGismEvent.newBuilder().isRegisterSuccess(true).registerType(registerType).build());
                Log.i(TAG, "onGAEvent,pt_1010 end");
            }
            //充值的事件触发的相应接口
            else if ("2007".equals(eventID)) {
                JSONObject jsonObjParam = new JSONObject(eventData);
                // Both default to "0", so a payload without these keys fails the check below and
                // is not reported.
                String payType = "0";
                String isSuccess = "0";
                if (jsonObjParam.has("pay_type"))//充值类型
                {
                    payType = jsonObjParam.optString("pay_type", "0");
                }
                if (jsonObjParam.has("is_success"))//充值是否成功
                {
                    isSuccess = jsonObjParam.optString("is_success", "0");
                }
                // The double negation means payType is "1" and isSuccess is "1". Any other
                // combination, including missing keys, goes to the else branch.
                if (!(!"1".equals(payType) || !"1".equals(isSuccess))) {
                    // currency_amount is divided by 100 when reported, so 650 becomes a pay amount
                    // of 6.5. optInt yields 0 for a non-numeric value.
                    int payCount = 0;
                    if (jsonObjParam.has("currency_amount"))//充值数量
                    {
                        payCount = jsonObjParam.optInt("currency_amount");
                    }
                    int productNum = 0;
                    if (jsonObjParam.has("content_num"))//充值商品数量
                    {
                        productNum = jsonObjParam.optInt("content_num");
                    }

                    String productName = "";
                    if (jsonObjParam.has("content_name"))//充值商品名称
                    {
                        productName = jsonObjParam.getString("content_name");
                    }
                    //CNY -> 元
                    GismSDK.onEvent(PayGismEvent.newBuilder().payAmount(payCount / 100.0F).contentName(productName).contentNum(productNum).isPaySuccess(true).build());
                    Log.i(TAG, "onGAEvent,2007 end");
                } else {
                    Log.i(TAG, "payType,isSuccess is not 1,:payType:" + payType + ",isSuccess:" + isSuccess);
                }
            }
            //创建角色事件，app与服务器通信正常
            else if ("1030".equals(eventID)) {
                // Role creation sends no payload fields, so eventData is not parsed for this ID.
                GismSDK.onEvent(RoleGismEvent.newBuilder().build());
                Log.i(TAG, "onGAEvent,1030 end");
            }
            //角色升级事件
            else if ("2001".equals(eventID)) {
                JSONObject jsonObjParam = new JSONObject(eventData);
                String afterLevel = jsonObjParam.getString("afterlevel");
                // afterlevel is read as a string and then parsed, so "12" reports level 12, while
                // "12.5" throws and is caught.
                GismSDK.onEvent(UpgradeGismEvent.newBuilder().level(Integer.valueOf(afterLevel)).build());
                Log.i(TAG, "onGAEvent,2001 end");
            }

        } catch (Exception ex) {
            Log.i(TAG, "onGAEvent error:" + ex.getMessage());
        }
    }

    @Override
    public void onApplicationCreate(Application application) {
        super.onApplicationCreate(application);
        Log.i(TAG, "onApplicationCreate");
        // Android gives each secondary process of the app its own Application instance, so without
        // this check the SDK would be initialised again in each of them.
        if (!isMainProcesses(application)) {
            Log.i(TAG, "onApplicationCreate not main process");
            return;
        }
        String appId = mInstanceConfigInfo.get("config.sdk.appid");
        String appName = mInstanceConfigInfo.get("config.sdk.appname");
        String appChannel = mInstanceConfigInfo.get("config.sdk.appchannnel");
        Log.i(TAG, "onApplicationCreate appId:" + appId);
        Log.i(TAG, "onApplicationCreate appName:" + appName);
        Log.i(TAG, "onApplicationCreate appChannel:" + appChannel);
        GismSDK.init(GismConfig.newBuilder(application).appID(appId).appName(appName).appChannel(appChannel).build());
        Log.i(TAG, "onApplicationCreate end");
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        // The configured name is compared with the fully qualified class name. An unset key never
        // matches, so nothing is reported.
        String launchActivityName = mInstanceConfigInfo.get("config.sdk.launchactivityname");
        String activityName = activity.getClass().getName();
        Log.i(TAG, "onResume launchActivityName:" + launchActivityName);
        Log.i(TAG, "onResume activityName:" + activityName);
        if (TextUtils.isEmpty(activityName) || !activityName.equals(launchActivityName)) {
            return;
        }
        if (!hasReportAppLaunch) {
            GismSDK.onLaunchApp();
            hasReportAppLaunch = true;
            Log.i(TAG, "onResume onLaunchApp end");
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        String launchActivityName = mInstanceConfigInfo.get("config.sdk.launchactivityname");
        String activityName = activity.getClass().getName();
        Log.i(TAG, "onDestroy launchActivityName:" + launchActivityName);
        Log.i(TAG, "onDestroy activityName:" + activityName);
        // Unlike launch, exit has no flag. Every destruction of the launch activity, including a
        // recreate on rotation, reports an exit.
        if (TextUtils.isEmpty(activityName) || !activityName.equals(launchActivityName)) {
            return;
        }
        GismSDK.onExitApp();
        Log.i(TAG, "onDestroy onExitApp end");
    }

    /**
     * Finds this pid in the running process list and compares that process's name with the package
     * name, which is the name of the default main process. A named secondary process such as
     * package:remote does not match. Any exception, including a null process list, returns true so
     * that initialisation still happens.
     */
    public boolean isMainProcesses(Context context) {
        try {
            Log.i(TAG, "isMainProcesses");
            int pid = android.os.Process.myPid();
            String processName = "";
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (Object object : manager.getRunningAppProcesses()) {
                ActivityManager.RunningAppProcessInfo process = (ActivityManager.RunningAppProcessInfo) object;
                if (process.pid == pid) {
                    processName = process.processName;
                }
            }
            Log.i(TAG, "isMainProcesses processName:" + processName);
            return context.getPackageName().equals(processName);
        } catch (Exception ex) {
            Log.i(TAG, "isMainProcesses exception:" + ex.getMessage());
            return true;
        }

    }
}
