package com.zhy.base.adapter.recyclerview;

import android.content.Context;

import java.util.List;

/** Stand-in for base-adapter's MultiItemCommonAdapter (not served), with the app's two data setters a/b. */
public abstract class MultiItemCommonAdapter<T> extends CommonAdapter<T> {
    protected MultiItemTypeSupport<T> mMultiItemTypeSupport;

    public MultiItemCommonAdapter(Context context, List<T> datas, MultiItemTypeSupport<T> support) {
        super(context, -1, datas);
        mMultiItemTypeSupport = support;
    }

    @Override
    public int getItemViewType(int position) {
        return mMultiItemTypeSupport.getItemViewType(position, mDatas.get(position));
    }

    @Override
    protected int layoutFor(int viewType) {
        return mMultiItemTypeSupport.getLayoutId(viewType);
    }

    /** Replaces the data and redraws. */
    public void setDatas(List<T> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    /** Replaces the data without notifying (a DiffResult is dispatched next). */
    public void setDatasWithoutNotify(List<T> datas) {
        mDatas = datas;
    }
}
