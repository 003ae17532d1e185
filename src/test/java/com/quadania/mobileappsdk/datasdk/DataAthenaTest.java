package com.quadania.mobileappsdk.datasdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.os.Looper;
import android.webkit.WebResourceResponse;

import com.galbevel.sdk.GiantSDK;
import com.galbevel.sdk.HostStartTest;
import com.galbevel.sdk.MessageUtils;
import com.galbevel.sdk.UnityCallbackInterface;
import com.galbevel.sdk.unity.GiantSDKActivity;
import com.quadania.mobile.pluhost.ZTPluginActivity;
import com.quadania.mobileappsdk.athena.AthenaWebEnter;
import com.quadania.mobileappsdk.athena.popup.AthenaNetRes;
import com.quadania.mobileappsdk.athena.popup.WebViewCacheInterceptor;
import com.quadania.mobileappsdk.athena.popup.dialog.AthenaJsIntef;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.datasdk.api.GADCSDKApi;
import com.quadania.mobileappsdk.datasdk.gdt.GADCGdt;
import com.quadania.mobileappsdk.datasdk.internal.GADCAESUtils;
import com.quadania.mobileappsdk.datasdk.internal.GADCFile;
import com.quadania.mobileappsdk.datasdk.other.GADCGA;
import com.quadania.mobileappsdk.datasdk.other.IGADCBase;
import com.quadania.mobileappsdk.datasdk.tt.GADCTT;
import com.quadania.mobileappsdk.datasdk.uc.GADCUC;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.webview.GAWebActivity;
import com.quadania.sdk.plugin.res.MixResources;
import com.quadania.standin.StandInServer;
import com.quadania.ztgameframework.ZTApplication;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Data SDK events against a local stand-in of the data server, the ad-channel adapters, and the
 * Athena popup's JS bridge called as the page calls it.
 */
@RunWith(RobolectricTestRunner.class)
public class DataAthenaTest {

    private HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private volatile String collectReply = "{\"code\":\"0\"}";
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) {
                try {
                    InputStream in = ex.getRequestBody();
                    ByteArrayOutputStream buf = new ByteArrayOutputStream();
                    byte[] b = new byte[4096];
                    for (int n; (n = in.read(b)) > 0; ) {
                        buf.write(b, 0, n);
                    }
                    String path = ex.getRequestURI().getPath();
                    requests.add(path + " " + buf.toString("ISO-8859-1"));
                    String reply = path.equals("/dm/collectV31") ? collectReply
                            : path.equals("/dataapi/loginSearchV31") ? "{\"code\":0,\"result\":{\"code\":1}}"
                            : path.endsWith("/resources.json") ? "{\"data\":{\"list\":[{\"act_id\":\"act1\",\"md5\":\"m1\",\"url\":\"" + base() + "/act1.zip\"}]}}"
                            : "{\"code\":0,\"result\":{}}";
                    byte[] out = path.equals("/act1.zip") ? actZip() : reply.getBytes("UTF-8");
                    ex.sendResponseHeaders(200, out.length);
                    OutputStream os = ex.getResponseBody();
                    os.write(out);
                    os.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        server.start();
        ZTHttpService.initZtHttpClient(null, app);
        IZTLibBase.getUserInfo().set("config.server.data", "http://127.0.0.1:" + server.getAddress().getPort());
        // the API is a process singleton: give it this test's application
        GADCSDKApi.instance(app).context = app;
        GADCSDKApi.instance(app).registerSDK("7001", null, "1");
        ShadowLog.clear();
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** An Athena offline package: res_map.json (page address to file) and the page. */
    private static byte[] actZip() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("res_map.json"));
        zip.write("{\"https://h5.example/act\":\"page.html\"}".getBytes("UTF-8"));
        zip.putNextEntry(new ZipEntry("page.html"));
        zip.write("<p>cached</p>".getBytes("UTF-8"));
        zip.close();
        return bytes.toByteArray();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void await(String what, Check check) throws Exception {
        for (int i = 0; i < 400 && !check.ok(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(what, check.ok());
    }

    private interface Check {
        boolean ok() throws Exception;
    }

    private String request(String path) {
        for (String r : requests) {
            if (r.startsWith(path + " ")) return r.substring(path.length() + 1);
        }
        return null;
    }

    private boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    @Test
    public void eventReachesServerFailedOneIsStoredAndSentAsZip() throws Exception {
        final File store = new File(app.getFilesDir(), "gadc_offline/gadc_events.log");
        // An upload left by an earlier test in this JVM had its main-thread onFinish dropped with that test's looper.
        GADCFile.isTriggerUpload = false;
        collectReply = "{\"code\":\"1\"}";
        GADCSDKApi.instance(app).event("12001", "{\"openid\":\"u1\",\"name\":\"x\"}", 0, false);
        await("failed event stored", new Check() {
            public boolean ok() {
                return store.length() > 0;
            }
        });
        String sent = URLDecoder.decode(request("/dm/collectV31").substring("data=".length()), "UTF-8");
        String plain = GADCAESUtils.decrypt(sent);
        assertTrue(plain, plain.contains("event_type=12001"));
        assertTrue(plain.contains("sign="));
        String base = URLDecoder.decode(plain.substring(plain.indexOf("base_data=") + 10, plain.indexOf('&', plain.indexOf("base_data="))), "UTF-8");
        assertTrue(base, base.contains("\"openid\":\"u1\"") && base.contains("\"appid\":\"7001\"") && base.contains("appunid"));

        requests.clear();
        collectReply = "{\"code\":0}";
        GADCSDKApi.instance(app).event("pt.9001", "{}", 0, true);
        await("batch sent", new Check() {
            public boolean ok() {
                return request("/dm/multiCollect") != null && !GADCFile.isTriggerUpload;
            }
        });
        assertTrue(request("/dm/multiCollect").contains("name=\"dmfile\""));
        assertFalse(store.exists());
        File[] left = store.getParentFile().listFiles();
        assertEquals("zip deleted after code 0", 0, left == null ? 0 : left.length);
    }

    @Test
    public void adaptersReceiveEvents() throws Exception {
        // app start: the adapter named in assets gadcsdk_config.properties is loaded
        Field lib = IGADCBase.class.getDeclaredField("mInstanceLib");
        lib.setAccessible(true);
        lib.set(null, null);
        IGADCBase.newInstance(app);
        assertTrue(IGADCBase.getInstance() instanceof GADCGA);
        // a game configured for the GDT channel
        IGADCBase.mInstanceConfigInfo.set("config.sdk.appid", "ad-1");
        lib.set(null, new GADCGdt());
        GADCSDKApi api = GADCSDKApi.instance(app);
        // tracking starts the OAID lookup, whose event 1001 starts the ad channel
        api.startTracking("7001");
        api.event("2007", "{\"pay_type\":\"1\",\"is_success\":\"1\",\"currency_amount\":\"600\",\"order_id\":\"o1\"}", 0, false);
        // login: the server says it is a new account, so the adapter hears a registration
        api.event("1010", "{\"openid\":\"u2\",\"openidtype\":\"1\"}", 0, false);
        await("register after login search", new Check() {
            public boolean ok() {
                return logged("GDTAction", "logAction REGISTER");
            }
        });
        assertTrue(logged("GDTAction", "init ad-1"));
        assertTrue(logged("GDTAction", "logAction PURCHASE"));
        assertNotNull(request("/dataapi/mpayRecommV31"));
        // the app's activity lifecycle reaches the adapter
        lib.set(null, new GADCTT());
        api.hookApplicationCallbacks(app);
        Robolectric.buildActivity(Activity.class).setup();
        assertTrue(logged("AppLog", "onResume"));
        lib.set(null, null);

        new GADCTT().onGAEvent("1030", "{\"charid\":\"c1\"}");
        new GADCTT().onGAEvent("2001", "{\"afterlevel\":\"5\"}");
        new GADCUC().onGAEvent("pt_1010", "{\"openidtype\":\"1\"}");
        assertTrue(logged("AppLog", "onEventCreateGameRole c1"));
        assertTrue(logged("AppLog", "onEventUpdateLevel 5"));
        assertTrue(logged("GismSDK", "register success=true type=1"));
    }

    /** The game start: host application with its plugin, the game activity, initGA answered (message 8). */
    public static GiantSDKActivity startGame() throws Exception {
        HostStartTest.loadPlugin((ZTApplication) RuntimeEnvironment.getApplication());
        AthenaWebEnter.getInstance().onDestroy(); // the popup is a process singleton: drop one an earlier test left
        GiantSDKActivity game = Robolectric.buildActivity(GiantSDKActivity.class).setup().get();
        // Robolectric only: Resources made by the public constructor (the plugin's merged ones) load
        // framework drawables through the JVM's system loader instead of the sandbox's.
        Field loader = Resources.class.getDeclaredField("mClassLoader");
        Field inflater = Resources.class.getDeclaredField("mDrawableInflater");
        Field plugin = MixResources.class.getDeclaredField("mPlugin");
        loader.setAccessible(true);
        inflater.setAccessible(true);
        plugin.setAccessible(true);
        for (Object res : new Object[]{game.getResources(), plugin.get(game.getResources())}) {
            loader.set(res, Resources.class.getClassLoader());
            inflater.set(res, null);
        }
        GiantSDK.registerActionResultCallback("SDKReceiver", "OnSDKResult");
        ShadowLog.clear();
        GiantSDK.initGA("5012", "game", false);
        awaitUnity("what=8&");
        return game;
    }

    /** The stand-in backend on the port the SDK settings name (waiting while another run holds it). */
    public static StandInServer backend() throws Exception {
        for (int i = 0; ; i++) {
            try {
                return StandInServer.start(18080);
            } catch (IllegalStateException busy) {
                if (i == 600) throw busy;
                Thread.sleep(100);
            }
        }
    }

    /** Waits until the game (UnityPlayer stand-in) got a message containing text. */
    public static void awaitUnity(String text) throws Exception {
        boolean got = false;
        for (int i = 0; i < 400 && !got; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
                got |= item.msg.contains(text);
            }
            if (!got) Thread.sleep(25);
        }
        assertTrue("game got " + text, got);
    }

    /** The plugin screen the game just started, opened in the host's proxy. */
    public static ZTPluginActivity openedScreen(Activity game) {
        return Robolectric.buildActivity(ZTPluginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    /** callFunction openCaptcha opens the Athena popup; its page's bridge answers and the captcha result reaches the game. */
    @Test
    public void athenaPopupFromTheGame() throws Exception {
        final StandInServer backend = backend();
        try {
            GiantSDKActivity game = startGame();
            assertTrue(GiantSDK.callFunction("openCaptcha", "a=1"));
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(game.getFragmentManager().findFragmentByTag("athenaWeb"));
            ShadowWebView web = shadowOf(AthenaWebEnter.getInstance().getBallFrame().webView);
            assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().endsWith("?implant=android&a=1"));

            AthenaJsIntef page = (AthenaJsIntef) web.getJavascriptInterface("AthenaH5Sdk");
            page.setCustomData("{\"k\":\"v\"}");
            page.getCustomData();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("javascript:athenaH5SdkCallback(103,0,'{\"k\":\"v\"}')", web.getLastLoadedUrl());
            page.getSDKData();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().startsWith("javascript:athenaH5SdkCallback(102,0,'{"));
            page.log("hello h5");
            page.callFunc("{\"func\":\"feedBackSMS\",\"data\":{\"feedcontent\":\"hi\"}}");
            awaitUnity("what=81&code=0&msg={\"type\":\"feedBackSMS\"");
            assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().startsWith("javascript:athenaH5SdkCallback(81,0,'{\"type\":\"feedBackSMS\""));
            await("log sent", new Check() {
                public boolean ok() {
                    return backend.requests("/collect") == 1;
                }
            });

            // the captcha page fails: the game hears 81 openCaptcha code 1 and the popup closes; then the game's own result
            page.errorCloseBrowser();
            awaitUnity("what=81&code=0&msg={\"type\":\"openCaptcha\",\"msg\":{\"error\":\"net error\",\"code\":\"1\"");
            assertNull(game.getFragmentManager().findFragmentByTag("athenaWeb"));
            GiantSDK.callFunction("setCaptchaResult", "ticket=t1");
            awaitUnity("what=81&code=0&msg={\"type\":\"openCaptcha\",\"msg\":{\"ticket\":\"t1\"}}");
        } finally {
            backend.stop();
        }
    }

    @Test
    public void athenaOfflinePages() throws Exception {
        IZTLibBase.getUserInfo().set("config.server.athena_res", base());
        IZTLibBase.getUserInfo().set("config.server.athena_log", base());
        AthenaNetRes.dowloadFileBySubThread(app, "7001");
        await("package unpacked", new Check() {
            public boolean ok() {
                return AthenaNetRes.mMap.containsKey("act1");
            }
        });
        assertNotNull(request("/upload/prod/7001/base_res/resources.json"));
        WebResourceResponse page = WebViewCacheInterceptor.getInstance().interceptRequest(null, "https://h5.example/act");
        assertEquals("<p>cached</p>", new java.util.Scanner(page.getData(), "UTF-8").useDelimiter("\\A").next());
        assertNull(WebViewCacheInterceptor.getInstance().interceptRequest(null, "https://h5.example/other"));

    }

    /** openBaseWeb and callFunction openFunWebview open the web page in the proxy; its bridge reaches the game. */
    @Test
    public void webPagesFromTheGame() throws Exception {
        StandInServer backend = backend();
        try {
            GiantSDKActivity game = startGame();
            final List<String> immediate = new CopyOnWriteArrayList<>();
            MessageUtils.SetUnityCallback(new UnityCallbackInterface() {
                @Override
                public void SendMessageToUnity(String message) {
                    immediate.add(message);
                }
            });
            GiantSDK.callFunction("openFunWebview", "action=act&entity=e&gaplaySign=s");
            await("fun page asked", new Check() {
                public boolean ok() {
                    return shadowOf(game).peekNextStartedActivity() != null;
                }
            });
            GAWebActivity fun = (GAWebActivity) openedScreen(game).pluginActivity;
            assertEquals("http://127.0.0.1:18080/fun/act?game_id=5012&zone_id=", shadowOf(fun.webView).getLastLoadedUrl());

            GiantSDK.openBaseWeb("https://h5.example/page");
            shadowOf(Looper.getMainLooper()).idle();
            ZTPluginActivity proxy = openedScreen(game);
            GAWebActivity page = (GAWebActivity) proxy.pluginActivity;
            assertEquals("https://h5.example/page", shadowOf(page.webView).getLastLoadedUrl());
            GAWebActivity bridge = (GAWebActivity) shadowOf(page.webView).getJavascriptInterface("WebviewConnectObject");
            bridge.webviewConnect("{\"a\":1}");
            bridge.webviewConnectImmediately("{\"b\":2}");
            bridge.openSystemWeb("https://h5.example/out");
            assertEquals("https://h5.example/out", shadowOf(game).getNextStartedActivity().getDataString());
            bridge.closePage();
            assertTrue(proxy.isFinishing());
            awaitUnity("what=81&code=0&msg={\"type\":\"webviewConnect\"");
            // webClose goes out from the page's own finish (closePage and the back button finish the proxy)
            page.finish();
            awaitUnity("what=81&code=0&msg={\"type\":\"webClose\"");
            assertEquals(1, immediate.size());
            assertEquals("{\"type\":\"webviewConnect\",\"msg\":\"{\\\"b\\\":2}\"}", immediate.get(0));
        } finally {
            MessageUtils.SetUnityCallback(null);
            backend.stop();
        }
    }
}
