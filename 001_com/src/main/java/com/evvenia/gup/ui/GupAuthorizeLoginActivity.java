/*
 * Shows a one-tap "continue with a saved account" screen for the authorize flow. setLayout loads
 * the saved accounts from DBManager, newest first. If there are none, it starts MainGiantActivity
 * and finishes. initView wires the close and "other login" buttons, and initData reports the
 * authorize state before doInitData picks the account and fills its row. The login button sets
 * isClickTVLogin and calls checkLoginPermission; permissionGranted then logs in with that
 * account's auth code. Results come back through the AccountSwitchView callbacks, and a 401
 * reroutes to a password, SMS or third-party re-login, depending on the account type.
 */
package com.evvenia.gup.ui;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenia.gup.api.GiantConvert;
import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.api.GiantSdkApi;
import com.evvenia.gup.api.ThirdLoginApi;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.mvpBean.AccountBean;
import com.evvenia.gup.mvpView.AccountSwitchView;
import com.evvenia.gup.mvpView.LoginConvertView;
import com.evvenia.gup.mvpmodel.ApiModel;
import com.evvenia.gup.net.ResponseCallback;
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

public class GupAuthorizeLoginActivity extends IndexCommonActivity<AccountSwitchView, AccountSwitchPresenter> implements AccountSwitchView, LoginConvertView {
    private ImageView evvenia_gup_id_acc_login_type;//登录类型。
    private TextView evvenia_gup_id_tv_account;//账号名称
    private ImageView evvenia_gup_id_tv_account_tip;//当前账号小标
    private TextView evvenia_gup_id_tv_phone;
    /**
     * Account the login button will use, looked up by uid in doInitData; replaced by an empty
     * AccountBean when the uid is not in the saved list, so later getType calls have an object to
     * work on.
     */
    private AccountBean oldAccount = new AccountBean();
    /**
     * Saved accounts keyed by uid, rebuilt on every doInitData; if two saved entries share a uid,
     * the later one in newest-first order overwrites the earlier.
     */
    private Map<String, AccountBean> accountBeanMap;
    /**
     * Highest getLoginCount over beanList, used to flag exactly one account as the commonly used
     * one.
     */
    private int maxLoginCount = 0;
    private List<AccountBean> beanList;//按登陆时间获取到的账号数据列表

    @Override
    protected int setLayout() {
        initConfig();

        beanList = DBManager.getInstance(getContext()).queryAll();
        Collections.reverse(beanList);//按登录时间倒序。
        // After the reverse, index 0 is the entry doInitData falls back to when no current user is
        // stored in preferences.
        if (beanList != null && beanList.size() > 0) {
            return ResourceUtil.getLayoutId(getContext(), "evvenia_gup_layout_oauth_account_login");
        } else {
            // With no saved accounts there is nothing to offer, so control passes to
            // MainGiantActivity and this screen closes; a layout id is still returned because
            // setLayout must return one.
            Intent intent = new Intent();
            intent.setClassName(getPackageName(), "com.evvenia.gup.ui.MainGiantActivity");
            IZTLibBase.getInstance().getActivity().startActivity(intent);
            finish();
            return ResourceUtil.getLayoutId(getContext(), "evvenia_gup_layout_oauth_account_login");
        }
    }

    @Override

    public void onResume() {
        super.onResume();
        try {
            // Reports event 10018 with p_status "1" on every resume and re-registers this activity
            // as the LoginConvertView, so loginConvertSuccess and loginConvertFailure reach the
            // visible instance.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("p_status", "1");
            ZTBuriedPoint.sdkBuriedPoint("10018", jsonObject.toString());
            GiantConvert.registerLoginConvertView(this);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        ((ImageView) findCastViewById("evvenia_gup_id_login_common_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the pending authorize code before closing, so a cancelled authorization
                // leaves no code in GiantSdkApi for a later call.
                GiantSdkApi.authorize_code = "";
                finish();
                ZTBuriedPoint.sdkBuriedPoint("11070", "");
            }
        });
        ((TextView) findCastViewById("evvenia_gup_id_tv_other_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClassName(getPackageName(), "com.evvenia.gup.ui.AccountSwitchActivity");
                IZTLibBase.getInstance().getActivity().startActivity(intent);
                ZTBuriedPoint.sdkBuriedPoint("11072", "");
                finish();
            }
        });


        // Event 10018 is also sent here with an empty payload, in addition to the one with
        // p_status sent from onResume.
        try {
            ZTBuriedPoint.sdkBuriedPoint("10018", "");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }


        evvenia_gup_id_tv_account = (TextView) findCastViewById("evvenia_gup_id_tv_account");
        evvenia_gup_id_acc_login_type = (ImageView) findCastViewById("evvenia_gup_id_acc_login_type");
        evvenia_gup_id_tv_account_tip = (ImageView) findCastViewById("evvenia_gup_id_tv_account_tip");
        evvenia_gup_id_tv_phone = (TextView) findCastViewById("evvenia_gup_id_tv_phone");
        initLoginView();
        GiantConvert.registerLoginConvertView(this);
    }

    @Override
    protected void initData() {
        // Sends the current authorize_code first; its callbacks ignore the result, so filling the
        // view does not wait on the request.
        setAuthorizeState();
        doInitData();
    }

    private void doInitData() {


        accountBeanMap = new HashMap<>(16);

        hasIndex = false;


        // Current user from preferences; the display name is stored AES-encrypted and is decrypted
        // here, while the login type is stored as an int.
        String uid = ZTSharedPrefs.getString(getContext(), GiantConsts.UserInfo.GIANT_USER_UID);
        String accountName = AESUtils.decrypt(ZTSharedPrefs.getString(getContext(), GiantConsts.UserInfo.GIANT_USER_VIEW_NAME));
        int loginType = ZTSharedPrefs.getInt(getContext(), GiantConsts.UserInfo.GIANT_USER_LEVEL);

        //如果用户信息为空，需要拿到数据列表中的第一个数据
        if (TextUtils.isEmpty(uid)) {
            if (beanList != null && beanList.size() > 0) {
                AccountBean bean = beanList.get(0);
                uid = bean.getUid();
                accountName = bean.getView_name();
                loginType = bean.getType();
            }
        }

        // Reset before scanning so a reload after onNewIntent does not keep an old maximum; e.g.
        // login counts [3, 5, 5] give 5.
        maxLoginCount = 0;
        if (beanList != null && beanList.size() > 0) {
            for (int index = 0; index < beanList.size(); index++) {
                AccountBean accountBean = beanList.get(index);
                if (accountBean.getLoginCount() > maxLoginCount) {
                    maxLoginCount = accountBean.getLoginCount();
                }
            }
        }
        // Only the first account in newest-first order whose count equals the maximum is marked
        // commonly used; with counts [3, 5, 5] the second entry gets true and the third false, and
        // if every count is 0 the first entry is marked.
        boolean hasCommonUse = false;
        for (int j = 0; j < beanList.size(); j++) {
            AccountBean bean = beanList.get(j);
            int type = bean.getType();
            if (bean.getLoginCount() == maxLoginCount) {
                if (!hasCommonUse) {
                    hasCommonUse = true;
                    bean.setCommonUse(true);
                } else {
                    bean.setCommonUse(false);

                }
            } else {
                bean.setCommonUse(false);
            }
            accountBeanMap.put(bean.getUid(), bean);
        }

        // A uid missing from the saved list, including an empty one when the list is empty, yields
        // null and is replaced by a blank bean.
        oldAccount = accountBeanMap.get(uid);
        if (oldAccount == null) {
            oldAccount = new AccountBean();
        }

        // The icon uses loginType from preferences or the fallback, while the name formatting
        // below checks oldAccount's own type.
        setLoginTypeImg(loginType);



        try {
            String strTitle = getContext().getResources().getString(ResourceUtil.getStringId(getContext(), "evvenia_gup_string_scheme_title"));
            String strRed = getContext().getResources().getString(ResourceUtil.getStringId(getContext(), "evvenia_gup_string_scheme_highlight"));

            SpannableString spStr = new SpannableString(strTitle);
            ForegroundColorSpan blackColorSpan = new ForegroundColorSpan(getContext().getResources().getColor(ResourceUtil.getColorId(getContext(), "evvenia_gup_color_font_content_67")));
            // Colours only the highlight substring inside the title; if it does not occur, indexOf
            // returns -1 and setSpan throws, which the catch absorbs, leaving the text unset.
            int blackStartIndex = strTitle.indexOf(strRed);
            int blackEndIndex = blackStartIndex + strRed.length();
            spStr.setSpan(blackColorSpan, blackStartIndex, blackEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            evvenia_gup_id_tv_phone.setText(spStr);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }


        if (evvenia_gup_id_tv_account != null) {
            // Type 2 is the phone-number account, so its name is passed through
            // PhoneAccountUtils.getFormatPhoneNum; every other type shows the raw name.
            if (2 == oldAccount.getType()) {
                evvenia_gup_id_tv_account.setText(PhoneAccountUtils.getFormatPhoneNum(accountName));
            } else {
                evvenia_gup_id_tv_account.setText(accountName);
            }
        }
    }

    /**
     * Maps a login type code to its icon; codes with no branch (for example 8 or 13) leave
     * whatever image the view already shows.
     */
    private void setLoginTypeImg(int loginType) {
        if (evvenia_gup_id_acc_login_type == null) {
            return;
        }
        if (loginType == 1) {
            evvenia_gup_id_acc_login_type.setImageResource(ResourceUtil.getDrawableId(getContext(), "evvenia_gup_image_giantsmell_nor"));//巨人号
        } else if (loginType == 2) {
            evvenia_gup_id_acc_login_type.setImageResource(ResourceUtil.getDrawableId(getContext(), "evvenia_gup_image_phone_nor"));//手机号
        } else if (loginType == 0) {
            evvenia_gup_id_acc_login_type.setImageResource(ResourceUtil.getDrawableId(getContext(), "evvenia_gup_image_uesr_nor"));//用户
        } else if (loginType == 3) {
            evvenia_gup_id_acc_login_type.setImageResource(ResourceUtil.getDrawableId(getContext(), "evvenia_gup_image_wechat_icon_nor"));//微信
        } else if (loginType == 4) {
            evvenia_gup_id_acc_login_type.setImageResource(ResourceUtil.getDrawableId(getContext(), "evvenia_gup_image_qq_icon_nor"));//QQ
        } else if (loginType == 5) {
            evvenia_gup_id_acc_login_type.setImageResource(ResourceUtil.getDrawableId(getContext(), "evvenia_gup_image_google_icon_nor"));//Google
        } else if (loginType == 6) {
            evvenia_gup_id_acc_login_type.setImageResource(ResourceUtil.getDrawableId(getContext(), "evvenia_gup_image_facebook_icon_nor"));//Facebook
        } else if (loginType == 7) {
            evvenia_gup_id_acc_login_type.setImageResource(ResourceUtil.getDrawableId(getContext(), "evvenia_gup_image_weibo_icon_nor"));//Weibo
        } else if (loginType == 9) {
            evvenia_gup_id_acc_login_type.setImageResource(ResourceUtil.getDrawableId(getContext(), "evvenia_gup_image_twitter_icon_nor"));//Twitter
        } else if (loginType == 10) {
            evvenia_gup_id_acc_login_type.setImageResource(ResourceUtil.getDrawableId(getContext(), "evvenia_gup_image_line_icon_nor"));//Line
        } else if (loginType == 11) {
            evvenia_gup_id_acc_login_type.setImageResource(ResourceUtil.getDrawableId(getContext(), "evvenia_gup_image_ins_icon_nor"));//Instagram
        } else if (loginType == 12) {
            evvenia_gup_id_acc_login_type.setImageResource(ResourceUtil.getDrawableId(getContext(), "evvenia_gup_image_tik_icon_nor"));//TikTok
        } else if (loginType == 19) {
            evvenia_gup_id_acc_login_type.setImageResource(ResourceUtil.getDrawableId(getContext(), "evvenia_gup_image_feishu_icon_nor"));//飞书
        } else if (loginType == 20) {
            evvenia_gup_id_acc_login_type.setImageResource(ResourceUtil.getDrawableId(getContext(), "evvenia_gup_image_taptap_icon_nor"));//TapTap
        } else if (loginType == 28) {
            evvenia_gup_id_acc_login_type.setImageResource(ResourceUtil.getDrawableId(getContext(), "evvenia_gup_image_ali_icon_nor"));//阿里
        }
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        // A tap for which checkDoubleClick returns true is dropped before any login starts.
        if (checkDoubleClick(resId)) {
            return;
        }
        if (resId == ResourceUtil.getId(getContext(), "evvenia_gup_login_btn")) {
            // The flag steers permissionGranted into the saved-account auth-code branch instead of
            // guest login.
            isClickTVLogin = true;
            checkLoginPermission();

        }
    }




    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("subPlugin", "GupAuthorizeLoginActivity: onDestroy");
        // Drops the account data so the destroyed activity holds no references to it.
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
    public void onAuthLoginSuccess(JSONObject json, String auth) {
        if (!TextUtils.isEmpty(json.toString())) {
            GiantUtil.loginAutoOrSwitchData(GiantInvocation.UI, getContext(), json, auth);
        }
    }

    @Override
    public void onAuthLoginFailure(int code, String msg) {
        // Without extra data there is no phone number; passing null makes onFailureMes fall back
        // to the saved account's own name or mobile.
        onFailureMes(code, msg, null);
    }

    @Override
    public void onAuthLoginFailure(int code, String msg, JSONObject extra) {
        try {
            // Uses the server's "phonenum" from extra when present, otherwise an empty string,
            // which onFailureMes treats the same as missing.
            onFailureMes(code, msg, extra != null && extra.has("phonenum") ? extra.getString("phonenum") : "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGuestSuccess(JSONObject json, String auth) {
        if (!TextUtils.isEmpty(json.toString())) {
            try {
                // Stores the guest account string under giant_visitor_login_info so later guest
                // logins and the captcha retry can resend it.
                AccountBean accountBean = new Gson().fromJson(json.get("account").toString(), AccountBean.class);
                ZTSharedPrefs.putPair(getContext(), "giant_visitor_login_info", accountBean.getAccount());
                GiantUtil.loginSuccessData(GiantInvocation.UI, getContext(), json, auth);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onGuestVerificationImage(int code, JSONObject checkData) {
        dismissDialog();
        if (checkData != null && checkData.has("detail")) {
            try {
                showToast(ZTException.ServerFail(checkData.getString("detail"), code));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        GiantCaptchaDialog captchaDialog = new GiantCaptchaDialog(getContext());
        captchaDialog.setmIGiantCaptchaBack(new GiantCaptchaDialog.IGiantCaptchaBack() {
            @Override
            public void onBack(String ticket, String randstr) {
                showDialog();
                String visitorInfo = ZTSharedPrefs.getString(getContext(), "giant_visitor_login_info");
                getPresenter().guestLogin(getContext(), visitorInfo, ticket, randstr);
            }
        });

        captchaDialog.show();
    }


    @Override
    public void onGuestNetError(Throwable t) {
        onCommonNetError(t);
    }

    @Override
    public void onGuestFailure(int code, String message) {
        onCommonFailure(code, message);
    }

    /**
     * 412 goes to onCheckSupport without a toast. Every other code shows msg, and only a 401 on a
     * non-zero account type starts a re-login. Type 1 opens the password screen and type 2 the SMS
     * screen, each prefilled with phonenum or the saved name or mobile. Any other type retries the
     * third-party login.
     */
    private void onFailureMes(int code, String msg, String phonenum) {
        dismissDialog();
        if (412 == code) {
            onCheckSupport(code, msg);
            return;
        }
        showToast(msg);
        if (401 == code && oldAccount.getType() != 0) {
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

    @Override
    public void loginConvertSuccess() {
        dismissDialog();

        finish();
    }

    @Override
    public void loginConvertFailure(int errCode) {
        dismissDialog();
        showToast(ZTException.ServerFail(null, errCode));
    }

    @Override
    protected void permissionGranted() {
        // The progress dialog opens for both branches and is closed by the failure and conversion
        // callbacks.
        showDialog();
        if (isClickTVLogin) {

            try {
                JSONObject jsonObject = new JSONObject();
                // Event 11071 carries the chosen account's uid; any failure building or sending it
                // is ignored so the login still proceeds.
                jsonObject.put("ga_uid", oldAccount.getUid());
                ZTBuriedPoint.sdkBuriedPoint("11071", jsonObject.toString());
            } catch (Throwable throwable) {
            }

            try {
                // Logs in with the auth code saved for oldAccount; the other two arguments are
                // null here, unlike the captcha retry path.
                getPresenter().autoLoginAuth(oldAccount.getAuthCode(), null, null);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        } else {
            // Without a login-button tap, permissionGranted falls back to guest login with the
            // saved visitor info and no captcha data.
            String visitorInfo = ZTSharedPrefs.getString(getContext(), "giant_visitor_login_info");
            getPresenter().guestLogin(getContext(), visitorInfo, null, null);
        }
    }

    private void setAuthorizeState() {
        String game_id = ZTSharedPrefs.getString(getContext(), "game_id");
        // Concatenating with "" turns the platform value into the string setAuthorizeState
        // expects.
        String platform = "" + IZTLibBase.getInstance().getPlatform();
        String authorize_code = GiantSdkApi.authorize_code;
        // Fire-and-forget report of game_id, platform and authorize_code; success and failure do
        // nothing, and network errors get only the base callback's handling.
        ApiModel.getInstance().setAuthorizeState(game_id, platform, authorize_code, new ResponseCallback() {
            @Override
            public void onSuccess(int code, JSONObject object, String token) {

            }

            @Override
            public void onFailure(int status, String msg) {

            }

            @Override
            public void onNetErrorResponse(Throwable throwable) {
                super.onNetErrorResponse(throwable);
            }
        });
    }

    @Override
    public void onCheckSupport(int code, String msg, boolean isFinish) {
        super.onCheckSupport(code, msg, isFinish);
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.i("ActivityTaskManager", "test: onNewIntent");
        try {
            // The activity is reused, so the saved list is reloaded and reversed again before
            // doInitData rebuilds the flags, map and shown account; the empty-list redirect in
            // setLayout does not run on this path.
            beanList = DBManager.getInstance(getContext()).queryAll();
            Collections.reverse(beanList);//按登录时间倒序。
            doInitData();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
