/*
 * Handles the anti-addiction rules that arrive in login and payment responses, and keeps the timed
 * usage reports running while a session needs them. A "realname" block in a response carries a
 * reject code, a duration and a report interval. The reject code is routed either to the SDK's
 * real-name flow, to an in-app dialog on the domestic path, or to a browser tips page on the
 * overseas path. When the interval is non-zero, a main-thread handler calls active() every intval
 * minutes and posts a signed report. The server's reply to that report can stop the reporting or
 * trigger another reject view. The singleton's static isShowing, duration and intval, and the
 * instance's time_begin, are shared by all of these paths; login handling resets them before it
 * reads the new values.
 */
package com.quadania.mobileappsdk.sdk.antiaddiction;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTDeviceUtil;
import com.quadania.mobileappsdk.common.ZTGiantTools;
import com.quadania.mobileappsdk.activeplugin.ZTSharedPrefs;
import com.quadania.mobileappsdk.http.RequestParams;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sdk.Md5Util;
import com.quadania.mobileappsdk.sdk.ZTBuriedPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class GAAntiAddictionApi {

    /**
     * Filled from "realname.duration" only when the login response also carries a reject code, and
     * used as the second placeholder of TipsUrl.
     */
    public static int duration = 0;
    /**
     * Report interval in minutes, where 0 disables reporting: postActive posts nothing, the
     * runnable stops rescheduling, and replies to reports still in flight are ignored. It is
     * written by login handling and clear(), and read from the handler runnable and the network
     * callback.
     */
    public static volatile int intval = 0;// 间隔的时间，单位分钟
    /**
     * volatile so that the double-checked locking in getInstance() never hands out a half-built
     * instance.
     */
    private static volatile GAAntiAddictionApi instance = null;
    public GAAntiAddictionH5Dialog mGAAntiAddictionH5Dialog;
    /**
     * Guard for the domestic path so that only one dialog opens at a time. It is set before a
     * dialog is chosen, and cleared by login handling and by types 0 and -1.
     */
    public static boolean isShowing = false;

    //防沉迷
    private Handler mGAAAMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Converts intval minutes into handler delays; for example, intval 5 gives 300000 ms.
     */
    private static final int delayMillis  = 60_000; // 一分钟的毫秒数
    public GARealNameDialog mGARealNameDialog;

    /**
     * Reports first and then reschedules itself with the current intval, so a change to intval
     * takes effect on the next delay, and clear() ends the chain after the run in progress.
     */
    private Runnable activeRunnable = new Runnable() {
        @Override
        public void run() {
            active();
            if(intval == 0){
                return;
            }
            mGAAAMainHandler.postDelayed(this, intval * delayMillis);
        }
    };

    /**
     * 获取单例
     */
    public static GAAntiAddictionApi getInstance() {
        // Double-checked locking: the unlocked check avoids taking the monitor once the instance
        // exists.
        if (instance == null) {
            synchronized (GAAntiAddictionApi.class) {
                if (instance == null) {
                    instance = new GAAntiAddictionApi();
                }
            }
        }
        return instance;
    }


    // 按海外/国内分别展示防沉迷界面
    public synchronized void gotoAntiAddictionView( final Context context, final int type, final JSONObject jsonObject) {
        if (ZTGiantTools.isOverseas()) {
            gotoOverseasAntiAddictionView(context, type, jsonObject);
        } else {
            gotoDomesticAntiAddictionView(context, type, jsonObject);
        }
    }

    /**
     * Type 2 or 4 opens the real-name dialog, type 0 or -1 shows nothing and releases the guard,
     * and any other type opens the H5 dialog with the response JSON.
     */
    private void gotoDomesticAntiAddictionView(final Context context, final int type, final JSONObject jsonObject){

        Log.e("Giant", "gotoDomesticAntiAddictionView: " + isShowing);

        // While a view is up, only type 0 acts: it closes the real-name dialog if that one is
        // visible, otherwise the H5 dialog. Every other type is dropped.
        if (isShowing) {
            if (type == 0) {
                if (mGARealNameDialog != null && mGARealNameDialog.isVisible()) {
                    mGARealNameDialog.dismiss();
                    return;
                }
                if (mGAAntiAddictionH5Dialog != null && mGAAntiAddictionH5Dialog.isVisible()) {
                    mGAAntiAddictionH5Dialog.dismiss();
                }
            }

            return;
        }
        // Set before the type check, so the early returns on an already visible dialog leave the
        // guard set.
        isShowing = true;

        if (2 == type || 4 == type) {
            if (mGARealNameDialog != null && mGARealNameDialog.isVisible()) {
                return;
            }
            mGARealNameDialog = new GARealNameDialog();
            mGARealNameDialog.setType(type);
            mGARealNameDialog.setJsonObject(jsonObject);
            mGARealNameDialog.onFramentShow(IZTLibBase.getInstance().getActivity().getFragmentManager(), "RealNameDialog");
        } else if (0 == type || -1 == type) {
            isShowing = false;
        } else {

            if (mGAAntiAddictionH5Dialog != null && mGAAntiAddictionH5Dialog.isVisible()) {
                return;
            }
            mGAAntiAddictionH5Dialog = new GAAntiAddictionH5Dialog();
            mGAAntiAddictionH5Dialog.setType(type);
            mGAAntiAddictionH5Dialog.setJsonObject(jsonObject);
            mGAAntiAddictionH5Dialog.onFramentShow(IZTLibBase.getInstance().getActivity().getFragmentManager(), "AntiAddictionH5Dialog");
        }
    }


    /**
     * The placeholders are filled in order with type, duration, language, game id, account id, the
     * gp flag and the current time in milliseconds.
     */
    public static String TipsUrl = "https://help.example/fcm/%s.html?duration=%s&lang=%s&game_id=%s&uid=%s&is_gp=%s&t=%s";


    /**
     * Reached only when isOverseas() is true, so gp normally comes out "1". If any lookup throws,
     * the fields after it stay empty strings and the page is still opened.
     */
    private void gotoOverseasAntiAddictionView(final Context context, final int type, final JSONObject jsonObject){

        String language   = "";
        String gp         = "";
        String game_id    = "";
        String accid      = "";

        try{
            language = ZTSharedPrefs.getString(context, "evvenia_base_Language");
            // An empty stored language or the Chinese constant is sent as "zh-CN".
            if(TextUtils.isEmpty(language) || ZTConsts.SharePreferenceParams.EVVENIA_LANGUAGE_ZH.equals(language)) {
                language = "zh-CN";
            }

            gp       = ZTGiantTools.isOverseas() ? "1" : "0";
            game_id  = ZTSharedPrefs.getString(context, "game_id");
            accid    = IZTLibBase.getUserInfo().get("accid");
        }catch (Throwable t) {
            t.printStackTrace();
        }

        try {
            IZTLibBase.getInstance().openAthenaBrowser(String.format(TipsUrl, type, duration, language, game_id, accid, gp, System.currentTimeMillis()), "0");
        }catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Codes 12 and 14 go to the SDK's own real-name flow when one exists, after clear() stops
     * reporting. Otherwise they are shown like any other code. Code 0 also reaches
     * gotoAntiAddictionView, where the domestic path shows nothing for it.
     */
    private void rejectToView(int reject, JSONObject pObject){

        if (12 == reject) {
            if(IZTLibBase.getInstance().isHasRealNameAuth()){
                clear();
                IZTLibBase.getInstance().realNameAuth();
            }else{
                gotoAntiAddictionView(IZTLibBase.getInstance().getContext(), reject, pObject);
            }
        } else if (14 == reject) {
            if(IZTLibBase.getInstance().isHasRealNameAuth()){
                clear();
                IZTLibBase.getInstance().realNameAuth();
            }else{
                gotoAntiAddictionView(IZTLibBase.getInstance().getContext(), reject, pObject);
            }
        }else{
            gotoAntiAddictionView(IZTLibBase.getInstance().getContext(), reject, pObject);
        }
    }


    /**
     * Unlike login handling, this leaves duration, intval and the report timer untouched. A
     * response with no realname.reject does nothing.
     */
    public void payAntiAddictionResponse(JSONObject pObject) {
        try {
            if (pObject.has("realname")) {
                JSONObject realnameValue = pObject.getJSONObject("realname");
                if (realnameValue.has("reject")) {
                    int reject = realnameValue.optInt("reject");
                    rejectToView(reject, pObject);
                }
            }
        } catch (Throwable e) {
            GiantSDKLog.getInstance().e(IZTLibBase.TAG, "GAAntiAddictionApi:payAntiAddictionResponse-" + e.getMessage());
        }
    }


    /**
     * Returns true only when there is no entity. It returns false once the event is sent and also
     * when building it fails. The callers here ignore the result.
     */
    private boolean traceEvent1010( JSONObject value){
        final int EVENT_ID = 1010;

        // 防沉迷埋点
        try{
            if(!value.has("entity")){
                GiantSDKLog.getInstance().d("libBaseHandler:dispatchMessage-no entity，no trace " + EVENT_ID);
                return true;
            }

            JSONObject entity = (JSONObject)value.get("entity");
            JSONObject eventData = new JSONObject();
            // openid is required: getString throws when it is missing, which is caught, so no
            // event is sent.
            eventData.put("openid",       entity.getString("openid"));
            if(entity.has("account")) {
                eventData.put("account",  entity.getString("account"));
            }
            // Type values of 1000 or more are left out of the event.
            if(entity.has("type") && entity.getInt("type") < 1_000){
                eventData.put("openidtype", "" + entity.getInt("type"));
            }
            String sysLanguage = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), ZTConsts.SharePreferenceParams.EVVENIA_BASE_LANGUAGE);
            eventData.put("SysLanguage", (null == sysLanguage || TextUtils.isEmpty(sysLanguage) ? ZTConsts.SharePreferenceParams.EVVENIA_LANGUAGE_ZH : sysLanguage));

            GiantSDKLog.getInstance().d("libBaseHandler:dispatchMessage|trace " + EVENT_ID + "，eventData：" + eventData.toString());
            ZTBuriedPoint.sdkBuriedPointSwitch("" + EVENT_ID, eventData.toString());
        } catch (Throwable t){
            t.printStackTrace();
        }
        return false;
    }


    public boolean closeRealNameView()
    {
        try {
            if (mGARealNameDialog != null && mGARealNameDialog.isVisible()) {
                mGARealNameDialog.dismiss();
                return true;
            }
        }catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }
    /**
     * 是否提示去实名
     */
    public boolean isRejectToRealName( JSONObject pValue){

        boolean result = false;

        try{

            boolean rejectToRealName = false;

            if (pValue.has("realname")) {
                JSONObject realnameValue = pValue.getJSONObject("realname");

                if (realnameValue.has("reject")) {
                    int reject = realnameValue.optInt("reject");

                    if(2 == reject || 4 == reject){
                        rejectToRealName = true;
                    }
                }
            }
            result =  rejectToRealName;
        } catch (Throwable e){
            GiantSDKLog.getInstance().e(IZTLibBase.TAG, "GAAntiAddictionApi:isRejectToRealName-" + e.getMessage());
        }

        return result;
    }


    // 登录防沉迷处理
    public boolean loginAntiAddictionResponse (JSONObject pObject) {
            try {
                String login = "";

                // The trace fires when optype is absent, empty or "login", and also when reading
                // optype throws.
                if(pObject.has("optype") && !TextUtils.isEmpty(pObject.optString("optype"))) {
                    login = pObject.optString("optype");
                }

                if(TextUtils.isEmpty(login) || "login".equals(login)){
                    traceEvent1010(pObject);
                }
            } catch (Throwable e) {
                e.printStackTrace();
                traceEvent1010(pObject);
            }

        // Reset before the new response is read, so an answer with no reject code leaves intval at
        // 0 and the timer is cancelled below.
        isShowing = false;

        intval = 0;


        try {
            if(pObject.has("entity")){
                JSONObject entity = pObject.getJSONObject("entity");

                if(entity.has("openid") && !entity.optString("openid").startsWith("1-")){
                    // isShowing was just cleared, so this type-0 call shows nothing on the
                    // domestic path. On the overseas path it opens the tips page with type 0.
                    // Openids starting with "1-" skip it.
                    gotoAntiAddictionView(IZTLibBase.getInstance().getContext(), 0, pObject);
                }
            }

        } catch (Throwable t) {
            t.printStackTrace();
        }

        boolean result = true;

        try {

            if (pObject.has("realname")) {
                JSONObject realnameValue = pObject.getJSONObject("realname");

                if(realnameValue.has("event_type")){
                    // Only event_type 1 makes the method return false. A missing event_type, or a
                    // missing realname block, returns true.
                    result = 1 == realnameValue.optInt("event_type") ? false : true;
                } else {
                    result = true;
                }

                if (realnameValue.has("reject")) {

                    if (realnameValue.has("duration")) {
                        duration = realnameValue.optInt("duration");
                    }

                    if (realnameValue.has("intval")) {
                        intval = realnameValue.optInt("intval");
                    }

                    int reject = realnameValue.optInt("reject");

                    // Dispatched before the timer is set up. Reject 12 or 14 with real-name auth
                    // available runs clear(), which zeroes intval, so the cancel branch below is
                    // taken.
                    rejectToView(reject, pObject);

                }

            }

        } catch (Throwable e){
            GiantSDKLog.getInstance().e(IZTLibBase.TAG, "GAAntiAddictionApi:loginAntiAddictionResponse-" + e.getMessage());
        }

        // time_begin is reset in both branches. With intval 3, the first report goes out after
        // 180000 ms.
        if (intval == 0) {
            cancelActive();
            time_begin = System.currentTimeMillis();
        } else {
            time_begin = System.currentTimeMillis();
            postActive();
        }

        return result;
    }

    // 激活上报
    private long time_begin = 0;// 开始的时间

    // 激活接口
    private void active() {
        // With no logged-in account id nothing is sent, but the runnable still reschedules itself.
        String openid = IZTLibBase.getUserInfo().get("accid");
        if (TextUtils.isEmpty(openid)) {
            GiantSDKLog.getInstance().i(IZTLibBase.TAG, "GAAntiAddictionApi:active：openid is null");
            return;
        }

        RequestParams params = new RequestParams();
        params.put("game_id",       IZTLibBase.getUserInfo().get("game_id"));
        params.put("channel_id",    "" + IZTLibBase.getInstance().getPlatform());
        params.put("openid",        openid);
        params.put("game_type",     "2");
        params.put("sdk_version",   IZTLibBase.getInstance().getFrameworkVersion());
        // Sends the interval in minutes, not the elapsed time; time_begin and time_end carry the
        // window.
        params.put("timespan",      "" + intval);
        params.put("time_begin",    "" + time_begin);
        params.put("time_end",      "" + System.currentTimeMillis());
        params.put("device_udid",   ZTDeviceUtil.getDeviceUdid(IZTLibBase.getInstance().getContext()));

        // 增加account_type（账号体系）信息
        final String userInfo = IZTLibBase
                .getUserInfo().get("entity");
        // The entity string from user info may be missing or not valid JSON; in that case
        // account_type is simply left out.
        try {
            JSONObject uj = new JSONObject(userInfo);
            if (uj.has("account_type")) {
                params.put("account_type", "" + uj.optInt("account_type"));
            }
        } catch (Throwable e) {

        }

        // Computed after every other field, including account_type, and before sign is added, so
        // the signature never covers itself.
        params.put("sign", sign(params));
        String server = IZTLibBase.getUserInfo().get("config.server.antiaddiction");
        ZTHttpService.post()
                .url((TextUtils.isEmpty(server) ? "https://beacon.example" : server) + "/certification/active").addParams(params).enqueue(new ZTDefaultAsynCallback<ZTHttpBaseBean>() {
            @Override
            public void onSuccess(ZTHttpBaseBean responce) {
                super.onSuccess(responce);
                String responseBody = responce.rawResponse;
                int code = responce.errorCode;
                try {
                    // Reporting was cleared while the request was in flight, so the reply is
                    // dropped.
                    if (intval == 0) {
                        GiantSDKLog.getInstance().d(IZTLibBase.TAG, "GAAntiAddictionApi:active-onSuccess：intval==0");
                        return;
                    }

                    // openid was captured when the request was built. A logout or an account
                    // switch since then makes the reply stale.
                    if(TextUtils.isEmpty(IZTLibBase.getUserInfo().get("accid"))
                            || !openid.equals(IZTLibBase.getUserInfo().get("accid"))){
                        GiantSDKLog.getInstance().d(IZTLibBase.TAG, "GAAntiAddictionApi:active-onSuccess：openid change or is null");
                        return;
                    }

                    GiantSDKLog.getInstance().d(IZTLibBase.TAG, "GAAntiAddictionApi:active-onSuccess：" + responseBody);
                    JSONObject jsonObject = new JSONObject(responseBody);
                    // A reply without "code" is treated as -1 and ignored.
                    int status = -1;
                    if (jsonObject.has("code")) {
                        status = jsonObject.getInt("code");
                    }
                    if (status == 0) {
                        time_begin = System.currentTimeMillis();

                        if (jsonObject.has("data")) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            int stop = data.has("stop") ? data
                                    .optInt("stop") : 0;
                            // The runnable posts its next run right after active() returns, so
                            // cancelActive here removes that pending run. intval keeps its value.
                            if(1 == stop){
                                cancelActive();
                                return;
                            }
                            int reject = data.has("reject") ? data
                                    .optInt("reject") : 0;
                            // A reply without reject passes 0 with no JSON. On the domestic path
                            // that closes an open dialog when isShowing is set; on the overseas
                            // path it opens the tips page with type 0.
                            rejectToView(reject, null);
                        }
                    }
                } catch (Throwable e) {
                    GiantSDKLog.getInstance().e(IZTLibBase.TAG, "GAAntiAddictionApi:active-onSuccess-" + e.getMessage());
                }
            }

            @Override
            public void onServerFailure(int code, String response) {
                super.onServerFailure(code, response);
            }

            @Override
            public void onNetFailure(Throwable e) {
                super.onNetFailure(e);
                GiantSDKLog.getInstance().e(IZTLibBase.TAG, "GAAntiAddictionApi:active-onNetFailure：" + e.getMessage());
            }
        });
    }


    public void clear() {
        intval = 0;
        cancelActive();
    }

    /**
     * removeCallbacks drops every queued copy first, so at most one run is ever pending.
     */
    private void postActive() {
        cancelActive();

        if (intval == 0) {
            return;
        }
        mGAAAMainHandler.postDelayed(activeRunnable, intval * delayMillis);
    }

    public void cancelActive() {
        try {
            mGAAAMainHandler.removeCallbacks(activeRunnable);
        } catch (Throwable t) {
            GiantSDKLog.getInstance().e(IZTLibBase.TAG, "GAAntiAddictionApi:cancelActive-" + t.getMessage());
        }
    }

    // 按key排序后拼接所有value，重复一次后取MD5
    private String sign(Map<String, String> parmas) {

        String accesskey = "";

        try {
            List<Map.Entry<String, String>> list_Data = new ArrayList<Map.Entry<String, String>>(parmas.entrySet());

            Collections.sort(list_Data, new Comparator<Map.Entry<String, String>>() {
                @Override
                public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                    // Plain String ordering, so uppercase keys sort before lowercase ones. A null
                    // key throws and is caught above.
                    return o1.getKey().compareTo(o2.getKey());
                }
            });

            StringBuilder sbData = new StringBuilder();
            for (Map.Entry<String, String> mapping : list_Data) {
                sbData.append(mapping.getValue());
            }

            accesskey = sbData.toString();
            accesskey = accesskey + accesskey;

        } catch (Throwable t){
            t.printStackTrace();
            accesskey = "";
        }

        return Md5Util.strMD5(accesskey);
    }


}
