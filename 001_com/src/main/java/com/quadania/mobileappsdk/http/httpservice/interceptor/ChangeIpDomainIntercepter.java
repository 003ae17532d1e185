package com.quadania.mobileappsdk.http.httpservice.interceptor;

import com.quadania.mobileappsdk.http.httpservice.ZTDomainSwitch;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * When a request to a host fails and ZTDomainSwitch holds IPs for that host, the request is
 * tried again on each of those IPs in turn (keeping the host in the Host header).
 */
public class ChangeIpDomainIntercepter implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        try {
            return chain.proceed(request);
        } catch (IOException e) {
            String host = request.url().host();
            if (!ZTDomainSwitch.getInstance().isOpenIpSwitch(host)) {
                throw e;
            }
            IOException last = e;
            for (String ip : ZTDomainSwitch.getInstance().getIpList(host)) {
                HttpUrl url = request.url().newBuilder().host(ip).build();
                Request.Builder builder = request.newBuilder().url(url);
                if (request.header("Host") == null) {
                    builder.header("Host", host);
                }
                try {
                    return chain.proceed(builder.build());
                } catch (IOException e1) {
                    last = e1;
                }
            }
            throw last;
        }
    }
}
