/*
 * Adds pull-to-refresh and load-more to a RecyclerView. The refresh header is a zero-height row
 * given to an LRecyclerViewAdapter, and dragging at the top grows it by half the finger distance.
 * Releasing at 60dp or more starts a refresh, which lasts until refreshComplete, and a shorter
 * pull collapses the header. Load-more fires when scrolling stops with the last row visible under
 * a LinearLayoutManager, unless a refresh is running.
 */
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;

/**
 * Small replacement for jdsjlzx's LRecyclerView (not served): a RecyclerView with pull-to-refresh (a header row that
 * grows while pulled at the top) and load-more when it comes to rest at its last row.
 */
public class LRecyclerView extends RecyclerView {
    public interface LScrollListener {
        void onScrollUp();

        void onScrollDown();

        void onScrolled(int distanceX, int distanceY);

        void onScrollStateChanged(int state);
    }

    private final LinearLayout header;
    private final TextView status;
    private SimpleDraweeView topImage;
    private final int threshold;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private LScrollListener scrollListener;
    private LRecyclerViewAdapter wrapper;
    private boolean pullRefreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private float lastY = -1;
    private int distanceX;
    private int distanceY;

    public LRecyclerView(Context context) {
        this(context, null);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        header = new LinearLayout(context);
        header.setOrientation(LinearLayout.VERTICAL);
        header.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        status = new TextView(context);
        status.setGravity(Gravity.CENTER);
        status.setMinHeight(threshold);
        header.addView(status);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (adapter instanceof LRecyclerViewAdapter) {
            wrapper = (LRecyclerViewAdapter) adapter;
            wrapper.setRefreshHeader(pullRefreshEnabled ? header : null);
        }
        super.setAdapter(adapter);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setLScrollListener(LScrollListener listener) {
        scrollListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
        if (wrapper != null) wrapper.setRefreshHeader(enabled ? header : null);
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    /** Shows a picture of the given width above the refresh text while pulling; null removes it. */
    public void setTopImageUrl(String url, int width) {
        if (url == null) {
            if (topImage != null) header.removeView(topImage);
            topImage = null;
            return;
        }
        if (topImage == null) {
            topImage = new SimpleDraweeView(getContext());
            header.addView(topImage, 0, new LinearLayout.LayoutParams(width, width / 2));
        }
        topImage.setImageURI(url);
    }

    /** Shows the refreshing header and asks the listener to refresh. */
    public void forceToRefresh() {
        if (refreshing || !pullRefreshEnabled || refreshListener == null) return;
        scrollToPosition(0);
        startRefresh();
    }

    public void refreshComplete() {
        refreshing = false;
        setHeaderHeight(0);
    }

    private void startRefresh() {
        refreshing = true;
        status.setText("正在刷新...");
        setHeaderHeight(threshold);
        refreshListener.onRefresh();
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        lp.height = Math.max(0, height);
        header.setLayoutParams(lp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (pullRefreshEnabled && !refreshing && refreshListener != null) {
            if (lastY < 0) lastY = e.getRawY();
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    float dy = e.getRawY() - lastY;
                    lastY = e.getRawY();
                    int height = header.getLayoutParams().height;
                    if (header.getParent() != null && (dy > 0 || height > 0)) {
                        setHeaderHeight(height + (int) (dy / 2));
                        status.setText(header.getLayoutParams().height >= threshold ? "松开刷新" : "下拉刷新");
                        if (height > 0) return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    lastY = -1;
                    if (header.getLayoutParams().height >= threshold) startRefresh();
                    else setHeaderHeight(0);
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        distanceX += dx;
        distanceY += dy;
        if (scrollListener == null) return;
        if (dy > 0) scrollListener.onScrollUp();
        else if (dy < 0) scrollListener.onScrollDown();
        scrollListener.onScrolled(distanceX, Math.max(0, distanceY));
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (scrollListener != null) scrollListener.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || !loadMoreEnabled || loadMoreListener == null || refreshing) return;
        LayoutManager lm = getLayoutManager();
        if (lm instanceof LinearLayoutManager && lm.getChildCount() > 0
                && ((LinearLayoutManager) lm).findLastVisibleItemPosition() >= lm.getItemCount() - 1) {
            loadMoreListener.onLoadMore();
        }
    }
}
