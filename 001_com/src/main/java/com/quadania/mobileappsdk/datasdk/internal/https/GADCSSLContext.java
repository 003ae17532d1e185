/*
 * Builds a TLS socket factory whose trust manager can check the server chain against a certificate
 * downloaded by another module, or else uses the platform's default trust store.
 * createSSLSocketFactory first creates the context, then reflectively asks ZTCerDownload whether
 * downloading is configured and loads that certificate file into the static ca field. The static
 * isUseDownloadCer flag and ca are shared with GADCTrustManager, so its checks follow whatever the
 * latest factory call set.
 */
package com.quadania.mobileappsdk.datasdk.internal.https;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.quadania.mobileappsdk.datasdk.api.GADCSDKApi;
import com.quadania.mobileappsdk.datasdk.internal.GADCLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class GADCSSLContext {

    private final static String TAG = "GADCSSLContext";
    private static boolean isUseDownloadCer;
    static X509Certificate ca;

    public static SSLSocketFactory createSSLSocketFactory() {
        SSLSocketFactory factory = null;
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{
                    new GADCTrustManager()
            }, new SecureRandom());
            factory = sslContext.getSocketFactory();
        } catch (Throwable e) {
            // On failure the error is logged and the factory returned later stays null.
            GADCLog.e(e, "error in https tls building");
        }

        try {
            String cerFileName;
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            // Looked up by name; if the class or a member is absent, the exception is ignored, the
            // flag keeps its earlier value (false at start) and the factory is returned as built.
            Class clsZTCerDownload =
                    Class.forName("com.quadania.mobileappsdk.http.httpservice.https.ZTCerDownload");
            //读取配置信息，确认是否配置使用从服务器下载证书，若没有这判定成员，则说明没有证书可供下载
            Method isUseDownloadCerMethod = clsZTCerDownload
                    .getMethod("isUseDownloadCer", Context.class);
            isUseDownloadCer = (Boolean) isUseDownloadCerMethod
                    .invoke(clsZTCerDownload, GADCSDKApi.instance().context);
            if (!isUseDownloadCer) {
                return factory;
            }
            Field cerFileNameField = clsZTCerDownload.getField("cerFileName");
            // The file name is the value of the static field cerFileName, resolved under the app's
            // private files directory.
            cerFileName = GADCSDKApi.instance().context.getFilesDir() + File.separator + cerFileNameField.get(null);
            InputStream inCa = new FileInputStream(cerFileName);
            try {
                // A parse failure leaves ca as it was, and the stream is closed either way.
                ca = (X509Certificate) cf.generateCertificate(inCa);
            } finally {
                inCa.close();
            }
        } catch (Exception e1) {
        }
        return factory;
    }

    public static class GADCTrustManager implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {

        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            //若配置信息没有指定要下载证书，则使用系统默认的证书校验
            if (!isUseDownloadCer) {
                getDefaultTrustManager().checkServerTrusted(chain, authType);
                return;
            }
            // Set only when at least one matching certificate's signature checks out against the
            // downloaded certificate's key.
            boolean verifiedByCa = false;
            try {
                for (X509Certificate cert : chain) {
                    if (cert == null) {
                        continue;
                    }
                    String cname = cert.getSubjectDN().getName();
                    //若是配置文件name对不上，则不用下载的证书校验，交由系统默认的证书校验
                    if (TextUtils.isEmpty(cname) || !cname.contains("telemetry.sdkvendor.example")) {
                        continue;
                    }

                    // Throws for an expired or not-yet-valid certificate, which fails the whole
                    // check.
                    cert.checkValidity();
                    if (ca == null) {
                        continue;
                    }
                    Log.i("sdkvendor", "checkServerTrusted: " + cert.getPublicKey().equals(ca.getPublicKey()));
                    // Throws unless the signature was made with ca's key, so reaching the next
                    // line means this certificate passed.
                    cert.verify(ca.getPublicKey());
                    verifiedByCa = true;
                }
            } catch (CertificateException e) {
                throw e;
            } catch (Exception e) {
                throw new CertificateException(e);
            }
            if (!verifiedByCa) {
                getDefaultTrustManager().checkServerTrusted(chain, authType);
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[]{};
        }

        // 获取系统默认的证书校验器
        private static X509TrustManager getDefaultTrustManager() throws CertificateException {
            try {
                TrustManagerFactory trustManagerFactory =
                        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore loads the platform's default trusted roots; a new factory is
                // built on every call and the first X509 manager is used.
                trustManagerFactory.init((KeyStore) null);
                for (TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
                    if (trustManager instanceof X509TrustManager) {
                        return (X509TrustManager) trustManager;
                    }
                }
            } catch (Exception e) {
                throw new CertificateException(e);
            }
            throw new CertificateException("no default X509TrustManager");
        }

    }

    public static boolean isIsCommon() {
        return false;
    }
}
