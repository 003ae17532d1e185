// Stand-in for the ChuangLan Shanyan one-key login SDK's login token callback (vendor SDK not available here).
package com.chuanglan.shanyan_sdk.listener;

public interface LoginAuthListener {
    void getLoginTokenStatus(int code, String result);
}
