package com.quadania.mobileappsdk.http.httpservice.request;

import android.app.Application;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

/**
 * DNS of the shared client. The HTTPDNS service library is not part of this build, so names
 * resolve through the system resolver.
 */
public class ZTOkHttpDns implements Dns {

    private static ZTOkHttpDns instance;

    private ZTOkHttpDns() {
    }

    public static synchronized Dns getInstance(Application application) {
        if (instance == null) {
            instance = new ZTOkHttpDns();
        }
        return instance;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        return Dns.SYSTEM.lookup(hostname);
    }
}
