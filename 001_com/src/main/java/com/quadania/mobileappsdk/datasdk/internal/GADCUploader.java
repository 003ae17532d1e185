/*
 * Sends collected data records to the collection host and falls back to local storage when sending
 * is not possible. A record is form-encoded, AES-encrypted with GADCAESUtils, URL-encoded again
 * and posted as "data=…" through ZTHttpService. When the device is offline, or the upload gets any
 * reply other than HTTP 200 with code "0", the record is written as a JSON line through GADCFile.
 * After a successful single upload, GADCFile is asked to package and upload its cached files.
 * doUploadFile deletes a cached file only when the server accepts it, and it clears
 * GADCFile.isTriggerUpload when the request finishes. Separate lookups for mpay recommendations
 * and login checks store results in preferences or raise events, and report failures as "pt.2001"
 * events with codes 3000 or 3001.
 */
package com.quadania.mobileappsdk.datasdk.internal;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.quadania.mobileappsdk.datasdk.api.GADCSDKApi;
import com.quadania.mobileappsdk.datasdk.api.GADCWritePolicy;
import com.quadania.mobileappsdk.datasdk.other.IGADCBase;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.request.ZTPostFormBuilder;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import okhttp3.Request;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

public class GADCUploader {

    public static final Boolean DC_JNI_ENABLED = false;
    private static final String CHARSET = "UTF-8";
    private static final int TIME_OUT = 30 * 1000;
    private static final String FORM_CONTENT_TYPE = "application/x-www-form-urlencoded";
    private static final String FILE_CONTENT_TYPE = "multipart/form-data";

    /**
     * Request URLs are built as scheme + host + path, and each path starts with "/". The host
     * therefore needs no trailing slash, and the scheme must include "://".
     */
    public static String DATA_COLLECT_HOST = "beacon.collector.example";
    /** Scheme of those URLs; GADCSDKApi.registerSDK sets both from the setting config.server.data. */
    public static String DATA_COLLECT_SCHEME = "https://";

    /**
     * When offline, this returns at once and leaves the file on disk for a later attempt.
     * Otherwise the upload runs on the shared GADCThreadPool executor.
     */
    public static void uploadFile(final Context context, final File file) {
        if (!GADCNetWork.isConnected(context)) {
            return;
        }
        GADCThreadPool.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    GADCLog.d("【" + file.getAbsolutePath() + "】size is " + file.length() + "， uploadFile...");
                    // An empty file is only logged. It is neither sent nor deleted.
                    if (file.length() == 0) {
                        GADCLog.e("GiantSdkDC", "Empty File");
                        return;
                    }

                    //上传文件
                    doUploadFile(file);
                } catch (Throwable ignore) {
                }
            }
        });
    }

    /**
     * 异步上报单条数据至服务器
     *
     * @param context context
     * @param map     单条数据
     */
    public static void uploadSingleContent(final Context context, final Map<String, String> map) {
        // An offline record is written to the file on the caller's thread. It never waits for the
        // network.
        if (!GADCNetWork.isConnected(context)) {
            GADCLog.i("current network is unconnected, write content into file.");
            writeIntoFileFailed(context, map);
            return;
        }
        // Runs on the shared unqueued executor. Any throwable from building or enqueueing the
        // request is swallowed here.
        GADCThreadPool.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    doUploadSingleContent(context, map);
                } catch (Throwable ignore) {
                }
            }
        });
    }

    public static void uploadSingleContent(int priority, final Context context, final Map<String, String> map) {
        if (!GADCNetWork.isConnected(context)) {
            GADCLog.i("current network is unconnected, write content into file.");
            writeIntoFileFailed(context, map);
            return;
        }
        // Uses the cached CPU pool for this priority, so the priority must be a valid thread
        // priority (1 to 10).
        ExecutorService pool = GADCThreadPool.getCpuPool(priority);
        pool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    doUploadSingleContent(context, map);
                } catch (Throwable ignore) {
                }
            }
        });
    }

    /**
     * Entries are joined in the map's iteration order as k=v pairs separated by "&". Example:
     * {event=1, extra_data="a b"} becomes "event=1&extra_data=a+b".
     */
    private static void doUploadSingleContent(Context context, Map<String, String> map) {
        StringBuilder builder = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (first) {
                first = false;
            } else {
                builder.append("&");
            }
            String k = entry.getKey();
            builder.append(k).append("=");
            // Only these two keys have their values URL-encoded. Other values are appended raw. A
            // null key throws at equals, which escapes to the caller's catch, so that record is
            // neither sent nor stored.
            if (k.equals("extra_data") || k.equals("base_data")) {
                try {
                    builder.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                } catch (Exception ex){
                    builder.append(entry.getValue());
                }
            } else {
                builder.append(entry.getValue());
            }
        }

        try{
            // The whole query string is encrypted, and the cipher text is URL-encoded, because it
            // is sent inside a form body.
            ZTHttpService.postBody().url(DATA_COLLECT_SCHEME + DATA_COLLECT_HOST + "/dm/collectV31")
                    .addPostBody("data=" + URLEncoder.encode(GADCAESUtils.encrypt(builder.toString()), "UTF-8"))
                    .enqueue(new ZTDefaultAsynCallback<ZTHttpBaseBean>() {
                        @Override
                        public void onSuccess(ZTHttpBaseBean result) {
                            super.onSuccess(result);
                            int status = result.errorCode;
                            final String resultStr = result.rawResponse;
                            GiantSDKLog.getInstance().i("doUploadSingleContent:" + resultStr);
                            if (HttpURLConnection.HTTP_OK == status) {
                                try {
                                    JSONObject object = new JSONObject(resultStr);
                                    // optString turns a numeric 0 into "0" as well, so both
                                    // {"code":0} and {"code":"0"} count as success.
                                    if (object.has("code")
                                            && TextUtils.equals("0", object.optString("code"))) {
                                        GADCLog.i("content upload success");
                                        //打包并上传本地缓存文件
                                        GADCFile.traverseToZipAndUpload(context);
                                        return;
                                    }
                                }catch (Throwable e){
                                    e.printStackTrace();
                                }
                            }

                            // Reached for a non-200 status, a non-zero or missing code, or an
                            // unparsable body. The record is then kept locally.
                            failedWriteIntoFile();
                        }

                        @Override
                        public void onServerFailure(int errorCode, String errorMsg) {
                            super.onServerFailure(errorCode, errorMsg);
                            GiantSDKLog.getInstance().i("doUploadSingleContent:" + errorMsg);
                            failedWriteIntoFile();
                        }

                        @Override
                        public void onNetFailure(Throwable throwable) {
                            GiantSDKLog.getInstance().i("doUploadSingleContent:" + String.valueOf(throwable.getMessage()));
                            failedWriteIntoFile();
                        }

                        private void failedWriteIntoFile() {
                            Log.e("GiantSdkDC", "failed writeFile");
                            //failed, write into file
                            writeIntoFileFailed(context, map);
                        }

                        @Override
                        public boolean isReportThrowable() {
                            return false;
                        }
                    });
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * @param context context
     * @param map     单条数据
     */
    public static void writeIntoFileFailed(Context context, Map<String, String> map) {
        // Exceptions from conversion or writing are only logged, so the record is lost.
        try {
            String jsonLine = GADCMap2Json.mapS2Json(map);
            GADCFile.write(context, jsonLine);
        } catch (Exception e) {
            GADCLog.e(e, "write new line into file error in writeIntoFileFailed");
        }
    }

    /**
     * 以表单方式上传文件，上传成功后删除文件
     *
     * @param file: 文件对象
     * @return 始终返回 false
     */
    private synchronized static boolean doUploadFile(final File file) {
        // The lock is on GADCUploader.class and covers only building and enqueueing the request.
        // The response callback runs later, outside it.
        try {
            ZTPostFormBuilder builder = ZTHttpService.postForm();
            builder.url(DATA_COLLECT_SCHEME + DATA_COLLECT_HOST + "/dm/multiCollect")
                    .addFile("dmfile", file);
            builder.enqueue(new ZTDefaultAsynCallback<ZTHttpBaseBean>() {
                @Override
                public void onSuccess(ZTHttpBaseBean result) {
                    int status = result.errorCode;
                    final String resultStr = result.rawResponse;
                    GiantSDKLog.getInstance().i("doUploadFile:" + file.getName());
                    // The file is deleted only on HTTP 200 with code "0". In every other case it
                    // stays on disk for the next upload pass.
                    if (HttpURLConnection.HTTP_OK == status) {
                        try {
                            JSONObject object = new JSONObject(resultStr);
                            if (object.has("code")
                                    && TextUtils.equals("0", object.optString("code"))) {
                                GADCLog.i("file upload success");
                                //删除我们的文件
                                file.delete();
                            }
                        }catch (Throwable e){
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFinish(Request request, boolean isSuccess) {
                    super.onFinish(request, isSuccess);
                    // Cleared in onFinish, which receives both outcomes through isSuccess. This
                    // lets GADCFile start another upload.
                    GADCFile.isTriggerUpload = false;
                }

                @Override
                public boolean isReportThrowable() {
                    return false;
                }
            });
        } catch (Throwable e) {
            GADCLog.e(e, "upload file【 " + file.getAbsolutePath() + "】error.");
        }

        return false;
    }

    private static UploadSuccessBean parseUploadBean(InputStream inputStream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        String line;
        StringBuilder builder = new StringBuilder();
        // Reads the whole stream, adding "\n" after each line, then parses it as JSON. A missing
        // "code" gives 0 and a missing "msg" gives "". A parse failure gives (-1, "failed").
        while ((line = reader.readLine()) != null) {
            builder.append(line).append("\n");
        }
        try {
            JSONObject object = new JSONObject(builder.toString());
            return new UploadSuccessBean(object.optInt("code"), object.optString("msg"));
        } catch (JSONException e) {
            e.printStackTrace();
            return new UploadSuccessBean(-1, "failed");
        }
    }

    public static class UploadSuccessBean implements Serializable {
        public UploadSuccessBean(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public int code;
        public String msg;
    }

    /**
     * mpay 推荐接口
     */
    public static void doMpayRecomm(Context context, final Map<String, String> map) {
        // Unlike doUploadSingleContent, every value is URL-encoded before the whole string is
        // encrypted and sent.
        StringBuilder builder = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (first) {
                first = false;
            } else {
                builder.append("&");
            }
            String k = entry.getKey();
            builder.append(k).append("=");
            try {
                builder.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            } catch (Throwable t) {
                builder.append(entry.getValue());
            }
        }
        GADCLog.d("GADCSDKApi:doMpayRecomm-" + builder.toString());

        try{
            ZTHttpService.postBody().url(DATA_COLLECT_SCHEME + DATA_COLLECT_HOST + "/dataapi/mpayRecommV31")
                    .addPostBody("data=" + URLEncoder.encode(GADCAESUtils.encrypt(builder.toString()), "UTF-8"))
                    .enqueue(new ZTDefaultAsynCallback<ZTHttpBaseBean>() {
                        @Override
                        public void onSuccess(ZTHttpBaseBean result) {
                            super.onSuccess(result);
                            int status = result.errorCode;
                            final String resultStr = result.rawResponse;
                            GiantSDKLog.getInstance().i("doMpayRecomm:" + resultStr);
                            if (HttpURLConnection.HTTP_OK == status) {
                                try {
                                    JSONObject object = new JSONObject(resultStr);
                                    if (object.has("code")
                                            && object.optInt("code") == 0) {
                                        // getJSONObject throws when "result" is missing or is not
                                        // an object. The catch below then reports error 3000.
                                        final JSONObject reRet = object.getJSONObject("result");
                                        // The stored value is one JSON object mapping each openid
                                        // to its latest result. A missing or unparsable value
                                        // starts an empty object.
                                        String strRet = GADCPreferences.getZTSharedPrefs(GADCSDKApi.instance().context, "mpayrecomm_page_result");
                                        JSONObject headerJson;
                                        try {
                                            headerJson = new JSONObject(strRet);
                                        } catch (Throwable t) {
                                            headerJson = new JSONObject();
                                        }
                                        // With no openid, the stored object is written back
                                        // unchanged.
                                        String openId = map.get("openid");
                                        if (!TextUtils.isEmpty(openId)) {
                                            headerJson.put(openId, reRet);
                                        }
                                        GADCPreferences.setZTSharedPrefs(GADCSDKApi.instance().context, "mpayrecomm_page_result", headerJson.toString());
                                    }
                                } catch (Throwable t) {
                                    t.printStackTrace();
                                    upload(GADCSDKApi.instance().context, "3000", t);
                                }
                            }
                        }

                        @Override
                        public void onServerFailure(int errorCode, String errorMsg) {
                            // A server failure is only logged. No error event is raised, unlike a
                            // network failure.
                            super.onServerFailure(errorCode, errorMsg);
                            GiantSDKLog.getInstance().i("doMpayRecomm:" + errorMsg);
                        }

                        @Override
                        public void onNetFailure(Throwable throwable) {
                            GiantSDKLog.getInstance().i("doMpayRecomm:" + String.valueOf(throwable.getMessage()));
                            upload(GADCSDKApi.instance().context, "3000", throwable);
                        }

                        @Override
                        public boolean isReportThrowable() {
                            return false;
                        }
                    });
        } catch (Throwable t) {
            t.printStackTrace();
            upload(context, "3000", t);
        }
    }

    private static void upload(Context context, String errcode, Throwable t) {
        try {
            JSONObject obj = new JSONObject();
            // Android's JSONObject.put removes the key when the value is null, so a throwable
            // without a message yields only "code".
            obj.put("msg", t.getMessage());
            obj.put("code", errcode);
            // The report goes through the SDK's own event call with the file write policy, under
            // event id "pt.2001".
            GADCSDKApi.instance(context).event("pt.2001", obj.toString(), GADCWritePolicy.GADC_WriteDataPolicyFile, true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录检测接口
     */
    public static boolean dologinSearch(Context context, final Map<String, String> map, final String eventJson) {
        // Same encoding as doMpayRecomm: every value is URL-encoded, then the whole string is
        // encrypted.
        StringBuilder builder = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (first) {
                first = false;
            } else {
                builder.append("&");
            }
            String k = entry.getKey();
            builder.append(k).append("=");
            try {
                builder.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            } catch (Throwable t) {
                builder.append(entry.getValue());
            }
        }
        GADCLog.d("GADCSDKApi:dologinSearch-" + builder.toString());

        try {
            ZTHttpService.postBody().url(DATA_COLLECT_SCHEME + DATA_COLLECT_HOST + "/dataapi/loginSearchV31")
                    .addPostBody("data=" + URLEncoder.encode(GADCAESUtils.encrypt(builder.toString()), "UTF-8"))
                    .enqueue(new ZTDefaultAsynCallback<ZTHttpBaseBean>() {
                        @Override
                        public void onSuccess(ZTHttpBaseBean result) {
                            super.onSuccess(result);
                            int status = result.errorCode;
                            final String resultStr = result.rawResponse;
                            GiantSDKLog.getInstance().i("dologinSearch:" + resultStr);
                            if (HttpURLConnection.HTTP_OK == status) {
                                try {
                                    JSONObject object = new JSONObject(resultStr);
                                    if (object.has("code")
                                            && object.optInt("code") == 0) {
                                        final JSONObject reRet = object.getJSONObject("result");
                                        // Example: {"code":0,"result":{"code":1}} raises
                                        // "pt_1010", and any other inner code raises "1010". Both
                                        // carry eventJson. A non-200 status or a failed request
                                        // raises neither.
                                        if (reRet.has("code") && reRet.optInt("code") == 1) {
                                            IGADCBase.getInstance().onGAEvent("pt_1010", eventJson);
                                        } else {
                                            IGADCBase.getInstance().onGAEvent("1010", eventJson);
                                        }
                                    }
                                } catch (Throwable t) {
                                    t.printStackTrace();
                                    upload(GADCSDKApi.instance().context, "3001", t);
                                }
                            }
                        }

                        @Override
                        public void onServerFailure(int errorCode, String errorMsg) {
                            super.onServerFailure(errorCode, errorMsg);
                            GiantSDKLog.getInstance().i("dologinSearch:" + errorMsg);
                        }

                        // Only a network failure reports error 3001. A server failure is just
                        // logged.
                        @Override
                        public void onNetFailure(Throwable throwable) {
                            GiantSDKLog.getInstance().i("dologinSearch:" + String.valueOf(throwable.getMessage()));
                            upload(GADCSDKApi.instance().context, "3001", throwable);
                        }

                        @Override
                        public boolean isReportThrowable() {
                            return false;
                        }
                    });
        } catch (Throwable e) {
            e.printStackTrace();
            upload(context, "3001", e);
        }
        // Returns true as soon as the request is queued, because the answer arrives later through
        // the callback.
        return true;
    }

}
