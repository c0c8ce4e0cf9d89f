/*
 * Slides the header up out of view and the footer down out of view when the list moves up, and
 * slides them back when it moves down. The direction comes from comparing the first visible item
 * and its top with the previous event. Each event goes first to the chained listener, and nothing
 * animates while paused or while the direction is unchanged.
 */
package com.etiennelawlor.quickreturn.library.listeners;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;

/**
 * Small replacement for the app's copy of a QuickReturn list scroll listener (etiennelawlor, not served). Scrolling the list up hides the header and the footer (quick-return view)
 * with a slide, scrolling back down shows them; every scroll event is passed on to the chained listener.
 */
public class QuickReturnListViewOnScrollListener implements AbsListView.OnScrollListener {
    public final Animation headerHideAnimation;
    public final Animation headerShowAnimation;
    public final Animation footerShowAnimation;
    public final Animation footerHideAnimation;
    /** While true (the sliding pane is open) scrolling starts nothing. */
    public boolean paused;
    /** True while the footer hides, so it must not be shown again yet. */
    public boolean footerHiding;
    private final View header;
    private final View footer;
    private final View stick;
    private AbsListView.OnScrollListener extra;
    private int lastItem;
    private int lastTop;
    private boolean hidden;

    public QuickReturnListViewOnScrollListener(Context context, View header, View headerPlaceholder, View footer) {
        this(context, footer, header, headerPlaceholder, null);
    }

    public QuickReturnListViewOnScrollListener(Context context, View quickReturnView, View header, View placeholder, View stick) {
        this.header = header;
        this.footer = quickReturnView;
        this.stick = stick;
        headerHideAnimation = slide(0, -1, header, View.INVISIBLE, false);
        headerShowAnimation = slide(-1, 0, header, View.VISIBLE, false);
        footerShowAnimation = slide(1, 0, footer, View.VISIBLE, false);
        footerHideAnimation = slide(0, 1, footer, View.INVISIBLE, true);
    }

    private Animation slide(float from, float to, final View view, final int endVisibility, final boolean footerHide) {
        Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to);
        anim.setDuration(250);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (footerHide) footerHiding = true;
                if (view != null) view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (footerHide) footerHiding = false;
                if (view != null) view.setVisibility(endVisibility);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return anim;
    }

    /** Chains a listener that gets every scroll event too. */
    public void registerExtraOnScrollListener(AbsListView.OnScrollListener listener) {
        extra = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (extra != null) extra.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (extra != null) extra.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        int top = view.getChildCount() > 0 ? view.getChildAt(0).getTop() : 0;
        boolean up = firstVisibleItem > lastItem || (firstVisibleItem == lastItem && top < lastTop);
        boolean down = firstVisibleItem < lastItem || (firstVisibleItem == lastItem && top > lastTop);
        lastItem = firstVisibleItem;
        lastTop = top;
        if (stick != null) stick.setVisibility(firstVisibleItem > 0 ? View.VISIBLE : View.INVISIBLE);
        if (paused || up == down || up == hidden) return;
        hidden = up;
        if (header != null && header.getVisibility() == (up ? View.VISIBLE : View.INVISIBLE)) header.startAnimation(up ? headerHideAnimation : headerShowAnimation);
        if (footer != null && footer.getVisibility() == (up ? View.VISIBLE : View.INVISIBLE) && (up || !footerHiding)) footer.startAnimation(up ? footerHideAnimation : footerShowAnimation);
    }
}
