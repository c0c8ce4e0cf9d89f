package com.norterix.udistributestore.stickyheader;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * An adapter whose items are grouped under section headers (drawn by decoration.SectionDecoration).
 */
public interface StickyHeaderAdapter<VH extends RecyclerView.ViewHolder> {

    /** Items with the same id share one header. */
    long getHeaderId(int position);

    /**
     * Makes a header holder; bindHeader fills it in afterwards.
     */
    VH onCreateHeaderViewHolder(ViewGroup parent);

    void bindHeader(VH holder, int position);

    /**
     * This matches RecyclerView.Adapter's method, so an adapter extending it already satisfies
     * this.
     */
    int getItemCount();
}
