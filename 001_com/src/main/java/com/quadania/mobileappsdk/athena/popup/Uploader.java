package com.quadania.mobileappsdk.athena.popup;

import android.content.Context;
import android.util.Log;

import com.quadania.mobileappsdk.datasdk.internal.GADCNetWork;
import com.quadania.mobileappsdk.datasdk.internal.https.GADCSSLContext;
import com.quadania.mobileappsdk.datasdk.internal.https.GADCSafeHostVerifier;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.ThreadUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * uploader content
 */
public class Uploader {
    private static final String TAG = "Uploader";
    private static final String HOST_CONTENT = "https://log.sdkvendor.example/collect";
    private static final String CHARSET = "UTF-8";
    private static final String FORM_CONTENT_TYPE = "application/x-www-form-urlencoded";
    private static final int TIME_OUT = 1000 * 60; // 超时60s

    public static void uploadSingleContent(final Context context, final Map<String, String> content) {
        if (!GADCNetWork.isConnected(context)) {
            //如果当前网络未连接
            GiantSDKLog.getInstance().i("current network is unconnected, write content into file.");
            return;
        }

        ThreadUtils.executeByCpu(new ThreadUtils.SimpleTask<Void>() {

            @Override
            public Void doInBackground() throws Throwable {
                doUploadSingleContent(context, content);
                return null;
            }

            @Override
            public void onSuccess(Void result) {
                cancel();
                GiantSDKLog.getInstance().d("uploadSingleContent ThreadUtils");
            }
        });
    }

    private static boolean doUploadSingleContent(final Context context, final Map<String, String> content) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : content.entrySet()) {
            if (first) {
                first = false;
            } else {
                sb.append("&");
            }
            String key = entry.getKey();
            sb.append(key);
            sb.append("=");
            if (key.equals("extra_data") || key.equals("content")) {
                // url编码
                try {
                    sb.append(URLEncoder.encode(String.valueOf(entry.getValue()), CHARSET));
                } catch (UnsupportedEncodingException e) {
                    sb.append(entry.getValue());
                }
            } else {
                sb.append(entry.getValue());
            }
        }

        HttpURLConnection conn = null;
        try {
            URL url = new URL(HOST_CONTENT +"?"+sb.toString());
            conn = (HttpURLConnection) url.openConnection();
            if (conn instanceof HttpsURLConnection) {
                SSLSocketFactory sslSocketFactory = GADCSSLContext.createSSLSocketFactory();
                if (sslSocketFactory == null) {
                    GiantSDKLog.getInstance().e("sslSocketFactory is null...");
                    return false;
                }else{
                    ((HttpsURLConnection) conn).setSSLSocketFactory(sslSocketFactory);
                    ((HttpsURLConnection) conn).setHostnameVerifier(new GADCSafeHostVerifier(new String[]{
                            "beacon.sdkvendor.example", "log.sdkvendor.example"}));
                }
            }

            Log.d(TAG, "doUploadSingleContent: "+url.getPath());
            conn.setReadTimeout(TIME_OUT);
            conn.setConnectTimeout(TIME_OUT);
            conn.setDoInput(true);
            conn.setDoOutput(false);
            conn.setUseCaches(false);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Charset", CHARSET);
            conn.setRequestProperty("Connection", "keep-alive");
            conn.setRequestProperty("Accept", "*/*");
            conn.setRequestProperty("Content-Type", "text/plain");

                conn.connect();
                int code = conn.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK) {
                    InputStream is = conn.getInputStream();
                    UploadBean successBean;
                    try {
                        successBean = parseUploadBean(is);
                    } finally {
                        is.close();
                    }
                    if (successBean.code == 0) {
                        GiantSDKLog.getInstance().i(TAG,"content upload success"+successBean.toString());
                        return true;
                    }else{
                        GiantSDKLog.getInstance().e("content upload success " + successBean.msg);
                    }

                }

        } catch (MalformedURLException e) {
            GiantSDKLog.getInstance().e("upload content error." + e.getMessage());
        } catch (Exception e) {
            GiantSDKLog.getInstance().e("upload content error." + e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return false;
    }

    private static UploadBean parseUploadBean(InputStream is) throws IOException {
        BufferedReader in = null;
        in = new BufferedReader(new InputStreamReader(is, CHARSET));
        String line = null;
        StringBuilder sb = new StringBuilder();
        while ((line = in.readLine()) != null) {
            sb.append(line).append("\n");
        }
        try {
            JSONObject json = new JSONObject(sb.toString());
            return new UploadBean(json.optInt("code"), json.optString("error"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new UploadBean(-1, "failed");
    }

    private static class UploadBean implements Serializable {
        public int code;
        public String msg;

        public UploadBean(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        @Override
        public String toString() {
            return "UploadSuccessBean{" +
                    "code=" + code +
                    ", msg='" + msg + '\'' +
                    '}';
        }
    }


}
