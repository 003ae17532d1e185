package com.evvenia.gup.payment.ui.web;

import android.app.Activity;
import android.webkit.WebChromeClient;

/**
 * 支付页面的默认WebChromeClient
 */
public class WebChromeClientDefault extends WebChromeClient {
    protected final Activity mActivity;

    public WebChromeClientDefault(Activity activity) {
        mActivity = activity;
    }
}
