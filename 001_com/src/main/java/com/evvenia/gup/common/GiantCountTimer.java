package com.evvenia.gup.common;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Countdown on a "resend code" label: while it runs the label shows the seconds left followed by
 * the start text and cannot be clicked; at the end it shows the end text, is clickable again and
 * TimeOverNotify is told.
 */
public class GiantCountTimer extends CountDownTimer {

    private static final long DEFAULT_MILLIS = 60 * 1000;
    private final TextView mTextView;
    private final TimeOverNotify mTimeOverNotify;
    private String endStr = "";
    private String startStr = "";

    public interface TimeOverNotify {
        void notify(long time);
    }

    public GiantCountTimer(long millisInFuture, TextView textView, TimeOverNotify timeOverNotify) {
        super(millisInFuture, 1000);
        mTextView = textView;
        mTimeOverNotify = timeOverNotify;
    }

    public GiantCountTimer(TextView textView, TimeOverNotify timeOverNotify) {
        this(DEFAULT_MILLIS, textView, timeOverNotify);
    }

    public void setEndStrRid(String endStr) {
        this.endStr = endStr;
    }

    public void setStartRid(String startStr) {
        this.startStr = startStr;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (mTextView != null) {
            mTextView.setClickable(false);
            mTextView.setText((millisUntilFinished / 1000) + startStr);
        }
    }

    @Override
    public void onFinish() {
        if (mTextView != null) {
            mTextView.setText(endStr);
            mTextView.setClickable(true);
        }
        if (mTimeOverNotify != null) {
            mTimeOverNotify.notify(0);
        }
    }

    public void cancelTime() {
        cancel();
    }
}
