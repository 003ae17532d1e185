/*
 * Default web payment fragment that serves as its own IWebViewInit. create stores the url in the
 * arguments, and BaseWeb builds the WebView from the settings and clients given here. setLayout
 * hands that WebView to PayWebView to form the layout, and onBindView asks Router to load the url.
 * The load listener switches between the loading bar, the retry layout and the WebView as loads
 * start, end or fail.
 */
package com.evvenia.gup.payment.base;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evvenia.gup.payment.api.PayPlatformSdk;
import com.evvenia.gup.payment.ui.web.IWebLoadListener;
import com.evvenia.gup.payment.ui.web.IWebViewInit;
import com.evvenia.gup.payment.ui.web.RouteKeys;
import com.evvenia.gup.payment.ui.web.Router;
import com.evvenia.gup.payment.ui.web.WebChromeClientDefault;
import com.evvenia.gup.payment.ui.web.WebViewClientCoffee;
import com.evvenia.gup.payment.ui.web.WebViewSettingsInitializer;
import com.evvenia.gup.payment.utils.ConstantsUtil;
import com.quadania.mobileappsdk.log.GiantSDKLog;

public class BaseWebDefault extends BaseWeb implements IWebViewInit {
    private static final String TAG = BaseWebDefault.class.getSimpleName();

    public BaseWebDefault() {
    }

    /**
     * The url is stored under RouteKeys.URL.name(), the key BaseWeb.onCreate reads back.
     */
    public static BaseWebDefault create(String url) {
        Bundle args = new Bundle();
        args.putString(RouteKeys.URL.name(), url);
        BaseWebDefault fragment = new BaseWebDefault();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public IWebViewInit setInitializer() {
        return this;
    }

    @Override
    public WebView initWebViewSettings(WebView webView) {
        return new WebViewSettingsInitializer().createWebView(webView);
    }

    @Override
    public WebViewClient initWebViewClient() {
        WebViewClientCoffee client = new WebViewClientCoffee(this);
        client.setIPageLoadListener(new IWebLoadListener() {
            @Override
            public void onLoadStart(String url) {
                // With no PayWebView, the load is reported as failed through PayPlatformSdk with
                // code 50 and every visibility change below is skipped.
                if (mPayWebView == null) {
                    GiantSDKLog.getInstance().d("GiantSdkPayBase", "BaseWebDefault:initWebViewClient-onLoadStart mPayWebView为null");
                    PayPlatformSdk.getInstance().callback("支付页面加载失败1", 50);
                    return;
                }
                if (mPayWebView.getLoadingBar() != null) {
                    // The loading bar is shown only for urls starting with BASIC_URL_NOW; other
                    // pages load without it.
                    if (url.startsWith(ConstantsUtil.URL.BASIC_URL_NOW)) {
                        mPayWebView.getLoadingBar().setVisibility(View.VISIBLE);
                    }
                }
                if (mPayWebView.getRetryLayout() != null) {
                    mPayWebView.getRetryLayout().setVisibility(View.GONE);
                }
                mWebView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadEnd() {
                if (mPayWebView != null && mPayWebView.getLoadingBar() != null) {
                    mPayWebView.getLoadingBar().setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoadError() {
                // On error the WebView is hidden and the retry layout is shown, the reverse of
                // what onLoadStart sets.
                if (mPayWebView != null && mPayWebView.getLoadingBar() != null) {
                    mPayWebView.getLoadingBar().setVisibility(View.GONE);
                }
                if (mPayWebView != null && mPayWebView.getRetryLayout() != null) {
                    mPayWebView.getRetryLayout().setVisibility(View.VISIBLE);
                }
                if (mWebView != null) {
                    mWebView.setVisibility(View.GONE);
                }
            }
        });
        return client;
    }

    @Override
    public WebChromeClient initWebChromeClient() {
        return new WebChromeClientDefault(getActivity());
    }

    @Override
    public Object setLayout() {
        // Relies on mPayWebView having been created in BaseFragment.onCreateView just before this
        // call. getWebView returns null if the WebView was never wired.
        return mPayWebView.initView(getWebView());
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View v) {
        // getUrl never returns null, so loadPage is always called, with an empty string when no
        // url was given.
        if (getUrl() != null) {
            Router.getInstance().loadPage(this, getUrl());
        }
    }
}
