package com.quadania.mobileappsdk.datasdk.internal.https;

import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Accepts only the given host names, and only when the certificate matches the host.
 */
public class GADCSafeHostVerifier implements HostnameVerifier {

    private final List<String> allowedHosts;

    public GADCSafeHostVerifier(String[] allowedHosts) {
        this.allowedHosts = Arrays.asList(allowedHosts);
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return allowedHosts.contains(hostname)
                && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
