/*
 * A full-screen viewer that pages through image URLs taken from the host activity's intent:
 * "COMMENT_BIG_IMAGES", or the single "EXCHANGE_IMAGE" when that list is empty, starting at
 * "COMMENT_INDEX". Before show, a caller may pass the tapped thumbnail to startAnimation, which
 * records its drawable, window position and aspect-corrected size. show then overlays that copy
 * and zooms it from the thumbnail toward the screen centre. dismiss does nothing until
 * animationFinished is set. It then plays an exit animation based on whether the current page is
 * still the starting one. The inner adapter reuses page views from a stack and loads images
 * without caching.
 */
package com.norterix.udistributestore.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.animation.effect.ZoomFadeAnimator;
import com.norterix.udistributestore.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 图像查看器
 */
public class ImageViewerDialog extends Dialog {

	private Activity activity;
	private ImageView animImageView;
	private ViewGroup rootView;

	private ViewPager viewPager;
	private TextView indexView;

	private Drawable drawable;
	private int[] location = new int[2];
	private int imageWidth;
	private int imageHeight;
	private boolean firstLoad = true;
	private boolean portrait = false;
	private boolean hasSnapshot = false;
	/**
	 * dismiss only proceeds once this is true. It is set on startAnimation's early-return path or
	 * at the end of the enter animation.
	 */
	private boolean animationFinished = false;

	public ImageViewerDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		// The context must be an Activity or this cast throws ClassCastException. The activity's
		// intent supplies all image data.
		this.activity = (Activity) context;
		getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	public void startAnimation(ImageView imageView) {
		// Skips the zoom below API 11 or without a drawable, marking the animation finished so
		// dismiss is not blocked.
		if (Build.VERSION.SDK_INT < 11
				|| imageView == null
				|| imageView.getDrawable() == null) {
			animationFinished = true;
			return;
		}

		imageView.getLocationInWindow(location);
		imageHeight = imageView.getHeight();
		imageWidth = imageView.getWidth();

		// Works from a new drawable built from the thumbnail's constant state instead of the
		// thumbnail's own instance.
		drawable = imageView.getDrawable().getConstantState().newDrawable();
		animImageView = new ImageView(activity);
		hasSnapshot = true;

		// Enlarges the box to the image's aspect ratio and recentres it. E.g. a 200x200 thumbnail
		// showing a 300x600 image becomes 200x400, and its top moves up by 100. Square and
		// landscape images take the width branch.
		portrait = drawable.getIntrinsicHeight() > drawable.getIntrinsicWidth();
		if (portrait) {
			imageHeight = imageWidth * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
			location[1] -= (imageHeight - imageWidth) / 2;
		} else {
			imageWidth = imageHeight * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
			location[0] -= (imageWidth - imageHeight) / 2;
		}
	}

	/**
	 * Same as the ImageView overload, but it draws the drawee's drawable into a bitmap snapshot
	 * so the thumbnail's own drawable is not changed by the animation.
	 */
	public void startAnimation(SimpleDraweeView imageView) {
		if (Build.VERSION.SDK_INT < 11
				|| imageView == null
				|| imageView.getDrawable() == null) {
			animationFinished = true;
			return;
		}

		imageView.getLocationInWindow(location);
		imageHeight = imageView.getHeight();
		imageWidth = imageView.getWidth();

		Drawable source = imageView.getDrawable();
		Rect bounds = source.copyBounds();
		// The bitmap matches the drawable's bounds; zero-width or zero-height bounds make
		// createBitmap throw.
		Bitmap snapshot = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(snapshot);
		// Shifts the canvas so drawing at the bounds' origin lands at the bitmap's top-left.
		canvas.translate(-bounds.left, -bounds.top);
		source.draw(canvas);
		drawable = new BitmapDrawable(activity.getResources(), snapshot);
		animImageView = new ImageView(activity);
		hasSnapshot = true;

		portrait = drawable.getIntrinsicHeight() > drawable.getIntrinsicWidth();
		if (portrait) {
			imageHeight = imageWidth * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
			location[1] -= (imageHeight - imageWidth) / 2;
		} else {
			imageWidth = imageHeight * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
			location[0] -= (imageWidth - imageHeight) / 2;
		}
	}

	@Override
	public void show() {
		super.show();
		// Runs after super.show() so onCreate has already set rootView and viewPager.
		if (hasSnapshot) {
			runEnterAnimation();
		}
	}

	private void runEnterAnimation() {
		animImageView.setImageDrawable(drawable);
		animImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imageWidth, imageHeight);
		layoutParams.leftMargin = location[0];
		// location is in window coordinates, so the status bar height is taken off to place the
		// overlay inside rootView.
		layoutParams.topMargin = location[1] - ScreenUtils.from(activity).getStatusBarHeight();
		layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		animImageView.setLayoutParams(layoutParams);
		rootView.addView(animImageView);

		// s is the centre of the thumbnail box. e is the screen centre, with y offset by half the
		// status bar.
		int[] s = new int[] {
				location[0] + imageWidth / 2,
				location[1] + imageHeight / 2,
		};
		int[] e = new int[] {
				ScreenUtils.from(activity).getScreenWidth() / 2,
				(ScreenUtils.from(activity).getScreenHeight() + ScreenUtils.from(activity).getStatusBarHeight()) / 2,
		};
		// Scale that brings the box's width to the screen width, e.g. 360px on a 1080px screen
		// gives 3.0.
		float f = (float) ScreenUtils.from(activity).getScreenWidth() / imageWidth;
		new ZoomFadeAnimator(viewPager, 0.0f, f, e[0] - s[0], e[1] - s[1])
				.addAnimatorListener(new com.nineoldandroids.animation.AnimatorListenerAdapter() {
					@Override
					public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {}

					@Override
					public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {}

					@Override
					public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
						// Unblocks dismiss. Hiding the overlay 400ms later matches the 400ms the
						// starting page's image stays hidden in the adapter.
						animationFinished = true;
						animImageView.postDelayed(new Runnable() {
							@Override
							public void run() {
								animImageView.setVisibility(View.INVISIBLE);
							}
						}, 400L);
					}
				}).setTarget(animImageView).start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			if (Build.VERSION.SDK_INT >= 11) {
				// Any exception from requesting hardware acceleration is swallowed and the viewer
				// continues without it.
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
			}
		} catch (Exception ex) {
		}

		// Must come before setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gooddetail_imageviewer);

		rootView = (ViewGroup) findViewById(R.id.rootView);
		viewPager = (ViewPager) findViewById(R.id.viewpager_imageviewer);
		indexView = (TextView) findViewById(R.id.index_imageviewer);

		// A missing extra gives a null list, which the adapter replaces with an empty one.
		viewPager.setAdapter(new ImagePagerAdapter(activity.getIntent().getStringArrayListExtra("COMMENT_BIG_IMAGES")));
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

			@Override
			public void onPageSelected(int position) {
				indexView.setText((position + 1) + "/" + viewPager.getAdapter().getCount());
			}

			@Override
			public void onPageScrollStateChanged(int state) {}
		});

		// With no comment images, the one exchange image is shown and the indicator text is left
		// as the layout has it.
		if (viewPager.getAdapter().getCount() == 0) {
			((ImagePagerAdapter) viewPager.getAdapter()).addUrl(activity.getIntent().getStringExtra("EXCHANGE_IMAGE"));
			viewPager.getAdapter().notifyDataSetChanged();
		} else {
			// Posted so the jump happens after the pager is laid out. The indicator is set
			// directly because onPageSelected does not fire when the index is already the current
			// page, e.g. 0.
			viewPager.post(new Runnable() {
				@Override
				public void run() {
					int index = activity.getIntent().getIntExtra("COMMENT_INDEX", 0);
					viewPager.setCurrentItem(index, false);
					indexView.setText((index + 1) + "/" + viewPager.getAdapter().getCount());
				}
			});
		}
	}

	@Override
	public void dismiss() {
		if (!animationFinished) {
			return;
		}

		if (hasSnapshot) {

			// The exit effect depends on whether the user paged away from the starting image.
			if (activity.getIntent().getIntExtra("COMMENT_INDEX", 0) != viewPager.getCurrentItem()) {
				// Page ImageViews carry their Integer position as tag, set in instantiateItem, so
				// this finds the current page's image.
				final View view = viewPager.findViewWithTag(viewPager.getCurrentItem());
				if (view != null) {
					// Animates and closes only when the page's image is found.
					new ZoomFadeAnimator(viewPager, 1.0f, 0.1f, 0, 0)
							.setTarget(view)
							.addAnimatorListener(new com.nineoldandroids.animation.AnimatorListenerAdapter() {
								@Override
								public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {}

								@Override
								public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {}

								@Override
								public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
									// Posting defers the real dismiss and overlay removal until
									// after the animator's callback returns.
									new Handler().post(new Runnable() {
										@Override
										public void run() {
											ImageViewerDialog.super.dismiss();
											animImageView.setVisibility(View.GONE);
											rootView.removeView(animImageView);
										}
									});
								}
							}).start();
				}
			} else {
				final View view = viewPager.findViewWithTag(activity.getIntent().getIntExtra("COMMENT_INDEX", 0));
				if (view != null) {
					// Hides the real page image so only the snapshot overlay is seen during the
					// exit animation.
					view.setVisibility(View.INVISIBLE);
				}
				// The exit animation targets the snapshot overlay, not the page view.
				new ZoomFadeAnimator(viewPager, 1.0f, 1.0f, 0, 0)
						.setTarget(animImageView)
						.addAnimatorListener(new com.nineoldandroids.animation.AnimatorListenerAdapter() {
							@Override
							public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
								animImageView.setVisibility(View.VISIBLE);
							}

							@Override
							public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {}

							@Override
							public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
								new Handler().post(new Runnable() {
									@Override
									public void run() {
										ImageViewerDialog.super.dismiss();
										animImageView.setVisibility(View.GONE);
										rootView.removeView(animImageView);
									}
								});
							}
						}).start();
			}

		} else {
			super.dismiss();
		}

		// Runs right after any exit animation starts, not after it ends.
		for (int i = 0; i < viewPager.getChildCount(); i++) {
			recycleImage(viewPager.getChildAt(i));
		}
	}

	/**
	 * 回收{@code View}中的{@link BitmapDrawable}
	 *
	 * @param view
	 */
	@SuppressWarnings("deprecation")
	void recycleImage(View view) {

		if (view == null) { return; }
		// Only ImageViews are handled; other views and null are ignored.
		if (!(view instanceof ImageView)) { return; }

		ImageView imageView = (ImageView) view;
		if (imageView == null || imageView.getDrawable() == null) { return; }

		// Assumes a BitmapDrawable; any other drawable type throws ClassCastException here.
		BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
		if (drawable != null) {
			// Detaching the callback and clearing both drawables leaves the view with no reference
			// to the bitmap.
			drawable.setCallback(null);
		}
		imageView.setBackgroundDrawable(null);
		imageView.setImageDrawable(null);

	}

	/**
	 * 图片查看器的适配器
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		/**
		 * The passed list itself is kept, so addUrl appends to the caller's list.
		 */
		ArrayList<String> urls;
		DisplayImageOptions options;

		/**
		 * 需要刷新的View的数量
		 */
		private int pendingRefresh = 0;

		/**
		 * 循环使用的View的栈
		 */
		private Stack<View> recycledViews = new Stack<>();

		/**
		 * @param urlList 连接列表
		 */
		public ImagePagerAdapter(ArrayList<String> urlList) {
			if (urlList == null) {
				urls = new ArrayList<>();
			} else {
				urls = urlList;
			}
			// No memory or disk cache. RGB_565 uses 2 bytes per pixel instead of the 4 of
			// ARGB_8888.
			this.options = new DisplayImageOptions.Builder()
					.cacheInMemory(false)
					.cacheOnDisk(false)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		}

		public void addUrl(String url) {
			urls.add(url);
		}
		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The removed page is pushed for reuse by instantiateItem, and its image is cleared.
			recycledViews.push((View) object);
			container.removeView((View) object);
			recycleImage((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {

			// 视图holder
			final ViewHolder holder;
			final View view;

			// Reuses a popped view and recovers its holder from the view's tag; otherwise it
			// inflates a new one.
			if (recycledViews.isEmpty()) {
				// if holder is not exist, create it
				holder = new ViewHolder();
				view = View.inflate(activity, R.layout.imagerviewer_item, null);
				holder.image = (ImageView) view.findViewById(R.id.imageviewer_item_image);
				holder.progress = (ProgressBar) view.findViewById(R.id.imageviewer_item_loading);

				// save the holder to tag
				view.setTag(holder);
			} else {
				// use the exist and recycled view
				view = recycledViews.pop();

				// get the holder from the view
				holder = (ViewHolder) view.getTag();
			}

			// set the position to image view member tag
			holder.image.setTag(position);

			// load the image with position
			ImageLoader.getInstance().displayImage(urls.get(position), holder.image, options, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					holder.progress.setVisibility(View.VISIBLE);
					// On the first load of the starting page, the image stays hidden for 400ms
					// while the overlay finishes. firstLoad makes this happen only once.
					if (((Integer) view.getTag()) == activity.getIntent().getIntExtra("COMMENT_INDEX", 0) && firstLoad) {
						view.setVisibility(View.INVISIBLE);
						view.postDelayed(new Runnable() {
							@Override
							public void run() {
								view.setVisibility(View.VISIBLE);
							}
						}, 400L);
						firstLoad = false;
					}

				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// The spinner is hidden only on successful completion.
					holder.progress.setVisibility(View.INVISIBLE);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {}
			});

			container.addView(view); // add the view to container

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping any page goes through the dismiss gate above.
					ImageViewerDialog.this.dismiss();
				}
			});

			return view; // return the view
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			int ret; // return
			// After notifyDataSetChanged the next getCount() calls return POSITION_NONE, so the
			// pager destroys and rebuilds each existing page. E.g. with one URL, one call is
			// forced, and later calls use the default.
			if (pendingRefresh > 0) {
				pendingRefresh--;
				ret = POSITION_NONE;
			} else {
				ret = super.getItemPosition(object);
			}
			return ret;
		}

		@Override
		public void notifyDataSetChanged() {
			// Sets the forced-refresh budget before the pager starts querying item positions.
			pendingRefresh = getCount();
			super.notifyDataSetChanged();
		}

		/**
		 * Adapter items的Holder
		 */
		private class ViewHolder {
			/**
			 * image shows the picture and carries the page position as its tag.
			 */
			public ImageView image;
			public ProgressBar progress;
		}
	}
}
