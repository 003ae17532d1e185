package com.valneria.apm.util;

import android.util.Base64;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs uploads to the COS-style object store: HMAC-SHA1 over a key time window, the method, the
 * path and the signed headers, with the temporary credentials.
 */
public class CosUrlHelper {

    /** Base64 of the body's MD5, for the Content-MD5 header. */
    public static String contentMd5(byte[] data) throws Exception {
        return Base64.encodeToString(MessageDigest.getInstance("MD5").digest(data), Base64.NO_WRAP);
    }

    /** The Authorization value for a request valid from start to end (seconds). */
    public static String sign(String secretKey, String secretId, Map<String, String> headers, String method,
                              long start, long end, String path) throws Exception {
        String keyTime = start + ";" + end;
        String signKey = hmacSha1(secretKey, keyTime);
        TreeMap<String, String> signed = new TreeMap<String, String>();
        for (Map.Entry<String, String> e : headers.entrySet()) {
            signed.put(encode(e.getKey()).toLowerCase(), encode(e.getValue()));
        }
        StringBuilder headerString = new StringBuilder();
        StringBuilder headerList = new StringBuilder();
        for (Map.Entry<String, String> e : signed.entrySet()) {
            if (headerString.length() > 0) {
                headerString.append('&');
                headerList.append(';');
            }
            headerString.append(e.getKey()).append('=').append(e.getValue());
            headerList.append(e.getKey());
        }
        String httpString = method.toLowerCase() + "\n" + path + "\n\n" + headerString + "\n";
        String stringToSign = "sha1\n" + keyTime + "\n" + hex(MessageDigest.getInstance("SHA-1").digest(httpString.getBytes("UTF-8"))) + "\n";
        return "q-sign-algorithm=sha1&q-ak=" + secretId + "&q-sign-time=" + keyTime + "&q-key-time=" + keyTime
                + "&q-header-list=" + headerList + "&q-url-param-list=&q-signature=" + hmacSha1(signKey, stringToSign);
    }

    private static String encode(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }

    private static String hmacSha1(String key, String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
        return hex(mac.doFinal(data.getBytes("UTF-8")));
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
