package com.github.jdsjlzx.interfaces;

/** Stand-in for LRecyclerView's OnLoadMoreListener (jdsjlzx, not served). */
public interface OnLoadMoreListener {
    void onLoadMore();
}
