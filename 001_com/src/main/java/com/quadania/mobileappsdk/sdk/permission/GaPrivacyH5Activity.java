/*
 * Shows a privacy or service-terms web page inside a sized panel, with one button that either
 * steps back through the page history or closes the screen. onCreate sizes the panel, then
 * initView builds the WebView and button, then initData picks the URL from the intent's type and
 * url extras, adds tracking parameters and a language suffix, and loads it. The type field is
 * shared by the button and the page callbacks: type 0 is the first-run confirmation, and closing
 * it stores a preference flag. Pages can ask the system browser to open http or https links
 * through browser_open_url.
 */
package com.quadania.mobileappsdk.sdk.permission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.activeplugin.ZTSharedPrefs;
import com.quadania.mobileappsdk.notchtools.ZTNotchTools;
import com.quadania.mobileappsdk.sdk.ZTBuriedPoint;
import com.quadania.mobileappsdk.utils.LanguageUtils;
import com.quadania.mobileappsdk.webview.GAWebTools;
import com.quadania.mobileappsdk.webview.ZTBaseWebActivity;
import com.quadania.plugin.standard.BaseActivity;

import org.json.JSONObject;

public class GaPrivacyH5Activity extends BaseActivity {

    private WebView mWebView;
    /**
     * Read from the intent: 0 is the first-run confirmation, 1 to 3 load fixed URLs from string
     * resources, and 4 loads the passed URL unchanged; a missing extra reads as 0.
     */
    private int type = 0;
    /**
     * Kept when the intent has no extras; also restored for types 0 and other unlisted values when
     * the passed URL is empty.
     */
    private String url = "https://www.privacy-portal.example/plall.html";

    private LinearLayout evvenia_base_id_lin_webview_content;
    private LinearLayout evvenia_base_id_webview_loading_dialog_lay;
    private Button evvenia_base_privacy_btn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Full-screen setup is optional; any failure is ignored and the layout still loads.
            ZTNotchTools.getFullScreenTools().fullScreenDontUseStatus(getContext());
        } catch (Throwable t) {

        }
        this.setContentView(ResourceUtil.getLayoutId(getContext(), "evvenia_base_layout_private_web"));

        // 获取屏幕尺寸以设置容器大小
        WindowManager wm = this.getWindow().getWindowManager();
        Point outSize = new Point();
        // getRealSize on API 17+ measures the whole display, including system bars.
        if (android.os.Build.VERSION.SDK_INT >= 17) {
            wm.getDefaultDisplay().getRealSize(outSize);
        } else {
            wm.getDefaultDisplay().getSize(outSize);
        }

        RelativeLayout layout = (RelativeLayout) findViewById(ResourceUtil.getId(getContext(), "evvenia_base_id_main_lay_small_bg"));
        // Landscape uses the shorter side as width and 92% of it as height; for 2400x1080 the
        // panel is 1080x993. Portrait is a square at 95% of the shorter side, so 1080 gives
        // 1026x1026.
        if (IZTLibBase.getInstance().isLandscape()) {
            if (outSize.x > outSize.y) {
                layout.setLayoutParams(new LinearLayout.LayoutParams(outSize.y, (int) (outSize.y * 0.92)));
            } else {
                layout.setLayoutParams(new LinearLayout.LayoutParams(outSize.x, (int) (outSize.x * 0.92)));
            }
        } else {
            if (outSize.x > outSize.y) {
                layout.setLayoutParams(new LinearLayout.LayoutParams((int) (outSize.y * 0.95), (int) (outSize.y * 0.95)));
            } else {
                layout.setLayoutParams(new LinearLayout.LayoutParams((int) (outSize.x * 0.95), (int) (outSize.x * 0.95)));
            }
        }

        try {
            View layBg = findViewById(ResourceUtil.getId(getContext(), "evvenia_base_id_main_lay_small_bg"));
            if (layBg != null) {
                int bgId = ResourceUtil.getDrawableId(getContext(), "evvenia_base_main_ui_bg");
                // A zero id means the drawable is absent, so the layout's own background stays.
                if (bgId != 0) {
                    layBg.setBackgroundResource(bgId);
                }
            }
        } catch (Throwable t) {

        }

        // initView must run first, because initData sets the button text and loads into the
        // WebView it creates.
        this.initView();
        this.initData();
    }

    /**
     * 处理数据
     */
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getInt(ZTBaseWebActivity.WEB_FUNCTIONTYPE);
            url = bundle.getString(ZTBaseWebActivity.WEB_URL);
        }
        // 修改按钮文字，确认按钮首次才有
        if (type == 0) {
            // Initial label only; onPageFinished sets it again after each load.
            evvenia_base_privacy_btn.setText("确认");
        } else {
            evvenia_base_privacy_btn.setText("返回");
        }

        if (type == 1) {
            url = getContext().getString(ResourceUtil.getStringId(getContext(), "evvenia_base_string_service_rule_url"));
        } else if (type == 2) {
            url = getContext().getString(ResourceUtil.getStringId(getContext(), "evvenia_base_string_privacy_rule_url"));
        } else if (type == 3) {
            url = getContext().getString(ResourceUtil.getStringId(getContext(), "evvenia_base_string_privacy_child_url"));
        } else {
            if (TextUtils.isEmpty(url)) {
                url = "https://www.privacy-portal.example/plall.html";
            }
        }
        // Query parameters are appended directly, without checking whether the URL already has a
        // query.
        if(4 != type){
            url += "?channel_id="+ IZTLibBase.getInstance().getPlatform()+"&game_id="+IZTLibBase.getUserInfo().get("game_id");
        }

        try{
            String language = ZTSharedPrefs.getString(getContext(), "evvenia_base_Language");
            if(!TextUtils.isEmpty(language) && !ZTConsts.SharePreferenceParams.EVVENIA_LANGUAGE_ZH.equals(language)){
                // The language code goes before the last dot, so
                // "page.html?channel_id=7&game_id=9" with "en" becomes
                // "page.en.html?channel_id=7&game_id=9" if the query has no dots. With no dot,
                // substring throws, the exception is caught and the URL is left unchanged.
                int pointIndex = url.lastIndexOf(".");
                url = url.substring(0,pointIndex) + "." + language + url.substring(pointIndex);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // The tracking event below receives the final URL, after parameters and language are
        // applied.
        this.initWebviewData(url);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ga_url", url);
            // Reporting failures are swallowed so they cannot stop the page.
            ZTBuriedPoint.sdkBuriedPoint("10001", jsonObject.toString());
        } catch (Throwable t) {

        }
    }

    /**
     * 加载控件
     */
    protected void initView() {  
        evvenia_base_id_lin_webview_content = (LinearLayout) findViewById(ResourceUtil.getId(getContext(), "evvenia_base_id_lin_webview_content"));
        evvenia_base_id_webview_loading_dialog_lay = (LinearLayout) findViewById(ResourceUtil.getId(getContext(), "evvenia_base_id_webview_loading_dialog_lay"));
        evvenia_base_privacy_btn = (Button) findViewById(ResourceUtil.getId(getContext(), "evvenia_base_privacy_btn"));

        // The WebView is created in code with the application context and added to the content
        // container, not taken from the layout.
        mWebView = new WebView(this.getContext().getApplicationContext());
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(params);
        evvenia_base_id_lin_webview_content.addView(mWebView);

        evvenia_base_privacy_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Inside the page history the button acts as back; only from the first page does
                // it close the screen.
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                    return;
                }
                finish();
                // Only the first-run confirmation records that the privacy page was accepted, and
                // only when the screen is closed through this button.
                if (type == 0) {
                    ZTSharedPrefs.putPair(getContext(), "ztweb_first_login_privacy", true);
                }
                IZTLibBase.getUserInfo().get("ztweb_privacy_china");
            }
        });
    }

    /**
     * 初始化webview 加载数据
     *
     * @param urlStr
     */
    private void initWebviewData(String urlStr) {
        mWebView.getSettings();
        mWebView.setBackgroundColor(0);
        // Exposes this activity to page scripts under that name; only methods marked
        // @JavascriptInterface, here browser_open_url, can be called.
        mWebView.addJavascriptInterface(this, "forgetpwJsObject");
        GAWebTools.initWebViewSettings(mWebView);

        mWebView.loadUrl(urlStr);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link stays in this WebView instead of going to an outside app, so it joins
                // the history the button walks back through.
                mWebView.loadUrl(url);
                return true;
            }

            public void onPageStarted(WebView view, final String url, Bitmap favicon) {
                // The loading overlay is shown at each page start and hidden in onPageFinished.
                GaPrivacyH5Activity.this.evvenia_base_id_webview_loading_dialog_lay.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            public void onPageFinished(WebView view, String url) {
                GaPrivacyH5Activity.this.evvenia_base_id_webview_loading_dialog_lay.setVisibility(View.GONE);
                // Once there is history the label is the back text; on the first page, type 0
                // shows the confirmation label again.
                if (view.canGoBack()) {
                    evvenia_base_privacy_btn.setText("返回");
                } else {
                    if (type == 0) {
                        evvenia_base_privacy_btn.setText("确认");
                    } else {
                        evvenia_base_privacy_btn.setText("返回");
                    }
                }
                super.onPageFinished(view, url);
            }

            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }

            // Each path here cancels the handler, whichever dialog button is pressed or if the
            // dialog cannot be built, so the page with the certificate error does not load.
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(GaPrivacyH5Activity.this.getContext());
                    builder.setMessage(getContext().getString(ResourceUtil.getStringId(GaPrivacyH5Activity.this.getContext(), "evvenia_base_webview_ssl_error")));
                    builder.setPositiveButton(getContext().getString(ResourceUtil.getStringId(GaPrivacyH5Activity.this.getContext(), "evvenia_base_webview_alert_continue")), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            handler.cancel();
                        }
                    });
                    builder.setNegativeButton(getContext().getString(ResourceUtil.getStringId(GaPrivacyH5Activity.this.getContext(), "evvenia_base_webview_data_cancel")), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            handler.cancel();
                        }
                    });
                    final AlertDialog dialog = builder.create();
                    dialog.show();
                } catch (Throwable t) {
                    handler.cancel();
                }
            }
        });
    }

    /**
     * 调用浏览器打开
     */
    @JavascriptInterface
    public void browser_open_url(String url) {
        // Empty or null input is ignored, and only http and https schemes pass; a URL with no
        // scheme gives null, which matches neither.
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                return;
            }
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(uri);
            browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Launched from the host activity held by IZTLibBase, not from this screen.
            IZTLibBase.getInstance().getActivity().startActivity(browserIntent);
        }
    }

    /**
     * The hardware back key does nothing, so the screen can only be closed through the privacy
     * button.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Teardown order: blank the page, drop history and clients, detach from the parent,
            // then destroy; any exception is ignored.
            mWebView.loadUrl("about:blank");
            mWebView.clearHistory();
            mWebView.setTag(null);
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            mWebView.removeAllViews();
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
            }
            mWebView.destroy();
            mWebView = null;
        } catch (Exception e) {
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context with LanguageUtils before resources are resolved, so layouts and
        // strings follow the chosen language.
        super.attachBaseContext(LanguageUtils.updateLanguage(newBase));
    }
}
