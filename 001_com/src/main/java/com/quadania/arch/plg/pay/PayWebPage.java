package com.quadania.arch.plg.pay;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Pay page: shows the web page named by the "url" extra; started for a result.
 */
public class PayWebPage extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
