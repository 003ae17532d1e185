package com.quadania.mobileappsdk.sdk;

import java.security.MessageDigest;

/**
 * MD5 of a UTF-8 string as 32 lower-case hex digits ("" on failure).
 */
public class Md5Util {
    public static String strMD5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(str).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
