/*
 * Extends ZTBaseWebActivity so page JavaScript can talk to the SDK through an object registered as
 * WebviewConnectObject. Page calls are wrapped in ZTMessage objects and sent through IZTLibBase,
 * and finishing the activity sends a webClose message carrying functionType. In the other
 * direction, onNewIntent passes the method_value extra of a new intent into the page's ReciveGaMsg
 * function. The bridge also lets the page close the view, switch account and open links in an
 * external app.
 */
package com.quadania.mobileappsdk.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import org.json.JSONObject;

/*
    游戏专用WebActivity
    提供游戏定制接口
*/
public class GAWebActivity extends ZTBaseWebActivity {
    private static final String TAG = "GAWebActivity";

    @Override
    public void otherInit() {
        super.otherInit();
        // Exposes this activity to page scripts. On API 17 and later, only methods marked
        // @JavascriptInterface are callable through it.
        webView.addJavascriptInterface(this, "WebviewConnectObject");
    }

    /**
     * 关闭WebActivity
     */
    @Override
    public void finish(){
        // Notifies the SDK before the activity finishes. A failure building or sending the message
        // is only logged, so finishing still proceeds.
        try {
            ZTMessage message = new ZTMessage();
            message.errcode = 0;
            message.put("type", "webClose");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("webType", functionType);
            message.put("msg", jsonObject);
            IZTLibBase.getInstance().sendMessage(ZTConsts.QUADANIA_CALLFUNCTION_CODE,message);
        } catch (Exception e) {
            GiantSDKLog.getInstance().i(TAG, "GAWebActivity:sendPushMessage -- exception " + e.getMessage());
        }
        super.finish();
    }

    /**
     * js与sdk通信
     * @param jsonStr
     */
    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void webviewConnect(String jsonStr){
        GiantSDKLog.getInstance().i(TAG, "--eventjsonStr" + jsonStr);
        try {
            ZTMessage message = new ZTMessage();
            message.errcode = 0;
            message.put("type", "webviewConnect");
            // The page's string is put as raw text, not parsed into a JSONObject as the webClose
            // payload is.
            message.put("msg",jsonStr);
            IZTLibBase.getInstance().sendMessage(ZTConsts.QUADANIA_CALLFUNCTION_CODE,message);
        } catch (Exception e) {
            GiantSDKLog.getInstance().i(TAG, "GAWebActivity:sendPushMessage -- exception " + e.getMessage());
        }

    }
    /**
     * js与sdk通信，以另一消息码发送
     * @param jsonStr
     */
    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void webviewConnectImmediately(String jsonStr){
        GiantSDKLog.getInstance().i(TAG, "--eventjsonStr" + jsonStr);
        try {
            ZTMessage message = new ZTMessage();
            message.errcode = 0;
            message.put("type", "webviewConnect");
            message.put("msg",jsonStr);
            // Sending with QUADANIA_IMMEDIATE instead of QUADANIA_CALLFUNCTION_CODE is the only
            // difference from webviewConnect.
            IZTLibBase.getInstance().sendMessage(ZTConsts.QUADANIA_IMMEDIATE,message);
        } catch (Exception e) {
            GiantSDKLog.getInstance().i(TAG, "GAWebActivity:sendPushMessage -- exception " + e.getMessage());
        }

    }



    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    @Override
    public void closePage() {
        // Hides the soft keyboard first so it does not stay up after the page closes.
        keyBoardCancle();
        getContext().finish();
    }

    /**
     * closeView and onClosePage give pages other names for the same close; onClosePage repeats the
     * steps inline.
     */
    @JavascriptInterface
    public void closeView() {
        closePage();
    }

    @JavascriptInterface
    public void onClosePage() {
        keyBoardCancle();
        getContext().finish();
    }

    @JavascriptInterface
    public void switchAccount() {
        IZTLibBase.getInstance().switchAccountQuadaNia();
    }

    /**
     * js调用此方法，用系统浏览器打开链接
     * @param link
     */
    @JavascriptInterface
    public void openSystemWeb(String link) {
        try {
            // The intent is started from the activity held by IZTLibBase with
            // FLAG_ACTIVITY_NEW_TASK. Any failure, such as a null link or no app for the URI, is
            // dropped without logging.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(link));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            IZTLibBase.getInstance().getActivity().startActivity(intent);
        } catch (Throwable e) {
        }
    }

    private void keyBoardCancle() {
        // peekDecorView returns null before the window's views exist, and in that case there is no
        // keyboard to hide.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if(inputmanger != null){
                inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i("giant","GAWebActivity:onNewIntent-onNewIntent");
        try {
            String value = intent.getStringExtra("method_value");
            // String.valueOf turns a missing extra into the text null, and JSONObject.quote
            // escapes the value into a JavaScript string literal, so it arrives as one argument.
            // For example, a"b becomes "a\"b".
            String quotedValue = JSONObject.quote(String.valueOf(value));
            // evaluateJavascript exists only from KitKat on. Earlier versions run the call through
            // a javascript: URL, which returns no result.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                webView.loadUrl("javascript:ReciveGaMsg(" + quotedValue + ")");
            } else {
                webView.evaluateJavascript("javascript:ReciveGaMsg(" + quotedValue + ")"
                        , new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                                GiantSDKLog.getInstance().d(TAG, "v=" + s);
                            }
                        });
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
