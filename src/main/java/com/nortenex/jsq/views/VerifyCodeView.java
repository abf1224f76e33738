/*
 * Draws CODE_LENGTH bordered boxes in a row and lays an invisible, full-size numeric EditText on
 * top of them. Every text change is copied character by character into the boxes and then reported
 * to the listener. The listener gets inputComplete at exactly CODE_LENGTH characters and
 * invalidContent at any other length, which includes each of the first digits as they are typed.
 * getEditContent reads the current digits straight from the field, so it can be shorter than
 * CODE_LENGTH.
 */
package com.nortenex.jsq.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Code entry: one box per digit over a hidden field that takes the typing. The listener hears
 * inputComplete when all CODE_LENGTH digits are in, and invalidContent when a digit is taken
 * away again.
 */
public class VerifyCodeView extends RelativeLayout {
    private static final int CODE_LENGTH = 4;

    private EditText editText;
    private TextView[] textViews = new TextView[CODE_LENGTH];
    private InputCompleteListener inputCompleteListener;

    public VerifyCodeView(Context context) {
        this(context, null);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 6 dp converted to pixels, used both as each box's side margin and as its corner radius.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        LinearLayout boxes = new LinearLayout(context);
        for (int i = 0; i < CODE_LENGTH; i++) {
            TextView textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            textView.setTextColor(Color.WHITE);
            GradientDrawable box = new GradientDrawable();
            box.setStroke(2, Color.GRAY);
            box.setCornerRadius(margin);
            textView.setBackground(box);
            // Width 0 with weight 1 makes the boxes share the row equally, whatever its width.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            params.setMargins(margin, 0, margin, 0);
            boxes.addView(textView, params);
            textViews[i] = textView;
        }
        addView(boxes, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Added after the boxes, so it lies on top and takes taps and typing while its own text
        // stays hidden.
        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The filter stops a fifth digit, so the text never exceeds CODE_LENGTH and every
        // character has a box.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        editText.setCursorVisible(false);
        editText.setBackground(null);
        // With transparent text, no cursor and no background, only the box text is visible.
        editText.setTextColor(Color.TRANSPARENT);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (int i = 0; i < CODE_LENGTH; i++) {
                    // Boxes past the text length are cleared, so deleting "1234" down to "12"
                    // empties the last two boxes.
                    textViews[i].setText(i < s.length() ? String.valueOf(s.charAt(i)) : "");
                }
                // The boxes are updated before this check, so they still show the digits when no
                // listener is set.
                if (inputCompleteListener == null) {
                    return;
                }
                // Typing 1, 2, 3, 4 gives invalidContent three times and then inputComplete;
                // deleting one digit afterwards gives invalidContent again.
                if (s.length() == CODE_LENGTH) {
                    inputCompleteListener.inputComplete();
                } else {
                    inputCompleteListener.invalidContent();
                }
            }
        });
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public String getEditContent() {
        return editText.getText().toString();
    }

    public void setInputCompleteListener(InputCompleteListener inputCompleteListener) {
        this.inputCompleteListener = inputCompleteListener;
    }

    public interface InputCompleteListener {
        void inputComplete();

        void invalidContent();
    }
}
