package com.quadania.arch.plg.common.mod.order;

import android.app.Activity;

import com.quadania.arch.plg.common.mod.IModelBase;

public interface IOrderModel extends IModelBase {
    void pay(Activity activity, Order order, IPayListener listener);
}
