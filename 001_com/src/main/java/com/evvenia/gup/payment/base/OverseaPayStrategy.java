/*
 * Pay strategy that stores the current screen orientation on the shared PayPlatformSdk, then
 * starts the intent pay flow with type "1". This is the pay-type value for which WebPayActivity
 * loads the oversea pay URL.
 */
package com.evvenia.gup.payment.base;

import com.evvenia.gup.payment.api.PayPlatformSdk;
import com.evvenia.gup.payment.bean.GiantPayReq;
import com.quadania.mobileappsdk.common.IZTLibBase;

import java.util.Map;

public class OverseaPayStrategy extends BasePayStrategy {


  public OverseaPayStrategy(Map<String, String> payMap) {
    super(payMap);
  }

  @Override
  public void doPay(GiantPayReq payReq) {

    if(IZTLibBase.getInstance().isLandscape()){
      PayPlatformSdk.getInstance().setmIsHorizontalScreen(true);

    }else{
      PayPlatformSdk.getInstance().setmIsHorizontalScreen(false);
    }

    startIntentPay("1", null);

  }


}
