package com.quadania.mobileappsdk.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.evvenia.gup.baseAc.EVVENIABaseActivity;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.ui.LoginPassportActivity;
import com.evvenia.gup.ui.MainGiantActivity;
import com.quadania.mobile.standardgasdk.IZTListener;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.sdk.antiaddiction.GAAntiAddictionApi;
import com.quadania.mobileappsdk.sdk.permission.GAPermissionDialog;
import com.quadania.mobileappsdk.sdk.permission.GAPrivacyDialog;
import com.quadania.mobileappsdk.sdk.report.GAReportActivity;
import com.quadania.mobileappsdk.sdk.view.GAGupInputDialog;
import com.quadania.mobileappsdk.sdk.view.InputDialogListener;
import com.quadania.mobileappsdk.sdk.zxing.ZTCaptureActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkFeaturesTest {
    private Activity host;

    @Before
    public void setUp() {
        IZTLibBase.instance = null;
        host = Robolectric.buildActivity(Activity.class).setup().get();
        IZTLibBase.getInstance().setActivity(host);
        GAAntiAddictionApi.isShowing = false;
    }

    private <T> T view(String name) {
        return (T) host.findViewById(ResourceUtil.getId(host, name));
    }

    /** Passport screen, hosted like the proxy does: views found, title set, empty account refused. */
    @Test
    public void passportScreenShowsItsViewsAndRefusesAnEmptyAccount() {
        LoginPassportActivity screen = new LoginPassportActivity();
        screen.insertAppContext(host);
        screen.onCreate(null);

        assertTrue(view("evvenia_gup_et_passport") instanceof EditText);
        assertEquals("账号登录", ((TextView) view("evvenia_gup_id_title_back")).getText().toString());
        Button login = view("evvenia_gup_tv_login");
        login.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
    }

    /** Real-name reject (type 2) opens the form; submitting without a name shows the name hint. */
    @Test
    public void realNameFormRefusesEmptyName() {
        GAAntiAddictionApi.getInstance().gotoAntiAddictionView(host, 2, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(GAAntiAddictionApi.isShowing);

        Button next = GAAntiAddictionApi.getInstance().mGARealNameDialog.getView()
                .findViewById(ResourceUtil.getId(host, "evvenia_base_id_antiaddiction_btn_next"));
        next.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
    }

    /** The permission reason lists the described permissions; confirming asks for them at runtime. */
    @Test
    public void permissionReasonThenRuntimeRequest() {
        GAPermissionDialog dialog = new GAPermissionDialog(host, new String[]{Manifest.permission.CAMERA},
                Manifest.permission.CAMERA);
        dialog.show();
        TextView title = dialog.findViewById(ResourceUtil.getId(host, "evvenia_base_id_permission_tv_title"));
        assertTrue(title.getText().toString().contains("相机"));

        ((Button) dialog.findViewById(ResourceUtil.getId(host, "evvenia_base_id_permission_btn_confirm"))).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList(Manifest.permission.CAMERA),
                Arrays.asList(shadowOf(host).getLastRequestedPermission().requestedPermissions));
    }

    /** Input popup mirrors the field's text and reports the button as confirm 1. */
    @Test
    public void inputPopupMirrorsTextAndConfirms() {
        final List<String> inputs = new ArrayList<String>();
        final List<Integer> confirms = new ArrayList<Integer>();
        EditText source = new EditText(host);
        source.setHint("请输入账号");
        source.setInputType(InputType.TYPE_CLASS_TEXT);
        GAGupInputDialog dialog = new GAGupInputDialog(host);
        dialog.setmInputDialogListener(new InputDialogListener() {
            @Override
            public void onInput(EditText editText, String text) {
                inputs.add(text);
            }

            @Override
            public void onConfirm(int type) {
                confirms.add(type);
            }
        });
        dialog.show(source, "下一步");
        assertTrue(dialog.isShowing());
        EditText edit = dialog.findViewById(ResourceUtil.getId(host, "evvenia_base_id_ipdialog_input_edit"));
        assertNotNull(edit);
        edit.setText("player1");
        ((Button) dialog.findViewById(ResourceUtil.getId(host, "evvenia_base_id_ipdialog_input_btn"))).performClick();

        assertEquals("player1", inputs.get(inputs.size() - 1));
        assertEquals(Arrays.asList(1), confirms);
        assertFalse(dialog.isShowing());
    }

    /** Privacy popup: agree is refused until the box is ticked, then it closes and reports agree. */
    @Test
    public void privacyAgreeNeedsTheTick() throws Exception {
        final List<String> results = new ArrayList<String>();
        GAPrivacyDialog dialog = new GAPrivacyDialog();
        dialog.registerLoginCallback(new GAPrivacyDialog.GAPrivacyResultCallBack() {
            @Override
            public void agree() {
                results.add("agree");
            }

            @Override
            public void disagree() {
                results.add("disagree");
            }
        });
        dialog.onFramentShow(host.getFragmentManager(), "privacy");
        shadowOf(Looper.getMainLooper()).idle();
        TextView content = dialog.getView().findViewById(ResourceUtil.getId(host, "evvenia_base_id_tv_privacy_content"));
        assertTrue(content.getText().toString().contains("《隐私政策》"));

        Button agree = dialog.getView().findViewById(ResourceUtil.getId(host, "evvenia_base_privacy_agree"));
        agree.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请先阅读并勾选同意协议", ShadowToast.getTextOfLatestToast());
        assertTrue(results.isEmpty());

        ((CheckBox) dialog.getView().findViewById(ResourceUtil.getId(host, "evvenia_base_id_privacy_check_box"))).setChecked(true);
        Thread.sleep(900); // the agree button ignores taps within 800 ms of the last one
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        agree.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("agree"), results);
        assertFalse(GAAntiAddictionApi.isShowing);
    }

    /** Report form hosted like the proxy does: the submit refuses content shorter than six characters. */
    @Test
    public void reportFormRefusesShortContent() {
        GAReportActivity screen = new GAReportActivity();
        screen.insertAppContext(host);
        screen.onCreate(null);
        shadowOf(Looper.getMainLooper()).idle();

        TextView name = view("evvenia_base_id_report_tv_name");
        name.setText("role1");
        TextView content = view("evvenia_base_id_report_et_content");
        content.setText("hello");
        ((Button) view("evvenia_base_id_report_btn_submit")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请填写举报内容", ShadowToast.getTextOfLatestToast());
    }

    /** Main screen with phone login configured: privacy popup first, then the empty-number check. */
    @Test
    public void mainScreenAsksPrivacyThenRefusesEmptyPhone() {
        EVVENIABaseActivity.configSave = "0|1|2";
        try {
            MainGiantActivity screen = new MainGiantActivity();
            screen.insertAppContext(host);
            screen.onCreate(null);

            assertTrue(view("evvenia_gup_id_phonelist_et") instanceof EditText);
            assertEquals("手机号登录", ((TextView) view("evvenia_gup_id_title_back")).getText().toString());
            ((Button) view("evvenia_gup_login_btn")).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            android.app.Dialog tip = ShadowDialog.getLatestDialog();
            assertTrue(tip.isShowing());

            tip.findViewById(ResourceUtil.getId(host, "evvenia_gup_visitor_dialog_start")).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(((CheckBox) view("evvenia_gup_id_privacy_check_box")).isChecked());
            assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        } finally {
            EVVENIABaseActivity.configSave = null;
        }
    }

    /**
     * The capture screen hands what it scanned to ZTScanCodeManager; text that is not the expected
     * QR JSON shows the scan-failed toast. (IntentIntegrator names androidx Fragment classes, so the
     * JVM running Robolectric needs its bytecode verifier off for remote classes.)
     */
    @Test
    public void scanResultIsRoutedToTheScanManager() throws Exception {
        ZTCaptureActivity capture = Robolectric.buildActivity(ZTCaptureActivity.class, new Intent()).setup().get();
        Intent data = new Intent("com.google.zxing.client.android.SCAN");
        data.putExtra("SCAN_RESULT", "not a login code");
        Method onScanResult = ZTCaptureActivity.class.getDeclaredMethod("onScanResult", int.class, Intent.class);
        onScanResult.setAccessible(true);
        onScanResult.invoke(capture, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("二维码识别失败，请重试", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A login typed into the passport screen goes out to the stand-in passport server on 127.0.0.1,
     * is converted on the channel server and reaches the game as login message 1.
     */
    @Test
    public void passportScreenLoginReachesTheGame() throws Exception {
        final ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try {
                        Socket socket = server.accept();
                        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
                        String path = in.readLine().split(" ")[1];
                        int length = 0;
                        for (String line; (line = in.readLine()) != null && !line.isEmpty(); ) {
                            if (line.toLowerCase().startsWith("content-length:")) {
                                length = Integer.parseInt(line.substring(15).trim());
                            }
                        }
                        char[] body = new char[length];
                        for (int n = 0; n < length; ) {
                            n += in.read(body, n, length - n);
                        }
                        JSONObject out = path.endsWith("/channel/login")
                                ? new JSONObject().put("code", 0).put("token", "ct-1").put("sign", "sig")
                                .put("entity", new JSONObject().put("openid", "u-alice").put("account", "alice"))
                                : new JSONObject().put("token", "t-alice").put("account", new JSONObject().put("uid", "u-alice")
                                .put("view_name", "alice").put("account", "alice").put("mobile", "").put("nationcode", "86").put("type", 1));
                        byte[] bytes = out.toString().getBytes("UTF-8");
                        OutputStream os = socket.getOutputStream();
                        os.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nSet-Authentication: auth-alice\r\n"
                                + "Content-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
                        os.write(bytes);
                        os.flush();
                        socket.close();
                    } catch (Exception e) {
                        // closed
                    }
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
        String passport = GiantConsts.Url.PASSPORT_URL;
        String channel = GiantConsts.Url.CHANNEL_URL;
        final List<int[]> messages = new ArrayList<int[]>();
        try {
            IZTLibBase.instance = null;
            IZTLibBase.newInstance(host);
            IZTLibBase.getInstance().initQuadaNia(host, "5001", "demo", false, new IZTListener() {
                @Override
                public void onFinished(int what, int code, JSONObject json) {
                    messages.add(new int[]{what, code});
                }
            });
            String base = "http://127.0.0.1:" + server.getLocalPort();
            GiantConsts.Url.setServers(base, base);
            shadowOf(Looper.getMainLooper()).idle();

            LoginPassportActivity screen = new LoginPassportActivity();
            screen.insertAppContext(host);
            screen.onCreate(null);
            ((EditText) view("evvenia_gup_et_passport")).setText("alice");
            ((EditText) view("evvenia_gup_et_input_password")).setText("secret1");
            ((Button) view("evvenia_gup_tv_login")).performClick();

            int[] login = null;
            for (int i = 0; i < 200 && login == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                for (int[] m : new ArrayList<int[]>(messages)) {
                    if (m[0] == 1) {
                        login = m;
                    }
                }
                Thread.sleep(25);
            }
            assertNotNull("no login message", login);
            assertEquals(0, login[1]);
        } finally {
            GiantConsts.Url.setServers(passport, channel);
            server.close();
        }
    }
}
