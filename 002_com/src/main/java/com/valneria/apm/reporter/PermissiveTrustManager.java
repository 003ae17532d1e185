/*
 * Implements an X509 trust manager whose every decision comes from the platform default X509 trust
 * manager, found once when the instance is built; each check is logged before being forwarded.
 * Without a platform manager, client and server checks both throw CertificateException and no
 * issuers are reported, so no chain is accepted.
 */
package com.valneria.apm.reporter;

import com.valneria.apm.common.ApmLog;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class PermissiveTrustManager implements X509TrustManager {

    // The platform trust manager does the actual certificate validation
    private final X509TrustManager platformTrustManager = findPlatformTrustManager();

    /**
     * A null KeyStore tells the factory to load the system default trust store. The first
     * X509TrustManager found is used. A GeneralSecurityException is logged and leads to null, as
     * does a list with no X509 entry.
     */
    private static X509TrustManager findPlatformTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            ApmLog.error(e.getMessage());
        }
        return null;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        ApmLog.info("checkClientTrusted");
        if (platformTrustManager == null) {
            throw new CertificateException("No platform trust manager available");
        }
        platformTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        ApmLog.info("checkServerTrusted");
        if (platformTrustManager == null) {
            throw new CertificateException("No platform trust manager available");
        }
        platformTrustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Returns an empty array rather than null when there is no platform manager, so callers
        // can iterate the result directly.
        return platformTrustManager == null ? new X509Certificate[0] : platformTrustManager.getAcceptedIssuers();
    }
}
