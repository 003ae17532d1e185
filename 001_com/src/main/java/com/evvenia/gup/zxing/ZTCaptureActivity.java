package com.evvenia.gup.zxing;

import android.content.Intent;

import com.google.zxing.integration.android.IntentIntegrator;

/**
 * The same capture screen, routing its scan to this package's ZTScanCodeManager.
 */
public class ZTCaptureActivity extends com.quadania.mobileappsdk.sdk.zxing.ZTCaptureActivity {

    @Override
    protected void onScanResult(int resultCode, Intent data) {
        ZTScanCodeManager.onActivityResult(IntentIntegrator.REQUEST_CODE, resultCode, data);
    }
}
