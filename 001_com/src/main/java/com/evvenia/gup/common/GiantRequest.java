package com.evvenia.gup.common;

import android.text.TextUtils;

import com.quadania.mobileappsdk.activeplugin.ZTSharedPrefs;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTDeviceInfo;
import com.quadania.mobileappsdk.common.ZTDeviceUtil;
import com.quadania.mobileappsdk.common.ZTGiantTools;

import java.util.HashMap;
import java.util.Map;

/**
 * Headers of the passport requests (the same set as YYZYRequest's), with the hosts of
 * GiantConsts.Url.
 */
public class GiantRequest {

    /**
     * X-Client-Info, Accept, X-GAME-ID, Host (passport), Authentication (only when non-empty),
     * X-Gp ("1" overseas), X-UA, X-Lang ("en-US" only when that is the SDK language, else zh-CN).
     */
    public static Map<String, Object> requestHeader(String authentication) {
        Map<String, Object> headMap = new HashMap<>();
        headMap.put("X-Client-Info", ZTDeviceUtil.getClientInfo());
        headMap.put("Accept", "application/json");
        String gameId = IZTLibBase.getUserInfo().get("game_id");
        if (TextUtils.isEmpty(gameId)) {
            gameId = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), "game_id");
        }
        headMap.put("X-GAME-ID", gameId);
        headMap.put("Host", GiantConsts.Url.PASSPORT_HOST);
        if (!TextUtils.isEmpty(authentication)) {
            headMap.put("Authentication", authentication);
        }
        headMap.put("X-Gp", ZTGiantTools.isOverseas() ? "1" : "0");
        try {
            headMap.put("X-UA", ZTDeviceInfo.getInstance().getUa());
        } catch (Throwable throwable) {
        }
        try {
            String lang = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), "evvenia_base_Language");
            headMap.put("X-Lang", "en-US".equals(lang) ? "en-US" : "zh-CN");
        } catch (Exception e) {
            headMap.put("X-Lang", "zh-CN");
        }
        return headMap;
    }

    /** requestHeader with the channel host. */
    public static Map<String, Object> requestConvertHeader(String authentication) {
        Map<String, Object> headMap = requestHeader(authentication);
        headMap.put("Host", GiantConsts.Url.CHANNEL_HOST);
        return headMap;
    }
}
