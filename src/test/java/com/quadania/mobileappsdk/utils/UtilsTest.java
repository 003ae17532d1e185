package com.quadania.mobileappsdk.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.quadania.mobileappsdk.datasdk.permissionservice.PermissionActivity;
import com.quadania.mobileappsdk.datasdk.permissionservice.PermissionCallback;
import com.quadania.mobileappsdk.datasdk.permissionservice.PermissionOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    /** Pay page links (Router): the query of a whole URL, or a bare query; Base64 '=' padding stays in the value. */
    @Test
    public void parseOrderSplitsPairsAtFirstEquals() {
        Map<String, String> m = ParseOrderUtils.parseUrl("pay://exit.mobpay.example/?order_id=A1&result=success");
        assertEquals("A1", m.get("order_id"));
        assertEquals("success", m.get("result"));
        m = ParseOrderUtils.parseUrl("schemename=lakala&counter_url=aHR0cDovL3g=");
        assertEquals("lakala", m.get("schemename"));
        assertEquals("aHR0cDovL3g=", m.get("counter_url"));
        assertTrue(ParseOrderUtils.parseUrl("pay://exit.mobpay.example").isEmpty());
        assertEquals("a%2Bb", ParseOrderUtils.parse("appId=1&sign=a%2Bb").get("sign"));
    }

    /** Login button lists ("0|1|2") and getSystemInfo keys. */
    @Test
    public void splitsAndEmptyInput() {
        assertArrayEquals(new String[]{"0", "1", "2"}, RegexUtils.getSplits("0|1|2", "\\|"));
        assertEquals(0, RegexUtils.getSplits(null, ",").length);
    }

    /** Paid list reply: hex of UTF-8 JSON; pay sign: lower-case MD5 hex. */
    @Test
    public void hexAndMd5() throws Exception {
        assertEquals("[1]", new String(Md5Util.parseHexStr2Byte("5b315d"), "UTF-8"));
        assertNull(Md5Util.parseHexStr2Byte(""));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.encode("abc"));
    }

    static class Target {
        static String last;

        static void call(int n, Object o, String s) {
            last = n + ":" + o + ":" + s;
        }

        private String echo(long v) {
            return "v" + v;
        }
    }

    /** Plugin calls by name: boxed primitives and null arguments match; a void call chains on the same object. */
    @Test
    public void reflectMatchesBoxedAndNullArguments() {
        ReflectUtils r = ReflectUtils.reflect(Target.class.getName()).method("call", 3, null, "x");
        assertEquals("3:null:x", Target.last);
        assertEquals(Target.class, r.get());
        String echoed = ReflectUtils.reflect(Target.class).newInstance().method("echo", 7L).get();
        assertEquals("v7", echoed);
        try {
            ReflectUtils.reflect("no.such.Clazz");
            throw new AssertionError();
        } catch (ReflectUtils.ReflectException expected) {
        }
    }

    /** A permission group stands for its permissions (save to album asks for STORAGE). */
    @Test
    public void groupGrantedOnlyWhenAllItsPermissionsAre() {
        assertFalse(PermissionUtils.isGranted(Manifest.permission_group.STORAGE));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        assertFalse(PermissionUtils.isGranted(Manifest.permission_group.STORAGE));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(PermissionUtils.isGranted(Manifest.permission_group.STORAGE));
    }

    /** Two permissions asked, the first granted and the second denied: the request is not reported granted. */
    @Test
    public void permissionRequestWithOneDenialIsNotGranted() {
        final List<String> granted = new ArrayList<String>();
        PermissionActivity.permissionCallback = new PermissionCallback() {
            @Override
            public void onGranted(String[] permissions) {
                granted.addAll(Arrays.asList(permissions));
            }

            @Override
            public void onDenied(String[] permissions) {
            }
        };
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PermissionActivity.class)
                .putExtra(PermissionActivity.OPTION_KEY, new PermissionOptions())
                .putStringArrayListExtra(PermissionActivity.DENIED_PERM_KEY, new ArrayList<String>(Arrays.asList(asked)));
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
        activity.onRequestPermissionsResult(0x10000, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertTrue(granted.toString(), granted.isEmpty());
        assertFalse(activity.isFinishing());
        PermissionActivity.permissionCallback = null;
    }
}
