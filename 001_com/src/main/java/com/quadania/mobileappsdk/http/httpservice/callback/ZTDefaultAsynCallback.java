package com.quadania.mobileappsdk.http.httpservice.callback;

import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;

import okhttp3.Request;
import okhttp3.Response;

/**
 * ZTAsynCallback with empty steps: callers override only the ones they need.
 */
public class ZTDefaultAsynCallback<T extends ZTHttpBaseBean> extends ZTAsynCallback<T> {

    @Override
    public void onStart(Request request) {
    }

    @Override
    public void onSuccess(T result) {
    }

    @Override
    public void onSuccess(Response response, T result) {
    }

    @Override
    public void onNetFailure(Throwable ex) {
    }

    @Override
    public void onServerFailure(int errorCode, String errorMsg) {
    }

    @Override
    public void onFinish(Request request, boolean flag) {
    }

    @Override
    public void onProgress(long bytesRead, long contentLength, boolean done) {
    }
}
