/*
 * Small popup, sized to its content, that shows a privacy tip layout just below an anchor view. It
 * never takes focus or outside touches, and showPop waits until the anchor is on screen before
 * showing.
 */
package com.evvenia.gup.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.quadania.mobileappsdk.common.ResourceUtil;

/**
 * Detail >> 个人信息保护指引
 */
public class PopwinPrivacyTip extends PopupWindow {
    private View popView;

    public PopwinPrivacyTip(Activity mActivity) {
        popView = ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(ResourceUtil.getLayoutId(mActivity, "evvenia_gup_layout_login_pricacy_tip"), null);
        setContentView(popView);

        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);

        //初始化按键，和pop是否能获得焦点，pop外部是否可以接受事件
        setFocusable(false);
        // With outside touches not taken, a tap elsewhere reaches the screen beneath and does not
        // close the tip; the caller has to call dismiss.
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void showPop(final View parent, final int x, final int y) {
        if (!isShowing()) {
            // While the anchor is not yet shown, this retries every 100 ms with no limit, and
            // stops once the anchor appears or the popup is already showing.
            if (parent.isShown()) {
                showAsDropDown(parent, x, y);
            } else {
                parent.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showPop(parent, x, y);
                    }
                }, 100);
            }
        }
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
    }

    public void destory() {
    }
}
