package com.evvenia.gup.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * SMS code display of four boxes, one digit each. The code is typed in an input dialog and put
 * here with setText.
 */
public class GupSmsCodeView extends LinearLayout {

    private static final int COUNT = 4;
    private final TextView[] mBoxes = new TextView[COUNT];
    private String mCode = "";

    public GupSmsCodeView(Context context) {
        this(context, null);
    }

    public GupSmsCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int margin = (int) (4 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < COUNT; i++) {
            TextView tv = new TextView(context);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(20);
            tv.setBackgroundResource(android.R.drawable.edit_text);
            tv.setDuplicateParentStateEnabled(true);
            LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            lp.setMargins(margin, 0, margin, 0);
            addView(tv, lp);
            mBoxes[i] = tv;
        }
    }

    public void setText(String code) {
        mCode = code == null ? "" : (code.length() > COUNT ? code.substring(0, COUNT) : code);
        for (int i = 0; i < COUNT; i++) {
            mBoxes[i].setText(i < mCode.length() ? String.valueOf(mCode.charAt(i)) : "");
        }
    }

    public String getPhoneCode() {
        return mCode;
    }

    public void clearEditor() {
        setText("");
    }
}
