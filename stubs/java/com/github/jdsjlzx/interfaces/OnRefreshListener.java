package com.github.jdsjlzx.interfaces;

/** Stand-in for LRecyclerView's OnRefreshListener (jdsjlzx, not served). */
public interface OnRefreshListener {
    void onRefresh();
}
