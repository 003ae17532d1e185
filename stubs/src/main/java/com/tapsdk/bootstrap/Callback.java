// Stand-in for the TapTap TDS SDK (no TapTap app or servers here).
package com.tapsdk.bootstrap;

import com.tapsdk.bootstrap.exceptions.TapError;

public interface Callback<T> {
    void onSuccess(T result);

    void onFail(TapError error);
}
