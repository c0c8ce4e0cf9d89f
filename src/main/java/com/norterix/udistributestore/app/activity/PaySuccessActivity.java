/*
 * Shows the payment result for the order named by the "orderId" extra and wires the back, return
 * and greeting-card buttons. Everything is set up in onResume, and only when orderId is present,
 * so the listeners are set again and the card check is requested again on each resume. The return
 * button closes the screen when "from" is 0 and otherwise goes home through returnToHome. A server
 * call checks whether the order can get a greeting card, and only then shows the card entry image.
 */
package com.norterix.udistributestore.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.UIGreetingCard;
import com.norterix.udistributestore.app.UIMain;
import com.norterix.udistributestore.app.base.BaseActivity;
import com.norterix.udistributestore.net.ApiClient;
import com.norterix.udistributestore.net.ResultCallback;
import com.norterix.udistributestore.utils.TimeLogger;
import com.norterix.udistributestore.utils.ApiMessage.Head;

import org.json.JSONException;
import org.json.JSONObject;

public class PaySuccessActivity extends BaseActivity {

	private String orderId;
	/**
	 * Caller's origin code from the "from" extra; it stays -1 until onResume finds an orderId,
	 * then defaults to 0 when the extra is missing.
	 */
	private int from = -1;

	@Override
	protected void onResume() {
		super.onResume();
		orderId = getIntent().getStringExtra("orderId");
		if (orderId != null) {
			from = getIntent().getIntExtra("from", 0);
			View BackBtn = findView(R.id.imgview_back);
			BackBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

			TextView title = (TextView) findView(R.id.txt_titmain);
			title.setText("" + getString(R.string.pay_success));

			TextView returnBtn = (TextView)findViewById(R.id.pay_result_btn_cancel);
			// When from is 0 the button gets the back-to-home label, but its click handler only
			// calls finish for that case.
			if (from == 0) {

				returnBtn.setText(getString(R.string.pay_backtohome));

			}

			findViewById(R.id.card_entry).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes the order id to the greeting card screen under "OrderId" and closes
					// this screen.
					Intent intent = new Intent(PaySuccessActivity.this, UIGreetingCard.class);
					intent.putExtra("OrderId", orderId);
					startActivity(intent);
					finish();
				}
			});
			returnBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

						if (from == 0) {
							finish();
						} else {
							returnToHome();
						}

				}
			});

			ArrayMap<String,String> params = new ArrayMap<>();
			params.put("OrderId", orderId);
			ApiClient.requestWithParams("norterix.mapi.v4.order.checkordercangetcard", params, new ResultCallback() {
				@Override
				public void onError(Exception e,int code) {
					TimeLogger.logDebug(e.getMessage());
				}

				@Override
				public void onSuccess(Object response, Head head) {
					// The card entry is shown only when the response code is "1", the body parses
					// as a JSON string, and IsCanGetOrderCard is "1". A parse failure is only
					// logged.
					if ("1".equals(head.getRspCode())){
						if (response != null) {
							try {
								JSONObject data = new JSONObject((String)response);
								String cardImg = data.optString("CardImgUrl");
								String status = data.optString("IsCanGetOrderCard");
								if ("1".equals(status)) {
									SimpleDraweeView view = (SimpleDraweeView)findViewById(R.id.card_entry);
									view.setVisibility(View.VISIBLE);
									view.setImageURI(cardImg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

				}


			});
		}
	}


	/**
	 * 返回首页：发送切换页面的广播并跳转到首页
	 */
	private void returnToHome(){

		// The broadcast carries ActivityCode 0 and IsFromMain false for receivers of the
		// "change_activity" action.
		Intent intent = new Intent("change_activity");
		Bundle bundle = new Bundle();
		bundle.putInt("ActivityCode", 0);
		bundle.putBoolean("IsFromMain",false);
		intent.putExtras(bundle);
		sendBroadcast(intent);

		Redirect(UIMain.class);
	}

	@Override
	protected int getLayoutResId() {

		// Sets the content view directly and also returns the same layout id.
		setContentView(R.layout.pay_result);
		return R.layout.pay_result;
	}

}
