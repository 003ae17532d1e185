package com.evvenia.gup.mvpmodel;

import com.evvenia.gup.api.GiantRequestApi;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.net.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Passport requests that no presenter owns.
 */
public class ApiModel {

    private static final ApiModel INSTANCE = new ApiModel();

    public static ApiModel getInstance() {
        return INSTANCE;
    }

    /** Tells the server that the web authorize code has reached the app's authorize screen. */
    public void setAuthorizeState(String gameId, String channelId, String authorizeCode, ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", gameId);
        params.put("channel_id", channelId);
        params.put("webcode", authorizeCode);
        params.put("state", "opened");
        GiantRequestApi.post(GiantConsts.Url.REQ_URL_POST_AUTHORIZE_STATE, params, null, callback);
    }
}
