/*
 * Handles a deep-link intent, on first creation and on redelivery through onNewIntent, by parsing
 * its URI into a Bundle and reading authorize_code. The code is kept in the static
 * GiantSdkApi.authorize_code, and only the first non-empty value is used. If the SDK singleton is
 * missing or not initialised, the app's launch intent is started carrying the code; otherwise
 * doOauth receives it directly. The activity finishes in every case.
 */
package com.evvenia.gup.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.evvenia.gup.ZTLibGiant;
import com.evvenia.gup.api.GiantSdkApi;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.utils.SchemeUtil;
import com.quadania.plugin.standard.BaseActivity;

public class GupRouteActivity extends BaseActivity {
    /**
     * Raw deep-link URI string from the last intent handled.
     */
    private String url = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentInfo(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getIntentInfo(intent);
    }

    private void getIntentInfo(Intent intent) {
        Log.e("GupPayRoute", "getIntent---> start");
        String authorize_code = "";
        try {
            // A missing data URI or a failed parse lands in the catch, leaving authorize_code as
            // "".
            url = intent.getData().toString();
            Bundle bundle = SchemeUtil.parseScheme(url);
            authorize_code = bundle.getString("authorize_code");
            Log.e("GupPayRoute", "getIntent--->" + bundle.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // A code is already pending, so this intent is dropped; an empty stored value from a
            // failed parse does not block a later link.
            if (!TextUtils.isEmpty(GiantSdkApi.authorize_code)) {
                finish();
                return;
            }
            GiantSdkApi.authorize_code = authorize_code;
            if (IZTLibBase.getInstance() == null || !IZTLibBase.isInit(null)) {
                Log.e("GupPayRoute", "getIntent---> 1");
                Intent intent1 = getContext().getPackageManager().getLaunchIntentForPackage(getPackageName());
                if (intent1 != null) {
                    // NEW_TASK with MULTIPLE_TASK starts the launcher activity in a fresh task,
                    // and the ga_authorize_code extra carries the code there.
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    intent1.putExtra("ga_authorize_code", authorize_code);
                    startActivity(intent1);
                }
            } else {
                Log.e("GupPayRoute", "getIntent---> 2");
                Intent intent1 = new Intent();
                intent1.putExtra("ga_authorize_code", authorize_code);
                ((ZTLibGiant) IZTLibBase.getInstance()).doOauth(intent1);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        getContext().finish();
    }
}
