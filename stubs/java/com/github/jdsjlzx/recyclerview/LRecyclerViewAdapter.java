/*
 * Puts an optional refresh header row ahead of the inner adapter's rows and appends footer rows
 * after them. Every inner position and change notification is shifted by the header count. The
 * header takes view type Integer.MIN_VALUE, and footers take consecutive types after it, so each
 * footer keeps its own view. Rows that are not inner rows are never bound.
 */
package com.github.jdsjlzx.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** Small replacement for jdsjlzx's LRecyclerViewAdapter (not served): the inner rows after a pull header, then footer rows. */
public class LRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;
    private final RecyclerView.Adapter inner;
    private final List<View> footers = new ArrayList<>();
    private View refreshHeader;

    public LRecyclerViewAdapter(RecyclerView.Adapter adapter) {
        inner = adapter;
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                notifyItemRangeChanged(start + headerCount(), count);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                notifyItemRangeInserted(start + headerCount(), count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                notifyItemRangeRemoved(start + headerCount(), count);
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                notifyDataSetChanged();
            }
        });
    }

    void setRefreshHeader(View header) {
        refreshHeader = header;
        notifyDataSetChanged();
    }

    private int headerCount() {
        return refreshHeader == null ? 0 : 1;
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return inner;
    }

    public void addFooterView(View footer) {
        footers.add(footer);
        notifyDataSetChanged();
    }

    public int getFooterViewsCount() {
        return footers.size();
    }

    public View getFooterView() {
        return footers.isEmpty() ? null : footers.get(0);
    }

    @Override
    public int getItemCount() {
        return headerCount() + inner.getItemCount() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        int p = position - headerCount();
        if (p < 0) return TYPE_HEADER;
        if (p >= inner.getItemCount()) return TYPE_FOOTER + p - inner.getItemCount();
        return inner.getItemViewType(p);
    }

    @Override
    public long getItemId(int position) {
        int p = position - headerCount();
        return p >= 0 && p < inner.getItemCount() ? inner.getItemId(p) : RecyclerView.NO_ID;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View own = viewType == TYPE_HEADER ? refreshHeader
                : viewType >= TYPE_FOOTER && viewType < TYPE_FOOTER + footers.size() ? footers.get(viewType - TYPE_FOOTER) : null;
        if (own == null) return inner.onCreateViewHolder(parent, viewType);
        if (own.getParent() instanceof ViewGroup) ((ViewGroup) own.getParent()).removeView(own);
        return new RecyclerView.ViewHolder(own) {};
    }

    /** The inner adapter learns of the list it is shown in (its positions there count the header). */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        inner.onAttachedToRecyclerView(recyclerView);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int p = position - headerCount();
        if (p >= 0 && p < inner.getItemCount()) inner.onBindViewHolder(holder, p);
    }
}
