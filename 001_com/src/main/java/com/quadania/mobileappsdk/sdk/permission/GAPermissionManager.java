package com.quadania.mobileappsdk.sdk.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.quadania.mobileappsdk.common.IZTLibBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands a permission list (comma separated, as the game passes it) on to the runtime request of
 * the game activity, once the explanation has been shown. Permissions already granted are left
 * out; the result comes back to the game activity's onRequestPermissionsResult.
 */
public class GAPermissionManager {

    private static final int REQUEST_CODE = 10086;

    public static void sendMsg(String permissions) {
        if (TextUtils.isEmpty(permissions) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        Activity activity = IZTLibBase.getInstance().getActivity();
        if (activity == null) {
            return;
        }
        List<String> request = new ArrayList<>();
        for (String p : permissions.split(",")) {
            p = p.trim();
            if (!TextUtils.isEmpty(p) && activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                request.add(p);
            }
        }
        if (!request.isEmpty()) {
            activity.requestPermissions(request.toArray(new String[0]), REQUEST_CODE);
        }
    }
}
