/*
 * Gets the order model by looking up IOrderModel in the shared ModelManager and casting the
 * result.
 */
package com.quadania.arch.plg.sdk.common.mod;

import com.quadania.arch.plg.common.mod.order.IOrderModel;

public class ModelHelper {
    public static IOrderModel getOrderMod() {
        return (IOrderModel) ModelManager.getInstance().getModel(IOrderModel.class);
    }
}
