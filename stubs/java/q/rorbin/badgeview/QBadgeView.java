/*
 * Sits in its target ViewGroup as a full-size child that measures as zero and paints a pill from
 * the top-right corner, its width growing with the text. Each setter stores its value and
 * invalidates, so onDraw repaints with it.
 */
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

/**
 * Small stand-in for QBadgeView (q.rorbin.badgeview), which no registry serves: a number badge
 * drawn at the top-right corner of the layout it is bound to. Numbers above 99 show as "99+",
 * and no badge shows for 0 or less.
 */
public class QBadgeView extends View {
    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBadgeRect = new RectF();
    private int mBadgeNumber;

    public QBadgeView(Context context) {
        super(context);
        mBackgroundPaint.setColor(0xFFE84E40);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(dp(11));
    }

    /**
     * Lays the badge over the whole target, so it stays in the target's corner; it takes no
     * touches.
     */
    public QBadgeView bindTarget(ViewGroup target) {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        target.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    public QBadgeView setBadgeTextSize(float size, boolean isSpValue) {
        mTextPaint.setTextSize(isSpValue ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()) : size);
        invalidate();
        return this;
    }

    public QBadgeView setBadgeBackgroundColor(int color) {
        mBackgroundPaint.setColor(color);
        invalidate();
        return this;
    }

    public QBadgeView setBadgeNumber(int badgeNumber) {
        mBadgeNumber = badgeNumber;
        invalidate();
        return this;
    }

    public int getBadgeNumber() {
        return mBadgeNumber;
    }

    /** Takes no room of its own, so a wrap_content target keeps the size of its content. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        View target = (View) getParent();
        super.layout(0, 0, target.getWidth(), target.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBadgeNumber <= 0) {
            return;
        }
        String text = mBadgeNumber > 99 ? "99+" : String.valueOf(mBadgeNumber);
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        float textHeight = metrics.descent - metrics.ascent;
        float padding = dp(2);
        float height = textHeight + padding * 2;
        float width = Math.max(height, mTextPaint.measureText(text) + padding * 4);
        mBadgeRect.set(getWidth() - width, 0, getWidth(), height);
        canvas.drawRoundRect(mBadgeRect, height / 2, height / 2, mBackgroundPaint);
        canvas.drawText(text, mBadgeRect.centerX(), mBadgeRect.centerY() - (metrics.ascent + metrics.descent) / 2, mTextPaint);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
