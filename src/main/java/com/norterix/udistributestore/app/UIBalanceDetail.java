/*
 * Balance-detail screen: a title bar with a back arrow, a ListView and a balance label, all taken
 * from the recharge layout. The background step is handed unchanged to the base class. When any
 * task ends, onAsyncTaskEnd ignores the result and calls refreshList, which installs a fresh
 * adapter over a new ArrayList. BalanceDetailAdapter copies the list it is given and looks up its
 * red and green colors once. It recycles row views through a ViewHolder kept in each view's tag
 * and colors both the amount and the message by the amount's sign.
 */
package com.norterix.udistributestore.app;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norterix.udistributestore.app.base.BaseUI;
import com.norterix.udistributestore.entity.model.EBalanceDetail;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/** 余额明细 */
public class UIBalanceDetail extends BaseUI implements OnClickListener {
	/** 余额明细列表 */
	ListView listView;
	/** 余额 */
	TextView balanceAmountText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.initTitleBar();
		this.bindViews();
	}

	/** 初始化标题栏 */
	private void initTitleBar(){
		TextView titleView = (TextView) findViewById(R.id.txt_titmain);
		ImageView backButton = (ImageView) findViewById(R.id.imgview_back);
		ImageView settingButton = (ImageView) findViewById(R.id.imgview_set);
		
		titleView.setText("余额明细");
		settingButton.setVisibility(View.INVISIBLE);
		
		backButton.setOnClickListener(this);
	}
	
	/** 绑定视图 */
	private void bindViews(){
		listView = (ListView)findViewById(R.id.listview);
		balanceAmountText = (TextView)findViewById(R.id.balance_amount);
	}
 
	@Override
	public void onAsyncTaskStart(String taskId, Object[] params) {
		super.onAsyncTaskStart(taskId, params);
	}

	@Override
	public Object onAsyncTaskInBackground(String taskId, Object[] params)
			throws UnsupportedEncodingException {
		return super.onAsyncTaskInBackground(taskId, params);
	}

	@Override
	public void onAsyncTaskEnd(String taskId, String description,
			Object[] params, Object result) {
		refreshList();
	}

	@Override
	public void onAsyncTaskError(String taskId, String description, Exception ex) {
		super.onAsyncTaskError(taskId, description, ex);
	}
	
	/** 刷新列表 */
	private void refreshList(){
		// Uses the application context, which the adapter keeps for inflating rows and reading
		// colors.
		listView.setAdapter(new BalanceDetailAdapter(this.getApplicationContext(), new ArrayList<EBalanceDetail>()));
	}
	
	/** 余额明细列表适配器 */
	static class BalanceDetailAdapter extends BaseAdapter{
		/**
		 * The adapter's own list, so later changes to the caller's list do not reach it; a null
		 * list passed to the constructor throws at addAll.
		 */
		ArrayList<EBalanceDetail>items = new ArrayList<EBalanceDetail>();
		private int negativeColor; 
		private int positiveColor;
		Context context;
		
		public BalanceDetailAdapter(Context context, ArrayList<EBalanceDetail> list){
			this.context = context;
			items.addAll(list);

			negativeColor = context.getResources().getColor(R.color.Red);
			positiveColor = context.getResources().getColor(R.color.green3);
		}
		
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int arg0) {
			return items.get(arg0);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are simply positions.
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder = null;
			
			// Inflates a row and looks up its four views only when no recycled view is offered; a
			// recycled view reuses the ViewHolder from its tag.
			if(view == null){
				view = View.inflate(context, R.layout.balance_item, null);
				holder = new ViewHolder();
				
				holder.amountView = (TextView)view.findViewById(R.id.balance_item_amount);
				holder.dateView = (TextView)view.findViewById(R.id.balance_item_date);
				holder.messageView = (TextView)view.findViewById(R.id.balance_item_message);
				holder.numView = (TextView)view.findViewById(R.id.balance_item_num);
				
				view.setTag(holder);
			}else{
				holder = (ViewHolder)view.getTag();
			}
			
			EBalanceDetail item = items.get(position);
			
			// Negative amounts are shown in red and zero or positive amounts in green. The sign
			// prefix is added in front of the absolute value, so a negative amount like -5 is displayed
			// as "-￥5".
			if(item.getBalanceDetailAmount() < 0){
				holder.amountView.setTextColor(negativeColor);
				holder.messageView.setTextColor(negativeColor);
				
				holder.amountView.setText("-￥" + Math.abs(item.getBalanceDetailAmount()));
			}else{
				holder.amountView.setTextColor(positiveColor);
				holder.messageView.setTextColor(positiveColor);
				
				// Zero takes this branch, so it gets the plus sign and the green color.
				holder.amountView.setText("+￥" + item.getBalanceDetailAmount());
			}
			
			holder.messageView.setText(item.getBalanceDetailMessage());
			holder.dateView.setText(item.getBalanceDetailDate());
			holder.numView.setText("订单编号：" + item.getBalanceDetailNum());
			
			return view;
		}
		
		/**
		 * Holds a row's four text views so that findViewById runs once per inflated row.
		 */
		static class ViewHolder{
			public TextView numView;
			public TextView dateView;
			public TextView messageView;
			public TextView amountView;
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

	@Override
	protected int getLayoutResId() {
		setContentView(R.layout.recharge);
		return 0;
	}
}
