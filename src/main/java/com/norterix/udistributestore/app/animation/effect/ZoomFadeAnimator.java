/*
 * Moves and scales one view while fading another, all in one AnimatorSet over 400 ms with
 * deceleration.
 */
package com.norterix.udistributestore.app.animation.effect;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.nineoldandroids.animation.ObjectAnimator;
import com.norterix.udistributestore.app.animation.ViewAnimationBuilder;

/**
 * Desc: 平移、缩放视图，同时改变另一视图的透明度
 */
public class ZoomFadeAnimator extends ViewAnimationBuilder {

    View fadeTarget;

    int translateX;
    int translateY;
    float scale;
    float alpha;

    public ZoomFadeAnimator(View fadeTarget, float alpha, float scale, int translateX, int translateY) {
        this.translateX = translateX;
        this.translateY = translateY;
        this.scale = scale;
        this.fadeTarget = fadeTarget;
        this.alpha = alpha;
        setDuration(400);
        setInterpolator(new DecelerateInterpolator());
    }

    @Override
    protected void animate(View target) {
        // Single-value animators start from the target's current translation and scale, so the
        // view ends at the given offsets with the same scale on both axes. fadeTarget runs from
        // alpha to 1 - alpha, so 0.2 fades from 0.2 to 0.8 and 1 fades from opaque to clear.
        getAnimatorSet().playTogether(ObjectAnimator.ofFloat(target, "translationX", new float[]{translateX}),
                ObjectAnimator.ofFloat(target, "translationY", new float[]{translateY}),
                ObjectAnimator.ofFloat(target, "scaleX", new float[]{scale}),
                ObjectAnimator.ofFloat(fadeTarget, "alpha", new float[]{alpha, 1.f - alpha}),
                ObjectAnimator.ofFloat(target, "scaleY", new float[]{scale}));
    }

}
