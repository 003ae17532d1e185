/*
 * Shows a web page chosen from the launching intent inside a WebView built at runtime. initView
 * creates the WebView and adds it to the layout's container. initData picks the URL from the type
 * and url extras, inserts a language suffix, sets the title and passes the URL to initWebviewData.
 * initWebviewData configures the WebView, loads the page and installs a client that keeps links
 * inside the view and toggles a loading layout. Page script can call browser_open_url to open a
 * link externally, and onDestroy tears the WebView down.
 */
package com.evvenia.gup.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.evvenia.gup.baseAc.EVVENIABaseActivity;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.view.GupTitleViewUtils;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.activeplugin.ZTSharedPrefs;

import java.lang.reflect.Method;

/**
 * 隐私、协议、儿童隐私
 */
public class GupPrivacyActivity extends EVVENIABaseActivity {
    /**
     * Container from the layout that receives the runtime-created WebView; onDestroy removes the
     * view from it again.
     */
    private LinearLayout evvenia_gup_id_lin_webview_content;
    private WebView mWebView;
    /**
     * Loading layout, made visible in onPageStarted and hidden in onPageFinished.
     */
    private LinearLayout evvenia_gup_id_webview_loading_dialog_lay;
    /**
     * Page selector from the extras: 0 keeps the passed URL, 1 and 3 read fixed URL resources, and
     * any other value (including 2) reads the default resource URL.
     */
    private int type = 0;

    @Override
    protected int setLayout() {
        return ResourceUtil.getLayoutId(getContext(), "evvenia_gup_layout_webview");
    }

    @Override
    protected void initView() {
        GupTitleViewUtils.setViewTitle(getContext(),"");
        evvenia_gup_id_lin_webview_content = (LinearLayout) findCastViewById("evvenia_gup_id_lin_webview_content");
        evvenia_gup_id_webview_loading_dialog_lay = (LinearLayout) findCastViewById("evvenia_gup_id_webview_loading_dialog_lay");
        // Built with the application context, so the WebView does not keep a reference to this
        // activity.
        mWebView = new WebView(getContext().getApplicationContext());
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(params);
        evvenia_gup_id_lin_webview_content.addView(mWebView);
    }

    @Override
    protected void initData() {
        String url = null;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Bundle.getInt returns 0 when the key is absent, which selects the passed-in URL.
            type = bundle.getInt(GiantConsts.IntentKey.GIANT_INTENTKEY_PRIVACY_TYPE);
            url = bundle.getString(GiantConsts.IntentKey.GIANT_INTENTKEY_PROTOCOL_URL);
        }
        // type 0 keeps the url passed in the extras
        String evvenia_title = null;
        // Only the type 0 branch leaves evvenia_title null; every other branch sets it to an empty
        // string.
        switch (type) {
            case 0:
                break;
            case 1:
                url = getContext().getString(ResourceUtil.getStringId(getContext(), "evvenia_base_string_service_rule_url"));
                evvenia_title = "";
                break;
            case 3:
                //儿童隐私
                url = getContext().getString(ResourceUtil.getStringId(getContext(), "evvenia_base_string_privacy_child_url"));
                evvenia_title = "";
                break;
            default:
                url = getContext().getString(ResourceUtil.getStringId(getContext(), "evvenia_base_string_privacy_rule_url"));
                evvenia_title = "";
                break;
        }
        try {
            String language = ZTSharedPrefs.getString(getContext(), "evvenia_base_Language");
            if (!TextUtils.isEmpty(language) && !ZTConsts.SharePreferenceParams.EVVENIA_LANGUAGE_ZH.equals(language)) {
                // With a null URL, or one with no dot (index -1), this line throws, the catch logs
                // it and the URL stays as it was.
                int index = url.lastIndexOf(".");
                url = url.substring(0,index) + "." + language + url.substring(index);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // Overwrites the empty title set in initView once the page type is known.
        GupTitleViewUtils.setViewTitle(getContext(),evvenia_title);
        initWebviewData(url);
    }

    @Override
    public MvpPresenter createPresenter() {
        return new MvpBasePresenter();
    }

    public void removeJavascriptInterface(WebView webView) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            try {
                Method method = webView.getClass().getDeclaredMethod("removeJavascriptInterface");
                method.invoke("searchBoxJavaBridge_");
            } catch (Exception ignored) {
            }
        }
    }

    private void initWebviewData(final String url) {
        WebSettings webSettings = mWebView.getSettings();
        // Grey background shows until page content paints.
        mWebView.setBackgroundColor(Color.parseColor("#DDDDDD"));


        // 禁止文件访问
        webSettings.setAllowFileAccess(false);
        //设置HTML5 JS代码可用
        webSettings.setJavaScriptEnabled(true);
        // 可任意比例缩放。
        webSettings.setUseWideViewPort(true);
        // 缩放至屏幕的大小。
        webSettings.setLoadWithOverviewMode(true);

        // setAppCacheEnabled no longer exists from API 33 (TIRAMISU), so it is looked up
        // reflectively only below that level and any failure is ignored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            try {
                //设置缓存模式
                WebSettings.class.getMethod("setAppCacheEnabled", new Class[]{Boolean.TYPE}).invoke(webSettings, new Object[]{Boolean.valueOf(true)});
            } catch (Throwable e) {
            }
        }
        // 设置缓存模式,一共有四种模式
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//支持内容重新布局,可以让页面自适应屏幕大小
        webSettings.setDefaultTextEncodingName("utf-8");// 设置编码格式
        // Page script can call @JavascriptInterface methods of the object returned by getContext()
        // under the name loginJsObject.
        mWebView.addJavascriptInterface(getContext(), "loginJsObject");
        mWebView.getSettings().setSavePassword(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
            mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        // Removes the bridge names that the platform WebView can register on its own, leaving
        // loginJsObject as the added bridge.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mWebView.removeJavascriptInterface("accessibility");
            mWebView.removeJavascriptInterface("accessibilityTraversal");
        } else{
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                try {
                    Method method = mWebView.getClass().getDeclaredMethod("removeJavascriptInterface");
                    method.invoke("searchBoxJavaBridge_");
                } catch (Exception ignored) {
                }
            }
        }
        // The client below is set right after this call; the call itself only starts the load.
        mWebView.loadUrl(url);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is reloaded inside this same WebView, and returning true stops
                // the system from handling it elsewhere.
                mWebView.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                evvenia_gup_id_webview_loading_dialog_lay.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                evvenia_gup_id_webview_loading_dialog_lay.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Passes every request through unchanged.
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    String msg = getContext().getString(ResourceUtil.getStringId(getContext(), "evvenia_base_webview_ssl_error"));
                    builder.setMessage(msg);

                    String continueStr = getContext().getString(ResourceUtil.getStringId(getContext(), "evvenia_base_webview_alert_continue"));
                    builder.setPositiveButton(continueStr, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.cancel();
                        }
                    });
                    String dataCancel = getContext().getString(ResourceUtil.getStringId(getContext(), "evvenia_base_webview_data_cancel"));
                    builder.setNegativeButton(dataCancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.cancel();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    // Skips showing the dialog while the activity is finishing, when it has no
                    // window to attach to.
                    if(!isFinishing())
                    dialog.show();
                } catch (Throwable e) {
                    handler.cancel();
                }

            }
        });
    }

    /**
     * Called from page script through loginJsObject; a null or empty URL does nothing.
     */
    @JavascriptInterface
    public void browser_open_url(String url) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Starts the view intent from the activity held by the IZTLibBase singleton instead of
            // from this activity.
            IZTLibBase.getInstance().getActivity().startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        // Any exception during teardown is swallowed, and afterwards mWebView is null.
        super.onDestroy();
        try {
            // Blanks the page and drops both clients before the view is detached and destroyed, so
            // no callback reaches this activity afterwards.
            mWebView.loadUrl("about:blank");
            mWebView.clearHistory();
            mWebView.setTag(null);
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            mWebView.removeAllViews();
            evvenia_gup_id_lin_webview_content.removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        } catch (Exception e) {
        }
    }
}
