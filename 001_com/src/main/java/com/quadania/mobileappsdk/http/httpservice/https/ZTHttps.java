package com.quadania.mobileappsdk.http.httpservice.https;

import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class ZTHttps {

    public static ZTTrustManager getZtTrustManager(boolean isCerValidity) {
        return new ZTTrustManager(ZTHttpService.getApplication(), isCerValidity);
    }

    public static SSLSocketFactory createSSLSocketFactory(X509TrustManager trustManager) {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
