package com.quadania.arch.plg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.quadania.arch.plg.common.eventbus.ZTDownActiveEvent;
import com.quadania.arch.plg.common.eventbus.ZTOrderEvent;
import com.quadania.arch.plg.common.utils.FileUtils;
import com.quadania.arch.plg.eventbus.annotation.mode.ThreadMode;
import com.quadania.arch.plg.eventbus.core.EventBus;
import com.quadania.arch.plg.eventbus.core.bean.EventBeans;
import com.quadania.arch.plg.eventbus.core.bean.SubscriberMethod;
import com.quadania.arch.plg.sdk.Demo;
import com.quadania.arch.plg.sdk.R;
import com.quadania.arch.plg.sdk.common.mod.ModelHelper;
import com.quadania.arch.plg.utils.ZTSdkConfMgr;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.ztgameframework.ZTApplication;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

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

    private static void waitFor(SharedPreferences prefs, String key, int value) throws Exception {
        for (int i = 0; i < 200 && prefs.getInt(key, -1) != value; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void demoStart_updateAnswer_downloadsChecksAndRecords() throws Exception {
        // The plugin app on its own: no host plugin loaded, a fresh core.
        ZTApplication.mPlugin = null;
        IZTLibBase.instance = null;
        // Debug build: the update query goes to a host the code fixes, so it stays off here; the
        // query's answer is posted below as ZTGupImpl posts it.
        ZTSdkConfMgr.getInstance().setmDefBuildName(0);
        Demo demo = Robolectric.buildActivity(Demo.class).setup().get();
        assertNotNull(ModelHelper.getOrderMod());
        demo.findViewById(R.id.plugin_login).performClick();
        boolean loginReached = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("subPlugin")) {
            loginReached |= item.msg.startsWith("login a: ");
        }
        assertTrue(loginReached);

        byte[] apk = "plugin 10001".getBytes("UTF-8");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        AtomicInteger hits = new AtomicInteger();
        server.createContext("/zt_plg.apk", ex -> {
            hits.incrementAndGet();
            ex.sendResponseHeaders(200, apk.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(apk);
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/zt_plg.apk";
            File dir = demo.getDir("sdk_sub", Context.MODE_PRIVATE);
            File probe = new File(dir, "probe");
            java.nio.file.Files.write(probe.toPath(), apk);
            String md5 = FileUtils.getFileMd5(probe);
            SharedPreferences prefs = demo.getSharedPreferences("zt_plugin_cfg", Context.MODE_PRIVATE);

            // An answer of the update query, as ZTGupImpl posts it.
            EventBus.getDefault().post(new ZTDownActiveEvent("{\"code\":0,\"data\":{\"download_url\":\"" + url
                    + "\",\"current_version\":10001,\"plugin_hash\":\"" + md5 + "\"}}"));
            waitFor(prefs, "plugin_latest_version", 10001);
            assertEquals(10001, prefs.getInt("plugin_latest_version", -1));
            assertTrue(new File(dir, "zt_plg_10001.apk").exists());

            // A wrong MD5 is refused: nothing kept, nothing recorded.
            EventBus.getDefault().post(new ZTDownActiveEvent("{\"code\":0,\"data\":{\"download_url\":\"" + url
                    + "\",\"current_version\":10002,\"plugin_hash\":\"00000000000000000000000000000000\"}}"));
            for (int i = 0; i < 200 && hits.get() < 3; i++) {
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
            server.stop(0);
        }
    }
}
