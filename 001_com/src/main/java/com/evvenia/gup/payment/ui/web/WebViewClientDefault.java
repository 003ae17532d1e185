/*
 * Base WebViewClient that records each started URL in BaseWeb and forwards start, end and error
 * events to an optional IWebLoadListener. It reports main-frame and HTTP errors to ZTBuriedPoint.
 * A main-frame failure on the primary domain switches the shared BASIC_URL_NOW to the backup and
 * reloads there instead of reporting an error.
 */
package com.evvenia.gup.payment.ui.web;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evvenia.gup.payment.base.BaseWeb;
import com.evvenia.gup.payment.utils.ConstantsUtil;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sdk.ZTBuriedPoint;

/**
 * 针对BaseWeb的默认WebViewClient
 */
public class WebViewClientDefault extends WebViewClient {

	protected final BaseWeb mBaseWeb;

	/**
	 * Optional; each event is skipped while it is null.
	 */
	private IWebLoadListener mIPageLoadListener = null;

	public WebViewClientDefault(BaseWeb base) {
		mBaseWeb = base;
	}

	public void setIPageLoadListener(IWebLoadListener lis) {
		mIPageLoadListener = lis;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// The WebView loads every URL itself; WebViewClientCoffee overrides this to route URLs.
		return false;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		mBaseWeb.setPageUrl(url);
		if (mIPageLoadListener != null) {
			mIPageLoadListener.onLoadStart(url);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (mIPageLoadListener != null) {
			mIPageLoadListener.onLoadEnd();
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		if (mIPageLoadListener != null) {
			mIPageLoadListener.onLoadError();
		}
	}

	@Override
	public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
		// Subresource failures such as images or scripts are ignored, so only a failed page load
		// is reported.
		if (!request.isForMainFrame()) {
			return;
		}
		try {
			ZTBuriedPoint.clientBuriedPoint8001Now(25,
					-4, "onReceivedError|url : " + request.getUrl().toString() + "| Error: " + error.getErrorCode() + " | errorDesc: " + error.getDescription().toString(), "1");
		} catch (Throwable e) {
			e.printStackTrace();
		}
		try {
			// 主域名加载失败时切换到备用域名
			final String requestUrl = request.getUrl().toString();
			if (requestUrl.contains("https://sdk.ball.pay.example/app")) {
				String newUrl = requestUrl.replace("https://sdk.ball.pay.example/app", ConstantsUtil.URL.BASIC_URL_B);
				ConstantsUtil.URL.BASIC_URL_NOW = ConstantsUtil.URL.BASIC_URL_B;
				view.loadUrl(newUrl);
				GiantSDKLog.getInstance().d("GiantSdkPayBase", "onReceivedError:loadUrl newUrl-"+newUrl);
				// Returns before onLoadError, so the listener sees no error while the backup
				// loads; a failure there no longer matches this prefix unless BASIC_URL_B contains
				// it.
				return;
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}


		if (mIPageLoadListener != null) {
			mIPageLoadListener.onLoadError();
		}
	}

	@Override
	public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
		// Reports every HTTP error status, subresources included, but never tells the load
		// listener.
		super.onReceivedHttpError(view, request, errorResponse);
		try {
			//数据埋点
			ZTBuriedPoint.clientBuriedPoint8001Now(25,
					-5, "onReceivedHttpError|url : " + request.getUrl().toString() + "| code: " + errorResponse.getStatusCode(), "1");

			Log.e("WebViewError", "URL=" + request.getUrl() + " , code=" + errorResponse.getStatusCode());
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
