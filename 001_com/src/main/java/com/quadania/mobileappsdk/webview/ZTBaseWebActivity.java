/*
 * Hosts a full-screen WebView page built in code, with a loading indicator, an error panel and an
 * optional bottom navigation bar. onCreate reads the intent extras, builds the view tree in
 * initView, then initData attaches a DefaultWebViewClient that reports back through the
 * WebViewRequestCallback methods here and loads the URL. pageStatus is shared state: the error
 * callback sets it to -1 for a same-origin failure, onPageFinishedCallBack uses it to pick the
 * error or normal panel, and the refresh button resets it. A file upload from the page is parked
 * in one of two pending callbacks until the camera result, picker result, permission denial or
 * dialog dismissal answers it.
 */
package com.quadania.mobileappsdk.webview;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.notchtools.ZTNotchTools;
import com.quadania.mobileappsdk.sdk.permission.GAPermissionToast;
import com.quadania.mobileappsdk.sdk.view.ConfirmDialog;
import com.quadania.mobileappsdk.utils.ActivityUtils;
import com.quadania.mobileappsdk.utils.DipUtils;
import com.quadania.mobileappsdk.utils.FileUtils;
import com.quadania.mobileappsdk.utils.LanguageUtils;
import com.quadania.mobileappsdk.utils.Utils;
import com.quadania.plugin.standard.BaseActivity;

import java.io.File;

public class ZTBaseWebActivity extends BaseActivity implements WebViewRequestCallback,
        View.OnClickListener, Thread.UncaughtExceptionHandler {

    private static final String TAG = "ZTBaseWebActivity";
    public WebView webView;
    /**
     * Stays "other" unless the intent carries a non-empty WEB_FUNCTIONTYPE extra.
     */
    public String functionType = "other";
    public String gameId = "";
    public String loadUrl = "";
    /**
     * "1" hides the bottom bar and drops the WebView's 45dp bottom margin. Any other value,
     * including null from a present but non-string extra, shows the bar.
     */
    public String hiddentab = "0";
    /**
     * Intent extra keys read in onCreate, and for the game id again in doWithException.
     */
    public static String WEB_GAMEID = "web_gameid";
    public static String WEB_ISLANDSCAPE = "web_islandscape";
    public static String WEB_URL = "load_url";
    public static String WEB_FUNCTIONTYPE = "web_functiontype";
    public static String WEB_HIDDENTAB = "web_hiddentab";
    /**
     * Only the refresh button puts this back to 0, so after a failure every later
     * onPageFinishedCallBack shows the error panel until refresh is pressed.
     */
    private int pageStatus;// 加载页面状态 0加载中 -1加载失败
    private View loadingView;
    private LinearLayout retryLayout;
    private TextView evvenia_base_webview_retry_tv;
    private ImageView evvenia_base_id_image_web_back;
    private ImageView evvenia_base_id_image_web_previous;
    private ImageView evvenia_base_id_image_web_next;
    private ImageView evvenia_base_id_image_web_refresh;
    /**
     * The default handler that was in place before onCreate. uncaughtException forwards to it, and
     * onDestroy puts it back.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    public ZTBaseWebActivity() {
        this.pageStatus = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        // Window features must be requested before setContentView, which is why this comes ahead
        // of initView.
        this.getContext().requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Replaces the process-wide default handler, so an uncaught exception on any thread ends
        // up in uncaughtException here, which hands it on to the replaced handler.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);

        try {
            // A failure in the notch handling is ignored so that the page still opens.
            ZTNotchTools.getFullScreenTools().fullScreenDontUseStatus(this.getContext());
        } catch (Throwable e) {
        }

        try {
            // A missing key leaves gameId or loadUrl null, and getBoolean falls back to false,
            // which means portrait.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                gameId = bundle.getString(WEB_GAMEID);
                boolean isLandscape = bundle.getBoolean(WEB_ISLANDSCAPE);
                loadUrl = bundle.getString(WEB_URL);
                if (!TextUtils.isEmpty(bundle.getString(WEB_FUNCTIONTYPE))) {
                    functionType = bundle.getString(WEB_FUNCTIONTYPE);
                }
                if (bundle.containsKey(WEB_HIDDENTAB)) {
                    hiddentab = bundle.getString(WEB_HIDDENTAB);
                }
                // Orientation is only applied when extras exist. Without them the activity keeps
                // its current orientation.
                ActivityUtils.setRequestedOrientation(getContext(), isLandscape);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
                // initView assigns webView. If it throws, doWithException reports the error and
                // shows a dialog that finishes the activity. The initData call below sits in its
                // own try, so a failure there is only printed.
                setContentView(initView());
        } catch (Throwable t) {
            t.printStackTrace();
            doWithException(t);
        }

        try {
            // Clears the folder that createImageFilePath writes camera photos into, so photos from
            // earlier sessions are removed each time the page opens. A null external cache dir
            // throws here, and that is swallowed.
            FileUtils.deleteDir(getContext().getExternalCacheDir().getPath() + File.separator + "giantcameratemp");
        } catch (Throwable e) {

        }
        try {
            // initData needs the webView built by initView above.
            initData();
            Utils.init(getContext().getApplication());//初始化工具类
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * The WebViewClient is set before the shared settings and the subclass hook, so otherInit can
     * still replace it before the first loadUrl.
     */
    public void initData() {
        webView.setWebViewClient(new DefaultWebViewClient(this ,getContext(), ""));
        initWebView();
        otherInit();
        webView.loadUrl(loadUrl);
    }

    /**
     * 底部bar
     */
    public int setBottomLayout() {
        return ResourceUtil.getLayoutId(getContext(), "evvenia_base_webview_bottom");
    }


    private void initWebView() {
        // The shared settings helper runs before the download listener and before any load.
        GAWebTools.initWebViewSettings(webView);
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                // Downloads are not handled in the WebView. The URL is handed to an ACTION_VIEW
                // intent started from the activity held by IZTLibBase, so the system picks an app
                // to handle it.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                IZTLibBase.getInstance().getActivity().startActivity(intent);
            }
        });
    }

    /**
     * 显示错误页面
     *
     */
    private void showErrorPage() {
        // The error panel is a full-size overlay added after the WebView, and the WebView is
        // hidden behind it.
        retryLayout.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
    }

    /**
     * 显示正常页面
     */
    private void showDefaultPage() {
        retryLayout.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示加载动画
     */
    private void showLoadingPage() {
        // WebView visibility is left alone here. If the error panel had hidden it, it only comes
        // back when onPageFinishedCallBack calls showDefaultPage.
        retryLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Drives the loading indicator from page progress and routes every file-input request into
     * showFileChooser.
     */
    private class ChromeClientImpl extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            super.onProgressChanged(view, newProgress);
            // INVISIBLE keeps the indicator's layout slot. Every progress value below 100 shows it
            // again, so each navigation brings it back.
            if (newProgress == 100) {
                ZTBaseWebActivity.this.loadingView.setVisibility(View.INVISIBLE);
            } else {
                ZTBaseWebActivity.this.loadingView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }


        // For Android  >= 3.0
        public void openFileChooser(ValueCallback valueCallback, String acceptType) {
            Log.e(TAG, "openFileChooser > for 3.0+");
            mUploadMessage = valueCallback;
            showFileChooser();
        }

        //For Android  < 3.0
        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            Log.e(TAG, "openFileChooser > < 3.0");
            openFileChooser(valueCallback, "");
        }

        //For Android  > 4.1.1
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            Log.e(TAG, "openFileChooser > 4.1.1");
            openFileChooser(valueCallback, acceptType);
        }

        // For Android >= 5.0
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            mUploadCallbackAboveL = filePathCallback;
            showFileChooser();
            return true;
        }

    }


    /**
     * Request code for the gallery picker started in pickImage and matched in onActivityResult.
     */
    private static final int FILECHOOSER_RESULTCODE = 101;
    /**
     * Pending single-URI upload callback from the legacy openFileChooser path. Each answering path
     * sets it back to null after use.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending multi-URI callback from onShowFileChooser. onActivityResult and
     * onActivityResultAboveL prefer it over mUploadMessage when both are set.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;

    private void showFileChooser() {
        // Left choice opens the camera after the permission check. Right choice, pickImage, opens
        // a content picker for images.
        new DialogBottomMenu(getContext(), new DialogBottomMenu.BottomDialogCallBack() {
            @Override
            public void onClickLeft() {
                checkCameraPermission();
            }

            @Override
            public void onClickRight() {
                pickImage();
            }

            @Override
            public void dismiss() {
                // Dismissing without a choice answers the page with an empty array or a null so
                // that its file input is released. Nothing is done if the callbacks were already
                // answered and cleared.
                if (mUploadMessage == null && mUploadCallbackAboveL == null)
                    return;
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

    /**
     * REQ_CHOOSE is never used to start an activity here. Gallery results come back under
     * FILECHOOSER_RESULTCODE.
     */
    private static final int REQ_CAMERA = 102;
    private static final int REQ_CHOOSE = 103;
    private static final int CAMERA_PERMISSIONS_REQUEST_CODE = 104;
    /**
     * Set by createImageFilePath just before each capture and read again when the camera result
     * arrives.
     */
    private String mImageFilePath;

    public void checkCameraPermission() {
        if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Shows a permission toast over the decor view while the system prompt is up.
            // onRequestPermissionsResult closes it with the outcome.
            GAPermissionToast.getInstance().showToast(getContext(), 2, getWindow().getDecorView());
            ActivityCompat.requestPermissions(getContext(),
                    new String[]{Manifest.permission.CAMERA},
                    CAMERA_PERMISSIONS_REQUEST_CODE);
        } else {
            showCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_PERMISSIONS_REQUEST_CODE) {
            // Only one permission is requested, so only the first grant result is checked. An
            // empty array, as when the request is interrupted, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showCamera();
                GAPermissionToast.getInstance().closeToast(true);
            } else {
                GAPermissionToast.getInstance().closeToast(false);
                Toast.makeText(getContext(), getContext().getString(ResourceUtil.getStringId(getContext(),
                        "evvenia_base_toast_no_camera_permission")),
                        Toast.LENGTH_SHORT).show();

                // On denial, the pending upload is answered the same way as a dismissed menu: an
                // empty array or a null.
                if (mUploadMessage == null && mUploadCallbackAboveL == null)
                    return;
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


    public void showCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The path has to exist before getImageUri reads it to build the EXTRA_OUTPUT target.
        createImageFilePath();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri());
        getContext().startActivityForResult(intent, REQ_CAMERA);
    }

    private void createImageFilePath() {
        // Names each photo by the current millisecond, for example <external
        // cache>/giantcameratemp/web123456.jpg when currentTimeMillis is 123456.
        mImageFilePath = getContext().getExternalCacheDir().getPath() + File.separator + "giantcameratemp" + File.separator + "web" + System.currentTimeMillis() + ".jpg";
    }

    private Uri getImageUri() {
        File mOutPutFile = new File(mImageFilePath);
        Uri imageUri;
        File parentFile = mOutPutFile.getParentFile();
        // The folder may have been deleted in onCreate, so it is recreated before the camera
        // writes into it.
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        // From N on the URI comes from FileProvider. The authority packageName +
        // ".giantfileProvider" must match a provider whose paths cover the external cache dir, or
        // getUriForFile throws.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            imageUri = Uri.fromFile(mOutPutFile);
        } else {
            imageUri = FileProvider.getUriForFile(getContext(), getPackageName() + ".giantfileProvider", mOutPutFile);
            Log.i("---", imageUri.toString());
        }
        return imageUri;
    }


    private void pickImage() {
        // GET_CONTENT with CATEGORY_OPENABLE limits the chooser to images that can be opened as a
        // stream. No multiple-selection extra is set.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        getContext().startActivityForResult(
                Intent.createChooser(i, "File Browser"),
                FILECHOOSER_RESULTCODE);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        try {
            // Results that arrive after the pending callbacks were already answered, for example
            // by the dialog's dismiss, are ignored.
            if (mUploadMessage == null && mUploadCallbackAboveL == null)
                return;
            if (requestCode == FILECHOOSER_RESULTCODE) {
                // A cancelled pick or a missing intent gives null, which the legacy callback
                // receives as "no file".
                Uri result = intent == null || getContext().RESULT_OK != resultCode ? null : intent.getData();

                if (mUploadCallbackAboveL != null) {
                    // The multi-URI callback goes through onActivityResultAboveL so that ClipData
                    // results are also read.
                    onActivityResultAboveL(requestCode, resultCode, intent);
                } else if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }
            } else if (requestCode == REQ_CAMERA) {
                if (mUploadCallbackAboveL != null) {
                    // A cancelled camera delivers an empty result.
                    Uri[] results = getContext().RESULT_OK == resultCode ? new Uri[]{Uri.fromFile(new File(mImageFilePath))} : new Uri[]{};
                    mUploadCallbackAboveL.onReceiveValue(results);
                    mUploadCallbackAboveL = null;
                } else if (mUploadMessage != null) {
                    // The legacy path gets the same single-file URI, or null when the capture is
                    // cancelled.
                    Uri result = getContext().RESULT_OK == resultCode ? Uri.fromFile(new File(mImageFilePath)) : null;
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }
            }
        }catch (Exception e){
        }
    }

    /**
     * Precondition: mUploadCallbackAboveL is non-null, as checked by the caller. A single data
     * string replaces any ClipData list, so three clip items plus a data string give one URI. Any
     * non-OK result or missing data gives an empty array, so the callback is always answered and
     * cleared.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                // No data: an empty result is delivered below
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

                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }
        if (results != null) {
            mUploadCallbackAboveL.onReceiveValue(results);
            mUploadCallbackAboveL = null;
        } else {
            results = new Uri[]{};
            mUploadCallbackAboveL.onReceiveValue(results);
            mUploadCallbackAboveL = null;
        }
    }

    /**
     * Children are added in this order: WebView, loading view, error panel, bottom bar. In a
     * RelativeLayout the later ones draw on top, so the centred loader and the error panel cover
     * the WebView. The WebView is created from the application context, not the activity.
     */
    private View initView() {

        RelativeLayout rootView = new RelativeLayout(getContext());
        rootView.setBackgroundColor(Color.WHITE);
        webView = new WebView(getApplicationContext());
        webView.setBackgroundColor(Color.WHITE);

        RelativeLayout.LayoutParams webViewParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The 45dp margin equals the bar height set below, so with the bar shown the page is not
        // covered by it.
        if(!TextUtils.equals("1",hiddentab)){
            webViewParam.setMargins(0, 0, 0,DipUtils.dip2px(45,getContext()));
        }
        rootView.addView(webView, webViewParam);

        loadingView = LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(getContext(), "evvenia_base_loading"), null);
        RelativeLayout.LayoutParams loadingViewLp = new RelativeLayout.LayoutParams(DipUtils.dip2px(100,getContext()), DipUtils.dip2px(100,getContext()));
        loadingViewLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingView.setLayoutParams(loadingViewLp);
        rootView.addView(loadingView);

        //retry
        retryLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams retryLayoutLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        View retryView = LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(getContext(), "evvenia_base_webview_load_fail"), null);
        evvenia_base_webview_retry_tv = (TextView) retryView.findViewById(ResourceUtil.getId(getContext(), "evvenia_base_webview_retry_tv"));
        // The retry text in the failure layout is hidden, so reloading after a failure goes
        // through the bar's refresh button.
        evvenia_base_webview_retry_tv.setVisibility(View.GONE);
        retryView.setLayoutParams(retryLayoutLp);
        retryLayout.setLayoutParams(retryLayoutLp);
        retryLayout.setOrientation(LinearLayout.VERTICAL);
        retryLayout.addView(retryView);
        rootView.addView(retryLayout);
        retryLayout.setVisibility(View.GONE);

        //web底部导航
        LinearLayout webBottom = new LinearLayout(getContext());
        RelativeLayout.LayoutParams webBottomLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams webBottomChild = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DipUtils.dip2px(45,getContext()));
        View bottomView = LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(getContext(), "evvenia_base_webview_bottom"), null);
        evvenia_base_id_image_web_back = (ImageView) bottomView.findViewById(ResourceUtil.getId(getContext(), "evvenia_base_id_image_web_back"));
        evvenia_base_id_image_web_previous = (ImageView) bottomView.findViewById(ResourceUtil.getId(getContext(), "evvenia_base_id_image_web_previous"));
        evvenia_base_id_image_web_next = (ImageView) bottomView.findViewById(ResourceUtil.getId(getContext(), "evvenia_base_id_image_web_next"));
        evvenia_base_id_image_web_refresh = (ImageView) bottomView.findViewById(ResourceUtil.getId(getContext(), "evvenia_base_id_image_web_refresh"));
        evvenia_base_id_image_web_back.setOnClickListener(this);
        evvenia_base_id_image_web_previous.setOnClickListener(this);
        evvenia_base_id_image_web_next.setOnClickListener(this);
        evvenia_base_id_image_web_refresh.setOnClickListener(this);
        bottomView.setLayoutParams(webBottomChild);
        // The bar is pinned to the bottom of the root layout, under the margin left by the
        // WebView.
        webBottomLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        webBottom.setLayoutParams(webBottomLP);
        webBottom.addView(bottomView);
        rootView.addView(webBottom);
        if (TextUtils.equals("1", hiddentab)) {
            webBottom.setVisibility(View.GONE);
        }
        // The chrome client is attached here, while the WebViewClient is attached later in
        // initData.
        webView.setWebChromeClient(new ChromeClientImpl());
        return rootView;
    }

    /**
     * A recreated instance is closed instead of restoring the page, because the WebView's history
     * and any pending upload callbacks are not saved.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        finish();
    }

    /**
     * Hook for subclasses. It runs after the settings and download listener are set and before the
     * first loadUrl.
     */
    public void otherInit() {

    }

    private void doWithException(Throwable t) {
        // The game id is read again because the parsing in onCreate may have thrown before it was
        // set.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            gameId = bundle.getString(WEB_GAMEID);
        }
        String errorMessage = t.getLocalizedMessage();
        // The message is inserted into the JSON text as it is. For example, the message boom gives
        // {"code":0,"msg":"boom"}.
        String msg = "{\"code\":0,\"msg\":\"" + errorMessage + "\"}";
        Log.e("giant", "0-----------" + errorMessage);

        // An instance is created before getInstance is used, so reporting works even when nothing
        // set one up earlier.
        IZTLibBase.newInstance(getContext());
        IZTLibBase.getInstance().onGAEvent(gameId, "pt.1001", msg, 0, true);
        this.getWindow().setBackgroundDrawableResource(android.R.color.white);
        ConfirmDialog cf = new ConfirmDialog(ZTBaseWebActivity.this.getContext(), getContext().getString(ResourceUtil.getStringId(getContext(), "evvenia_base_webview_alert_msg")));
        cf.setDialogCallback(new ConfirmDialog.ConfirmDialogCallback() {
            @Override
            public void onClick(View v) {
                ZTBaseWebActivity.this.finish();
            }
        });
        cf.show();

    }

    @Override
    public void onPageStartedCallBack(WebView view, String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinishedCallBack(WebView view, String url) {
        // Chooses between the error panel and the page from the status left by
        // onReceivedErrorCallBack, then updates the arrow icons for the new history.
        if (pageStatus == -1) {
            showErrorPage();
        } else {
            showDefaultPage();
        }
        statueNavigationBtns();
    }


    @Override
    public void onReceivedErrorCallBack(WebView view, int errorCode,
                                        String description, String failingUrl) {
        String fromUrl = view.getUrl();
        Log.d("WebView", "onReceivedErrorCallBack  code  = " + errorCode);
        try {
            if (!TextUtils.isEmpty(fromUrl) && !TextUtils.isEmpty(failingUrl)) {
                Uri fromUrlU = Uri.parse(fromUrl);
                Uri failUrlU = Uri.parse(failingUrl);
                // 例如 https://www.example.com
                if (fromUrlU.getHost().equals(failUrlU.getHost())
                        && fromUrlU.getScheme().equals(failUrlU.getScheme())) {
                    pageStatus = -1;
                }
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void closePage() {
        // Lets the web client close the page, the same way as the bar's back button.
        getContext().finish();
    }

    @Override
    public void shouldInterceptRequest(WebView view, String url) {

    }

    @Override
    public boolean shouldOverrideUrlLoadingCallBack(WebView view, String url) {
        // false lets the WebView load every URL itself.
        return false;
    }

    @Override
    public void onReceivedSslErrorCallBack(WebView view, SslErrorHandler handler, SslError error) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids are read from the bar views on each click. The back icon closes the page, while
        // previous and next move through WebView history.
        if (id == evvenia_base_id_image_web_back.getId()) {
            getContext().finish();
        } else if (id == evvenia_base_id_image_web_previous.getId()) {
            if (this.webView != null && this.webView.canGoBack()) {
                this.webView.goBack();
            }
        } else if (id == evvenia_base_id_image_web_next.getId()) {
            if (this.webView != null && this.webView.canGoForward()) {
                this.webView.goForward();
            }
        } else if (id == evvenia_base_id_image_web_refresh.getId()) {
            // Resetting the status first means the reload's onPageFinishedCallBack shows the page
            // again, unless a new same-origin error sets -1.
            pageStatus = 0;
            showLoadingPage();
            this.webView.reload();
        }
    }

    /**
     * The _sel and _nor icons show whether history allows going back or forward. This runs after
     * each finished page.
     */
    public void statueNavigationBtns() {
        if (webView.canGoBack()) {
            evvenia_base_id_image_web_previous.setImageResource(ResourceUtil.getDrawableId(getContext(), "evvenia_base_image_web_previous_sel"));
        } else {
            evvenia_base_id_image_web_previous.setImageResource(ResourceUtil.getDrawableId(getContext(), "evvenia_base_image_web_previous_nor"));
        }
        if (webView.canGoForward()) {
            evvenia_base_id_image_web_next.setImageResource(ResourceUtil.getDrawableId(getContext(), "evvenia_base_image_web_next_sel"));
        } else {
            evvenia_base_id_image_web_next.setImageResource(ResourceUtil.getDrawableId(getContext(), "evvenia_base_image_web_next_nor"));
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // Finishes the activity, then hands the exception to the earlier default handler so that
        // the usual crash handling still runs.
        e.printStackTrace();
        Log.d(TAG, "uncaughtException");
        finish();
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        }
    }

    @Override
    public void onBackPressed() {
        // finish is called again through the context after the super call.
        super.onBackPressed();
        getContext().finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Zero animation ids turn off the exit transition. onPause does the same when the page
        // goes to the background.
        getContext().overridePendingTransition(0, 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        getContext().overridePendingTransition(0, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The earlier handler is restored only if this activity is still the default, so a handler
        // installed later is not replaced.
        if (Thread.getDefaultUncaughtExceptionHandler() == this) {
            Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
        }
        try {
            // Loading a blank page and clearing history before the clients are detached stops the
            // current page. Errors during teardown are ignored.
            webView.loadUrl("about:blank");
            webView.clearHistory();
            webView.setTag(null);
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.removeAllViews();
            webView = null;
        } catch (Exception ex) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With a WebView, the back key is always consumed: it goes back in history, or closes the
        // page when there is no history. Without a WebView, it falls through to the default
        // handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView != null) {
                if (webView.canGoBack()) {
                    // Cache mode is a persistent setting, so later loads also skip the cache after
                    // the first back navigation.
                    webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                    webView.goBack();
                } else {
                    getContext().finish();
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // The base context is wrapped by LanguageUtils before attaching, so the resources for
        // string lookups follow the language that helper picks.
        super.attachBaseContext(LanguageUtils.updateLanguage(newBase));
    }

}
