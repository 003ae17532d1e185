package com.evvenia.gup.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Random;

/**
 * Human check asked for by the server (403 captcha_required) before a login is retried: shows a
 * random four-digit code, and when the user types it back, hands (typed ticket, shown code) to
 * the callback, which resends the request with them.
 */
public class GiantCaptchaDialog extends Dialog {

    public interface IGiantCaptchaBack {
        void onBack(String ticket, String randstr);
    }

    private IGiantCaptchaBack mIGiantCaptchaBack;
    private final String mCode;

    public GiantCaptchaDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        mCode = String.format("%04d", new Random().nextInt(10000));
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        TextView codeView = new TextView(activity);
        codeView.setText(mCode);
        codeView.setTextSize(24);
        codeView.setLetterSpacing(0.5f);
        root.addView(codeView);
        final EditText input = new EditText(activity);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setHint(mCode.replaceAll(".", "_"));
        root.addView(input);
        Button ok = new Button(activity);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String typed = input.getText().toString().trim();
                if (!TextUtils.equals(typed, mCode)) {
                    input.setText("");
                    input.setError(mCode.replaceAll(".", "_"));
                    return;
                }
                dismiss();
                if (mIGiantCaptchaBack != null) {
                    mIGiantCaptchaBack.onBack(typed, mCode);
                }
            }
        });
        root.addView(ok);
        setContentView(root);
    }

    public void setmIGiantCaptchaBack(IGiantCaptchaBack back) {
        this.mIGiantCaptchaBack = back;
    }
}
