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

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import com.quadania.mobileappsdk.athena.popup.FloatBallFrameLayout;
import com.quadania.mobileappsdk.common.ResourceUtil;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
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
import com.quadania.mobileappsdk.activeplugin.ZTSharedPrefs;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTBaseUtils;
import com.quadania.mobileappsdk.datasdk.api.GADCSDKApi;
import com.quadania.mobileappsdk.datasdk.gdt.GADCGdt;
import com.quadania.mobileappsdk.datasdk.internal.GADCAESUtils;
import com.quadania.mobileappsdk.datasdk.internal.GADCFile;
import com.quadania.mobileappsdk.datasdk.other.IGADCBase;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.webview.GAWebActivity;
import com.quadania.sdk.plugin.res.MixResources;
import com.quadania.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Data SDK events against a local stand-in of the data server, the ad-channel adapters, and the
 * Athena popup's JS bridge called as the page calls it.
 */
@RunWith(RobolectricTestRunner.class)
public class DataAthenaTest {

    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StandInServer.start(0);
        ZTHttpService.initZtHttpClient(null, app);
        IZTLibBase.getUserInfo().set("config.server.data", "http://127.0.0.1:" + server.port());
        // the API is a process singleton: give it this test's application
        GADCSDKApi.instance(app).context = app;
        GADCSDKApi.instance(app).registerSDK("7001", null, "1");
        ShadowLog.clear();
    }

    @After
    public void tearDown() {
        server.stop();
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

    private boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    /** The event of this type the stand-in got at /dm/collectV31, its fields decrypted (base_data, event_type, extra_data, sign). */
    private static Map<String, String> awaitEvent(final StandInServer backend, final String type) throws Exception {
        final Map<String, String> got = new HashMap<>();
        new DataAthenaTest().await("server got event " + type, new Check() {
            public boolean ok() throws Exception {
                for (Map<String, String> r : backend.records("/dm/collectV31")) {
                    got.clear();
                    for (String pair : GADCAESUtils.decrypt(r.get("data")).split("&")) {
                        String[] kv = pair.split("=", 2);
                        got.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
                    }
                    if (type.equals(got.get("event_type"))) return true;
                }
                return false;
            }
        });
        return got;
    }

    /** Init and login events reach the stand-in; with the stand-in down a game event is stored, then sent as a zip after the next success. */
    @Test
    public void gameEventsReachServerFailedOneIsStoredAndSentAsZip() throws Exception {
        StandInServer backend = backend();
        try {
            startGame();
            Map<String, String> init = awaitEvent(backend, "1001");
            assertEquals("{\"init_type\":\"oaid\",\"isSupport\":\"0\"}", init.get("extra_data"));
            String base = init.get("base_data");
            assertTrue(base, base.contains("\"appid\":\"5012\"") && base.contains("\"appunid\":\"") && base.contains("\"cpu_info\"")
                    && base.contains("\"oaid\"") && init.get("sign").length() == 32);
            GiantSDK.login(1, "account=alice&password=secret1");
            Map<String, String> login = awaitEvent(backend, "pt.8001");
            assertTrue(login.get("extra_data"), login.get("extra_data").contains("bindAccount|openId:"));

            final File store = new File(GADCSDKApi.instance().context.getFilesDir(), "gadc_offline/gadc_events.log");
            // An upload left by an earlier test in this JVM had its main-thread onFinish dropped with that test's looper.
            GADCFile.isTriggerUpload = false;
            backend.stop();
            GiantSDK.callFunction("onGAEvent", "gameId=5012&eventType=2001&eventdata={\"afterlevel\":\"5\"}");
            await("failed event stored", new Check() {
                public boolean ok() {
                    return store.length() > 0;
                }
            });
            String line = new String(java.nio.file.Files.readAllBytes(store.toPath()), "UTF-8");
            assertTrue(line, line.contains("\"event_type\":\"2001\"") && line.contains("afterlevel"));
            backend = backend(); // up again on the same port
            GiantSDK.callFunction("onGAEvent", "gameId=5012&eventType=2002&eventdata={}");
            final StandInServer up = backend;
            await("batch sent", new Check() {
                public boolean ok() {
                    return up.requests("/dm/multiCollect") == 1 && !GADCFile.isTriggerUpload;
                }
            });
            assertEquals("{}", awaitEvent(up, "2002").get("extra_data"));
            assertFalse(store.exists());
            assertEquals("zip deleted after code 0", 0, store.getParentFile().listFiles().length);
        } finally {
            backend.stop();
        }
    }

    /** A GDT-configured game: the adapter starts on init's 1001 and hears the game's pay and login (a registration). */
    @Test
    public void adaptersReceiveEvents() throws Exception {
        StandInServer backend = backend();
        Field lib = IGADCBase.class.getDeclaredField("mInstanceLib");
        lib.setAccessible(true);
        lib.set(null, new GADCGdt()); // config.sdk.class=...gdt.GADCGdt
        try {
            startGame();
            await("adapter started", new Check() {
                public boolean ok() {
                    return logged("GDTAction", "init 100000 ad-app-key");
                }
            });
            GiantSDK.login(1, "account=alice&password=secret1");
            awaitUnity("what=1&code=0");
            GiantSDK.callFunction("onGAEvent", "gameId=5012&eventType=2007&eventdata={\"pay_type\":\"1\",\"is_success\":\"1\",\"currency_amount\":\"600\",\"order_id\":\"o1\"}");
            GiantSDK.onGAEvent("5012", "1010", "{\"openid\":\"u2\",\"openidtype\":\"1\"}", 0, false);
            await("register after login search", new Check() {
                public boolean ok() {
                    return logged("GDTAction", "logAction REGISTER");
                }
            });
            assertTrue(logged("GDTAction", "logAction PURCHASE"));
            assertEquals(1, backend.requests("/dataapi/loginSearchV31"));
            assertEquals(1, backend.requests("/dataapi/mpayRecommV31"));
            assertEquals("{\"openid\":\"u2\",\"openidtype\":\"1\"}", awaitEvent(backend, "1010").get("extra_data"));
        } finally {
            lib.set(null, null);
            backend.stop();
        }
    }

    /** The game start: host application with its plugin, the game activity, initGA answered (message 8). */
    public static GiantSDKActivity startGame() throws Exception {
        return startGame(false).get();
    }

    /** The game start in landscape or portrait; the controller drives the game's lifecycle. */
    public static ActivityController<GiantSDKActivity> startGame(boolean landscape) throws Exception {
        HostStartTest.startApplication();
        AthenaWebEnter.getInstance().onDestroy(); // the popup is a process singleton: drop one an earlier test left
        ActivityController<GiantSDKActivity> start = Robolectric.buildActivity(GiantSDKActivity.class).setup();
        GiantSDKActivity game = start.get();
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
        GiantSDK.initGA("5012", "game", landscape);
        awaitUnity("what=8&");
        return start;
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

    /** The application start loads the settings, then fetches the saved game's offline pages from the server they name. */
    @Test
    public void athenaOfflinePages() throws Exception {
        StandInServer backend = backend();
        try {
            ZTSharedPrefs.putPair(app, "game_id", "7001"); // saved by the game's last start
            ZTBaseUtils.initApplication(app); // the application start (ZTApplicationImpl.setApplication)
            await("package unpacked", new Check() {
                public boolean ok() {
                    return AthenaNetRes.mMap.containsKey("act_7001");
                }
            });
            assertEquals(1, backend.requests("/upload/prod/7001/base_res/resources.json"));
            WebResourceResponse page = WebViewCacheInterceptor.getInstance().interceptRequest(null, "http://127.0.0.1:18080/athena/7001/index.html");
            assertEquals("<html><body><p>athena 7001</p></body></html>", new java.util.Scanner(page.getData(), "UTF-8").useDelimiter("\\A").next());
            assertNull(WebViewCacheInterceptor.getInstance().interceptRequest(null, "http://127.0.0.1:18080/athena/7001/other.html"));
        } finally {
            backend.stop();
        }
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

    /** The popup the game opened hides on its close icon and on the area above the page. */
    @Test
    public void athenaPopupHidesOnItsCloseIconAndTopArea() throws Exception {
        GiantSDKActivity game = startGame();
        for (String close : new String[]{"float_ball_close_iv", "athena_top_llayout"}) {
            GiantSDK.callFunction("openCaptcha", "a=1");
            shadowOf(Looper.getMainLooper()).idle();
            FloatBallFrameLayout popup = AthenaWebEnter.getInstance().getBallFrame();
            assertTrue(popup.getDialog().isShowing());
            popup.getView().findViewById(ResourceUtil.getId(game, close)).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(close, game.getFragmentManager().findFragmentByTag("athenaWeb"));
            assertNull(close, popup.webView); // the page is torn down
        }
    }

    /** The page's answers to a file input, in order. */
    private static ValueCallback<Uri[]> fileInput(final List<Uri[]> answers) {
        return new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                answers.add(value);
            }
        };
    }

    /** Taps a button of the bottom menu that is showing (the menu ignores taps within 800 ms of the last one). */
    private static void tapMenu(Activity game, String button) throws Exception {
        Thread.sleep(850);
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        menu.findViewById(ResourceUtil.getId(game, button)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A file input on the popup page opens the bottom menu: cancel answers nothing; the gallery's and the camera's results reach the page. */
    @Test
    public void athenaPageFileInputMenuGalleryAndCamera() throws Exception {
        GiantSDKActivity game = startGame();
        GiantSDK.callFunction("openCaptcha", "a=1");
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = AthenaWebEnter.getInstance().getBallFrame().webView;
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        List<Uri[]> answers = new java.util.ArrayList<>();

        chrome.onShowFileChooser(web, fileInput(answers), null); // the user taps <input type=file>
        ShadowDialog.getLatestDialog().cancel();
        assertEquals(0, answers.get(0).length);

        chrome.onShowFileChooser(web, fileInput(answers), null);
        tapMenu(game, "evvenia_base_id_image_photo");
        ShadowActivity.IntentForResult pick = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        shadowOf(game).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        assertEquals("content://media/external/images/1", answers.get(1)[0].toString());

        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        chrome.onShowFileChooser(web, fileInput(answers), null);
        tapMenu(game, "evvenia_base_id_image_camera");
        ShadowActivity.IntentForResult shot = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        Uri target = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(target.toString(), target.toString().startsWith("content://com.quadania.yyzy.giantfileProvider/"));
        shadowOf(game).receiveResult(shot.intent, Activity.RESULT_OK, null);
        assertTrue(answers.get(2)[0].getPath(), answers.get(2)[0].getPath().matches(".*/giantcameratemp/web\\d+\\.jpg"));
    }

    /** A long press on an image of the popup page saves it to the album. */
    @Test
    public void athenaPageLongPressSavesTheImage() throws Exception {
        GiantSDKActivity game = startGame();
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final File album = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        album.mkdirs(); // a device has its camera folder
        GiantSDK.callFunction("openCaptcha", "a=1");
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = AthenaWebEnter.getInstance().getBallFrame().webView;
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE,
                "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC"));
        assertTrue(shadowOf(web).getOnLongClickListener().onLongClick(web)); // the page view's long press
        await("saved", new Check() {
            public boolean ok() {
                return "保存成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertTrue(album.list()[0].matches("\\d{14}\\.jpg"));
    }

    /**
     * The web page's file input: without the camera permission the reason popup shows while it is asked for, and a refusal
     * answers the page with nothing; the gallery's result comes back through the page's proxy.
     */
    @Test
    public void webPageFileInputCameraRefusedAndGallery() throws Exception {
        GiantSDKActivity game = startGame();
        GiantSDK.openBaseWeb("https://h5.example/page");
        shadowOf(Looper.getMainLooper()).idle();
        ZTPluginActivity proxy = openedScreen(game);
        WebView web = ((GAWebActivity) proxy.pluginActivity).webView;
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        List<Uri[]> answers = new java.util.ArrayList<>();

        chrome.onShowFileChooser(web, fileInput(answers), null);
        tapMenu(proxy, "evvenia_base_id_image_camera");
        assertEquals(Manifest.permission.CAMERA, shadowOf(proxy).getLastRequestedPermission().requestedPermissions[0]);
        android.widget.PopupWindow reason = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(); // why the camera is asked for
        assertTrue(reason.isShowing());
        CharSequence tip = ((android.widget.TextView) reason.getContentView().findViewById(ResourceUtil.getId(game, "evvenia_base_id_toast_txt"))).getText();
        assertTrue(tip.toString(), tip.toString().startsWith("相机权限使用说明"));
        proxy.onRequestPermissionsResult(104, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("No camera permission.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, answers.get(0).length);

        chrome.onShowFileChooser(web, fileInput(answers), null);
        tapMenu(proxy, "evvenia_base_id_image_photo");
        ShadowActivity.IntentForResult pick = shadowOf(proxy).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        shadowOf(proxy).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/2")));
        assertEquals("content://media/external/images/2", answers.get(1)[0].toString());
    }

    /** On API 24, where a file URI in an intent throws, the web page's and the popup's camera get a content URI. */
    @Test
    public void cameraOnApi24GetsAContentUri() throws Exception {
        GiantSDKActivity game = startGame();
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        GiantSDK.openBaseWeb("https://h5.example/page");
        shadowOf(Looper.getMainLooper()).idle();
        ZTPluginActivity proxy = openedScreen(game);
        WebView page = ((GAWebActivity) proxy.pluginActivity).webView;
        GiantSDK.callFunction("openCaptcha", "a=1");
        shadowOf(Looper.getMainLooper()).idle();
        WebView popup = AthenaWebEnter.getInstance().getBallFrame().webView;
        // Robolectric only: each test has its own cache folder, and FileProvider keeps the paths it resolved first.
        Map<?, ?> paths = ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache");
        paths.clear();
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N);
        try {
            for (Object[] run : new Object[][]{{page, proxy}, {popup, game}}) {
                WebView web = (WebView) run[0];
                Activity screen = (Activity) run[1];
                shadowOf(web).getWebChromeClient().onShowFileChooser(web, fileInput(new java.util.ArrayList<Uri[]>()), null);
                tapMenu(screen, "evvenia_base_id_image_camera");
                Uri target = shadowOf(screen).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                assertTrue(target.toString(), target.toString().startsWith("content://com.quadania.yyzy.giantfileProvider/"));
            }
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
            paths.clear();
        }
    }

    /** The web page hands an uncaught exception on to the handler it replaced, and gives that handler back when it closes. */
    @Test
    public void webPageHandsUncaughtExceptionsOn() throws Exception {
        final List<Throwable> crashes = new java.util.ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.UncaughtExceptionHandler app = new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread t, Throwable e) {
                crashes.add(e);
            }
        };
        Thread.setDefaultUncaughtExceptionHandler(app);
        try {
            GiantSDKActivity game = startGame();
            GiantSDK.openBaseWeb("https://h5.example/page");
            shadowOf(Looper.getMainLooper()).idle();
            ActivityController<ZTPluginActivity> page = Robolectric.buildActivity(ZTPluginActivity.class, shadowOf(game).getNextStartedActivity()).setup();
            RuntimeException crash = new RuntimeException("crash");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertEquals(1, crashes.size());
            assertEquals(crash, crashes.get(0));
            assertTrue(page.get().isFinishing());
            page.destroy();
            assertEquals(app, Thread.getDefaultUncaughtExceptionHandler());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
