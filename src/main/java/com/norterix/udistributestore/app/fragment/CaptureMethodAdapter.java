/*
 * Shows each string from the capture_methods array resource as a fixed-height, centred row of
 * black text in a RecyclerView. All rows share one click listener that the caller supplies. The
 * framework's onCreateViewHolder and onBindViewHolder hand off to createHolder and bindHolder, and
 * bindHolder stores each row's position on its holder.
 */
package com.norterix.udistributestore.app.fragment;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.utils.async.BaseRecyclerAdapter;

class CaptureMethodAdapter extends BaseRecyclerAdapter {

    /**
     * Loaded once in the constructor and never reloaded, because refresh does nothing;
     * getItemCount returns its length, so the list stays fixed for the adapter's whole life.
     */
    String[] methods;
    View.OnClickListener itemClickListener;
    DisplayMetrics metrics;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only place that makes holders, and each one
        // is a TextViewHolder.
        bindHolder((TextViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public CaptureMethodAdapter(Context context, View.OnClickListener itemClickListener, DisplayMetrics metrics) {
        methods = context.getResources().getStringArray(R.array.capture_methods);
        this.metrics = metrics;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void refresh() {

    }

    public TextViewHolder createHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext().getApplicationContext());
        // Converts 44dp to pixels with the given metrics and truncates the result; for example, a
        // density of 2.0 gives 88 px, and 1.5 gives 66 px.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, metrics);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setTextColor(Color.BLACK);
        textView.setBackgroundResource(R.drawable.bg_whitelistitem);
        textView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, height));
        textView.setGravity(Gravity.CENTER);
        textView.setOnClickListener(itemClickListener);
        return new TextViewHolder(textView);
    }

    public void bindHolder(TextViewHolder holder, int position) {
        // The position always falls within methods, because getItemCount reports exactly
        // methods.length rows.
        holder.setText(methods[position]);
        holder.setTag(position);
    }

    @Override
    public int getItemCount() {
        return methods.length;
    }
}
