package com.galbevel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Looper;

import com.evvenia.gup.api.GiantSdkApi;
import com.galbevel.sdk.unity.GiantSDKActivity;
import com.quadania.arch.plg.common.utils.ZTResUtils;
import com.quadania.arch.plg.login.ui.base.LoginActivity;
import com.quadania.mobile.pluhost.BaseParent;
import com.quadania.mobile.pluhost.ZTPluginActivity;
import com.quadania.mobile.pluhost.ZTPluginExtendActivity;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.datasdk.DataAthenaTest;
import com.quadania.mobileappsdk.sdk.permission.GAPermissionDialog;
import com.quadania.plugin.standard.BaseActivity;
import com.quadania.sdk.plugin.ZTPluginMgr;
import com.quadania.sdk.plugin.res.MixResources;
import com.quadania.ztgameframework.ZTApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Start 1, the game: GiantSDKActivity with ZTApplication.
 */
@RunWith(RobolectricTestRunner.class)
public class HostStartTest {

    /**
     * The host's part of the start: the process name, which ZTApplication reads from
     * /proc/<pid>/cmdline to load the plugin only in the main process. A helper process named by the
     * package plays it (Robolectric's pid is 0) while ZTApplication's own attachBaseContext/onCreate
     * load the plugin; it is ended, and the pid given back, once they ran.
     */
    public static ZTApplication startApplication() throws Exception {
        IZTLibBase.instance = null;
        ZTPluginMgr.instance = null;
        Context base = RuntimeEnvironment.getApplication().getBaseContext();
        Process named = new ProcessBuilder("bash", "-c", "exec -a \"$0\" cat", base.getPackageName()).start();
        int pid = android.os.Process.myPid();
        try {
            // cat echoes a line once the name is in place
            named.getOutputStream().write('\n');
            named.getOutputStream().flush();
            named.getInputStream().read();
            ShadowProcess.setPid((int) named.pid());
            ZTApplication app = new ZTApplication();
            app.attachBaseContext(base);
            app.onCreate();
            return app;
        } finally {
            ShadowProcess.setPid(pid); // permissions a test granted are kept by pid
            named.destroy();
            named.waitFor();
        }
    }

    @Test
    public void gameStart_initGA_reachesUnity_andPluginScreenOpensInProxy() throws Exception {
        ZTApplication app = startApplication();
        assertNotNull(ZTApplication.mPlugin.getResource());
        assertNotNull(app.pluginApplication);

        GiantSDKActivity game = Robolectric.buildActivity(GiantSDKActivity.class).setup().get();
        // Resources route to the plugin's merged resources; a name the plugin lacks comes from the host.
        assertTrue(game.getResources() instanceof MixResources);
        assertEquals(-1, ((MixResources) game.getResources()).getIdentifierFromPlugin("zt_activity_login", "layout"));
        assertTrue(ResourceUtil.getLayoutId(game, "zt_activity_login") != 0);
        GiantSDK.registerActionResultCallback("SDKReceiver", "OnSDKResult");
        GiantSDK.initGA("5012", "game", false);
        DataAthenaTest.awaitUnity("SDKReceiver.OnSDKResult(what=8&code=");

        // A plugin screen started by the game goes to the proxy activity.
        game.startActivity(new Intent(game, LoginActivity.class));
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(ZTPluginActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), started.getStringExtra("activity"));

        ZTPluginActivity proxy = Robolectric.buildActivity(ZTPluginActivity.class, started).setup().get();
        assertTrue(proxy.pluginActivity instanceof LoginActivity);
        proxy.findViewById(ZTResUtils.getIdByName("login", "id", proxy)).performClick();
        assertTrue(proxy.isFinishing());
    }

    /** The plugin screen hears when its proxy pauses, stops, restarts and takes a rotation. */
    @Test
    public void pluginScreenFollowsItsProxyLifecycle() throws Exception {
        startApplication();
        ActivityController<ZTPluginActivity> proxy = Robolectric.buildActivity(ZTPluginActivity.class).setup();
        final List<String> calls = new ArrayList<>();
        proxy.get().pluginActivity = new BaseActivity() {
            @Override
            public void onPause() {
                calls.add("pause");
            }

            @Override
            public void onStop() {
                calls.add("stop");
            }

            @Override
            public void onRestart() {
                calls.add("restart");
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                calls.add("orientation " + newConfig.orientation);
            }
        };
        proxy.pause().stop().restart().resume();
        Configuration turned = new Configuration(proxy.get().getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        proxy.configurationChange(turned);
        assertEquals(Arrays.asList("pause", "stop", "restart", "orientation " + Configuration.ORIENTATION_LANDSCAPE), calls);
    }

    /** The permission popup with no words for the asked permission closes once shown and asks for it once. */
    @Test
    public void permissionPopupWithoutDescriptionClosesAndAsks() throws Exception {
        GiantSDKActivity game = DataAthenaTest.startGame();
        GAPermissionDialog dialog = new GAPermissionDialog(game, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                Manifest.permission.ACCESS_FINE_LOCATION);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION),
                Arrays.asList(shadowOf(game).getLastRequestedPermission().requestedPermissions));
    }

    /** A value the game passes may itself hold "=", as a padded Base64 token does: it reaches the SDK whole. */
    @Test
    public void gameParameterValueKeepsItsEqualsSigns() {
        assertEquals("YQ==", GiantSDK.getStringToMap("zone=3&token=YQ==").get("token"));
    }

    @Test
    public void giantgupDeepLink_opensRouteScreenInProxy() throws Exception {
        startApplication();
        // The link comes before the game has started the SDK (what earlier tests left is undone here).
        Field isInit = BaseParent.class.getDeclaredField("isInit");
        isInit.setAccessible(true);
        boolean wasInit = isInit.getBoolean(null);
        isInit.set(null, false);
        GiantSdkApi.authorize_code = "";
        ZTPluginExtendActivity proxy = Robolectric.buildActivity(ZTPluginExtendActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("giantgup://route"))).setup().get();
        assertEquals("com.evvenia.gup.ui.GupRouteActivity", proxy.pluginActivity.getClass().getName());
        // The SDK is not started yet, so the route screen opens the game in a new task.
        Intent started = shadowOf(proxy).getNextStartedActivity();
        assertEquals(GiantSDKActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_MULTIPLE_TASK) != 0);
        isInit.set(null, wasInit);
    }

    @Test
    public void hostUpdate_replacesTheCopiedDefaultPlugin() throws Exception {
        Context base = RuntimeEnvironment.getApplication().getBaseContext();
        File copied = new File(base.getDir("sdk_sub", Context.MODE_PRIVATE), "evvenia.apk");
        try (FileOutputStream out = new FileOutputStream(copied)) {
            out.write("plugin of the previous host version".getBytes("UTF-8"));
        }

        startApplication();

        try (InputStream asset = base.getAssets().open("evvenia.apk")) {
            assertEquals(asset.available(), copied.length());
        }
    }

    @Test
    public void downloadedPluginWithoutValidSignature_isRefused_defaultLoaded() throws Exception {
        ZTApplication app = (ZTApplication) RuntimeEnvironment.getApplication();
        File apk = new File(app.getDir("sdk_sub", Context.MODE_PRIVATE), "zt_plg_10001.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("plugin.txt"));
            zip.write(1);
        }
        app.getSharedPreferences("zt_plugin_cfg", Context.MODE_PRIVATE).edit().putInt("plugin_latest_version", 10001).commit();

        startApplication();

        assertTrue(ZTApplication.mPlugin.getPluginPath().endsWith("evvenia.apk"));
        assertEquals(10000, app.getSharedPreferences("zt_plugin_cfg", Context.MODE_PRIVATE).getInt("plugin_current_version", -1));
        assertEquals("isvalid apk,default", app.getSharedPreferences("zt_plugin_cfg", Context.MODE_PRIVATE).getString("plugin_invalid_apk", ""));
    }
}
