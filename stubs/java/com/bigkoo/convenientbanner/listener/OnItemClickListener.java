package com.bigkoo.convenientbanner.listener;

/** Stand-in for ConvenientBanner's OnItemClickListener (bigkoo, not served). */
public interface OnItemClickListener {
    void onItemClick(int position);
}
