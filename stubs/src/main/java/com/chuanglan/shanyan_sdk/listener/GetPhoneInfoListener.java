// Stand-in for the ChuangLan Shanyan one-key login SDK's number pre-fetch callback (vendor SDK not available here).
package com.chuanglan.shanyan_sdk.listener;

public interface GetPhoneInfoListener {
    void getPhoneInfoStatus(int code, String result);
}
