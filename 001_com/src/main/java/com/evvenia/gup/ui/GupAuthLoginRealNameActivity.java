/*
 * Runs a real-name verification screen where the user either types a name and ID number or, when
 * an Alipay app id, the Alipay app and the auth manager class are all available, starts from a
 * front page offering Alipay authorization. setLayout picks the layout and sets the static
 * eventId, and initView then branches on eventId, so setLayout must have run before initView.
 * initData parses the channel_info intent extra, and both submission paths copy its signing fields
 * and login codes into RequestParams for realNameApi. realNameApi posts to the bind-idcard
 * endpoint, and on a zero code it shows a success toast, forwards the response by reflection and
 * finishes.
 */
package com.evvenia.gup.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;

import com.evvenia.gup.api.GiantConvert;
import com.evvenia.gup.api.GiantSdkApi;
import com.evvenia.gup.api.ZTDoScanGuanFang;
import com.evvenia.gup.baseAc.EVVENIABaseActivity;
import com.evvenia.gup.mvpView.AccountSwitchView;
import com.evvenia.gup.mvpView.LoginConvertView;
import com.evvenia.gup.presenter.AccountSwitchPresenter;
import com.quadania.mobileappsdk.common.IGACommonListener;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTDeviceUtil;
import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils;
import com.quadania.mobileappsdk.http.RequestParams;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sdk.ZTBuriedPoint;
import com.quadania.mobileappsdk.sdk.antiaddiction.GAAntiAddictionApi;
import com.quadania.mobileappsdk.sdk.view.GAGupInputDialog;
import com.quadania.mobileappsdk.sdk.view.GAScreenAdapterLinear;
import com.quadania.mobileappsdk.sdk.view.InputDialogListener;
import com.quadania.mobileappsdk.utils.AppUtils;
import com.quadania.mobileappsdk.utils.DipUtils;
import com.quadania.mobileappsdk.utils.ManifestMetaDataUtils;
import com.quadania.mobileappsdk.utils.ReflectUtils;
import com.quadania.mobileappsdk.utils.ToastUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * The AccountSwitchView and LoginConvertView callbacks at the end are all empty, so this screen
 * only shows them to the presenter and GiantConvert and acts on none of their results.
 */
public class GupAuthLoginRealNameActivity extends EVVENIABaseActivity<AccountSwitchView, AccountSwitchPresenter> implements AccountSwitchView, LoginConvertView {
    public static final String TAG = "GupAuthLoginRealNameActivity";
    /**
     * These front-page and panel views are looked up only in initStepPage, so they stay null
     * unless setLayout chose the two-step layout.
     */
    protected Button evvenia_base_id_antiaddiction_btn_switch_front;
    protected ImageView evvenia_base_id_antiaddiction_btn_aliauth_front;
    protected Button evvenia_base_id_antiaddiction_btn_idauth_front;
    protected GAScreenAdapterLinear evvenia_base_id_antiaddiction_content_lin;
    protected GAScreenAdapterLinear evvenia_base_id_antiaddiction_content_lin_front;
    protected GAScreenAdapterLinear evvenia_base_id_antiaddiction_lin_ali;
    protected GAScreenAdapterLinear evvenia_base_id_antiaddiction_lin_ali_front;
    protected GAScreenAdapterLinear evvenia_base_id_antiaddiction_realname_lin;
    protected TextView evvenia_base_id_antiaddiction_content_one;
    /**
     * Fully qualified class name resolved by reflection: setLayout only probes it, and aliRealName
     * creates a fresh instance on each call and invokes openAuthTask on it.
     */
    public static final String alipayManager = "com.quadania.mobileappsdk.sdk.antiaddiction.GAAliAuthManager";
    /**
     * Static, so it outlives this activity: setLayout writes "10020" or "10013", and initView and
     * realName read it to choose setup steps and analytics payloads.
     */
    public static String eventId = "10013";
    private ImageView evvenia_base_id_antiaddiction_realname_back;
    /**
     * Read from manifest metadata under KEY_APPID in setLayout; while empty, the Alipay layout is
     * never chosen.
     */
    private String appid = "";
    protected Button evvenia_base_id_antiaddiction_btn_ali;
    private static final String KEY_APPID = "EVVENIA_ALIAUTH_APPID";
    /**
     * Format template with a single %s that aliRealName fills with appid.
     */
    private static String ALIAUTH_URL = "https://authweb.alipay.com/auth?auth_type=PURE_OAUTH_SDK&app_id=%s&scope=auth_user&state=init";
    private EditText evvenia_base_id_realname_et_name;
    private EditText evvenia_base_id_realname_et_id;
    /**
     * Starts as an empty object so optString calls cannot fail before initData replaces it with
     * the parsed intent extra.
     */
    private JSONObject channel_info = new JSONObject();
    /**
     * Passed to ZTDeviceUtil.requestHeader in realNameApi; initData loads it from the
     * guplogin_authentication key, which gives "" when that key is missing.
     */
    private String authentication = "";
    /**
     * 防止重复点击
     */
    private static long lastClickTime;
    /**
     * One keyboard dialog per field, rebuilt on every tap; onDestroy dismisses whichever one is
     * still showing.
     */
    private GAGupInputDialog nameGupInputDialog, idGupInputDialog;
    /**
     * True only when the user info value ga_is_switch_login is exactly "1"; it swaps the switch
     * buttons' label to the logout string.
     */
    private boolean isShowExitGame = false;

    /**
     * Opens the keyboard dialog for the ID field; the ID field's tap handler and the name dialog's
     * confirm both call it, giving the chain name, then ID, then submit.
     */
    public void clickEtId(){
        try {
            // The old dialog is dismissed before the field is overwritten, since after
            // reassignment onDestroy could no longer reach it; errors from the check are ignored.
            if (idGupInputDialog != null && idGupInputDialog.isShowing()) {
                //已经显示，先隐藏
                idGupInputDialog.dismiss();
            }
        } catch (Throwable throwable) {
        }
        idGupInputDialog = new GAGupInputDialog(getContext());
        idGupInputDialog.setmInputDialogListener(new InputDialogListener() {
            @Override
            public void onInput(EditText inputText, String message) {
               // Typed text is copied into the EditText because realName reads the values from the
               // fields, not from the dialog.
               evvenia_base_id_realname_et_id.setText(message);
            }

            @Override
            public void onConfirm(int action) {
                // Confirming the ID dialog submits the form; realName applies its own fast-click
                // check first.
                realName();
            }
        });

        // The name dialog passes a resource string as this second argument; the ID dialog passes
        // an empty one.
        idGupInputDialog.show(evvenia_base_id_realname_et_id, "");
        idGupInputDialog.setKeyListener();
    }

    /**
     * Builds the authorization URL from appid, then hands it to the reflected auth manager's
     * openAuthTask with a listener; the request to the server is only sent from inside that
     * listener.
     */
    private void aliRealName() {
        if (isFastDoubleClick()) {
            return;
        }
        //openAuthTask
        String authInfo = String.format(ALIAUTH_URL, appid);
        GiantSDKLog.getInstance().d("GARealNameDialog", "GARealNameDialog:aliRealName-authInfo" + authInfo);
        // If the reflective call throws, the exception is not caught here and reaches the click
        // handler in initStepPage, which catches it.
        ReflectUtils.reflect(alipayManager).newInstance().method("openAuthTask", getContext(), authInfo, new IGACommonListener() {
            @Override
            public void onFinished(int noParam,int errorCode, String msg) {
                try {
                    // Only errorCode 0 continues, and msg is then sent as auth_code; any other
                    // code shows a "授权失败" toast with msg appended.
                    if (errorCode == 0) {
                        RequestParams requestParams = new RequestParams();
                        requestParams.put("app_id", appid);
                        requestParams.put("auth_code", msg);
                        // Each group of channel fields has its own try: if entity is missing,
                        // getJSONObject throws after sign is added, so extra_data is skipped but
                        // game_id and the later fields are still sent.
                        try {
                            requestParams.put("sign", channel_info.optString("sign"));
                            requestParams.put("entity", channel_info.getJSONObject("entity").toString());
                            requestParams.put("extra_data", channel_info.getJSONObject("extra_data").toString());
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        requestParams.put("game_id", IZTLibBase.getUserInfo().get("game_id"));
                        requestParams.put("channel_id", "" + IZTLibBase.getInstance().getPlatform());
                        requestParams.put("from", "client");
                        // guplogin_qrcode
                        try {
                            requestParams.put("qrcode", channel_info.optString("guplogin_qrcode"));
                            requestParams.put("expires_day", channel_info.optString("guplogin_expires_day"));
                            // game_extra is sent only when the static value on ZTDoScanGuanFang is
                            // non-empty.
                            if (!TextUtils.isEmpty(ZTDoScanGuanFang.game_extra)) {
                                requestParams.put("game_extra", ZTDoScanGuanFang.game_extra);
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        // guplogin_authorize_code
                        try {
                            requestParams.put("webcode", channel_info.optString("guplogin_authorize_code"));
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        realNameApi(requestParams);
                    } else {
                        Toast.makeText(getContext(), "授权失败" + msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
    }

    /**
     * Records an analytics event before validating, so even a submission rejected for empty fields
     * is counted; then it checks the name and ID and builds the same channel fields as
     * aliRealName.
     */
    private void realName() {
        if (isFastDoubleClick()) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ga_name",evvenia_base_id_realname_et_name.getText().toString());
            jsonObject.put("ga_idcard",evvenia_base_id_realname_et_id.getText().toString());
            // The single-page flow ("10013") sends the entered name and ID as the event payload;
            // the two-step flow sends an empty one.
            if (TextUtils.equals(eventId,"10013")){
                // 点击表单提交
                ZTBuriedPoint.sdkBuriedPoint("11055",jsonObject.toString());
            }else {
                // 点击完成
                ZTBuriedPoint.sdkBuriedPoint("11080","");
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // Fields are checked only for emptiness, name first: with both empty, only the name hint
        // toast appears and the method returns.
        if (TextUtils.isEmpty(evvenia_base_id_realname_et_name.getText().toString())) {
            int text = ResourceUtil.getStringId(getContext(), "evvenia_base_string_antiaddiction_hint_name");
            ToastUtils.showToast(getContext(), getContext().getString(text), Toast.LENGTH_SHORT);
            return;
        }

        if (TextUtils.isEmpty(evvenia_base_id_realname_et_id.getText().toString())) {
            int text = ResourceUtil.getStringId(getContext(), "evvenia_base_string_antiaddiction_hint_id");
            ToastUtils.showToast(getContext(), getContext().getString(text), Toast.LENGTH_SHORT);
            return;
        }

        RequestParams requestParams = new RequestParams();
        requestParams.put("name", evvenia_base_id_realname_et_name.getText().toString());
        requestParams.put("idcard", evvenia_base_id_realname_et_id.getText().toString());
        // contacts is always sent, and always as an empty value.
        requestParams.put("contacts", "");
        try {
            requestParams.put("sign", channel_info.optString("sign"));
            // Same per-group fallback as in aliRealName: a missing entity object also drops
            // extra_data.
            requestParams.put("entity", channel_info.getJSONObject("entity").toString());
            requestParams.put("extra_data", channel_info.getJSONObject("extra_data").toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        requestParams.put("game_id", IZTLibBase.getUserInfo().get("game_id"));
        requestParams.put("channel_id", "" + IZTLibBase.getInstance().getPlatform());
        requestParams.put("from", "client");
        // guplogin_qrcode
        try {
            requestParams.put("qrcode", channel_info.optString("guplogin_qrcode"));
            requestParams.put("expires_day", channel_info.optString("guplogin_expires_day"));
            if (!TextUtils.isEmpty(ZTDoScanGuanFang.game_extra)) {
                requestParams.put("game_extra", ZTDoScanGuanFang.game_extra);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // guplogin_authorize_code
        try {
            requestParams.put("webcode", channel_info.optString("guplogin_authorize_code"));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        realNameApi(requestParams);
    }

    /**
     * Shows the progress dialog before posting; the server-failure and network-failure callbacks
     * dismiss it, and the success callback dismisses it first thing.
     */
    private void realNameApi(RequestParams requestParams) {
        // Headers are built from the authentication value that initData loaded from channel_info.
        Map<String, String> headers = ZTDeviceUtil.requestHeader(authentication);
        showDialog();
        ZTHttpService.post().url(ZTConsts.Config.CONFIG_V4_LOGIN_URL + "/service/bind-idcard")
                .addParams(requestParams).addHeader(headers).enqueue(new ZTDefaultAsynCallback<ZTHttpBaseBean>() {
            @Override
            public void onSuccess(ZTHttpBaseBean result) {
                super.onSuccess(result);
                dismissDialog();
                String rawResponse = result.rawResponse;
                int errorCode = result.errorCode;
                //提交成功
                ZTBuriedPoint.sdkBuriedPoint("12004","");
                try {
                    GiantSDKLog.getInstance().d(IZTLibBase.TAG, "GARealNameDialog:realName-onSuccess：" + rawResponse);
                    JSONObject jsonObject = new JSONObject(rawResponse);
                    // A body without a code field is treated as -1 and takes the error branch.
                    int code = jsonObject.has("code") ? jsonObject.getInt("code") : -1;
                    if (code == 0) {
                        showSucc();
                        // Looks up the runtime class of the IZTLibBase instance, calls its static
                        // getInstance, then channelRealNameCallBack with the whole response.
                        ReflectUtils.reflect(IZTLibBase.getInstance().getClass()).method("getInstance").method("channelRealNameCallBack", jsonObject);
                        // Only when GiantSdkApi.authorize_code is set: store the response's
                        // web_redirect_uri, and if entity.openid equals the current accid and
                        // closeRealNameView returns true, set GiantSdkApi.isCallLogin.
                        if (!TextUtils.isEmpty(GiantSdkApi.authorize_code)) {
                            try {
                                GiantSdkApi.web_redirect_uri = jsonObject.getJSONObject("extra_data").optString("web_redirect_uri");
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            try {
                                String open_id = jsonObject.getJSONObject("entity").optString("openid");
                                String accid = IZTLibBase.getUserInfo().get("accid");
                                if (TextUtils.equals(open_id, accid)) {
                                    if(GAAntiAddictionApi.getInstance().closeRealNameView()){
                                        GiantSdkApi.isCallLogin = true;
                                    }
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                        // finish runs only on code 0; on an error code the screen stays open so
                        // the user can edit and submit again.
                        finish();
                    } else {
                        // Uses the body's error text, or else the code itself, so code 1002 with
                        // no error field shows "1002".
                        String msg = jsonObject.has("error") ? jsonObject.getString("error") : code + "";
                        showError(ZTException.ServerFail(msg, errorCode));
                    }
                } catch (Throwable th) {
                    showError(ZTException.ServerFail("", errorCode));
                }
            }

            @Override
            public void onServerFailure(int statusCode, String errorMsg) {
                super.onServerFailure(statusCode, errorMsg);
                dismissDialog();
                // The HTTP status code is passed as the error code with an empty message.
                showError(ZTException.ServerFail("", statusCode));
            }

            @Override
            public void onNetFailure(Throwable throwable) {
                super.onNetFailure(throwable);
                dismissDialog();
                // A network failure only dismisses the dialog and logs; the user sees no message.
                GiantSDKLog.getInstance().i(IZTLibBase.TAG, "GARealNameDialog:realName-onNetFailure：" + throwable.getMessage());
            }
        });
    }

    /**
     * 错误信息显示
     */
    private void showError(String errorMsg) {
        // The toast is shown on the SDK's current host activity, not on this activity.
        ZTGiantCommonUtils.ZTToast.showShort(IZTLibBase.getInstance().getActivity(), errorMsg);
    }

    /**
     * 实名认证提交成功后提示
     */
    private void showSucc() {
        // The plain success text is read outside the try so the catch below can still fall back to
        // it.
        String text_00 = getContext().getString(ResourceUtil.getStringId(getContext(), "evvenia_base_string_antiaddiction_toast_certification_succ"));
        try {
            String text_01 = getContext().getString(ResourceUtil.getStringId(getContext(), "evvenia_base_string_antiaddiction_toast_certification"));
            String text_02 = getContext().getString(ResourceUtil.getStringId(getContext(), "evvenia_base_string_antiaddiction_toast_certification_deep"));
            // The color resource is read as text so it can go into the font tag of the HTML below.
            String color = getContext().getString(ResourceUtil.getColorId(getContext(), "evvenia_base_color_antiaddiction_toast_certification_deep"));
            // With no highlight string, only the plain success text is shown.
            if (TextUtils.isEmpty(text_02)) {
                showToast(getContext(), text_00, Toast.LENGTH_SHORT);
            } else {
                // Splits text_01 around text_02 to color that part. For example, text_01 "A B C"
                // with text_02 "B" gives "succ<br>A <font color='c'>B</font> C". Since split drops
                // trailing empty parts, a text_01 ending with text_02 yields one element, and
                // index 1 throws into the plain-text fallback.
                String content = text_01.split(text_02)[0];
                String content_1 = text_01.split(text_02)[1];
                String allHtml = String.format("%s<br>%s<font color='%s'>%s</font>%s", text_00, content, color, text_02, content_1);
                showToast(getContext(), Html.fromHtml(allHtml), Toast.LENGTH_SHORT);
            }
        } catch (Throwable t) {
            showToast(getContext(), text_00, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Builds a toast from a centered TextView: minimum width 60dp, 30dp horizontal and 5dp
     * vertical padding, 5dp elevation and translationZ, and centered gravity.
     */
    private void showToast(Context context, CharSequence tips, int duration) {
        Toast toast = new Toast(context);
        TextView t = new TextView(context);
        int minwidth = DipUtils.dip2px(60, context);
        t.setMinWidth(minwidth);
        t.setGravity(Gravity.CENTER);
        try {
            t.setBackgroundResource(ResourceUtil.getDrawableId(context, "evvenia_base_drawable_realname_toast_bg"));
            t.setTextColor(context.getResources().getColor(ResourceUtil.getColorId(context, "evvenia_base_color_antiaddiction_toast_certification")));
        } catch (Exception ex) {
            t.setBackgroundResource(android.R.color.white);
            t.setTextColor(Color.parseColor("#676666"));
        }
        t.setText(tips);
        int padding_v = DipUtils.dip2px(5, context);
        int padding_h = DipUtils.dip2px(30, context);
        int elevation = DipUtils.dip2px(5, context);
        t.setPadding(padding_h, padding_v, padding_h, padding_v);
        ViewCompat.setElevation(t, elevation);
        ViewCompat.setTranslationZ(t, elevation);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(t);
        toast.setDuration(duration);
        toast.show();
    }

    /**
     * Dismisses whichever input dialog is still showing, then clears the static
     * GAAntiAddictionApi.isShowing flag.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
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
     * 800毫秒内的重复点击视为快速点击
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long dur = time - lastClickTime;
        if (0 < dur && dur < 800) {
            GiantSDKLog.getInstance().d("主人，慢点儿敲......");
            return true;
        }
        lastClickTime = time;
        return false;
    }


    @Override
    protected int setLayout() {
        try {
            appid = ManifestMetaDataUtils.getMetadata(getContext(), KEY_APPID);
            // isShowExitGame is true only when the value is exactly "1"; a missing or empty value
            // gives false.
            isShowExitGame = !TextUtils.isEmpty(IZTLibBase.getUserInfo().get("ga_is_switch_login"))
                    && "1".equals(IZTLibBase.getUserInfo().get("ga_is_switch_login")) ? true : false;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            // The two-step Alipay layout needs all three: a non-empty appid, the Alipay package
            // installed, and the manager class lookup succeeding. Any throw in these checks
            // reaches the catch, which picks the plain layout.
            if (!TextUtils.isEmpty(appid) && AppUtils.isAppInstalled("com.eg.android.AlipayGphone")
                    && ReflectUtils.reflect(alipayManager).getClass() != null) {
                eventId = "10020";
                ZTBuriedPoint.sdkBuriedPoint("10020","");
                return ResourceUtil.getLayoutId(getContext(), "evvenia_base_layout_antiaddiction_realname");
            }
            eventId = "10013";
            ZTBuriedPoint.sdkBuriedPoint("10013","");
            return ResourceUtil.getLayoutId(getContext(), "evvenia_base_layout_antiaddiction_realname_p");
        } catch (Throwable e) {
            e.printStackTrace();
            eventId = "10013";
            ZTBuriedPoint.sdkBuriedPoint("10013","");
            return ResourceUtil.getLayoutId(getContext(), "evvenia_base_layout_antiaddiction_realname_p");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        GiantConvert.registerLoginConvertView(this);
    }


    @Override
    protected void initView() {
        if(TextUtils.equals(eventId,"10020")){
            initStepPage();
        }

        Button evvenia_base_id_antiaddiction_btn_switch = findViewById(ResourceUtil.getId(getContext(), "evvenia_base_id_antiaddiction_btn_switch"));
        evvenia_base_id_antiaddiction_btn_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZTBuriedPoint.sdkBuriedPoint("11054","");
                // Starts the authorize-login activity through the host activity, then closes this
                // screen.
                closeRealNameAc();
                finish();
            }
        });
        if(isShowExitGame){
            //evvenia_base_string_antiaddiction_logout
            evvenia_base_id_antiaddiction_btn_switch.setText(ResourceUtil.getStringForResName(getContext(),"evvenia_base_string_antiaddiction_logout"));
        }
        Button evvenia_base_id_antiaddiction_btn_next = findViewById(ResourceUtil.getId(getContext(), "evvenia_base_id_antiaddiction_btn_next"));
        evvenia_base_id_antiaddiction_btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                realName();
            }
        });

        // This button may be missing from the layout, hence the null check; tapping it calls
        // openPage(1), which uses panel fields that only initStepPage sets.
        evvenia_base_id_antiaddiction_btn_ali = findViewById(ResourceUtil.getId(getContext(), "evvenia_base_id_antiaddiction_btn_ali"));
        if (evvenia_base_id_antiaddiction_btn_ali != null) {
            evvenia_base_id_antiaddiction_btn_ali.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // 支付宝授权
                        ZTBuriedPoint.sdkBuriedPoint("11078","");
                        openPage(1);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            });
        }
        // Both fields are used below without null checks, so whichever layout setLayout chose must
        // contain them.
        evvenia_base_id_realname_et_name = findViewById(ResourceUtil.getId(getContext(), "evvenia_base_id_realname_et_name"));

        evvenia_base_id_realname_et_id = findViewById(ResourceUtil.getId(getContext(), "evvenia_base_id_realname_et_id"));

        evvenia_base_id_antiaddiction_content_one = (TextView) findViewById(ResourceUtil.getId(getContext(),
                "evvenia_base_id_antiaddiction_content_one"));
        // This optional text view is made scrollable only when present.
        if (evvenia_base_id_antiaddiction_content_one != null) {
            evvenia_base_id_antiaddiction_content_one.setMovementMethod(ScrollingMovementMethod.getInstance());
        }
        // A tap on the name field passes the shared fast-click gate, then replaces the name
        // dialog. Confirming it moves on to the ID dialog through clickEtId instead of submitting.
        evvenia_base_id_realname_et_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFastDoubleClick()) {
                    return;
                }
                try {
                    if (nameGupInputDialog != null && nameGupInputDialog.isShowing()) {
                        //已经显示，先隐藏
                        nameGupInputDialog.dismiss();
                    }
                } catch (Throwable throwable) {
                }

                nameGupInputDialog = new GAGupInputDialog(getContext());
                nameGupInputDialog.setmInputDialogListener(new InputDialogListener() {
                    @Override
                    public void onInput(EditText inputText, String message) {
                        evvenia_base_id_realname_et_name.setText(message);
                    }

                    @Override
                    public void onConfirm(int action) {
                        clickEtId();
                    }
                });

                nameGupInputDialog.show(evvenia_base_id_realname_et_name,ResourceUtil.
                        getStringForResName(getContext(),"evvenia_base_string_float_input_btn_next"));
            }
        });
        // A tap on the ID field passes the same fast-click gate before opening its dialog; the
        // name dialog's confirm calls clickEtId without this gate.
        evvenia_base_id_realname_et_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFastDoubleClick()) {
                    return;
                }
                clickEtId();
            }
        });
        initBottomSmallBg();
    }

    /**
     * 底部背景图
     */
    public void initBottomSmallBg(){
        try {
            View view = findViewById(ResourceUtil.getId(getContext(), "evvenia_base_id_main_lay_small_bg"));
            if (view != null) {
                int bg = ResourceUtil.getDrawableId(getContext(), "evvenia_base_main_ui_bg");
                if (bg != 0) {
                    view.setBackgroundResource(bg);
                }
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Wires the two-step front page. The ID button opens the form with openPage(2), the back arrow
     * returns with openPage(1), the Alipay button starts aliRealName, and the switch button leaves
     * for the authorize-login screen.
     */
    public void initStepPage(){
        evvenia_base_id_antiaddiction_btn_aliauth_front = findViewById(ResourceUtil.getId(getContext(), "evvenia_base_id_antiaddiction_btn_aliauth_front"));
        evvenia_base_id_antiaddiction_btn_idauth_front = findViewById(ResourceUtil.getId(getContext(), "evvenia_base_id_antiaddiction_btn_idauth_front"));
        evvenia_base_id_antiaddiction_btn_switch_front = findViewById(ResourceUtil.getId(getContext(),
                "evvenia_base_id_antiaddiction_btn_switch_front"));
        evvenia_base_id_antiaddiction_realname_lin = findViewById(ResourceUtil.getId(getContext(), "evvenia_base_id_antiaddiction_realname_lin"));
        evvenia_base_id_antiaddiction_content_lin_front = findViewById(ResourceUtil.getId(getContext(), "evvenia_base_id_antiaddiction_content_lin_front"));
        evvenia_base_id_antiaddiction_content_lin = findViewById(ResourceUtil.getId(getContext(), "evvenia_base_id_antiaddiction_content_lin"));
        evvenia_base_id_antiaddiction_lin_ali = findViewById(ResourceUtil.getId(getContext(), "evvenia_base_id_antiaddiction_lin_ali"));
        evvenia_base_id_antiaddiction_realname_back = findViewById(ResourceUtil.getId(getContext(), "evvenia_base_id_antiaddiction_realname_back"));
        evvenia_base_id_antiaddiction_realname_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPage(1);
            }
        });
        evvenia_base_id_antiaddiction_lin_ali_front = findViewById(ResourceUtil.getId(getContext(), "evvenia_base_id_antiaddiction_lin_ali_front"));
        evvenia_base_id_antiaddiction_btn_idauth_front.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 身份证授权
                ZTBuriedPoint.sdkBuriedPoint("11077","");
                openPage(2);
            }
        });
        evvenia_base_id_antiaddiction_btn_aliauth_front.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // 支付宝授权
                    ZTBuriedPoint.sdkBuriedPoint("11076","");
                    aliRealName();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
        evvenia_base_id_antiaddiction_btn_switch_front.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZTBuriedPoint.sdkBuriedPoint("11079","");
                closeRealNameAc();
                finish();
            }
        });
        if(isShowExitGame){
            //evvenia_base_string_antiaddiction_logout
            evvenia_base_id_antiaddiction_btn_switch_front.setText(ResourceUtil.getStringForResName(getContext(),"evvenia_base_string_antiaddiction_logout"));
        }
        TextView evvenia_base_id_antiaddiction_content = (TextView) findViewById(ResourceUtil.getId(getContext(),
                "evvenia_base_id_antiaddiction_content_front"));
        // The intro text is made scrollable and filled from an HTML string resource.
        evvenia_base_id_antiaddiction_content.setMovementMethod(ScrollingMovementMethod.getInstance());
        evvenia_base_id_antiaddiction_content.setText(Html.fromHtml(ResourceUtil.getStringForResName(getContext(), "evvenia_base_string_antiaddiction_realname_ali")));
    }
    @Override
    protected void initData() {
        try {
            channel_info = new JSONObject(getIntent().getStringExtra("channel_info"));
        } catch (Throwable e) {
            e.printStackTrace();
            channel_info = new JSONObject();
        }
        try {
            authentication = channel_info.optString("guplogin_authentication");
        } catch (Throwable e) {
            e.printStackTrace();
            authentication = "";
        }
    }

    /**
     * 切换实名认证方式
     *
     * @param type 1支付宝2姓名+身份证
     */
    public void openPage(int type) {
        switch (type) {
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
     * Starts the authorize-login activity by class name from the SDK's host activity with NEW_TASK
     * and CLEAR_TOP; this activity is not closed here, so its callers call finish themselves.
     */
    public void closeRealNameAc() {
        Intent intent = new Intent();
        intent.setClassName(getContext(), "com.evvenia.gup.ui.GupAuthorizeLoginActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        IZTLibBase.getInstance().getActivity().startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public AccountSwitchPresenter createPresenter() {
        return new AccountSwitchPresenter();
    }

    @Override
    public void onGuestSuccess(JSONObject result, String msg) {

    }

    @Override
    public void onGuestFailure(int errorCode, String msg) {

    }

    @Override
    public void onGuestNetError(Throwable throwable) {

    }

    @Override
    public void onAuthLoginSuccess(JSONObject result, String msg) {

    }

    @Override
    public void onAuthLoginFailure(int errorCode, String msg, JSONObject jsonObject) {

    }

    @Override
    public void onAuthLoginFailure(int errorCode, String msg) {

    }

    @Override
    public void onGuestVerificationImage(int errorCode, JSONObject jsonObject) {

    }

    @Override
    public void loginConvertSuccess() {

    }

    @Override
    public void loginConvertFailure(int code) {

    }
}
