/*
 * X509TrustManager that runs the platform default server check first. When it was constructed with
 * isCerValidity and ZTCerDownload.ISOPENCERVALIDITY is on, it also checks chain certificates whose
 * subject contains "sdk.vendor.example": their validity period and, if a reference certificate was
 * loaded, their signature against its public key. The reference certificate is read once, in the
 * constructor, from the downloaded file.
 */
package com.quadania.mobileappsdk.http.httpservice.https;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class ZTTrustManager implements X509TrustManager {

    private static final String TAG = "ZTTrustManager";
    /**
     * Reference certificate; stays null when validation is off or loading fails, and then the
     * signature check in checkServerTrusted is skipped.
     */
    X509Certificate ca = null;

    private boolean isCerValidity = false;
    //系统默认的证书校验
    private X509TrustManager defaultTrustManager;

    public ZTTrustManager(Context ctx, boolean isCerValidity) {
        this.isCerValidity = isCerValidity;
        // Resolved before the early return so that checkServerTrusted has the platform check
        // whether or not isCerValidity is set.
        defaultTrustManager = getDefaultTrustManager();
        if (!isCerValidity) {
            return;
        }

        InputStream inStream = null;
        try {
            CertificateFactory cerFactory = CertificateFactory.getInstance("X.509");
            boolean isUseDownloadCer = ZTCerDownload.isUseDownloadCer(ctx);
            if (isUseDownloadCer) {
                //读取下载的证书
                File file = new File(ctx.getFilesDir() + File.separator + ZTCerDownload.cerFileName);
                inStream = new FileInputStream(file);
            }
            try {
                ca = (X509Certificate) cerFactory.generateCertificate(inStream);
            } finally {
                if (inStream != null) {
                    inStream.close();
                }
            }

        } catch (Exception e) {
            // Any loading failure is only logged and leaves ca null.
            e.printStackTrace();
        }
    }

    private static X509TrustManager getDefaultTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's installed CA store; the first
            // X509TrustManager it offers is used.
            factory.init((KeyStore) null);
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    return (X509TrustManager) trustManager;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null here makes every checkServerTrusted call throw.
        return null;
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {

        if (defaultTrustManager == null) {
            throw new CertificateException("No default X509TrustManager available");
        }
        // Throws on a chain the platform rejects, so the checks below can only add restrictions,
        // never accept such a chain.
        defaultTrustManager.checkServerTrusted(chain, authType);

        if (!isCerValidity) {
            return;
        }

        // This static flag is read per handshake, so the extra checks can be toggled without
        // rebuilding this manager.
        boolean isOpen = ZTCerDownload.ISOPENCERVALIDITY;
        if (!isOpen) {
            return;
        }

        for (X509Certificate cert : chain) {
            // Matching is by substring of the subject DN; any subject containing that text is
            // checked, and other chain entries get only the platform check.
            if (cert.getSubjectDN().getName().contains("sdk.vendor.example")) {
                // Throws CertificateExpiredException or CertificateNotYetValidException against
                // the current clock.
                cert.checkValidity();
                if (ca == null) {
                    continue;
                }
                try {
                    Log.i("giant", "checkServerTrusted: " + cert.getPublicKey().equals(ca.getPublicKey()));
                    // Succeeds only if the certificate was signed with ca's key; any failure is
                    // rethrown as CertificateException, which aborts the handshake.
                    cert.verify(ca.getPublicKey());
                } catch (Exception e) {
                    Log.i("giant", "checkServerTrusted: " + e.toString());
                    throw new CertificateException(e);
                }
            }
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
