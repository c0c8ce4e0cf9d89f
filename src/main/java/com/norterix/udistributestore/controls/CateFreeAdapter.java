/*
 * Binds a list of products to rows that show an image, a name, an optional subtitle, promotion
 * labels, a price and a quantity stepper. The quantity for each row is kept in a map keyed by list
 * position. It starts from the product's count and changes when the add and reduce buttons are
 * clicked. Those clicks also write the new count into the product and report it to an optional
 * listener. Tapping a row starts the detail activity with the product id, the category id from the
 * host activity's intent, and a fixed referrer code. If binding throws, an empty View is returned
 * for that row.
 */
package com.norterix.udistributestore.controls;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.gooddetailsfour.UIGoodDetailsFour;
import com.norterix.udistributestore.entity.model.EProduct;
import com.norterix.udistributestore.entity.model.EPromotion;
import com.norterix.udistributestore.utils.PriceFormatter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CateFreeAdapter extends BaseGoodsAdapter {

	/**
	 * Views are looked up once when a row is inflated and kept as the row's tag, so a recycled row
	 * skips findViewById.
	 */
	public static class ItemHolder {
		public ImageView image;
		public TextView name;
		public TextView sellPoint;
		/**
		 * Each label view is shown or hidden on every bind by updatePromotionLabels, based on the
		 * sale flags of the row's promotions.
		 */
		View promoXgyf, promoMzhe, promoYhj, promoSjzx, promoMjz,
				promoMjiuz, promoMj, promoMz;

		public RelativeLayout relativeLayout;
		public TextView price;

		public LinearLayout labelLayout;

		// 添加购物车
		public View addButton;
		public View reduceButton;
		public EditText countEdit;
	}

	private Activity activity;
	private List<EProduct> products;
	private DisplayImageOptions displayOptions;
	private CountChangeListener listener;
	/**
	 * Keyed by row position rather than by product. The value is the quantity the row shows and
	 * the base that the add and reduce clicks work from.
	 */
	private Map<Integer, Integer> counts;

	public CateFreeAdapter(Activity activity, List<EProduct> products) {
		this.activity = activity;
		this.products = products;
		displayOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.im_list_loading)
				.showImageOnFail(R.drawable.im_list_loading)
				.showImageForEmptyUri(R.drawable.im_list_loading).build();

		// Counts are copied from the products at construction. Rows added to the list later are
		// copied from their product when first shown.
		counts = new HashMap<Integer, Integer>();
		for (int i = 0; i < this.products.size(); i++) {
			counts.put(i, this.products.get(i).getCount());
		}

	}

	@Override
	public void clear() {
		// The product list and the counts map by position are both emptied.
		if (products != null)
			products.clear();
		counts.clear();
	}

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public Object getItem(int arg0) {
		return products.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	public void setListener(CountChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * onCountChanged receives the product after its count has been set to the new value.
	 * onProductRemoved is called when reduce reaches 0, and the product's count is left unchanged.
	 */
	public interface CountChangeListener {
		public void onCountChanged(EProduct product);

		public void onProductRemoved(EProduct product);
	}

	/** 更新商品的促销标签 */
	void updatePromotionLabels(ItemHolder holder, List<EPromotion> promotions) {

		boolean promoMjz = false;
		boolean promoYhj = false;
		boolean promoXgyf = false;
		boolean promoSjzx = false;
		boolean promoMzhe = false;
		boolean promoMj = false;
		boolean promoMz = false;
		boolean promoMjiuz = false;

		// Each promotion sets at most one flag. Repeated flags are harmless, and unmatched values
		// set none. A null flag matches nothing because equals is called on the literal. An empty
		// list hides every label.
		for (int i = 0; i < promotions.size(); i++) {

			if ("1".equals(promotions.get(i).getSaleFlag())) {
				promoMjz = true;
			} else if ("2".equals(promotions.get(i).getSaleFlag())) {
				promoYhj = true;
			} else if ("3".equals(promotions.get(i).getSaleFlag())) {
				promoXgyf = true;
			} else if ("4".equals(promotions.get(i).getSaleFlag())) {
				promoSjzx = true;
			} else if ("8".equals(promotions.get(i).getSaleFlag())) {
				promoMj = true;
			} else if ("9".equals(promotions.get(i).getSaleFlag())) {
				promoMz = true;
			} else if ("12".equals(promotions.get(i).getSaleFlag())) {
				promoMzhe = true;
			} else if ("13".equals(promotions.get(i).getSaleFlag())) {
				promoMjiuz = true;
			}
		}

		// Every label is set to VISIBLE or GONE explicitly, so a recycled row never keeps a label
		// from the product it showed before.
		if (promoXgyf) {
			holder.promoXgyf.setVisibility(View.VISIBLE);
		} else {
			holder.promoXgyf.setVisibility(View.GONE);
		}

		if (promoMzhe) {
			holder.promoMzhe.setVisibility(View.VISIBLE);
		} else {
			holder.promoMzhe.setVisibility(View.GONE);
		}

		if (promoYhj) {
			holder.promoYhj.setVisibility(View.VISIBLE);
		} else {
			holder.promoYhj.setVisibility(View.GONE);
		}

		if (promoSjzx) {
			holder.promoSjzx.setVisibility(View.VISIBLE);
		} else {
			holder.promoSjzx.setVisibility(View.GONE);
		}

		if (promoMjz) {
			holder.promoMjz.setVisibility(View.VISIBLE);
		} else {
			holder.promoMjz.setVisibility(View.GONE);
		}

		if (promoMjiuz) {
			holder.promoMjiuz.setVisibility(View.VISIBLE);
		} else {
			holder.promoMjiuz.setVisibility(View.GONE);
		}

		if (promoMj) {
			holder.promoMj.setVisibility(View.VISIBLE);
		} else {
			holder.promoMj.setVisibility(View.GONE);
		}

		if (promoMz) {
			holder.promoMz.setVisibility(View.VISIBLE);
		} else {
			holder.promoMz.setVisibility(View.GONE);
		}

	}

	@Override
	public View getView(final int position, View arg1, ViewGroup parent) {
		View view = null;
		try {
			final ItemHolder holder;

			// A null convertView means a fresh row with a new holder. Otherwise the holder stored
			// in the tag is reused and all fields below are rebound.
			if (arg1 == null) {
				view = View.inflate(parent.getContext(),
						R.layout.cate_free_item, null);

				holder = new ItemHolder();
				holder.name = (TextView) view
						.findViewById(R.id.good_list_item_name_tv);
				holder.price = (TextView) view
						.findViewById(R.id.good_list_item_price_tv);
				holder.image = (ImageView) view
						.findViewById(R.id.img_goodslist_item);

				holder.labelLayout = (LinearLayout) view
						.findViewById(R.id.good_list_item_label_layout);

				// 商品标签-->优惠限购标签
				holder.promoMjz = view
						.findViewById(R.id.good_list_item_youhui_iv_mjz);
				holder.promoSjzx = view
						.findViewById(R.id.good_list_item_youhui_iv_sjzx);
				holder.promoXgyf = view
						.findViewById(R.id.good_list_item_youhui_iv_xgyf);
				holder.promoYhj = view
						.findViewById(R.id.good_list_item_youhui_iv_yhj);
				holder.promoMzhe = view
						.findViewById(R.id.good_list_item_youhui_iv_mzhe);

				holder.promoMj = view
						.findViewById(R.id.good_list_item_youhui_iv_mj);
				holder.promoMz = view
						.findViewById(R.id.good_list_item_youhui_iv_mz);
				holder.promoMjiuz = view
						.findViewById(R.id.good_list_item_youhui_iv_mjiuz);

				// 添加购物车
				holder.addButton = view.findViewById(R.id.imgAdd_cart_item);
				holder.countEdit = (EditText) view
						.findViewById(R.id.edtCount_cart_item);
				holder.reduceButton = view.findViewById(R.id.imgReduce_cart_item);

				// 卖点
				holder.sellPoint = (TextView) view
						.findViewById(R.id.good_list_item_sell_point);

				view.setTag(holder);
			} else {
				view = arg1;
				holder = (ItemHolder) view.getTag();
			}

			holder.name.setText(products.get(position).getCommodityName());

			// The image view is tagged with its URL before the load starts.
			holder.image.setTag(products.get(position)
					.getSmallPic());
			ImageLoader.getInstance().displayImage(products.get(position)
					.getSmallPic(), holder.image, displayOptions);

			if (!TextUtils.isEmpty(products.get(position).getSubTitle())) {
				holder.sellPoint.setVisibility(View.VISIBLE);
				holder.sellPoint.setText(products.get(position).getSubTitle());
			} else {
				holder.sellPoint.setVisibility(View.GONE);
			}

			// 标签
			updatePromotionLabels(holder, products.get(position)
					.getPromotions());

			// 售价
			holder.price.setText("\u00a5"
					+ PriceFormatter.formatPrice(
							products.get(position).getPrice().toString() + ""));
			// The map value is the starting count. A row with no entry takes its product's count.
			if (!counts.containsKey(position)) {
				counts.put(position, products.get(position).getCount());
			}
			// The stored count is written as text, and the visibility check below compares that
			// text, not the number.
			holder.countEdit.setText(counts.get(position) + "");

			// A count of 0 hides both the edit box and the reduce button, so only the add button
			// remains.
			if (holder.countEdit.getText().toString().equals("0")) {
				holder.countEdit.setVisibility(View.GONE);
				holder.reduceButton.setVisibility(View.GONE);
			} else {
				holder.countEdit.setVisibility(View.VISIBLE);
				holder.reduceButton.setVisibility(View.VISIBLE);
			}

			Log.v("方法:", "getView:" + holder.countEdit.getText().toString()
					+ " position:" + position);

			// Listeners are set again on every bind so they capture this row's position and
			// holder. This replaces the ones a recycled view had for another row.
			holder.addButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!TextUtils.isEmpty(holder.countEdit.getText()
							.toString().trim())) {
						// For example, if the box shows 2, add makes it 3, stores 3 for this
						// position, sets the product's count to 3 and calls onCountChanged. The
						// product itself is updated only when a listener is set.
						int count = Integer.valueOf(holder.countEdit.getText()
								.toString());
						count++;
						holder.countEdit.setText(String.valueOf(count));
						counts.put(position, count);

						if (count >= 1) {
							holder.countEdit.setVisibility(View.VISIBLE);
							holder.reduceButton.setVisibility(View.VISIBLE);
						}

						if (listener != null) {
							EProduct p = products.get(position);
							p.setCount(count);
							listener.onCountChanged(p);
						}
					}
				}
			});

			holder.reduceButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!TextUtils.isEmpty(holder.countEdit.getText()
							.toString().trim())) {
						int count = Integer.valueOf(holder.countEdit.getText()
								.toString());
						// For example, from 1 the count drops to 0. The box and reduce button are
						// hidden, 0 is stored, and onProductRemoved is called instead of
						// onCountChanged.
						count--;
						if (count < 1) {
							holder.countEdit.setVisibility(View.GONE);
							holder.reduceButton.setVisibility(View.GONE);
						}
						holder.countEdit.setText(String.valueOf(count));
						counts.put(position, count);
						if (listener != null) {
							if (count == 0) {
								listener.onProductRemoved(products
										.get(position));
							} else {
								EProduct p = products.get(position);
								p.setCount(count);
								listener.onCountChanged(p);
							}
						}
					}
				}
			});

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Bundle bundle = new Bundle();
					bundle.putString("CommodityId",
							products.get(position).getCommodityId());
					// The category id is forwarded from the intent that started the host activity,
					// so it is null when that intent has no such extra.
					bundle.putString("categoryID", activity.getIntent()
							.getStringExtra("categoryID"));
					bundle.putInt("referrerCode", 3);
					Intent intent = new Intent();
					intent.setClass(activity, UIGoodDetailsFour.class);
					if (bundle != null) {
						intent.putExtras(bundle);
					}
					activity.startActivity(intent);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
			// Any exception in binding makes the row an empty View in place of the inflated
			// layout.
			view= new View(activity);
		}

		return view;
	}

}
