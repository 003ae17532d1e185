/*
 * Receives the result intent that the TikTok open SDK sends back to the app and turns the parsed
 * response into a broadcast inside this app. onCreate hands the intent to the SDK, which calls
 * back onResp or onErrorIntent on this activity. Authorization results go out on "DYCALLBACK" and
 * share results on "DY_SHARE_CALLBACK". Every path through onResp finishes the activity, so it
 * lives only for one callback.
 */
package com.quadania.ztgameframework.tiktokapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.bytedance.sdk.open.aweme.TikTokOpenApiFactory;
import com.bytedance.sdk.open.aweme.api.TikTokApiEventHandler;
import com.bytedance.sdk.open.aweme.api.TiktokOpenApi;
import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.share.Share;
import com.quadania.mobileappsdk.common.IZTLibBase;

public class ZTTikTokEntryActivity extends Activity implements TikTokApiEventHandler{
    private static final String TAG = "GiantSDKDY";
    private static final String CLASSTAG = "ZTDYEntryActivity";
    private TiktokOpenApi ttOpenApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ttOpenApi = TikTokOpenApiFactory.create(this, 1);
        // The handler passed here is this activity, so parsing the intent is what triggers onResp
        // or onErrorIntent below.
        ttOpenApi.handleIntent(this.getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        try {
            Log.i(TAG, CLASSTAG + ":onResp：" + resp.toString());
            // type 2: authorization response
            if(resp.getType() == 2){
                Intent intent = new Intent("DYCALLBACK");
                // Setting the package limits the broadcast to receivers in this app.
                intent.setPackage(getPackageName());
                Authorization.Response authResponse = (Authorization.Response) resp;
                if(resp.isSuccess()) {
                    Log.i(TAG, CLASSTAG + ":onResp -- success");
                    // Listeners tell the cases apart by CODE: 0 carries the auth code, anything
                    // else carries the SDK's error code and message.
                    intent.putExtra("JSONDATA", authResponse.authCode.toString());
                    intent.putExtra("CODE", 0);
                }else{
                    intent.putExtra("JSONDATA", resp.errorMsg);
                    intent.putExtra("CODE", resp.errorCode);
                }
                sendBroadcast(intent);
            // type 4: share response
            }else if(resp.getType() == 4){
                Intent intent = new Intent("DY_SHARE_CALLBACK");
                intent.setPackage(getPackageName());
                Share.Response shareResponse = (Share.Response) resp;
                if(resp.isSuccess()) {
                    intent.putExtra("JSONDATA", shareResponse.errorMsg);
                    intent.putExtra("CODE", 0);
                }else{
                    intent.putExtra("JSONDATA", resp.errorMsg);
                    intent.putExtra("CODE", resp.errorCode);
                }
                sendBroadcast(intent);
                // After a share, the game's activity class is started again with NEW_TASK so the
                // game returns to the front.
                Intent gameIntent = new Intent(this, IZTLibBase.getInstance().getActivity().getClass());
                gameIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                IZTLibBase.getInstance().getActivity().startActivity(gameIntent);
            }
            finish();
        }catch (Exception e){
            // A failed cast or a missing game activity lands here and still closes the activity,
            // though no broadcast may have been sent.
            finish();
        }
    }

    @Override
    public void onErrorIntent(Intent intent) {
        try{
            Log.i(TAG, CLASSTAG + ":onResp -- onErrorIntent");
            Intent itent = new Intent("DYCALLBACK");
            itent.setPackage(getPackageName());
            // Failures to read the intent are reported on the auth action with CODE -1 and empty
            // data.
            itent.putExtra("JSONDATA", "");
            itent.putExtra("CODE", -1);
            sendBroadcast(itent);
            finish();
        }catch (Throwable exception){
            Log.i(TAG, CLASSTAG + ":onErrorIntent exception " + exception.getMessage());
        }
    }
}
