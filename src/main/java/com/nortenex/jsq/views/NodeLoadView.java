/*
 * Draws a horizontal percentage bar: a rounded outline, a translucent fill whose width is
 * proportional to the progress, and a centred "N%" label. The colour is chosen on each draw from
 * the progress value. Dimensions come from onSizeChanged, and setProgress stores a new value and
 * requests a redraw; before any call the bar shows 50.
 */
package com.nortenex.jsq.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class NodeLoadView extends View {
    private Paint m_paintFrame;
    private Paint m_paintFill;
    private Paint m_paintText;

    /**
     * Frame size cached from onSizeChanged; both are 0 until the first layout, so earlier draws
     * are empty.
     */
    private int m_framW;
    private int m_framH;
    /**
     * Percentage; values above 100 fill the whole bar while the label still shows the raw number.
     */
    private float m_progress;
    private int m_color;

    public NodeLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }
    public NodeLoadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }
    public NodeLoadView(Context context, AttributeSet attrs, int defStyleAttr,
                        int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        m_paintFrame = new Paint();
        m_paintFrame.setAntiAlias(true);        /* 设置画笔抗锯齿的 */
        m_paintFrame.setStrokeWidth(2);         /* 设置画笔粗细 */

        m_paintFill = new Paint();
        m_paintFill.setAntiAlias(true);         /* 设置画笔抗锯齿的 */

        m_paintText = new Paint();
        m_paintText.setAntiAlias(true);         /* 设置画笔抗锯齿的 */
        m_paintText.setColor(Color.WHITE);
        m_paintText.setTextAlign(Paint.Align.CENTER);

        m_color = Color.GREEN;
        // 50 is not above 50, so the default bar is green.
        m_progress = 50;
    }


    private void DrawFrame(Canvas canvas, int color) {
        m_paintFrame.setColor(color);
        m_paintFill.setAlpha(100);


        m_paintFrame.setStyle(Paint.Style.STROKE);  /* 设置空心 */
        // A corner radius of half the height rounds the ends fully; a 40-pixel bar gets radius 20.
        m_paintFrame.setPathEffect(new CornerPathEffect(m_framH / 2));  /* 设置边框圆角效果 */
        canvas.drawRect(new RectF(0, 0, m_framW, m_framH), m_paintFrame);
    }

    private void DrawFill(Canvas canvas, int color) {
        m_paintFill.setColor(color);
        m_paintFill.setAlpha(130);
        m_paintFill.setPathEffect(new CornerPathEffect(m_framH / 2));  /* 设置填充圆角效果 */
        // Example: width 300 and progress 40 gives a fill 120 wide; any progress above 100 gives
        // the full 300.
        float  x = m_progress > 100.0f ? m_framW : m_framW * (m_progress / 100);
        canvas.drawRect(new RectF(0, 0, x, m_framH), m_paintFill);
    }

    private void DrawText(Canvas canvas) {
        // Text size and baseline are both the height minus a 20% margin; for height 40 the margin
        // is 8, so size and baseline are 32.
        int margin = (int)(m_framH * 0.2);
        int textSize = m_framH - margin;
        int baseline = m_framH - margin;
        m_paintText.setTextSize(textSize);
        // The cast truncates, so 49.9 would show as 49%.
        canvas.drawText((int)m_progress + "%",  m_framW/2, baseline, m_paintText);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Above 80 the bar is red, above 50 it is yellow, and otherwise it is green.
        if (m_progress > 80) {
            m_color = Color.RED;
        } else if (m_progress > 50) {
            m_color = Color.YELLOW;
        } else {
            m_color = Color.GREEN;
        }
        DrawFrame(canvas, m_color);
        // No fill is drawn at zero or negative progress.
        if (m_progress > 0) {
            DrawFill(canvas, m_color);
        }
        DrawText(canvas);
    }

    @Override
    protected void onSizeChanged( int w, int h, int oldw, int oldh ) {
        super.onSizeChanged(w, h, oldw, oldh);

        m_framW = w;
        m_framH = h;

    }
    public void setProgress(int progress) {
        // invalidate must run on the UI thread, so callers on other threads need to post this
        // call.
        m_progress = progress;
        invalidate();
    }
}
