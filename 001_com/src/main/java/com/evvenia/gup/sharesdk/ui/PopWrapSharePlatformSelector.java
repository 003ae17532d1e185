/*
 * Shows share targets in a bottom popup over the host activity, built on the first show and reused
 * until release. The content is a header row with a title and a close icon above the target grid
 * from the base class. Closing by the icon, an outside touch or the screenshot timer runs the base
 * class's dismiss listener. For the screenshot type, show arms a 7 second auto-dismiss that
 * dismiss cancels; release dismisses, then drops the window and anchor.
 */
package com.evvenia.gup.sharesdk.ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.sharesdk.GAShareType;
import com.quadania.mobileappsdk.utils.DipUtils;
import com.quadania.mobileappsdk.utils.LanguageUtils;

public class PopWrapSharePlatformSelector extends BaseSharePlatformSelector {

    /**
     * Created by createShareWindowIfNeed on the first show; null again after release.
     */
    protected PopupWindow mShareWindow;
    /**
     * showAtLocation places the popup in this view's window; ShareUIDelegate passes the activity's
     * decor view.
     */
    protected View mAnchorView;
    protected int type;

    /**
     * itemClickListener may be null here and set later, as ShareUIDelegate does through
     * setmItemClickListener before each show.
     */
    public PopWrapSharePlatformSelector(Activity activity, View anchor, OnShareSelectorDismissListener listener, int type, AdapterView.OnItemClickListener itemClickListener) {
        super(activity, listener, itemClickListener, type);
        mAnchorView = anchor;
        this.type = type;
    }

    public PopWrapSharePlatformSelector(Activity activity, View anchor, OnShareSelectorDismissListener listener, int type) {
        this(activity, anchor, listener, type, null);
        mAnchorView = anchor;
        this.type = type;
    }

    @Override
    public void show() {
        LanguageUtils.updateLanguage(mContext);
        createShareWindowIfNeed();
        // The isShowing guard lets show be called again while visible without adding the window
        // twice; Gravity.BOTTOM with zero offsets pins it to the bottom edge.
        if (!mShareWindow.isShowing()) {
            mShareWindow.showAtLocation(mAnchorView, Gravity.BOTTOM, 0, 0);
        }

        // Each show posts another timer; removeCallbacks in dismiss clears every pending post
        // because they all use the same Runnable instance.
        if(GAShareType.GAShareTypeScreenshot == type){
        	mShareWindow.getContentView().postDelayed(mRunnable,7000);
        }
    }

    @Override
    public void dismiss() {
        LanguageUtils.updateLanguage(mContext);
        if(GAShareType.GAShareTypeScreenshot == type){
        	mShareWindow.getContentView().removeCallbacks(mRunnable);
        }
        // Dismissing the PopupWindow fires its OnDismissListener, which forwards to the owner's
        // dismiss listener.
        if (mShareWindow != null) {
            mShareWindow.dismiss();
        }
    }

    @Override
    public void release() {
        // dismiss runs before the reference is cleared so the popup is closed and its timer
        // cancelled while the window is still reachable.
        dismiss();
        mShareWindow = null;
        super.release();
        mAnchorView = null;
    }

    /**
     * Auto-dismiss posted on the content view with a 7000 ms delay; the null check skips it if
     * release already dropped the window.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mShareWindow != null) {
                dismiss();
            }
        }
    };

    protected void createShareWindowIfNeed() {
        // Building once keeps the same grid and header across repeated show calls.
        if (mShareWindow != null) {
            return;
        }
        Activity context = getContext();
        GridView gridView = createShareGridView(context, getItemClickListener(),type);

        TextView textView = new TextView(context);
        // The screenshot panel gets its own title string; every other type uses the general share
        // title.
        if(GAShareType.GAShareTypeScreenshot == type){
        	  textView.setText(ResourceUtil.getStringIdForSDKLanguage(context, "evvenia_shareplugin_share_screenshot_to_friends"));
        }else{
        	textView.setText(ResourceUtil.getStringIdForSDKLanguage(context, "evvenia_shareplugin_share_to_friends"));
        }
        textView.setTextSize(14);
        textView.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(context, "evvenia_shareplugin_color_title")));

        ImageView closeButton = new ImageView(context);
        closeButton.setImageResource(ResourceUtil.getDrawableId(context, "evvenia_shareplugin_close"));
        closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);

        RelativeLayout relativeLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams linearLayout = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        relativeLayout.setLayoutParams(linearLayout);

        RelativeLayout.LayoutParams rlly = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlly.addRule(RelativeLayout.CENTER_IN_PARENT);
        textView.setLayoutParams(rlly);
        textView.setPadding(0, DipUtils.dip2px(20, context), 0, DipUtils.dip2px(10, context));

        // A 25 dp square close icon pinned to the header's right edge, with 5 dp top and right
        // padding to keep it off the corner.
        RelativeLayout.LayoutParams rlly1 = new RelativeLayout.LayoutParams(
                DipUtils.dip2px(25, context), DipUtils.dip2px(25, context));
        rlly1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeButton.setLayoutParams(rlly1);
        closeButton.setPadding(0, DipUtils.dip2px(5, context), DipUtils.dip2px(5, context), 0);


        relativeLayout.addView(textView);
        relativeLayout.addView(closeButton);

        LinearLayout layout = new LinearLayout(context);
        LinearLayout.LayoutParams llly = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(llly);
        layout.setPadding(0,0,0,DipUtils.dip2px(10, context));


        layout.addView(relativeLayout);
        layout.addView(gridView);

        // Full width, content height, and focusable through the last argument, so the popup
        // receives key events such as Back while open.
        mShareWindow = new PopupWindow(layout,
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, true);

        mShareWindow.setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "evvenia_shareplugin_color_shareboard_bg"))));
        // Together with the background drawable set above, this lets a touch outside the popup
        // dismiss it.
        mShareWindow.setOutsideTouchable(true);
        mShareWindow.setAnimationStyle(ResourceUtil.getStyleId(context, "evvenia_shareplugin_shareboard_animation"));

        // Forwards whichever dismissal happened to the owner, which ShareUIDelegate uses to
        // release the selector.
        mShareWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (getDismissListener() != null) {
                    getDismissListener().onDismiss();
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
