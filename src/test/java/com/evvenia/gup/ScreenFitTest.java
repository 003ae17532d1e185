package com.evvenia.gup;

import static com.evvenia.gup.LoginTest.awaitGame;
import static com.evvenia.gup.ScreensTest.next;
import static com.quadania.mobileappsdk.datasdk.DataAthenaTest.backend;
import static com.quadania.mobileappsdk.datasdk.DataAthenaTest.startGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvenia.gup.api.GiantSdkApi;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.sqlDb.DBManager;
import com.evvenia.gup.ui.GAOneKeyLoginManager;
import com.evvenia.gup.ui.GupMobilePasswordActivity;
import com.evvenia.gup.ui.GupMobileSmsActivity;
import com.evvenia.gup.ui.LoginPassportActivity;
import com.evvenia.gup.ui.MainGiantActivity;
import com.evvenia.gup.widget.PopwinPrivacyTip;
import com.galbevel.sdk.GiantSDK;
import com.galbevel.sdk.unity.GiantSDKActivity;
import com.quadania.mobile.pluhost.ZTPluginActivity;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The login screens on a phone of 360 by 740 dp, drawn natively (robolectric.properties) and walked by touch from the game's login:
 * on each, every control and text the code uses has a size, lies on the screen and is the first view a touch
 * at its centre finds; each step is taken by such a touch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenFitTest {

    /** Main screen: privacy box and its tip, nation codes, passport screen and back; then SMS screen, its input dialog, password screen and login. */
    @Test
    public void loginScreensFitAPhoneAndAnswerTouches() throws Exception {
        StandInServer backend = backend();
        try {
            GiantUtil.firstClickID = -1;
            GiantSdkApi.isActionSwitch = false;
            GAOneKeyLoginManager.setPhoneInfoStatus("");
            GiantSDKActivity game = startGame();
            String phone = "13900000002"; // a known mobile with a password: its SMS screen offers the password screen
            GiantSDK.sendMobileCode(phone, "type=0");
            awaitGame(53);
            GiantSDK.login(2, "account=" + phone + "&password=" + backend.smsCode(phone) + "&nationCode=86");
            awaitGame(1);
            backend.addAccount(phone, "secret9");
            DBManager.getInstance(game).deleteAll(); // saved accounts would open the switcher
            GiantSDK.login(false, "");
            ZTPluginActivity main = next(game);
            assertTrue(main.pluginActivity instanceof MainGiantActivity);
            fits(main.getWindow().getDecorView());

            CheckBox box = (CheckBox) view(main, "evvenia_gup_id_privacy_check_box");
            if (!box.isChecked()) {
                tap(box);
            }
            tap(box); // unticked: the tip bubble points at the box
            assertFalse(box.isChecked());
            PopupWindow tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(tip instanceof PopwinPrivacyTip && tip.isShowing());
            fits(tip.getContentView().getRootView());
            tap(box);
            assertTrue(box.isChecked() && !tip.isShowing());

            tap(view(main, "evvenia_gup_id_phonelist_ll"));
            PopupWindow codes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            fits(codes.getContentView().getRootView());
            ListView list = (ListView) codes.getContentView().findViewById(ResourceUtil.getId(main, "evvenia_gup_id_pop_nationcode_listview"));
            tap(list.getChildAt(1));
            assertEquals("+852", ((TextView) view(main, "evvenia_gup_id_phonelist_tv")).getText().toString());
            Thread.sleep(850); // the screen drops a second tap on one view within 800 ms (GiantUtil.checkDoubleClick)
            tap(view(main, "evvenia_gup_id_phonelist_ll"));
            tap(list.getChildAt(0));
            assertEquals("+86", ((TextView) view(main, "evvenia_gup_id_phonelist_tv")).getText().toString());

            tap(view(main, "evvenia_gup_login_type_iv_position2"));
            ZTPluginActivity passport = next(game, main);
            assertTrue(passport.pluginActivity instanceof LoginPassportActivity);
            fits(passport.getWindow().getDecorView());
            tap(view(passport, "evvenia_gup_id_image_back"));
            assertTrue(passport.isFinishing());

            ((EditText) view(main, "evvenia_gup_id_phonelist_et")).setText(phone);
            tap(view(main, "evvenia_gup_login_btn"));
            ZTPluginActivity sms = next(game, main);
            assertTrue(sms.pluginActivity instanceof GupMobileSmsActivity);
            fits(sms.getWindow().getDecorView());
            tap(view(sms, "evvenia_gup_id_et_smscode"));
            Dialog input = ShadowDialog.getLatestDialog();
            assertTrue(input.isShowing());
            fits(input.getWindow().getDecorView());
            input.dismiss();

            tap(view(sms, "evvenia_gup_id_tv_exchange_pwd"));
            ZTPluginActivity pwd = next(game, sms);
            assertTrue(pwd.pluginActivity instanceof GupMobilePasswordActivity);
            fits(pwd.getWindow().getDecorView());
            ((EditText) view(pwd, "evvenia_gup_id_et_login_password")).setText("secret9");
            tap(view(pwd, "evvenia_gup_id_fram_login"));
            assertEquals("0", awaitGame(1)[0]);
        } finally {
            backend.stop();
        }
    }

    private static View view(Activity screen, String id) {
        View v = screen.findViewById(ResourceUtil.getId(screen, id));
        assertTrue(id, v != null);
        return v;
    }

    /** A finger's tap at the view's centre, through the window it lies in. */
    private static void tap(View target) {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(target + " is not shown", target.isShown());
        View root = target.getRootView();
        int[] at = new int[2];
        int[] origin = new int[2];
        target.getLocationOnScreen(at);
        root.getLocationOnScreen(origin);
        float x = at[0] - origin[0] + target.getWidth() / 2f;
        float y = at[1] - origin[1] + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // a list takes its tap after the tap timeout
    }

    /** Each shown control or text of the program's own ids under root: not 0 px, on the screen, and found first at its centre. */
    private static void fits(View root) {
        shadowOf(Looper.getMainLooper()).idle();
        DisplayMetrics screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        check(root, root, screen);
    }

    private static void check(View root, View v, DisplayMetrics screen) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        boolean used = v.getId() != View.NO_ID && v.getId() >>> 24 == 0x7f
                && (v.isClickable() || v instanceof ImageView || v instanceof TextView && ((TextView) v).length() > 0);
        if (used) {
            String name = v.getResources().getResourceEntryName(v.getId());
            int[] at = new int[2];
            v.getLocationOnScreen(at);
            assertTrue(name + " is 0 px", v.getWidth() > 0 && v.getHeight() > 0);
            assertTrue(name + " is off the screen", at[0] >= 0 && at[1] >= 0
                    && at[0] + v.getWidth() <= screen.widthPixels && at[1] + v.getHeight() <= screen.heightPixels);
            int[] origin = new int[2];
            root.getLocationOnScreen(origin);
            View found = topmost(root, at[0] - origin[0] + v.getWidth() / 2, at[1] - origin[1] + v.getHeight() / 2);
            for (View up = found; up != v; up = (View) up.getParent()) {
                assertTrue(name + " is covered by " + found, up.getParent() instanceof View);
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                check(root, ((ViewGroup) v).getChildAt(i), screen);
            }
        }
    }

    /** The deepest shown view at (x, y) in group's coordinates, later children drawn over earlier ones. */
    private static View topmost(View v, int x, int y) {
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                int cx = x + v.getScrollX() - child.getLeft();
                int cy = y + v.getScrollY() - child.getTop();
                if (child.getVisibility() == View.VISIBLE && cx >= 0 && cy >= 0 && cx < child.getWidth() && cy < child.getHeight()) {
                    return topmost(child, cx, cy);
                }
            }
        }
        return v;
    }
}
