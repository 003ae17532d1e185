package com.evvenia.gup.api;

import android.app.Activity;
import android.text.TextUtils;

import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.net.ResponseCallback;
import com.evvenia.gup.sqlDb.DBManager;
import com.quadania.mobileappsdk.activeplugin.ZTSharedPrefs;
import com.quadania.mobileappsdk.common.IZTLibBase;

import java.util.HashMap;
import java.util.Map;

/**
 * QR code requests of the passport.
 */
public class ScanApi {

    /**
     * Reports a scanned QR token (type "1" login, "2" pay) for the current account, whose auth
     * code goes as the Authentication header. The reply holds code (0 = go on), msg, and for pay
     * order_id, product_id, openid, extra.
     */
    public static void qrcodeState(Activity activity, String type, String token, String expiresDay, ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("token", token);
        params.put("channel_id", "" + IZTLibBase.getInstance().getPlatform());
        params.put("adapter", IZTLibBase.getInstance().getAdapter());
        params.put("game_id", IZTLibBase.getUserInfo().get("game_id"));
        if (!TextUtils.isEmpty(expiresDay)) {
            params.put("expires_day", expiresDay);
        }
        String uid = ZTSharedPrefs.getString(activity, GiantConsts.UserInfo.GIANT_USER_UID);
        String authCode = DBManager.getInstance(activity).queryAuthCode(uid);
        GiantRequestApi.post(GiantConsts.Url.REQ_URL_POST_QRCODE_STATE, params, authCode, callback);
    }
}
