package com.quadania.mobileappsdk.xgplugin.api;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTDeviceUtil;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.xgplugin.entity.PushMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * Push backend calls (token registration, arrival/click reports) and hand-over of push messages
 * to the game (message 97).
 */
public class ApiImpl {

    private static final String TAG = "GiantPush";
    private static ApiImpl instance;
    private String token = "";

    public static synchronized ApiImpl getInstance() {
        if (instance == null) {
            instance = new ApiImpl();
        }
        return instance;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getGameId() {
        return IZTLibBase.getUserInfo().get("game_id");
    }

    public String getChannelId() {
        return String.valueOf(IZTLibBase.getInstance().getPlatform());
    }

    /**
     * Registers the push token of this device with the push backend.
     */
    public void getPushReg(Map<String, Object> params) {
        post(PushConstant.PUSH_REG, params);
    }

    /**
     * Reports a push message: action 1 arrived, 2 opened, 3 text message.
     */
    public void getPushRecvUpload(int action, String msgId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(PushConstant.GAME_ID, getGameId());
        params.put(PushConstant.CHANNEL_ID, getChannelId());
        params.put(PushConstant.TOKEN, token);
        params.put("action", action);
        params.put("msg_id", msgId);
        post(PushConstant.PUSH_RECV_UPLOAD, params);
    }

    public void getPushRecvUpload(int action, long msgId) {
        getPushRecvUpload(action, String.valueOf(msgId));
    }

    /**
     * Passes a push message to the game's listener as message 97.
     */
    public void sendPushMessage(PushMessage pushMessage) {
        ZTMessage message = new ZTMessage();
        message.errcode = 0;
        message.put("msg_id", pushMessage.getMsgId());
        message.put("title", pushMessage.getTitle());
        message.put("content", pushMessage.getContent());
        message.put("custom_content", pushMessage.getCustomContent());
        message.put("activity", pushMessage.getActivity());
        message.put("action_type", pushMessage.getNotificationActionType());
        message.put("type", pushMessage.getType());
        IZTLibBase.getInstance().sendMessage(ZTConsts.QUADANIA_XG_PUSH, message);
    }

    private void post(final String path, Map<String, Object> params) {
        ZTHttpService.post().url(ZTConsts.Config.CONFIG_SDK_APIS_URL + path)
                .addParams(params).addHeader(ZTDeviceUtil.requestHeader())
                .enqueue(new ZTDefaultAsynCallback<ZTHttpBaseBean>() {
                    @Override
                    public void onSuccess(ZTHttpBaseBean result) {
                        GiantSDKLog.getInstance().i(TAG, "ApiImpl:" + path + " " + result.errorCode + " " + result.rawResponse);
                    }

                    @Override
                    public void onServerFailure(int errorCode, String errorMsg) {
                        GiantSDKLog.getInstance().i(TAG, "ApiImpl:" + path + " failed " + errorCode + " " + errorMsg);
                    }

                    @Override
                    public void onNetFailure(Throwable ex) {
                        GiantSDKLog.getInstance().i(TAG, "ApiImpl:" + path + " failed " + ex.getMessage());
                    }
                });
    }
}
