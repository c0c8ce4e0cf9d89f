/*
 * Pages through banner images with a page count of 100 times the item count, so the pager can be
 * swiped far in either direction. Each page position maps to an item by taking the remainder by
 * the list size. Destroyed views are kept on a stack with their holder and reused by later pages.
 */
package com.norterix.udistributestore.controls;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.entity.model.EHomeItem;

import java.util.ArrayList;
import java.util.Stack;

public class InfinityPagerAdapter extends PagerAdapter {

	private ArrayList<EHomeItem> items = new ArrayList<EHomeItem>();
	private Stack<View> recycledViews = new Stack<View>();
	private View.OnClickListener itemClickListener;
	DisplayImageOptions displayOptions;


	@Override
	public int getCount() {
		// For example, 3 items give 300 pages, and page 7 shows item 7 % 3 = 1. An empty list
		// gives a count of 0, so no page is requested and the remainder is never taken by zero.
		return items.size() * 100;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
	
		ViewHolder holder;
		View v;
		// The click listener is attached only when the view is inflated, so recycled views keep
		// it.
		if (recycledViews.empty()) {
			holder = new ViewHolder();
			v = ViewGroup.inflate(container.getContext(), R.layout.banner_pic_item, null);
			holder.image = (ImageView)v.findViewById(R.id.img_banner_pic_item);
			holder.progressBar = (ProgressBar)v.findViewById(R.id.pBar_img_banner_pic_item);
			holder.image.setOnClickListener(itemClickListener);
			v.setTag(holder);
		} else {
			v = recycledViews.pop();
			holder = (ViewHolder)v.getTag();
		}
		// The image is tagged with the item it shows, so the shared click listener can read that
		// item from the clicked view.
		holder.image.setTag(items.get(position % items.size()));
		final ViewHolder h = holder;
	
		// The progress bar is shown when loading starts and made INVISIBLE on success or failure,
		// which keeps its space. A cancelled load leaves the bar as it was.
		ImageLoader.getInstance().displayImage(
				items.get(position % items.size()).getPictureUrl(), holder.image,
				displayOptions,new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						h.progressBar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						h.progressBar.setVisibility(View.INVISIBLE);
					}

					@Override
					public void onLoadingComplete(String imageUri,
							View view, Bitmap loadedImage) {
						h.progressBar.setVisibility(View.INVISIBLE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
		container.addView(v);
		return v;
	}
	

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View)object;
		// push returns its argument, so v is the same view. Its image is cleared before it waits
		// for reuse.
		View v = recycledViews.push(view);
		((ViewHolder) v.getTag()).image.setImageDrawable(null);
		container.removeView(view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	private static class ViewHolder {
		public ImageView image;
		public ProgressBar progressBar;
	}

	private int refreshCount;
	@Override
	public int getItemPosition(Object object) {

		if (refreshCount > 0) {
			refreshCount--;
			return PagerAdapter.POSITION_NONE;
		}
		return super.getItemPosition(object);
	}
	
	
	@Override
	public void notifyDataSetChanged() {
		// Arms getItemPosition to answer POSITION_NONE once for each item in the list, rather than
		// once for each page held.
		refreshCount = items.size();
		super.notifyDataSetChanged();
	}
	
}
