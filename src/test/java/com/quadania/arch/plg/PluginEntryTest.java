package com.quadania.arch.plg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.quadania.arch.plg.common.eventbus.ZTDownActiveEvent;
import com.quadania.arch.plg.common.eventbus.ZTOrderEvent;
import com.quadania.arch.plg.eventbus.annotation.mode.ThreadMode;
import com.quadania.arch.plg.eventbus.core.EventBus;
import com.quadania.arch.plg.eventbus.core.bean.EventBeans;
import com.quadania.arch.plg.eventbus.core.bean.SubscriberMethod;
import com.quadania.arch.plg.sdk.Demo;
import com.quadania.arch.plg.sdk.R;
import com.quadania.arch.plg.sdk.common.mod.ModelHelper;
import com.quadania.arch.plg.sdk.platform.ZTGupImpl;
import com.quadania.arch.plg.utils.ZTSdkConfMgr;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.datasdk.DataAthenaTest;
import com.quadania.standin.StandInServer;
import com.quadania.ztgameframework.ZTApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Start 2, the plugin's Demo screen, and the plugin event bus.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginEntryTest {

    public static class Subscriber {
        volatile Thread posting, main, async;
        final CountDownLatch asyncDone = new CountDownLatch(1);

        public void onPosting(ZTOrderEvent e) {
            posting = Thread.currentThread();
        }

        public void onMain(ZTOrderEvent e) {
            main = Thread.currentThread();
        }

        public void onAsync(ZTOrderEvent e) {
            async = Thread.currentThread();
            asyncDone.countDown();
        }
    }

    @Test
    public void eventBus_deliversByIndex_onThreadMode() throws Exception {
        EventBus bus = EventBus.getDefault();
        bus.addIndex(cls -> cls == Subscriber.class ? new EventBeans(Subscriber.class, new SubscriberMethod[]{
                new SubscriberMethod(Subscriber.class, "onPosting", ThreadMode.POSTING, ZTOrderEvent.class, false, 0),
                new SubscriberMethod(Subscriber.class, "onMain", ThreadMode.MAIN, ZTOrderEvent.class, false, 0),
                new SubscriberMethod(Subscriber.class, "onAsync", ThreadMode.ASYNC, ZTOrderEvent.class, false, 0)}) : null);
        Subscriber sub = new Subscriber();
        bus.register(sub);

        Thread poster = new Thread(() -> bus.post(new ZTOrderEvent()));
        poster.start();
        poster.join();

        assertSame(poster, sub.posting);
        assertNull(sub.main);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Looper.getMainLooper().getThread(), sub.main);
        assertTrue(sub.asyncDone.await(5, TimeUnit.SECONDS));
        assertNotSame(poster, sub.async);
        assertNotSame(sub.main, sub.async);
    }

    @Test
    public void startWithoutListener_stillQueriesUpdate() throws Exception {
        ZTApplication.mPlugin = null;
        IZTLibBase.instance = null;
        StandInServer backend = DataAthenaTest.backend();
        try {
            ZTSdkConfMgr.getInstance().initSdk(RuntimeEnvironment.getApplication());
            Activity game = Robolectric.buildActivity(Activity.class).setup().get();
            new ZTGupImpl().initQuadaNia(game, "5012", "test", false, null); // a host that wants no callback
            for (int i = 0; i < 200 && backend.requests("/sdk/current-plugin") == 0; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
            }
            assertEquals(1, backend.requests("/sdk/current-plugin"));
        } finally {
            backend.stop();
        }
    }

    private static void waitFor(SharedPreferences prefs, String key, int value) throws Exception {
        for (int i = 0; i < 200 && prefs.getInt(key, -1) != value; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void demoStart_updateQuery_downloadsChecksAndRecords() throws Exception {
        // The plugin app on its own: no host plugin loaded, a fresh core.
        ZTApplication.mPlugin = null;
        IZTLibBase.instance = null;
        StandInServer backend = DataAthenaTest.backend();
        try {
            byte[] apk = "plugin 10001".getBytes("UTF-8");
            backend.setPlugin(10001, apk);
            // As ZTApplicationImpl starts: the plugin settings (def_build=1) make a release build,
            // so init (event 8) sends the update query to config.server.plugin.
            ZTSdkConfMgr.getInstance().initSdk(RuntimeEnvironment.getApplication());
            Demo demo = Robolectric.buildActivity(Demo.class).setup().get();
            SharedPreferences prefs = demo.getSharedPreferences("zt_plugin_cfg", Context.MODE_PRIVATE);
            waitFor(prefs, "plugin_latest_version", 10001);
            assertEquals(10001, prefs.getInt("plugin_latest_version", -1));
            File dir = demo.getDir("sdk_sub", Context.MODE_PRIVATE);
            assertTrue(new File(dir, "zt_plg_10001.apk").exists());
            assertEquals("5012", backend.records("/sdk/current-plugin").get(0).get("game_id"));
            assertNotNull(ModelHelper.getOrderMod());
            demo.findViewById(R.id.plugin_login).performClick();
            boolean loginReached = false;
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("subPlugin")) {
                loginReached |= item.msg.startsWith("login a: ");
            }
            assertTrue(loginReached);

            // A wrong MD5 is refused (the stand-in always sends the right one, so this answer is
            // posted as ZTGupImpl posts it): nothing kept, nothing recorded.
            String url = "http://127.0.0.1:18080/plugins/zt_plg_10001.apk";
            int hits = backend.requests("/plugins/zt_plg_10001.apk");
            EventBus.getDefault().post(new ZTDownActiveEvent("{\"code\":0,\"data\":{\"download_url\":\"" + url
                    + "\",\"current_version\":10002,\"plugin_hash\":\"00000000000000000000000000000000\"}}"));
            for (int i = 0; i < 200 && backend.requests("/plugins/zt_plg_10001.apk") == hits; i++) {
                Thread.sleep(25);
            }
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(new File(dir, "zt_plg_10002.apk").exists());
            assertEquals(10001, prefs.getInt("plugin_latest_version", -1));

            // Version 0 rolls back to the default plugin.
            EventBus.getDefault().post(new ZTDownActiveEvent("{\"code\":0,\"data\":{\"current_version\":0}}"));
            waitFor(prefs, "plugin_latest_version", 0);
            assertEquals(0, prefs.getInt("plugin_latest_version", -1));
            assertEquals("10001", prefs.getString("plugin_rollback_version", ""));
        } finally {
            backend.stop();
        }
    }
}
