/*
 * ScrollView that reports scroll changes to its listener through onScrollChanged4. Each touch
 * event goes through its own onTouchEvent before normal dispatch. Interception and touch handling
 * go to ScrollView whether scrollLocked is set or not.
 */
package com.norterix.udistributestore.EWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class EnhanceEScrollView extends ScrollView {

    private OnScrollChangeListener scrollListener;
    private boolean scrollLocked = false;

    public interface OnScrollChangeListener {
        void onScrollChanged4(View scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    public void setOnEScrollChangeListener(OnScrollChangeListener listener) {
        scrollListener = listener;
    }



    /**
     * Only attribute-taking constructors exist, so this view can be inflated from XML but not
     * built from a Context alone.
     */
    public EnhanceEScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public EnhanceEScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private int touchSlop;


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (null != scrollListener) {
            scrollListener.onScrollChanged4(this, l, t, oldl, oldt);
        }
    }

    boolean scrollable = false;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scrollLocked)
            return super.onInterceptTouchEvent(ev);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollLocked)
            return super.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each event first goes through onTouchEvent directly, and then through ScrollView's
        // normal dispatch to children and to onTouchEvent.
        onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

}
