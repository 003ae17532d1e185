package com.quadania.mobileappsdk.athena.popup.dialog;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.quadania.mobileappsdk.athena.AthenaWebEnter;
import com.quadania.mobileappsdk.athena.popup.AthenaNetRes;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTDeviceUtil;
import com.quadania.mobileappsdk.common.ZTGiantTools;
import com.quadania.mobileappsdk.common.ZTService;
import com.quadania.mobileappsdk.sdk.Md5Util;
import com.quadania.mobile.standardgasdk.sharesdk.GAShareParams;
import com.quadania.mobileappsdk.utils.IntentUtils;
import com.quadania.mobileappsdk.utils.ReflectUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class AthenaJsIntef {

    private final static String TAG = "athena";

    public final static class RoleBean {
        public String roleId;
        public String gameZone;
        public String roleLevel;
        public String roleName;

    }

    public final class EntityBean {
        public String account;
        public String openid;
        public int type;
        public long time;
        public int account_type;
    }

    @JavascriptInterface
    public void closeBrowser() {
        try {
            IZTLibBase.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (AthenaWebEnter.getInstance().getBallFrame() != null) {
                        AthenaWebEnter.getInstance().getBallFrame().onRemove();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @JavascriptInterface
    public void errorCloseBrowser() {
        try {
            IZTLibBase.getInstance().onAthenaH5Event(1,AthenaWebEnter.eventTag,new JSONObject());
        }catch (Exception e){
            e.printStackTrace();
        }

        closeBrowser();
    }

    @JavascriptInterface
    public void athena_closeBrowser() {
        try {
            IZTLibBase.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (AthenaWebEnter.getInstance().getBallFrame() != null) {
                        AthenaWebEnter.getInstance().getBallFrame().onRemove();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void refreshBrowser() {
        try {
            IZTLibBase.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (AthenaWebEnter.getInstance().getBallFrame() != null) {
                        AthenaWebEnter.getInstance().getBallFrame().refreshWeb();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @JavascriptInterface
    public void athena_getSDKData(){
        try{
            IZTLibBase.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Gson gson = new Gson();
                        Map<String, Object> sdkData = AthenaWebEnter.getInstance().allData;
                        sdkData.put("pasteboard", paste());
                        sdkData.put("system", IZTLibBase.getInstance().baseData);

                        Log.d(TAG, "getSDKData: call  -->" + System.currentTimeMillis());

                        if (AthenaWebEnter.getInstance().getBallFrame() != null && AthenaWebEnter.getInstance().getBallFrame().webView != null) {
                            String jsonStr = gson.toJson(sdkData);
                            AthenaWebEnter.getInstance().getBallFrame().webView.loadUrl("javascript:callbackSDKData(" + jsonStr + ")");

                            Log.d(TAG, "getSDKData: call  -->" + System.currentTimeMillis() + ",##" + sdkData.keySet());
                        }
                    }catch (Throwable throwable){
                        throwable.printStackTrace();
                    }
                }
            });
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
    }

    @JavascriptInterface
    public void getSDKData() {
        try {
            IZTLibBase.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String, Object> sdkData = AthenaWebEnter.getInstance().allData;
                        sdkData.put("pasteboard", paste());
                        sdkData.put("system", IZTLibBase.getInstance().baseData);
                        sdkData.put("login_data", AthenaWebEnter.getLoginData());
                        if (AthenaWebEnter.getInstance().getBallFrame() != null && AthenaWebEnter.getInstance().getBallFrame().webView != null) {
                            String jsonStr = new Gson().toJson(sdkData);
                            AthenaWebEnter.getInstance().sendDataToAthena(102, 0, jsonStr);
                            Log.d(TAG, "getSDKData: call  -->" + System.currentTimeMillis() + ",##" + sdkData.keySet());
                        }
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @JavascriptInterface
    public void getGameDataForH5Act() {
        try {
            IZTLibBase.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        long jhtStart = SystemClock.uptimeMillis();
                        Map<String, Object> h5Data = new HashMap<>();
                        Map<String, ?> gameData = ZTService.getGameDataForH5();
                        // 只记录字段名，避免 token 等敏感信息进入日志
                        Log.d(TAG, "getGameDataForH5Act : " + gameData.keySet());
                        h5Data.put("gameData", gameData);
                        Map<String, String> sdkData = new HashMap<>();
                        String sdkVersion = IZTLibBase.getInstance().getFrameworkVersion();
                        String device_udid = ZTDeviceUtil.getDeviceUdid(IZTLibBase.getInstance().getActivity());
                        String channel_id = String.valueOf(IZTLibBase.getInstance().getPlatform());

                        sdkData.put("sdk_version", sdkVersion);
                        sdkData.put("device_udid", device_udid);
                        sdkData.put("channel_id", channel_id);
                        h5Data.put("sdkData", sdkData);

                        h5Data.put("gsign", Md5Util.strMD5(ZTGiantTools.getSignDataForH5((String) gameData.get("game_id"),
                                (String) gameData.get("open_id"), (String) gameData.get("account"), (String) gameData.get("zone_id"),
                                (String) gameData.get("zone_name"), (String) gameData.get("char_id"), (String) gameData.get("char_name"),
                                (String) gameData.get("token"), (String) gameData.get("extra"), sdkVersion, device_udid,
                                channel_id).toString()));
                        if (AthenaWebEnter.getInstance().getBallFrame() != null && AthenaWebEnter.getInstance().getBallFrame().webView != null) {
                            String jsonStr = new Gson().toJson(h5Data);
                            AthenaWebEnter.getInstance().sendDataToAthena(104, 0, jsonStr);
                            Log.d(TAG, "getGameDataForH5Act: call  -->" + (SystemClock.uptimeMillis() - jhtStart));
                        }
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @JavascriptInterface
    public void pay() {}

    @JavascriptInterface
    public void bindGupType(final String data) {
        try {
            IZTLibBase.getInstance().getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        Map<String, String> dataMap = new HashMap<>();
                        dataMap.put("type", jsonObject.getString("type"));
                        Log.d(TAG, "bindGupType : " + data);
                        IZTLibBase.getInstance().callFunction("bindGupType", dataMap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void phoneInfoStatus() {
        try {
            String status = ReflectUtils.reflect("com.evvenia.gup.ui.GAOneKeyLoginManager").method("getPhoneInfoStatus").get().toString();
            Log.d(TAG, "phoneInfoStatus: " + status);
            AthenaWebEnter.getInstance().sendDataToAthena(101, 0, status);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void sendMobileCode(final String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String mobile = jsonObject.getString("mobile");
            Map<String, String> dataMap = new HashMap<>();
            if (jsonObject.has("nationCode"))
                dataMap.put("nationCode", jsonObject.getString("nationCode"));
            dataMap.put("type", "1");
            IZTLibBase.getInstance().sendMobileCode(mobile, dataMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void bindPhone(final String data) {
        try {
            IZTLibBase.getInstance().getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        Map<String, String> dataMap = new HashMap<>();
                        String type = jsonObject.getString("type");
                        dataMap.put("type", type);
                        if (TextUtils.equals(type, "1")) {
                            dataMap.put("account", jsonObject.getString("account"));
                            dataMap.put("password", jsonObject.getString("password"));
                        }
                        IZTLibBase.getInstance().callFunction("bindPhone", dataMap);
                        // 不记录原始数据，其中可能含有密码
                        Log.d(TAG, "bindPhone : type=" + type);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void sendEmailCode(final String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String account = jsonObject.optString("account");
            Map<String, String> dataMap = new HashMap<>();
            dataMap.put("account",account);
            dataMap.put("type","1");
            IZTLibBase.getInstance().callFunction("sendMailCode", dataMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void bindEmail(final String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            Map<String, String> dataMap = new HashMap<>();
            String type = jsonObject.getString("type");
            dataMap.put("type", type);
            if (TextUtils.equals(type, "0")) {
                dataMap.put("account", jsonObject.getString("account"));
                dataMap.put("password", jsonObject.getString("password"));
            }
            IZTLibBase.getInstance().callFunction("bindEmail", dataMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void openSystemWeb(String data) {
        try{
            Intent intent = new Intent("android.intent.action.VIEW");
            Uri content_url = Uri.parse(data);
            intent.setData(content_url);
            IZTLibBase.getInstance().getActivity().startActivity(intent);
        }catch(Throwable throwable){
            throwable.printStackTrace();
        }
    }

    private static ClipboardManager.OnPrimaryClipChangedListener sPrimaryClipChangedListener;

    public static String paste() {
    if (IZTLibBase.getInstance().getActivity() != null) {
        if(IZTLibBase.getInstance().getActivity().getApplication() != null){
            ClipboardManager cm = (ClipboardManager) IZTLibBase.getInstance().getActivity().getApplication().getSystemService(Context.CLIPBOARD_SERVICE);  //获取剪贴板管理器
            if (cm != null) {
                if (cm.hasPrimaryClip() && (cm).getPrimaryClip().getItemCount() > 0) {
                    CharSequence addedText = cm.getPrimaryClip().getItemAt(0).getText();
                    String addedTextString = String.valueOf(addedText);
                    if (!TextUtils.isEmpty(addedTextString)) // 真正添加了内容
                    {

                        return addedTextString;
                    }
                }

                ClipboardManager.OnPrimaryClipChangedListener mPrimaryClipChangedListener = new ClipboardManager.OnPrimaryClipChangedListener() {
                    @Override
                    public void onPrimaryClipChanged() {
                        Log.e(TAG, "onPrimaryClipChanged: change");
                    }
                };
                if (sPrimaryClipChangedListener == null) {
                    sPrimaryClipChangedListener = mPrimaryClipChangedListener;
                    cm.addPrimaryClipChangedListener(mPrimaryClipChangedListener);
                }
            }
        }
    }

    return "";
}

    public static void clearClipboard(){
        ClipboardManager clipboardManager = (ClipboardManager) IZTLibBase.getInstance().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if(clipboardManager != null && clipboardManager.getPrimaryClip() != null){
            try {
                ClipData clipData = clipboardManager.getPrimaryClip();
                clipboardManager.setPrimaryClip(clipData);
                clipboardManager.setText(null);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private static String saveJsData;

    @JavascriptInterface
    public void setCustomData(String jsData){
        saveJsData = jsData;
    }

    @JavascriptInterface
    public void getCustomData(){
        try {
            IZTLibBase.getInstance().getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (AthenaWebEnter.getInstance().getBallFrame() != null && AthenaWebEnter.getInstance().getBallFrame().webView != null) {
                        AthenaWebEnter.getInstance().sendDataToAthena(103, 0, saveJsData);
                    }
                }
            });
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
    }

    @JavascriptInterface
    public void share(final String data){
        try{
            if(!TextUtils.isEmpty(data)){
                final Activity mActivity = IZTLibBase.getInstance().getActivity();
                if(mActivity != null){
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                ShareBean shareData = new Gson().fromJson(data,ShareBean.class);
                                GAShareParams params = new GAShareParams();
                                params.setTitle(shareData.title);
                                params.setText(shareData.text);
                                params.setTargetUrl(shareData.targetUrl);
                                params.setVideoUrl(shareData.videoUrl);
                                shareAthena(mActivity,shareData,params);

                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                    });
                }
            }
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
    }

    private void shareAthena(Activity activity,ShareBean shareData,GAShareParams params) {
        try{
            // 101: 短信分享
            if(shareData.platName == 101){
                Intent intent = IntentUtils.getSendSmsIntent("",shareData.text);
                activity.startActivity(intent);
            }else{
                IZTLibBase.getInstance().share(activity,shareData.platName,params,shareData.shareType);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public static final class ShareBean{
        public String title;
        public String text;
        public int platName;
        public int shareType;
        public String image;
        public String targetUrl;
        public String videoUrl;
    }

    public static final class GameDataH5 {
        public String game_id;
        public String channel_id;
        public String open_id;
        public String zone_id;
        public String zone_name;
        public String char_id;
        public String char_name;
        public String device_udid;
        public String token;
        public String account;
        public String extra;

        @Override
        public String toString() {
            return "game_id:" + game_id
                    + ",channel_id:" + channel_id
                    + ",open_id:" + open_id
                    + ",account:" + account
                    + ",zone_id:" + zone_id
                    + ",zone_name:" + zone_name
                    + ",char_id:" + char_id
                    + ",char_name:" + char_name
                    + ",device_udid:" + device_udid
                    + ",token:" + token
                    + ",extra:" + extra;
        }
    }

    @JavascriptInterface
    public void log(String content){
        try {
            Map<String,String> map = new HashMap<>();
            map.put("seq_id","1");
            map.put("cmd_id","1101");
            map.put("cmd_type","1");
            map.put("content",content);

            Log.d(TAG, "log: "+content);
            AthenaNetRes.uploadSingleContent(IZTLibBase.getInstance().getContext(),map);
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
    }

    @JavascriptInterface
    public void callFunc(String data){
        try {
            JSONObject object = new JSONObject(data);
            Map<String,String> map = new HashMap<>();
            String func = object.optString("func");
            try {
                if (object.has("data")) {
                    JSONObject dataObject = object.optJSONObject("data");
                    if (dataObject != null) {
                        Iterator<String> dataIterator = dataObject.keys();
                        while (dataIterator.hasNext()) {
                            String dataKey = dataIterator.next();
                            map.put(dataKey, dataObject.optString(dataKey));
                        }
                    }
                }
            }catch (Throwable throwable) {
                throwable.printStackTrace();
            }

            IZTLibBase.getInstance().callFunction(func,map);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
