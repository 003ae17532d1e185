package com.evvenia.gup.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenia.gup.ZTLibGiant;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.sdk.ZTBuriedPoint;

/**
 * Title bar of the passport screens (layout evvenia_gup_layout_title, included by each screen):
 * title text evvenia_gup_id_title_back, back arrow evvenia_gup_id_image_back, close button
 * evvenia_gup_id_close_windows. Close ends the screen and reports the login as cancelled.
 */
public class GupTitleViewUtils {

    public interface GupButtonBack {
        void backSuccess();
    }

    public interface GupCloseCallBack {
        void success();
    }

    public static void setViewTitle(Activity activity, String title) {
        setViewTitle(activity, title, false, null, null);
    }

    public static void setViewTitle(final Activity activity, String title, boolean showBack,
                                    final GupButtonBack back, final GupCloseCallBack close) {
        TextView titleView = find(activity, "evvenia_gup_id_title_back");
        if (titleView != null && title != null) {
            titleView.setText(title);
        }
        ImageView backView = find(activity, "evvenia_gup_id_image_back");
        if (backView != null) {
            backView.setVisibility(showBack ? View.VISIBLE : View.INVISIBLE);
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (back != null) {
                        back.backSuccess();
                    } else {
                        activity.finish();
                    }
                }
            });
        }
        ImageView closeView = find(activity, "evvenia_gup_id_close_windows");
        if (closeView != null) {
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (close != null) {
                        close.success();
                    }
                    activity.finish();
                    ZTLibGiant.sendGiantMessage(-2, "cancel");
                }
            });
        }
    }

    public static void setViewIndexTitle(Activity activity, boolean showBack, String eventId) {
        setViewIndexTitle(activity, showBack, eventId, false);
    }

    /**
     * Title of a first login screen: "phone login" when the login buttons are configured as
     * phone only, else the login-choice title. Close reports eventId.
     */
    public static void setViewIndexTitle(final Activity activity, boolean showBack, final String eventId, boolean isConfigMobile) {
        String title = activity.getString(ResourceUtil.getStringId(activity,
                isConfigMobile ? "evvenia_gup_string_login_phone" : "evvenia_gup_string_login_chose_title"));
        setViewTitle(activity, title, showBack, null, new GupCloseCallBack() {
            @Override
            public void success() {
                ZTBuriedPoint.sdkBuriedPoint(eventId, "");
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(Activity activity, String name) {
        int id = ResourceUtil.getId(activity, name);
        return id == 0 ? null : (T) activity.findViewById(id);
    }
}
