/*
 * Routes every touch on the TextView through a GestureDetector; onTouchEvent records the widget
 * and text first because getLinkText and the tap callbacks read them. A single tap sorts the link
 * under the finger by testing its target against the platform patterns in the order phone, web
 * URL, email; a long press passes the link or the whole text without sorting. onTouchEvent always
 * reports the event as not handled.
 */
package com.nortenex.jsq.utils;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Patterns;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Reports taps and long presses on a TextView to a listener instead of opening links itself. A
 * tap on a link passes the link's target and its kind; a tap elsewhere passes the whole text with
 * LinkType.NONE.
 */
public class TextViewClickMovement extends LinkMovementMethod {

    public enum LinkType {
        PHONE,
        WEB_URL,
        EMAIL_ADDRESS,
        NONE
    }

    public interface OnTextViewClickMovementListener {
        void onLinkClicked(String content, LinkType linkType);

        void onLongClick(String content);
    }

    private final OnTextViewClickMovementListener mListener;
    private final GestureDetector mGestureDetector;
    /**
     * Overwritten on each touch, so the callbacks always see the widget and text of the latest
     * event.
     */
    private TextView mWidget;
    private Spannable mBuffer;

    public TextViewClickMovement(OnTextViewClickMovementListener listener, Context context) {
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector go on to report taps and long presses.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                String linkText = getLinkText(e);
                if (linkText == null) {
                    mListener.onLinkClicked(mBuffer.toString(), LinkType.NONE);
                } else if (Patterns.PHONE.matcher(linkText).matches()) {
                    mListener.onLinkClicked(linkText, LinkType.PHONE);
                } else if (Patterns.WEB_URL.matcher(linkText).matches()) {
                    mListener.onLinkClicked(linkText, LinkType.WEB_URL);
                } else if (Patterns.EMAIL_ADDRESS.matcher(linkText).matches()) {
                    mListener.onLinkClicked(linkText, LinkType.EMAIL_ADDRESS);
                } else {
                    // A link that fits no pattern is still reported with NONE, but with its own
                    // text instead of the whole text.
                    mListener.onLinkClicked(linkText, LinkType.NONE);
                }
                // The result is unused, because onTouchEvent ignores what the detector returns.
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                String linkText = getLinkText(e);
                mListener.onLongClick(linkText == null ? mBuffer.toString() : linkText);
            }
        });
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        mWidget = widget;
        mBuffer = buffer;
        mGestureDetector.onTouchEvent(event);
        return false;
    }

    /**
     * The target of the link under the touch (a URL span's address, else the span's text), or
     * null when there is none.
     */
    private String getLinkText(MotionEvent event) {
        // Touch coordinates become layout coordinates by subtracting the padding and adding the
        // scroll.
        int x = (int) event.getX() - mWidget.getTotalPaddingLeft() + mWidget.getScrollX();
        int y = (int) event.getY() - mWidget.getTotalPaddingTop() + mWidget.getScrollY();
        Layout layout = mWidget.getLayout();
        // The offset is the character nearest x on the line at y, so a tap past the end of a line
        // lands on that line's end.
        int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
        // When spans overlap at the offset, only the first one returned is used.
        ClickableSpan[] spans = mBuffer.getSpans(offset, offset, ClickableSpan.class);
        if (spans.length == 0) {
            return null;
        }
        if (spans[0] instanceof URLSpan) {
            // For a URLSpan the address is returned rather than the visible text.
            return ((URLSpan) spans[0]).getURL();
        }
        return mBuffer.subSequence(mBuffer.getSpanStart(spans[0]), mBuffer.getSpanEnd(spans[0])).toString();
    }
}
