/*
 * Drives the general coupon list screen. It builds three tabs in a ViewPager, one
 * CouponlistFragment per list type 0, 1 and 2, and keeps the tabs in step with the pager. A tab
 * click and a page swipe both call updateTabs, which disables the current tab and shows only its
 * indicator. Each fragment reports links to the host activity, so the host must be a
 * CouponList4AllActivity. The worker's lifecycle and command hooks are all left empty.
 */
package com.norterix.udistributestore.app.process;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.activity.CouponList4AllActivity;
import com.norterix.udistributestore.app.adapter.CouponListAdapter;
import com.norterix.udistributestore.app.base.BaseFragmentActivity;
import com.norterix.udistributestore.app.fragment.CouponlistFragment;
import com.norterix.udistributestore.app.process.worker.BaseWorker;
import com.norterix.udistributestore.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class CouponNormalProcess extends BaseWorker implements ViewPager.OnPageChangeListener, View.OnClickListener
{

	CouponListAdapter adapter;
	TextView unusedTab, expiredTab, usedTab;
	ViewPager viewPager;

	private int pageCount = 3;
	/**
	 * The list type for each page, indexed by pager position.
	 */
	static final int[] PAGE_TYPES = {
			0,
			1,
			2
	};

	List<CouponlistFragment> fragments = new ArrayList<>();

	public CouponNormalProcess(BaseFragmentActivity activity)
	{
		super(activity);
		pageCount = 3;
		initFragments();
		initViews();
	}

	private void initFragments()
	{
		adapter = new CouponListAdapter(fragments, ((BaseFragmentActivity) context).getSupportFragmentManager());
		for (int i = 0; i < pageCount; i++)
		{
			CouponlistFragment fragment = new CouponlistFragment();
			fragment.setSourceType(ScreenUtils.from(context).getScreenWidth());
			fragment.setListType(PAGE_TYPES[i]);
			// This cast fails with ClassCastException unless the host activity is a
			// CouponList4AllActivity.
			fragment.setUrlListener((CouponList4AllActivity) context);
			fragments.add(fragment);
		}
	}

	private void initViews()
	{
		unusedTab = findView(R.id.coupon_unused);
		usedTab = findView(R.id.coupon_used);
		expiredTab = findView(R.id.coupon_expired);
		viewPager = findView(R.id.viewpager_coupon);

		unusedTab.setOnClickListener(this);
		usedTab.setOnClickListener(this);
		expiredTab.setOnClickListener(this);

		// The first tab starts disabled to mark page 0, where the pager starts.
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
		// Only the tabs change on a swipe; this screen has no keyboard or bottom bar to reset.
		updateTabs(position);
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{

	}

	@Override
	public void onClick(View v)
	{
		// The tab order is unused at 0, used at 1 and expired at 2, which matches PAGE_TYPES and
		// the indicators.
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
		else if (v == expiredTab)
		{
			updateTabs(2);
			viewPager.setCurrentItem(2);
		}
	}

	private void updateTabs(int index)
	{
		// For example, index 2 enables the first two tabs, disables the expired tab and shows only
		// indicator3.
		unusedTab.setEnabled(index != 0);
		usedTab.setEnabled(index != 1);
		expiredTab.setEnabled(index != 2);
		findView(R.id.indicator1).setVisibility(index == 0 ? View.VISIBLE : View.INVISIBLE);
		findView(R.id.indicator2).setVisibility(index == 1 ? View.VISIBLE : View.INVISIBLE);
		findView(R.id.indicator3).setVisibility(index == 2 ? View.VISIBLE : View.INVISIBLE);
	}

	public <T extends View> T findView(int id)
	{
		return (T) ((BaseFragmentActivity) context).findViewById(id);
	}
}
