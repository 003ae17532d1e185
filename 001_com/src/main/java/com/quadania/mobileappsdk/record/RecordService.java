/*
 * Runs a bound Android service that records the screen and microphone into a video file. A caller
 * binds through RecordBinder, may call setConfig, then calls onServiceConnected to ask for capture
 * consent; onActivityResult stores the MediaProjection and calls startRecord, which marks the
 * session running and hands recorder setup to a single background thread. That thread prepares a
 * MediaRecorder in initRecorder and mirrors the screen into its surface through a VirtualDisplay
 * in createVirtualDisplay, both sized from the configured width and height minus the notch and,
 * where isOppo() is true, the navigation bar. pauseRecord, resumeRecord and stopRecord act on the
 * same recorder, while the volatile running flag and a partial wake lock track the session across
 * threads.
 */
package com.quadania.mobileappsdk.record;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.notchtools.ZTNotchTools;
import com.quadania.mobileappsdk.notchtools.core.NotchProperty;
import com.quadania.mobileappsdk.notchtools.core.OnNotchCallBack;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;

public class RecordService extends Service {
    /**
     * Public and static so other classes can read the path of the newest file after recording;
     * each initRecorder run overwrites it.
     */
    public static String recordFilePath = "";
    private static final String TAG = "GiantRecord";
    /**
     * Volatile because startRecord and stopRecord write it on the caller's thread while the
     * executor task reads and clears it.
     */
    private static volatile boolean running;//服务是否在运行中
    /**
     * Used until setConfig is called; dpi stays 0 until then.
     */
    private int width = 780;
    private int height = 1024;
    private int dpi;
    private boolean isHD;
    private int max_duration;

    /**
     * Pixel sizes subtracted from width or height when sizing both the recorder and the virtual
     * display; both stay 0 if reading them fails.
     */
    private int notchHeight;
    private int navigationBarHeight;

    /**
     * A single thread, so recorder setups queued by separate startRecord calls run one after
     * another and never overlap.
     */
    private ExecutorService executorService;

    private MediaRecorder mediaRecorder;
    private MediaProjection mediaProjection;
    private VirtualDisplay virtualDisplay;

    private PowerManager.WakeLock mWakeLock;

    private IBinder mRecordBinder = new RecordBinder();

    public class RecordBinder extends Binder {
        public RecordService getRecordService() {
            return RecordService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mRecordBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            executorService = Executors.newSingleThreadExecutor();
            running = false;

            ZTNotchTools.getFullScreenTools().fullScreenUseStatus(IZTLibBase.getInstance().getActivity(), new OnNotchCallBack() {
                @Override
                public void onNotchPropertyCallback(NotchProperty notchProperty) {
                    notchHeight = notchProperty.geNotchHeight();
                    GiantSDKLog.getInstance().d(TAG, "RecordService -- onCreate NotchHeight = " + notchHeight);
                }
            });

            // When the framework has no navigation_bar_height resource, getDimensionPixelSize
            // throws and the catch below leaves navigationBarHeight at 0.
            navigationBarHeight = getNavigationBarHeight();
        } catch (Throwable e) {
            GiantSDKLog.getInstance().d(TAG, "RecordService -- onCreate exception " + e.getMessage());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after its process is killed; a
        // recreated instance has no projection, so startRecord answers with the mediaProjection
        // error until consent is asked again.
        return START_STICKY;
    }

    /**
     * Asks the game activity for the screen-capture consent; the answer comes back through
     * ScreenRecord.onRecordActivityResult to onActivityResult below.
     */
    public void onServiceConnected() {
        MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        IZTLibBase.getInstance().getActivity().startActivityForResult(manager.createScreenCaptureIntent(), ScreenRecorderHelper.RECORD_REQUEST_CODE);
    }

    /**
     * Consent given: takes the projection and starts recording; refused: reports action 2 failed
     * and unbinds, so the next start asks again.
     */
    public void onActivityResult(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            ScreenRecorderHelper.getInstance().handleStartResult(new RecordException(-1, "用户拒绝录屏授权"));
            ScreenRecorderHelper.getInstance().finishRecordService();
            return;
        }
        MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        MediaProjection projection = manager.getMediaProjection(resultCode, data);
        // Android 14 refuses createVirtualDisplay until a callback is registered.
        projection.registerCallback(new MediaProjection.Callback() {
        }, null);
        setMediaProject(projection);
        // startRecord's code 0 here only means setup was queued on the executor, not that the
        // recorder is already capturing.
        ScreenRecorderHelper.getInstance().handleStartResult(startRecord());
    }

    /**
     * 设置录制参数，需先调用
     *
     * @param mediaProjection mediaProjection
     */
    public void setMediaProject(MediaProjection mediaProjection) {
        this.mediaProjection = mediaProjection;
    }

    /**
     * 设置录制参数，需先调用
     *
     * @param width          宽度
     * @param height         高度
     * @param dpi            dpi
     * @param max_duration   最大录制时间，<=0 表示没有限制
     * @param isHD 是否以高清录制
     */
    public void setConfig(int width, int height, int dpi, int max_duration, boolean isHD) {
        this.width = width;
        this.height = height;
        this.dpi = dpi;
        this.max_duration = max_duration;
        this.isHD = isHD;
    }

    /**
     * 当前是否在录制视频中
     */
    public boolean isRecordRunning() {
        return running;
    }

    /**
     * 启动录屏
     */
    public RecordException startRecord() {
        GiantSDKLog.getInstance().d(TAG, "RecordService -- startRecord ");
        try {
            // The checks run in this order, so a missing activity is reported before a missing
            // projection, and both before a duplicate start.
            if (IZTLibBase.getInstance() == null || IZTLibBase.getInstance().getActivity() == null) {
                return new RecordException(-1, "IZTLibBase为空，请检查");
            }

            if (mediaProjection == null) {
                return new RecordException(-1, "mediaProjection为空，请检查");
            }
            if (running) {
                return new RecordException(-1, "当前正在录制中，请勿重复点击");
            }

            try {
                // The notch height is refreshed on the UI thread while the recorder task may
                // already run on the executor, so that task uses whatever notchHeight holds when
                // it reads it.
                IZTLibBase.getInstance().getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ZTNotchTools.getFullScreenTools().fullScreenUseStatus(IZTLibBase.getInstance().getActivity(), new OnNotchCallBack() {
                            @Override
                            public void onNotchPropertyCallback(NotchProperty notchProperty) {
                                notchHeight = notchProperty.geNotchHeight();
                                GiantSDKLog.getInstance().d(TAG, "RecordService -- startRecord NotchHeight = " + notchHeight);
                            }
                        });
                    }
                });
                navigationBarHeight = getNavigationBarHeight();
            } catch (Throwable e) {
                GiantSDKLog.getInstance().d(TAG, "RecordService -- startRecord exception " + e.getMessage());
            }

            // The wake lock is taken before running turns true so the CPU stays awake through
            // setup and encoding; the task's failure path and stopRecord release it.
            startWakeLock();//唤醒电源锁
            running = true;
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    // If stopRecord ran before this task started, running is already false and the
                    // task returns without creating a recorder.
                    if (!running) {
                        return;
                    }
                    mediaRecorder = new MediaRecorder();
                    initRecorder();
                    // stopRecord leaves the old display in place, so it is released here before a
                    // new one binds to the new recorder's surface.
                    if (virtualDisplay != null) {
                        virtualDisplay.release();
                        virtualDisplay = null;
                    }
                    createVirtualDisplay();
                    try {
                        // createVirtualDisplay swallows its own errors, for example getSurface
                        // failing after prepare failed in initRecorder, and leaves the field null;
                        // this check turns that into cleanup: recorder released, wake lock
                        // dropped, running cleared.
                        if (virtualDisplay == null) {
                            throw new IllegalStateException("virtualDisplay is null");
                        }
                        mediaRecorder.start();
                    } catch (Throwable throwable) {
                        Log.d("giant", "startRecord:" + throwable.getMessage());
                        mediaRecorder.release();
                        mediaRecorder = null;
                        releaseWakeLock();
                        running = false;
                    }
                }
            });
            // Returned before the task runs, so a later failure in the task is visible only as
            // isRecordRunning() turning false.
            return new RecordException(0, "录制开始");
        } catch (Throwable e) {
            GiantSDKLog.getInstance().d(TAG, "RecordService -- startRecord: exception " + e.getMessage());
            return new RecordException(-1, e.getMessage());
        }
    }

    /**
     * 暂停录制
     */
    public RecordException pauseRecord() {
        try {
            // With no recorder yet, the NullPointerException is caught and returned as code -1; on
            // a platform without MediaRecorder.pause the error is caught the same way.
            mediaRecorder.pause();
            return new RecordException(0, "录制暂停");
        } catch (Throwable e) {
            GiantSDKLog.getInstance().d(TAG, "RecordService -- pauseRecord: exception " + e.getMessage());
            return new RecordException(-1, e.getMessage());
        }
    }

    /**
     * 恢复录制
     */
    public RecordException resumeRecord() {
        try {
            mediaRecorder.resume();
            return new RecordException(0, "录制继续");
        } catch (Throwable e) {
            GiantSDKLog.getInstance().d(TAG, "RecordService -- resumeRecord: exception " + e.getMessage());
            return new RecordException(-1, e.getMessage());
        }
    }

    /**
     * 停止录制
     */
    public RecordException stopRecord() {
        // The wake lock is released before any check, so even a call that finds nothing running
        // drops it.
        releaseWakeLock();
        try {
            if (!running) {
                return new RecordException(-1, "当前尚未录制");
            }

            // running is true with no recorder when stop arrives before the executor task has
            // built one; clearing running here makes that task skip its setup.
            if (mediaRecorder == null) {
                running = false;
                return new RecordException(-1, "mediaRecorder is null");
            }

            // Listeners are detached before stop so no error or info callback reaches a recorder
            // being torn down.
            mediaRecorder.setOnErrorListener(null);
            mediaRecorder.setOnInfoListener(null);
            mediaRecorder.setPreviewDisplay(null);
            mediaRecorder.stop();
            mediaRecorder.reset();
            // Stopping the projection ends screen capture for this session; the field still holds
            // the stopped projection afterwards.
            mediaProjection.stop();
            if (mediaRecorder != null) {
                mediaRecorder.release();
            }
            mediaRecorder = null;
            running = false;

            return new RecordException(0, "录制结束");
        } catch (Throwable e) {
            GiantSDKLog.getInstance().d(TAG, "RecordService -- stopRecord: exception " + e.getMessage());
            // On any failure during teardown the recorder is still released and the projection
            // stopped, so nothing outlives the failed stop and running is cleared.
            if (mediaRecorder != null) {
                mediaRecorder.release();
                mediaRecorder = null;
            }
            if (mediaProjection != null) {
                mediaProjection.stop();
            }
            running = false;
            return new RecordException(-1, e.getMessage());
        }
    }

    /**
     * Builds the mirror display that feeds the recorder's surface; its size branches match
     * initRecorder's setVideoSize branches and must be changed together. For example, portrait
     * with width 1080, height 2340, notch 80 and navigation bar 126 gives 1080x2134 where isOppo()
     * is true and 1080x2260 otherwise.
     */
    private void createVirtualDisplay() {
        try {
            if (IZTLibBase.getInstance() == null || IZTLibBase.getInstance().getActivity() == null) {
                GiantSDKLog.getInstance().d(TAG, "RecordService -- createVirtualDisplay IZTLibBase null");
                return;
            }

            // In landscape the notch and bar lie along the long side, so they are taken from
            // width; in portrait they are taken from height.
            if (IZTLibBase.getInstance().isLandscape()) {
                if (isOppo()) {
                    virtualDisplay = mediaProjection.createVirtualDisplay("MainScreen", width - notchHeight - navigationBarHeight, height, dpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mediaRecorder.getSurface(), null, null);
                } else {
                    virtualDisplay = mediaProjection.createVirtualDisplay("MainScreen", width - notchHeight, height, dpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mediaRecorder.getSurface(), null, null);
                }
            } else {
                if (isOppo()) {
                    virtualDisplay = mediaProjection.createVirtualDisplay("MainScreen", width, height - notchHeight - navigationBarHeight, dpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mediaRecorder.getSurface(), null, null);
                } else {
                    virtualDisplay = mediaProjection.createVirtualDisplay("MainScreen", width, height - notchHeight, dpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mediaRecorder.getSurface(), null, null);
                }
            }
        } catch (Throwable e) {
            GiantSDKLog.getInstance().d(TAG, "RecordService -- createVirtualDisplay exception " + e.getMessage());
        }
    }

    /**
     * Configures the recorder created just before by startRecord's task; any error is only logged,
     * and the task then notices the missing display.
     */
    private void initRecorder() {
        try {
            List<String> HuaWEIExcludeDevices = new ArrayList<>();
            //设置视频和音频来源
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);//MIC表示麦克风:主要用于录音

            //设置输出格式
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);

            //设置视频和音频编码方式
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

            //设置录制视频文件的路径
            long milliSecond = System.currentTimeMillis();
            String saveDir = getSaveDirectory();
            // getSaveDirectory returns null when external storage is unusable, so the file falls
            // back to the app's private files directory.
            if (saveDir == null) {
                saveDir = getFilesDir().getAbsolutePath() + "/";
            }
            // Named from the current time, e.g. video_record_1700000000000.mp4 inside the chosen
            // directory.
            recordFilePath = saveDir + "video_record_" + milliSecond + ".mp4";
            mediaRecorder.setOutputFile(recordFilePath);

            // On the first landscape branch, when the model is not listed, one extra pixel is
            // removed, so the recorder is one pixel narrower than the display createVirtualDisplay
            // builds for the same case.
            if (IZTLibBase.getInstance().isLandscape()) {
                if (isHuaWei() && checkNavigationBarShow(IZTLibBase.getInstance().getActivity())) {
                    GiantSDKLog.getInstance().d(TAG, "RecordService -- initRecorder Landscape HW NavigationBar");

                    // The listed models come from user info key HWExcludeDevices as a JSON array
                    // of strings compared with Build.MODEL; a missing or empty value leaves the
                    // list empty, while malformed JSON throws into the outer catch and skips
                    // everything after it, including prepare.
                    String jsonList = IZTLibBase.getUserInfo().get("HWExcludeDevices");
                    if (!TextUtils.isEmpty(jsonList)) {
                        JSONArray jsonArray = new JSONArray(jsonList);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            HuaWEIExcludeDevices.add(jsonArray.getString(i));
                        }
                    }

                    if (HuaWEIExcludeDevices.contains(Build.MODEL)) {
                        Log.d(TAG, "initRecorder: === " + Build.MODEL);
                        mediaRecorder.setVideoSize(width - notchHeight, height);
                    } else {
                        mediaRecorder.setVideoSize(width - notchHeight - 1, height);
                    }
                } else if (isOppo()) {
                    GiantSDKLog.getInstance().d(TAG, "RecordService -- initRecorder oppo Landscape");
                    mediaRecorder.setVideoSize(width - notchHeight - navigationBarHeight, height);
                } else {
                    GiantSDKLog.getInstance().d(TAG, "RecordService -- initRecorder Landscape");
                    mediaRecorder.setVideoSize(width - notchHeight, height);
                }

            } else {
                if (isOppo()) {
                    GiantSDKLog.getInstance().d(TAG, "RecordService -- initRecorder oppo Portrait");
                    mediaRecorder.setVideoSize(width, height - notchHeight - navigationBarHeight);
                } else {
                    GiantSDKLog.getInstance().d(TAG, "RecordService -- initRecorder Portrait");
                    mediaRecorder.setVideoSize(width, height - notchHeight);
                }
            }
            //设置视频最大录制时间
            if (max_duration > 0) {//<=0 表示没有限制
                // setMaxDuration takes milliseconds; with 0 or less the call is skipped and
                // recording runs until stopRecord.
                mediaRecorder.setMaxDuration(max_duration);
            }

            //设置视频码率和帧率
            if (isHD) {
                // HD asks for 5 * 1024 * 1024 = 5,242,880 bits per second at 20 frames; SD for
                // 400,000 bits per second at 10 frames.
                GiantSDKLog.getInstance().d(TAG, "RecordService -- initRecorder: HD");
                mediaRecorder.setVideoEncodingBitRate(5 * 1024 * 1024);
                mediaRecorder.setVideoFrameRate(20);
            } else {
                GiantSDKLog.getInstance().d(TAG, "RecordService -- initRecorder: SD");
                mediaRecorder.setVideoEncodingBitRate(400 * 1000);
                mediaRecorder.setVideoFrameRate(10);
            }


            try {
                // A prepare failure is only logged; getSurface then fails in createVirtualDisplay
                // and startRecord's task runs its cleanup.
                mediaRecorder.prepare();
            } catch (Throwable e) {
                Log.d("giant", e.getMessage());
            }

        } catch (Throwable e) {
            GiantSDKLog.getInstance().d(TAG, "RecordService -- initRecorder: exception " + e.getMessage());
        }
    }

    /**
     * Compares Build.MANUFACTURER ignoring case and logs the outcome on every call, which happens
     * several times per recording.
     */
    public boolean isHuaWei() {
        boolean ret = false;
        try {
            String manufacturer = android.os.Build.MANUFACTURER;
            if ("huawei".equalsIgnoreCase(manufacturer)) {
                ret = true;
                GiantSDKLog.getInstance().d(TAG, "RecordService -- HuaWei ");
            } else {
                GiantSDKLog.getInstance().d(TAG, "RecordService -- Not HuaWei ");
            }
        } catch (Throwable e) {
            GiantSDKLog.getInstance().d(TAG, "RecordService -- isHuaWei: exception " + e.getMessage());
        }
        return ret;
    }

    public boolean isOppo() {
        boolean ret = false;
        try {
            String manufacturer = android.os.Build.MANUFACTURER;
            if ("oppo".equalsIgnoreCase(manufacturer)) {
                ret = true;
                GiantSDKLog.getInstance().d(TAG, "RecordService -- oppo ");
            }
            else {
                GiantSDKLog.getInstance().d(TAG, "RecordService -- Not oppo ");
            }
        } catch (Throwable e) {
            GiantSDKLog.getInstance().d(TAG, "RecordService -- isoppo: exception " + e.getMessage());
        }
        return ret;
    }

    /**
     * Starts from the framework's config_showNavigationBar flag, then lets system settings
     * override it: property qemu.hw.mainkeys "1" or a minimized bar hides it, "0" shows it,
     * anything else keeps the flag.
     */
    public static boolean checkNavigationBarShow(Context context) {

        boolean show = false;
        Resources resources = context.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            show = resources.getBoolean(id);
        }

        try {
            // SystemProperties is not part of the public SDK, so it is reached by reflection; the
            // class object works as receiver because get is static.
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            //判断是否隐藏了底部虚拟按键
            int naviBarSlideUp;
            // Before Lollipop the minimized-bar flag is read from System settings, later from
            // Global; a missing setting counts as 0.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                naviBarSlideUp = Settings.System.getInt(context.getContentResolver(), "navigationbar_is_min", 0);
            } else {
                naviBarSlideUp = Settings.Global.getInt(context.getContentResolver(), "navigationbar_is_min", 0);
            }
            if ("1".equals(navBarOverride) || 1 == naviBarSlideUp) {
                show = false;
            } else if ("0".equals(navBarOverride)) {
                show = true;
            }
        } catch (Exception e) {
            GiantSDKLog.getInstance().d(TAG, "RecordService -- checkNavigationBarShow: exception " + e.getMessage());
        }
        return show;
    }

    public int getNavigationBarHeight() {
        // A missing resource gives id 0 and getDimensionPixelSize then throws
        // Resources.NotFoundException; both callers catch it.
        Resources resources = IZTLibBase.getInstance().getActivity().getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * Any earlier lock is released and replaced, and the new one is not reference-counted, so a
     * single release always frees it no matter how often it was acquired.
     */
    private void startWakeLock() {
        if (mWakeLock != null) {
            if (mWakeLock.isHeld()) {
                GiantSDKLog.getInstance().d(TAG, "RecordService -- startWakeLock: stop release wakeLock ");
                mWakeLock.release();
            }
            mWakeLock = null;
        }
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, RecordService.class.getName());
        mWakeLock.setReferenceCounted(false);
        mWakeLock.acquire();
    }

    private void releaseWakeLock() {
        if (mWakeLock != null) {
            if (mWakeLock.isHeld()) {
                GiantSDKLog.getInstance().d(TAG, "RecordService -- releaseWakeLock: stop release wakeLock ");
                mWakeLock.release();
            }
            mWakeLock = null;
        }
    }

    /**
     * Builds ScreenRecord/<package name>/ under external storage, creating it when absent; returns
     * null when the activity is missing, storage is not mounted or mkdirs fails.
     */
    public static String getSaveDirectory() {
        String saveDir = null;
        try {
            if (IZTLibBase.getInstance() == null || IZTLibBase.getInstance().getActivity() == null) {
                Log.d(TAG, "getSaveDirectory: IZTLibBase is null");
                return saveDir;
            }
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                saveDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ScreenRecord/" + IZTLibBase.getInstance().getActivity().getPackageName() + "/";
                File file = new File(saveDir);
                if (!file.exists()) {
                    boolean success = file.mkdirs();
                    if (!success) {
                        saveDir = null;
                    }
                }
            }
            return saveDir;
        } catch (Throwable e) {
            GiantSDKLog.getInstance().d(TAG, "RecordService -- getSaveDirectory: exception " + e.getMessage());
            return saveDir;
        }
    }

    /**
     * A running recording is stopped first; stopRecord releases the recorder and stops the
     * projection.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (running) {
            stopRecord();
        }
        // The virtual display is released here; an active recording is stopped first through
        // stopRecord, which tears down the recorder and projection.
        if (virtualDisplay != null) {
            virtualDisplay.release();
        }
        if (executorService != null) {
            // shutdown lets an already queued setup task still run, but running is false by now,
            // so that task returns at once.
            executorService.shutdown();
        }
        GiantSDKLog.getInstance().d(TAG, "RecordService -- >>>>>>>  onDestroy: >>>>>>>");
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        GiantSDKLog.getInstance().d(TAG, "RecordService -- >>>>>>>  onLowMemory: >>>>>>>");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        GiantSDKLog.getInstance().d(TAG, "RecordService -- >>>>>>>  onUnbind: >>>>>>>");
        // The default onUnbind returns false, so onRebind is not used and a later bind goes
        // through onBind again.
        return super.onUnbind(intent);
    }

}
