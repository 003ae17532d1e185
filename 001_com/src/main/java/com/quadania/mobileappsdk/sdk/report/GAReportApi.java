/*
 * Sends player feedback and SMS-captcha requests to the SDK plugin API and reports each outcome to
 * the host through IZTLibBase.sendMessage with message id 81. feedBackNoUI reads string fields
 * from a caller map, fills openid and account from the logged-in user info when they are absent,
 * writes any Base64 images into a cache subfolder via decoderBase64File and attaches them to a
 * multipart form post. feedBackSMS requests a captcha for a phone number, and feedBackNoUI sends
 * phone and sms_code whenever notify_type is not "1". Both calls are asynchronous: they return at
 * once, and the callbacks later emit either a success message (errcode 0) or a failure message
 * (errcode -1), tagged with a "type" field naming the call.
 */
package com.quadania.mobileappsdk.sdk.report;

import android.text.TextUtils;
import android.util.Base64;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTDeviceUtil;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.request.ZTPostBuilder;
import com.quadania.mobileappsdk.http.httpservice.request.ZTPostFormBuilder;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 游戏提交玩家反馈接口
 *
 */
public class GAReportApi {

    /**
     * SDK无界面提交玩家反馈
     */
    public static void feedBackNoUI(Map<String, String> map){

        // A null map is only logged, and no message id 81 is sent, so a host waiting for a reply
        // gets none in this case.
        if(map == null){
            GiantSDKLog.getInstance().i(IZTLibBase.TAG, "GAReportApi:feedBackNoUI-map：null");
            return;
        }
        //游戏中UI传递过来的数据
        String zone_id = map.containsKey("zone_id") ? map.get("zone_id") : "";
        // Absent keys become empty strings (notify_type becomes "0"), but a key that is present
        // with a null value still yields null here.
        String zone_name =  map.containsKey("zone_name") ? map.get("zone_name") : "";
        String role_id =  map.containsKey("role_id") ? map.get("role_id") : "";
        String role_name =  map.containsKey("role_name") ? map.get("role_name") : "";
        String feedaccount = map.containsKey("feedaccount") ? map.get("feedaccount") : "";
        String feedtype = map.containsKey("feedtype") ? map.get("feedtype") : "";
        String feedcontent = map.containsKey("feedcontent") ? map.get("feedcontent") : "";
        String feedImgaeMax = map.containsKey("feedImgaeMax") ? map.get("feedImgaeMax") : "";
        String notify_type = map.containsKey("notify_type") ? map.get("notify_type") : "0"; //0.手机短信 1.游戏内通知
        String target_openid = map.containsKey("target_openid") ? map.get("target_openid") : "";
        String target_role_id = map.containsKey("target_role_id") ? map.get("target_role_id") : "";
        String target_role_name = map.containsKey("target_role_name") ? map.get("target_role_name") : "";
        String feedback_type = map.containsKey("feedback_type") ? map.get("feedback_type") : "";
        //手机号
        String phone = map.containsKey("phone") ? map.get("phone") : "";
        //手机短信验证码
        String sms_code = map.containsKey("sms_code") ? map.get("sms_code") : "";
        // feedScreenshot holds one Base64 image, while feedUserImage holds several Base64 images
        // separated by commas.
        String feedUserImage = map.containsKey("feedUserImage") ? map.get("feedUserImage") : "";
        String feedScreenshot = map.containsKey("feedScreenshot") ? map.get("feedScreenshot") : "";

        String openid = map.containsKey("openid") ? map.get("openid") : "";
        String account = map.containsKey("account") ? map.get("account") : "";

        // Values from the map win, and only an empty openid or account falls back to the user info
        // keys "accid" and "account". A missing user value becomes "".
        if(TextUtils.isEmpty(openid))
            openid = TextUtils.isEmpty(IZTLibBase.getUserInfo().get("accid")) ?  "" : IZTLibBase.getUserInfo().get("accid");
        if(TextUtils.isEmpty(account))
            account = TextUtils.isEmpty(IZTLibBase.getUserInfo().get("account")) ?  "" : IZTLibBase.getUserInfo().get("account");

        //组装请求
        ZTPostFormBuilder postBuilder = ZTHttpService.postForm();
        // The path is appended to the configured API base, and channel_id is the platform value
        // turned into a string. feedback_type falls back to "2" when the caller leaves it empty.
        postBuilder.url(ZTConsts.Config.CONFIG_SDK_APIS_URL+"/sdk-plugins/api/feedback")
                .addParams("game_id", IZTLibBase.getUserInfo().get("game_id") == null ? "" : IZTLibBase.getUserInfo().get("game_id"))
                .addParams("channel_id", "" + IZTLibBase.getInstance().getPlatform())
                .addParams("feedback_type", TextUtils.isEmpty(feedback_type) ? "2" : feedback_type)
                .addParams("openid", openid)
                .addParams("account", account)
                .addParams("zone_id", zone_id)
                .addParams("zone_name", zone_name)
                .addParams("role_name", role_name)
                .addParams("role_id", role_id)
                .addParams("target_openid", target_openid)
                .addParams("target_role_id", target_role_id)
                .addParams("from", "sdk");
        postBuilder.addParams("content", feedcontent);
        // sub_name is added only for a non-empty feedtype, so the server gets no sub_name field at
        // all rather than an empty one.
        if(!TextUtils.isEmpty(feedtype)) {
            try {
                postBuilder.addParams("sub_name", feedtype);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        try {
            postBuilder.addParams("target_role_name", target_role_name);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        // Only the exact string "1" selects in-game notification, which sends no phone or
        // sms_code. Any other value, such as "" or "2", sends phone and sms_code and forces
        // notify_type to "0".
        if("1".equals(notify_type))
            postBuilder.addParams("notify_type", "1");
        else {
            postBuilder.addParams("phone", phone);
            postBuilder.addParams("sms_code", sms_code);
            postBuilder.addParams("notify_type", "0");
        }

        //发送前先删除临时图片目录的所有内容
        try {
            // The temp folder is emptied before new images are written, which drops files from
            // earlier submissions; doing this after decoding would delete the files about to be
            // attached. Any exception here, for example from a null external cache dir, is
            // swallowed so the request still proceeds.
            FileUtils.deleteDir(IZTLibBase.getInstance().getContext().getExternalCacheDir().getPath()
                    + File.separator + "giantcameratemp");
        }catch (Throwable t){}
        //提交游戏相关的截图
        if(!TextUtils.isEmpty(feedScreenshot)){
            // The name is built as screen<millis>.jpg inside giantcameratemp, so repeated calls do
            // not collide.
            String decodeImgUrl = IZTLibBase.getInstance().getContext().getExternalCacheDir().getPath()
                    + File.separator + "giantcameratemp" + File.separator + "screen"
                    + System.currentTimeMillis() + ".jpg";
            File decodeImgFile = new File(decodeImgUrl);
            File parent = decodeImgFile.getParentFile();
            // mkdirs is needed because the folder was just deleted above.
            if(!parent.exists())
                parent.mkdirs();
            decoderBase64File(feedScreenshot, decodeImgUrl);
            // Bad Base64 throws inside decoderBase64File before the output file is opened, so no
            // file exists and nothing is attached; the post is then sent without a screenshot.
            if(decodeImgFile.exists())
                postBuilder.addFile("screenshot[]", decodeImgFile);
        }

        //用户的相关反馈图片，以逗号分隔的Base64数据
        try{
            if(!TextUtils.isEmpty(feedUserImage)){
                // The Base64 alphabet has no commas, so each split piece is one image. The index i
                // keeps names distinct within the same millisecond, for example
                // gallery<millis>_0.jpg and gallery<millis>_1.jpg.
                String[] photos = feedUserImage.split(",");
                for(int i=0; i<photos.length; i++){
                    String decodeImgUrl = IZTLibBase.getInstance().getContext().getExternalCacheDir().getPath()
                            + File.separator + "giantcameratemp" + File.separator + "gallery"
                            + System.currentTimeMillis() + "_" + i + ".jpg";
                    File decodeImgFile = new File(decodeImgUrl);
                    File parent = decodeImgFile.getParentFile();
                    if(!parent.exists()) parent.mkdirs();
                    decoderBase64File(photos[i], decodeImgUrl);
                    if(decodeImgFile.exists())
                        postBuilder.addFile("upload[]", decodeImgFile);
                }
            }
        }catch (Throwable t){
            // An exception stops the loop, but images already attached stay in the request.
            t.printStackTrace();
        }

        // Headers are added last, and enqueue then sends the request off the caller's thread, so
        // the method returns before any response arrives.
        postBuilder.addHeader(ZTDeviceUtil.requestHeader());
        postBuilder.enqueue(new ZTDefaultAsynCallback<ZTHttpBaseBean>() {
            @Override
            public void onSuccess(ZTHttpBaseBean result) {
                super.onSuccess(result);
                String response = result.rawResponse;
                int statusCode = result.errorCode;
                try {
                    // The do/while(false) lets break skip the failure call once success is sent.
                    // Only a "code" of 0 counts as success, and a missing code is treated as -1.
                    do {
                        JSONObject jsonObject = new JSONObject(response);
                        int errorCode = jsonObject.has("code")
                                ? jsonObject.getInt("code") : -1;
                        if (errorCode == 0) {
                            sendMsg(jsonObject);
                            break;
                        }
                        sendFailMsg(response);
                    } while (false);
                } catch (Throwable throwable) {
                    // A body that is not valid JSON ends up here and is still reported as a
                    // failure carrying the raw response text.
                    throwable.printStackTrace();
                    sendFailMsg(response);
                }
            }

            @Override
            public void onServerFailure(int errorCode, String errorMsg) {
                super.onServerFailure(errorCode, errorMsg);
                // Server failures forward the error text as msg, while network failures below send
                // an empty msg.
                sendFailMsg(errorMsg);
            }

            @Override
            public void onNetFailure(Throwable e) {
                super.onNetFailure(e);
                sendFailMsg("");
            }

            // On success, the server JSON object is nested under "msg" through setJson_obj. A
            // failure instead puts a plain string through put, so the host must handle both
            // shapes. Exceptions while sending are ignored.
            private void sendMsg(JSONObject jsonObject){
                try {
                    JSONObject json = new JSONObject();
                    json.put("type", "feedBackNoUI");
                    json.put("msg", jsonObject);
                    ZTMessage ztMessage = new ZTMessage();
                    ztMessage.errcode = 0;
                    ztMessage.setJson_obj(json);
                    IZTLibBase.getInstance().sendMessage(81, ztMessage);
                }catch (Throwable t){}
            }
            // errcode -1 together with type "feedBackNoUI" tells the host which call failed, since
            // both public methods share message id 81.
            private void sendFailMsg(String errorMsg){
                try {
                    ZTMessage ztMessage = new ZTMessage();
                    ztMessage.errcode = -1;
                    ztMessage.put("type", "feedBackNoUI");
                    ztMessage.put("msg", errorMsg);
                    IZTLibBase.getInstance().sendMessage(81, ztMessage);
                }catch (Throwable t){}
            }
        });
    }

    /**
     *
     * 向手机发送SMS验证短信
     * */
    public static void feedBackSMS(Map<String, String> map){

        // A null map returns after logging, and no message is sent.
        if(map == null){
            GiantSDKLog.getInstance().i(IZTLibBase.TAG, "GAReportApi:feedBackNoUI-map：null");
            return;
        }
        //游戏中UI传递过来的数据
        final String phone = map.containsKey("phone") ? map.get("phone") : "";

        // The captcha request always carries type "feedback", and game_id defaults to "" when the
        // user info has none.
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("type", "feedback");
        params.put("game_id", IZTLibBase.getUserInfo().get("game_id") != null ? IZTLibBase.getUserInfo().get("game_id") : "");

        // This is a plain post with map params and no files, unlike the multipart form used for
        // feedback.
        ZTPostBuilder postBuilder = ZTHttpService.post();
        postBuilder.url(ZTConsts.Config.CONFIG_SDK_APIS_URL +"/sdk-plugins/api/sms-captchas")
                .addParams(params)
                .addHeader(ZTDeviceUtil.requestHeader())
                .enqueue(new ZTDefaultAsynCallback<ZTHttpBaseBean>() {
                    @Override
                    public void onSuccess(ZTHttpBaseBean result) {
                        super.onSuccess(result);
                        String response = result.rawResponse;
                        int statusCode = result.errorCode;
                        try{
                            do {
                                JSONObject jsonObject = new JSONObject(response);
                                // This uses the same success rule as feedBackNoUI: only code 0
                                // succeeds, and a missing code counts as -1.
                                int errorCode = jsonObject.has("code") ? jsonObject.getInt("code") : -1;
                                if (errorCode == 0) {
                                    sendMsg(jsonObject);
                                    break;
                                }
                                sendFailMsg(response);
                            } while (false);
                        }catch (Throwable t1){
                            // Unparseable JSON is reported as a failure carrying the raw response.
                            sendFailMsg(response);
                        }
                    }

                    @Override
                    public void onServerFailure(int errorCode, String errorMsg) {
                        super.onServerFailure(errorCode, errorMsg);
                        sendFailMsg(errorMsg);
                    }

                    @Override
                    public void onNetFailure(Throwable e) {
                        super.onNetFailure(e);
                        sendFailMsg("");
                    }

                    // The type "feedBackSMS" separates these replies from feedback replies that
                    // share id 81.
                    private void sendMsg(JSONObject jsonObject){
                        try {
                            JSONObject json = new JSONObject();
                            json.put("type", "feedBackSMS");
                            json.put("msg", jsonObject);
                            ZTMessage ztMessage = new ZTMessage();
                            ztMessage.errcode = 0;
                            ztMessage.setJson_obj(json);
                            IZTLibBase.getInstance().sendMessage(81, ztMessage);
                        }catch (Throwable throwable){}
                    }

                    // Failure is reported with errcode -1 and a string msg, which is empty for
                    // network errors.
                    private void sendFailMsg(String errorMsg){
                        try{
                            ZTMessage ztMessage = new ZTMessage();
                            ztMessage.errcode = -1;
                            ztMessage.put("type", "feedBackSMS");
                            ztMessage.put("msg", errorMsg);
                            IZTLibBase.getInstance().sendMessage(81, ztMessage);
                        }catch (Throwable throwable){}
                    }

                });
    }

    /**
     * Decodes with Base64.DEFAULT and writes the bytes to targetPath, replacing any existing file.
     * Every exception is printed and swallowed, so callers learn of success only by checking
     * whether the file exists.
     */
    public static void decoderBase64File(String base64Code,String targetPath){
        try{
            byte[] data = Base64.decode(base64Code, Base64.DEFAULT);
            FileOutputStream out = new FileOutputStream(targetPath);
            out.write(data);
            out.close();
        }catch (Throwable t){
            t.printStackTrace();
        }
    }
}
