package com.evvenia.gup.payment.gp;

import static com.quadania.mobileappsdk.datasdk.DataAthenaTest.awaitUnity;
import static com.quadania.mobileappsdk.datasdk.DataAthenaTest.backend;
import static com.quadania.mobileappsdk.datasdk.DataAthenaTest.startGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.evvenia.gup.payment.api.PayPlatformSdk;
import com.evvenia.gup.payment.gp.bean.DBManager;
import com.evvenia.gup.payment.gp.bean.GoogleOrderBean;
import com.galbevel.sdk.GiantSDK;
import com.galbevel.sdk.unity.GiantSDKActivity;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;

/** Google Play pay (config.payment.method 1) from the game's pay call, against the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GoogleBillingTest {
    private static final String ORDER = "{\"orderId\":\"o1\"}";
    private StandInServer backend;
    private GiantSDKActivity game;

    @Before
    public void setUp() throws Exception {
        backend = backend();
        game = startGame();
        // The pay strategy is picked once, at the SDK's init (GiantSdkApi.onCreate → initSDK): pick it
        // again with the setting now naming Google Play.
        IZTLibBase.getUserInfo().set("config.payment.method", "1");
        strategy().set(PayPlatformSdk.getInstance(), null);
        PayPlatformSdk.getInstance().initSDK(game);
    }

    @After
    public void tearDown() throws Exception {
        BillingClient.ANSWER_PAID = null;
        IZTLibBase.getUserInfo().set("config.payment.method", "0");
        strategy().set(PayPlatformSdk.getInstance(), null); // the next init picks the settings' strategy
        backend.stop();
    }

    private static Field strategy() throws Exception {
        Field f = PayPlatformSdk.class.getDeclaredField("mCurrentPayStategy");
        f.setAccessible(true);
        return f;
    }

    /** The stand-in answers unpaid (user cancelled): the game gets message 3 with code 14; nothing is stored. */
    @Test
    public void unpaidAnswerReachesGameAsCode14() throws Exception {
        GiantSDK.pay("z1", "sku.gold", "gold", 600, 10, ORDER);
        awaitUnity("what=3&code=14&");
        assertTrue(DBManager.getInstance(game).queryAll().isEmpty());
    }

    /** Paid: the order is stored with the purchase and reaches the game as code 0; restore hands it over once and clears it. */
    @Test
    public void paidPurchaseIsStoredReportedAndRestoredOnce() throws Exception {
        GiantSDK.login(1, "account=alice&password=secret1");
        awaitUnity("what=1&code=0&");
        String accid = IZTLibBase.getUserInfo().get("accid");
        BillingClient.ANSWER_PAID = new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"sku.gold\",\"purchaseToken\":\"t1\",\"purchaseState\":1}", "sig1");
        ShadowLog.clear();
        GiantSDK.pay("z1", "sku.gold", "gold", 600, 10, ORDER);
        awaitUnity("what=3&code=0&msg={\"orderId\":\"o1\",\"INAPP_PURCHASE_DATA\"");
        List<GoogleOrderBean> stored = DBManager.getInstance(game).queryByUid(accid);
        assertEquals(1, stored.size());
        assertEquals("o1", stored.get(0).getOrderId());
        assertEquals("sig1", stored.get(0).getINAPP_DATA_SIGNATURE());

        ShadowLog.clear();
        GiantSDK.callFunction("getAlreadyPayList", "");
        awaitUnity("what=81&code=0&msg={\"type\":\"restore\",\"msg\":{\"info\":\"恢复成功\",\"code\":\"0\",\"orderId\":\"o1\",\"transaction_id\":\"GPA.1\",\"product_id\":\"sku.gold\"}}");
        assertTrue(DBManager.getInstance(game).queryByUid(accid).isEmpty());
    }

    /** A paid order the game gave no order id is kept under the Play order id, so restore can hand it over and clear it. */
    @Test
    public void paidOrderWithoutGameOrderIdIsRestoredOnce() throws Exception {
        GiantSDK.login(1, "account=alice&password=secret1");
        awaitUnity("what=1&code=0&");
        BillingClient.ANSWER_PAID = new Purchase("{\"orderId\":\"GPA.2\",\"productId\":\"sku.gold\",\"purchaseState\":1}", "sig2");
        ShadowLog.clear();
        GiantSDK.pay("z1", "sku.gold", "gold", 600, 10, "{}");
        awaitUnity("what=3&code=0&");
        GiantSDK.callFunction("getAlreadyPayList", "");
        awaitUnity("\"orderId\":\"GPA.2\",\"transaction_id\":\"GPA.2\"");
        assertTrue(DBManager.getInstance(game).queryAll().isEmpty());
    }
}
