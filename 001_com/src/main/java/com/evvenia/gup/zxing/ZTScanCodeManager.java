/*
 * Drives a QR-code flow built on the ZXing IntentIntegrator. openScanCode checks or requests the
 * camera permission and starts the capture screen, and the scan result comes back through
 * onActivityResult into handleQrCode. The decoded JSON's type field picks a login path or a
 * payment path; each reports the token to ScanApi.qrcodeState and acts on the server's code field.
 * State shared across these calls lives in static fields, so the openid saved when a scan starts
 * is the one a later payment is checked against. permissionAlert and ApplicationInfo offer a route
 * to the system app-settings screen.
 */
package com.evvenia.gup.zxing;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.evvenia.gup.api.GiantSdkApi;
import com.evvenia.gup.api.ScanApi;
import com.evvenia.gup.net.ResponseCallback;
import com.google.zxing.integration.android.IntentIntegrator;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils;
import com.quadania.mobileappsdk.common.ZTGiantTools;
import com.quadania.mobileappsdk.common.ZTPayInfo;
import com.quadania.mobileappsdk.activeplugin.ZTSharedPrefs;
import com.quadania.mobileappsdk.sdk.permission.GAPermissionToast;
import com.quadania.mobileappsdk.sdk.view.ConfirmTwoDialog;
import com.quadania.mobileappsdk.utils.PermissionUtils;
import com.quadania.mobileappsdk.utils.helper.PermissionHelper;

import java.util.Map;

import org.json.JSONObject;

public class ZTScanCodeManager {
    private static String TAG = "ZTScanCodeManager";
    /**
     * Set by openScanCode from the extra map's "openid" entry and compared in doPay with the
     * openid the server returns; it starts empty and keeps its last value between scans.
     */
    public static String mOPENID = "";
    /**
     * Static so the button callbacks can dismiss whichever dialog permissionAlert last created;
     * each call replaces it.
     */
    private static ConfirmTwoDialog tipsDialog;
    private static int REQUESTCODE = 20012;

    /**
     * A null extra map, or one without "openid", leaves mOPENID unchanged from the previous scan.
     */
    public static void openScanCode(final Activity activity, Map<String, String> extra) {
        if (extra != null && extra.containsKey("openid")) {
            mOPENID = extra.get("openid");
        }
        if (!PermissionUtils.isGranted(android.Manifest.permission.CAMERA)) {
            // Either permission callback closes this toast, passing true when granted and false
            // when denied.
            GAPermissionToast.getInstance().showToast(activity, 2);
            PermissionHelper.request(new PermissionHelper.OnPermissionGrantedListener() {
                @Override
                public void onPermissionGranted() {
                    Log.i(TAG, "scanCodeLogin onGranted");
                    GAPermissionToast.getInstance().closeToast(true);
                    // Same scan launch as the already-granted branch: orientation is left unlocked
                    // and the capture screen is ZTCaptureActivity.
                    new IntentIntegrator(activity).setOrientationLocked(false)
                            .setCaptureActivity(ZTCaptureActivity.class).initiateScan();
                }
            }, new PermissionHelper.OnPermissionDeniedListener() {
                @Override
                public void onPermissionDenied() {
                    GAPermissionToast.getInstance().closeToast(false);
                    Toast.makeText(activity, activity.getString(ResourceUtil.getStringId(activity, "evvenia_base_string_toast_report_no_permission")), Toast.LENGTH_SHORT).show();
                }
            }, android.Manifest.permission.CAMERA);
        } else {
            new IntentIntegrator(activity).setOrientationLocked(false)
                    .setCaptureActivity(ZTCaptureActivity.class).initiateScan();
        }
    }

    /**
     * Confirm dismisses the dialog and then opens the app's settings page; cancel only dismisses.
     */
    public static void permissionAlert(Activity activity, String message) {
        Log.i(TAG, "scanCodeLogin permission onDenied");
        tipsDialog = new ConfirmTwoDialog(activity, message);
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
     * Builds an intent for the system page showing this package's app details and starts it in a
     * new task; any exception from building or starting it is dropped silently.
     */
    public static void ApplicationInfo(Activity activity) {
        try {
            Intent localIntent = new Intent();
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // API 9 and up use the application-details settings action with a package: URI; the
            // else branch addresses the settings app's details screen by class name instead.
            if (Build.VERSION.SDK_INT >= 9) {
                localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                localIntent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            } else if (Build.VERSION.SDK_INT <= 8) {
                localIntent.setAction(Intent.ACTION_VIEW);
                localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                localIntent.putExtra("com.android.settings.ApplicationPkgName", activity.getPackageName());
            }
            activity.startActivity(localIntent);
        } catch (Exception e) {
        }

    }

    /**
     * Only results carrying IntentIntegrator's own request code are handled, and a null data
     * intent is skipped, so other activity results pass through untouched.
     */
    protected static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 处理扫描结果（IntentIntegrator 的请求码）
        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            if (data != null) {
                try {
                    com.google.zxing.integration.android.IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                    // getContents gives the decoded text; any failure while parsing the result is
                    // caught and printed so it cannot escape the caller's onActivityResult.
                    handleQrCode(result.getContents());
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }
    }

    /**
     * Expects JSON such as {"token":"abc","type":"1"}, which leads to doLogin("abc"); any other
     * type, including an empty one left when the text is not valid JSON, leads to doPay with
     * whatever token was read.
     */
    public static void handleQrCode(String contents) {
        String type = "";
        String token = "";
        try {
            JSONObject json = new JSONObject(contents);
            // optString returns an empty string for a missing key, so absent fields become ""
            // rather than null.
            token = json.optString("token");
            type = json.optString("type");
            Log.d(TAG, "onActivityResult: " + token + "--" + type);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (TextUtils.equals(type, "1")) {
            doLogin(token);
        } else {
            doPay(token);
        }
    }

    /**
     * Sends the token to qrcodeState with scene "1"; every callback reads the current activity
     * from IZTLibBase instead of holding one.
     */
    private static void doLogin(final String finalToken) {
        try {
            ScanApi.qrcodeState(IZTLibBase.getInstance().getActivity(), "1", finalToken, "", new ResponseCallback() {
                @Override
                public void onSuccess(int retcode, JSONObject jsonData, String allRetData) {
                    try {
                        // A reply counts as success only when it has a code field equal to 0;
                        // anything else shows the server's msg text.
                        if (jsonData.has("code") && jsonData.optInt("code") == 0) {
                            // The scanned token is stored on GiantSdkApi before the result screen
                            // opens.
                            GiantSdkApi.token = finalToken;
                            ZTSharedPrefs.putPair(IZTLibBase.getInstance().getActivity(), "giant_user_login_ways", 25);
                            Intent intent = new Intent();
                            // The result activity is named by string within this package, choosing
                            // the overseas or domestic class, so that class must be declared in
                            // the app under that exact name.
                            if (ZTGiantTools.isOverseas()) {
                                intent.setClassName(IZTLibBase.getInstance().getActivity().getPackageName(), "com.evvenia.abroadgup.ui.GupScanResultActivity");
                            } else {
                                intent.setClassName(IZTLibBase.getInstance().getActivity().getPackageName(), "com.evvenia.gup.ui.GupScanResultActivity");
                            }
                            IZTLibBase.getInstance().getActivity().startActivity(intent);
                        } else {
                            ZTGiantCommonUtils.ZTToast.showShort(IZTLibBase.getInstance().getActivity(), jsonData.optString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, String errorResponse) {
                    try {
                        // statusCode and errorResponse are concatenated without a separator, so
                        // 500 and "error" show as "500error".
                        ZTGiantCommonUtils.ZTToast.showShort(IZTLibBase.getInstance().getActivity(), statusCode + errorResponse);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }

                @Override
                public void onNetErrorResponse(Throwable e) {
                    ZTGiantCommonUtils.ZTToast.showShort(IZTLibBase.getInstance().getActivity(), ZTException.ConnectException);
                }
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Same request as doLogin but with scene "2"; on success the reply supplies the order to pay.
     */
    private static void doPay(final String finalToken) {
        try {
            ScanApi.qrcodeState(IZTLibBase.getInstance().getActivity(), "2", finalToken, "", new ResponseCallback() {
                @Override
                public void onSuccess(int retcode, JSONObject jsonData, String allRetData) {
                    try {
                        if (jsonData.has("code") && jsonData.optInt("code") == 0) {
                            String orderId = jsonData.optString("order_id");
                            String productId = jsonData.optString("product_id");
                            String openid = jsonData.optString("openid");
                            // Payment proceeds only when the server's openid equals the one saved
                            // by openScanCode; with nothing saved, mOPENID is "" and only an empty
                            // or missing server openid matches.
                            if (TextUtils.equals(openid, mOPENID)) {
                                ZTPayInfo mPayInfo = new ZTPayInfo();
                                mPayInfo.setOrderId(orderId);
                                mPayInfo.setProductId(productId);
                                if (jsonData.has("extra")) {
                                    // getJSONObject throws if extra is present but not an object;
                                    // that lands in the catch below and no payment starts.
                                    mPayInfo.setJsonExtra(jsonData.getJSONObject("extra"));
                                }
                                mPayInfo.setOpenid(openid);
                                IZTLibBase.getInstance().payQuadaNia(mPayInfo);
                            } else {
                                // On a mismatch, a localized account-mismatch message from
                                // resources is shown instead of paying.
                                String pay_account_tips = ResourceUtil.getStringForResName(IZTLibBase.getInstance().getContext(), "evvenia_base_string_qr_account_alert");
                                ZTGiantCommonUtils.ZTToast.showShort(IZTLibBase.getInstance().getActivity(), pay_account_tips);
                            }
                        } else {
                            ZTGiantCommonUtils.ZTToast.showShort(IZTLibBase.getInstance().getActivity(), jsonData.optString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, String errorResponse) {
                    try {
                        ZTGiantCommonUtils.ZTToast.showShort(IZTLibBase.getInstance().getActivity(), statusCode + errorResponse);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }

                @Override
                public void onNetErrorResponse(Throwable e) {
                    ZTGiantCommonUtils.ZTToast.showShort(IZTLibBase.getInstance().getActivity(), ZTException.ConnectException);
                }
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
