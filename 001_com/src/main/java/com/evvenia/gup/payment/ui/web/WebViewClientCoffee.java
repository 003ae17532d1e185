/*
 * WebViewClient used for the payment pages. Every navigation goes to Router.handleWebUrl, and each
 * page finish also runs Router.onPageFinished after the base listener handling. SSL errors raise a
 * dialog, and the remaining callbacks add logging around WebViewClientDefault.
 */
package com.evvenia.gup.payment.ui.web;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.evvenia.gup.payment.base.BaseWeb;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.log.GiantSDKLog;

public class WebViewClientCoffee extends WebViewClientDefault {

    public WebViewClientCoffee(BaseWeb base) {
        super(base);
    }


    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        GiantSDKLog.getInstance().d("GiantSdkPayBase", "WebViewClientCoffee:shouldOverrideUrlLoading-"+url);
        return Router.getInstance().handleWebUrl(mBaseWeb, view, url);
    }

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setMessage(ResourceUtil.getStringForResName(view.getContext(), "evvenia_base_webview_ssl_error"));
            builder.setPositiveButton(ResourceUtil.getStringForResName(view.getContext(), "evvenia_base_webview_alert_continue"),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.cancel();
                        }
                    });
            builder.setNegativeButton(ResourceUtil.getStringForResName(view.getContext(), "evvenia_base_webview_data_cancel"), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        } catch (Throwable t) {
            // If the dialog cannot be built or shown, the request is cancelled at once instead of
            // being left paused.
            handler.cancel();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        GiantSDKLog.getInstance().d("GiantSdkPayBase", "WebViewClientCoffee:onPageStart-"+url);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        GiantSDKLog.getInstance().d("GiantSdkPayBase", "WebViewClientCoffee:onPageFinish-"+url);
        // Runs the base first, so the load listener's onLoadEnd fires before Router may schedule
        // the follow-up pay list load.
        super.onPageFinished(view, url);
        Router.getInstance().onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        GiantSDKLog.getInstance().i("GiantSdkPayBase", "WebViewClientCoffee:onReceivedError-"+request.getUrl()+"--"+request.isForMainFrame());
        // Logs whether the failure was in the main frame; the base method ignores subframe
        // failures and may switch to the backup domain.
        super.onReceivedError(view, request, error);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Runs the base first, which tells the load listener of the error, then logs the failing
        // URL.
        super.onReceivedError(view, errorCode, description, failingUrl);
        GiantSDKLog.getInstance().i("GiantSdkPayBase", "WebViewClientCoffee:onReceivedError-"+failingUrl);
    }
}
