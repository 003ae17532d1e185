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

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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

    @Test
    public void collectorFillsDeviceInfoJson() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JSONObject json = new DeviceInfoCollector(app).toJson();
        assertEquals(app.getApplicationInfo().dataDir, json.getString("dataDir"));
        assertTrue(json.get("sensors") instanceof org.json.JSONArray);
        assertTrue(json.has("batteryLevel"));
    }
}
