package com.evvenia.gup.payment.ui.web;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.evvenia.gup.payment.api.PayPlatformSdk;
import com.evvenia.gup.payment.base.BaseWeb;
import com.evvenia.gup.payment.bean.GiantPayReq;
import com.evvenia.gup.payment.utils.ConstantsUtil;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTDeviceUtil;
import com.quadania.mobileappsdk.activeplugin.ZTSharedPrefs;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.ParseOrderUtils;
import com.quadania.mobileappsdk.utils.ReflectUtils;
import com.quadania.mobileappsdk.utils.SchemeUtil;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.Map;

import org.json.JSONObject;

public class Router {
    private final static String TAG = Router.class.getSimpleName();
    private CookieManager cookieManager;
    private Router() {

    }

    /**
     * Holder idiom: the instance is built when Holder is first initialised, which class
     * initialisation makes thread-safe.
     */
    public static Router getInstance() {
        return Holder.INSTANCE;
    }

    private void loadWebPage(WebView view, String url) {
        if (view == null) {
            return;
        }
        try {
            // Cookies are written only when the user info entry config.payment.method is exactly
            // the string 2; otherwise the page loads with whatever cookies are already stored.
            if ("2".equals(IZTLibBase.getUserInfo().get("config.payment.method"))) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    CookieSyncManager.createInstance(view.getContext()).sync();
                }
                String host = Uri.parse(url).getHost();
                cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                // Clears every stored cookie, not just this host's, so the request carries only
                // the two cookies set below.
                cookieManager.removeSessionCookie();
                cookieManager.removeAllCookie();
                String cookie = "X-CLIENT-INFO=" + ZTDeviceUtil.getClientInfo();
                cookieManager.setCookie(host, cookie);

                String lang = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(),
                        "evvenia_base_Language");

                // An empty stored language or the Chinese constant both give X-Lang=zh-CN; any
                // other value, say en, is sent as X-Lang=en.
                if (TextUtils.isEmpty(lang)
                        || ZTConsts.SharePreferenceParams.EVVENIA_LANGUAGE_ZH.equals(lang)) {
                    cookie = "X-Lang=zh-CN";
                    cookieManager.setCookie(host, cookie);
                } else {
                    cookie = "X-Lang=" + lang;
                    cookieManager.setCookie(host, cookie);
                }
            }
            // Inside the same try, so an exception while setting cookies skips the load and is
            // only logged.
            view.loadUrl(url);
        } catch (Throwable e) {
            Log.e("giant", "web loadurl：" + e.getMessage());
        }
    }

    private void loadPage(WebView view, String url) {
        GiantSDKLog.getInstance().d("GiantSdkPayBase", "Router:loadPage-"+url);
        //联网加载页面
        loadWebPage(view, url);

    }

    private void loadLocalPage(WebView view) {

    }

    public final void loadPage(BaseWeb base, String url) {
        loadPage(base.getWebView(), url);
    }

    /**
     * Follows the shouldOverrideUrlLoading contract: true stops the WebView from loading url
     * itself. Only http and https URLs return false, unless the cashier interceptor claims them.
     * Every other URL returns true, including schemes that are not launched.
     */
    public boolean handleWebUrl(BaseWeb baseWeb, final WebView view, String url) {
        if (url.startsWith("pay://sdk.install.mobpay.example/?arg=")) {
            // split keeps the text between the first and second '=', so for ...?arg=XYZ the Base64
            // input is XYZ.
            String arg = new String(Base64.decode(url.split("=")[1],
                    Base64.DEFAULT));
            GiantSDKLog.getInstance().d("GiantSdkPayBase", "Router:handleWebUrl-"+arg);
            // The decoded text is parsed into a map whose schemename picks the channel class; that
            // class is loaded by name, built with the map and context, and sent doPay.
            Map<String, String> result = ParseOrderUtils.parseUrl(arg);
            try {
                if ("alipay.dut".equals(result.get("schemename"))) { // 支付宝
                    ReflectUtils.reflect("com.evvenia.gup.payment.ali.AliPaySdk")
                            .newInstance(result, baseWeb.getContext())
                            .method("doPay", new GiantPayReq(), view);
                } else if ("wxpay".equals(result.get("schemename"))) { // 微信
                    ReflectUtils.reflect("com.evvenia.gup.payment.wx.WxPaySdk")
                            .newInstance(result, baseWeb.getContext())
                            .method("doPay", new GiantPayReq(), view);
                } else if ("wxppay".equals(result.get("schemename"))) {
                    ReflectUtils.reflect("com.evvenia.gup.payment.wx.WxPPaySdk")
                            .newInstance(result, baseWeb.getContext())
                            .method("doPay", new GiantPayReq(), view);
                } else if ("qpay.app".equals(result.get("schemename"))) { // QQ支付
                    ReflectUtils.reflect("com.evvenia.gup.payment.qq.QQPaySdk")
                            .newInstance(result, baseWeb.getContext())
                            .method("doPay", new GiantPayReq(), view);
                } else if ("lakala".equals(result.get("schemename"))) { // 拉卡拉
                    // Has its own catch so the counter page below still loads when the channel
                    // call fails; a missing counter_url makes the decode throw into the outer
                    // catch.
                    try {
                        ReflectUtils.reflect("com.evvenia.gup.payment.lakala.LKLPaySdk")
                                .newInstance(result, baseWeb.getContext())
                                .method("doPay", view, null, new GiantPayReq());
                        getNativePayResult(view, "1");
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                    view.loadUrl(new String(Base64.decode(result.get("counter_url"), Base64.DEFAULT)));
                } else if ("upacp".equals(result.get("schemename"))) { // 银联
                    ReflectUtils.reflect("com.evvenia.gup.payment.uppay.UPPaySdk")
                            .newInstance(result, baseWeb.getContext())
                            .method("doPay", new GiantPayReq());
                } else if ("wxpayums".equals(result.get("schemename"))) {// 微信应用综合收款
                    ReflectUtils.reflect("com.evvenia.gup.payment.uppay.UPPaySdk")
                            .newInstance(result, baseWeb.getContext())
                            .method("doPayWX", new GiantPayReq());
                }
            } catch (Throwable e) {
                // Failures are only logged; the URL still counts as handled, as does an
                // unrecognised schemename.
                GiantSDKLog.getInstance().d("GiantSdkPayBase", "handleWebUrl"+e.getMessage());
            }

            return true;

        } else if (url.startsWith("pay://exit.mobpay.example")) {
            try {
                Map<String, String> map = ParseOrderUtils.parseUrl(url);
                String orderId = map.get("order_id");
                // order_id is stored only when present and no order id is set yet, so an existing
                // id is kept.
                if (!TextUtils.isEmpty(orderId) && TextUtils.isEmpty(IZTLibBase.getInstance().getPayInfo().getOrderId())) {
                    IZTLibBase.getInstance().getPayInfo().setOrderId(orderId);
                }
            } catch (Throwable t) {
            }
            if (url.contains("result=check")) {
                PayPlatformSdk.getInstance().callback("等待支付结果确认", 60);
            } else if (url.contains("result=success")
                    || url.contains("respCode=0000")
                    || url.contains("hret=0")) {
                PayPlatformSdk.getInstance()
                        .callback("支付成功", 10);
            } else {
                //当前为取消状态
                if (url.trim().equals("pay://exit.mobpay.example") || url.trim().equals("pay://exit.mobpay.example/")) {
                    PayPlatformSdk.getInstance().callback("退出支付", 50);
                } else {
                    PayPlatformSdk.getInstance().callback("支付失败", 20);
                }
            }
            return true;
        } else if (url.startsWith("https://mclient.alipay.com/cashier/mobilepay.htm")) {
            try {
                Object intercepted = ReflectUtils.reflect("com.evvenia.gup.payment.ali.AliPayInterceptor").method("payInterceptorWithUrl", baseWeb, view,
                        url).get();
                // Only a Boolean true stops the load; null, false or an error falls through to the
                // http check, which returns false.
                if (intercepted instanceof Boolean) {
                    boolean isIntercepted = (boolean) intercepted;
                    if (isIntercepted) {
                        return true;
                    }
                }
            } catch (Throwable e) {
                GiantSDKLog.getInstance().d("GiantSdkPayBase", "handleWebUrl"+e.getMessage());
            }

        }

        if (url.startsWith("http:") || url.startsWith("https:")) {
            return false;
        }

        if (SchemeUtil.isValidForScheme(baseWeb.getContext(), url)) {
            try {
                GiantSDKLog.getInstance().d("GiantSdkPayBase", "Router:handleWebUrl-Scheme");
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                // 防止intent安全漏洞
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // With component and selector cleared and BROWSABLE added, the page cannot name an
                // explicit target; only activities whose filters accept browsable intents can
                // receive it.
                intent.setComponent(null);
                intent.setSelector(null);
                Log.d(TAG, "handleWebUrl: start new intent ");
                IZTLibBase.getInstance().getActivity().startActivity(intent);
                // Tells the page that the external app was started.
                getNativePayResult(view, "1");
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Acts only when the finished URL contains the checkmweb address and carries redirect_url,
     * which is URL-decoded and its own query parsed for out_trade_no.
     */
    public void onPageFinished(final WebView view, final String url) {
        try {
            if (url.contains("https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb")) {
                Map<String, String> map = ParseOrderUtils.parseUrl(url);
                if (map.containsKey("redirect_url")) {
                    URI uri = URI.create(URLDecoder.decode(map.get("redirect_url"), "UTF-8"));
                    final Map<String, String> inMap = ParseOrderUtils.parseUrl(uri.getQuery());
                    // BASIC_URL_NOW is read when this runs, after 200 ms, so a backup-domain
                    // switch made by WebViewClientDefault applies; a missing out_trade_no is
                    // appended as the text null.
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            view.loadUrl(ConstantsUtil.URL.BASIC_URL_NOW + "/paylist?out_trade_no=" + inMap.get("out_trade_no"));
                        }
                    }, 200);
                    // After 1000 ms, with the pay list already requested, history is cleared so
                    // Back cannot return to the checkout pages.
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (view != null) {
                                    view.clearHistory();
                                }
                            } catch (Throwable throwable) {

                            }
                        }
                    }, 1000);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes JSON as a single-quoted string to the page's global getNativePayResult; for callback
     * 1 the script is javascript:getNativePayResult('{"callback":"1"}'). A null view is ignored.
     */
    public static void getNativePayResult(WebView view, String callback) {
        if (view == null) {
            return;
        }
        try {
            JSONObject params = new JSONObject();
            params.put("callback", callback);
            view.loadUrl("javascript:getNativePayResult('" + params.toString() + "')");
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private static class Holder {
        private static final Router INSTANCE = new Router();
    }

}
