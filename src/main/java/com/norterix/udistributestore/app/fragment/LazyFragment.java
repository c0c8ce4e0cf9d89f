package com.norterix.udistributestore.app.fragment;

import android.os.Bundle;

import com.norterix.udistributestore.app.base.BaseFragment;

/**
 * Fragment要使用懒加载＋异步加载，只需要继承此类
 */
public abstract class LazyFragment extends BaseFragment {

    /**
     * Data loads only once all three conditions agree: the view is created, the fragment is
     * visible to the user, and data has not loaded yet (or a load is forced).
     */
    protected boolean viewCreated;
    protected boolean userVisible;
    protected boolean dataLoaded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewCreated = true;
        // Both the view-ready path and the visibility path call lazyLoad, because either may
        // happen last.
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        lazyLoad();
    }

    /**
     * 开始懒加载
     */
    public boolean lazyLoad() {
        return lazyLoadData(false);
    }

    /**
     * 开始懒加载
     */
    public boolean lazyLoadData(boolean force) {
        // With force true, data reloads even if it has already loaded. Visibility and view
        // creation are still required. The method returns whether loadLazyData ran.
        if (userVisible && viewCreated && (!dataLoaded || force)) {
            loadLazyData();
            // Set after loadLazyData returns, so it records that the load started, not that the
            // asynchronous load finished.
            dataLoaded = true;
        } else {
            return false;
        }
        return true;
    }

    /**
     * 加载数据
     */
    public abstract void loadLazyData();
}
