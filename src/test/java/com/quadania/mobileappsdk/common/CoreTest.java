package com.quadania.mobileappsdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.quadania.mobile.standardgasdk.IZTListener;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {
    private Activity activity;
    private final List<Integer> whats = new ArrayList<Integer>();
    private final List<Integer> codes = new ArrayList<Integer>();
    private final List<JSONObject> jsons = new ArrayList<JSONObject>();
    private final IZTListener listener = new IZTListener() {
        @Override
        public void onFinished(int what, int code, JSONObject json) {
            whats.add(what);
            codes.add(code);
            jsons.add(json);
        }
    };

    @Before
    public void setUp() {
        IZTLibBase.instance = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Host start (GiantSDK.initGA): settings pick the platform, its init answers with message 8. */
    @Test
    public void initBuildsPlatformFromSettingsAndSendsInitMessage() {
        IZTLibBase.newInstance(activity);
        assertEquals("com.evvenia.gup.ZTLibGiant", IZTLibBase.getInstance().getClass().getName());
        assertEquals("1", IZTLibBase.getUserInfo().get("config.channel_id"));

        IZTLibBase.getInstance().initQuadaNia(activity, "5001", "demo", true, listener);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(whats.contains(8));
        assertEquals("5001", IZTLibBase.getUserInfo().get("game_id"));
        assertTrue(IZTLibBase.isInit(null));
    }

    /** callFunction runs the public static handler of that name; unknown names report false. */
    @Test
    public void callFunctionDispatchesToStaticHandlerByName() {
        IZTLibBase base = IZTLibBase.getInstance();
        base.setActivity(activity);
        base.initQuadaNia("5001", "demo", false, listener);
        shadowOf(Looper.getMainLooper()).idle();
        whats.clear();
        jsons.clear();

        assertTrue(base.callFunction("checkLicense", new HashMap<String, String>()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(81), whats.get(0));
        assertEquals("DRMCheckResult", jsons.get(0).optString("type"));

        assertFalse(base.callFunction("noSuchFunction", new HashMap<String, String>()));
        assertEquals("", base.CallFuncWithSync("noSuchFunction", null));
    }

    /** Activation gate switched off by the startup config: message 48 with code 1 at once. */
    @Test
    public void checkActivedWithGateClosedAnswersNotNeeded() {
        IZTLibBase base = IZTLibBase.getInstance();
        base.setActivity(activity);
        base.initQuadaNia("5001", "demo", false, listener);
        shadowOf(Looper.getMainLooper()).idle();
        whats.clear();
        codes.clear();
        IZTLibBase.getUserInfo().set("checkActived_Close", "1");

        base.checkActived("uid1", "1", "acc1");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Integer.valueOf(48), whats.get(0));
        assertEquals(Integer.valueOf(1), codes.get(0));
        IZTLibBase.getUserInfo().set("checkActived_Close", null);
    }
}
