/*
 * Shows delivery tracking for one order. The order id comes from the OrderId intent extra, and a
 * background task fetches the tracking data. The result fills a header with the tracking number,
 * delivery date and carrier name, plus a list of time and info records. Records are copied from
 * the JSON body into maps, which the inner TrackAdapter reads through the shared trackRecords
 * field. When an info line contains the delivery person's phone number, that number is shown as a
 * link, and tapping the text offers to open the dialer with it.
 */
package com.norterix.udistributestore.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norterix.udistributestore.app.base.BaseUI;
import com.norterix.udistributestore.net.ProductClient;
import com.norterix.udistributestore.utils.ApiMessage;
import com.norterix.udistributestore.utils.DialogManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UITrack extends BaseUI implements View.OnClickListener
{
	/** 订单号 */
	private String orderId = null;
	/** 配送人员电话 */
	private String deliveryManMobile = null;
	/** 快递单号 */
	private TextView trackNumText = null;
	/** 快递日期 */
	private TextView deliveryDateText = null;
	/** 标题 */
	private TextView titleText = null;
	/** 配送人 */
	private TextView logisticsNameText = null;
	/** 跟踪信息布局 */
	private LinearLayout trackLayout;
	/** 左侧按钮图标 */
	private ImageView backButton = null;
	/** 右侧设置按钮*/
	private ImageView settingButton = null;
	/** 跟踪信息列表 */
	private ListView trackListView = null;
	/**
	 * Filled by showTrackInfo with maps keyed "time" and "info". TrackAdapter reads this field
	 * directly, so it must be set before the adapter is attached.
	 */
	private List<Map<String, String>> trackRecords = null;

	@Override
	protected int getLayoutResId()
	{
		this.setContentView(R.layout.track);
		return 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.initViews();
		// Views and orderId must be ready before the task starts, because the background step
		// reads orderId and the end step writes to the views.
		this.executeAsyncTask();
	}
	/** 控件 */
	private void initViews()
	{
		trackNumText = (TextView) findViewById(R.id.track_txtnum);
		deliveryDateText = (TextView) findViewById(R.id.track_txtdeliverydate);
		logisticsNameText = (TextView) findViewById(R.id.track_txtlogname);
		titleText = (TextView) findViewById(R.id.txt_titmain);
		backButton = (ImageView) findViewById(R.id.imgview_back);
		settingButton = (ImageView) findViewById(R.id.imgview_set);
		trackLayout = (LinearLayout) findViewById(R.id.track_layout);
		trackListView = ((ListView)findViewById(R.id.track_listview));
		titleText.setText(R.string.account_logistics);
		settingButton.setVisibility(View.GONE);
		backButton.setOnClickListener(this);
		// Null when the extra is absent; it is passed unchanged to the tracking request.
		orderId = this.getIntent().getStringExtra("OrderId");
	}
	@Override
	public void onAsyncTaskStart(String key, Object[] param)
	{
		DialogManager.getInstance().showLoading(this, this.getString(R.string.dialog_loading));
	}
	@Override
	public Object onAsyncTaskInBackground(String key, Object[] param) throws UnsupportedEncodingException
	{
		return ProductClient.getTrack(orderId);
	}
	@Override
	public void onAsyncTaskEnd(String key, String msg, Object[] param, Object result)
	{
		DialogManager.getInstance().dismissLoading();
		// A null result shows a fixed message saying the order has no tracking information.
		// Otherwise a head code of "1" counts as success, and any other code shows the server's
		// own message.
		if(result == null){
			DialogManager.getInstance().showMessage(this.getApplicationContext(), "此订单无跟踪消息");
		}else{
			ApiMessage message = (ApiMessage)result;
			if(message.getHead().getCode().equals("1")){
				this.showTrackInfo(message);
			}else{
				DialogManager.getInstance().showMessage(this.getApplicationContext(), message.getHead().getMessage());
			}
		}
	}
	private void showTrackInfo(ApiMessage message)
	{
		// A fresh list on each call, so records from an earlier response never carry over.
		trackRecords = new ArrayList<Map<String,String>>();
		JSONObject data = message.getBody();
		if(data != null){
			// The header block is made visible only when a body is present.
			trackLayout.setVisibility(View.VISIBLE);
			trackNumText.setText(data.optString("SerialNumber"));
			deliveryDateText.setText(data.optString("DeliveryDate"));
			logisticsNameText.setText(data.optString("LogisticsName"));
			// Kept for the adapter, which looks for this number inside info lines and passes it to
			// the dialer.
			deliveryManMobile = data.optString("DeliveryManMobile");
		}
		// A null body yields no records.
		JSONArray ary = data != null ? data.optJSONArray("Records") : null;
		if(ary != null && ary.length() > 0){
			for(int i = 0; i < ary.length(); i++){
				Map<String, String> map = new HashMap<String, String>();
				JSONObject obj = ary.optJSONObject(i);
				map.put("time", obj.optString("Time"));
				map.put("info", obj.optString("Info"));
				trackRecords.add(map);
			}
		}
		// With no records, no adapter is attached and the list stays empty.
		if(trackRecords.size() > 0){
			trackListView.setAdapter(new TrackAdapter(this));
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgview_back:
			this.finish();
			break;
		default:
			break;
		}
	}
	/**
	 * Caches a row's views in the row's tag, so recycled rows skip the findViewById lookups.
	 */
	class TrackItemHolder{
		/** 时间 */
		TextView textTime;
		/** 信息 */
		TextView textInfo;
		/** 线路标志符 */
		ImageView imageMark;
	}
	class TrackAdapter extends BaseAdapter
	{
		private Context context;
		public TrackAdapter(Context context){
			this.context = context;
		}
		@Override
		public int getCount()
		{
			return trackRecords.size();
		}
		@Override
		public Object getItem(int position)
		{
			return position;
		}
		@Override
		public long getItemId(int position)
		{
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A new holder is built on every call, but it is swapped for the cached one when a row
			// is recycled.
			TrackItemHolder holder = new TrackItemHolder();
			if(convertView == null){
				LayoutInflater lin = LayoutInflater.from(this.context);
				convertView = lin.inflate(R.layout.track_item, null);
				holder.textTime = (TextView)convertView.findViewById(R.id.track_item_txttime);
				holder.textInfo = (TextView)convertView.findViewById(R.id.track_item_txtinfo);
				holder.imageMark = (ImageView)convertView.findViewById(R.id.track_item_img);
				// The listener is attached once per inflated row and reads the current tag on each
				// tap, so it always follows the record the row is bound to now.
				holder.textInfo.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v)
					{
						if(v instanceof TextView){
							TextView tv = (TextView)v;
							// The tag is the Boolean set during binding below. It is true only
							// when this row's info contains the delivery phone number.
							boolean canCall = (Boolean)tv.getTag();
							if(canCall){
								DialogManager.getInstance().showConfirmDialog(UITrack.this, UITrack.this.getString(R.string.dialog_tips),
										UITrack.this.getString(R.string.dialog_tip_phone), new DialogInterface.OnClickListener(){

									@Override
									public void onClick(DialogInterface dialog,
											int which)
									{
										try{
											// ACTION_DIAL opens the dialer with the number filled
											// in; the user still has to place the call.
											Intent dlIntent = new Intent(Intent.ACTION_DIAL,
													Uri.parse("tel:"+deliveryManMobile));
											UITrack.this.startActivity(dlIntent);
										}catch(Exception e){}									
									}
								});
							}
						}
					}
				});
				convertView.setTag(holder);
			}else{
				holder = (TrackItemHolder)convertView.getTag();
			}
			Map<String, String> item = trackRecords.get(position);
			holder.textTime.setText(item.get("time"));
			String info = item.get("info");
			// Example: with deliveryManMobile "555" and info "Call 555 now", the text becomes
			// "Call <a href="">555</a> now". That renders 555 as a link, and the tag becomes true.
			if(!TextUtils.isEmpty(info) && !TextUtils.isEmpty(deliveryManMobile) && info.contains(deliveryManMobile)){
				// String.replace wraps every occurrence of the number, not only the first.
				String modInfo = info.replace(deliveryManMobile, "<a href=\"\">"+deliveryManMobile+"</a>");
				holder.textInfo.setText(Html.fromHtml(modInfo));
				holder.textInfo.setTag(true);
			}else{
				holder.textInfo.setText(info);
				holder.textInfo.setTag(false);
			}
			// The first record gets a different marker image from all the records after it.
			if(position == 0){
				holder.imageMark.setImageResource(R.drawable.im_track_top);
			}else{
				holder.imageMark.setImageResource(R.drawable.im_track_top2);
			}
			return convertView;
		}
	}
}
