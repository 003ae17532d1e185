/*
 * Turns OkHttp's Callback into typed result callbacks. The constructor reads the subclass's
 * generic argument T to choose a bean parser, or a raw-string parser if T cannot be resolved.
 * onFailure and onResponse map the outcome to onNetFailure, onServerFailure or the two onSuccess
 * overloads, each followed by onFinish with false or true. These run on ZTHandler.getMain() when
 * isMainDo is set, otherwise on the OkHttp callback thread. Subclasses can claim a response first
 * through onInterceptResponse, and network failures are reported through ZTBuriedPoint when
 * isReportThrowable returns true.
 */
package com.quadania.mobileappsdk.http.httpservice.callback;

import android.util.Log;

import com.quadania.mobileappsdk.common.ZTGiantTools;
import com.quadania.mobileappsdk.http.httpservice.ZTHandler;
import com.quadania.mobileappsdk.http.httpservice.interceptor.ZTEventListener;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseParser;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBeanParser;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpStringParser;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sdk.ZTBuriedPoint;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public abstract class ZTAsynCallback<T extends ZTHttpBaseBean> implements Callback {

    /**
     * Resolved type argument T; null when resolution failed, which makes onResponse build a
     * generic ZTHttpBaseBean from the raw string body instead of parsing into T.
     */
    private Type mClassType;
    private ZTHttpBaseParser mZtHttpBaseParser;
    /**
     * Read when the outcome is dispatched, so setMainDo must be called before the call completes
     * to take effect.
     */
    protected boolean isMainDo = true;
    protected long startTime;
    private static final String TAG = "giant";

    public ZTAsynCallback() {
        try {
            // This works when a subclass names a concrete argument, as in new
            // ZTAsynCallback<SomeBean>(){}. A raw subclass such as the one in ZTCerDownload has a
            // plain Class as superclass, so the cast throws and the catch falls back to string
            // parsing.
            mClassType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            mZtHttpBaseParser = new ZTHttpBeanParser(mClassType);
        } catch (Throwable ex) {
            mClassType = null;
            mZtHttpBaseParser = new ZTHttpStringParser();
        }
    }

    public boolean isMainDo() {
        return isMainDo;
    }

    public void setMainDo(boolean mainDo) {
        isMainDo = mainDo;
    }

    public abstract void onStart(Request request);

    public abstract void onSuccess(T result);

    public abstract void onSuccess(Response response, T result);

    public abstract void onNetFailure(Throwable ex);

    public abstract void onServerFailure(int errorCode, String errorMsg);

    public abstract void onFinish(Request request, boolean flag);

    public abstract void onProgress(long bytesRead, long contentLength, boolean done);

    /**
     * Runs before anything else in onResponse; returning true means the subclass has consumed the
     * response itself, and no success, failure or onFinish callback is delivered.
     */
    public boolean onInterceptResponse(Call call, Response response) {
        return false;
    }

    @Override
    public final void onFailure(Call call, final IOException e) {
        // Reporting has its own try so that a failure while building the report cannot prevent
        // onNetFailure and onFinish from running.
        try {
            Log.i(TAG, "onFailure: isReportThrowable--" + isReportThrowable());
            if (isReportThrowable()) {
                String url = "";
                try {
                    url = call.request().url().toString();
                } catch (Throwable e1) {
                    e1.printStackTrace();
                }
                // The report joins the ZTEventListener call log and the exception message with
                // "|", and carries the request URL, which is left empty if reading it failed.
                ZTBuriedPoint.clientErrorBuriedPoint2001(ZTGiantTools.getGameId(), "2001", ZTEventListener.getCallLog() + "|" + e.getLocalizedMessage(), 1, url);
            }
        } catch (Throwable e1) {
            GiantSDKLog.getInstance().i("GiantSDKBase", ":ZTAsynCallback exception " + e.getMessage());
        }
        if (isMainDo) {
            ZTHandler.getMain().execute(new Runnable() {
                @Override
                public void run() {
                    onNetFailure(e);
                    onFinish(call.request(), false);
                }
            });
        } else {
            onNetFailure(e);
            onFinish(call.request(), false);
        }
    }

    /**
     * 默认是给上报用的，实际使用时根据需求情况重写该方法
     */
    public boolean isReportThrowable() {
        return true;
    }

    @Override
    public final void onResponse(Call call, final Response response) {
        //onResponse前的拦截
        if (onInterceptResponse(call, response)) {
            return;
        }

        // Only typed callbacks treat a non-2xx status as a server failure; untyped ones continue
        // to the string path and receive the error status inside a bean via onSuccess.
        if (mClassType != null && !response.isSuccessful()) {
            // Closing is fine here because only the status code and message, which do not need the
            // body, are passed on.
            response.close();
            if (isMainDo) {
                ZTHandler.getMain().execute(new Runnable() {
                    @Override
                    public void run() {
                        onServerFailure(response.code(), response.message());
                        onFinish(call.request(), false);
                    }
                });
            } else {
                onServerFailure(response.code(), response.message());
                onFinish(call.request(), false);
            }
            return;
        }

        T ztHttpBaseBean = null;
        // A null parse result is delivered below as onServerFailure with the response's own
        // status, even when that status was 2xx.
        if (mClassType != null) {
            ztHttpBaseBean = (T) mZtHttpBaseParser.parse(response);
        } else {
            String body = (String) mZtHttpBaseParser.parse(response);
            ztHttpBaseBean = (T) new ZTHttpBaseBean();
            // In untyped mode the bean wraps the whole exchange: a 404 with body "not found" gives
            // errorCode 404, errorMsg from the status line and rawResponse "not found".
            ztHttpBaseBean.errorCode = response.code(); //httpcode
            ztHttpBaseBean.errorMsg = response.message(); //httpmessage
            ztHttpBaseBean.rawResponse = body; //http body
            Map<String, Object> headersMap = new HashMap<>();
            Headers headers = response.headers();

            if (headers != null && headers.size() > 0) {
                for (int i = 0; i < headers.size(); i++) {
                    // Repeated header names keep only their last value, because put replaces the
                    // earlier entry.
                    headersMap.put(headers.name(i), headers.value(i));
                }
            }
            ztHttpBaseBean.rawHeaders = headersMap; //Httpheaders

        }

        if (ztHttpBaseBean != null) {
            final T t = ztHttpBaseBean;
            // Order on either thread: onSuccess(result), then onSuccess(response, result), then
            // onFinish(request, true).
            if (isMainDo) {
                ZTHandler.getMain().execute(new Runnable() {
                    @Override
                    public void run() {
                        onSuccess(t);
                        ZTAsynCallback.this.onSuccess(response, t);
                        onFinish(call.request(), true);
                    }
                });
            } else {
                onSuccess(t);
                onSuccess(response, t);
                onFinish(call.request(), true);
            }
        } else {
            if (isMainDo) {
                ZTHandler.getMain().execute(new Runnable() {
                    @Override
                    public void run() {
                        onServerFailure(response.code(), response.message());
                        onFinish(call.request(), false);
                    }
                });
            } else {
                onServerFailure(response.code(), response.message());
                onFinish(call.request(), false);
            }
        }
    }
}
