/*
 * LinearLayoutManager that catches IndexOutOfBoundsException thrown while laying out children: it
 * logs a warning and ends that layout pass early instead of crashing. All three constructors pass
 * their arguments straight to the parent class.
 */
package com.norterix.udistributestore.app.cartfour;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.norterix.udistributestore.utils.TimeLogger;

public class WrapContentLinearLayoutManager extends LinearLayoutManager {
    public WrapContentLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only IndexOutOfBoundsException is caught here; any other exception from the parent
        // layout still propagates.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            TimeLogger.logWarn("probe", "meet a IOOBE in RecyclerView");
        }
    }
}
