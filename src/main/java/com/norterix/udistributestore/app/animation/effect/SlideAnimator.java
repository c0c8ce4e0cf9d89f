/*
 * Slides a view horizontally over 400 ms with deceleration, toward translationX 0 when sliding in
 * and otherwise toward the view's own width.
 */
package com.norterix.udistributestore.app.animation.effect;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.nineoldandroids.animation.ObjectAnimator;
import com.norterix.udistributestore.app.animation.ViewAnimationBuilder;

/**
 * Desc: 水平滑入或滑出
 */
public class SlideAnimator extends ViewAnimationBuilder {
    boolean slideIn = false;

    public SlideAnimator(boolean slideIn) {
        this.slideIn = slideIn;
        setDuration(400);
        setInterpolator(new DecelerateInterpolator());
    }

    @Override
    protected void animate(View target) {
        if (slideIn) {
            getAnimatorSet().playTogether(ObjectAnimator.ofFloat(target, "translationX", new float[]{0.0F}));

        } else {
            // The width is read when setTarget runs, so a 720-pixel-wide view slides to 720, while
            // a view not yet laid out has width 0 and targets 0 instead.
            getAnimatorSet().playTogether(ObjectAnimator.ofFloat(target, "translationX", new float[]{target.getWidth()}));
        }
    }

}
