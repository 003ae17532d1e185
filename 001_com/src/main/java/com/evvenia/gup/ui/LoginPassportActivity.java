/*
 * Shows an account-and-password login screen, with a guest login and a forgot-password link, and
 * sends credentials to a presenter that reports back through the LoginPassportView and
 * LoginConvertView callbacks. Tapping the account or password field opens a GAGupInputDialog whose
 * onInput writes the typed text back into that field. Confirming the account dialog goes straight
 * on to the password dialog. Login, guest login, forgot-password and the eye toggle all go through
 * one onClick dispatcher guarded by checkDoubleClick. When the server asks for a captcha, a
 * GiantCaptchaDialog collects it and the same presenter call is repeated with the captcha values;
 * a guest success stores the returned account for the next guest attempt.
 */
package com.evvenia.gup.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenia.gup.api.GiantConvert;
import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.api.GiantSdkApi;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.mvpBean.AccountBean;
import com.evvenia.gup.mvpView.LoginConvertView;
import com.evvenia.gup.mvpView.LoginPassportView;
import com.evvenia.gup.presenter.LoginPassportPresenter;
import com.evvenia.gup.sqlDb.DBManager;
import com.evvenia.gup.utils.GLog;
import com.evvenia.gup.view.GiantCaptchaDialog;
import com.evvenia.gup.view.GupTitleViewUtils;
import com.google.gson.Gson;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils;
import com.quadania.mobileappsdk.activeplugin.ZTSharedPrefs;
import com.quadania.mobileappsdk.sdk.ZTBuriedPoint;
import com.quadania.mobileappsdk.sdk.view.GAGupInputDialog;
import com.quadania.mobileappsdk.sdk.view.InputDialogListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：账号登录界面
 */
public class LoginPassportActivity extends IndexCommonActivity<LoginPassportView, LoginPassportPresenter> implements View.OnClickListener, LoginPassportView,LoginConvertView {

    // 快速登录布局
    private Button evvenia_gup_id_btn_login_vistors; //快速登录

    // 账号登录布局
    private EditText evvenia_gup_et_passport;// 通行证输入框
    private EditText evvenia_gup_et_input_password;// 密码输入框
    private Button evvenia_gup_tv_login;// 登录按钮提示

    /**
     * Set to INVISIBLE in initData when GiantSdkApi.authorize_code is non-empty, so the link keeps
     * its space in the layout.
     */
    private TextView evvenia_gup_tv_forget_password;
    private TextView evvenia_gup_tv_login_title;

    private ImageView evvenia_gup_iv_password;// 密码提示图标
    /**
     * Clickable container for the eye icon; both onClick and the password dialog's confirm
     * (through performClick) use it to toggle password visibility.
     */
    private LinearLayout evvenia_gup_et_input_password_eye;

    private ImageView evvenia_gup_ac_eyes_iv;// 密码图标

    // 账号
    private String account;
    /**
     * Back navigation opens AccountSwitchActivity only when this extra equals the key constant's
     * own text.
     */
    private String statue401;

    private String nationCode;
    /**
     * True while the password is shown as plain text; onClickPw passes the inverse to its dialog.
     */
    private boolean eyeOpen = false;

    @Override
    protected int setLayout() {
        // The layout and all views are resolved by resource name at runtime, so these names must
        // match the resources shipped with the app.
        return ResourceUtil.getLayoutId(getContext(), "evvenia_gup_layout_login_passport");
    }

    @Override
    protected void initView() {
        // Each cast must match the view type declared in the layout, or initView throws
        // ClassCastException.
        evvenia_gup_et_passport = (EditText) findCastViewById("evvenia_gup_et_passport");
        evvenia_gup_iv_password = (ImageView) findCastViewById("evvenia_gup_iv_password");
        evvenia_gup_et_input_password = (EditText) findCastViewById("evvenia_gup_et_input_password");
        evvenia_gup_tv_login = (Button) findCastViewById("evvenia_gup_tv_login");
        evvenia_gup_id_btn_login_vistors = (Button) findCastViewById("evvenia_gup_id_btn_login_vistors");

        evvenia_gup_tv_forget_password = (TextView) findCastViewById("evvenia_gup_tv_forget_password");
        evvenia_gup_tv_login_title = (TextView) findCastViewById("evvenia_gup_tv_login_title");
        evvenia_gup_et_input_password_eye = (LinearLayout) findCastViewById("evvenia_gup_et_input_password_eye");
        evvenia_gup_ac_eyes_iv = (ImageView) findCastViewById("evvenia_gup_ac_eyes_iv");

        // These four views share this activity's onClick, which tells them apart by resource id.
        evvenia_gup_et_input_password_eye.setOnClickListener(this);
        evvenia_gup_id_btn_login_vistors.setOnClickListener(this);
        evvenia_gup_tv_login.setOnClickListener(this);
        evvenia_gup_tv_forget_password.setOnClickListener(this);
        evvenia_gup_tv_login.setEnabled(true);

        // Tapping the account field opens an input dialog anchored to it, and onInput copies every
        // input back into the field.
        evvenia_gup_et_passport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The timestamp is static and shared with the password field, so tapping one field
                // within 800 ms of the other is ignored.
                if (inputIsFastDoubleClick()) {
                    return;
                }

                GAGupInputDialog dialog = new GAGupInputDialog(getContext());
                dialog.setmInputDialogListener(new InputDialogListener() {
                    @Override
                    public void onConfirm(int index) {
                        // Confirming in the account dialog chains directly into the password
                        // dialog.
                        onClickPw();
                    }

                    @Override
                    public void onInput(EditText edit, String input) {
                        evvenia_gup_et_passport.setText(input);
                    }
                });
                dialog.show(evvenia_gup_et_passport, ResourceUtil.getStringForResName(getContext(), "evvenia_base_string_float_input_btn_next"));
                dialog.setKeyListener();
            }
        });

        evvenia_gup_et_input_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (inputIsFastDoubleClick()) {
                    return;
                }

                onClickPw();
            }
        });
        // 登录首页按钮
        ZTBuriedPoint.sdkBuriedPoint("10005", "");
    }

    /**
     * Opens the password input dialog. Confirm index 2 or 3 toggles visibility by clicking the eye
     * container. Any other index clicks the login button, so the double-click guard and
     * empty-field checks in onClick and passportLogin still apply.
     */
    public void onClickPw() {
        GAGupInputDialog dialog = new GAGupInputDialog(getContext());
        dialog.setmInputDialogListener(new InputDialogListener() {
            @Override
            public void onConfirm(int index) {
                if (index == 2 || index == 3) {
                    evvenia_gup_et_input_password_eye.performClick();
                } else {
                    evvenia_gup_tv_login.performClick();
                }
            }

            @Override
            public void onInput(EditText edit, String input) {
                evvenia_gup_et_input_password.setText(input);
            }
        });
        // Passes !eyeOpen, which is true while the field is masked.
        dialog.show(evvenia_gup_et_input_password, "",!eyeOpen);
        dialog.setKeyListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports event 10005 with p_status 1 and re-registers this screen as the convert view on
        // every resume; any exception is only printed.
        try {
            JSONObject otherParam = new JSONObject();
            otherParam.put("p_status", "1");
            ZTBuriedPoint.sdkBuriedPoint("10005", otherParam.toString());
            GiantConvert.registerLoginConvertView ( this );
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        // Extras may be null when the screen is started without them; account, statue401 and
        // nationCode then stay null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            account = extras.getString(GiantConsts.IntentKey.GIANT_INTENTKEY_MOBILEACCOUNT);
            statue401 = extras.getString(GiantConsts.IntentKey.GIANT_INTENTKEY_401);
            nationCode = extras.getString(GiantConsts.IntentKey.GIANT_INTENTKEY_NATIONCODE);
            if (!TextUtils.isEmpty(account)) {
                // The text is known to be non-empty here, so the cursor goes to the end of the
                // prefilled account.
                evvenia_gup_et_passport.setText("" + account);
                evvenia_gup_et_passport
                        .setSelection(TextUtils.isEmpty(evvenia_gup_et_passport.getText()) ? 0 : evvenia_gup_et_passport
                                .length());

            }
        }
        String title = getContext().getString(ResourceUtil.getStringId(getContext(), "evvenia_gup_string_login_passport_title"));
        // The back handler reports event 11022, may open AccountSwitchActivity through the
        // activity held by IZTLibBase, and then always finishes this screen.
        GupTitleViewUtils.setViewTitle(getContext(), title, true, new GupTitleViewUtils.GupButtonBack() {
            @Override
            public void backSuccess() {
                // 返回返回
                ZTBuriedPoint.sdkBuriedPoint("11022", "");
                if (!TextUtils.isEmpty(statue401) && GiantConsts.IntentKey.GIANT_INTENTKEY_401.equals(statue401)) {
                    Intent intent = new Intent(getContext(), AccountSwitchActivity.class);
                    IZTLibBase.getInstance().getActivity().startActivity(intent);
                }
                LoginPassportActivity.this.finish();
            }
        }, null);
        // 隐藏快速登录按钮：evvenia_gup_fastlogin_hidden：隐藏 true；显示 false；
        try {
            // Only the exact string "true" hides the guest button and swaps the login background.
            // A missing resource lands in the empty catch, so the button stays visible.
            String evvenia_gup_fastlogin_hidden = getContext().getResources().getString(ResourceUtil.getStringId(
                    getContext(), "evvenia_gup_fastlogin_hidden"));
            if ("true".equals(evvenia_gup_fastlogin_hidden)) {
                evvenia_gup_id_btn_login_vistors.setVisibility(View.GONE);
                evvenia_gup_tv_login.setBackgroundResource(ResourceUtil.getDrawableId(getContext(), "evvenia_gup_image_login_selector"));
            }
        } catch (Throwable e) {

        }

        if (!TextUtils.isEmpty(GiantSdkApi.authorize_code)) {
            evvenia_gup_tv_forget_password.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View view) {

        // Ids are compared against values looked up by name on each click. checkDoubleClick
        // returns early for repeated taps on the same id.
        int resId = view.getId();
        if (checkDoubleClick(resId)) return;
        if (resId == ResourceUtil.getId(getContext(), "evvenia_gup_tv_login")) {
            // 通行证登录
            try {
                JSONObject params = new JSONObject();
                // The raw account text is reported with event 11021 before validation. A failure
                // to build this JSON does not stop the login.
                params.put("ga_account", evvenia_gup_et_passport.getText().toString());
                ZTBuriedPoint.sdkBuriedPoint("11021", params.toString());
            } catch (Throwable e) {
            }
            passportLogin();
        } else if (resId == ResourceUtil.getId(getContext(), "evvenia_gup_id_btn_login_vistors")) {
            // 记录登录页快速登录点击事件
            ZTBuriedPoint.sdkBuriedPoint("11043", "");
            // 游客登录
            router("0");
        } else if (resId == ResourceUtil.getId(getContext(), "evvenia_gup_tv_forget_password")) {
            // 找回密码
            // 记录登录页找回密码按钮点击事件
            ZTBuriedPoint.sdkBuriedPoint("11020", "");
            // Stays empty if reading the uid or querying the database throws, so the web view
            // still opens, just without an auth code.
            String authCode = "";
            try {
                String uid = ZTSharedPrefs.getString(getContext(), GiantConsts.UserInfo.GIANT_USER_UID);
                authCode = DBManager.getInstance(getContext()).queryAuthCode(uid);
            } catch (Exception e) {
                e.printStackTrace();
                GLog.e("gotoWebviewAc异常 : " + e.toString());
            }
            // The trimmed account and mode 1 are passed to the web view, with the UI invocation.
            String inputAccount = evvenia_gup_et_passport.getText().toString().trim();
            GiantUtil.gotoWebviewAc(getContext(), inputAccount, 1, authCode,
                    GiantInvocation.UI);
        } else if (resId == ResourceUtil.getId(getContext(), "evvenia_gup_et_input_password_eye")) {
            // Passes the current state; setPasswordMethod then flips eyeOpen.
            setPasswordMethod(this.eyeOpen);
        }
    }

    /**
     * True means the password is currently visible, so it is masked and the eye_sel icon shown.
     * False unmasks it and shows eye_nor. Example: eyeOpen starts false, so the first tap shows
     * plain text and sets eyeOpen to true.
     */
    private void setPasswordMethod(boolean hasClick) {
        if (hasClick) {
            evvenia_gup_et_input_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            evvenia_gup_ac_eyes_iv.setImageResource(ResourceUtil.getDrawableId(getContext(), "evvenia_gup_image_eye_sel"));
            this.eyeOpen = false;
        } else {
            evvenia_gup_et_input_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            evvenia_gup_ac_eyes_iv.setImageResource(ResourceUtil.getDrawableId(getContext(), "evvenia_gup_image_eye_nor"));
            this.eyeOpen = true;
        }
    }

    @Override
    public LoginPassportPresenter createPresenter() {
        return new LoginPassportPresenter();
    }

    @Override
    public void onSuccess(JSONObject result, String auth) {
        // Passes the result and auth string on to GiantUtil.loginSuccessData, which finishes the
        // UI login.
        if (!TextUtils.isEmpty(result.toString())) {
            GiantUtil.loginSuccessData(GiantInvocation.UI, getContext(), result, auth);
        }
    }

    @Override
    public void onFailure(int errorCode, String msg) {
        dismissDialog();
        // Error 412 goes to onCheckSupport without a toast. Any other code shows msg and reports
        // LOGIN_FAILE with an empty AccountBean.
        if (412 == errorCode) {
            onCheckSupport(errorCode, msg);
        } else {
            showToast(msg);
            GiantSdkApi.getInstance().onLoginComplete(GiantInvocation.UI, getContext(), GiantSdkApi.GiantApiStatus.LOGIN_FAILE, new AccountBean());
        }
    }



    @Override
    public void onNetError(Throwable ee) {
        dismissDialog();
        showNetError(ee);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A child result of 1 is passed on to this screen's caller and closes the screen; any
        // other result is ignored.
        if (resultCode == 1) {
            getContext().setResult(resultCode);
            getContext().finish();
            return;
        }
    }

    @Override
    public void onVerificationImage(int errorCode, JSONObject res) {
        dismissDialog();
        // The server's detail text is shown first when present, then the captcha dialog opens
        // either way.
        if (res != null && res.has("detail")) {
            try {
                showToast(ZTException.ServerFail(res.getString("detail"), errorCode));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        GiantCaptchaDialog captchaDialog = new GiantCaptchaDialog(getContext());
        captchaDialog.setmIGiantCaptchaBack(new GiantCaptchaDialog.IGiantCaptchaBack() {
            @Override
            public void onBack(String captchaText, String captchaCode) {
                // The fields are read again when the captcha is submitted, so edits made after the
                // first attempt are used, trimmed as in passportLogin.
                String username = evvenia_gup_et_passport.getText().toString().trim();
                String password = evvenia_gup_et_input_password.getText().toString().trim();
                showDialog();
                // This is the same call as passportLogin, now carrying the captcha text and code;
                // the last two arguments stay null.
                getPresenter().passportLogin(username,password,captchaText,captchaCode, null, null);
            }
        });
        captchaDialog.show();
    }

    /**
     * 绑定账号成功
     */
    @Override
    public void loginConvertSuccess() {
        dismissDialog();
        finish();
    }

    /**
     * 绑定账号失败
     * @param errorCode
     */
    @Override
    public void loginConvertFailure(int errorCode) {
        dismissDialog();
        // No detail is passed, so the message comes from the error code alone.
        showToast(ZTException.ServerFail(null, errorCode));
    }


    /**
     * Both values are trimmed, so spaces at the ends of a password are dropped. The account is
     * checked first: with both fields empty, only the account toast shows.
     */
    private void passportLogin() {
        String username = evvenia_gup_et_passport.getText().toString().trim();
        String password = evvenia_gup_et_input_password.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            ZTGiantCommonUtils.ZTToast.showShort(
                    getContext(),
                    getContext().getString(
                            ResourceUtil.getStringId(getContext(), "evvenia_gup_toast_input_account_empty")));
            return;
        } else if (TextUtils.isEmpty(password)) {
            ZTGiantCommonUtils.ZTToast.showShort(
                    getContext(),
                    getContext().getString(
                            ResourceUtil.getStringId(getContext(), "evvenia_gup_toast_input_password_empty")));
            return;
        } else {
            // The progress dialog shown here is dismissed in onFailure, onNetError,
            // onVerificationImage or loginConvert callbacks.
            showDialog();
            getPresenter().passportLogin(username, password, null, null, null, null);
        }
    }

    @Override
    protected void permissionGranted() {
        // The progress dialog is shown before the guest request starts.
        showDialog();
        // Reuses the account saved by the last guest success under this key, passed as the visitor
        // account argument.
        String visitorAccount = ZTSharedPrefs.getString(getContext(), "giant_visitor_login_info");
        getPresenter().guestLogin(getContext(), visitorAccount,null,null);
    }

    @Override
    public void onGuestSuccess(JSONObject result, String auth) {
        // 游客登录成功
        if (!TextUtils.isEmpty(result.toString())) {
            try {
                // If "account" is missing, get throws JSONException, so neither the account is
                // saved nor loginSuccessData called.
                AccountBean bean = new Gson().fromJson(result.get("account").toString(), AccountBean.class);
                // Saved so that permissionGranted and the guest captcha retry can send this
                // account on the next guest login.
                ZTSharedPrefs.putPair(getContext(), "giant_visitor_login_info", bean.getAccount());
                GiantUtil.loginSuccessData(GiantInvocation.UI, getContext(), result, auth);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onGuestVerificationImage(int errorCode, JSONObject res) {
        dismissDialog();
        // Same captcha flow as onVerificationImage, but it retries the guest login instead of the
        // passport login.
        if (res != null && res.has("detail")) {
            try {
                showToast(ZTException.ServerFail(res.getString("detail"), errorCode));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        GiantCaptchaDialog captchaDialog = new GiantCaptchaDialog(getContext());
        captchaDialog.setmIGiantCaptchaBack(new GiantCaptchaDialog.IGiantCaptchaBack() {
            @Override
            public void onBack(String captchaText, String captchaCode) {
                showDialog();
                // The saved visitor account is read again at submit time rather than captured
                // earlier.
                String visitorAccount = ZTSharedPrefs.getString(getContext(), "giant_visitor_login_info");
                getPresenter().guestLogin(getContext(),visitorAccount,captchaText,captchaCode);
            }
        });
        captchaDialog.show();
    }

    @Override
    public void onGuestFailure(int errorCode, String msg) {
        // 游客登录失败
        onCommonFailure(errorCode, msg);
    }

    @Override
    public void onGuestNetError(Throwable ee) {
        // 游客登录网络错误
        onCommonNetError(ee);
    }

    /**
     * Static, so one timestamp is shared by both field listeners and every instance of this
     * activity.
     */
    private static long lastInputClickTime = 0;

    /**
     * Returns true when fewer than 800 ms have passed since the last accepted tap. Only accepted
     * taps update the time: accepted at 1000, a tap at 1500 (500 ms) is rejected, a tap at 1900
     * (900 ms) is accepted. A difference of zero or less is also accepted.
     */
    public static boolean inputIsFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastInputClickTime;
        if (0 < timeD && timeD < 800) {
            GLog.d("主人，慢点儿敲......1");
            return true;
        }
        lastInputClickTime = time;
        return false;
    }

}
