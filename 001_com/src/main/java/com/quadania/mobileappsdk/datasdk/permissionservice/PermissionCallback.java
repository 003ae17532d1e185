package com.quadania.mobileappsdk.datasdk.permissionservice;

/**
 * Result of PermissionActivity's request.
 */
public interface PermissionCallback {
    void onGranted(String[] permissions);

    void onDenied(String[] permissions);
}
