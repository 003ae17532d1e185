/*
 * Proxy activity that hosts plugin screens. Its resources and class loader come from
 * ZTApplication.mPlugin. Both start methods pass the intent to ZTPlgActivityHandler first, so a
 * plugin target that extends BaseActivity is sent back to this proxy with its class name in the
 * "activity" extra.
 */
package com.quadania.mobile.pluhost;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import com.quadania.sdk.plugin.ProxyContainerActivity;
import com.quadania.sdk.plugin.ZTPluginClassLoader;
import com.quadania.ztgameframework.ZTApplication;

public class ZTPluginActivity extends ProxyContainerActivity {
    @Override
    public Resources getResources() {
        return ZTApplication.mPlugin.mResource;
    }

    @Override
    public void startActivity(Intent intent) {
        // The handler edits the intent in place, and super then sends the edited intent.
        ZTPlgActivityHandler.getInstance().handlerActivityIntent(this, intent, ZTApplication.mPlugin.mClassLoader);
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        ZTPlgActivityHandler.getInstance().handlerActivityIntent(this, intent, ZTApplication.mPlugin.mClassLoader);
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public ZTPluginClassLoader getClassLoader() {
        return ZTApplication.mPlugin.mClassLoader;
    }
}
