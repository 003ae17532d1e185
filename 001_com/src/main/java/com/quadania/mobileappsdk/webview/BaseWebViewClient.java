package com.quadania.mobileappsdk.webview;

import android.webkit.WebViewClient;

/**
 * WebViewClient that reports to a WebViewRequestCallback. successUrl is the page that ends the
 * flow, if any.
 */
public class BaseWebViewClient extends WebViewClient {

    protected WebViewRequestCallback requestCallback;
    protected String successUrl;

    public BaseWebViewClient(WebViewRequestCallback requestCallback, String successUrl) {
        this.requestCallback = requestCallback;
        this.successUrl = successUrl;
    }

    /** Called before the page closes; nothing to release here. */
    public void closeWeb() {
    }

    /** true when the back key was handled. */
    public boolean onBackKeyDown() {
        return false;
    }
}
