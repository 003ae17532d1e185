package com.quadania.hpsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.quadania.hpsdk.connection.CrashServiceConnection;
import com.quadania.hpsdk.crash_report.CrashReportService;
import com.quadania.hpsdk.crash_report.CrashWatcherCore;
import com.quadania.hpsdk.crash_report.Native;
import com.quadania.hpsdk.device.DeviceInfoCollector;
import com.quadania.mobileappsdk.datasdk.DataAthenaTest;
import com.quadania.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
    @Test
    public void startWatchesThisPidAndMessengerUpdatesGameId() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CrashReportService.start(app, "g1");
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(android.os.Process.myPid(), started.getIntExtra("MAIN_PROCESS_PID", -1));

        CrashReportService service = Robolectric.buildService(CrashReportService.class, started).create().startCommand(0, 1).get();
        assertEquals(android.os.Process.myPid(), service.gamePid);
        assertEquals("g1", CrashWatcherCore.gameId);
        assertTrue(Native.isProcessRunning(Integer.parseInt(new java.io.File("/proc/self").getCanonicalFile().getName())));
        assertFalse(Native.isProcessRunning(Integer.MAX_VALUE));

        CrashServiceConnection.getInstance().onServiceConnected(new ComponentName(app, CrashReportService.class), service.onBind(started));
        CrashReportService.reportLog("g2");
        shadowOf(service.handlerThread.getLooper()).idle();
        assertEquals("g2", CrashWatcherCore.gameId);
    }

    /**
     * The watched game dies with a crash SDK's record left behind: the watcher sends it to the crash server of the
     * SDK settings, which counts it received, and the record is marked sent.
     */
    @Test
    public void deadGameCrashRecordIsSentAndMarked() throws Exception {
        StandInServer backend = DataAthenaTest.backend();
        try {
            Application app = RuntimeEnvironment.getApplication();
            File record = new File(app.getApplicationInfo().dataDir, "app_bugly/rqd_record.eup");
            record.getParentFile().mkdirs();
            Files.write(record.toPath(), new byte[]{1, 2, 3});
            CrashReportService.start(app, "g3");
            Intent started = shadowOf(app).getNextStartedService().putExtra("MAIN_PROCESS_PID", Integer.MAX_VALUE); // a pid no process has
            CrashReportService service = Robolectric.buildService(CrashReportService.class, started).create().startCommand(0, 1).get();
            shadowOf(service.handlerThread.getLooper()).idleFor(Duration.ofSeconds(1));
            File mark = new File(app.getApplicationInfo().dataDir, "tomb_mark");
            for (int i = 0; i < 200 && !(mark.exists() && new String(Files.readAllBytes(mark.toPath())).contains("\"uploaded\":true")); i++) {
                Thread.sleep(25);
            }
            assertTrue(new String(Files.readAllBytes(mark.toPath())).contains("\"uploaded\":true"));
            assertTrue(backend.records("/crash/api/v3/bugly").get(0).get("@json").contains("\"game_id\":\"g3\""));
        } finally {
            backend.stop();
        }
    }

    @Test
    public void collectorFillsDeviceInfoJson() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JSONObject json = new DeviceInfoCollector(app).toJson();
        assertEquals(app.getApplicationInfo().dataDir, json.getString("dataDir"));
        assertTrue(json.get("sensors") instanceof org.json.JSONArray);
        assertTrue(json.has("batteryLevel"));
    }
}
