/*
 * Fetches a signed WeChat QR-login ticket from the login server and opens WXQrcodeActivity with
 * it. getTicket wraps the app ID in a login_data JSON, resolves the game ID and posts the request
 * asynchronously; on success the appid, noncestr, timestamp and signature from the data object
 * become intent extras. Every failure path, whether a server error, a network error or an
 * unreadable response, shows a toast and reports error -2 to the platform looked up as
 * MPlatformWX.
 */
package com.evvenia.gup.sharesdk.wx;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.evvenia.gup.sharesdk.controller.MPlatformReflect;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTDeviceUtil;
import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.activeplugin.ZTSharedPrefs;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.request.ZTPostBuilder;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.ToastUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONObject;

public class WXQrcodeUtils {

    /**
     * activity is used only for the shared-preferences fallback and as the intent's context; the
     * QR screen itself is started from the SDK's current activity.
     */
    public static void getTicket(final Activity activity,String app_id){
        JSONObject jsonObject = new JSONObject();
        try{
            // If put fails, the exception is printed and login_data is sent without app_id.
            jsonObject.put("app_id",app_id);
        }catch (Exception e){
            e.printStackTrace();
        }
        String gameId;
        // The game ID comes from the logged-in user info; an empty value, or any exception from
        // that lookup, falls back to the game_id saved in shared preferences.
        try {
            if (TextUtils.isEmpty(IZTLibBase.getUserInfo().get("game_id"))) {
                gameId = ZTSharedPrefs.getString(activity, "game_id");
            } else {
                gameId = IZTLibBase.getUserInfo().get("game_id");
            }
        } catch (Exception e) {
            gameId = ZTSharedPrefs.getString(activity, "game_id");
        }
        ZTPostBuilder postBuilder = ZTHttpService.post();
        // The request sends type 3 and the client info and game ID headers, together with the
        // login_data form field, to the third-ticket path under the V4 login URL.
        postBuilder.addParams("login_data", jsonObject.toString())
                .addParams("type","3")
                .addHeader("X-CLIENT-INFO", ZTDeviceUtil.getClientInfo())
                .addHeader("X-GAME-ID", gameId)
                .url(ZTConsts.Config.CONFIG_V4_LOGIN_URL + "/v2/sdk/auth/third-ticket").enqueue(new ZTDefaultAsynCallback<ZTHttpBaseBean>() {
            @Override
            public void onSuccess(ZTHttpBaseBean response) {
                super.onSuccess(response);
                try {
                    JSONObject jsonObject = new JSONObject(response.rawResponse);
                    JSONObject data = jsonObject.getJSONObject("data");
                    Intent intent = new Intent(activity,WXQrcodeActivity.class);
                    // Each field missing from data becomes an empty string, so the activity always
                    // gets all four extras, though an empty value still reaches the OAuth call.
                    String appId = data.has("appid") ? data.optString("appid") : "";
                    String noncestr = data.has("noncestr") ? data.optString("noncestr") : "";
                    String timestamp = data.has("timestamp") ? data.optString("timestamp") : "";
                    String signature = data.has("signature") ? data.optString("signature") : "";
                    intent.putExtra("appId",appId);
                    intent.putExtra("noncestr",noncestr);
                    intent.putExtra("timestamp",timestamp);
                    intent.putExtra("signature",signature);
                    IZTLibBase.getInstance().getActivity().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A response that is not JSON or has no data object ends here. It shows a
                    // toast and reports the login as failed.
                    showErrorToast(e);
                }
            }

            @Override
            public void onServerFailure(int statusCode, String errorMsg) {
                super.onServerFailure(statusCode, errorMsg);
                // A server failure shows the message, nothing when it is empty, and reports the
                // login as failed.
                if (!TextUtils.isEmpty(errorMsg)) {
                    ToastUtils.showToast(IZTLibBase.getInstance().getContext(), "" + errorMsg, 0);
                }
                MPlatformReflect.getMPlatform("MPlatformWX").sendErrorMsg(-2, errorMsg);
            }

            @Override
            public void onNetFailure(Throwable e) {
                super.onNetFailure(e);
                // Network errors go through the same mapping as unreadable responses.
                showErrorToast(e);
            }

            // Maps the exception type to a ZTException message shown as a toast and reported as
            // the login's error. Unmatched types keep the RuntimeException message.
            private void showErrorToast(Throwable e) {
                GiantSDKLog.getInstance().i("addChatter:" + e.getMessage());
                String errMsg = ZTException.RuntimeException;
                // The order matters for subclasses: ConnectException is a SocketException, and
                // SocketTimeoutException and UnknownHostException are IOExceptions, so each is
                // tested before its superclass to get its own message.
                if (e != null) {
                    if (e instanceof SocketTimeoutException) {
                        errMsg = ZTException.SocketTimeoutException;
                    } else if (e instanceof ConnectException) {
                        errMsg = ZTException.ConnectException;
                    } else if (e instanceof SocketException) {
                        errMsg = ZTException.SocketException;
                    } else if (e instanceof UnknownHostException) {
                        errMsg = ZTException.UnknownHostException;
                    } else if (e instanceof IOException) {
                        errMsg = ZTException.IOException;
                    } else if (e instanceof NullPointerException) {
                        errMsg = ZTException.NullPointerException;
                    } else if (e instanceof ClassCastException) {
                        errMsg = ZTException.ClassCastException;
                    } else if (e instanceof IllegalArgumentException) {
                        errMsg = ZTException.IllegalArgumentException;
                    } else if (e instanceof SecurityException) {
                        errMsg = ZTException.SecurityException;
                    } else if (e instanceof UnsupportedOperationException) {
                        errMsg = ZTException.UnsupportedOperationException;
                    }
                }
                ToastUtils.showToast(IZTLibBase.getInstance().getContext(), errMsg, 0);
                // The mapped text, not the raw exception message, is what the platform receives as
                // the -2 error.
                MPlatformReflect.getMPlatform("MPlatformWX").sendErrorMsg(-2, errMsg);
            }
        });
    }
}
