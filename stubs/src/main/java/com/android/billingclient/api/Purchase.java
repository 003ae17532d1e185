// Stand-in for Google Play Billing (no Play store here).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Purchase {
    private final JSONObject json;
    private final String original;
    private final String signature;

    public Purchase(String purchaseData, String signature) throws JSONException {
        json = new JSONObject(purchaseData);
        original = purchaseData;
        this.signature = signature;
    }

    public String getOriginalJson() {
        return original;
    }

    public String getSignature() {
        return signature;
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken", json.optString("token"));
    }

    public int getPurchaseState() {
        return json.optInt("purchaseState", PurchaseState.UNSPECIFIED_STATE);
    }

    public @interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }

    public static class PurchasesResult {
        private final List<Purchase> list;

        PurchasesResult(List<Purchase> list) {
            this.list = list;
        }

        public List<Purchase> getPurchasesList() {
            return list;
        }
    }
}
