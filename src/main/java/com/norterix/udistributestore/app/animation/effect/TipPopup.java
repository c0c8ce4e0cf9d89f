/*
 * Shakes a view sideways to show that it must be filled in. The translation swings 8 dp left and
 * right twice over 500 ms, then comes back to rest.
 */
package com.norterix.udistributestore.app.animation.effect;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;
import com.norterix.udistributestore.app.animation.ViewAnimationBuilder;

/**
 * Desc: 左右抖动视图，提示此项需要填写
 */
public class TipPopup extends ViewAnimationBuilder {

    public TipPopup() {
        setDuration(500);
    }

    @Override
    public TipPopup setTarget(View view) {
        super.setTarget(view);
        return this;
    }

    @Override
    protected void animate(View target) {
        // Scaling by screen density keeps the shake the same size on every screen, so density 3
        // gives 24 px.
        float d = 8 * target.getResources().getDisplayMetrics().density;
        getAnimatorSet().playTogether(ObjectAnimator.ofFloat(target, "translationX", 0, -d, d, -d, d, 0));
    }

    public void show() {
        start();
    }
}
