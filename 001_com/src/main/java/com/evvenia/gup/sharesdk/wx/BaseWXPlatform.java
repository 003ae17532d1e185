package com.evvenia.gup.sharesdk.wx;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evvenia.gup.sharesdk.MShareSDK;
import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.evvenia.gup.sharesdk.wb.BitmapUtil;
import com.evvenia.gup.sharesdk.wb.SinaUtils;
import com.quadania.mobile.standardgasdk.sharesdk.GAShareParams;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sharesdk.GAShareType;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信登录与分享 (好友 / 朋友圈 / 收藏)。结果由微信回到 ZTWXEntryActivity。
 * 登录用 MAppID，分享用 MAppID_Share；未安装微信时登录改为扫码登录。
 */
public abstract class BaseWXPlatform extends MPlatform {
    private static final String LOGTAG = "GiantSDKWX";

    /** 分享场景：SendMessageToWX.Req.WXScene* */
    abstract int getShareType();

    private IWXAPI createApi(Activity activity, String appId) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), appId, true);
        api.registerApp(appId);
        return api;
    }

    @Override
    public void loginInner(Activity activity) {
        GiantSDKLog.getInstance().i(LOGTAG, getPlatformName() + ":loginInner()");
        String appId = getMarsPlatform(MARS_APPID);
        IWXAPI api = createApi(activity, appId);
        if (!api.isWXAppInstalled()) {
            WXQrcodeUtils.getTicket(activity, appId);
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "giant_wx_login";
        api.sendReq(req);
    }

    @Override
    public void shareInner(final Activity activity, final GAShareParams params, final int shareType) {
        GiantSDKLog.getInstance().i(LOGTAG, getPlatformName() + ":shareInner()");
        final IWXAPI api = createApi(activity, getMarsPlatform(MARS_APPID_SHARE));
        if (!api.isWXAppInstalled()) {
            marsShareSendMessage(SHARE_ERROR, actionType, "未安装微信");
            return;
        }
        if (shareType == GAShareType.GAShareTypeImage && params.getObjMediaType() == GAShareParams.MediaType.TYPE_NET_IMGURL) {
            // 网络图片需在子线程下载
            new Thread() {
                @Override
                public void run() {
                    send(api, params, shareType);
                }
            }.start();
        } else {
            send(api, params, shareType);
        }
    }

    private void send(IWXAPI api, GAShareParams params, int shareType) {
        WXMediaMessage msg = new WXMediaMessage();
        msg.title = params.getTitle();
        msg.description = params.getText();
        if (shareType == GAShareType.GAShareTypeText) {
            WXTextObject text = new WXTextObject();
            text.text = params.getText();
            msg.mediaObject = text;
        } else if (shareType == GAShareType.GAShareTypeImage) {
            Bitmap bitmap = imageOf(params);
            if (bitmap == null) {
                marsShareSendMessage(SHARE_ERROR, actionType, "localPath不能为空");
                return;
            }
            msg.mediaObject = new WXImageObject(bitmap);
            Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 150,
                    Math.max(1, 150 * bitmap.getHeight() / Math.max(1, bitmap.getWidth())), true);
            msg.thumbData = BitmapUtil.bmpToByteArray(thumb, 32 * 1024, thumb != bitmap);
        } else if (shareType == GAShareType.GAShareTypeWebPage) {
            WXWebpageObject web = new WXWebpageObject();
            web.webpageUrl = params.getTargetUrl();
            msg.mediaObject = web;
            msg.thumbData = SinaUtils.buildThumbData(params);
        } else if (shareType == GAShareType.GAShareTypeVideo) {
            WXVideoObject video = new WXVideoObject();
            video.videoUrl = params.getVideoUrl();
            msg.mediaObject = video;
            msg.thumbData = SinaUtils.buildThumbData(params);
        } else {
            marsShareSendMessage(SHARE_ERROR, actionType, "渠道不支持此类型分享");
            return;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "share" + System.currentTimeMillis();
        req.message = msg;
        req.scene = getShareType();
        api.sendReq(req);
    }

    private Bitmap imageOf(GAShareParams params) {
        switch (params.getObjMediaType()) {
            case GAShareParams.MediaType.TYPE_BITMAP:
                return params.getBitmap();
            case GAShareParams.MediaType.TYPE_FILE:
                return params.getFile() == null ? null : BitmapFactory.decodeFile(params.getFile().getPath());
            case GAShareParams.MediaType.TYPE_NET_IMGURL:
                return BitmapUtil.decodeUrl(params.getNetImgUrl());
            case GAShareParams.MediaType.TYPE_RES_ID:
                return BitmapFactory.decodeResource(MShareSDK.getInstance().getContext().getResources(), params.getResId());
            default:
                return null;
        }
    }

    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {
        // 微信结果经 ZTWXEntryActivity 返回
    }

    @Override
    public void logout() {
    }

    @Override
    public String getVersion() {
        return "6.8.0";
    }

    @Override
    public void userInner(Object obj) {
        mCallbackType = USERINFO_CALLBACK;
    }
}
