/*
 * Shows a start-up ad image and closes itself after three seconds, unless the user taps the image
 * to open the page the ad links to. setupAd takes the pending home item out of the Session
 * singleton and stores it as the image view's tag. On a tap, Redict reads that tag back and
 * chooses a target screen by the item's link type. The delayed close task is kept in a field so a
 * tap can cancel it, and the autoFinish flag guards it as well. Key presses are swallowed while
 * the ad is shown.
 */
package com.norterix.udistributestore.app.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.UISearchResult;
import com.norterix.udistributestore.app.UIWebPage;
import com.norterix.udistributestore.app.activity.CouponList4AllActivity;
import com.norterix.udistributestore.app.activity.GoodsCategoryListActivity;
import com.norterix.udistributestore.app.activity.OrderListActivity;
import com.norterix.udistributestore.app.compat.CompatUtils;
import com.norterix.udistributestore.app.gooddetailsfour.UIGoodDetailsFour;
import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.entity.model.EHomeItem;

public class UIStartAD extends Activity
{
	private ImageView startImage = null;
	/**
	 * Cleared by the click handler so the delayed close does nothing once the user has chosen to
	 * follow the ad.
	 */
	boolean autoFinish = true;
	/**
	 * Kept so the click handler can remove the same Runnable from startImage's queue.
	 */
	private Runnable finishTask;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.startad);

		try
		{
			setupAd();
			// Posted on startImage so that removeCallbacks on that view can cancel it; startImage
			// is only assigned inside setupAd, so setupAd must run first.
			startImage.postDelayed(finishTask = new Runnable()
			{
				@Override
				public void run()
				{
					if (autoFinish)
					{
						finish();
					}
				}
			}, 3000);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Fallback when setup throws: a plain Handler closes the screen after the same three
			// seconds, and nothing can cancel it.
			new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					finish();
				}
			}, 3000);
		}
	}

	public void setupAd()
	{
		startImage = (ImageView) this.findViewById(R.id.startad_img);
		if (Session.getInstance().getHomeItem() != null)
		{

			// The item is marked as loading and then removed from the session, so a later start
			// finds no item unless one is stored again.
			Session.getInstance().getHomeItem().setIsLoading(true);
			EHomeItem item = Session.getInstance().getHomeItem();
			Session.getInstance().setHomeItem(null);
			// Without a drawable the view gets no tag and no listener, so the screen just closes
			// after three seconds.
			if (item.getDrawable() != null)
			{
				CompatUtils.setBackground(startImage, item.getDrawable());
				startImage.setTag(item);
				startImage.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						autoFinish = false;
						startImage.removeCallbacks(finishTask);
						Redict(startImage);
					}
				});
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Returning true consumes every key, Back included, so the ad cannot be dismissed early
		// with keys.
		return true;
	}

	public void Redict(View v)
	{
		if (v == null || v.getTag() == null)
		{
			finish();
			return;
		}
		EHomeItem info = (EHomeItem) v.getTag();
		// The link type is a string parsed to int; for example "3" selects the web page branch
		// below.
		int type = Integer.valueOf(info.getLinkType());

		//1:商品详情，2:分类id，3：url，4：搜索
		Bundle bundle = new Bundle();
		switch (type)
		{
		case 1:
			bundle.putString("CommodityId", info.getLinkCode());
			bundle.putInt("referrerCode", 0);
			startPage(UIGoodDetailsFour.class, bundle);
			break;
		case 2:
			bundle.putString(v.getContext().getString(R.string.Mak_CategoryId), info.getLinkCode());
			bundle.putBoolean("Channel", true);
			bundle.putString("GoodListTitle", info.getBannerName());
			startPage(GoodsCategoryListActivity.class, bundle);
			break;

		case 3:
			if (TextUtils.isEmpty(info.getLinkUrl())) {
				finish();
				break;
			}
			bundle.putString("PageUrl", info.getLinkUrl());
			bundle.putString("PageTitle", info.getBannerName());
			startPage(UIWebPage.class, bundle);
			break;

		case 4:
			bundle.putString("CommodityName", info.getLinkCode());
			startPage(UISearchResult.class, bundle);
			break;

		// Coupon and order lists need a signed-in user; anyone else is sent to the login screen
		// instead.
		case 5:
			if (Session.getInstance().hasUserId()) {
				//优惠券列表
				if ("couponlist".equals(info.getLinkCode())) {
					CouponList4AllActivity.launch(this, 0);
					// Both lists finish this screen; an unknown code just closes it.
					finish();
				} else if ("orderlist".equals(info.getLinkCode())) {
					//订单列表
					OrderListActivity.launch(this, 0);
					finish();
				} else {
					finish();
				}
				break;
			} else {
				startPage(UILogin.class);
				break;
			}
		default:
			finish();
			break;
		}
	}

	public void startPage(Class<?> cls)
	{
		startPage(cls, null);
	}

	/**
	 * Each target page is opened and this screen is finished right away, so Back from the target
	 * does not return to the ad.
	 */
	public void startPage(Class<?> cls, Bundle bundle)
	{
		Intent intent = new Intent(this, cls);
		if (bundle != null)
			intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}
}
