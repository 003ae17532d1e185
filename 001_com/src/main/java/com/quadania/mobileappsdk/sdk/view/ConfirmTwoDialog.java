package com.quadania.mobileappsdk.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Message dialog with confirm and cancel buttons. Each button reports to the callback; the
 * callback decides whether to dismiss.
 */
public class ConfirmTwoDialog extends Dialog {

    public interface ConfirmDialogCallback {
        void onClickConfirmBtn(View view);

        void onClickCancelBtn(View view);
    }

    private ConfirmDialogCallback mCallback;

    public ConfirmTwoDialog(Activity activity, String message) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        LinearLayout root = ConfirmDialog.dialogRoot(activity, message);
        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(activity);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onClickCancelBtn(v);
                }
            }
        });
        Button ok = new Button(activity);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onClickConfirmBtn(v);
                }
            }
        });
        buttons.addView(cancel);
        buttons.addView(ok);
        root.addView(buttons);
        setContentView(root);
    }

    public void setDialogCallback(ConfirmDialogCallback callback) {
        this.mCallback = callback;
    }
}
