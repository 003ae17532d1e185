package com.quadania.mobileappsdk.utils.helper;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;

import com.quadania.mobileappsdk.utils.ActivityUtils;
import com.quadania.mobileappsdk.utils.PermissionUtils;

/**
 * Runtime permission requests from the top activity: granted or denied is reported once, after the
 * user answers (at once when everything is already granted).
 */
public final class PermissionHelper {
    private PermissionHelper() {
    }

    public interface OnPermissionGrantedListener {
        void onPermissionGranted();
    }

    public interface OnPermissionDeniedListener {
        void onPermissionDenied();
    }

    public static void requestPhone(OnPermissionGrantedListener granted, OnPermissionDeniedListener denied) {
        request(granted, denied, Manifest.permission_group.PHONE);
    }

    public static void requestOnlyStorage(OnPermissionGrantedListener granted, OnPermissionDeniedListener denied) {
        request(granted, denied, Manifest.permission_group.STORAGE);
    }

    /** Permissions and/or permission groups (android.permission-group.*). */
    public static void request(OnPermissionGrantedListener granted, OnPermissionDeniedListener denied, String... permissions) {
        if (PermissionUtils.isGranted(permissions)) {
            if (granted != null) {
                granted.onPermissionGranted();
            }
            return;
        }
        Activity activity = ActivityUtils.getTopActivity();
        if (activity == null || Build.VERSION.SDK_INT < 23) {
            if (denied != null) {
                denied.onPermissionDenied();
            }
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = permissions;
        fragment.granted = granted;
        fragment.denied = denied;
        activity.getFragmentManager().beginTransaction().add(fragment, "ZTPermissionHelper").commitAllowingStateLoss();
    }

    /** Headless fragment that asks for the permissions and reports the answer. */
    public static class RequestFragment extends Fragment {
        String[] permissions;
        OnPermissionGrantedListener granted;
        OnPermissionDeniedListener denied;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) { // recreated without its request
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(PermissionUtils.expand(permissions), 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] perms, int[] grantResults) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (PermissionUtils.isGranted(permissions)) {
                if (granted != null) {
                    granted.onPermissionGranted();
                }
            } else if (denied != null) {
                denied.onPermissionDenied();
            }
        }
    }
}
