/*
 * Shows the real-name verification dialog and sends the user's identity to the server's
 * bind-idcard endpoint, either as a typed name and ID number or as an Alipay OAuth auth code.
 * onCreateView picks one of two layouts. The step layout starts on a front page offering Alipay or
 * ID-card entry, and openPage toggles between that page and the form. Both submit paths build
 * RequestParams from channel_info (set through setJsonObject before a submit) and pass them to
 * realNameApi, which shows a loading dialog, posts, then toasts the result or runs the channel
 * callback and dismisses. The static eventId and lastClickTime are shared with every other
 * instance and with the click handlers.
 */
package com.quadania.mobileappsdk.sdk.antiaddiction;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;

import com.quadania.mobileappsdk.common.IGACommonListener;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTDeviceUtil;
import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils;
import com.quadania.mobileappsdk.activeplugin.ZTSharedPrefs;
import com.quadania.mobileappsdk.datasdk.api.GADCSDKApi;
import com.quadania.mobileappsdk.datasdk.api.GADCWritePolicy;
import com.quadania.mobileappsdk.http.RequestParams;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sdk.ZTBuriedPoint;
import com.quadania.mobileappsdk.sdk.view.GABaseDialogFragment;
import com.quadania.mobileappsdk.sdk.view.GAGupInputDialog;
import com.quadania.mobileappsdk.sdk.view.GAScreenAdapterLinear;
import com.quadania.mobileappsdk.sdk.view.InputDialogListener;
import com.quadania.mobileappsdk.sdk.view.LoadingDialog;
import com.quadania.mobileappsdk.utils.AppUtils;
import com.quadania.mobileappsdk.utils.DipUtils;
import com.quadania.mobileappsdk.utils.ManifestMetaDataUtils;
import com.quadania.mobileappsdk.utils.ReflectUtils;
import com.quadania.mobileappsdk.utils.ToastUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 实名认证
 */
public class GARealNameDialog extends GABaseDialogFragment {
    public static final String TAG = "GARealNameDialog";
    private int type = 2;
    /**
     * Class name used twice by reflection: in onCreateView only to check that the class can be
     * reflected, and in aliRealName to create an instance and call openAuthTask on it.
     */
    public static final String alipayManager = "com.quadania.mobileappsdk.sdk.antiaddiction.GAAliAuthManager";
    private String appid = "";
    /**
     * Manifest meta-data key read into appid; an empty value forces the plain ID-card layout.
     */
    private static final String KEY_APPID = "EVVENIA_ALIAUTH_APPID";
    /**
     * The single %s is filled with appid in aliRealName, so appid "X" yields
     * "...&app_id=X&scope=...".
     */
    private static String ALIAUTH_URL = "https://authweb.alipay.com/auth?auth_type=PURE_OAUTH_SDK&app_id=%s&scope=auth_user&state=init";
    private EditText evvenia_base_id_realname_et_name;
    private EditText evvenia_base_id_realname_et_id;
    protected GAScreenAdapterLinear evvenia_base_id_antiaddiction_content_lin;
    protected GAScreenAdapterLinear evvenia_base_id_antiaddiction_lin_ali;
    protected Button evvenia_base_id_antiaddiction_btn_ali;
    private LoadingDialog loadingDialog;
    protected TextView evvenia_base_id_antiaddiction_content_one;
    /**
     * Supplies sign, entity, extra_data, the guplogin_* fields and the request-header value for
     * both submit paths. When it is null, the try blocks in the submit methods catch the
     * NullPointerException and those fields are left out, and realNameApi sends the default
     * header.
     */
    private JSONObject channel_info;
    /**
     * Static, so the last dialog created sets it for all instances. It holds the tracking id of
     * the chosen layout, selects which click ids are reported, and is sent as ga_name in onPause.
     */
    public static String eventId = "10013";
    protected GAScreenAdapterLinear evvenia_base_id_antiaddiction_realname_lin;
    protected GAScreenAdapterLinear evvenia_base_id_antiaddiction_content_lin_front;
    protected ImageView evvenia_base_id_antiaddiction_btn_aliauth_front;
    protected Button evvenia_base_id_antiaddiction_btn_idauth_front;
    protected Button evvenia_base_id_antiaddiction_btn_switch_front;
    protected GAScreenAdapterLinear evvenia_base_id_antiaddiction_lin_ali_front;
    private ImageView evvenia_base_id_antiaddiction_realname_back;
    private GAGupInputDialog nameGupInputDialog;
    private GAGupInputDialog idGupInputDialog;
    /**
     * True only when user info "ga_is_switch_login" equals "1"; it turns the switch buttons into
     * logout-and-exit buttons.
     */
    private boolean isShowExitGame = false;

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Must be called before any submit, or the server call goes without sign, entity or the
     * QR-login fields.
     */
    public void setJsonObject(JSONObject channel_info) {
        this.channel_info = channel_info;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = null;
        // Clears the window's default background so only the inflated layout's own drawing shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        try {
            // Any throw in this block leaves appid at "" and isShowExitGame false, so the plain
            // layout is chosen below.
            appid = ManifestMetaDataUtils.getMetadata(mActivity, KEY_APPID);
            isShowExitGame = !TextUtils.isEmpty(IZTLibBase.getUserInfo().get("ga_is_switch_login")) && "1".equals(IZTLibBase.getUserInfo().get("ga_is_switch_login"));
        } catch (Throwable t) {
            t.printStackTrace();
        }
        try {
            // The Alipay step layout is used only when the EVVENIA_ALIAUTH_APPID meta-data is
            // non-empty, the Alipay app is installed and GAAliAuthManager can be reflected.
            // Anything else, including a throw here, falls back to the plain ID-card layout.
            if (!TextUtils.isEmpty(appid) && AppUtils.isAppInstalled("com.eg.android.AlipayGphone") && ReflectUtils.reflect(alipayManager).getClass() != null) {
                inflate = inflater.inflate(ResourceUtil.getLayoutId(mActivity, "evvenia_base_layout_antiaddiction_realname"), container, false);
                eventId = "10020";
                ZTBuriedPoint.sdkBuriedPoint("10020", "");
                initStepPage(inflate);
            } else {
                eventId = "10013";
                ZTBuriedPoint.sdkBuriedPoint("10013", "");
                inflate = inflater.inflate(ResourceUtil.getLayoutId(mActivity, "evvenia_base_layout_antiaddiction_realname_p"), container, false);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            eventId = "10013";
            ZTBuriedPoint.sdkBuriedPoint("10013", "");
            inflate = inflater.inflate(ResourceUtil.getLayoutId(mActivity, "evvenia_base_layout_antiaddiction_realname_p"), container, false);
        }

        // Both layouts must contain the switch and next buttons and both EditTexts, since they are
        // used without null checks.
        Button evvenia_base_id_antiaddiction_btn_switch = inflate.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_antiaddiction_btn_switch"));
        evvenia_base_id_antiaddiction_btn_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // eventId still equals 10013 only for the plain layout, so this tells which layout
                // the click came from.
                if (TextUtils.equals("10013", eventId)) {
                    ZTBuriedPoint.sdkBuriedPoint("11054", "");
                } else {
                    ZTBuriedPoint.sdkBuriedPoint("11079", "");
                }
                doSwitchAccount();
                dismiss();
            }
        });
        if (isShowExitGame) {
            evvenia_base_id_antiaddiction_btn_switch.setText(ResourceUtil.getStringForResName(mActivity, "evvenia_base_string_antiaddiction_logout"));
        }
        Button evvenia_base_id_antiaddiction_btn_next = inflate.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_antiaddiction_btn_next"));
        evvenia_base_id_antiaddiction_btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                realName();
            }
        });

        // Looked up with a null check because a layout may not contain this button. When present,
        // it returns the step layout to its front page.
        evvenia_base_id_antiaddiction_btn_ali = inflate.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_antiaddiction_btn_ali"));
        if (evvenia_base_id_antiaddiction_btn_ali != null) {
            evvenia_base_id_antiaddiction_btn_ali.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ZTBuriedPoint.sdkBuriedPoint("11078", "");
                        openPage(1);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        evvenia_base_id_realname_et_name = inflate.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_realname_et_name"));
        evvenia_base_id_realname_et_id = inflate.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_realname_et_id"));
        evvenia_base_id_antiaddiction_content_one = inflate.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_antiaddiction_content_one"));
        if (evvenia_base_id_antiaddiction_content_one != null) {
            evvenia_base_id_antiaddiction_content_one.setMovementMethod(ScrollingMovementMethod.getInstance());
        }
        // Starts the keyboard chain: confirming the name dialog opens the ID dialog through
        // clickEtId, and confirming that one submits through realName.
        evvenia_base_id_realname_et_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the static throttle shared with every other guarded click, so a tap within
                // 800 ms of any accepted click is ignored.
                if (isFastDoubleClick()) {
                    return;
                }
                try {
                    // Closes a previous name dialog first, so repeated taps never leave two input
                    // dialogs stacked over the field.
                    if (nameGupInputDialog != null && nameGupInputDialog.isShowing()) {
                        nameGupInputDialog.dismiss();
                    }
                } catch (Throwable t) {
                }
                nameGupInputDialog = new GAGupInputDialog(mActivity);
                nameGupInputDialog.setmInputDialogListener(new InputDialogListener() {
                    @Override
                    public void onInput(EditText textView, String contentStr) {
                        // The input dialog holds the text; each edit is copied back into the
                        // field, which realName later reads.
                        evvenia_base_id_realname_et_name.setText(contentStr);
                    }

                    @Override
                    public void onConfirm(int type) {
                        clickEtId();
                    }
                });
                nameGupInputDialog.show(evvenia_base_id_realname_et_name, ResourceUtil.getStringForResName(mActivity, "evvenia_base_string_float_input_btn_next"));
            }
        });
        evvenia_base_id_realname_et_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastDoubleClick()) {
                    return;
                }
                clickEtId();
            }
        });
        initBottomSmallBg(inflate);
        return inflate;
    }

    /**
     * Runs one of two actions. In exit-game mode it stores ga_is_auto_login=true, finishes the
     * host activity and ends the process. Otherwise it clears the anti-addiction state and the
     * stored account id, then starts a fresh login with empty credentials.
     */
    private void doSwitchAccount() {
        if (isShowExitGame) {
            ZTSharedPrefs.putPair(mActivity, "ga_is_auto_login", true);
            try {
                IZTLibBase.getInstance().getActivity().finish();
            } catch (Throwable t) {
                t.printStackTrace();
            }
            System.exit(0);
            android.os.Process.killProcess(android.os.Process.myPid());
        } else {
            try {
                GAAntiAddictionApi.getInstance().clear();
                // Clears accid in memory and covert_accid in shared prefs together, so no account
                // id is left in either place when login restarts.
                IZTLibBase.getUserInfo().set("accid", null);
                ZTSharedPrefs.putPair(mActivity, "covert_accid", "");
                IZTLibBase.getInstance().loginQuadaNia("", "", false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the ID-number input dialog for the ID field. It has no double-click check of its own,
     * so the chain from the name dialog's confirm is not throttled here, but the realName call on
     * confirm is.
     */
    public void clickEtId() {
        try {
            if (idGupInputDialog != null && idGupInputDialog.isShowing()) {
                idGupInputDialog.dismiss();
            }
        } catch (Throwable t) {
        }
        idGupInputDialog = new GAGupInputDialog(mActivity);
        idGupInputDialog.setmInputDialogListener(new InputDialogListener() {
            @Override
            public void onInput(EditText textView, String contentStr) {
                evvenia_base_id_realname_et_id.setText(contentStr);
            }

            @Override
            public void onConfirm(int type) {
                realName();
            }
        });
        // The empty confirm label here differs from the name dialog, which gets the "next" string.
        idGupInputDialog.show(evvenia_base_id_realname_et_id, "");
        idGupInputDialog.setKeyListener();
    }


    /**
     * Binds the step layout's front page, form page and back button. Every view is used without a
     * null check, so a missing id throws here, and onCreateView's catch then falls back to the
     * plain layout.
     */
    public void initStepPage(View inflate) {
        evvenia_base_id_antiaddiction_btn_aliauth_front = inflate.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_antiaddiction_btn_aliauth_front"));
        evvenia_base_id_antiaddiction_btn_idauth_front = inflate.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_antiaddiction_btn_idauth_front"));
        evvenia_base_id_antiaddiction_btn_switch_front = inflate.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_antiaddiction_btn_switch_front"));
        evvenia_base_id_antiaddiction_realname_lin = inflate.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_antiaddiction_realname_lin"));
        evvenia_base_id_antiaddiction_content_lin_front = inflate.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_antiaddiction_content_lin_front"));
        evvenia_base_id_antiaddiction_content_lin = inflate.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_antiaddiction_content_lin"));
        evvenia_base_id_antiaddiction_lin_ali = inflate.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_antiaddiction_lin_ali"));
        evvenia_base_id_antiaddiction_lin_ali_front = inflate.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_antiaddiction_lin_ali_front"));
        evvenia_base_id_antiaddiction_realname_back = inflate.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_antiaddiction_realname_back"));
        // The back arrow on the form page returns to the Alipay/ID choice page.
        evvenia_base_id_antiaddiction_realname_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPage(1);
            }
        });
        evvenia_base_id_antiaddiction_btn_idauth_front.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZTBuriedPoint.sdkBuriedPoint("11077", "");
                openPage(2);
            }
        });
        evvenia_base_id_antiaddiction_btn_aliauth_front.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ZTBuriedPoint.sdkBuriedPoint("11076", "");
                    aliRealName();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
        evvenia_base_id_antiaddiction_btn_switch_front.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZTBuriedPoint.sdkBuriedPoint("11079", "");
                doSwitchAccount();
                dismiss();
            }
        });
        if (isShowExitGame) {
            evvenia_base_id_antiaddiction_btn_switch_front.setText(ResourceUtil.getStringForResName(mActivity, "evvenia_base_string_antiaddiction_logout"));
        }
        // The explanatory text scrolls inside its view and is rendered as HTML from a string
        // resource, so markup in that resource shows as formatting.
        TextView evvenia_base_id_antiaddiction_content_front = inflate.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_antiaddiction_content_front"));
        evvenia_base_id_antiaddiction_content_front.setMovementMethod(ScrollingMovementMethod.getInstance());
        evvenia_base_id_antiaddiction_content_front.setText(Html.fromHtml(ResourceUtil.getStringForResName(mActivity, "evvenia_base_string_antiaddiction_realname_ali")));
    }

    /**
     * vtype 1 shows the front page (choice text and Alipay row) and hides the form. vtype 2 does
     * the reverse. Any other value changes nothing. This works only after initStepPage has bound
     * these views; otherwise it throws NullPointerException, which the btn_ali click handler
     * catches.
     */
    public void openPage(int vtype) {
        switch (vtype) {
            case 1:
                evvenia_base_id_antiaddiction_content_lin_front.setVisibility(View.VISIBLE);
                evvenia_base_id_antiaddiction_lin_ali_front.setVisibility(View.VISIBLE);
                evvenia_base_id_antiaddiction_content_lin.setVisibility(View.GONE);
                evvenia_base_id_antiaddiction_realname_lin.setVisibility(View.GONE);
                evvenia_base_id_antiaddiction_lin_ali.setVisibility(View.GONE);
                break;
            case 2:
                evvenia_base_id_antiaddiction_content_lin_front.setVisibility(View.GONE);
                evvenia_base_id_antiaddiction_lin_ali_front.setVisibility(View.GONE);
                evvenia_base_id_antiaddiction_content_lin.setVisibility(View.VISIBLE);
                evvenia_base_id_antiaddiction_realname_lin.setVisibility(View.VISIBLE);
                evvenia_base_id_antiaddiction_lin_ali.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Runs the Alipay OAuth flow by reflection and, on result code 0, sends the returned auth code
     * through the same server call as the ID form. Any other code only shows a toast with the
     * returned auth code appended.
     */
    private void aliRealName() {
        if (isFastDoubleClick()) {
            return;
        }
        String authInfo = String.format(ALIAUTH_URL, appid);
        GiantSDKLog.getInstance().d(TAG, "GARealNameDialog:aliRealName-authInfo" + authInfo);
        ReflectUtils.reflect(alipayManager).newInstance().method("openAuthTask", mActivity, authInfo, new IGACommonListener() {
            @Override
            public void onFinished(int provide, int resultCode, String authCode) {
                try {
                    if (resultCode == 0) {
                        // ============================================================后台验证
                        RequestParams params = new RequestParams();
                        params.put("app_id", appid);
                        params.put("auth_code", authCode);
                        // Each group of optional fields has its own try, so a throw in one group
                        // does not drop the others. optString gives "" for absent keys, while
                        // getJSONObject throws when entity or extra_data is missing, which also
                        // skips the fields after it in that block.
                        try {
                            params.put("sign", channel_info.optString("sign"));
                            params.put("entity", channel_info.getJSONObject("entity").toString());
                            params.put("extra_data", channel_info.getJSONObject("extra_data").toString());
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                        // game_id, channel_id and from="client" are sent on every submit, whatever
                        // channel_info holds.
                        params.put("game_id", IZTLibBase.getUserInfo().get("game_id"));
                        params.put("channel_id", "" + IZTLibBase.getInstance().getPlatform());
                        params.put("from", "client");
                        //扫码登录 start
                        try {
                            params.put("qrcode", channel_info.optString("guplogin_qrcode"));
                            params.put("expires_day", channel_info.optString("guplogin_expires_day"));
                            params.put("game_extra", channel_info.optString("guplogin_game_extra"));
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                        //扫码登录 end
                        try {
                            params.put("webcode", channel_info.optString("guplogin_authorize_code"));
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                        realNameApi(params);
                    } else {
                        Toast.makeText(mActivity, "授权失败" + authCode, Toast.LENGTH_SHORT).show();
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
    }

    /**
     * Submits the typed name and ID number after the throttle and a non-empty check on both
     * fields. Its field set matches aliRealName except name, idcard and contacts in place of
     * app_id and auth_code.
     */
    private void realName() {
        if (isFastDoubleClick()) {
            return;
        }
        try {
            // Reports a tracking id by layout, as the switch button does; a failure in reporting
            // does not stop the submit.
            if (TextUtils.equals("10013", eventId)) {
                ZTBuriedPoint.sdkBuriedPoint("11055", "");
            } else {
                ZTBuriedPoint.sdkBuriedPoint("11080", "");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Only emptiness is checked here: any non-empty text, including spaces, is sent as typed,
        // with the name checked before the ID.
        if (TextUtils.isEmpty(evvenia_base_id_realname_et_name.getText().toString())) {
            ToastUtils.showToast(mActivity, mActivity.getString(ResourceUtil.getStringId(mActivity, "evvenia_base_string_antiaddiction_hint_name")), Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(evvenia_base_id_realname_et_id.getText().toString())) {
            ToastUtils.showToast(mActivity, mActivity.getString(ResourceUtil.getStringId(mActivity, "evvenia_base_string_antiaddiction_hint_id")), Toast.LENGTH_SHORT);
            return;
        }
        RequestParams params = new RequestParams();
        params.put("name", evvenia_base_id_realname_et_name.getText().toString());
        params.put("idcard", evvenia_base_id_realname_et_id.getText().toString());
        params.put("contacts", "");
        try {
            params.put("sign", channel_info.optString("sign"));
            params.put("entity", channel_info.getJSONObject("entity").toString());
            params.put("extra_data", channel_info.getJSONObject("extra_data").toString());
        } catch (Throwable t) {
            t.printStackTrace();
        }
        params.put("game_id", IZTLibBase.getUserInfo().get("game_id"));
        params.put("channel_id", "" + IZTLibBase.getInstance().getPlatform());
        params.put("from", "client");
        //扫码登录 start
        try {
            params.put("qrcode", channel_info.optString("guplogin_qrcode"));
            params.put("expires_day", channel_info.optString("guplogin_expires_day"));
            params.put("game_extra", channel_info.optString("guplogin_game_extra"));
        } catch (Throwable t) {
            t.printStackTrace();
        }
        //扫码登录 end
        try {
            params.put("webcode", channel_info.optString("guplogin_authorize_code"));
        } catch (Throwable t) {
            t.printStackTrace();
        }
        realNameApi(params);
    }


    /**
     * Posts params to CONFIG_V4_LOGIN_URL + "/service/bind-idcard". The loading dialog is shown
     * before the request and dismissed in each of the three callbacks.
     */
    private void realNameApi(RequestParams params) {
        Map<String, String> requestHeader = null;
        if (null != channel_info) {
            // The header is built from channel_info's guplogin_authentication value when
            // channel_info is set, and from the default builder otherwise.
            requestHeader = ZTDeviceUtil.requestHeader(channel_info.optString("guplogin_authentication"));
        } else {
            requestHeader = ZTDeviceUtil.requestHeader();
        }
        showDialog();
        ZTHttpService.post()
                .url(ZTConsts.Config.CONFIG_V4_LOGIN_URL + "/service/bind-idcard")
                .addParams(params)
                .addHeader(requestHeader)
                .enqueue(new ZTDefaultAsynCallback<ZTHttpBaseBean>() {
                    @Override
                    public void onSuccess(ZTHttpBaseBean entity) {
                        super.onSuccess(entity);
                        dismissDialog();
                        String resp = entity.rawResponse;
                        int status = entity.errorCode;
                        ZTBuriedPoint.sdkBuriedPoint("12004", "");
                        try {
                            GiantSDKLog.getInstance().d(IZTLibBase.TAG, "GARealNameDialog:realName-onSuccess：" + resp);
                            JSONObject jsonObject = new JSONObject(resp);
                            // A response without "code" keeps -1 and counts as failure; e.g.
                            // {"error":"x"} gives reason "x", and {"code":3} gives reason "3".
                            int code = -1;
                            if (jsonObject.has("code")) {
                                code = jsonObject.getInt("code");
                            }
                            if (code == 0) {
                                //兼容渠道的实名回调
                                showSucc();
                                ReflectUtils.reflect(IZTLibBase.getInstance().getClass()).method("getInstance").method("channelRealNameCallBack", jsonObject);
                                dismiss();
                            } else {
                                String reason = "";
                                if (jsonObject.has("error")) {
                                    reason = jsonObject.getString("error");
                                } else {
                                    reason = code + "";
                                }
                                showError(ZTException.ServerFail(reason, status));
                            }
                        } catch (Throwable t) {
                            showError(ZTException.ServerFail("", status));
                        }
                    }

                    @Override
                    public void onServerFailure(final int statuscode, String error_msg) {
                        super.onServerFailure(statuscode, error_msg);
                        dismissDialog();
                        showError(ZTException.ServerFail("", statuscode));
                    }

                    @Override
                    public void onNetFailure(final Throwable error) {
                        super.onNetFailure(error);
                        dismissDialog();
                        GiantSDKLog.getInstance().i(IZTLibBase.TAG, "GARealNameDialog:realName-onNetFailure：" + error.getMessage());
                    }
                });
    }

    /**
     * Toasts through the host activity from IZTLibBase rather than mActivity.
     */
    private void showError(String message) {
        ZTGiantCommonUtils.ZTToast.showShort(IZTLibBase.getInstance().getActivity(), message);
    }

    /**
     * Builds a two-line HTML toast: the success text, then the certification text with the deep
     * substring colored. E.g. certification "A deep B" with deep "deep" gives "succ<br>A <font
     * color='c'>deep</font> B". split treats the deep string as a regex and drops a trailing empty
     * piece, so a deep string at the very end makes [1] throw and the plain success toast is shown
     * instead.
     */
    private void showSucc() {
        String resSuccessStr = mActivity.getString(ResourceUtil.getStringId(mActivity, "evvenia_base_string_antiaddiction_toast_certification_succ"));
        try {
            String resCertificationStr = mActivity.getString(ResourceUtil.getStringId(mActivity, "evvenia_base_string_antiaddiction_toast_certification"));
            String resDeepStr = mActivity.getString(ResourceUtil.getStringId(mActivity, "evvenia_base_string_antiaddiction_toast_certification_deep"));
            String resDeepColorStr = mActivity.getString(ResourceUtil.getColorId(mActivity, "evvenia_base_color_antiaddiction_toast_certification_deep"));
            if (TextUtils.isEmpty(resDeepStr)) {
                showToast(mActivity, resSuccessStr, Toast.LENGTH_SHORT);
            } else {
                String formatMessage = String.format("%s<br>%s<font color='%s'>%s</font>%s", resSuccessStr,
                        resCertificationStr.split(resDeepStr)[0], resDeepColorStr, resDeepStr, resCertificationStr.split(resDeepStr)[1]);
                showToast(mActivity, Html.fromHtml(formatMessage), Toast.LENGTH_SHORT);
            }
        } catch (Throwable t) {
            showToast(mActivity, resSuccessStr, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Besides closing itself, also closes any open input dialog and clears
     * GAAntiAddictionApi.isShowing.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        try {
            if (nameGupInputDialog != null && nameGupInputDialog.isShowing()) {
                nameGupInputDialog.dismiss();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        try {
            if (idGupInputDialog != null && idGupInputDialog.isShowing()) {
                idGupInputDialog.dismiss();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        GAAntiAddictionApi.isShowing = false;
    }

    /**
     * Shows a centered toast with a custom TextView: 30 dp side padding, 5 dp vertical padding and
     * 5 dp elevation, all converted to px through DipUtils.
     */
    private void showToast(Context context, CharSequence message, int duration) {
        Toast result = new Toast(context);
        TextView tv = new TextView(context);
        tv.setMinWidth(DipUtils.dip2px(60, context));
        tv.setGravity(Gravity.CENTER);
        try {
            tv.setBackgroundResource(ResourceUtil.getDrawableId(context, "evvenia_base_drawable_realname_toast_bg"));
            tv.setTextColor(context.getResources().getColor(ResourceUtil.getColorId(context, "evvenia_base_color_antiaddiction_toast_certification")));
        } catch (Exception e) {
            tv.setBackgroundResource(android.R.color.white);
            tv.setTextColor(Color.parseColor("#676666"));
        }
        tv.setText(message);
        int tv_padding_h = DipUtils.dip2px(5, context);
        int tv_padding_w = DipUtils.dip2px(30, context);
        int tv_elevation = DipUtils.dip2px(5, context);
        tv.setPadding(tv_padding_w, tv_padding_h, tv_padding_w, tv_padding_h);
        ViewCompat.setElevation(tv, tv_elevation);
        ViewCompat.setTranslationZ(tv, tv_elevation);
        result.setGravity(Gravity.CENTER, 0, 0);
        result.setView(tv);
        result.setDuration(duration);
        result.show();
    }

    /**
     * When the view is destroyed, dismisses the instance that GAAntiAddictionApi holds and clears
     * that reference, then cancels and drops the loading dialog. A throw in these steps is caught
     * and printed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (GAAntiAddictionApi.getInstance().mGARealNameDialog != null) {
                GAAntiAddictionApi.getInstance().mGARealNameDialog.dismiss();
                GAAntiAddictionApi.getInstance().mGARealNameDialog = null;
            }
            if (loadingDialog != null) {
                loadingDialog.cancel();
                loadingDialog = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so one throttle is shared by all instances and every guarded click.
     */
    private static long lastClickTime = 0;

    /**
     * Returns true when the last accepted click was less than 800 ms ago, and then leaves
     * lastClickTime unchanged. E.g. clicks at 1000, 1500 and 1900 ms return false, true and false,
     * because 1900-1000 = 900. A difference of 0 or less (same millisecond or the clock moving
     * back) counts as a new click.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 800) {
            GiantSDKLog.getInstance().d("主人，慢点儿敲......");
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Each pause sends event 12001 with ga_name set to the current eventId, using the network
     * write policy. An error is logged and does not affect the pause.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            JSONObject names = new JSONObject();
            names.put("ga_name", eventId);
            GADCSDKApi.instance(mActivity).event("12001", names.toString(), GADCWritePolicy.GADC_WriteDataPolicyNetwork, false);
        } catch (Throwable e) {
            Log.e(TAG, "CompatibleApplicationHandles:logAppSwitch-error");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume:onResume");
    }

    /**
     * Creates the loading dialog once and reuses it. The isShowing check avoids a second show, and
     * a throw from show, for example on a finishing activity, is ignored.
     */
    protected void showDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(mActivity);
        }
        loadingDialog.setCanceledOnTouchOutside(true);
        loadingDialog.setCancelable(false);
        try {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Only dismisses, keeping the instance for the next showDialog; onDestroyView cancels it and
     * drops the reference.
     */
    protected void dismissDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
