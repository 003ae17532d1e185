// Stand-in for the Douyin (aweme) open SDK (no Douyin app here).
package com.bytedance.sdk.open.aweme.common.model;

public abstract class BaseReq {
    public abstract int getType();
}
