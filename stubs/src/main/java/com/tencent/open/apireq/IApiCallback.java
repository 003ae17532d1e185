// Stand-in for the Tencent QQ Open SDK (no QQ app here).
package com.tencent.open.apireq;

public interface IApiCallback {
    void onResp(BaseResp resp);
}
