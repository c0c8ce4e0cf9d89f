/*
 * Shows one coupon list of type 5 in the coupon ViewPager, with no tabs. It builds a single
 * CouponlistFragment, gives it to the adapter, and hides the tab indicator row because there is
 * nothing to switch between. No click or page listeners are attached. Views are looked up on the
 * host activity, whose layout must already be set. The worker's lifecycle and command hooks are
 * all left empty.
 */
package com.norterix.udistributestore.app.process;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.adapter.CouponListAdapter;
import com.norterix.udistributestore.app.base.BaseFragmentActivity;
import com.norterix.udistributestore.app.fragment.CouponlistFragment;
import com.norterix.udistributestore.app.process.worker.BaseWorker;
import com.norterix.udistributestore.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class CouponSingleProcess extends BaseWorker
{

	CouponListAdapter adapter;
	ViewPager viewPager;

	List<CouponlistFragment> fragments = new ArrayList<>();

	public CouponSingleProcess(BaseFragmentActivity activity)
	{
		super(activity);
		initFragments();
		initViews();
	}

	private void initFragments()
	{
		adapter = new CouponListAdapter(fragments, ((BaseFragmentActivity) context).getSupportFragmentManager());
		CouponlistFragment fragment = new CouponlistFragment();
		fragment.setSourceType(ScreenUtils.from(context).getScreenWidth());
		// List type 5 is used only here; the tabbed screens use types 0 to 4.
		fragment.setListType(5);
		fragments.add(fragment);
	}

	private void initViews()
	{
		viewPager = findView(R.id.viewpager_coupon);
		viewPager.setAdapter(adapter);

		showIndicators();
	}

	private void showIndicators()
	{
		// Named like the other workers' method, but it hides the indicator row because there is
		// only one page.
		findView(R.id.couponlist_indicators).setVisibility(View.GONE);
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

	/**
	 * The cast is unchecked: the caller's target type must match the view's class, or the
	 * assignment throws ClassCastException.
	 */
	public <T extends View> T findView(int id)
	{
		return (T) ((BaseFragmentActivity) context).findViewById(id);
	}
}
