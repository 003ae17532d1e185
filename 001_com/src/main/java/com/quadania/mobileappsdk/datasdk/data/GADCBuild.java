/*
 * Fills dataMap with hardware and build identifiers. b_model is re-checked on every call, but the
 * rest is collected once. The presence of android_id marks the full set as done, so later calls
 * return the same map. The emulator flag comes from a hidden Build field when it is reachable,
 * otherwise from the isEmultor() heuristics. The serial is left out when the stored Play flag is
 * "1".
 */
package com.quadania.mobileappsdk.datasdk.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.quadania.mobileappsdk.datasdk.internal.GADCHashMap;
import com.quadania.mobileappsdk.datasdk.internal.GADCPreferences;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;

public class GADCBuild extends GADCIData {

    public GADCBuild(Context context) {
        super(context);
    }

    @Override
    public GADCHashMap build() {
        try {
            // A key that is present with a null value makes toString() throw; the catch then skips
            // the update.
            if (!dataMap.containsKey("b_model") || TextUtils.isEmpty(dataMap.get("b_model").toString())) {
                dataMap.put("b_model", Build.MODEL);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        // android_id doubles as the marker that the one-time block below has already run.
        if (dataMap.containsKey("android_id")) {
            return dataMap;
        }

        //misc info
        dataMap.put("android_id", getAndroidId());
        dataMap.put("b_board", Build.BOARD);
        dataMap.put("os", 2);
        dataMap.put("b_brand", Build.BRAND);
        dataMap.put("b_abi", Build.CPU_ABI);
        dataMap.put("b_abi2", Build.CPU_ABI2);
        if (Build.VERSION.SDK_INT >= 21) {
            String [] supportAbis = Build.SUPPORTED_ABIS;
            StringBuilder sb = new StringBuilder();
            for(String abi : supportAbis) {
                sb.append(abi).append(",");
            }

            // Joins the ABIs and drops the trailing comma, e.g. {"arm64-v8a","armeabi-v7a"} gives
            // "arm64-v8a,armeabi-v7a".
            dataMap.put("b_sup_abis", sb.toString().substring(0,sb.toString().length() - 1));
        }
        dataMap.put("b_device", Build.DEVICE);

        dataMap.put("b_display", Build.DISPLAY);
        dataMap.put("b_fingering", Build.FINGERPRINT);
        dataMap.put("b_host", Build.HOST);
        dataMap.put("is_root", GADCRootUtil.isDeviceRooted()?1:0);
        dataMap.put("b_id", Build.ID);
        dataMap.put("b_manu", Build.MANUFACTURER);
        dataMap.put("b_product", Build.PRODUCT);
        dataMap.put("b_radio", Build.getRadioVersion());
        String isGP = GADCPreferences.getUserInfo("config.gadc.is_gplay");
        // The serial is collected only when the Play flag is missing or not exactly "1".
        if(TextUtils.isEmpty(isGP) || !"1".equals(isGP)) {
            dataMap.put("b_serial", Build.SERIAL);
        }
        dataMap.put("b_tags", Build.TAGS);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        // Build.TIME is epoch milliseconds, formatted in the default zone as a 14-digit timestamp.
        dataMap.put("b_time", simpleDateFormat.format(Build.TIME));

        try {
            if(context.getApplicationInfo() != null) {
                // Tests the FLAG_DEBUGGABLE bit of the app's own flags, giving 1 or 0.
                dataMap.put("b_isdebug", (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) !=0 ? 1 : 0);
            }
        } catch (Throwable ignore) {
        }

        try {
            // getField finds only public fields; where IS_EMULATOR does not exist it throws, and
            // the heuristic check is used instead.
            Field isEmulatorField = Build.class.getField("IS_EMULATOR");
            boolean isEmulator = false;

            isEmulatorField.setAccessible(true);
            isEmulator = isEmulatorField.getBoolean(Build.class);
            dataMap.put("b_isemulator", isEmulator ? 1 : 0);
        } catch (Throwable ignore) {
            try {
                // A throw inside the heuristics, such as a null TelephonyManager, leaves
                // b_isemulator absent.
                dataMap.put("b_isemulator", isEmultor() ? 1 : 0);
            } catch (Throwable ignore1) {
            }
        }

        dataMap.put("b_version_os", Build.VERSION.SDK_INT + "");
        dataMap.put("b_type", Build.TYPE);

        try {
            String ua = "";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // The WebView default user agent is read only on API 17+; older devices record "".
                ua = WebSettings.getDefaultUserAgent(context);
            }
            dataMap.put("ua", ua);
        } catch (Throwable ignore) {
        }
        return dataMap;
    }

    /**
     * Returns "" when the lookup throws, so android_id is always set and the marker check at the
     * top holds on later calls.
     */
    public String getAndroidId() {
        try {
            return GADCAppUnid.getAndroidID(context);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns true if any build string matches a common emulator marker, or if the network
     * operator name is "android".
     */
    private boolean isEmultor() {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.toLowerCase().contains("vbox")
                || Build.FINGERPRINT.toLowerCase().contains("test-keys")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.equalsIgnoreCase("unknown")
                || Build.SERIAL.equalsIgnoreCase("unknown")
                || Build.SERIAL.equalsIgnoreCase("android")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || Build.PRODUCT.equalsIgnoreCase("google_sdk")
                || ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName().toLowerCase().equals("android");
    }
}
