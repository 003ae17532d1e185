/*
 * Shows the plugin's login screen, finding its layout and button by resource name through
 * ZTResUtils; pressing the button shows a test toast and finishes the activity.
 */
package com.quadania.arch.plg.login.ui.base;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.quadania.arch.plg.common.utils.ZTResUtils;
import com.quadania.plugin.standard.BaseActivity;

public class LoginActivity extends BaseActivity {
    private static final String TAG = "Login";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getIdByName("zt_activity_login", "layout"));
        this.getIntent().getStringExtra("login");
        findViewById(getIdByName("login", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inside the listener, this is the anonymous class, so the activity is named
                // explicitly.
                Toast.makeText(LoginActivity.this.getContext(), "plugin login Test", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * Looks up a resource ID by name and type in getContext(); any exception is logged with both
     * names and 0 is returned instead of being thrown.
     */
    protected int getIdByName(String resource, String type) {
        try {
            return ZTResUtils.getIdByName(resource, type, getContext());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, " TYPE:" + type + ",RES:" + resource + " NOT FOUND!");
        }
        return 0;
    }
}
