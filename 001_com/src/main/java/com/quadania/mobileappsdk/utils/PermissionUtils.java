package com.quadania.mobileappsdk.utils;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PermissionUtils {
    private PermissionUtils() {
    }

    /** Permissions and permission groups (android.permission-group.*: each stands for its permissions). */
    public static boolean isGranted(String... permissions) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        for (String p : expand(permissions)) {
            if (Utils.getApp().checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** The permissions named, with each group replaced by its permissions. */
    public static String[] expand(String... permissions) {
        List<String> list = new ArrayList<>();
        for (String p : permissions) {
            if (Manifest.permission_group.STORAGE.equals(p)) {
                Collections.addAll(list, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else if (Manifest.permission_group.MICROPHONE.equals(p)) {
                list.add(Manifest.permission.RECORD_AUDIO);
            } else if (Manifest.permission_group.CAMERA.equals(p)) {
                list.add(Manifest.permission.CAMERA);
            } else if (Manifest.permission_group.PHONE.equals(p)) {
                list.add(Manifest.permission.READ_PHONE_STATE);
            } else if (!list.contains(p)) {
                list.add(p);
            }
        }
        return list.toArray(new String[0]);
    }
}
