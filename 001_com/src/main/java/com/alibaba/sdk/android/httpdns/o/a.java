/*
 * Holds one random 12-character alphanumeric id for the process, created on the first call to a()
 * through the nested holder class b and returned unchanged by a_4() after that.
 */
package com.alibaba.sdk.android.httpdns.o;

import android.util.Log;

import java.util.Random;

/**
 * Singleton holding a random 12-character session id.
 */
public class a {

    private String a_3;

    private static final class b {
        private static final a a = new a();
    }

    private a() {
        try {
            char[] chars = new char[12];
            Random r = new Random();
            String allChar = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
            for (int i = 0; i < chars.length; i++) {
                // 62 is the length of allChar, so any of its characters can be picked.
                chars[i] = allChar.charAt(r.nextInt(62));
            }
            a_3 = new String(chars);
        } catch (Exception e) {
            // If generation throws, a_3 stays null and a_4() returns null.
            Log.d("SessionTrackMgr", e.getMessage(), e);
        }
    }

    public static a a() {
        return b.a;
    }

    public String a_4() {
        return a_3;
    }

}
