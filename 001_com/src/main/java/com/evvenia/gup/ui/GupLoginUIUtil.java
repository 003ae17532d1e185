/*
 * Asks for privacy-protocol consent before a login action. When config.protocolalert is "0" it
 * only shows a "please read" toast. Otherwise a PrivacyTipsDialog opens, and agreeing ticks the
 * checkbox and clicks the button again, so the original action reruns with consent given.
 */
package com.evvenia.gup.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.evvenia.gup.view.PrivacyTipsDialog;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.utils.ToastUtils;

public class GupLoginUIUtil {
    public static void openPrivacyTip(Activity context, View clickBtn, CheckBox rightCbox) {
        // Empty strings give the dialog no protocol name or URL and keep its default
        // positive-button text.
        openPrivacyTip(context, clickBtn, rightCbox,"","","");
    }

    public static void openPrivacyTip(Activity context, View clickBtn, CheckBox rightCbox, String rightButtonText, String protocolName, String protocolUrl) {
        if (TextUtils.equals("0", IZTLibBase.getUserInfo().get("config.protocolalert"))) {
            ToastUtils.showToast(context, ResourceUtil.getStringId(context,"evvenia_base_string_need_private_read"), 0);
        } else {
            PrivacyTipsDialog tipsDialog = new PrivacyTipsDialog(context, new PrivacyTipsDialog.TipsDialogCallBack() {
                @Override
                public void onClickRight() {
                    rightCbox.setChecked(true);
                    clickBtn.performClick();
                }

                @Override
                public void onClickLeft() { }
            });
            tipsDialog.setProtocolName(protocolName);
            tipsDialog.setProtocolUrl(protocolUrl);
            // Custom right-button text is set only when given.
            if(!TextUtils.isEmpty(rightButtonText)){
                tipsDialog.setPositiveButtonText(rightButtonText);
            }
            tipsDialog.show();
        }
    }
}
