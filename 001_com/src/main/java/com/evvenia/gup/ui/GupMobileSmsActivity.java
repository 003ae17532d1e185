/*
 * Runs the screen where a user enters an SMS code sent to a mobile number in order to register or
 * log in. initData reads the number, nation code, login type, register flag and 401 marker from
 * the launching intent, decides which links are visible and immediately asks the presenter for a
 * code. The presenter reports back through onSuccess or onFailure, which drive a resend countdown
 * on the resend label. Tapping the code view opens an input dialog, and a four-character entry
 * there triggers smsLogin. smsLogin stores the code in mSmsCode and calls the inherited
 * checkLoginPermission, while permissionGranted reads mSmsCode and sends mobileRegister. The
 * results land on onRegisterSuccess, and loginConvertSuccess or loginConvertFailure, registered on
 * each resume, finish the screen or let the user try again.
 */
package com.evvenia.gup.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.evvenia.gup.api.GiantConvert;
import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantCountTimer;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.mvpView.LoginConvertView;
import com.evvenia.gup.mvpView.LoginRegisterView;
import com.evvenia.gup.presenter.LoginRegisterPresenter;
import com.evvenia.gup.sqlDb.DBManager;
import com.evvenia.gup.utils.GLog;
import com.evvenia.gup.view.GupSmsCodeView;
import com.evvenia.gup.view.GupTitleViewUtils;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils;
import com.quadania.mobileappsdk.activeplugin.ZTSharedPrefs;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sdk.ZTBuriedPoint;
import com.quadania.mobileappsdk.sdk.view.GAGupInputDialog;
import com.quadania.mobileappsdk.sdk.view.InputDialogListener;

import org.json.JSONObject;

/**
 * Serves as both the register view and the login-convert view, so the server callbacks for sending
 * a code, registering and converting a login all arrive on this one instance.
 */
public class GupMobileSmsActivity extends IndexCommonActivity<LoginRegisterView, LoginRegisterPresenter> implements View.OnClickListener, LoginRegisterView , LoginConvertView {
    private TextView evvenia_gup_id_tv_mobile;
    private GupSmsCodeView evvenia_gup_id_et_smscode;
    private TextView evvenia_gup_id_tv_exchange_pwd;                          // 切换到密码登录
    private TextView evvenia_gup_id_tv_no_msmcode, evvenia_gup_id_resend_smscode/*验证码重新发送*/;
    /**
     * Mobile number taken from the intent; every request and tracking event uses it, and an empty
     * value blocks sending a code, opening the help page and registering.
     */
    private String mobileAccount;
    /**
     * Register flag from the intent; when it is false, the password link and its divider stay
     * hidden whatever loginType is.
     */
    private boolean isRegister;

    /**
     * Starts at -1 but is overwritten whenever extras exist, and Bundle.getInt returns 0 for an
     * absent key, so only a screen without extras keeps -1.
     */
    private int loginType = -1;
    /**
     * Nation code passed to the code request, to mobileRegister and on to the password screen.
     */
    private String nationCode;
    /**
     * Written only by smsLogin and read by permissionGranted, so it holds the code captured at the
     * last submit, not the live text of the view.
     */
    private String mSmsCode;
    /**
     * The back button reopens the account switch screen only when this value equals the 401 key
     * constant itself.
     */
    private String statue401;
    /**
     * Divider that is always shown or hidden together with the password link.
     */
    private View evvenia_gup_id_view_rg_line;


    @Override
    public void onResume() {
        // Reports event 10007 with p_status 1 and registers this screen for login-convert
        // callbacks on every resume; any error is printed and swallowed so the resume still
        // completes.
        super.onResume();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("p_status", "1");
            ZTBuriedPoint.sdkBuriedPoint("10007", jsonObject.toString());
            GiantConvert.registerLoginConvertView(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    @Override
    protected int setLayout() {
        // Resolves the layout by its resource name at runtime, so a renamed layout file would not
        // be caught at compile time.
        return ResourceUtil.getLayoutId(getContext(), "evvenia_gup_layout_input_sms_code");
    }

    @Override
    protected void initView() {
        ZTBuriedPoint.sdkBuriedPoint("10007", "");
        evvenia_gup_id_tv_mobile = (TextView) findCastViewById("evvenia_gup_id_tv_mobile");
        evvenia_gup_id_et_smscode = (GupSmsCodeView) findCastViewById("evvenia_gup_id_et_smscode");
        evvenia_gup_id_tv_exchange_pwd = (TextView) findCastViewById("evvenia_gup_id_tv_exchange_pwd");
        evvenia_gup_id_view_rg_line = (View) findCastViewById("evvenia_gup_id_view_rg_line");
        // This listener and the two below route to onClick, which tells the views apart by their
        // resolved ids.
        evvenia_gup_id_tv_exchange_pwd.setOnClickListener(this);
        evvenia_gup_id_tv_no_msmcode = (TextView) findCastViewById("evvenia_gup_id_tv_no_msmcode");
        evvenia_gup_id_resend_smscode = (TextView) findCastViewById("evvenia_gup_id_resend_smscode");
        evvenia_gup_id_tv_no_msmcode.setOnClickListener(this);
        evvenia_gup_id_resend_smscode.setOnClickListener(this);

        // Each tap builds a fresh dialog, unless checkDoubleClick flags the tap on this view id as
        // a repeat, in which case nothing opens.
        evvenia_gup_id_et_smscode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!checkDoubleClick(v.getId())) {
                    gaGupInputDialog = new GAGupInputDialog(getContext());
                    gaGupInputDialog.setmInputDialogListener(new InputDialogListener() {
                        @Override
                        public void onConfirm(int viewId) {
                            // Confirm submits whatever the code view currently holds; smsLogin
                            // then decides by the length of the code whether to go on.
                            smsLogin();
                        }

                        @Override
                        public void onInput(EditText mEcEditText, String data) {
                            // Copies the dialog text into the code view, which smsLogin reads back
                            // through getPhoneCode.
                            evvenia_gup_id_et_smscode.setText(data);
                            // Exactly four characters submit automatically, so the user does not
                            // have to press confirm; for example, typing 1234 closes the dialog
                            // and calls smsLogin.
                            if (!TextUtils.isEmpty(data) && (data.length() == 4)) {

                                // Any error while dismissing is swallowed, so the submit below
                                // still runs.
                                try {
                                    if(null!=gaGupInputDialog&&gaGupInputDialog.isShowing()){
                                        gaGupInputDialog.dismiss();
                                    }
                                }catch (Throwable tr){

                                }
                                smsLogin();
                            }
                        }
                    });
                    // Shows the dialog with the code view's current text and a hint string looked
                    // up by resource name.
                    gaGupInputDialog.show(evvenia_gup_id_et_smscode.getPhoneCode(), ResourceUtil.getStringForResName(getContext(), "evvenia_gup_string_hint_input_sms"), 2, 4);
                }

            }
        });
    }

    protected void smsLogin(){
        // Snapshots the view's code into the field that permissionGranted later reads.
        mSmsCode = evvenia_gup_id_et_smscode.getPhoneCode();
        GiantSDKLog.getInstance().d("mSmsCode = " + mSmsCode);

        // A code such as 1234 passes, while a five-character code stops here with no message and
        // no request.
        if (!TextUtils.isEmpty(mSmsCode) && mSmsCode.length() == 6 || mSmsCode.length() == 4) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ga_mobile", mobileAccount);
                jsonObject.put("ga_captcha", mSmsCode);
                // Reports event 11026 with the number and code; a tracking failure is swallowed so
                // the login still goes ahead.
                ZTBuriedPoint.sdkBuriedPoint("11026", jsonObject.toString());
            } catch (Throwable throwable) {

            }
            checkLoginPermission();
        }
    }

    @Override
    protected void initData() {

        // Without extras the screen shows a failure toast, mobileAccount stays null and the title
        // stays null, and sendCaptcha below then shows its own toast instead of sending a request.
        Bundle bundle = getIntent().getExtras();
        String title = null;
        if (null != bundle) {
            mobileAccount = bundle.getString(GiantConsts.IntentKey.GIANT_INTENTKEY_MOBILEACCOUNT);
            isRegister = bundle.getBoolean(GiantConsts.IntentKey.GIANT_INTENTKEY_MOBILE_ISREGISTER);
            nationCode = bundle.getString(GiantConsts.IntentKey.GIANT_INTENTKEY_NATIONCODE);
            loginType = bundle.getInt(GiantConsts.IntentKey.GIANT_INTENTKEY_LOGIN_TYPE);
            statue401 = bundle.getString(GiantConsts.IntentKey.GIANT_INTENTKEY_401);
            // loginType 2 hides the password link and divider; both branches use the same title
            // string.
            if (loginType == 2) {
                evvenia_gup_id_tv_exchange_pwd.setVisibility(View.GONE);
                evvenia_gup_id_view_rg_line.setVisibility(View.GONE);
                title = getContext().getString(ResourceUtil.getStringId(getContext(), "evvenia_gup_string_input_sms_title"));
            } else {
                evvenia_gup_id_tv_exchange_pwd.setVisibility(View.VISIBLE);
                evvenia_gup_id_view_rg_line.setVisibility(View.VISIBLE);
                title = getContext().getString(ResourceUtil.getStringId(getContext(), "evvenia_gup_string_input_sms_title"));
            }

            evvenia_gup_id_tv_mobile.setText(mobileAccount);
        } else {
            String msg = getContext().getResources()
                    .getString(ResourceUtil.getStringId(getContext(), "evvenia_gup_mobile_get_fail"));
            showToast(msg);
        }

        // Back reports event 11027, reopens the account switch screen from the SDK's current
        // activity when the screen was entered in the 401 state, and then finishes; close reports
        // event 11044.
        GupTitleViewUtils.setViewTitle(getContext(), title, true, new GupTitleViewUtils.GupButtonBack() {
            @Override
            public void backSuccess() {
                ZTBuriedPoint.sdkBuriedPoint("11027", "");
                if (!TextUtils.isEmpty(statue401) && GiantConsts.IntentKey.GIANT_INTENTKEY_401.equals(statue401)) {
                    //401 状态返回时重新打开切换账号页面
                    Intent intent = new Intent(getContext(), AccountSwitchActivity.class);
                    IZTLibBase.getInstance().getActivity().startActivity(intent);
                }
                finish();
            }
        }, new GupTitleViewUtils.GupCloseCallBack() {
            @Override
            public void success() {
                ZTBuriedPoint.sdkBuriedPoint("11044", "");
            }
        });

        // Runs after the bundle branch and overrides it: the link shows only when isRegister is
        // true and loginType is not 2. For example, isRegister false with loginType 1 hides it,
        // and true with 1 shows it.
        if (!isRegister) {
            evvenia_gup_id_tv_exchange_pwd.setVisibility(View.GONE);
            evvenia_gup_id_view_rg_line.setVisibility(View.GONE);
        } else {
            if(loginType == 2){
                evvenia_gup_id_tv_exchange_pwd.setVisibility(View.GONE);
                evvenia_gup_id_view_rg_line.setVisibility(View.GONE);
            }else {
                evvenia_gup_id_tv_exchange_pwd.setVisibility(View.VISIBLE);
                evvenia_gup_id_view_rg_line.setVisibility(View.VISIBLE);
            }
        }

        // Requests the first code as soon as the screen's data is set up.
        sendCaptcha();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A click that checkDoubleClick flags is dropped before any branch runs.
        if (checkDoubleClick(id)) {
            return;
        }

        // The ids are resolved by name at runtime and are not compile-time constants, which is why
        // an if chain is used here instead of a switch.
        if (id == ResourceUtil.getId(getContext(), "evvenia_gup_id_tv_no_msmcode")) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ga_mobile", mobileAccount);
                ZTBuriedPoint.sdkBuriedPoint("11024", jsonObject.toString());
            } catch (Throwable throwable) {

            }
            // Reports event 11024 above before checking the number, so the event is logged even
            // when the help page cannot open.
            Log.d("EVVENIABaseActivity", "smscode _problem");
            if (TextUtils.isEmpty(mobileAccount)) {
                String msg = getContext().getResources()
                        .getString(ResourceUtil.getStringId(getContext(), "evvenia_gup_mobile_account_get_fail"));
                showToast(msg);
                return;
            }
            // Both values default to empty, so if the preference or database lookup fails, the
            // help page still opens, only without an auth code.
            String mUid = "";
            String authCode = "";
            try {
                mUid = ZTSharedPrefs.getString(getContext(), GiantConsts.UserInfo.GIANT_USER_UID);
                authCode = DBManager.getInstance(getContext()).queryAuthCode(mUid);
            } catch (Exception e) {
                e.printStackTrace();
                GLog.e("gotoWebviewAc异常 : " +e.toString());
            }
            // Opens the help web page, passing 6, the auth code and the number.
            GiantUtil.gotoWebviewAc(getContext(), "", 6, authCode, GiantInvocation.UI, mobileAccount);

        } else if (id == ResourceUtil.getId(getContext(), "evvenia_gup_id_resend_smscode")) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ga_mobile", mobileAccount);
                // Reports event 11025; the new countdown is started later by onSuccess once the
                // presenter answers.
                ZTBuriedPoint.sdkBuriedPoint("11025", jsonObject.toString());
            } catch (Throwable throwable) {

            }
            sendCaptcha();
        } else if (id == ResourceUtil.getId(getContext(), "evvenia_gup_id_tv_exchange_pwd")) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ga_mobile", mobileAccount);
                ZTBuriedPoint.sdkBuriedPoint("11023", jsonObject.toString());
            } catch (Throwable throwable) {

            }
            //切换到密码
            Intent intent = new Intent(getContext(), GupMobilePasswordActivity.class);
            intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_MOBILEACCOUNT, mobileAccount);
            intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_MOBILE_ISREGISTER, false);
            intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_NATIONCODE, nationCode);//区号
            IZTLibBase.getInstance().getActivity().startActivity(intent);
        }
    }

    @Override
    protected void permissionGranted() {
        // Rechecks the number and the stored code, showing a toast and stopping on either empty
        // case, then sends the number, code and nation code to mobileRegister with null as the
        // last argument.
        if (TextUtils.isEmpty(mobileAccount)) {
            String msg = getContext().getResources()
                    .getString(ResourceUtil.getStringId(getContext(), "evvenia_gup_mobile_account_get_fail"));
            showToast(msg);
            return;
        }
        String smsCode = mSmsCode;
        if (TextUtils.isEmpty(smsCode)) {
            ZTGiantCommonUtils.ZTToast.showShort(getContext(), getContext().getString(ResourceUtil.getStringId(getContext(), "evvenia_gup_toast_sms_empty")));
            return;
        }

        getPresenter().mobileRegister(mobileAccount, smsCode, nationCode, null);
    }


    private void sendCaptcha() {
        // Asks the presenter for a register-type code; the answer arrives at onSuccess or at one
        // of the onFailure methods.
        if (TextUtils.isEmpty(mobileAccount)) {
            String msg = getContext().getResources()
                    .getString(ResourceUtil.getStringId(getContext(), "evvenia_gup_mobile_account_get_fail"));
            showToast(msg);
            return;
        }
        getPresenter().getVerifierCode(mobileAccount, GiantConsts.SmsType.GIANT_SMS_REGISTER, nationCode);
    }


    @Override
    public LoginRegisterPresenter createPresenter() {
        // Returns a new presenter on each call, so it must not be used to hold state between
        // calls.
        return new LoginRegisterPresenter();
    }


    @Override
    public void onRegisterSuccess(JSONObject jsonObject, String auth) {
        // Passes the response and the auth value to the shared login-success handler and then
        // hides the keyboard.
        if (!TextUtils.isEmpty(jsonObject.toString())) {
            GiantUtil.loginSuccessData(GiantInvocation.UI, getContext(), jsonObject, auth);

            keyBoardCancle();
        }

    }

    @Override
    public void onSuccess(JSONObject jsonObject, String msg) {
        long lockTime = 0;
        // lock_time defaults to 0 when the body is null or has no such key; it is passed with the
        // resend label to sendCaptchaSucc to drive the countdown.
        if (null != jsonObject && jsonObject.has("lock_time")) {
            lockTime = jsonObject.optLong("lock_time");
        }
        // Switches the label to the c5 colour while the countdown runs; notify restores the resend
        // text and the f3 colour once time is over.
        evvenia_gup_id_resend_smscode.setTextColor(getContext().getResources().getColor(ResourceUtil.getColorId(getContext(), "evvenia_gup_color_font_content_c5")));
        sendCaptchaSucc(lockTime, evvenia_gup_id_resend_smscode, new GiantCountTimer.TimeOverNotify() {
            @Override
            public void notify(long time) {
                evvenia_gup_id_resend_smscode.setText(ResourceUtil.getStringId(getContext(), "evvenia_gup_string_sms_resend"));
                evvenia_gup_id_resend_smscode.setTextColor(getContext().getResources().getColor(ResourceUtil.getColorId(getContext(), "evvenia_gup_color_font_content_blue_f3")));
            }
        });
        // Closes the progress dialog before showing the toast that confirms the code was sent.
        dismissDialog();
        showToast(getContext().getString(ResourceUtil.getStringId(getContext(), "evvenia_gup_verifi_code_send")));
    }


    @Override
    public void onFailure(int errorCode, String errMsg) {
        // After the shared error handling, the code view is cleared so the user types a fresh
        // code; the null check covers a view that was never assigned.
        onCommonFailure(errorCode, errMsg);
        if (null != evvenia_gup_id_et_smscode) {
            evvenia_gup_id_et_smscode.clearEditor();
        }
    }

    @Override
    public void onFailure(int errorCode, String errMsg, JSONObject jsonObject) {
        onCommonFailure(errorCode, errMsg);
        if (null != evvenia_gup_id_et_smscode) {
            evvenia_gup_id_et_smscode.clearEditor();
        }
        try {
            // Only a 403 that carries lock_time restarts the countdown, reading the value as an
            // int where onSuccess reads a long; any error, including a null body, is swallowed.
            if (403 == errorCode && jsonObject.has("lock_time")) {
                int lockTime = jsonObject.optInt("lock_time");
                evvenia_gup_id_resend_smscode.setTextColor(getContext().getResources().getColor(ResourceUtil.getColorId(getContext(), "evvenia_gup_color_font_content_c5")));
                sendCaptchaSucc(lockTime, evvenia_gup_id_resend_smscode, new GiantCountTimer.TimeOverNotify() {
                    @Override
                    public void notify(long time) {
                        evvenia_gup_id_resend_smscode.setText(ResourceUtil.getStringId(getContext(), "evvenia_gup_string_sms_resend"));
                        evvenia_gup_id_resend_smscode.setTextColor(getContext().getResources().getColor(ResourceUtil.getColorId(getContext(), "evvenia_gup_color_font_content_blue_f3")));
                    }
                });
            }
        } catch (Throwable t) {

        }

    }

    @Override
    public void onNetError(Throwable e) {
        // Network errors go only to the shared handler, so the code view keeps its text.
        onCommonNetError(e);
    }


    @Override
    public void loginConvertSuccess() {
        // A successful conversion closes both the dialog and this screen.
        dismissDialog();
        finish();
    }

    @Override
    public void loginConvertFailure(int code) {
        dismissDialog();
        // Shows a message mapped from the failure code, then hides the keyboard, leaving the
        // screen open for another try.
        showToast(ZTException.ServerFail(null, code));
        restoreViewState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the keyboard after the base class teardown, so it does not stay open over the next
        // screen.
        restoreViewState();
    }

    private void restoreViewState() {
        keyBoardCancle();
    }

    private void keyBoardCancle() {
        // peekDecorView returns null when the window has no decor yet, and in that case nothing is
        // hidden.
        final View v = getWindow().peekDecorView();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }

    /**
     * Kept in a field so that the anonymous listener can dismiss the dialog it belongs to; each
     * tap on the code view replaces it.
     */
    private GAGupInputDialog gaGupInputDialog;
}
