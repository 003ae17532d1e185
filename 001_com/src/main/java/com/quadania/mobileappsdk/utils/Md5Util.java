package com.quadania.mobileappsdk.utils;

public final class Md5Util {
    private Md5Util() {
    }

    /** Lower-case hex MD5 of the UTF-8 text. */
    public static String encode(String text) {
        return com.quadania.mobileappsdk.sdk.Md5Util.strMD5(text);
    }

    /** "0a1F" gives {0x0a, 0x1f}; null for an empty string. */
    public static byte[] parseHexStr2Byte(String hexStr) {
        if (hexStr.length() < 1) {
            return null;
        }
        byte[] result = new byte[hexStr.length() / 2];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) Integer.parseInt(hexStr.substring(i * 2, i * 2 + 2), 16);
        }
        return result;
    }
}
