/*
 * Dialog base whose one-argument constructor applies the style named Mdialog. On creation it
 * zeroes the decor view's padding.
 */
package com.quadania.arch.plg.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.quadania.arch.plg.common.utils.ZTResUtils;

public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        // The style id is looked up by name at runtime through ZTResUtils.
        super(context, ZTResUtils.getStyleId(context, "Mdialog"));
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BaseDialog(Context context, boolean cancelable,
                         OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This runs before super.onCreate so the decor view already has no inset around the
        // content.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void show() {
        super.show();
    }
}
