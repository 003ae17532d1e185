package com.evvenia.gup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.android.billingclient.api.Purchase;
import com.evvenia.gup.api.GiantSdkApi;
import com.evvenia.gup.payment.bean.GiantPayReq;
import com.evvenia.gup.payment.gp.GoogleBillingUtil;
import com.evvenia.gup.payment.ui.WebPayActivity;
import com.evvenia.gup.payment.ui.web.Router;
import com.evvenia.gup.payment.utils.ConstantsUtil;
import com.evvenia.gup.payment.utils.MethodsUtil;
import com.evvenia.gup.sharesdk.MShareSDK;
import com.evvenia.gup.sharesdk.MShareSDKCallback;
import com.evvenia.gup.sharesdk.ui.BaseSharePlatformSelector;
import com.evvenia.gup.sharesdk.ui.ShareUIDelegate;
import com.quadania.mobile.standardgasdk.IZTListener;
import com.quadania.mobile.standardgasdk.sharesdk.GAShareParams;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTPayInfo;
import com.quadania.mobileappsdk.sharesdk.GAShareType;
import com.quadania.yyzy.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayShareTest {
    private Activity activity;
    private final List<int[]> msgs = new ArrayList<>();
    private final List<JSONObject> jsons = new ArrayList<>();

    @Before
    public void setUp() {
        IZTLibBase.instance = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        IZTLibBase.newInstance(activity);
        IZTLibBase.getUserInfo().set("config.payment.method", "0");
        IZTLibBase.getInstance().initQuadaNia(activity, "5001", "demo", true, new IZTListener() {
            @Override
            public void onFinished(int what, int code, JSONObject json) {
                msgs.add(new int[]{what, code});
                jsons.add(json);
            }
        });
        idle();
        msgs.clear();
        jsons.clear();
    }

    @After
    public void tearDown() {
        WXAPIFactory.ANSWER_ERR_CODE = BaseResp.ErrCode.ERR_OK;
        Tencent.ANSWER_CODE = 0;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits (results may come from the platform thread) for the message `what`; returns its code. */
    private int awaitMessage(int what) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            idle();
            for (int[] m : msgs) {
                if (m[0] == what) {
                    return m[1];
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no message " + what);
    }

    /** H5 cashier: the order opens the cashier; the page's exit calls reach the game as message 3. */
    @Test
    public void cashierOpensWithOrderAndPageResultsReachGame() throws Exception {
        String[] exits = {"pay://exit.mobpay.example/?order_id=o1&result=success",
                "pay://exit.mobpay.example/?order_id=o1&result=failed", "pay://exit.mobpay.example"};
        int[] codes = {0, -1, 3};
        for (int i = 0; i < exits.length; i++) {
            ZTPayInfo info = new ZTPayInfo();
            info.setJsonExtra(new JSONObject("{\"appid\":\"a1\",\"pid\":\"p1\",\"timestamp\":\"1700000000\","
                    + "\"notify\":\"n1\",\"uid\":\"u1\",\"fee\":\"6.00\",\"order3rd\":\"o1\",\"viewtype\":1,\"v\":\"2\",\"sign\":\"s1\"}"));
            GiantPayReq req = new GiantPayReq();
            req.setPayInfo(info);
            GiantSdkApi.getInstance().doPay(req);
            idle();

            Intent cashier = nextStarted();
            assertEquals(WebPayActivity.class.getName(), cashier.getComponent().getClassName());
            assertEquals("0", cashier.getStringExtra(ConstantsUtil.GIANT_PAY_TYPE));
            assertEquals("?appid=a1&fee=6.00&notify=n1&order3rd=o1&pid=p1&sign=s1&ter=android&timestamp=1700000000&uid=u1&v=2&viewtype=1",
                    MethodsUtil.getPayUrl(activity, cashier));

            msgs.clear();
            Router.getInstance().handleWebUrl(null, null, exits[i]);
            assertEquals(exits[i], codes[i], awaitMessage(3));
        }
    }

    /** Google billing stand-in: the purchase flow ends unpaid and nothing is owned. */
    @Test
    public void billingStandInAnswersUnpaid() {
        final List<Integer> fails = new ArrayList<>();
        GoogleBillingUtil billing = GoogleBillingUtil.getInstance().build(activity);
        billing.setOnPurchaseFinishedListener(new GoogleBillingUtil.OnPurchaseFinishedListener() {
            @Override
            public void onPurchaseSuccess(List<Purchase> list) {
                fails.add(0);
            }

            @Override
            public void onPurchaseFail(int errorCode) {
                fails.add(errorCode);
            }

            @Override
            public void onPurchaseError() {
                fails.add(-99);
            }
        });
        billing.purchaseInApp(activity, "sku.gold", "o1", "u1");
        assertEquals(1, fails.size());
        assertEquals(Integer.valueOf(14), fails.get(0));
        assertTrue(billing.queryPurchasesInApp().isEmpty());
    }

    private static GAShareParams webParams() {
        GAShareParams p = new GAShareParams();
        p.setTitle("title");
        p.setText("hello");
        p.setTargetUrl("https://share.example/page");
        return p;
    }

    /** WeChat share: WeChat answers through the entry activity; message 82 carries its code. */
    @Test
    public void weChatShareReportsMessage82() throws Exception {
        MShareSDK.getInstance().doShare(activity, "MPlatformWX", webParams(), GAShareType.GAShareTypeWebPage);
        Robolectric.buildActivity(WXEntryActivity.class, nextStarted()).create();
        assertEquals(0, awaitMessage(82));
        assertEquals("1", jsons.get(jsons.size() - 1).optString("type"));

        msgs.clear();
        WXAPIFactory.ANSWER_ERR_CODE = BaseResp.ErrCode.ERR_USER_CANCEL;
        MShareSDK.getInstance().doShare(activity, "MPlatformWX", webParams(), GAShareType.GAShareTypeText);
        Robolectric.buildActivity(WXEntryActivity.class, nextStarted()).create();
        assertEquals(-1, awaitMessage(82));
    }

    /** Share with the picker: the configured platforms are offered; the one tapped shares. */
    @Test
    public void pickerSharesToChosenPlatform() throws Exception {
        ShareUIDelegate.getInstance().shareWithUI(activity, webParams(), GAShareType.GAShareTypeWebPage);
        idle();
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView grid = findGrid(window.getContentView());
        assertEquals(6, grid.getAdapter().getCount());
        assertEquals("MPlatformWX", ((BaseSharePlatformSelector.ShareTarget) grid.getAdapter().getItem(0)).name);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Robolectric.buildActivity(WXEntryActivity.class, nextStarted()).create();
        assertEquals(0, awaitMessage(82));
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
        MShareSDK.getInstance().doShare(activity, "MPlatformQQ", webParams(), GAShareType.GAShareTypeWebPage);
        assertEquals(0, awaitMessage(82));
        assertEquals("3", jsons.get(jsons.size() - 1).optString("type"));

        msgs.clear();
        Tencent.ANSWER_CODE = -1;
        MShareSDK.getInstance().doShare(activity, "MPlatformQQ", webParams(), GAShareType.GAShareTypeWebPage);
        assertEquals(-1, awaitMessage(82));
    }

    /** WeChat login: the auth code comes back through the entry activity to the login callback. */
    @Test
    public void weChatLoginReturnsAuthCode() throws Exception {
        final List<String> result = new ArrayList<>();
        MShareSDK.getInstance().doLogin(activity, "MPlatformWX", new MShareSDKCallback() {
            @Override
            public void onSuccess(int what, String json) {
                result.add(what + ":" + json);
            }

            @Override
            public void onError(int what, String msg) {
                result.add("error");
            }

            @Override
            public void onCancel(int what, String msg) {
                result.add("cancel");
            }
        });
        Robolectric.buildActivity(WXEntryActivity.class, nextStarted()).create();
        for (int i = 0; i < 250 && result.isEmpty(); i++) {
            idle();
            Thread.sleep(20);
        }
        assertEquals("4:{\"code\":\"standin_code\"}", result.get(0));
    }
}
