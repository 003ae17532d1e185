package com.quadania.game_conforms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** Device checks: the signature check's finding reaches the listener; the device probe's fields. */
@RunWith(RobolectricTestRunner.class)
public class GameConformsTest {

    /**
     * A signer hash that isn't this app's is reported as kCheckCertFail. The report upload goes to
     * the code's placeholder host and fails, so the finding is not marked reported.
     */
    @Test
    public void certMismatchIsFoundAndItsUploadFails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final BlockingQueue<Object[]> found = new ArrayBlockingQueue<>(4);
        EasySafe safe = new EasySafe("key", app, false, false, false, new String[]{"not-this-app"}, new EasySafe.IFoundHackAction() {
            @Override
            public void onFoundHackAction(EasySafe.HackType action, String msg) {
                found.add(new Object[]{action, msg});
            }
        });
        safe.start();
        Object[] finding = found.poll(30, TimeUnit.SECONDS);
        safe.stop();
        assertEquals(EasySafe.HackType.kCheckCertFail, finding[0]);
        assertTrue(safe.reportedActions.isEmpty());
    }

    @Test
    public void probeCollectsDeviceFields() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JSONObject dev = DeviceProbe.collectDeviceInfo(app);
        assertEquals(System.getProperty("os.name"), dev.getString("os_name"));
        assertEquals("", dev.getString("abi_list"));
        assertFalse(dev.getBoolean("houdini"));
        assertFalse(dev.getBoolean("rooted"));
        assertEquals(app.getPackageName(), dev.getString("pkg_name"));
    }
}
