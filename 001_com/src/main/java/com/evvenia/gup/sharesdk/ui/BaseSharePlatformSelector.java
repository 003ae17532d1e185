/*
 * Builds the list of share destinations for a share panel and renders it as a grid of
 * icon-and-title cells. The constructor records the screen size and turns each configured
 * MPlatform that passes the filters into a ShareTarget, whose title and icon resource ids come
 * from SDK resources keyed by platform id. Concrete subclasses implement show and dismiss and call
 * createShareGridView, which can append a feedback entry and builds an adapter over that same
 * list. release drops the activity and both listeners, so the getters return null afterwards.
 */
package com.evvenia.gup.sharesdk.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.evvenia.gup.sharesdk.controller.MPlatformReflect;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sharesdk.GAShareType;
import com.quadania.mobileappsdk.utils.DipUtils;

import java.util.ArrayList;

public abstract class BaseSharePlatformSelector {
    private static final String CLASSTAG = "BaseSharePlatformSelector";
    private static final String TAG = "GiantSDKShareUI";
    protected Activity mContext;
    /**
     * Filled once by the constructor and extended only by createShareGridView; the grid's
     * ArrayAdapter reads this same list, so its size also drives the grid width.
     */
    private ArrayList shareTargets;
    private OnShareSelectorDismissListener mDismissListener;
    private AdapterView.OnItemClickListener mItemClickListener;
    protected int screenheight;
    protected int screenwidth;

    /**
     * Type ids 0, 1, 2, 3, 4, 5, 7, 8, 10, 14 and 21 get a localized title and an icon; any other
     * type leaves titleId and iconId at 0.
     */
    public static class ShareTarget {
        public int iconId;
        public String name;
        public int titleId;
        public int type;

        public ShareTarget(int type, String name) {
            this.type = type;
            this.name = name;
            switch (type) {
                case 0:
                    init(ResourceUtil.getStringIdForSDKLanguage(IZTLibBase.getInstance().getContext(), "evvenia_shareplugin_string_login_feedback"), ResourceUtil.getDrawableId(IZTLibBase.getInstance().getContext(), "evvenia_shareplugin_feedback"));
                    break;

                case 21:
                    init(ResourceUtil.getStringIdForSDKLanguage(IZTLibBase.getInstance().getContext(), "evvenia_shareplugin_string_login_fanbook"), ResourceUtil.getDrawableId(IZTLibBase.getInstance().getContext(), "evvenia_shareplugin_fanbook"));
                    break;

                case 1:
                    init(ResourceUtil.getStringIdForSDKLanguage(IZTLibBase.getInstance().getContext(), "evvenia_shareplugin_string_login_wx"), ResourceUtil.getDrawableId(IZTLibBase.getInstance().getContext(), "evvenia_shareplugin_wechat"));
                    break;

                case 2:
                    init(ResourceUtil.getStringIdForSDKLanguage(IZTLibBase.getInstance().getContext(), "evvenia_shareplugin_string_login_wxline"), ResourceUtil.getDrawableId(IZTLibBase.getInstance().getContext(), "evvenia_shareplugin_wxcircle"));
                    break;

                case 3:
                    init(ResourceUtil.getStringIdForSDKLanguage(IZTLibBase.getInstance().getContext(), "evvenia_shareplugin_string_login_qq"), ResourceUtil.getDrawableId(IZTLibBase.getInstance().getContext(), "evvenia_shareplugin_qq"));
                    break;

                case 4:
                    init(ResourceUtil.getStringIdForSDKLanguage(IZTLibBase.getInstance().getContext(), "evvenia_shareplugin_string_login_qqzone"), ResourceUtil.getDrawableId(IZTLibBase.getInstance().getContext(), "evvenia_shareplugin_qzone"));
                    break;

                case 5:
                    init(ResourceUtil.getStringIdForSDKLanguage(IZTLibBase.getInstance().getContext(), "evvenia_shareplugin_string_login_weibo"), ResourceUtil.getDrawableId(IZTLibBase.getInstance().getContext(), "evvenia_shareplugin_weibo"));
                    break;

                case 7:
                    init(ResourceUtil.getStringIdForSDKLanguage(IZTLibBase.getInstance().getContext(), "evvenia_shareplugin_string_login_facebook"), ResourceUtil.getDrawableId(IZTLibBase.getInstance().getContext(), "evvenia_shareplugin_facebook"));
                    break;

                case 8:
                    init(ResourceUtil.getStringIdForSDKLanguage(IZTLibBase.getInstance().getContext(), "evvenia_shareplugin_string_login_line"), ResourceUtil.getDrawableId(IZTLibBase.getInstance().getContext(), "evvenia_shareplugin_line"));
                    break;

                case 10:
                    init(ResourceUtil.getStringIdForSDKLanguage(IZTLibBase.getInstance().getContext(), "evvenia_shareplugin_string_login_twitter"), ResourceUtil.getDrawableId(IZTLibBase.getInstance().getContext(), "evvenia_shareplugin_twitter"));
                    break;

                case 14:
                    init(ResourceUtil.getStringIdForSDKLanguage(IZTLibBase.getInstance().getContext(), "evvenia_shareplugin_string_login_douyin"), ResourceUtil.getDrawableId(IZTLibBase.getInstance().getContext(), "evvenia_shareplugin_douyin"));
                    break;
            }
        }

        private void init(int titleId, int iconId) {
            this.titleId = titleId;
            this.iconId = iconId;
        }
    }

    /**
     * Stored by the constructor and handed back by getDismissListener; this class never calls
     * onDismiss itself.
     */
    public static interface OnShareSelectorDismissListener {
        void onDismiss();
    }

    /**
     * If MPlatformReflect returns null, the selector is still built, with an empty target list.
     */
    public BaseSharePlatformSelector(Activity activity, OnShareSelectorDismissListener dismissListener, AdapterView.OnItemClickListener itemClickListener, int shareType) {
        shareTargets = new ArrayList();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((WindowManager) activity.getSystemService("window")).getDefaultDisplay().getMetrics(displaymetrics);
        // Raw pixel size of the default display; createShareGridView compares its pixel grid width
        // against screenwidth.
        screenheight = displaymetrics.heightPixels;
        screenwidth = displaymetrics.widthPixels;
        mContext = activity;
        mDismissListener = dismissListener;
        mItemClickListener = itemClickListener;
        MPlatform platformList[] = MPlatformReflect.getPlatformList();
        if (platformList == null) {
            GiantSDKLog.getInstance().i("GiantSDKShareUI", "BaseSharePlatformSelector:BaseSharePlatformSelector -- arrayList null");
            return;
        }
        int length = platformList.length;
        for (int i = 0; i < length; i++) {
            try {
                MPlatform platform = platformList[i];
                // A platform is kept only if it has a non-empty share app ID and is not a
                // screenshot share whose screenshot switch is "1". For example, a screenshot share
                // with the switch set to "1" skips the platform, while a switch of "0" or empty
                // keeps it.
                if ((GAShareType.GAShareTypeScreenshot != shareType || TextUtils.isEmpty(platform.getmPlatformValue().getmMShotSharingSwitch()) || !"1".equals(platform.getmPlatformValue().getmMShotSharingSwitch())) && !TextUtils.isEmpty(platform.getmPlatformValue().getmAppID_Share())) {
                    Log.d("GiantSDKShareUI", (new StringBuilder()).append("BaseSharePlatformSelector: ").append(Build.MODEL).toString());
                    // QQ and QQ zone are not offered on this device model
                    if (!"V1824BA".equals(Build.MODEL) || platform.getmPlatformValue().getmId() != 3 && platform.getmPlatformValue().getmId() != 4) {
                        shareTargets.add(new ShareTarget(platform.getmPlatformValue().getmId(), platform.getmPlatformValue().getmName()));
                    }
                }
            }catch(Exception e){
                // The loop then breaks, so platforms already added stay, but none after the
                // failing entry are considered.
                GiantSDKLog.getInstance().i("GiantSDKShareUI", "BaseSharePlatformSelector:BaseSharePlatformSelector exception " + e.getMessage());
                break;
            }
        }


    }

    public abstract void dismiss();

    /**
     * After this call, getContext, getItemClickListener and getDismissListener return null until
     * setmItemClickListener is called again.
     */
    public void release() {
        mContext = null;
        mDismissListener = null;
        mItemClickListener = null;
    }

    /**
     * When shareType is 6, a feedback entry is appended to the shared target list. A second call with 6
     * appends another one.
     */
    protected GridView createShareGridView(final Context context, AdapterView.OnItemClickListener onitemclicklistener, int shareType) {
        // Only a shareType of 6 appends the entry, and it goes into shareTargets itself, so the
        // width calculation below already counts it.
        GridView gridview = new GridView(context);
        if (6 == shareType)
            shareTargets.add(new ShareTarget(0, "Feedback"));
        // Resource 0 is passed because getView inflates its own item layout; each call inflates a
        // new view and does not reuse the recycled one.
        ArrayAdapter<ShareTarget> arrayadapter = new ArrayAdapter<ShareTarget>(context, 0, shareTargets) {

            @Override
            public View getView(int position, View view, ViewGroup viewgroup) {
                View itemView = LayoutInflater.from(viewgroup.getContext()).inflate(ResourceUtil.getLayoutId(context, "evvenia_shareplugin_socialize_shareboard_item"), viewgroup, false);
                itemView.setBackgroundDrawable(null);
                ImageView imageview = (ImageView) itemView.findViewById(ResourceUtil.getId(context, "evvenia_shareplugin_shareboard_image"));
                TextView textview = (TextView) itemView.findViewById(ResourceUtil.getId(context, "evvenia_shareplugin_shareboard_pltform_name"));
                // If binding fails, the failure is logged and the cell is returned without its
                // icon or title.
                try {
                    ShareTarget sharetarget = getItem(position);
                    imageview.setImageResource(sharetarget.iconId);
                    textview.setText(sharetarget.titleId);
                }catch(Exception e){
                    GiantSDKLog.getInstance().i("GiantSDKShareUI", "BaseSharePlatformSelector:createShareGridView exception " + e.getMessage());
                }
                return itemView;
            }
        };
        // Measured in dp for the shorter screen side, so the result is the same in portrait and
        // landscape.
        int width = context.getResources().getConfiguration().smallestScreenWidthDp;

        // wider screens get one column per 100dp, otherwise 4 columns
        int columns = width > 400 ? width / 100 : 4;
        // Example: 360dp gives 4 columns, and at 3x density dip2px yields 1080px, so each column
        // is 270px. 600dp gives 6 columns, each 100dp wide.
        int columnWidth = DipUtils.dip2px(width, context) / columns;
        gridview.setColumnWidth(columnWidth);
        // With 270px columns on a 1080px-wide screen, 3 targets give an exact width of 810px,
        // while 5 targets need 1350px and fall back to -1 (MATCH_PARENT).
        if (columnWidth * shareTargets.size() > screenwidth)
            width = -1;
        else
            width = columnWidth * shareTargets.size();


        // -1 is GridView.AUTO_FIT, so the column count follows from the set column width; 2 is
        // STRETCH_COLUMN_WIDTH, which spreads leftover space across columns.
        gridview.setNumColumns(-1);
        gridview.setStretchMode(2);
        // -2 is WRAP_CONTENT, so the grid is as tall as its rows.
        ViewGroup.LayoutParams layoutparams = new ViewGroup.LayoutParams(width, -2);
        gridview.setLayoutParams(layoutparams);
        gridview.setSelector(ResourceUtil.getDrawableId(context, "evvenia_shareplugin_shareboard_item_background"));
        gridview.setAdapter(arrayadapter);
        gridview.setOnItemClickListener(onitemclicklistener);
        return gridview;
    }

    public abstract void show();

    public Activity getContext() {
        return mContext;
    }

    public AdapterView.OnItemClickListener getItemClickListener() {
        return mItemClickListener;
    }

    public void setmItemClickListener(AdapterView.OnItemClickListener onitemclicklistener) {
        mItemClickListener = onitemclicklistener;
    }

    public OnShareSelectorDismissListener getDismissListener() {
        return mDismissListener;
    }
}
