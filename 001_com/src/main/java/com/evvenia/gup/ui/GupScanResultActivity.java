/*
 * Shows a confirmation screen for a scanned-code login that offers one locally stored account and
 * signs in with that account's saved auth code. setLayout loads the stored accounts from DBManager
 * before any view exists; if there are none, it opens MainGiantActivity and finishes instead.
 * initView wires the close, other-login and day-checkbox controls, and initData picks the account
 * to offer and fills its labels. A tap on the login button runs setDays and checkLoginPermission;
 * permissionGranted then calls the presenter, whose results come back through the auth and guest
 * callbacks. State is shared through static fields on ZTDoScanGuanFang (expires_hide, expires_day,
 * expires_select, selectDay) and GiantSdkApi.token.
 */
package com.evvenia.gup.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.api.GiantSdkApi;
import com.evvenia.gup.api.ThirdLoginApi;
import com.evvenia.gup.api.ZTDoScanGuanFang;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.mvpBean.AccountBean;
import com.evvenia.gup.mvpView.AccountSwitchView;
import com.evvenia.gup.mvpView.LoginConvertView;
import com.evvenia.gup.presenter.AccountSwitchPresenter;
import com.evvenia.gup.sqlDb.DBManager;
import com.quadania.mobileappsdk.sdk.report.AESUtils;
import com.evvenia.gup.utils.PhoneAccountUtils;
import com.evvenia.gup.view.GiantCaptchaDialog;
import com.google.gson.Gson;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.activeplugin.ZTSharedPrefs;
import com.quadania.mobileappsdk.sdk.ZTBuriedPoint;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GupScanResultActivity extends IndexCommonActivity<AccountSwitchView, AccountSwitchPresenter> implements AccountSwitchView, LoginConvertView {

    /**
     * Stored accounts, reversed from queryAll order. initData falls back to index 0 when no uid is
     * saved in shared preferences.
     */
    private List<AccountBean> beanList;
    /**
     * The account that login, reporting and 401 handling act on. initData replaces it with the map
     * lookup, which is null when the chosen uid is not among the stored accounts.
     */
    private AccountBean oldAccount = new AccountBean();
    /**
     * Accounts keyed by uid. If two beans share a uid, the later one in beanList overwrites the
     * earlier.
     */
    private Map<String, AccountBean> accountBeanMap;
    private TextView evvenia_gup_id_tv_account;
    private TextView evvenia_base_id_privacy_check_text;
    private ImageView evvenia_gup_id_acc_login_type;
    private ImageView evvenia_gup_id_tv_account_tip;
    private TextView evvenia_gup_id_tv_phone;
    /**
     * Highest loginCount among stored accounts. It starts at 0, so if every count is 0, every bean
     * matches and the first one is marked common use.
     */
    private int maxLoginCount = 0;

    private CheckBox privacyCheckBox;
    /**
     * Default day count, used when the server's expires_day is empty. setDays copies it into
     * selectDay when the checkbox is checked.
     */
    private String day = "3";

    @Override
    protected int setLayout() {
        // Runs before the views exist, so the data loaded here is ready when initView and initData
        // run.
        initConfig();
        beanList = DBManager.getInstance(getContext()).queryAll();
        // Reverses in place, so the row that queryAll returns last becomes index 0.
        Collections.reverse(beanList);
        if (beanList != null && beanList.size() > 0) {
            return getCurLayout();
        } else {
            // With no stored account there is nothing to confirm. The static token is cleared, the
            // main login screen is started from the library's current activity, and this screen
            // finishes. A layout id is still returned because setLayout must supply one.
            GiantSdkApi.token = "";
            Intent intent = new Intent();
            intent.setClassName(getPackageName(), "com.evvenia.gup.ui.MainGiantActivity");
            IZTLibBase.getInstance().getActivity().startActivity(intent);

            getContext().finish();
            return getCurLayout();
        }
    }

    public int getCurLayout() {
        // An expires_hide of "1" picks the layout without the remember-days option. setDays reads
        // the same flag and then forces selectDay to "0".
        if (TextUtils.equals(ZTDoScanGuanFang.expires_hide, "1")) {
            return ResourceUtil.getLayoutId(getContext(), "evvenia_gup_layout_scan_account_login_nodays");
        } else {
            return ResourceUtil.getLayoutId(getContext(), "evvenia_gup_layout_scan_account_login");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            JSONObject object = new JSONObject();
            // Reports the screen as shown on every resume. Any failure is printed and ignored, so
            // reporting never blocks the screen.
            object.put("p_status", "1");
            ZTBuriedPoint.sdkBuriedPoint("10017", object.toString());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Writes the static selectDay that is read after this screen closes. Example: expires_hide
     * "0", checkbox checked, day "7" gives "7"; unchecked gives "0"; expires_hide "1" gives "0"
     * whatever the checkbox state. Both the login and other-login paths call it before leaving.
     */
    public void setDays() {
        if (!TextUtils.equals(ZTDoScanGuanFang.expires_hide, "1")) {
            if (privacyCheckBox.isChecked()) {
                ZTDoScanGuanFang.selectDay = day;
            } else {
                ZTDoScanGuanFang.selectDay = "0";
            }
        } else {
            ZTDoScanGuanFang.selectDay = "0";
        }
    }

    @Override
    protected void initView() {
        ImageView imageView = (ImageView) findCastViewById("evvenia_gup_id_login_common_close");
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing clears the static token before finishing, so no stale token survives a
                // cancelled scan login.
                GiantSdkApi.token = "";
                getContext().finish();

                ZTBuriedPoint.sdkBuriedPoint("11060", "");
            }
        });
        TextView otherLoginView = (TextView) findCastViewById("evvenia_gup_id_tv_other_login");
        otherLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The day choice is stored before switching, so it carries over to the account
                // switch screen.
                setDays();
                Intent intent = new Intent();
                intent.setClassName(getPackageName(), "com.evvenia.gup.ui.AccountSwitchActivity");
                IZTLibBase.getInstance().getActivity().startActivity(intent);

                getContext().finish();
                ZTBuriedPoint.sdkBuriedPoint("11062", "");
            }
        });

        try {
            ZTBuriedPoint.sdkBuriedPoint("10017", "");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        evvenia_gup_id_tv_account = (TextView) findCastViewById("evvenia_gup_id_tv_account");
        evvenia_gup_id_acc_login_type = (ImageView) findCastViewById("evvenia_gup_id_acc_login_type");
        evvenia_gup_id_tv_account_tip = (ImageView) findCastViewById("evvenia_gup_id_tv_account_tip");
        evvenia_gup_id_tv_phone = (TextView) findCastViewById("evvenia_gup_id_tv_phone");

        try {
            // Any exception in this block is printed and skipped. The remaining day-option wiring
            // then stops, but initLoginView below still runs.
            evvenia_base_id_privacy_check_text = (TextView) findViewById(ResourceUtil.getId(getContext(), "evvenia_base_id_privacy_check_text"));
            privacyCheckBox = (CheckBox) findViewById(ResourceUtil.getId(getContext(), "evvenia_base_id_privacy_check_box"));
            // Either board view may be absent. Each present one forwards a tap to the checkbox
            // through performClick, so the checkbox's own click handling runs as if tapped
            // directly.
            View view = findViewById(ResourceUtil.getId(getContext(), "evvenia_base_id_privacy_view_board"));
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (privacyCheckBox != null) {
                            privacyCheckBox.performClick();
                        }
                    }
                });
            }

            View view2 = findViewById(ResourceUtil.getId(getContext(), "evvenia_base_id_privacy_view_boardtwo"));
            if (view2 != null) {
                view2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (privacyCheckBox != null) {
                            privacyCheckBox.performClick();
                        }
                    }
                });
            }

            evvenia_base_id_privacy_check_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles only when the text has no selection (both ends -1), so a tap that
                    // leaves a selection in the text does not also flip the checkbox.
                    if (privacyCheckBox != null &&
                            -1 == evvenia_base_id_privacy_check_text.getSelectionStart() &&
                            -1 == evvenia_base_id_privacy_check_text.getSelectionEnd()) {
                        privacyCheckBox.performClick();
                    }
                }
            });
            String dayTips = ResourceUtil.getStringForResName(getContext(), "evvenia_base_string_qr_day_tip");
            // Example: expires_day "7" makes day "7" and shows "7" followed by the tip string.
            // Because day itself is updated, setDays later stores "7".
            if (TextUtils.isEmpty(ZTDoScanGuanFang.expires_day)) {
                evvenia_base_id_privacy_check_text.setText(day + dayTips);
            } else {
                day = ZTDoScanGuanFang.expires_day;
                evvenia_base_id_privacy_check_text.setText(day + dayTips);
            }
            // Pre-checks only when expires_select is "1"; otherwise the checkbox keeps the
            // layout's initial state.
            if (TextUtils.equals("1", ZTDoScanGuanFang.expires_select)) {
                privacyCheckBox.setChecked(true);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }


        initLoginView();
    }

    @Override
    protected void initData() {
        // Filled below with every stored bean, keyed by uid.
        accountBeanMap = new HashMap<>(16);
        //确定最新的account
        String uid = ZTSharedPrefs.getString(getContext(), GiantConsts.UserInfo.GIANT_USER_UID);
        String viewName = AESUtils.decrypt(ZTSharedPrefs.getString(getContext(), GiantConsts.UserInfo.GIANT_USER_VIEW_NAME));
        int type = ZTSharedPrefs.getInt(getContext(), GiantConsts.UserInfo.GIANT_USER_LEVEL);
        // With no saved uid, the first bean supplies uid, display name and type. The name from
        // shared preferences is AES-decrypted, but the bean's name is used as stored.
        if (TextUtils.isEmpty(uid)) {
            if (beanList != null && beanList.size() > 0) {
                AccountBean accountBean = beanList.get(0);
                uid = accountBean.getUid();
                viewName = accountBean.getView_name();
                type = accountBean.getType();
            }
        }
        hasIndex = false;
        boolean isCommonUse = false;
        // First pass finds the highest login count, so the second pass can flag the most-used
        // account.
        if (beanList != null && beanList.size() > 0) {
            for (int i = 0; i < beanList.size(); i++) {
                AccountBean bean = beanList.get(i);
                if (bean.getLoginCount() > maxLoginCount) {
                    maxLoginCount = bean.getLoginCount();
                }
            }
        }
        for (int i = 0; i < beanList.size(); i++) {
            AccountBean bean = beanList.get(i);
            bean.getType();
            // Only the first bean whose count equals the maximum becomes common use. Example:
            // counts [2, 5, 5] flag index 1 only.
            if (bean.getLoginCount() == maxLoginCount) {
                if (isCommonUse) {
                    bean.setCommonUse(false);
                } else {
                    bean.setCommonUse(true);
                    isCommonUse = true;
                }
            } else {
                bean.setCommonUse(false);
            }
            accountBeanMap.put(bean.getUid(), bean);
        }
        // May be null if the saved uid matches no stored bean.
        oldAccount = accountBeanMap.get(uid);
        // The icon follows the type taken from preferences or the fallback bean, not oldAccount's
        // type.
        setLoginTypeImg(type);
        // Fills the format string from resources with the host app's name.
        evvenia_gup_id_tv_phone.setText(String.format(getContext().getResources().getString(ResourceUtil.getStringId(getContext(), "evvenia_gup_string_qr_over_content")), IZTLibBase.getInstance().getAppName()));
        if (evvenia_gup_id_tv_account != null) {
            // Type 2 accounts show the name formatted as a phone number; every other type shows it
            // unchanged.
            if (oldAccount != null && 2 == oldAccount.getType()) {//手机号快速登录样式
                evvenia_gup_id_tv_account.setText(PhoneAccountUtils.getFormatPhoneNum(viewName));
            } else {//帐号密码登录样式
                evvenia_gup_id_tv_account.setText(viewName);
            }
        }
    }

    /**
     * Maps a login type code to a drawable. Codes with no branch (for example 8, 13 or a negative
     * value) leave the layout's current image in place.
     */
    private void setLoginTypeImg(int type) {
        if (evvenia_gup_id_acc_login_type == null) {
            return;
        }
        if (type == 1) {
            evvenia_gup_id_acc_login_type.setImageResource(ResourceUtil.getDrawableId(getContext(), "evvenia_gup_image_giantsmell_nor"));
        } else if (type == 2) {
            evvenia_gup_id_acc_login_type.setImageResource(ResourceUtil.getDrawableId(getContext(), "evvenia_gup_image_phone_nor"));
        } else if (type == 0) {
            evvenia_gup_id_acc_login_type.setImageResource(ResourceUtil.getDrawableId(getContext(), "evvenia_gup_image_uesr_nor"));
        } else if (type == 3) {
            evvenia_gup_id_acc_login_type.setImageResource(ResourceUtil.getDrawableId(getContext(), "evvenia_gup_image_wechat_icon_nor"));
        } else if (type == 4) {
            evvenia_gup_id_acc_login_type.setImageResource(ResourceUtil.getDrawableId(getContext(), "evvenia_gup_image_qq_icon_nor"));
        } else if (type == 5) {
            evvenia_gup_id_acc_login_type.setImageResource(ResourceUtil.getDrawableId(getContext(), "evvenia_gup_image_google_icon_nor"));
        } else if (type == 6) {
            evvenia_gup_id_acc_login_type.setImageResource(ResourceUtil.getDrawableId(getContext(), "evvenia_gup_image_facebook_icon_nor"));
        } else if (type == 7) {
            evvenia_gup_id_acc_login_type.setImageResource(ResourceUtil.getDrawableId(getContext(), "evvenia_gup_image_weibo_icon_nor"));
        } else if (type == 9) {
            evvenia_gup_id_acc_login_type.setImageResource(ResourceUtil.getDrawableId(getContext(), "evvenia_gup_image_twitter_icon_nor"));
        } else if (type == 10) {
            evvenia_gup_id_acc_login_type.setImageResource(ResourceUtil.getDrawableId(getContext(), "evvenia_gup_image_line_icon_nor"));
        } else if (type == 11) {
            evvenia_gup_id_acc_login_type.setImageResource(ResourceUtil.getDrawableId(getContext(), "evvenia_gup_image_ins_icon_nor"));
        } else if (type == 12) {
            evvenia_gup_id_acc_login_type.setImageResource(ResourceUtil.getDrawableId(getContext(), "evvenia_gup_image_tik_icon_nor"));
        } else if (type == 19) {
            evvenia_gup_id_acc_login_type.setImageResource(ResourceUtil.getDrawableId(getContext(), "evvenia_gup_image_feishu_icon_nor"));
        } else if (type == 20) {
            evvenia_gup_id_acc_login_type.setImageResource(ResourceUtil.getDrawableId(getContext(), "evvenia_gup_image_taptap_icon_nor"));
        } else if (type == 28) {
            evvenia_gup_id_acc_login_type.setImageResource(ResourceUtil.getDrawableId(getContext(), "evvenia_gup_image_ali_icon_nor"));
        }
    }

    @Override
    public void onClick(View view) {
        int curId = view.getId();
        // Repeated clicks that checkDoubleClick flags are dropped, so one tap cannot start two
        // logins.
        if (checkDoubleClick(curId)) {
            return;
        }
        if (curId == ResourceUtil.getId(getContext(), "evvenia_gup_login_btn")) {
            // Tells permissionGranted to use the stored auth code rather than the guest path.
            isClickTVLogin = true;
            setDays();
            checkLoginPermission();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops references and empties the collections when the screen is destroyed.
        oldAccount = null;
        if (accountBeanMap != null) {
            accountBeanMap.clear();
            accountBeanMap = null;
        }
        if (beanList != null) {
            beanList.clear();
            beanList = null;
        }
    }

    @Override
    public AccountSwitchPresenter createPresenter() {
        return new AccountSwitchPresenter();
    }

    @Override
    public void onAuthLoginSuccess(JSONObject obj, String authCode) {
        if (!TextUtils.isEmpty(obj.toString())) {
            // Hands the server response and auth code to the shared post-login handling, tagged as
            // coming from the UI.
            GiantUtil.loginAutoOrSwitchData(GiantInvocation.UI, getContext(), obj, authCode);
        }
    }

    @Override
    public void onAuthLoginFailure(int errorCode, String resultDesc) {
        onFailureMes(errorCode, resultDesc, null);
    }

    @Override
    public void onAuthLoginFailure(int errorCode, String resultDesc, JSONObject errorData) {
        try {
            // Passes the server's phonenum when present, else "". If reading it throws
            // JSONException, the error is only printed and onFailureMes is not called.
            onFailureMes(errorCode, resultDesc, (errorData != null && errorData.has("phonenum")) ? errorData.getString("phonenum") : "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGuestSuccess(JSONObject obj, String auth) {
        if (!TextUtils.isEmpty(obj.toString())) {
            try {
                Gson gson = new Gson();
                // Saves the guest account string, so the captcha retry below and the guest branch
                // of permissionGranted can resend it.
                AccountBean accountBean = gson.fromJson(obj.get("account").toString(), AccountBean.class);
                ZTSharedPrefs.putPair(getContext(), "giant_visitor_login_info", accountBean.getAccount());

                GiantUtil.loginSuccessData(GiantInvocation.UI, getContext(), obj, auth);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onGuestVerificationImage(int errorCode, JSONObject errorData) {
        // Hides the loading dialog, shows the server's detail if present, then opens a captcha.
        // Its callback shows the loading dialog again and retries guestLogin with the saved
        // account plus the captcha's ticket and randstr.
        dismissDialog();
        if (errorData != null && errorData.has("detail")) {
            try {
                showToast(ZTException.ServerFail(errorData.getString("detail"), errorCode));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        GiantCaptchaDialog giantCaptchaDialog = new GiantCaptchaDialog(getContext());
        giantCaptchaDialog.setmIGiantCaptchaBack(new GiantCaptchaDialog.IGiantCaptchaBack() {
            @Override
            public void onBack(String ticket, String randstr) {
                showDialog();
                String account = ZTSharedPrefs.getString(getContext(), "giant_visitor_login_info");
                getPresenter().guestLogin(getContext(), account, ticket, randstr);
            }
        });
        giantCaptchaDialog.show();
    }

    @Override
    public void onGuestNetError(Throwable e) {
        onCommonNetError(e);
    }

    @Override
    public void onGuestFailure(int errorCode, String resultDesc) {
        onCommonFailure(errorCode, resultDesc);
    }

    /**
     * A 412 goes to onCheckSupport without a toast; every other code shows resultDesc. A 401 then
     * re-authenticates by oldAccount type: 0 does nothing more; 1 opens LoginPassportActivity with
     * phonenum or the view name; 2 opens GupMobileSmsActivity with phonenum or the mobile plus
     * nation code; any other type starts third-party authorization for that type.
     */
    private void onFailureMes(int errorCode, String resultDesc, String phonenum) {
        dismissDialog();
        if (412 == errorCode) {
            onCheckSupport(errorCode, resultDesc);
            return;
        }
        showToast(resultDesc);
        if (errorCode == 401) {
            if (oldAccount.getType() != 0) {
                if (oldAccount.getType() == 1) {
                    Intent intent = new Intent(getContext(), LoginPassportActivity.class);
                    intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_MOBILEACCOUNT, TextUtils.isEmpty(phonenum) ? oldAccount.getView_name() : phonenum);
                    intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_MOBILE_ISREGISTER, true);
                    intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_401, GiantConsts.IntentKey.GIANT_INTENTKEY_401);
                    intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_LOGIN_TYPE, oldAccount.getType());
                    IZTLibBase.getInstance().getActivity().startActivity(intent);
                } else if (oldAccount.getType() == 2) {
                    Intent intent = new Intent(getContext(), GupMobileSmsActivity.class);
                    intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_MOBILEACCOUNT, TextUtils.isEmpty(phonenum) ? oldAccount.getMobile() : phonenum);
                    intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_MOBILE_ISREGISTER, true);
                    intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_401, GiantConsts.IntentKey.GIANT_INTENTKEY_401);
                    intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_NATIONCODE, oldAccount.getNationcode());
                    intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_LOGIN_TYPE, oldAccount.getType());
                    IZTLibBase.getInstance().getActivity().startActivity(intent);
                } else {
                    ThirdLoginApi.authorizedLogin(getContext(), oldAccount.getType(), mMShareSDKCallback);
                }
            }
        }
    }

    @Override
    public void loginConvertSuccess() {
        dismissDialog();
    }

    @Override
    public void loginConvertFailure(int errorCode) {
        dismissDialog();
        showToast(ZTException.ServerFail(null, errorCode));
    }

    @Override
    protected void permissionGranted() {
        // The loading dialog opened here is dismissed by the failure and convert callbacks.
        showDialog();

        if (isClickTVLogin) {
            try {
                JSONObject object = new JSONObject();
                // Reports the login tap with the account uid; any failure is silently ignored.
                object.put("ga_uid", oldAccount.getUid());
                ZTBuriedPoint.sdkBuriedPoint("11061", object.toString());
            } catch (Throwable throwable) {}
            try {
                // Auto-login with the saved auth code; the result arrives through
                // onAuthLoginSuccess or onAuthLoginFailure.
                getPresenter().autoLoginAuth(oldAccount.getAuthCode(), null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Guest login reuses the account string that onGuestSuccess saved, with no captcha
            // values.
            String account = ZTSharedPrefs.getString(getContext(), "giant_visitor_login_info");
            getPresenter().guestLogin(getContext(), account, null, null);
        }
    }
}
