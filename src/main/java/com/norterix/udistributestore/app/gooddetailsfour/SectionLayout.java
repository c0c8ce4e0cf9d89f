/*
 * Lays every visible child at the same spot and pushes each down by the summed heights of the ones
 * before it using translationY, keeping those base shifts in pageOffsets. On each touch down,
 * updatePageState finds the current page and whether it is scrolled to an end. While that holds,
 * dispatchTouchEvent drags all pages together and, on release, picks the next, previous or same
 * page from the distance moved or the fling speed, then calls animateToPage. All touches are
 * swallowed while an animation runs. A locked LockObserver, or a child asking not to be
 * intercepted, hands events to normal dispatch. Indices of 2 or more are reported and positioned
 * as page 1.
 */
package com.norterix.udistributestore.app.gooddetailsfour;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.norterix.udistributestore.utils.TimeLogger;

public class SectionLayout extends RelativeLayout {
    private float downY;
    /**
     * Base translationY of each child, filled in onLayout; it is null until the first layout, and
     * GONE children keep 0.
     */
    private int[] pageOffsets;
    private int currentIndex = 0;//当前位置
    private float downX;
    /**
     * 0 until a move has been passed on to the children; paging drags only start while it is still
     * 0.
     */
    private int gestureState;
    private VelocityTracker velocityTracker;
    /**
     * Set through requestDisallowInterceptTouchEvent; while true, moves and the next up go to
     * normal dispatch. It is cleared on that up.
     */
    private boolean disallowIntercept;
    private boolean hasPrevious;
    private boolean hasNext;
    private LockObserver lockObserver;
    private OnPageChangeListener pageChangeListener;
    /**
     * Set by the animation listener; while true, every touch event is consumed without dispatch.
     */
    private boolean isAnimating;

    public SectionLayout(Context context) {
        super(context);
    }

    public SectionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SectionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLockObserver(LockObserver lockObserver) {
        this.lockObserver = lockObserver;
    }


    /**
     * Moves all pages by the same amount on top of their base offsets, so they slide as one strip.
     */
    private void setExtraTranslationY(int value) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            ViewCompat.setTranslationY(getChildAt(i), value + pageOffsets[i]);
        }
    }

    private int getPageOffset(int index) {
        int finalY = 0;
        finalY += pageOffsets[index];
        return finalY;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Every child animates to its base offset minus the target page's base offset, which brings
     * the target page to translationY 0. For example, with offsets 0 and 800 and page 1, children
     * go to -800 and 0.
     */
    private synchronized void animateToPage(final int page) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageChanged(page >= 2 ? 1 : page);
        }
        int finalPage = getPageOffset(page < 2 ? page : 1);
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            // Each child has its own listener, so isAnimating and currentIndex are written once
            // per child. currentIndex gets page as passed, not the clamped value.
            ViewCompat.animate(child).translationY(pageOffsets[i] - finalPage).setListener(new ViewPropertyAnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(View view) {
                    super.onAnimationEnd(view);
                    isAnimating = false;
                    currentIndex = page;
                }

                @Override
                public void onAnimationStart(View view) {
                    super.onAnimationStart(view);
                    isAnimating = true;
                }
            }).start();
        }
        hasPrevious = false;
        hasPrevious = false;
    }

    /**
     * 核心 判断是否滑到底部或者顶部
     */
    private void updatePageState() {
        for (int i = 0; i < getChildCount(); i++) {
            // The current page is whichever non-GONE child sits at translationY 0. If none does,
            // the previous currentIndex is kept.
            if (getChildAt(i).getVisibility() != View.GONE && ViewCompat.getTranslationY(getChildAt(i)) == 0) {
                currentIndex = i;
            }
        }
        // hasNext needs the current page unable to scroll further down and a VISIBLE child after
        // it; hasPrevious needs it unable to scroll further up and an index above 0.
        View currentView = getChildAt(currentIndex);
        hasNext = !canScrollVertically(currentView, 1) &&
                currentIndex + 1 < getChildCount() && getChildAt(currentIndex + 1).getVisibility() == View.VISIBLE;
        hasPrevious = !canScrollVertically(currentView, -1) &&
                currentIndex > 0;


    }

    protected boolean canScrollVertically(View v, int direction) {
        return ViewCompat.canScrollVertically(v, direction);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        TimeLogger.logDebug("mIsAnimating" + isAnimating);
        if (isAnimating) {
            return true;
        }
        // When locked, the paging logic is skipped entirely and the children get every event.
        if (lockObserver != null && lockObserver.isLocked()) {
            return super.dispatchTouchEvent(ev);
        }

        switch (ev.getActionMasked()) {

            /**
             * 手指按压
             */
            case MotionEvent.ACTION_DOWN:
                if (isAnimating) {
                    return true;
                }
                // A fresh tracker per gesture; moves and the up feed it, and the up reads the
                // fling speed from it.
                velocityTracker = VelocityTracker.obtain();
                downY = ev.getY();
                downX = ev.getX();
                velocityTracker.addMovement(ev);
                gestureState = 0;
                //在这里处理当前的位置
                updatePageState();
                break;
            case MotionEvent.ACTION_MOVE:
                if (isAnimating) {
                    return true;
                }
                if (disallowIntercept) {
                    return super.dispatchTouchEvent(ev);
                }
                velocityTracker.addMovement(ev);
                float y1 = ev.getY() - downY;
                float x1 = ev.getX() - downX;

                // Only upward drags (negative y1) move the pages here; a downward drag breaks out
                // without incrementing gestureState, so a later upward move can still start
                // paging.
                if (hasNext && gestureState == 0) {
                    //判断如果滑动到底部，然后再上滑的时候的距离
                    if (y1 >= 0) { //不让滑动
                        break;
                    }
                    // Clamped to one page height. Subtracting the current page's offset keeps that
                    // page under the finger: with offsets 0 and 800 on page 0, a drag of -300 puts
                    // the children at -300 and 500.
                    y1 = y1 < -getChildAt(currentIndex).getMeasuredHeight() ? -getChildAt(currentIndex).getMeasuredHeight() : y1;
                    int finalY = (int) y1;
                    int offset = getPageOffset(currentIndex);
                    finalY -= offset;
                    setExtraTranslationY(finalY);
                    return true;
                } else if (hasPrevious && gestureState == 0) {
                    //判断如果滑动到顶部，然后在向下滑的时候的距离
                    if (y1 <= 0) { //不让滑动
                        break;
                    }
                    // Mirror of the case above for downward drags, clamped to the previous page's
                    // height.
                    y1 = y1 > getChildAt(currentIndex - 1).getMeasuredHeight() ? getChildAt(currentIndex - 1).getMeasuredHeight() : y1;
                    int finalY = (int) y1;
                    int offset = getPageOffset(currentIndex);
                    finalY -= offset;
                    setExtraTranslationY(finalY);
                    return true;

                }

                // Reached only when no paging drag was taken, which moves the state off 0 so later
                // moves stay with the children.
                gestureState++;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // A second finger sets the state to -1; the next move that is not taken for paging
                // brings it back to 0.
                gestureState = -1;
                break;

            /**
             * 手指抬起
             */
            case MotionEvent.ACTION_UP:
                if (isAnimating) {
                    return true;
                }
                if (disallowIntercept) {
                    disallowIntercept = false;
                    return super.dispatchTouchEvent(ev);
                }

                // The distance is measured from the down point to the up point, not from the last
                // move.
                float preDownY = downY;
                float preDownX = downX;
                downY = ev.getY();
                downX = ev.getX();
                float moveY = downY - preDownY;
                float moveX = downX - preDownX;
                velocityTracker.addMovement(ev);
                // Units of 700 ms give pixels per 700 ms; negative values mean upward.
                velocityTracker.computeCurrentVelocity(700);
                float velocityY = velocityTracker.getYVelocity();
                velocityTracker.clear();
                // A nearly vertical release (under 5 px sideways) snaps by the half-height rule
                // and still dispatches the up normally. For example, with a 1000 px page, -520
                // goes to the next page and -400 snaps back.
                if (Math.abs(moveX) < 5) {
                    TimeLogger.logDebug("Tarn SectionLayout", "moveX :" + Math.abs(moveX));

                    if (moveY < 0 && hasNext) {
                        if (moveY <= -getChildAt(currentIndex).getMeasuredHeight() / 2) {
                            animateToPage(currentIndex + 1);
                        } else {
                            animateToPage(currentIndex);
                        }
                    } else if (moveY > 0 && hasPrevious) {
                        if (moveY > getChildAt(currentIndex - 1).getMeasuredHeight() / 2) {
                            animateToPage(currentIndex - 1);
                        } else {
                            animateToPage(currentIndex);
                        }
                    }
                    return super.dispatchTouchEvent(ev);
                }
                // A release with no vertical movement is dispatched normally with no paging.
                if (moveY == 0) {
                    break;
                }
                // A slow release uses the same half-height rule but consumes the up. A fast one
                // flips pages by the direction of velocity alone, whatever the distance.
                if (Math.abs(velocityY) < 500) {
                    if (moveY < 0 && hasNext) {
                        if (moveY <= -getChildAt(currentIndex).getMeasuredHeight() / 2) {
                            animateToPage(currentIndex + 1);
                        } else {
                            animateToPage(currentIndex);
                        }
                        return true;
                    } else if (moveY > 0 && hasPrevious) {
                        if (moveY > getChildAt(currentIndex - 1).getMeasuredHeight() / 2) {
                            animateToPage(currentIndex - 1);
                        } else {
                            animateToPage(currentIndex);
                        }
                        return true;
                    }

                } else {
                    if (velocityY < 0 && hasNext) {
                        animateToPage(currentIndex + 1);
                        return true;
                    } else if (velocityY > 0 && hasPrevious) {
                        animateToPage(currentIndex - 1);
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 让父类修改事件分发
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Records the child's request so that dispatchTouchEvent can pass events through.
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
        this.disallowIntercept = disallowIntercept;
    }


    /**
     * Fallback for API levels below 11 that mirrors resolveSizeAndState. EXACTLY takes the spec
     * size, UNSPECIFIED keeps the requested size, and AT_MOST 500 with 600 requested gives 500
     * plus the flag.
     */
    private int resolveSizeCompat(int size, int measureSpec, int childMeasuredState) {
        final int specMode = View.MeasureSpec.getMode(measureSpec);
        final int specSize = View.MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case View.MeasureSpec.AT_MOST:
                // Clamp to the parent's limit and flag the result as too small.
                if (specSize < size) {
                    size = specSize | 0x01000000;
                }
                break;
            case View.MeasureSpec.EXACTLY:
                size = specSize;
                break;
        }
        return size | (childMeasuredState & 0xff000000);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        /**
         * 根据子View设置自己的宽和高
         */
        int childState = 0;
        // The own size comes from padding and minimums only; children do not add to it, so
        // wrap_content resolves to the padding or minimum size.
        int myPageWidth = 0 + getPaddingLeft() + getPaddingRight();
        int myPageHeight = 0 + getPaddingTop() + getPaddingBottom();
        final int minHeight = Math.max(myPageHeight, getSuggestedMinimumHeight());
        final int minWidth = Math.max(myPageWidth, getSuggestedMinimumWidth());
        if (Build.VERSION.SDK_INT >= 11) {
            setMeasuredDimension(resolveSizeAndState(minWidth, widthMeasureSpec, childState),
                    resolveSizeAndState(minHeight, heightMeasureSpec, childState));
        } else {
            setMeasuredDimension(resolveSizeCompat(minWidth, widthMeasureSpec, childState),
                    resolveSizeCompat(minHeight, heightMeasureSpec, childState));
        }
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            final MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
            int childWidthMeasureSpec;
            // 水平 wrap or match parent
            if (params.width == LayoutParams.MATCH_PARENT) {
                // A match_parent child gets exactly the measured width minus padding and its
                // margins.
                childWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - params.leftMargin - params.rightMargin, View.MeasureSpec.EXACTLY);
            } else {
                final int horizontalGap = getPaddingLeft() + getPaddingRight() + params.leftMargin + params.rightMargin;
                childWidthMeasureSpec = getChildMeasureSpec(widthMeasureSpec, horizontalGap, params.width);
            }

            // 竖直 wrap or match parent
            int childHeightSpec;
            // Each match_parent child gets the full inner height, so each such child fills one
            // whole page.
            if (params.height == LayoutParams.MATCH_PARENT) {
                int h = getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - params.topMargin - params.bottomMargin;
                childHeightSpec = View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY);
            } else {
                int verticalGap = getPaddingTop() + getPaddingBottom() + params.topMargin + params.bottomMargin;
                childHeightSpec = getChildMeasureSpec(heightMeasureSpec, verticalGap, params.height);
            }
            // 测量child
            child.measure(childWidthMeasureSpec, childHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        int currentOffset = 0;
        // 得到内边距
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        // 布局子元素
        pageOffsets = new int[count];
        // Every visible child is laid out at the same top-left corner. Stacking comes from
        // translationY alone, for example heights 800 and 1200 give offsets 0 and 800.
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            // Cast to this layout's LayoutParams, which only works for children that carry
            // RelativeLayout params.
            LayoutParams st = (LayoutParams) child.getLayoutParams();
            // 子元素的宽高
            final int width = child.getMeasuredWidth();
            final int height = child.getMeasuredHeight();
            // the basic rules by LayoutParams
            int childLeft = paddingLeft + st.leftMargin;
            int childTop = paddingTop + st.topMargin;
            // layout
            child.layout(childLeft, childTop, childLeft + width, childTop + height);
            // update offset
            ViewCompat.setTranslationY(child, currentOffset);
            // GONE children are skipped above, so they add no height to later offsets.
            pageOffsets[i] = currentOffset;
            currentOffset += height;
        }
    }


    interface OnPageChangeListener {
        void onPageChanged(int position);
    }

    public void setOnSectionPageChangeListener(OnPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    /**
     * Animates straight to the given index and notifies the page listener, as a finished drag
     * does.
     */
    public void setPagePosition(int currentPosition) {
        animateToPage(currentPosition);
    }

    /**
     * Checked at the start of each touch event; while it reports true, all paging is bypassed.
     */
    public interface LockObserver {
        boolean isLocked();
    }
}
