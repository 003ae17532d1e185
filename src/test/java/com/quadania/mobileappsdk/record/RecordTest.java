package com.quadania.mobileappsdk.record;

import static com.quadania.mobileappsdk.datasdk.DataAthenaTest.backend;
import static com.quadania.mobileappsdk.datasdk.DataAthenaTest.startGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galbevel.sdk.GiantSDK;
import com.galbevel.sdk.unity.GiantSDKActivity;
import com.quadania.mobileappsdk.activeplugin.ZTSharedPrefs;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.record.ui.FloatingManager;
import com.quadania.mobileappsdk.record.ui.ShareUiDialog;
import com.quadania.mobileappsdk.record.videoplayer.JzvdStd;
import com.quadania.mobileappsdk.record.videoplayer.MyPlayer;
import com.quadania.mobileappsdk.record.videoplayer.VideoPlayR;
import com.quadania.standin.StandInServer;
import com.quadania.yyzy.wxapi.WXEntryActivity;
import com.quadania.ztgameframework.ZTApplication;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

/**
 * Screen record from the game start (GiantSDKActivity with ZTApplication): the game calls GiantSDK
 * statics and reads messages 82/83 that GiantListener hands to Unity; servers: the stand-in on 18080.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordTest {
    private StandInServer server;
    private ActivityController<GiantSDKActivity> start;
    private GiantSDKActivity game;
    private final java.util.Set<Integer> seen = new java.util.HashSet<>();

    @Before
    public void setUp() throws Exception {
        server = backend();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ZTApplication app = (ZTApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecordService service = Robolectric.setupService(RecordService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RecordService.class), service.onBind(null));
        start = startGame(true);
        game = start.get();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    /** Waits for the next Unity message `what` (whose json has type, if given); returns its json with "errcode". */
    private JSONObject unity(int what, String type) throws Exception {
        for (int t = 0; t < 250; t++) {
            shadowOf(Looper.getMainLooper()).idle();
            java.util.List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("UnityPlayer");
            for (int i = 0; i < items.size(); i++) {
                String m = items.get(i).msg;
                String head = "SDKReceiver.OnSDKResult(what=" + what + "&code=";
                if (!m.startsWith(head) || seen.contains(i)) continue;
                int at = m.indexOf("&msg=");
                JSONObject json = at + 6 < m.length() ? new JSONObject(m.substring(at + 5, m.length() - 1)) : new JSONObject();
                if (type == null || type.equals(json.optString("type"))) {
                    seen.add(i);
                    return json.put("errcode", Integer.parseInt(m.substring(head.length(), at)));
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("Unity got no message " + what + " " + type);
    }

    private JSONObject record() throws Exception {
        return unity(83, "recordResult").getJSONObject("msg");
    }

    private static void idle() throws Exception {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static File videoFile(String name) throws Exception {
        File file = new File(RecordService.getSaveDirectory(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[2048]);
        out.close();
        return file;
    }

    /** The screen-capture consent the SDK asked the game activity for, answered with resultCode. */
    private void consent(int resultCode) {
        ShadowActivity.IntentForResult asked = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(ScreenRecorderHelper.RECORD_REQUEST_CODE, asked.requestCode);
        shadowOf(game).receiveResult(asked.intent, resultCode, resultCode == Activity.RESULT_OK ? new Intent() : null);
    }

    /** The device's screen-capture service: a consent gives a projection that accepts every call. */
    @Implements(MediaProjectionManager.class)
    public static class ShadowProjectionManager {
        @Implementation
        protected MediaProjection getMediaProjection(int resultCode, Intent data) {
            IMediaProjection impl = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                    new Class<?>[]{IMediaProjection.class}, new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) {
                            Class<?> type = method.getReturnType();
                            return type == boolean.class ? Boolean.TRUE : type == int.class ? Integer.valueOf(0) : null;
                        }
                    });
            return new MediaProjection(RuntimeEnvironment.getApplication(), impl);
        }
    }

    /** initGA inits the recorder (device list from the server); begin, consent, stop: a 5 s file is saved, a 1 s one discarded. */
    @Config(shadows = ShadowProjectionManager.class)
    @Test
    public void initStartStop_fromGameStart() throws Exception {
        JSONObject init = record();
        assertEquals(1, init.getInt("action"));
        assertEquals(0, init.getInt("code"));
        for (int i = 0; i < 100 && server.requests("/sdk-plugins/api/exception") == 0; i++) {
            Thread.sleep(20);
        }
        assertEquals("record", server.records("/sdk-plugins/api/exception").get(0).get("exceptions_type"));
        for (int i = 0; i < 100 && IZTLibBase.getUserInfo().get("NotSupportRecordDevices") == null; i++) {
            idle();
        }
        assertEquals("[]", IZTLibBase.getUserInfo().get("NotSupportRecordDevices"));
        assertEquals("true", GiantSDK.CallFuncWithSync("availableRecorder", ""));

        File saved = recordAndStop("isHD=1", 5000);
        JSONObject stop = record();
        assertEquals(3, stop.getInt("action"));
        assertEquals(0, stop.getInt("code"));
        assertEquals(saved.getAbsolutePath(), stop.getJSONObject("actionDesc").getString("filePath"));
        assertTrue(saved.exists());
        assertFalse(ScreenRecorderHelper.getInstance().isServiceRunning());

        File tooShort = recordAndStop("", 1000);
        stop = record();
        assertEquals(3, stop.getInt("action"));
        assertEquals(-1, stop.getInt("code"));
        assertFalse(tooShort.exists());
    }

    /** Begin, consent, a recording of the given length, stop; returns the recorded file. */
    private File recordAndStop(String param, int durationMs) throws Exception {
        String before = RecordService.recordFilePath;
        assertTrue(GiantSDK.callFunction("ScreenRecordBegin", param));
        idle();
        consent(Activity.RESULT_OK);
        JSONObject start = record();
        assertEquals(2, start.getInt("action"));
        assertEquals(start.toString(), 0, start.getInt("code"));
        assertTrue(ScreenRecorderHelper.getInstance().isServiceRunning());
        for (int i = 0; i < 100 && before.equals(RecordService.recordFilePath); i++) {
            Thread.sleep(20);
        }
        File file = new File(RecordService.recordFilePath);
        assertTrue(file.getName().startsWith("video_record_") && file.getName().endsWith(".mp4"));
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[1024]);
        out.close();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(game, Uri.fromFile(file)), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        assertTrue(GiantSDK.callFunction("ScreenRecordStop", ""));
        return file;
    }

    /** The float button shown by showRecordView: its record, pause, resume and stop buttons reach Unity; the game's end removes it. */
    @Config(shadows = ShadowProjectionManager.class)
    @Test
    public void floatButton_recordPauseResumeStop() throws Exception {
        record();
        GiantSDK.callFunction("showRecordView", "pointX=10&pointY=20");
        assertEquals(1, record().getInt("action"));
        Field field = FloatingManager.class.getDeclaredField("mFloatingView");
        field.setAccessible(true);
        FloatingManager manager = FloatingManager.getInstance();
        View floatView = (View) field.get(manager);
        assertEquals(View.VISIBLE, floatView.getVisibility());

        int[] actions = {2, 5, 6, 3};
        String[] buttons = {"evvenia_record_float_record", "evvenia_record_id_lv_float_recording",
                "evvenia_record_id_lv_float_recording", "evvenia_record_id_lv_float_stoprecording"};
        for (int i = 0; i < actions.length; i++) {
            Thread.sleep(850); // the float's double-click guard
            floatView.findViewById(ResourceUtil.getId(game, buttons[i])).performClick();
            if (i == 0) {
                idle();
                consent(Activity.RESULT_OK);
            }
            JSONObject msg = record();
            assertEquals(actions[i], msg.getInt("action"));
            assertEquals(msg.toString(), 0, msg.getInt("code"));
        }
        start.pause().stop().destroy();
        assertNull(field.get(manager));
    }

    /** A pause and resume within the recording's first second leave one timer: 400 s into a 600 s limit it still records. */
    @Config(shadows = ShadowProjectionManager.class)
    @Test
    public void pauseResumeWithinASecond_timerCountsOnce() throws Exception {
        record();
        assertTrue(GiantSDK.callFunction("ScreenRecordBegin", ""));
        idle();
        consent(Activity.RESULT_OK);
        assertEquals(0, record().getInt("code"));
        GiantSDK.callFunction("ScreenPauseRecord", "");
        assertEquals(5, record().getInt("action"));
        GiantSDK.callFunction("ScreenResumeRecord", "");
        assertEquals(6, record().getInt("action"));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(400));
        assertTrue(ScreenRecorderHelper.getInstance().isServiceRunning());
        assertTrue(GiantSDK.callFunction("ScreenRecordStop", ""));
    }

    /** The game leaving the screen ends a running recording through the SDK's activity-stop hook (action 3). */
    @Config(shadows = ShadowProjectionManager.class)
    @Test
    public void gameStopEndsTheRecording() throws Exception {
        record();
        assertTrue(GiantSDK.callFunction("ScreenRecordBegin", ""));
        idle();
        consent(Activity.RESULT_OK);
        assertEquals(0, record().getInt("code"));
        start.pause().resume(); // the resume hook leaves a recording that is not paused as it is
        assertTrue(ScreenRecorderHelper.getInstance().isServiceRunning());
        start.pause().stop();
        assertEquals(3, record().getInt("action"));
        assertFalse(ScreenRecorderHelper.getInstance().isServiceRunning());
    }

    /** Consent refused: start fails with code -1. */
    @Test
    public void consentRefused_startFails() throws Exception {
        record();
        GiantSDK.callFunction("ScreenRecordBegin", "");
        idle();
        consent(Activity.RESULT_CANCELED);
        JSONObject start = record();
        assertEquals(2, start.getInt("action"));
        assertEquals(-1, start.getInt("code"));
    }

    /** The float's "my videos" dialog (opened the way its button opens it); returns its list. */
    private ListView myVideos() throws Exception {
        GiantSDK.callFunction("showRecordView", "");
        record();
        Field field = FloatingManager.class.getDeclaredField("mFloatingView");
        field.setAccessible(true);
        Thread.sleep(850); // the float's double-click guard
        ((View) field.get(FloatingManager.getInstance())).findViewById(ResourceUtil.getId(game, "evvenia_record_float_my")).performClick();
        idle();
        return ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(game, "evvenia_record_id_myvideo_list"));
    }

    /** WeChat (the stand-in) answers the share it was handed; the game gets message 82 code 0. */
    private void weChatShared() throws Exception {
        idle();
        Intent wx = shadowOf(game).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), wx.getComponent().getClassName());
        Robolectric.buildActivity(WXEntryActivity.class, wx).create();
        assertEquals(0, unity(82, null).getInt("errcode"));
    }

    /** A saved video is listed (message and the "my videos" dialog, whose delete asks first), plays, and is deleted by the API. */
    @Test
    public void videoList_dialog_play_delete() throws Exception {
        record();
        File listed = videoFile("video_record_1.mp4");

        GiantSDK.callFunction("GetRecordFileList", "");
        JSONObject list = unity(83, "videoList");
        assertEquals(listed.getAbsolutePath(), list.getJSONArray("msg").getJSONObject(0).getString("filePath"));

        ListView listView = myVideos();
        assertEquals(1, listView.getAdapter().getCount());
        View item = listView.getAdapter().getView(0, null, listView);
        item.findViewById(ResourceUtil.getId(game, "evvenia_record_id_myvideo_item_del")).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(listed.exists());
        assertEquals(0, listView.getAdapter().getCount());

        File file = videoFile("video_record_2.mp4");
        GiantSDK.callFunction("playAssetVideo", "url=" + file.getAbsolutePath() + "&title=t");
        Intent play = shadowOf(game).getNextStartedActivity();
        assertEquals(MyPlayer.class.getName(), play.getComponent().getClassName());
        MyPlayer player = Robolectric.buildActivity(MyPlayer.class, play).setup().get();
        JzvdStd jz = player.findViewById(VideoPlayR.getIdIdentifier(player, VideoPlayR.Id.JZ_VIDEO));
        assertEquals("t", ((TextView) jz.titleTextView).getText().toString());
        assertEquals(file.getAbsolutePath(), shadowOf(jz.videoView).getVideoPath());

        GiantSDK.callFunction("DeleteFile", "fileName=" + file.getAbsolutePath());
        assertEquals(0, unity(83, "deleteResult").getJSONObject("msg").getInt("code"));
        assertFalse(file.exists());
    }

    /**
     * Share by API (type 5, upload): the server's token request, the Qiniu upload (Qiniu's own hosts
     * are not reachable here: its SDK refuses the stand-in's token before sending), so the share fails,
     * 82 -2, and no url is stored; a url an earlier upload stored is shared by WeChat with no new
     * upload; an empty file name is refused: 82 -2.
     */
    @Test
    public void shareByApi_uploadThenShare() throws Exception {
        record();
        File file = videoFile("video_record_3.mp4");
        String share = new JSONObject().put("title", "my video").put("videoUrl", file.getAbsolutePath()).toString();
        GiantSDK.share(1, share, 5);
        assertEquals(-2, unity(82, "1").getInt("errcode"));
        Map<String, String> token = server.records("/sdk-plugins/api/upload-file-token").get(0);
        assertEquals("screen", token.get("business"));
        assertEquals("qiniu", token.get("type"));
        assertEquals(file.getAbsolutePath(), token.get("file_name"));
        assertEquals("my video", token.get("title"));
        assertEquals("5012", token.get("game_id"));
        assertFalse(String.valueOf(ZTSharedPrefs.getString(game, file.getName())).contains("url"));
        assertNull(shadowOf(game).getNextStartedActivity());

        ZTSharedPrefs.putPair(game, file.getName(), new JSONObject().put("url", "http://127.0.0.1:18080/screen/v.mp4").toString());
        GiantSDK.share(1, share, 5);
        weChatShared();
        assertEquals(1, server.requests("/sdk-plugins/api/upload-file-token"));

        GiantSDK.share(1, new JSONObject().put("title", "t").put("videoUrl", "").toString(), 5);
        assertEquals(-2, unity(82, "1").getInt("errcode"));
    }

    /**
     * The "my videos" item's share opens the share dialog; a platform tap, confirmed off Wi-Fi,
     * uploads, which fails here (see shareByApi_uploadThenShare): the dialog closes with a toast and
     * shares nothing. A dialog for a file whose url an earlier upload stored lets WeChat share it.
     */
    @Test
    public void shareDialog_uploadThenShare() throws Exception {
        record();
        File file = videoFile("video_record_4.mp4");
        ListView listView = myVideos();
        View item = listView.getAdapter().getView(0, null, listView);
        item.findViewById(ResourceUtil.getId(game, "evvenia_record_id_myvideo_item_sharebtn")).performClick();
        idle();
        ShareUiDialog dialog = (ShareUiDialog) ShadowDialog.getLatestDialog();
        assertEquals("0.00MB", ((TextView) dialog.findViewById(ResourceUtil.getId(game, "evvenia_record_id_video_message_file_size"))).getText().toString());

        ViewGroup platforms = dialog.findViewById(ResourceUtil.getId(game, "evvenia_record_id_sharetype_ll"));
        View weChat = null;
        for (int i = 0; i < platforms.getChildCount(); i++) {
            if ("MPlatformWX".equals(platforms.getChildAt(i).getTag())) weChat = platforms.getChildAt(i);
        }
        Thread.sleep(850); // the double-click guard
        weChat.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("上传分享失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals(file.getName(), server.records("/sdk-plugins/api/upload-file-token").get(0).get("file_name"));
        assertFalse(dialog.isShowing());

        ZTSharedPrefs.putPair(game, file.getName(), new JSONObject().put("url", "http://127.0.0.1:18080/screen/v.mp4").toString());
        item.findViewById(ResourceUtil.getId(game, "evvenia_record_id_myvideo_item_sharebtn")).performClick();
        idle();
        ShareUiDialog again = (ShareUiDialog) ShadowDialog.getLatestDialog();
        ViewGroup row = again.findViewById(ResourceUtil.getId(game, "evvenia_record_id_sharetype_ll"));
        Thread.sleep(850); // the double-click guard
        row.getChildAt(platforms.indexOfChild(weChat)).performClick();
        weChatShared();
        assertEquals(1, server.requests("/sdk-plugins/api/upload-file-token"));
        assertFalse(again.isShowing());
    }
}
