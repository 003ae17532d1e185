/*
 * Shows a password screen for a mobile account passed in through the launching intent, and sends
 * that account, the typed password and the nation code to the presenter's passportLogin. Tapping
 * the password field opens a custom input dialog instead of normal typing. The dialog's confirm
 * ids are turned into simulated clicks on the eye toggle or the login button, so both paths run
 * through onClick. Results come back through the view callbacks: registration data goes to
 * GiantUtil.loginSuccessData, and the convert callbacks registered in onResume close the progress
 * dialog.
 */
package com.evvenia.gup.ui;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenia.gup.api.GiantConvert;
import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.mvpView.LoginConvertView;
import com.evvenia.gup.mvpView.LoginRegisterView;
import com.evvenia.gup.presenter.LoginRegisterPresenter;
import com.evvenia.gup.sqlDb.DBManager;
import com.evvenia.gup.utils.GLog;
import com.evvenia.gup.view.GupTitleViewUtils;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.activeplugin.ZTSharedPrefs;
import com.quadania.mobileappsdk.sdk.ZTBuriedPoint;
import com.quadania.mobileappsdk.sdk.view.GAGupInputDialog;
import com.quadania.mobileappsdk.sdk.view.InputDialogListener;

import org.json.JSONObject;

/**
 * Password login for a mobile account.
 */
public class GupMobilePasswordActivity extends IndexCommonActivity<LoginRegisterView, LoginRegisterPresenter>
        implements View.OnClickListener, LoginRegisterView,LoginConvertView {

    private EditText evvenia_gup_id_et_login_password;
    private TextView evvenia_gup_id_tv_mobile_num;
    private ImageView evvenia_gup_id_ac_eyes_iv;
    private TextView evvenia_gup_id_tv_exchange_smscode;
    private View evvenia_gup_id_fram_login;
    private TextView evvenia_gup_id_tv_forget_passwd;
    private LinearLayout evvenia_gup_id_ac_eyes_lay;
    /**
     * Only the value 0 starts a password login in loginAccount, and nothing in this class assigns
     * another value.
     */
    private int loginType = 0;
    private String mobileAccount;
    private String nationCode;
    /**
     * False means the password is masked; only the eye layout click flips it, and the input dialog
     * gets its inverse.
     */
    private boolean eyeOpen = false;

    @Override
    public LoginRegisterPresenter createPresenter() {
        return new LoginRegisterPresenter();
    }

    @Override
    protected int setLayout() {
        return ResourceUtil.getLayoutId(getContext(), "evvenia_gup_layout_input_password_code");
    }

    @Override
    protected void initData() {
        // Relies on initView having already assigned evvenia_gup_id_tv_mobile_num, or the setText
        // at the end of this method throws.
        Bundle bundles = getIntent().getExtras();
        if (null != bundles) {
            mobileAccount = bundles.getString(GiantConsts.IntentKey.GIANT_INTENTKEY_MOBILEACCOUNT);
            nationCode = bundles.getString(GiantConsts.IntentKey.GIANT_INTENTKEY_NATIONCODE);
        } else {
            // With no extras, mobileAccount and nationCode stay null and the number label gets
            // null text. Later login and forgot-password clicks then stop at their empty-account
            // checks.
            showToast(getContext().getResources().getString(ResourceUtil.getStringId(getContext(), "evvenia_gup_mobile_account_get_fail")));
        }
        evvenia_gup_id_tv_mobile_num.setText(mobileAccount);
    }


    @Override
    protected void initView() {

        // The back button records a buried point and finishes the activity. The close callback
        // here only records a buried point.
        GupTitleViewUtils.setViewTitle(getContext(), getContext().getString(ResourceUtil.getStringId(getContext(), "evvenia_gup_string_password_login_title")), true,
                new GupTitleViewUtils.GupButtonBack() {
                    @Override
                    public void backSuccess() {
                        ZTBuriedPoint.sdkBuriedPoint("11030", "");
                        finish();
                    }
                },new GupTitleViewUtils.GupCloseCallBack() {
                    @Override
                    public void success() {
                        ZTBuriedPoint.sdkBuriedPoint("11045", "");
                    }
                });

        evvenia_gup_id_tv_exchange_smscode = (TextView) findCastViewById("evvenia_gup_id_tv_exchange_smscode");
        evvenia_gup_id_et_login_password = (EditText) findCastViewById("evvenia_gup_id_et_login_password");
        evvenia_gup_id_fram_login = (View) findCastViewById("evvenia_gup_id_fram_login");
        evvenia_gup_id_tv_mobile_num = (TextView) findCastViewById("evvenia_gup_id_tv_mobile_num");
        evvenia_gup_id_tv_forget_passwd = (TextView) findCastViewById("evvenia_gup_id_tv_forget_passwd");
        // The forgot-password link starts hidden, but its underline styling and click handler are
        // still set up.
        evvenia_gup_id_tv_forget_passwd.setVisibility(View.GONE);
        evvenia_gup_id_tv_forget_passwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        evvenia_gup_id_tv_forget_passwd.getPaint().setAntiAlias(true);//抗锯齿

        evvenia_gup_id_ac_eyes_lay = (LinearLayout) findCastViewById("evvenia_gup_id_ac_eyes_lay");
        evvenia_gup_id_ac_eyes_iv = (ImageView) findCastViewById("evvenia_gup_id_ac_eyes_iv");

        evvenia_gup_id_ac_eyes_lay.setOnClickListener(this);
        evvenia_gup_id_fram_login.setOnClickListener(this);
        evvenia_gup_id_tv_exchange_smscode.setOnClickListener(this);
        evvenia_gup_id_tv_forget_passwd.setOnClickListener(this);
        // The field is filled through a dialog rather than the keyboard, and it shares the
        // double-click guard used by onClick.
        evvenia_gup_id_et_login_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkDoubleClick(view.getId())) {
                    return;
                }
                GAGupInputDialog inputDialog = new GAGupInputDialog(getContext());
                inputDialog.setmInputDialogListener(new InputDialogListener() {
                    @Override
                    public void onConfirm(int id) {
                        // Confirm ids 2 and 3 simulate a tap on the eye layout. Any other id
                        // simulates a tap on the login button, which then passes through onClick
                        // and its double-click check.
                        switch (id) {
                            case 2:
                            case 3:
                                evvenia_gup_id_ac_eyes_lay.performClick();
                                break;
                            default:
                                evvenia_gup_id_fram_login.performClick();
                        }
                    }

                    @Override
                    public void onInput(EditText mEdit, String res) {
                        // Each onInput call replaces the whole field text with the dialog's
                        // current result.
                        evvenia_gup_id_et_login_password.setText(res);
                    }
                });
                // The last argument is true while the password is masked. For example, eyeOpen
                // false gives true.
                inputDialog.show(evvenia_gup_id_et_login_password, "", !eyeOpen);
                inputDialog.setKeyListener();
            }
        });
        ZTBuriedPoint.sdkBuriedPoint("10008","");
    }

    @Override
    public void onResume() {
        super.onResume();
      // Registers this activity on every resume so that loginConvertSuccess and
      // loginConvertFailure reach it. Any exception from the buried point or the registration is
      // printed and swallowed.
      try {
          JSONObject jsonObject = new JSONObject();
			jsonObject.put("p_status", "1");
          ZTBuriedPoint.sdkBuriedPoint("10008", jsonObject.toString());
          GiantConvert.registerLoginConvertView(this);
      }catch (Throwable th){
          th.printStackTrace();
      }
    }

    @Override
    public void onClick(View view) {
        // The branches below are separate ifs, not else-ifs. Two ids are looked up by resource
        // name through ResourceUtil, and the others are compared with the fields' own ids.
        int viewId = view.getId();
        if (checkDoubleClick(viewId)){
            return;
        }
        if (viewId == ResourceUtil.getId(getContext(), "evvenia_gup_id_tv_exchange_smscode")) {
            ZTBuriedPoint.sdkBuriedPoint("11032", "");
            // Switching to SMS code login just finishes this screen, returning to whatever screen
            // launched it.
            finish();
        }
        if (viewId == ResourceUtil.getId(getContext(), "evvenia_gup_id_ac_eyes_lay")) {
            ZTBuriedPoint.sdkBuriedPoint("11033", "");
            // Example: with eyeOpen false, a tap sets HideReturnsTransformationMethod (plain
            // text), shows the "nor" icon and sets eyeOpen to true. A second tap reverses all
            // three.
            if (eyeOpen) {
                evvenia_gup_id_et_login_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                evvenia_gup_id_ac_eyes_iv.setImageResource(ResourceUtil.getDrawableId(getContext(), "evvenia_gup_image_eye_sel"));
                eyeOpen = false;
            } else {
                evvenia_gup_id_et_login_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                evvenia_gup_id_ac_eyes_iv.setImageResource(ResourceUtil.getDrawableId(getContext(), "evvenia_gup_image_eye_nor"));
                eyeOpen = true;
            }
            // Changing the transformation method can move the cursor, so it is put back at the end
            // of the text, or at 0 when the text is empty.
            evvenia_gup_id_et_login_password.setSelection(TextUtils.isEmpty(evvenia_gup_id_et_login_password.getText()) ? 0 : evvenia_gup_id_et_login_password.length());
        }

        if (viewId == evvenia_gup_id_fram_login.getId()) {
            loginAccountSwitch();
        }
        if (viewId == evvenia_gup_id_tv_forget_passwd.getId()) {
            // The web page needs the mobile account, so an empty account stops here with the same
            // toast as in initData.
            if (TextUtils.isEmpty(mobileAccount)) {
                showToast(getContext().getResources().getString(ResourceUtil.getStringId(getContext(), "evvenia_gup_mobile_account_get_fail")));
                return;
            }
            // Stays empty if the uid or auth code lookup throws, and the web page is then opened
            // without an auth code.
            String authCode = "";
            try {
                String uid = ZTSharedPrefs.getString(getContext(), GiantConsts.UserInfo.GIANT_USER_UID);
                authCode = DBManager.getInstance(getContext()).queryAuthCode(uid);
            } catch (Exception e) {
                e.printStackTrace();
                GLog.e("gotoWebviewAc异常 : " + e.toString());
            }
            // Opens the web page with the account, the constant 1, the auth code (possibly empty)
            // and the UI invocation source.
            GiantUtil.gotoWebviewAc(getContext(), mobileAccount, 1, authCode, GiantInvocation.UI);
        }
    }

    /**
     * 密码登录
     */
    private void loginAccount() {
        // A failure while building or sending the buried point is ignored so it never blocks the
        // login attempt.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ga_mobile", mobileAccount);
            ZTBuriedPoint.sdkBuriedPoint("11031", jsonObject.toString());
        }catch (Throwable th){

        }
        // Checked after the buried point, so even a login attempt with no account is recorded.
        if (TextUtils.isEmpty(mobileAccount)) {
            showToast(getContext().getResources().getString(ResourceUtil.getStringId(getContext(), "evvenia_gup_mobile_account_get_fail")));
            return;
        }
        if (loginType == 0) {
            // The password is trimmed and sent even if it is empty, since no length check is made
            // here. The progress dialog shown before the request is dismissed in
            // loginConvertSuccess or loginConvertFailure.
            String loginPassword = evvenia_gup_id_et_login_password.getText().toString().trim();
            showDialog();
            getPresenter().passportLogin(mobileAccount, loginPassword, null, null, nationCode, null);
        }
    }

    @Override
    public void onSuccess(JSONObject json, String auth) {

    }

    /**
     * jsonData must be non-null, since toString is called on it directly.
     */
    @Override
    public void onRegisterSuccess(JSONObject jsonData, String auth) {
        if (!TextUtils.isEmpty(jsonData.toString())) {
            // Passes the response data and auth string on to the shared login-success handling,
            // tagged with the UI invocation source.
            GiantUtil.loginSuccessData(GiantInvocation.UI, getContext(), jsonData, auth);
        }
    }

    @Override
    public void onFailure(int code, String msg) {
        // Both failure overloads go to the same shared handler, and the JSONObject in the
        // three-argument form is not read.
        onCommonFailure(code, msg);
    }

    @Override
    public void onFailure(int code, String msg, JSONObject jsonObject) {
        onCommonFailure(code, msg);
    }

    @Override
    public void onNetError(Throwable throwable) {
        onCommonNetError(throwable);
    }

    @Override
    public void loginConvertSuccess() {
        // The dialog is dismissed before finish so it does not outlive this activity's window.
        dismissDialog();
        finish();
    }
    @Override
    public void loginConvertFailure(int code) {
        dismissDialog();
        // The toast text comes from ZTException.ServerFail, built from the code with a null first
        // argument.
        showToast(ZTException.ServerFail(null,code));
    }
    /**
     * Single entry point for starting a login, called by the login button click and the IME done
     * action.
     */
    private void loginAccountSwitch() {
        loginAccount();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Starts a login when the keyboard's done action fires. Returning false leaves the event to
     * the default editor handling.
     */
    private TextView.OnEditorActionListener mEditorActionListener =
            new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        loginAccountSwitch();
                    }

                    return false;
                }
            };
}
