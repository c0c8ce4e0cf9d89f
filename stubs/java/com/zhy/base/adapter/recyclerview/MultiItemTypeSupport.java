package com.zhy.base.adapter.recyclerview;

/** Stand-in for base-adapter's MultiItemTypeSupport (not served): view type and layout of each item. */
public interface MultiItemTypeSupport<T> {
    int getLayoutId(int itemType);

    int getItemViewType(int position, T t);
}
