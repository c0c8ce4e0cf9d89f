package com.github.jdsjlzx.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** Small replacement for jdsjlzx's LoadingFooter (not served): the load-more row of a list. */
public class LoadingFooter extends LinearLayout {
    public enum State { Normal, TheEnd, Loading, NetWorkError }

    private final ProgressBar progress;
    private final TextView text;
    private State state = State.Normal;

    public LoadingFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        progress = new ProgressBar(context);
        addView(progress, new LayoutParams(pad * 2, pad * 2));
        text = new TextView(context);
        addView(text);
        setState(State.Normal);
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
        setVisibility(state == State.Normal ? GONE : VISIBLE);
        progress.setVisibility(state == State.Loading ? VISIBLE : GONE);
        text.setText(state == State.Loading ? "正在加载..." : state == State.TheEnd ? "没有更多了" : "网络不给力，点击重试");
        if (state != State.NetWorkError) setOnClickListener(null);
    }
}
