/*
 * Plays a fly-to-cart animation. addToCart places a copy of the picture over the source view in
 * the window's decor view. Over 800 ms it shrinks the copy to a tenth of its size while moving it
 * toward the target's centre, then removes it. Copies still in flight are kept in one list, so
 * refresh can drop them early. The end listener set beforehand is called when each animation ends.
 */
package com.norterix.udistributestore.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Fly-to-cart effect after a goods item was added: a copy of its picture flies from the item's image to
 * the cart view; at the end the cart badges are refreshed ("refresh_cart") and the listener is told.
 */
public class AddToCartHelper {
    /**
     * Copies added to the decor view and not yet removed; both the end callback and refresh remove
     * entries from it.
     */
    private final List<View> flying = new ArrayList<>();
    private AnimationEndListener listener;

    public interface AnimationEndListener {
        void onAnimationEnd();
    }

    public AddToCartHelper addToCart(final Context context, String picUrl, View from, View target) {
        // The decor view spans the whole window, so the copy can cross any layout; the context
        // must be an Activity, or this cast throws.
        final ViewGroup decor = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        final SimpleDraweeView copy = new SimpleDraweeView(context);
        if (picUrl != null)
            ImageLoader2.loadImage(Uri.parse(picUrl), copy);
        int[] start = new int[2];
        int[] end = new int[2];
        from.getLocationInWindow(start);
        target.getLocationInWindow(end);
        // Sized like the source and placed at its window position, so the copy starts exactly on
        // top of it.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(from.getWidth(), from.getHeight(), Gravity.TOP | Gravity.LEFT);
        lp.leftMargin = start[0];
        lp.topMargin = start[1];
        decor.addView(copy, lp);
        flying.add(copy);

        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new ScaleAnimation(1, 0.1f, 1, 0.1f));
        // Offsets run from the copy's top-left corner to the target's centre. For example, a start
        // of (40, 600) and a target at (300, 50) with width 60 and height 40 give (300+30-40,
        // 50+20-600) = (290, -530).
        set.addAnimation(new TranslateAnimation(0, end[0] + target.getWidth() / 2 - start[0],
                0, end[1] + target.getHeight() / 2 - start[1]));
        set.setDuration(800);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal is posted instead of done inside the animation callback, which runs
                // while the decor view is drawing.
                decor.post(() -> {
                    decor.removeView(copy);
                    flying.remove(copy);
                });
                context.sendBroadcast(new Intent("refresh_cart"));
                if (listener != null)
                    listener.onAnimationEnd();
            }
        });
        copy.startAnimation(set);
        return this;
    }

    public void setAnimationEndListener(AnimationEndListener listener) {
        this.listener = listener;
    }

    /** Takes away the copies still flying, e.g. when the screen is left. */
    public void refresh() {
        for (View v : flying) {
            v.clearAnimation();
            ((ViewGroup) v.getParent()).removeView(v);
        }
        flying.clear();
    }
}
