/*
 * Keeps the state of the current QR scan in public static fields and acts on scanned tokens.
 * openScanCode clears all six fields, then copies the openid, expires_day, expires_select,
 * expires_hide and game_extra entries from its map; selectDay is only cleared there. ThirdLoginApi
 * reads selectDay and game_extra when it builds its request. doLogin and doPay report a token to
 * ScanApi.qrcodeState with state "1" or "2". A login success stores the token in GiantSdkApi.token
 * and opens a scan-result screen. A pay success starts payment only when the reply's openid
 * matches mOPENID, and other outcomes become toasts.
 */
package com.evvenia.gup.api;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.evvenia.gup.net.ResponseCallback;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils;
import com.quadania.mobileappsdk.common.ZTGiantTools;
import com.quadania.mobileappsdk.common.ZTPayInfo;
import com.quadania.mobileappsdk.activeplugin.ZTSharedPrefs;

import java.util.Map;

import org.json.JSONObject;

public class ZTDoScanGuanFang {
    /**
     * Holds the openid from the last openScanCode call; doPay compares each pay reply against it.
     */
    public  static String  mOPENID = "";
    public  static String  expires_day = "";

    public  static  String expires_select = "";
    public  static  String expires_hide    = "";
    public  static  String selectDay = "";
    public  static  String game_extra = "";

    /**
     * A null map leaves every field "". A key that is present with a null value stores null, which
     * TextUtils.isEmpty treats as empty, so ThirdLoginApi then skips that field.
     */
    public static void  openScanCode(Activity activity, Map<String, String>  mMap){

        selectDay = "";
        expires_day = "";
        expires_select = "";
        mOPENID = "";
        expires_hide = "";
        game_extra  = "";

        if(mMap != null && mMap.containsKey("openid")){
            mOPENID = mMap.get("openid");
        }

        if(mMap != null && mMap.containsKey("expires_day")){
            expires_day = mMap.get("expires_day");
        }
        if(mMap != null && mMap.containsKey("expires_select")){
            expires_select = mMap.get("expires_select");
        }

        if(mMap != null && mMap.containsKey("expires_hide")){
            expires_hide = mMap.get("expires_hide");
        }

        if(mMap != null && mMap.containsKey("game_extra")){
            game_extra = mMap.get("game_extra");
        }
    }


    /**
     * Reports the token with state "1" and an empty fourth argument. Only a reply whose "code" is
     * 0 counts as success; any other reply shows its "msg" as a toast.
     */
    private  static void doLogin(final  String finalToken) {
        try {
            ScanApi.qrcodeState(IZTLibBase.getInstance().getActivity(), "1", finalToken, "", new ResponseCallback() {
                @Override
                public void onSuccess(int statusCode, JSONObject response, String responseString) {
                    try {
                        if (response.has("code") && response.optInt("code") ==  0) {
                            // The token is kept in GiantSdkApi.token so that later
                            // ThirdLoginApi.thirdLogin calls send it as "qrcode". The login way is
                            // stored as 25.
                            GiantSdkApi.token  = finalToken;
                            //保存登陆方式
                            ZTSharedPrefs.putPair(IZTLibBase.getInstance().getActivity(), "giant_user_login_ways", 25);

                            Intent intent_scan = new Intent();
                            // Both result screens are named GupScanResultActivity; isOverseas
                            // picks the abroadgup or the gup package. Each is started by class
                            // name inside the app's own package.
                            if (ZTGiantTools.isOverseas()) {
                                intent_scan.setClassName(IZTLibBase.getInstance().getActivity().getPackageName(),"com.evvenia.abroadgup.ui.GupScanResultActivity");
                            } else {
                                intent_scan.setClassName(IZTLibBase.getInstance().getActivity().getPackageName(),"com.evvenia.gup.ui.GupScanResultActivity");
                            }
                            IZTLibBase.getInstance().getActivity().startActivity(intent_scan);
                        } else {
                            ZTGiantCommonUtils.ZTToast.showShort(IZTLibBase.getInstance().getActivity(), response.optString("msg"));
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNetErrorResponse(Throwable responseException) {
                    // Network errors show the fixed ZTException.ConnectException text.
                    ZTGiantCommonUtils.ZTToast.showShort(IZTLibBase.getInstance().getActivity(), ZTException.ConnectException);
                }

                @Override
                public void onFailure(int statusCode, String errorResponse) {
                    try {
                        // The status code is joined directly to the error text, so 500 and "busy"
                        // show as "500busy".
                        ZTGiantCommonUtils.ZTToast.showShort(IZTLibBase.getInstance().getActivity(), statusCode + errorResponse);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Throwable  e){
            e.printStackTrace();
        }
    }

    /**
     * Reports the token with state "2". A successful reply supplies the order id, product id and
     * openid used to build the payment.
     */
    private static  void  doPay(String token){
        try {
            ScanApi.qrcodeState(IZTLibBase.getInstance().getActivity(), "2", token, "", new ResponseCallback() {
                @Override
                public void onSuccess(int statusCode, JSONObject response, String responseString) {
                    try {
                        if (response.has("code") && response.optInt("code") == 0) {
                            String order_id = response.optString("order_id");
                            String product_id = response.optString("product_id");
                            String openId = response.optString("openid");

                            // optString never returns null and gives "" for a missing key. So if
                            // openScanCode ran without an openid and the reply has none either, ""
                            // equals "" and payment goes ahead. A reply openid "a1" against a
                            // stored "b2" goes to the alert instead.
                            if (TextUtils.equals(openId, mOPENID)) {

                                ZTPayInfo ztPayInfo = new ZTPayInfo();
                                ztPayInfo.setOrderId(order_id);
                                ztPayInfo.setProductId(product_id);
                                //向payinfo塞入extra json参数
                                if (response.has("extra")) {
                                    ztPayInfo.setJsonExtra(response.getJSONObject("extra"));
                                }
                                ztPayInfo.setOpenid(openId);
                                IZTLibBase.getInstance().payQuadaNia(ztPayInfo);
                            } else {
                                // An account mismatch shows the
                                // "evvenia_base_string_qr_account_alert" string resource and
                                // starts no payment.
                                ZTGiantCommonUtils.ZTToast.showShort(IZTLibBase.getInstance().getActivity(), ResourceUtil.getStringForResName(IZTLibBase.getInstance().getContext(), "evvenia_base_string_qr_account_alert"));
                            }
                        } else {
                            ZTGiantCommonUtils.ZTToast.showShort(IZTLibBase.getInstance().getActivity(), response.optString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNetErrorResponse(Throwable responseException) {
                    ZTGiantCommonUtils.ZTToast.showShort(IZTLibBase.getInstance().getActivity(), ZTException.ConnectException);
                }

                @Override
                public void onFailure(int statusCode, String errorResponse) {

                    try {
                        // This toast uses the same status-plus-text format as in doLogin.
                        ZTGiantCommonUtils.ZTToast.showShort(IZTLibBase.getInstance().getActivity(), statusCode + errorResponse);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Throwable  e){
            e.printStackTrace();
        }
    }
}
