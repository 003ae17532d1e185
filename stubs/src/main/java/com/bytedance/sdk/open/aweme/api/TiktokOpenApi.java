// Stand-in for the Douyin (aweme) open SDK (no Douyin app here).
package com.bytedance.sdk.open.aweme.api;

import android.content.Intent;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.share.Share;

public interface TiktokOpenApi {
    boolean authorize(Authorization.Request request);

    boolean share(Share.Request request);

    boolean handleIntent(Intent intent, TikTokApiEventHandler handler);
}
