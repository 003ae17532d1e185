/*
 * This is the activity the WeChat SDK opens to deliver login and share results. On creation it
 * finds the WeChat platform object by reflection. It then builds an IWXAPI with either the share
 * app id or the login app id, depending on the platform's callback type, and hands it the
 * launching intent, which leads to onResp. onResp records every response as an analytics event.
 * Unless the config.wx.type user setting suppresses that kind of response, it forwards the login
 * code to the platform or reports the share outcome through MPlatform's static helpers, then
 * closes the activity.
 */
package com.quadania.ztgameframework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.evvenia.gup.sharesdk.MShareSDK;
import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.evvenia.gup.sharesdk.controller.MPlatformReflect;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.activeplugin.ZTSharedPrefs;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import org.json.JSONObject;

public class ZTWXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "ZTWXEntryActivity";

    /**
     * Stays null until initWXApi succeeds, which is why onNewIntent checks it before use.
     */
    public IWXAPI mIWXAPI;

    /**
     * Set by reflection in onCreate. onResp can only be reached after initWXApi has succeeded, and
     * that requires this field to be non-null.
     */
    protected MPlatform mPlatform;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GiantSDKLog.getInstance().d("ZTWXEntryActivity  onCreate");
        try{
            // If this lookup fails, mPlatform stays null. initWXApi then throws inside its own try,
            // logs and finishes, so mIWXAPI also stays null.
            mPlatform = MPlatformReflect.getMPlatform("MPlatformWX");
        }catch (Throwable e){
            e.printStackTrace();
        }

        if(mIWXAPI == null){
            initWXApi();
        }
    }


    public void initWXApi() {
        try{
            // callback type 0 is the share callback
            String appId;
            if(mPlatform.mCallbackType == 0){
                appId= mPlatform.getMarsPlatform("MAppID_Share");
            }else{
                appId= mPlatform.getMarsPlatform("MAppID");
            }

            mIWXAPI = WXAPIFactory.createWXAPI(MShareSDK.getInstance().getContext(), appId);
            mIWXAPI.registerApp(appId);
            // The SDK reads the launching intent and reports the result back through onReq or
            // onResp on this handler.
            mIWXAPI.handleIntent(getIntent(), this);
        }catch (Throwable e){
            GiantSDKLog.getInstance().d("ZTWXEntryActivity  onCreate"+e.getMessage());
            // On any failure, including a null platform from onCreate, the activity closes without
            // handling the intent.
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GiantSDKLog.getInstance().d("ZTWXEntryActivity onNewIntent");
        // Replacing the stored intent keeps getIntent() consistent with the intent just passed to
        // the SDK.
        setIntent(intent);
        if (null != mIWXAPI) {
            mIWXAPI.handleIntent(intent, this);
        }
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        GiantSDKLog.getInstance().d("ZTWXEntryActivity  onResp"+resp.errCode+"---"+resp.errStr);
        // Every response is recorded, including ones the wx_type setting later ignores. For
        // example, a cancel with errCode -2 and a null errStr gives the message -2_null.
        logEventPt7001(this, resp.errCode+"_"+resp.errStr);

        String wx_type = "";
        try {
            // If reading the setting throws, wx_type stays empty, and if the key is absent the
            // null value matches no case below. In both situations no response is ignored.
            wx_type = IZTLibBase.getUserInfo().get("config.wx.type");
        } catch (Exception e) {}
        // wx_type 3 ignores every response, 1 ignores auth responses, 2 ignores share responses
        if("3".equals(wx_type)){
            // Returning here skips the finish() call at the end, so the activity stays open.
            return;
        }

        // 1: send auth
        if (resp.getType() == 1) {
            if("1".equals(wx_type)){
                return;
            }

            Log.d(TAG, "onResp: name:" + mPlatform.getPlatformName() + " || actionType = " + mPlatform.getActionType());
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:

                    // A successful login response is a SendAuth.Resp. Its code is wrapped in a
                    // JSON object under the key code and passed to the platform as a string.
                    String code = ((SendAuth.Resp) resp).code;
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("code", code);
                    } catch (Exception e) {
                    }

                    Log.d(TAG, "onResp  error_ok | " + resp.errStr + ",jsonObject=" + jsonObject.toString() + ",currentThread="+Thread.currentThread().getName());
                    mPlatform.sendSuccessMsg(jsonObject.toString());
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    mPlatform.sendCancelMsg();
                    break;
                default:
                    Log.e(TAG, "onResp default: " + resp.errStr);
                    // Any error code other than success or cancel is reported with -2 and the
                    // SDK's error text.
                    mPlatform.sendErrorMsg(-2, resp.errStr);
                    break;
            }
        // 2: send message to WeChat
        }else if(resp.getType() == 2){
            if("2".equals(wx_type)){
                return;
            }
            // action type 5: WeChat friend, 6: WeChat moments
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    //分享成功
                    if (MPlatform.actionType == 5) {
                        MPlatform.marsShareSendMessage(0, 5, "微信分享成功");
                    } else {
                        MPlatform.marsShareSendMessage(0, 6, "微信朋友圈分享成功");
                    }
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    //用户取消
                    if (MPlatform.actionType == 5) {
                        MPlatform.marsShareSendMessage(-1, 5, "取消微信分享");
                    } else {
                        MPlatform.marsShareSendMessage(-1, 6, "取消微信朋友圈分享");
                    }
                    break;
                default:
                    //分享失败
                    if (MPlatform.actionType == 5) {
                        MPlatform.marsShareSendMessage(-4, 5, "微信分享失败");
                    } else {
                        MPlatform.marsShareSendMessage(-4, 6, "微信朋友圈分享失败");
                    }
                    break;
            }
        }
        // Reached only when wx_type did not return early. Responses of any other type also close
        // the activity here.
        finish();
    }


    private static void logEventPt7001(Context context, String msg){
        try {
            GiantSDKLog.getInstance().i("ZTWXEntryActivity  logEventPt7001"+ msg);
            // The event is sent as pt.2001 with code 7001, the game id taken from shared
            // preferences, and the response text as msg.
            String gameId = ZTSharedPrefs.getString(context, "game_id");

            JSONObject jsonobject = new JSONObject();
            jsonobject.put("msg", ""+msg);
            jsonobject.put("code", "7001");
            IZTLibBase.getInstance().onGAEvent(gameId, "pt.2001", jsonobject.toString(), 0, false);
        } catch(Throwable e) {
            // Every Throwable is caught here, so a failure to record the event never interrupts
            // onResp.
            e.printStackTrace();
        }
    }
}
