package com.norterix.udistributestore.bottomsheet.base;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * Pager of the guide sheets, driven by a PageAdapter: keeps every page that the adapter still
 * holds and shows only the current one.
 */
public class PopupGuideViewPager extends FrameLayout {

    private PageAdapter adapter;
    private final ArrayList<Object> pages = new ArrayList<>();
    /**
     * Always clamped into 0..count-1, and 0 when the adapter is empty.
     */
    private int current;

    public PopupGuideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PageAdapter adapter) {
        this.adapter = adapter;
        adapter.setObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                populate();
            }
        });
        populate();
    }

    public void setCurrentItem(int item) {
        current = item;
        populate();
    }

    public int getCurrentItem() {
        return current;
    }

    private void populate() {
        if (adapter == null) return;
        adapter.startUpdate(this);
        // Walks backward, so removing entry i does not shift entries still to check. A page whose
        // position changed is destroyed.
        for (int i = pages.size() - 1; i >= 0; i--) {
            if (adapter.getItemPosition(pages.get(i)) != i) adapter.destroyItem(this, i, pages.remove(i));
        }
        // E.g., count 3 with current 5 gives 2; count 0 gives min -1, then max gives 0.
        current = Math.max(0, Math.min(current, adapter.getCount() - 1));
        // Pages are created lazily, up to current: with current 2 and none held, pages 0, 1 and 2
        // are created. Pages past current are kept.
        while (pages.size() < adapter.getCount() && pages.size() <= current) {
            pages.add(adapter.instantiateItem(this, pages.size()));
        }
        // null when the adapter holds no page.
        Object shown = current < pages.size() ? pages.get(current) : null;
        adapter.finishUpdate(this);
        // The primary page is told once its view exists (the payment pages fill their lists then).
        if (shown != null) adapter.setPrimaryItem(this, current, shown);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Only the current page's view is visible; the others stay attached but GONE.
            child.setVisibility(shown != null && adapter.isViewFromObject(child, shown) ? VISIBLE : GONE);
        }
    }
}
