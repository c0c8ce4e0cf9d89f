/*
 * A FrameLayout that lets the child with id content be dragged upward with ViewDragHelper. A
 * dismiss listener is called once the child is at least one full layout height up. A
 * vertical-scroll gesture detector decides interception, while the drag helper also sees the
 * events. On release the content either snaps back to 0 or slides to minus the height, and
 * computeScroll drives the animation. The dismiss listener is called directly from the position
 * callback, so it must be set before any drag begins.
 */
package com.norterix.udistributestore.controls;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.norterix.udistributestore.app.R;

public class DragableFrameLayout extends FrameLayout {
    private View contentView;
    ViewDragHelper dragHelper;
    private ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            super.onViewCaptured(capturedChild, activePointerId);
        }


        @Override
        public boolean tryCaptureView(View child, int pointerId) {

            // Only contentView can be captured, and it is found in onFinishInflate.
            return child == contentView;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // For example, with a height of 800 this fires when top reaches -800. It fires on
            // every position change at or beyond that point, not just once.
            if (top <= -dragRange) {
                dismissListener.onDismiss();
            }

        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Downward positions go to the default Callback clamp, which returns 0, so the content
            // cannot move below its origin. Upward positions are not limited.
            if (top > 0) {
                return super.clampViewPositionVertical(child, top, dy);
            } else {
                return top;
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {

            settleContent(releasedChild);
        }
    };

    private void settleContent(View v) {
        // Integer thresholds, for example with a height of 800: at top 0 nothing happens. Above
        // -160 the content slides back to 0. At -160 or higher up it slides to -800, which also
        // triggers onDismiss.
        if (v.getTop() == 0) {

        } else if (v.getTop() < 0 && v.getTop() > -dragRange / 5) {
            // smoothSlideViewTo returns true while movement remains, and the posted invalidate
            // leads to computeScroll, which continues the slide.
            if (dragHelper.smoothSlideViewTo(contentView, 0, 0)) {
                ViewCompat.postInvalidateOnAnimation(DragableFrameLayout.this);
            }
        } else {
            if (dragHelper.smoothSlideViewTo(contentView, 0, -dragRange)) {
                ViewCompat.postInvalidateOnAnimation(DragableFrameLayout.this);
            }
        }

    }

    int dragRange;
    private GestureDetectorCompat gestureDetector;

    public DragableFrameLayout(Context context) {
        this(context, null);
    }

    public DragableFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragableFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gestureDetector = new GestureDetectorCompat(context,new DragScrollListener());
        dragHelper = ViewDragHelper.create(this, 1.0f, dragCallback);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentView = findViewById(R.id.content);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // The helper sees every intercepted event so it can track pointers, but its decision is
        // ignored.
        dragHelper.shouldInterceptTouchEvent(ev);

        // Down and up are also fed to processTouchEvent here. Moves reach it only through
        // onTouchEvent, after interception.
        if(ev.getAction()==MotionEvent.ACTION_DOWN||ev.getAction()==MotionEvent.ACTION_UP){
            dragHelper.processTouchEvent(ev);
        }

        // This returns true only when the detector sees a mostly vertical scroll, and from then on
        // moves arrive in onTouchEvent.
        return gestureDetector.onTouchEvent(ev);
    }

    private OnDismissListener dismissListener;

    public void setOndismissListener(OnDismissListener ondismissListener) {
        dismissListener = ondismissListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Exceptions from the helper are swallowed. Returning true keeps the rest of the gesture
        // coming here.
        try {
            dragHelper.processTouchEvent(event);
        } catch (Exception e) {
        }
        return true;
    }

    @Override
    public void computeScroll() {
        // continueSettling(true) moves one animation step, and the redraw is posted again until
        // settling finishes.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(DragableFrameLayout.this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        // dragRange is updated before the children are laid out, and it stays 0 until the first
        // layout.
        dragRange = getHeight();
        super.onLayout(changed, left, top, right, bottom);
    }

    class DragScrollListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // This counts as vertical only when the last step moved more in y than in x. For
            // example, dx 2 and dy 6 gives true.
            return  Math.abs(distanceY) > Math.abs(distanceX) ;
        }
    }


    public interface OnDismissListener {
        void onDismiss();
    }
}
