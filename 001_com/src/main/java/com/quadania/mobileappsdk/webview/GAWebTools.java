package com.quadania.mobileappsdk.webview;

import android.webkit.WebSettings;
import android.webkit.WebView;

public class GAWebTools {

    /**
     * Settings of the SDK's web pages: JavaScript and DOM storage on, page fitted to the width,
     * UTF-8, text zoom 100, no file access, no saved passwords.
     */
    public static void initWebViewSettings(WebView webView) {
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        ws.setDefaultTextEncodingName("utf-8");
        ws.setTextZoom(100);
        ws.setSavePassword(false);
        ws.setAllowFileAccess(false);
        ws.setAllowFileAccessFromFileURLs(false);
        ws.setAllowUniversalAccessFromFileURLs(false);
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }
}
