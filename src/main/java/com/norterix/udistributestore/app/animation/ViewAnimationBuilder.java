package com.norterix.udistributestore.app.animation;

import android.view.View;
import android.view.animation.Interpolator;

import com.nineoldandroids.a.a;
import com.nineoldandroids.a.c;

/**
 * Desc: 动作构建类
 */
public abstract class ViewAnimationBuilder {

    /**
     * Milliseconds; stored here and only applied to the set when startAnimation runs.
     */
    private long duration = 1000;
    private c animatorSet = new c();

    /**
     * The subclass builds its animations on the view now, so the view's size at this moment is
     * what gets used.
     */
    public ViewAnimationBuilder setTarget(View view) {
        animate(view);
        return this;
    }

    public void start() {
        startAnimation();
    }


    /**
     * The duration is applied just before starting, so setDuration still counts if called after
     * setTarget.
     */
    public void startAnimation() {
        animatorSet.c(duration);
        animatorSet.a();
    }

    public ViewAnimationBuilder setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public ViewAnimationBuilder setStartDelay(long delay) {
        getAnimatorSet().b(delay);
        return this;
    }

    public c getAnimatorSet() {
        return animatorSet;
    }

    public ViewAnimationBuilder addAnimatorListener(a.a_2 animatorListener) {
        animatorSet.a(animatorListener);
        return this;
    }

    public ViewAnimationBuilder setInterpolator(Interpolator interpolator) {
        animatorSet.a(interpolator);
        return this;
    }

    protected abstract void animate(View target);
}
