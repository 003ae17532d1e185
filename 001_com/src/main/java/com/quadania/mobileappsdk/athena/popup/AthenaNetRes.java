/*
 * Keeps a local cache of Athena resource packs, one per act, and uploads single log records.
 * dowloadFileBySubThread stores a weak context, which every cache-path helper needs, and fetches a
 * game's resources.json on an IO thread. For each act it either loads res_map.json into mMap
 * straight away, or downloads the act's zip, unzips it on a CPU task, then loads the map, deleting
 * the act's directory on failure. The cache holds <cacheDir>/AthenaWebCache/<act_id>/ containing a
 * <md5>.txt marker and res_map.json, with the zip written beside that folder. uploadSingleContent
 * sends a map as a GET query to the log endpoint, and fromSettings lets user info redirect either
 * host.
 */
package com.quadania.mobileappsdk.athena.popup;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.quadania.mobileappsdk.athena.bean.AthenaAct;
import com.quadania.mobileappsdk.athena.utils.ZipUtils;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.datasdk.internal.GADCNetWork;
import com.quadania.mobileappsdk.datasdk.internal.https.GADCSSLContext;
import com.quadania.mobileappsdk.datasdk.internal.https.GADCSafeHostVerifier;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.FileIOUtils;
import com.quadania.mobileappsdk.utils.FileUtils;
import com.quadania.mobileappsdk.utils.ThreadUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class AthenaNetRes {
    private static final String TAG = "athena";
    private static final String HOST_CONTENT = "https://glog.sdk.example/collect";
    private static final String CHARSET = "UTF-8";
    /**
     * The %s is filled with the game id only after fromSettings has swapped the host, so the
     * placeholder survives that swap.
     */
    private static final String ATHENA_DOWNLOAD_URL = "https://athena-update.sdk.example/upload/prod/%s/base_res/resources.json";
    /**
     * 60000 ms, used as both the connect timeout and the read timeout.
     */
    private static final int TIME_OUT = 1000 * 60;
    /**
     * Weak so the static field does not hold the context alive. Only dowloadFileBySubThread sets
     * it, so every cache path depends on that call having run.
     */
    private static WeakReference<Context> mContextWeak;
    /**
     * Maps act id to the key/value map read from that act's res_map.json. It is filled from pool
     * threads, hence the concurrent map.
     */
    public static Map<String, Map<String, String>> mMap = new ConcurrentHashMap<>();

    /**
     * url with its scheme and host replaced by the server named in user info key (e.g.
     * http://127.0.0.1:18080), when that setting exists.
     */
    private static String fromSettings(String url, String key) {
        try {
            String server = IZTLibBase.getUserInfo().get(key);
            if (!TextUtils.isEmpty(server)) {
                URL u = new URL(url);
                return server + url.substring(url.indexOf(u.getHost()) + u.getHost().length());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return url;
    }

    public static void dowloadFileBySubThread(Context context, String gameId) {
        Log.d(TAG, "dowloadFileBySubThread: " + gameId);
        // Stored before the task starts so that the path helpers called from the IO thread can
        // resolve the cache directory.
        mContextWeak = new WeakReference<>(context);
        ThreadUtils.getIoPool().execute(new Runnable() {
            @Override
            public void run() {
                resourcesParse(gameId);
            }
        });
    }

    public static void resourcesParse(String gameId) {
        HttpURLConnection conn = null;
        try {
            // Host substitution happens first, then String.format inserts the game id into the
            // path.
            String urlPath = String.format(fromSettings(ATHENA_DOWNLOAD_URL, "config.server.athena_res"), gameId);
            URL url = new URL(urlPath);
            conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(TIME_OUT);
            conn.setConnectTimeout(TIME_OUT);
            conn.setDoInput(true);
            conn.setDoOutput(false);
            conn.setUseCaches(false);
            conn.setRequestMethod("GET");

            conn.setRequestProperty("Charset", CHARSET);
            conn.setRequestProperty("Connection", "keep-alive");
            conn.setRequestProperty("Accept", "*/*");
            conn.setRequestProperty("Content-Type", "text/plain");
            conn.connect();
            int responseCode = conn.getResponseCode();

            Log.d(TAG, "resourcesParse: " + responseCode);
            if (responseCode == 200) {
                // parseResouceBean returns null on any read or parse error, and in that case
                // nothing is cached or loaded.
                AthenaAct athenaAct = parseResouceBean(conn.getInputStream());

                if (athenaAct != null) {
                    // An exception here or inside the loop, for example from a missing data or
                    // list object, ends the loop for all remaining acts.
                    List<AthenaAct.Act> actList = athenaAct.getData().getList();
                    for (int i = 0; i < actList.size(); i++) {
                        AthenaAct.Act actBean = actList.get(i);
                        // Resolves canonical paths so that an act id or md5 that would point
                        // outside the cache folder causes that act to be skipped.
                        if (!isInsideAthenaCache(actBean)) {
                            Log.e(TAG, "invalid act path: " + actBean.getAct_id());
                            continue;
                        }
                        String localMd5 = md5matchesLocal(actBean);
                        // Treats the act as current only when the marker lookup returned a
                        // non-empty name equal to the server md5. A null result, which is returned
                        // when the marker did not exist yet, sends the act to download.
                        if(!TextUtils.isEmpty(localMd5) && (TextUtils.isEmpty(localMd5) || actBean.getMd5().equals(localMd5))){
                            Log.d("AthenaAct","latest");
                            parseReMapJson( actBean);
                        }else{
                            // downloadFile runs on this IO thread and blocks until the zip is
                            // written. The listener fires later from the unzip task, or
                            // immediately if connecting or writing fails.
                            downloadFile(actBean, new NotifySuccesListener() {
                                @Override
                                public void notifyMessage(int msg) {
                                    // 0 means the unzip produced files. Any other value removes
                                    // the whole act directory, including the marker just created,
                                    // so the next run downloads the act again.
                                    if(msg==0){
                                        parseReMapJson(actBean);
                                    }else{
                                        deleteDir(actBean);
                                    }
                                }
                            });
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    interface NotifySuccesListener{
        void notifyMessage(int msg);
    }

    private static boolean isInsideAthenaCache(AthenaAct.Act act) {
        try {
            File base = new File(getAthenaCache()).getCanonicalFile();
            File actDir = new File(getAthenaActDir(act)).getCanonicalFile();
            File md5File = new File(getAthenaMd5Cache(act)).getCanonicalFile();
            // Requires the act directory to be a direct child of the cache base and the marker
            // file to be a direct child of the act directory. For example, an act id of ../x makes
            // the first comparison fail.
            return base.equals(actDir.getParentFile()) && actDir.equals(md5File.getParentFile());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static void parseReMapJson( AthenaAct.Act athenaAct){
        try {
                if(FileUtils.isFileExists(getAthenaResMapPath(athenaAct))) {
                    String content = FileIOUtils.readFile2String(getAthenaResMapPath(athenaAct));
                    Gson gson = new Gson();
                    Map map = gson.fromJson(content, Map.class);
                    // Keeps the first map stored for an act id, so a later refresh of the same act
                    // does not replace an entry already loaded in this process.
                    if(!mMap.containsKey(athenaAct.getAct_id())){
                        mMap.put(athenaAct.getAct_id(), map);
                    }
                }else{
                    Log.e("AthenaAct", "download failed,delete dir");
                    // A missing res_map.json also removes the act directory and its marker, which
                    // forces a fresh download on the next run.
                    deleteDir(athenaAct);
                }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private static void deleteDir(AthenaAct.Act athenaAct){
        try {
            FileUtils.deleteDir(getAthenaActDir(athenaAct));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private static String md5matchesLocal(AthenaAct.Act athenaAct) {
        try {
            String localMd5FilePath = getAthenaMd5Cache(athenaAct);
            if (FileUtils.isFileExists(localMd5FilePath)) {
                // The marker path is built from the server md5, so an existing file's name without
                // .txt is that md5.
                return FileUtils.getFileNameNoExtension(localMd5FilePath);
            } else {
                // Creates the marker before any download starts. The file holds the act id, but
                // only its name is ever read back.
                FileUtils.createOrExistsFile(localMd5FilePath);
                FileIOUtils.writeFileFromString(localMd5FilePath, athenaAct.getAct_id());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static void downloadFile(AthenaAct.Act athenaAct, NotifySuccesListener notifySuccesListener) {
        HttpURLConnection conn = null;
        try {
            // No request method is set, so the connection uses HttpURLConnection's default GET.
            URL url = new URL(athenaAct.getUrl());
            conn = (HttpURLConnection) url.openConnection();

            conn.setReadTimeout(TIME_OUT);
            conn.setConnectTimeout(TIME_OUT);
            conn.setDoInput(true);
            conn.setDoOutput(false);
            conn.setUseCaches(false);

            InputStream inputStream = conn.getInputStream();

            if (FileUtils.createOrExistsDir(getAthenaCache())) {
                String athenaFilePath = getAthenaFilePath(athenaAct);

                // The zip is extracted into the act's own folder, which is the same folder the
                // marker and res_map.json live in.
                String unzipPath = getAthenaCache() + "/" + athenaAct.getAct_id();

                if (FileIOUtils.writeFileFromIS(athenaFilePath, inputStream)) {
                    Unzip(athenaFilePath, unzipPath,notifySuccesListener);
                } else {
                    Log.e(TAG, "File write error ");
                    if (notifySuccesListener != null) {
                        notifySuccesListener.notifyMessage(1);
                    }
                }
            }
        } catch (Exception e) {
            // Any connection or stream failure reports 1, which makes the caller delete the act
            // directory.
            e.printStackTrace();
            if (notifySuccesListener != null) {
                notifySuccesListener.notifyMessage(1);
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Extraction runs on the CPU pool, so downloadFile returns before the listener is called.
     */
    private static void Unzip(String source, String dest,NotifySuccesListener notifySuccesListener) {
        ThreadUtils.executeByCpu(new ThreadUtils.SimpleTask<List<File>>() {
            @Override
            public List<File> doInBackground() throws Throwable {
                Log.d(TAG, "Thread id doInBackground--- " + Thread.currentThread().getId());
                return ZipUtils.unzipFile(source, dest);
            }
            @Override
            public void onSuccess(List<File> result) {
                Log.d(TAG, "onSuccess: --------->");
                // Success requires a non-empty list of extracted files. Only then is the zip
                // deleted and 0 reported.
                if(result != null && !result.isEmpty()){
                    Log.d(TAG, "Thread id onSuccess--- " + Thread.currentThread().getId());
                    FileUtils.deleteFile(source);
                    if (notifySuccesListener!=null){
                    notifySuccesListener.notifyMessage(0);}
                }else{
                    Log.e(TAG, "unzip failed");
                    if (notifySuccesListener!=null) {
                        notifySuccesListener.notifyMessage(1);
                    }
                }
            }
        });
    }

    public static String getAthenaCache() {

        try {
            // Returns null if no context was stored or the stored context has been collected.
            // Callers join this value into their paths with plain string concatenation.
            return mContextWeak.get().getCacheDir() + "/AthenaWebCache/";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getFileByName(String act_id,String fileName){
        // For act 7 and index.html, this gives <cacheDir>/AthenaWebCache/7/index.html.
        return getAthenaCache()+act_id+"/"+fileName;
    }

    public static String getAthenaMd5Cache(AthenaAct.Act act) {
        return getAthenaCache() + act.getAct_id() + "/" + act.getMd5() + ".txt";
    }
    public static String getAthenaActDir(AthenaAct.Act act){
        return getAthenaCache() + act.getAct_id();
    }

    private static String getAthenaFilePath(AthenaAct.Act act) {
        return getAthenaCache() + "/" + act.getAct_id() + ".zip";
    }

    private static String getAthenaResMapPath(AthenaAct.Act act) {
        return getAthenaCache() + act.getAct_id()  + "/res_map.json";
    }
    /**
     * 收集单条数据
     *
     * @param contents
     */
    public static void uploadSingleContent(Context context, final Map<String, String> contents) {
        // When offline, nothing is sent; the record is only logged.
        if (!GADCNetWork.isConnected(context)) {
            GiantSDKLog.getInstance().i("current network is unconnected, write content into file.");
        } else {
            ThreadUtils.getCpuPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        GiantSDKLog.getInstance().d("uploadSingleContent ThreadUtils");
                        doUploadSingleContent(contents);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private static void doUploadSingleContent(Map<String, String> contents) {

        StringBuilder sb = new StringBuilder();
        boolean isFirst = true;
        // Pairs follow the map's iteration order and are joined with &.
        for (Map.Entry<String, String> entry : contents.entrySet()) {
            if (isFirst) {
                isFirst = false;
            } else {
                sb.append("&");
            }
            final String key = entry.getKey();

            sb.append(key);
            sb.append("=");

            // Only extra_data and content are URL-encoded; every other value is appended raw. For
            // example, {a=1, content="x y"} becomes a=1&content=x+y.
            if (key.equals("extra_data") || key.equals("content")) {
                try {
                    // String.valueOf turns a null value into the text null before it is encoded.
                    sb.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    sb.append(entry.getValue());
                }
            } else {
                sb.append(entry.getValue());
            }
        }

        HttpURLConnection connection = null;
        try {
            // The whole record travels in the query string of a GET request, appended after '?'.
            URL url = new URL(fromSettings(HOST_CONTENT, "config.server.athena_log") + "?" + sb);
            connection = (HttpURLConnection) url.openConnection();

            if (connection instanceof HttpsURLConnection) {
                // HTTPS connections get a custom socket factory and a host verifier limited to the
                // two listed hosts. If the factory cannot be built, the method returns before
                // connecting, and finally still disconnects.
                SSLSocketFactory sslSocketFactory = GADCSSLContext.createSSLSocketFactory();
                if (sslSocketFactory != null) {
                    ((HttpsURLConnection) connection).setSSLSocketFactory(sslSocketFactory);
                    ((HttpsURLConnection) connection).setHostnameVerifier(new GADCSafeHostVerifier(new String[]{"beacon.example", "glog.sdk.example"}));
                } else {
                    GiantSDKLog.getInstance().e("sslSocketFactory is null...");
                    return;
                }
            }
            Log.d(TAG, "doUploadSingleContent: " + url.getPath());
            connection.setReadTimeout(TIME_OUT);
            connection.setConnectTimeout(TIME_OUT);
            connection.setDoInput(true);
            connection.setDoOutput(false);
            connection.setUseCaches(false);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Charset", CHARSET);
            connection.setRequestProperty("Connection", "keep-alive");
            connection.setRequestProperty("Accept", "*/*");
            connection.setRequestProperty("Content-Type", "text/plain");
            connection.connect();
            int responseCode = connection.getResponseCode();
            // Responses other than 200 are dropped without logging their code.
            if (responseCode == 200) {
                UploadSuccessBean successBean = parseUploadBean(connection.getInputStream());
                // optInt yields 0 for a missing code field, so a body without code is treated as
                // success.
                if (successBean.code == 0) {
                    Log.i(TAG, "content upload success" + successBean);
                } else {
                    Log.e(TAG, "content upload success " + successBean.msg);
                }
            }

        } catch (MalformedURLException e) {
            Log.e(TAG, "upload content error.");
        } catch (Exception e) {
            Log.e(TAG, "upload content error.");
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static AthenaAct parseResouceBean(InputStream inputStream) {
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, CHARSET));
            StringBuilder jsonBuilder = new StringBuilder();
            String line;
            // Buffers the whole body and rejoins its lines with \n before Gson parses it.
            while ((line = br.readLine()) != null) {
                jsonBuilder.append(line);
                jsonBuilder.append("\n");
            }
            Gson gson = new Gson();
            return gson.fromJson(jsonBuilder.toString(), AthenaAct.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static UploadSuccessBean parseUploadBean(InputStream inputStream) throws IOException {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, CHARSET));
            StringBuilder jsonBuilder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                jsonBuilder.append(line);
                jsonBuilder.append("\n");
            }
            JSONObject jsonObject = new JSONObject(jsonBuilder.toString());
            // The message comes from the error field; optString gives an empty string when that
            // field is absent.
            return new UploadSuccessBean(jsonObject.optInt("code"), jsonObject.optString("error"));
        } catch (JSONException e) {
            e.printStackTrace();
            // Only JSON errors are mapped to code -1. An IOException from reading propagates to
            // the catch in doUploadSingleContent.
            return new UploadSuccessBean(-1, "failed");
        }
    }

    /**
     * 上报返回数据
     */
    public static class UploadSuccessBean implements Serializable {
        /**
         * 0 means the server accepted the record; -1 is set locally when the body is not valid
         * JSON.
         */
        public int code;
        public String msg;

        public UploadSuccessBean(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        @Override
        public String toString() {
            return "UploadSuccessBean{" +
                    "code=" + code +
                    ", msg='" + msg + '\'' +
                    '}';
        }
    }
}
