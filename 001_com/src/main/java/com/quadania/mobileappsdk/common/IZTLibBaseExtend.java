/*
 * Exposes game-facing SDK entry points for sharing, policy pages, billing stubs, Athena data
 * hand-off, feedback, event reporting, captcha and H5 callbacks, and system info, mostly as static
 * methods that take a string map. Most methods delegate to ZTBaseUtils, GAReportApi or classes
 * looked up by name through ReflectUtils, so optional plugins can be absent at run time. Results
 * go back to the game as a ZTMessage through IZTLibBase.getInstance().sendMessage, carrying a
 * "type" and a "msg" JSON. The captcha path uses three methods: openCaptcha opens the page under
 * the key "openCaptcha", setCaptchaResult returns the result under that type, and onAthenaH5Event
 * sends a failure under the same type. Many methods catch Throwable, so failures are only printed
 * or dropped and never reach the caller.
 */
package com.quadania.mobileappsdk.common;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.quadania.mobileappsdk.datasdk.data.GADCWrappedData;
import com.quadania.mobileappsdk.datasdk.internal.GADCHashMap;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sdk.ZTBuriedPoint;
import com.quadania.mobileappsdk.sdk.permission.GAPermissionManager;
import com.quadania.mobileappsdk.sdk.report.GAReportActivity;
import com.quadania.mobileappsdk.sdk.report.GAReportApi;
import com.quadania.mobileappsdk.sdk.report.ReportBean;
import com.quadania.mobile.standardgasdk.sharesdk.GAShareParams;
import com.quadania.mobileappsdk.sharesdk.GAShareType;
import com.quadania.mobileappsdk.utils.FileUtils;
import com.quadania.mobileappsdk.utils.ReflectUtils;
import com.quadania.mobileappsdk.utils.RegexUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * GAME SDK通用功能层扩展类
 */
public abstract class IZTLibBaseExtend {

    /*========================================================== 分享 ==========================================================*/

    public void share(Activity activity, int type, GAShareParams params, int shareType) {
        GiantSDKLog.getInstance().d(IZTLibBase.TAG, " base share type = " + shareType);
        // The upload-share type goes to the screen recorder. That call is outside the try block
        // below, so anything the reflective call throws is not caught here.
        if (shareType == GAShareType.GAShareTypeUploadShare) {
            ReflectUtils.reflect("com.quadania.mobileappsdk.record.ScreenRecord").method("shareRecordVideo", type, params);
            return;
        }
        try {
            // The share plugin is resolved by class name at run time. If it is absent, the
            // exception is caught and only a log line is written.
            ReflectUtils.reflect("com.evvenia.gup.sharesdk.MShareSDK").method("getInstance").method("doShare", activity, GAShareType.getShareType(type), params, shareType);
        } catch (Exception e) {
            ZTGiantCommonUtils.ZTLog.d(" no share plugin");
        }
    }

    public void shareWithUI(Activity activity, GAShareParams params, int shareType) {
        GiantSDKLog.getInstance().d(IZTLibBase.TAG, " base shareWithUI type = " + shareType);
        try {
            ReflectUtils.reflect("com.evvenia.gup.sharesdk.ui.ShareUIDelegate").method("getInstance").method("shareWithUI", activity, params, shareType);
            // Buried point 8001, category "20", status 0 is recorded only after the UI share call
            // returns without throwing. The failure branch below records status -1 together with
            // the exception message.
            ZTBuriedPoint.clientBuriedPoint8001(1, "20", 0, "shareWithUI|param:" + params.toString() + "|type:" + shareType);
        } catch (Exception e) {
            ZTGiantCommonUtils.ZTLog.d(" no share plugin ui ");
            ZTBuriedPoint.clientBuriedPoint8001(1, "20", -1, String.format("shareWithUI exception|params:%s,exception:%s", params.toString() + "|type:" + shareType, e.getMessage()));
        }
    }

    /**
     * Returns the path of a PNG cropped from the window's decor view, or null on an out-of-range
     * rectangle or any exception. The x, y, with and height arguments are in screen pixels.
     */
    public String screenshotShare(Activity activity, int x, int y, int with, int height) {
        View view = null;
        try {
            Resources resources = activity.getResources();
            // The status bar height is read from the platform "status_bar_height" dimen and is
            // used below to cut the status bar out of the crop.
            int ResId = resources.getIdentifier("status_bar_height", "dimen", "android");
            int statusBarHeight = resources.getDimensionPixelSize(ResId);
            view = activity.getWindow().getDecorView();
            // Enabling and building the drawing cache makes getDrawingCache return a bitmap of the
            // whole window.
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            Bitmap bitmap = view.getDrawingCache();
            // Bounds check against the window bitmap. For example, x=100 and with=1000 on a
            // 1080-wide bitmap gives 1100 > 1080, so the method returns null.
            if (x + with > bitmap.getWidth()) {
                Log.e("base", "x=" + x + ",with=" + with + ",bitmap.with=" + bitmap.getWidth());
                Log.e("base", "x + width must be <= bitmap.width()");
                return null;
            }
            if (y + height > bitmap.getHeight()) {
                Log.e("base", "y=" + y + ",height=" + height + ",bitmap.height=" + bitmap.getHeight());
                Log.e("base", "y + height must be <= bitmap.height()");
                return null;
            }
            // The top edge is raised to at least the status bar height, and the height is reduced
            // by it. For example, y=0, height=1920 and a 72 px status bar give a crop that starts
            // at row 72 and is 1848 rows tall.
            Bitmap newBitmap = Bitmap.createBitmap(bitmap, x, y <= statusBarHeight ? statusBarHeight : y, with, height - statusBarHeight);
            // Uses a fixed file name in the external cache dir, so each call overwrites the
            // previous screenshot.
            String imagePath = activity.getExternalCacheDir().getPath() + "/marsShare.png";
            if (!FileUtils.isFileExists(imagePath)) {
                FileUtils.createOrExistsFile(imagePath);
            }
            Log.i("", "imagePath=" + imagePath);
            File imageFile = new File(imagePath);
            FileOutputStream fos = new FileOutputStream(imageFile);
            try {
                newBitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
            } finally {
                fos.close();
            }
            // The cache is switched off here and again in the finally block, so it is released on
            // every path out of the try, including the early null returns.
            view.setDrawingCacheEnabled(false);
            return imagePath;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (view != null) {
                view.setDrawingCacheEnabled(false);
            }
        }
        return null;
    }

    /*========================================================== Base ==========================================================*/

    public void bindAccount(String account) {
        ZTBaseUtils.bindAccount(account);
    }

    public void bindLocalNotification(Map<String, String> data) {
        ZTBaseUtils.addLocalNotification(data);
    }

    /**
     * Any Throwable from the delegate is swallowed without logging.
     */
    public static void getNoticeInfo(Map<String, String> data) {
        try {
            ZTBaseUtils.getNoticeInfo(data);
        } catch (Throwable e) {

        }
    }

    @Deprecated
    public static void showPermissionView(Map<String, String> data) {
        try {
            // The raw "permissions" string is forwarded unchanged; a missing key forwards null.
            String permissions = data.get("permissions");
            GAPermissionManager.sendMsg(permissions);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    public static void getPrivacy(Map<String, String> data) {
        try {
            // Ignores data and always replies with type "agree" and errcode 0 on the call-function
            // channel.
            ZTMessage lMSG = new ZTMessage();
            lMSG.errcode = 0;
            lMSG.put("type", "agree");
            IZTLibBase.getInstance().sendMessage(ZTConsts.QUADANIA_CALLFUNCTION_CODE, lMSG);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取移动硬件型号
     */
    public static void getMobileModel(Map<String, String> data) {
        try {
            ZTBaseUtils.getMobileModel(data);
        } catch (Throwable e) {

        }
    }

    /**
     * 加入飞书群聊
     */
    public static void joinFeiShuGroup(Map<String, String> map) {
        try {
            ZTBaseUtils.addChatter(map);
        } catch (Throwable e) {

        }
    }

    public static void getGiftCodeInfo(Map<String, String> data) {
        try {
            ZTBaseUtils.getGiftInfo(data);
        } catch (Throwable e) {

        }
    }

    public static void openPrivacyPolicy(Map<String, String> data) {
        // The URL is the string resource plus channel_id and game_id query parameters, appended
        // as-is. The child and service policy methods below differ only in the resource name.
        String url = ResourceUtil.getStringForResName(IZTLibBase.getInstance().getContext(), "evvenia_base_string_privacy_rule_url");
        IZTLibBase.getInstance().openBaseWeb(url + "?channel_id=" + IZTLibBase.getInstance().getPlatform() + "&game_id=" + IZTLibBase.getUserInfo().get("game_id"));

    }

    public static void openUserPolicy(Map<String, String> data) {
        String url = ResourceUtil.getStringForResName(IZTLibBase.getInstance().getContext(), "evvenia_base_string_service_rule_url");
        IZTLibBase.getInstance().openBaseWeb(url + "?channel_id=" + IZTLibBase.getInstance().getPlatform() + "&game_id=" + IZTLibBase.getUserInfo().get("game_id"));
    }

    public static void openChildPolicy(Map<String, String> data) {
        String url = ResourceUtil.getStringForResName(IZTLibBase.getInstance().getContext(), "evvenia_base_string_privacy_child_url");
        IZTLibBase.getInstance().openBaseWeb(url + "?channel_id=" + IZTLibBase.getInstance().getPlatform() + "&game_id=" + IZTLibBase.getUserInfo().get("game_id"));
    }

    public String getTopActivity() {
        // Returns null here; a subclass can override it.
        return null;
    }

    public static void checkLicense(Map<String, String> data) {
        // Ignores data and always reports a DRMCheckResult with code 0 under message code 81.
        JSONObject info = new JSONObject();
        JSONObject json = new JSONObject();
        try {
            json.put("code", 0);
            info.put("type", "DRMCheckResult");
            info.put("msg", json);

            ZTMessage ztMessage = new ZTMessage();
            ztMessage.errcode = 0;
            ztMessage.setJson_obj(info);
            IZTLibBase.getInstance().sendMessage(81, ztMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /*========================================================== Billing ==========================================================*/

    /**
     * 获取已购未验证订单列表
     */
    public static void getPaidList(Map<String, String> map) {
        ZTBaseUtils.getPaidList(map);
    }

    /**
     * 获取已支付订单列表
     */
    public static void getAlreadyPayList(Map<String, String> data) {
        // No store is queried. A fixed "restore" reply with code "0" and empty orderId,
        // transaction_id and product_id is sent under message code 81.
        try {
            JSONObject obj = new JSONObject();
            obj.put("info", "恢复成功");
            obj.put("code", "0");
            obj.put("orderId", "");
            obj.put("transaction_id", "");
            obj.put("product_id", "");
            JSONObject json = new JSONObject();
            json.put("type", "restore");
            json.put("msg", obj);
            ZTMessage ztMessage = new ZTMessage();
            ztMessage.errcode = 0;
            ztMessage.setJson_obj(json);
            IZTLibBase.getInstance().sendMessage(81, ztMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取商品内购列表
     */
    public static void querySkuDetailsAsync(Map<String, String> map) {
        ZTBaseUtils.querySkuDetailsAsync(map);
    }

    /*========================================================== Athena ==========================================================*/

    /**
     * 通用用户数据分享
     */
    public static void saveShareDataToAthena(String data) {
        try {
            Log.d(IZTLibBase.TAG, "saveShareDataToAthena: json" + data);
            // The Athena entry class is resolved by name. Buried point 5003 records 0 when the
            // call returns and -1 with the message when it throws.
            ReflectUtils.reflect("com.quadania.mobileappsdk.athena.AthenaWebEnter").method("getInstance").method("shareDataToAthena", data);
            ZTBuriedPoint.clientBuriedPoint8001(1, "5003", 0, "saveShareDataToAthena");
        } catch (Exception e) {
            e.printStackTrace();
            ZTBuriedPoint.clientBuriedPoint8001(1, "5003", -1, "saveShareDataToAthena exception|" + e.getMessage());
        }
    }

    /**
     * 分享sdk数据给Athena
     */
    public static void sendDataToAthena(int what, int errorcode, String result) {
        try {
            Log.d(IZTLibBase.TAG, "sendDataToAthena -- what : " + what + ", errorcode = " + errorcode);
            // Failures are ignored silently, so a missing Athena module makes this call a no-op.
            ReflectUtils.reflect("com.quadania.mobileappsdk.athena.AthenaWebEnter").method("getInstance").method("sendDataToAthena", what, errorcode, result);
        } catch (Exception e) {
        }
    }

    /*========================================================== Report ==========================================================*/

    public static void feedBack(Map<String, String> map) {
        // A null map returns without opening the report screen.
        if (map == null) return;
        try {
            // Every missing key becomes an empty string, except notify_type, which defaults to
            // "0". Note that "feedtype" and "feedback_type" are separate keys that go into
            // separate bean fields.
            String zone_id = map.containsKey("zone_id") ? map.get("zone_id") : "";
            String zone_name = map.containsKey("zone_name") ? map.get("zone_name") : "";
            String role_id = map.containsKey("role_id") ? map.get("role_id") : "";
            String role_name = map.containsKey("role_name") ? map.get("role_name") : "";
            String feedaccount = map.containsKey("feedaccount") ? map.get("feedaccount") : "";
            String feedtype = map.containsKey("feedtype") ? map.get("feedtype") : "";
            String feedcontent = map.containsKey("feedcontent") ? map.get("feedcontent") : "";
            String feedImgaeMax = map.containsKey("feedImgaeMax") ? map.get("feedImgaeMax") : "";
            String notifyType = map.containsKey("notify_type") ? map.get("notify_type") : "0";
            String targetOpenid = map.containsKey("target_openid") ? map.get("target_openid") : "";
            String targetRoleId = map.containsKey("target_role_id") ? map.get("target_role_id") : "";
            String targetRoleName = map.containsKey("target_role_name") ? map.get("target_role_name") : "";
            String feedType = map.containsKey("feedback_type") ? map.get("feedback_type") : "";

            String feedScreenshot = map.containsKey("feedScreenshot") ? map.get("feedScreenshot") : "";
            // The screenshot value is kept in the shared user info rather than in the bean, so the
            // report screen has to read it from there.
            IZTLibBase.getUserInfo().set("feedScreenshot", feedScreenshot);

            ReportBean bean = new ReportBean();
            bean.setZone_id(zone_id);
            bean.setZone_name(zone_name);
            bean.setRole_id(role_id);
            bean.setRole_name(role_name);
            bean.setFeedaccount(feedaccount);
            bean.setFeedtype(feedtype);
            bean.setFeedcontent(feedcontent);
            bean.setFeedImgaeMax(feedImgaeMax);
            bean.setNotify_type(notifyType);
            bean.setTarget_openid(targetOpenid);
            bean.setTarget_role_id(targetRoleId);
            bean.setTarget_role_name(targetRoleName);
            bean.setFeedback_type(feedType);

            Intent intent = new Intent(IZTLibBase.getInstance().getActivity(), GAReportActivity.class);
            // The bean is serialized to a string and passed as the "ReportData" extra for
            // GAReportActivity to rebuild.
            intent.putExtra("ReportData", ReportBean.objectToString(bean));
            IZTLibBase.getInstance().getActivity().startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void feedBackNoUI(Map<String, String> data) {
        try {
            GAReportApi.feedBackNoUI(data);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void feedBackSMS(Map<String, String> data) {
        try {
            GAReportApi.feedBackSMS(data);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /*========================================================== data ==========================================================*/

    /**
     * 事件数据上报接口
     */
    public static void onGAEvent(Map<String, String> data) {
        Log.d(IZTLibBase.TAG, "onGAEvent: map");
        if (data == null) return;
        try {
            String gameId = data.containsKey("gameId") ? data.get("gameId") : "";
            String eventType = data.containsKey("eventType") ? data.get("eventType") : "";
            String eventdata = data.containsKey("eventdata") ? data.get("eventdata") : "";
            // policyType is parsed with Integer.valueOf below. A non-numeric value throws
            // NumberFormatException, which the outer catch absorbs, so the event is dropped.
            String policyType = data.containsKey("policyType") ? data.get("policyType") : "0";

            String isCollectBasedata = data.containsKey("isCollectBasedata") ? data.get("isCollectBasedata") : "0";
            boolean isBasedata = false;
            // Base data collection is enabled only by the exact string "1"; any other value,
            // including a missing key, turns it off.
            if (TextUtils.equals(isCollectBasedata, "1")) {
                isBasedata = true;
            } else {
                isBasedata = false;
            }
            IZTLibBase.getInstance().onGAEvent(gameId, eventType, eventdata, Integer.valueOf(policyType), isBasedata);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /*========================================================== fun ==========================================================*/

    /**
     * 打开功能页
     */
    public static void openFunWebview(Map<String, String> data) {
        Log.d(IZTLibBase.TAG, "openFunWebview: map");
        ZTBaseUtils.openFunWebview(data);

    }

    /**
     * 打开验证码H5
     */
    public static void openCaptcha(Map<String, String> data) {
        Log.d(IZTLibBase.TAG, "openCaptcha: map");
        // Builds the query string from "implant=android" followed by every map entry, in map
        // iteration order, with no encoding. For example, {"lang":"en"} gives
        // "implant=android&lang=en".
        StringBuffer sb = new StringBuffer();
        sb.append("implant=android");
        if (data != null) {
            try {
                Set<String> set = data.keySet();
                for (String key : set) {
                    try {
                        sb.append("&");
                        sb.append(key + "=");
                        sb.append(data.get(key));
                    } catch (Throwable e) {
                    }
                }
            } catch (Throwable e) {
            }
        }
        String url = "https://captcha.example/static/verify2023/index.html?" + sb.toString();
        // The browser is opened under the key "openCaptcha", the same key that onAthenaH5Event
        // checks for when it reports a failure.
        IZTLibBase.getInstance().openAthenaBrowser(IZTLibBase.getInstance().getActivity(), url, "0", "openCaptcha");
    }

    /**
     * 外部传入验证码验证结果
     */
    public static void setCaptchaResult(Map<String, String> data) {

        // Every map entry is copied into the "msg" JSON under type "openCaptcha". A null map still
        // sends a reply, with an empty msg.
        ZTMessage msg = new ZTMessage();
        msg.put("type", "openCaptcha");
        JSONObject json = new JSONObject();
        msg.errcode = 0;
        if (data != null) {
            try {
                Set<String> set = data.keySet();
                for (String key : set) {
                    try {
                        json.put(key, data.get(key));
                    } catch (Throwable e) {
                    }
                }
            } catch (Throwable e) {
            }
        }
        msg.put("msg", json);

        IZTLibBase.getInstance().sendMessage(ZTConsts.QUADANIA_CALLFUNCTION_CODE, msg);

    }

    public static void onAthenaH5Event(int what, String key, JSONObject json) {
        // Only what==1 with key "openCaptcha" produces a reply: a "net error" result with code "1"
        // and empty nonce and token. It has the same type as setCaptchaResult, so the game
        // receives one callback shape for both success and failure.
        if (1 == what) {
            if (TextUtils.equals(key, "openCaptcha")) {
                ZTMessage msg = new ZTMessage();
                msg.errcode = 0;
                msg.put("type", key);
                try {
                    JSONObject error = new JSONObject();
                    error.put("error", "net error");
                    error.put("code", "1");
                    error.put("nonce", "");
                    error.put("token", "");
                    msg.put("msg", error);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                IZTLibBase.getInstance().sendMessage(ZTConsts.QUADANIA_CALLFUNCTION_CODE, msg);
            }
        }
    }

    /** 关闭GADC采集广告标识的功能
     */
    public static void closeGadcData(Map<String, String> data) {
        try {
            // Sets the flag "gadc_adb_close" to "1" in shared user info; data is ignored.
            IZTLibBase.getUserInfo().set("gadc_adb_close", "1");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开系统浏览器去打开地址
     */
    public static void openSystemWeb(Map<String, String> data) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            // A null map or a missing "url" makes this throw. The exception is caught, so nothing
            // opens.
            Uri url = Uri.parse(data.get("url"));
            intent.setData(url);
            // FLAG_ACTIVITY_NEW_TASK lets the browser start as its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            IZTLibBase.getInstance().getActivity().startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 雅典娜H5调用客户端接口返回数据
     */
    public static void athenaH5CallBack(Map<String, String> data) {
        try {
            ZTMessage msg = new ZTMessage();
            msg.errcode = 0;
            msg.put("type", data.get("type"));
            // "msg" must be JSON object text. Anything else throws JSONException, which is caught,
            // and no callback is sent.
            msg.put("msg", new JSONObject(data.get("msg")));
            IZTLibBase.getInstance().sendMessage(ZTConsts.QUADANIA_CALLFUNCTION_CODE, msg);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * H5活动事件回传
     */
    public static void h5ActEvent(Map<String, String> data) {
        Log.d(IZTLibBase.TAG, "h5ActEvent: map");
        try {
            ZTMessage msg = new ZTMessage();
            // Like setCaptchaResult, but under type "h5ActEvent": each entry becomes a string
            // field of "msg".
            msg.put("type", "h5ActEvent");
            JSONObject json = new JSONObject();
            msg.errcode = 0;
            if (data != null) {
                try {
                    Set<String> set = data.keySet();
                    for (String key : set) {
                        try {
                            json.put(key, data.get(key));
                        } catch (Throwable e) {
                        }
                    }
                } catch (Throwable e) {
                }
            }
            msg.put("msg", json);

            IZTLibBase.getInstance().sendMessage(ZTConsts.QUADANIA_CALLFUNCTION_CODE, msg);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    public static void getSystemInfo(final Map<String, String> data) {

        // Collection runs on a new thread, and the reply is sent from that background thread, not
        // the caller's.
        Runnable collectSystemInfo = new Runnable() {
            @Override
            public void run() {
                JSONObject json = new JSONObject();
                try {
                    if (data != null) {
                        String keys = data.get("keys");
                        if (!TextUtils.isEmpty(keys)) {
                            GADCHashMap hashMap = new GADCHashMap();
                            // All collected device data is built once per call, and only the
                            // requested keys are then copied out of it.
                            Map<String, Object> allData = GADCWrappedData.instance(IZTLibBase.getInstance().mActivity).buildAllData();
                            // "keys" is split on commas; for example, "a,b" copies allData entries
                            // a and b. A key with no value puts null, and org.json's put with null
                            // removes the name, so absent keys leave no entry.
                            String[] keyarray = RegexUtils.getSplits(data.get("keys"), ",");
                            for (int k = 0; k < keyarray.length; k++) {
                                json.put(keyarray[k], allData.get(keyarray[k]));
                            }
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // The reply is sent even when keys is empty or collection threw, in which case msg
                // is an empty object.
                ZTMessage msg = new ZTMessage();
                msg.put("type", "getSystemInfo");
                JSONObject json2 = new JSONObject();
                msg.errcode = 0;
                msg.put("msg", json);
                IZTLibBase.getInstance().sendMessage(ZTConsts.QUADANIA_CALLFUNCTION_CODE, msg);
            }
        };
        Thread thread = new Thread(collectSystemInfo);
        thread.start();
    }

}
