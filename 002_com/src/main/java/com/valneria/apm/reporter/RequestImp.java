/*
 * Sends device reports and files to a report server as HTTP POSTs and turns the server's JSON
 * reply into native-side settings. A singleton built by initOnce resolves the base URL, and the
 * static entry points forward to it. Both report and reportNetWork build the same header parameter
 * map and then call request. request retries executePost, follows at most one redirect and returns
 * the body read by readResponse. GetServerInfo feeds server time, trace-route rules, upload pairs
 * and storage info to native code and CosTokenManager. It shares the upload list and storage map
 * with other callers under static locks.
 */
package com.valneria.apm.reporter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.util.JsonReader;

import com.valneria.apm.util.ApmConfig;
import com.valneria.apm.util.ApmLogger;
import com.valneria.apm.util.FileUtils;
import com.valneria.apm.common.StringUtils;
import com.valneria.apm.jni.TApmNativeHelper;
import com.valneria.apm.network.NetworkResponseHandler;
import com.valneria.apm.portal.SessionManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class RequestImp {

    /**
     * These are key prefixes inside the server's strategyMap. The text after a prefix is a tag
     * that links entries of different kinds, so fileName_x and recordId_x share tag x and form one
     * upload pair.
     */
    public static final String FILE_NAME_PREFIX = "fileName_";
	public static final String RECORD_ID_PREFIX = "recordId_";
	public static final String TRACE_ROUTE_TARGET_PREFIX = "tr_task_target_";
	public static final String TRACE_ROUTE_SCENE_PREFIX = "tr_task_scene_";
	public static final String TRACE_ROUTE_COUNTER_PREFIX = "tr_task_counter_";

    /**
     * Read and connect timeouts in milliseconds (10 s and 30 s), applied to every connection by
     * getHttpUrlConnection.
     */
    public static final int READ_TIMEOUT = 10000;
    public static final int CONNECT_TIMEOUT = 30000;
    /**
     * Used three ways: it is resolved to give the starting URL, checked as a file path, and
     * spliced in after the URL scheme when that file exists.
     */
    private static final String PRE_PREFIX = "";

    /**
     * Caps the redirects that request follows. reportByValneRia also passes it as the attempt
     * limit.
     */
    public static final int MAX_REDIRECT_TIMES = 1;

    public static final int RETRY_PERIOD = 10000;
    public static final int RETRY_TIMES = 1;

    /**
     * Created once by initOnce. While it is null, the static entry points return false or do
     * nothing.
     */
    private static RequestImp instance = null;

    /**
     * Base URL with no endpoint path. Callers append paths such as /apmApi/android/perf to it.
     */
    private String url = "";
    private String mAppid = "";
    private String mOpenId = "";
    private ApmConfig mDeviceInfo = null;
    private Context mContext = null;
    /**
     * Set through SetUploadURL and read only by the constructor. A non-empty value replaces the
     * manifest URL, but only for an instance built after it is set.
     */
    private static String url_by_api_ = "";

    /**
     * Holds the first value of each header from the last 200 response. It is null when that
     * response had no headers.
     */
    public Map<String, String> responseHeaders = null;
    /**
     * Reset to 0 at the start of each request and set to wall-clock milliseconds when a 200
     * arrives. GetServerInfo passes it to syncServerTime.
     */
    private long responseTime = 0;

    /**
     * Flat list of pairs in the order recordId, fileName. Each server reply can append to it and
     * nothing here clears it, so entries build up across replies.
     */
    private ArrayList<String> mUploadFileList = new ArrayList<String>();
    /**
     * Merged key by key from every cosInfo object received, so keys from earlier replies stay
     * unless a later reply overwrites them.
     */
    private Map<String, String> cosInfoHashMap = new HashMap<String, String>();
    /**
     * The locks are static while the lists they guard belong to the instance. With a single
     * instance this works out to one lock per collection.
     */
    private static Object mUploadFileListLockObject = new Object();
    private static Object cosInfoHashMapLockObject = new Object();

    private RequestImp(final Context context, final String appId, final String openId,
        final ApmConfig deviceInfo) {
        mContext = context;
        url = StringUtils.resolve(PRE_PREFIX);
        mAppid = appId;
        mOpenId = openId;
        mDeviceInfo = deviceInfo;
        if (url_by_api_.equals("")) {
            final PackageManager packageManager = mContext.getPackageManager();
            if (packageManager != null) {
                try {
                    final ApplicationInfo info = packageManager
                        .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
                    // metaData is null when the app declares no meta-data, and the current url is
                    // then kept. A missing key also falls back to the current url.
                    url = info.metaData == null ? url : info.metaData.getString("VALNERIA.REPORT_URL", url);
                    ApmLogger.debug("getManifestTargetURL: " + url);

                    if(url.endsWith("/apmApi/android/perf")){
                        url = url.substring(0,url.length()-"/apmApi/android/perf".length());
                    }
                } catch (android.content.pm.PackageManager.NameNotFoundException e) {
                    ApmLogger.debug("getManifestTargetURL " + e.getMessage());
                }
            }
        } else {
            url = url_by_api_;
        }

        // Native standalone reporting is switched on only when some URL was resolved.
        if (!url.equals("")) {
            TApmNativeHelper.enableStandaloneReport();

            if(FileUtils.exists(PRE_PREFIX)){
                int pos = url.indexOf("://") + 3;
                url = url.substring(0,pos) + PRE_PREFIX + url.substring(pos);
                ApmLogger.warn("Use prepub test:"+url);
            }
        }
    }

    /**
     * Installs a new TLS context, with default trust managers and a fresh SecureRandom, as the
     * process-wide default socket factory for HttpsURLConnection. executePost calls it before
     * every post, and a failure is only printed.
     */
    private static void trustAllHosts() {
        try {
            SSLContext sc = SSLContext.getInstance("TLS");

            // Default trust managers: server certificates are verified against the system trust store.
            sc.init(null, null, new java.security.SecureRandom());

            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void SetUploadURL(String url) {
        url_by_api_ = url;
    }

    /**
     * Keeps only the first value of each header. Returns null instead of an empty map when there
     * are no headers. The status line can appear under a null key, which HashMap accepts.
     */
    private Map<String, String> getResponseHeaders(HttpURLConnection conn) {
        Map<String, String> responseHeaders = new HashMap<String, String>();
        Map<String, List<String>> map = conn.getHeaderFields();
        if (null == map || map.size() == 0) {
            return null;
        }
        Set<String> keySet = map.keySet();
        for (String key : keySet) {
            List<String> valueList = map.get(key);
            if (null != valueList && valueList.size() >= 1) {
                String value = valueList.get(0);
                responseHeaders.put(key, value);
            }
        }

        return responseHeaders;
    }

    /**
     * Sends the parameters as URL-encoded request headers, then streams the file as the body. With
     * no file, the body is a single zero byte. Returns the connection without reading the
     * response, or null on any failure.
     */
    protected HttpURLConnection executePost(String destUrl, File file, Map<String, String> params) {

        if (destUrl == null) {
            ApmLogger.warn("destUrl is null.");
            return null;
        }

        trustAllHosts();

        FileInputStream fileInputStream = null;
        HttpURLConnection connection = getHttpUrlConnection(destUrl);

        if (connection == null) {
            ApmLogger.warn("Failed to get HttpURLConnection object.");
            return null;
        }

        try {
            if (params != null && params.size() > 0) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    ApmLogger.debug("key = " + entry.getKey() + ", value = " + entry.getValue());
                    // A null parameter value makes encode throw, and the catch below turns that
                    // into a null return. request counts this as a failed attempt.
                    String value = URLEncoder.encode(entry.getValue(), "utf-8");
                    connection.setRequestProperty(entry.getKey(), value);
                }
            }
            // Getting the output stream opens the connection, so headers must all be set before
            // this point.
            OutputStream outputStream = connection.getOutputStream();
            if (file != null) {
                fileInputStream = new FileInputStream(file);
                ApmLogger.debug("outputStream.write...");
                int total = 0;
                byte[] bytes = new byte[1024];
                int bytesRead = 0;
                while ((bytesRead = fileInputStream.read(bytes)) != -1) {
                    total += bytesRead;
                    outputStream.write(bytes, 0, bytesRead);
                }
                ApmLogger.info(destUrl + " outputStream.write done, totalSz: " + total);
            } else {
                outputStream.write(0);
            }
        } catch (Throwable e) {
            ApmLogger.warn("Failed to upload, please check your network. " + e.getMessage());
            return null;
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception e) {
                }
            }
        }

        return connection;
    }

    /**
     * Automatic redirects are turned off so that request can count redirects against
     * MAX_REDIRECT_TIMES and follow them itself.
     */
    protected HttpURLConnection getHttpUrlConnection(String urlStr) {
        try {
            URL tempUrl = new URL(urlStr);
            HttpURLConnection connection = (HttpURLConnection) tempUrl.openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod("POST");
            connection.setUseCaches(false);
            connection.setInstanceFollowRedirects(false);
            return connection;
        } catch (Throwable t) {
            ApmLogger.warn(t.getMessage());
            return null;
        }
    }

    /**
     * Treats status codes 301, 302, 303 and 307 as redirects.
     */
    protected boolean isRedirect(int response) {
        return (response == HttpURLConnection.HTTP_MOVED_PERM || response == HttpURLConnection.HTTP_MOVED_TEMP
                || response == HttpURLConnection.HTTP_SEE_OTHER || response == 307);
    }

    /**
     * Reads the whole body into memory. For any status other than 200, it reads the error stream
     * instead. Returns null if reading throws.
     */
    protected byte[] readResponse(HttpURLConnection connection) {
        if (connection == null) {
            return null;
        }

        BufferedInputStream in = null;

        try {
            InputStream res =
                (connection.getResponseCode() == HttpURLConnection.HTTP_OK) ? connection
                    .getInputStream() : connection.getErrorStream();

            in = new BufferedInputStream(res);

            ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
            byte[] bytes = new byte[1024];
            int bytesRead = 0;
            while ((bytesRead = in.read(bytes)) > 0) {
                byteOutputStream.write(bytes, 0, bytesRead);
            }
            byteOutputStream.flush();

            return byteOutputStream.toByteArray();
        } catch (Throwable e) {
            ApmLogger.error(e.getMessage());
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Reads one JSON object. flushTime becomes the server time, and strategyMap entries are sorted
     * into five tag maps by prefix. cosInfo pairs are merged into the shared storage map, and any
     * other key is skipped. Upload pairs, trace-route rules, time sync and the token update are
     * all handled only after the full object is parsed.
     */
    private void GetServerInfo(byte[] response) {
        HashMap<String, String> fileNameHashMap = new HashMap<String, String>();
        HashMap<String, String> recordIdHashMap = new HashMap<String, String>();
		HashMap<String, String> targetHashMap = new HashMap<String, String>();
		HashMap<String, String> sceneHashMap = new HashMap<String, String>();
		HashMap<String, String> counterHashMap = new HashMap<String, String>();
        ByteArrayInputStream byteInputStream = new ByteArrayInputStream(response);
        long serverTime = 0;
        JsonReader reader = null;
        try {
            reader = new JsonReader(new InputStreamReader(byteInputStream, "UTF-8"));
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (name.equals("flushTime")) {
                    serverTime = reader.nextLong();
                } else if (name.equals("strategyMap")) {
                    reader.beginObject();
                    while (reader.hasNext()) {
                        String key = reader.nextName();
                        String value = reader.nextString();
						// A key that is only a bare prefix, or that has an empty value, is
						// dropped. For example, fileName_a with value log.txt stores a -> log.txt.
						if(key.startsWith(FILE_NAME_PREFIX) && key.length() > FILE_NAME_PREFIX.length() && !value.isEmpty()){
							fileNameHashMap.put(key.substring(FILE_NAME_PREFIX.length()), value);
						}
                        else if(key.startsWith(RECORD_ID_PREFIX) && key.length() > RECORD_ID_PREFIX.length() && !value.isEmpty()){
							recordIdHashMap.put(key.substring(RECORD_ID_PREFIX.length()), value);
						}
						else if(key.startsWith(TRACE_ROUTE_TARGET_PREFIX) && key.length() > TRACE_ROUTE_TARGET_PREFIX.length() && !value.isEmpty()){
							targetHashMap.put(key.substring(TRACE_ROUTE_TARGET_PREFIX.length()), value);
						}
						else if(key.startsWith(TRACE_ROUTE_SCENE_PREFIX) && key.length() > TRACE_ROUTE_SCENE_PREFIX.length() && !value.isEmpty()){
							sceneHashMap.put(key.substring(TRACE_ROUTE_SCENE_PREFIX.length()), value);
						}
						else if(key.startsWith(TRACE_ROUTE_COUNTER_PREFIX) && key.length() > TRACE_ROUTE_COUNTER_PREFIX.length() && !value.isEmpty()){
							counterHashMap.put(key.substring(TRACE_ROUTE_COUNTER_PREFIX.length()), value);
						}
                    }
                    reader.endObject();
                } else if (name.equals("cosInfo")) {
                    reader.beginObject();
                    while (reader.hasNext()) {
                        String key = reader.nextName();
                        String value = reader.nextString();
                        synchronized (cosInfoHashMapLockObject) {
                            cosInfoHashMap.put(key, value);
                        }
                    }
                    reader.endObject();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();

            // Deal with fileNameHashMap data, get match <recordId, fileName> to upload
            Iterator iter = fileNameHashMap.keySet().iterator();
            while (iter.hasNext()) {
                String tag = (String) iter.next();
                if (!recordIdHashMap.containsKey(tag)) {
                    continue;
                }
                synchronized (mUploadFileListLockObject) {
                    mUploadFileList.add(recordIdHashMap.get(tag));
                    mUploadFileList.add(fileNameHashMap.get(tag));
                    ApmLogger.debug("add upload file by network "+recordIdHashMap.get(tag) + " " + fileNameHashMap.get(tag));
                }
            }

			boolean first = true;
			// Makes one native call per target tag. A missing scene becomes empty and a missing or
			// non-numeric counter becomes -1. first is true only for the first call made from this
			// reply.
			iter = targetHashMap.keySet().iterator();
			while(iter.hasNext()){
				String tag = (String) iter.next();
				String target = targetHashMap.get(tag);
				String scene = "";
				if(sceneHashMap.containsKey(tag)){
					scene = sceneHashMap.get(tag);
				}
				int counter = -1;
				if(counterHashMap.containsKey(tag)){
					try {
						counter = Integer.parseInt(counterHashMap.get(tag));
					}
					catch (Exception e){
					}
				}
				TApmNativeHelper.PostTraceRouteTaskRules(target, scene, counter, first);
				first = false;
			}


            // serverTime stays 0 if the reply had no flushTime.
            ApmLogger.debug("Server sync " + serverTime + " " + responseTime);
            // Call Native
            TApmNativeHelper.syncServerTime(serverTime, responseTime, 2);

            // Hands over the whole accumulated map, not just this reply's entries, while holding
            // the lock.
            synchronized (cosInfoHashMapLockObject) {
                CosTokenManager.getInstance().updateToken(cosInfoHashMap);
            }
        } catch (IOException e) {
            ApmLogger.error(e.getMessage());
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Returns a copy of the pending pairs taken under the lock, or an empty array when there is no
     * instance or the list is empty.
     */
    public static String[] GetUploadFileName() {
        String[] fileName = new String[] {};
        synchronized (mUploadFileListLockObject) {
            if (instance != null && !instance.mUploadFileList.isEmpty()) {
                fileName = new String[instance.mUploadFileList.size()];
                instance.mUploadFileList.toArray(fileName);
            }
        }
        return fileName;
    }

    /**
     * Returns true when the name carries none of the strategy prefixes. Any name starting with
     * tr_task_ counts as prefixed, which covers all three trace-route prefixes.
     */
    public static boolean IsCloudControlFiled(String name) {
        if(!name.startsWith(FILE_NAME_PREFIX) && !name.startsWith(RECORD_ID_PREFIX) && !name.startsWith("tr_task_")){
            return true;
        }
        else{
            return false;
        }
    }

    /**
     * Posts the device parameters with no body file to the networking endpoint, allowing 5
     * attempts 1 second apart. A non-empty reply goes to NetworkResponseHandler unless
     * serverInfoOnly is set, and is then parsed by GetServerInfo either way.
     */
    public void reportNetWork(boolean
        serverInfoOnly) {
		if (mContext == null) {
            return;
        }

		Map<String, String> params = new HashMap<String, String>();
		params.put("platformId", "0");
		params.put("appId", mAppid);
		params.put("userId", mOpenId);
		params.put("model", mDeviceInfo.model);
		params.put("osVersion", Integer.toString(mDeviceInfo.osVersion));

		String deviceId = SessionManager.getInstance().getDeviceId();
		params.put("deviceId", deviceId);

		String appVersionStr = mDeviceInfo.versionMajor + "." + mDeviceInfo.versionMinor;
		params.put("appVersion", appVersionStr);
		params.put("bundleId", mDeviceInfo.bundleId);
		params.put("sdkVersion", Integer.toString(833));
		
		byte[] response = request(url + "/apmApi/android/networking", null, params, 5, 1);
		if(response != null && response.length > 0) {
			ApmLogger.debug("" + response.length);

			if(!serverInfoOnly) {
                NetworkResponseHandler.handle(mContext, response);
            }
			GetServerInfo(response);
		}
	}

    /**
     * Returns the body of the first 200 response, or null. Other statuses, I/O errors and failed
     * posts all use up an attempt, and every attempt after the first waits retryPeriod seconds. A
     * redirect resets the count to 0 and retries the new URL at once. The next pass does not
     * increment the count, so the new URL gets one extra try. For example, with maxRetry 1: one
     * post, a redirect, then up to two posts to the new URL.
     */
    public byte[] request(String requestUrl, File uploadFile, Map<String, String> params,int maxRetry, int retryPeriod) {
        ApmLogger.debug(""+requestUrl);

        // Cleared first so that a failed request leaves 0 behind instead of an older time.
        responseTime = 0;


        if (requestUrl == null) {
            ApmLogger.warn("reportByValneRia, Failed for no URL.");
            return null;
        }

        int attempt = 0;
        // Set after a redirect so that the next pass does not count as a new attempt
        Boolean end = false;
        String targetURL = requestUrl;
        int redirect = 0;

        // A second redirect raises redirect to 2, which ends the loop with a null result.
        while (attempt < maxRetry && redirect <= MAX_REDIRECT_TIMES) {
            if (!end) {
                attempt++;
                if (attempt > 1) {
                	ApmLogger.debug(""+attempt);
                    SystemClock.sleep(retryPeriod * 1000);
                }
            }
            end = false;

            // A null connection still counts as a used attempt, because the attempt number was
            // already incremented.
            HttpURLConnection connection = executePost(targetURL, uploadFile, params);
            if (connection == null) {
                ApmLogger.warn("Failed to execute post.");
                continue;
            }
            try {
                int response_code = connection.getResponseCode();
                ApmLogger.info(""+response_code);
                // Headers and the time are captured before the body is read, so GetServerInfo can
                // pair the time with this reply.
                if (response_code == HttpURLConnection.HTTP_OK) {
                    responseHeaders = getResponseHeaders(connection);
                    responseTime = System.currentTimeMillis();
                    return readResponse(connection);
                }
                if (isRedirect(response_code)) {
                    String toURL = connection.getHeaderField("Location");
                    // A redirect without a Location header ends the whole request at once, with no
                    // further attempts.
                    if (toURL == null) {
                        ApmLogger.warn("Failed to redirect: %d"+ response_code);
                        return null;
                    } else {
                        redirect++;
                        targetURL = toURL;
                        attempt = 0;
                        end = true;
                    	ApmLogger.info(
                            "redirect code: " + response_code + ""  + toURL);
                        continue;
                    }
                }
            } catch (IOException e) {
                ApmLogger.warn("getResponse " + e.getMessage());
            } finally {
                try {
                    // Runs on every path, including the redirect continue. The early return after
                    // reading is safe because readResponse has already finished with the stream.
                    connection.disconnect();
                } catch (Throwable t) {
                }
            }

            end = false;
        }

        return null;
    }

    /**
     * uploading your file to biz server; the file is deleted after the upload attempt
     * 
     * @param fileName :name of the file in the app's files directory to upload
     * @param path :path appended to the report base url
     * @param requestLimit : maximum number of attempts
     * @param timeLimit :seconds to wait between attempts
     * @return :the result of uploading true or false
     */
    public boolean report(String fileName, String path, int requestLimit, int timeLimit) {
        if (mContext == null) {
            return false;
        }

        if (FileUtils.existsInFilesDir(mContext, fileName) == false) {
            return false;
        }

        File file = mContext.getFileStreamPath(fileName);
        // An empty or missing file returns false without sending anything, and the file is left in
        // place.
        if (file.length() == 0)
            return false;

        Map<String, String> params = new HashMap<String, String>();
        params.put("platformId", "0");
        params.put("appId", mAppid);
        params.put("userId", mOpenId);
        params.put("model", mDeviceInfo.model);
        params.put("osVersion", Integer.toString(mDeviceInfo.osVersion));

        String deviceId = SessionManager.getInstance().getDeviceId();
        params.put("deviceId", deviceId);

        String appVersionStr = mDeviceInfo.versionMajor + "." + mDeviceInfo.versionMinor;
        params.put("appVersion", appVersionStr);
        params.put("bundleId", mDeviceInfo.bundleId);
        params.put("sdkVersion", Integer.toString(833));
        byte[] response = request(this.url + path, file, params, requestLimit, timeLimit);
        // Deleted once request returns, whether it succeeded or not, so a failed upload is not
        // retried later.
        file.delete();
        if (response != null) {
            return true;
        }

        return false;
    }

    /**
	* report PerfData to biz server
	*
	* @return :the result of uploading true or false
	*/
    public static boolean reportByValneRia( ) {

        if (instance == null) {
            return false;
        }

        // With a limit of 1, this is a single attempt, or up to two if a redirect occurs. The
        // retry wait is zero.
        return instance.report("valneria_report", "/apmApi/android/perf", MAX_REDIRECT_TIMES,
                0);
    }
   
    /**
	* upload FileData to biz server
	*
	* @return :the result of uploading true or false
	*/
    public static boolean uploadFileByValneRia( ) {

        if (instance == null) {
            return false;
        }

        // Up to 5 attempts, 1 second apart.
        return instance.report("valneria_file_report", "/apmApi/android/file", 5,
                1);
    }

    public static void reportNetWorkByValneRia(boolean
        serverInfoOnly) {
		if (instance == null) {
            return;
        }
		instance.reportNetWork(serverInfoOnly);
    }
    
    /**
     * initialize singleton instance
     */

    public static void initOnce(Context context, String appId, String openId,
        ApmConfig apmConfig) {
        // Once an instance exists, later calls are ignored, including any with different
        // arguments.
        if (instance == null) {
            instance = new RequestImp(context, appId, openId, apmConfig);
        }
    }


}
