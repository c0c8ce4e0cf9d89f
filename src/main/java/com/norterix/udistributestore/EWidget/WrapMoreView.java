/*
 * Wraps one scrollable child and lets the user drag it left once it is scrolled to its end,
 * painting a ViewAllFooter in the space this exposes on the right. dispatchTouchEvent first passes
 * each event to the child. When the child is at its end, it shifts the child's left and right
 * edges by 0.7 of the horizontal finger travel. onDraw hands the footer the gap between the
 * child's right edge and the view's right edge. On release, animateBack slides the child home and
 * notifies the listener if the gap exceeded the footer threshold.
 */
package com.norterix.udistributestore.EWidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.nineoldandroids.animation.ValueAnimator;
import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.compat.CompatUtils;

public class WrapMoreView extends ViewGroup {
    private FooterPainter footer;
    private View child;
    /**
     * Horizontal finger travel since the anchor; negative while dragging left.
     */
    private float dragOffset;
    private float downX;
    private float downY;

    private int backgroundColor = Color.parseColor("#F4F4F4");

    public WrapMoreView(Context context) {
        this(context,null);
    }

    public WrapMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // A non-null background clears the will-not-draw flag a ViewGroup starts with, so onDraw
        // runs and paints the footer.
        ensureBackground();

        footer = createFooter();

        // The footer must exist first, or the state is dropped; 12 is also the state set on
        // release.
        setDragState(12);
    }

    private void setDragState(int state) {
        if (footer != null) {
            footer.setState(state);
        }
    }

    private void ensureBackground() {
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
    }

    private FooterPainter createFooter() {
        FooterPainter footer;
        ViewAllFooter.ViewAllFooterBuilder footerBuilder = new ViewAllFooter.ViewAllFooterBuilder(getContext(), backgroundColor);
       footerBuilder
                .setArrowDrawable(CompatUtils.getDrawable(getContext().getResources(), R.mipmap.arrow_viewall));
        footer = footerBuilder.build();

        return footer;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Exactly one child is required; it is cached for layout, drawing and touch handling.
        checkChildCount();
        child = getChildAt(0);
    }

    private void checkChildCount() {
        if (getChildCount() != 1) {
            throw new IllegalStateException("must have one child");
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The child fills the whole view; after that, dragging moves only its left and right
        // edges.
        child.layout(0, 0, r - l, b - t);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        measureChildren(widthMeasureSpec,heightMeasureSpec);
        // A dimension not fixed as EXACTLY takes the child's measured size.
        setMeasuredDimension(widthMode != MeasureSpec.EXACTLY ? child.getMeasuredWidth() : widthSize,
                heightMode != MeasureSpec.EXACTLY ? child.getMeasuredHeight() : heightSize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (footer != null) {
            // The footer region runs from the child's right edge to the view's right edge, so it
            // widens as the child is dragged left.
            footer.draw(canvas,
                    child.getRight(),
                    0,
                    getWidth(),
                    getHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /**
     * control drag
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // With noScroll set, events pass straight through with no drag handling.
        if(noScroll){
            return super.dispatchTouchEvent(event);
        }

        if (dragAnimator != null && dragAnimator.isRunning()) {
            //while animating back, events are only passed on
            return super.dispatchTouchEvent(event);
        } else {
            //call super
            super.dispatchTouchEvent(event);

            //do drag
            if (event.getAction() == MotionEvent.ACTION_DOWN || !isAtEnd()) {
                // A down event, or any event while the child is not at its end, re-anchors the
                // drag, so travel counts from where the end was reached.
                dragOffset = 0;
                downX = event.getX();
                downY = event.getY();
            }
            if (isAtEnd()) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        dragOffset = 0;
                        downX = event.getX();
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        animateBack();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float currentX = event.getX();
                        float currentY = event.getY();

                        // A mostly horizontal move stops the parent from intercepting; a mostly
                        // vertical one lets the parent intercept.
                        if (Math.abs(currentX - downX) >= Math.abs(currentY - downY)) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        } else {
                            getParent().requestDisallowInterceptTouchEvent(false);
                        }

                        // The child moves only while the offset is zero or negative. Once a move
                        // makes the offset positive, later moves leave it unchanged until the drag
                        // is re-anchored.
                        if (dragOffset <= 0 && isAtEnd()) {
                            if (dragOffset != 0) {
                                // Once dragging has begun, each move also sends the children a
                                // cancel event so they drop the press they were tracking.
                                sendCancelEvent(event);
                            }

                            dragOffset = event.getX() - downX;
                            // Damped to 70%, e.g. 100px of finger travel moves the child 70px
                            // left.
                            int drag = (int) (dragOffset * 0.7f);
                            layoutChild(drag,
                                    getWidth() + drag,
                                    0,
                                    getHeight());
                        }
                        break;
                }
                // Both paths report the event as consumed, so this view keeps receiving the
                // gesture.
                return true;
            }
            return true;
        }
    }

    private void sendCancelEvent(MotionEvent event) {
        // Built with the gesture's down time and the current position, with its time set one
        // long-press timeout after the move.
        MotionEvent last = MotionEvent.obtain(event.getDownTime(),
                event.getEventTime() + ViewConfiguration.getLongPressTimeout(),
                MotionEvent.ACTION_CANCEL, event.getX(), event.getY(),
                event.getMetaState());
        super.dispatchTouchEvent(last);
    }

    private ValueAnimator dragAnimator;

    /**
     * Sets state 12, then slides the child back over 200 ms. E.g. width 720 with right edge 650
     * gives dragRange 70, and each frame shifts both edges by progress times 70 until they reach 0
     * and 720. The listener is judged on dragRange at release, before the animation finishes.
     */
    private void animateBack() {
        setDragState(12);
        dragAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        dragAnimator.setDuration(200);
        final int l = child.getLeft();
        final int r = child.getRight();
        child.getTop();
        final int b = child.getBottom();
        final float dragRange = child.getWidth() - r;
        dragAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                int size = (int) (value * dragRange);
                layoutChild(l + size,
                        r + size,
                        0,
                        b);
            }
        });
        dragAnimator.start();
        if (dragListener != null
                && footer != null
                && footer.isOverThreshold(dragRange)) {
            dragListener.onRelease();
        }
    }

    /**
     * Only left and right change; t and b are ignored, so the child's top and bottom stay as laid
     * out.
     */
    private void layoutChild(int l, int r, int t, int b) {
        child.setLeft(l);
        child.setRight(r);
    }

    /**
     * A child that is neither a RecyclerView nor a HorizontalScrollView always counts as at its
     * end.
     */
    private boolean isAtEnd() {
        if (child instanceof RecyclerView) {
            return isRecyclerAtEnd();
        } else if (child instanceof HorizontalScrollView) {
            HorizontalScrollView h = (HorizontalScrollView) child;
            // E.g. content 1500 wide scrolled to 800 in a 720-wide view leaves 700, which fits
            // within the view, so it counts as at the end.
            int scrollDelta = h.getChildAt(0).getMeasuredWidth() - h.getScrollX();
            return scrollDelta <= h.getMeasuredWidth();
        } else return true;
    }

    /**
     * Whether the last adapter item is completely visible.
     */
    private boolean isRecyclerAtEnd() {
        boolean scrolledToEnd = false;
        RecyclerView.Adapter adapter = ((RecyclerView) child).getAdapter();
        // No adapter or no items means not at the end, so no drag starts.
        if (adapter == null || adapter.getItemCount() == 0) return false;
        RecyclerView.LayoutManager lm = ((RecyclerView) child).getLayoutManager();

        // GridLayoutManager extends LinearLayoutManager, so both branches make the same call.
        if(lm instanceof GridLayoutManager||lm instanceof LinearLayoutManager){
            int lastVisibleItemPosition=-1;
            if (lm instanceof GridLayoutManager) {
                lastVisibleItemPosition = ((GridLayoutManager) lm)
                        .findLastCompletelyVisibleItemPosition();
            } else if (lm instanceof LinearLayoutManager) {
                lastVisibleItemPosition = ((LinearLayoutManager) lm)
                        .findLastCompletelyVisibleItemPosition();
            }
            scrolledToEnd =  (lastVisibleItemPosition) == adapter.getItemCount() - 1;
        } else if (lm instanceof StaggeredGridLayoutManager) {
            // The end is reached when the largest last-complete position across all spans is the
            // final item.
            int[] lastPositions = new int[((StaggeredGridLayoutManager) lm).getSpanCount()];
            ((StaggeredGridLayoutManager) lm).findLastCompletelyVisibleItemPositions(lastPositions);
            int last = findMax(lastPositions);
            scrolledToEnd = (last) == adapter.getItemCount() - 1;
        } else throw new IllegalArgumentException(" not support other LayoutManager");
        return scrolledToEnd;
    }

    private int findMax(int[] lastPositions) {
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    public interface OnReleaseListener {
        void onRelease();
    }

    private OnReleaseListener dragListener;

    public void setDragListener(OnReleaseListener listener) {
        dragListener = listener;
    }

    /**
     * When true, drag handling, interception and this view's own touch handling are all turned
     * off.
     */
    private boolean noScroll = false;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        return  noScroll?false:super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        return  noScroll?false:super.onTouchEvent(event);
    }

    public void setNoScroll(boolean B){
        noScroll=B;
    }

}
