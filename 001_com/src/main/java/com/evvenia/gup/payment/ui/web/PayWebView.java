/*
 * Wraps a caller-supplied WebView in a RelativeLayout that stacks three layers: the page filling
 * the container, a centered indeterminate spinner, and a centered retry panel that starts hidden.
 * initView must run before getLoadingBar or getRetryLayout, which return null until then. The host
 * toggles the visibility of those two views itself, and the retry button reloads the same WebView.
 */
package com.evvenia.gup.payment.ui.web;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.utils.DipUtils;

/**
 * SDK内嵌WebView的容器布局（加载状态与错误重试）
 */
public class PayWebView extends View {

    private Context mContext;
    /**
     * Spinner drawn over the page; set by initView and visible by default, so it stays shown until
     * some caller hides it.
     */
    private ProgressBar loadingBar;
    /**
     * Panel holding an image, the network-error text and the retry button; set by initView and
     * GONE until the host shows it.
     */
    private LinearLayout retryLayout;

    public PayWebView(Context context) {
        super(context);
        mContext = context;
    }

    public PayWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public PayWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    /**
     * The returned layout, not this View, holds the children and is what the host must attach.
     * Each call builds fresh children and overwrites both fields.
     */
    public View initView(final WebView webView) {
        /** 1. 加载页面的父布局 **/
        RelativeLayout layout = new RelativeLayout(mContext);
        layout.setBackgroundColor(Color.TRANSPARENT);

        webView.setBackgroundColor(Color.TRANSPARENT);
        // Added first so the spinner and retry panel, added later, draw above the page; -1 is
        // MATCH_PARENT for both dimensions.
        layout.addView(webView, new RelativeLayout.LayoutParams(-1, -1));

        /** 2. Loading状态 **/
        loadingBar = new ProgressBar(mContext);
        RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(
                DipUtils.dip2px(20, mContext), DipUtils.dip2px(20, mContext));
        loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingBar.setIndeterminateDrawable(mContext.getResources()
                .getDrawable(ResourceUtil.getDrawableId(mContext, "evvenia_pay_drawable_pgload")));
        layout.addView(loadingBar, loadingParams);

        /** 3. 错误提示界面 */
        retryLayout = new LinearLayout(mContext);
        retryLayout.setOrientation(LinearLayout.VERTICAL);

        ImageView view = new ImageView(mContext);
        retryLayout.addView(view);

        TextView noticeTxt = new TextView(mContext);
        noticeTxt.setTextSize(14.0F);
        noticeTxt.setTextColor(Color.parseColor("#424243"));
        // -2 is WRAP_CONTENT; the margins separate the text from the image above and the button
        // below.
        LinearLayout.LayoutParams noticeTxtParams = new LinearLayout.LayoutParams(-2, -2);
        noticeTxtParams.topMargin = DipUtils.dip2px(18, mContext);
        noticeTxtParams.bottomMargin = DipUtils.dip2px(20, mContext);
        retryLayout.addView(noticeTxt, noticeTxtParams);

        Button button = new Button(mContext);
        button.setTextSize(16.0F);
        button.setTextColor(Color.parseColor("#878788"));
        LinearLayout.LayoutParams lpRetry =
                new LinearLayout.LayoutParams(DipUtils.dip2px(142, mContext),
                        DipUtils.dip2px(46, mContext));
        lpRetry.gravity = Gravity.CENTER;
        retryLayout.addView(button, lpRetry);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-2, -2);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(retryLayout, lp);

        retryLayout.setVisibility(View.GONE);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads the WebView's current URL; hiding the panel again is not done here.
                webView.reload();
            }
        });
        noticeTxt.setText(ResourceUtil.getStringForResName(mContext, "evvenia_pay_string_btn_neterror"));
        button.setText(ResourceUtil.getStringForResName(mContext, "evvenia_pay_string_btn_retry"));
        return layout;
    }

    public ProgressBar getLoadingBar() {
        return loadingBar;
    }

    public LinearLayout getRetryLayout() {
        return retryLayout;
    }
}
