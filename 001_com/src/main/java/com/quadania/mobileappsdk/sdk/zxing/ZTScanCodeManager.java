/*
 * Drives QR scanning for login and payment. openScanCode records the openid and forwards the call
 * by reflection to a handler class chosen by the static ISCHANNEL flag. It then makes sure the
 * camera permission is held and launches the ZXing scanner with ZTCaptureActivity. The scan result
 * comes back through onActivityResult, which hands the decoded text to handleQrCode; that parses
 * it as JSON and sends the token to doLogin or doPay on the same reflected class. ISCHANNEL is
 * static and only the three-argument openScanCode writes it, so its last value decides which class
 * gets both the open call and the later result.
 */
package com.quadania.mobileappsdk.sdk.zxing;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.sdk.permission.GAPermissionToast;
import com.quadania.mobileappsdk.sdk.view.ConfirmTwoDialog;
import com.quadania.mobileappsdk.utils.PermissionUtils;
import com.quadania.mobileappsdk.utils.ReflectUtils;
import com.quadania.mobileappsdk.utils.helper.PermissionHelper;

import java.util.Map;

import org.json.JSONObject;

public class ZTScanCodeManager {

    private static String TAG = "ZTScanCodeManager";
    /**
     * Kept from the last openScanCode map that had an "openid" key; a map without that key, or a
     * null map, leaves the previous value in place.
     */
    public static String mOPENID = "";
    private static int REQUESTCODE = 20012;
    /**
     * Picks the reflected handler via getManagerClassName and keeps its last value across calls,
     * so the two-argument openScanCode reuses whatever an earlier call set (false until then).
     */
    public static boolean ISCHANNEL;

    /**
     * Sets ISCHANNEL before delegating so that the reflected openScanCode and the later
     * doLogin/doPay calls all target the same class.
     */
    public static void openScanCode(Activity activity, boolean isChannel, Map<String, String> map) {
        ISCHANNEL = isChannel;
        openScanCode(activity, map);
    }

    public static void openScanCode(final Activity activity, Map<String, String> map) {
        if (map != null && map.containsKey("openid")) mOPENID = map.get("openid");
        try {
            // Any failure in this reflective call, such as the class not being found, is printed
            // and ignored, so the permission check and scan still run.
            ReflectUtils.reflect(getManagerClassName(ISCHANNEL)).method("openScanCode", activity, map);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        boolean isGrantedCamera = PermissionUtils.isGranted(Manifest.permission.CAMERA);
        // The scanner needs the camera, so without the permission the request comes first and the
        // scan is launched only from the granted callback.
        if (!isGrantedCamera) {
            Log.i(TAG, "scanCodeLogin isGranted");
            // Shows the permission explanation toast (kind 2) while the request is pending; both
            // callbacks close it, passing whether access was granted.
            GAPermissionToast.getInstance().showToast(activity, 2);
            PermissionHelper.request(new PermissionHelper.OnPermissionGrantedListener() {
                @Override
                public void onPermissionGranted() {

                    Log.i(TAG, "scanCodeLogin onPermissionGranted");
                    GAPermissionToast.getInstance().closeToast(true);
                    // Orientation is left unlocked so the capture screen can rotate, and
                    // ZTCaptureActivity is used as the capture screen in place of the library's
                    // default.
                    new IntentIntegrator(activity)
                            .setOrientationLocked(false)
                            .setCaptureActivity(ZTCaptureActivity.class)
                            .initiateScan();
                }
            }, new PermissionHelper.OnPermissionDeniedListener() {
                @Override
                public void onPermissionDenied() {
                    Log.i(TAG, "scanCodeLogin onPermissionDenied");
                    GAPermissionToast.getInstance().closeToast(false);
                    // Denial ends the flow with a short toast; no scan is started and nothing is
                    // retried.
                    Toast.makeText(activity, activity.getString(ResourceUtil.getStringId(activity, "evvenia_base_string_toast_report_no_permission")), Toast.LENGTH_SHORT).show();
                }
            }, Manifest.permission.CAMERA);
        } else {
            Log.i(TAG, "scanCodeLogin IntentIntegrator");
            new IntentIntegrator(activity)
                    .setOrientationLocked(false)
                    .setCaptureActivity(ZTCaptureActivity.class)
                    .initiateScan();
        }

    }

    /**
     * Holds the last dialog built by permissionAlert; each call replaces it, and the button
     * callbacks dismiss whichever dialog the field holds at click time.
     */
    private static ConfirmTwoDialog tipsDialog;

    /**
     * Shows a two-button prompt with msg. Confirming dismisses it and opens this app's system
     * settings page through ApplicationInfo; cancelling only dismisses it.
     */
    public static void permissionAlert(final Activity activity, String msg) {
        Log.i(TAG, "scanCodeLogin permission onDenied");
        tipsDialog = new ConfirmTwoDialog(activity, msg);
        tipsDialog.setDialogCallback(new ConfirmTwoDialog.ConfirmDialogCallback() {
            @Override
            public void onClickConfirmBtn(View view) {
                if (tipsDialog != null) {
                    tipsDialog.dismiss();
                }
                ApplicationInfo(activity);
            }

            @Override
            public void onClickCancelBtn(View view) {
                if (tipsDialog != null) {
                    tipsDialog.dismiss();
                }
            }
        });
        tipsDialog.show();
    }

    /**
     * Opens the system details page for this app's package. The intent carries
     * FLAG_ACTIVITY_NEW_TASK, and any exception from building or starting it, for example no
     * activity able to handle it, is swallowed so the caller sees no error.
     */
    public static void ApplicationInfo(Activity activity) {
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String packageName = activity.getPackageName();
            // API 9 and later use the public application-details settings action with a package:
            // URI. Older releases name the settings app's InstalledAppDetails activity directly
            // and pass the package as an extra.
            if (android.os.Build.VERSION.SDK_INT >= 9) {
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", packageName, null));
            } else if (android.os.Build.VERSION.SDK_INT <= 8) {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                intent.putExtra("com.android.settings.ApplicationPkgName", packageName);
            }
            activity.startActivity(intent);
        } catch (Exception e) {
        }
    }

    protected static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // IntentIntegrator.REQUEST_CODE is the request code IntentIntegrator uses by default, so
        // results from other requests are ignored.
        if (data != null && requestCode == IntentIntegrator.REQUEST_CODE) {
            try {
                IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                // Exceptions from parsing the result or from handleQrCode are printed and dropped,
                // so a bad scan result never propagates to the caller.
                handleQrCode(result.getContents());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Expects a JSON object such as {"token":"abc","type":"1"}. Type "1" sends "abc" to doLogin,
     * and any other non-empty type (e.g. "2") sends it to doPay. optString gives an empty string
     * for a missing key. Text that fails to parse, including null, also leaves type empty, which
     * shows the scan-failed toast instead.
     */
    public static void handleQrCode(String qrcode) {
        Log.i(TAG, "handleQrCode: " + qrcode);
        String token = "", type = "";
        try {
            JSONObject jsonObject = new JSONObject(qrcode);
            token = jsonObject.optString("token");
            type = jsonObject.optString("type");
            Log.d(TAG, "onActivityResult: " + token + "--" + type);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(type)) {
            try {
                // Posting through runOnUiThread on the activity held by IZTLibBase lets the toast
                // show whatever thread calls this; if no activity is available, the outer catch
                // swallows the error.
                IZTLibBase.getInstance().getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            Activity activity = IZTLibBase.getInstance().getActivity();
                            Context context = IZTLibBase.getInstance().getContext();
                            Toast.makeText(activity, ResourceUtil.getStringForResName(context, "evvenia_base_string_qr_scan_failed"), Toast.LENGTH_SHORT).show();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return;
        }
        if (TextUtils.equals(type, "1")) {
            doLogin(token);
        } else {
            doPay(token);
        }

    }

    private static void doLogin(String token) {
        try {
            ReflectUtils.reflect(getManagerClassName(ISCHANNEL)).method("doLogin", token);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private static void doPay(String token) {
        try {
            ReflectUtils.reflect(getManagerClassName(ISCHANNEL)).method("doPay", token);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * doLogin, doPay and openScanCode all pass ISCHANNEL here. The returned class names are only
     * resolved by reflection at call time, so a wrong name shows up only as a printed exception.
     */
    public static String getManagerClassName(boolean isChannel) {
        if (isChannel) {
            return "com.quadania.mobileappsdk.sdk.scan.ZTDoScanBase";
        } else {
            return "com.evvenia.gup.api.ZTDoScanGuanFang";
        }
    }
}
