package com.quadania.mobileappsdk.athena.popup;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

/**
 * Answers a WebView request from a local copy, or returns null to let it go to the network.
 */
public interface WebViewRequestInterceptor {
    WebResourceResponse interceptRequest(WebView view, WebResourceRequest request);

    WebResourceResponse interceptRequest(WebView view, String url);
}
