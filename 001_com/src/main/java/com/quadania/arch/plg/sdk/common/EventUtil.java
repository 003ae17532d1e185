/*
 * Builds plugin status reports and sends them as one analytics event. A single lazily created
 * instance is shared, and each report reads the stored current plugin version fresh from
 * preferences.
 */
package com.quadania.arch.plg.sdk.common;

import com.quadania.arch.plg.common.utils.ZTContextWrapper;
import com.quadania.arch.plg.common.utils.ZTPrefenceUtils;
import com.quadania.arch.plg.sdk.IZTLibBaseImpl;
import com.quadania.mobileappsdk.common.IZTLibBase;

import org.json.JSONObject;

public class EventUtil {

    private static EventUtil mInstance;
    private int mCurrentVersion = -1;

    public static EventUtil getInstance() {
        if (mInstance == null) {
            synchronized (EventUtil.class) {
                mInstance = new EventUtil();
            }
        }
        return mInstance;
    }

    /**
     * Puts the reason, a fixed version name, the stored current version, the game id, the host
     * package name and the framework version into one JSON object. It hands that object to
     * onGAEvent under the event id "pt.70001". If reading any field throws, the whole report is
     * dropped.
     */
    public void sendReportLog(String failureReason, int retryTime) {
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("plugin_msg", failureReason);  // 失败原因
            jobj.put("plugin_version_name", "1.0.8");
            jobj.put("plugin_current_version", getCurrentVersion());  // 当前版本号
            jobj.put("game_id", IZTLibBase.getUserInfo().get("game_id"));
            jobj.put("package_name", ZTContextWrapper.getActivity().getPackageName()); // 包名
            jobj.put("sdk_version", IZTLibBase.getInstance().getFrameworkVersion());
            IZTLibBaseImpl.getInstance().onGAEvent("", "pt.70001", jobj.toString(), 0, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads "plugin_current_version" from preferences. If the read throws, the last cached value
     * is returned, which stays -1 until a read succeeds.
     */
    private int getCurrentVersion() {
        try {
            mCurrentVersion = ZTPrefenceUtils.get(ZTContextWrapper.getActivity())
                    .getInt("plugin_current_version");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mCurrentVersion;
    }
}
