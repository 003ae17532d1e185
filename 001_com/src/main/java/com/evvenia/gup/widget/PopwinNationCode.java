/*
 * Drop-down list of nation dialing codes shown under an anchor view, with one row per
 * NationCodeBean giving its code and name. The caller's list is used as is and shared with the
 * adapter, so the caller changes it and then calls updateAdapter to refresh. Row taps are
 * forwarded to the listener set by setOnPopItemClickListener. showPop works as a toggle, and
 * destory drops the list, adapter and listeners.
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvenia.gup.mvpBean.NationCodeBean;
import com.quadania.mobileappsdk.common.ResourceUtil;

import java.util.ArrayList;

//国家区号
public class PopwinNationCode extends PopupWindow {
    private Activity mActivity;
    private View popView;
    private ListView evvenia_gup_id_pop_nationcode_listview;

    /**
     * The same list object the caller passed in, not a copy. The adapter holds the same reference,
     * so edits by the caller appear after updateAdapter.
     */
    private ArrayList<NationCodeBean> dataList;
    /**
     * These stay 0 unless the constructor received a positive size; the constructor parameters of
     * the same names shadow them.
     */
    private int popHeight;
    private int popWidth;
    private PopNationCodeAdapter adapter;
    private OnPopItemClicklListener mItemListener;
    private OnPopClickListener mListener;

    public interface OnPopItemClicklListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    public void setOnPopItemClickListener(OnPopItemClicklListener listener) {
        mItemListener = listener;
    }

    public interface OnPopClickListener {
        void onClick(View v);
    }

    public void setOnPopClickListener(OnPopClickListener listener) {
        mListener = listener;
    }

    public PopwinNationCode(Activity mActivity, ArrayList<NationCodeBean> dataList, int popWidth, int popHeight) {
        this.mActivity = mActivity;
        this.dataList = dataList;
        popView = ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(ResourceUtil.getLayoutId(mActivity, "evvenia_gup_pop_nationcode"), null);
        initListView();
        setContentView(popView);

        // A width of zero or less falls back to wrapping the content.
        if (popWidth > 0) {
            setWidth(popWidth);
            this.popWidth = this.getWidth();
        } else {
            setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // 暂定必须显示3条才设置高度
        if (popHeight > 0 && this.dataList.size() >= 3) {
            // popHeight is the height of one row, so the window shows exactly three rows and
            // scrolls the rest. For example, a row height of 40 px with 5 entries gives 120 px.
            setHeight(popHeight * 3);
            this.popHeight = this.getHeight();
        } else {
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // Focusable and outside-touchable together with a background let a tap outside close the
        // list.
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setBackgroundDrawable(new ColorDrawable(0));
    }

    private void initListView() {
        evvenia_gup_id_pop_nationcode_listview = popView.findViewById(ResourceUtil.getId(mActivity, "evvenia_gup_id_pop_nationcode_listview"));
        evvenia_gup_id_pop_nationcode_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // setOnPopItemClickListener must have been called before any row can be tapped.
                mItemListener.onItemClick(parent, view, position, id);
            }
        });
        adapter = new PopNationCodeAdapter(mActivity, dataList);
        evvenia_gup_id_pop_nationcode_listview.setAdapter(adapter);
    }

    /**
     * Redraws the rows from the shared list. With fewer than four entries the height is reset to
     * wrap content so the window shrinks to fit; the width is kept.
     */
    public void updateAdapter(int index) {
        adapter.notifyDataSetChanged();
        if (dataList.size() < 4) {
            update(getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * A toggle: it shows the list only when it is hidden and has entries. A second call, or a call
     * with an empty or cleared list, dismisses it instead.
     */
    public void showPop(View parent, int x, int y) {
        if (!isShowing() && dataList != null && dataList.size() > 0) {
            showAsDropDown(parent, x, y);
        } else {
            dismiss();
        }
    }

    /**
     * After this, dataList and adapter are null, so updateAdapter must not be called again;
     * showPop will only dismiss.
     */
    public void destory() {
        if (dataList != null) {
            dataList = null;
        }
        mItemListener = null;
        mListener = null;
        adapter = null;
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // The window is added while non-focusable and the flag is then set back. Per PopupWindow,
        // a focus change on a showing popup applies only on the next show or update, so this show
        // stays non-focusable.
        setFocusable(false);
        super.showAsDropDown(anchor, xoff, yoff);
        setFocusable(true);
    }

    /**
     * Rows are recycled: a new row is inflated only when convertView is null, and its two
     * TextViews are cached in a ViewHolder kept as the view's tag.
     */
    class PopNationCodeAdapter extends BaseAdapter {
        private Context mContext;
        private ArrayList<NationCodeBean> data;
        private LayoutInflater inflater;

        public PopNationCodeAdapter(Context mContext, ArrayList<NationCodeBean> data) {
            this.mContext = mContext;
            this.inflater = LayoutInflater.from(mContext);
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            // A position outside the list returns null instead of throwing.
            try {
                return data.get(position);
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(ResourceUtil.getLayoutId(mContext, "evvenia_gup_pop_nationcode_item"), null);
                holder.evvenia_gup_id_nation_pop_code = (TextView) convertView.findViewById(ResourceUtil.getId(mContext, "evvenia_gup_id_nation_pop_code"));
                holder.evvenia_gup_id_nation_pop_value = (TextView) convertView.findViewById(ResourceUtil.getId(mContext, "evvenia_gup_id_nation_pop_value"));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A binding error is swallowed, which leaves a recycled row showing its previous text.
            try {
                NationCodeBean bean = data.get(position);
                holder.evvenia_gup_id_nation_pop_code.setText(bean.getCode());
                holder.evvenia_gup_id_nation_pop_value.setText(bean.getName());
            } catch (Exception e) {
            }
            return convertView;
        }

        class ViewHolder {
            private TextView evvenia_gup_id_nation_pop_code;
            private TextView evvenia_gup_id_nation_pop_value;
        }
    }
}
