/*
 * EditText that pins the caret to the end of its text on every selection change and ignores a
 * touch-down that arrives within 500 ms of the previous one.
 */
package com.nortenex.jsq.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class MyEditText extends AppCompatEditText {
    /**
     * Time of the last ACTION_DOWN in milliseconds; it is updated even for swallowed touches, so a
     * run of taps each under 500 ms apart is swallowed after the first.
     */
    private long lastTime = 0;

    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Any selection the user makes, including a range, is collapsed to the end of the text.
        setSelection(getText().length());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Swallow a touch-down that follows the previous one within 500 ms
                long now = System.currentTimeMillis();
                if(now - lastTime < 500) {
                    lastTime = now;
                    return true;
                }
                lastTime = now;
                break;
        }
        return super.onTouchEvent(event);
    }
}
