/*
 * Turns a raw HTTP response from the library's async callback into typed callbacks. Status 200 or
 * 201 bodies are parsed and passed, with the authentication header, to onSuccess or
 * onSuccessJsonArray, and 204 becomes a success with an empty object. Any other status is parsed
 * as a JSON error and routed to onVerification or one of the onFailure overloads. Server failures
 * and network failures from the base callback are forwarded to onFailure(int, String) and
 * onNetErrorResponse. Subclasses must implement the success method and the two-argument failure
 * method; the other hooks do nothing or delegate by default.
 */
package com.evvenia.gup.net;

import android.text.TextUtils;
import android.util.Log;

import com.evvenia.gup.utils.GLog;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * <pre>
 *     desc   : http回调
 * </pre>
 */
public abstract class ResponseCallback<T extends ZTHttpBaseBean> extends ZTDefaultAsynCallback {
    @Override
    public void onSuccess(ZTHttpBaseBean response) {
        // errorCode holds the HTTP status that selects the branch below; errorMsg is used only in
        // the failure log.
        int statusCode = response.errorCode;
        String rawResult = response.rawResponse;
        String errorMsg = response.errorMsg;
        // Set just before a success callback runs, so the catch block can tell a parse failure
        // apart from an exception thrown inside subclass code.
        boolean successCalled = false;
        try {
            if (statusCode == 200 || statusCode == 201) {
                // nextValue returns whatever the body's top-level token is, so a bare string or
                // number falls to the final else and is reported as a failure.
                Object json = new JSONTokener(rawResult).nextValue();
                // The header is read under its mixed-case name first and, if that is absent or
                // empty, under the lower-case name that HTTP/2 uses for header fields.
                String auth = (String) response.rawHeaders.get("Set-Authentication");
                if (TextUtils.isEmpty(auth)) {
                    Log.d("giant", "onSuccess: response callbace http2.0");
                    auth = (String) response.rawHeaders.get("set-authentication");
                }
                if (json instanceof JSONObject) {
                    successCalled = true;
                    onSuccess(statusCode, (JSONObject) json, auth);
                } else if (json instanceof JSONArray) {
                    successCalled = true;
                    onSuccessJsonArray(statusCode, (JSONArray) json, auth);
                } else {
                    onFailure(statusCode, ZTException.SuccessJSONException);
                }
            } else if (statusCode == 204) {
                // 204的情况处理
                successCalled = true;
                // A 204 has no body to parse, so subclasses get an empty JSONObject and a null
                // auth.
                this.onSuccess(statusCode, new JSONObject(), null);
            } else {
                // Error bodies must be JSON objects; anything else throws and ends in the catch as
                // a JSONException failure.
                JSONObject errorJson = new JSONObject(rawResult);
                // 进行二次校验验证码 (403)
                if (statusCode==403&&errorJson.has("captcha_required")
                        && errorJson.optBoolean("captcha_required")) {
                    this.onVerification(statusCode, errorJson);
                }
                // 账号被锁定的情况
                else if (statusCode==403&&errorJson.has("lock_time")
                        && errorJson.has("detail")) {
                    this.onFailure(statusCode, ZTException.ServerFail(errorJson.getString("detail"), statusCode), errorJson);
                }
                // 401：回调extra并清理本地账号
                else if (statusCode==401
                        && errorJson.has("detail") && errorJson.has("extra")) {
                    this.onFailure(statusCode, ZTException.ServerFail(errorJson.getString("detail"), statusCode), errorJson.getJSONObject("extra"));
                    delLocalAccount(errorJson.getJSONObject("extra"));
                }
                // 412：detail可能不存在
                else if (statusCode==412) {
                    this.onFailure(statusCode, ZTException.ServerFail(errorJson.has("detail") ? errorJson.getString("detail") : null, statusCode));
                }
                // 其他失败
                else if (errorJson.has("detail")) {
                    this.onFailure(statusCode, ZTException.ServerFail(errorJson.getString("detail"), statusCode));
                }
                // 没有找到失败原因
                else {
                    this.onFailure(statusCode, ZTException.ServerFail(null, statusCode));
                }
                // Logged after whichever callback ran, including the verification case.
                GLog.e("callback_failure", "errorMsg = " + errorMsg + ", errorJson = " + errorJson.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // This also catches exceptions thrown by the subclass callbacks inside the try. A
            // success callback that throws is only logged and is not followed by an onFailure.
            if (!successCalled) {
                this.onFailure(statusCode, ZTException.JSONException);
            }
            GLog.e("callback_success_exception", "exception = " + e.toString());
        }
    }

    /**
     * 清理本地已删除的账号
     */
    private void delLocalAccount(JSONObject extraJson) {
        // Failures here are swallowed, so clearing a local account cannot disturb the failure
        // callback that already ran.
        try {
            if (extraJson.has("clearopenid")) {
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("uid", extraJson.optString("clearopenid"));
                // The account is removed through the library's named function call, with
                // clearopenid as the uid.
                IZTLibBase.getInstance().callFunction("deleteAccountByUid", paramsMap);
            }
        } catch (Throwable thr) {
            thr.printStackTrace();
        }
    }

    @Override
    public void onServerFailure(int serverErrCode, String serverErrMsg) {
        // Server failures skip the JSON parsing above and reach the subclass through the same
        // two-argument onFailure.
        super.onServerFailure(serverErrCode, serverErrMsg);
        this.onFailure(serverErrCode, serverErrMsg);
    }

    @Override
    public void onNetFailure(Throwable t) {
        super.onNetFailure(t);
        this.onNetErrorResponse(t);
    }

    /**
     * 进行二次验证
     */
    public void onVerification(int errno, JSONObject json) {
    }

    /**
     * http请求返回码为200/201/204时的回调
     * auth可能为空
     */
    public abstract void onSuccess(int errno, JSONObject json, String auth);

    /**
     * http请求返回码不为200时的回调，包含http假成功
     */
    public abstract void onFailure(int errno, String errstr);

    /**
     * http请求返回码不为200时的回调，包含http假成功
     */
    public void onFailure(int errno, String errstr, JSONObject errJSON) {
        // By default the error JSON is dropped, so subclasses that need the lock or 401 details
        // must override this overload.
        this.onFailure(errno, errstr);
    }

    /**
     * 200时Array的响应方式
     */
    public void onSuccessJsonArray(int errno, JSONArray jsonArr, String auth) {
    }

    /**
     * 网络出错时的响应
     */
    public void onNetErrorResponse(Throwable throwable) {
    }

}
