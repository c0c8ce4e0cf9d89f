/*
 * Shows the labels of the capture_methods string array as fixed-height, centred text rows in a
 * RecyclerView. The constructor loads the array once. Each created row gets the shared click
 * listener. Binding puts the label and the row's position onto a CaptureMethodHolder, so the
 * listener can read which row was clicked from the view's tag.
 */
package com.norterix.udistributestore.app;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norterix.udistributestore.utils.async.BaseRecyclerAdapter;

class CaptureMethodAdapter extends BaseRecyclerAdapter
{
	/**
	 * Loaded once in the constructor and never reloaded. Its length is the item count, and
	 * positions index straight into it.
	 */
	String[] methodNames;
	DisplayMetrics metrics;
	View.OnClickListener clickListener;

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		bindItem((CaptureMethodHolder)holder, position);
	}
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return createItemView(parent, viewType);
	}

	public CaptureMethodAdapter(Context context, View.OnClickListener _clickListener, DisplayMetrics _metrics)
	{
		methodNames = context.getResources().getStringArray(R.array.capture_methods);
		metrics = _metrics;
		clickListener = _clickListener;
	}


	@Override
	public void refresh()
	{

	}

	public CaptureMethodHolder createItemView(ViewGroup parent, int viewType)
	{
		TextView itemView = new TextView(parent.getContext().getApplicationContext());
		// Converts 44 dp to pixels with the supplied metrics; for example, at a density of 2.0
		// each row is 88 px tall.
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, metrics);
		itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		itemView.setTextColor(Color.BLACK);
		itemView.setBackgroundResource(R.drawable.bg_whitelistitem);
		itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, height));
		itemView.setGravity(Gravity.CENTER);
		// The same listener instance serves every row; rows are told apart only by the tag set in
		// bindItem.
		itemView.setOnClickListener(clickListener);
		CaptureMethodHolder holder = new CaptureMethodHolder(itemView);
		return holder;
	}
	public void bindItem(CaptureMethodHolder holder, int position)
	{
		holder.setLabel(methodNames[position]);
		// The position becomes the view's tag, so tapping the third row gives the listener the
		// Integer 2.
		holder.setData(position);
	}
	@Override
	public int getItemCount()
	{
		return methodNames.length;
	}
}
