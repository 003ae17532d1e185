/*
 * Shows a web page in a frameless dialog fragment over a host activity, with close and retry
 * controls, a loading bar and a load timeout. A caller uses showBallDialog to store the activity,
 * URL and animation type. The fragment lifecycle then inflates the layout, builds a WebView in
 * code, configures it and loads the URL through refreshWeb. WebView callbacks and a Timer switch
 * between the page and a bundled error page, sharing the isNetError flag and mTimer. Long-pressed
 * images are saved on a background thread, page file inputs are answered from the camera or a
 * picker, and onRemove with removeView closes the dialog and destroys the WebView.
 */
package com.quadania.mobileappsdk.athena.popup;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.webkit.SafeBrowsingResponse;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.quadania.mobileappsdk.athena.AthenaWebEnter;
import com.quadania.mobileappsdk.athena.popup.dialog.AthenaJsIntef;
import com.quadania.mobileappsdk.athena.popup.dialog.BaseDialogFragment;
import com.quadania.mobileappsdk.athena.popup.dialog.PopupUtils;
import com.quadania.mobileappsdk.athena.utils.KeyboardUtils;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.sdk.permission.GAPermissionToast;
import com.quadania.mobileappsdk.utils.PermissionUtils;
import com.quadania.mobileappsdk.utils.SchemeUtil;
import com.quadania.mobileappsdk.utils.ThreadUtils;
import com.quadania.mobileappsdk.utils.helper.PermissionHelper;
import com.quadania.mobileappsdk.webview.DialogBottomMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class FloatBallFrameLayout extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Host activity used for resources, dialogs and permissions; showBallDialog sets it before the
     * fragment is shown, and onCreate closes the fragment while it is still null.
     */
    public Activity mActivity;

    private LinearLayout mWxLoginProgressLy;
    /**
     * Static switch read by onConfigurationChanged: when it is false, any configuration change
     * closes the dialog.
     */
    public static boolean isBackEnable = true;

    private LinearLayout mLinearWeb;
    public WebView webView;
    private ProgressBar mProgressBar;
    /**
     * Pending file-input callback for the legacy openFileChooser path; it is set when the page
     * asks for a file and nulled as soon as a value is delivered.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending callback for onShowFileChooser; it receives an array of Uris, which is empty on
     * cancel or refused camera permission, and it is nulled after each delivery.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Load-timeout timer; refreshWeb replaces it on each load, and it is cancelled at 100 percent
     * progress, on errors, on timeout and in onDestroy.
     */
    private Timer mTimer;
    private static final String TAG = "athena";
    /**
     * Request codes that onActivityResult and onRequestPermissionsResult use to tell the file
     * picker, camera capture and settings screen results apart.
     */
    private static final int FILECHOOSER_RESULTCODE = 101, REQ_CAMERA = 102, REQ_CHOOSE = 103, REQUEST_CODE_SETTING = 0x10002;
    private static final int CAMERA_PERMISSIONS_REQUEST_CODE = 104;
    /**
     * Set by createImageFilePath before the capture intent starts, and read again in
     * onActivityResult when the camera result comes back.
     */
    private String mImageFilePath;//图片路径
    /**
     * Last decoded long-press image, kept so that returning from the settings screen in
     * onActivityResult can retry the save.
     */
    private Bitmap mBitmap;
    /**
     * Set by the timeout and by the legacy onReceivedError, then read and reset by onPageFinished,
     * which hides the WebView and loads the error page.
     */
    private boolean isNetError;//页面加载失败标志位
    /**
     * Static URL shared by all instances; showBallDialog writes it, and refreshWeb loads it,
     * substituting the bundled test page when it is empty.
     */
    public static String mqttOpenUrl = "";
    /**
     * Selects the window animation in onActivityCreated: 1, 2, 3 and 4 map to four styles, and any
     * other value keeps the theme default.
     */
    private int animaType = 0;

    // onDestroy 时清除其所有回调和消息
    private final Handler mHandler = new Handler();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mActivity is only set by showBallDialog, so a fragment created without it, such as one
        // the system restores, closes itself here instead of running with no activity.
        if (null == mActivity) {
            dismissAllowingStateLoss();
            onDestroyView();
            onDestroy();
            onDetach();
            return;
        }
        Log.d(TAG, "onCreate: " + mActivity + "; getActivity = " + getActivity());
        // Replaces the stored activity with the one the fragment is attached to, before that
        // activity is used to look up the transparent style.
        mActivity = getActivity();
        setStyle(STYLE_NO_FRAME, PopupUtils.getId(mActivity, "TransparentTheme", "style"));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated: ");
        // Runs after the dialog exists, so its window attributes can be edited; animaType must
        // already have been set by showBallDialog.
        WindowManager.LayoutParams attributes = getDialog().getWindow().getAttributes();

        if (animaType == 2) {
            attributes.windowAnimations = PopupUtils.getId(mActivity, "AthenaFragmentDialogDownUpAnimation", "style");
        } else if (animaType == 1) {
            attributes.windowAnimations = PopupUtils.getId(mActivity, "AthenaFragmentDialogAnimation", "style");
        } else if (animaType == 3) {
            attributes.windowAnimations = PopupUtils.getId(mActivity, "AthenaFragmentDialogAnimationRight", "style");
        } else if (animaType == 4) {
            attributes.windowAnimations = PopupUtils.getId(mActivity, "AthenaFragmentDialogAnimationTop", "style");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ");
        // Each resume hides the progress overlay, so it never stays visible after the fragment
        // comes back to the foreground.
        if (mWxLoginProgressLy != null)
            mWxLoginProgressLy.setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart: ");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop: ");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.i(TAG, "onSaveInstanceState: ");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = null;
        try {
            // Picks the portrait or landscape layout by the current orientation, and initView then
            // builds the WebView and starts loading; on any exception the landscape layout is
            // inflated instead.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                inflate = inflater.inflate(PopupUtils.getId(mActivity, "athena_activity_float_ball_sidebar_portrait", "layout"), container, false);
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                inflate = inflater.inflate(PopupUtils.getId(mActivity, "athena_activity_float_ball_sidebar", "layout"), container, false);
            }
            if (inflate != null)
                initView(inflate);

        } catch (Exception e) {
            e.printStackTrace();
            inflate = inflater.inflate(PopupUtils.getId(mActivity, "athena_activity_float_ball_sidebar", "layout"), container, false);
        }

        Log.d(TAG, "onCreateView: ");
        // One-element arrays let the anonymous listener keep state across calls, since captured
        // locals must be final.
        final int[] firstBottom = {-1};
        final boolean[] isFirst = {false};
        if (Build.VERSION.SDK_INT >= 20) {
            inflate.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    try {
                        // The first bottom inset seen is kept as a baseline, and later calls
                        // report only the growth beyond it. Example: baseline 126 and keyboard
                        // shown gives 926, so the view gets a bottom inset of 800; when the
                        // keyboard hides, 126 minus 126 gives 0. Negative differences are clamped
                        // to 0, and the left, top and right insets are always zeroed.
                        if (!isFirst[0]) {
                            firstBottom[0] = insets.getSystemWindowInsetBottom();
                            isFirst[0] = true;
                        }
                        Log.i(TAG, "onCreateView:insets = " + firstBottom[0] + ",bottom= " + insets.getSystemWindowInsetBottom());
                        int nowBottom = insets.getSystemWindowInsetBottom() - firstBottom[0];
                        if (nowBottom < 0)
                            nowBottom = 0;
                        return insets.replaceSystemWindowInsets(0, 0, 0,
                                nowBottom);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return insets;
                }
            });
        }

        final int[] originalHeight = {0};
        Log.d(TAG, "onSoftInputChanged originalHeight 1: " + inflate.getMeasuredHeight());

        try {
            // On Android 10 and lower the root view is also resized by hand when the keyboard
            // appears; newer versions rely only on the insets listener above.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                final View finalInflate = inflate;
                KeyboardUtils.registerSoftInputChangedListener(getDialog().getWindow(), new KeyboardUtils.OnSoftInputChangedListener() {
                    @Override
                    public void onSoftInputChanged(int height) {
                        Log.d(TAG, "height =" + height);
                        try {
                            if (height > 0) {//软键盘弹出时按键盘高度缩小布局
                                // The full height is captured on the first keyboard event only, so
                                // later events never measure a view that is already shrunk.
                                // Example: a root 1920 high with an 800 keyboard becomes 1120, and
                                // when the height returns to 0 the stored 1920 is restored.
                                if (originalHeight[0] == 0) {
                                    originalHeight[0] = finalInflate.getMeasuredHeight();
                                }
                                Log.d(TAG, "onSoftInputChanged originalHeight 2: " + originalHeight[0]);

                                ViewGroup.LayoutParams layoutParams = finalInflate.getLayoutParams();
                                layoutParams.height = originalHeight[0] - height;
                                finalInflate.setLayoutParams(layoutParams);
                            } else {
                                if (originalHeight[0] != 0) {//判断不为0才需要重新赋值
                                    ViewGroup.LayoutParams layoutParams = finalInflate.getLayoutParams();
                                    layoutParams.height = originalHeight[0];
                                    finalInflate.setLayoutParams(layoutParams);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return inflate;
    }


    private void initView(View convertView) {
        // Every view id is resolved by name at runtime through PopupUtils, so the host's layout
        // resources must use these exact names.
        mWxLoginProgressLy = convertView.findViewById(PopupUtils.getId(mActivity, "float_ball_wx_login_progress_ll", "id"));
        View athenaTopLayout = convertView.findViewById(PopupUtils.getId(mActivity, "athena_top_llayout", "id"));
        RelativeLayout mCloseLayout = convertView.findViewById(PopupUtils.getId(mActivity, "ly_float_ball_close", "id"));
        ImageView mCloseCircle = convertView.findViewById(PopupUtils.getId(mActivity, "float_ball_close_iv", "id"));
        ImageView mCloseWhite = convertView.findViewById(PopupUtils.getId(mActivity, "float_ball_display_iv", "id"));
        ImageView mErrorshow = convertView.findViewById(PopupUtils.getId(mActivity, "float_ball_error_Iv", "id"));
        mProgressBar = convertView.findViewById(PopupUtils.getId(mActivity, "float_ball_progress", "id"));
        mLinearWeb = convertView.findViewById(PopupUtils.getId(mActivity, "float_linear_web", "id"));
        if (mActivity == null) {
            mActivity = getActivity();
        }
        // The WebView is built with the application context and added to the float_linear_web
        // container, which is the container removeView later detaches it from.
        webView = new WebView(mActivity.getApplicationContext());//用代码创建WebView
        webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // The transparent color resource plus a drawable alpha of 0 let the dialog behind show
        // through until the page draws.
        webView.setBackgroundColor(getResources().getColor(PopupUtils.getId(mActivity, "athena_h5_full_transparent", "color")));// 设置背景色
        Drawable background = webView.getBackground();
        if (background != null)
            background.setAlpha(0); // 设置填充透明度 范围：0-255

        mLinearWeb.addView(webView);

        // All six views route to onClick, which tells them apart by resource id.
        mWxLoginProgressLy.setOnClickListener(this);
        mCloseLayout.setOnClickListener(this);
        mCloseCircle.setOnClickListener(this);
        mCloseWhite.setOnClickListener(this);
        mErrorshow.setOnClickListener(this);
        athenaTopLayout.setOnClickListener(this);
        // initWebView must run before refreshWeb so that the clients, the JavaScript bridge and
        // the settings are in place when the first URL loads.
        initWebView();
        refreshWeb();
    }

    public void refreshWeb() {
        // A null or empty URL falls back to the bundled test page, and that value stays in the
        // static field for later loads.
        if (TextUtils.isEmpty(mqttOpenUrl)) {
            mqttOpenUrl = "file:///android_asset/test.html";
            Log.e(TAG, "url is null");
        }
        webView.setVisibility(View.VISIBLE);
        webView.loadUrl(mqttOpenUrl);
        mProgressBar.setVisibility(View.VISIBLE);
        //加载超时检测：15s 后开始，每秒检查一次
        cancelTimer();
        // Cancelling first keeps at most one timeout check per load; the task runs on the Timer's
        // own thread, so taskDoAction has to post to the UI thread before touching the WebView.
        mTimer = new Timer();

        TimerTask mTimerTask = new TimerTask() {
            @Override
            public void run() {
                taskDoAction();
            }
        };

        mTimer.schedule(mTimerTask, 15 * 1000, 1000);
    }


    @SuppressLint("JavascriptInterface")
    private void initWebView() {
        WebSettings webSettings = webView.getSettings();//获取与webView相关的设置
        webSettings.setJavaScriptEnabled(true);//设置与JS交互
        try {
            // Turns on hardware acceleration for the whole host activity window; removeView clears
            // the same flag when the page is closed.
            mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Only the exact string "1" in the user-info setting keeps the default cache, while a
            // missing or different value disables caching; if reading the setting throws, the
            // WebView's own cache mode is left unchanged.
            if (!"1".equals(IZTLibBase.getUserInfo().get("config.h5.sys.cache"))) {
                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                Log.i(TAG, "initWebView: cache LOAD_NO_CACHE");
            } else {
                Log.i(TAG, "initWebView: cache LOAD_DEFAULT");
                webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        webView.setScrollContainer(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        // Page scripts can call the AthenaJsIntef instance as the global object AthenaH5Sdk.
        webView.addJavascriptInterface(new AthenaJsIntef(), "AthenaH5Sdk");
        //javascript可以自动打开windows
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        // 开启 database storage API 功能
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setSavePassword(false);
        // Text zoom is fixed at 100 percent, so the system font-size setting does not rescale page
        // text.
        webSettings.setTextZoom(100);

        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.requestFocus(View.FOCUS_DOWN);
        //允许加载混合内容（兼容模式）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // setWebContentsDebuggingEnabled is called through reflection, and remote debugging is
        // enabled only when the application info carries FLAG_DEBUGGABLE; any reflection failure
        // is ignored.
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                Class<?> clazz = Class.forName("android.webkit.WebView");
                Method method = clazz.getMethod("setWebContentsDebuggingEnabled", boolean.class);
                method.setAccessible(true);
                boolean debuggable = (mActivity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
                method.invoke(null, debuggable);
            } catch (Exception e) {
            }
        }
        // Captured by the chrome client below to log how long the page takes to reach 100 percent
        // progress.
        long start = System.currentTimeMillis();
        webLongPoint();
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                super.onProgressChanged(view, newProgress);
                Log.d(TAG, "onProgressChanged: " + newProgress);
                // At 100 the loading bar hides and the timeout timer stops, so the 15-second check
                // cannot replace a page that has finished.
                if (newProgress == 100) {
                    Log.d(TAG, "onProgressChanged view: " + view.getProgress());
                    mProgressBar.setVisibility(View.GONE);
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer.purge();
                    }
                    Log.d(TAG, "total duration: =" + (System.currentTimeMillis() - start));
                }

            }

            // For Android < 3.0
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                // These openFileChooser overloads carry no @Override; older WebView versions call
                // them by name, and each ends in the two-argument form, which stores the callback
                // and shows the camera-or-picker menu.
                Log.e(TAG, "openFileChooser > < 3.0");
                openFileChooser(valueCallback, "");
            }

            // For Android  >= 3.0
            public void openFileChooser(ValueCallback valueCallback, String acceptType) {
                Log.e(TAG, "openFileChooser > for 3.0+");
                mUploadMessage = valueCallback;
                showFileChooser();
            }

            //For Android  >= 4.1.1
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                Log.e(TAG, "openFileChooser > 4.1.1");
                openFileChooser(valueCallback, acceptType);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true takes ownership of the callback, so each later path (camera,
                // picker, refused permission or menu dismissal) calls onReceiveValue once and then
                // clears the field.
                mUploadCallbackAboveL = filePathCallback;
                showFileChooser();
                return true;
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                System.out.println(url);

                // http and https links stay in this WebView. For other schemes that SchemeUtil
                // accepts, the URI is parsed as an intent, limited to the browsable category, and
                // stripped of its component and selector, so it resolves only through intent
                // filters. A failure is swallowed and the link is still consumed; false lets the
                // WebView load anything else itself.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    view.loadUrl(url);//在当前WebView内加载
                    return true;
                } else if (SchemeUtil.isValidForScheme(mActivity, url)) {
                    try {
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        mActivity.startActivityIfNeeded(intent, -1);

                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return true;
                }

                return false;
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d(TAG, "onPageStarted:  url= " + url);
                // Every page start, including the error page, shows the loading bar again.
                mProgressBar.setVisibility(View.VISIBLE);

                if (url.startsWith("about:blank")) {
                    Log.e(TAG, "onPageStarted:  oh my God.. ");
                }
            }


            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // If the alert cannot be built or shown, the handler is cancelled so the request
                // is not left waiting for an answer.
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setMessage(ResourceUtil.getStringForResName(mActivity, "evvenia_base_webview_ssl_error"));
                    builder.setPositiveButton(ResourceUtil.getStringForResName(mActivity, "evvenia_base_webview_alert_continue"), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.cancel();

                        }
                    });
                    builder.setNegativeButton(ResourceUtil.getStringForResName(mActivity, "evvenia_base_webview_data_cancel"), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.cancel();
                            // The negative choice also closes the whole dialog through onRemove.
                            onRemove();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                } catch (Throwable e) {
                    handler.cancel();
                }
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d(TAG, "onPageFinished: " + view.getProgress());

                // The bar and timer stop only when progress is exactly 100; otherwise the timeout
                // keeps watching.
                if (view.getProgress() == 100) {
                    mProgressBar.setVisibility(View.GONE);
                    cancelTimer();
                }

                // After a failure has set isNetError, the next finished page resets it, hides the
                // WebView and loads the error page; when the error page itself finishes, the flag
                // is false and the WebView is shown again.
                if (!isNetError) {
                    webView.setVisibility(View.VISIBLE);
                } else {
                    // 网络错误
                    isNetError = false;
                    webView.setVisibility(View.GONE);
                    loadRetryPage(view);
                }
            }

            @Override
            public void onSafeBrowsingHit(WebView view, WebResourceRequest request, int threatType, SafeBrowsingResponse callback) {
                super.onSafeBrowsingHit(view, request, threatType, callback);
                // On API 27 and later a Safe Browsing hit is answered by going back to safety, and
                // the true argument asks the WebView to report the hit.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                    //直接回到安全页面
                    callback.backToSafety(true);
                }
            }

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(final WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Log.d(TAG, "onReceivedError: " + error.getErrorCode() + ",request = " + request.getUrl() + ",error = " + error.getDescription());
                    // Only main-frame failures of type connect, host lookup or timeout swap in the
                    // error page; failures of images, scripts and other sub-resources are only
                    // logged.
                    if (request.isForMainFrame() && (error.getErrorCode() == ERROR_CONNECT
                            || error.getErrorCode() == ERROR_HOST_LOOKUP
                            || error.getErrorCode() == ERROR_TIMEOUT)) {
                        loadRetryPage(view);
                    }
                }

            }

            @SuppressLint("NewApi")
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // Any HTTP error status, including one for a sub-resource, hides the bar and stops
                // the timeout timer; the favicon case differs only in what is logged.
                mProgressBar.setVisibility(View.GONE);
                cancelTimer();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // 子资源 favicon.ico 请求失败时仅记录日志
                    if (!request.isForMainFrame() && request.getUrl().getPath().endsWith("/favicon.ico")) {
                        Log.e(TAG, "favicon.ico  :: " + errorResponse.getStatusCode() + ",reason::" + errorResponse.getReasonPhrase());
                    } else {
                        Log.e(TAG, "onReceivedHttpError: " + errorResponse.getStatusCode() + ",request = " + request.getUrl());
                        Log.e(TAG, "request = " + request.getRequestHeaders().toString());
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                mProgressBar.setVisibility(View.GONE);
                cancelTimer();
                // Compares the WebView's current URL with the failing one by host and scheme.
                // Example: a current page and a failing request on the same host and scheme bring
                // up the error page, while a failing request to another host is ignored. A null
                // host throws, the exception is caught, and the page stays as it is.
                String url = view.getUrl();
                Log.e(TAG, "onReceivedError: " + errorCode + ",failingUrl = " + failingUrl + ",url = " + url);
                try {
                    if (!TextUtils.isEmpty(failingUrl) && !TextUtils.isEmpty(url)) {
                        Uri uri = Uri.parse(url);
                        Uri failingUri = Uri.parse(failingUrl);
                        if (uri.getHost().equals(failingUri.getHost())
                                && uri.getScheme().equals(failingUri.getScheme())) {//仅在失败地址与当前页面同源时显示错误页
                            Log.d(TAG, "onReceivedError: ");
                            isNetError = true;
                            loadRetryPage(view);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // 是否有缓存
                    if (WebViewCacheInterceptor.getInstance().interceptRequest(view, request) != null) {
                        return WebViewCacheInterceptor.getInstance().interceptRequest(view, request);
                    }
                }
                return super.shouldInterceptRequest(view, request);
            }

            // Older WebView versions call this string-URL form, which applies the same cache
            // check.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // 是否有缓存
                if (WebViewCacheInterceptor.getInstance().interceptRequest(view, url) != null) {
                    return WebViewCacheInterceptor.getInstance().interceptRequest(view, url);
                }
                return super.shouldInterceptRequest(view, url);
            }
        });

    }

    private void webLongPoint() {
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only long presses on images are handled; unknown targets and anything else
                // return false, so the WebView's normal long-press handling still runs.
                final WebView.HitTestResult result = webView.getHitTestResult();
                if (null == result)
                    return false;
                if (result.getType() == WebView.HitTestResult.UNKNOWN_TYPE)
                    return false;

                // getExtra holds the image source, either a data URI or a network URL, and the
                // save runs on a CPU pool thread because webData2bitmap may download it.
                if (result.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                        result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {

                    // 获取长按的图片的路径
                    final String pic = result.getExtra();
                    //启动线程进行保存
                    ThreadUtils.executeByCpu(new ThreadUtils.SimpleTask<Void>() {
                        @Nullable
                        @Override
                        public Void doInBackground() throws Throwable {
                            saveImage(pic);
                            return null;
                        }

                        @Override
                        public void onSuccess(@Nullable Void result) {
                            Log.d(TAG, "onSuccess: save pic");
                        }
                    });

                    // Returning true consumes the press, so no default long-press handling
                    // follows.
                    return true;
                }
                return false;
            }
        });

    }

    //保存图片 需要在后台线程操作
    public void saveImage(String webData) {
        // Must run off the UI thread, because decoding may open a network connection; each toast
        // below is posted back with runOnUiThread.
        try {
            mBitmap = webData2bitmap(webData);
            if (null != mBitmap) {

                // Without storage permission the save waits for PermissionHelper. On refusal the
                // app details settings screen opens, or the general application list if that
                // screen is missing, and onActivityResult retries with mBitmap when the user
                // returns.
                if (!PermissionUtils.isGranted(Manifest.permission_group.STORAGE)) {
                    PermissionHelper.requestOnlyStorage(new PermissionHelper.OnPermissionGrantedListener() {
                        @Override
                        public void onPermissionGranted() {
                            Log.d(" webData2bitmap();", "onGranted");
                            // The file name is the local time formatted as yyyyMMddHHmmss plus
                            // .jpg, so two saves within the same second use the same name.
                            save2Album(mBitmap, new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date()) + ".jpg");
                        }
                    }, new PermissionHelper.OnPermissionDeniedListener() {
                        @Override
                        public void onPermissionDenied() {
                            Log.d(" webData2bitmap();", "permission onDenied");
                            try {//系统权限不足自行跳转设置系统权限
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                                startActivityForResult(intent, REQUEST_CODE_SETTING);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                                try {
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                                    startActivityForResult(intent, REQUEST_CODE_SETTING);
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }
                    });
                } else {
                    save2Album(mBitmap, new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date()) + ".jpg");
                }

            } else {
                // A null bitmap means neither the data URI nor the download produced an image.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mActivity, "保存失败", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Bitmap webData2bitmap(final String webData) {
        try {
            // Treats the input as a data URI and Base64-decodes its second comma-separated field.
            // Example: a value of the form data:image/png;base64,XXXX decodes XXXX. A value with
            // no comma throws on index 1, and any exception sends the same string to
            // downloadNetImage; bytes that decode but are not an image give null without that
            // fallback.
            String base64Data = webData.split(",")[1];
            byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            return downloadNetImage(webData);
        }
    }

    private Bitmap downloadNetImage(final String url) {
        HttpURLConnection connection = null;
        try {
            // Opens a plain connection to the URL and decodes the stream directly. The stream is
            // closed by try-with-resources and the connection is disconnected in finally; any
            // failure, including a malformed URL, is logged and yields null.
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoInput(true);
            connection.connect();
            try (InputStream inputStream = connection.getInputStream()) {
                return BitmapFactory.decodeStream(inputStream);
            }
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        return null;
    }

    /**
     * 将图片保存到系统相册
     *
     * @param bmp      要保存的图片
     * @param fileName 文件名
     *                 <p>
     *                 compress：压缩的格式和大小
     *                 flush：刷新缓冲区
     *                 close：关闭资源
     *                 最后通过广播通知系统图库更新图片列表
     *                 </p>
     */
    private void save2Album(final Bitmap bmp, final String fileName) {
        // Writes into the root of the public DCIM directory at JPEG quality 100; the toasts and
        // the scan broadcast are posted to the UI thread because this method runs on a background
        // thread.
        final File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM), fileName);
        try (FileOutputStream out = new FileOutputStream(file);) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                    Toast.makeText(mActivity.getApplicationContext(),
                            "保存成功",
                            Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e) {
            Log.e(TAG, "save2Album: " + e.getMessage());
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mActivity.getApplicationContext(),
                            "保存失败",
                            Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


    /**
     * 网页请求出错 加载错误页面
     *
     * @param webView 出错的WebView
     */
    private void loadRetryPage(WebView webView) {
        //请求出错，返回本地错误页面
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);//清除上一次访问的网页
        webView.loadUrl("file:///android_asset/error.html");   //加载自定义的错误页面
        Log.d(TAG, "load-RetryPage");
    }


    //加载超时处理
    private void taskDoAction() {
        //判断当前activity是否已经销毁
        if (getActivity() == null)
            return;
        // The timer fires on its own thread, so the check is posted to the UI thread; a null
        // getActivity means the fragment is detached, and the check is skipped.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    //页面仍未加载完成时视为超时
                    if (webView != null && webView.getProgress() < 100) {
                        // Progress still below 100 when the timer fires counts as a timeout:
                        // loading stops, the WebView hides, isNetError is set and the error page
                        // loads, then the timer is cancelled so it fires no more.
                        Log.e(TAG, "run: timeout timeout");
                        webView.stopLoading();
                        webView.setVisibility(View.GONE);
                        isNetError = true;

                        loadRetryPage(webView);
                        mProgressBar.setVisibility(View.GONE);
                        mTimer.cancel();
                        mTimer.purge();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void cancelTimer() {
        //取消加载计时器
        if (mTimer != null) {
            // cancel stops future runs and purge drops cancelled tasks from the queue; calling
            // both on a timer that is already cancelled has no further effect.
            mTimer.cancel();
            mTimer.purge();
        }
    }

    public void onRemove() {
        try {
            // Dismisses first, then destroys the WebView on the UI thread of the SDK base
            // activity; a failure in either step is only logged.
            dismissAllowingStateLoss();
            Log.d(TAG, "onRemove: " + mActivity + "; getActivity = " + getActivity() + ",base = " + IZTLibBase.getInstance().getActivity());
            IZTLibBase.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    removeView();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Log.d(TAG, "onViewStateRestored: ");
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only when isBackEnable is false does a rotation or other configuration change close the
        // dialog; otherwise the fragment stays open.
        if (!isBackEnable) {
            Log.d(TAG, "onConfigurationChanged: ");
            onRemove();
        }
    }

    public void removeView() {
        try {
            // Undoes the hardware acceleration flag that initWebView set on the host window.
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // A null WebView means it was already destroyed, so a second call does nothing.
            if (webView == null)
                return;

            // The WebView is detached from its container and its client is cleared before destroy,
            // so no page callbacks reach this fragment during teardown; the field is nulled after
            // destroy.
            mLinearWeb.removeView(webView);
            webView.setWebViewClient(null);
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
            Log.d(TAG, "removeView: finish");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Calls deleteView on the AthenaWebEnter singleton whenever the dialog's view is torn
        // down.
        AthenaWebEnter.getInstance().deleteView();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy: ");
        try {
            if (mHandler != null) {
                // Clears the handler, stops any pending timeout, and unregisters the keyboard
                // listener that onCreateView attached to the dialog window.
                mHandler.removeCallbacksAndMessages(null);
            }
            cancelTimer();
            if (null != getDialog())
                KeyboardUtils.unregisterSoftInputChangedListener(getDialog().getWindow());
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(TAG, "onDetach: ");

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids are looked up by name on each click and compared with the clicked view's id; the
        // close icon, the close area and the retry-error id all close the dialog.
        if (id == PopupUtils.getId(mActivity, "float_ball_close_iv", "id") || id == PopupUtils.getId(mActivity, "ly_float_ball_close", "id") || id == PopupUtils.getId(mActivity, "relatelayout_retry_error", "id")) {
            onRemove();
        } else if (id == PopupUtils.getId(mActivity, "float_ball_error_Iv", "id")) {
            Log.d(TAG, "onClick: retry");
            //重新加载页面
            refreshWeb();
        } else if (id == PopupUtils.getId(mActivity, "athena_top_llayout", "id")) {
            // Clicks that PopupUtils judges invalid within a 150 ms window are ignored before
            // closing.
            if (PopupUtils.isInvalidClick(v, 150L))
                return;

            onRemove();

        }

    }

    public void showBallDialog(String url, int anima_type) {
        try {
            // The static URL, activity and animation type are stored before athenaShow because
            // onCreate, onActivityCreated and refreshWeb read them while the dialog shows;
            // setCancelable(false) stops back presses and outside touches from dismissing it.
            mqttOpenUrl = url;
            // The activity comes from the SDK base instance, and its fragment manager hosts the
            // dialog under the tag athenaWeb.
            mActivity = IZTLibBase.getInstance().getActivity();
            animaType = anima_type;
            Log.d(TAG, "showBallDialog: ,m_activity = " + mActivity);
            athenaShow(IZTLibBase.getInstance().getActivity().getFragmentManager(), "athenaWeb");
            setCancelable(false);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void showBallDialog(Activity activity, String url, int anima_type) {
        try {
            mqttOpenUrl = url;
            // Works like the other overload, but the caller supplies the activity whose fragment
            // manager shows the dialog.
            mActivity = activity;
            animaType = anima_type;
            Log.d(TAG, "showBallDialog: ,m_activity = " + mActivity);
            athenaShow(activity.getFragmentManager(), "athenaWeb");
            setCancelable(false);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    // webView 文件上传的相机权限结果
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the camera request from checkCameraPermission is handled. Granted starts the
        // capture; refused shows a toast and resolves whichever upload callback is pending with an
        // empty array or null, so the page's file input is not left waiting.
        if (requestCode == CAMERA_PERMISSIONS_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showCamera();
                GAPermissionToast.getInstance().closeToast(true);
            } else {
                GAPermissionToast.getInstance().closeToast(false);
                Toast.makeText(mActivity, getString(ResourceUtil.getStringId(mActivity, "evvenia_base_toast_no_camera_permission")), Toast.LENGTH_SHORT).show();

                if (null == mUploadMessage && null == mUploadCallbackAboveL) return;
                Uri[] results = new Uri[]{};
                if (mUploadCallbackAboveL != null) {

                    mUploadCallbackAboveL.onReceiveValue(results);
                    mUploadCallbackAboveL = null;
                }
                if (mUploadMessage != null) {

                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void showCamera() {
        //调用相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // createImageFilePath must run before getImageUri, which builds the Uri from
        // mImageFilePath.
        createImageFilePath();
        Uri imageUri = getImageUri();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);    //添加图片存储位置
        startActivityForResult(intent, REQ_CAMERA);

    }

    /**
     * 创建图片文件路径
     */
    private void createImageFilePath() {
        // Each capture gets a new name from the current time in milliseconds, inside a subfolder
        // of the external cache directory.
        mImageFilePath = mActivity.getExternalCacheDir().getPath() + File.separator + "giantcameratemp" + File.separator + "web" + System.currentTimeMillis() + ".jpg";
    }

    /**
     * 获取相机拍摄获得的URI
     *
     * @return 图片文件的URI
     */
    private Uri getImageUri() {
        File file = new File(mImageFilePath);
        File parentF = file.getParentFile();
        // Creates the folder on first use. Before Android 7 a file Uri goes to the camera; from
        // Android 7 on, a FileProvider content Uri is used, whose authority is the package name
        // plus .giantfileProvider and must match a provider the app declares.
        if (!parentF.exists()) {
            parentF.mkdirs();
        }
        Uri imageUri;
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
            imageUri = Uri.fromFile(file);
        } else {
            imageUri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".giantfileProvider", file);
            Log.i("---", imageUri.toString());
        }
        return imageUri;
    }

    //打开系统文件选择器选择图片
    private void takePhoto() {
        // Opens the system picker for any openable image, and the result comes back under
        // FILECHOOSER_RESULTCODE.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        Intent chooserIntent = Intent.createChooser(intent, "File Browser");
        startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Coming back from the settings screen retries the album save for the held bitmap.
        if (requestCode == REQUEST_CODE_SETTING) {
            Log.d(TAG, "onActivityResult: Grant ok");
            if (mBitmap != null)
                save2Album(mBitmap, new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date()) + ".jpg");
        }
        try {
            // With no pending upload callback nothing more is done, so settings results and
            // unrelated results stop here.
            if (null == mUploadMessage && null == mUploadCallbackAboveL) return;

            if (requestCode == FILECHOOSER_RESULTCODE) {
                // Picker result: the array callback goes through onActivityResultAboveL, and the
                // legacy callback gets the single Uri, or null when the picker was cancelled.
                Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();

                if (mUploadCallbackAboveL != null) {
                    onActivityResultAboveL(requestCode, resultCode, intent);

                } else if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }
            } else if (requestCode == REQ_CAMERA) {

                if (mUploadCallbackAboveL != null) {
                    // Camera result: the page gets a file Uri for mImageFilePath on success, and
                    // an empty array or null when the capture was cancelled.
                    Uri result = Uri.fromFile(new File(mImageFilePath));
                    Uri[] results = resultCode == Activity.RESULT_OK ? new Uri[]{result} : new Uri[]{};
                    mUploadCallbackAboveL.onReceiveValue(results);
                    mUploadCallbackAboveL = null;
                } else if (mUploadMessage != null) {
                    Uri result = resultCode == Activity.RESULT_OK ? Uri.fromFile(new File(mImageFilePath)) : null;
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }
            }
        } catch (Exception e) {
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        Uri[] results = null;
        // Only RESULT_OK produces Uris. For multiple selections clipData fills the array, but a
        // non-null data string replaces it with that single Uri. Example: clipData with 3 items
        // and a null data string gives 3 Uris, while a non-null data string gives 1; a null result
        // is delivered as an empty array.
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                results = new Uri[]{};
            } else {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        if (results != null) {
            mUploadCallbackAboveL.onReceiveValue(results);
            mUploadCallbackAboveL = null;
        } else {
            mUploadCallbackAboveL.onReceiveValue(new Uri[]{});
            mUploadCallbackAboveL = null;
        }
    }

    //显示底部Menu
    private void showFileChooser() {
        // Left opens the camera after a permission check, and right opens the picker. dismiss
        // delivers empty results to any callback still pending, so a request is answered even when
        // the menu closes without a choice.
        new DialogBottomMenu(mActivity, new DialogBottomMenu.BottomDialogCallBack() {
            @Override
            public void onClickLeft() {
                checkCameraPermission();
            }

            @Override
            public void onClickRight() {
                takePhoto();
            }

            @Override
            public void dismiss() {
                if (null == mUploadMessage && null == mUploadCallbackAboveL) return;
                Uri[] results = new Uri[]{};
                if (mUploadCallbackAboveL != null) {

                    mUploadCallbackAboveL.onReceiveValue(results);
                    mUploadCallbackAboveL = null;
                }
                if (mUploadMessage != null) {

                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                }

            }
        }).show();
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void checkCameraPermission() {
        // When camera permission is missing, the request is made through the fragment so its
        // result arrives in onRequestPermissionsResult, and an explanatory toast is shown over the
        // dialog's decor view; otherwise the camera starts at once.
        int cameraPermission = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA);
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSIONS_REQUEST_CODE);
            GAPermissionToast.getInstance().showToast(mActivity, 2, getDialog().getWindow().getDecorView());
        } else
            showCamera();
    }


}
