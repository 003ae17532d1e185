package com.quadania.mobileappsdk.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout used by the dialogs' layouts as a block that adapts to the screen: its width is
 * limited to the smaller side of the screen, so a landscape dialog keeps a portrait-like width.
 */
public class GAScreenAdapterLinear extends LinearLayout {

    public GAScreenAdapterLinear(Context context) {
        super(context);
    }

    public GAScreenAdapterLinear(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GAScreenAdapterLinear(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int min = Math.min(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (min > 0 && width > min && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(min, MeasureSpec.getMode(widthMeasureSpec));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
