/*
 * Drives a resend countdown on a button. While the timer runs, each tick disables the button, dims
 * its text, optionally swaps its background and shows the seconds left, and it locks an optional
 * EditText too. When the countdown ends, or a caller invokes cancelCount, the button and field are
 * restored and isRun returns to false. Callers begin the countdown with the start() method
 * inherited from CountDownTimer.
 */
package com.nortenex.jsq.views;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;
import android.widget.EditText;

import com.nortenex.jsq.R;

/**
 * 计时器
 */

public class TimeCount extends CountDownTimer {

    /**
     * The default is 60,000 ms (one minute) with a tick every 1,000 ms.
     */
    private static final long DefaultMillisInFuture = 60 * 1000;
    private static final long DefaultCountDownInterval = 1000;

    private Button tvCode;
    private EditText mEditText;
    private Context mContext;


    /**
     * Set true on the first tick rather than at start(), and reset to false in cancelCount.
     */
    public boolean isRun = false;


    /**
     * Only the constructor taking a boolean can turn this off; when false, the button's background
     * is never changed.
     */
    private boolean needBackground = true;


    public TimeCount(Button tvCode, Context context) {
        super(DefaultMillisInFuture, DefaultCountDownInterval);
        this.tvCode = tvCode;
        this.mContext = context;
    }

    public TimeCount(Button tvCode, EditText editText, Context mContext) {
        super(DefaultMillisInFuture, DefaultCountDownInterval);
        this.tvCode = tvCode;
        this.mEditText = editText;
        this.mContext = mContext;
    }

    public TimeCount(Button tvCode, Context context, boolean showbackground) {
        super(DefaultMillisInFuture, DefaultCountDownInterval);
        this.tvCode = tvCode;
        this.mContext = context;
        this.needBackground = showbackground;
    }

    public TimeCount(long millisInFuture, long countDownInterval, Button tvCode, Context context) {
        super(millisInFuture, countDownInterval);
        this.tvCode = tvCode;
        this.mContext = context;
    }

    public TimeCount(long millisInFuture, long countDownInterval, Button tvCode, EditText editText, Context context) {
        super(millisInFuture, countDownInterval);
        this.tvCode = tvCode;
        this.mEditText = editText;
        this.mContext = context;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (mEditText != null) {
            mEditText.setFocusable(false);
            mEditText.setEnabled(false);
            mEditText.setCursorVisible(false);
            mEditText.setFocusableInTouchMode(false);
        }

        tvCode.setTextColor(mContext.getResources().getColor(R.color.hindTextColor));
        if (needBackground) {
            tvCode.setBackgroundResource(R.drawable.shape_btn_code_no);
        }
        tvCode.setTextSize(13);
        // Integer division truncates, so 59,400 ms left shows 59.
        tvCode.setText(String.format(mContext.getString(R.string.tip_resend_after), millisUntilFinished / 1000 + ""));
        tvCode.setClickable(false);
        isRun = true;
    }

    @Override
    public void onFinish() {
        // Routes the natural end through the same restore path as a manual cancel.
        cancelCount();
    }

    public void cancelCount() {
        // Stopping the timer first keeps a pending tick from disabling the button again after it
        // is restored.
        cancel();
        if (mEditText != null) {
            mEditText.setFocusable(true);
            mEditText.setEnabled(true);
            mEditText.setCursorVisible(true);
            mEditText.setFocusableInTouchMode(true);
        }

        tvCode.setTextColor(mContext.getResources().getColor(R.color.white));
        if (needBackground) {
            tvCode.setBackgroundResource(R.drawable.shape_btn_code_yes);
        }
        tvCode.setTextSize(13);
        tvCode.setText(R.string.tip_resend);
        tvCode.setClickable(true);
        isRun = false;
    }
}
