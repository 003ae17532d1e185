/*
 * Holds the process-wide state for QR-scan channel login in public static fields and makes the two
 * HTTP calls that use it. openScanCode resets that state and fills it from a map of options.
 * doLogin takes a scanned token, posts it with type "1" to the QR state endpoint, and on a code of
 * 0 stores the token in qrcode and shows a new GAScanResultDialog. When the user confirms, that
 * dialog calls channelLogin, which posts qrcode together with user info and the chosen day count
 * and then clears qrcode. Because the dialog reads expires_* while it is being built, openScanCode
 * must run before doLogin for the current values to appear.
 */
package com.quadania.mobileappsdk.sdk.scan;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTDeviceUtil;
import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils;
import com.quadania.mobileappsdk.activeplugin.ZTSharedPrefs;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ZTDoScanBase {
    private static String TAG = "ZTDoScanBase";
    /**
     * Token accepted by the state call. It is set in doLogin, sent by channelLogin, and cleared by
     * the dialog's Cancel or whenever channelLogin gets a successful response.
     */
    public static String qrcode = "";
    public static String mOPENID = "";
    /**
     * The single tracked dialog; doLogin dismisses and replaces it each time a token is accepted.
     */
    public static GAScanResultDialog mGAScanResultDialog;
    public static String expires_day = "";
    public static String expires_select = "";
    public static String game_extra = "";
    /**
     * The dialog compares expires_hide and expires_select with "1"; expires_day is used as the day
     * count shown in the label.
     */
    public static String expires_hide = "";
    /**
     * Written by the dialog's OK button: a day count, or "0" when the box is unticked.
     */
    public static String selectDay = "";

    /**
     * Every field is reset to "" first, so a key that is missing from this map never keeps a value
     * from an earlier scan. A null map leaves all of them empty. A key that is present with a null
     * value stores null, which TextUtils.isEmpty treats as empty and TextUtils.equals treats as
     * not "1".
     */
    public static void openScanCode(Activity activity, Map<String, String> map) {
        Log.i(TAG, "openScanCode");
        selectDay = "";
        expires_day = "";
        expires_select = "";
        mOPENID = "";
        expires_hide = "";
        game_extra = "";
        if (map != null && map.containsKey("openid")) {
            mOPENID = map.get("openid");
        }
        if (map != null && map.containsKey("expires_day")) {
            expires_day = map.get("expires_day");
        }
        if (map != null && map.containsKey("expires_select")) {
            expires_select = map.get("expires_select");
        }
        if (map != null && map.containsKey("expires_hide")) {
            expires_hide = map.get("expires_hide");
        }
        if (map != null && map.containsKey("game_extra")) {
            game_extra = map.get("game_extra");
        }
    }

    private static void doLogin(String finalToken) {
        Log.i(TAG, "doLogin");
        try {
            // Type "1" is the state value this flow sends when a token is scanned; the response
            // decides whether the confirmation dialog appears.
            channelQrcodeState(IZTLibBase.getInstance().getActivity(), "1", finalToken, ZTDoScanBase.expires_day, new ZTDefaultAsynCallback() {
                @Override
                public void onSuccess(ZTHttpBaseBean bean) {
                    super.onSuccess(bean);
                    int code = bean.errorCode;
                    final String responseOrMsg = bean.rawResponse;
                    try {
                        // Success needs both HTTP 200 and a JSON code of 0. For example, a body
                        // {"code":5} with no msg shows a toast of "200", because code here is the
                        // HTTP status.
                        if (HttpURLConnection.HTTP_OK == code) {
                            JSONObject jsonObject = new JSONObject(responseOrMsg);
                            if (jsonObject.has("code") && jsonObject.optInt("code") == 0) {
                                ZTDoScanBase.qrcode = finalToken;
                                // Dialog work is posted to the activity's UI thread, because
                                // fragment and view changes must run there whatever thread
                                // delivers this callback.
                                IZTLibBase.getInstance().getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // An earlier dialog is closed first so that only one is
                                        // tracked; a throw from that dismiss is swallowed so the
                                        // new dialog still opens.
                                        if (null != ZTDoScanBase.mGAScanResultDialog) {
                                            try {
                                                ZTDoScanBase.mGAScanResultDialog.dismiss();
                                            } catch (Throwable e) {
                                                e.printStackTrace();
                                            }
                                            ZTDoScanBase.mGAScanResultDialog = null;
                                        }
                                        ZTDoScanBase.mGAScanResultDialog = new GAScanResultDialog();
                                        ZTDoScanBase.mGAScanResultDialog.onFramentShow(IZTLibBase.getInstance().getActivity().getFragmentManager(), "scanResultDialog");
                                    }
                                });
                            } else {
                                ZTGiantCommonUtils.ZTToast.showShort(IZTLibBase.getInstance().getActivity(), jsonObject.has("msg") ? jsonObject.getString("msg") : code + "");
                            }
                        } else {
                            // A non-200 status shows the raw response body as the toast text.
                            ZTGiantCommonUtils.ZTToast.showShort(IZTLibBase.getInstance().getActivity(), bean.rawResponse);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    // Runs on every path, including after a JSON parse error has been caught
                    // above.
                    GiantSDKLog.getInstance().d("ZTDoScanBase doLogin" + responseOrMsg);

                }

                @Override
                public void onServerFailure(int code, String msg) {
                    super.onServerFailure(code, msg);
                    try {
                        // The status and message are joined with no separator; for example, 500
                        // and "busy" show "500busy".
                        ZTGiantCommonUtils.ZTToast.showShort(IZTLibBase.getInstance().getActivity(), code + msg);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    GiantSDKLog.getInstance().i("channel deleteAccount:" + msg);
                }

                @Override
                public void onNetFailure(Throwable err) {
                    super.onNetFailure(err);
                    ZTGiantCommonUtils.ZTToast.showShort(IZTLibBase.getInstance().getActivity(), ZTException.ConnectException);
                    GiantSDKLog.getInstance().i("ZTDoScanBase doLogin:" + err.getMessage());
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }


    /**
     * Builds form params (type, channel_id, adapter, game_id from shared prefs, token) and
     * headers, then posts asynchronously, and the result comes back only through asynCallback. If
     * getPlatform or getAdapter throws, both channel_id and adapter are left out, because they are
     * set in the same try. A failure in getClientInfo only drops the X-CLIENT-INFO header.
     */
    public static void channelQrcodeState(final Activity activity, String type, String token, String expires_day, ZTDefaultAsynCallback asynCallback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", type);
        try {
            params.put("channel_id", "" + IZTLibBase.getInstance().getPlatform());
            params.put("adapter", IZTLibBase.getInstance().getAdapter());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        params.put("game_id", ZTSharedPrefs.getString(activity, "game_id"));
        params.put("token", token);

        Map<String, Object> headers = new HashMap<String, Object>();
        headers.put("Host", ZTConsts.Config.CONFIG_SDK_APIS_HOST);
        try {
            headers.put("X-CLIENT-INFO", ZTDeviceUtil.getClientInfo());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            // The HTTP client is initialised again on every call, and a failure here is printed
            // but the request is still attempted.
            ZTHttpService.initZtHttpClient(null, activity.getApplication());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        ZTHttpService.post().url(ZTConsts.Config.REQ_URL_POST_QRCODE_STATE).setMainDo(false).addParams(params).addHeader(headers).enqueue(asynCallback);

    }

    /**
     * expires_day is the day count chosen in the dialog, or "0". ad_id is sent only when it is
     * non-empty, and any exception while reading it is ignored. game_extra is added only when
     * openScanCode supplied a non-empty value.
     */
    public static void channelLogin(String expires_day) {
        Map<String, String> params = new HashMap<String, String>();
        try {
            params.put("channel_id", "" + IZTLibBase.getInstance().getPlatform());
            params.put("adapter", IZTLibBase.getInstance().getAdapter());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            String adId = IZTLibBase.getUserInfo().get("config.ad_id");
            if (!TextUtils.isEmpty(adId))
                params.put("ad_id", adId);
        } catch (Throwable e) {

        }
        params.put("game_id", ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), "game_id"));
        params.put("os_type", "android");
        params.put("entity", IZTLibBase.getUserInfo().get("entity"));
        params.put("sign", IZTLibBase.getUserInfo().get("sign"));
        params.put("extra_data", IZTLibBase.getUserInfo().get("extra_data"));
        // qrcode is read when the request is built, so it must already be set by doLogin.
        params.put("qrcode", ZTDoScanBase.qrcode);
        params.put("expires_day", expires_day);
        if (TextUtils.isEmpty(ZTDoScanBase.game_extra) == false) {
            params.put("game_extra", ZTDoScanBase.game_extra);
        }

        Map<String, Object> headers = new HashMap<String, Object>();
        headers.put("Host", ZTConsts.Config.CONFIG_V4_LOGIN_HOST);
        try {
            headers.put("X-CLIENT-INFO", ZTDeviceUtil.getClientInfo());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            ZTHttpService.initZtHttpClient(null, IZTLibBase.getInstance().getActivity().getApplication());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        ZTHttpService.post().url(ZTConsts.Config.REQ_URL_POST_QRCODE_CHANNEL_LOGIN).setMainDo(false).addParams(params).addHeader(headers).enqueue(new ZTDefaultAsynCallback() {
            @Override
            public void onSuccess(ZTHttpBaseBean bean) {
                super.onSuccess(bean);
                int code = bean.errorCode;
                String json = bean.rawResponse;
                // The token is cleared on any delivered response, whatever its status, so a
                // scanned code is sent to this endpoint at most once per successful state call.
                if (!TextUtils.isEmpty(ZTDoScanBase.qrcode)) {
                    ZTDoScanBase.qrcode = "";
                }
                if (HttpURLConnection.HTTP_OK == code) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // A missing code counts as -1, a failure. The toast shows "error" if that
                        // field exists, otherwise "msg"; optString gives "" when the field is
                        // absent.
                        int result = jsonObject.has("code") ? jsonObject.getInt("code") : -1;
                        if (result != 0) {
                            ZTGiantCommonUtils.ZTToast.showShort(IZTLibBase.getInstance().getActivity(), jsonObject.optString(jsonObject.has("error") ? "error" : "msg"));
                        }
                        // Returning here skips the generic toast, which is shown only for a
                        // non-200 status or a body that cannot be parsed.
                        return;
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                ZTGiantCommonUtils.ZTToast.showShort(IZTLibBase.getInstance().getActivity(), ZTException.getExceptionStr());
            }

            @Override
            public void onServerFailure(int code, String msg) {
                super.onServerFailure(code, msg);
                // A server failure with an empty message shows no toast.
                if (!TextUtils.isEmpty(msg))
                    ZTGiantCommonUtils.ZTToast.showShort(IZTLibBase.getInstance().getActivity(), msg);
            }

            @Override
            public void onNetFailure(Throwable err) {
                super.onNetFailure(err);
                ZTGiantCommonUtils.ZTToast.showShort(IZTLibBase.getInstance().getActivity(), ZTException.getExceptionStr());
            }

        });
    }

    private static void doPay(String qrcode) {
	}

}
