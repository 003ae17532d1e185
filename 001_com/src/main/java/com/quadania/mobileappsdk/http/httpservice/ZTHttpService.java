/*
 * Holds the one OkHttpClient shared by all SDK requests and hands out request builders. A host can
 * install its own client and the Application through initZtHttpClient. Otherwise getHttpClient
 * builds a client on first use with the domain-switch interceptor, a host verifier, a small
 * connection pool, optional HTTP DNS and a custom TLS trust manager. cancelByTag later searches
 * that same client's dispatcher for calls to cancel.
 */
package com.quadania.mobileappsdk.http.httpservice;

import android.app.Application;
import android.util.Log;

import com.quadania.mobileappsdk.activeplugin.ZTSharedPrefs;
import com.quadania.mobileappsdk.http.httpservice.https.ZTHttps;
import com.quadania.mobileappsdk.http.httpservice.https.ZTSafeHostVerifier;
import com.quadania.mobileappsdk.http.httpservice.https.ZTTrustManager;
import com.quadania.mobileappsdk.http.httpservice.interceptor.ChangeIpDomainIntercepter;
import com.quadania.mobileappsdk.http.httpservice.interceptor.ZTEventListener;
import com.quadania.mobileappsdk.http.httpservice.request.ZTDownloadBuilder;
import com.quadania.mobileappsdk.http.httpservice.request.ZTGetBuilder;
import com.quadania.mobileappsdk.http.httpservice.request.ZTOkHttpDns;
import com.quadania.mobileappsdk.http.httpservice.request.ZTPostBodyBuilder;
import com.quadania.mobileappsdk.http.httpservice.request.ZTPostBuilder;
import com.quadania.mobileappsdk.http.httpservice.request.ZTPostFileBuilder;
import com.quadania.mobileappsdk.http.httpservice.request.ZTPostFormBuilder;
import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ZTHttpService {
    private static OkHttpClient mZtOkHttpClient;
    /**
     * Must be set before the client is first built, because the logging interceptor is added only
     * inside init.
     */
    public static boolean isDebug = false;
    public static boolean closeAliDns = false;
    /**
     * Set only by initZtHttpClient, and read by init for shared preferences and the DNS resolver.
     */
    private static Application mApplication;

    public static Application getApplication() {
        return mApplication;
    }
    
    /**
     * Returns an existing client without locking, and otherwise builds one under the class lock.
     * The closeAliDns argument is only logged.
     */
    private static OkHttpClient init(final boolean closeAliDns) {
        if (mZtOkHttpClient != null) {
            return mZtOkHttpClient;
        }
        synchronized (ZTHttpService.class) {
            Log.i("ZTHttpService", "getHttpClient-init:" + closeAliDns);
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            try {
                builder.eventListenerFactory(ZTEventListener.FACTORY);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            builder.addInterceptor(new ChangeIpDomainIntercepter());
            // 针对域名做校验
            builder.hostnameVerifier(new ZTSafeHostVerifier());
            // Keeps at most 3 idle connections, and each is evicted after 2 idle minutes.
            builder.connectionPool(new ConnectionPool(3, 2, TimeUnit.MINUTES));
            // HTTP DNS is used unless the close_httpdns preference is true. Any throwable is
            // caught here and leaves OkHttp's system DNS in place, including one caused by
            // mApplication still being null before initZtHttpClient.
            try {
                if (!ZTSharedPrefs.getBoolean(mApplication.getApplicationContext(), "close_httpdns")) {
                    builder.dns(ZTOkHttpDns.getInstance(getApplication()));
                }
            } catch (Throwable e) {
                Log.i("giant", "getHttpClient-init:java.lang.ClassNotFoundException: com.quadania.mobileappsdk.http.httpservice.request.ZTOkHttpDns");
            }
            ZTTrustManager mSSLTrustManager = ZTHttps.getZtTrustManager(false);
            builder.sslSocketFactory(ZTHttps.createSSLSocketFactory(mSSLTrustManager), mSSLTrustManager);
            builder.build();
            //app debug true时候打印相关请求日志
            if (isDebug) {
                HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
                httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                builder.addInterceptor(httpLoggingInterceptor);
            }
            mZtOkHttpClient = builder.build();
            return mZtOkHttpClient;
        }
    }

    /**
     * A client already present, whether built or installed, is kept and the argument is ignored,
     * while the application is always replaced. Calling this before the first getHttpClient lets
     * init reach shared preferences.
     */
    public static void initZtHttpClient(OkHttpClient ztOkHttpClient, Application application) {
        if (mZtOkHttpClient == null) {
            mZtOkHttpClient = ztOkHttpClient;
        }
        mApplication = application;
    }

    /**
     * The host argument does not affect the result: every caller gets the same client, built on
     * first use.
     */
    public static OkHttpClient getHttpClient(String host) {
        try {
            if (mZtOkHttpClient == null) {
                return init(false);
            }
            return mZtOkHttpClient;
        } catch (Throwable e) {
            return init(false);
        }
    }

    /**
     * Each factory returns a new builder on every call.
     */
    public static ZTGetBuilder get() {
        return new ZTGetBuilder();
    }

    public static ZTPostBuilder post() {
        return new ZTPostBuilder();
    }

    public static ZTPostBodyBuilder postBody() {
        return new ZTPostBodyBuilder();
    }

    public static ZTPostFileBuilder postFile() {
        return new ZTPostFileBuilder();
    }

    public static ZTPostFormBuilder postForm() {
        return new ZTPostFormBuilder();
    }

    public static ZTDownloadBuilder download() {
        return new ZTDownloadBuilder();
    }

    /**
     * Does nothing before a client exists. tag must not be null, because equals is called on it
     * for every queued and running call.
     */
    public static void cancelByTag(Object tag) {
        if (mZtOkHttpClient == null) {
            return;
        }
        // the dispatcher returns an unmodifiable list, so copy it before adding the running calls
        List<Call> calls = new ArrayList<>(mZtOkHttpClient.dispatcher().queuedCalls());
        calls.addAll(mZtOkHttpClient.dispatcher().runningCalls());
        for (Call call : calls) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

}
