package com.quadania.mobileappsdk.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Message dialog with one confirm button. The button closes the dialog and reports to the
 * callback. It cannot be cancelled otherwise.
 */
public class ConfirmDialog extends Dialog {

    public interface ConfirmDialogCallback {
        void onClick(View view);
    }

    private ConfirmDialogCallback mCallback;

    public ConfirmDialog(Context context, String message) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        LinearLayout root = dialogRoot(context, message);
        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mCallback != null) {
                    mCallback.onClick(v);
                }
            }
        });
        root.addView(ok);
        setContentView(root);
    }

    public void setDialogCallback(ConfirmDialogCallback callback) {
        this.mCallback = callback;
    }

    static LinearLayout dialogRoot(Context context, String message) {
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        TextView msg = new TextView(context);
        msg.setText(message);
        msg.setGravity(Gravity.CENTER);
        msg.setPadding(0, 0, 0, pad);
        root.addView(msg);
        return root;
    }
}
