/*
 * Turns the HTTP service's result into typed callbacks: onSuccess(ZTHttpBaseBean) reads the status
 * from errorCode and routes by it, parsing the raw body as JSON and passing the Set-Authentication
 * header value on success. Subclasses must implement onFailure(int, String) and onSuccess(int,
 * JSONObject, String); the other hooks either do nothing by default or forward to onFailure.
 * Server failures reach onFailure, while network failures go to onNetErrorResponse after a
 * tracking event.
 */
package com.evvenia.gup;

import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.common.ZTGiantTools;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.interceptor.ZTEventListener;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sdk.ZTBuriedPoint;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.net.HttpURLConnection;

public abstract class YYZYNetCallback<T extends ZTHttpBaseBean> extends ZTDefaultAsynCallback {


    @Override
    public void onSuccess(ZTHttpBaseBean response) {
        int statusCode = response.errorCode;
        String responseBodyString = response.rawResponse;
        String errorMsg = response.errorMsg;
        if (statusCode == HttpURLConnection.HTTP_OK || statusCode == HttpURLConnection.HTTP_CREATED) {
            // successCalled separates parse errors from exceptions thrown inside the subclass's
            // success handler: only parse errors are reported through onFailure, so a handler that
            // throws is not also told the request failed.
            boolean successCalled = false;
            try {
                Object json = new JSONTokener(responseBodyString).nextValue();
                String authentication = (String) response.rawHeaders.get("Set-Authentication");
                if (json instanceof JSONObject) {
                    successCalled = true;
                    onSuccess(statusCode, (JSONObject) json, authentication);
                } else if (json instanceof JSONArray) {
                    successCalled = true;
                    onSuccessJsonArray(statusCode, (JSONArray) json, authentication);
                } else {
                    // A body that parses to a string, number, boolean or JSON null lands here.
                    onFailure(statusCode, ZTException.SuccessJSONException);
                }

            } catch (Exception e) {
                e.printStackTrace();
                if (!successCalled) {
                    onFailure(statusCode, ZTException.JSONException);
                }
                GiantSDKLog.getInstance().e("callback_success_exception" + "exception = " + e.toString());
            }
        } else if (statusCode == HttpURLConnection.HTTP_NO_CONTENT) {
            try {
                // 204 has no body, so the handler receives an empty JSONObject and a null
                // authentication value.
                onSuccess(statusCode, new JSONObject(),null);
            } catch (Exception e) {
                e.printStackTrace();
                GiantSDKLog.getInstance().e("callback_success_exception" + "exception = " + e.toString());
            }
        } else {
            try {
                // Error bodies must be JSON objects; a non-JSON body, or an "extra" that is not an
                // object, throws and is reported as ZTException.JSONException.
                JSONObject errorJson = new JSONObject(responseBodyString);
                // Checks run in order: 403 with captcha_required true goes to onVerification,
                // which does nothing unless overridden; 401 with both detail and extra passes
                // extra to the three-argument onFailure; 412 and every other status use detail
                // when present, otherwise null.
                if (statusCode == HttpURLConnection.HTTP_FORBIDDEN && errorJson.has("captcha_required") && errorJson.optBoolean("captcha_required")) {
                    onVerification(statusCode, errorJson);
                } else if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED && errorJson.has("detail") && errorJson.has("extra")) {
                    onFailure(statusCode, ZTException.ServerFail(errorJson.getString("detail"), statusCode), errorJson.getJSONObject("extra"));
                } else if (statusCode == HttpURLConnection.HTTP_PRECON_FAILED) {
                    onFailure(statusCode, ZTException.ServerFail(errorJson.has("detail") ? errorJson.getString("detail") : null, statusCode));
                } else if (errorJson.has("detail")) {
                    onFailure(statusCode, ZTException.ServerFail(errorJson.getString("detail"), statusCode));
                } else {
                    onFailure(statusCode, ZTException.ServerFail(null, statusCode));
                }
                GiantSDKLog.getInstance().e("callback_failure" + "errorMsg = " + errorMsg + ", errorJson = " + errorJson.toString());
            } catch (Exception e) {
                e.printStackTrace();
                onFailure(statusCode, ZTException.JSONException);
                GiantSDKLog.getInstance().e("callback_success_exception" + "exception = " + e.toString());
            }
        }


    }

    @Override
    public void onServerFailure(int httpStatusCode, String errorMsg) {
        super.onServerFailure(httpStatusCode, errorMsg);
        // Forwards to the abstract two-argument onFailure so subclasses see server failures the
        // same way as error statuses.
        onFailure(httpStatusCode, errorMsg);
    }

    @Override
    public void onNetFailure(Throwable error) {
        super.onNetFailure(error);
        try {
            ZTBuriedPoint.clientErrorBuriedPoint2001(ZTGiantTools.getGameId(),
                    "20011", ZTEventListener.getCallLog(), 0);
        } catch (Throwable e) {
            GiantSDKLog.getInstance().i("GiantSDKBase", ":ZTAsynCallback exception " + e.getMessage());
        }
        // A network failure never reaches onFailure; a subclass that must react has to override
        // onNetErrorResponse.
        onNetErrorResponse(error);
    }



    /**
     * @param errorMsg 错误信息
     */
    public abstract void onFailure(int statusCode, String errorMsg);

    /**
     * The default ignores the extra object, so a subclass overrides this to read it from 401
     * responses.
     */
    public void onFailure(int statusCode, String errorMsg,JSONObject json) {
        onFailure(statusCode, errorMsg);
    }

    /**
     * 需要验证码 {"captcha_required":true}
     */
    public void onVerification(int statusCode, JSONObject errorJson) {
    }

    public void onSuccessJsonArray(int statusCode, JSONArray jsonArray, String authentication) {
    }


    /**
     * 成功接口
     */
    public abstract void onSuccess(int statusCode, JSONObject jsonObject,String authentication);

    /**
     * 网络异常捕捉异常接口
     */
    public void onNetErrorResponse(Throwable error) {

    }


}
