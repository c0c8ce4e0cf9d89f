/*
 * Pages through product images, each page being a square ImageView as wide as the screen. Views
 * removed by the pager go onto a stack and are reused by the next instantiateItem. heldPages
 * counts pages created minus pages destroyed. setPhotos replaces the list, and the overridden
 * notifyDataSetChanged uses that count so every held page is rebuilt.
 */
package com.norterix.udistributestore.controls;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.entity.model.EHomeItem;
import com.norterix.udistributestore.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Stack;

public class GoodDetailImageAdapter extends PagerAdapter {
	ArrayList<EHomeItem> items = new ArrayList<EHomeItem>();
	DisplayImageOptions displayOptions;
	/**
	 * Views are pushed here in destroyItem and popped in instantiateItem before any new ImageView
	 * is created.
	 */
	private Stack<ImageView> recycledViews = new Stack<ImageView>();

	public GoodDetailImageAdapter(ArrayList<EHomeItem> items) {
		if (items != null) {
			this.items.addAll(items);
		}
		displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true)
				.showImageForEmptyUri(R.drawable.im_list_loading)
				.showImageOnLoading(R.drawable.im_list_loading)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {
		// Keeps heldPages equal to the number of pages currently added to the container.
		heldPages--;
		recycledViews.push((ImageView) arg2);
		arg0.removeView((View) arg2);
		// Clearing the drawable means a view waiting on the stack holds no bitmap, and the next
		// load starts from an empty image.
		releaseImage((View) arg2);
	}

	public void setPhotos(ArrayList<EHomeItem> items) {
		this.items.clear();
		if (items != null) {
			this.items.addAll(items);
		}
		notifyDataSetChanged();
	}

	void releaseImage(View v1) {
		if (v1 != null && v1 instanceof ImageView ) {
			ImageView v = ((ImageView)v1);
			if (v != null){
				if (v.getDrawable() != null) {
					BitmapDrawable bd = (BitmapDrawable) v.getDrawable();
					if (bd != null) {
						bd.setCallback(null);
					}
					v.setBackgroundDrawable(null);
					v.setImageDrawable(null);
				}
			}
		}
	}

	@Override
	public Object instantiateItem(ViewGroup arg0, int arg1) {
		ImageView img;
		if (recycledViews.isEmpty()) {
			img = new ImageView(arg0.getContext());
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			// Both width and height are set to the screen width, which makes each page square.
			img.setLayoutParams(new ViewGroup.LayoutParams(
					ScreenUtils.getInstance(arg0.getContext()).getScreenWidth(),
					ScreenUtils.getInstance(arg0.getContext()).getScreenWidth()));
		} else {
			// A reused view keeps the scale type and layout params it was given when it was
			// created.
			img = recycledViews.pop();
		}
		// The page index is stored as the view's tag.
		img.setTag(arg1);
		ImageLoader.getInstance().displayImage(
				items.get(arg1).getPictureUrl(), img,
				displayOptions);
		arg0.addView(img);
		heldPages++;
		return img;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	private int refreshCount;
	private int heldPages;

	@Override
	public int getItemPosition(Object object) {

		// After a data change, the next N calls report POSITION_NONE, where N is the held page count.
		// This makes the pager rebuild every page it holds instead of keeping stale views.
		if (refreshCount > 0) {
			refreshCount--;
			return PagerAdapter.POSITION_NONE;
		}
		return super.getItemPosition(object);
	}
	
	
	@Override
	public void notifyDataSetChanged() {
		// Arms getItemPosition to answer POSITION_NONE once for each page the pager holds, for
		// example 3 calls when 3 pages are held.
		refreshCount = heldPages;
		super.notifyDataSetChanged();
	}

}
