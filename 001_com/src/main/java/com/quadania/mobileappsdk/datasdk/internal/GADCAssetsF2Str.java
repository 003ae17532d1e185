package com.quadania.mobileappsdk.datasdk.internal;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class GADCAssetsF2Str {

    /**
     * The text of an asset file, or "" when it cannot be read.
     */
    public static String getAssetsFileString(String name, Context context) {
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Throwable e) {
            return "";
        } finally {
            try {
                if (in != null) in.close();
            } catch (Throwable ignore) {
            }
        }
    }
}
