/*
 * Backs a ListView with the products of an order. Each row shows the trimmed name, the count, the
 * price with its decimal part in smaller text, a picture loaded by a Fresco SimpleDraweeView, and
 * a label that is hidden when empty. Rows are reused through a ViewHolder kept in the view's tag.
 * Tapping a row opens UIGoodDetailsFour for that product's commodity id unless the id is empty.
 */
package com.norterix.udistributestore.controls;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.compat.CompatUtils;
import com.norterix.udistributestore.app.gooddetailsfour.UIGoodDetailsFour;
import com.norterix.udistributestore.entity.model.EProduct;
import com.norterix.udistributestore.utils.PriceFormatter;

import java.util.ArrayList;

public class OrderDetailAdapter extends BaseAdapter{
	
	/**
	 * Filled once by copying in the constructor; no method replaces it, so the rows are fixed
	 * after construction.
	 */
	private ArrayList<EProduct> products = new ArrayList<EProduct>();
	
	private Context context;
	
	public OrderDetailAdapter(Context context,ArrayList<EProduct> products){
		this.context = context;
		this.products.addAll(products);
	}

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public Object getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	private class ViewHolder{
		public SimpleDraweeView image;
		public TextView name;
		public TextView count;
		public TextView sum;
		public TextView label;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The first use of a row inflates it and caches its child lookups in the tag; a reused row
		// reads the holder back from the tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.order_detail_listview_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.textview_order_detail_item_name);
			holder.count = (TextView) convertView.findViewById(R.id.textview_order_detail_item_count);
			holder.sum = (TextView) convertView.findViewById(R.id.textview_order_detail_item_sum);
			holder.image = (SimpleDraweeView) convertView.findViewById(R.id.imageview_pro_img);
			holder.label = (TextView) convertView.findViewById(R.id.commodity_label);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// getCommodityName must not return null, since trim is called on it directly.
		holder.name.setText(products.get(position).getCommodityName().trim());
		holder.count.setText(products.get(position).getCount()+"");
		String formatPrice = PriceFormatter.formatPrice(products.get(position).getPrice().floatValue());
		// Example: if formatPrice gives "12.50", index is 2 and the markup becomes
		// "12<small>.50</small>", so ".50" is drawn smaller.
		int index = formatPrice.indexOf(".");
		Spanned spanned = CompatUtils.fromHtml(formatPrice);
		Spanned spanned1 = spanned;
		// Only a decimal point after the first character triggers the small markup; otherwise the
		// plain spanned text is used.
		if (index>0) {
			spanned1 = CompatUtils.fromHtml(formatPrice.replace(formatPrice.substring(index), "<small>"+formatPrice.substring(index)+"</small>"));
		}
		holder.sum.setText(spanned1);
		holder.image.setImageURI(products.get(position).getSmallPic());
		// The label's visibility follows whether its text is empty or null; the text is set either
		// way.
		if (TextUtils.isEmpty(products.get(position).getCommodityLabel())) {
			holder.label.setVisibility(View.GONE);
		}else {
			holder.label.setVisibility(View.VISIBLE);
		}
		holder.label.setText(products.get(position).getCommodityLabel());
		// A new listener is attached on every bind, so the captured position always matches the
		// row's current product.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//字符串为空则不执行点击跳转
				if (TextUtils.isEmpty(products.get(position).getCommodityId())) {
					return;
				}
				Bundle bundle = new Bundle();
				bundle.putString("CommodityId", products.get(position).getCommodityId());
				// The target screen receives the commodity id under "CommodityId" and a fixed
				// "referrerCode" of 8.
				bundle.putInt("referrerCode", 8);
				Intent passValue = new Intent();
		        passValue.setClass(context ,UIGoodDetailsFour.class);
		        if(bundle!=null){
		        	passValue.putExtras(bundle);
		        }
		        context.startActivity(passValue);
			}
		});
		return convertView;
	}
	
}
