package com.evvenia.gup.payment.bean;

import com.evvenia.gup.payment.base.BasePayResq;

public class GiantPayResp extends BasePayResq {
}
