/*
 * Gathers a JSON snapshot of the device and app for problem reports. It combines JVM system
 * properties, Android build properties read through the native getSystemProp, and a few
 * file-existence probes. It also adds signing-key digests of this app and of the system Settings
 * package, computed by ApkCertificates. Each package lookup sits in its own try block, so a
 * failure there only omits those keys and the rest of the object is still returned.
 */
package com.quadania.game_conforms;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceProbe {

    static JSONObject collectDeviceInfo(Context context) throws JSONException {
        JSONObject ret = new JSONObject();
        ret.put("os_name", System.getProperty("os.name"));
        ret.put("os_version", System.getProperty("os.version"));
        ret.put("os_arch", System.getProperty("os.arch"));
        ret.put("abi_list", getSystemProp("ro.product.cpu.abilist"));
        ret.put("fingerprint", getSystemProp("ro.build.fingerprint"));
        ret.put("manufacturer", getSystemProp("ro.product.manufacturer"));
        ret.put("model", getSystemProp("ro.product.model"));
        ret.put("board", getSystemProp("ro.product.board"));
        ret.put("first_api", getSystemProp("ro.product.first_api_level"));
        ret.put("current_api", getSystemProp("ro.build.version.sdk"));
        ret.put("houdini", fileExists("/system/lib/libhoudini.so"));
        ret.put("rooted", isRooted());

        PackageManager pm = context.getPackageManager();

        try {
            PackageInfo pkg = pm.getPackageInfo(context.getPackageName(), 0);
            String pkg_name = pkg.packageName;
            String pkg_ver = pkg.versionName;
            // The three puts come after this call, so an exception here leaves out pkg_name and
            // pkg_version as well as pkg_cert.
            String pkg_cert = ApkCertificates.computeCertDigest(pkg.applicationInfo.sourceDir);
            ret.put("pkg_name", pkg_name);
            ret.put("pkg_version", pkg_ver);
            ret.put("pkg_cert", pkg_cert);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            // The Settings APK's digest is stored as sys_cert; if that package is missing or
            // unreadable, the key is simply absent.
            PackageInfo pkg = pm.getPackageInfo("com.android.settings", 0);
            String sys_cert = ApkCertificates.computeCertDigest(pkg.applicationInfo.sourceDir);
            ret.put("sys_cert", sys_cert);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Returns true as soon as one listed su path exists; it checks only existence, not permissions
     * or contents.
     */
    private static boolean isRooted() {
        String[] paths = {
                "/system/bin/su",
                "/system/xbin/su",
        };

        for (String p : paths) {
            if (fileExists(p))
                return true;
        }

        return false;
    }

    private static boolean fileExists(String path) {
        File file = new File(path);
        return file.exists();
    }

    /**
     * Backed by the ztconforms library loaded in the static block below; if loading fails, class
     * initialisation fails and collectDeviceInfo cannot run.
     */
    static native String getSystemProp(String key);

    static {
        System.loadLibrary("ztconforms");
    }

}
