/*
 * Routes a WebView's navigation, error and lifecycle events to an optional WebViewRequestCallback
 * and decides which links the WebView loads itself. Each override first notifies the callback, if
 * one is set, and then defers to the BaseWebViewClient superclass. Navigation goes through
 * needOverLoad, which keeps http and https pages in the WebView and hands any other scheme to an
 * external activity. The Context given at construction is used both for resource lookup and as the
 * Activity that launches those intents, so external links open only when it is an Activity.
 */
package com.quadania.mobileappsdk.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.utils.SchemeUtil;

public class DefaultWebViewClient extends BaseWebViewClient {
    private Context context;
    private boolean authed = false;

    public DefaultWebViewClient(WebViewRequestCallback requestCallback, Context context, String successUrl) {
        super(requestCallback, successUrl);
        this.context = context;
    }

    /**
     * Request-based variant. The callback only observes the URL, and the load decision comes
     * solely from needOverLoad.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        if (requestCallback != null) {
            requestCallback.shouldOverrideUrlLoadingCallBack(webView, request.getUrl().toString());
        }

        return needOverLoad(webView, request.getUrl().toString());
    }

    /**
     * String-based variant, used by older WebView versions. It takes the same steps as the
     * request-based one.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (requestCallback != null) {
            requestCallback.shouldOverrideUrlLoadingCallBack(webView, url);
        }

        return needOverLoad(webView, url);
    }

    // Non-http(s) links are handed to a matching app instead of being loaded in the WebView
    private boolean needOverLoad(WebView webView, String url) {
        if (!url.startsWith("http:") && !url.startsWith("https:")) {
            if (SchemeUtil.isValidForScheme(context, url)) {
                try {
                    // URI_INTENT_SCHEME lets intent: URIs carry a full Intent. Adding
                    // CATEGORY_BROWSABLE and clearing the component and selector leaves only
                    // activities that accept browsable links as targets, not a component named
                    // inside the URL.
                    Intent intent = Intent.parseUri(url,Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    ((Activity)context).startActivityIfNeeded(intent, -1);
                } catch (Throwable  e) {
                    // Any failure, including no matching activity or a context that is not an
                    // Activity, is only printed, and the URL still counts as handled.
                    e.printStackTrace();
                }
            }

            return true;
        }

        return false;
    }

    private void handleRedirectUrl(String url) {
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        if (requestCallback != null) {
            requestCallback.onPageStartedCallBack(webView, url, bitmap);
        }

        super.onPageStarted(webView, url, bitmap);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        if (requestCallback != null) {
            requestCallback.onPageFinishedCallBack(webView, url);
        }

        super.onPageFinished(webView, url);
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(webView, request, error);
        // Only main-frame failures are forwarded, so a failing image or script inside a loaded
        // page does not reach the callback.
        if (request.isForMainFrame()) {
            if (requestCallback != null) {
                requestCallback.onReceivedErrorCallBack(webView, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
            }
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // This older overload carries no frame information, so only these three error codes are
        // forwarded; any other code goes only to the superclass.
        if (errorCode == -2 || errorCode == -6 || errorCode == -8) {
            if (requestCallback != null) {
                requestCallback.onReceivedErrorCallBack(view, errorCode, description, failingUrl);
            }
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
    }

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        // Both buttons cancel the handler, so the load with the certificate error is abandoned
        // whichever one is chosen.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(context.getString(ResourceUtil.getStringId(context,"evvenia_base_webview_ssl_error")));

            builder.setPositiveButton(context.getString(ResourceUtil.getStringId(context,"evvenia_base_webview_alert_continue")), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    handler.cancel();
                }
            });

            builder.setNegativeButton(context.getString(ResourceUtil.getStringId(context,"evvenia_base_webview_data_cancel")), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    handler.cancel();
                }
            });

            final AlertDialog dialog = builder.create();
            dialog.show();
        } catch (Throwable e) {
            // If a string lookup or showing the dialog throws, the request is cancelled at once
            // rather than left waiting for a decision.
            handler.cancel();
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // The callback only sees each resource URL; its result is ignored, and the response always
        // comes from the superclass.
        if (requestCallback != null) {
            requestCallback.shouldInterceptRequest(view, request.getUrl().toString());
        }
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public void closeWeb() {
        super.closeWeb();
    }

    @Override
    public boolean onBackKeyDown() {
        // Closes the page and then tells the callback, returning true in every case.
        closeWeb();
        if (requestCallback != null) {
            requestCallback.closePage();
        }
        return true;
    }
}
