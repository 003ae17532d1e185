/*
 * Login-method chooser screen that shows one icon per extra login type and records analytics
 * events for showing, clicking and leaving it. initData sets the title bar, loads config and login
 * types, then builds the icon row from drawableIdList and loginTypeList. An icon click routes to
 * its login type. Guest login runs from permissionGranted through the presenter, and its callbacks
 * either complete the visitor login or open a captcha dialog that retries. The screen registers
 * itself on each resume so that login-convert results can dismiss it or show an error.
 */
package com.evvenia.gup.ui;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evvenia.gup.api.GiantConvert;
import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.mvpView.AccountListView;
import com.evvenia.gup.mvpView.LoginConvertView;
import com.evvenia.gup.presenter.AccountListPresenter;
import com.evvenia.gup.sqlDb.DBManager;
import com.evvenia.gup.view.GiantCaptchaDialog;
import com.evvenia.gup.view.GupTitleViewUtils;
import com.evvenia.gup.view.layout.AccountLayoutService;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.activeplugin.ZTSharedPrefs;
import com.quadania.mobileappsdk.sdk.ZTBuriedPoint;

import org.json.JSONException;
import org.json.JSONObject;

public class GupAccountListActivity extends IndexCommonActivity<AccountListView, AccountListPresenter> implements View.OnClickListener, LoginConvertView, AccountListView {
    /**
     * Row that receives the inflated login icons; it is centred when it holds fewer than four of
     * them.
     */
    private LinearLayout evvenia_gup_id_accounttype_ll;

    @Override
    protected int setLayout() {
        return ResourceUtil.getLayoutId(getContext(), "evvenia_gup_layout_account_list");
    }

    @Override
    protected void initView() {
        // Event 10004 is sent with an empty payload at creation and again with p_status "1" in
        // onResume.
        ZTBuriedPoint.sdkBuriedPoint("10004", "");
        evvenia_gup_id_accounttype_ll = (LinearLayout) findCastViewById("evvenia_gup_id_accounttype_ll");
    }

    @Override
    public void onClick(View v) {
        if (checkDoubleClick(v.getId())) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("p_status", "1");
            ZTBuriedPoint.sdkBuriedPoint("10004", jsonObject.toString());
            // Registered on every resume so that loginConvertSuccess and loginConvertFailure reach
            // this screen.
            GiantConvert.registerLoginConvertView(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void initData() {
        GupTitleViewUtils.setViewTitle(getContext()
                , getContext().getResources().getString(ResourceUtil.getStringId(getContext(), "evvenia_gup_string_login_chose_title"))
                , true, new GupTitleViewUtils.GupButtonBack() {
                    @Override
                    public void backSuccess() {
                        // The back button records 11019 and closes the screen; the close callback
                        // below only records 11042.
                        ZTBuriedPoint.sdkBuriedPoint("11019", "");
                        finish();
                    }
                }, new GupTitleViewUtils.GupCloseCallBack() {
                    @Override
                    public void success() {
                        ZTBuriedPoint.sdkBuriedPoint("11042", "");
                    }
                });

        try {
            // If reading the extra throws, the exception is ignored and hasIndex keeps its
            // previous value.
            hasIndex = getIntent().getBooleanExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_ISINDEX, false);
        } catch (Exception e) {
        }
        // Both loads must finish before the size check below reads drawableIdList.
        initConfig();
        initLoginTypeData();

        //如果有第三方登录则获取绘制
        try {
            // The loop starts at index 2 or 4, so a list of two or fewer entries would draw
            // nothing anyway.
            if (drawableIdList.size() > 2) {
                initAccountListView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取第三方登录icon显示
     */
    private void initAccountListView() {
        int size = DBManager.getInstance(getContext()).queryAll().size();
        int normInteger = 2;
        // The condition reduces to "mobile not configured and no stored accounts". With mobile not
        // configured and 0 accounts, drawing starts at 4; with 3 accounts, or with mobile
        // configured, it starts at 2. Entries below the start index are never drawn here.
        if (!AccountLayoutService.checkIsConfigMobile(resourceConfigList) && (AccountLayoutService.checkIsConfigMobile(resourceConfigList) || size <= 0)) {
            normInteger = 4;
        }
        for (int j = normInteger; j < drawableIdList.size(); j++) {//第三方登录对应图
            View viewTemp = LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(getContext(), "evvenia_gup_layout_account_list_item"), null);
            ImageView type_iv = (ImageView) viewTemp.findViewById(ResourceUtil.getId(getContext(), "evvenia_gup_id_accounttype_iv"));
            // drawableIdList and loginTypeList are read at the same index j, so they must stay
            // aligned and loginTypeList must be at least as long.
            type_iv.setImageResource((Integer) drawableIdList.get(j));
            // The tag carries the login type to the shared click handler, which reads it back as a
            // string.
            viewTemp.setTag(loginTypeList.get(j).toString());
            viewTemp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String type = "";
                    if (v.getTag() != null) {
                        type = v.getTag().toString();
                    }
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("ga_type", type);
                        ZTBuriedPoint.sdkBuriedPoint("11018", jsonObject.toString());
                    } catch (Throwable e) {
                    }
                    // Type "2" closes this screen before routing, while other types route and
                    // leave it open.
                    if ("2".equals(type)) {
                        finish();
                    }
                    router(type);
                }
            });
            evvenia_gup_id_accounttype_ll.addView(viewTemp);
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) evvenia_gup_id_accounttype_ll.getLayoutParams();
        // With fewer than four icons the row is centred; with four or more it keeps its layout
        // gravity.
        if (evvenia_gup_id_accounttype_ll.getChildCount() < 4) {
            lp.gravity = Gravity.CENTER;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public AccountListPresenter createPresenter() {
        return new AccountListPresenter();
    }

    @Override
    public void loginConvertSuccess() {
        dismissDialog();
        finish();
    }

    @Override
    public void loginConvertFailure(int code) {
        dismissDialog();
        // The failure toast is built only from the code, because no server message is passed.
        showToast(ZTException.ServerFail(null, code));
    }

    /**
     * 过了动态权限，调用访客登录
     */
    @Override
    protected void permissionGranted() {
        showDialog();
        // The stored visitor id is reused so guest login continues the same visitor, and the first
        // attempt carries no captcha values.
        String sId = ZTSharedPrefs.getString(getContext(), "giant_visitor_login_info");
        getPresenter().guestLogin(getContext(), sId, null, null);
    }

    /*****************访客登录start*****************/
    @Override
    public void onGuestFailure(int errorCode, String message) {
        onCommonFailure(errorCode, message);
    }

    @Override
    public void onGuestSuccess(JSONObject json, String auth) {
        // The visitor login is completed only when the JSON text is non-empty.
        if (!TextUtils.isEmpty(json.toString())) {
            GiantUtil.vistorLoginOK(GiantInvocation.UI, getContext(), json, auth);
        }
    }

    @Override
    public void onGuestVerificationImage(int code, JSONObject jsonObject) {
        // The progress dialog is closed before showing the server detail and the captcha.
        dismissDialog();
        if (jsonObject != null) {
            if (jsonObject.has("detail")) {
                try {
                    showToast(ZTException.ServerFail(jsonObject.getString("detail"), code));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        GiantCaptchaDialog mGiantCaptchaDialog = new GiantCaptchaDialog(getContext());
        mGiantCaptchaDialog.setmIGiantCaptchaBack(new GiantCaptchaDialog.IGiantCaptchaBack() {
            @Override
            public void onBack(String verifyCode, String verifyId) {
                showDialog();
                String strId = ZTSharedPrefs.getString(getContext(), "giant_visitor_login_info");
                // The visitor id is re-read on submit and the captcha values are added; if the
                // server asks for a captcha again, this method runs again and opens a new dialog.
                getPresenter().guestLogin(getContext(), strId, verifyCode, verifyId);
            }
        });
        mGiantCaptchaDialog.show();
    }

    @Override
    public void onGuestNetError(Throwable e) {
        onCommonNetError(e);
    }
    /*****************访客登录end*****************/
}
