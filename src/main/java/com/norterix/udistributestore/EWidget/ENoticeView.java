/*
 * Draws one line of banner text at a time. With two or more banners it cycles through them using a
 * vertical scroll driven by a java.util.Timer. onDraw works out the baseline on the first draw,
 * draws the current item's name cut to fit, and starts the timer once. The timer thread then moves
 * scrollY and currentIndex through advanceScroll and resetScrollY, which request redraws with
 * postInvalidate; those two fields are shared across threads, hence volatile. A press reports the
 * item on screen, and stopScrolling cancels the timer so a later draw can start a new one.
 */
package com.norterix.udistributestore.EWidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.norterix.udistributestore.entity.model.EHomeBannerItem;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ENoticeView extends View {

    /**
     * Receives the banner that was on screen at the moment the view was pressed.
     */
    public interface OnNoticeClickListener {
        void onNoticeClick(EHomeBannerItem notice);
    }

    private OnNoticeClickListener clickListener;

    private String logTag = "Blin ENoticeView";
    private List<EHomeBannerItem> banners;
    private volatile int currentIndex = 0;
    /**
     * Length of the scroll phase in ms. advanceScroll divides it by the 20 ms tick, so it must be
     * at least 20, or that integer division yields zero and the next division throws.
     */
    private int duration = 400;
    /**
     * Pause in ms between scrolls; also the timer's initial delay.
     */
    private int interval = 3000;
    private Paint paint;
    private Rect drawRect;

    /**
     * True during the scroll phase: the timer calls advanceScroll on each tick while it is set,
     * and onDraw skips baseline setup.
     */
    private boolean paused = false;
    private boolean started = false;
    /**
     * Baseline inside the 20 px inset rectangle; zero means it has not been computed yet.
     */
    private int baseY = 0;

    private volatile int scrollY = 0;

    final private int textColor = 0xff333333;
    final private int textSize = 12;

    /**
     * Countdown in ms through one cycle, lowered by 20 on each tick.
     */
    private long remainingTime = 0;

    Timer timer;

    public ENoticeView(Context context) {
        super(context);
        initPaint();
    }

    public ENoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public ENoticeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }


    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(textColor);
        DisplayMetrics dm = new DisplayMetrics();

        dm.setToDefaults();

        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, dm));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (null != banners) {
            // The baseline is computed once. The formula centres the span between the font's top
            // and bottom metrics inside the inset rectangle.
            if (baseY == 0 && !paused) {
                drawRect = new Rect(20, 20, getMeasuredWidth() - 20, getMeasuredHeight() - 20);
                Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
                baseY = (drawRect.bottom + drawRect.top - fmi.bottom - fmi.top) / 2;
                scrollY = baseY;
            }

            int index = currentIndex;
            // setData may have shrunk the list, so an out-of-range index wraps to the first item.
            if (index >= banners.size()) {
                index = 0;
                currentIndex = 0;
            }
            String bn = banners.isEmpty() ? null : banners.get(index).getBannerName();
            if (null != drawRect && null != bn && bn.length() > 0) {
                // Width starts as the clip width minus padding. If the layout params are
                // LinearLayout ones, their horizontal margins are also taken off. Any exception
                // (another params type, or null) keeps the first value.
                int clipWidth = canvas.getClipBounds().width() - getPaddingRight() - getPaddingLeft();

                try {
                    LinearLayout.LayoutParams lpr = (LinearLayout.LayoutParams) getLayoutParams();
                    clipWidth = canvas.getClipBounds().width() - getPaddingRight() - getPaddingLeft() - lpr.rightMargin - lpr.leftMargin;
                } catch (Exception e) {

                }
                // The character budget assumes each glyph is about one text size wide. For
                // example, 300 px at text size 30 allows 10 characters. If "..." measures under
                // two text sizes, dot_w is at most 1, so one character is dropped and 9 characters
                // plus "..." are drawn. Budgets of 1 or less never cut.
                int _w = (int) ((clipWidth) / paint.getTextSize());
                int dot_w = (int) (paint.measureText("...") / paint.getTextSize());

                if (bn.length() > _w && _w > 1) {
                    _w = _w - (dot_w <= 1 ? 1 : dot_w);
                    bn = bn.substring(0, _w) + "...";
                }

                // Drawn at scrollY rather than baseY so the timer's offset moves the text
                // vertically.
                canvas.drawText(bn, drawRect.left, scrollY, paint);

            }

            // A list of 0 or 1 items stays static; otherwise one timer is created per
            // started=false phase.
            if (banners.size() > 1 && !started) {
                started = true;
                remainingTime = interval + duration;
                timer = new Timer();
                // Runs every 20 ms (1000/50) on the Timer thread. Trace with the defaults:
                // remainingTime counts down from 3400. From 2960 (interval minus 40) down to 20,
                // each tick holds the text at baseY. At 0 it resets to 3400 and scrolling begins,
                // with advanceScroll running on the ticks from 3400 down to 2980. That makes 22
                // ticks, about 440 ms, before the text snaps back to baseY.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        remainingTime = remainingTime - 1000 / 50;

                        if (remainingTime <= 0) {
                            remainingTime = interval + duration;
                            paused = true;
                        }

                        if (remainingTime <= interval - 40 && remainingTime > 0L) {
                            paused = false;
                            resetScrollY();
                        }

                        if (paused) {
                            advanceScroll();
                        }
                    }
                }, interval, 1000 / 50);
            }
        }
    }

    /**
     * Called from the timer thread, hence postInvalidate rather than invalidate.
     */
    private void resetScrollY() {
        scrollY = baseY;
        postInvalidate();
    }

    private void advanceScroll() {
        // Each tick moves the text by the measured height spread over duration/20 ticks; a 100 px
        // view with duration 400 moves 5 px per tick. Once the baseline passes above 0, the next
        // item (wrapping to 0) starts at the bottom edge and keeps rising until resetScrollY
        // settles it on baseY.
        int incr = getMeasuredHeight() / (duration / (1000 / 50));
        scrollY -= incr;
        if (scrollY < 0) {
            int next = currentIndex + 1;
            if (next >= banners.size()) {
                next = 0;
            }
            currentIndex = next;
            scrollY = getMeasuredHeight();
        }
        postInvalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true for every event, so this view keeps the whole gesture. The listener fires
        // on the press itself, not on release.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int index = currentIndex;
                if (null != clickListener && null != banners && index < banners.size()) {
                    clickListener.onNoticeClick(banners.get(index));
                }
                break;
        }
        return true;
    }

    public void setOnNoticeClickListener(OnNoticeClickListener listener) {
        clickListener = listener;
    }


    /**
     * Keeps the given list reference and does not reset currentIndex; onDraw wraps an out-of-range
     * index to 0.
     */
    public void setData(List<EHomeBannerItem> list) {
        banners = list;
        invalidate();
    }

    public void setNotices(List<EHomeBannerItem> list, boolean needReset) {
        banners = list;
        if (needReset) {
            currentIndex = 0;
        }
        invalidate();
    }

    /**
     * The running timer task reads interval on each tick, so a change applies at once, except to
     * the initial delay already scheduled.
     */
    public void setmInterval(int itspeedInMs) {
        interval = itspeedInMs;
    }

    public void setmDuration(int itspeedInMs) {
        duration = itspeedInMs;
    }

    public void setNoticeColor(int color) {
        paint.setColor(color);
    }

    /**
     * started=false lets the next onDraw create a new timer. Because paused is left true, that
     * timer scrolls from its first tick until remainingTime falls to interval minus 40.
     */
    public void stopScrolling() {
        if (null != timer) {
            timer.cancel();
        }

        timer = null;
        scrollY = baseY;

        paused = true;
        started = false;
    }

}
