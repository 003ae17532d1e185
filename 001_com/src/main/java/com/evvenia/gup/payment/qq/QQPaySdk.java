/*
 * Starts a QQ wallet payment from the order string stored under "qqstr" in the pay map. The string
 * is Base64-decoded, parsed into key/value pairs and copied field by field into a PayApiV2
 * request. That request goes to the QQ IOpenApi only if its own checkParams passes. The order's
 * appId is kept in the static ConstantsUtil.QQ_APPID so CallbackActivity can build the same API
 * when the result comes back. When a WebView is given, the page learns whether the QQ app was
 * launched.
 */
package com.evvenia.gup.payment.qq;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebView;

import com.evvenia.gup.payment.base.BasePayStrategy;
import com.evvenia.gup.payment.bean.GiantPayReq;
import com.evvenia.gup.payment.ui.web.Router;
import com.evvenia.gup.payment.utils.ConstantsUtil;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.pay.PayApiV2;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sdk.ZTBuriedPoint;
import com.quadania.mobileappsdk.utils.ParseOrderUtils;

import java.net.URLDecoder;
import java.util.Map;

public class QQPaySdk extends BasePayStrategy {
  public QQPaySdk(Map<String, String> payMap, Activity activity) {
    super(payMap, activity);
  }



  /**
   * Encoded order from the latest doPay call, overwritten each time.
   */
  private String order;

  @Override
  public void doPay(GiantPayReq payReq) {

    GiantSDKLog.getInstance().i("GiantSdkPayExtend","QQPaySdk:doPay-qq dopay");
    // With no WebView, the launch result is not reported to any page.
    doPay(payReq, null);

  }

  public  void doPay(GiantPayReq payReq, WebView baseWeb) {
    GiantSDKLog.getInstance().i("GiantSdkPayExtend","QQPaySdk:doPay-qq dopay baseWeb");

    order =  payMap.get("qqstr");

    boolean is_pull_up = false;

    byte[] text = Base64.decode(order, Base64.DEFAULT);
    String   finalString = new String(text);

    Map<String, String> info = ParseOrderUtils.parse(finalString);

    String _appid = info.get("appId");
    // CallbackActivity reads this static to create its IOpenApi, so it must be set before the
    // reply arrives.
    ConstantsUtil.QQ_APPID = _appid;


    String partnerId = "";
    // A missing or empty partnerId is logged as a buried-point event; the payment still goes
    // ahead.
    try {
      partnerId =  info.get("partnerId");
      if(!TextUtils.equals("v2","v2") || TextUtils.isEmpty(partnerId)){
        ZTBuriedPoint.clientBuriedPoint8001Now(25,-1,"QQPaySdk|v2","3");
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }


    IOpenApi api = OpenApiFactory.getInstance(activity, ConstantsUtil.QQ_APPID);

    PayApiV2 payApi =new PayApiV2();
    // Absent partnerId, prepayId and callbackScheme become empty strings instead of null.
    payApi.partnerId =  info.get("partnerId")==null?"":info.get("partnerId");
    payApi.prepayId =  info.get("prepayId")==null?"":info.get("prepayId");
    payApi.callbackScheme =  info.get("callbackScheme")==null?"":info.get("callbackScheme");
    payApi.nonceStr = info.get("nonceStr");
    payApi.timeStamp = info.get("timeStamp");
    payApi.packageValue = info.get("packageValue");

    // sign and qqSign arrive URL-encoded. If decoding sign throws, qqSign is left unset as well,
    // since both share this try, and checkParams then decides.
    try{
      payApi.sign = info.get("sign")==null?"": URLDecoder.decode(info.get("sign"),"UTF-8");
      payApi.qqSign = info.get("qqSign")==null?"": URLDecoder.decode(info.get("qqSign"),"UTF-8");
    }catch (Throwable e){
      e.printStackTrace();
    }

    payApi.signType = info.get("signType")!=null? info.get("signType"):"";
    payApi.extData = info.get("extData");
    payApi.transaction = info.get("transaction");
    payApi.appId = info.get("appId");
    // When the order omits them, the signature type falls back to HMAC-SHA1 and the package name
    // to the host app's own package.
    payApi.qqSignType = info.get("qqSignType")==null?"HMAC-SHA1":info.get("qqSignType");
    payApi.packageName =  info.get("packageName")==null? activity.getPackageName():info.get("packageName");


    // When the check fails the QQ app is never invoked and is_pull_up stays false.
    if(payApi.checkParams()){
      is_pull_up = api.execApi(payApi);
    }

    if(baseWeb!=null){
      try{
        // Sends "1" when execApi reported a launch, otherwise "0".
        Router.getNativePayResult(baseWeb,is_pull_up?"1":"0");
      }catch (Throwable e){
        e.printStackTrace();
      }
    }


  }
}
