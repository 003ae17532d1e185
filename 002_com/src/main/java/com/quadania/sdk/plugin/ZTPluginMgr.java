/*
 * Chooses, verifies and loads the plugin APK for the host. loadPlugin compares the newest
 * downloaded version recorded in the "zt_plugin_cfg" preferences with the default version from
 * ZTPluginSdkVersion. A newer APK is used only if it exists, is an APK and passes the signature
 * check; otherwise the default APK from assets is copied to private storage and loaded.
 * loadPluginFromPath builds the ZTPluginClassLoader and merged Resources into a ZTPluginEntity,
 * and after a default load it schedules PluginMatchTask to re-check the copy two seconds later.
 * The check hashes the signing certificate with SHA-256 and compares it with an expected hash
 * recovered by RSA public-key decryption, shared through static fields.
 */
package com.quadania.sdk.plugin;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.quadania.sdk.plugin.res.HostResources;
import com.quadania.sdk.plugin.res.MixResources;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.json.JSONObject;

/**
 * 描述：利用自定义ClassLoader动态加载插件的宿主框架<br>
 */
public class ZTPluginMgr {

    /**
     * Held weakly; every method dereferences contextRef.get(), so the Context must still be
     * reachable whenever the manager is used.
     */
    public final WeakReference<Context> contextRef;

    /**
     * Double-checked singleton; volatile makes the constructed instance visible to other threads.
     * Only the Context from the first call is kept.
     */
    public static volatile ZTPluginMgr instance = null;

    /**
     * Filled by loadExpectedHashes and read by both the load-time check and PluginMatchTask;
     * expectedHash256 is the Base64 ciphertext and expectedHash1024 the Base64 public key used to
     * decrypt it.
     */
    public static String expectedHash256;
    public static String expectedHash1024;


    public String defaultPluginFileName = "evvenia.apk"; // 假设宿主Asset中有这个Apk
    /**
     * Set by loadDefaultPlugin and reset by loadPluginFromPath, which uses it to decide whether to
     * schedule PluginMatchTask.
     */
    public boolean usingDefaultPlugin = false; // 标记是否使用默认插件
    /**
     * Path chosen by loadPlugin or loadDefaultPlugin; loadPluginFromPath builds resources from
     * this field rather than its argument, so it must be set before that call.
     */
    public String loadedPluginPath;
    /**
     * The no-argument Handler binds to the current thread's Looper, so the manager must be created
     * on a thread that has one.
     */
    public final Handler handler = new Handler();


    public static ZTPluginMgr getInstance(Context context) {
        if (instance == null) {
            synchronized (ZTPluginMgr.class) {
                if (instance == null) {
                    instance = new ZTPluginMgr(context);
                }
            }
        }
        return instance;
    }

    public ZTPluginMgr(Context context) {
        contextRef = new WeakReference<>(context);
    }

    public final ZTPluginEntity loadDefaultPlugin(int defaultVersion, SharedPreferences preferences) {
        Log.i("pluHost", "use default plugin");
        usingDefaultPlugin = true;
        SharedPreferences.Editor editor = preferences.edit();
        if(!TextUtils.isEmpty(ZTPluginSdkVersion.getInstance().getDefPlgName())) {
            // A configured def_plugin_name replaces the built-in file name, e.g. "core" gives
            // "core.apk".
            defaultPluginFileName = ZTPluginSdkVersion.getInstance().getDefPlgName() + ".apk";
        }
        Log.i("pluHost", "loadPlugin: defaultPluginApkName| " +defaultPluginFileName);
        // The asset is copied again on every default load, overwriting the earlier copy; a failed
        // copy leaves the path null and loadPluginFromPath then returns null.
        this.loadedPluginPath= copyDefaultPlugin(contextRef.get(), defaultPluginFileName);
        // Records the default as current so a later switch to a download can report it as the
        // previous version.
        editor.putInt("plugin_current_version", defaultVersion).apply();
        return loadPluginFromPath(loadedPluginPath);
    }

    public ZTPluginEntity loadPlugin() {
        Log.i("pluHost","ZTPluginManager  start loadPlugin ");
        // Must run first, because the default version, plugin name and library search setting all
        // come from this config.
        ZTPluginSdkVersion.getInstance().initConfig(contextRef.get());
        SharedPreferences preferences = contextRef.get().getSharedPreferences("zt_plugin_cfg", Context.MODE_PRIVATE);
        int defaultVersion = ZTPluginSdkVersion.getInstance().getDefPlgVersion();
        // 0 when no download was ever recorded, so the default plugin is used unless the default
        // version is negative.
        int latestVersion = preferences.getInt("plugin_latest_version", 0);

        Log.i("pluHost", "defaultVer: " + defaultVersion + ",latestVer: " + latestVersion);
        // Example: default 3 and latest 5 selects "<sdk_sub dir>/zt_plg_5.apk"; a latest of 3 or
        // lower loads the default.
        if (latestVersion > defaultVersion) {
            long t2 = SystemClock.uptimeMillis();
            String dir = contextRef.get().getDir("sdk_sub", Context.MODE_PRIVATE).getAbsolutePath();
            String latestApkPath = dir + File.separator + "zt_plg_" + latestVersion + ".apk";
            SharedPreferences.Editor editor = preferences.edit();
            try {
                // 检查文件存在和有效性在 try 块内完成
                if (new File(latestApkPath).exists() && ZTHostUtils.isApk(latestApkPath) && isPluginSignatureValid(latestApkPath)) {
                    Log.i("pluHost", "latest_path: " + latestApkPath + " , latest_versionCode: " + latestVersion);
                    this.loadedPluginPath = latestApkPath;
                    int current_ver = preferences.getInt("plugin_current_version", -1);
                    Log.i("pluHost", "current_ver: " + current_ver + " , start loading the latest plugin: " + latestVersion);
                    if (latestVersion != current_ver) {
                        Log.i("pluHost", "store before version : " + current_ver);
                        // Stores the version current before this switch, e.g. "3" when moving from
                        // 3 to 5; reloading the same version leaves the key as it was.
                        editor.putString("plugin_hotter_effect", current_ver + "");
                    }
                    editor.putInt("plugin_current_version", latestVersion);
                } else {
                    Log.e("pluHost", "Latest APK does not exist or is not valid: " + latestApkPath);
                    // 直接在这里写入SharedPreferences
                    SharedPreferences.Editor errEditor = preferences.edit();
                    errEditor.putString("plugin_invalid_apk", "isvalid apk,default");
                    errEditor.apply();
                    return loadDefaultPlugin(defaultVersion, preferences);
                }
            } catch (Throwable th) {
                Log.e("pluHost", "Exception occurred while loading the latest plugin: " + th.getMessage());
                // 直接在这里写入SharedPreferences
                SharedPreferences.Editor errEditor = preferences.edit();
                errEditor.putString("plugin_invalid_apk", "exception occurred");
                errEditor.apply();
                return loadDefaultPlugin(defaultVersion, preferences);
            } finally {
                // Runs on every exit, including the fallback returns, so version changes made
                // above are committed before loading.
                editor.apply();
            }
            Log.d("pluHost", "loadLatest: " + (SystemClock.uptimeMillis() - t2));
            // Reached only after a verified newer APK; the time logged above covers only the
            // checks.
            return loadPluginFromPath(loadedPluginPath);
        } else {
            return loadDefaultPlugin(defaultVersion, preferences);
        }
    }

    private boolean isPluginSignatureValid(String path) {
        Context context = contextRef.get();
        // Reloads the expected values on each call so the static fields reflect the asset.
        loadExpectedHashes(this, context);
        String actualHash256 = getApkSignatureHash(this, path);
        // Null covers a missing CERT.RSA, an entry not signed by that certificate, and read
        // errors.
        if (actualHash256 == null) {
            return false;
        }
        try {
            // Any decryption error, such as malformed asset values, counts as a mismatch.
            String decryptedHash = ZTRSAUtils.decryptByPublicKey(expectedHash256, expectedHash1024);
            return actualHash256.equals(decryptedHash);
        } catch (Throwable t) {
            Log.e("pluHost", "matchPlg failed", t);
            return false;
        }
    }

    public final ZTPluginEntity loadPluginFromPath(String path) {
        if (TextUtils.isEmpty(path)) {
            Log.e("pluHost", "loadPlugin: file don't exist  " + path);
            return null;
        }
        long startTime = SystemClock.uptimeMillis();
        // Dex output directory for the class loader, shared by every plugin loaded.
        File optimizedDirectory = contextRef.get().getDir("sdk_sub-opti", Context.MODE_PRIVATE);

        File pluginApk = new File(path);
        // Native libraries are expected in a "lib" directory beside the APK; the result of
        // decodeSo is only logged.
        File soFile = new File(pluginApk.getParent(), "lib");
        String librarySearchPath = soFile.getAbsolutePath();
        Log.i("pluHost", "ZTPluginManager loadPlugin  soFile| " + ZTHostUtils.decodeSo(contextRef.get(), pluginApk, soFile.getAbsolutePath()));
        ZTPluginEntity ztEntity = new ZTPluginEntity();
        ztEntity.setPluginPath(path);
        int defSearchSoPath = ZTPluginSdkVersion.getInstance().getDefSearchSoPath();
        Log.d("pluHost", "loadPlugin: searchSoPath =" + defSearchSoPath);
        // A value of 1 from def_search_so_path also searches the host's own native library
        // directory; any other value searches only the plugin's directory.
        if(defSearchSoPath ==1){
            Context context = contextRef.get();
            String hostNativeLibraryPath = "";
            try {
                ApplicationInfo applicationInfo = context.getApplicationInfo();
                if (applicationInfo.nativeLibraryDir != null) {
                    File libDir = new File(applicationInfo.nativeLibraryDir);
                    if (libDir.exists() && libDir.isDirectory()) {
                        hostNativeLibraryPath = applicationInfo.nativeLibraryDir;
                        Log.d("pluHost", "getHostNativeLibraryPath: " + hostNativeLibraryPath);
                    } else {
                        Log.w("pluHost", "getHostNativeLibraryPath: path exists but not a directory or not accessible: " + applicationInfo.nativeLibraryDir);
                    }
                } else {
                    Log.w("pluHost", "getHostNativeLibraryPath: nativeLibraryDir is null");
                }
            } catch (Throwable th) {
                Log.e("pluHost", "getHostNativeLibraryPath failed", th);
            }

            if (hostNativeLibraryPath != null && !hostNativeLibraryPath.isEmpty()) {
                // File.pathSeparator is ":" on Android, giving for example "<apkDir>/lib:<host
                // nativeLibraryDir>", searched in that order.
                String combinedSoPath = librarySearchPath + File.pathSeparator + hostNativeLibraryPath;
                librarySearchPath = combinedSoPath;
                Log.d("pluHost","ZTPluginManager loadPlugin combinedSoPath = " + combinedSoPath);
            }
        }
        Log.d("pluHost","ZTPluginManager loadPlugin combinedSoPath = " + librarySearchPath);
        // Classes in exactly these packages come from the host, so host and plugin share the same
        // types for them.
        String[] parentFirstPackages = {"com.quadania.mobile.standardgasdk","com.quadania.plugin.standard"};

        // The parent is the host Context's loader, which also serves as the fallback for classes
        // and libraries missing from the plugin.
        ztEntity.setClassLoader(new ZTPluginClassLoader(path, optimizedDirectory.getAbsolutePath(), librarySearchPath, contextRef.get().getClassLoader(), parentFirstPackages));
        // 获取宿主 Resources 并进行资源合并
        try {
            // A failure here is only logged, leaving the entity's Resources null while its class
            // loader stays usable.
            HostResources hostResources = new HostResources(contextRef.get(), loadedPluginPath);
            Resources  pluginResources = hostResources.get();
            Context pluginContext = contextRef.get();
            // 用宿主的 Resources 和 AssetManager 创建合并后的资源对象
            Resources mixedResources = new MixResources(pluginResources,pluginContext,loadedPluginPath);
            ztEntity.setResources(mixedResources);
        } catch (Throwable t) {
            Log.e("pluHost", "loadResources failed", t);
        }
        try {
            saveLoadingTime2(startTime);
            // Reset so a later load of a verified download does not schedule the check.
            if (usingDefaultPlugin) {
                usingDefaultPlugin = false;
                Context context = contextRef.get();
                String defaultPluginFileName = loadedPluginPath;
                PluginMatchTask pluginMatchTask = new PluginMatchTask(context, defaultPluginFileName);
                try {
                    // Runs two seconds later on the Handler's thread, so checking the default copy
                    // does not delay this load.
                    handler.postDelayed(pluginMatchTask, 2000L);
                } catch (Throwable t) {
                    Log.e("pluHost", "matchPlg failed", t);
                }
            }
        } catch (Throwable t) {
            Log.e("pluHost", "saveLoadingTime failed", t);
        }

        return ztEntity;
    }

    public final void saveLoadingTime2(long startTime) {
        // Elapsed milliseconds since startTime, measured with uptimeMillis, which excludes deep
        // sleep.
        long endTime = SystemClock.uptimeMillis() - startTime;
        SharedPreferences.Editor editor = contextRef.get().getSharedPreferences("zt_plugin_cfg", Context.MODE_PRIVATE).edit();
        Log.d("pluHost", "saveLoadingTime() called with: endTime = [" + endTime + "]");
        editor.putLong("plugin_consuming", endTime).apply();
    }

    /**
     * Re-checks the copied default APK after it is loaded; on a mismatch it deletes the file and
     * copies the asset again, so the next load starts from a fresh copy. The class loader already
     * built is not replaced.
     */
    public static class PluginMatchTask implements Runnable {
        public final Context context;
        public final String pluginPath;

        public PluginMatchTask(Context context, String pluginPath) {
            this.context = context;
            this.pluginPath = pluginPath;
        }

        @Override
        public void run() {
            try {
                ZTPluginMgr instance = ZTPluginMgr.getInstance(context);
                loadExpectedHashes(instance, context);
                String actualHash256 = getApkSignatureHash(instance, pluginPath);
                String decryptedHash =  ZTRSAUtils.decryptByPublicKey(expectedHash256, expectedHash1024);

                // A null hash from a read or signing error is treated as modified too.
                if (actualHash256  == null || !actualHash256 .equals(decryptedHash)) {
                    Log.d("pluHost", "matchPlg() is  modified ");
                    File file = new File(pluginPath);
                    if (file.exists()) {
                        file.delete();
                    }
                    // Uses the configured name directly, without the built-in fallback that
                    // loadDefaultPlugin applies.
                    String defaultPluginFileName = ZTPluginSdkVersion.getInstance().getDefPlgName() + ".apk";
                    ZTPluginMgr.getInstance(context).copyDefaultPlugin(context, defaultPluginFileName);
                } else {
                    Log.d("pluHost", "called matchPlg()   normal ");
                }
            } catch (Throwable t) {
                Log.e("pluHost", "matchPlg failed", t);
            }
        }
    }

    /**
     * Returns the SHA-256 of the encoded certificate in META-INF/CERT.RSA as lowercase hex, or
     * null on any failure.
     */
    public static String getApkSignatureHash(ZTPluginMgr instance, String pluginPath) {
        long start = SystemClock.uptimeMillis();
        try (JarFile jarFile = new JarFile(pluginPath)) {
            String cert_rsa = "META-INF/CERT.RSA";
            JarEntry entry = jarFile.getJarEntry(cert_rsa);
            if (entry == null) {
                // Thrown only to reach the catch below, which turns it into a null result.
                throw new RuntimeException("No certificate found in APK.");
            }
            try (InputStream certIs = jarFile.getInputStream(entry)) {
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                X509Certificate certificate = (X509Certificate) cf.generateCertificate(certIs);
                // Every entry outside META-INF must carry this certificate; otherwise no hash is
                // produced and the comparison fails.
                if (!allEntriesSigned(jarFile, certificate)) {
                    return null;
                }
                byte[] encoded = certificate.getEncoded();
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                byte[] result = digest.digest(encoded);
                StringBuilder sb = new StringBuilder();
                for (byte b : result) {
                    // Each byte becomes two hex digits, e.g. 0x0a gives "0a", so the 32-byte
                    // digest yields 64 characters.
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Throwable  e) {
            Log.e("pluHost","IOException occurred: ",e);
            return null;
        }
    }

    /**
     * Returns false at the first file entry lacking this certificate; an archive with only
     * directories and META-INF entries passes.
     */
    private static boolean allEntriesSigned(JarFile jarFile, X509Certificate certificate) throws IOException {
        byte[] buf = new byte[8192];
        Enumeration<JarEntry> entries = jarFile.entries();
        while (entries.hasMoreElements()) {
            JarEntry je = entries.nextElement();
            if (je.isDirectory() || je.getName().startsWith("META-INF/")) {
                continue;
            }
            try (InputStream is = jarFile.getInputStream(je)) {
                // JarFile verifies an entry only while its stream is read to the end, and
                // getCertificates returns null before that.
                while (is.read(buf) != -1) {
                    // 读取完整内容以完成校验
                }
            }
            Certificate[] certs = je.getCertificates();
            // contains relies on Certificate.equals, which compares encoded forms.
            if (certs == null || !Arrays.asList(certs).contains(certificate)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads the JSON asset into the static fields and returns its text, or null on failure, in
     * which case the fields keep their earlier values.
     */
    public static String loadExpectedHashes(ZTPluginMgr instance, Context context) {
        long startTime = SystemClock.uptimeMillis();
        try (InputStream in = context.getAssets().open("ztsdk_config_plugin.sign")) {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                StringBuilder content = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    // Line breaks are dropped; JSON parsing does not need them between tokens.
                    content.append(line);
                }
                final JSONObject json = new JSONObject(content.toString());
                // optString returns "" rather than null for a missing key.
                expectedHash256 = json.optString("hash256");
                expectedHash1024 = json.optString("hash1024");
                return content.toString();
            }
        } catch (Throwable e) {
            Log.e("pluHost", "initHash err: ",e);
            return null;
        }
    }


    /**
     * copy 默认插件到私有目录，宿主 assets 目录下必须放置
     */
    public final String copyDefaultPlugin(Context context, String pluginName) {
        // Returns the absolute path of the copy, or null if the asset cannot be opened or no file
        // results.
        try (InputStream inputStream = context.getAssets().open(pluginName)) {
            File dir = context.getDir("sdk_sub", Context.MODE_PRIVATE);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File desFile = new File(dir, pluginName);
            String desPath = desFile.getAbsolutePath();
            writeStreamToFile(desPath, inputStream);
            // writeStreamToFile deletes its output on write errors, so a failed write shows up as
            // null here.
            return desFile.exists() ? desFile.getAbsolutePath() : null;
        } catch (Exception e) {
            Log.e("pluHost", "copyDefaultPlg: file not exists :" + pluginName, e);
        }
        return null;

    }

    public final void writeStreamToFile(String path, InputStream inputStream) {
        File file = new File(path);
        long t3 = SystemClock.uptimeMillis();
        try {
            // An existing file is removed first so the write starts from an empty file.
            if (file.exists()) {
                file.delete();
            }
            try (FileOutputStream fos = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) > 0) {
                    fos.write(buffer, 0, bytesRead);
                }
            } catch (Throwable e) {
                Log.e("pluHost", "writeIns: IOException - " + e.getMessage());
                // Partial output is removed so callers that test for the file see none.
                file.delete();
                return;
            }
            Log.d("pluHost", "writeIns: write file success, cost " + (SystemClock.uptimeMillis() - t3) + "ms");
        } catch ( Throwable th) {
            Log.e("pluHost", "writeIns failed", th);
        }
    }

}
