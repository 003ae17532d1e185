/*
 * Same flow as the oversea strategy: it copies the landscape flag into PayPlatformSdk before
 * starting the intent pay. It passes type "2", which WebPayActivity maps to the ZTHT pay URL.
 */
package com.evvenia.gup.payment.base;

import com.evvenia.gup.payment.api.PayPlatformSdk;
import com.evvenia.gup.payment.bean.GiantPayReq;
import com.quadania.mobileappsdk.common.IZTLibBase;

import java.util.Map;

public class ZTHTPayStrategy extends BasePayStrategy {



  public ZTHTPayStrategy(Map<String, String> payMap) {
    super(payMap);
  }


  @Override
  public void doPay(GiantPayReq payReq) {

    if(IZTLibBase.getInstance().isLandscape()){
      PayPlatformSdk.getInstance().setmIsHorizontalScreen(true);

    }else{
      PayPlatformSdk.getInstance().setmIsHorizontalScreen(false);
    }

    startIntentPay("2", null);//web 界面展示

  }

}
