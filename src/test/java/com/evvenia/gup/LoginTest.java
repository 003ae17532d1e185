package com.evvenia.gup;

import static com.quadania.mobileappsdk.datasdk.DataAthenaTest.backend;
import static com.quadania.mobileappsdk.datasdk.DataAthenaTest.openedScreen;
import static com.quadania.mobileappsdk.datasdk.DataAthenaTest.startGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.evvenia.gup.api.GiantSdkApi;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.mvpBean.AccountBean;
import com.evvenia.gup.sqlDb.DBManager;
import com.evvenia.gup.ui.GAOneKeyLoginManager;
import com.evvenia.gup.ui.LoginPassportActivity;
import com.evvenia.gup.ui.MainGiantActivity;
import com.evvenia.gup.ui.ProgressActivity;
import com.galbevel.sdk.GiantSDK;
import com.galbevel.sdk.unity.GiantSDKActivity;
import com.quadania.mobile.pluhost.ZTPluginActivity;
import com.quadania.mobileappsdk.activeplugin.ZTSharedPrefs;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.standin.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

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
    }

    @After
    public void tearDown() {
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
        assertEquals(1, backend.requests("/v2/channel/login"));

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
    }

    /** The game's login opens the main screen in the proxy: empty fields are refused there and on the password screen, which then logs in. */
    @Test
    public void mainScreenRefusesEmptyFieldsAndLogsInByPassword() throws Exception {
        IZTLibBase.getUserInfo().set("privacy_checkbox", "1");
        GiantSDK.login(false, "");
        for (int i = 0; i < 200 && shadowOf(game).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        ZTPluginActivity screen = openedScreen(game);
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
        passport.findViewById(ResourceUtil.getId(passport, "evvenia_gup_tv_login")).performClick();
        String[] m = awaitGame(1);
        assertEquals("0", m[0]);
        assertEquals("helen", new JSONObject(m[1]).optString("account"));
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

    @Test
    public void unknownAuthCodeIsRefused() throws Exception {
        GiantSDK.login(1, "account=dave&password=secret1");
        awaitGame(1);
        backend.stop();
        backend = backend(); // a fresh server knows no auth code
        GiantSDK.login(100, "");
        String[] m = awaitGame(1);
        assertEquals("-3", m[0]);
        assertTrue(m[1], m[1].contains("login expired"));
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

    @Test
    public void switchAccountReportsLogoutAndWipesInterfaceAccounts() throws Exception {
        GiantSDK.login(1, "account=frank&password=secret1");
        awaitGame(1);
        GiantSDK.switchUser();
        assertEquals("0", awaitGame(7)[0]);
        assertEquals(0, DBManager.getInstance(game).queryAll().size());
        assertEquals("", uid());
    }

    /** callFunction bindPhone by SMS code reaches the stand-in with the sent code; getAuthCode answers the saved auth code. */
    @Test
    public void bindPhoneByCodeReachesServerAndAuthCodeIsAnswered() throws Exception {
        GiantSDK.login(1, "account=gina&password=secret1");
        awaitGame(1);
        GiantSDK.sendMobileCode("13600000000", "type=1");
        awaitGame(53);
        GiantSDK.callFunction("bindPhone", "type=1&account=13600000000&password=" + backend.smsCode("13600000000"));
        for (int i = 0; i < 200 && backend.requests("/v2/platform/users/" + uid() + "/mobile-bindings") == 0; i++) {
            Thread.sleep(25);
        }
        assertEquals(backend.smsCode("13600000000"), backend.records("/v2/platform/users/" + uid() + "/mobile-bindings").get(0).get("captcha"));

        GiantSDK.callFunction("getAuthCode", "");
        String[] m = awaitGame(81);
        assertTrue(m[1], m[1].contains("\"authCode\":\"" + DBManager.getInstance(game).queryAuthCode(uid())));
    }
}
