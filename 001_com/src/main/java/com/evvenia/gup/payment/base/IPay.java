package com.evvenia.gup.payment.base;

import com.evvenia.gup.payment.bean.GiantPayReq;

/**
 * 支付方式
 */
public interface IPay {
    void doPay(GiantPayReq giantPayReq);
}
