/*
 * Shows a brand card: name, logo, description and a paged picture banner with an "n/total" page
 * indicator. The constructor only stores the entity. onCreate inflates the layout and wires the
 * close button, the cancel listener and the show listener. The views are filled by bindBrandInfo
 * from the show listener, so data is bound only once the dialog is actually displayed.
 */
package com.norterix.udistributestore.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.gooddetailsfour.DraweeBannerHolder;
import com.norterix.udistributestore.entity.model.BrandInfoCardEntity;

/**
 * 品牌信息
 */
public class BrandInfoDialog extends Dialog {

	/**
	 * Builds a fresh dialog on each call, so nothing carries over from an earlier display.
	 */
	public static final void show(Context context, BrandInfoCardEntity brandInfo) {
		new BrandInfoDialog(context, brandInfo).show();
	}

	private BrandInfoCardEntity brandInfo;

	public BrandInfoDialog(@NonNull Context context, BrandInfoCardEntity brandInfo) {
		super(context, R.style.CutDialogStyle);
		this.brandInfo = brandInfo;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_brandinfo);
		findViewById(R.id.brandinfo_close).setOnClickListener(                      // 关闭按钮
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Goes through cancel() rather than dismiss() so the cancel listener below
						// also runs.
						BrandInfoDialog.this.cancel();
					}
				}
		);
		this.setOnCancelListener(                                                   // 关闭监听
				new OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// isCancelled is true while the dialog is closed by cancel and false from
						// each show onward.
						isCancelled = true;
					}
				}
		);
		this.setOnShowListener(                                                     // 打开监听
				new OnShowListener() {
					@Override
					public void onShow(DialogInterface dialog) {
						isCancelled = false;
						// Binding runs on every show, so showing the same instance again rebinds
						// the same entity.
						bindBrandInfo(brandInfo);
					}
				}
		);
	}

	boolean isCancelled = true;
	TextView pageIndexView;
	/**
	 * Stays 1 when the picture list is null or empty, so the indicator's total is never 0.
	 */
	int pictureCount = 1;

	@SuppressWarnings("unchecked")
	private void bindBrandInfo(BrandInfoCardEntity brandInfo) {
		TextView nameView = (TextView) findViewById(R.id.brandinfo_name);
		SimpleDraweeView picView = (SimpleDraweeView) findViewById(R.id.brandinfo_pic);
		TextView detailsView = (TextView) findViewById(R.id.brandinfo_details);
		ConvenientBanner bannerView = (ConvenientBanner) findViewById(R.id.brandinfo_adpics);
		pageIndexView = (TextView) findViewById(R.id.brandinfo_pgindex);

		nameView.setText(brandInfo.getBrandName());
		detailsView.setText(brandInfo.getBrandText());
		picView.setImageURI(brandInfo.getBrandLogo());
		// With exactly one picture the indicator is hidden and looping is turned off. With none,
		// neither branch runs and the layout's own defaults stand.
		if (brandInfo.getPictures() != null && brandInfo.getPictures().size() > 0) {
			pictureCount = brandInfo.getPictures().size();
			if (pictureCount <= 1) {
				pageIndexView.setVisibility(View.GONE);
				bannerView.setCanLoop(false);
			} else {
				pageIndexView.setVisibility(View.VISIBLE);
			}
		}

		// The banner asks this creator for a holder per page and hands it the picture list.
		bannerView.setPages(
				new CBViewHolderCreator() {
					@Override
					public Object createHolder() {
						return new DraweeBannerHolder();
					}
				},
				brandInfo.getPictures()
		);
		bannerView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// position is zero-based, e.g. the third of five pictures shows "3/5".
				pageIndexView.setText((position + 1) + "/" + pictureCount);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}
}
