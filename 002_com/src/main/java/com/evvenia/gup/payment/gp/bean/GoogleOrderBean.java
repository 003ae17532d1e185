/*
 * Holds one stored purchase record as four strings: the user id, the order id that keys the table
 * row, and the in-app purchase data with its signature. DBManager assigns the public fields
 * directly when reading rows and uses the getters when inserting. Serializable lets the bean pass
 * through Java serialization.
 */
package com.evvenia.gup.payment.gp.bean;

import java.io.Serializable;

public class GoogleOrderBean implements Serializable {

    public String uid;
    public String orderId;//订单号
    public String INAPP_PURCHASE_DATA;
    public String INAPP_DATA_SIGNATURE;
    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getINAPP_PURCHASE_DATA() {
        return INAPP_PURCHASE_DATA;
    }

    public void setINAPP_PURCHASE_DATA(String INAPP_PURCHASE_DATA) {
        this.INAPP_PURCHASE_DATA = INAPP_PURCHASE_DATA;
    }

    public String getINAPP_DATA_SIGNATURE() {
        return INAPP_DATA_SIGNATURE;
    }

    public void setINAPP_DATA_SIGNATURE(String INAPP_DATA_SIGNATURE) {
        this.INAPP_DATA_SIGNATURE = INAPP_DATA_SIGNATURE;
    }

    /**
     * Prints all four fields, including the purchase data and signature, each wrapped in quotes. A
     * null field shows as null.
     */
    @Override
    public String toString() {
        return "GoogleOrderBean{" +
                "uid='" + uid + '\'' +
                ", orderId='" + orderId + '\'' +
                ", INAPP_PURCHASE_DATA='" + INAPP_PURCHASE_DATA + '\'' +
                ", INAPP_DATA_SIGNATURE='" + INAPP_DATA_SIGNATURE + '\'' +
                '}';
    }
}
