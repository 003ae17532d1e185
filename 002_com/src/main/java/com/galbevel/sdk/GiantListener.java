/*
 * Receives SDK event callbacks and forwards them to Unity as strings of the form
 * "what=<event>&code=<code>&msg=<payload>". Depending on the event type, the payload is either the
 * response JSON or empty. Results go to the main target stored on GiantSDK by default. They go to
 * the Athena target when AthenaSDK's one-shot bind-phone or share flag is set, or when a pay
 * response carries a non-empty order_type. Immediate events are sent as raw JSON through
 * MessageUtils. Events that leave the message empty are dropped.
 */
package com.galbevel.sdk;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.quadania.mobile.standardgasdk.IZTListener;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTConsts;

import org.json.JSONObject;

public class GiantListener implements IZTListener {

    private static final String CODE = "code";
    private static final String VIEWNAME = "viewName";
    /**
     * For example, eventType 3, code 0 and payload {"a":1} give "what=3&code=0&msg={"a":1}". The
     * payload is inserted as it is, without escaping.
     */
    private static final String MESSAGE_FORMAT = "%s=%s&%s=%s&%s=%s";
    private static final String MSG = "msg";
    private static final String WHAT = "what";
    private static final String ORDERTYPE ="order_type";
    public static final String TAG = GiantListener.class.getSimpleName();

    @Override
    public void onFinished(int eventType, int code, JSONObject response) {

        Log.d(TAG, eventType + "####" + code + "####" + response);
        // Stays empty for ACTIVE_CLOSED, for unlisted events, and for a pay event with a null
        // response. The empty check near the end then suppresses the send.
        String msg = "";
        try {
            switch (eventType) {
                case ZTConsts.QUADANIA_LOGIN:
                case ZTConsts.QUADANIA_SCANCODE_LOGIN:
                case ZTConsts.QUADANIA_OFFLINE_LOGIN:
                case ZTConsts.QUADANIA_ACCOUNT_BIND:
                case ZTConsts.QUADANIA_REALNAME_AUTH:
                case ZTConsts.QUADANIA_LOGIN_THIRD_PARTY: {
                    if (response != null) {
                        if (response.has(VIEWNAME)) {
                            String viewName = response.getString(VIEWNAME);
                            // An empty viewName is left as it is. Only a non-empty one is replaced
                            // by its Base64 form before the response is serialized.
                            if (!TextUtils.isEmpty(viewName)) {
                                // NO_WRAP keeps the output free of line breaks; e.g. "abc" becomes
                                // "YWJj".
                                viewName = Base64.encodeToString(viewName.getBytes(), Base64.NO_WRAP);
                                response.put(VIEWNAME, viewName);
                                Log.i(TAG, "viewName = " + viewName);
                            }

                        }
                        // With a null response msg stays empty, but the formatted result still has
                        // content, so it is sent with an empty msg field.
                        msg = response.toString();
                    }
                    String result = String.format(MESSAGE_FORMAT, WHAT, String.valueOf(eventType), CODE, String.valueOf(code), MSG, msg);
                    Log.i(TAG, "convert : " + msg);
                    // Any login-family event consumes a pending bind-phone flag, not only the bind
                    // result itself.
                    if (AthenaSDK.mIsBindPhone) {
                        AthenaSDK.mIsBindPhone = false;
                        SendAthenaMsg(result);
                        return;
                    }
                    msg = result;
                    break;
                }
                case ZTConsts.QUADANIA_QUIT:
                case ZTConsts.QUADANIA_LOGOUT:
                case ZTConsts.QUADANIA_INIT: {
                    msg = String.format(MESSAGE_FORMAT, WHAT, String.valueOf(eventType), CODE, String.valueOf(code), MSG, "");
                    break;
                }
                case ZTConsts.QUADANIA_NEED_ACTIVE_CHECK: {
                    Log.i("giant_active", "code = " + code+",what="+eventType);
                    msg = String.format(MESSAGE_FORMAT, WHAT, String.valueOf(eventType), CODE, String.valueOf(code), MSG, "");
                    break;
                }
                case ZTConsts.QUADANIA_ACTIVE_CLOSED: {
                    // Sends nothing to Unity, because msg stays empty.
                    IZTLibBase.getInstance().closeActiveView();
                    break;
                }
                case ZTConsts.QUADANIA_ACTIVE_RESULT:
                case ZTConsts.QUADANIA_GA_SENDMOBILE_CODE:
                case ZTConsts.QUADANIA_CALLFUNCTION_CODE:
                case ZTConsts.QUADANIA_SHARE:
                case ZTConsts.QUADANIA_RECORDER_CODE:
                case ZTConsts.QUADANIA_VOICE_CODE:
                case ZTConsts.QUADANIA_BARRAGE_CODE:
                case ZTConsts.QUADANIA_XG_PUSH: {
                    if (response != null) {
                        msg = response.toString();
                    }
                    msg = String.format(MESSAGE_FORMAT, WHAT, String.valueOf(eventType), CODE, String.valueOf(code), MSG, msg);
                    // The share flag is consumed by the first event of any type in this group, not
                    // only QUADANIA_SHARE.
                    if(AthenaSDK.mIsShare){
                        AthenaSDK.mIsShare = false;
                        SendAthenaMsg(msg);
                        return;
                    }
                    break;
                }
                case ZTConsts.QUADANIA_IMMEDIATE:
                    {
                        if(response != null) {
                            msg = response.toString();
                        }
                        Log.d(TAG, "QUADANIA_IMMEDIATE = " + msg);
                        // Bypasses the formatting and the empty check, so an empty string can be
                        // sent here.
                        SendMessageImmediate(msg);
                        return;
                    }
                // This case has no break and falls through to default. A pay result without a
                // usable order_type then reaches the main target like other events.
                case ZTConsts.QUADANIA_PAY:
                    {
                        if (response != null) {
                            msg = response.toString();
                            msg = String.format(MESSAGE_FORMAT, WHAT, String.valueOf(eventType), CODE, String.valueOf(code), MSG, msg);
                            if (response.has(ORDERTYPE)) {
                                    // Only a present and non-empty order_type routes the payment
                                    // result to the Athena target.
                                    if(!TextUtils.isEmpty(response.getString(ORDERTYPE))){
                                        Log.d(TAG, "orderType = " + response.getString(ORDERTYPE));
                                        SendAthenaMsg(msg);
                                        return;
                                    }

                            }
                        }
                    }
                default:
                    break;
            }
            /**
             * 空消息不发送给Unity
             */
            if (TextUtils.isEmpty(msg)) {
                Log.d(TAG," listener param empty ");
                return;
            }
            // Any failure here or in the cases above is caught and printed, and nothing is sent.
            UnityPlayer.UnitySendMessage(GiantSDK.getInstance().mUnityGameObjectName, GiantSDK.getInstance().mUnityMethodName, msg);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }


    /**
     * Uses the Athena game object and method names held by GiantSDK. A send failure is only
     * printed.
     */
    private void SendAthenaMsg(String msg) {
        try {
            UnityPlayer.UnitySendMessage(GiantSDK.getInstance().mAthenaUnityGameObjectName, GiantSDK.getInstance().mAthenaUnityMethodName, msg);
        }catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Public, unlike SendAthenaMsg, and only wraps MessageUtils so that a failure is printed
     * instead of propagating.
     */
    public void SendMessageImmediate(String msg) {
        try {
            MessageUtils.SendMessageToUnity(msg);
        }catch (Throwable t) {
            t.printStackTrace();
        }
    }


}
