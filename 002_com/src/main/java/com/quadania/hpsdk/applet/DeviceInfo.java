/*
 * Gathers device and app facts from Android system services, settings providers and the package
 * manager, and turns each into JSON for a caller to send or store. Every public method is static
 * and keeps no state apart from the shared inputSourceNames table, so the methods can be called in
 * any order. Most list results are JSON arrays of comma-joined strings, with the field order fixed
 * by a format call, while keyed results are JSON objects. getOwnPackageInfo and getPackagesInfo
 * both go through getPackageDetails. That method uses the two SHA-256 helpers at the end to hash
 * signing certificates, APK files and native libraries.
 */
package com.quadania.hpsdk.applet;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.input.InputManager;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.quadania.hpsdk.device.DeviceInfoCollector;

/**
 * Holds only static helpers, so no instance state is read or written anywhere in the class.
 */
public class DeviceInfo {

    // 输入源标志位到名称的映射
    public static Map<Integer, String> inputSourceNames = new TreeMap<Integer, String>() {{
        // Because the map is a TreeMap, getInputDevices walks these entries in ascending flag
        // value. Joined source names therefore come out in that numeric order, not in the order
        // they are put here.
        put(InputDevice.SOURCE_KEYBOARD, "keyboard");
        put(InputDevice.SOURCE_DPAD, "dpad");
        put(InputDevice.SOURCE_GAMEPAD, "gamepad");
        put(InputDevice.SOURCE_TOUCHSCREEN, "touchscreen");
        put(InputDevice.SOURCE_MOUSE, "mouse");
        put(InputDevice.SOURCE_STYLUS, "stylus");
        put(InputDevice.SOURCE_BLUETOOTH_STYLUS, "bluetooth_stylus");
        put(InputDevice.SOURCE_TRACKBALL, "trackball");
        put(InputDevice.SOURCE_MOUSE_RELATIVE, "mouse_relative");
        put(InputDevice.SOURCE_TOUCHPAD, "touchpad");
        put(InputDevice.SOURCE_TOUCH_NAVIGATION, "touch_navigation");
        put(InputDevice.SOURCE_ROTARY_ENCODER, "rotary_encoder");
        put(InputDevice.SOURCE_JOYSTICK, "joystick");
        put(InputDevice.SOURCE_HDMI, "hdmi");
    }};

    /**
     * Reports only the music stream, not the ringer or other streams. mode is the current
     * AudioManager audio mode, such as normal or in-call.
     */
    public static JSONObject getVolumeInfo(Context context) throws JSONException {

        JSONObject jo = new JSONObject();

        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int val = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        int mode = am.getMode();

        jo.put("max", max);
        jo.put("cur", val);
        jo.put("mode", mode);

        return jo;
    }

    public static JSONObject getBatteryInfo(Context context) throws JSONException {

        JSONObject jo = new JSONObject();

        // Registering a null receiver just returns the sticky battery intent without subscribing,
        // so nothing needs unregistering. If no sticky intent exists, the result is an empty
        // object.
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (intent != null) {
            // -100 is stored for any extra the intent lacks. Level only has meaning against scale:
            // level 45 with scale 100 is 45 percent. Temperature comes in tenths of a degree
            // Celsius, so 315 means 31.5, and voltage comes in millivolts.
            int status  = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -100);
            int level   = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -100);
            int scale   = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -100);
            int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -100);
            int temper  = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -100);
            int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -100);

            jo.put("status", status);
            jo.put("level", level);
            jo.put("scale", scale);
            jo.put("plugged", plugged);
            jo.put("temperature", temper);
            jo.put("voltage", voltage);
        }

        return jo;
    }

    /**
     * Each entry is "width*height,facing,flash", taken from the sensor's active array. A
     * back-facing 4032 by 3024 sensor with a flash gives "4032*3024,1,1".
     */
    public static JSONArray getCameraInfo(Context context) {

        JSONArray ja = new JSONArray();

        // Any exception, whether from the camera service or while reading one camera, ends the
        // loop. The array is returned with whatever cameras were already added.
        try {
            CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            String[] cameraIds = manager.getCameraIdList();
            for (String id : cameraIds) {

                CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
                if (characteristics == null) {
                    continue;
                }

                Rect rect = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);

                int height = rect.height();
                int width  = rect.width();

                Integer lens = characteristics.get(CameraCharacteristics.LENS_FACING);
                Boolean flashAvailable = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                int flash = 0;
                if (flashAvailable) {
                    flash = 1;
                }

                String item = String.format("%d*%d,%d,%d", width, height, lens, flash);
                ja.put(item);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return ja;
    }

    /**
     * Describes the calling app itself through the same path used for any other package.
     */
    public static JSONObject getOwnPackageInfo(Context context) throws Exception {
        ApplicationInfo localInfo = context.getApplicationInfo();
        return getPackageDetails(context.getPackageManager(), localInfo.packageName);
    }

    public static JSONObject getSystemInfo(Context context) throws JSONException {
        // A new collector is built on every call, so nothing is cached between calls.
        DeviceInfoCollector collector = new DeviceInfoCollector(context);
        return collector.toJson();
    }

    public static JSONObject getDisplayInfo(Context context) throws JSONException {
        JSONObject jo = new JSONObject();

        // The key "dip" carries densityDpi, the dots-per-inch value, not a scale factor.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        if (dm != null) {
            jo.put("width", dm.widthPixels);
            jo.put("height", dm.heightPixels);
            jo.put("dip", dm.densityDpi);
        }

        return jo;
    }

    public static JSONObject getScreenSettings(Context context) throws JSONException {
        ContentResolver resolver = context.getContentResolver();
        JSONObject jo = new JSONObject();

        // -100 is stored for any setting the system table lacks, so every key is always present.
        // timeout is in milliseconds, and rotation is the auto-rotate switch.
        int brightness = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, -100);
        int mode       = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, -100);
        int timeout    = Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, -100);
        int rotation   = Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION, -100);

        jo.put("brightness", brightness);
        jo.put("mode", mode);
        jo.put("timeout", timeout);
        jo.put("rotation", rotation);

        return jo;
    }

    public static JSONArray getAccessibilityServices(Context context) throws JSONException {
        JSONArray ja = new JSONArray();

        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // FEEDBACK_ALL_MASK asks for enabled services of every feedback type, so no service is
        // filtered out by its feedback kind.
        List<AccessibilityServiceInfo> services = manager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);

        if (services == null || services.isEmpty()) {
            return ja;
        }

        for (AccessibilityServiceInfo service : services) {

            // Each entry is "id,flags,package". When the service has no ResolveInfo, its toString
            // takes the place of the package name.
            String id = service.getId();
            String name = "";
            ResolveInfo resolve = service.getResolveInfo();
            if (resolve != null) {
                name = resolve.serviceInfo.packageName;
            } else {
                name = service.toString();
            }
            int flag = service.flags;

            String item = String.format("%s,%d,%s", id, flag, name);
            ja.put(item);
        }

        return ja;
    }

    public static JSONArray getInputDevices(Context context) {
        JSONArray ja = new JSONArray();

        InputManager manager = (InputManager) context.getSystemService(Context.INPUT_SERVICE);

        int[] devices = manager.getInputDeviceIds();
        // Each entry is "id,name,keyboardType,enabled,-1,vibratorClass,axes,sources". enabled is 1
        // or 0, or -1 on systems too old to report it.
        for (int i : devices) {

            InputDevice device = manager.getInputDevice(i);
            if (device == null) {
                continue;
            }

            boolean isEnabled = false;
            // isEnabled exists only from O_MR1, so older systems keep false here. The enabledValue
            // step below tells that case apart from a real false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                isEnabled = device.isEnabled();
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                device.isExternal();
            }

            StringBuilder axis = new StringBuilder();
            for (InputDevice.MotionRange motionRange : device.getMotionRanges()) {
                // Axis names are joined with "|" and no leading separator, for example
                // "AXIS_X|AXIS_Y|AXIS_PRESSURE" for a typical touchscreen.
                String name = MotionEvent.axisToString(motionRange.getAxis());
                if (axis.length() != 0) {
                    axis.append("|");
                }
                axis.append(name);
            }
            String axisNames = axis.toString();

            StringBuilder sources = new StringBuilder();
            int deviceSources = device.getSources();
            for (Map.Entry<Integer, String> item : inputSourceNames.entrySet()) {
                Integer source = item.getKey();
                // Each source constant combines a class bit with a device bit, so a name is added
                // only when all of its bits are set. A plain touchscreen shares the pointer class
                // bit with mouse but lacks mouse's own bit, so it is not reported as a mouse.
                if ((deviceSources & source) != source) {
                    continue;
                }
                if (sources.length() != 0) {
                    sources.append("|");
                }
                sources.append(item.getValue());
            }
            String sourceNames = sources.toString();

            // -1 表示系统版本不支持查询启用状态
            int enabledValue = -1;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
                enabledValue = -1;
            } else {
                if (isEnabled) {
                    enabledValue = 1;
                } else {
                    enabledValue = 0;
                }
            }

            // The vibrator field is the runtime class name of the device's Vibrator object, not
            // whether the device can vibrate.
            String item = String.format("%d,%s,%d,%d,%d,%s,%s,%s",
                    device.getId(),
                    device.getName(),
                    device.getKeyboardType(),
                    enabledValue,
                    -1,
                    device.getVibrator().getClass().getName(),
                    axisNames,
                    sourceNames);

            ja.put(item);
        }

        return ja;
    }

    public static JSONArray getInputMethods(Context context) {
        JSONArray ja = new JSONArray();
        try {
            // getInputMethodList returns every installed input method, enabled or not. Each entry
            // is "serviceClass,package", and any failure returns what was collected so far.
            InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            List<InputMethodInfo> methods = manager.getInputMethodList();
            for (InputMethodInfo method : methods) {
                String item = String.format("%s,%s", method.getServiceName(), method.getPackageName());
                ja.put(item);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return ja;
    }

    public static JSONArray getInstalledApps(Context context) throws Exception {

        JSONArray ja = new JSONArray();

        Vector<PackageInfo> installedVector = new Vector<PackageInfo>();
        PackageManager manager = context.getPackageManager();
        // Both signature flags are requested, so each PackageInfo carries signing data whichever
        // API level fills it in.
        List<PackageInfo> packages = manager.getInstalledPackages(
                    PackageManager.GET_SIGNING_CERTIFICATES
                |   PackageManager.GET_SIGNATURES);

        installedVector.addAll(packages);

        // Packages with a launcher activity are queried separately. Any that getInstalledPackages
        // did not return are fetched one by one and appended, so the list also covers apps found
        // through the launcher query.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> launchers = manager.queryIntentActivities(intent, PackageManager.MATCH_ALL);
        for (ResolveInfo launcher : launchers) {
            String launcherPackageName = launcher.activityInfo.packageName;
            boolean idAlreadyRecorded = false;

            for (PackageInfo resolvedPackage: packages) {
                if (resolvedPackage.packageName.equals(launcherPackageName)) {
                    idAlreadyRecorded= true;
                    break;
                }
            }

            if (!idAlreadyRecorded) {
                // getPackageInfo throws NameNotFoundException for a package it cannot find, and
                // that exception leaves this method through its throws clause.
                PackageInfo packageInfo = manager.getPackageInfo(launcherPackageName,
                        PackageManager.GET_SIGNING_CERTIFICATES
                        |   PackageManager.GET_SIGNATURES);
                if (packageInfo != null) {
                    installedVector.add(packageInfo);
                }
            }
        }

        for (PackageInfo installedPackageInfo : installedVector) {

            String pkgName = installedPackageInfo.packageName;

            ApplicationInfo appInfo = installedPackageInfo.applicationInfo;

            int flag = appInfo.flags;

            String appName = "";
            // If a label fails to load, appName stays empty and the app is still listed.
            try {
                CharSequence cs = appInfo.loadLabel(manager);
                if (cs != null) {
                    appName = cs.toString();
                    if (appName == null) {
                        appName = "";
                    }
                }
            } catch (Throwable e) {}

            int versionCode = installedPackageInfo.versionCode;
            String versionName = installedPackageInfo.versionName;

            // firstInstallTime is in milliseconds, so dividing by 1000 gives whole seconds before
            // the int cast.
            int installTime = (int)(installedPackageInfo.firstInstallTime / 1000);

            // Each entry is "flags,package,label,versionCode,versionName,installSeconds".
            String item = String.format(
                    "%d,%s,%s,%s,%s,%d",
                    flag, pkgName, appName, versionCode, versionName, installTime);

            ja.put(item);
        }

        return ja;
    }

    /**
     * Returns false when the vibrator service is unavailable; otherwise returns whether the
     * hardware can vibrate.
     */
    public static boolean hasVibrator(Context context) {

        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null) {
            return false;
        }
        return vibrator.hasVibrator();
    }

    /**
     * Reads the named keys from Settings.Global and skips empty names. A missing or empty value is
     * stored as "_NO_VALUE_", so every non-empty requested name appears as a key. A repeated name
     * just rewrites the same key.
     */
    public static JSONObject getGlobalSettings(Context context, Vector<String> names) throws JSONException {
        ContentResolver resolver = context.getContentResolver();
        JSONObject jo = new JSONObject();

        for (String name : names) {
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            String value = Settings.Global.getString(resolver, name);
            if (TextUtils.isEmpty(value)) {
                value = "_NO_VALUE_";
            }
            jo.put(name, value);
        }

        return jo;
    }

    /**
     * Follows the same rules as getGlobalSettings, but reads from Settings.Secure.
     */
    public static JSONObject getSecureSettings(Context context, Vector<String> names) throws JSONException {
        ContentResolver resolver = context.getContentResolver();
        JSONObject jo = new JSONObject();

        for (String name : names) {
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            String value = Settings.Secure.getString(resolver, name);
            if (TextUtils.isEmpty(value)) {
                value = "_NO_VALUE_";
            }
            jo.put(name, value);
        }

        return jo;
    }

    /**
     * Results are keyed by package name. A package whose details throw is left out rather than
     * failing the whole call, so a missing key means that lookup failed.
     */
    public static JSONObject getPackagesInfo(Context context, Vector<String> packages) throws Exception {

        JSONObject jo = new JSONObject();

        PackageManager manager = context.getPackageManager();
        for (String pp : packages) {
            JSONObject detail = null;
            try {
                detail = getPackageDetails(manager, pp);
            } catch (Exception e) {
                continue;
            }
            jo.put(pp, detail);
        }

        return jo;
    }

    /**
     * Follows the same rules as getGlobalSettings, but reads from Settings.System.
     */
    public static JSONObject getSystemSettings(Context context, Vector<String> names) throws JSONException {
        ContentResolver resolver = context.getContentResolver();
        JSONObject jo = new JSONObject();

        for (String name : names) {
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            String value = Settings.System.getString(resolver, name);
            if (TextUtils.isEmpty(value)) {
                value = "_NO_VALUE_";
            }
            jo.put(name, value);
        }

        return jo;
    }

    /**
     * Builds one package record in two guarded stages. The first reads version, install times and
     * the signing token from PackageInfo. The second reads flags, target SDK, APK size and hash,
     * label and native library hashes from ApplicationInfo. A failure in either stage leaves that
     * stage's defaults in place: -100 for numbers and empty strings for text.
     */
    public static JSONObject getPackageDetails(PackageManager manager, String packageName) throws Exception {

        JSONObject jo = new JSONObject();

        PackageInfo packageInfo = null;
        ApplicationInfo appInfo = null;

        String token = "";
        int versionCode = -100;
        String versionName = "";
        long firstInstallTime = -100;
        long lastUpdateTime = -100;
        try {
            packageInfo = manager.getPackageInfo(packageName,
                      PackageManager.GET_SIGNING_CERTIFICATES
                    | PackageManager.GET_SIGNATURES);

            appInfo = packageInfo.applicationInfo;
            versionCode = packageInfo.versionCode;
            versionName = packageInfo.versionName;

            // Install and update times are converted from milliseconds to seconds.
            firstInstallTime = packageInfo.firstInstallTime / 1000;
            lastUpdateTime = packageInfo.lastUpdateTime / 1000;

            Signature[] signatures = null;
            // From P onward, signing data lives in signingInfo; below P, the legacy signatures
            // array is used. Only the first signer is hashed, giving a 64-character hex token.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                signatures = packageInfo.signingInfo.getApkContentsSigners();
            } else {
                signatures = packageInfo.signatures;
            }
            if (signatures != null && signatures.length > 0) {
                token = computeBytesSha256(signatures[0].toByteArray());
            }
        } catch (Throwable e) { }

        String appName = "";
        int targetSDK = 0;
        int flag = 0;
        long apkSize = -100;
        String apkHash = "";
        Vector<String> libItems = new Vector<String>();
        try {
            if (appInfo != null) {

                flag = appInfo.flags;
                targetSDK = appInfo.targetSdkVersion;

                apkHash = "";
                apkSize = -100;
                try {
                    // apkSize is read before hashing, so an unreadable file can still report a
                    // real size next to an empty hash.
                    File apkFile = new File(appInfo.sourceDir);
                    apkSize = apkFile.length();
                    apkHash = computeFileSha256(apkFile);
                } catch (Throwable e) {
                    apkHash = "";
                }

                try {
                    CharSequence c = appInfo.loadLabel(manager);
                    if (c == null) {
                        appName = "";
                    } else {
                        appName = c.toString();
                    }
                } catch (Throwable e) {}

                // Each native library entry is "fileName,size,sha256". A file that fails is
                // skipped, and the rest are still listed.
                File nativeDir = new File(appInfo.nativeLibraryDir);
                File[] libs = nativeDir.listFiles();

                for (File libFile : libs) {
                    try {
                        long size = libFile.length();
                        String hash = computeFileSha256(libFile);
                        String item = String.format("%s,%d,%s", libFile.getName(), size, hash);
                        libItems.add(item);
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Throwable e) {
        }

        jo.put("pkg_name", packageName);
        // info packs
        // "flags,label,versionCode,versionName,firstInstallSeconds,lastUpdateSeconds,targetSdk,signingToken"
        // into one string.
        jo.put("info", String.format("%d,%s,%d,%s,%d,%d,%d,%s", flag, appName, versionCode, versionName, firstInstallTime, lastUpdateTime, targetSDK, token));
        jo.put("lib_path", appInfo.nativeLibraryDir);
        jo.put("home_path", appInfo.dataDir);
        jo.put("apk_file", String.format("%s,%d,%s", appInfo.sourceDir, apkSize, apkHash));
        jo.put("lib_files", new JSONArray(libItems));

        return jo;
    }

    /**
     * Looks up Java system properties through System.getProperty, storing "_NO_VALUE_" for names
     * that are not set. Empty names are skipped.
     */
    public static JSONObject getSystemProperties(Vector<String> names) throws JSONException {
        JSONObject jo = new JSONObject();

        for (String name : names) {

            if (TextUtils.isEmpty(name)) {
                continue;
            }
            String val = System.getProperty(name, "_NO_VALUE_");

            jo.put(name, val);
        }

        return jo;
    }

    /**
     * Streams the file in 4096-byte chunks, so large APKs are hashed without loading them whole.
     * Any error, such as an unreadable file, returns "" instead of throwing.
     */
    public static String computeFileSha256(File file) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            InputStream fis = new FileInputStream(file);
            byte[] buffer = new byte[4096];
            int read;

            while ((read = fis.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            fis.close();

            byte[] hash = digest.digest();

            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // %02x prints a Byte as unsigned two-digit hex, so -1 becomes "ff" and a 32-byte
                // digest becomes 64 characters.
                hex.append(String.format("%02x", b));
            }

            return hex.toString();

        } catch (Throwable e) {
            return "";
        }
    }

    public static String computeBytesSha256(byte[] data) {
        // Null or empty input returns "" rather than the digest of zero bytes, so callers cannot
        // tell it apart from a hashing failure.
        if (data == null || data.length == 0) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hashBytes = digest.digest(data);

            StringBuilder hex = new StringBuilder(hashBytes.length * 2);
            for (byte b : hashBytes) {
                hex.append(String.format("%02x", b));
            }

            return hex.toString();
        } catch (Throwable e) {
            return "";
        }
    }

}
