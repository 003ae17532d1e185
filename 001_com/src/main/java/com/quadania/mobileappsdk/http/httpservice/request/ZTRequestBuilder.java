package com.quadania.mobileappsdk.http.httpservice.request;

import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTAsynCallback;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * Common part of the request builders: url, headers, parameters and on which thread the
 * callback runs. enqueue sends the request on the shared OkHttp client.
 */
public abstract class ZTRequestBuilder<T extends ZTRequestBuilder<T>> {

    protected String url;
    protected Map<String, String> headers = new LinkedHashMap<>();
    protected Map<String, String> params = new LinkedHashMap<>();
    protected boolean isMainDo = true;

    @SuppressWarnings("unchecked")
    protected T self() {
        return (T) this;
    }

    public T url(String url) {
        this.url = url;
        return self();
    }

    public T addHeader(Map<String, ?> headers) {
        if (headers != null) {
            for (Map.Entry<String, ?> entry : headers.entrySet()) {
                this.headers.put(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
            }
        }
        return self();
    }

    public T addHeader(String name, String value) {
        headers.put(name, value == null ? "" : value);
        return self();
    }

    public T addParams(Map<String, ?> params) {
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                addParams(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
            }
        }
        return self();
    }

    public T addParams(String key, String value) {
        params.put(key, value == null ? "" : value);
        return self();
    }

    /**
     * false: the callback runs on OkHttp's thread instead of the main thread.
     */
    public T setMainDo(boolean mainDo) {
        isMainDo = mainDo;
        return self();
    }

    protected abstract Request buildRequest(Request.Builder builder);

    public void enqueue(ZTAsynCallback callback) {
        Request.Builder builder = new Request.Builder();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        Request request = buildRequest(builder);
        callback.setMainDo(isMainDo);
        callback.onStart(request);
        ZTHttpService.getHttpClient(request.url().host()).newCall(request).enqueue(callback);
    }
}
