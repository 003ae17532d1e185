/*
 * Builds an OkHttp CertificatePinner that pins one certificate's public-key hash for three
 * configured hosts. The certificate is read from the downloaded file when
 * ZTCerDownload.isUseDownloadCer is set, otherwise from the bundled asset "server_sdk_der", whose
 * bytes are XOR-masked and restored in memory before parsing. If reading or parsing fails, the
 * method returns null rather than a pinner.
 */
package com.quadania.mobileappsdk.http.httpservice.https;

import android.content.Context;
import android.util.Log;

import com.quadania.mobileappsdk.common.ZTConsts;
import okhttp3.CertificatePinner;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

public class ZTCertificatePinner {

    private static final String TAG = "ZTCertificatePinner";

    public static CertificatePinner getCertificata(Context ctx) {
        InputStream inputStream = null;
        InputStream certStream = null;
        Certificate certificate = null;
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            // Only the flag is checked here; if the file is absent, the FileInputStream
            // constructor throws, the outer catch logs it, and null is returned.
            if (ZTCerDownload.isUseDownloadCer(ctx)) {
                //读取下载的证书
                File file = new File(ctx.getFilesDir() + File.separator + ZTCerDownload.cerFileName);
                inputStream = new FileInputStream(file);
                certStream = inputStream;
            } else {
                //读取资源中的证书文件
                try {
                    inputStream = new BufferedInputStream(ctx.getResources().getAssets().open("server_sdk_der"));
                    //资源文件经过异或处理，需还原为证书字节
                    int lenght = inputStream.available();
                    byte[] buffer = new byte[lenght];
                    inputStream.read(buffer);
                    // XOR with the same constant is its own inverse, so applying it to every byte
                    // restores the DER certificate bytes.
                    for (int i = 0; i < lenght; i++) {
                        buffer[i] = (byte) (buffer[i] ^ 0x8a);
                    }
                    certStream = new ByteArrayInputStream(buffer);
                } catch (IOException e) {
                    // A failed asset read leaves certStream null, so no certificate is parsed and
                    // null is returned.
                    Log.d(TAG, "getCertificata: " + e.getMessage());
                }
            }

            if (certStream != null) {
                certificate = certificateFactory.generateCertificate(certStream);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    // Only inputStream needs closing: in the download case certStream is that same
                    // stream, and in the asset case it is an in-memory ByteArrayInputStream.
                    inputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (certificate != null) {
            // CertificatePinner.pin yields "sha256/" plus the base64 SHA-256 of the certificate's
            // public key info, so a reissued certificate with the same key still matches.
            String certi256 = CertificatePinner.pin(certificate);
            return new CertificatePinner.Builder()
                    .add(ZTConsts.Config.CONFIG_V4_LOGIN_HOST, certi256)
                    .add(ZTConsts.Config.CONFIG_V4_CREATE_ORDER_HOST, certi256)
                    .add(ZTConsts.Config.CONFIG_SDK_API_GIANT_HOST, certi256)
                    .build();
        } else {
            return null;
        }
    }

}
