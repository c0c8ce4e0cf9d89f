/*
 * Shows three full-screen intro images in a ViewPager. A row of dot toggles tracks the current
 * page. On the last page the dots hide and a button appears that opens UIMain and closes this
 * screen. The button and the dots are placed by scaling coordinates from a 1080x1920 reference to
 * the real screen size.
 */
package com.norterix.udistributestore.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.UIMain;
import com.norterix.udistributestore.app.base.BaseUI;
import com.norterix.udistributestore.utils.ScreenUtils;

import java.util.ArrayList;

/**
 * 启动页
 */
public class FlushActivity extends BaseUI implements ViewPager.OnPageChangeListener,
		android.view.View.OnClickListener {

	FrameLayout dotLayout;
	ImageView introButton;
	/**
	 * Filled once in onCreate and reused by the adapter; pages are never created again.
	 */
	private ArrayList<View> pages = new ArrayList<View>();
	private static final int[] introImages = new int[] {
			R.drawable.bg_intro1,
			R.drawable.bg_intro2,
			R.drawable.bg_intro3
			};
	private ArrayList<ToggleButton> dots = new ArrayList<ToggleButton>();
	int currentPage = 0;
	FrameLayout container = null;
	ViewPager pager = null;
	/**
	 * The pager's page objects are the views themselves, so instantiateItem adds the stored view
	 * and destroyItem removes it without discarding it.
	 */
	PagerAdapter adapter = new PagerAdapter() {

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			container.removeView(pages.get(position));

		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pages.get(position));
			return pages.get(position);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		container = (FrameLayout) findViewById(R.id.main_container);
		pager = (ViewPager) findViewById(R.id.pager);

		// For a 720x1280 screen, XRatio and YRatio are both 720/1080 and 1280/1920, that is 0.667.
		int WindowWidth = ScreenUtils.getInstance(this).getScreenWidth();
		int WindowHeight = ScreenUtils.getInstance(this).getScreenHeight();

		float XRatio = WindowWidth / 1080f;
		float YRatio = WindowHeight / 1920f;

		// One page per entry of introImages; the loop count 3 matches the array length.
		for (int i = 0; i < 3; i++) {
			FrameLayout f = new FrameLayout(this);
			android.support.v4.view.ViewPager.LayoutParams layout = new android.support.v4.view.ViewPager.LayoutParams();
			layout.width = WindowWidth;
			layout.height = WindowHeight;
			f.setLayoutParams(layout);

			f.setBackgroundResource(introImages[i]);
			pages.add(f);
		}

		pager.setAdapter(adapter);

		introButton = new ImageView(this);
		// Both sides use XRatio so the button keeps its shape. On a 720-wide screen it is 291x80
		// px with a left margin of 360 - 145 = 215, which centres it.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				(int) (437 * XRatio), (int) (120 * XRatio));
		layoutParams.topMargin = (int) (1637 * YRatio);
		layoutParams.leftMargin = WindowWidth / 2 - (int) (437 * XRatio) / 2;
		introButton.setLayoutParams(layoutParams);
		introButton.setBackgroundResource(R.drawable.ic_introb);
		introButton.setOnClickListener(this);
		// Hidden until onPageSelected reaches the last page.
		introButton.setVisibility(View.GONE);
		container.addView(introButton);

		dotLayout = new FrameLayout(this);
		FrameLayout.LayoutParams dotLayoutParams = new FrameLayout.LayoutParams(
				(int) (218 * XRatio), (int) (120 * XRatio));
		dotLayoutParams.leftMargin = WindowWidth / 2
				- (int) (218 * XRatio) / 2;
		dotLayoutParams.topMargin = (int) (1671 * YRatio);
		dotLayout.setLayoutParams(dotLayoutParams);
		int ratio = 1080;
		// Dot size and gap are scaled by width. At 720 px the gap is 25 and the size is 14, so the
		// dots start at 25, 64 and 103 inside a 145 px wide row.
		int PointMargin = WindowWidth * 38 / ratio;
		int PointSize = WindowWidth * 22 / ratio;
		int PointStart = PointMargin;
		for (int i = 0; i < 3; i++) {
			ToggleButton bt = new ToggleButton(this);
			FrameLayout.LayoutParams pLayoutParams = new FrameLayout.LayoutParams(
					PointSize, PointSize);
			// The 30 px top offset of each dot is not scaled.
			pLayoutParams.topMargin = 30;
			pLayoutParams.leftMargin = PointStart;
			PointStart = PointStart + PointSize + PointMargin;
			bt.setLayoutParams(pLayoutParams);
			bt.setBackgroundResource(R.drawable.ring_selector);
			// The dots only show state; their checked state is set here for the first page and
			// then by onPageSelected.
			bt.setClickable(false);
			if (i == 0) {
				bt.setChecked(true);
			}
			dotLayout.addView(bt);
			dots.add(bt);
		}
		container.addView(dotLayout);

		pager.addOnPageChangeListener(this);
	}

	@Override
	protected int getLayoutResId() {
		// Sets the content view itself and also returns the layout id.
		setContentView(R.layout.flush_activity);
		return R.layout.flush_activity;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		startActivity(new Intent(this, UIMain.class));
		finish();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
		int iPos = 0;
		// Checks only the dot whose index equals the selected page and unchecks the others.
		for (ToggleButton t : dots) {
			if (iPos == currentPage) {
				t.setChecked(true);
			} else {
				t.setChecked(false);
			}
			iPos++;
		}
		// Pages 0 and 1 show the dots; page 2, the last one, swaps them for the start button.
		if (currentPage < 2) {
			dotLayout.setVisibility(View.VISIBLE);
			introButton.setVisibility(View.GONE);
		} else {
			dotLayout.setVisibility(View.GONE);
			introButton.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

}
