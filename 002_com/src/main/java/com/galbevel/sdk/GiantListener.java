package com.galbevel.sdk;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.quadania.mobile.standardgasdk.IZTListener;
import com.quadania.mobileappsdk.common.IZTLibBase;

import org.json.JSONObject;

/**
 * Turns SDK events into "what=...&code=...&msg=..." strings for Unity. Each result goes to the
 * Athena receiver, the immediate channel or the game receiver.
 */
public class GiantListener implements IZTListener {

    private static final String CODE = "code";
    private static final String VIEWNAME = "viewName";
    /**
     * Example: event 4 with code 0 gives "what=4&code=0&msg=".
     */
    private static final String MESSAGE_FORMAT = "%s=%s&%s=%s&%s=%s";
    private static final String MSG = "msg";
    private static final String WHAT = "what";
    private static final String ORDERTYPE ="order_type";
    public static final String TAG = GiantListener.class.getSimpleName();

    @Override
    public void onFinished(int eventType, int code, JSONObject response) {

        Log.d(TAG, eventType + "####" + code + "####" + response);
        String msg = "";
        try {
            switch (eventType) {
                case 1:
                case 25:
                case 32:
                case 33:
                case 34:
                case 38: {
                    if (response != null) {
                        if (response.has(VIEWNAME)) {
                            String viewName = response.getString(VIEWNAME);
                            if (!TextUtils.isEmpty(viewName)) {
                                // NO_WRAP keeps the output free of line breaks; e.g. "abc" becomes
                                // "YWJj".
                                viewName = Base64.encodeToString(viewName.getBytes(), Base64.NO_WRAP);
                                response.put(VIEWNAME, viewName);
                                Log.i(TAG, "viewName = " + viewName);
                            }

                        }
                        msg = response.toString();
                    }
                    String result = String.format(MESSAGE_FORMAT, WHAT, String.valueOf(eventType), CODE, String.valueOf(code), MSG, msg);
                    Log.i(TAG, "convert : " + msg);
                    // One-shot routing: the flag is cleared before sending, so only the first such
                    // event after a bindPhone call goes to Athena.
                    if (AthenaSDK.mIsBindPhone) {
                        AthenaSDK.mIsBindPhone = false;
                        SendAthenaMsg(result);
                        return;
                    }
                    msg = result;
                    break;
                }
                case 4:
                case 7:
                case 8: {
                    msg = String.format(MESSAGE_FORMAT, WHAT, String.valueOf(eventType), CODE, String.valueOf(code), MSG, "");
                    break;
                }
                case 48: {
                    Log.i("giant_active", "code = " + code+",what="+eventType);
                    msg = String.format(MESSAGE_FORMAT, WHAT, String.valueOf(eventType), CODE, String.valueOf(code), MSG, "");
                    break;
                }
                // msg stays empty here, so nothing is sent to Unity after closing the view.
                case 50: {
                    IZTLibBase.getInstance().closeActiveView();
                    break;
                }
                case 49:
                case 53:
                case 81:
                case 82:
                case 83:
                case 84:
                case 85:
                case 97: {
                    if (response != null) {
                        msg = response.toString();
                    }
                    msg = String.format(MESSAGE_FORMAT, WHAT, String.valueOf(eventType), CODE, String.valueOf(code), MSG, msg);
                    if(AthenaSDK.mIsShare){
                        AthenaSDK.mIsShare = false;
                        SendAthenaMsg(msg);
                        return;
                    }
                    break;
                }
                // The raw JSON goes out with no what/code wrapper, even when it is empty, and
                // skips the empty-message check below.
                case 100:
                    {
                        if(response != null) {
                            msg = response.toString();
                        }
                        Log.d(TAG, "QUADANIA_IMMEDIATE = " + msg);
                        SendMessageImmediate(msg);
                        return;
                    }
                case 3:
                    {
                        if (response != null) {
                            msg = response.toString();
                            msg = String.format(MESSAGE_FORMAT, WHAT, String.valueOf(eventType), CODE, String.valueOf(code), MSG, msg);
                            // Only a non-empty order_type sends the payment result to Athena.
                            if (response.has(ORDERTYPE)) {
                                    if(!TextUtils.isEmpty(response.getString(ORDERTYPE))){
                                        Log.d(TAG, "orderType = " + response.getString(ORDERTYPE));
                                        SendAthenaMsg(msg);
                                        return;
                                    }

                            }
                        }
                    }
                // Case 3 falls through here. A result without order_type goes to the game
                // receiver, and a null response sends nothing.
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
            UnityPlayer.UnitySendMessage(GiantSDK.getInstance().mUnityGameObjectName, GiantSDK.getInstance().mUnityMethodName, msg);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }


    private void SendAthenaMsg(String msg) {
        try {
            UnityPlayer.UnitySendMessage(GiantSDK.getInstance().mAthenaUnityGameObjectName, GiantSDK.getInstance().mAthenaUnityMethodName, msg);
        }catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void SendMessageImmediate(String msg) {
        try {
            MessageUtils.SendMessageToUnity(msg);
        }catch (Throwable t) {
            t.printStackTrace();
        }
    }


}
