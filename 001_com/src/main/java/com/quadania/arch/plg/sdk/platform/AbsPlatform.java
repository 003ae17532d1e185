/*
 * Supplies empty defaults for the IZTSdk methods and two extra hooks, so a concrete platform
 * subclass overrides only what it handles; only activity results are logged.
 */
package com.quadania.arch.plg.sdk.platform;

import android.content.Context;
import android.content.Intent;

import com.quadania.arch.plg.common.utils.LogUtil;
import com.quadania.mobile.standardgasdk.IZTListener;
import com.quadania.mobile.standardgasdk.IZTSdk;
import com.quadania.mobileappsdk.common.ZTPayInfo;

public abstract class AbsPlatform implements IZTSdk {
    /**
     * Extra hook outside IZTSdk that does nothing here.
     */
    public void onCreate() {

    }
    public void setContext(Context context) {
    }

    /**
     * Empty, so the listener is never called unless a subclass does it.
     */
    @Override
    public void initQuadaNia(Context context, String gameId, String appName, boolean landscape, IZTListener listener) {

    }

    @Override
    public void loginQuadaNia(String zoneId, String zoneName, boolean autoLogin) {

    }

    @Override
    public void payQuadaNia(ZTPayInfo payInfo) {

    }

    @Override
    public void onGAEvent(String gameId, String eventType, String data, int policyType, boolean baseData) {

    }

    @Override
    public void onPauseQuadaNia() {

    }


    @Override
    public void onStopQuadaNia() {

    }

    @Override
    public void onResumeQuadaNia() {

    }

    @Override
    public void onNewIntentQuadaNia(Intent intent) {

    }
    @Override
    public void onActivityResultQuadaNia(int requestCode, int resultCode, Intent data) {
        // Logs only the two codes; the Intent is ignored unless a subclass overrides this.
        LogUtil.d("onActivityResultQuadaNia | requestCode = " + requestCode + ", resultCode = " + resultCode);
    }

}
