/*
 * Connects the GDTAction library to the IGADCBase lifecycle and event hooks. onApplicationCreate
 * keeps the application context and saves the package channel as JSON through GADCPreferences.
 * onGAEvent drops some event ids, parses eventInfo as JSON and maps selected ids to library calls.
 * Event 1001 initialises the library once, using the appid and appkey from the shared config, and
 * logs START_APP. Event 2007 logs a PURCHASE only when pay_type and is_success are both "1"; 1010,
 * pt_1010 and 3333 log login, registration and a named custom action. init uses mContext, so
 * onApplicationCreate must run before event 1001 arrives.
 */
package com.quadania.mobileappsdk.datasdk.gdt;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;
import com.tencent.vasdolly.helper.ChannelReaderUtil;
import com.quadania.mobileappsdk.datasdk.internal.GADCPreferences;
import com.quadania.mobileappsdk.datasdk.other.IGADCBase;
import com.quadania.mobileappsdk.utils.PermissionUtils;
import com.quadania.mobileappsdk.utils.helper.PermissionHelper;

import org.json.JSONObject;

public class GADCGdt extends IGADCBase {

    private final static String TAG = "GADCGdt";
    /**
     * Guards the one-time permission path in reportAppStart; being static, it holds across
     * instances.
     */
    private static volatile boolean isFirst = false;
    /**
     * Application context saved in onApplicationCreate and passed to GDTAction.init.
     */
    private Context mContext;
    /**
     * Set only after init and START_APP both return, so if either throws, the flag stays false and
     * the next 1001 event tries again.
     */
    private static volatile boolean isInit = false;

    public GADCGdt() {

    }

    @Override
    public void onApplicationCreate(Application application) {
        super.onApplicationCreate(application);
        Log.i(TAG, "GADCGdt:onApplicationCreate-1.8.8");
        String channel = "";
        mContext = application;
        try {
            Log.i(TAG, "comment channel = " + ChannelReaderUtil.getChannel(mContext));
            // If reading the channel or saving it fails, the Throwable is printed and no channel
            // JSON is stored.
            channel = ChannelReaderUtil.getChannel(mContext);
            JSONObject otherData = new JSONObject();
            // Channel is stored under the channel_adid key.
            otherData.put("channel_adid", channel);
            GADCPreferences.saveChannelJson(application.getApplicationContext(), otherData.toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume(final Activity activity) {
        super.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
    }

    /**
     * On API 23 and above, the first call goes through the runtime permission check; later calls
     * and older versions log START_APP directly. isFirst is set before the request, so a denial is
     * not retried.
     */
    private void reportAppStart(final Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !isFirst) {
            isFirst = true;
            checkAndRequestPermission(activity);
        } else {
            startAppEvent();
        }
    }

    /**
     * When READ_PHONE_STATE is already granted, START_APP is logged at once. Otherwise the
     * permission is requested, and START_APP is logged only on grant. On denial the code shows a
     * toast, opens this app's details settings page and finishes the activity.
     */
    private void checkAndRequestPermission(final Activity activity) {
        if (!PermissionUtils.isGranted(Manifest.permission.READ_PHONE_STATE)) {
            Log.i(TAG, "GADCGdt:checkAndRequestPermission-");
            PermissionHelper.requestPhone(new PermissionHelper.OnPermissionGrantedListener() {
                @Override
                public void onPermissionGranted() {
                    startAppEvent();
                }
            }, new PermissionHelper.OnPermissionDeniedListener() {
                @Override
                public void onPermissionDenied() {
                    Toast.makeText(activity, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + activity.getPackageName()));
                    activity.startActivity(intent);
                    activity.finish();
                }
            });
        } else {
            startAppEvent();
        }
    }


    /**
     * 启动事件
     */
    public void startAppEvent() {
        // Catches Exception so a reporting failure does not reach the lifecycle or event caller.
        try {
            GDTAction.logAction("START_APP");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 全部数据上报渠道
     */
    @Override
    public void onGAEvent(String eventId, String eventInfo) {
        super.onGAEvent(eventId, eventInfo);
        Log.i(TAG, "GADCAF:onGAEvent- " + eventId);

        if (TextUtils.isEmpty(eventId)) {
            Log.i(TAG, "onGAEvent,eventId null");
            return;
        }

        // Ids starting with "pt." are dropped; "pt_1010" uses an underscore, so it passes this
        // check.
        if (!TextUtils.isEmpty(eventId) && eventId.startsWith("pt.")) {
            Log.i(TAG, "onGAEvent,pt.event return");
            return;
        }

        // Events 2008 and 8001 are dropped before any JSON parsing.
        if ("2008".equals(eventId) || "8001".equals(eventId)) {
            Log.i(TAG, "onGAEvent,2008 8001 event return");
            return;
        }

        try {
            String pay_type = "0";

            JSONObject jsonObject = null;
            // Empty eventInfo becomes an empty object, so the has() checks below fall back to
            // defaults; malformed JSON throws and is handled by the outer catch.
            if (TextUtils.isEmpty(eventInfo)) {
                jsonObject = new JSONObject();
                Log.i(TAG, "GADCTT TextUtils.isEmpty(eventData)");
            } else {
                jsonObject = new JSONObject(eventInfo);
            }
            String currencyAmount = "0";
            if ("2007".equals(eventId)) {

                if (jsonObject.has("pay_type")) {
                    pay_type = jsonObject.optString("pay_type", "0");
                } else {
                    pay_type = "0";
                }

                String is_success = "0";
                if (jsonObject.has("is_success")) {
                    is_success = jsonObject.optString("is_success", "0");
                } else {
                    is_success = "0";
                }
                if (jsonObject.has("currency_amount")) {
                    currencyAmount = jsonObject.optString("currency_amount");
                }
                String currency_type = "0";
                if (jsonObject.has("currency")) {
                    currency_type = jsonObject.getString("currency");
                }
                int content_num = 0;
                if (jsonObject.has("content_num")) {
                    content_num = jsonObject.optInt("content_num");
                }
                String content_name = "";
                if (jsonObject.has("content_name")) {
                    content_name = jsonObject.getString("content_name");
                }
                String content_id = "";
                if (jsonObject.has("content_id")) {
                    content_id = jsonObject.getString("content_id");
                }

                String order_id = "";
                if (jsonObject.has("order_id")) {
                    order_id = jsonObject.getString("order_id");
                }

                // Amount defaults to 600 when currency_amount is missing or empty, or has
                // non-digits as in "6.00". A digits-only value beyond int range throws
                // NumberFormatException, which is caught below, so nothing is logged.
                int moneys = 600;
                if (!TextUtils.isEmpty(currencyAmount) && TextUtils.isDigitsOnly(currencyAmount)) {
                    moneys = Integer.parseInt(currencyAmount);
                }
                Log.i(TAG, "onGAEvent: pay data " + moneys);
                if ("1".equals(pay_type) && "1".equals(is_success)) {
                    JSONObject purchaseDes = new JSONObject();
                    // Zero is also replaced by 600: "0" gives 600, and "1200" stays 1200.
                    purchaseDes.put("value", moneys == 0 ? 600 : moneys);
                    // order_id is sent as outer_action_id only when present and non-empty.
                    if (!TextUtils.isEmpty(order_id)) {
                        purchaseDes.put("outer_action_id", order_id);
                    }
                    GDTAction.logAction("PURCHASE", purchaseDes);
                } else {
                    // Any other pay_type or is_success combination returns without logging a
                    // purchase.
                    Log.i(TAG, "payType,isSuccess is not 1,:payType:" + pay_type + ",isSuccess:" + is_success);
                    return;
                }
            } else if ("1010".equals(eventId)) {
                Log.i(TAG, "onGAEvent 1010: ");
                ActionUtils.onLogin("giant", true);
            } else if ("pt_1010".equals(eventId)) {
                Log.i(TAG, "onGAEvent pt_1010: ");
                GDTAction.logAction("REGISTER");
            } else if ("1001".equals(eventId)) {
                Log.i(TAG, "onGAEvent: 1001");
                if (!isInit) {
                    // appid and appkey come from the static config that IGADCBase.newInstance
                    // loads, so that call must have run first.
                    GDTAction.init(mContext, mInstanceConfigInfo.get("config.sdk.appid"), mInstanceConfigInfo.get("config.sdk.appkey"));
                    startAppEvent();
                    isInit = true;
                }

            } else if ("3333".equals(eventId)) {
                // getString throws when EventName is absent, so nothing is logged; otherwise the
                // whole payload, EventName included, is sent as the action's parameters.
                String evenName = jsonObject.getString("EventName");
                GDTAction.logAction(evenName, jsonObject);
            }

        } catch (Throwable e) {
            // Any failure is only logged, and the event is dropped.
            Log.i(TAG, "upload event error:" + e.getMessage());
        }


    }
}
