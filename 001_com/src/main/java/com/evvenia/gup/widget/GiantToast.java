/*
 * Shows a short welcome banner at the top of the current activity, with an icon picked by account
 * type code and a masked account name, and hides it again after two seconds. One shared instance
 * builds a single PopupWindow on first use and reuses it and its two child views for every later
 * call. Both showText overloads go through showToast, which picks the icon by region and type,
 * builds the text and shows the window if it is hidden. It then reschedules mRunnable, which calls
 * dismiss.
 */
package com.evvenia.gup.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvenia.gup.utils.UIUtils;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTGiantTools;
import com.quadania.mobileappsdk.utils.DipUtils;

public class GiantToast {
    private PopupWindow toast;
    private ImageView evvenia_gup_toast_img;
    private TextView evvenia_gup_toast_txt;

    /**
     * Bitmap now set on the icon view. It is owned here and recycled at the start of the next
     * showToast, so it must not be handed to other views.
     */
    private Bitmap toastBitmap;
    /**
     * Only these three type codes have names; showToast compares every other code as a bare
     * number.
     */
    private static final int TYPE_GEUST = 0;
    private static final int TYPE_PASSPORT = 1;
    private static final int TYPE_MOBILE = 2;

    public static GiantToast getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, during class
     * initialization, which the JVM performs only once even across threads.
     */
    private static class SingletonHolder {
        private static GiantToast INSTANCE = new GiantToast();
    }

    /**
     * The popup is built only while toast is null, so layout and ids are resolved against the
     * first context passed in and later contexts are ignored here.
     */
    private void initToast(Context mContext) {
        if (toast == null) {
            View view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(ResourceUtil.getLayoutId(mContext, "evvenia_gup_enter_game_toast"), null);
            evvenia_gup_toast_img = (ImageView) view.findViewById(ResourceUtil.getId(mContext, "evvenia_gup_toast_img"));
            evvenia_gup_toast_txt = (TextView) view.findViewById(ResourceUtil.getId(mContext, "evvenia_gup_toast_txt"));
            toast = new PopupWindow(view, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, true);
            // A transparent background plus non-focusable, non-outside-touchable settings keep
            // input with the window underneath, so the banner never takes the keyboard or touches
            // away from the game.
            toast.setBackgroundDrawable(new ColorDrawable(0));
            toast.setOutsideTouchable(false);
            toast.setFocusable(false);
        }
    }

    private void showToast(Context mContext, CharSequence text, int type, boolean isspecialPhone) {
        // Recycling happens before a new bitmap is loaded, so at most one toast bitmap is alive at
        // a time.
        if (toastBitmap != null) {
            toastBitmap.recycle();
            toastBitmap = null;
        }
        initToast(mContext);
        // The overseas branch knows fewer codes than the domestic one. Any code with no match
        // leaves toastBitmap null, and setImageBitmap(null) then clears the icon.
        if (ZTGiantTools.isOverseas()) {
            if (type == TYPE_PASSPORT) {
                toastBitmap = UIUtils.setViewBackground(mContext.getResources(), ResourceUtil.getDrawableId(mContext, "evvenia_abroadgup_image_e_s"), 100, 100);
            } else if (type == TYPE_GEUST) {
                toastBitmap = UIUtils.setViewBackground(mContext.getResources(), ResourceUtil.getDrawableId(mContext, "evvenia_abroadgup_image_g_s"), 100, 100);
            } else if (type == 5) {//GOOGLE
                toastBitmap = UIUtils.setViewBackground(mContext.getResources(), ResourceUtil.getDrawableId(mContext, "evvenia_abroadgup_image_gp_s"), 100, 100);
            } else if (type == 6) {//FACEBOOK
                toastBitmap = UIUtils.setViewBackground(mContext.getResources(), ResourceUtil.getDrawableId(mContext, "evvenia_abroadgup_image_f_s"), 100, 100);
            } else if (type == 9) {//Twitter
                toastBitmap = UIUtils.setViewBackground(mContext.getResources(), ResourceUtil.getDrawableId(mContext, "evvenia_abroadgup_image_t_s"), 100, 100);
            } else if (type == 10) {//line
                toastBitmap = UIUtils.setViewBackground(mContext.getResources(), ResourceUtil.getDrawableId(mContext, "evvenia_abroadgup_image_l_s"), 100, 100);
            } else if (type == 20) {//tapTap
                toastBitmap = UIUtils.setViewBackground(mContext.getResources(), ResourceUtil.getDrawableId(mContext, "evvenia_abroadgup_image_tap_s"), 100, 100);
            }
        } else {
            if (type == TYPE_PASSPORT) {
                toastBitmap = UIUtils.setViewBackground(mContext.getResources(), ResourceUtil.getDrawableId(mContext, "evvenia_gup_image_giantsmell_nor"), 100, 100);
            } else if (type == TYPE_MOBILE) {
                toastBitmap = UIUtils.setViewBackground(mContext.getResources(), ResourceUtil.getDrawableId(mContext, "evvenia_gup_image_phone_nor"), 100, 100);
            } else if (type == TYPE_GEUST) {
                toastBitmap = UIUtils.setViewBackground(mContext.getResources(), ResourceUtil.getDrawableId(mContext, "evvenia_gup_image_uesr_nor"), 100, 100);
            } else if (type == 3) {//wechat
                toastBitmap = UIUtils.setViewBackground(mContext.getResources(), ResourceUtil.getDrawableId(mContext, "evvenia_gup_image_wechat_icon_nor"), 100, 100);
            } else if (type == 4) {//QQ
                toastBitmap = UIUtils.setViewBackground(mContext.getResources(), ResourceUtil.getDrawableId(mContext, "evvenia_gup_image_qq_icon_nor"), 100, 100);
            } else if (type == 5) {//GOOGLE
                toastBitmap = UIUtils.setViewBackground(mContext.getResources(), ResourceUtil.getDrawableId(mContext, "evvenia_gup_image_google_icon_nor"), 100, 100);
            } else if (type == 6) {//FACEBOOK
                toastBitmap = UIUtils.setViewBackground(mContext.getResources(), ResourceUtil.getDrawableId(mContext, "evvenia_gup_image_facebook_icon_nor"), 100, 100);
            } else if (type == 7) {//weibo
                toastBitmap = UIUtils.setViewBackground(mContext.getResources(), ResourceUtil.getDrawableId(mContext, "evvenia_gup_image_weibo_icon_nor"), 100, 100);
            } else if (type == 9) {//Twitter
                toastBitmap = UIUtils.setViewBackground(mContext.getResources(), ResourceUtil.getDrawableId(mContext, "evvenia_gup_image_twitter_icon_nor"), 100, 100);
            } else if (type == 10) {//line
                toastBitmap = UIUtils.setViewBackground(mContext.getResources(), ResourceUtil.getDrawableId(mContext, "evvenia_gup_image_line_icon_nor"), 100, 100);
            } else if (type == 12) {//tiktok
                toastBitmap = UIUtils.setViewBackground(mContext.getResources(), ResourceUtil.getDrawableId(mContext, "evvenia_gup_image_tik_icon_nor"), 100, 100);
            } else if (type == 17) {//qw
                toastBitmap = UIUtils.setViewBackground(mContext.getResources(), ResourceUtil.getDrawableId(mContext, "evvenia_gup_image_qw_icon_nor"), 100, 100);
            } else if (type == 19) {//feishu
                toastBitmap = UIUtils.setViewBackground(mContext.getResources(), ResourceUtil.getDrawableId(mContext, "evvenia_gup_image_feishu_icon_nor"), 100, 100);
            } else if (type == 20) {//tapTap
                toastBitmap = UIUtils.setViewBackground(mContext.getResources(), ResourceUtil.getDrawableId(mContext, "evvenia_gup_image_taptap_icon_nor"), 100, 100);
            } else if (type == 28) {//ali
                toastBitmap = UIUtils.setViewBackground(mContext.getResources(), ResourceUtil.getDrawableId(mContext, "evvenia_gup_image_ali_icon_nor"), 100, 100);
            }
        }
        evvenia_gup_toast_img.setImageBitmap(toastBitmap);
        String content;
        // Overseas builds always use the same suffix and ignore isspecialPhone; only domestic
        // builds switch to the QR welcome string.
        if (ZTGiantTools.isOverseas()) {
            content = getFormatString(text.toString()) + ResourceUtil.getStringForResName(mContext, "evvenia_abroadgup_string_weicome");
        } else {
            if (isspecialPhone) {
                content = getFormatString(text.toString()) + ResourceUtil.getStringForResName(mContext, "evvenia_gup_string_qr_welcome");
            } else {
                content = getFormatString(text.toString()) + ResourceUtil.getStringForResName(mContext, "evvenia_gup_string_weicome");
            }
        }
        evvenia_gup_toast_txt.setText(content);
        try {
            // The window is anchored to the decor view of the activity held by IZTLibBase and
            // placed 40 dp below the top. If it is already visible, only the text and icon change
            // in place.
            if (!toast.isShowing()) {
                toast.showAtLocation(IZTLibBase.getInstance().getActivity().getWindow().getDecorView(), Gravity.TOP, 0, DipUtils.dip2px(40, mContext));
            }
            // Every call restarts the auto-dismiss, 2000 ms from now.
            toast.getContentView().removeCallbacks(mRunnable);
            toast.getContentView().postDelayed(mRunnable, 2000);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the normal welcome suffix; the four-argument overload is needed to get the QR variant.
     */
    public void showText(Context mContext, CharSequence text, int type) {
        showToast(mContext, text, type, false);
    }

    public void showText(Context mContext, CharSequence text, int type, boolean isSpecialPhone) {
        showToast(mContext, text, type, isSpecialPhone);
    }

    /**
     * Keeps the first three and last two characters and puts four asterisks between them, e.g.
     * "13812345678" (11 chars) becomes "138****78". Null, empty and strings of five characters or
     * fewer are returned unchanged.
     */
    private static String getFormatString(String tip) {
        if (!TextUtils.isEmpty(tip) && tip.length() > 5) {
            tip = tip.substring(0, 3) + "****" + tip.substring(tip.length() - 2);
        }
        return tip;
    }

    /**
     * Posted on the popup's content view with a 2000 ms delay; a repost first removes the pending
     * copy, so only the latest show counts.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (null != toast) {
                GiantToast.this.dismiss();
            }
        }
    };

    /**
     * The pending runnable is removed before dismissing, so a scheduled auto-dismiss can't fire
     * later against a newer show. Errors from a window that is already gone are printed and
     * ignored.
     */
    public void dismiss() {
        try {
            if (toast != null) {
                toast.getContentView().removeCallbacks(mRunnable);
                toast.dismiss();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void clearToastImg() {
    }
}
