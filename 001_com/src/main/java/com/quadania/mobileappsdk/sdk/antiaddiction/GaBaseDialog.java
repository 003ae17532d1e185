package com.quadania.mobileappsdk.sdk.antiaddiction;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.quadania.mobileappsdk.common.ResourceUtil;

/**
 * Dialog twin of GABaseDialogFragment: a plain Dialog with the same bottom background helper.
 */
public class GaBaseDialog extends Dialog {

    public GaBaseDialog(Context context) {
        super(context);
    }

    /**
     * Puts drawable evvenia_base_main_ui_bg behind the view evvenia_base_id_main_lay_small_bg,
     * when the content has that view and the drawable exists.
     */
    public void initBottomSmallBg() {
        try {
            View rootView = findViewById(ResourceUtil.getId(getContext(), "evvenia_base_id_main_lay_small_bg"));
            if (rootView != null) {
                int bottomBgId = ResourceUtil.getDrawableId(getContext(), "evvenia_base_main_ui_bg");
                if (bottomBgId != 0) {
                    rootView.setBackgroundResource(bottomBgId);
                }
            }
        } catch (Throwable ignored) {
        }
    }
}
