package com.quadania.mobileappsdk.http.httpservice.interceptor;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Protocol;

/**
 * Records the steps of each call (with ms since its start); getCallLog gives the log of the
 * last finished or failed call, for error reports.
 */
public class ZTEventListener extends EventListener {

    public static final EventListener.Factory FACTORY = new EventListener.Factory() {
        @Override
        public EventListener create(Call call) {
            return new ZTEventListener();
        }
    };

    private static volatile String lastCallLog = "";
    private final StringBuilder log = new StringBuilder();
    private long start;

    public static String getCallLog() {
        return lastCallLog;
    }

    private void step(String name) {
        log.append(name).append(':').append(System.currentTimeMillis() - start).append(';');
    }

    @Override
    public void callStart(Call call) {
        start = System.currentTimeMillis();
        log.append(call.request().url().host()).append('|');
        step("callStart");
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        step("dnsEnd" + inetAddressList);
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        step("connectStart" + inetSocketAddress);
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        step("connectFailed");
    }

    @Override
    public void responseHeadersStart(Call call) {
        step("responseHeadersStart");
    }

    @Override
    public void callEnd(Call call) {
        step("callEnd");
        lastCallLog = log.toString();
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        step("callFailed");
        lastCallLog = log.toString();
    }
}
