package com.quadania.mobileappsdk.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quadania.mobile.standardgasdk.IZTListener;
import com.quadania.mobile.standardgasdk.sharesdk.GAShareParams;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.record.ui.FloatingManager;
import com.quadania.mobileappsdk.record.ui.MyVideoListDialog;
import com.quadania.mobileappsdk.record.ui.ShareUiDialog;
import com.quadania.mobileappsdk.record.videoplayer.JzvdStd;
import com.quadania.mobileappsdk.record.videoplayer.MyPlayer;
import com.quadania.mobileappsdk.record.videoplayer.VideoPlayR;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Screen record: messages 83 from the SDK's record calls, the video list, play and share upload. */
@RunWith(RobolectricTestRunner.class)
public class RecordTest {
    private Activity activity;
    private HttpServer server;
    private final List<String> requests = java.util.Collections.synchronizedList(new ArrayList<String>());
    private volatile String tokenReply = "{\"code\":0,\"token\":\"t1\",\"share_url\":\"http://127.0.0.1/v.mp4\",\"key\":\"k1\"}";
    private final List<Object[]> msgs = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws java.io.IOException {
                requests.add(ex.getRequestURI().toString());
                byte[] body = (ex.getRequestURI().getPath().endsWith("upload-file-token") ? tokenReply
                        : "{\"code\":0,\"data\":{\"record\":{\"android\":[],\"android_height\":[]}}}").getBytes("UTF-8");
                ex.sendResponseHeaders(200, body.length);
                OutputStream os = ex.getResponseBody();
                os.write(body);
                os.close();
            }
        });
        server.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        IZTLibBase.instance = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        IZTLibBase.newInstance(activity);
        IZTLibBase.getInstance().initQuadaNia(activity, "5001", "demo", true, new IZTListener() {
            @Override
            public void onFinished(int what, int code, JSONObject json) {
                msgs.add(new Object[]{what, code, json});
            }
        });
        ZTConsts.Config.setServers("http://127.0.0.1:" + server.getAddress().getPort(), null, null);
        idle();
        msgs.clear();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for message `what` whose json has type; returns its json. */
    private JSONObject await(int what, String type) throws Exception {
        for (int i = 0; i < 250; i++) {
            idle();
            for (Object[] m : new ArrayList<>(msgs)) {
                JSONObject json = (JSONObject) m[2];
                if ((Integer) m[0] == what && type.equals(json.optString("type"))) {
                    msgs.remove(m);
                    return json.put("errcode", m[1]);
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no message " + what + " " + type + " in " + msgs.size());
    }

    private static File videoFile(String name) throws Exception {
        File file = new File(RecordService.getSaveDirectory(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[2048]);
        out.close();
        return file;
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

    /** Init, start (bind, consent 101, record), stop: each reaches the game as message 83. */
    @Config(shadows = ShadowProjectionManager.class)
    @Test
    public void initStartStop_reachGameAsMessage83() throws Exception {
        RecordService service = Robolectric.setupService(RecordService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(activity, RecordService.class), service.onBind(null));

        ScreenRecord.ScreenRecordInit();
        JSONObject init = await(83, "recordResult").getJSONObject("msg");
        assertEquals(1, init.getInt("action"));
        assertEquals(0, init.getInt("code"));

        Map<String, String> hd = new HashMap<>();
        hd.put("isHD", "1");
        // A 5 s recording is saved; a 1 s one is discarded.
        File saved = recordAndStop(hd, 5000);
        JSONObject stop = await(83, "recordResult").getJSONObject("msg");
        assertEquals(3, stop.getInt("action"));
        assertEquals(0, stop.getInt("code"));
        assertEquals(saved.getAbsolutePath(), stop.getJSONObject("actionDesc").getString("filePath"));
        assertTrue(saved.exists());
        assertFalse(ScreenRecorderHelper.getInstance().isServiceRunning());

        File tooShort = recordAndStop(null, 1000);
        stop = await(83, "recordResult").getJSONObject("msg");
        assertEquals(3, stop.getInt("action"));
        assertEquals(-1, stop.getInt("code"));
        assertFalse(tooShort.exists());
    }

    /** Begin, consent, recording of the given length, stop; returns the recorded file. */
    private File recordAndStop(Map<String, String> param, int durationMs) throws Exception {
        String before = RecordService.recordFilePath;
        ScreenRecord.ScreenRecordBegin(param);
        idle();
        assertEquals(ScreenRecorderHelper.RECORD_REQUEST_CODE, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        ScreenRecord.onRecordActivityResult(ScreenRecorderHelper.RECORD_REQUEST_CODE, Activity.RESULT_OK, new Intent());
        JSONObject start = await(83, "recordResult").getJSONObject("msg");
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
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.fromFile(file)), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        ScreenRecord.ScreenRecordStop(new HashMap<String, String>());
        return file;
    }

    /** The float button: shown by showRecordView; its record, pause, resume and stop buttons reach the game. */
    @Config(shadows = ShadowProjectionManager.class)
    @Test
    public void floatButton_recordPauseResumeStop() throws Exception {
        RecordService service = Robolectric.setupService(RecordService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(activity, RecordService.class), service.onBind(null));
        Map<String, String> at = new HashMap<>();
        at.put("pointX", "10");
        at.put("pointY", "20");
        ScreenRecord.showRecordView(at);
        assertEquals(1, await(83, "recordResult").getJSONObject("msg").getInt("action"));
        Field field = FloatingManager.class.getDeclaredField("mFloatingView");
        field.setAccessible(true);
        View floatView = (View) field.get(FloatingManager.getInstance());
        assertEquals(View.VISIBLE, floatView.getVisibility());

        int[] actions = {2, 5, 6, 3};
        String[] buttons = {"evvenia_record_float_record", "evvenia_record_id_lv_float_recording",
                "evvenia_record_id_lv_float_recording", "evvenia_record_id_lv_float_stoprecording"};
        for (int i = 0; i < actions.length; i++) {
            Thread.sleep(850); // the float's double-click guard
            floatView.findViewById(ResourceUtil.getId(activity, buttons[i])).performClick();
            idle();
            if (i == 0) {
                ScreenRecord.onRecordActivityResult(ScreenRecorderHelper.RECORD_REQUEST_CODE, Activity.RESULT_OK, new Intent());
            }
            JSONObject msg = await(83, "recordResult").getJSONObject("msg");
            assertEquals(actions[i], msg.getInt("action"));
            assertEquals(msg.toString(), 0, msg.getInt("code"));
        }
        ScreenRecord.ScreenRecordDestroy();
    }

    /** Consent refused: start fails with code -1. */
    @Test
    public void consentRefused_startFails() throws Exception {
        RecordService service = Robolectric.setupService(RecordService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(activity, RecordService.class), service.onBind(null));
        ScreenRecord.ScreenRecordInit();
        await(83, "recordResult");
        ScreenRecord.ScreenRecordBegin(null);
        idle();
        ScreenRecord.onRecordActivityResult(ScreenRecorderHelper.RECORD_REQUEST_CODE, Activity.RESULT_CANCELED, null);
        JSONObject start = await(83, "recordResult").getJSONObject("msg");
        assertEquals(2, start.getInt("action"));
        assertEquals(-1, start.getInt("code"));
    }

    /** A saved video is listed (message and "my videos" dialog), plays, and is deleted. */
    @Test
    public void videoList_dialog_play_delete() throws Exception {
        File file = videoFile("video_record_1.mp4");

        ScreenRecord.GetRecordFileList(null);
        JSONObject list = await(83, "videoList");
        assertEquals(file.getAbsolutePath(), list.getJSONArray("msg").getJSONObject(0).getString("filePath"));

        new MyVideoListDialog(activity).show();
        for (int i = 0; i < 50; i++) {
            idle();
            Thread.sleep(20);
        }
        ListView listView = ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(activity, "evvenia_record_id_myvideo_list"));
        assertEquals(1, listView.getAdapter().getCount());
        // The item's share button opens the share dialog for that video.
        View item = listView.getAdapter().getView(0, null, listView);
        item.findViewById(ResourceUtil.getId(activity, "evvenia_record_id_myvideo_item_sharebtn")).performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareUiDialog);
        assertEquals("0.00MB", ((TextView) ShadowDialog.getLatestDialog().findViewById(
                ResourceUtil.getId(activity, "evvenia_record_id_video_message_file_size"))).getText().toString());

        Intent play = new Intent(activity, MyPlayer.class).putExtra("URL", file.getAbsolutePath()).putExtra("Title", "t");
        MyPlayer player = Robolectric.buildActivity(MyPlayer.class, play).setup().get();
        JzvdStd jz = player.findViewById(VideoPlayR.getIdIdentifier(player, VideoPlayR.Id.JZ_VIDEO));
        assertEquals("t", ((TextView) jz.titleTextView).getText().toString());
        assertEquals(file.getAbsolutePath(), shadowOf(jz.videoView).getVideoPath());

        Map<String, String> del = new HashMap<>();
        del.put("fileName", file.getAbsolutePath());
        ScreenRecord.DeleteFile(del);
        assertEquals(0, await(83, "deleteResult").getJSONObject("msg").getInt("code"));
        assertFalse(file.exists());
    }

    /** Share to a url-only platform: upload token from the server, then the upload; a refused token is message 82 -2. */
    @Test
    public void shareUpload_asksTokenThenUploads_errorIsMessage82() throws Exception {
        File file = videoFile("video_record_2.mp4");
        GAShareParams params = new GAShareParams();
        params.setTitle("my video");
        params.setVideoUrl(file.getAbsolutePath());

        ScreenRecord.shareRecordVideo(1, params);
        String token = null;
        for (int i = 0; i < 250 && token == null; i++) {
            idle();
            for (String r : new ArrayList<>(requests)) {
                if (r.contains("/sdk-plugins/api/upload-file-token?")) token = r;
            }
            Thread.sleep(20);
        }
        assertTrue(token.contains("business=screen") && token.contains("type=qiniu"));
        for (int i = 0; i < 20; i++) {
            idle();
            Thread.sleep(20);
        }
        for (Object[] m : msgs) {
            assertFalse((Integer) m[0] == 82);
        }

        tokenReply = "{\"code\":1}";
        params.setVideoUrl(videoFile("video_record_3.mp4").getAbsolutePath());
        ScreenRecord.shareRecordVideo(1, params);
        JSONObject err = await(82, "1");
        assertEquals(-2, err.getInt("errcode"));
    }
}
