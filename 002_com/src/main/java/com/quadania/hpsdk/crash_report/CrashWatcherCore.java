/*
 * Captures crash evidence from logcat into tombstone files, parses those files back into key/value
 * crash details and posts them as JSON to a crash server. All state is static and shared:
 * initialize fills the app, device, directory and server fields; recordSignal stamps the crash
 * time; setGameId and setChannelId fill the ids that later dumps and uploads embed. dumpAndCheck
 * drives one pass: dumpTombstone writes a header-plus-logcat file and hands it to
 * sendAndDeleteLog, which parses it through buildCrashInfo and posts it. uploadPendingLogs then
 * gathers tombstone records not yet uploaded and sends them in one batch through uploadTombstones.
 * initialize must run first, because paths, the server URL and appContext are read from the fields
 * it sets.
 */
package com.quadania.hpsdk.crash_report;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every member is static, so each field below is process-wide state read by later dumps and
 * uploads.
 */
public class CrashWatcherCore {
    public static final boolean DEBUG = false;

    /**
     * Default server root; initialize replaces it with the configured server value plus "/crash",
     * and the two endpoint paths are appended to it when posting.
     */
    public static String BASE_URL = "https://crash-report.example/crash";
    public static final String LOG_TAG = "CrashWatcherCore";
    public static String apkPath = "";
    /**
     * deviceId and deviceInfo are set by initialize and written both into each tombstone header
     * and into the batch upload body.
     */
    public static String deviceInfo = "";
    public static String deviceId = "";
    public static String packageName = "";
    public static String appVersion = "";
    public static String nativeLibDir = "";
    public static String safeSdkVersion = "unknown";
    public static String tombstoneDir = "";
    public static String dataDir = "";
    /**
     * These three keep "unknown" until setGameId, setChannelId or initialize overwrites them.
     */
    public static String gameId = "unknown";
    public static String channelId = "unknown";
    public static String languageTag = "unknown";
    public static int crashSignal = -1;
    /**
     * Starts at class-load time and is replaced by recordSignal; dumpTombstone puts its
     * milliseconds into the file name, so a dump without a prior recordSignal gets the load time.
     */
    public static Date crashTime = new Date();
    public static Context appContext;

    /**
     * Reuses the native parser with the signal argument as the pid string; the parser adds
     * "crash_keyword" = "1" only when a backtrace frame with a non-empty pc sits in a library
     * whose path ends with the checked native library name, and then the file is copied through
     * TombstoneFiles.copyToKeymarks.
     */
    public static void handleCrashKeyword(int signal, String logContent, String logFile) {
        String[] logItems = logContent.split("\n");
        Map<String, String> infos = parseTombstoneDetails(String.valueOf(signal), logItems);
        String _sig_found = infos.get("crash_keyword");
        // The key is absent rather than "0" when no such frame exists, hence the null check.
        if (_sig_found != null) {
            if (_sig_found.equals("1")) {
                TombstoneFiles.copyToKeymarks(appContext, logFile);
            }
        }

    }

    static public String getTombstonePath() {
        return tombstoneDir;
    }

    static public String getDataDir() {
        return dataDir;
    }

    /**
     * Deletes the file when it cannot be parsed, and otherwise only after the server accepts it,
     * so a failed post leaves the file on disk. The post is asynchronous, so this returns before
     * either outcome is known.
     */
    static public void sendAndDeleteLog(String tombstonePath) {
        try {
            TreeMap<String, String> infos = buildCrashInfo(tombstonePath);
            if (infos == null) {
                FileUtil.deleteFile(tombstonePath);
                Log.w(LOG_TAG, "sendAndDeleteLog infos null");
                return;
            }
            JSONObject jsonObject = new JSONObject();
            // The TreeMap keeps keys sorted, and every value is a string, including the whole file
            // under "raw".
            for (Map.Entry<String, String> entry : infos.entrySet()) {
                jsonObject.put(entry.getKey(), entry.getValue());
            }
            FileUtil.AsyncPoster.postAsync(BASE_URL + "/api/v3/crash", jsonObject, new FileUtil.AsyncPoster.ResponseCallback() {
                @Override
                public void onSuccess(String response) {
                    FileUtil.deleteFile(tombstonePath);
                }

                @Override
                public void onFailure(Exception exc) {
                    Log.w(LOG_TAG, "fail to send crash info");
                    Log.w(LOG_TAG, exc);
                }

            });
        } catch (Exception ex) {
            Log.w(LOG_TAG, ex);
        }
    }

    /**
     * Reads the "KEY: value" header lines that dumpTombstone writes, keeping the text between the
     * first and second ": " as the value, for example "GAME_ID: 123" gives "123". A header with
     * nothing after ": " yields a single split part, so index 1 throws and the catch below ends
     * the scan.
     */
    public static Map<String, String> parseHeaderInfo(String[] logItems) {
        TreeMap<String, String> infos = new TreeMap<>();
        String _game_id = "";
        String _safe_sdk_ver = "";
        String _device_id = "";
        String _device_info = "";
        String _lang_tag = "";
        String _fingerprint = "";
        String _apk_path = "";
        try {
            outside:
            for (String item : logItems) {
                if (item.startsWith("GAME_ID: ")) {
                    _game_id = item.split(": ")[1];
                } else if (item.startsWith("SAFE_SDK_VER: ")) {
                    _safe_sdk_ver = item.split(": ")[1];
                } else if (item.startsWith("")) {
                    _device_id = item.split(": ")[1];
                } else if (item.startsWith("")) {
                    _device_info = item.split(": ")[1];
                } else if (item.startsWith("LANGUAGE_TAG: ")) {
                    _lang_tag = item.split(": ")[1];
                } else if (item.startsWith("FINGERPRINT: ")) {
                    _fingerprint = item.split(": ")[1];
                } else if (item.startsWith("APK_PATH: ")) {
                    _apk_path = item.split(": ")[1];
                }

                // Stops once game id, device info, language tag and fingerprint are all non-empty,
                // so the logcat body after the header is not scanned.
                if (!_game_id.isEmpty() && !_device_info.isEmpty() && !_lang_tag.isEmpty() && !_fingerprint.isEmpty()) {
                    break outside;
                }
            }
        } catch (Throwable e) {
            Log.w(LOG_TAG, e);
        }
        // Every key is stored even when empty, so the returned map is never empty.
        infos.put("game_id", _game_id);
        infos.put("safe_sdk_ver", _safe_sdk_ver);
        infos.put("", _device_id);
        infos.put("", _device_info);
        infos.put("language_tag", _lang_tag);
        infos.put("fingerprint", _fingerprint);
        infos.put("apk_path", _apk_path);
        return infos;
    }

    static public void initTombstonePath(Context context) {
        // Tombstones live in a "game_tombstone" folder under the app's private files directory.
        tombstoneDir = context.getFilesDir() + "/game_tombstone";
    }

    static public int initialize(Context context) {
        // appContext is set first because the later lines and other static methods read it.
        appContext = context.getApplicationContext();
        deviceId = FileUtil.getVmInstructionSet();
        deviceInfo = FileUtil.getSupportedAbis();
        packageName = context.getPackageName();
        appVersion = FileUtil.getVersionName(appContext);
        languageTag = Locale.getDefault().toLanguageTag();
        apkPath = appContext.getApplicationInfo().sourceDir;
        nativeLibDir = appContext.getApplicationInfo().nativeLibraryDir;
        dataDir = appContext.getApplicationInfo().dataDir;
        // This process has no SDK user info: the crash server comes from the SDK settings file itself.
        try (InputStream in = context.getAssets().open("ztsdk_config.properties")) {
            // A missing file or missing "config.server.crash" key leaves BASE_URL at its default;
            // any error is logged and setup continues.
            Properties props = new Properties();
            props.load(in);
            String server = props.getProperty("config.server.crash");
            if (!TextUtils.isEmpty(server)) {
                BASE_URL = server + "/crash";
            }
        } catch (Throwable t) {
            Log.w(LOG_TAG, t);
        }
        File cybrexLibSo = new File(nativeLibDir + "/libcybrex.so");
        // The version is read from the native library file only when it exists, otherwise
        // safeSdkVersion stays "unknown".
        if (cybrexLibSo.exists()) {
            safeSdkVersion = FileUtil.ElfVersionReader.readBuglyVersion(cybrexLibSo.getAbsolutePath());
        }
        // The folder is created before expired tombstones are cleaned, so the cleanup always sees
        // an existing directory.
        initTombstonePath(appContext);
        FileUtil.ensureDirectory(tombstoneDir);
        TombstoneFiles.cleanExpiredTombstones(appContext);
        return -1;
    }

    /**
     * Returns true when there was nothing to dump (no logcat text or no crash line for this id),
     * and false once a dump was attempted, whether or not writing or sending worked; dumpAndCheck
     * relies on this split.
     */
    static public boolean dumpTombstone(int signal, CrashCallback callback) {
        boolean add_result;
        // Reads logcat with the false flag first and retries with true only when that read gives
        // null.
        String logcat = FileUtil.getLogcat('D', false);
        if (logcat == null) {
            logcat = FileUtil.getLogcat('D', true);
        }
        if (TextUtils.isEmpty(logcat)) {
            return true;
        }
        // The signal argument is matched where a pid appears, so it must be the crashed process
        // id.
        add_result = hasCrashRecord(signal, logcat);
        if (!add_result) {
            return true;
        }
        Log.e(LOG_TAG, "game crashed");
        String path;
        File outFile;
        try {
            // The file name carries the crash time, id, app version and package that
            // buildCrashInfo reads back from regex groups 1 to 4 in that order.
            path = String.format(Locale.US, "", new Object[]{tombstoneDir, "tombstone.", Long.valueOf(crashTime.getTime()), Integer.valueOf(signal), appVersion, packageName, ".logcat"});
            outFile = FileUtil.createFile(path);
            // Nothing is written when the file cannot be created.
            if (outFile == null) {
                return false;
            }
        } catch (Exception e) {
            Log.w(LOG_TAG, e);
            return false;
        }
        RandomAccessFile writer = null;
        try {
            // Header lines precede the raw logcat output
            writer = new RandomAccessFile(outFile, "");
            // The header lines come first so parseHeaderInfo can stop early without scanning the
            // logcat body.
            writer.write(String.format(Locale.US, "PACKAGE_NAME: %s\n", packageName).getBytes(StandardCharsets.UTF_8));
            writer.write(String.format(Locale.US, "PACKAGE_VER: %s\n", appVersion).getBytes(StandardCharsets.UTF_8));
            writer.write(String.format(Locale.US, "GAME_ID: %s\n", gameId).getBytes(StandardCharsets.UTF_8));
            writer.write(String.format(Locale.US, "CHANNEL_ID: %s\n", channelId).getBytes(StandardCharsets.UTF_8));
            writer.write(String.format(Locale.US, "SAFE_SDK_VER: %s\n", safeSdkVersion).getBytes(StandardCharsets.UTF_8));
            writer.write(String.format(Locale.US, "", deviceId).getBytes(StandardCharsets.UTF_8));
            writer.write(String.format(Locale.US, "", deviceInfo).getBytes(StandardCharsets.UTF_8));
            writer.write(String.format(Locale.US, "APK_PATH: %s\n", apkPath).getBytes(StandardCharsets.UTF_8));
            writer.write(String.format(Locale.US, "LANGUAGE_TAG: %s\n", languageTag).getBytes(StandardCharsets.UTF_8));
            writer.write(String.format(Locale.US, "FINGERPRINT: %s\n", Build.FINGERPRINT).getBytes(StandardCharsets.UTF_8));
            writer.writeChar('\n');
            writer.write(logcat.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            Log.w(LOG_TAG, e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e2) {
                    Log.w(LOG_TAG, e2);
                }
            }
        }
        try {
            // The keyword scan uses the in-memory logcat, not the file; sendAndDeleteLog still
            // runs when the file is missing, and there its failed read leads to a delete attempt.
            if (outFile.exists()) {
                Log.w(LOG_TAG, "dump logcat " + outFile.length() + "" + path);
                handleCrashKeyword(signal, logcat, path);
            } else {
                Log.e(LOG_TAG, "dump logcat error");
            }
            // The callback fires before the send is even started, not after the server responds.
            if (callback != null) {
                callback.onFinished();
            }
            sendAndDeleteLog(path);
            return false;
        } catch (Exception e) {
            Log.w(LOG_TAG, e);
            return false;
        }
    }

    /**
     * Returns true on the first line that matches one of three forms for id n: a line ending in
     * "PID: n" that also contains "n "; a line with "pid: n" and "name: "; or a line with "n " and
     * "Fatal signal ". For example, with n = 1234, a line holding "1234 " and "Fatal signal 11"
     * matches the third form.
     */
    static public boolean hasCrashRecord(int signal, String logContent) {
        if (logContent == null) {
            return false;
        }
        String str_end1 = "" + signal + " ";
        String str_end2 = "PID: " + signal;
        String str_end3 = "pid: " + signal + "";
        String[] logList = logContent.split("\n");
        for (String line : logList) {
            if (line.endsWith(str_end2) && line.contains(str_end1)) {
                Log.w(LOG_TAG, "found error bytes " + line.length() + " \n'" + line + "'");
                return true;
            } else if (line.contains(str_end3) && line.contains("name: ")) {
                Log.w(LOG_TAG, "found crash " + line.length() + " \n'" + line + "'");
                return true;
            } else if (line.contains(str_end1) && line.contains("Fatal signal ")) {
                Log.w(LOG_TAG, "found crash " + line.length() + " \n'" + line + "'");
                return true;
            }
        }
        return false;
    }

    /**
     * Makes two passes over the lines. The first takes the first "<pid> ... : Fatal signal N
     * (NAME)" line, for example "Fatal signal 11 (SIGSEGV)" gives "11" and "SIGSEGV". The second
     * is a state machine: it finds a line ending in "pid: <pid>", then the next "signal N (NAME),
     * code C (CNAME)" line, then a line ending in "backtrace:", and after that it reads frame
     * lines.
     */
    public static Map<String, String> parseTombstoneDetails(String pid, String[] lines) {
        TreeMap<String, String> map = new TreeMap<>();
        String fatal_sig = "";
        String fatal_name = "";
        Pattern fatal_pattern = Pattern.compile("" + pid + "\\b.*: Fatal signal (\\d+) \\((\\S+)\\)");
        int length = lines.length;
        for (int i = 0; i < length; i++) {
            String line = lines[i];
            Matcher matcher = fatal_pattern.matcher(line);
            if (matcher.find()) {
                fatal_sig = matcher.group(1);
                fatal_name = matcher.group(2);
                break;
            }
        }
        // "signal" and "signal_name" are added only when both parts matched, while fatal_sig and
        // fatal_name are stored below even when empty.
        if (!TextUtils.isEmpty(fatal_sig) && !TextUtils.isEmpty(fatal_name)) {
            Log.w(LOG_TAG, "signal: " + fatal_sig + " " + fatal_name);
            map.put("signal", fatal_sig);
            map.put("signal_name", fatal_name);
        }
        Pattern process_pattern = Pattern.compile(".*\\bpid: " + pid + "");
        // The code may be negative, for example "signal 6 (SIGABRT), code -6 (SI_TKILL)" gives
        // crash_code "-6".
        Pattern crash_pattern = Pattern.compile("signal (\\d+) \\(([^)]+)\\), code (-?\\d+) \\(([^)]+)\\)");
        Pattern regex = Pattern.compile("");
        String crash_sig = "";
        String crash_sig_name = "";
        String crash_code = "";
        String crash_code_name = "";
        String crash_lib = "";
        String crash_lib_pc = "";
        String crash_lib_desc_raw = "";
        String crash_user_lib = "";
        String crash_user_lib_pc = "";
        String crash_user_lib_desc_raw = "";
        String crash_user_lib_frame = "";
        boolean has_pid_info = false;
        boolean has_backtrace = false;
        boolean found_first_frame = false;
        boolean has_useful_info = false;
        boolean found_crash_keyword = false;
        int length2 = lines.length;
        for (int i = 0; i < length2; i++) {
            String line = lines[i];
            // Stages advance strictly: no signal line is searched before the pid line, and no
            // frames are read before the "backtrace:" line, so a missing pid line leaves every
            // crash field empty.
            if (!has_pid_info) {
                if (process_pattern.matcher(line).matches()) {
                    has_pid_info = true;
                }
            } else if (!TextUtils.isEmpty(crash_sig)) {
                if (!has_backtrace) {
                    if (line.endsWith("backtrace:")) {
                        has_backtrace = true;
                    }
                } else {
                    // Groups 1 to 4 are read as frame, pc, library path and description; a missing
                    // group becomes an empty string.
                    Matcher callstackMatcher = regex.matcher(line);
                    if (callstackMatcher.find()) {
                        String frame = callstackMatcher.group(1);
                        String raw_pc = callstackMatcher.group(2);
                        String raw_lib = callstackMatcher.group(3);
                        String raw_desc = callstackMatcher.group(4);
                        // Leading zeros are stripped from the pc, so "0000000000012abc" becomes
                        // "12abc", and an all-zero pc becomes empty and cannot set the keyword
                        // flag.
                        String _end_addr = raw_pc == null ? "" : raw_pc.replaceFirst("^0+", "");
                        String _lib = raw_lib == null ? "" : raw_lib;
                        String _desc = raw_desc == null ? "" : raw_desc;
                        if (!TextUtils.isEmpty(_end_addr) && !found_crash_keyword && _lib.endsWith("/libcybrex.so")) {
                            found_crash_keyword = true;
                        }
                        if (!found_first_frame) {
                            if (line.contains("")) {
                                crash_lib = _lib;
                                crash_lib_pc = _end_addr;
                                crash_lib_desc_raw = _desc;
                                // A first frame outside /system and /vendor is both the crash
                                // library and the user library.
                                if (!_lib.startsWith("/system") && !_lib.startsWith("/vendor")) {
                                    crash_user_lib = _lib;
                                    crash_user_lib_frame = frame;
                                    crash_user_lib_desc_raw = _desc;
                                    crash_user_lib_pc = _end_addr;
                                    has_useful_info = !TextUtils.isEmpty(_lib);
                                }
                                found_first_frame = true;
                            }
                        } else if (!has_useful_info && !TextUtils.isEmpty(_lib) && !_lib.startsWith("/system") && !_lib.startsWith("/vendor")) {
                            crash_user_lib = _lib;
                            crash_user_lib_frame = frame;
                            crash_user_lib_desc_raw = _desc;
                            crash_user_lib_pc = _end_addr;
                            has_useful_info = true;
                        }
                    }
                }
            } else {
                // Only the first signal line after the pid line is taken, because a non-empty
                // crash_sig moves later lines into the backtrace branch.
                Matcher crashMatcher = crash_pattern.matcher(line);
                if (crashMatcher.find()) {
                    String _crash_sig = crashMatcher.group(1);
                    String _crash_sig_name = crashMatcher.group(2);
                    String _crash_code = crashMatcher.group(3);
                    String _crash_code_name = crashMatcher.group(4);
                    crash_sig = _crash_sig;
                    crash_sig_name = _crash_sig_name;
                    crash_code = _crash_code;
                    crash_code_name = _crash_code_name;
                }
            }
        }
        if (found_crash_keyword) {
            map.put("crash_keyword", "1");
        }
        // These keys are always stored, so the map is never empty and buildCrashInfo always merges
        // it when it reaches this parser.
        map.put("fatal_sig", fatal_sig);
        map.put("fatal_name", fatal_name);
        map.put("crash_sig", crash_sig);
        map.put("crash_sig_name", crash_sig_name);
        map.put("crash_code", crash_code);
        map.put("crash_code_name", crash_code_name);
        map.put("crash_lib", crash_lib);
        map.put("crash_lib_pc", crash_lib_pc);
        map.put("crash_lib_desc", crash_lib_desc_raw);
        map.put("crash_user_lib", crash_user_lib);
        map.put("crash_user_lib_pc", crash_user_lib_pc);
        map.put("crash_user_lib_desc", crash_user_lib_desc_raw);
        map.put("crash_user_lib_frame", crash_user_lib_frame);
        return map;
    }

    /**
     * Builds the upload map: crash time (leading zeros stripped), pid, app version and package
     * come from the file name, then header fields and crash details come from the file text. Java
     * exception details win, and the native parser runs only when none are found. Returns null for
     * an empty name (for example a path ending in '/'), a name the pattern rejects, an unreadable
     * or empty file, or any error, and sendAndDeleteLog then deletes the file.
     */
    static public TreeMap<String, String> buildCrashInfo(String tomb_path) {
        TreeMap<String, String> crashInfos = new TreeMap<>();
        int sep_pos = tomb_path.lastIndexOf('/');
        String tomb_name = tomb_path.substring(sep_pos + 1);
        if (tomb_name.isEmpty()) {
            return null;
        }
        try {
            // Removes every occurrence of the prefix and suffix, not only at the ends, before
            // matching.
            String fileName = tomb_name.replace("tombstone.", "");
            String ext_file_name = fileName.replace(".logcat", "");
            Pattern fileNamePattern = Pattern.compile("");
            Matcher matcher = fileNamePattern.matcher(ext_file_name);
            if (matcher.find()) {
                String raw_c_time = matcher.group(1);
                String _c_time = raw_c_time == null ? "" : raw_c_time.replaceFirst("^0+", "");
                crashInfos.put("crash_time", _c_time);
                String pid_s = matcher.group(2) == null ? "" : matcher.group(2);
                crashInfos.put("pid", pid_s);
                String _app_version = matcher.group(3) == null ? "" : matcher.group(3);
                crashInfos.put("app_version", _app_version);
                String _package = matcher.group(4) == null ? "" : matcher.group(4);
                crashInfos.put("package", _package);
                String logInfo = FileUtil.readFile(tomb_path);
                if (logInfo == null) {
                    return null;
                }
                String[] logItems = logInfo.split("\n");
                Map<String, String> headerInfos = parseHeaderInfo(logItems);
                // Header keys differ from the file-name keys, so this merge adds fields and does
                // not replace them.
                if (!headerInfos.isEmpty()) {
                    crashInfos.putAll(headerInfos);
                }
                Map<String, String> javaExceptionDetails = parseJavaException(pid_s, logItems);
                if (!javaExceptionDetails.isEmpty()) {
                    crashInfos.putAll(javaExceptionDetails);
                } else {
                    Map<String, String> tombstoneDetails = parseTombstoneDetails(pid_s, logItems);
                    if (!tombstoneDetails.isEmpty()) {
                        crashInfos.putAll(tombstoneDetails);
                    }
                }
                // An empty file gives a map with nothing worth sending, so it is treated as
                // unparseable.
                if (TextUtils.isEmpty(logInfo)) {
                    return null;
                }
                crashInfos.put("raw", logInfo);
                return crashInfos;
            }
            return null;
        } catch (Throwable e) {
            Log.w(LOG_TAG, e);
            return null;
        }
    }

    /**
     * Returns false when every record is already uploaded. Otherwise it fires the callback, starts
     * one batch upload and returns true before the result is known.
     */
    static public boolean uploadPendingLogs(CrashCallback callback) {
        TreeMap<String, TombstoneFiles.TombstoneRecord> tombstone_map = TombstoneFiles.getTombstoneRecords();
        final ArrayList<TombstoneFiles.TombstoneRecord> unupload_list = new ArrayList<>();
        for (Map.Entry<String, TombstoneFiles.TombstoneRecord> entry : tombstone_map.entrySet()) {
            TombstoneFiles.TombstoneRecord record = entry.getValue();
            if (!record.isUploaded()) {
                unupload_list.add(record);
            }
        }
        if (unupload_list.isEmpty()) {
            return false;
        }
        ArrayList<File> path_list = new ArrayList<>();
        for (TombstoneFiles.TombstoneRecord record : unupload_list) {
            path_list.add(record.getFile());
        }
        if (callback != null) {
            callback.onFinished();
        }
        uploadTombstones(path_list, new FileUtil.AsyncPoster.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                // Records are marked and the map saved only on success, so after a failure the
                // same records are sent again on the next call.
                for (TombstoneFiles.TombstoneRecord record : unupload_list) {
                    record.markUploaded();
                }
                TombstoneFiles.saveRecords(tombstone_map);
            }

            @Override
            public void onFailure(Exception exc) {
                Log.w(LOG_TAG, exc);
            }

        });
        return true;
    }

    static public void uploadTombstones(ArrayList<File> path_list, FileUtil.AsyncPoster.ResponseCallback callback) {
        // lastUpdateTime stays 0 when package info is missing, so any file with a positive
        // modification time then counts as newer than the install.
        PackageInfo pkgInfo = FileUtil.getPackageInfo(appContext);
        long lastUpdateTime = 0;
        if (pkgInfo != null) {
            lastUpdateTime = pkgInfo.lastUpdateTime;
        }
        // Shared app and device fields are sent once per batch; a failure here is logged and the
        // per-file list is still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("package", packageName);
            jsonObject.put("app_version", appVersion);
            jsonObject.put("apk_path", apkPath);
            jsonObject.put("", deviceId);
            jsonObject.put("", deviceInfo);
            jsonObject.put("game_id", gameId);
            jsonObject.put("channel_id", channelId);
            jsonObject.put("safe_sdk_ver", safeSdkVersion);
            jsonObject.put("language_tag", languageTag);
            jsonObject.put("fingerprint", Build.FINGERPRINT);
        } catch (Throwable e) {
            Log.w(LOG_TAG, e);
        }
        JSONArray tombstones = new JSONArray();
        for (File file : path_list) {
            try {
                JSONObject tombstone = new JSONObject();
                // Records whether the file was modified after the package was last updated.
                tombstone.put("", file.lastModified() > lastUpdateTime);
                tombstone.put("filename", file.getName());
                String raw;
                // Files ending in ".txt" are sent as text, and all others are sent as Base64
                // without line breaks.
                if (file.getName().endsWith(".txt")) {
                    tombstone.put("raw_type", "text");
                    raw = FileUtil.readFile(file.getAbsolutePath());
                } else {
                    tombstone.put("raw_type", "bin");
                    raw = Base64.encodeToString(FileUtil.readBytes(file.getAbsolutePath()), Base64.NO_WRAP);
                }
                tombstone.put("raw", raw);
                tombstones.put(tombstone);
            } catch (Throwable ex1) {
                Log.w(LOG_TAG, ex1);
            }
        }
        try {
            jsonObject.put("tombs", tombstones);
        } catch (Throwable ex2) {
            Log.w(LOG_TAG, ex2);
        }
        // The batch goes to a separate endpoint from the single-crash post in sendAndDeleteLog.
        FileUtil.AsyncPoster.postAsync(BASE_URL + "/api/v3/bugly", jsonObject, callback);
    }

    /**
     * Call this before dumpTombstone so the file name carries the crash time rather than a stale
     * one.
     */
    static public void recordSignal(int signal) {
        crashSignal = signal;
        crashTime = new Date();
    }

    /**
     * Takes the first "<pid> ... AndroidRuntime: X: " line whose X does not start with "Process",
     * then the first later AndroidRuntime line with "at Y". For example
     * "java.lang.IllegalStateException: boom" followed by "at com.foo.Bar.run(Bar.java:10)" gives
     * both values. Keys are added only when non-empty, so an empty map tells buildCrashInfo to
     * fall back to native parsing.
     */
    public static Map<String, String> parseJavaException(String pid, String[] lines) {
        TreeMap<String, String> map = new TreeMap<>();
        String extra_exception = "";
        String extra_crash_point = "";
        try {
            Pattern pattern = Pattern.compile("" + pid + "\\b.*AndroidRuntime: (?!Process)(\\S+): ");
            Pattern pattern2 = Pattern.compile("" + pid + "\\b.*AndroidRuntime:.*\\bat (\\S+)");
            int length = lines.length;
            for (int i = 0; i < length; i++) {
                String line = lines[i];
                if (TextUtils.isEmpty(extra_exception)) {
                    Matcher matcher = pattern.matcher(line);
                    if (matcher.find()) {
                        extra_exception = matcher.group(1);
                    }
                } else {
                    Matcher matcher2 = pattern2.matcher(line);
                    if (matcher2.find()) {
                        extra_crash_point = matcher2.group(1);
                        // Stops at the first stack frame after the exception line, so only the top
                        // frame is kept.
                        break;
                    }
                }
            }
            if (!TextUtils.isEmpty(extra_exception)) {
                map.put("java_exception", extra_exception);
            }
            if (!TextUtils.isEmpty(extra_crash_point)) {
                map.put("java_crash_point", extra_crash_point);
            }
        } catch (Throwable th) {
            Log.w(LOG_TAG, th);
        }
        return map;
    }

    /**
     * Both steps always run. The result is true only when dumpTombstone found nothing to dump and
     * uploadPendingLogs started no upload; a dump that happened, or any pending upload, gives
     * false. When both steps act, the callback receives onFinished twice.
     */
    static public boolean dumpAndCheck(int signal, CrashCallback callback) {
        boolean dump_result = dumpTombstone(signal, callback);
        boolean upload_result = uploadPendingLogs(callback);
        if (dump_result) {
            return !upload_result;
        }
        return false;
    }

    static public void setCallback(Runnable callback) {
        // The idle hook is stored by FileUtil.AsyncPoster, not by this class.
        FileUtil.AsyncPoster.setIdleCallback(callback);
    }

    static public void setChannelId(String _channel_id) {
        // Read by later dumps and batch uploads, so it should be set before a crash is recorded.
        channelId = _channel_id;
    }

    static public void setGameId(String _game_id) {
        // Read by later dumps and batch uploads, so it should be set before a crash is recorded.
        gameId = _game_id;
    }

    /**
     * onFinished marks the point where sending is about to start, not the end of an upload.
     */
    public interface CrashCallback {
        void onFinished();
    }
}
