package com.evvenia.gup;

import static com.evvenia.gup.LoginTest.awaitGame;
import static com.evvenia.gup.LoginTest.weChatAnswers;
import static com.quadania.mobileappsdk.datasdk.DataAthenaTest.awaitUnity;
import static com.quadania.mobileappsdk.datasdk.DataAthenaTest.backend;
import static com.quadania.mobileappsdk.datasdk.DataAthenaTest.openedScreen;
import static com.quadania.mobileappsdk.datasdk.DataAthenaTest.startGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.evvenia.gup.payment.base.BaseWeb;
import com.evvenia.gup.payment.ui.WebPayActivity;
import com.evvenia.gup.payment.ui.web.Router;
import com.evvenia.gup.payment.ui.web.WebJsInterface;
import com.evvenia.gup.sharesdk.ui.BaseSharePlatformSelector;
import com.galbevel.sdk.AthenaSDK;
import com.galbevel.sdk.GiantSDK;
import com.galbevel.sdk.unity.GiantSDKActivity;
import com.quadania.mobile.pluhost.ZTPluginActivity;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.sdk.zxing.ZTScanCodeManager;
import com.quadania.standin.StandInServer;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Scanner;

/** Pay, share and game content jobs from the game start (GiantSDK statics after initGA) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PayShareTest {
    private static final String SHARE = "{\"title\":\"title\",\"text\":\"hello\",\"targetUrl\":\"https://share.example/page\"}";
    private static final String ORDER = "{\"jsonExtra\":\"{appid:a1,pid:p1,timestamp:'1700000000',notify:n1,uid:u1,fee:'6.00',"
            + "order3rd:o1,viewtype:1,v:'2',sign:s1}\"}";
    private StandInServer backend;
    private GiantSDKActivity game;

    @Before
    public void setUp() throws Exception {
        backend = backend();
        game = startGame();
    }

    @After
    public void tearDown() {
        WXAPIFactory.ANSWER_ERR_CODE = BaseResp.ErrCode.ERR_OK;
        Tencent.ANSWER_CODE = 0;
        backend.stop();
    }

    /** H5 cashier: the game's order opens the stand-in's cashier in the proxy; the page's exit calls reach the game as message 3. */
    @Test
    public void cashierOpensWithOrderAndPageResultsReachGame() throws Exception {
        String[] results = {"&result=success", "&result=failed", null};
        String[] codes = {"0", "-1", "3"};
        for (int i = 0; i < results.length; i++) {
            GiantSDK.pay("z1", "p1", "gold", 600, 10, ORDER);
            shadowOf(Looper.getMainLooper()).idle();
            ZTPluginActivity cashier = openedScreen(game);
            assertTrue(cashier.pluginActivity instanceof WebPayActivity);
            Fragment page = cashier.getFragmentManager().findFragmentById(android.R.id.content);
            Field web = BaseWeb.class.getDeclaredField("mWebView");
            web.setAccessible(true);
            String url = shadowOf((WebView) web.get(page)).getLastLoadedUrl();
            assertEquals("http://127.0.0.1:18080/app?appid=a1&fee=6.00&notify=n1&order3rd=o1&pid=p1&sign=s1&ter=android&timestamp=1700000000&uid=u1&v=2&viewtype=1", url);

            // The page load a renderer would make: the stand-in creates the order the page shows.
            String html = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
            String order = html.substring(html.indexOf("<p id=\"order\">") + 14, html.indexOf("</p>"));
            assertEquals("p1", backend.orders().get(order).get("pid"));

            String exit = "pay://exit.mobpay.example" + (results[i] == null ? "" : "/?order_id=" + order + results[i]);
            Router.getInstance().handleWebUrl(null, null, exit);
            assertEquals(exit, codes[i], awaitGame(3)[0]);
        }
    }

    /** The cashier's bridge hands the machine info to the cashier's own pages alone, not to a page it navigates to. */
    @Test
    public void cashierBridgeGivesMachineInfoToCashierPagesAlone() throws Exception {
        GiantSDK.pay("z1", "p1", "gold", 600, 10, ORDER);
        shadowOf(Looper.getMainLooper()).idle();
        Field web = BaseWeb.class.getDeclaredField("mWebView");
        web.setAccessible(true);
        WebView view = (WebView) web.get(openedScreen(game).getFragmentManager().findFragmentById(android.R.id.content));
        WebJsInterface bridge = (WebJsInterface) shadowOf(view).getJavascriptInterface("giant");
        shadowOf(view).getWebViewClient().onPageStarted(view, "http://127.0.0.1:18080/app/paylist", null);
        assertNotEquals("", bridge.getmachineinfo());
        shadowOf(view).getWebViewClient().onPageStarted(view, "https://shop.other.example/app", null);
        assertEquals("", bridge.getmachineinfo());
    }

    /** An order that Athena starts: its result goes to the Athena target; a plain pay's result still to the game. */
    @Test
    public void athenaOrderResultReachesAthena() throws Exception {
        AthenaSDK.Show("athenaCallback", "{\"obj_1\":\"AthenaReceiver\",\"obj_2\":\"OnAthenaResult\"}");
        AthenaSDK.Show("pay", new JSONObject("{zoneId:z1,productId:gold60,productName:gold,productPrice:'6',exchangeRate:'10',"
                + "orderType:athena_gift}").put("extra", ORDER).toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(openedScreen(game).pluginActivity instanceof WebPayActivity);
        Router.getInstance().handleWebUrl(null, null, "pay://exit.mobpay.example/?order_id=o1&result=success");
        awaitUnity("AthenaReceiver.OnAthenaResult(what=3&code=0&msg={\"order_type\":\"athena_gift\"");

        GiantSDK.pay("z1", "p1", "gold", 600, 10, ORDER);
        shadowOf(Looper.getMainLooper()).idle();
        openedScreen(game);
        Router.getInstance().handleWebUrl(null, null, "pay://exit.mobpay.example/?order_id=o2&result=success");
        assertEquals("0", awaitGame(3)[0]);
    }

    /** Scan pay: a pay code naming a cashier order of the account, scanned in the game, opens the cashier with that order. */
    @Test
    public void scannedPayCodeOpensCashierWithItsOrder() throws Exception {
        GiantSDK.login(1, "account=sam&password=secret1");
        String uid = new JSONObject(awaitGame(1)[1]).optString("accid");
        String query = "appid=a1&fee=6.00&notify=n1&order3rd=o9&pid=p9&sign=s1&timestamp=1700000000&uid=" + uid + "&v=2&viewtype=1";
        // The page that shows the pay code made its order at the cashier.
        String html = new Scanner(new URL("http://127.0.0.1:18080/app?" + query).openStream(), "UTF-8").useDelimiter("\\A").next();
        String order = html.substring(html.indexOf("<p id=\"order\">") + 14, html.indexOf("</p>"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        GiantSDK.callFunction("openScanCode", "openid=" + uid);
        shadowOf(game).getNextStartedActivity(); // the capture screen, whose result is handed over as it hands it
        ZTScanCodeManager.handleQrCode("{\"token\":\"" + order + "\",\"type\":\"2\"}");
        ZTPluginActivity cashier = ScreensTest.next(game);
        assertTrue(cashier.pluginActivity instanceof WebPayActivity);
        assertEquals(order, IZTLibBase.getPayInfo().getOrderId());
        assertEquals("p9", IZTLibBase.getPayInfo().getProductId());
        Field web = BaseWeb.class.getDeclaredField("mWebView");
        web.setAccessible(true);
        String url = shadowOf((WebView) web.get(cashier.getFragmentManager().findFragmentById(android.R.id.content))).getLastLoadedUrl();
        assertEquals("http://127.0.0.1:18080/app?" + query.replace("&timestamp", "&ter=android&timestamp"), url);
    }

    /** WeChat share: WeChat answers through the entry activity; message 82 carries its code. */
    @Test
    public void weChatShareReportsMessage82() throws Exception {
        GiantSDK.share(1, SHARE, 3);
        weChatAnswers();
        String[] m = awaitGame(82);
        assertEquals("0", m[0]);
        assertEquals("1", new JSONObject(m[1]).optString("type"));

        WXAPIFactory.ANSWER_ERR_CODE = BaseResp.ErrCode.ERR_USER_CANCEL;
        GiantSDK.share(1, SHARE, 1);
        weChatAnswers();
        assertEquals("-1", awaitGame(82)[0]);

        // The game's screenshot to share: the rectangle less the status bar as PNG; one past the window gives null.
        View window = game.getWindow().getDecorView();
        int bar = game.getResources().getDimensionPixelSize(game.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        byte[] png = Files.readAllBytes(Paths.get(GiantSDK.screenshotShare(0, 100, 0, 200))); // decodeFile's descriptor needs java.io opened under native graphics
        Bitmap shot = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(100, shot.getWidth());
        assertEquals(200 - bar, shot.getHeight());
        assertNull(GiantSDK.screenshotShare(0, window.getWidth() + 1, 0, 200));
    }

    /** Share with the picker: the configured platforms are offered; the one tapped shares. */
    @Test
    public void pickerSharesToChosenPlatform() throws Exception {
        GiantSDK.shareWithUI(SHARE, 3);
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView grid = findGrid(window.getContentView());
        assertEquals(6, grid.getAdapter().getCount());
        assertEquals("MPlatformWX", ((BaseSharePlatformSelector.ShareTarget) grid.getAdapter().getItem(0)).name);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        weChatAnswers();
        assertEquals("0", awaitGame(82)[0]);
    }

    private static GridView findGrid(View v) {
        if (v instanceof GridView) {
            return (GridView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                GridView g = findGrid(((ViewGroup) v).getChildAt(i));
                if (g != null) {
                    return g;
                }
            }
        }
        return null;
    }

    /** QQ share: QQ answers the request's listener; a cancel reports -1. */
    @Test
    public void qqShareReportsMessage82() throws Exception {
        GiantSDK.share(3, SHARE, 3);
        String[] m = awaitGame(82);
        assertEquals("0", m[0]);
        assertEquals("3", new JSONObject(m[1]).optString("type"));

        Tencent.ANSWER_CODE = -1;
        GiantSDK.share(3, SHARE, 3);
        assertEquals("-1", awaitGame(82)[0]);
    }

    /** WeChat login: the auth code comes back through the entry activity, the passport converts it: message 1. */
    @Test
    public void weChatLoginReachesPassportConvert() throws Exception {
        GiantSDK.login(3, "");
        weChatAnswers();
        String[] m = awaitGame(1);
        assertEquals(m[1], "0", m[0]);
        assertEquals(1, backend.requests("/v2/platform/auth/third-login"));
        assertTrue(backend.records("/v2/platform/auth/third-login").get(0).get("login_data").contains("\"code\":\"wxcode-"));
    }

    /** The game's content from its server: prices of its products (an unknown one left out), its notices of a zone, a character's gift codes. */
    @Test
    public void skuPricesNoticesAndGiftCodesAreTheGames() throws Exception {
        GiantSDK.callFunction("querySkuDetailsAsync", "skus=gold300,nosuch");
        assertEquals("[{\"sku\":\"gold300\",\"productId\":\"gold300\",\"price\":\"30.00\"}]",
                new JSONObject(awaitGame(81)[1]).getJSONObject("msg").getJSONArray("skus").toString());

        GiantSDK.callFunction("getNoticeInfo", "notice_type=2&zone_id=z1");
        JSONArray notices = new JSONObject(awaitGame(81)[1]).getJSONObject("msg").getJSONArray("data");
        assertEquals(1, notices.length());
        assertEquals("Zone z1 event", notices.getJSONObject(0).getString("title"));

        GiantSDK.callFunction("getGiftCodeInfo", "char_id=c-3&zone_id=z1");
        JSONArray packs = new JSONObject(awaitGame(81)[1]).getJSONObject("msg").getJSONArray("data");
        assertEquals(2, packs.length());
        GiantSDK.callFunction("getGiftCodeInfo", "char_id=c-9&zone_id=z1");
        String other = new JSONObject(awaitGame(81)[1]).getJSONObject("msg").getJSONArray("data").getJSONObject(0).getString("code");
        assertEquals(12, other.length());
        assertTrue(!other.equals(packs.getJSONObject(0).getString("code")));
    }
}
