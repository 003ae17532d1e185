package com.quadania.mobileappsdk.http.httpservice.https;

import com.quadania.mobileappsdk.http.httpservice.ZTDomainSwitch;

import org.json.JSONObject;

import java.util.Iterator;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * Checks the server certificate against the host name; for an IP taken from ZTDomainSwitch
 * (ChangeIpDomainIntercepter), against the host that IP stands for.
 */
public class ZTSafeHostVerifier implements HostnameVerifier {

    @Override
    public boolean verify(String hostname, SSLSession session) {
        if (OkHostnameVerifier.INSTANCE.verify(hostname, session)) {
            return true;
        }
        JSONObject serverList = ZTDomainSwitch.getInstance().getServerList();
        if (serverList != null) {
            for (Iterator<String> it = serverList.keys(); it.hasNext(); ) {
                String host = it.next();
                if (ZTDomainSwitch.getInstance().getIpList(host).contains(hostname)) {
                    return OkHostnameVerifier.INSTANCE.verify(host, session);
                }
            }
        }
        return false;
    }
}
