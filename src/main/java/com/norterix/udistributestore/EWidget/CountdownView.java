/*
 * Shows a countdown as two-digit hour, minute and second text views, ticking once per second on a
 * background thread. The thread reads and decrements remainingSeconds and splits it into the
 * hours, minutes and seconds fields. It then posts message 1, and UiHandler copies those fields
 * into the text views on the thread that built the view. When the count drops below zero it posts
 * message 2, which calls the zero listener. isCounting stops a second thread from starting while
 * one runs, so setSeconds during a run only replaces the value the running thread reads next.
 */
package com.norterix.udistributestore.EWidget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norterix.udistributestore.app.R;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;

/**
 * 倒计时
 */
public class CountdownView extends LinearLayout {

    TextView hourView;
    TextView minuteView;
    TextView secondView;

    /**
     * Seconds still to show; the ticking thread decrements it after each display and stops once it
     * drops below zero.
     */
    public int remainingSeconds;
    public int hours;
    public int minutes;
    public int seconds;

    /**
     * True while a ticking thread runs; that thread resets it just before it posts the finish
     * message.
     */
    private boolean isCounting = false;

    DecimalFormat timeFormat = null;

    UiHandler handler = null;

    OnTimeToZeroListener timeToZeroListener;

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_countdown, this, true);
        hourView = (TextView) findViewById(R.id.hour);
        minuteView = (TextView) findViewById(R.id.minute);
        secondView = (TextView) findViewById(R.id.second);

        // Pads each part to two digits, e.g. 5 becomes 05.
        timeFormat = new DecimalFormat("00");

        // The context must be an Activity or this cast throws; the handler is created on the
        // constructing thread, so its messages are handled there.
        handler = new UiHandler((Activity)context);

        // remainingSeconds starts at 0, so unless setSeconds is called within the first second the
        // view shows 00:00:00 and the listener fires about one second after construction.
        startCountdown();
    }

    public void setSeconds(int seconds) {
        this.remainingSeconds = seconds;
        // If a countdown is already running this starts nothing; the running thread picks up the
        // new value on its next pass.
        startCountdown();
        postInvalidate();
    }

    private void startCountdown() {
        if(!isCounting) {
            isCounting = true;
            new Thread() {
                @Override
                public void run() {
                    // Each pass shows the current value before decrementing, so a start of 3 shows
                    // 3, 2, 1 and 0, one second apart, and then finishes.
                    while (remainingSeconds >= 0) {
                        splitRemainingTime();
                        handler.sendEmptyMessage(1);
                        remainingSeconds--;
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    isCounting = false;
                    handler.sendEmptyMessage(2);
                }
            }.start();
        }
    }

    private void splitRemainingTime(){
        // Worked example: 3725 gives hours 1, minutes 125 / 60 = 2 and seconds 125 % 60 = 5; below
        // an hour, 125 gives 0, 2 and 5.
        if(remainingSeconds >= (60 * 60)) {
            this.hours = remainingSeconds / (60 * 60);
            if(remainingSeconds / (60 * 60) > 0) {
                this.minutes = remainingSeconds % (60 * 60) / 60;
                this.seconds = remainingSeconds % (60 * 60) % 60;
            } else {
                this.minutes = 0;
                this.remainingSeconds = remainingSeconds % (60 * 60);
            }
        } else {
            this.hours = 0;
            this.minutes = remainingSeconds / 60;
            this.seconds = remainingSeconds % 60;
        }
    }

    public void setTimeToZeroListener(OnTimeToZeroListener l) {
        timeToZeroListener = l;
    }

    public interface OnTimeToZeroListener{
        void onTimeToZero();
    }

    class UiHandler extends Handler {
        WeakReference<Activity> activityRef;
        public UiHandler(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Activity activity = activityRef.get();
            if(activity != null) {
                // Only message 1 (show the current split) and message 2 (count finished) are sent,
                // and both are dropped once the activity is no longer reachable.
                switch (msg.what) {
                    case 1 :
                        hourView.setText(timeFormat.format(hours));
                        minuteView.setText(timeFormat.format(minutes));
                        secondView.setText(timeFormat.format(seconds));
                        break;
                    case 2:
                        if(timeToZeroListener != null){timeToZeroListener.onTimeToZero();}
                        break;
                }
            }

        }
    }
}
