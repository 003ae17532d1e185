// Stand-in for the TapTap TDS SDK (no TapTap app or servers here).
package com.taptap.sdk.net;

public class Api {
    public interface ApiCallback<T> {
        void onSuccess(T result);

        void onError(Throwable t);
    }
}
