// Stand-in for the TapTap TDS SDK (no TapTap app or servers here).
package com.taptap.sdk;

import com.taptap.sdk.net.Api;

public class TapLoginHelper {
    public interface TapLoginResultCallback {
    }

    public static void getTestQualification(Api.ApiCallback<Boolean> callback) {
        callback.onSuccess(false);
    }
}
