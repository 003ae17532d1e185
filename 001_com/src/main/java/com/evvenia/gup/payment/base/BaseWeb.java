/*
 * Hosts a WebView inside a fragment. onCreate reads the url from the arguments and builds the
 * WebView through the subclass's IWebViewInit, wiring its settings, clients, a download handler
 * and a JavaScript bridge named "giant". The bridge callbacks show or hide the PayWebView loading
 * bar on the UI thread, check whether apps are installed and alert when one is missing, and
 * compare the current page with the pay url. Lifecycle methods pause, resume and finally tear down
 * the WebView, and a flag stops getWebView from handing it out once the view is destroyed.
 */
package com.evvenia.gup.payment.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import com.evvenia.gup.payment.ui.web.IWebViewInit;
import com.evvenia.gup.payment.ui.web.PayWebView;
import com.evvenia.gup.payment.ui.web.RouteKeys;
import com.evvenia.gup.payment.ui.web.WebJsInterface;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.utils.AppUtils;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

public abstract class BaseWeb extends BaseFragment {
    protected WebView mWebView = null;
    private final ReferenceQueue<WebView> WEB_VIEW_QUEUE = new ReferenceQueue<>();
    /**
     * Set from the fragment arguments in onCreate, and getUrl turns null into an empty string.
     */
    private String mUrl = null;
    /** The page now shown, set as each page starts. */
    private volatile String mPageUrl = null;
    /**
     * True only after initWebView has fully wired a WebView, and onDestroyView sets it back to
     * false.
     */
    private boolean mIsWebViewAvailable = false;
    protected Context mContext;

    /**
     * view的创建和销毁时用的生命周期对应在fragment上是:
     * onCreate -> onCreateView -> onStart -> onResume -> onPause -> onStop -> onDestroyView
     * 这里在方法有在onCreate中就申请的
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, so the fragment needs its arguments set before
        // onCreate, as BaseWebDefault.create does.
        mUrl = getArguments().getString(RouteKeys.URL.name());
        initWebView();
    }

    private void initWebView() {
        // An existing WebView is only torn down here, not rebuilt. A new one is built only when
        // mWebView is null and the subclass returns an initializer; otherwise nothing is created
        // and the availability flag stays false.
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.destroy();
        } else {
            final IWebViewInit initializer = setInitializer();
            if (initializer != null) {
                // The WebView is built on the application context of the SDK's current activity,
                // not on the fragment's own activity.
                mWebView = new WeakReference<>(new WebView(IZTLibBase.getInstance().getActivity().getApplicationContext()), WEB_VIEW_QUEUE).get();
                // The initializer may return a different instance, so mWebView is replaced with
                // its result before the clients and bridge are attached.
                mWebView = initializer.initWebViewSettings(mWebView);

                mWebView.setWebViewClient(initializer.initWebViewClient());

                mWebView.setWebChromeClient(initializer.initWebChromeClient());

                mWebView.addJavascriptInterface(mWebJsInterface, "giant");

                mWebView.setDownloadListener(new DownloadListener() {
                    @Override
                    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                        // Downloads are not handled inside the WebView. The url goes to whatever
                        // app handles ACTION_VIEW for it, started from the SDK's current activity.
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        IZTLibBase.getInstance().getActivity().startActivity(intent);
                    }
                });

                mIsWebViewAvailable = true;
            }
        }
    }

    private WebJsInterface mWebJsInterface = new WebJsInterface(new WebJsInterface.Callback() {
        @Override
        public boolean checkInstalledAlert(final String packageName, final String alertContent) {
            // True means the package is installed. When it is missing, the loading bar is hidden
            // and an alert showing alertContent appears; errors while building the dialog are
            // swallowed and false is still returned.
            if (!AppUtils.isAppInstalled(packageName)) {
                try {
                    closeLoading();
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(ResourceUtil.getStringForResName(getContext(), "evvenia_pay_string_alert_title"));
                    builder.setMessage(alertContent);
                    builder.setPositiveButton(ResourceUtil.getStringForResName(getContext(), "evvenia_pay_string_alert_know"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                } catch (Exception e) {
                }
                return false;
            }
            return true;
        }

        @Override
        public void closeLoading() {
            try {
                // runOnUiThread lets the bridge change the loading bar from a non-UI thread. An
                // exception, such as getActivity() returning null after detach, is printed and
                // ignored.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getPayWebView() != null) {
                            getPayWebView().getLoadingBar().setVisibility(View.GONE);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void showLoading() {
            try {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getPayWebView() != null) {
                            getPayWebView().getLoadingBar().setVisibility(View.VISIBLE);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean isInstallWX() {
            return wxAlert();
        }

        @Override
        public boolean isInstallPayClient(String client) {
            // The client argument is not used, and the answer comes from the same check as
            // isInstallWX.
            return wxAlert();
        }

        @Override
        public boolean isPayOrigin() {
            // String.valueOf turns a null mPageUrl into "null", which parses with no host, so the
            // result is false until a page has started. Otherwise both urls must share scheme and
            // encoded authority, so a page on the same host but with a different port or scheme
            // gives false.
            Uri page = Uri.parse(String.valueOf(mPageUrl)), pay = Uri.parse(getUrl());
            return page.getHost() != null && TextUtils.equals(page.getScheme(), pay.getScheme())
                    && TextUtils.equals(page.getEncodedAuthority(), pay.getEncodedAuthority());
        }
    });

    public boolean wxAlert() {
        // Returns true when the fixed package is installed. Otherwise it hides the loading bar on
        // the UI thread, shows the not-installed alert and returns false, even if showing the
        // alert throws.
        if (!AppUtils.isAppInstalled("com.tencent.mm")) {
            try {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getPayWebView() != null) {
                            getPayWebView().getLoadingBar().setVisibility(View.GONE);
                        }
                    }
                });
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
                alertBuilder.setTitle(ResourceUtil.getStringForResName(getContext(), "evvenia_pay_string_alert_title"));
                alertBuilder.setMessage(ResourceUtil.getStringForResName(getContext(), "evvenia_pay_string_notinstall_wx"));
                alertBuilder.setPositiveButton(ResourceUtil.getStringForResName(getContext(), "evvenia_pay_string_alert_know"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertBuilder.show();
            } catch (Exception e) {
            }
            return false;
        }
        return true;
    }

    public PayWebView getPayWebView() {
        // Creates a PayWebView lazily when none exists, for example after onDestroyView has
        // cleared it.
        if (mPayWebView == null) {
            mPayWebView = new PayWebView(getContext());
        }
        return mPayWebView;
    }

    public WebView getWebView() {
        // Even when a WebView has to be created here, it is returned only while the availability
        // flag is true, and null otherwise.
        if (mWebView == null) {
            mWebView = new WebView(getContext().getApplicationContext());
        }
        return mIsWebViewAvailable ? mWebView : null;
    }

    public abstract IWebViewInit setInitializer();

    /**
     * mPageUrl is volatile, so isPayOrigin sees the value written here even when it runs on
     * another thread.
     */
    public void setPageUrl(String url) {
        mPageUrl = url;
    }

    public String getUrl() {
        if (mUrl == null) {
            mUrl = "";
        }
        return mUrl;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    /**
     * Prefers the SDK's current activity. It falls back to the context stored in onAttach when
     * there is none, and to the fragment's own context if the lookup throws.
     */
    @Override
    public Context getContext() {
        try {
            if (IZTLibBase.getInstance().getActivity() == null) {
                return mContext;
            } else {
                return IZTLibBase.getInstance().getActivity();
            }
        } catch (Throwable t) {
            return super.getContext();
        }
    }

    public Activity getmActivity() {
        return IZTLibBase.getInstance().getActivity();
    }

    @Override
    public void onDetach() {
        // destroy runs from both onDestroy and onDetach. The first call sets mWebView to null, so
        // the second does nothing.
        destroy();
        super.onDetach();
    }

    private void destroy() {

        if (mWebView != null) {

            try {
                Log.d("GiantSdkPay", "BaseWeb destroy");
                // Loading a blank page first stops the current page before history and child views
                // are cleared.
                mWebView.loadUrl("about:blank");
                mWebView.clearHistory();
                mWebView.removeAllViews();

                // The WebView is removed from its parent before destroy(), since the platform
                // expects it to leave the view hierarchy first.
                if (null != mWebView.getParent()) {
                    ((ViewGroup) mWebView.getParent()).removeView(mWebView);
                }
                mWebView.clearFormData();
                mWebView.clearMatches();
                mWebView.clearSslPreferences();
                mWebView.setWebChromeClient(null);
                mWebView.setWebViewClient(null);
                mWebView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mWebView = null;
        }
    }

    @Override
    public void onDestroyView() {
        // Only marks the WebView unavailable; the WebView itself lives on until onDestroy or
        // onDetach.
        mIsWebViewAvailable = false;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        destroy();
        super.onDestroy();
    }
}
