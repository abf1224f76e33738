/*
 * Holds public animation state for a view: value ranges, colors, alpha levels, paints and running
 * flags, which drawing and animation code read and write directly. printValues writes most of the
 * numeric and flag fields to the error log for inspection.
 */
package com.nortenex.jsq.ViewStruct;

import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 功能描述：动画相关
 */
public class AnimationContext extends ActivityContextBase{

    // 以start和end结尾的表示一个范围
    public int nStart = 0;
    public int nEnd = 320;
    /**
     * Starts fully opaque at 255, whereas alphasBackground and alphasLine start at 0, fully
     * transparent.
     */
    public int alphasProgress = 255;
    public int colorStart;
    public int colorEnd;
    public int backColor;
    public Paint textPaint;
    public Paint releaseBackPaint;
    public Paint backPaint;
    public Paint pinkPaint;
    public Paint grayPaint;
    public Paint progressPaint;
    public RectF rectF;
    public int progressColor;
    public int garyColor;
    public int pinkColor;
    public int textColor; // 文字的颜色
    public int grayStart = 75;
    public int grayEnd = 220;// 86%（255*r）
    public int pinkStart = 320;
    /**
     * Written as a sum that evaluates to 184, which is below pinkStart of 320.
     */
    public int pinkEnd = 80 + 104;
    public  Paint timerPaint; // 时间的画笔
    public String text;// 文字的显示
    public int timerColor; // 时间的颜色
    public String timerText;// 时间的格式化的显示字符串
    public int alphasBackground = 0;// 动画执行时背景颜色的channel
    public int alphasLine = 0;// 动画执行时线条部分的channel
    public boolean isRun = false;// 是否正在执行动画
    /**
     * AtomicBoolean lets code claim or test the running state with compareAndSet without extra
     * locking.
     */
    public AtomicBoolean isAlphasBackgroundRun = new AtomicBoolean(false);// 正在执行背景动画
    public AtomicBoolean isAlphasLineRun = new AtomicBoolean(false);// 正在执行线条动画
    public boolean isDone;
    public boolean isLineRelease; // 是否在释放动画状态
    public Paint twkPaint;
    public int twkColor;
    public void printValues() {
        // Each label is concatenated with no separator before it, so each value runs straight into
        // the next label. Paints, text and timer fields are left out, and the atomic flags print
        // as true or false.
        String log = " sStart : " + this.nStart +
                "nEnd : " + this.nEnd +
                "alphaProgress : " + this.alphasProgress +
                "colorStart : " + this.colorStart +
                "colorEnd : " + this.colorEnd +
                "backColor : " + this.backColor +
                "twkColor : " + this.twkColor +
                "progressColor : " + this.progressColor +
                "garyColor : " + this.garyColor +
                "pinkColor : " + this.pinkColor +
                "textColor : " + this.textColor +
                "grayStart : " + this.grayStart +
                "grayEnd : " + this.grayEnd +
                "pinkStart : " + this.pinkStart +
                "pinkEnd : " + this.pinkEnd +
                "alphaBackground : " + this.alphasBackground +
                "alphasLine : " + this.alphasLine +
                "isRun : " + this.isRun +
                "isDone : " + this.isDone +
                "isLineRelease : " + this.isLineRelease +
                "isAlphaBackgroundRun : " + this.isAlphasBackgroundRun +
                "isAlphaLineRun : " + this.isAlphasLineRun;

        // Logged at error level under the tag error, whatever the state.
        Log.e("error", log);
    }
}
