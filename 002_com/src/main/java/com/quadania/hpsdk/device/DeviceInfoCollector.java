package com.quadania.hpsdk.device;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.input.InputManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

import com.quadania.hpsdk.data.DeviceInfo;

public class DeviceInfoCollector {


    public NumberFormat numberFormat;
    public DeviceInfo deviceInfo;
    public Context context;


    public static final String EMPTY = "";

    public DeviceInfoCollector(Context context) {
        this.numberFormat = NumberFormat.getInstance();
        this.deviceInfo = new DeviceInfo();
        this.context = context.getApplicationContext();
        this.numberFormat.setMaximumFractionDigits(4);
        this.numberFormat.setGroupingUsed(false);

    }

    public Map<Integer, String> inputDeviceTypes = new TreeMap<Integer, String>() {
        {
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
            put(InputDevice.SOURCE_HDMI, EMPTY);
        }
    };

    public final void collectAccessibilityServices() {
        try {
            AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
            if (am != null) {
                deviceInfo.accessibilityEnabled = am.isEnabled();
                List<AccessibilityServiceInfo> ll = am.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
                if (ll != null) {
                    for (AccessibilityServiceInfo info : ll) {
                        String id = info.getId();
                        if (id != null) {
                            deviceInfo.accessibilityServices.add(id);
                        } else {
                            ResolveInfo ri = info.getResolveInfo();
                            if (ri != null) {
                                deviceInfo.accessibilityServices.add(ri.serviceInfo.packageName);
                            } else {
                                deviceInfo.accessibilityServices.add(info.toString());
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
        }
    }

    public final void collectAppInfo() {
        long notRead = -100L;
        ApplicationInfo appInfo = context.getApplicationInfo();
        PackageManager pm = context.getPackageManager();
        int version = -100;
        String versionName = EMPTY;
        long install = notRead;
        long update = notRead;
        String sign = EMPTY;
        long apkSize = notRead;
        String apkHash = EMPTY;
        try {
            PackageInfo pi = pm.getPackageInfo(appInfo.packageName, PackageManager.GET_SIGNATURES | PackageManager.GET_SIGNING_CERTIFICATES);
            version = pi.versionCode;
            versionName = pi.versionName;
            install = pi.firstInstallTime / 1000L;
            update = pi.lastUpdateTime / 1000L;
            Signature[] signs;
            if (Build.VERSION.SDK_INT >= 28) {
                signs = pi.signingInfo.getApkContentsSigners();
            } else {
                signs = pi.signatures;
            }
            if (signs != null && signs.length > 0) {
                sign = hashBytes(signs[0].toByteArray());
            }
        } catch (Throwable e) {
        }

        try {
            File apkFile = new File(appInfo.sourceDir);
            apkSize = apkFile.length();
            apkHash = hashFile(apkFile);
        } catch (Throwable e) {
        }

        deviceInfo.appInfo = String.format(EMPTY, appInfo.flags,
                appInfo.packageName,
                appInfo.loadLabel(pm),
                version,
                versionName,
                install,
                update,
                appInfo.targetSdkVersion,
                sign);

        deviceInfo.sourceDir = appInfo.sourceDir;
        deviceInfo.nativeLibraryDir = appInfo.nativeLibraryDir;
        deviceInfo.dataDir = appInfo.dataDir;
        deviceInfo.apkFileInfo = String.format(EMPTY, apkSize, apkHash);

        try {
            File libDir = new File(appInfo.nativeLibraryDir);
            File[] libs = libDir.listFiles();
            for (File lib : libs) {
                try {
                    long libSize = lib.length();
                    String libHash = hashFile(lib);
                    deviceInfo.nativeLibraries.add(String.format(EMPTY, lib.getName(), libSize, libHash));
                } catch (Exception e) {
                }
            }
        } catch (Throwable e) {
        }
    }

    public void collectAudioState() {
        // 获取音乐音量属性
        try {
            AudioManager tmAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            deviceInfo.maxMusicVolume = tmAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            deviceInfo.musicVolume = tmAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            deviceInfo.audioMode = tmAudioManager.getMode();
            deviceInfo.soundEffectsEnabled = Settings.System.getInt(context.getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, -1);
        } catch (Throwable e) {
        }
    }

    public final void collectBattery() {
        // 获取电池信息
        try {
            Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (intent != null) {
                deviceInfo.batteryStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
                deviceInfo.batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                deviceInfo.batteryScale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                deviceInfo.batteryPlugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 100);
                deviceInfo.batteryTemperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                deviceInfo.batteryVoltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
            }
        } catch (Throwable e) {
        }
    }

    public final void collectBluetoothAddress() {

        // 获取蓝牙信息
        try {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            Field sService = BluetoothAdapter.class.getDeclaredField("mService");
            sService.setAccessible(true);
            Object bton = sService.get(bluetoothAdapter);
            if (bton != null) {
                Object macAddrObj = Class.forName("android.bluetooth.IBluetooth$Stub$Proxy").
                        getMethod("getAddress").
                        invoke(bton);
                if (macAddrObj != null && macAddrObj instanceof String) {
                    deviceInfo.bluetoothAddress = (String) macAddrObj;
                }
            }
        } catch (Throwable e) {
        }
    }

    public final void collectCameras() {
        try {
            CameraManager cm = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            String[] cameraIds = cm.getCameraIdList();
            for (String id : cameraIds) {
                CameraCharacteristics chars = cm.getCameraCharacteristics(id);
                if (chars != null) {
                    int height, width;
                    Rect arraySize = chars.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
                    height = arraySize.height();
                    width = arraySize.width();

                    Integer facing = chars.get(CameraCharacteristics.LENS_FACING);
                    Boolean fInfo = chars.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                    int flash = fInfo ? 1 : 0;
                    deviceInfo.cameras.add(String.format(EMPTY, width, height, facing, flash));
                }
            }
        } catch (Throwable e) {
        }
    }

    public final void collectDisplay() {
        // 获取屏幕信息
        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            if (dm != null) {
                deviceInfo.displayInfo = String.format(EMPTY, dm.widthPixels, dm.heightPixels, dm.densityDpi);
            }
            deviceInfo.screenBrightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -100);
            deviceInfo.screenBrightnessMode = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1);
            deviceInfo.screenOffTimeout = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1);
            deviceInfo.accelerometerRotation = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, -1);
        } catch (Throwable e) {
        }
    }

    public String toCompressedBase64() {
        String jsonStr = toJsonString();
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        try {
            GZIPOutputStream zip = new GZIPOutputStream(bao);
            zip.write(jsonStr.getBytes(StandardCharsets.UTF_8));
            zip.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        byte[] compData = bao.toByteArray();
        return Base64.encodeToString(compData, Base64.URL_SAFE | Base64.NO_WRAP);
    }

    public String toJsonString() {
        try {
            return toJson().toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    public JSONObject toJson() throws JSONException {
        // 收集信息
        collectAppInfo();
        collectHookStatus();
        collectAccessibilityServices();

        collectInputMethods();
        collectInputDevices();
        collectBattery();
        collectAudioState();
        collectTelephony();
        collectBluetoothAddress();
        collectNetwork();
        collectDisplay();
        collectCameras();
        collectServiceClasses();
        collectSettingsIds();
        collectInstalledPackages();
        collectSensors();
        return deviceInfo.toJson();
    }

    public final boolean isXposedInstalled() {
        try {
            Class<?> xposedBridgeClass = ClassLoader.getSystemClassLoader().loadClass("de.robv.android.xposed.XposedBridge");
            return xposedBridgeClass != null;
        } catch (ClassNotFoundException e) {
        } catch (Throwable e) {

        }
        return false;
    }

    public final void collectInputDevices() {
        try {
            InputManager im = (InputManager) context.getSystemService(Context.INPUT_SERVICE);
            int[] deviceIds = im.getInputDeviceIds();
            for (int id : deviceIds) {
                InputDevice inputDevice = im.getInputDevice(id);
                if (inputDevice != null) {
                    int enabled = 0;
                    int isExternal = 0;
                    if (Build.VERSION.SDK_INT >= 27) {
                        enabled = inputDevice.isEnabled() ? 1 : 0;
                    }
                    if (Build.VERSION.SDK_INT >= 29) {
                        isExternal = inputDevice.isExternal() ? 1 : 0;
                    }
                    StringBuilder sb = new StringBuilder();
                    for (InputDevice.MotionRange range : inputDevice.getMotionRanges()) {
                        int axis = range.getAxis();
                        String axisName = MotionEvent.axisToString(axis);
                        if (0 != sb.length()) {
                            sb.append("|");
                        }
                        sb.append(axisName);
                    }
                    String allAxisName = sb.toString();
                    int types = inputDevice.getSources();
                    sb = new StringBuilder();
                    for (Map.Entry<Integer, String> entry : inputDeviceTypes.entrySet()) {
                        int type = entry.getKey();
                        String name = entry.getValue();
                        if ((types & type) == type) {
                            if (0 != sb.length()) {
                                sb.append("|");
                            }
                            sb.append(name);
                        }
                    }
                    String allTypesName = sb.toString();

                    Vibrator v = inputDevice.getVibrator();
                    String vName = v.getClass().getName();
                    this.deviceInfo.inputDevices.add(
                            String.format(EMPTY,
                                    inputDevice.getId(),
                                    inputDevice.getName(),
                                    inputDevice.getKeyboardType(),
                                    enabled,
                                    isExternal,
                                    vName,
                                    allAxisName, allTypesName)
                    );
                }
            }
            Vibrator tmVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (tmVibrator != null) {
                this.deviceInfo.hasVibrator = tmVibrator.hasVibrator();
            }
        } catch (Throwable e) {
        }
    }

    public final void collectInputMethods() {
        try {
            String defaultIm = Settings.Secure.getString(
                    context.getContentResolver(),
                    Settings.Secure.DEFAULT_INPUT_METHOD);
            if (defaultIm != null) {
                deviceInfo.defaultInputMethod = defaultIm;
            }

            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            List<InputMethodInfo> inputMethods = imm.getInputMethodList();
            for (InputMethodInfo input : inputMethods) {
                deviceInfo.inputMethods.add(String.format(EMPTY, input.getId(), input.getPackageName()));
            }
        } catch (Throwable e) {
        }
    }

    public final void collectInstalledPackages() {
        // 收集应用程序列表
        try {
            Vector<Integer> appInstallTimes = new Vector<>();
            PackageManager pm = context.getPackageManager();

            int m = PackageManager.GET_SIGNATURES | PackageManager.GET_SIGNING_CERTIFICATES;

            // 先通过getInstalledPackages获取
            List<PackageInfo> allInstalledPackageList = pm.getInstalledPackages(m);
            Vector<PackageInfo> allPackages = new Vector<>();
            allPackages.addAll(allInstalledPackageList);

            // 再查询Launcher类的Intent，补充getInstalledPackages中缺少的应用
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

            List<ResolveInfo> launchActivities = pm.queryIntentActivities(mainIntent, PackageManager.MATCH_ALL);
            for (ResolveInfo activity : launchActivities) {
                String pkgName = activity.activityInfo.packageName;
                boolean hasRecored = false;
                for (PackageInfo installedApp : allInstalledPackageList) {
                    if (installedApp.packageName.equals(pkgName)) {
                        hasRecored = true;
                        break;
                    }
                }
                if (!hasRecored) {
                    // 没有记录，则再获取一次
                    PackageInfo pi = pm.getPackageInfo(pkgName, m);
                    if (pi != null) {
                        allPackages.add(pi);
                    }
                }
            }

            for (PackageInfo pi : allPackages) {
                try {
                    String pkgName = pi.packageName;
                    int appFlags = pi.applicationInfo.flags;
                    String appLabel = EMPTY;
                    try {
                        CharSequence appLabelValue = pi.applicationInfo.loadLabel(pm);
                        if (appLabelValue != null) {
                            String v = appLabelValue.toString();
                            if (v != null) {
                                appLabel = v;
                            }
                        }
                    } catch (Throwable e) {
                    }
                    int install = (int) (pi.firstInstallTime / 1000L);
                    // 只统计2016-07-01（UTC+8）及之后的安装时间
                    if (install >= 1467302400) {
                        appInstallTimes.add(install);
                    }

                    String info = String.format(EMPTY,
                            appFlags,
                            pkgName,
                            appLabel,
                            pi.versionCode,
                            pi.versionName,
                            install);

                    deviceInfo.installedPackages.add(info);
                } catch (Throwable e) {
                }
            }
            int maxInstallSame = -100;
            int installSameItems = 0;

            Collections.sort(appInstallTimes);
            int oldestInstall = appInstallTimes.firstElement();
            int newestInstall = appInstallTimes.lastElement();
            int secondOldestInstall = newestInstall;

            // 统计出现次数
            TreeMap<Integer, Integer> countReport = new TreeMap<>();
            for (int t : appInstallTimes) {
                if (t > oldestInstall && t < secondOldestInstall) {
                    secondOldestInstall = t;
                }
                Integer count = countReport.get(t);
                if (count == null) {
                    countReport.put(t, 1);
                } else {
                    countReport.put(t, count + 1);
                }
            }

            for (Map.Entry<Integer, Integer> entry : countReport.entrySet()) {
                int count = entry.getValue();
                if (count > 1) {
                    if (count > maxInstallSame) {
                        maxInstallSame = count;
                    }
                    installSameItems += 1;
                }
            }

            deviceInfo.oldestInstallTime = oldestInstall;
            deviceInfo.secondOldestInstallTime = secondOldestInstall;
            deviceInfo.newestInstallTime = newestInstall;
            deviceInfo.maxSameInstallTimeCount = maxInstallSame;
            deviceInfo.sameInstallTimeGroups = installSameItems;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void collectNetwork() {
        // 收集网络状态等信息
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (Build.VERSION.SDK_INT >= 23) {
                Network network = cm.getActiveNetwork();
                NetworkCapabilities nc = cm.getNetworkCapabilities(network);
                if (nc != null) {
                    if (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        deviceInfo.networkConnected = true;
                        deviceInfo.networkType = ConnectivityManager.TYPE_WIFI;
                    } else if (nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        deviceInfo.networkConnected = true;
                        deviceInfo.networkType = ConnectivityManager.TYPE_MOBILE;
                    } else if (nc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                        deviceInfo.networkConnected = true;
                        deviceInfo.networkType = ConnectivityManager.TYPE_ETHERNET;
                    }
                }
            } else {
                NetworkInfo active = cm.getActiveNetworkInfo();
                if (active != null) {
                    deviceInfo.networkConnected = active.isConnected();
                    if (active.isAvailable() && active.isConnected()) {
                        deviceInfo.networkType = active.getType();
                    }
                }
            }

            String proxyHost = System.getProperty("http.proxyHost");
            String proxyPort = System.getProperty("http.proxyPort");
            if (!TextUtils.isEmpty(proxyHost) && !TextUtils.isEmpty(proxyPort)) {
                deviceInfo.httpProxy = String.format(EMPTY, proxyHost, proxyPort);
            }
            proxyHost = System.getProperty("https.proxyHost");
            proxyPort = System.getProperty("https.proxyPort");
            if (!TextUtils.isEmpty(proxyHost) && !TextUtils.isEmpty(proxyPort)) {
                deviceInfo.httpsProxy = String.format(EMPTY, proxyHost, proxyPort);
            }


            // 收集IP地址
            Enumeration<NetworkInterface> netInterfaces = NetworkInterface.getNetworkInterfaces();
            if (netInterfaces != null) {
                while (netInterfaces.hasMoreElements()) {
                    // 如果存在多个接口，则依次收集
                    NetworkInterface ni = netInterfaces.nextElement();
                    if (!ni.isLoopback()) {
                        byte[] macBytes = ni.getHardwareAddress();
                        if (macBytes != null && macBytes.length != 0) {

                            StringBuilder sb = new StringBuilder();
                            for (byte b : macBytes) {
                                sb.append(String.format(EMPTY, b));
                            }
                            if (sb.length() > 0) {
                                sb.deleteCharAt(sb.length() - 1);
                            }
                            String mac = sb.toString();
                            Enumeration<InetAddress> inetAddresses = ni.getInetAddresses();
                            String ipv4 = EMPTY;
                            String ipv6 = EMPTY;
                            while (inetAddresses.hasMoreElements()) {
                                InetAddress ip = inetAddresses.nextElement();
                                if (!ip.isLoopbackAddress()) { //loopback地址即本机地址，IPv4的loopback范围是127.0.0.0 ~ 127.255.255.255,IPv6的loopback是0:0:0:0:0:0:0:1
                                    String ip_str = ip.getHostAddress();
                                    if (ip_str.length() < 17) {
                                        // 较短的地址视为IPv4
                                        ipv4 = ip_str;
                                    } else {
                                        ipv6 = ip_str;
                                    }
                                }
                            }
                            deviceInfo.networkInterfaces.add(
                                    String.format(EMPTY, ni.getDisplayName(),
                                            ipv4,
                                            mac,
                                            ipv6)
                            );
                        }
                    }
                }
            }

            // 收集Wi-Fi信息
            try {
                WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                if (wm != null) {
                    WifiInfo wifiInfo = wm.getConnectionInfo();
                    deviceInfo.wifiSsid = wifiInfo == null ? EMPTY : wifiInfo.getSSID();
                    deviceInfo.wifiBssid = wifiInfo == null ? EMPTY : wifiInfo.getBSSID();
                    deviceInfo.wifiMacAddress = wifiInfo.getMacAddress();
                    deviceInfo.wifiIpAddress = wifiInfo.getIpAddress();
                }
            } catch (Exception e) {
            }

        } catch (Throwable e) {
        }
    }

    public final void collectSettingsIds() {
        try {
            // 收集系统设置中的调试状态及部分ID
            deviceInfo.adbEnabled = Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, -1);
            deviceInfo.usbMassStorageEnabled = Settings.System.getInt(context.getContentResolver(), Settings.System.USB_MASS_STORAGE_ENABLED, -1);
            final String usb = "usb_mass_storage_enabled";
            deviceInfo.usbMassStorageSetting = Settings.System.getInt(context.getContentResolver(), usb, -1);

            final String mi_health_id = "mi_health_id";
            String val = Settings.Global.getString(context.getContentResolver(), mi_health_id);
            deviceInfo.miHealthId = val == null ? EMPTY : val;

            final String gcbooster_uuid = "gcbooster_uuid";
            val = Settings.Global.getString(context.getContentResolver(), gcbooster_uuid);
            deviceInfo.gcboosterUuid = val == null ? EMPTY : val;

            final String key_mqs_uuid = "key_mqs_uuid";
            val = Settings.Global.getString(context.getContentResolver(), key_mqs_uuid);
            deviceInfo.mqsUuid = val == null ? EMPTY : val;

            final String ad_aaid = "ad_aaid";
            val = Settings.Global.getString(context.getContentResolver(), ad_aaid);
            deviceInfo.adAaid = val == null ? EMPTY : val;
        } catch (Throwable e) {
        }
    }

    public final void collectTelephony() {
        // 收集Telephony相关信息
        // 设备标识单独捕获异常，失败时保留运营商信息
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceInfo.simOperator = tm.getSimOperator();
            deviceInfo.simOperatorName = tm.getSimOperatorName();
            try {
                deviceInfo.deviceId = tm.getDeviceId();
                deviceInfo.subscriberId = tm.getSubscriberId();
                deviceInfo.simSerialNumber = tm.getSimSerialNumber();
            } catch (Exception e) {
            }
        } catch (Throwable e) {
        }
    }

    public final void collectSensors() {
        // 收集传感器列表，并采样部分传感器的数据
        try {
            SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            List<Sensor> allSenosrs = sensorManager.getSensorList(Sensor.TYPE_ALL);
            for (Sensor s : allSenosrs) {
                deviceInfo.sensors.add(
                        String.format(EMPTY,
                                s.getType(),
                                s.getVendor(),
                                s.getMinDelay(),
                                numberFormat.format(s.getMaximumRange()),
                                numberFormat.format(s.getResolution())));
            }

            final Sensor mGravitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
            final Sensor mAmbientLight = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            final Sensor mUncalibratedGyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE_UNCALIBRATED);
            final Sensor mUncalibratedAccelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER_UNCALIBRATED);
            final Vector<Long> gravityTimer = new Vector<>(60);
            final Vector<float[]> gravityValues = new Vector<>(60);
            final Vector<Long> accelerometerTimer = new Vector<>(60);
            final Vector<float[]> accelerometerValues = new Vector<>(60);
            final Vector<Long> gyroscopeTimer = new Vector<>(60);
            final Vector<float[]> gyroscopeValues = new Vector<>(60);
            final Vector<Long> ambientTimer = new Vector<>();
            final Vector<float[]> ambientValues = new Vector<>();

            SensorEventListener sensorEventListener = new SensorEventListener() {
                @Override
                public void onSensorChanged(SensorEvent event) {
                    long now = event.timestamp;
                    switch (event.sensor.getType()) {
                        case Sensor.TYPE_GRAVITY:
                            gravityTimer.add(now);
                            gravityValues.add(event.values.clone());
                            break;
                        case Sensor.TYPE_LIGHT:
                            ambientTimer.add(now);
                            ambientValues.add(event.values.clone());
                            break;
                        case Sensor.TYPE_GYROSCOPE_UNCALIBRATED:
                            gyroscopeTimer.add(now);
                            gyroscopeValues.add(event.values.clone());
                            break;
                        case Sensor.TYPE_ACCELEROMETER_UNCALIBRATED:
                            accelerometerTimer.add(now);
                            accelerometerValues.add(event.values.clone());
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {
                }
            };
            // 在单独线程中注册监听，采样1秒后注销
            Thread collectThread = new Thread(() -> {
                try {
                    if (mGravitySensor != null) {
                        sensorManager.registerListener(sensorEventListener, mGravitySensor, SensorManager.SENSOR_DELAY_GAME);
                    }
                    if (mAmbientLight != null) {
                        sensorManager.registerListener(sensorEventListener, mAmbientLight, SensorManager.SENSOR_DELAY_GAME);
                    }
                    if (mUncalibratedGyroscope != null) {
                        sensorManager.registerListener(sensorEventListener, mUncalibratedGyroscope, SensorManager.SENSOR_DELAY_GAME);
                    }
                    if (mUncalibratedAccelerometer != null) {
                        sensorManager.registerListener(sensorEventListener, mUncalibratedAccelerometer, SensorManager.SENSOR_DELAY_GAME);
                    }
                    Thread.sleep(1000L);
                    sensorManager.unregisterListener(sensorEventListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            collectThread.start();
            collectThread.join();

            Long avgInv = averageInterval(gravityTimer);
            double[] avgValues = averageValues(gravityValues);
            double[] varValues = varianceValues(gravityValues, avgValues);
            String avgValuesStr = joinDoubles(avgValues, EMPTY);
            String varValuesStr = joinDoubles(varValues, EMPTY);
            String lastValuesStr = joinFloats(0 == gravityValues.size() ? null : gravityValues.get(0), EMPTY);
            this.deviceInfo.gravitySensorStats = String.format(EMPTY,
                    avgInv, avgValuesStr, varValuesStr, lastValuesStr);

            avgInv = averageInterval(gyroscopeTimer);
            avgValues = averageValues(gyroscopeValues);
            varValues = varianceValues(gyroscopeValues, avgValues);
            avgValuesStr = joinDoubles(avgValues, EMPTY);
            varValuesStr = joinDoubles(varValues, EMPTY);
            lastValuesStr = joinFloats(0 == gyroscopeValues.size() ? null : gyroscopeValues.get(0), EMPTY);
            this.deviceInfo.gyroscopeUncalibratedStats = String.format(EMPTY,
                    avgInv, avgValuesStr, varValuesStr, lastValuesStr);

            avgInv = averageInterval(accelerometerTimer);
            avgValues = averageValues(accelerometerValues);
            varValues = varianceValues(accelerometerValues, avgValues);
            avgValuesStr = joinDoubles(avgValues, EMPTY);
            varValuesStr = joinDoubles(varValues, EMPTY);
            lastValuesStr = joinFloats(0 == accelerometerValues.size() ? null : accelerometerValues.get(0), EMPTY);
            this.deviceInfo.accelerometerUncalibratedStats = String.format(EMPTY,
                    avgInv, avgValuesStr, varValuesStr, lastValuesStr);

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    public final void collectServiceClasses() {
        // 收集LBS等服务接口Binder等信息
        try {
            Class<?> serviceManager = Class.forName("android.os.ServiceManager");
            Method getServiceMethod = serviceManager.getMethod("getService", String.class);
            getServiceMethod.setAccessible(true);
            Object lbsService = getServiceMethod.invoke(null, "location");
            deviceInfo.locationServiceClass = lbsService.getClass().getName();
            Object iPhone = getServiceMethod.invoke(null, "phone");
            deviceInfo.phoneServiceClass = iPhone.getClass().getName();
        } catch (Throwable e) {
        }
    }


    public final void collectHookStatus() {
        try {
            deviceInfo.xposedInstalled = isXposedInstalled();
        } catch (Throwable e) {
        }
    }

    public final String hashBytes(byte[] data) {
        if (data == null || data.length == 0) {
            return EMPTY;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] sha256 = md.digest(data);
            StringBuilder sb = new StringBuilder(sha256.length * 2);
            for (byte part : sha256) {
                sb.append(String.format(EMPTY, part));
            }
            return sb.toString();
        } catch (Throwable e) {
        }
        return EMPTY;
    }

    public static String hashFile(File file) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            InputStream is = new FileInputStream(file);
            byte[] buffer = new byte[4 * 1024];
            int read;
            while ((read = is.read(buffer)) != -1) {
                md.update(buffer, 0, read);
            }
            is.close();
            byte[] sha256 = md.digest();
            StringBuilder sb = new StringBuilder(sha256.length * 2);
            for (byte part : sha256) {
                sb.append(String.format(EMPTY, part));
            }
            return sb.toString();
        } catch (Throwable e) {
        }
        return EMPTY;
    }

    public final Long averageInterval(Vector<Long> timer) {
        if (timer.size() <= 1) {
            return 0L;
        }
        long all = 0;
        for (int i = 1; i < timer.size(); ++i) {
            all += (timer.get(i) - timer.get(i - 1));
        }
        return all / (timer.size() - 1);
    }

    public final double[] averageValues(Vector<float[]> values) {
        if (values.size() == 0) {
            return null;
        }
        int s = values.get(0).length;
        double[] sum = new double[s];
        double[] avg = new double[s];
        for (float[] sample : values) {
            for (int i = 0; i < sample.length; ++i) {
                sum[i] += sample[i];
            }
        }
        for (int i = 0; i < s; ++i) {
            avg[i] = sum[i] / values.size();
        }
        return avg;
    }

    public final double[] varianceValues(Vector<float[]> values, double[] avg) {
        if (values.size() == 0) {
            return null;
        }
        int s = values.get(0).length;
        double[] var = new double[s];

        for (float[] sample : values) {
            for (int i = 0; i < sample.length; ++i) {
                var[i] = var[i] + Math.pow(sample[i] - avg[i], 2D);
            }
        }
        for (int i = 0; i < s; ++i) {
            var[i] = var[i] / values.size();
        }
        return var;
    }

    public final String joinDoubles(double[] values, String seq) {
        if (values == null || values.length == 0) {
            return EMPTY;
        }
        StringBuilder sb = new StringBuilder();
        for (double v : values) {
            if (0 != sb.length()) {
                sb.append(seq);
            }
            sb.append(v);
        }
        return sb.toString();
    }

    public final String joinFloats(float[] values, String seq) {
        if (values == null || values.length == 0) {
            return EMPTY;
        }
        StringBuilder sb = new StringBuilder();
        for (float v : values) {
            if (0 != sb.length()) {
                sb.append(seq);
            }
            sb.append(v);
        }
        return sb.toString();
    }

}
