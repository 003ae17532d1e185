/*
 * Shows an auto-login progress screen for the saved account passed in the launching intent, and
 * requests the login with that account's auth code in permissionGranted. The presenter's callbacks
 * decide where the user goes next. On most failures the host activity from IZTLibBase opens the
 * account switch screen and this screen finishes. A 401 for account type 1 or 2 instead opens a
 * re-login screen prefilled from the account. The backFinishAc flag, set by the convert and guest
 * callbacks, decides whether the back key may close the screen; the loading animation started in
 * initView is cleared in onDestroy.
 */
package com.evvenia.gup.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.baseAc.EVVENIABaseActivity;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.mvpBean.AccountBean;
import com.evvenia.gup.mvpView.AccountSwitchView;
import com.evvenia.gup.mvpView.LoginConvertView;
import com.evvenia.gup.presenter.AccountSwitchPresenter;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTBaseApplication;
import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.sdk.ZTBuriedPoint;
import com.quadania.mobileappsdk.utils.ActivityUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自动登录 进度条界面
 */
public class ProgressActivity extends EVVENIABaseActivity<AccountSwitchView, AccountSwitchPresenter> implements AccountSwitchView, LoginConvertView {

    private Animation mAnimation;
    private TextView evvenia_gup_toast_switch_account;
    private TextView evvenia_gup_toast_txt;
    private ImageView evvenia_gup_toast_img;
    /**
     * Replaced in initData by the bean from the intent, then read for uid, display name, type,
     * mobile, nation code and auth code by the tracking, routing and login steps below.
     */
    AccountBean oldAccount = new AccountBean();

    /**
     * False by default, so back presses are ignored while login is pending; only
     * loginConvertFailure sets it true, and convert or guest success set it back to false.
     */
    private boolean backFinishAc = false;

    @Override
    protected int setLayout() {
        return ResourceUtil.getLayoutId(getContext(), "evvenia_gup_auto_login_toast");
    }

    @Override
    protected void initView() {
        evvenia_gup_toast_switch_account = findCastViewById("evvenia_gup_toast_switch_account");
        // Lets the user abandon the auto-login: the host activity opens the switch screen and this
        // screen finishes.
        evvenia_gup_toast_switch_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent switchAc = new Intent(ProgressActivity.this.getContext(), AccountSwitchActivity.class);
                IZTLibBase.getInstance().getActivity().startActivity(switchAc);
                ProgressActivity.this.getContext().finish();
            }
        });
        evvenia_gup_toast_txt = findCastViewById("evvenia_gup_toast_txt");
        evvenia_gup_toast_img = findCastViewById("evvenia_gup_toast_img");
        mAnimation = AnimationUtils.loadAnimation(getContext(), ResourceUtil.getAnimId(getContext(), "evvenia_gup_anim_autologin_loading"));
        evvenia_gup_toast_img.startAnimation(mAnimation);
    }

    @Override
    protected void initData() {
        //获取上传的AccountBean
        try {
            // If the extra is not an AccountBean the cast throws, and the catch below sends the
            // user to the switch screen instead of checking permissions.
            oldAccount = (AccountBean) getIntent().getSerializableExtra("AccountBean");
            checkLoginPermission();
        } catch (Exception e) {
            Intent intent = new Intent(ProgressActivity.this.getContext(), AccountSwitchActivity.class);
            IZTLibBase.getInstance().getActivity().startActivity(intent);
            ProgressActivity.this.finish();
        }
        // Any error from building or sending the tracking event is swallowed so it cannot stop the
        // label update below.
        try {
            JSONObject object = new JSONObject();
            object.put("ga_uid", oldAccount.getUid());
            ZTBuriedPoint.sdkBuriedPoint("10014", object.toString());
        } catch (Throwable e) {
        }
        // The label is the masked display name, a space, then the localized logging-in text.
        evvenia_gup_toast_txt.setText(getFormatString(oldAccount.getView_name()) + " " + ResourceUtil.getStringForResName(getContext(), "evvenia_gup_string_logining"));
    }

    /**
     * 根据长度转换 名称显示
     */
    private static String getFormatString(String str) {
        // Only names longer than five characters are masked, keeping the first three and last two
        // with four asterisks between: "abcdefgh" becomes "abc****gh". Shorter, empty or null
        // values are returned unchanged.
        if (!TextUtils.isEmpty(str)) {
            if (str.length() > 5) {
                str = str.substring(0, 3) + "****" + str.substring(str.length() - 2);
            }
        }
        return str;
    }

    @Override
    public void loginConvertSuccess() {
        backFinishAc = false;
    }

    @Override
    public void loginConvertFailure(int code) {
        // Shows the server error text for the code, then falls back to the switch screen.
        backFinishAc = true;
        showToast(ZTException.ServerFail(null, code));
        Intent switchAc = new Intent(ProgressActivity.this.getContext(), AccountSwitchActivity.class);
        IZTLibBase.getInstance().getActivity().startActivity(switchAc);
        ProgressActivity.this.finish();
    }

    @Override
    public AccountSwitchPresenter createPresenter() {
        return new AccountSwitchPresenter();
    }

    @Override
    public void onAuthLoginFailure(int code, String result) {
        onFailureMes(code, result, "");
    }

    /**
     * A 412 is handed to onCheckSupport and nothing else runs. Otherwise the message is shown, and
     * a 401 for type 1 or type 2 accounts opens the matching re-login screen with request code 2.
     * Every other code or type ends on the switch screen.
     */
    private void onFailureMes(int code, String result, String phonenum) {
        if (412 == code) {
            onCheckSupport(code, result, true);
            return;
        }
        showToast(result);
        if (code == 401 && oldAccount.getType() != 0) {
            String mobile = oldAccount.getMobile();
            if (oldAccount.getType() == 1) {
                Intent intent = new Intent(getContext(), LoginPassportActivity.class);
                // A phonenum from the server response takes precedence over the stored display
                // name as the prefilled account.
                intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_MOBILEACCOUNT, TextUtils.isEmpty(phonenum)?oldAccount.getView_name():phonenum);
                intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_MOBILE_ISREGISTER, true);
                intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_401, GiantConsts.IntentKey.GIANT_INTENTKEY_401);
                intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_LOGIN_TYPE, oldAccount.getType());
                // The result goes to the game's activity, not to this finished one: on going back,
                // the re-login screen opens the switch screen itself.
                IZTLibBase.getInstance().getActivity().startActivityForResult(intent, 2);
                finish();
                return;
            } else if (oldAccount.getType() == 2) {
                Intent intent = new Intent(getContext(), GupMobileSmsActivity.class);
                // For SMS login the stored mobile is the fallback, and the account's nation code
                // is passed along with it.
                intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_MOBILEACCOUNT, TextUtils.isEmpty(phonenum)?mobile:phonenum);
                intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_MOBILE_ISREGISTER, true);
                intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_401, GiantConsts.IntentKey.GIANT_INTENTKEY_401);
                intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_NATIONCODE, oldAccount.getNationcode());
                intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_LOGIN_TYPE, oldAccount.getType());
                IZTLibBase.getInstance().getActivity().startActivityForResult(intent, 2);
                finish();
                return;
            }
        }
        Intent switchAc = new Intent(ProgressActivity.this.getContext(), AccountSwitchActivity.class);
        IZTLibBase.getInstance().getActivity().startActivity(switchAc);
        ProgressActivity.this.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 matches the re-login screens started in onFailureMes. The host opens the
        // switch screen, the application's tracked activities are cleared when an application
        // instance exists, and activities of the host's class are finished before this one closes.
        if (requestCode == 2) {
            Intent switchAc = new Intent(getContext(), AccountSwitchActivity.class);
            IZTLibBase.getInstance().getActivity().startActivity(switchAc);
            if (ZTBaseApplication.getInstance() != null) {
                ZTBaseApplication.getInstance().clearActivity();
            }
            ActivityUtils.finishActivity(IZTLibBase.getInstance().getActivity().getClass());
            ProgressActivity.this.finish();
        }
    }

    @Override
    public void onAuthLoginFailure(int code, String message, JSONObject data) {
        try {
            String phonenum = "";
            // The phonenum field is optional; if reading it throws, the error is only printed and
            // onFailureMes is not called.
            if (data != null && data.has("phonenum"))
                phonenum = data.getString("phonenum");
            onFailureMes(code, message, phonenum);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onAuthLoginSuccess(JSONObject object, String auth) {
        // A non-empty response is passed to GiantUtil.loginAutoOrSwitchData with the UI invocation
        // source; otherwise the user falls back to the switch screen.
        if (!TextUtils.isEmpty(object.toString())) {
            GiantUtil.loginAutoOrSwitchData(GiantInvocation.UI, getContext(), object, auth);
        } else {
            Intent switchAc = new Intent(ProgressActivity.this.getContext(), AccountSwitchActivity.class);
            IZTLibBase.getInstance().getActivity().startActivity(switchAc);
            ProgressActivity.this.finish();
        }
    }

    @Override
    public void onGuestNetError(Throwable cause) {
        showNetError(cause);
    }

    @Override
    public void onGuestSuccess(JSONObject object, String auth) {
        backFinishAc = false;
    }

    @Override
    public void onGuestVerificationImage(int code, JSONObject data) {

    }

    @Override
    public void onGuestFailure(int code, String msg) {

    }

    @Override
    protected void permissionGranted() {
        super.permissionGranted();
        // Requests the auto-login with the saved account's auth code, leaving the other two
        // arguments null.
        getPresenter().autoLoginAuth(oldAccount.getAuthCode(),null,null);
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed unless backFinishAc is set, and super is never called, so the user
        // cannot leave mid-login by pressing back.
        if (backFinishAc) {
            this.getContext().finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the loading animation started on the image in initView.
        evvenia_gup_toast_img.clearAnimation();
    }


}
