/*
 * Draws a circular connection indicator: a radial-gradient disk, a fading overlay, an outline
 * ring, a band of radial tick marks between two angles, two arcs, a status label and an
 * elapsed-time label. All drawing state lives in an AnimationContext fetched from LocalDataManager
 * by page type, so views of the same type share it. startRun starts three background threads that
 * advance the tick range and arc angles while isRun holds. stopRunByFinish,
 * stopRunByFinishFromBroadcast or setDisconnectText end the spin and call stopAnimation, whose
 * threads settle the arcs, fade in overlay and ticks, switch the label and start the timer. A
 * Handler runnable refreshes the timer text every second.
 */
package com.nortenex.jsq.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.nortenex.jsq.R;
import com.nortenex.jsq.ViewStruct.AnimationContext;
import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.data.ResourceUtil;
import com.nortenex.jsq.network.LocalDataManager;

import java.util.Locale;

public class MainProgressView extends View {
    /**
     * Shared with the worker threads and onDraw; threads write its fields and onDraw reads them on
     * the next redraw.
     */
    private AnimationContext dataContext;
    private int seconds = 0;
    private boolean running = false;
    /**
     * Wall-clock start time in milliseconds, set by runTimer; calculateSeconds subtracts it from
     * the current time.
     */
    long timeSeconds = 0L;
    /**
     * Static, so it is shared by every instance; set by stopRunByFinishFromBroadcast and consumed
     * by the gray spin thread, which clears it and calls stopAnimation.
     */
    static volatile boolean noti = false;

    private static final int ARC_FULL_DEGREE = 360;
    /**
     * Tick spacing in degrees; starting at 0.6 and stepping by this up to 360 yields about 359
     * ticks.
     */
    private static final float ARC_EACH_PROGRESS = 1.0027856F;
    private static final int COUNT = 360;

    /**
     * True when the styled attribute type is 0; selects both the cache key and the colour palette.
     */
    private Boolean bNormalPage;
    final Handler handler = new Handler();

    /**
     * Formats the current seconds before updating them, so the text shows the previous tick's
     * value; it only stores timerText and relies on other redraws to show it.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {

            // Example: 3725 seconds gives 1 hour, 125 % 60... that is 125 / 60 = 2 minutes and
            // 3725 % 60 = 5 seconds, formatted as "01:02:05".
            int hours = getSeconds() / 3600;
            int minutes = (getSeconds() % 3600) / 60;
            int secs = getSeconds() % 60;

            String time = String.format(Locale.getDefault(),"%02d:%02d:%02d", hours, minutes, secs);
            dataContext.timerText = time;
            if (isRunning()) {
                // Recomputed from the wall clock rather than incremented, so delayed ticks do not
                // make the count drift.
                setSeconds(calculateSeconds());
            }
            // Reschedules itself every second until stopTimer or a detach removes the callback.
            handler.postDelayed(this, 1000);
        }
    };

    public MainProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MainProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Restarts the ticking loop when a running timer is re-attached; removing first prevents two
     * copies of the runnable being queued.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isRunning()) {
            handler.removeCallbacks(runnable);
            handler.post(runnable);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(runnable);
        super.onDetachedFromWindow();
    }

    /**
     * Only called when init creates a fresh context, so a cached context keeps its palette and
     * paints; the two branches differ only in gradient start, tick, outline and label colours.
     */
    private void initData() {
        if (bNormalPage) {
            dataContext.colorStart = Color.parseColor("#558796");
            dataContext.colorEnd = Color.parseColor("#2F2F4A");
            dataContext.backColor = Color.parseColor("#181B3B");
            dataContext.twkColor = Color.parseColor("#6DECF7");
            dataContext.progressColor = Color.parseColor("#36F2FF");
            dataContext.garyColor = Color.parseColor("#474860");
            dataContext.pinkColor = Color.parseColor("#F99BC6");
            dataContext.textColor = Color.parseColor("#B5FAFF");
        } else {
            dataContext.colorStart = Color.parseColor("#A49FFF");
            dataContext.colorEnd = Color.parseColor("#2F2F4A");
            dataContext.backColor = Color.parseColor("#181B3B");
            dataContext.twkColor = Color.parseColor("#62608F");
            dataContext.progressColor = Color.parseColor("#A49FFF");
            dataContext.garyColor = Color.parseColor("#474860");
            dataContext.pinkColor = Color.parseColor("#F99BC6");
            dataContext.textColor = Color.parseColor("#B2AEFE");
        }
        dataContext.timerColor = Color.parseColor("#FFA200");

        dataContext.progressPaint = new Paint();
        dataContext.progressPaint.setAntiAlias(true);

        dataContext.backPaint = new Paint();
        dataContext.backPaint.setAntiAlias(true);

        dataContext.releaseBackPaint = new Paint();
        dataContext.releaseBackPaint.setAntiAlias(true);

        dataContext.twkPaint = new Paint();
        dataContext.twkPaint.setAntiAlias(true);

        dataContext.rectF = new RectF();
        dataContext.grayPaint = new Paint();
        dataContext.grayPaint.setAntiAlias(true);
        dataContext.grayPaint.setStrokeCap(Paint.Cap.ROUND);
        dataContext.pinkPaint = new Paint();
        dataContext.pinkPaint.setAntiAlias(true);
        dataContext.pinkPaint.setStrokeCap(Paint.Cap.ROUND);
        dataContext.textPaint = new Paint();
        dataContext.textPaint.setAntiAlias(true);
        // Initial label is the connect prompt, which also keeps the timer hidden in onDraw.
        dataContext.text = ResourceUtil.getStringFromResouceId(R.string.resource_main_click_connect);

        dataContext.timerPaint = new Paint();
        dataContext.timerPaint.setAntiAlias(true);
    }

    private void init(Context context, AttributeSet attributeSet) {
        TypedArray array = context.obtainStyledAttributes(attributeSet, R.styleable.attrName);
        // Index 0 of the styleable, defaulting to 0, so a view without the attribute is treated as
        // the normal page.
        int type = array.getInteger(0, 0);
        LogUtils.dLog(getClass().getName(), "[init]: type:" + type);
        bNormalPage = ((type == 0) ? true : false);
        array.recycle();
        // The cache key depends on the page type, so each type has one shared context.
        if (bNormalPage) {
            dataContext = (AnimationContext) LocalDataManager.getInstance().getObject(LocalDataManager.CacheKey.NORMAl_ANIMATION_DATA);
        } else {
            dataContext = (AnimationContext) LocalDataManager.getInstance().getObject(LocalDataManager.CacheKey.SUPER_ANIMATION_DATA);
        }

        // The first view of each type creates the context, registers it under its key and fills
        // colours and paints.
        if (dataContext == null) {
            dataContext = new AnimationContext();
            if (bNormalPage) {
                LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.NORMAl_ANIMATION_DATA, dataContext, null);
            } else {
                LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.SUPER_ANIMATION_DATA, dataContext, null);
            }
            initData();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nine colours with null positions are spaced evenly, so colorEnd holds from the centre to
        // 7/8 of the radius and blends to colorStart only in the outer eighth.
        dataContext.backPaint.setShader(new RadialGradient(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2.1F, new int[]{dataContext.colorEnd, dataContext.colorEnd, dataContext.colorEnd, dataContext.colorEnd, dataContext.colorEnd, dataContext.colorEnd, dataContext.colorEnd, dataContext.colorEnd, dataContext.colorStart}, null, Shader.TileMode.CLAMP));
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2.1F, dataContext.backPaint);

        dataContext.releaseBackPaint.setColor(dataContext.backColor);
        // alphasBackground is 0 after stopRun, making this overlay invisible, and rises to 255
        // during stopAnimation.
        dataContext.releaseBackPaint.setAlpha(dataContext.alphasBackground);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2.1F, dataContext.releaseBackPaint);

        dataContext.twkPaint.setColor(dataContext.twkColor);
        dataContext.twkPaint.setAlpha(dataContext.alphasLine);
        dataContext.twkPaint.setStrokeWidth(getWidth() / 180F);
        dataContext.twkPaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2.1F, dataContext.twkPaint);

        // Ticks run inward from radius min/2.36 for one eighth of that, with a stroke one
        // fourteenth of the tick length; e.g. min 472 gives radius 200, length 25 and stroke 1
        // after integer division.
        int splitterTailR = (int) (Math.min(getWidth(), getHeight()) / 2.36F);
        int splitterHeadR = splitterTailR / 8;
        int progressWidth = splitterHeadR / 14;
        // Dividing and multiplying by 360 leaves the value equal to nEnd as a float, so the angles
        // compared below are nStart and nEnd in degrees.
        float progressBy = dataContext.nEnd / Float.valueOf(ARC_FULL_DEGREE) * ARC_FULL_DEGREE;
        float progressBs = dataContext.nStart / Float.valueOf(ARC_FULL_DEGREE) * ARC_FULL_DEGREE;
        float progressByAngle = progressBy;
        float progressBsAngle = progressBs;
        dataContext.progressPaint.setColor(dataContext.progressColor);
        dataContext.progressPaint.setStrokeWidth(progressWidth);
        dataContext.progressPaint.setAlpha(dataContext.alphasProgress);

        // Radial tick marks, drawn only for the angles between nStart and nEnd
        for (float degree = 0.6F; degree <= ARC_FULL_DEGREE; degree += ARC_EACH_PROGRESS) {
            // Degree 0 maps to -π, where sin is 0 and cos is -1, placing the first tick at the
            // top; increasing degrees move clockwise, and the end point steps back toward the
            // centre.
            double progressBx = (-180F + degree) / 180F * Math.PI;
            float sX = getWidth() / 2 - splitterTailR * (float) Math.sin(progressBx);
            float sY = getHeight() / 2 + splitterTailR * (float) Math.cos(progressBx);
            float eX = sX + splitterHeadR * (float) Math.sin(progressBx);
            float eY = sY - splitterHeadR * (float) Math.cos(progressBx);

            // When nStart is below nEnd the ticks between them are lit; when above, the ticks
            // between nEnd and nStart; equal values light none. After stopRun (0 and 320) ticks
            // from 0.6 up to below 320 are drawn.
            if (progressBsAngle < progressByAngle && degree < progressByAngle && degree > progressBsAngle)
                canvas.drawLine(sX, sY, eX, eY, dataContext.progressPaint);
            if (progressBsAngle > progressByAngle && degree > progressByAngle && degree < progressBsAngle)
                canvas.drawLine(sX, sY, eX, eY, dataContext.progressPaint);
        }

        dataContext.grayPaint.setStyle(Paint.Style.STROKE);
        dataContext.grayPaint.setStrokeWidth(getWidth() / 60F);
        dataContext.grayPaint.setColor(dataContext.garyColor);
        // Inset horizontally by (width - height/2)/3.2 and vertically by height/6.4; for a 640 by
        // 640 view both are 100, giving a 440-pixel square.
        dataContext.rectF.set((getWidth() - getHeight() / 2) / 3.2F, getHeight() / 6.4F, getWidth() - (getWidth() - getHeight() / 2) / 3.2F, getHeight() - getHeight() / 6.4F);
        // grayEnd is passed as the sweep angle, not an end angle; the arc spans grayStart to
        // grayStart + grayEnd.
        canvas.drawArc(dataContext.rectF, dataContext.grayStart, dataContext.grayEnd, false, dataContext.grayPaint);

        dataContext.pinkPaint.setStyle(Paint.Style.STROKE);
        dataContext.pinkPaint.setStrokeWidth(getWidth() / 80F);
        dataContext.pinkPaint.setColor(dataContext.pinkColor);
        // Larger divisors give a smaller inner rectangle; for 640 by 640 the insets are about 131
        // and 132 pixels.
        dataContext.rectF.set((getWidth() - getHeight() / 2) / 2.44F, getHeight() / 4.84F, getWidth() - (getWidth() - getHeight() / 2) / 2.44F, getHeight() - getHeight() / 4.84F);
        canvas.drawArc(dataContext.rectF, dataContext.pinkStart, dataContext.pinkEnd, false, dataContext.pinkPaint);


        //text
        dataContext.textPaint.setStrokeWidth(getWidth() / 80F);
        dataContext.textPaint.setColor(dataContext.textColor);
        dataContext.textPaint.setTextSize(getWidth() / 12.4F);
        dataContext.textPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(dataContext.text, getWidth() / 2, getHeight() / 1.88F, dataContext.textPaint);

        //timer
        dataContext.timerPaint.setStrokeWidth(getWidth()/80F);
        dataContext.timerPaint.setColor(dataContext.timerColor);
        dataContext.timerPaint.setTextSize(getWidth()/16.4F);
        dataContext.timerPaint.setTextAlign(Paint.Align.CENTER);
        // The timer appears only while the label equals the disconnect string, ignoring case, with
        // a zero placeholder until the runnable first writes timerText.
        if(dataContext.text.equalsIgnoreCase(getResources().getString(R.string.resource_main_click_disconnect))) {
            if(dataContext.timerText == null) {
                dataContext.timerText = "00:00:00";
            }
            // Drawn at height/2.5, above the status label at height/1.88.
            canvas.drawText(dataContext.timerText, getWidth() / 2, getHeight() / 2.5F, dataContext.timerPaint);
        }

    }
    public void startRun() { //开始
        LogUtils.dLog(getClass().getName(), "[startRun]");
        // Set before the threads start; each thread loops only while this holds.
        dataContext.isRun = true;
        dataContext.text = ResourceUtil.getStringFromResouceId(R.string.resource_main_click_connecting);
        new Thread(new Runnable() {
            public void run() {
                while (dataContext.isRun) {
                    // From the idle pose (nStart 0, nEnd 320) the lit range first grows to 360,
                    // then its start advances to 360 erasing it, then both reset to 0 and the
                    // cycle repeats.
                    if (dataContext.nEnd < 360)
                        dataContext.nEnd++;
                    else if (dataContext.nStart < 360) {
                        dataContext.nStart++;
                    } else {
                        dataContext.nStart = 0;
                        dataContext.nEnd = 0;
                    }
                    postInvalidate();
                    SystemClock.sleep(1);
                }
            }
        }).start();
        new Thread(new Runnable() {
            public void run() { //灰色点亮效果
                while (dataContext.isRun) {
                    // The gray arc's start moves back 2 degrees every 4 ms and wraps to 360 once
                    // it reaches 0 or below; its sweep shrinks by 1 per step until it reaches 75.
                    if (dataContext.grayStart > 0) {
                        dataContext.grayStart -= 2;
                        if (dataContext.grayEnd > 75)
                            dataContext.grayEnd--;
                    } else {
                        dataContext.grayStart = 360;
                    }
                    postInvalidate();
                    SystemClock.sleep(4);

                    // Checked on every step and again after the loop; whichever check sees the
                    // flag clears it, so one set flag starts stopAnimation once.
                    if (noti == true) {
                        noti = false;
                        stopAnimation();
                    }
                }
                if (noti == true) {
                    noti = false;
                    stopAnimation();
                }
            }
        }).start();
        new Thread(new Runnable() {
            public void run() { //粉色点亮效果
                while (dataContext.isRun) {
                    // Same pattern as the gray arc, stepping every 2 ms with a sweep floor of 55.
                    if (dataContext.pinkStart > 0) {
                        dataContext.pinkStart -= 2;
                        if (dataContext.pinkEnd > 55)
                            dataContext.pinkEnd--;
                    } else {
                        dataContext.pinkStart = 360;
                    }
                    postInvalidate();
                    SystemClock.sleep(2);
                }
            }
        }).start();
    }

    /**
     * Restores the idle pose: ticks 0 to 320, gray arc at 75 sweeping 220, pink at 320 sweeping
     * 184, overlay and outline transparent, connect label and a reset timer.
     */
    public void stopRun() { //停止
        LogUtils.dLog(getClass().getName(), "[stopRun]");
        // Ends the spin threads and lets the fade loops in stopAnimation exit.
        dataContext.isRun = false;
        dataContext.isAlphasBackgroundRun.set(false);
        dataContext.isAlphasLineRun.set(false);
        dataContext.nStart = 0;
        dataContext.nEnd = 320;
        dataContext.grayStart = 75;
        dataContext.grayEnd = 220;
        dataContext.pinkStart = 320;
        dataContext.pinkEnd = 184;
        dataContext.alphasBackground = 0;
        dataContext.alphasLine = 0;
        postInvalidate();
        dataContext.text = ResourceUtil.getStringFromResouceId(R.string.resource_main_click_connect);

        stopTimer();
    }

    /**
     * Called by each stopAnimation thread as it ends; resets through stopRun only when both fade
     * flags are already clear.
     */
    private void isStop() {
        if (!dataContext.isAlphasBackgroundRun.get() && !dataContext.isAlphasLineRun.get()) {
            stopRun();
        }
    }

    /**
     * Must run before stopAnimation: it raises the fade flags and isLineRelease those loops depend
     * on, ends the spin threads, lights the full tick circle and clears isDone.
     */
    void stopSpin() {
        dataContext.isAlphasBackgroundRun.set(true);
        dataContext.isAlphasLineRun.set(true);
        dataContext.isRun = false;
        dataContext.nStart = 0;
        dataContext.nEnd = 360;
        dataContext.isDone = false;
        dataContext.isLineRelease = true;
    }

    void stopAnimation() {
        new Thread(new Runnable() {
            public void run() {
                boolean up = false;
                boolean down = false;
                // Each arc first walks its start down by 2 to its threshold (gray 56, pink 320),
                // then shrinks its sweep by 1 to zero; isDone is set once both sweeps reach zero.
                while (!dataContext.isDone) {
                    if (!up)
                        if (dataContext.grayStart > 56) {
                            dataContext.grayStart -= 2;
                        } else {
                            if (dataContext.grayEnd > 0)
                                dataContext.grayEnd--;
                            else
                                up = true;
                        }
                    if (!down)
                        if (dataContext.pinkStart > 320) {
                            dataContext.pinkStart -= 2;
                        } else {
                            if (dataContext.pinkEnd > 0)
                                dataContext.pinkEnd--;
                            else
                                down = true;
                        }
                    postInvalidate();
                    SystemClock.sleep(2);

                    if (up && down)
                        dataContext.isDone = true;
                }
                isStop();
            }
        }).start();
        new Thread(new Runnable() {
            public void run() {
                // Polls until the first thread sets isDone, then regrows both arcs over 154 steps
                // of 4 ms: gray sweep becomes 56 + i, ending at 209, and pink sweep rises from 0
                // to 154.
                while (dataContext.isLineRelease) {
                    if (dataContext.isDone) {
                        dataContext.grayStart = 56;
                        dataContext.pinkStart = 320;
                        for (int i = 0; i < 154; i++) {
                            dataContext.grayEnd = dataContext.grayStart + i;
                            dataContext.pinkEnd += 1;
                            postInvalidate();
                            SystemClock.sleep(4);
                        }
                        dataContext.isLineRelease = false;
                    }
                }
                isStop();
            }
        }).start();
        new Thread(new Runnable() {
            public void run() {
                // Ticks fade in together with the overlay, from fully transparent.
                dataContext.alphasProgress = 0;
                // Raises overlay and tick alpha by 1 every 4 ms, about one second to reach 255,
                // then clears its own flag.
                while (dataContext.isAlphasBackgroundRun.get()) {
                    if (dataContext.alphasBackground < 255) {
                        dataContext.alphasBackground += 1;
                        dataContext.alphasProgress += 1;
                    } else {
                        dataContext.isAlphasBackgroundRun.set(false);
                    }
                    postInvalidate();
                    SystemClock.sleep(4);
                }
                // The disconnect label makes onDraw show the timer that runTimer starts next.
                dataContext.text = ResourceUtil.getStringFromResouceId(R.string.resource_main_click_disconnect);

                runTimer();

                postInvalidate();
                isStop();
            }
        }).start();
        new Thread(new Runnable() {
            public void run() {
                boolean up = false;
                // Pulses the outline alpha from 0 to 255 and back in steps of 1 every 6 ms; in
                // this class only stopRun clears isAlphasLineRun to end it.
                while (dataContext.isAlphasLineRun.get()) {
                    if (dataContext.alphasLine < 255 && up == false) {
                        dataContext.alphasLine += 1;
                    } else if (dataContext.alphasLine > 0 && up == true) {
                        dataContext.alphasLine -= 1;
                        up = true;
                    } else if (dataContext.alphasLine == 255) {
                        up = true;
                    } else
                        up = false;
                    postInvalidate();
                    SystemClock.sleep(6);
                }
                isStop();
            }
        }).start();
    }

    /**
     * Switches to the disconnect label, hides the overlay and settles the spin; stopSpin must come
     * first so the stopAnimation loops run.
     */
    public void setDisconnectText() {
       dataContext.text = ResourceUtil.getStringFromResouceId(R.string.resource_main_click_disconnect);

       dataContext.alphasBackground = 0;
       stopSpin();
       stopAnimation();
    }

    /**
     * Stops counting, stores 0 as the connected clock time and removes any queued tick.
     */
    void stopTimer(){
        try {
            setRunning(false);
            setSeconds(0);

            LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.VPN_CONNECTED_CLOCK_TIME, String.valueOf(0));

            handler.removeCallbacks(runnable);
        }catch (Exception e) {

        }
    }

    /**
     * Records the start time, stores it as a string under the connected-clock key and starts the
     * once-per-second runnable.
     */
    private void runTimer() {
        setRunning(true);
        timeSeconds = System.currentTimeMillis();

        LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.VPN_CONNECTED_CLOCK_TIME, String.valueOf(timeSeconds));

        setSeconds(0);

        handler.post(runnable);
    }

    /**
     * Does nothing unless the spin is running; otherwise shows the success label and settles the
     * animation.
     */
    public void stopRunByFinish() {
        LogUtils.eLog(getClass().getName(), "[stopRunByFinish]");
        if (!dataContext.isRun) {
            return;
        }

        dataContext.text =  ResourceUtil.getStringFromResouceId(R.string.resource_main_connect_success);

        stopSpin();
        stopAnimation();
    }

    /**
     * Unlike stopRunByFinish, stopAnimation is not started here but by the gray spin thread when
     * it sees noti; when not spinning, the flag is left set for a later gray thread.
     */
    public void stopRunByFinishFromBroadcast() {
        LogUtils.eLog(getClass().getName(), "[stopRunByFinishFromBroadcast]");
        if (!dataContext.isRun) {
            noti = true;
            return;
        }

        dataContext.text =  ResourceUtil.getStringFromResouceId(R.string.resource_main_connect_success);

        // As stopSpin, but the flag is raised after the finish state is set and before isRun is
        // cleared, so the gray thread takes it either inside its loop or right after it.
        dataContext.isAlphasBackgroundRun.set(true);
        dataContext.isAlphasLineRun.set(true);
        dataContext.nStart = 0;
        dataContext.nEnd = 360;
        dataContext.isDone = false;
        dataContext.isLineRelease = true;
        noti = true;
        dataContext.isRun = false;
    }

    /**
     * Based on the current and the starting time calculates the elapsed seconds.
     *
     * @return The elapsed seconds.
     */
    int calculateSeconds() {
        // Integer division truncates; a start 90,500 ms ago gives 90.
        return (int) ((System.currentTimeMillis() - timeSeconds) / 1000);
    }



    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }
}
