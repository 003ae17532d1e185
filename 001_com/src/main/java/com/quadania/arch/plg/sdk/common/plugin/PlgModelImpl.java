/*
 * Plugin module that listens on the event bus for activation data and stores the plugin's download
 * URL, version and hash through PluginCfg. It then starts a download check. The version it reports
 * is the stored version code.
 */
package com.quadania.arch.plg.sdk.common.plugin;

import android.content.Context;
import android.util.Log;

import com.quadania.arch.plg.common.eventbus.ZTDownActiveEvent;
import com.quadania.arch.plg.common.mod.BaseModel;
import com.quadania.arch.plg.common.mod.plugin.IPluginModel;
import com.quadania.arch.plg.eventbus.core.EventBus;
import com.quadania.arch.plg.sdk.common.plugin.eventbus.EventBusIndex;
import com.quadania.arch.plg.sdk.common.plugin.net.PlgDownloadMgr;

import org.json.JSONObject;

public class PlgModelImpl extends BaseModel implements IPluginModel {

    private final PluginCfg mPluginConfig;

    public PlgModelImpl(Context context) {
        super(context);
        // The index is added before register so that subscriber lookup for this object can use it.
        EventBus.getDefault().addIndex(new EventBusIndex());
        EventBus.getDefault().register(this);
        mPluginConfig = new PluginCfg(context);
    }

    @Override
    public void refresh(Context context) {

    }

    @Override
    public int getPluginVersion() {
        return mPluginConfig.getPlgVersion();
    }

    /**
     * Expects JSON shaped like {"data":{"download_url":…,"current_version":…,"plugin_hash":…}}.
     * Missing fields are stored as "" or 0 through optString and optInt. The download starts even
     * if parsing threw, and then it uses whatever values were stored earlier.
     */
    public void onDownActiveEvent(ZTDownActiveEvent event) {
        try {
            JSONObject jobj = new JSONObject(event.getData());
            JSONObject jObject = jobj.getJSONObject("data");
            mPluginConfig.setPlgUrl(jObject.optString("download_url"));
            mPluginConfig.setPlgVersion(jObject.optInt("current_version"));
            mPluginConfig.setPlgHash(jObject.optString("plugin_hash"));
            Log.d("subPlugin", "onDownActiveEvent sdk_base_version : " + jObject.optString("sdk_base_version"));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        PlgDownloadMgr pdm = new PlgDownloadMgr(mContext);
        pdm.startPlugin();
    }
}
