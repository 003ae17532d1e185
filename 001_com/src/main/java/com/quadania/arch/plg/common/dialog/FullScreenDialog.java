/*
 * Dialog that hides the system UI on its window at every show. It does not show at all when its
 * context is an Activity that is finishing.
 */
package com.quadania.arch.plg.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.quadania.arch.plg.common.utils.StatusBarUtil;
import com.quadania.arch.plg.common.utils.ZTResUtils;

public class FullScreenDialog extends Dialog {

    /**
     * Kept only for the finishing check in show.
     */
    private Context mContext;

    public FullScreenDialog(Context context) {
        super(context, ZTResUtils.getStyleId(context, "FullScreenDialogStyle"));
        mContext = context;
    }

    public FullScreenDialog(Context context, int themeResId) {
        super(context, ZTResUtils.getStyleId(context, "FullScreenDialogStyle"));
        mContext = context;
    }

    public FullScreenDialog(Context context, boolean cancelable,
                            OnCancelListener cancelListener) {
        // This constructor applies no named style, so the dialog takes the default theme of the
        // context.
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void show() {
        // Only Activity contexts are checked; any other context always goes on to show.
        if (mContext instanceof Activity && ((Activity)mContext).isFinishing())
            return;

        // The system UI is hidden each time, before super.show puts the window on screen.
        StatusBarUtil.hideSystemUI(getWindow());
        super.show();
    }
}
