package com.evvenia.gup;

import static com.quadania.mobileappsdk.datasdk.DataAthenaTest.backend;
import static com.quadania.mobileappsdk.datasdk.DataAthenaTest.openedScreen;
import static com.quadania.mobileappsdk.datasdk.DataAthenaTest.startGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evvenia.gup.api.GiantSdkApi;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.mvpBean.AccountBean;
import com.evvenia.gup.sharesdk.wx.WXQrcodeUtils;
import com.evvenia.gup.sqlDb.DBManager;
import com.evvenia.gup.ui.GAOneKeyLoginManager;
import com.evvenia.gup.ui.GupAuthLoginRealNameActivity;
import com.evvenia.gup.ui.GupAuthorizeLoginActivity;
import com.evvenia.gup.ui.GupScanResultActivity;
import com.evvenia.gup.ui.LoginPassportActivity;
import com.evvenia.gup.ui.MainGiantActivity;
import com.evvenia.gup.ui.ProgressActivity;
import com.evvenia.gup.view.GiantCaptchaDialog;
import com.galbevel.sdk.GiantSDK;
import com.galbevel.sdk.unity.GiantSDKActivity;
import com.quadania.mobile.pluhost.ZTPluginActivity;
import com.quadania.mobile.pluhost.ZTPluginExtendActivity;
import com.quadania.mobileappsdk.activeplugin.ZTSharedPrefs;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.sdk.view.GAGupInputDialog;
import com.quadania.mobileappsdk.sdk.zxing.ZTCaptureActivity;
import com.quadania.mobileappsdk.sdk.zxing.ZTScanCodeManager;
import com.quadania.standin.StandInServer;
import com.quadania.yyzy.wxapi.WXEntryActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/**
 * Passport login jobs run from the game start (GiantSDK statics after initGA) against the stand-in
 * server; results are read where the game gets them (the UnityPlayer stand-in's log).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private StandInServer backend;
    private GiantSDKActivity game;

    @Before
    public void setUp() throws Exception {
        backend = backend();
        game = startGame();
        // The last tapped id is process-wide: a tap in a test just before could drop a first tap here.
        GiantUtil.firstClickID = -1;
    }

    @After
    public void tearDown() {
        // QR and web authorize state is process-wide: a login flow that ends early leaves it set.
        GiantSdkApi.token = "";
        GiantSdkApi.authorize_code = "";
        backend.stop();
    }

    /** Waits for the game's message starting "what=<what>&", returns [code, msg] and clears the log. */
    static String[] awaitGame(int what) throws InterruptedException {
        String head = "OnSDKResult(what=" + what + "&code=";
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
                int at = item.msg.indexOf(head);
                if (at >= 0) {
                    ShadowLog.clear();
                    String rest = item.msg.substring(at + head.length(), item.msg.length() - 1);
                    return rest.split("&msg=", 2);
                }
            }
            Thread.sleep(25);
        }
        throw new AssertionError("game got no message " + what);
    }

    private String uid() {
        return ZTSharedPrefs.getString(game, GiantConsts.UserInfo.GIANT_USER_UID);
    }

    @Test
    public void passwordLoginConvertsAndReportsLoginThenReusesAuthCode() throws Exception {
        GiantSDK.login(1, "account=alice&password=secret1");
        String[] m = awaitGame(1);
        assertEquals("0", m[0]);
        JSONObject json = new JSONObject(m[1]);
        assertEquals(uid(), json.optString("accid"));
        assertTrue(DBManager.getInstance(game).queryAuthCode(uid()).startsWith("A"));
        assertEquals("alice", json.getJSONObject("entity").optString("account"));

        // A second login of the same type goes by the saved auth code.
        GiantSDK.login(1, "account=alice&password=ignored");
        assertEquals("0", awaitGame(1)[0]);
        assertEquals(1, backend.requests("/v2/platform/auth/auth"));
    }

    @Test
    public void wrongPasswordIsRefusedWithServerDetail() throws Exception {
        backend.addAccount("bob", "secret1");
        GiantSDK.login(1, "account=bob&password=nope");
        String[] m = awaitGame(1);
        assertEquals("-3", m[0]);
        assertTrue(m[1], m[1].contains("wrong account or password"));
        assertEquals(0, DBManager.getInstance(game).queryAll().size());
    }

    @Test
    public void guestLoginSavesVisitorAndReportsLogin() throws Exception {
        GiantSDK.login(0, "");
        String[] m = awaitGame(1);
        assertEquals("0", m[0]);
        assertEquals(uid(), new JSONObject(m[1]).optString("accid"));
        assertEquals("guest1", ZTSharedPrefs.getString(game, "giant_visitor_login_info"));
    }

    @Test
    public void smsCodeIsSentBadCodeIsRefusedAndSentCodeLogsIn() throws Exception {
        GiantSDK.sendMobileCode("13800000000", "type=0");
        String[] m = awaitGame(53);
        assertEquals("0", m[0]);
        assertEquals(60, new JSONObject(m[1]).optInt("lock_time"));

        GiantSDK.login(2, "account=13800000000&password=x9&nationCode=86");
        m = awaitGame(1);
        assertEquals("-3", m[0]);
        assertTrue(m[1], m[1].contains("wrong or unknown SMS code"));

        GiantSDK.login(2, "account=13800000000&password=" + backend.smsCode("13800000000") + "&nationCode=86");
        assertEquals("0", awaitGame(1)[0]);

        // The saved mobile account logs in again by its auth code and stays a mobile account; it has no password.
        GiantSDK.login(2, "");
        assertEquals("0", awaitGame(1)[0]);
        assertEquals(1, backend.requests("/v2/platform/auth/auth"));
        assertEquals(DBManager.getInstance(game).queryAuthCode(uid()), DBManager.getInstance(game).queryAccountByType("2"));
        GiantSDK.login(1, "account=13800000000&password=guess1");
        m = awaitGame(1);
        assertEquals("-3", m[0]);
        assertTrue(m[1], m[1].contains("wrong account or password"));
    }

    /** The game's login opens the main screen in the proxy: empty fields are refused there and on the password screen, which then logs in. */
    @Test
    public void mainScreenRefusesEmptyFieldsAndLogsInByPassword() throws Exception {
        IZTLibBase.getUserInfo().set("privacy_checkbox", "1");
        GiantSDK.login(false, "");
        ZTPluginActivity screen = ScreensTest.next(game);
        assertTrue(screen.pluginActivity instanceof MainGiantActivity);
        screen.findViewById(ResourceUtil.getId(screen, "evvenia_gup_login_btn")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(ResourceUtil.getStringId(screen, "evvenia_gup_toast_input_phone_empty")), ShadowToast.getTextOfLatestToast());
        assertEquals(0, backend.requests("/v2/platform/accounts/mobile-query"));

        // The account + password screen, from the main screen's login type "1": empty account refused, then a login.
        screen.findViewById(ResourceUtil.getId(screen, "evvenia_gup_login_type_iv_position2")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ZTPluginActivity passport = openedScreen(game);
        assertTrue(passport.pluginActivity instanceof LoginPassportActivity);
        passport.findViewById(ResourceUtil.getId(passport, "evvenia_gup_tv_login")).performClick();
        assertEquals(passport.getString(ResourceUtil.getStringId(passport, "evvenia_gup_toast_input_account_empty")), ShadowToast.getTextOfLatestToast());
        ((EditText) passport.findViewById(ResourceUtil.getId(passport, "evvenia_gup_et_passport"))).setText("helen");
        ((EditText) passport.findViewById(ResourceUtil.getId(passport, "evvenia_gup_et_input_password"))).setText("secret1");
        Thread.sleep(850); // GiantUtil.checkDoubleClick drops a second tap within 800 ms
        passport.findViewById(ResourceUtil.getId(passport, "evvenia_gup_tv_login")).performClick();
        String[] m = awaitGame(1);
        assertEquals("0", m[0]);
        assertEquals("helen", new JSONObject(m[1]).optString("account"));
    }

    /** A quick second tap on the password screen's login (its first tap there) is dropped: one login request. */
    @Test
    public void passportLoginDoubleTapLogsInOnce() throws Exception {
        IZTLibBase.getUserInfo().set("privacy_checkbox", "1");
        GiantSDK.login(false, "");
        ZTPluginActivity screen = ScreensTest.next(game);
        screen.findViewById(ResourceUtil.getId(screen, "evvenia_gup_login_type_iv_position2")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ZTPluginActivity passport = openedScreen(game);
        ((EditText) passport.findViewById(ResourceUtil.getId(passport, "evvenia_gup_et_passport"))).setText("ivy");
        ((EditText) passport.findViewById(ResourceUtil.getId(passport, "evvenia_gup_et_input_password"))).setText("secret1");
        Thread.sleep(850); // no accepted tap within the last 800 ms
        passport.findViewById(ResourceUtil.getId(passport, "evvenia_gup_tv_login")).performClick();
        passport.findViewById(ResourceUtil.getId(passport, "evvenia_gup_tv_login")).performClick();
        assertEquals("0", awaitGame(1)[0]);
        assertEquals(1, backend.requests("/v2/platform/auth/password"));
    }

    @Test
    public void accountStoreListsNewestLastAndDeletesByUid() throws Exception {
        GiantSDK.login(1, "account=carol&password=secret1");
        awaitGame(1);
        String carol = uid();
        GiantSDK.login(0, "");
        awaitGame(1);

        List<AccountBean> all = DBManager.getInstance(game).queryAll();
        assertEquals(2, all.size());
        assertEquals(carol, all.get(0).getUid());
        assertEquals(uid(), all.get(1).getUid());
        assertEquals(2, new JSONArray(GiantSDK.getGaAccountList()).length());

        GiantSDK.callFunction("deleteAccountByUid", "uid=" + uid());
        assertEquals(1, DBManager.getInstance(game).queryAll().size());
        // The deleted account was the current one, so the current account is cleared.
        assertEquals("", uid());
    }

    @Test
    public void offlineLoginLogsInAgainWithSavedAuthCode() throws Exception {
        GiantSDK.login(1, "account=erin&password=secret1");
        awaitGame(1);
        GiantSDK.offelineLogin();
        assertEquals("0", awaitGame(32)[0]);
        assertEquals(1, backend.requests("/v2/platform/auth/auth"));
    }

    /** The game's background login with a saved account opens the progress screen, which logs in by the auth code. */
    @Test
    public void backgroundLoginUsesSavedAccount() throws Exception {
        GiantSDK.login(1, "account=ivan&password=secret1");
        awaitGame(1);
        GiantSdkApi.isActionSwitch = false; // a switch made by an earlier test in this process would show the switcher
        GiantSDK.login(true, "");
        shadowOf(Looper.getMainLooper()).idle();
        ZTPluginActivity screen = openedScreen(game);
        assertTrue(screen.pluginActivity instanceof ProgressActivity);
        String[] m = awaitGame(1);
        assertEquals("0", m[0]);
        assertEquals("ivan", new JSONObject(m[1]).optString("account"));
        assertEquals(1, backend.requests("/v2/platform/auth/auth"));
    }

    /** An auth code the server does not know is refused with 401 extra.clearopenid: the saved account it names is deleted. */
    @Test
    public void unknownAuthCodeIsRefusedAndClearsTheAccount() throws Exception {
        GiantSDK.login(1, "account=dave&password=secret1");
        awaitGame(1);
        backend.stop();
        backend = backend(); // a fresh server knows no auth code
        GiantSDK.login(100, "");
        String[] m = awaitGame(1);
        assertEquals("-3", m[0]);
        assertTrue(m[1], m[1].contains("login expired"));
        for (int i = 0; i < 100 && DBManager.getInstance(game).queryAll().size() > 0; i++) {
            Thread.sleep(25);
        }
        assertEquals(0, DBManager.getInstance(game).queryAll().size());
    }

    @Test
    public void quickPhoneLoginExchangesCarrierTokenAndKeepsAuthCode() throws Exception {
        PackageInfo info = shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName());
        if (info.applicationInfo.metaData == null) {
            info.applicationInfo.metaData = new Bundle();
        }
        info.applicationInfo.metaData.putString("EVVENIA_ONEKEY_LOGIN_APPID", "app-1");
        GAOneKeyLoginManager.init(game);
        GiantSDK.callFunction("QuickPhoneLogin", "");
        String[] m = awaitGame(1);
        assertEquals("0", m[0]);
        assertEquals(uid(), new JSONObject(m[1]).optString("accid"));
        assertEquals("app-1", backend.records("/v2/platform/auth/mobile-flash").get(0).get("app_id"));
        assertEquals(DBManager.getInstance(game).queryAuthCode(uid()), ZTSharedPrefs.getString(game, "onekeylogin_authcode"));
    }

    /**
     * The second platform (the class newInstance builds for config.sdk.class=com.evvenia.gup.ZTLibYYZYSdk): its one-key
     * login goes to the passport server of the settings and the game gets the channel login; a WeChat login gives the profile.
     */
    @Test
    public void yyzyQuickPhoneLoginReachesPassport() throws Exception {
        IZTLibBase.instance = new ZTLibYYZYSdk();
        GiantSDK.initGA("5012", "game", false);
        awaitGame(8);
        PackageInfo info = shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName());
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putString("EVVENIA_ONEKEY_LOGIN_APPID", "app-2");
        GAOneKeyLoginManager.init(game);
        GiantSDK.callFunction("QuickPhoneLogin", "");
        String[] m = awaitGame(1);
        assertEquals("0", m[0]);
        JSONObject login = new JSONObject(m[1]);
        assertEquals(login.getJSONObject("entity").optString("openid"), login.optString("accid"));
        assertEquals("app-2", backend.records("/v2/platform/auth/mobile-flash").get(0).get("app_id"));
        // the next QuickPhoneLogin goes by the server's auth code the platform kept, to the same account
        assertTrue(ZTSharedPrefs.getString(game, "onekeylogin_authcode").startsWith("A"));
        GiantSDK.callFunction("QuickPhoneLogin", "");
        m = awaitGame(1);
        assertEquals("0", m[0]);
        assertEquals(login.optString("accid"), new JSONObject(m[1]).optString("accid"));
        assertEquals(login.optString("token"), new JSONObject(m[1]).optString("token"));
        assertEquals(1, backend.requests("/v2/platform/auth/auth"));

        GiantSDK.login(false, "MPlatformWX");
        weChatAnswers();
        m = awaitGame(38);
        assertEquals("0", m[0]);
        assertTrue(m[1], new JSONObject(m[1]).optString("openId").length() > 0);
        // the prefs outlive this test
        ZTSharedPrefs.deleteValue(game, "onekeylogin_authcode");
        ZTSharedPrefs.deleteValue(game, "yyzy_wx_authcode");
    }

    @Test
    public void switchAccountReportsLogoutAndWipesInterfaceAccounts() throws Exception {
        GiantSDK.login(1, "account=frank&password=secret1");
        awaitGame(1);
        GiantSDK.switchUser();
        assertEquals("0", awaitGame(7)[0]);
        assertEquals(0, DBManager.getInstance(game).queryAll().size());
        assertEquals("", uid());
    }

    /** callFunction bindPhone by SMS code: the bind answer's channel_info reaches the game as message 33; getAuthCode answers the saved auth code. */
    @Test
    public void bindPhoneByCodeReportsChannelLoginAndAuthCodeIsAnswered() throws Exception {
        GiantSDK.login(1, "account=gina&password=secret1");
        awaitGame(1);
        GiantSDK.sendMobileCode("13600000000", "type=1");
        awaitGame(53);
        GiantSDK.callFunction("bindPhone", "type=1&account=13600000000&password=" + backend.smsCode("13600000000"));
        String[] m = awaitGame(33);
        assertEquals("0", m[0]);
        JSONObject bind = new JSONObject(m[1]);
        assertEquals(uid(), bind.optString("accid"));
        assertEquals("gina", bind.optString("account"));
        assertEquals(backend.smsCode("13600000000"), backend.records("/v2/platform/users/" + uid() + "/mobile-bindings").get(0).get("captcha"));

        GiantSDK.callFunction("getAuthCode", "");
        m = awaitGame(81);
        assertTrue(m[1], m[1].contains("\"authCode\":\"" + DBManager.getInstance(game).queryAuthCode(uid())));
    }

    /** A second SMS code inside the lock time is refused by the server's 403 lock answer. */
    @Test
    public void smsCodeInsideLockTimeIsRefused() throws Exception {
        GiantSDK.sendMobileCode("13700000000", "type=0");
        assertEquals("0", awaitGame(53)[0]);
        GiantSDK.sendMobileCode("13700000000", "type=0");
        String[] m = awaitGame(53);
        assertEquals("-1", m[0]);
        assertTrue(m[1], m[1].contains("code sent, wait"));
    }

    /** The game's password login with an empty account is refused by the passport. */
    @Test
    public void emptyAccountIsRefused() throws Exception {
        GiantSDK.login(1, "account=&password=secret1");
        String[] m = awaitGame(1);
        assertEquals("-3", m[0]);
        assertTrue(m[1], m[1].contains("account is empty"));
    }

    /** The game's scan opens the capture screen; a scanned login code is reported (state 1), and the confirm screen logs in with it: message 25. */
    @Test
    public void scannedLoginCodeIsConfirmedAndReportedAs25() throws Exception {
        GiantSDK.login(1, "account=kim&password=secret1");
        awaitGame(1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        GiantSDK.callFunction("openScanCode", "expires_day=7&expires_select=1");
        assertEquals(ZTCaptureActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());

        ZTScanCodeManager.handleQrCode("{\"token\":\"qr-1\",\"type\":\"1\"}");
        ZTPluginActivity confirm = ScreensTest.next(game);
        assertTrue(confirm.pluginActivity instanceof GupScanResultActivity);
        assertEquals("1", backend.records("/v2/platform/qrcode/state").get(0).get("type"));
        confirm.findViewById(ResourceUtil.getId(confirm, "evvenia_gup_login_btn")).performClick();
        String[] m = awaitGame(25);
        assertEquals("0", m[0]);
        JSONObject login = new JSONObject(m[1]);
        assertEquals(uid(), login.optString("accid"));
        assertEquals("qr-1", login.getJSONObject("extra_data").optString("qrcode"));
        assertEquals("7", backend.records("/v2/platform/auth/auth").get(0).get("expires_day"));
    }

    /** A scanned login code without a token is refused by the server's state answer: its message is shown, no confirm screen opens. */
    @Test
    public void scannedLoginCodeWithoutTokenIsRefused() throws Exception {
        GiantSDK.login(1, "account=lou&password=secret1");
        awaitGame(1);
        ZTScanCodeManager.handleQrCode("{\"type\":\"1\"}");
        for (int i = 0; i < 200 && !"no token".equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals("no token", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(game).peekNextStartedActivity());
    }

    /** The giantgup link with an authorize code opens the authorize screen; its login goes to the real-name step, whose ID card logs the game in. */
    @Test
    public void authorizeLinkLogsInThroughRealNameStep() throws Exception {
        GiantSDK.login(1, "account=lena&password=secret1");
        awaitGame(1);
        Robolectric.buildActivity(ZTPluginExtendActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("giantgup://route?authorize_code=web-1"))).setup();
        ZTPluginActivity authorize = ScreensTest.next(game);
        assertTrue(authorize.pluginActivity instanceof GupAuthorizeLoginActivity);
        CharSequence title = ((TextView) authorize.findViewById(ResourceUtil.getId(authorize, "evvenia_gup_id_tv_phone"))).getText();
        assertEquals(0xFF676767, ((Spanned) title).getSpans(0, title.length(), ForegroundColorSpan.class)[0].getForegroundColor());
        authorize.findViewById(ResourceUtil.getId(authorize, "evvenia_gup_login_btn")).performClick();
        ZTPluginActivity realName = ScreensTest.next(game);
        assertTrue(realName.pluginActivity instanceof GupAuthLoginRealNameActivity);
        assertEquals("web-1", backend.records("/v2/platform/auth/auth").get(0).get("webcode"));

        ((EditText) realName.findViewById(ResourceUtil.getId(realName, "evvenia_base_id_realname_et_name"))).setText("Lena");
        ((EditText) realName.findViewById(ResourceUtil.getId(realName, "evvenia_base_id_realname_et_id"))).setText("11010119900307001X");
        realName.findViewById(ResourceUtil.getId(realName, "evvenia_base_id_antiaddiction_btn_next")).performClick();
        String[] m = awaitGame(1);
        assertEquals("0", m[0]);
        JSONObject login = new JSONObject(m[1]);
        assertEquals(uid(), login.optString("accid"));
        assertEquals("lena", login.optString("account"));
        assertEquals(32, login.optString("token").length());
        assertEquals(32, login.optString("sign").length());
        assertEquals("web-1", backend.records("/service/bind-idcard").get(0).get("webcode"));
    }

    /** Mail bind by callFunction: the bind-mail code is sent (81 sendMailCode); a wrong code is refused, the sent one binds (81 bindEmail with the channel login). */
    @Test
    public void mailBindByCode() throws Exception {
        GiantSDK.login(1, "account=mona&password=secret1");
        awaitGame(1);
        GiantSDK.callFunction("sendMailCode", "type=1&account=mona@mail.example");
        assertTrue(awaitGame(81)[1].contains("\"type\":\"sendMailCode\""));
        assertEquals("bind-mail", backend.records("/v2/platform/mail-captchas").get(0).get("type"));

        GiantSDK.callFunction("bindEmail", "type=0&account=mona@mail.example&password=0000x");
        String[] m = awaitGame(81);
        assertEquals("-1", m[0]);
        assertTrue(m[1], m[1].contains("wrong or unknown mail code"));

        GiantSDK.callFunction("bindEmail", "type=0&account=mona@mail.example&password=" + backend.smsCode("mona@mail.example"));
        m = awaitGame(81);
        assertEquals("0", m[0]);
        JSONObject bind = new JSONObject(m[1]);
        assertEquals("bindEmail", bind.optString("type"));
        assertEquals(uid(), bind.optString("accid"));
    }

    /** Mail change by callFunction: a code to the account gives the change key; with the new mail's code the mail changes (81 changeMailBind with the channel login). */
    @Test
    public void mailChangeByKeyAndCode() throws Exception {
        GiantSDK.login(1, "account=mia&password=secret1");
        awaitGame(1);
        GiantSDK.callFunction("sendChangeMailCode", "");
        assertTrue(awaitGame(81)[1].contains("\"type\":\"sendChangeMailCode\""));
        GiantSDK.callFunction("getMailKey", "code=" + backend.smsCode(uid()));
        String key = new JSONObject(awaitGame(81)[1]).getJSONObject("msg").getString("change_mobile_key");
        GiantSDK.callFunction("sendMailCode", "type=1&account=mia2@mail.example");
        awaitGame(81);

        GiantSDK.callFunction("changeMailBind", "key=" + key + "&account=mia2@mail.example&password=" + backend.smsCode("mia2@mail.example"));
        String[] m = awaitGame(81);
        assertEquals("0", m[0]);
        JSONObject change = new JSONObject(m[1]);
        assertEquals("changeMailBind", change.optString("type"));
        assertEquals(uid(), change.optString("accid"));
    }

    /** updateUserInfo: account data a page hands the game is saved and its channel login reported (message 33). */
    @Test
    public void updateUserInfoSavesAccountAndReportsChannelLogin() throws Exception {
        GiantSDK.login(1, "account=nina&password=secret1");
        awaitGame(1);
        String uid = uid();
        JSONObject info = new JSONObject().put("account", new JSONObject().put("uid", uid).put("account", "nina").put("view_name", "Nina").put("type", 2))
                .put("token", "t2").put("authentication", "A-new")
                .put("channel_info", new JSONObject().put("code", 0).put("entity", new JSONObject().put("openid", uid).put("account", "nina"))
                        .put("token", "ct2").put("sign", "s2").put("extra_data", new JSONObject()));
        GiantSDK.callFunction("updateUserInfo", "changeInfo=" + info);
        String[] m = awaitGame(33);
        assertEquals("0", m[0]);
        assertEquals("ct2", new JSONObject(m[1]).optString("token"));
        assertEquals("A-new", DBManager.getInstance(game).queryAuthCode(uid));
    }

    /** Third-party bind and unbind by callFunction: WeChat answers, the passport binds (message 33) and unbinds (81 unBindGupType). */
    @Test
    public void weChatBindAndUnbind() throws Exception {
        GiantSDK.login(1, "account=olga&password=secret1");
        awaitGame(1);
        GiantSDK.callFunction("bindGupType", "type=3");
        weChatAnswers();
        String[] m = awaitGame(33);
        assertEquals("0", m[0]);
        assertEquals(uid(), new JSONObject(m[1]).optString("accid"));
        assertEquals("3", backend.records("/v2/platform/users/" + uid() + "/third-bindings").get(0).get("type"));

        GiantSDK.callFunction("unBindGupType", "type=3");
        weChatAnswers();
        m = awaitGame(81);
        assertEquals("0", m[0]);
        assertEquals("unBindGupType", new JSONObject(m[1]).optString("type"));
        assertEquals(1, backend.requests("/v2/platform/users/" + uid() + "/third-unbindings"));
    }

    /** doThirdRelation: WeChat answers, the passport relates the account: message 81 to the page and to the game. */
    @Test
    public void weChatRelationReachesGame() throws Exception {
        GiantSDK.login(1, "account=pia&password=secret1");
        awaitGame(1);
        GiantSDK.callFunction("doThirdRelation", "type=3");
        weChatAnswers();
        String[] m = awaitGame(81);
        JSONObject relation = new JSONObject(m[1]);
        assertEquals("doThirdRelationToH5", relation.optString("type"));
        assertEquals(uid(), relation.getJSONObject("msg").optString("uid"));
        assertTrue(backend.records("/v2/platform/users/" + uid() + "/third-relations").get(0).get("login_data").contains("wxcode-"));
    }

    /** The WeChat stand-in hands its answer to the project's entry activity. */
    static void weChatAnswers() {
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).create();
    }

    /** Two wrong passwords on the passport screen make the server ask for the captcha: the code typed in its dialog goes with the retry (ticket, randstr), which logs in. */
    @Test
    public void captchaAfterWrongPasswordsRetriesWithTicket() throws Exception {
        backend.addAccount("quinn", "secret1");
        IZTLibBase.getUserInfo().set("privacy_checkbox", "1");
        GiantSDK.login(false, "");
        ZTPluginActivity main = ScreensTest.next(game);
        main.findViewById(ResourceUtil.getId(main, "evvenia_gup_login_type_iv_position2")).performClick();
        ZTPluginActivity passport = ScreensTest.next(game);
        ((EditText) passport.findViewById(ResourceUtil.getId(passport, "evvenia_gup_et_passport"))).setText("quinn");
        EditText password = (EditText) passport.findViewById(ResourceUtil.getId(passport, "evvenia_gup_et_input_password"));
        password.setText("nope");
        for (int i = 0; i < 3; i++) { // two refusals, then the captcha demand (each answer shows its detail)
            int toasts = ShadowToast.shownToastCount();
            Thread.sleep(850); // GiantUtil.checkDoubleClick drops a second tap within 800 ms
            passport.findViewById(ResourceUtil.getId(passport, "evvenia_gup_tv_login")).performClick();
            for (int j = 0; j < 200 && ShadowToast.shownToastCount() == toasts; j++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
            }
        }
        assertEquals("captcha required(403)", ShadowToast.getTextOfLatestToast());
        ViewGroup captcha = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof GiantCaptchaDialog && ShadowDialog.getLatestDialog().isShowing());
        String code = ((TextView) captcha.getChildAt(0)).getText().toString();
        password.setText("secret1");
        ((EditText) captcha.getChildAt(1)).setText(code);
        captcha.getChildAt(2).performClick();
        String[] m = awaitGame(1);
        assertEquals("0", m[0]);
        assertEquals("quinn", new JSONObject(m[1]).optString("account"));
        List<Map<String, String>> tries = backend.records("/v2/platform/auth/password");
        assertEquals(code, tries.get(3).get("ticket"));
        assertEquals(code, tries.get(3).get("randstr"));
    }

    /** WeChat QR login (no WeChat app): a refused ticket request reaches the game as a failed login. */
    @Test
    public void weChatQrTicketRefusalReachesGame() throws Exception {
        GiantSDK.login(3, "");
        shadowOf(Looper.getMainLooper()).idle();
        WXQrcodeUtils.getTicket(game, "wx-app");
        assertEquals("-3", awaitGame(1)[0]);
    }

    /** The input dialog opens over a field that has no hint, in both of its field overloads. */
    @Test
    public void inputDialogOpensOverFieldWithoutHint() {
        EditText field = new EditText(game);
        field.setText("kim");
        GAGupInputDialog dialog = new GAGupInputDialog(game);
        dialog.show(field, "OK");
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        dialog.show(field, "OK", false);
        assertTrue(dialog.isShowing());
    }
}
