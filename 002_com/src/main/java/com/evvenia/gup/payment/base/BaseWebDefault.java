/*
 * Web-page fragment for the payment flow that is its own web view initializer, supplying the
 * settings, the page client and the chrome client. When the view is created, setLayout wraps the
 * web view in the PayWebView layout, and onBindView hands the stored URL to the Router to load.
 * Page-load callbacks toggle the loading bar, the retry layout and the web view as a page starts,
 * finishes or fails.
 */
package com.evvenia.gup.payment.base;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.evvenia.gup.payment.api.PayPlatformSdk;
import com.evvenia.gup.payment.ui.web.IWebLoadListener;
import com.evvenia.gup.payment.ui.web.IWebViewInit;
import com.evvenia.gup.payment.ui.web.RouteKeys;
import com.evvenia.gup.payment.ui.web.Router;
import com.evvenia.gup.payment.ui.web.WebChromeClientDefault;
import com.evvenia.gup.payment.ui.web.WebViewClientCoffee;
import com.evvenia.gup.payment.ui.web.WebViewSettingsInitializer;
import com.quadania.mobileappsdk.log.GiantSDKLog;

public class BaseWebDefault extends BaseWeb implements IWebViewInit {

    private static final String TAG = "BaseWebDefault";

    /**
     * Stores the URL in the fragment arguments under the name of the URL route key, and arguments
     * are kept when the framework re-creates the fragment.
     */
    public static BaseWebDefault create(String requestUrl) {
        Bundle args = new Bundle();
        args.putString(RouteKeys.URL.name(), requestUrl);
        BaseWebDefault baseWebDefault = new BaseWebDefault();
        baseWebDefault.setArguments(args);
        return baseWebDefault;
    }

    @Override
    public WebView initWebViewSettings(WebView webView) {
        return new WebViewSettingsInitializer().createWebView(webView);
    }

    @Override
    public WebViewClient initWebViewClient() {
        // The listener reads mPayWebView when each callback fires, and onDestroyView sets it to
        // null, so every callback checks it first.
        WebViewClientCoffee webViewClient = new WebViewClientCoffee(this);
        webViewClient.setIPageLoadListener(new IWebLoadListener() {
            @Override
            public void onLoadStart(String url) {
                // A start event with no PayWebView is reported to the platform SDK as a page-load
                // failure, and no views are changed.
                if (mPayWebView == null) {
                    GiantSDKLog.getInstance().d("GiantSdkPayBase", "BaseWebDefault:initWebViewClient-onLoadStart mPayWebView为null");
                    PayPlatformSdk.getInstance().callback("支付页面加载失败1", 50);
                    return;
                }
                if (mPayWebView.getLoadingBar() != null) {
                    // Only show the loading bar for the payment app page
                    if (url.startsWith("https://pay.sdk.example/app")) {
                        mPayWebView.getLoadingBar().setVisibility(View.VISIBLE);
                    }
                }
                if (mPayWebView.getRetryLayout() != null) {
                    mPayWebView.getRetryLayout().setVisibility(View.GONE);
                }
                // The web view is made visible here because onLoadError hides it, so a later load
                // brings it back.
                mWebView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadEnd() {
                if (mPayWebView == null) {
                    return;
                }
                if (mPayWebView.getLoadingBar() != null) {
                    mPayWebView.getLoadingBar().setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoadError() {
                if (mPayWebView == null) {
                    return;
                }
                if (mPayWebView.getLoadingBar() != null) {
                    mPayWebView.getLoadingBar().setVisibility(View.GONE);
                }
                if (mPayWebView.getRetryLayout() != null) {
                    mPayWebView.getRetryLayout().setVisibility(View.VISIBLE);
                }
                // With the web view hidden, the retry layout shown above is what remains on
                // screen.
                mWebView.setVisibility(View.GONE);
            }
        });
        return webViewClient;
    }

    @Override
    public WebChromeClient initWebChromeClient() {
        return new WebChromeClientDefault(getActivity());
    }

    @Override
    public Object setLayout() {
        // Depends on BaseFragment.onCreateView having created mPayWebView just before it calls
        // this method.
        return mPayWebView.initView(getWebView());
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View convertView) {
        // No page is loaded when no URL was supplied.
        if (getUrl() != null) {
            Router.getInstance().loadPage(this, getUrl());
        }
    }

    @Override
    public IWebViewInit setInitializer() {
        return this;
    }
}
