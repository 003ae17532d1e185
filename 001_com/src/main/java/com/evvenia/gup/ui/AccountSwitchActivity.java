/*
 * Shows a screen where the user picks one of the accounts stored in the local database and logs
 * back in with that account's saved auth code. setLayout loads and reverses the stored list, or
 * sends the user to the main login activity when the list is empty. initView wires the clicks, and
 * initData picks the current account and flags the one with the most logins as commonly used. The
 * popup list then changes the selected account (oldAccount) or deletes one. A deletion keeps
 * beanList, accountBeanMap, the database and shared preferences in step, and leaves for another
 * login screen once no account remains. Login results come back through the presenter callbacks
 * below.
 */
package com.evvenia.gup.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.api.GiantSdkApi;
import com.evvenia.gup.api.ThirdLoginApi;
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
import com.evvenia.gup.view.GupTitleViewUtils;
import com.evvenia.gup.view.TipsDialog;
import com.evvenia.gup.view.layout.AccountLayoutService;
import com.evvenia.gup.widget.PopwinSwitchAccount;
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

/**
 * beanList and accountBeanMap hold the same AccountBean objects, so a flag set through one is seen
 * through the other; oldAccount is the account that the login button and the failure handling act
 * on.
 */
public class AccountSwitchActivity extends IndexCommonActivity<AccountSwitchView, AccountSwitchPresenter> implements AccountSwitchView, LoginConvertView {
    private ImageView evvenia_gup_id_acc_login_type, evvenia_gup_id_tv_account_tip, evvenia_gup_id_iv_account_arrow;
    private TextView evvenia_gup_id_tv_account, evvenia_gup_id_tv_other_login;
    /**
     * Replaced by initData, by a popup pick and after a deletion; initData swaps in an empty bean
     * when the saved uid is not listed, so later calls on it work with default values until
     * onDestroy nulls it.
     */
    private AccountBean oldAccount = new AccountBean();
    private PopwinSwitchAccount popwinSwitchAccount;
    /**
     * Starts at 0, so when every stored account has a login count of 0, all of them equal the
     * maximum and the first one in the list is still flagged as common.
     */
    private int maxLoginCount = 0;
    /**
     * Keyed by uid; if two rows share a uid, the later one in beanList replaces the earlier one.
     */
    private Map<String, AccountBean> accountBeanMap;
    /**
     * Positions in this list are the positions the popup reports, so the popup must be given this
     * same list whenever it changes.
     */
    private List<AccountBean> beanList;
    private LinearLayout evvenia_gup_id_account_ll;

    @Override
    protected int setLayout() {
        // Fills resourceConfigList, which the layout lookups below read.
        initConfig();
        // Reversed so that the last row queryAll returns comes first; index 0 is the fallback
        // account in initData and the new selection after a deletion.
        beanList = DBManager.getInstance(getContext()).queryAll();
        Collections.reverse(beanList);
        // With no stored account, the main login activity is started from the SDK's host activity
        // and this one finishes.
        if (beanList == null || beanList.size() <= 0) {
            Intent intent = new Intent();
            intent.setClassName(getPackageName(), "com.evvenia.gup.ui.MainGiantActivity");
            IZTLibBase.getInstance().getActivity().startActivity(intent);
            finish();
            // A layout id is still returned because setLayout must always give the base class
            // something to inflate.
            return new AccountLayoutService().getLayoutId(getContext(), 1, resourceConfigList);
        }
        return new AccountLayoutService().getAccountSwitchLayoutId(getContext());
    }

    @Override
    public void onResume() {
        // Sends the same report code on every resume, with p_status set to "1".
        super.onResume();
        try {
            JSONObject loginObject = new JSONObject();
            loginObject.put("p_status", "1");
            ZTBuriedPoint.sdkBuriedPoint("10006", loginObject.toString());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        GupTitleViewUtils.setViewIndexTitle(getContext(), false, "11041");
        try {
            JSONObject loginObject = new JSONObject();
            // A nonzero startLoginTime means a login flow began earlier; the elapsed time is
            // reported, e.g. started at 1000 ms and now 3500 ms gives ga_interval 2500. The value
            // is then reset to 0, so only the first entry after that start carries an interval.
            if (GiantSdkApi.getInstance().startLoginTime != 0) {
                long endLoginTime = System.currentTimeMillis();
                loginObject.put("ga_interval", endLoginTime - GiantSdkApi.getInstance().startLoginTime);
                GiantSdkApi.getInstance().startLoginTime = 0;
                ZTBuriedPoint.sdkBuriedPoint("10006", loginObject.toString());
            } else {
                ZTBuriedPoint.sdkBuriedPoint("10006", "");
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        // Views are found by resource name; the account row, tip and type icon may be missing from
        // the chosen layout, which is why they are null-checked here and in later methods.
        evvenia_gup_id_account_ll = findCastViewById("evvenia_gup_id_account_ll");
        evvenia_gup_id_tv_account = findCastViewById("evvenia_gup_id_tv_account");
        evvenia_gup_id_acc_login_type = findCastViewById("evvenia_gup_id_acc_login_type");

        evvenia_gup_id_tv_account_tip = findCastViewById("evvenia_gup_id_tv_account_tip");
        evvenia_gup_id_iv_account_arrow = findCastViewById("evvenia_gup_id_iv_account_arrow");

        if (evvenia_gup_id_account_ll != null) {
            evvenia_gup_id_account_ll.setOnClickListener(this);
        }
        evvenia_gup_id_tv_other_login = findCastViewById("evvenia_gup_id_tv_other_login");
        evvenia_gup_id_tv_other_login.setOnClickListener(this);
        initLoginView();
    }

    @Override
    protected void initData() {
        accountBeanMap = new HashMap<>(16);
        hasIndex = false;
        // The view name is stored encrypted and is decrypted before display; type is the login
        // kind used to pick the icon.
        String uid = ZTSharedPrefs.getString(getContext(), GiantConsts.UserInfo.GIANT_USER_UID);
        String userName = ZTSharedPrefs.getString(getContext(), GiantConsts.UserInfo.GIANT_USER_VIEW_NAME);
        userName = AESUtils.decrypt(userName);
        int type = ZTSharedPrefs.getInt(getContext(), GiantConsts.UserInfo.GIANT_USER_LEVEL);
        // Without a saved uid, the first stored account (the last row from the database) is shown
        // as current.
        if (TextUtils.isEmpty(uid)) {
            if (beanList != null && beanList.size() > 0) {
                AccountBean bean = beanList.get(0);
                uid = bean.getUid();
                userName = bean.getView_name();
                type = bean.getType();
            }
        }
        // First pass: find the highest login count. The second pass below needs it to assign the
        // common flag.
        if (beanList != null && beanList.size() > 0) {
            for (int i = 0; i < beanList.size(); i++) {
                AccountBean bean = beanList.get(i);
                int loginCount = bean.getLoginCount();
                if (loginCount > maxLoginCount) {
                    maxLoginCount = loginCount;
                }
            }
        }
        // The first account with the highest login count is marked as the commonly used one
        boolean isCommon = true;
        for (int i = 0; i < beanList.size(); i++) {
            AccountBean bean = beanList.get(i);
            int currentType = bean.getType();
            int loginCount = bean.getLoginCount();
            // Example: counts [3, 5, 5] give maxLoginCount 5, so the account at index 1 is flagged
            // common and the one at index 2 is not, even though both hold 5.
            if (loginCount == maxLoginCount) {
                if (isCommon) {
                    bean.setCommonUse(true);
                    isCommon = false;
                } else {
                    bean.setCommonUse(false);
                }
            } else {
                bean.setCommonUse(false);
            }
            accountBeanMap.put(bean.getUid(), bean);
        }
        // Matches the saved uid against the stored accounts; a uid that is not in the map gives an
        // empty bean with default type and common flag.
        oldAccount = accountBeanMap.get(uid);
        if (oldAccount == null) {
            oldAccount = new AccountBean();
        }
        if (evvenia_gup_id_tv_account_tip != null) {
            if (oldAccount.isCommonUse()) {
                evvenia_gup_id_tv_account_tip.setVisibility(View.VISIBLE);
            } else {
                evvenia_gup_id_tv_account_tip.setVisibility(View.INVISIBLE);
            }
        }
        // The icon uses type from preferences, or from the fallback account, while the text
        // formatting below checks oldAccount's own type.
        setLoginTypeImg(type);
        if (evvenia_gup_id_tv_account != null) {
            // Type 2 accounts are phone logins, so their name is shown as a formatted phone
            // number.
            if (2 == oldAccount.getType()) {
                evvenia_gup_id_tv_account.setText(PhoneAccountUtils.getFormatPhoneNum(userName));
            } else {
                evvenia_gup_id_tv_account.setText(userName);
            }
        }
        accountSwitchImg();
    }

    /**
     * Rebuilds the small login-type entries, then the bottom images; the default layout is used
     * with argument 3 when mobile login is configured or any local account exists.
     */
    private void accountSwitchImg() {
        initLoginTypeSmallData();
        boolean isConfigMobile = AccountLayoutService.checkIsConfigMobile(resourceConfigList);
        if (isConfigMobile || isHaveAccountLoacl()) {
            initBottomViewImageDefault(3);
        } else {
            initBottomViewImage();
        }
    }

    /**
     * Created during field initialization, so it is tied to the looper of the thread that built
     * the activity. GIANT_SWITCH_UPDATE_UI reloads the resource config and redraws the bottom
     * images; deleteAccount sends it after every removal that does not return early.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == GIANT_SWITCH_UPDATE_UI) {
                resourceConfigList = null;
                initConfig();
                Log.d("updateUi", "configLength init = " + resourceConfigList.length);
                accountSwitchImg();
            }
        }
    };

    /**
     * Removes one uid from beanList and accountBeanMap and keeps the common flag correct; an empty
     * uid does nothing, and the uid is expected to be a key of accountBeanMap.
     */
    private void removeCurrentAccount(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        int count = accountBeanMap.get(uid).getLoginCount();
        // An account below the maximum count can be removed without touching any flag, because the
        // maximum and the flagged account stay the same.
        if (count != maxLoginCount) {
            for (int i = 0; i < beanList.size(); i++) {
                if (uid.equals(beanList.get(i).getUid())) {
                    beanList.remove(i);
                }
            }
            accountBeanMap.remove(uid);
        } else {
            // The removed account held the highest count, so the maximum is recomputed from the others
            int index = -1;
            maxLoginCount = 0;
            if (beanList != null && beanList.size() > 0) {
                for (int i = 0; i < beanList.size(); i++) {
                    AccountBean bean = beanList.get(i);
                    int loginCount = bean.getLoginCount();
                    if (uid.equals(beanList.get(i).getUid())) {
                        index = i;
                    } else if (loginCount > maxLoginCount) {
                        maxLoginCount = loginCount;
                    }
                }
            }
            beanList.remove(index);
            // The map is rebuilt from the remaining list in the same pass that reassigns the
            // common flags.
            accountBeanMap = new HashMap<>(16);
            boolean isCommon = true;
            for (int i = 0; i < beanList.size(); i++) {
                AccountBean bean = beanList.get(i);
                int loginCount = bean.getLoginCount();
                if (loginCount == maxLoginCount) {
                    if (isCommon) {
                        bean.setCommonUse(true);
                        isCommon = false;
                    } else {
                        bean.setCommonUse(false);
                    }
                } else {
                    bean.setCommonUse(false);
                }
                accountBeanMap.put(bean.getUid(), bean);
            }
        }
    }

    /**
     * Each handled type code selects one drawable by name; codes without a branch, such as 8 or
     * 13, leave the icon unchanged, and a missing view makes this a no-op.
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

    /**
     * True when at least one stored account was loaded; accountSwitchImg uses it to choose the
     * bottom layout.
     */
    public boolean isHaveAccountLoacl() {
        return beanList != null && beanList.size() > 0;
    }

    @Override
    public void onClick(View v) {
        int resourceId = v.getId();
        // Repeated taps on the same view, as judged by checkDoubleClick, are ignored.
        if (checkDoubleClick(resourceId)) return;
        if (resourceId == ResourceUtil.getId(getContext(), "evvenia_gup_login_btn")) {
            // The login button logs in with whichever account oldAccount holds now.
            permissionGranted();
        } else if (resourceId == ResourceUtil.getId(getContext(), "evvenia_gup_id_account_ll")) {
            accountPopShow();

        } else if (resourceId == ResourceUtil.getId(getContext(), "evvenia_gup_id_tv_other_login")) {
            // Opens the main login activity in phone-login mode; this activity stays open, so the
            // user can come back to it.
            ZTBuriedPoint.sdkBuriedPoint("11076", "");
            Intent intent = new Intent(getContext(), MainGiantActivity.class);
            intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_ISPHONELOGIN, true);
            IZTLibBase.getInstance().getActivity().startActivity(intent);
        }
    }

    /**
     * The popup is built once, sized to the account row, and given beanList itself, so the item
     * positions it reports index straight into that list. When the list is empty, nothing is built
     * or shown.
     */
    private void accountPopShow() {
        ZTBuriedPoint.sdkBuriedPoint("11010", "");
        if (popwinSwitchAccount == null) {
            if ((beanList == null || beanList.size() <= 0)) {
                return;
            }
            popwinSwitchAccount = new PopwinSwitchAccount(getContext(), beanList, evvenia_gup_id_account_ll.getWidth(), evvenia_gup_id_account_ll.getHeight());
            popwinSwitchAccount.setOnPopItemClickListener(new PopwinSwitchAccount.OnPopItemClicklListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The picked account becomes the login target, and the tip, name and icon are
                    // refreshed with the same rules initData uses.
                    oldAccount = beanList.get(position);
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("ga_uid", oldAccount.getUid());
                        ZTBuriedPoint.sdkBuriedPoint("11012", jsonObject.toString());
                    } catch (Throwable e) {
                    }
                    if (oldAccount.isCommonUse()) {
                        evvenia_gup_id_tv_account_tip.setVisibility(View.VISIBLE);
                    } else {
                        evvenia_gup_id_tv_account_tip.setVisibility(View.INVISIBLE);
                    }
                    int type = oldAccount.getType();
                    if (2 == type) {
                        evvenia_gup_id_tv_account.setText(PhoneAccountUtils.getFormatPhoneNum(oldAccount.getView_name()));

                    } else {
                        evvenia_gup_id_tv_account.setText(oldAccount.getView_name());
                    }
                    setLoginTypeImg(type);
                    popwinSwitchAccount.dismiss();
                }
            });
            popwinSwitchAccount.setOnPopClickListener(new PopwinSwitchAccount.OnPopClickListener() {
                @Override
                public void onClick(View v) {
                    // The delete control carries its row position as an Integer tag.
                    int position = (Integer) v.getTag();
                    deleteAccountAlert(position);
                }
            });
        }
        if (popwinSwitchAccount != null && (beanList != null && beanList.size() > 0)) {
            // Anchored to the account row, with a vertical offset of minus its height.
            popwinSwitchAccount.showPop(evvenia_gup_id_account_ll, 0, -evvenia_gup_id_account_ll.getHeight());
        }
    }


    /**
     * Asks for confirmation first; the left button only closes the dialog, and the right one
     * closes it and then deletes the row at this position.
     */
    private void deleteAccountAlert(int position) {
        tipsDialog = new TipsDialog(getContext(), getContext().getResources().getString(ResourceUtil.getStringId(getContext(), "evvenia_gup_string_dialog_deleteacc_tips")),
                getContext().getResources().getString(ResourceUtil.getStringId(getContext(), "evvenia_gup_string_dialog_cancel")),
                getContext().getResources().getString(ResourceUtil.getStringId(getContext(), "evvenia_gup_string_dialog_delete")),
                new TipsDialog.TipsDialogCallBack() {
                    @Override
                    public void onClickLeft() {
                        if (tipsDialog != null) {
                            tipsDialog.dismiss();
                        }
                    }

                    @Override
                    public void onClickRight() {
                        if (tipsDialog != null) {
                            tipsDialog.dismiss();
                        }
                        deleteAccount(position);
                    }
                });
        tipsDialog.show();
    }

    /**
     * Order matters: the bean is read before removal, the in-memory list and map are updated
     * before the popup adapter is refreshed, and the selection is fixed before the empty-list case
     * leaves the screen.
     */
    private void deleteAccount(int position) {
        AccountBean bean = beanList.get(position);
        if (beanList != null && beanList.size() > 1) {
            int type = bean.getType();
            if (type == 0) {
                // Deleting a guest (type 0) while more than one account remains is only logged;
                // the deletion goes ahead as for any other type.
                Log.i("EVVENIABaseActivity", " delete visitor.");
            }
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ga_uid", bean.getUid());
            ZTBuriedPoint.sdkBuriedPoint("11011", jsonObject.toString());
        } catch (Throwable e) {
        }
        removeCurrentAccount(bean.getUid());
        // The database row is deleted too, so the account does not come back the next time
        // setLayout loads the list.
        DBManager.getInstance(getContext()).deleteByUID(bean.getUid());
        popwinSwitchAccount.updateAdapter(beanList);
        // If the deleted account was the selected one, the first remaining account becomes
        // selected and the row is redrawn for it.
        if (bean.getUid().equals(oldAccount.getUid())) {
            if (beanList != null && beanList.size() > 0) {
                oldAccount = beanList.get(0);
                if (evvenia_gup_id_tv_account_tip != null) {
                    evvenia_gup_id_tv_account_tip.setVisibility(oldAccount.isCommonUse() ? View.VISIBLE : View.INVISIBLE);
                }
                evvenia_gup_id_tv_account.setText(2 == oldAccount.getType() ? PhoneAccountUtils.getFormatPhoneNum(oldAccount.getView_name()) : oldAccount.getView_name());
                setLoginTypeImg(oldAccount.getType());
            }
        }
        // When the deleted account is the one saved as the current user in preferences, the saved
        // account data is cleared.
        if (bean.getUid().equals(ZTSharedPrefs.getString(getContext(), GiantConsts.UserInfo.GIANT_USER_UID))) {
            GiantUtil.saveAccountIntoSPNull(getContext());
        }
        // With no account left, the user id is cleared, the logout flag is set, and one-key login
        // is opened when mobile login is configured and phone info is available; otherwise the
        // main login screen opens. Any error in that check falls through to the main login screen.
        if (beanList != null && beanList.size() == 0) {
            popwinSwitchAccount.dismiss();
            IZTLibBase.getUserInfo().set("accid", null);
            ZTSharedPrefs.putPair(getContext(), "giant_user_is_logout", true);
            GiantUtil.saveAccountIntoSPNull(getContext());
            try {
                boolean isConfigMobile = AccountLayoutService.checkIsConfigMobile(resourceConfigList);
                if (isConfigMobile && !TextUtils.isEmpty(GAOneKeyLoginManager.getPhoneInfoStatus())) {
                    Intent intent = new Intent(getContext(), OneKeyLoginActivity.class);
                    IZTLibBase.getInstance().getActivity().startActivity(intent);
                    getContext().finish();
                    return;
                }
            } catch (Throwable throwable) {
            }
            Intent intent = new Intent(getContext(), MainGiantActivity.class);
            IZTLibBase.getInstance().getActivity().startActivity(intent);
            getContext().finish();
        }
        // Reached unless the one-key branch returned, and refreshes the bottom images against a
        // fresh config.
        handler.sendEmptyMessage(GIANT_SWITCH_UPDATE_UI);
    }

    @Override
    public void onDestroy() {
        // Releases the popup and empties the shared list and map; the popup was given that same
        // list, so it is emptied as well.
        super.onDestroy();
        if (popwinSwitchAccount != null) {
            popwinSwitchAccount.destory();
            popwinSwitchAccount = null;
        }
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
    public void onAuthLoginSuccess(JSONObject response, String auth) {
        if (!TextUtils.isEmpty(response.toString())) {
            GiantUtil.loginAutoOrSwitchData(GiantInvocation.UI, getContext(), response, auth);
        }
    }

    @Override
    public void onAuthLoginFailure(int errorCode, String message) {
        // This overload has no extra data, so no phone number is passed on.
        onFailureMes(errorCode, message, null);
    }

    @Override
    public void onAuthLoginFailure(int errorCode, String message, JSONObject extra) {
        // A phone number in the server's extra data takes precedence over the stored account's
        // values when routing a 401.
        String phoneNum = "";
        try {
            if (extra != null && extra.has("phonenum")) {
                phoneNum = extra.getString("phonenum");
            }
            onFailureMes(errorCode, message, phoneNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGuestSuccess(JSONObject response, String auth) {
        if (!TextUtils.isEmpty(response.toString())) {
            try {
                Gson gson = new Gson();
                AccountBean accountBean = gson.fromJson(response.get("account").toString(), AccountBean.class);
                ZTSharedPrefs.putPair(getContext(), "giant_visitor_login_info", accountBean.getAccount());
                GiantUtil.loginSuccessData(GiantInvocation.UI, getContext(), response, auth);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onGuestVerificationImage(int errorCode, JSONObject json) {
        dismissDialog();
        if (json != null && json.has("detail")) {
            try {
                showToast(ZTException.ServerFail(json.getString("detail"), errorCode));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        GiantCaptchaDialog dialog = new GiantCaptchaDialog(getContext());
        dialog.setmIGiantCaptchaBack(new GiantCaptchaDialog.IGiantCaptchaBack() {
            @Override
            public void onBack(String ticket, String randstr) {
                showDialog();
                String account = ZTSharedPrefs.getString(getContext(), "giant_visitor_login_info");
                getPresenter().guestLogin(getContext(), account, ticket, randstr);
            }
        });
        dialog.show();
    }

    @Override
    public void onGuestNetError(Throwable throwable) {
        onCommonNetError(throwable);
    }

    @Override
    public void onGuestFailure(int errorCode, String message) {
        onCommonFailure(errorCode, message);
    }


    /**
     * A 412 goes to onCheckSupport with no toast; any other code shows the message first.
     */
    private void onFailureMes(int errorCode, String message, String phoneNum) {
        dismissDialog();
        if (412 == errorCode) {
            onCheckSupport(errorCode, message);
            return;
        }
        showToast(message);
        // On 401 a non-guest account is sent back to its own login flow
        if (errorCode == 401 && oldAccount.getType() != 0) {
            // Type 1 reopens the passport login, prefilled with the phone number from the failure
            // or the stored view name; type 2 reopens SMS login with the mobile and nation code;
            // any other non-guest type starts third-party authorization using the base class
            // callback.
            if (oldAccount.getType() == 1) {
                Intent intent = new Intent(getContext(), LoginPassportActivity.class);
                intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_MOBILEACCOUNT, TextUtils.isEmpty(phoneNum) ? oldAccount.getView_name() : phoneNum);
                intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_MOBILE_ISREGISTER, true);
                intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_401, GiantConsts.IntentKey.GIANT_INTENTKEY_401);
                intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_LOGIN_TYPE, oldAccount.getType());
                IZTLibBase.getInstance().getActivity().startActivity(intent);
            } else if (oldAccount.getType() == 2) {
                Intent intent = new Intent(getContext(), GupMobileSmsActivity.class);
                intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_MOBILEACCOUNT,
                        TextUtils.isEmpty(phoneNum) ? oldAccount.getMobile() : phoneNum);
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
        // Only closes the progress dialog.
        dismissDialog();
    }

    @Override
    public void loginConvertFailure(int errorCode) {
        dismissDialog();
        // Shows the server's error text for this code, with no detail message.
        showToast(ZTException.ServerFail(null, errorCode));
    }

    @Override
    protected void permissionGranted() {
        // The progress dialog stays until one of the auth callbacks above closes it. Only
        // oldAccount's stored auth code is sent; exceptions are only printed, so no callback is
        // guaranteed on that path.
        showDialog();
        try {
            JSONObject obj = new JSONObject();
            obj.put("ga_uid", oldAccount.getUid());
            ZTBuriedPoint.sdkBuriedPoint("11013", obj.toString());
        } catch (Throwable throwable) {
        }
        try {
            getPresenter().autoLoginAuth(oldAccount.getAuthCode(), null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
