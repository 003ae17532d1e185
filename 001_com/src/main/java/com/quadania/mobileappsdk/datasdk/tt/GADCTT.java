/*
 * Connects the data SDK's event and lifecycle hooks to the AppLog and GameReportHelper classes.
 * onGAEvent maps known event ids to game-report calls, sends "3333" and unknown ids through
 * AppLog.onEventV3, and starts initialization on "1001". initAD runs at most once successfully,
 * guarded by the static isInit; InitBroadcastReceiver can also call it, and a failure is reported
 * as event "pt.2101" through GADCSDKApi. onApplicationCreate saves the install channel to
 * GADCPreferences. onResume and onPause forward to AppLog, and onDestroy unregisters the shared
 * static receiver when the main activity is destroyed.
 */
package com.quadania.mobileappsdk.datasdk.tt;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.bytedance.hume.readapk.HumeSDK;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.activeplugin.ZTSharedPrefs;
import com.quadania.mobileappsdk.datasdk.api.GADCSDKApi;
import com.quadania.mobileappsdk.datasdk.api.GADCWritePolicy;
import com.quadania.mobileappsdk.datasdk.internal.GADCPreferences;
import com.quadania.mobileappsdk.datasdk.other.IGADCBase;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import org.json.JSONObject;

public class GADCTT extends IGADCBase {
    /**
     * Set only after AppLog.init returns, so a failed initialization leaves it false and the next
     * initAD call tries again.
     */
    public static volatile boolean isInit = false;
    private static final String TAG = "GADCTT";
    /**
     * Static receiver that both onDestroy here and InitBroadcastReceiver unregister.
     */
    public static InitBroadcastReceiver broadcastReceiver;


    @Override
    public void onGAEvent(String id, String paramJson) {
        super.onGAEvent(id, paramJson);
        try {
            // Empty ids and ids starting with "pt." are not forwarded.
            if(TextUtils.isEmpty(id)) {
                Log.i(TAG,"onGAEvent,eventId null");
                return;
            }
            else if (!TextUtils.isEmpty(id) && id.startsWith("pt.")) {
                Log.i(TAG,"onGAEvent,pt.event return");
                return;
            }else{
                JSONObject jsonObject = null;
                // An empty payload becomes an empty object here, but the "3333" and default
                // branches parse paramJson again; for empty input that throws, and the outer catch
                // drops the event.
                if(TextUtils.isEmpty(paramJson)){
                    jsonObject = new JSONObject();
                    Log.i(TAG,"GADCTT TextUtils.isEmpty(eventData)");
                }else{
                    jsonObject = new JSONObject(paramJson);
                }

                if("1030".equals(id)){
                    Log.i(TAG,"GADCTT 1030: ");
                    // getString throws when "charid" is missing, and the outer catch drops the
                    // event.
                    GameReportHelper.onEventCreateGameRole(jsonObject.getString("charid"));
                }else if("2001".equals(id)){
                    Log.i(TAG,"GADCTT 2001: ");
                    // A missing "afterlevel" yields "", so Integer.valueOf throws
                    // NumberFormatException and the event is dropped.
                    GameReportHelper.onEventUpdateLevel(Integer.valueOf(jsonObject.optString("afterlevel")));
                }else if("2007".equals(id)){
                    Log.i(TAG,"GADCTT 2007: ");
                    try{
                        String pay_type = "0", is_success = "0",currency_amount = "0",currency="¥",content_name="";
                        String content_id = "";
                        int content_num = 1;
                        pay_type = jsonObject.has("pay_type") ? jsonObject.optString("pay_type","0") : "0";
                        is_success = jsonObject.has("is_success") ? jsonObject.optString("is_success","0") : "0";
                        currency_amount = jsonObject.has("currency_amount")?jsonObject.optString("currency_amount"):"0";
                        currency = jsonObject.has("currency")? jsonObject.getString("currency"):"¥";
                        content_num = jsonObject.has("content_num")?jsonObject.optInt("content_num"):1;
                        content_name = jsonObject.has("content_name")?jsonObject.getString("content_name"):"";
                        content_id = jsonObject.has("content_id")?jsonObject.getString("content_id"):"";
                        // Revenue is currency_amount divided by 100 with integer division, so
                        // "1999" gives 19 and a missing amount ("0") gives 0. It stays 6 only when
                        // the amount is present but empty or not all digits, such as "12.5".
                        int revenue = 6;
                        if(!TextUtils.isEmpty(currency_amount) && TextUtils.isDigitsOnly(currency_amount)){
                            revenue = Integer.parseInt(currency_amount) /100;
                        }
                        Log.i(TAG,"onGAEvent: pay data " + revenue);
                        // The purchase is reported in both branches; the success flag is true only
                        // when pay_type and is_success are both "1".
                        if("1".equals(pay_type) && "1".equals(is_success)){
                            GameReportHelper.onEventPurchase("Prop",content_name, content_id, content_num, "evvenia",currency,true,revenue);
                        }else {
                            Log.i(TAG,"payType,isSuccess is not 1,:payType:" + pay_type +",isSuccess:" + is_success);
                            GameReportHelper.onEventPurchase("Prop",content_name, content_id, content_num, "evvenia",currency,false ,revenue);
                        }
                }catch (Throwable e){
                   // Errors in the purchase branch are logged and swallowed here instead of
                   // reaching the outer catch.
                   Log.d("giant","exception " + e.getMessage());
                }
                }else if("1010".equals(id)){
                    Log.i(TAG,"GADCTT 1010: ");
                    String method = "evvenia";
                    // Uses "openidtype" as the login method when present, else the default string.
                    if(jsonObject.has("openidtype")){
                        method = jsonObject.getString("openidtype");
                    }
                    GameReportHelper.onEventLogin(method, true);
                }else if("pt_1010".equals(id)){
                    Log.i(TAG,"GADCTT pt_1010: ");
                    String method = "evvenia";
                    if(jsonObject.has("openidtype")){
                        method = jsonObject.getString("openidtype");
                    }
                    GameReportHelper.onEventRegister(method, true);
                }else if("3333".equals(id)){
                    // The event name comes from the payload's "EventName" field, and the whole
                    // payload, including that field, is sent as parameters.
                    JSONObject data = new JSONObject(paramJson);
                    AppLog.onEventV3(data.getString("EventName"),data);
                }else if("1001".equals(id)){
                    try {
                        // Errors from initialization started by this event are only printed.
                        initAD(IZTLibBase.getInstance().getContext());
                    }catch (Throwable ex){
                        ex.printStackTrace();
                    }

                }else{
                    // Any other id is sent as the event name with the parsed payload.
                    JSONObject data = new JSONObject(paramJson);
                    AppLog.onEventV3(id,data);
                }
            }
        }catch (Throwable e){
            e.printStackTrace();
        }

    }

    /**
     * Returns at once after a successful run. Otherwise it builds the config, enables logging when
     * requested, and initializes AppLog with the current activity from IZTLibBase.
     */
    public static void initAD(Context context){
        Log.i(TAG,"initAD-:" + isInit);
        if(isInit){
            return;
        }
        try {
            // The app id is read from the "config.sdk.appid" entry of the shared config.
            InitConfig initConfig = new InitConfig(IGADCBase.mInstanceConfigInfo.get("config.sdk.appid"),"10122");
            initConfig.setUriConfig(0);
            initConfig.setAutoTrackEnabled(true);
            try {
                // Verbose logging is turned on only when the "open_or_close" preference is true; a
                // failure reading it does not stop initialization.
                if (ZTSharedPrefs.getBoolean(context, "open_or_close")) {
                    initConfig.setLogEnable(true);
                    initConfig.setLogger(new ILogger() {
                        @Override
                        public void log(String msg, Throwable thr) {
                            Log.d("GADCTT1", msg, thr);
                        }
                    });
                }
            }catch (Throwable ex){
                ex.printStackTrace();
            }
            //日志加密压缩
            AppLog.setEncryptAndCompress(true);
            initConfig.setEnablePlay(true);
            //初始化 SDK
            AppLog.init(context, initConfig, IZTLibBase.getInstance().getActivity());
            // Reached only when AppLog.init did not throw.
            isInit = true;
        }catch (Throwable e){
            Log.i(TAG,"GADCTT:initAD-:Throwable");
            e.printStackTrace();
            // isInit stays false here, so a later call retries; the failure message goes out as a
            // "pt.2101" event.
            initThrowable(context,e.getMessage());
        }
        Log.i(TAG,"GADCTT:initAD-:end");
    }

    public static void initThrowable(Context context, String eventData){
        try{
            JSONObject jsonObject = new JSONObject();
            // With a null message, JSONObject.put removes the key, so "{}" is sent.
            jsonObject.put("msg",eventData);
            GADCSDKApi.instance(context).event("pt.2101",jsonObject.toString(),GADCWritePolicy.GADC_WriteDataPolicyNetwork,false);
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    @Override
    public void onApplicationCreate(Application application) {
        super.onApplicationCreate(application);
        Log.i(TAG,"GADCTT:onApplicationCreate-:start");
        try {
            JSONObject json = new JSONObject();
            // The channel from HumeSDK is wrapped as {"channel_adid": ...} and saved; on any error
            // nothing is saved.
            json.put("channel_adid",HumeSDK.getChannel(application.getApplicationContext()));
            GADCPreferences.saveChannelJson(application.getApplicationContext(),json.toString());
        }catch (Throwable ex){
            ex.printStackTrace();
        }
        Log.i(TAG,"GADCTT:onApplicationCreate-:end");
    }



    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        Log.i(TAG,"GADCTT onResume: "+ activity.getLocalClassName());
       try{
           // Exceptions from AppLog are logged instead of breaking the host activity's lifecycle.
           AppLog.onResume(activity);
       }catch (Exception e){
           Log.i(TAG,"GADCTT onResume exception:" + e.getMessage());
       }

    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        Log.i(TAG,"GADCTT onPause: ");
        try {
            // Exceptions from AppLog are logged and swallowed, as in onResume.
            AppLog.onPause(activity);
        }catch (Exception e){
            Log.i(TAG,"GADCTT onResume exception:" + e.getMessage());
        }
    }

    /**
     * Returns the app label. It returns null when PackageInfo is null and "" when the package
     * cannot be found.
     */
    public static String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            return packageInfo == null ? null : packageInfo.applicationInfo.loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }



    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        try {
            // Unregisters only when the destroyed activity has the same class name as IZTLibBase's
            // activity. If InitBroadcastReceiver already unregistered the receiver, the exception
            // that follows is caught below.
            if (activity.getLocalClassName().equals(IZTLibBase.getInstance().getActivity().getLocalClassName()) && broadcastReceiver != null) {
                Log.i(TAG,"GADCTT:onDestroy-:unregisterReceiver");
                activity.getApplicationContext().unregisterReceiver(broadcastReceiver);
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    //读取/proc/pid/cmdline 获取
    public String getGiantProcessName() {
        try {
            // cmdline holds NUL-separated arguments; readLine reads up to the first line break,
            // and trim strips the trailing NUL characters, leaving the process name.
            File file = new File("/proc/" + android.os.Process.myPid() + "/" + "cmdline");
            BufferedReader mBufferedReader = new BufferedReader(new FileReader(file));
            String processName = mBufferedReader.readLine().trim();
            mBufferedReader.close();
            return processName.trim();
        } catch (Exception e) {
            e.printStackTrace();
            // Null is returned on any failure, including an empty file where readLine returns
            // null.
            return null;
        }
    }
}
