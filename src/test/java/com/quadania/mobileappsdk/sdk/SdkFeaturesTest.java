package com.quadania.mobileappsdk.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import com.evvenia.gup.api.GiantConvert;
import com.galbevel.sdk.GiantSDK;
import com.galbevel.sdk.unity.GiantSDKActivity;
import com.quadania.mobile.pluhost.ZTPluginActivity;
import com.quadania.mobileappsdk.athena.popup.FloatBallFrameLayout;
import com.quadania.mobileappsdk.datasdk.DataAthenaTest;
import com.quadania.mobileappsdk.webview.GAWebActivity;
import com.quadania.mobileappsdk.webview.ZTBaseWebActivity;
import com.quadania.standin.StandInServer;
import com.evvenia.gup.baseAc.EVVENIABaseActivity;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.ui.AccountSwitchActivity;
import com.evvenia.gup.ui.MainGiantActivity;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.sdk.antiaddiction.GAAntiAddictionApi;
import com.quadania.mobileappsdk.sdk.permission.GAPermissionDialog;
import com.quadania.mobileappsdk.sdk.permission.GAPrivacyDialog;
import com.quadania.mobileappsdk.sdk.report.GAReportActivity;
import com.quadania.mobileappsdk.sdk.zxing.ZTCaptureActivity;
import com.quadania.mobileappsdk.xgplugin.service.IntentService;
import com.igexin.sdk.GTIntentService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkFeaturesTest {
    private Activity host;

    @Before
    public void setUp() {
        IZTLibBase.instance = null;
        host = Robolectric.buildActivity(Activity.class).setup().get();
        IZTLibBase.getInstance().setActivity(host);
        GAAntiAddictionApi.isShowing = false;
        // The last tapped id is process-wide: a tap in a test just before could drop a first tap here.
        GiantUtil.firstClickID = -1;
    }

    private <T> T view(String name) {
        return (T) host.findViewById(ResourceUtil.getId(host, name));
    }

    /** The login reply asks for real name (reject 2): the form refuses an empty name, the input popups fill it and post bind-idcard. */
    @Test
    public void realNameFromTheGame() throws Exception {
        StandInServer backend = DataAthenaTest.backend();
        try {
            GiantSDKActivity game = DataAthenaTest.startGame();
            GiantSDK.login(0, "");
            DataAthenaTest.awaitUnity("what=1&code=0");
            ShadowLog.clear();
            JSONObject reply = new JSONObject("{\"entity\":{\"openid\":\"" + IZTLibBase.getUserInfo().get("accid") + "\",\"account\":\"r1\",\"type\":1},\"sign\":\"s\","
                    + "\"extra_data\":{},\"token\":\"t\",\"realname\":{\"reject\":2}}");
            GiantConvert.getZTMessage(game, reply);
            shadowOf(Looper.getMainLooper()).idle();
            View form = GAAntiAddictionApi.getInstance().mGARealNameDialog.getView();
            form.findViewById(ResourceUtil.getId(game, "evvenia_base_id_antiaddiction_btn_next")).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());

            pause();
            form.findViewById(ResourceUtil.getId(game, "evvenia_base_id_realname_et_name")).performClick();
            type(game, "张三");
            assertEquals("张三", ((TextView) form.findViewById(ResourceUtil.getId(game, "evvenia_base_id_realname_et_name"))).getText().toString());
            pause();
            type(game, "11010119900307777X");
            for (int i = 0; i < 200 && backend.requests("/service/bind-idcard") == 0; i++) Thread.sleep(25);
            assertEquals("张三", backend.records("/service/bind-idcard").get(0).get("name"));
            assertEquals("11010119900307777X", backend.records("/service/bind-idcard").get(0).get("idcard"));
            // code 0: the success toast, the platform's channelRealNameCallBack hands the login on to the game, the form closes
            DataAthenaTest.awaitUnity("what=1&code=0");
            assertTrue(((TextView) ShadowToast.getLatestToast().getView()).getText().toString().startsWith("认证成功"));
            assertFalse(form.isAttachedToWindow());

            // the game asks for real-name auth itself: the real-name page opens in the Athena popup
            GiantSDK.realNameAuth();
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(game.getFragmentManager().findFragmentByTag("athenaWeb"));
        } finally {
            backend.stop();
        }
    }

    /** The form ignores taps within 800 ms of the last one. */
    private static void pause() throws InterruptedException {
        Thread.sleep(850);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Types text into the input popup that is showing and taps its button. */
    private static void type(Activity game, String text) {
        android.app.Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(ResourceUtil.getId(game, "evvenia_base_id_ipdialog_input_edit"))).setText(text);
        input.findViewById(ResourceUtil.getId(game, "evvenia_base_id_ipdialog_input_btn")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** callFunction showPermissionView asks for the permissions at runtime; openPrivacyPolicy opens the policy page. */
    @Test
    public void permissionAndPolicyFromTheGame() throws Exception {
        GiantSDKActivity game = DataAthenaTest.startGame();
        assertTrue(GiantSDK.callFunction("showPermissionView", "permissions=" + Manifest.permission.CAMERA));
        assertEquals(Arrays.asList(Manifest.permission.CAMERA),
                Arrays.asList(shadowOf(game).getLastRequestedPermission().requestedPermissions));
        // the reason popup (nothing in the SDK shows it): confirming asks for the permissions
        GAPermissionDialog dialog = new GAPermissionDialog(game, new String[]{Manifest.permission.RECORD_AUDIO},
                Manifest.permission.RECORD_AUDIO);
        dialog.show();
        TextView title = dialog.findViewById(ResourceUtil.getId(game, "evvenia_base_id_permission_tv_title"));
        assertTrue(title.getText().toString(), title.getText().toString().contains("麦克风"));
        dialog.findViewById(ResourceUtil.getId(game, "evvenia_base_id_permission_btn_confirm")).performClick();
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO),
                Arrays.asList(shadowOf(game).getLastRequestedPermission().requestedPermissions));

        while (shadowOf(game).getNextStartedActivity() != null) ;
        GiantSDK.callFunction("openPrivacyPolicy", "");
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(GAWebActivity.class.getName(), page.getStringExtra("activity"));
        assertTrue(page.getStringExtra(ZTBaseWebActivity.WEB_URL).endsWith("?channel_id=1&game_id=5012"));
    }


    /** Privacy popup: agree is refused until the box is ticked, then it closes and reports agree. */
    @Test
    public void privacyAgreeNeedsTheTick() throws Exception {
        final List<String> results = new ArrayList<String>();
        GAPrivacyDialog dialog = new GAPrivacyDialog();
        dialog.registerLoginCallback(new GAPrivacyDialog.GAPrivacyResultCallBack() {
            @Override
            public void agree() {
                results.add("agree");
            }

            @Override
            public void disagree() {
                results.add("disagree");
            }
        });
        dialog.onFramentShow(host.getFragmentManager(), "privacy");
        shadowOf(Looper.getMainLooper()).idle();
        TextView content = dialog.getView().findViewById(ResourceUtil.getId(host, "evvenia_base_id_tv_privacy_content"));
        assertTrue(content.getText().toString().contains("《隐私政策》"));

        Button agree = dialog.getView().findViewById(ResourceUtil.getId(host, "evvenia_base_privacy_agree"));
        agree.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请先阅读并勾选同意协议", ShadowToast.getTextOfLatestToast());
        assertTrue(results.isEmpty());

        ((CheckBox) dialog.getView().findViewById(ResourceUtil.getId(host, "evvenia_base_id_privacy_check_box"))).setChecked(true);
        Thread.sleep(900); // the agree button ignores taps within 800 ms of the last one
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        agree.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("agree"), results);
        assertFalse(GAAntiAddictionApi.isShowing);
    }

    /** A popup the SDK closes while the game is in the background (its state saved) closes without a crash. */
    @Test
    public void privacyDialogClosesAfterGameSavedItsState() {
        org.robolectric.android.controller.ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        IZTLibBase.getInstance().setActivity(game.get());
        GAPrivacyDialog dialog = new GAPrivacyDialog();
        dialog.onFramentShow(game.get().getFragmentManager(), "privacy");
        shadowOf(Looper.getMainLooper()).idle();
        game.pause().stop().saveInstanceState(new android.os.Bundle());
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
        assertFalse(GAAntiAddictionApi.isShowing);
    }

    /** callFunction feedBack opens the report form (short content refused); feedBackNoUI and feedBackSMS answer with 81. */
    @Test
    public void reportAndFeedbackFromTheGame() throws Exception {
        StandInServer backend = DataAthenaTest.backend();
        try {
            GiantSDKActivity game = DataAthenaTest.startGame();
            assertTrue(GiantSDK.callFunction("feedBack", "target_role_name=role1"));
            ZTPluginActivity proxy = DataAthenaTest.openedScreen(game);
            assertTrue(proxy.pluginActivity instanceof GAReportActivity);
            shadowOf(Looper.getMainLooper()).idle();
            ((TextView) proxy.findViewById(ResourceUtil.getId(game, "evvenia_base_id_report_et_content"))).setText("hello");
            proxy.findViewById(ResourceUtil.getId(game, "evvenia_base_id_report_btn_submit")).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("请填写举报内容", ShadowToast.getTextOfLatestToast());

            GiantSDK.callFunction("feedBackNoUI", "feedcontent=hello world&role_name=role1");
            DataAthenaTest.awaitUnity("what=81&code=0&msg={\"type\":\"feedBackNoUI\",\"msg\":{\"code\":0");
            GiantSDK.callFunction("feedBackSMS", "feedcontent=hello");
            DataAthenaTest.awaitUnity("what=81&code=0&msg={\"type\":\"feedBackSMS\",\"msg\":{\"lock_time\":60,\"code\":0");
            assertEquals(1, backend.requests("/sdk-plugins/api/feedback"));
        } finally {
            backend.stop();
        }
    }

    /** Push: the push service hands the program's Getui service its client id, registered as the push token, and an arrival, reported; both answered. */
    @Test
    public void pushTokenRegisteredAndArrivalReported() throws Exception {
        StandInServer backend = DataAthenaTest.backend();
        try {
            DataAthenaTest.startGame();
            GiantSDK.enableDebugMode(); // the SDK's log shows the answers
            Robolectric.buildService(IntentService.class, new Intent().putExtra(GTIntentService.EXTRA_TYPE, GTIntentService.TYPE_CLIENT_ID)
                    .putExtra("clientId", "cid-1")).create().startCommand(0, 1);
            Robolectric.buildService(IntentService.class, new Intent().putExtra(GTIntentService.EXTRA_TYPE, GTIntentService.TYPE_NOTIFICATION_ARRIVED)
                    .putExtra("messageId", "m-1")).create().startCommand(0, 2);
            String log = "";
            for (int i = 0; i < 200 && !(log.contains("push/reg 200 {") && log.contains("push/recv 200 {")); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
                log = "";
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GiantPush")) {
                    log += item.msg + "\n";
                }
            }
            assertTrue(log, log.contains("ApiImpl:/sdk-plugins/api/push/reg 200 {") && log.contains("ApiImpl:/sdk-plugins/api/push/recv 200 {"));
            assertEquals("cid-1", backend.records("/sdk-plugins/api/push/reg").get(0).get("token"));
            assertEquals("m-1", backend.records("/sdk-plugins/api/push/recv").get(0).get("msg_id"));
        } finally {
            backend.stop();
        }
    }

    /** Main screen with phone login configured: privacy popup first, then the empty-number check. */
    @Test
    public void mainScreenAsksPrivacyThenRefusesEmptyPhone() {
        EVVENIABaseActivity.configSave = "0|1|2";
        try {
            MainGiantActivity screen = new MainGiantActivity();
            screen.insertAppContext(host);
            screen.onCreate(null);

            assertTrue(view("evvenia_gup_id_phonelist_et") instanceof EditText);
            assertEquals("手机号登录", ((TextView) view("evvenia_gup_id_title_back")).getText().toString());
            ((Button) view("evvenia_gup_login_btn")).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            android.app.Dialog tip = ShadowDialog.getLatestDialog();
            assertTrue(tip.isShowing());

            tip.findViewById(ResourceUtil.getId(host, "evvenia_gup_visitor_dialog_start")).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(((CheckBox) view("evvenia_gup_id_privacy_check_box")).isChecked());
            assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        } finally {
            EVVENIABaseActivity.configSave = null;
        }
    }

    /**
     * callFunction openScanCode (logged in, camera allowed) opens the capture screen; what it scans goes to
     * ZTScanCodeManager, which shows the scan-failed toast for text that is not the expected QR JSON.
     * (IntentIntegrator names androidx Fragment classes, so the JVM needs its verifier off for remote classes.)
     */
    @Test
    public void scanFromTheGame() throws Exception {
        GiantSDKActivity game = DataAthenaTest.startGame();
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        IZTLibBase.getUserInfo().set("accid", "u-scan");
        try {
            GiantSDK.callFunction("openScanCode", "");
            Intent scan = shadowOf(game).getNextStartedActivityForResult().intent;
            assertEquals(ZTCaptureActivity.class.getName(), scan.getComponent().getClassName());
            ZTCaptureActivity capture = Robolectric.buildActivity(ZTCaptureActivity.class, scan).setup().get();
            Method onScanResult = ZTCaptureActivity.class.getDeclaredMethod("onScanResult", int.class, Intent.class);
            onScanResult.setAccessible(true);
            onScanResult.invoke(capture, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "not a login code"));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("二维码识别失败，请重试", ShadowToast.getTextOfLatestToast());
        } finally {
            IZTLibBase.getUserInfo().set("accid", "");
        }
    }

    /** A guest account whose ID card (born 2015, registered as the real-name page would) makes it a minor; returns its uid. */
    private static String minorAccount() throws Exception {
        GiantSDK.login(0, "");
        DataAthenaTest.awaitUnity("what=1&code=0");
        String uid = IZTLibBase.getUserInfo().get("accid");
        new java.net.URL("http://127.0.0.1:18080/service/bind-idcard?name=Mia&idcard=110101201503071234&entity="
                + java.net.URLEncoder.encode("{\"openid\":\"" + uid + "\"}", "UTF-8")).openStream().close();
        ShadowLog.clear();
        return uid;
    }

    /**
     * A minor's login: the game gets its login, the play-time notice opens with its tips page and the heartbeat
     * starts; each minute a beat reaches the anti-addiction server of the settings, which tells the minor to stop
     * once past its 60 minutes, and no beat follows; the notice's switch button starts a new login.
     */
    @Test
    public void minorLoginShowsPlayTimeNotice() throws Exception {
        StandInServer backend = DataAthenaTest.backend();
        try {
            GiantSDKActivity game = DataAthenaTest.startGame();
            String uid = minorAccount();
            GiantSDK.login(0, "");
            DataAthenaTest.awaitUnity("what=1&code=0");

            android.app.DialogFragment notice = (android.app.DialogFragment) game.getFragmentManager().findFragmentByTag("AntiAddictionH5Dialog");
            WebView page = (WebView) ((ViewGroup) notice.getView()
                    .findViewById(ResourceUtil.getId(game, "evvenia_base_id_lin_webview_content"))).getChildAt(0);
            String url = shadowOf(page).getLastLoadedUrl();
            assertTrue(url, url.contains("/fcm/3.html?duration=60&lang=zh-CN&") && url.contains("&uid=" + uid + "&is_gp=0&"));

            assertEquals(0, beats(backend, Duration.ofSeconds(59)));
            assertEquals(1, beats(backend, Duration.ofSeconds(1)));
            assertEquals(1, GAAntiAddictionApi.intval);
            assertEquals(60, beats(backend, Duration.ofMinutes(59)));
            assertEquals(60, beats(backend, Duration.ofMinutes(2)));

            while (shadowOf(game).getNextStartedActivity() != null) ;
            notice.getView().findViewById(ResourceUtil.getId(game, "evvenia_base_id_antiaddiction_btn_switch")).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(notice.isAdded());
            assertTrue(DataAthenaTest.openedScreen(game).pluginActivity instanceof AccountSwitchActivity);
        } finally {
            backend.stop();
        }
    }

    /** Beats that reached the server by the end of the next span of the game's clock (their answers handled). */
    private static int beats(StandInServer backend, Duration span) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(span);
        for (int i = 0; i < 80; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return backend.requests("/certification/active");
    }

    /** The same minor on an overseas build (config.login.h5 = 1): the tips page opens in the Athena popup instead. */
    @Test
    public void minorLoginOverseasOpensHelpPage() throws Exception {
        StandInServer backend = DataAthenaTest.backend();
        try {
            GiantSDKActivity game = DataAthenaTest.startGame();
            String uid = minorAccount();
            IZTLibBase.getUserInfo().set("config.login.h5", "1");
            GiantSDK.login(0, "");
            DataAthenaTest.awaitUnity("what=1&code=0");
            assertNotNull(game.getFragmentManager().findFragmentByTag("athenaWeb"));
            assertNull(game.getFragmentManager().findFragmentByTag("AntiAddictionH5Dialog"));
            String url = FloatBallFrameLayout.mqttOpenUrl;
            assertTrue(url, url.startsWith("https://help.example/fcm/3.html?duration=60&lang=zh-CN&") && url.contains("&uid=" + uid + "&is_gp=1&"));
        } finally {
            IZTLibBase.getUserInfo().set("config.login.h5", "");
            GAAntiAddictionApi.getInstance().clear();
            backend.stop();
        }
    }

    /** A privacy link opens the policy page; the page's own JS object opens a link in the browser. */
    @Test
    public void privacyPageOpensLinkInBrowser() throws Exception {
        GiantSDKActivity game = DataAthenaTest.startGame();
        GAPrivacyDialog dialog = new GAPrivacyDialog();
        dialog.onFramentShow(game.getFragmentManager(), "privacy");
        shadowOf(Looper.getMainLooper()).idle();
        TextView content = dialog.getView().findViewById(ResourceUtil.getId(game, "evvenia_base_id_tv_privacy_content"));
        ((android.text.Spanned) content.getText()).getSpans(0, content.length(), android.text.style.ClickableSpan.class)[0].onClick(content);
        ZTPluginActivity proxy = DataAthenaTest.openedScreen(game);
        WebView web = (WebView) ((ViewGroup) proxy.findViewById(ResourceUtil.getId(game, "evvenia_base_id_lin_webview_content"))).getChildAt(0);
        Object js = shadowOf(web).getJavascriptInterface("forgetpwJsObject");
        js.getClass().getMethod("browser_open_url", String.class).invoke(js, "https://help.example/a.html");
        assertEquals("https://help.example/a.html", shadowOf(game).getNextStartedActivity().getDataString());
    }
}
