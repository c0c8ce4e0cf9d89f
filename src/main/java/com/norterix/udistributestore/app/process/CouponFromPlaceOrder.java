/*
 * Drives the coupon screen opened from placing an order. It shows two tabs in a ViewPager, usable
 * coupons (type 3) and unusable coupons (type 4), and each tab is a CouponlistFragment. Tab clicks
 * and page swipes both go through updateTabs, so the disabled tab and its indicator always mark
 * the current page. The third tab and its indicator are hidden. Changing page also hides the soft
 * keyboard and resets the bottom bar. Views are looked up on the host activity, so its layout must
 * already be set when this object is built. The worker's lifecycle and command hooks are all left
 * empty.
 */
package com.norterix.udistributestore.app.process;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.adapter.CouponListAdapter;
import com.norterix.udistributestore.app.base.BaseFragmentActivity;
import com.norterix.udistributestore.app.fragment.CouponlistFragment;
import com.norterix.udistributestore.app.process.worker.BaseWorker;
import com.norterix.udistributestore.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class CouponFromPlaceOrder extends BaseWorker implements ViewPager.OnPageChangeListener, View.OnClickListener
{

	CouponListAdapter adapter;
	TextView unusedTab, usedTab;
	ViewPager viewPager;

	/**
	 * Must not exceed the length of TAB_TYPES, which initFragments indexes with it.
	 */
	private int pageCount = 2;
	/**
	 * Positions match pager pages: index 0 is the first tab and index 1 the second.
	 */
	static final int[] TAB_TYPES = {
			3,//可用优惠券
			4//不可用优惠券
	};

	List<CouponlistFragment> fragments = new ArrayList<>();

	public CouponFromPlaceOrder(BaseFragmentActivity activity)
	{
		super(activity);
		pageCount = 2;
		initFragments();
		initViews();
	}

	private void initFragments()
	{
		// The adapter is built before the fragments are added to the list; the pager only receives
		// it in initViews, after the list is filled.
		adapter = new CouponListAdapter(fragments, ((BaseFragmentActivity) context).getSupportFragmentManager());
		for (int i = 0; i < pageCount; i++)
		{
			CouponlistFragment fragment = new CouponlistFragment();
			// The fragment's source type is set to the screen width in pixels.
			fragment.setSourceType(ScreenUtils.from(context).getScreenWidth());
			fragment.setListType(TAB_TYPES[i]);
			fragments.add(fragment);
		}
	}

	private void initViews()
	{
		unusedTab = findView(R.id.coupon_unused);
		usedTab = findView(R.id.coupon_used);
		unusedTab.setText(context.getResources().getString(R.string.coupon_enabled));
		usedTab.setText(context.getResources().getString(R.string.coupon_disabled));

		findView(R.id.coupon_expired).setVisibility(View.GONE);
		findView(R.id.indicator3).setVisibility(View.GONE);

		viewPager = findView(R.id.viewpager_coupon);

		unusedTab.setOnClickListener(this);
		usedTab.setOnClickListener(this);

		// The first tab starts disabled because the disabled tab marks the current page, and the
		// pager starts on page 0.
		unusedTab.setEnabled(false);
		viewPager.addOnPageChangeListener(this);
		viewPager.setAdapter(adapter);

		showIndicators();
	}

	private void showIndicators()
	{
		findView(R.id.couponlist_indicators).setVisibility(View.VISIBLE);
	}

	@Override
	public void handleBundle(Bundle bundle)
	{

	}

	@Override
	public void start()
	{
	}

	@Override
	public void stop()
	{

	}

	@Override
	public void release()
	{

	}

	@Override
	public void runCommand(String action, Object[] params)
	{

	}

	@Override
	public Object execute(String command, Object[] params)
	{
		return null;
	}

	@Override
	public void reportEvent(String category, String item, Object[] params, Object event)
	{

	}

	@Override
	public void handleMessage(String message)
	{

	}

	@Override
	public void reportError(String module, String errMsg, Exception e)
	{

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{

	}

	@Override
	public void onPageSelected(int position)
	{
		updateTabs(position);
		//隐藏软键盘
		InputMethodManager controlManager = ((InputMethodManager)context.getSystemService(context.INPUT_METHOD_SERVICE));
		// The keyboard is hidden only if the code input field is active and some view has focus;
		// getCurrentFocus can return null.
		if (controlManager.isActive(findView(R.id.input_code)))
		{
			if (((BaseFragmentActivity) context).getCurrentFocus() != null) {
				controlManager.hideSoftInputFromWindow(((BaseFragmentActivity) context).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}

		// Both pages hide the input layer and reset the input text. Only page 0 shows the cancel
		// button and the gap next to it.
		if (position == 0)
		{
			findView(R.id.bottom_input_layer).setVisibility(View.GONE);
			findView(R.id.bottom_layout).setVisibility(View.VISIBLE);
			((TextView) findView(R.id.bottom_input)).setText(context.getString(R.string.coupon_bottominput));

			findView(R.id.bottom_input_cancel).setVisibility(View.GONE);

			findView(R.id.bottom_cancel).setVisibility(View.VISIBLE);
			findView(R.id.bottom_gap).setVisibility(View.VISIBLE);
		}
		else
		{
			findView(R.id.bottom_input_layer).setVisibility(View.GONE);
			findView(R.id.bottom_layout).setVisibility(View.VISIBLE);
			findView(R.id.bottom_input_cancel).setVisibility(View.GONE);
			findView(R.id.bottom_cancel).setVisibility(View.GONE);
			findView(R.id.bottom_gap).setVisibility(View.GONE);
			((TextView) findView(R.id.bottom_input)).setText(context.getString(R.string.coupon_bottominput));
		}
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{

	}

	@Override
	public void onClick(View v)
	{
		// setCurrentItem also fires onPageSelected when the page actually changes, so the keyboard
		// and bottom bar are reset on a click as well.
		if (v == unusedTab)
		{
			updateTabs(0);
			viewPager.setCurrentItem(0);
		}
		else if (v == usedTab)
		{
			updateTabs(1);
			viewPager.setCurrentItem(1);
		}
	}

	private void updateTabs(int index)
	{
		// For example, index 1 enables the first tab, disables the second and shows only
		// indicator2.
		unusedTab.setEnabled(index != 0);
		usedTab.setEnabled(index != 1);
		findView(R.id.indicator1).setVisibility(index == 0 ? View.VISIBLE : View.INVISIBLE);
		findView(R.id.indicator2).setVisibility(index == 1 ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * The cast is unchecked: a view whose class does not match the caller's target type fails with
	 * ClassCastException at the assignment.
	 */
	public <T extends View> T findView(int id)
	{
		return (T) ((BaseFragmentActivity) context).findViewById(id);
	}
}
