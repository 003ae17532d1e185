package com.valneria.apm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.quadania.mobileappsdk.datasdk.DataAthenaTest;
import com.quadania.standin.StandInServer;
import com.sun.net.httpserver.HttpServer;
import com.valneria.apm.portal.TApmAgent;
import com.valneria.apm.reporter.CosTokenManager;
import com.valneria.apm.reporter.RequestImp;
import com.valneria.apm.util.ApmConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class ApmTest {
    /** The agent is a process singleton: it is started once, the way a game starts it, with the context of that start. */
    private static Context game;
    private static int firstInit;

    private static void start() {
        if (game == null) {
            game = RuntimeEnvironment.getApplication();
            TApmAgent.SetValneRiaUploadURL("http://127.0.0.1:18080");
            firstInit = TApmAgent.getInstance().initContext(game, "apm-app-1", "unity", false, 0);
        }
    }

    private static String apmLog(int level) {
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ValneRiaAPM")) {
            if (item.type == level) sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }

    @Test
    public void startOnceThenLevelTagAndEventCallsRun() {
        start();
        assertEquals(0, firstInit);
        TApmAgent apm = TApmAgent.getInstance();
        assertEquals(10001, apm.initContext(game, "apm-app-1", "unity", false, 0));

        ShadowLog.clear();
        apm.markLevelLoad("level1");
        apm.markLevelLoadCompleted();
        apm.beginTag("boss");
        apm.postEvent(3, "hit");
        apm.endTag();
        apm.markLevelFin();
        String info = apmLog(Log.INFO);
        assertTrue(info, info.contains("MarkLevelLoad, Level : level1"));
        assertTrue(info, info.contains("BeginTag: boss in Level level1"));
        assertTrue(info, info.contains("markLevelFin, Level : level1"));
        assertEquals("", apmLog(Log.ERROR));
    }

    @Test
    public void levelLoadWithoutSceneNameIsRefused() {
        start();
        ShadowLog.clear();
        TApmAgent.getInstance().markLevelLoad(null);
        assertEquals("MarkLevelLoad, SceneName is null\n", apmLog(Log.ERROR));
    }

    @Test
    public void nativeCallerFetchesServerInfoAndUploadsPerfReport() throws Exception {
        StandInServer backend = DataAthenaTest.backend();
        try {
            start();
            RequestImp.reportNetWorkByValneRia(false);
            assertEquals(1, backend.requests("/apmApi/android/networking"));
            assertEquals("127.0.0.1:18080", CosTokenManager.getInstance().getToken().domain);

            File report = game.getFileStreamPath("valneria_report");
            report.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(report);
            out.write("perf-frames".getBytes("UTF-8"));
            out.close();
            assertTrue(RequestImp.reportByValneRia());
            assertEquals("11", backend.records("/apmApi/android/perf").get(0).get("@bytes"));
            assertFalse(report.exists());
        } finally {
            backend.stop();
        }
    }

    @Test
    public void uploadFollowsARedirectToItsTarget() throws Exception {
        StandInServer backend = DataAthenaTest.backend();
        HttpServer mover = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mover.createContext("/", ex -> {
            ex.getResponseHeaders().add("Location", "http://127.0.0.1:18080/apmApi/android/perf");
            ex.sendResponseHeaders(302, -1);
            ex.close();
        });
        mover.start();
        try {
            start();
            Field instance = RequestImp.class.getDeclaredField("instance");
            instance.setAccessible(true);
            String moved = "http://127.0.0.1:" + mover.getAddress().getPort() + "/old";
            assertNotNull(((RequestImp) instance.get(null)).request(moved, null, new HashMap<String, String>(), 1, 0));
            assertEquals(1, backend.requests("/apmApi/android/perf"));
        } finally {
            mover.stop(0);
            backend.stop();
        }
    }

    @Test
    public void serverInfoReadsKeysAfterFlushTimeAndStartNeedsNoMetaData() throws Exception {
        start();
        Field instance = RequestImp.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Method serverInfo = RequestImp.class.getDeclaredMethod("GetServerInfo", byte[].class);
        serverInfo.setAccessible(true);
        serverInfo.invoke(instance.get(null), ("{\"flushTime\":60000,\"cosInfo\":{\"bucket\":\"b\",\"region\":\"r\","
                + "\"domain\":\"after-flush\",\"tmpSecretId\":\"i\",\"tmpSecretKey\":\"k\",\"sessionToken\":\"t\"}}").getBytes("UTF-8"));
        assertEquals("after-flush", CosTokenManager.getInstance().getToken().domain);

        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
        Constructor<RequestImp> make = RequestImp.class.getDeclaredConstructor(Context.class, String.class, String.class, ApmConfig.class);
        make.setAccessible(true);
        RequestImp.SetUploadURL("");
        try {
            assertNotNull(make.newInstance(app, "apm-app-1", "unity", null));
        } finally {
            RequestImp.SetUploadURL("http://127.0.0.1:18080");
        }
    }

    @Test
    public void serverSwitchTurnsLevelLoadOffWhileLevelFinStaysOn() throws Exception {
        StandInServer backend = DataAthenaTest.backend();
        try {
            start();
            backend.setApmSwitch("MARK_LEVEL_LOAD", "0");
            RequestImp.reportNetWorkByValneRia(false);
            ShadowLog.clear();
            TApmAgent.getInstance().markLevelLoad("cc-off");
            TApmAgent.getInstance().markLevelFin();
            String warn = apmLog(Log.WARN);
            assertTrue(warn, warn.contains("MarkLevelLoad ignored by APM"));
            assertEquals("markLevelFin, no scene marked\n", apmLog(Log.ERROR));
        } finally {
            backend.setApmSwitch("MARK_LEVEL_LOAD", "1");
            RequestImp.reportNetWorkByValneRia(false);
            backend.stop();
        }
        ShadowLog.clear();
        TApmAgent.getInstance().markLevelLoad("cc-on");
        TApmAgent.getInstance().markLevelFin();
        String info = apmLog(Log.INFO);
        assertTrue(info, info.contains("markLevelFin, Level : cc-on"));
    }

    @Test
    public void deviceClassComesFromTheRuleMatchingThisModel() {
        start();
        TApmAgent apm = TApmAgent.getInstance();
        assertEquals(3, apm.checkDCLSByString("no-such-phone=1;" + Build.MODEL + "=3", "dcls", null, null));
        assertEquals(-1, apm.checkDCLSByString("no-such-phone=1", "dcls", null, null));
    }
}
