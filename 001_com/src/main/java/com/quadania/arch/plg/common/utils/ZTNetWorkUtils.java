package com.quadania.arch.plg.common.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain GET on a worker thread; the answer comes back on the main thread.
 */
public class ZTNetWorkUtils {
    private static final int TIME_OUT = 10 * 1000;

    public interface OnRequestCallBack {
        void onSuccess(String response);

        void onError(String errorMsg);
    }

    public static void get(final String url, final OnRequestCallBack callBack) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("GET");
                    connection.setConnectTimeout(TIME_OUT);
                    connection.setReadTimeout(TIME_OUT);
                    final int code = connection.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        handler.post(() -> callBack.onError("http code " + code));
                        return;
                    }
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    in.close();
                    final String body = out.toString("UTF-8");
                    handler.post(() -> callBack.onSuccess(body));
                } catch (final Exception e) {
                    handler.post(() -> callBack.onError(String.valueOf(e.getMessage())));
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }
}
