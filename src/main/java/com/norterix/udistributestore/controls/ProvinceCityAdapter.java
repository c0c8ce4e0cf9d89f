/*
 * Backs a ListView whose rows are plain TextViews built in code, each showing one EProvinceCity's
 * name.
 */
package com.norterix.udistributestore.controls;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.entity.model.EProvinceCity;
import com.norterix.udistributestore.utils.ScreenUtils;

import java.util.ArrayList;

public class ProvinceCityAdapter extends BaseAdapter{

	private ArrayList<EProvinceCity> provinceCities;
	
	private Context context;
	
	public ProvinceCityAdapter(Context context,ArrayList<EProvinceCity> provinceCities){
		// Kept by reference, not copied; it must be non-null because getCount reads its size.
		this.provinceCities = provinceCities;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return provinceCities.size();
	}

	@Override
	public Object getItem(int position) {
		return provinceCities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView;
		// Styling is applied only when a TextView is created; a reused view keeps it and only its
		// text changes.
		if (convertView ==null) {
			textView = new TextView(context);
			textView.setBackgroundResource(R.drawable.im_main_bg);
			textView.setTextColor(context.getResources().getColor(R.color.Black));
			int dp = ScreenUtils.from(context).dpToPx(5.0F);
			// The padding is 5dp left and right and 15dp top and bottom.
			textView.setPadding(dp, dp*3, dp, dp*3);
		}else{
			textView = (TextView) convertView;
		}
		textView.setText(provinceCities.get(position).getName());
		return textView;
	}

}
