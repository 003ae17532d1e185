/*
 * Receives WeChat SDK callbacks and relays them to a platform object that lives inside the plugin,
 * reaching it only by reflection through ZTApplication.mPlugin's class loader. onCreate looks up
 * that platform object and its fields. It then builds the IWXAPI and hands it the launching
 * intent, which makes the SDK call onResp on this activity. onResp reads "config.wx.type" from the
 * plugin's user info to decide whether auth or share results are handled. It reports auth results
 * by a package-local broadcast plus platform calls, and share results through reflectVoidMethod.
 * mPlatform and actionTypeField must be set by onCreate before onResp can report anything;
 * otherwise each branch only logs.
 */
package com.quadania.ztgameframework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class ZTWXEntryActivity extends Activity implements IWXAPIEventHandler{

    /**
     * Object returned by getMPlatform("MPlatformWX"); stays null if onCreate stopped early.
     */
    public Object mPlatform;
    public Class<?> mReflectClass;
    /**
     * Read with get(null) at response time, so it must be static. The value reflects the action
     * current when the response arrives, not when the activity was created.
     */
    public Field actionTypeField;
    /**
     * Null until onCreate succeeds; onNewIntent ignores new intents while it is null.
     */
    public IWXAPI wxApi;

    /**
     * Looks up a public method taking (int, int, String) on the platform's runtime class and
     * invokes it. A missing method or a thrown exception is only printed, and the caller gets no
     * signal.
     */
    public final void reflectVoidMethod(String methodName, int errorCode, int actionType, String message) {
        try {
            if (mPlatform == null) {
                Log.e("pluhost", "reflectVoidMethod failed: mPlatform is null");
                return;
            }

            Method m = mPlatform.getClass().getMethod(methodName, int.class, int.class, String.class);
            m.setAccessible(true);
            m.invoke(mPlatform, errorCode, actionType, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("pluhost","ZTWXEntryActivity  onCreate");
        try {
            // Without a plugin class loader, no platform class can be found, so the activity
            // closes at once.
            if (ZTApplication.mPlugin == null || ZTApplication.mPlugin.getClassLoader() == null) {
                Log.e("pluhost", "onCreate failed: mPlugin or ClassLoader is null");
                finish();
                return;
            }

            mReflectClass = ZTApplication.mPlugin.getClassLoader().loadClass("com.evvenia.gup.sharesdk.controller.MPlatformReflect");
            Method method = mReflectClass.getMethod("getMPlatform", String.class);
            method.setAccessible(true);
            // The Class is passed as receiver, which only works if getMPlatform is static;
            // Method.invoke ignores the receiver for static methods.
            mPlatform = method.invoke(mReflectClass, "MPlatformWX");

            Field field_mCallbackType = mPlatform.getClass().getField("mCallbackType");
            field_mCallbackType.setAccessible(true);
            int cbValue = field_mCallbackType.getInt(mPlatform);

            Field field_SHARE_CALLBACK = mPlatform.getClass().getField("SHARE_CALLBACK");
            // Read later with getInt(null), so SHARE_CALLBACK must be a static field.
            field_SHARE_CALLBACK.setAccessible(true);

            Field field_ActionType = mPlatform.getClass().getField("actionType");
            field_ActionType.setAccessible(true);
            actionTypeField = field_ActionType;

            // An already-created wxApi is kept rather than rebuilt.
            if (wxApi == null) {
                try {
                    String appId = null;

                    // When the callback type equals SHARE_CALLBACK, appId stays null and
                    // createWXAPI and registerApp receive null. Otherwise the id comes from
                    // getMarsPlatform("MAppID").
                    if (cbValue == field_SHARE_CALLBACK.getInt(null)) {
                        Log.d("pluhost", "ShareCallback cbValue = " + cbValue);
                    } else {
                        method = mPlatform.getClass().getMethod("getMarsPlatform", String.class);
                        appId = (String) method.invoke(mPlatform, "MAppID");

                        Log.d("pluhost", "ShareCallback appId = " + appId);
                    }

                    wxApi = WXAPIFactory.createWXAPI(this, appId);
                    wxApi.registerApp(appId);
                    // The SDK parses the intent and calls onReq or onResp on this handler.
                    wxApi.handleIntent(getIntent(), this);
                } catch (Exception e) {
                    Log.d("pluhost", "ZTWXEntryActivity  onCreate" + e.getMessage());
                    finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("pluhost","ZTWXEntryActivity onNewIntent");
        // Updating the stored intent makes later getIntent calls return this one rather than the
        // launching intent.
        setIntent(intent);
        if (wxApi != null)
            wxApi.handleIntent(intent, this);
    }

    public void onResp(BaseResp resp) {
        Log.d("pluhost", "ZTWXEntryActivity  onResp | " + resp.errCode +"---"+resp.errStr);
        // Stays "" if the lookup below fails; "" matches none of "1", "2" or "3", so every
        // response type is then handled.
        String type = "";
        try {
            if (ZTApplication.mPlugin == null || ZTApplication.mPlugin.getClassLoader() == null) {
                Log.e("pluhost", "onResp failed: mPlugin or ClassLoader is null");
                finish();
                return;
            }

            // IZTLibBase is loaded from the plugin's loader here, so the plugin's copy of the
            // class is used rather than the host's.
            Class<?> cls = ZTApplication.mPlugin.getClassLoader().loadClass("com.quadania.mobileappsdk.common.IZTLibBase");
            Method method = cls.getMethod("getUserInfo");
            method.setAccessible(true);
            // Invoked with the Class as receiver, so getUserInfo must be static.
            Object userInfo = method.invoke(cls);

            Method getValueMethod = userInfo.getClass().getMethod("get",String.class);
            getValueMethod.setAccessible(true);
            type = (String) getValueMethod.invoke(userInfo, "config.wx.type");
            Log.e("pluhost", "type = " + type);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Type "3" turns off both auth and share handling. Further down, "1" skips only auth
        // handling and "2" skips only share handling.
        if ("3".equals(type)){
            return;
        }

        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            if ("1".equals(type)) return;

            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // The cast holds because the response type was checked as COMMAND_SENDAUTH.
                    String code = ((SendAuth.Resp) resp).code;

                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("code", code);
                    } catch (Exception e) {

                    }
                    Log.e("pluhost", "jsonObject:" + jsonObject.toString());
                    // setPackage limits delivery to receivers in this app. JSONDATA carries
                    // {"code": ...} and CODE carries ERR_OK.
                    sendBroadcast(new Intent("WXCALLBACK").setPackage(getPackageName())
                            .putExtra("JSONDATA", jsonObject.toString())
                            .putExtra("CODE", BaseResp.ErrCode.ERR_OK));

                    Log.d("pluhost", "onResp  error_ok | " + resp.errStr
                            + ",jsonObject=" + jsonObject.toString()
                            + ",currentThread=" + Thread.currentThread().getName());

                    try
                    {
                        if (mPlatform == null){
                            Log.e("pluhost", "sendSuccessMsg failed: mPlatform is null");
                        }else{
                            // Besides the broadcast, the same JSON string goes straight to the
                            // platform object.
                            Method sendSuccessMsgMethod = mPlatform.getClass().getMethod("sendSuccessMsg", String.class);
                            sendSuccessMsgMethod.invoke(mPlatform, jsonObject.toString());
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    try {
                        if (mPlatform == null){
                            Log.e("pluhost", "sendCancelMsg failed: mPlatform is null");
                        }else{
                            Method sendCancelMsgMethod = mPlatform.getClass().getMethod("sendCancelMsg");
                            sendCancelMsgMethod.invoke(mPlatform);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    break;
                default:
                    try {
                        if (mPlatform == null){
                            Log.e("pluhost", "sendErrorMsg failed: mPlatform is null");
                        }else {
                            Method sendErrorMsgMethod = mPlatform.getClass().getMethod("sendErrorMsg", int.class, String.class);
                            // ERR_OK is 0, so err is -2 for every failure code. The WeChat errCode
                            // itself is not passed on; only errStr is.
                            int err = BaseResp.ErrCode.ERR_OK - 2;
                            sendErrorMsgMethod.invoke(mPlatform, err, resp.errStr);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    break;
            }

        } else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            if ("2".equals(type)) return;

            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    try {
                        // A value of 5 is reported as action 5, with a chat-share message. Any
                        // other value is reported as action 6, with a Moments-share message.
                        if (actionTypeField == null) {
                            Log.e("pluhost", "share success failed: mFieldActionType is null");
                        } else if (((Integer) actionTypeField.get(null)).intValue() == 5) {
                            reflectVoidMethod("marsShareSendMessage", BaseResp.ErrCode.ERR_OK, 5, "微信分享成功");
                        } else {
                            reflectVoidMethod("marsShareSendMessage", BaseResp.ErrCode.ERR_OK, 6, "微信朋友圈分享成功");
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    try {
                        if (actionTypeField == null) {
                            Log.e("pluhost", "share cancel failed: mFieldActionType is null");
                        } else if (((Integer) actionTypeField.get(null)).intValue() == 5) {
                            // Cancellation is reported with ERR_COMM rather than ERR_USER_CANCEL.
                            reflectVoidMethod("marsShareSendMessage", BaseResp.ErrCode.ERR_COMM, 5, "取消微信分享");
                        } else {
                            reflectVoidMethod("marsShareSendMessage", BaseResp.ErrCode.ERR_COMM, 6, "取消微信朋友圈分享");
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                default:
                    try {
                        if (actionTypeField == null) {
                            Log.e("pluhost", "share error failed: mFieldActionType is null");
                        } else if (((Integer) actionTypeField.get(null)).intValue() == 5) {
                            // Every other share errCode is reported as the literal -4, whatever
                            // the WeChat code was.
                            reflectVoidMethod("marsShareSendMessage", -4, 5, "微信分享失败");
                        } else {
                            reflectVoidMethod("marsShareSendMessage", -4, 6, "微信朋友圈分享失败");
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
            }
        }

        // Closes the activity after a single response has been relayed.
        finish();
    }

    /**
     * Requests from WeChat are ignored; only responses are handled.
     */
    public void onReq(BaseReq req) {

    }
}
