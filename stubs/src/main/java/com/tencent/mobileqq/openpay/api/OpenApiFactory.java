// Stand-in for the QQ wallet open-pay SDK (no QQ app here). execApi hands the pay to "the wallet",
// which answers unpaid (retCode -1, user cancelled) by opening the app's callbackScheme, as the
// wallet does; handleIntent reads that answer back for the app's callback activity.
package com.tencent.mobileqq.openpay.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tencent.mobileqq.openpay.data.pay.PayApiV2;
import com.tencent.mobileqq.openpay.data.pay.PayResponseV2;

public class OpenApiFactory {
    public static final int UNPAID = -1;

    public static IOpenApi getInstance(final Context context, final String appId) {
        return new IOpenApi() {
            @Override
            public boolean execApi(PayApiV2 api) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(api.callbackScheme + "://openpay?retCode=" + UNPAID));
                intent.setPackage(api.packageName);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IOpenApiListener listener) {
                Uri data = intent == null ? null : intent.getData();
                String code = data == null ? null : data.getQueryParameter("retCode");
                if (code == null) {
                    listener.onOpenResponse(null);
                    return false;
                }
                PayResponseV2 resp = new PayResponseV2();
                resp.retCode = Integer.parseInt(code);
                listener.onOpenResponse(resp);
                return true;
            }
        };
    }
}
