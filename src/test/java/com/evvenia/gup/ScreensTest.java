package com.evvenia.gup;

import static com.evvenia.gup.LoginTest.awaitGame;
import static com.quadania.mobileappsdk.datasdk.DataAthenaTest.backend;
import static com.quadania.mobileappsdk.datasdk.DataAthenaTest.openedScreen;
import static com.quadania.mobileappsdk.datasdk.DataAthenaTest.startGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvenia.gup.api.GiantSdkApi;
import com.evvenia.gup.api.ZTDoScanGuanFang;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.sqlDb.DBManager;
import com.evvenia.gup.ui.AccountSwitchActivity;
import com.evvenia.gup.ui.GAOneKeyLoginManager;
import com.evvenia.gup.ui.GupAccountListActivity;
import com.evvenia.gup.ui.GupAuthLoginRealNameActivity;
import com.evvenia.gup.ui.GupAuthorizeLoginActivity;
import com.evvenia.gup.ui.GupMobilePasswordActivity;
import com.evvenia.gup.ui.GupMobileSmsActivity;
import com.evvenia.gup.ui.GupScanResultActivity;
import com.evvenia.gup.ui.MainGiantActivity;
import com.evvenia.gup.ui.OneKeyLoginActivity;
import com.evvenia.gup.ui.ProgressActivity;
import com.evvenia.gup.view.PrivacyTipsDialog;
import com.evvenia.gup.view.TipsDialog;
import com.evvenia.gup.widget.PopwinPrivacyTip;
import com.galbevel.sdk.GiantSDK;
import com.galbevel.sdk.GiantSDKWrapper;
import com.galbevel.sdk.unity.GiantSDKActivity;
import com.quadania.mobile.pluhost.ZTPluginActivity;
import com.quadania.mobile.pluhost.ZTPluginExtendActivity;
import com.quadania.mobileappsdk.activeplugin.ZTSharedPrefs;
import com.quadania.mobileappsdk.athena.AthenaWebEnter;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.sdk.zxing.ZTCaptureActivity;
import com.quadania.mobileappsdk.sdk.zxing.ZTScanCodeManager;
import com.quadania.standin.StandInServer;
import com.quadania.yyzy.tiktokapi.TikTokEntryActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * The passport screens opened from the game start inside the host proxy, one test per family:
 * each is reached the way the program reaches it, its views are found, and its own checks answer.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private StandInServer backend;
    private GiantSDKActivity game;

    @Before
    public void setUp() throws Exception {
        backend = backend();
        resetStatics();
    }

    @After
    public void tearDown() {
        resetStatics();
        backend.stop();
    }

    /** Process-wide login state a test here or elsewhere may leave behind (one-key number, switch flag, web/QR codes, cached prefs, last tapped id). */
    private static void resetStatics() {
        for (String key : new String[]{"giant_user_login_ways", "giant_visitor_login_info"}) {
            ZTSharedPrefs.deleteValue(RuntimeEnvironment.getApplication(), key);
        }
        GAOneKeyLoginManager.setPhoneInfoStatus("");
        GiantSdkApi.isActionSwitch = false;
        GiantSdkApi.authorize_code = "";
        GiantSdkApi.token = "";
        ZTDoScanGuanFang.selectDay = "";
        GiantUtil.firstClickID = -1;
    }

    /** The next screen started from the game or from one of the open screens, opened in the proxy. */
    static ZTPluginActivity next(Activity... from) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Activity a : from) {
                if (shadowOf(a).peekNextStartedActivity() != null) {
                    return openedScreen(a);
                }
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no screen opened");
    }

    private static View view(Activity screen, String id) {
        View v = screen.findViewById(ResourceUtil.getId(screen, id));
        assertNotNull(id, v);
        return v;
    }

    private static String text(Activity screen, String id) {
        return ((TextView) view(screen, id)).getText().toString();
    }

    private static void click(Activity screen, String id) {
        view(screen, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A second tap on the same view: the screens drop one within 800 ms (GiantUtil.checkDoubleClick). */
    private static void clickAgain(Activity screen, String id) throws InterruptedException {
        Thread.sleep(850);
        click(screen, id);
    }

    private static String string(Activity screen, String name) {
        return screen.getString(ResourceUtil.getStringId(screen, name));
    }

    private String uid() {
        return ZTSharedPrefs.getString(game, GiantConsts.UserInfo.GIANT_USER_UID);
    }

    /** Waits for a toast starting with text (server refusals end with their HTTP code). */
    private void awaitToast(String text) throws Exception {
        for (int i = 0; i < 200 && !String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(text); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(ShadowToast.getTextOfLatestToast(), String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(text));
    }

    // ---- mobile number: main screen → SMS code screen → password screen ----

    /** A known mobile typed on the main screen (nation code from its popup) opens the SMS screen, which sends a code and refuses a wrong one; its password switch opens the password screen, which logs in. */
    @Test
    public void smsAndPasswordScreensFromMainScreen() throws Exception {
        game = startGame();
        String phone = "13900000001";
        GiantSDK.sendMobileCode(phone, "type=0");
        awaitGame(53);
        GiantSDK.login(2, "account=" + phone + "&password=" + backend.smsCode(phone) + "&nationCode=86");
        awaitGame(1);
        GiantSDK.callFunction("deleteAccountByUid", "uid=" + uid()); // the server knows the mobile, no account is saved
        backend.addAccount(phone, "secret9"); // its password, as the set-password page would set it
        IZTLibBase.getUserInfo().set("privacy_checkbox", "1");
        GiantSDK.login(false, "");
        ZTPluginActivity main = next(game);
        assertTrue(main.pluginActivity instanceof MainGiantActivity);
        // Unticking the privacy box shows its tip bubble; ticking it again hides it.
        click(main, "evvenia_gup_id_privacy_check_box");
        PopupWindow tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(tip instanceof PopwinPrivacyTip && tip.isShowing());
        click(main, "evvenia_gup_id_privacy_check_box");
        assertTrue(!tip.isShowing());

        click(main, "evvenia_gup_id_phonelist_ll");
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        ListView codes = (ListView) pop.getContentView().findViewById(ResourceUtil.getId(main, "evvenia_gup_id_pop_nationcode_listview"));
        codes.performItemClick(null, 0, 0);
        assertEquals("+86", text(main, "evvenia_gup_id_phonelist_tv"));

        ((EditText) view(main, "evvenia_gup_id_phonelist_et")).setText(phone);
        int sent = backend.requests("/v2/platform/sms-captchas");
        click(main, "evvenia_gup_login_btn");
        ZTPluginActivity sms = next(game, main);
        assertTrue(sms.pluginActivity instanceof GupMobileSmsActivity);
        assertEquals(phone, text(sms, "evvenia_gup_id_tv_mobile"));
        awaitToast(string(sms, "evvenia_gup_verifi_code_send"));
        assertEquals(sent + 1, backend.requests("/v2/platform/sms-captchas"));
        for (String id : new String[]{"evvenia_gup_id_et_smscode", "evvenia_gup_id_tv_no_msmcode", "evvenia_gup_id_resend_smscode"}) {
            view(sms, id);
        }
        // The code is typed in the input dialog; four digits go out at once and a wrong code is refused.
        click(sms, "evvenia_gup_id_et_smscode");
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(ResourceUtil.getId(sms, "evvenia_base_id_ipdialog_input_edit"))).setText("0000");
        awaitToast("wrong or unknown SMS code");

        // A registered mobile may switch to its password.
        assertEquals(View.VISIBLE, view(sms, "evvenia_gup_id_tv_exchange_pwd").getVisibility());
        click(sms, "evvenia_gup_id_tv_exchange_pwd");
        ZTPluginActivity pwd = next(game, sms);
        assertTrue(pwd.pluginActivity instanceof GupMobilePasswordActivity);
        assertEquals(phone, text(pwd, "evvenia_gup_id_tv_mobile_num"));
        ((EditText) view(pwd, "evvenia_gup_id_et_login_password")).setText("secret9");
        click(pwd, "evvenia_gup_id_fram_login");
        String[] m = awaitGame(1);
        assertEquals("0", m[0]);
        assertEquals(phone, new JSONObject(m[1]).optString("account"));
    }

    // ---- one-key (carrier) login ----

    /** With the carrier number fetched at init, the game's login opens the one-key screen; unchecked privacy stops the login with the tip dialog, whose accept logs in. */
    @Test
    public void oneKeyScreenFromGameLoginNeedsPrivacyThenLogsIn() throws Exception {
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        if (info.applicationInfo.metaData == null) {
            info.applicationInfo.metaData = new Bundle();
        }
        info.applicationInfo.metaData.putString("EVVENIA_ONEKEY_LOGIN_APPID", "app-1");
        game = startGame();
        IZTLibBase.getUserInfo().set("privacy_checkbox", "0");
        GiantSDK.login(false, "");
        ZTPluginActivity one = next(game);
        assertTrue(one.pluginActivity instanceof OneKeyLoginActivity);
        view(one, "evvenia_gup_id_tv_phone");
        view(one, "evvenia_gup_id_tv_other_login");
        click(one, "evvenia_gup_login_btn");
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof PrivacyTipsDialog);
        assertEquals(0, backend.requests("/v2/platform/auth/mobile-flash"));
        tip.findViewById(ResourceUtil.getId(one, "evvenia_gup_visitor_dialog_start")).performClick();
        assertEquals("0", awaitGame(1)[0]);
        assertEquals(1, backend.requests("/v2/platform/auth/mobile-flash"));
    }

    // ---- saved accounts: switch screen, its popup and delete, "other login" → main → "more" list ----

    /** The game's login with saved accounts opens the switcher: its popup lists them, deleting one goes by the confirm dialog, "other login" opens the main screen whose "more" opens the type list. */
    @Test
    public void accountSwitchPopupDeleteAndMoreTypes() throws Exception {
        game = startGame();
        GiantSDK.login(1, "account=kate&password=secret1");
        awaitGame(1);
        GiantSDK.login(0, ""); // a second account: a guest (a second password login would reuse kate's auth code)
        awaitGame(1);
        String guest = ZTSharedPrefs.getString(game, "giant_visitor_login_info");
        IZTLibBase.getUserInfo().set("privacy_checkbox", "1");
        IZTLibBase.getUserInfo().set("config.login_button_list", "0|1|2|3|4");
        GiantSDK.login(false, "");
        ZTPluginActivity sw = next(game);
        assertTrue(sw.pluginActivity instanceof AccountSwitchActivity);
        assertEquals(guest, text(sw, "evvenia_gup_id_tv_account")); // the current account

        click(sw, "evvenia_gup_id_account_ll");
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) pop.getContentView().findViewById(ResourceUtil.getId(sw, "evvenia_gup_pop_account_listview"));
        assertEquals(2, list.getAdapter().getCount());
        View kateRow = list.getAdapter().getView(1, null, list);
        assertEquals("kate", ((TextView) kateRow.findViewById(ResourceUtil.getId(sw, "evvenia_gup_pop_tv_account"))).getText().toString());
        kateRow.findViewById(ResourceUtil.getId(sw, "evvenia_gup_pop_img_del")).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof TipsDialog);
        Thread.sleep(850); // TipsDialog drops a tap within 800 ms of the last one (GiantUtil.isFastDoubleClick)
        confirm.findViewById(ResourceUtil.getId(sw, "evvenia_gup_visitor_dialog_start")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, DBManager.getInstance(game).queryAll().size());
        assertEquals(uid(), DBManager.getInstance(game).queryAll().get(0).getUid());

        click(sw, "evvenia_gup_id_tv_other_login");
        ZTPluginActivity main = next(game, sw);
        assertTrue(main.pluginActivity instanceof MainGiantActivity);
        click(main, "evvenia_gup_login_type_iv_position3"); // four types after the phone: the third slot is "more"
        ZTPluginActivity more = next(game, main);
        assertTrue(more.pluginActivity instanceof GupAccountListActivity);
        ViewGroup types = (ViewGroup) view(more, "evvenia_gup_id_accounttype_ll");
        assertEquals(2, types.getChildCount());
        assertEquals("3", types.getChildAt(0).getTag());
        // WeChat: the stand-in app answers through the project's entry activity; the passport converts it.
        types.getChildAt(0).performClick();
        LoginTest.weChatAnswers();
        assertEquals("0", awaitGame(1)[0]);
        assertEquals(1, backend.requests("/v2/platform/auth/third-login"));
    }

    /** Douyin answers through the program's own entry activity: a share gives 82 with type 7; a login from the passport's "more" list gives 1. */
    @Test
    public void douyinShareAndLoginAnswerThroughEntryActivity() throws Exception {
        game = startGame();
        File image = new File(game.getCacheDir(), "shot.png");
        Files.write(image.toPath(), new byte[] {1});
        GiantSDK.share(7, new JSONObject().put("image", image.getPath()).toString(), 2);
        douyinAnswers();
        String[] m = awaitGame(82);
        assertEquals("0", m[0]);
        assertEquals("7", new JSONObject(m[1]).optString("type"));
        assertEquals(GiantSDKActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName()); // back to the game

        IZTLibBase.getUserInfo().set("privacy_checkbox", "1");
        IZTLibBase.getUserInfo().set("config.login_button_list", "0|1|2|3|12");
        DBManager.getInstance(game).deleteAll(); // accounts earlier tests saved would open the switcher
        GiantSDK.login(false, "");
        ZTPluginActivity main = next(game);
        click(main, "evvenia_gup_login_type_iv_position3"); // "more"
        ViewGroup types = (ViewGroup) view(next(game, main), "evvenia_gup_id_accounttype_ll");
        assertEquals("12", types.getChildAt(1).getTag());
        types.getChildAt(1).performClick();
        douyinAnswers();
        assertEquals("0", awaitGame(1)[0]);
        assertTrue(backend.records("/v2/platform/auth/third-login").get(0).get("login_data").contains("dycode-"));
    }

    /** The Douyin stand-in hands its answer to the entry activity it names. */
    private static void douyinAnswers() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TikTokEntryActivity.class.getName(), answer.getComponent().getClassName());
        Robolectric.buildActivity(TikTokEntryActivity.class, answer).create();
    }

    // ---- background login: progress screen ----

    /** The game's background login opens the progress screen for the newest account; its "switch account" opens the switcher. */
    @Test
    public void progressScreenSwitchOpensSwitcher() throws Exception {
        game = startGame();
        GiantSDK.login(1, "account=mona&password=secret1");
        awaitGame(1);
        GiantSDK.login(true, "");
        ZTPluginActivity progress = next(game);
        assertTrue(progress.pluginActivity instanceof ProgressActivity);
        assertTrue(text(progress, "evvenia_gup_toast_txt"), text(progress, "evvenia_gup_toast_txt").startsWith("mon"));
        view(progress, "evvenia_gup_toast_img");
        click(progress, "evvenia_gup_toast_switch_account");
        ZTPluginActivity sw = next(game, progress);
        assertTrue(sw.pluginActivity instanceof AccountSwitchActivity);
    }

    // ---- web authorize: deep link → route → authorize screen ----

    /** A giantgup:// link with an authorize code opens the route screen in the host's link proxy, which opens the authorize screen for the saved account; its login carries the code, and the real-name form it leads to checks its fields, then the login reaches the game. */
    @Test
    public void authorizeScreenFromDeepLink() throws Exception {
        game = startGame();
        GiantSDK.login(1, "account=nina&password=secret1");
        awaitGame(1);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("giantgup://authorize?authorize_code=web42"));
        Robolectric.buildActivity(ZTPluginExtendActivity.class, link).setup();
        assertEquals("web42", GiantSdkApi.authorize_code);
        ZTPluginActivity auth = next(game);
        assertTrue(auth.pluginActivity instanceof GupAuthorizeLoginActivity);
        assertEquals("nina", text(auth, "evvenia_gup_id_tv_account"));
        view(auth, "evvenia_gup_id_login_common_close");
        assertEquals(1, backend.requests("/v2/platform/authorize/state"));
        click(auth, "evvenia_gup_login_btn");

        // The account has no ID card on file: the convert answer sends it to the real-name form.
        ZTPluginActivity realName = next(game, auth);
        assertTrue(realName.pluginActivity instanceof GupAuthLoginRealNameActivity);
        assertEquals("web42", backend.records("/v2/platform/auth/auth").get(0).get("webcode"));
        view(realName, "evvenia_base_id_antiaddiction_btn_switch");
        click(realName, "evvenia_base_id_antiaddiction_btn_next");
        assertEquals(string(realName, "evvenia_base_string_antiaddiction_hint_name"), ShadowToast.getTextOfLatestToast());
        ((EditText) view(realName, "evvenia_base_id_realname_et_name")).setText("Nina Test");
        clickAgain(realName, "evvenia_base_id_antiaddiction_btn_next");
        assertEquals(string(realName, "evvenia_base_string_antiaddiction_hint_id"), ShadowToast.getTextOfLatestToast());
        ((EditText) view(realName, "evvenia_base_id_realname_et_id")).setText("11010119900307123X");
        clickAgain(realName, "evvenia_base_id_antiaddiction_btn_next");
        String[] m = awaitGame(1); // the bound account's login reaches the game
        assertEquals("0", m[0]);
        assertEquals(uid(), new JSONObject(m[1]).optString("accid"));
        assertEquals("Nina Test", backend.records("/service/bind-idcard").get(0).get("name"));
    }

    // ---- QR scan: scan → confirm screen ----

    /** The game's openScanCode starts the capture screen; the scanned login code opens the confirm screen, whose login carries the QR token. */
    @Test
    public void scanResultScreenFromScannedCode() throws Exception {
        game = startGame();
        GiantSDK.login(1, "account=olga&password=secret1");
        awaitGame(1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        GiantSDK.callFunction("openScanCode", "expires_day=7");
        shadowOf(Looper.getMainLooper()).idle();
        Intent capture = shadowOf(game).getNextStartedActivity();
        assertEquals(ZTCaptureActivity.class.getName(), capture.getComponent().getClassName());
        // The camera can't decode here: the capture screen's result is handed over as it hands it.
        ZTScanCodeManager.handleQrCode("{\"token\":\"qr7\",\"type\":\"1\"}");
        ZTPluginActivity scan = next(game);
        assertTrue(scan.pluginActivity instanceof GupScanResultActivity);
        assertEquals("olga", text(scan, "evvenia_gup_id_tv_account"));
        click(scan, "evvenia_base_id_privacy_view_board"); // "remember for 7 days"
        click(scan, "evvenia_gup_login_btn");
        assertEquals("0", awaitGame(25)[0]);
        assertEquals("qr7", backend.records("/v2/platform/auth/auth").get(0).get("qrcode"));
        assertEquals("7", backend.records("/v2/platform/auth/auth").get(0).get("expires_day"));
    }

    // ---- floating button ----

    /** After a login the game's showToolBar puts the floating button on its screen; hideToolBar hides it. */
    @Test
    public void floatingButtonShowsAndHides() throws Exception {
        game = startGame();
        GiantSDK.login(1, "account=pia&password=secret1");
        awaitGame(1);
        ViewGroup content = (ViewGroup) game.findViewById(android.R.id.content);
        int before = content.getChildCount();
        GiantSDK.showToolBar();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, content.getChildCount());
        View button = content.getChildAt(before);
        assertEquals(View.VISIBLE, button.getVisibility());
        GiantSDK.hideToolBar();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, button.getVisibility());
    }

    /** The floating button follows a finger's drag (DOWN/MOVE/UP) without opening anything; a tap without moving opens the user centre popup. */
    @Test
    public void floatingButtonDragsAndTapOpensUserCentre() throws Exception {
        game = startGame();
        GiantSDK.login(1, "account=rita&password=secret1");
        awaitGame(1);
        ViewGroup content = (ViewGroup) game.findViewById(android.R.id.content);
        int before = content.getChildCount();
        GiantSDK.showToolBar();
        shadowOf(Looper.getMainLooper()).idle();
        View button = content.getChildAt(before);
        touch(button, MotionEvent.ACTION_DOWN, 100, 300);
        touch(button, MotionEvent.ACTION_MOVE, 130, 340);
        touch(button, MotionEvent.ACTION_MOVE, 160, 380);
        touch(button, MotionEvent.ACTION_UP, 160, 380);
        assertEquals(60f, button.getTranslationX(), 0.01f);
        assertEquals(80f, button.getTranslationY(), 0.01f);
        assertEquals(null, game.getFragmentManager().findFragmentByTag("athenaWeb"));

        touch(button, MotionEvent.ACTION_DOWN, 50, 50);
        touch(button, MotionEvent.ACTION_UP, 52, 53);
        assertEquals(60f, button.getTranslationX(), 0.01f);
        assertNotNull(game.getFragmentManager().findFragmentByTag("athenaWeb"));
        String url = shadowOf(AthenaWebEnter.getInstance().getBallFrame().webView).getLastLoadedUrl();
        assertTrue(url, url.contains("usercenter?"));
        GiantSDKWrapper.onDestroy(); // the game screen's onDestroy takes its button away
        assertEquals(before, content.getChildCount());
    }

    private static void touch(View v, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
