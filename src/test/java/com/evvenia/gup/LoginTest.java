package com.evvenia.gup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.mvpBean.AccountBean;
import com.evvenia.gup.mvpView.LoginRegisterView;
import com.evvenia.gup.presenter.LoginRegisterPresenter;
import com.evvenia.gup.sqlDb.DBManager;
import com.evvenia.gup.ui.GAOneKeyLoginManager;
import com.quadania.mobile.standardgasdk.IZTListener;
import com.quadania.mobileappsdk.activeplugin.ZTSharedPrefs;
import com.quadania.mobileappsdk.common.IZTLibBase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Passport login jobs run from the game's calls (IZTLibBase.login / sendMobileCode / offlineLogin /
 * getGaAccountList / callFunction) against a small passport + channel server on 127.0.0.1: a
 * password "secret1" logs in, SMS code "1234" logs in, a carrier token of app "app-1" logs in, the
 * auth code "auth-<account>" logs in again unless revoked (401 with clearopenid); anything else is
 * refused with a detail.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private ServerSocket server;
    private String[] servers;
    private Activity activity;
    private final List<int[]> results = new ArrayList<int[]>();
    private final List<JSONObject> payloads = new ArrayList<JSONObject>();
    private final List<String> paths = new ArrayList<String>();
    private volatile String authLoginHeader;
    private volatile String revoked = "";

    @Before
    public void setUp() throws Exception {
        // A plain socket server: it sends the header name Set-Authentication exactly as written.
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try {
                        Socket socket = server.accept();
                        answer(socket);
                        socket.close();
                    } catch (Exception e) {
                        // closed
                    }
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
        String base = "http://127.0.0.1:" + server.getLocalPort();

        IZTLibBase.instance = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        IZTLibBase.newInstance(activity);
        IZTLibBase.getInstance().initQuadaNia(activity, "5001", "demo", false, new IZTListener() {
            @Override
            public void onFinished(int what, int code, JSONObject json) {
                results.add(new int[]{what, code});
                payloads.add(json);
            }
        });
        servers = new String[]{GiantConsts.Url.PASSPORT_URL, GiantConsts.Url.CHANNEL_URL};
        GiantConsts.Url.setServers(base, base);
        idle();
        clear();
    }

    @After
    public void tearDown() throws Exception {
        GiantConsts.Url.setServers(servers[0], servers[1]);
        server.close();
    }

    private void answer(Socket socket) throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
        String path = in.readLine().split(" ")[1];
        String header = null;
        int length = 0;
        for (String line; (line = in.readLine()) != null && !line.isEmpty(); ) {
            String name = line.substring(0, line.indexOf(':')).trim();
            String value = line.substring(line.indexOf(':') + 1).trim();
            if (name.equalsIgnoreCase("Content-Length")) {
                length = Integer.parseInt(value);
            } else if (name.equalsIgnoreCase("Authentication")) {
                header = value;
            }
        }
        char[] body = new char[length];
        for (int n = 0; n < length; ) {
            n += in.read(body, n, length - n);
        }
        Map<String, String> p = new HashMap<String, String>();
        for (String pair : new String(body).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                p.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        paths.add(path);
        int status = 200;
        String auth = null;
        JSONObject out;
        if (path.endsWith("/auth/password") && "secret1".equals(p.get("password"))) {
            out = login(p.get("account"), 1);
            auth = "auth-" + p.get("account");
        } else if (path.endsWith("/auth/guest")) {
            String name = p.containsKey("account") ? p.get("account") : "guest7";
            out = login(name, 0);
            auth = "auth-" + name;
        } else if (path.endsWith("/auth/mobile") && "1234".equals(p.get("captcha"))) {
            out = login(p.get("mobile"), 2);
            auth = "auth-" + p.get("mobile");
        } else if (path.endsWith("/auth/auth") && ("auth-" + revoked).equals(header)) {
            status = 401;
            out = new JSONObject().put("detail", "login expired")
                    .put("extra", new JSONObject().put("clearopenid", "u-" + revoked).put("phonenum", ""));
        } else if (path.endsWith("/auth/auth") && header != null && header.startsWith("auth-")) {
            authLoginHeader = header;
            out = login(header.substring(5), 1);
            auth = header;
        } else if (path.endsWith("/auth/mobile-flash") && "app-1".equals(p.get("app_id")) && p.containsKey("isp_token")) {
            out = login("13700000000", 2);
            auth = "auth-13700000000";
        } else if (path.endsWith("/mobile-bindings") && "1234".equals(p.get("captcha")) && header != null) {
            String name = header.substring(5);
            JSONObject channel = new JSONObject().put("code", 0).put("token", "ct-" + name).put("sign", "sig")
                    .put("entity", new JSONObject().put("openid", "u-" + name).put("account", name));
            out = login(name, 1).put("channel_info", channel).put("authentication", "auth2-" + name);
        } else if (path.endsWith("/sms-captchas") && "13811111111".equals(p.get("mobile"))) {
            status = 403;
            out = new JSONObject().put("lock_time", 30).put("detail", "too often");
        } else if (path.endsWith("/sms-captchas")) {
            out = new JSONObject().put("lock_time", 60).put("mobile", p.get("mobile"));
        } else if (path.endsWith("/channel/login")) {
            String openid = p.get("openid");
            out = new JSONObject().put("code", 0).put("token", "ct-" + p.get("token")).put("sign", "sig-" + openid)
                    .put("entity", new JSONObject().put("openid", openid).put("account", openid));
        } else {
            status = 400;
            out = new JSONObject().put("detail", path.endsWith("/auth/mobile") ? "bad sms code" : "wrong password");
        }
        byte[] bytes = out.toString().getBytes("UTF-8");
        String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Refused") + "\r\nContent-Type: application/json\r\n"
                + (auth != null ? "Set-Authentication: " + auth + "\r\n" : "")
                + "Content-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n";
        OutputStream os = socket.getOutputStream();
        os.write(head.getBytes("UTF-8"));
        os.write(bytes);
        os.flush();
    }

    private static JSONObject login(String name, int type) throws Exception {
        JSONObject account = new JSONObject().put("uid", "u-" + name).put("view_name", name).put("account", name)
                .put("mobile", type == 2 ? name : "").put("nationcode", "86").put("type", type);
        return new JSONObject().put("account", account).put("token", "t-" + name);
    }

    private void clear() {
        results.clear();
        payloads.clear();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until a message `what` arrives and returns its [what, errcode] index. */
    private int awaitMessage(int what) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            idle();
            for (int j = 0; j < results.size(); j++) {
                if (results.get(j)[0] == what) {
                    return j;
                }
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no message " + what + ", got " + paths);
    }

    private static Map<String, String> map(String... kv) {
        Map<String, String> m = new HashMap<String, String>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    @Test
    public void passwordLoginConvertsAndReportsLoginThenReusesAuthCode() throws Exception {
        IZTLibBase.getInstance().login(1, map("account", "alice", "password", "secret1"));
        int i = awaitMessage(1);
        assertEquals(0, results.get(i)[1]);
        assertEquals("u-alice", payloads.get(i).optString("accid"));
        assertEquals("ct-t-alice", payloads.get(i).optString("token"));
        assertEquals("auth-alice", DBManager.getInstance(activity).queryAuthCode("u-alice"));
        assertEquals("u-alice", ZTSharedPrefs.getString(activity, GiantConsts.UserInfo.GIANT_USER_UID));

        // A second login of the same type goes by the saved auth code.
        clear();
        IZTLibBase.getInstance().login(1, map("account", "alice", "password", "ignored"));
        i = awaitMessage(1);
        assertEquals(0, results.get(i)[1]);
        assertTrue(paths.toString(), paths.contains("/v2/platform/auth/auth"));
        assertEquals("auth-alice", authLoginHeader);
    }

    @Test
    public void wrongPasswordIsRefusedWithServerDetail() throws Exception {
        IZTLibBase.getInstance().login(1, map("account", "bob", "password", "nope"));
        int i = awaitMessage(1);
        assertEquals(-3, results.get(i)[1]);
        assertTrue(payloads.get(i).optString("error").contains("wrong password"));
        assertNull(DBManager.getInstance(activity).queryAuthCode("u-bob"));
    }

    @Test
    public void guestLoginSavesVisitorAndReportsLogin() throws Exception {
        IZTLibBase.getInstance().login(0, new HashMap<String, String>());
        int i = awaitMessage(1);
        assertEquals(0, results.get(i)[1]);
        assertEquals("u-guest7", payloads.get(i).optString("accid"));
        assertEquals("guest7", ZTSharedPrefs.getString(activity, "giant_visitor_login_info"));
    }

    @Test
    public void smsCodeIsSentAndBadCodeIsRefused() throws Exception {
        IZTLibBase.getInstance().sendMobileCode("13800000000", map("type", "0"));
        int i = awaitMessage(53);
        assertEquals(0, results.get(i)[1]);
        assertEquals(60, payloads.get(i).optInt("lock_time"));

        IZTLibBase.getInstance().login(2, map("account", "13800000000", "password", "9999", "nationCode", "86"));
        i = awaitMessage(1);
        assertEquals(-3, results.get(i)[1]);
        assertTrue(payloads.get(i).optString("error").contains("bad sms code"));
    }

    @Test
    public void accountStoreListsNewestLastAndDeletesByUid() throws Exception {
        IZTLibBase.getInstance().login(1, map("account", "carol", "password", "secret1"));
        awaitMessage(1);
        clear();
        IZTLibBase.getInstance().login(2, map("account", "13900000000", "password", "1234"));
        awaitMessage(1);

        List<AccountBean> all = DBManager.getInstance(activity).queryAll();
        assertEquals(2, all.size());
        assertEquals("u-carol", all.get(0).getUid());
        assertEquals("u-13900000000", all.get(1).getUid());
        assertEquals("auth-13900000000", DBManager.getInstance(activity).queryAccountByType("2"));

        JSONArray list = new JSONArray(IZTLibBase.getInstance().getGaAccountList());
        assertEquals(2, list.length());

        IZTLibBase.getInstance().callFunction("deleteAccountByUid", map("uid", "u-13900000000"));
        all = DBManager.getInstance(activity).queryAll();
        assertEquals(1, all.size());
        assertNotNull(all.get(0).getAuthCode());
        // The deleted account was the current one, so the current account is cleared.
        assertEquals("", ZTSharedPrefs.getString(activity, GiantConsts.UserInfo.GIANT_USER_UID));
    }

    @Test
    public void offlineLoginLogsInAgainWithSavedAuthCode() throws Exception {
        IZTLibBase.getInstance().login(1, map("account", "erin", "password", "secret1"));
        awaitMessage(1);
        IZTLibBase.getInstance().offlineLogin();
        int i = awaitMessage(32);
        assertEquals(0, results.get(i)[1]);
        assertEquals("auth-erin", authLoginHeader);
    }

    @Test
    public void expiredAuthCodeIsRefusedAndItsAccountDropped() throws Exception {
        IZTLibBase.getInstance().login(1, map("account", "dave", "password", "secret1"));
        awaitMessage(1);
        clear();
        revoked = "dave";
        IZTLibBase.getInstance().login(100, new HashMap<String, String>());
        int i = awaitMessage(1);
        assertEquals(-3, results.get(i)[1]);
        assertTrue(payloads.get(i).toString(), payloads.get(i).optString("error").contains("login expired"));
        assertEquals(0, DBManager.getInstance(activity).queryAll().size());
    }

    @Test
    public void quickPhoneLoginExchangesCarrierTokenAndKeepsAuthCode() throws Exception {
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        if (info.applicationInfo.metaData == null) {
            info.applicationInfo.metaData = new Bundle();
        }
        info.applicationInfo.metaData.putString("EVVENIA_ONEKEY_LOGIN_APPID", "app-1");
        GAOneKeyLoginManager.init(activity);
        IZTLibBase.getInstance().callFunction("QuickPhoneLogin", new HashMap<String, String>());
        int i = awaitMessage(1);
        assertEquals(0, results.get(i)[1]);
        assertEquals("u-13700000000", payloads.get(i).optString("accid"));
        assertEquals("auth-13700000000", ZTSharedPrefs.getString(activity, "onekeylogin_authcode"));
    }

    /** The SMS screen's presenter: a sent code reports its lock_time, a locked number the 403 with it. */
    @Test
    public void smsScreenGetsLockTimeOnSendAndOnLock() throws Exception {
        final List<String> seen = new ArrayList<String>();
        LoginRegisterPresenter presenter = new LoginRegisterPresenter();
        presenter.attachView(new LoginRegisterView() {
            @Override
            public void onRegisterSuccess(JSONObject json, String auth) {
                seen.add("login");
            }

            @Override
            public void onSuccess(JSONObject json, String auth) {
                seen.add("sent " + json.optInt("lock_time"));
            }

            @Override
            public void onFailure(int code, String msg) {
                seen.add(code + " " + msg);
            }

            @Override
            public void onFailure(int code, String msg, JSONObject json) {
                seen.add(code + " " + msg + " " + json.optInt("lock_time"));
            }

            @Override
            public void onNetError(Throwable throwable) {
                seen.add("net");
            }
        });
        presenter.getVerifierCode("13800000000", GiantConsts.SmsType.GIANT_SMS_REGISTER, "86");
        presenter.getVerifierCode("13811111111", GiantConsts.SmsType.GIANT_SMS_REGISTER, "86");
        for (int i = 0; i < 200 && seen.size() < 2; i++) {
            idle();
            Thread.sleep(25);
        }
        assertTrue(seen.toString(), seen.contains("sent 60"));
        assertTrue(seen.toString(), seen.contains("403 too often(403) 30"));
    }

    /** Switch after a login made by the game: message 7, and the saved accounts are wiped. */
    @Test
    public void switchAccountReportsLogoutAndWipesInterfaceAccounts() throws Exception {
        IZTLibBase.getInstance().login(1, map("account", "frank", "password", "secret1"));
        awaitMessage(1);
        IZTLibBase.getInstance().switchAccountQuadaNia();
        int i = awaitMessage(7);
        assertEquals(0, results.get(i)[1]);
        assertEquals(0, DBManager.getInstance(activity).queryAll().size());
        assertEquals("", ZTSharedPrefs.getString(activity, GiantConsts.UserInfo.GIANT_USER_UID));
    }

    /** callFunction bindPhone by SMS code: message 33, and the new auth code is what getAuthCode answers. */
    @Test
    public void bindPhoneByCodeReportsBindAndKeepsNewAuthCode() throws Exception {
        IZTLibBase.getInstance().login(1, map("account", "gina", "password", "secret1"));
        awaitMessage(1);
        IZTLibBase.getInstance().callFunction("bindPhone", map("type", "1", "account", "13600000000", "password", "1234"));
        int i = awaitMessage(33);
        assertEquals(0, results.get(i)[1]);
        assertEquals("u-gina", payloads.get(i).optString("accid"));
        assertTrue(paths.contains("/v2/platform/users/u-gina/mobile-bindings"));

        IZTLibBase.getInstance().callFunction("getAuthCode", new HashMap<String, String>());
        i = awaitMessage(81);
        assertEquals("getAuthCode", payloads.get(i).optString("type"));
        assertEquals("auth2-gina", payloads.get(i).getJSONObject("msg").optString("authCode"));
    }
}
