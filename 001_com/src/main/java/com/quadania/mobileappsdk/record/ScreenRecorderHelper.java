/*
 * Coordinates Android screen recording through one shared instance and reports each step to an
 * OnRecordStatusChangeListener, using status 1 for init, 2 for start, 3 for stop, 5 for pause and
 * 6 for resume. initRecordService stores the listener and max_duration, so it has to run before
 * ScreenRecordBegin. ScreenRecordBegin binds RecordService, and the connection callback configures
 * it with the display metrics. The start result comes back through handleStartResult, which starts
 * a one-second TimerHandler tick that stops the recording once max_duration is reached. The class
 * also lists, deletes and shares saved videos, sending results through IZTLibBase message 83 with
 * a "type" field that tells them apart.
 */
package com.quadania.mobileappsdk.record;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.projection.MediaProjection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.evvenia.gup.sharesdk.MShareSDK;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.activeplugin.ZTSharedPrefs;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.record.util.FileDurationUtil;
import com.quadania.mobileappsdk.record.util.NetUtil;
import com.quadania.mobileappsdk.record.util.RecordUpLoadFileUtil;
import com.quadania.mobile.standardgasdk.sharesdk.GAShareParams;
import com.quadania.mobileappsdk.sharesdk.GAShareType;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScreenRecorderHelper {

    /**
     * onActivityResult forwards a permission result to the service only when its request code
     * equals this value.
     */
    public static final int RECORD_REQUEST_CODE = 101;

    private static final String TAG = "GiantRecord";

    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a half-built instance.
     */
    private static volatile ScreenRecorderHelper mRecorder = null;

    //点击录屏回调接口
    private OnRecordStatusChangeListener mRecordStatusListener;

    /**
     * Returns the listener last stored by init, pause, resume or stop; it is null until
     * initRecordService has run.
     */
    public OnRecordStatusChangeListener getmRecordStatusListener() {
        return mRecordStatusListener;
    }

    /**
     * The "what" of every timer tick; removeMessages(MSGID) cancels any pending tick.
     */
    private static final int MSGID = 12321;//message id
    private RecordService recordService;//录屏服务
    private MediaProjection mediaProjection;
    /**
     * Holds the recording limit in milliseconds, since the timer counts one-second ticks against
     * max_duration / 1000; it is static and set only by initRecordService.
     */
    private static long max_duration;

    /**
     * True from bindService until unbindService in finishRecordService, so a repeated begin never
     * binds twice.
     */
    private static boolean mIsBund;
    /**
     * Created in handleStartResult after the first successful start, so it is null before that.
     */
    private TimerHandler handler;//计时回调


    /**
     * Mirrors the binding state as the connection callbacks report it.
     */
    private boolean isServiceConnected = false;

    /**
     * @return RecoderHelper 单例
     */
    public static ScreenRecorderHelper getInstance() {
        // The outer check skips the lock once the instance exists, and the inner check stops two
        // racing threads from both creating one.
        if (mRecorder == null) {
            synchronized (ScreenRecorderHelper.class) {
                if (mRecorder == null) {
                    mRecorder = new ScreenRecorderHelper();
                }
            }
        }
        return mRecorder;
    }

    /**
     * RecoderHelper  构造函数
     */
    private ScreenRecorderHelper() {

    }

    /**
     * @param initRecordTime 初始化录屏服务
     */
    public void initRecordService(final int initRecordTime, final int initSysRemain, final OnRecordStatusChangeListener listener) {

        GiantSDKLog.getInstance().d(TAG, "ScreenRecorderHelper -- initRecordService");

        try {

            // The listener is stored before any check, so later begin and connection failures can
            // still report to it even when init fails.
            this.mRecordStatusListener = listener;

            // MediaProjection first appeared in API 21, so older devices get a status 1 failure.
            if (Build.VERSION.SDK_INT < 21) {
                listener.onFailed(1, "当前手机版本不支持录屏");
                return;
            }

            // The free-space check runs only when external storage is mounted; otherwise init goes
            // ahead without it.
            if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){

                long  memory = Environment.getExternalStorageDirectory().getFreeSpace();

                // Dividing bytes by 1024 twice gives whole MiB. For example, 524,288,000 bytes is
                // 500, and with initSysRemain 1024 init fails with the text ending in 500.
                if(memory/1024/1024 < initSysRemain){
                    listener.onFailed(1, "当前内存较小 "+ memory/1024/1024);
                    return;
                }

            }

            // Taken as milliseconds; 300000 makes the timer stop the recording on its 300th tick.
            max_duration = initRecordTime;

            GiantSDKLog.getInstance().d(TAG, "ScreenRecorderHelper -- initRecordService max_duration = " + max_duration);

            listener.onSuccess(1, "初始化成功");

        } catch (Throwable e1) {

            GiantSDKLog.getInstance().d(TAG, "ScreenRecord -- initRecordService exception " + e1.getMessage());

            // Any throwable turns into a status 1 failure, and its message may be null.
            listener.onFailed(1, e1.getMessage());
        }

    }


    /**
     * Set by pause and cleared by resume and stop; while it is true, timer ticks are skipped and
     * not rescheduled.
     */
    private boolean isPause = false;//是否处于暂停状态

    /**
     * 开始录屏
     */
    public void ScreenRecordBegin(boolean ishd) {


        GiantSDKLog.getInstance().d(TAG, "ScreenRecorderHelper -- ScreenRecordBegin");

        try {

            if (Build.VERSION.SDK_INT < 21) {
                this.mRecordStatusListener.onFailed(2, "当前手机版本不支持录屏");
                return;
            }


            // bindService needs the context, and onServiceConnected later needs the activity for
            // display metrics.
            if (IZTLibBase.getInstance() == null
                    || IZTLibBase.getInstance().getContext() == null
                    || IZTLibBase.getInstance().getActivity() == null) {

                this.mRecordStatusListener.onFailed(2, "IZTLibBase为空");
                return;
            }

            // Stored before binding because the connection callback reads it when it configures
            // the service.
            isHD = ishd;//是否高清

            // While a binding is held, a second call only updates isHD; onServiceConnected does
            // not run again, so the service keeps its earlier configuration.
            if (!mIsBund) {

                Intent intent = new Intent(IZTLibBase.getInstance().getContext(), RecordService.class);

                // BIND_AUTO_CREATE creates the service if needed, and the binder arrives later
                // through connection.onServiceConnected.
                boolean isBind = IZTLibBase.getInstance().getContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);

                GiantSDKLog.getInstance().d(TAG, "ScreenRecorderHelper -- ScreenRecordBegin  bindService " + isBind);

                mIsBund = true;
            }


        } catch (Throwable e1) {

            this.mRecordStatusListener.onFailed(2, e1.getMessage());
            GiantSDKLog.getInstance().d(TAG, "ScreenRecorderHelper -- ScreenRecordBegin exception " + e1.getMessage());
        }


    }

    /**
     * 录屏服务连接
     */

    private boolean isHD;//是否高清
    /**
     * Receives RecordService's binder, keeps the service reference and pushes the screen size,
     * density, duration limit and HD flag into it.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            GiantSDKLog.getInstance().d(TAG, "ScreenRecorderHelper -- onServiceConnected");

            isServiceConnected = true;

            try {

                DisplayMetrics metrics = new DisplayMetrics();
                // Width, height and density come from the current activity's default display.
                IZTLibBase.getInstance().getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

                RecordService.RecordBinder binder = (RecordService.RecordBinder) service;
                recordService = binder.getRecordService();
                // max_duration is a long of milliseconds, narrowed to int for the service
                // configuration.
                recordService.setConfig(metrics.widthPixels, metrics.heightPixels, metrics.densityDpi, (int) max_duration, isHD);
                recordService.onServiceConnected();

            } catch (Throwable e) {
                GiantSDKLog.getInstance().d(TAG, "ScreenRecorderHelper -- onServiceConnected exception " + e.getMessage());
                mRecordStatusListener.onFailed(2, e.getMessage());
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Android calls this only when the connection is lost unexpectedly, not on
            // unbindService, and recordService keeps its old reference.
            isServiceConnected = false;
            GiantSDKLog.getInstance().d(TAG, "ScreenRecorderHelper -- onServiceDisconnected");
        }
    };

    /**
     * 录屏暂停
     */
    public void ScreenRecordPause(OnRecordStatusChangeListener listener) {

        // Without a bound service the call returns silently, and no listener is told.
        if (recordService == null) {
            GiantSDKLog.getInstance().d(TAG, "ScreenRecorderHelper -- ScreenRecordPause recordService null");
            return;
        }

        // Pausing needs API 24; the failure goes to the stored listener, not to the argument.
        if (Build.VERSION.SDK_INT < 24) {
            this.mRecordStatusListener.onFailed(5, "当前手机版本不支持暂停录屏");
            return;
        }


        GiantSDKLog.getInstance().d(TAG, "ScreenRecorderHelper -- ScreenRecordPause");

        // Set before the service call, so the timer stops counting even if the pause then throws.
        isPause = true;

        try {

            // A non-null listener replaces the stored one for later callbacks such as the
            // timer-driven stop.
            if (listener != null) this.mRecordStatusListener = listener;

            RecordException exception = recordService.pauseRecord();

            // An error code of 0 from the service means success; any other code reports the
            // service's message as status 5.
            if (exception.getErrorCode() == 0) {
                listener.onSuccess(5, "pause");
            } else {
                listener.onFailed(5,exception.getErrMsg());
            }

        } catch (Throwable e1) {
            Log.d("giant", "ScreenRecordPause exception " + e1.getMessage());
        }

    }

    /**
     * 录屏暂停后继续录屏
     */
    public void ScreenRecordResume(OnRecordStatusChangeListener listener) {

        if (recordService == null) {
            GiantSDKLog.getInstance().d(TAG, "ScreenRecorderHelper -- ScreenRecordResume recordService null");
            return;
        }

        if (Build.VERSION.SDK_INT < 24) {
            this.mRecordStatusListener.onFailed(6, "当前手机版本不支持暂停后继续录屏");
            return;
        }

        GiantSDKLog.getInstance().d(TAG, "ScreenRecorderHelper -- ScreenRecordResume");

        if (!isPause) return; // only a paused recording resumes: a second tick chain would double the timer

        isPause = false;

        // A paused tick chain has ended, so resume starts it again. Removing first leaves exactly
        // one pending tick; for example, after a pause at tick 10, tick 11 comes one second after
        // resume.
        handler.removeMessages(MSGID);
        handler.sendEmptyMessageDelayed(MSGID, 1000);

        try {

            if (listener != null) this.mRecordStatusListener = listener;

            // The timer restarts before the service call, so a failed resume still counts time.
            RecordException exception = recordService.resumeRecord();

            if(exception.getErrorCode() == 0){
                listener.onSuccess(6, "resume");
            }else {
                listener.onFailed(6,exception.getErrMsg());
            }


        } catch (Throwable e1) {
            Log.d("giant", "ScreenRecordResume exception " + e1.getMessage());
        }

    }

    /**
     * 录屏结束
     */
    public void ScreenRecordStop(OnRecordStatusChangeListener listener) {

        GiantSDKLog.getInstance().d(TAG, "ScreenRecorderHelper -- ScreenRecordStop");

        if (recordService == null) {
            GiantSDKLog.getInstance().d(TAG, "ScreenRecorderHelper -- ScreenRecordStop recordService null");
            return;
        }

        // Clears the pause so a later recording's timer is not blocked by an old pause.
        isPause = false;

        try {

            if (listener == null) listener = this.mRecordStatusListener; // the activity-stop hook passes none
            this.mRecordStatusListener = listener;

            // Pending ticks are cancelled before stopping, so the timer cannot start a second
            // stop.
            if (handler != null)
                handler.removeMessages(MSGID);

            GiantSDKLog.getInstance().d(TAG, "ScreenRecorderHelper -- ScreenRecordStop remove timer task");

            RecordException exception = recordService.stopRecord();

            if (exception.getErrorCode() == 0) {
                // RecordService.recordFilePath points at the file just recorded; its duration is
                // recorded through FileDurationUtil before getRecordFileInfo builds the status 3
                // info string.
                File file = new File(RecordService.recordFilePath);
                FileDurationUtil.setRecordFileDuration(file);
                listener.onSuccess(3, getRecordFileInfo(RecordService.recordFilePath));
            }else {
                listener.onFailed(3,exception.getErrMsg());
            }


            // Unbinds and resets the tick count whether the stop succeeded or not, so the next
            // begin binds and configures afresh.
            finishRecordService();

        } catch (Throwable e1) {
            GiantSDKLog.getInstance().d(TAG, "ScreenRecorderHelper -- ScreenRecordStop exception " + e1.getMessage());
        }

    }

    /**
     * 录屏服务是否正在运行中
     *
     * @return
     */
    public boolean isServiceRunning() {
        // Returns false when no service has ever been bound.
        if (recordService != null)
            return recordService.isRecordRunning();
        return false;
    }

    /**
     * 处理录屏授权结果
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        GiantSDKLog.getInstance().d(TAG, "ScreenRecorderHelper -- onActivityResult");

        // Other request codes are ignored; recordService must already be connected when the
        // permission result arrives.
        if (requestCode == RECORD_REQUEST_CODE) {
            recordService.onActivityResult(resultCode, data);
        }

    }

    /**
     * @param start 开始录屏回调接口
     */
    public void handleStartResult(final RecordException start) {
        // Runs on the UI thread so the TimerHandler built here is tied to the main looper and all
        // listener callbacks happen there.
        IZTLibBase.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (start.getErrorCode() != 0) {
                        mRecordStatusListener.onFailed(2, start.getErrMsg());
                    } else {
                        // A new handler is made for each successful start; older handlers' ticks
                        // are cleared by stop and finishRecordService.
                        handler = new TimerHandler();
                        // The first tick fires one second after the start, and the service's
                        // message is passed on even for success.
                        handler.sendEmptyMessageDelayed(MSGID, 1000);
                        mRecordStatusListener.onSuccess(2, start.getErrMsg());
                    }
                } catch (Throwable e) {
                    GiantSDKLog.getInstance().d(TAG, "ScreenRecorderHelper -- onActivityResult exception " + e.getMessage());

                    // The listener can still be null here if start is reported before init stored
                    // one.
                    if(mRecordStatusListener == null)
                        return;

                    mRecordStatusListener.onFailed(2, e.getMessage());
                }

            }
        });
    }

    /**
     * 停止计时并解绑录屏服务
     */
    public void finishRecordService() {

        try {

            if (handler != null)
                handler.removeMessages(MSGID);

            // Resets the tick count so the next recording counts its limit from zero.
            time = 0;

            // Unbinds only while bound, and clears the flag so the next begin binds again and the
            // service is configured again.
            if (mIsBund) {
                IZTLibBase.getInstance().getContext().unbindService(connection);
                mIsBund = false;
                GiantSDKLog.getInstance().d(TAG, "ScreenRecorderHelper -- finishRecordService: >>>>>  finish  service  >>>>>");
            }

        } catch (Throwable e) {
            GiantSDKLog.getInstance().d(TAG, "ScreenRecorderHelper -- finishRecordService exception " + e.getMessage());
        }

    }

    /**
     * 进入视频列表页面 会将视频列表传出去
     */
    public void getRecordFileList() {

        try {

            GiantSDKLog.getInstance().d(TAG, "ScreenRecorderHelper -- getRecordFileList");


            // The directory scan runs on a background thread, and onPostExecute sends the result
            // from the UI thread.
            GetVideoListTask getVideoListTask = new GetVideoListTask();
            getVideoListTask.execute();
        } catch (Throwable e) {

            e.printStackTrace();
        }

    }

    class GetVideoListTask extends AsyncTask<Void, Void, List<RecordFileInfo>> {
        @Override
        protected List<RecordFileInfo> doInBackground(Void... params) {
            return getVideoList();
        }

        @Override
        protected void onPostExecute(List<RecordFileInfo> fileInfoList) {

            try {

                JSONArray jsonArray = new JSONArray();
                // A null list, which means no directory or a scan error, is sent as an empty
                // array.
                if (fileInfoList != null && fileInfoList.size() > 0) {
                    for (RecordFileInfo item : fileInfoList) {

                        // Each item's toString yields JSON text, which is parsed back into an
                        // object for the array.
                        jsonArray.put(new JSONObject(item.toString()));
                    }
                }

                ZTMessage cb = new ZTMessage();
                cb.errcode = 0;
                cb.put("type","videoList");
                cb.put("msg", jsonArray);
                // Message 83 also carries deleteResult and uploadpercent; receivers tell them
                // apart by "type".
                IZTLibBase.getInstance().sendMessage(83, cb);
            } catch (Throwable e) {
                GiantSDKLog.getInstance().d(TAG, "ScreenRecorderHelper -- GetVideoListTask: exception " + e.getMessage());
            }

        }
    }


    /**
     * 删除录屏视频
     */
    public void deleteRecordFile(String filePath) {
        try {

            File file = new File(filePath);
            // A missing path or a directory falls through to the code -1 failure message below.
            if (file.exists() && file.isFile()) {
                FileDurationUtil.deleteFile(file);
                GiantSDKLog.getInstance().d(TAG, "ScreenRecorderHelper -- deleteRecordFile : " + filePath);
                ZTMessage cb = new ZTMessage();
                cb.errcode = 0;
                cb.put("type","deleteResult");
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code", 0);
                    jsonObject.put("actionDesc", "视频删除成功");
                    cb.put("msg", jsonObject);
                    IZTLibBase.getInstance().sendMessage(83, cb);
                    // The return skips the failure message; if building the success message
                    // throws, the failure message is sent instead.
                    return;
                } catch (Throwable e) {
                    GiantSDKLog.getInstance().d(TAG, "ScreenRecord -- deleteRecordFile exception " + e.getMessage());
                }
            }

        } catch (Throwable e) {
            GiantSDKLog.getInstance().d(TAG, "ScreenRecorderHelper -- deleteRecordFile exception " + e.getMessage());
        }

        // errcode stays 0 even on failure, so the outcome is carried only by msg.code.
        ZTMessage cb = new ZTMessage();
        cb.errcode = 0;
        cb.put("type","deleteResult");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", -1);
            jsonObject.put("actionDesc", "视频删除失败");
            cb.put("msg", jsonObject);
            IZTLibBase.getInstance().sendMessage(83, cb);
        } catch (Throwable e) {
            GiantSDKLog.getInstance().d(TAG, "ScreenRecord -- deleteRecordFile exception " + e.getMessage());
        }

    }

    /**
     * 删除录屏视频所有文件
     */
    @Deprecated
    public void deleteAllFile() {

        try {

            File file = new File(RecordService.getSaveDirectory());
            if (file.exists() && file.isDirectory()) {
                for (String name : file.list()) {
                    GiantSDKLog.getInstance().d(TAG, "ScreenRecorderHelper -- deleteAllFile : " + name);
                    // Names are joined to getSaveDirectory by plain concatenation, so the
                    // directory string must end with a separator.
                    File f = new File(RecordService.getSaveDirectory() + name);
                    if (f.isFile()) {
                        FileDurationUtil.deleteFile(f);
                    }
                }
            }

        } catch (Throwable e) {
            GiantSDKLog.getInstance().d(TAG, "ScreenRecorderHelper -- deleteAllFile exception " + e.getMessage());
        }

    }

    public String getRecordFileInfo(String filePath) {

        File file = new File(filePath);
        // A missing file yields a placeholder with an empty name, size and date and a duration of
        // 00:00.
        if (!file.exists()) {

            Log.d(TAG, "getRecordFileInfo: file not exist");

            return new RecordFileInfo("", filePath, "", "", "00:00").toString();
        }

        String fileName = "";
        String size = "";
        String date = "";
        String duration = "00:00";
        try {

            fileName = file.getName();
            // Size in MB with two decimals; for example, 5,242,880 bytes gives "5.00".
            // String.format uses the default locale, so the decimal mark can be a comma.
            size = String.format("%.2f", (float) file.length() / 1024 / 1024);

            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            date = String.valueOf(sDateFormat.format(new java.util.Date(file.lastModified())));

            // Durations are cached by file name; when a name is missing, setRecordFileDuration
            // works it out and returns it.
            JSONObject jsonObject = FileDurationUtil.getDurationList();

            try {

                if (jsonObject.has(file.getName()))
                    duration = jsonObject.optString(file.getName());
                else

                    duration = FileDurationUtil.setRecordFileDuration(file);

            } catch (Throwable e1) {
                // A duration failure keeps "00:00" and the other fields are still returned.
                Log.d("giant", e1.getMessage());
            }


            RecordFileInfo recordFileInfo = new RecordFileInfo(fileName, filePath, size, date, duration);

            return recordFileInfo.toString();

        } catch (Throwable e) {
            Log.d("giant", e.getMessage());
        }

        // Reached after an exception; it returns whichever fields were filled before the failure.
        return new RecordFileInfo(fileName, filePath, size, date, duration).toString();
    }


    /**
     * synchronized on the class, so concurrent list tasks scan the directory one at a time.
     */
    public static synchronized List<RecordFileInfo> getVideoList() {

        ArrayList<RecordFileInfo> recordFileInfoList = new ArrayList<>();

        try {

            File dirFile = new File(RecordService.getSaveDirectory());
            if (dirFile.exists() && dirFile.isDirectory()) {
                File[] array = dirFile.listFiles();

                // The duration cache is read once for the whole scan instead of once per file.
                JSONObject jsonObject = FileDurationUtil.getDurationList();

                for (File file : array) {

                    String fileName = "";
                    String filePath = "";
                    String size = "";
                    String date = "";
                    String duration = "00:00";

                    if (file.isFile()) {

                        fileName = file.getName();
                        filePath = file.getAbsolutePath();

                        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        date = String.valueOf(sDateFormat.format(new java.util.Date(file.lastModified())));


                        size = String.format("%.2f", (float) file.length() / 1024 / 1024);

                        // The duration lookup runs only when IZTLibBase has a context; otherwise
                        // the entry keeps "00:00".
                        if (IZTLibBase.getInstance() != null && IZTLibBase.getInstance().getContext() != null) {

                            try {
                                if (jsonObject.has(file.getName()))
                                    duration = jsonObject.optString(file.getName());
                                else
                                    duration = FileDurationUtil.setRecordFileDuration(file);
                            } catch (Throwable e) {
                                GiantSDKLog.getInstance().d(TAG, "getVideoList: exception " + e.getMessage());
                                duration = "00:00";
                            }

                        }


                        recordFileInfoList.add(new RecordFileInfo(fileName, filePath, size, date, duration));

                    }


                }

                // Comparing o2 to o1 reverses the natural order, so the list runs in descending
                // file-date order.
                Collections.sort(recordFileInfoList, new Comparator<RecordFileInfo>() {
                    @Override
                    public int compare(RecordFileInfo o1, RecordFileInfo o2) {
                        return o2.getFileDate().compareTo(o1.getFileDate());//降序
                    }
                });

                return recordFileInfoList;


            }

        } catch (Throwable e) {
            GiantSDKLog.getInstance().d(TAG, "ScreenRecorderHelper -- getVideoList: exception " + e.getMessage());
        }


        // Null means the save directory is missing or the scan threw.
        return null;
    }


    /**
     * 分享录屏视频
     * @param platName
     * @param params
     */
    public void shareRecordVideo(final int platName, final GAShareParams params) {

        MShareSDK shareSDK = MShareSDK.getInstance();
        String savedUrl = "";
        // Platforms that only share by URL need the video uploaded first; an earlier upload's
        // response is kept in ZTSharedPrefs under the video's file name.
        if (shareSDK.onlySupportUrlVideoShare(platName + "")) {
            String resboby = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), new File(params.getVideoUrl()).getName());
            if (!TextUtils.isEmpty(resboby)) {
                try {
                    JSONObject object = new JSONObject(resboby);
                    if(object.has("url")){
                        savedUrl = object.optString("url");
                    }
                    //已经生成
                    if (!TextUtils.isEmpty(savedUrl)) {
                        // A saved URL means the video was already uploaded, so it is shared
                        // directly and no token is requested.
                        RecordUpLoadFileUtil.shareVideo(params.getTitle(),GAShareType.getShareType(platName),savedUrl);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Otherwise an upload token is requested for the file, and the upload and share
            // continue in RecordUpLoadFileUtil.uploadVideo.
            NetUtil.getFileToken(params.getVideoUrl(),params.getTitle(), new ZTDefaultAsynCallback() {

                @Override
                public void onSuccess(ZTHttpBaseBean bean) {
                    int code = bean.errorCode;
                    String response = bean.rawResponse;
                    GiantSDKLog.getInstance().d("GiantSDKRecord","shareRecordVideo:onSuccess\n" + code + "getFileToken onSuccess\n" + response);
                    // Both HTTP code 200 and a body "code" of 0 are needed; any other result,
                    // including unparsable JSON, falls through to the share error message.
                    if(200 == code){
                        try {
                            JSONObject object = new JSONObject(response);
                            // token响应正常 获取token
                            if(object.has("code") && object.optInt("code")==0){
                                String token = "";
                                if(object.has("token")){
                                    token = object.optString("token");
                                }

                                String shareUrl = "";
                                if(object.has("share_url")){
                                    shareUrl = object.optString("share_url");
                                }

                                String key = "";
                                if(object.has("key")){
                                    key = object.optString("key");
                                }

                                // token, key and share_url default to empty strings when the
                                // response lacks them.
                                RecordUpLoadFileUtil.uploadVideo(params,platName,token,key,shareUrl);

                                return;
                            }
                        }catch (Throwable t){

                        }}
                    GiantSDKLog.getInstance().i("GiantSDKRecord", "shareRecordVideo:onSuccess" +
                            "getFileToken error:" + response);
                    // Reached for every unsuccessful token response; the error message names the
                    // platform.
                    RecordUpLoadFileUtil.sendShareErrorMessage(platName);
                }

                @Override
                public void onServerFailure(int errorCode, String errorMsg) {
                    super.onServerFailure(errorCode, errorMsg);
                    try{
                        RecordUpLoadFileUtil.sendShareErrorMessage(platName);
                    }catch (Exception e){

                    }
                    GiantSDKLog.getInstance().i("GiantSDKRecord",
                            "shareRecordVideo:onServerFailure" + "getFileToken error");
                }

                @Override
                public void onNetFailure(Throwable error) {
                    super.onNetFailure(error);
                    try{
                        RecordUpLoadFileUtil.sendShareErrorMessage(platName);
                    }catch (Throwable t){

                    }
                    GiantSDKLog.getInstance().i("GiantSDKRecord",
                            "shareRecordVideo:onNetFailure" + "getFileToken error");
                }
            });

        } else {//直接分享本地视频

            // A local share needs no upload, so progress is reported as complete (1) right away.
            ZTMessage cb = new ZTMessage();
            cb.errcode = 0;
            cb.put("type","uploadpercent");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("percent", Double.valueOf("1"));
                cb.put("msg", jsonObject);
                IZTLibBase.getInstance().sendMessage(83, cb);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            RecordUpLoadFileUtil.shareVideo(params.getTitle(),GAShareType.getShareType(platName), params.getVideoUrl());
        }
    }



    /**
     * 定时器
     */
    private class TimerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == MSGID) {

                // Returning without rescheduling ends the tick chain while paused;
                // ScreenRecordResume starts it again.
                if (isPause) {
                    Log.d(TAG, "handleMessage: paused");
                    return;
                }


                // Ticks are 1000 ms apart, so time counts seconds; with max_duration 300000 the
                // stop happens on tick 300.
                time++;
                if (time >= max_duration / 1000) {

                    if (IZTLibBase.getInstance() != null && IZTLibBase.getInstance().getActivity() != null) {

                        // The stop also removes pending ticks and, through finishRecordService,
                        // resets time and unbinds.
                        ScreenRecorderHelper.getInstance().ScreenRecordStop(mRecordStatusListener);

                        // Limits under a minute are shown in seconds, for example 45000 gives 45.
                        // Longer ones use whole minutes, so 90000 shows 1 minute.
                        if (max_duration / 1000 / 60 <= 0) {//小于一分钟

                            Toast.makeText(IZTLibBase.getInstance().getActivity(), "您录制的视频已超过" + (max_duration / 1000) % 60 + "秒，请至【我的视频】查看详情！", Toast.LENGTH_LONG).show();

                        } else {

                            Toast.makeText(IZTLibBase.getInstance().getActivity(), "您录制的视频已超过" + (max_duration / 1000) / 60 + "分钟，请至【我的视频】查看详情！", Toast.LENGTH_LONG).show();

                        }


                    } else
                        Log.d(TAG, "handleMessage: IZTLibBase null");

                    // Whether or not a stop happened, no further tick is scheduled after the limit
                    // is reached.
                    handler.removeMessages(MSGID);

                } else {
                    // Below the limit, the next tick is queued for one second later.
                    handler.sendEmptyMessageDelayed(MSGID, 1000);
                }
            }
        }
    }

    /**
     * Seconds counted by TimerHandler for the current recording; pausing does not reset it, only
     * finishRecordService does.
     */
    private int time = 0;//计时时间


    /**
     * status tells which operation answered: 1 init, 2 start, 3 stop, 5 pause, 6 resume. A stop
     * success carries the file info string as info.
     */
    public interface OnRecordStatusChangeListener {

        void onSuccess(int status, String info);

        void onFailed(int status, String error);
    }

}
