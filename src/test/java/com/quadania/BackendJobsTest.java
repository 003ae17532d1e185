package com.quadania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.evvenia.gup.api.GiantSdkApi;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.payment.bean.GiantPayReq;
import com.evvenia.gup.payment.utils.MethodsUtil;
import com.quadania.mobile.standardgasdk.IZTListener;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTPayInfo;
import com.quadania.mobileappsdk.datasdk.DataAthenaTest;
import com.quadania.standin.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The program's requests against the stand-in backend on 127.0.0.1:18080, where the SDK settings
 * (ztsdk_config.properties) point: startup at init, password / SMS login with the channel
 * convert, an order at the cashier shown in the paid list, a data event.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendJobsTest {

    private StandInServer server;
    private Activity activity;
    private final List<Object[]> messages = new ArrayList<Object[]>();

    @Before
    public void setUp() throws Exception {
        server = DataAthenaTest.backend();
        IZTLibBase.instance = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        IZTLibBase.newInstance(activity);
        IZTLibBase.getUserInfo().set("config.payment.method", "0");
        // Passport URLs are read from the settings once per class load; read them again here.
        GiantConsts.Url.setServers(IZTLibBase.getUserInfo().get("config.server.login"), IZTLibBase.getUserInfo().get("config.server.login"));
        IZTLibBase.getInstance().initQuadaNia(activity, "5001", "demo", false, new IZTListener() {
            @Override
            public void onFinished(int what, int code, JSONObject json) {
                messages.add(new Object[]{what, code, json});
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Object[] await(int what) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Object[] m : messages) {
                if ((Integer) m[0] == what) {
                    messages.remove(m);
                    return m;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no message " + what);
    }

    private static Map<String, String> map(String... kv) {
        Map<String, String> m = new HashMap<String, String>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    @Test
    public void loginPayAndDataReachTheBackend() throws Exception {
        assertEquals(0, await(8)[1]);
        // Message 8 does not wait for the startup request, which runs on OkHttp's thread.
        for (int i = 0; i < 300 && server.requests("/sdk-plugins/api/startup") == 0; i++) {
            Thread.sleep(20);
        }
        assertEquals(1, server.requests("/sdk-plugins/api/startup"));

        // Password login: a wrong password is refused, the right one logs in and is converted.
        server.addAccount("alice", "secret1");
        IZTLibBase.getInstance().login(1, map("account", "alice", "password", "nope"));
        Object[] m = await(1);
        assertEquals(-3, m[1]);
        assertTrue(m[2].toString(), ((JSONObject) m[2]).optString("error").contains("wrong"));
        IZTLibBase.getInstance().login(1, map("account", "alice", "password", "secret1"));
        m = await(1);
        assertEquals(0, m[1]);
        String uid = ((JSONObject) m[2]).optString("accid");
        assertEquals(((JSONObject) m[2]).getJSONObject("entity").optString("openid"), uid);
        assertEquals("alice", ((JSONObject) m[2]).getJSONObject("entity").optString("account"));
        assertEquals(32, ((JSONObject) m[2]).optString("token").length());

        // SMS login: the code the server sent logs in, another one is refused.
        IZTLibBase.getInstance().sendMobileCode("13800000000", map("type", "0"));
        assertEquals(60, ((JSONObject) await(53)[2]).optInt("lock_time"));
        IZTLibBase.getInstance().login(2, map("account", "13800000000", "password", "x" + server.smsCode("13800000000")));
        assertEquals(-3, await(1)[1]);
        IZTLibBase.getInstance().login(2, map("account", "13800000000", "password", server.smsCode("13800000000")));
        m = await(1);
        assertEquals(0, m[1]);
        String payer = ((JSONObject) m[2]).optString("accid");
        assertTrue(!payer.isEmpty() && !payer.equals(uid));

        // Pay: the order opens the cashier; the page (loaded here as the WebView would) gives it an
        // id; once paid it shows in the paid list of the account now logged in.
        ZTPayInfo info = new ZTPayInfo();
        info.setJsonExtra(new JSONObject().put("appid", "a1").put("pid", "gem60").put("timestamp", "1700000000")
                .put("notify", "n1").put("uid", payer).put("fee", "6.00").put("order3rd", "o1").put("viewtype", 1)
                .put("v", "2").put("sign", "s1"));
        GiantPayReq req = new GiantPayReq();
        req.setPayInfo(info);
        GiantSdkApi.getInstance().doPay(req);
        shadowOf(Looper.getMainLooper()).idle();
        Intent cashier = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        String page = get("http://127.0.0.1:" + server.port() + "/app" + MethodsUtil.getPayUrl(activity, cashier));
        Matcher id = Pattern.compile("id=\"order\">([^<]+)<").matcher(page);
        assertTrue(page, id.find());
        assertEquals("0", server.orders().get(id.group(1)).get("paid"));
        server.setPaid(id.group(1));
        messages.clear();
        IZTLibBase.getPaidList(new HashMap<String, String>());
        m = await(81);
        assertEquals("[\"gem60\"]", ((JSONObject) m[2]).getJSONObject("msg").getJSONArray("productId").toString());

        // Data: an event is collected and acknowledged.
        int sent = server.requests("/dm/collectV31");
        IZTLibBase.getInstance().onGAEvent("5001", "pt.9001", "{\"openid\":\"" + payer + "\"}", 0, true);
        for (int i = 0; i < 200 && server.requests("/dm/collectV31") == sent; i++) {
            Thread.sleep(20);
        }
        assertTrue(server.requests("/dm/collectV31") > sent);
    }

    private static String get(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
