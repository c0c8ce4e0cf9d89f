/*
 * Drives a 0-to-180-degree angle for a footer arrow from a drag state and an offset. updateState
 * decides when to start an expand or a collapse animation, the animator's listener writes angle,
 * and callers read getAngle on each frame. The isExpanding and isCollapsing flags keep each
 * direction from restarting while it is already under way.
 */
package com.norterix.udistributestore.EWidget;

import android.animation.ValueAnimator;

public class RotationAnimator {
    private float threshold;
    private int duration;
    private ValueAnimator animator;
    private float angle;
    private boolean isExpanding;
    private boolean isCollapsing;

    public RotationAnimator(float threshold, int duration) {
        this.threshold = threshold;
        this.duration = duration;
        reset();
    }

    public void reset() {
        isCollapsing = false;
        isExpanding = false;
    }

    /**
     * State 12 collapses every time the offset is past the threshold. State 10 expands once past
     * it. Any other state collapses once after an expand, when the offset falls back to the
     * threshold or below.
     */
    public void updateState(int state, float dragOffset) {
        if (state == 12) {
            if (isOverThreshold(dragOffset)) {
                startAnimation(state);
            }
        } else if (state == 10) {
            if (isOverThreshold(dragOffset) && !isExpanding) {
                startAnimation(state);
            }
        } else {
            if (!isOverThreshold(dragOffset)
                    && !isCollapsing
                    && isExpanding) {
                startAnimation(state);
            }
        }
    }

    public float getAngle() {
        return angle;
    }

    private boolean isOverThreshold(float dragOffset) {
        return dragOffset > threshold;
    }

    private void startAnimation(int state) {
        // Cancels a running animation so that only one listener writes angle at a time.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }

        // state 10 turns the arrow over, any other state turns it back
        if (state == 10) {
            isExpanding = true;
            isCollapsing = false;
            animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        } else {
            isCollapsing = true;
            isExpanding = false;
            animator = ValueAnimator.ofFloat(1.0f, 0.0f);
        }
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Maps progress to degrees, e.g. 0.5 gives 90.
                angle = 180 * value;
            }
        });
        animator.start();
    }
}
