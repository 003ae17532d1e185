package com.quadania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;


import com.quadania.mobileappsdk.common.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.Properties;

/** The resources aapt packs reach the program as it looks them up: by name, and the assets it opens. */
@RunWith(RobolectricTestRunner.class)
public class BuildResourcesTest {

    @Test
    public void layoutLooksUpByNameInflatesAndAssetsRead() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        int layout = ResourceUtil.getLayoutId(context, "evvenia_activeplugin_activity_active");
        assertTrue(layout != 0);
        View root = LayoutInflater.from(context).inflate(layout, null);
        View code = root.findViewById(ResourceUtil.getId(context, "evvenia_activeplugin_et_active_code"));
        assertTrue(code instanceof EditText);
        assertEquals("GameSDK", context.getString(com.galbevel.sdk.R.string.app_name));

        Properties settings = new Properties();
        try (InputStream in = context.getAssets().open("ztsdk_config.properties")) {
            settings.load(in);
        }
        assertNotNull(settings.getProperty("config.sdk.class"));
    }
}
