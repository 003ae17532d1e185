/*
 * Hosts the web cashier in a full-screen activity with a transparent background. It loads a
 * BaseWebDefault fragment whose URL depends on the pay-type extra: "1" gives the oversea page, "2"
 * the ZTHT page, and anything else the cashier base URL plus parameters built from the intent.
 * Before loading, it applies the orientation flag the strategies set on PayPlatformSdk, turns on
 * the send flag and sets state 50. Leaving by double back press, by backing out of web history or
 * by destruction reports PayPlatformSdk's current state.
 */
package com.evvenia.gup.payment.ui;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Toast;

import com.evvenia.gup.payment.api.PayPlatformSdk;
import com.evvenia.gup.payment.base.BaseWebDefault;
import com.evvenia.gup.payment.utils.ConstantsUtil;
import com.evvenia.gup.payment.utils.MethodsUtil;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.notchtools.ZTNotchTools;
import com.quadania.mobileappsdk.sdk.ZTBuriedPoint;
import com.quadania.mobileappsdk.utils.LanguageUtils;
import com.quadania.mobileappsdk.utils.ReflectUtils;
import com.quadania.plugin.standard.BaseActivity;

import java.util.HashMap;

public class WebPayActivity extends BaseActivity {

  private Fragment baseFragment;

  /**
   * Time of the last back press that showed the exit toast; starting at 0 makes the first press
   * always show it.
   */
  private long exitTime = 0;
  private WebView mWebView;
  /**
   * Becomes null when the extra is absent, which falls through to the cashier branch.
   */
  private String type = "0";

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    initOldWindow();
  }

  @Override
  public void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    Log.i("GiantSdkBasePay","Pay onRestoreInstanceState: ");
    // A restored instance closes instead of rebuilding the page from saved state.
    finish();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getContext().requestWindowFeature(Window.FEATURE_NO_TITLE);
    // The mask covers both flags but the value holds only FLAG_FULLSCREEN, so that flag is set and
    // FLAG_FORCE_NOT_FULLSCREEN is cleared.
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,
        WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    getWindow().setBackgroundDrawable(new ColorDrawable(0));

    try{
      ZTNotchTools.getFullScreenTools().fullScreenDontUseStatus(getContext());
    }catch (Throwable e){}

    try {
      boolean isHorizontal = PayPlatformSdk.getInstance().ismIsHorizontalScreen();

      try{
        // Orientation is left alone on API 26. Below API 9 the sensor-landscape constant does not
        // exist, so fixed landscape is used.
        if (Build.VERSION.SDK_INT != 26) {
          if (isHorizontal) {
            if (Build.VERSION.SDK_INT <9) {
              setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
              setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
          } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
          }
        }
      }catch (Throwable e){
        e.printStackTrace();
      }


      try{
        type = getIntent().getStringExtra(ConstantsUtil.GIANT_PAY_TYPE);
      }catch (Throwable e){
      }


      // The send flag makes onDestroy report a result, and 50 is the state reported unless
      // something changes it.
      PayPlatformSdk.getInstance().setSendmessge(true);
      PayPlatformSdk.getInstance().setCurrentState(50);

      if("1".equals(type)){


        baseFragment =  BaseWebDefault
            .create(MethodsUtil.getOverseaPayUrl(getContext()));


      }else if("2".equals(type)){

        baseFragment = BaseWebDefault
            .create(MethodsUtil.getZTHTPayUrl());


      }else{

        // Refreshes the shared static base URL before building the default cashier address.
        ConstantsUtil.URL.BASIC_URL_NOW = ConstantsUtil.URL.cashier();
        baseFragment = BaseWebDefault
            .create(ConstantsUtil.URL.BASIC_URL_NOW + MethodsUtil.getPayUrl(getContext(), getIntent()));
      }

      Log.d("subPlugin","onCreate:  webPay |"+getContext());
      getContext().getFragmentManager()
          .beginTransaction()
          .replace(android.R.id.content, baseFragment)
          .addToBackStack(null)
          .commit();


    }catch (Exception e){
      // Any exception while choosing or attaching the page is reported as a buried point and to
      // the caller with state 50.
      ZTBuriedPoint.clientBuriedPoint8001Now(25,-3,"支付页面加载失败onCreate|"+e.getMessage(),"1");
      PayPlatformSdk.getInstance().callback("支付页面加载失败onCreate|"+e.getMessage(), 50);

      e.printStackTrace();


    }

  }


  private void initOldWindow() {
    Window win = getWindow();
    WindowManager.LayoutParams params = win.getAttributes();
    params.width = WindowManager.LayoutParams.MATCH_PARENT;
    params.height = WindowManager.LayoutParams.MATCH_PARENT;
    win.setAttributes(params);
  }

  private void closeCurrentPage() {

    try{
      // Leaving takes two presses within 2000 ms. A press at t=0 shows the toast and sets
      // exitTime; a second at t=1500 reports the state, while one at t=2500 shows the toast again.
      if (System.currentTimeMillis() - exitTime > 2000) {
        Toast.makeText(getContext(), ResourceUtil.getStringForResName(getContext(),
            "evvenia_pay_string_toast_back"), Toast.LENGTH_SHORT).show();
        exitTime = System.currentTimeMillis();
      } else {
        PayPlatformSdk.getInstance().callback("", PayPlatformSdk.getInstance().getCurrentState());
      }
    }catch (Throwable e){
      GiantSDKLog.getInstance().d("GiantSdkPayBase","WebPayActivity:closeCurrentPage"+e.getMessage());
      e.printStackTrace();
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {

    // Re-read on every key press, so a WebView created after onResume is still picked up.
    if(baseFragment instanceof BaseWebDefault){
      mWebView =  ((BaseWebDefault)baseFragment).getWebView();
    }

    if (keyCode == KeyEvent.KEYCODE_BACK) {

      // With no WebView the back key is consumed and the activity stays open.
      if (mWebView == null) {
        getContext().closeOptionsMenu();
        return true;
      }

      if (mWebView.canGoBack() == true) {
        mWebView.goBack();// 返回上一页面
        // Once goBack reaches the first page of history, the current state is reported right away.
        if(!mWebView.canGoBack()){
          PayPlatformSdk.getInstance().callback("", PayPlatformSdk.getInstance().getCurrentState());
        }
      } else {
        closeCurrentPage();// 退出程序

      }

      return true;
    }
    return super.onKeyDown(keyCode, event);
  }



  @Override
  public void onResume() {
    super.onResume();
    Log.d("GiantSdkPayBase", "WebPayActivity:onResume  mWebView1: "+mWebView);
    try{
      if(baseFragment instanceof BaseWebDefault){
        mWebView =  ((BaseWebDefault)baseFragment).getWebView();
      }

      Log.d("GiantSdkPayBase", "WebPayActivity:onResume  mWebView2: "+mWebView);

      // Registration repeats on each resume and passes null if the fragment has no WebView yet.
      PayPlatformSdk.getInstance().registerWebView(mWebView, baseFragment);

    }catch (Throwable e){
      e.printStackTrace();
    }

  }

  @Override
  public void onStop() {
    super.onStop();
    GiantSDKLog.getInstance().i("GiantSdkPayBase","WebPayActivity:onStop-onStop");

  }


  @Override
  public void onDestroy() {
    GiantSDKLog.getInstance().i("GiantSdkPayBase","WebPayActivity:onDestroy-onDestroy");

    try{
      // Reports only while the send flag from onCreate is still on; the third argument false
      // differs from the two-argument calls elsewhere.
      if(PayPlatformSdk.getInstance().isSendmessge()){
        GiantSDKLog.getInstance().i("GiantSdkPayBase","WebPayActivity:onDestroy-issendmsg");
        PayPlatformSdk.getInstance().callback("onDestroy", PayPlatformSdk.getInstance().getCurrentState(), false);

      }

    }catch (Exception e){
    }

    try{
      // Calls destroy on the Alipay interceptor by class name, so no compile-time reference is
      // needed; exceptions are ignored.
      ReflectUtils.reflect("com.evvenia.gup.payment.ali.AliPayInterceptor")
          .method("destroy");
    }catch (Exception e){}


    super.onDestroy();


  }

  @Override
  public void attachBaseContext(Context base) {
    // Wraps the base context so resources resolve in the language chosen by LanguageUtils.
    super.attachBaseContext(LanguageUtils.updateLanguage(base));
  }

  @Override
  public void finish() {
    super.finish();
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    GiantSDKLog.getInstance().i("GiantSdkPayBase","WebPayActivity:onConfigurationChanged-onConfigurationChanged");

  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    try{
      GiantSDKLog.getInstance().i("GiantSdkPayBase","WebPayActivity:onActivityResult-onActivityResult");
      // Forwards the result by reflection to a new LKLPaySdk built with an empty pay map; any
      // failure is ignored.
      ReflectUtils.reflect("com.evvenia.gup.payment.lakala.LKLPaySdk")
          .newInstance(new HashMap<String,String>(),this)
          .method("onActivityResult",requestCode,resultCode,data);
    }catch (Throwable e){}

  }


}
