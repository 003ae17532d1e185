/*
 * Bridges the host SDK's lifecycle hooks and game events to the TurboAgent library.
 * onApplicationCreate stores the channel id, and event "1001" triggers initAD, which initializes
 * TurboAgent in the main process through initKS and records success in the static isInit flag.
 * onGAEvent maps the other event ids to TurboAgent calls, sending payments through doPayExpend,
 * while onResume and onPause forward page tracking. Most hooks catch their own errors and only
 * print them.
 */
package com.quadania.mobileappsdk.datasdk.ks;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.kwai.monitor.payload.TurboHelper;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.activeplugin.ZTSharedPrefs;
import com.quadania.mobileappsdk.datasdk.internal.GADCPreferences;
import com.quadania.mobileappsdk.datasdk.other.IGADCBase;

import org.json.JSONObject;

public class GADCKS extends IGADCBase {

    private static final String TAG = "GADCKS";
    /**
     * Written only after TurboAgent.init returns; volatile so initAD sees a value set on another
     * thread.
     */
    public volatile static boolean isInit =false;

    @Override
    public void onGAEvent(String eventId, String eventData) {
        super.onGAEvent(eventId, eventData);
        try {
            if(TextUtils.isEmpty(eventId)){
                Log.i(TAG, "onGAEvent,eventId null");
                return;
            }

            JSONObject jsonObject;
            if (TextUtils.isEmpty(eventData)) {
                jsonObject = new JSONObject();
                Log.i(TAG, "GADCKS TextUtils.isEmpty(eventData)");
            } else {
                // Malformed JSON throws here and the outer catch drops the event.
                jsonObject = new JSONObject(eventData);
            }

            //过滤 pt. 开头的事件
            if(!TextUtils.isEmpty(eventId)&&eventId.startsWith("pt.")){
                Log.i(TAG, "onGAEvent,pt.event return");
                return;
            }

            //创建角色  charname 角色名
            if ("1030".equals(eventId)) {
                Log.i(TAG, "GADCKS 1030: ");
                // getString throws when charname is missing, so no role is reported.
                String roleName = jsonObject.getString("charname");
                TurboAgent.onGameCreateRole(roleName);

                //角色等级升级 afterlevel
            } else if ("2001".equals(eventId)) {
                Log.i(TAG, "GADCKS 2001: ");
                // A missing afterlevel yields an empty string, Integer.valueOf throws and the
                // event is dropped.
                TurboAgent.onGameUpgradeRole(Integer.valueOf(jsonObject.optString("afterlevel")));
                //充值   currency_amount
            } else if ("2007".equals(eventId)) {
                Log.i(TAG, "GADCKS 2007: ");
                try {
                    doPayExpend(jsonObject);
                } catch (Throwable e) {
                    try {
                        Log.d("sdkvendor", "exception " + e.getMessage());
                    } catch (Throwable logError) {
                        logError.printStackTrace();
                    }
                }
            }  else if ("1010".equals(eventId)) {
                Log.i(TAG, "GADCKS 1010: ");
            }else if ("pt_1010".equals(eventId)) {
                Log.i(TAG, "GADCKS pt_1010: ");
                TurboAgent.onRegister();
            }
            else if("3333".equals(eventId)){

                // Reparses the raw eventData instead of reusing jsonObject, so empty data or a
                // missing EventName throws and nothing is reported.
                String myEvent = new JSONObject(eventData).getString("EventName");
                TurboAgent.reportKeyPathOptimization(myEvent);
            }else if("1001".equals(eventId)){
                try {
                    // If initAD throws, e.g. when IZTLibBase has no instance, initKS is tried
                    // directly when an instance exists.
                    initAD(IZTLibBase.getInstance().getContext().getApplicationContext());
                }catch (Throwable e){
                    if (null != IZTLibBase.getInstance()) {
                        initKS(IZTLibBase.getInstance().getContext().getApplicationContext());
                    }
                    e.printStackTrace();
                }


            }
            else {
                // Any other id is reported as a key-path event named by the id itself.
                TurboAgent.reportKeyPathOptimization(eventId);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    private void doPayExpend(JSONObject jsonObject) throws org.json.JSONException {
        //充值   currency_amount
        String payType = "0";
        String isSuccess = "0";

        //充值类型，1 为充值
        if (jsonObject.has("pay_type")) {
            payType =  jsonObject.optString("pay_type", "0");
        }

        // 是否成功。1成功
        if (jsonObject.has("is_success")) {
            isSuccess =  jsonObject.optString("is_success", "0");;
        }

        //内购金额
        String amount = "0";
        if (jsonObject.has("currency_amount")) {
            amount = jsonObject.optString("currency_amount");
        }

        //内购币种，如 USD表示美元
        if (jsonObject.has("currency")) {
            jsonObject.getString("currency");
        }

        //购买商品数量
        if (jsonObject.has("content_num")) {
            jsonObject.optInt("content_num");
        }

        //购买商品名称
        if (jsonObject.has("content_name")) {
            jsonObject.getString("content_name");
        }

        //购买商品编号
        if (jsonObject.has("content_id")) {
            jsonObject.getString("content_id");
        }
        // Kept when the amount is empty or not all digits, so "9.99" reports 6.
        int data = 6;
        if (!TextUtils.isEmpty(amount)&& TextUtils.isDigitsOnly(amount)) {
            // Integer division by 100: "1999" gives 19 and "50" gives 0; an absent currency_amount
            // stays "0" and reports 0. A digit string too long for an int throws, and the 2007
            // handler catches it.
            data = Integer.parseInt(amount) / 100;
        }
        Log.i(TAG, "onGAEvent: pay data "+data);


        // Reported only when pay_type and is_success are both the string "1"; otherwise both
        // values are just logged.
        if ("1".equals(payType) && "1".equals(isSuccess)) {
            TurboAgent.onPay(data);
        } else {
            Log.i(TAG, "payType,isSuccess is not 1,:payType:" + payType + ",isSuccess:" + isSuccess);
        }
    }

    @Override
    public void onApplicationCreate(Application application) {
        super.onApplicationCreate(application);




        try {
            //  回传 渠道ADID
            JSONObject jsonObject = new JSONObject();
            // Stored as JSON with the single key channel_adid.
            jsonObject.put("channel_adid", TurboHelper.getChannel(application.getApplicationContext()));
            GADCPreferences.saveChannelJson(application.getApplicationContext(), jsonObject.toString());

        } catch (Throwable ex) {
            ex.printStackTrace();
        }


    }

    private void initAD( final Context mContext) {
        Log.i(TAG, "initAD-:"+isInit);
        // A failed initKS leaves the flag false, so a later 1001 event retries.
        if(isInit) {
            return;
        }
        // Runs only in the main process, whose name equals the package name; a null process name
        // means no initialization.
        if (mContext.getPackageName().equals(getProcessName(mContext))) {
            String oaid = GADCPreferences.getOAId(mContext);
            Log.i(TAG, "GADCKS:onApplicationCreate-oaid:" + oaid);
            // With no stored OAID, initKS is posted to the main thread 100 ms later instead of
            // running now.
            if(TextUtils.isEmpty(oaid)){
                Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initKS(mContext);
                    }
                },100);
            }else {
                initKS(mContext);
            }
        }
    }

    private void initKS(Context context) {

        try {
            // appId comes from the instance configuration map and appName from manifest meta-data;
            // either may be null.
            String appId = GADCKS.mInstanceConfigInfo.get("config.sdk.appid");
            String appName = getMetadataByKey(context,"EVVENIA_ADKS_APPNAME");
            boolean isDebug=false;
            try{
                // Debug logging follows the stored open_or_close value and stays off if reading it
                // fails.
                isDebug=ZTSharedPrefs.getBoolean(context,"open_or_close");
            }
            catch(Throwable ex)
            {
                isDebug=false;
            }
            Log.i(TAG, "GADCKS:onApplicationCreate-:" + appId + "---" + appName + "---"+isDebug);

            TurboAgent.init(TurboConfig.TurboConfigBuilder.create(context)
                    //项目AppId
                    .setAppId(appId)
                    //应用名称
                    .setAppName(appName)
                    //渠道标签
                    .setAppChannel("sdkvendor_channel")
                    //是否打开sdk日志
                    .setEnableDebug(isDebug)
                    .build());
            // Reached only if init did not throw.
            isInit =true;
        }
        catch (Throwable ex)
        {
            ex.printStackTrace();
        }
    }


    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        Log.i(TAG, "GADCKS onResume: ");
        try {
            // 如果您的应用有多个 Activity，请在每个 Activity 的 onResume 生命周期中都增加这个调用
            TurboAgent.onPageResume(activity);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        Log.i(TAG, "GADCKS onPause: ");
        try {
            TurboAgent.onPagePause(activity);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * 获取App名称
     *
     * @param pContext 上下文
     * @return 应用的名字
     */
    public static String getAppName(Context pContext) {
        try {
            PackageManager packageManager = pContext.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    pContext.getPackageName(), 0);
            // null when no PackageInfo is returned, empty string when the package is not found.
            return packageInfo == null ? null : packageInfo.applicationInfo.loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取当前进程名
     */
    public static String getProcessName(Context context) {
        String processName = null;
        try {
            int pid = android.os.Process.myPid();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Scans running processes for this pid; a null list or any error is caught and null is
            // returned.
            for (ActivityManager.RunningAppProcessInfo process : activityManager.getRunningAppProcesses()) {
                if (process.pid == pid) {
                    processName = process.processName;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return processName;
    }

    private String getMetadataByKey(Context context,String key) {
        String value=null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if(info.metaData!=null) {
                // A missing key makes get return null and toString throw, which the catch turns
                // into a null result; non-string values come back as their toString text.
                value = info.metaData.get(key).toString();
            }
        } catch (Exception e) {

        }
        return value;
    }


}
