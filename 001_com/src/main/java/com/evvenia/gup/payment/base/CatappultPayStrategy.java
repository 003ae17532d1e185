/*
 * Payment strategy that opens a payment uri in an external app. doPay takes the uri from the url
 * field of the order's extra JSON, and startOneStepPayment starts a view intent for a result,
 * aimed at the wallet package when it is installed. When that request returns, the game is told
 * the payment awaits confirmation.
 */
package com.evvenia.gup.payment.base;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.evvenia.gup.payment.api.PayPlatformSdk;
import com.evvenia.gup.payment.bean.GiantPayReq;

import java.util.Map;

public class CatappultPayStrategy extends BasePayStrategy {

    private static int RC_ONE_STEP = 4001;

    public CatappultPayStrategy(Map<String, String> payMap) {
        super(payMap);
    }

    @Override
    public void doPay(GiantPayReq giantPayReq) {
        try {
            if (giantPayReq.getPayInfo() != null) {
                // optString gives "" when url is missing. Any exception, such as activity still
                // being null because init was never called, is printed and the payment does not
                // start.
                giantPayReq.setNotify(giantPayReq.getPayInfo().getJsonExtra().optString("url"));
            }
            startOneStepPayment(giantPayReq.getNotify());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result for this request code, a cancel included, is reported with code 60 as
        // awaiting confirmation.
        if (RC_ONE_STEP == requestCode) {
            PayPlatformSdk.getInstance().callback("等待支付结果确认", 60);
        }
    }


    public void startOneStepPayment(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(uri));

        // If the AppCoins wallet is installed, route the intent to it
        if (isWalletInstalled()) {
            intent.setPackage("com.appcoins.wallet");
        }

        activity.startActivityForResult(intent, RC_ONE_STEP);
    }

    private Boolean isWalletInstalled() {
        Boolean installed = false;
        PackageManager pm = activity.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // True only when some activity resolves a plain ACTION_VIEW intent and the package lookup
        // succeeds; otherwise false.
        ComponentName resolveActivity = intent.resolveActivity(pm);
        if (resolveActivity != null) {
            try {
                pm.getPackageInfo("com.appcoins.wallet", PackageManager.GET_ACTIVITIES);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
        return installed;
    }
}
