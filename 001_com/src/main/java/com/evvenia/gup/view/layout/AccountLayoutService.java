package com.evvenia.gup.view.layout;

import android.app.Activity;

import com.evvenia.gup.api.GiantSdkApi;
import com.quadania.mobileappsdk.common.ResourceUtil;

/**
 * Picks the layout of the first login screens from the login-button config: with phone login
 * ("2") configured, the phone-number layout (number field, next button, icon row); otherwise the
 * button layout (two big buttons and the icon row). Mode 0 is the main screen, 1 the account
 * switch screen falling back to it; both get the same layout.
 */
public class AccountLayoutService {

    public int getLayoutId(Activity activity, int mode, String[] config) {
        if (config != null && checkIsConfigMobile(config)) {
            return ResourceUtil.getLayoutId(activity, "evvenia_gup_layout_main_login_phone");
        }
        return ResourceUtil.getLayoutId(activity, "evvenia_gup_layout_main_login");
    }

    public int getAccountSwitchLayoutId(Activity activity) {
        return ResourceUtil.getLayoutId(activity, "evvenia_gup_layout_account_switch");
    }

    public static boolean checkIsConfigMobile(String[] config) {
        return GiantSdkApi.checkIsConfigMobile(config);
    }
}
