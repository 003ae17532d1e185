/*
 * Shows saved accounts as a drop-down list in a popup anchored to a view. Each row shows one
 * AccountBean: an icon picked by the account's type code, its display name, a marker for commonly
 * used accounts, a delete control and, on the first row only, a control that closes the popup. The
 * constructor inflates the content, wires the ListView to the inner adapter and sizes the window
 * from a given row height. updateAdapter swaps in a later list, and destory drops the list and
 * both listeners. Row taps reach the item listener, and delete taps reach the click listener with
 * the tapped view tagged with its row position.
 */
package com.evvenia.gup.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvenia.gup.mvpBean.AccountBean;
import com.evvenia.gup.utils.PhoneAccountUtils;
import com.evvenia.gup.view.RCRelativeLayout;
import com.quadania.mobileappsdk.common.ResourceUtil;

import java.util.List;

/**
 * @description: 切换账号
 */
public class PopwinSwitchAccount extends PopupWindow {
    private Activity mActivity;
    private List<AccountBean> dataList;
    private View popView;
    private PopAccountAdapter adapter;
    /**
     * Invoked directly from each row's delete control with no null check, so it must be set before
     * the user can tap delete.
     */
    private OnPopClickListener mListener;
    /**
     * Invoked directly from the ListView item click with no null check, so it must be set before
     * the popup is shown.
     */
    private OnPopItemClicklListener mItemListener;
    private ListView evvenia_gup_pop_account_listview;
    /**
     * Keeps the width that was actually applied, or stays 0 when the window wraps its content;
     * updateAdapter reuses it when resizing.
     */
    private int popWidth;
    private int popHeight;

    public interface OnPopItemClicklListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    public void setOnPopItemClickListener(OnPopItemClicklListener listener) {
        mItemListener = listener;
    }

    public interface OnPopClickListener {
        void onClick(View view);
    }

    public void setOnPopClickListener(OnPopClickListener listener) {
        mListener = listener;
    }

    /**
     * The width and popHeight arguments are pixel sizes, and popHeight is the height of one row.
     * The dataList reference is stored as given, not copied, so later changes to that list object
     * are seen by the popup and its adapter.
     */
    public PopwinSwitchAccount(Activity activity, List<AccountBean> dataList, int width, int popHeight) {
        mActivity = activity;
        this.dataList = dataList;
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popView = inflater.inflate(ResourceUtil.getLayoutId(activity, "evvenia_gup_pop_switch_account"), null);
        initListView();
        setContentView(popView);
        if (width > 0) {
            this.setWidth(width);
            popWidth = getWidth();
        } else {
            this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // The fixed height applies only when a row height is given and there are at least three
        // accounts. For example, popHeight 50 gives 50 * 3 + 12 = 162, which fits three rows plus
        // 12 extra pixels. Fewer accounts, or a non-positive row height, let the window wrap its
        // content.
        if (popHeight > 0 && this.dataList.size() >= 3) {
            this.setHeight(popHeight * 3 + 12);
            // The constructor parameter popHeight shadows the field, so this stores the computed
            // total height, not the row height.
            this.popHeight = getHeight();
        } else {
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        // A color of 0 is fully transparent, so only the inflated layout is visible.
        setBackgroundDrawable(new ColorDrawable(0));
    }

    private void initListView() {
        evvenia_gup_pop_account_listview = popView.findViewById(ResourceUtil.getId(mActivity, "evvenia_gup_pop_account_listview"));
        evvenia_gup_pop_account_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the ListView's own callback arguments through unchanged, so the position
                // refers to the current adapter list.
                mItemListener.onItemClick(parent, view, position, id);
            }
        });

        adapter = new PopAccountAdapter(mActivity, dataList);
        evvenia_gup_pop_account_listview.setAdapter(adapter);
    }

    /**
     * The adapter is handed the list passed here before notifyDataSetChanged is called.
     */
    public void updateAdapter(List<AccountBean> dataList) {
        this.dataList = dataList;
        try {
            adapter.data = dataList;
            adapter.notifyDataSetChanged();
            RCRelativeLayout parentLayout = (RCRelativeLayout) evvenia_gup_pop_account_listview.getParent();
            parentLayout.invalidate();
            // The window is resized only when the list has fewer than four entries. The width is
            // the stored popWidth, or -1 if none was stored, and the height is -2, the same value
            // as WRAP_CONTENT. With four or more entries, the size set earlier is kept.
            if(this.dataList.size()<4){
                update(popWidth > 0 ? popWidth : -1, -2);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts as a toggle. The popup is shown only if it is not already showing and the list holds at
     * least one account. Every other case, including a null or empty list, goes on to dismiss.
     */
    public void showPop(View v, int xoff, int yoff) {
        if (!isShowing()) {
            if ((dataList != null && dataList.size() > 0)) {
                showAsDropDown(v, xoff, yoff);
                return;
            }
        }
        dismiss();
    }

    /**
     * Clears the list object itself, and that object is the one the caller passed in unless
     * updateAdapter replaced it. So the caller's list is emptied as well, and an adapter still
     * holding that object reports a count of zero.
     */
    public void destory() {
        if ((dataList != null)) {
            dataList.clear();
            dataList = null;
        }
        mItemListener = null;
        mListener = null;
        adapter = null;
    }

    /**
     * Reads its own list, set by its constructor and by updateAdapter, not the outer dataList field.
     */
    class PopAccountAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context mContext;
        private List<AccountBean> data;

        public PopAccountAdapter(Context context, List<AccountBean> data) {
            this.mContext = context;
            this.inflater = LayoutInflater.from(context);
            this.data = data;
        }

        @Override
        public int getCount() {
            // Throws if data is null, so the list passed to the constructor or to updateAdapter
            // must not be null while the ListView is attached.
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycles rows through a ViewHolder stored as the view's tag. A new row is inflated
            // only when convertView is null, and every field is then set again from the bean at
            // this position.
            View view;
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                view = inflater.inflate(ResourceUtil.getLayoutId(mContext, "evvenia_gup_pop_switch_account_item"), null);
                holder.evvenia_gup_pop_tv_account = view.findViewById(ResourceUtil.getId(mContext, "evvenia_gup_pop_tv_account"));
                holder.evvenia_gup_pop_img_del = view.findViewById(ResourceUtil.getId(mContext, "evvenia_gup_pop_img_del"));
                holder.evvenia_gup_pop_img_account_type = view.findViewById(ResourceUtil.getId(mContext, "evvenia_gup_pop_img_account_type"));
                holder.evvenia_gup_pop_tv_account_tip = view.findViewById(ResourceUtil.getId(mContext, "evvenia_gup_pop_tv_account_tip"));
                holder.evvenia_gup_pop_img_up = view.findViewById(ResourceUtil.getId(mContext, "evvenia_gup_pop_img_up"));
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            // Tagging the delete and type views with the position lets the click listener read
            // which row was tapped from the view it receives.
            holder.evvenia_gup_pop_img_del.setTag(position);
            holder.evvenia_gup_pop_img_account_type.setTag(position);
            // 设置数据
            AccountBean accountBean = data.get(position);
            // Type codes without a branch, such as 8 or 11, leave the image view with whatever
            // drawable it already has. On a recycled row, that is the icon of the row it showed
            // before.
            if (accountBean.getType() == 1) {
                // GA
                holder.evvenia_gup_pop_img_account_type.setImageResource(ResourceUtil.getDrawableId(mContext, "evvenia_gup_image_giantsmell_nor"));
            } else if (accountBean.getType() == 2) {
                // phone
                holder.evvenia_gup_pop_img_account_type.setImageResource(ResourceUtil.getDrawableId(mContext, "evvenia_gup_image_phone_nor"));
            } else if (accountBean.getType() == 0) {
                // 游客
                holder.evvenia_gup_pop_img_account_type.setImageResource(ResourceUtil.getDrawableId(mContext, "evvenia_gup_image_uesr_nor"));
            } else if (accountBean.getType() == 3) {
                // 微信
                holder.evvenia_gup_pop_img_account_type.setImageResource(ResourceUtil.getDrawableId(mContext, "evvenia_gup_image_wechat_icon_nor"));
            } else if (accountBean.getType() == 4) {
                // qq
                holder.evvenia_gup_pop_img_account_type.setImageResource(ResourceUtil.getDrawableId(mContext, "evvenia_gup_image_qq_icon_nor"));
            } else if (accountBean.getType() == 5) {
                // google
                holder.evvenia_gup_pop_img_account_type.setImageResource(ResourceUtil.getDrawableId(mContext, "evvenia_gup_image_google_icon_nor"));
            } else if (accountBean.getType() == 6) {
                // facebook
                holder.evvenia_gup_pop_img_account_type.setImageResource(ResourceUtil.getDrawableId(mContext, "evvenia_gup_image_facebook_icon_nor"));
            } else if (accountBean.getType() == 7) {
                // 微博
                holder.evvenia_gup_pop_img_account_type.setImageResource(ResourceUtil.getDrawableId(mContext, "evvenia_gup_image_weibo_icon_nor"));
            } else if (accountBean.getType() == 9) {
                // twitter
                holder.evvenia_gup_pop_img_account_type.setImageResource(ResourceUtil.getDrawableId(mContext, "evvenia_gup_image_twitter_icon_nor"));
            } else if (accountBean.getType() == 10) {
                // line
                holder.evvenia_gup_pop_img_account_type.setImageResource(ResourceUtil.getDrawableId(mContext, "evvenia_gup_image_line_icon_nor"));
            } else if (accountBean.getType() == 12) {
                // tik
                holder.evvenia_gup_pop_img_account_type.setImageResource(ResourceUtil.getDrawableId(mContext, "evvenia_gup_image_tik_icon_nor"));
            } else if (accountBean.getType() == 19) {
                // feishu
                holder.evvenia_gup_pop_img_account_type.setImageResource(ResourceUtil.getDrawableId(mContext, "evvenia_gup_image_feishu_icon_nor"));
            } else if (accountBean.getType() == 20) {
                // taptap
                holder.evvenia_gup_pop_img_account_type.setImageResource(ResourceUtil.getDrawableId(mContext, "evvenia_gup_image_taptap_icon_nor"));
            } else if (accountBean.getType() == 28) {
                // ali
                holder.evvenia_gup_pop_img_account_type.setImageResource(ResourceUtil.getDrawableId(mContext, "evvenia_gup_image_ali_icon_nor"));
            }
            // 设置账号
            if (position == 0) {
                // Only the first row shows the close control. INVISIBLE rather than GONE keeps the
                // other rows' layout the same width.
                holder.evvenia_gup_pop_img_up.setVisibility(View.VISIBLE);
            } else {
                holder.evvenia_gup_pop_img_up.setVisibility(View.INVISIBLE);
            }
            if (accountBean.isCommonUse()) {
                holder.evvenia_gup_pop_tv_account_tip.setVisibility(View.VISIBLE);
            } else {
                holder.evvenia_gup_pop_tv_account_tip.setVisibility(View.INVISIBLE);
            }
            if (accountBean.getType() == 2) {
                // Type 2 is the phone account, so its display name is passed through
                // PhoneAccountUtils.getFormatPhoneNum before it is shown.
                holder.evvenia_gup_pop_tv_account.setText(PhoneAccountUtils.getFormatPhoneNum(accountBean.getView_name()));
            } else {
                holder.evvenia_gup_pop_tv_account.setText(accountBean.getView_name());
            }
            // A new listener is attached on every getView call, replacing the one set on a
            // recycled view. It forwards the delete view itself, with its position tag, to
            // mListener.
            holder.evvenia_gup_pop_img_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onClick(v);
                }
            });
            holder.evvenia_gup_pop_img_up.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the whole popup; it does not select the account.
                    dismiss();
                }
            });
            return view;
        }

        class ViewHolder {
            private ImageView evvenia_gup_pop_img_account_type;
            private TextView evvenia_gup_pop_tv_account;
            private ImageView evvenia_gup_pop_tv_account_tip;
            private LinearLayout evvenia_gup_pop_img_del;
            private LinearLayout evvenia_gup_pop_img_up;
        }

    }

    /**
     * Shows the window while it is not focusable, then sets the flag back. On a window that is
     * already showing, setFocusable takes effect only at the next show or the next update() call.
     * So the popup stays non-focusable until then, and focusable again for later shows.
     */
    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        setFocusable(false);
        super.showAsDropDown(anchor, xoff, yoff);
        setFocusable(true);
    }

}
