// Stand-in for the Douyin (aweme) open SDK (no Douyin app here). "Douyin" answers each request the
// way the app does: it opens the caller's <package>.tiktokapi.TikTokEntryActivity with the answer,
// which handleIntent reads back. ANSWER_CODE 0 (default) succeeds (an auth code derived from the
// request's scope and state), anything else is that error code.
package com.bytedance.sdk.open.aweme;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.bytedance.sdk.open.aweme.api.TikTokApiEventHandler;
import com.bytedance.sdk.open.aweme.api.TiktokOpenApi;
import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.share.Share;

public class TikTokOpenApiFactory {
    public static int ANSWER_CODE = 0;
    private static final String TYPE = "_aweme_open_sdk_params_type";
    private static final String CODE = "_aweme_open_sdk_params_error_code";
    private static final String AUTH_CODE = "_aweme_open_sdk_params_auth_code";

    public static boolean init(TikTokOpenConfig config) {
        return config != null;
    }

    public static TiktokOpenApi create(final Activity activity, int targetApp) {
        return new TiktokOpenApi() {
            @Override
            public boolean authorize(Authorization.Request request) {
                return send(request);
            }

            @Override
            public boolean share(Share.Request request) {
                return send(request);
            }

            private boolean send(BaseReq req) {
                String pkg = activity.getPackageName();
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(pkg, pkg + ".tiktokapi.TikTokEntryActivity"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(TYPE, req.getType() + 1);
                intent.putExtra(CODE, ANSWER_CODE);
                if (ANSWER_CODE == 0 && req instanceof Authorization.Request) {
                    Authorization.Request auth = (Authorization.Request) req;
                    intent.putExtra(AUTH_CODE, "dycode-" + Integer.toHexString((auth.scope + "|" + auth.state).hashCode()));
                }
                activity.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, TikTokApiEventHandler handler) {
                if (intent == null || !intent.hasExtra(TYPE)) {
                    handler.onErrorIntent(intent);
                    return false;
                }
                BaseResp resp;
                if (intent.getIntExtra(TYPE, 0) == 2) {
                    Authorization.Response auth = new Authorization.Response();
                    auth.authCode = intent.getStringExtra(AUTH_CODE);
                    resp = auth;
                } else {
                    resp = new Share.Response();
                }
                resp.errorCode = intent.getIntExtra(CODE, -1);
                resp.errorMsg = resp.errorCode == 0 ? "" : "stand-in answer " + resp.errorCode;
                handler.onResp(resp);
                return true;
            }
        };
    }
}
