package com.github.jdsjlzx.util;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.view.LoadingFooter;

/** Small replacement for jdsjlzx's RecyclerViewStateUtils (not served): shows and reads the list's LoadingFooter. */
public class RecyclerViewStateUtils {

    private static LoadingFooter footer(RecyclerView recyclerView) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter instanceof LRecyclerViewAdapter && ((LRecyclerViewAdapter) adapter).getFooterView() instanceof LoadingFooter) {
            return (LoadingFooter) ((LRecyclerViewAdapter) adapter).getFooterView();
        }
        return null;
    }

    public static LoadingFooter.State getFooterViewState(RecyclerView recyclerView) {
        LoadingFooter footer = footer(recyclerView);
        return footer == null ? LoadingFooter.State.Normal : footer.getState();
    }

    public static void setFooterViewState(RecyclerView recyclerView, LoadingFooter.State state) {
        LoadingFooter footer = footer(recyclerView);
        if (footer != null) footer.setState(state);
    }

    /** Shows the footer in this state, unless the list holds fewer rows than one page. */
    public static void setFooterViewState(Activity activity, RecyclerView recyclerView, int pageSize,
                                          LoadingFooter.State state, View.OnClickListener errorListener) {
        if (activity == null || activity.isFinishing() || !(recyclerView.getAdapter() instanceof LRecyclerViewAdapter)) return;
        LRecyclerViewAdapter adapter = (LRecyclerViewAdapter) recyclerView.getAdapter();
        if (adapter.getInnerAdapter().getItemCount() < pageSize) return;
        LoadingFooter footer = footer(recyclerView);
        if (footer == null) {
            footer = new LoadingFooter(activity);
            adapter.addFooterView(footer);
        }
        footer.setState(state);
        if (state == LoadingFooter.State.NetWorkError) footer.setOnClickListener(errorListener);
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
    }
}
