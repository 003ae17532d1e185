package com.quadania.mobileappsdk.webview;

import android.webkit.WebViewClient;

/**
 * WebViewClient that reports to a WebViewRequestCallback.
 */
public class BaseWebViewClient extends WebViewClient {

    protected WebViewRequestCallback requestCallback;

    public BaseWebViewClient(WebViewRequestCallback requestCallback, String successUrl) {
        this.requestCallback = requestCallback;
    }

    /** Called before the page closes; nothing to release here. */
    public void closeWeb() {
    }

    /** true when the back key was handled. */
    public boolean onBackKeyDown() {
        return false;
    }
}
