/*
 * Turns result broadcasts from the Douyin login and share flows into callbacks on the platform
 * layer. A login result is matched by action name, the MPlatformDY instance is looked up by
 * reflection, and the result is reported to it as success, cancel or error. A share result is
 * reported through the static share messenger instead. Both kinds of result read an int code extra
 * and a string data extra from the intent.
 */
package com.evvenia.gup.sharesdk.douyin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.evvenia.gup.sharesdk.controller.MPlatformReflect;
import com.quadania.mobileappsdk.sharesdk.GAShareType;

import org.json.JSONObject;

public class DYBroadcastReceiver extends BroadcastReceiver {
    private static final String CLASSTAG = DYBroadcastReceiver.class.getSimpleName();
    private static final String TAG = "GiantSDKDY";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Log.i(TAG, CLASSTAG + ": onReceive---");
            if (DYCALLBACK_ACTIONNAME.equals(intent.getAction())) {
                Log.i(TAG, CLASSTAG + ": onReceive");
                String strData = intent.getStringExtra(JSONDATA);
                // A missing code extra defaults to -2 and is therefore treated as a failure. Codes
                // other than 0, -1 and -2 produce no callback at all.
                int errorCode = intent.getIntExtra(CODE, -2);

                MPlatform mPlatform = MPlatformReflect.getMPlatform("MPlatformDY");
                if (errorCode == 0) {
                    Log.i(TAG, CLASSTAG + ": onReceive ERR_OK");
                    JSONObject jsonObject = new JSONObject();
                    // The data extra is wrapped as {"code": data} before it is passed on as a JSON
                    // string.
                    jsonObject.put("code", strData);
                    mPlatform.sendSuccessMsg(jsonObject.toString());
                } else if (-1 == errorCode) {
                    Log.i(TAG, CLASSTAG + ": onReceive ERR_CANCEL");
                    mPlatform.sendCancelMsg();
                } else if (-2 == errorCode) {
                    Log.i(TAG, CLASSTAG + ": onReceive ERR_FAILED");
                    mPlatform.sendErrorMsg(errorCode, strData);
                }
            } else if (DY_SHARE_ACTION.equals(intent.getAction())) {
                int errorCode = intent.getIntExtra(CODE, -2);
                // Share results only distinguish success (0) and failure (-2); any other code,
                // including -1, sends nothing.
                if (errorCode == 0) {
                    Log.i(TAG, CLASSTAG + ": onReceive share OK");
                    MPlatform.marsShareSendMessage(errorCode, GAShareType.ACTION_DOUYIN_SHARE, "抖音分享成功");
                } else if (-2 == errorCode) {
                    Log.i(TAG, CLASSTAG + ": onReceive share FAILED");
                    MPlatform.marsShareSendMessage(errorCode, GAShareType.ACTION_DOUYIN_SHARE, "抖音分享失败");
                }
            }
        } catch (Exception e) {
            // Any exception, such as a JSON error or a null platform from the lookup, is only
            // logged, so no callback is sent in that case.
            Log.i(TAG, CLASSTAG + ": onReceive exception");
        }
    }

    public static final String DYCALLBACK_ACTIONNAME = "DYCALLBACK";
    public static final String DY_SHARE_ACTION = "DY_SHARE_CALLBACK";

    public static final String CODE = "CODE";
    public static final String JSONDATA = "JSONDATA";
}
