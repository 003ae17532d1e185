/*
 * Adapts the Tencent QQ SDK to the share SDK's platform interface. Login and share requests first
 * record the callback, action type and callback type. Each share method then packs a Bundle of QQ
 * share keys and hands it to doShareToQQ, which reports SHARE_ERROR when mTencent is missing. A
 * second group of methods (auth page, login checks, friend joining, auth-list query, logout)
 * reports results through sendAboutFriendMsg or sendAboutFriendMsgObj under
 * QUADANIA_CALLFUNCTION_CODE, tagging each message with the calling method's name. mOpenId is
 * shared state: becomeWithSessionTokenInBackground sets it and queryAuthList sends it, so the
 * former should run first.
 */
package com.evvenia.gup.sharesdk.qq;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.evvenia.gup.sharesdk.MShareSDK;
import com.evvenia.gup.sharesdk.MShareSDKCallback;
import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.tencent.open.apireq.BaseResp;
import com.tencent.open.apireq.IApiCallback;
import com.tencent.tauth.DefaultUiListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.activeplugin.ZTSharedPrefs;
import com.quadania.mobileappsdk.http.RequestParams;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import okhttp3.Response;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobile.standardgasdk.sharesdk.GAShareParams;
import com.quadania.mobileappsdk.sharesdk.GAShareType;
import com.quadania.mobileappsdk.utils.ThreadUtils;

import java.io.File;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MPlatformQQ extends BaseQQPlatform {
    /**
     * Holds the simple class name, "MPlatformQQ", which getPlatformName returns; it is public and
     * not final, so it can be reassigned from outside.
     */
    public static String NAME = MPlatformQQ.class.getSimpleName();
    private static final String CLASSTAG = "MPlatformQQ";
    private static final String TAG = "GiantSDKQQ";

    /**
     * QQ open id, null until becomeWithSessionTokenInBackground sets it. That method assigns it
     * even when the token or expiry is empty, and queryAuthList sends it as qq_openid.
     */
    private String mOpenId;

    /**
     * Keys for the JSON that startJoinFriend reads and builds; PARAM is the map key whose value
     * holds the input JSON as a string.
     */
    private static final String OPEN_ID_LIST = "open_id_list";
    private static final String FRIEND_LABEL = "friend_label";
    private static final String ADD_MSG = "add_msg";
    private static final String PARAM = "param";


    /**
     * 登录 doLogin
     */
    @Override
    public void doLogin(Activity activity, MShareSDKCallback callback) {
        GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":doLogin()");
        // Stores the callback and marks both the action and the callback type as login before
        // loginInner starts the flow; these fields stay set until the next doLogin or doShare
        // overwrites them.
        setMarsCallback(callback);
        actionType = GAShareType.ACTION_QQ_LOGIN;
        mCallbackType = LOGIN_CALLBACK;

        loginInner(activity);
    }


    /**
     * do Share
     */
    @Override
    public void doShare(Activity activity, GAShareParams params, int actionType, MShareSDKCallback callback) {
        GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":doShare()");
        setMarsCallback(callback);
        // "this." is needed because the parameter actionType shadows the field. The field is fixed
        // to ACTION_QQ_SHARE, while the caller's actionType is passed unchanged to shareInner.
        this.actionType = GAShareType.ACTION_QQ_SHARE;
        mCallbackType = SHARE_CALLBACK;

        shareInner(activity, params, actionType);
    }

    @Override
    public String getPlatformName() {
        return NAME;
    }

    /**
     * do Share For QQ
     */
    public void doShareToQQ(final Activity activity, final Bundle params) {
        GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":doShareToQQ()");
        // When mTencent was never created, the share ends here with SHARE_ERROR and a message
        // asking to check the APPID configuration. Otherwise the result comes back through
        // iUiListener.
        if (mTencent == null) {
            GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":doShareToQQ -- mTencent " + "null");
            marsShareSendMessage(SHARE_ERROR, MPlatform.actionType, "QQ初始化失败，请检查APPID是否配置");
            return;
        }
        mTencent.shareToQQ(activity, params, iUiListener);
    }


    /**
     * 分享文本
     * 采用分享图文的方式进行处理
     */
    @Override
    public void shareText(final Activity activity, GAShareParams params) {
        // Plain text is sent as an image-text share, so shareImageText's rules apply: title and
        // targetUrl must both be non-empty, or SHARE_ERROR is reported.
        shareImageText(activity, params);
    }

    /**
     * 分享图片
     */
    @Override
    public void shareImage(final Activity activity, final GAShareParams params) {
        GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":shareImage()");

        // The work runs on a CPU thread pool because the network branch downloads and writes a
        // bitmap. doInBackground always returns null, and onSuccess only logs and cancels the
        // task.
        ThreadUtils.executeByCpu(new ThreadUtils.SimpleTask<String>() {
            @Override
            public String doInBackground() throws Throwable {

                //分享到qq需要设置
                Bundle bundle = new Bundle();
                // shareImage uses req_type 5; image-text and video shares use 1, and audio uses 2.
                bundle.putInt("req_type", 5);

                if (params.getObjMediaType() == GAShareParams.MediaType.TYPE_FILE) { //本地分享
                    String localImgPath = null;
                    // A null or nonexistent file leaves localImgPath null, so no imageLocalUrl key
                    // is added and the share is still sent without it.
                    if (params.getFile() != null && params.getFile().exists()) {
                        localImgPath = params.getFile().getAbsolutePath();
                    }
                    GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":shareImage -- img local share -- " + localImgPath);
                    if (!TextUtils.isEmpty(localImgPath)) {
                        bundle.putString("imageLocalUrl", localImgPath);
                    }
                    //网络图片先下载并保存到本地，再按本地图片分享
                } else if (params.getObjMediaType() == GAShareParams.MediaType.TYPE_NET_IMGURL) {
                    GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":shareImage -- qq pic convert");
                    //下载图片
                    Bitmap bitmap = decodeUrl(params.getNetImgUrl());

                    //获取存储路径
                    File pictureFile = new File(activity.getExternalFilesDir("shareData"), "/convertQQ" + System.currentTimeMillis() + ".png");
                    // A failed mkdirs is only logged; the save below is still attempted.
                    if (!pictureFile.getParentFile().exists() && !pictureFile.getParentFile().mkdirs()) {
                        Log.e(TAG, "android qq create dirs fail");
                    }

                    // If the download yields no bitmap, or the saved file is absent, the bundle
                    // carries no image path and the share still proceeds.
                    if (bitmap != null) {
                        //保存Bitmap到本地
                        File savedFile = saveBitmapToExternal(bitmap, pictureFile);

                        // 首选检查文件是否存在
                        if (savedFile != null && savedFile.exists()) {
                            bundle.putString("imageLocalUrl", pictureFile.getAbsolutePath());
                        }
                    }

                }
                // Extra flags are applied last, on top of whatever keys the branches above set.
                setExtraParams(params, bundle);
                doShareToQQ(activity, bundle);

                return null;
            }

            @Override
            public void onSuccess(String result) {
                GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":shareImage -- onSuccess");
                cancel();
            }
        });

    }

    /**
     * 分享web页面
     * 采用分享图文的方式进行处理
     */
    @Override
    public void shareWebPage(final Activity activity, GAShareParams params) {
        GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":shareWebPage()");
        shareImageText(activity, params);
    }

    /**
     * 分享音乐
     */
    @Override
    public void shareAudio(Activity activity, GAShareParams params) {
        GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":shareAudio()");
        Bundle bundle = new Bundle();
        // Audio uses targetUrl as the link. The image goes under imageUrl for both network URLs
        // and local files; a missing local file puts a null imageUrl.
        bundle.putInt("req_type", 2);
        bundle.putString("title", params.getTitle());
        bundle.putString("targetUrl", params.getTargetUrl());
        if (params.getObjMediaType() == GAShareParams.MediaType.TYPE_NET_IMGURL) {
            //网络链接
            bundle.putString("imageUrl", params.getNetImgUrl());
        } else if (params.getObjMediaType() == GAShareParams.MediaType.TYPE_FILE) {
            //本地图片
            String img = null;
            if (params.getFile() != null && params.getFile().exists()) {
                img = params.getFile().getAbsolutePath();
            }

            bundle.putString("imageUrl", img);
        }
        bundle.putString("summary", params.getText());
        setExtraParams(params, bundle);
        doShareToQQ(activity, bundle);
    }

    /**
     * 分享视频
     * targetUrl 使用视频地址
     */
    @Override
    public void shareVideo(Activity activity, GAShareParams params) {
        GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":shareVideo()");
        // An empty videoUrl stops the share with SHARE_ERROR before any bundle is built; otherwise
        // the video URL becomes targetUrl.
        if (TextUtils.isEmpty(params.getVideoUrl())) {
            GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":shareVideo -- videoUrl is null");
            marsShareSendMessage(SHARE_ERROR, MPlatform.actionType, "videoUrl不能为空");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", params.getTitle());
        bundle.putString("targetUrl", params.getVideoUrl());
        bundle.putString("summary", params.getText());
        if (params.getObjMediaType() == GAShareParams.MediaType.TYPE_NET_IMGURL) {
            bundle.putString("imageUrl", params.getNetImgUrl());
        } else if (params.getObjMediaType() == GAShareParams.MediaType.TYPE_FILE) {
            // A null file aborts with SHARE_ERROR. A non-null file that does not exist only skips
            // imageLocalUrl, and the share continues.
            if (params.getFile() == null) {
                bundle.putString("imageLocalUrl", null);
                marsShareSendMessage(SHARE_ERROR, MPlatform.actionType, "图片解析不成功，请检查图片路径");
                return;
            }
            if (params.getFile().exists()) {
                bundle.putString("imageLocalUrl", params.getFile().getAbsolutePath());
                GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":shareImageText -- path = " + params.getFile().getAbsolutePath());
            }
        }
        setExtraParams(params, bundle);
        doShareToQQ(activity, bundle);
    }

    /**
     * 分享Card
     */
    @Override
    public void shareApp(Activity activity, GAShareParams params) {
        GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":shareApp()");
    }

    /**
     * 以图文方式分享，Text、WebPage 分享均走这里
     */
    private void shareImageText(final Activity activity, GAShareParams params) {
        GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":shareImageText()");
        // Both title and targetUrl must be non-empty. For example, a title with an empty targetUrl
        // falls to the else branch and reports "targetUrl、title不能为空".
        if (!TextUtils.isEmpty(params.getTitle()) && !TextUtils.isEmpty(params.getTargetUrl())) {
            Bundle bundle = new Bundle();
            bundle.putInt("req_type", 1);
            bundle.putString("title", params.getTitle());
            bundle.putString("targetUrl", params.getTargetUrl());
            bundle.putString("summary", params.getText());
            if (params.getObjMediaType() == GAShareParams.MediaType.TYPE_NET_IMGURL) {
                bundle.putString("imageUrl", params.getNetImgUrl());
            } else if (params.getObjMediaType() == GAShareParams.MediaType.TYPE_FILE) {
                // Same image rules as shareVideo: a null file aborts with SHARE_ERROR, and a
                // nonexistent file just omits imageLocalUrl.
                if (params.getFile() == null) {
                    bundle.putString("imageLocalUrl", null);
                    marsShareSendMessage(SHARE_ERROR, MPlatform.actionType, "图片解析不成功，请检查图片路径");
                    return;
                }
                if (params.getFile().exists()) {
                    bundle.putString("imageLocalUrl", params.getFile().getAbsolutePath());
                    GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":shareImageText -- path = " + params.getFile().getAbsolutePath());
                }
            }
            setExtraParams(params, bundle);
            doShareToQQ(activity, bundle);
        } else {
            GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":shareImageText -- Title or targetUrl is null");
            marsShareSendMessage(SHARE_ERROR, MPlatform.actionType, "targetUrl、title不能为空");
        }
    }


    private void setExtraParams(GAShareParams shareRequest, Bundle bundle) {
        GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":setExtraParams()");
        // Example: extras {QQ_EXT_INT: 2, QQ_APP_NAME: "Demo"} add cflag 2 and appName "Demo",
        // while QQ_EXT_INT 1 adds no cflag. The (int) cast requires the stored value to be an
        // Integer; any other type throws ClassCastException back into the calling share method.
        if (shareRequest.getExtraMap() != null) {
            if (shareRequest.getExtraMap().get("QQ_EXT_INT") != null
                    && 2 == (int) shareRequest.getExtraMap().get("QQ_EXT_INT")) {
                bundle.putInt("cflag", 2);
            }
            if (shareRequest.getExtraMap().get("QQ_APP_NAME") != null) {
                bundle.putString("appName", shareRequest.getExtraMap().get("QQ_APP_NAME").toString());
            }
        }
    }


    public void startAuthManagePage() {
        Log.d(TAG, "startAuthManagePage ->");
        // Registers this instance with MShareSDK as the active platform before the session check,
        // so the registration holds even when -2001 is returned.
        MShareSDK.getInstance().setmPlatform(MPlatformQQ.this.getPlatformType());
        if (mTencent == null || !mTencent.isSessionValid()) {
            sendAboutFriendMsg(-2001, "过期或者未登录", "startAuthManagePage");
            return;
        }
        try {
            // On success it sends 0 with "跳转成功" and returns without a toast. Any failure code is
            // mapped to a message, sent, and also shown as a toast.
            mTencent.startAuthManagePage(IZTLibBase.getInstance().getActivity(), new IApiCallback() {
                @Override
                public void onResp(BaseResp baseResp) {
                    String showMsg = "";
                    if (baseResp.isSuccess()) {
                        Log.i(TAG, "baseResp   |  success");
                        showMsg = "跳转成功";
                        sendAboutFriendMsg(0, showMsg, "startAuthManagePage");
                        return;
                    }
                    int code = baseResp.getCode();
                    // The codes -1000, -1001, -1002 and -2001 get fixed texts; any other code uses
                    // baseResp.toString() as the message.
                    switch (code) {
                        case -1002:
                            showMsg = "不支持的QQ版本";
                            break;

                        case -1000:
                            showMsg = "未安装QQ";
                            break;

                        case -1001:
                            showMsg = "QQ版本过低";
                            break;
                        case -2001: //未登录
                            showMsg = "未登录";
                            break;
                        default:
                            showMsg = baseResp.toString();
                            break;
                    }
                    sendAboutFriendMsg(baseResp.getCode(), showMsg, "startAuthManagePage");
                    // A failure while showing the toast is caught, so it cannot undo the message
                    // already sent.
                    try {
                        Toast.makeText(IZTLibBase.getInstance().getActivity().getApplicationContext(), showMsg, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.d(TAG, "showMsg | " + showMsg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * true ：当前的 QQ 账号与之前登录成功的账号一致；若返回 false ，请按照登录流程重新登录
     * <p>
     * true: Validated
     * false ： Invalidated ， need to re-login
     */
    public boolean checkLoginStatus(Map<String, String> map) {
        try {
            Log.d(TAG, "checkLoginStatus: ");
            if (map != null && map.size() > 0) {
                Log.d(TAG, "checkLoginStatus:  openid | " + map.get("openid"));
            }
            // Returns true only when the given openid equals the openid in the stored qq_info
            // JSON. A null map, a missing or malformed qq_info, or JSON without openid throws
            // inside the try, and the method returns false.
            String openId = map.get("openid");
            String param = ZTSharedPrefs.getString(IZTLibBase.getInstance().getActivity(), "qq_info");
            Log.d(TAG, "checkLoginStatus: qq_json = " + param);
            JSONObject mJson = new JSONObject(param);
            if (TextUtils.equals(openId, mJson.getString("openid"))) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 异步校验当前登录态，结果通过 sendAboutFriendMsgObj 回调
     */
    public void checkLoginStatusAsync(Map<String, String> map) {
        try {
            // The SDK's ret value is forwarded as errcode together with the whole response JSON.
            // onError always reports -21 with "token过期", whatever the UiError holds.
            mTencent.checkLogin(new DefaultUiListener() {
                @Override
                public void onComplete(Object response) {
                    super.onComplete(response);
                    try {
                        Log.d(TAG, "checkLoginStatusAsync onComplete: " + response + ",appid |" + appId);
                        Log.e(TAG, "getOpenId = " + mTencent.getOpenId());
                        // The response must be a JSONObject; any other type throws here, the catch
                        // logs it, and no message is sent.
                        JSONObject json = (JSONObject) response;
                        int ret = json.optInt("ret");
                        sendAboutFriendMsgObj(ret, json, "checkLoginStatusAsync");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(UiError error) {
                    Log.e(TAG, "onError: " + error.errorMessage);//token过期
                    sendAboutFriendMsg(-21, "token过期", "checkLoginStatusAsync");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public boolean isSessionValid(Map<String, String> map) {
        Log.d(TAG, "isSessionValid: ");
        boolean sessionValid = false;
        try {
            // Any exception from the SDK call, including one from a null mTencent, leaves the
            // result false.
            sessionValid = mTencent.isSessionValid();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sessionValid;
    }

    /**
     * 组群和好友接口
     */
    public void startJoinFriend(Map<String, String> map) {
        try {
            MShareSDK.getInstance().setmPlatform(MPlatformQQ.this.getPlatformType());
            // The session check comes first, so an expired session reports -2001 even when map is
            // null. A null map that passes the check is only logged, and no message is sent.
            if (!mTencent.isSessionValid()) {
                sendAboutFriendMsg(-2001, "过期或者未登录", "startJoinFriend");
                return;
            }
            if (map == null) {
                Log.e(TAG, " map can't null ");
                return;
            }
            Bundle params = new Bundle();
            // The "param" value must be JSON with an open_id_list array; without it, getJSONArray
            // throws, the outer catch logs it, and no message is sent. friend_label and add_msg
            // are optional: opt returns null, and org.json's put with a null value leaves the key
            // out. For example, {"open_id_list":["A"],"add_msg":"hi"} yields ext data with only
            // those two keys.
            JSONObject mJson = new JSONObject(map.get(PARAM));
            // src_id is the same 3006 on every request.
            params.putInt("src_id", 3006);
            JSONObject openSDKExtData = new JSONObject();
            openSDKExtData.put(OPEN_ID_LIST, mJson.getJSONArray(OPEN_ID_LIST));//加好友参数
            openSDKExtData.put(FRIEND_LABEL, mJson.opt(FRIEND_LABEL));        //标签
            openSDKExtData.put(ADD_MSG, mJson.opt(ADD_MSG));    //添加文本信息
            params.putString("opensdk_ext_data", openSDKExtData.toString());
            Log.d(TAG, "params = " + params);

            mTencent.callCommonChannelApi(IZTLibBase.getInstance().getActivity(), params, new IUiListener() {
                @Override
                public void onComplete(Object o) {
                    Log.d(TAG, "startJoinFriend onComplete: -> | " + o);
                    try {
                        // The reply is classified by its message text. Text containing "当前版本不支持"
                        // reports -1002, text containing "errorCode" reports 25802, and anything
                        // else reports 0; the parsed JSON is attached in every case.
                        JSONObject jsonObject = new JSONObject(o.toString());
                        if (jsonObject.optString("message").contains("当前版本不支持")) {
                            sendAboutFriendMsgObj(-1002, jsonObject, "startJoinFriend");
                        } else if (jsonObject.optString("message").contains("errorCode")) {
                            sendAboutFriendMsgObj(25802, jsonObject, "startJoinFriend");
                        } else {
                            sendAboutFriendMsgObj(0, jsonObject, "startJoinFriend");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(UiError uiError) {
                    // Errors are reported with the SDK's own code and message, while onCancel
                    // reports -2.
                    Log.d(TAG, "startJoinFriend onError ->: " + uiError);
                    sendAboutFriendMsg(uiError.errorCode, uiError.errorMessage, "startJoinFriend");
                }

                @Override
                public void onCancel() {
                    Log.d(TAG, "startJoinFriend onCancel: ->");
                    sendAboutFriendMsg(-2, "取消", "startJoinFriend");
                }

                // Warnings are only logged and produce no callback message.
                @Override
                public void onWarning(int i) {
                    Log.d(TAG, "startJoinFriend onWarning: i = " + i);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 查询授权列表
     */
    public void queryAuthList() {
        try {
            // An empty mOpenId is only logged; the request is still sent with that null or empty
            // qq_openid.
            if (TextUtils.isEmpty(mOpenId)) {
                Log.e(TAG, "queryAuthList: mOpenId  is null  ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestParams requestParams = new RequestParams();
        requestParams.put("game_id", IZTLibBase.getUserInfo().get("game_id"));
        requestParams.put("channel_id", IZTLibBase.getInstance().getPlatform() + "");
        requestParams.put("appid", getMarsPlatform(CLASSTAG, "MAppID"));
        requestParams.put("qq_openid", mOpenId);
        requestParams.put("package", IZTLibBase.getInstance().getActivity().getPackageName());
        Log.d(TAG, "queryAuthList: " + requestParams);
        try {
            // Sends a GET to the configured SDK API base plus "/qq/auth-list". The reply's "code"
            // field becomes errcode and the whole JSON is attached. A reply that is not JSON or
            // lacks an integer code is only printed as a stack trace.
            ZTHttpService.get().url(ZTConsts.Config.CONFIG_SDK_APIS_URL + "/qq/auth-list").addParams(requestParams).enqueue(new ZTDefaultAsynCallback() {
                @Override
                public void onSuccess(Response response, ZTHttpBaseBean ztBean) {
                    super.onSuccess(response, ztBean);
                    String content = ztBean.rawResponse;
                    try {
                        Log.d(TAG, "content | " + content);
                        JSONObject jsonObject = new JSONObject(content);
                        int code = jsonObject.getInt("code");
                        Log.d(TAG, "onSuccess: " + response + "，ztBean |" + ztBean);
                        sendAboutFriendMsgObj(code, jsonObject, "queryAuthList");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logout(Map<String, String> map) {
        try {
            Log.d(TAG, "logout: QQ");
            // Logs out through the SDK with the context from IZTLibBase; exceptions are printed
            // and swallowed.
            mTencent.logout(IZTLibBase.getInstance().getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置 sessionToken、openid
     */
    public void becomeWithSessionTokenInBackground(Map<String, String> map) {
        try {
            Log.d(TAG, "becomeWithSessionTokenInBackground: ");
            String token = map.get("sessionToken");
            String expr = map.get("expires_time");
            // mOpenId is overwritten on every call, even with null. The token and openid reach
            // mTencent only when sessionToken, expires_time and openid are all non-empty.
            mOpenId = map.get("openid");
            // The token itself is never logged: it appears as "***" when present and as an empty
            // string otherwise.
            Log.d(TAG, "becomeWithSessionTokenInBackground: token |" + (TextUtils.isEmpty(token) ? "" : "***") + ",expr |" + expr + ",openId = " + mOpenId);
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expr) && !TextUtils.isEmpty(mOpenId)) {
                mTencent.setAccessToken(token, expr);
                mTencent.setOpenId(mOpenId);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送用户关系相关的回调消息
     *
     * @param errcode 错误码
     * @param msg     消息内容
     * @param type    类型
     */
    public void sendAboutFriendMsg(int errcode, String msg, String type) {

        // errcode carries the result code, "type" names the calling method (such as
        // "startJoinFriend"), and "msg" holds the text. sendAboutFriendMsgObj differs only in
        // putting a JSONObject in msg.
        ZTMessage ztMessage = new ZTMessage();
        ztMessage.errcode = errcode;
        ztMessage.put("type", type);
        ztMessage.put("msg", msg);
        IZTLibBase.getInstance().sendMessage(ZTConsts.QUADANIA_CALLFUNCTION_CODE, ztMessage);
    }

    public void sendAboutFriendMsgObj(int errcode, JSONObject msg, String type) {

        ZTMessage ztMessage = new ZTMessage();
        ztMessage.errcode = errcode;
        ztMessage.put("type", type);
        ztMessage.put("msg", msg);
        IZTLibBase.getInstance().sendMessage(ZTConsts.QUADANIA_CALLFUNCTION_CODE, ztMessage);
    }

    @Override
    public int getPlatformId() {
        // Fixed numeric id 3 reported for this platform.
        return 3;
    }

    @Override
    public MPlatformQQ getPlatformType() {
        // Returns this instance, which startAuthManagePage and startJoinFriend pass to
        // MShareSDK.setmPlatform.
        return this;
    }
}
