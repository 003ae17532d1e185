/*
 * Static entry points for screen recording: each call checks that the host activity exists, then
 * hands the work to ScreenRecorderHelper or FloatingManager. Results come back through the shared
 * static listener, which updates the floating control and reports through sendMsg as message 83 of
 * type "recordResult", carrying code, action and actionDesc. ScreenRecordInit passes the duration
 * and size limits and that listener to the helper. It also fetches the device lists that
 * availableRecorder later reads. The no-argument lifecycle methods near the end let the host keep
 * the floating view and a running recording in step with the activity.
 */
package com.quadania.mobileappsdk.record;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.record.ui.FloatingManager;
import com.quadania.mobileappsdk.record.util.FileDurationUtil;
import com.quadania.mobileappsdk.record.util.NetUtil;
import com.quadania.mobileappsdk.record.videoplayer.MyPlayer;
import com.quadania.mobile.standardgasdk.sharesdk.GAShareParams;
import com.quadania.mobileappsdk.utils.helper.PermissionHelper;

import java.io.File;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScreenRecord {


    /**
     * Log tag shared by every message in this class and also used by name from ScreenRecordEnd.
     */
    public final static String TAG = "GiantRecord";


    /**
     * One listener instance serves init, pause, resume and stop alike, so each recording result
     * goes through the same mapping to FloatingManager and sendMsg.
     */
    private static ScreenRecorderHelper.OnRecordStatusChangeListener listener = new ScreenRecorderHelper.OnRecordStatusChangeListener() {
        @Override
        public void onSuccess(int action, String fileName) {
            GiantSDKLog.getInstance().i(TAG, "ScreenRecord -- OnRecordStatusChangeListener onSuccess: action = " + action + ", fileName = " + fileName);
            if (IZTLibBase.getInstance() != null && IZTLibBase.getInstance().getActivity() != null) {
                try {
                    // Floating UI updates run only after initConfig has set the manager up; the
                    // message further down is still sent without it.
                    if (FloatingManager.getInstance().isInit()) {
                        // Action codes map to floating-view states: 1 show, 2 startRecord, 3
                        // endRecord, 5 pauseRecord, 6 proceedRecord; other codes only produce the
                        // message.
                        if (1 == action) {
                            FloatingManager.getInstance().show();
                        } else if (2 == action) {
                            FloatingManager.getInstance().startRecord();
                        } else if (3 == action) {
                            FloatingManager.getInstance().endRecord();
                        } else if (5 == action) {
                            FloatingManager.getInstance().pauseRecord();
                        } else if (6 == action) {
                            FloatingManager.getInstance().proceedRecord();
                        }
                    }

                    // For action 3, fileName is the RecordFileInfo JSON of the finished file. The
                    // length check below runs only for an existing .mp4 file; any other stop result
                    // goes straight to store() and a success message.
                    if (3 == action) {
                        File file = new File(new JSONObject(fileName).optString("filePath"));
                        if (file.exists() && file.isFile() && file.getName().endsWith(".mp4")) {
                            try {
                                // MediaPlayer.create returns null when the file cannot be opened,
                                // and duration then stays 0.
                                MediaPlayer mediaPlayer = MediaPlayer.create(IZTLibBase.getInstance().getActivity(), Uri.fromFile(file));
                                int duration = 0;
                                if (mediaPlayer != null) {
                                    duration = mediaPlayer.getDuration();
                                    mediaPlayer.release();
                                }
                                GiantSDKLog.getInstance().d(TAG, "ScreenRecord -- OnRecordStatusChangeListener duration = " + duration);
                                // recordings of 3 seconds or less are discarded
                                if (duration <= 3000) {
                                    GiantSDKLog.getInstance().i(TAG, "ScreenRecord -- OnRecordStatusChangeListener onSuccess: delete " + fileName + ", duration = " + duration);
                                    FileDurationUtil.deleteFile(file);
                                    sendMsg(action, -1, "录屏时间低于3秒");
                                    // Returning here skips store() and the success message, so
                                    // only the failure message for action 3 is sent.
                                    return;
                                }
                            } catch (Throwable throwable) {
                                GiantSDKLog.getInstance().d(TAG, "ScreenRecord -- OnRecordStatusChangeListener onSuccess delete exception " + throwable.getMessage());
                            }
                        }

                        FloatingManager.getInstance().store();
                    }

                    // For action 3 with code 0, sendMsg parses fileName as JSON, so the stop
                    // result must be a JSON string or the message is dropped in sendMsg's catch.
                    sendMsg(action, 0, fileName);
                } catch (Throwable throwable) {
                    GiantSDKLog.getInstance().d(TAG, "ScreenRecord -- OnRecordStatusChangeListener onSuccess exception " + throwable.getMessage());
                }
            }
        }

        @Override
        public void onFailed(int action, String errMsg) {
            GiantSDKLog.getInstance().i(TAG, "ScreenRecord -- OnRecordStatusChangeListener onFailed: action = " + action + ", errMsg = " + errMsg);
            try {
                if (FloatingManager.getInstance().isInit() && (3 == action || 5 == action || 6 == action)) {
                    FloatingManager.getInstance().endRecord();
                }
                sendMsg(action, -1, errMsg);
            } catch (Throwable throwable) {
                GiantSDKLog.getInstance().d(TAG, "ScreenRecord -- OnRecordStatusChangeListener onFailed exception " + throwable.getMessage());

            }
        }
    };

    /**
     * Reads the two limits from user config, hands them with the shared listener to the helper,
     * and then fetches device lists asynchronously.
     */
    public static void ScreenRecordInit() {
        GiantSDKLog.getInstance().d(TAG, "ScreenRecord -- ScreenRecordInit");
        if (IZTLibBase.getInstance() != null && IZTLibBase.getInstance().getActivity() != null) {

            try {
                // A missing or non-numeric min_filesize keeps the default of 100. isDigitsOnly
                // rejects signs and spaces, which is why the value is trimmed first.
                String minFileStr = IZTLibBase.getUserInfo().get("config.min_filesize");

                if (!TextUtils.isEmpty(minFileStr)) {
                    minFileStr = minFileStr.trim();
                }

                int minFileSize = 100;

                if (!TextUtils.isEmpty(minFileStr) && TextUtils.isDigitsOnly(minFileStr)) {
                    minFileSize = Integer.parseInt(minFileStr);
                }

                String maxDurationStr = IZTLibBase.getUserInfo().get("config.max_duration");

                if (!TextUtils.isEmpty(maxDurationStr)) {
                    maxDurationStr = maxDurationStr.trim();
                }

                // Default cap is 600000 ms (10 minutes); config.max_duration is given in seconds,
                // so "30" becomes 30000.
                int maxDuration = 10 * 60 * 1000;

                if (!TextUtils.isEmpty(maxDurationStr) && TextUtils.isDigitsOnly(maxDurationStr)) {
                    maxDuration = Integer.parseInt(maxDurationStr) * 1000;
                }

                ScreenRecorderHelper.getInstance().initRecordService(maxDuration, minFileSize, listener);

                // The response only arrives later, so availableRecorder calls made before it
                // arrives see whatever NotSupportRecordDevices value was stored earlier.
                NetUtil.getNotSupportRecordDevices("record", "android,android_height", new ZTDefaultAsynCallback(){

                    @Override
                    public void onServerFailure(int errCode, String errStr) {
                        super.onServerFailure(errCode, errStr);

                        GiantSDKLog.getInstance().d(TAG, "ScreenRecord -- ScreenRecordInit onServerFailure " + errCode + ":" + errStr);
                    }

                    @Override
                    public void onSuccess(ZTHttpBaseBean baseBean) {
                        GiantSDKLog.getInstance().d(TAG, "ScreenRecord -- ScreenRecordInit success");
                        int errcode = baseBean.errorCode;
                        String data  = baseBean.rawResponse;

                        // Both the HTTP-level errorCode 200 and a body "code" of 0 are needed
                        // before the lists are stored; a missing "data", "record" or array key
                        // throws and is ignored, leaving earlier values in place.
                        if(200 == errcode){
                            try{
                                JSONObject jsonObject = new JSONObject(data);
                                if(jsonObject.has("code") && jsonObject.optInt("code") == 0){
                                    JSONArray notSupportArray = jsonObject.getJSONObject("data").getJSONObject("record").getJSONArray("android");
                                    JSONArray excludeArray     = jsonObject.getJSONObject("data").getJSONObject("record").getJSONArray("android_height");
                                    // Both arrays are stored as JSON text; availableRecorder
                                    // parses NotSupportRecordDevices back with JSONArray.
                                    // HWExcludeDevices is not read anywhere in this class.
                                    IZTLibBase.getUserInfo().set("NotSupportRecordDevices",notSupportArray.toString());
                                    IZTLibBase.getUserInfo().set("HWExcludeDevices", excludeArray.toString());
                                }

                            }catch (Throwable throwable){

                            }
                        }

                    }

                    @Override
                    public void onNetFailure(Throwable netError) {
                        super.onNetFailure(netError);
                        GiantSDKLog.getInstance().d(TAG, "ScreenRecord -- ScreenRecordInit onNetFailure " + netError.getMessage());
                    }
                });

            } catch (Throwable throwable) {
                GiantSDKLog.getInstance().d(TAG, "ScreenRecord -- ScreenRecordInit exception " + throwable.getMessage());
                // Init problems are reported as action 1 failures, the same action code used for
                // showing the floating view.
                sendMsg(1, -1, throwable.getMessage());
            }
        } else {
            GiantSDKLog.getInstance().d(TAG, "ScreenRecord -- ScreenRecordInit IZTLibBase is null");
            sendMsg(1, -1, "IZTLibBase is null");
        }
    }

    /**
     * Requests microphone and storage permission groups first; recording starts only in the
     * granted callback, and its result arrives later through the listener.
     */
    public static void ScreenRecordBegin(final Map<String, String> param) {
        GiantSDKLog.getInstance().d(TAG, "ScreenRecord -- ScreenRecordBegin");
        if (IZTLibBase.getInstance() != null && IZTLibBase.getInstance().getActivity() != null) {
            try {
                PermissionHelper.request(new PermissionHelper.OnPermissionGrantedListener() {
                    @Override
                    public void onPermissionGranted() {
                        // Standard quality is chosen when param is null, has no isHD key, or isHD
                        // is "0"; any other value such as "1" selects HD, so isNormal is false.
                        boolean isNormal = param == null || !param.containsKey("isHD") || "0".equals(param.get("isHD"));
                        ScreenRecorderHelper.getInstance().ScreenRecordBegin(isNormal);
                    }
                }, new PermissionHelper.OnPermissionDeniedListener() {
                    @Override
                    public void onPermissionDenied() {
                        // Denial is reported as an action 2 failure, which is the same code used
                        // for a failed start.
                        sendMsg(2, -1, "缺少必要权限");
                        GiantSDKLog.getInstance().d(TAG, "ScreenRecord -- ScreenRecordBegin 用户拒绝了录屏必要权限");
                    }
                }, "android.permission-group.MICROPHONE", "android.permission-group.STORAGE");
            } catch (Throwable throwable) {
                GiantSDKLog.getInstance().d(TAG, "ScreenRecord -- ScreenRecordBegin exception " + throwable.getMessage());
                sendMsg(2, -1, throwable.getMessage());
            }
        } else {
            GiantSDKLog.getInstance().d(TAG, "ScreenRecord -- ScreenRecordBegin IZTLibBase is null");
            sendMsg(2, -1, "IZTLibBase is null");
        }
    }

    /**
     * Pause and resume pass the shared listener on every call, and their failures are reported as
     * actions 5 and 6.
     */
    public static void ScreenPauseRecord(Map<String, String> param) {
        GiantSDKLog.getInstance().d(TAG, "ScreenRecord -- ScreenRecordPause");
        if (IZTLibBase.getInstance() != null && IZTLibBase.getInstance().getActivity() != null) {
            try {
                ScreenRecorderHelper.getInstance().ScreenRecordPause(listener);
            } catch (Throwable throwable) {
                GiantSDKLog.getInstance().d(TAG, "ScreenRecord -- ScreenRecordPause exception " + throwable.getMessage());
                sendMsg(5, -1, throwable.getMessage());
            }
        } else {
            GiantSDKLog.getInstance().d(TAG, "ScreenRecord -- ScreenRecordPause IZTLibBase is null");
            sendMsg(5, -1, "IZTLibBase is null");
        }
    }

    public static void ScreenResumeRecord(Map<String, String> param) {
        GiantSDKLog.getInstance().d(TAG, "ScreenRecord -- ScreenResumeRecord");
        if (IZTLibBase.getInstance() != null && IZTLibBase.getInstance().getActivity() != null) {
            try {
                ScreenRecorderHelper.getInstance().ScreenRecordResume(listener);
            } catch (Throwable throwable) {
                GiantSDKLog.getInstance().d(TAG, "ScreenRecord -- ScreenResumeRecord exception " + throwable.getMessage());
                sendMsg(6, -1, throwable.getMessage());
            }
        } else {
            GiantSDKLog.getInstance().d(TAG, "ScreenRecord -- ScreenResumeRecord IZTLibBase is null");
            sendMsg(6, -1, "IZTLibBase is null");
        }
    }

    /**
     * Called by the game to stop; the no-argument ScreenRecordStop overload below is the lifecycle
     * hook instead.
     */
    public static void ScreenRecordStop(Map<String, String> param) {
        GiantSDKLog.getInstance().d(TAG, "ScreenRecord -- ScreenRecordStop");
        if (IZTLibBase.getInstance() != null && IZTLibBase.getInstance().getActivity() != null) {
            try {
                ScreenRecorderHelper.getInstance().ScreenRecordStop(listener);
            } catch (Throwable throwable) {
                GiantSDKLog.getInstance().d(TAG, "ScreenRecord -- ScreenRecordStop exception " + throwable.getMessage());
                sendMsg(3, -1, throwable.getMessage());
            }
        } else {
            GiantSDKLog.getInstance().d(TAG, "ScreenRecord -- ScreenRecordStop IZTLibBase is null");
            sendMsg(3, -1, "IZTLibBase is null");
        }
    }

    /**
     * pointX and pointY are parsed with Integer.valueOf, so a non-numeric value throws and is
     * reported as an action 1 failure; missing keys leave the position at 0,0.
     */
    public static void showRecordView(Map<String, String> param) {
        try {
            int x = 0;
            int y = 0;
            if (param != null && param.containsKey("pointX")) {
                x = Integer.valueOf(param.get("pointX"));
            }
            if (param != null && param.containsKey("pointY")) {
                y = Integer.valueOf(param.get("pointY"));
            }
            GiantSDKLog.getInstance().d(TAG, "ScreenRecord -- showRecordView");
            // Window size falls back to "2" only when user info is absent; if user info exists but
            // has no floatwindowsize, get's result is passed unchanged.
            FloatingManager.getInstance().initConfig(x, y, IZTLibBase.getUserInfo() == null ? "2" : IZTLibBase.getUserInfo().get("config.floatwindowsize"));
            // Calls the listener directly rather than through the helper, so action 1 both shows
            // the floating view and sends a code 0 message.
            listener.onSuccess(1, "初始化成功");
        } catch (Throwable throwable) {
            GiantSDKLog.getInstance().d(TAG, "ScreenRecord -- showRecordView exception " + throwable.getMessage());
            sendMsg(1, -1, throwable.getMessage());
        }
    }

    public static void hideRecordView(Map<String, String> param) {
        ScreenRecordEnd();
    }

    /**
     * Forwards every result to the helper without filtering by request code; it is skipped
     * silently when the host activity is gone.
     */
    public static void onRecordActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (IZTLibBase.getInstance() != null && IZTLibBase.getInstance().getActivity() != null) {
                GiantSDKLog.getInstance().d(TAG, "ScreenRecord -- onRecordActivityResult");
                ScreenRecorderHelper.getInstance().onActivityResult(requestCode, resultCode, data);
            }
        } catch (Throwable throwable) {
            GiantSDKLog.getInstance().d(TAG, "ScreenRecord -- onRecordActivityResult exception " + throwable.getMessage());
        }
    }

    /**
     * Returns nothing here; any file list is produced by the helper.
     */
    public static void GetRecordFileList(Map<String, String> param) {

        GiantSDKLog.getInstance().i(TAG, "ScreenRecord -- GetRecordFileList: ");
        try{
            if (IZTLibBase.getInstance() != null && IZTLibBase.getInstance().getActivity() != null) {
                ScreenRecorderHelper.getInstance().getRecordFileList();
            }
        }catch (Throwable throwable){
            GiantSDKLog.getInstance().d(TAG, "ScreenRecord -- GetRecordFileList exception " + throwable.getMessage());
        }


    }

    /**
     * A null param, a missing fileName or an empty fileName is ignored without any message.
     */
    public static void DeleteFile(Map<String, String> param) {
        try{
            if (IZTLibBase.getInstance() != null && IZTLibBase.getInstance().getActivity() != null) {
                GiantSDKLog.getInstance().i(TAG, "ScreenRecord -- DeleteFile: ");
                if (param != null && param.containsKey("fileName") && !TextUtils.isEmpty(param.get("fileName"))) {
                    ScreenRecorderHelper.getInstance().deleteRecordFile(param.get("fileName"));
                }
            }
        }catch (Throwable throwable){
            GiantSDKLog.getInstance().d(TAG, "ScreenRecord -- DeleteFile exception " + throwable.getMessage());
        }
    }

    @Deprecated
    public static void DeleteAllFile(Map<String, String> param) {
        try{
            ScreenRecorderHelper.getInstance().deleteAllFile();
        }catch (Throwable throwable){
            GiantSDKLog.getInstance().d(TAG, "ScreenRecord -- DeleteAllFile exception " + throwable.getMessage());
        }
    }

    /**
     * Wraps the result as {code, action, actionDesc} under "msg" and sends it as message 83.
     * errcode is always 0, so success or failure is carried only by "code".
     */
    private static void sendMsg(int action, int code, String actionDesc) {

        ZTMessage ztMessage = new ZTMessage();
        ztMessage.errcode = 0;
        ztMessage.put("type", "recordResult");

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("code", code);
            jsonObject.put("action", action);
            // Only a successful stop carries a JSON object as actionDesc; a string that does not
            // parse throws, and the whole message is dropped after logging.
            if (0 == code && 3 == action) {
                jsonObject.put("actionDesc", new JSONObject(actionDesc));
            } else {
                jsonObject.put("actionDesc", actionDesc);
            }


            ztMessage.put("msg", jsonObject);

            IZTLibBase.getInstance().sendMessage(83, ztMessage);
        } catch (Throwable throwable) {
            GiantSDKLog.getInstance().d(TAG, "ScreenRecord -- sendMsg exception " + throwable.getMessage());
        }
    }

    //以下是录屏生命周期

    public static void ScreenRecordEnd() {
        try {
            if (ScreenRecorderHelper.getInstance().isServiceRunning()) {
                GiantSDKLog.getInstance().i(ScreenRecord.TAG, "ScreenRecord -- ScreenRecordEnd: service is running, close");
                ScreenRecordStop(null);
            }

            FloatingManager.getInstance().endRecord();
            FloatingManager.getInstance().hide();
        } catch (Throwable throwable) {
            GiantSDKLog.getInstance().d(TAG, "ScreenRecord -- ScreenRecordEnd exception " + throwable.getMessage());
        }

    }

    /**
     * Tears down only the floating view; the recording service is not touched here.
     */
    public static void ScreenRecordDestroy() {
        GiantSDKLog.getInstance().d(TAG, "ScreenRecord -- ScreenRecordDestroy");
        FloatingManager.getInstance().destroy();
    }

    /**
     * Lifecycle counterpart to ScreenResumeRecord; it passes null instead of the shared listener,
     * so it does not go through the listener's message reporting.
     */
    public static void ScreenRecordResume() {
        FloatingManager.getInstance().onResume();
        if (ScreenRecorderHelper.getInstance().isServiceRunning()) {
            ScreenRecorderHelper.getInstance().ScreenRecordResume(null);
        }
    }

    /**
     * Lifecycle stop hook, separate from ScreenRecordStop(Map); the floating view's onStop runs
     * before a running recording is stopped with a null listener.
     */
    public static void ScreenRecordStop() {
        FloatingManager.getInstance().onStop();
        if (ScreenRecorderHelper.getInstance().isServiceRunning()) {
            ScreenRecorderHelper.getInstance().ScreenRecordStop(null);
        }
    }

    
    //以下是判断方法

    public static boolean availablePauseRecorder(Map<String, String> param) {
        GiantSDKLog.getInstance().d(TAG, "ScreenRecorder -- availablePauseRecorder");

        if (Build.VERSION.SDK_INT < 24) {
            GiantSDKLog.getInstance().d(TAG, "ScreenRecorder -- 当前手机版本不支持录屏暂停功能");
            return false;
        }

        return true;
    }

    /**
     * Checks in order: the "record" flag set to "1" disables recording, then an API level below
     * 21, then free external storage below the minimum, then a device model on the fetched list.
     * The first check that fails decides the result.
     */
    public static boolean availableRecorder(Map<String, String> param) {
        GiantSDKLog.getInstance().d(TAG, "ScreenRecorder -- availableRecorder");
        boolean recordOpen = true;
        try {

            if (!TextUtils.isEmpty(IZTLibBase.getUserInfo().get("record")) && "1".equals(IZTLibBase.getUserInfo().get("record"))) {
                GiantSDKLog.getInstance().d(TAG, "ScreenRecorder -- ga close");
                recordOpen = false;
            } else if (Build.VERSION.SDK_INT < 21) {
                GiantSDKLog.getInstance().d(TAG, "ScreenRecorder -- 当前手机版本不支持录屏");
                recordOpen = false;
            } else {
                // If external storage is not mounted, the free-space check is skipped rather than
                // failing.
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

                    long cardFreeSize = Environment.getExternalStorageDirectory().getFreeSpace();//SD卡剩余空间

                    String minFileStr = IZTLibBase.getUserInfo().get("config.min_filesize");

                    int minFileSize = 100;
                    if (!TextUtils.isEmpty(minFileStr)) {
                        // Unlike ScreenRecordInit, this parse has no digit check, so a non-numeric
                        // min_filesize throws and the catch returns false.
                        minFileSize = Integer.parseInt(minFileStr.trim());
                    }

                    //当前内存小于给定值
                    if (cardFreeSize / 1024 / 1024 < minFileSize) {
                        GiantSDKLog.getInstance().d(TAG, "ScreenRecorder -- 当前内存较小 " + cardFreeSize / 1024 / 1024);
                        recordOpen = false;
                    }
                }

                if (recordOpen) {

                    String deviceName = IZTLibBase.getUserInfo().get("NotSupportRecordDevices");
                    if (!TextUtils.isEmpty(deviceName)) {
                        JSONArray jsonArray = new JSONArray(deviceName);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Matching is an exact, case-sensitive comparison of Build.MODEL with
                            // each list entry.
                            if (Build.MODEL.equals(jsonArray.getString(i))) {
                                recordOpen = false;
                                GiantSDKLog.getInstance().d(TAG, "ScreenRecorder -- device in ga list");
                                break;
                            }
                        }
                    }
                }
            }

        } catch (Throwable throwable) {
            GiantSDKLog.getInstance().d(TAG, "ScreenRecorder -- availableRecorder exception " + throwable.getMessage());
            // Any failure, including malformed list JSON, makes recording unavailable rather than
            // available.
            recordOpen = false;
        }
        return recordOpen;
    }

    /**
     * Opens MyPlayer with the url and title from param as the "URL" and "Title" extras; a null
     * param or missing activity throws and is only logged.
     */
    public static void playAssetVideo(Map<String, String> param){
        try{
            Intent intent = new Intent(IZTLibBase.getInstance().getActivity(), MyPlayer.class);
            intent.putExtra("URL", param.get("url"));
            intent.putExtra("Title", param.get("title"));
            IZTLibBase.getInstance().getActivity().startActivity(intent);
        }catch (Throwable throwable){
            GiantSDKLog.getInstance().i("playAssetVideo-失败");
        }

    }


    /**
     * Only Exception is caught here, unlike the Throwable catches elsewhere, so errors thrown by
     * the helper still propagate.
     */
    public static void shareRecordVideo(int platForm, GAShareParams params){
        try{

            ScreenRecorderHelper.getInstance().shareRecordVideo(platForm, params);

        }catch (Exception ex){
            GiantSDKLog.getInstance().i("shareRecordVideo-失败");
        }

    }
}
