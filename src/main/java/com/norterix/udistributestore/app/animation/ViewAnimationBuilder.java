/*
 * Base for one-shot view animations built on a single nineoldandroids AnimatorSet. setTarget calls
 * the subclass's animate to add animators for the view, and start applies the stored duration and
 * then starts the set. setTarget must come before start. setDuration can be called any time before
 * start, because the duration is applied only then.
 */
package com.norterix.udistributestore.app.animation;

import android.view.View;
import android.view.animation.Interpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;

/**
 * Desc: 动作构建类
 */
public abstract class ViewAnimationBuilder {

    /**
     * In milliseconds; stays 1000 unless a subclass or caller changes it.
     */
    private long duration = 1000;
    private AnimatorSet animatorSet = new AnimatorSet();

    public ViewAnimationBuilder setTarget(View view) {
        animate(view);
        return this;
    }

    public void start() {
        startAnimation();
    }


    public void startAnimation() {
        animatorSet.setDuration(duration);
        animatorSet.start();
    }

    public ViewAnimationBuilder setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public ViewAnimationBuilder setStartDelay(long delay) {
        getAnimatorSet().setStartDelay(delay);
        return this;
    }

    public AnimatorSet getAnimatorSet() {
        return animatorSet;
    }

    public ViewAnimationBuilder addAnimatorListener(Animator.AnimatorListener animatorListener) {
        animatorSet.addListener(animatorListener);
        return this;
    }

    public ViewAnimationBuilder setInterpolator(Interpolator interpolator) {
        animatorSet.setInterpolator(interpolator);
        return this;
    }

    protected abstract void animate(View target);
}
