// Stand-in for the ChuangLan Shanyan one-key login SDK's init callback (vendor SDK not available here).
package com.chuanglan.shanyan_sdk.listener;

public interface InitListener {
    void getInitStatus(int code, String result);
}
