package com.evvenia.gup.payment.api;

import com.evvenia.gup.payment.base.BasePayResq;

/**
 * 支付结果回调：code 10 成功, 20 失败, 50 取消/退出, 60 结果确认中, 70 重新充值
 */
public interface IPayCallback {
    void onPayResp(int code, BasePayResq resp);
}
