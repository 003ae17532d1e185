package com.evvenia.gup.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evvenia.gup.api.GiantSdkApi;
import com.quadania.mobileappsdk.common.ResourceUtil;

/**
 * Floating button over the game screen while a user is logged in. It sits in the activity's
 * content frame, can be dragged, and a tap opens the user centre.
 */
public class FloatView {

    private final Activity mActivity;
    private ImageView mView;

    public FloatView(Activity activity) {
        this.mActivity = activity;
    }

    public void show() {
        if (mActivity == null) {
            return;
        }
        if (mView == null) {
            mView = new ImageView(mActivity);
            mView.setImageResource(ResourceUtil.getDrawableId(mActivity, "evvenia_gup_image_float_icon"));
            int size = (int) (48 * mActivity.getResources().getDisplayMetrics().density);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL);
            ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
            content.addView(mView, lp);
            mView.setOnTouchListener(new View.OnTouchListener() {
                private float downX, downY, startX, startY;

                @Override
                public boolean onTouch(View v, MotionEvent e) {
                    switch (e.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downX = e.getRawX();
                            downY = e.getRawY();
                            startX = v.getTranslationX();
                            startY = v.getTranslationY();
                            return true;
                        case MotionEvent.ACTION_MOVE:
                            v.setTranslationX(startX + e.getRawX() - downX);
                            v.setTranslationY(startY + e.getRawY() - downY);
                            return true;
                        case MotionEvent.ACTION_UP:
                            if (Math.abs(e.getRawX() - downX) < 10 && Math.abs(e.getRawY() - downY) < 10) {
                                v.performClick();
                            }
                            return true;
                        default:
                            return false;
                    }
                }
            });
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GiantSdkApi.getInstance().doUserCenter();
                }
            });
        }
        mView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        if (mView != null) {
            mView.setVisibility(View.GONE);
        }
    }

    public void destroy() {
        if (mView != null && mView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        mView = null;
    }
}
