package com.quadania.mobileappsdk.athena.popup;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.quadania.mobileappsdk.utils.FileIOUtils;
import com.quadania.mobileappsdk.utils.FileUtils;

import java.io.ByteArrayInputStream;
import java.util.Map;

public class WebViewCacheInterceptor implements WebViewRequestInterceptor {

    private static final String TAG = "athena";

    private static volatile WebViewCacheInterceptor webViewCache;

    public static WebViewCacheInterceptor getInstance() {
        if (webViewCache == null) {
            synchronized (WebViewCacheInterceptor.class) {
                if (webViewCache == null) {
                    webViewCache = new WebViewCacheInterceptor();
                }
            }
        }

        return webViewCache;
    }

    // --- 通过 WebResourceRequest 拦截 ---
    @Override
    public WebResourceResponse interceptRequest(WebView view, WebResourceRequest request) {
        try{
            return interceptRequest(view, request.getUrl().toString());
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    // --- 通过 URL 字符串拦截，命中本地缓存文件时返回本地内容 ---
    @Override
    public WebResourceResponse interceptRequest(WebView view, String url) {
        try{
            for (Map.Entry entry : AthenaNetRes.mMap.entrySet()) {
                String key = (String) entry.getKey();
                Map<String,String> resMap = AthenaNetRes.mMap.get(key);
                if(resMap != null && resMap.containsKey(url)){
                    String filePathRes = AthenaNetRes.getFileByName(key,resMap.get(url));
                    if(FileUtils.isFileExists(filePathRes)){
                        ByteArrayInputStream inputStream = new ByteArrayInputStream(FileIOUtils.readFile2BytesByStream(filePathRes));
                        String type = getMimeTypeFromUrl(filePathRes);
                        return new WebResourceResponse(type, "UTF-8", inputStream);
                    }
                }else{
                    Log.d(TAG, "Request---2.7.6.4:" + url + ",key="+key);
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }

    private String getMimeTypeFromUrl(String url) {
        try{
            String type = "text/html";
            String extension = MimeTypeMap.getFileExtensionFromUrl(url);
            if (!TextUtils.isEmpty(extension)) {
                if (extension.equals("json")) {
                    type = "application/json";
                } else {
                    type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                }
            }

            return type;
        }catch (Exception e){
            e.printStackTrace();
        }

        return "text/html";
    }
}
