/*
 * Shows a placed order and starts online payment for it. On resume it either reads a CCBPARAM
 * query from an intent whose action matches a fixed string, or loads pay info for orderId through
 * the "get" async task. showOrderInfo fills the views, stores the payment fields (payWay,
 * payMethod, paymentId, payParams, payData) and, unless the order came from settlement, schedules
 * startPayment after 1600 ms. startPayment picks an SDK or a web page and records payChannel so
 * that onActivityResult and resultHandler can route the answer. A confirmed payment runs the
 * "call" task, and its success opens PaySuccessActivity.
 */
package com.norterix.udistributestore.app;

import android.app.Activity;
import android.widget.Toast;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bestpay.app.PaymentTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.norterix.udistributestore.app.activity.PaySuccessActivity;
import com.norterix.udistributestore.app.base.BaseUI;
import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.net.ProductClient;
import com.norterix.udistributestore.utils.DialogManager;
import com.norterix.udistributestore.utils.ApiMessage;
import com.norterix.udistributestore.utils.TimeLogger;
import com.norterix.udistributestore.utils.AlipayResult;
import com.norterix.udistributestore.utils.CustomToast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class UIOrderSuccee extends BaseUI implements View.OnClickListener {
	private TextView orderNumText;
	private TextView payPriceText;
	private TextView paymentText;
	private TextView titleText;
	private TextView deliveryText;
	private TextView descText;
	private TextView tipPaymentText;
	private Button detailButton;
	private Button goButton;
	private Button backButton;
	private LinearLayout contentLayout;
	private ImageView backImage;
	private ImageView setImage;
	private ImageView pointImage;
	/**
	 * Created by startCountdown and cancelled in onPause, which drops an automatic payment that
	 * has not fired yet.
	 */
	private Timer countdownTimer;
	/**
	 * Assigned only in checkWeixin, which startPayment calls before payWithWeixin.
	 */
	private IWXAPI wxApi;// 微信支付
	private String orderId = "";
	private String paymentId = "";
	private String payData = "";
	private String payUrl = "";
	private String payWay = "";
	private String payMethod;
	/**
	 * PayAmount in hundredths, truncated by the int cast, e.g. "12.5" gives 1250. It keeps its
	 * previous value (0 at first) when PayAmount does not parse.
	 */
	private int payAmountFen;
	/**
	 * Rebuilt on every order load; payWithWeixin and payWithUnionPay read from it.
	 */
	private Map<String, String> payParams;
	private String paymentName;
	/**
	 * Starts from the intent extra and is cleared when WaitForOnlinePay is "1", which lets
	 * startCountdown run. It also decides the broadcast in backToMain and the "from" extra in
	 * showPaySuccess.
	 */
	private boolean fromSettlement = false;
	/**
	 * Set when an automatic payment starts, so the next onResume closes the screen instead of
	 * reloading the order.
	 */
	private boolean autoFinish = false;
	/**
	 * Set on the payment thread just before an SDK is started. If it is still empty,
	 * onActivityResult ignores results.
	 */
	private String payChannel = ""; // WEIXIN UPOMP YiPay ALIPAY
	private String returnUrl = "";
	@Override
	protected int getLayoutResId() {
		setContentView(R.layout.ordersuccee);
		return 0;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}
	@Override
	protected void onNewIntent(Intent intent) {
		// The replaced intent is what onResume, which runs after this, reads for its action and
		// extras.
		super.onNewIntent(intent);
		setIntent(intent);
		orderId = getIntent().getStringExtra("OrderId");
		fromSettlement = getIntent().getBooleanExtra("IS_FROM_SETTLEMENT",false);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// An intent with this action and a non-empty CCBPARAM decides success or failure directly;
		// any other intent reloads the order or closes the screen.
		if (getIntent().getAction()!=null&&getIntent().getAction().equals("comccbpay105290073990513yiguo")) {
			try {
				String CCBPARAM = getIntent().getStringExtra("CCBPARAM");
				if (CCBPARAM!=null&&!TextUtils.isEmpty(CCBPARAM)) {
					// A fixed prefix turns the raw parameter string into a URI so
					// getQueryParameter can read it, e.g. "SUCCESS=Y&A=1" yields "Y". Any
					// exception here is only printed and the screen stays open.
					Uri uri = Uri.parse("http://www.shop.example?"+CCBPARAM);
					String result =uri.getQueryParameter("SUCCESS");
					if (result.equals("Y")) {
						// 支付成功
						showPaySuccess();
						
					} else{
						showShortText("支付异常,请尝试重新发起支付");
						finish();
					}
				} else{
					showShortText("支付失败,请尝试重新发起支付");
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		}else{
			// autoFinish means a payment was started earlier, so returning to this screen closes
			// it after 500 ms rather than loading the order again.
			if (autoFinish) {
				// The handler is created on the main thread, so the delayed finish runs there.
				Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
					}
				};
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, 500);
			} else {
				// Runs on every resume that is not an auto-finish, including the first one after
				// onCreate.
				executeAsyncTask("get");
			}
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		// Timer.cancel discards the scheduled 1600 ms task, so payment does not start after the
		// screen is left.
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
	}
	protected void initViews() {
		orderNumText = (TextView) findViewById(R.id.ordersucess_txtnum);
		payPriceText = (TextView) findViewById(R.id.ordersucess_txtpayprice);
		paymentText = (TextView) findViewById(R.id.ordersucess_txtpayment);
		tipPaymentText = (TextView) findViewById(R.id.ordersucess_txttippaymt);
		deliveryText = (TextView) findViewById(R.id.ordersucess_txtdelivy);
		detailButton = (Button) findViewById(R.id.ordersucess_btndetl);
		goButton = (Button) findViewById(R.id.ordersucess_btngo);
		descText = (TextView) findViewById(R.id.ordersucess_txtdesp);
		pointImage = (ImageView) findViewById(R.id.ordersucess_txtpoint);
		backButton = (Button) findViewById(R.id.ordersucess_btnback);
		titleText = (TextView) findViewById(R.id.txt_titmain);
		contentLayout = (LinearLayout) findViewById(R.id.ordersucess_lay);
		backImage = (ImageView) findViewById(R.id.imgview_back);
		setImage = (ImageView) findViewById(R.id.imgview_set);
		titleText.setText(R.string.set_order_pay);
		setImage.setVisibility(View.GONE);
		backImage.setOnClickListener(this);
		backButton.setOnClickListener(this);
		detailButton.setOnClickListener(this);
		goButton.setOnClickListener(this);
		// onNewIntent repeats these reads for later intents.
		orderId = getIntent().getStringExtra("OrderId");
		fromSettlement = getIntent().getBooleanExtra("IS_FROM_SETTLEMENT",false);
	}
	@SuppressWarnings("deprecation")
	public void showOrderInfo(ApiMessage messageModel) {
		try {
			// The go button is re-enabled here after onClick disabled it.
			goButton.setClickable(true);
			goButton.setText("去支付");
			contentLayout.setVisibility(View.VISIBLE);
			JSONObject order = messageModel.getBody();
			try {
				// A missing or non-numeric PayAmount is swallowed and payAmountFen is left
				// unchanged.
				payAmountFen = (int)(Float.parseFloat(order.optString("PayAmount"))*100);
			} catch (Exception e) {
			}
			paymentName = order.optString("PaymentName");
			// optString returns "" for a missing key, so absent fields show as blank text.
			if (order.optString("SerialNumber") != null) {
				orderNumText.setText(order.optString("SerialNumber"));
			}
			if (order.optString("PayAmount") != null) {
				payPriceText.setText(order.optString("PayAmount"));
			}
			if (order.optString("PaymentName") != null&&!order.optString("PaymentName").equals("")) {
				paymentText.setText(order.optString("PaymentName"));
				tipPaymentText.setVisibility(View.VISIBLE);
			}else {
				paymentText.setText("");
				tipPaymentText.setVisibility(View.GONE);
			}
			returnUrl = order.optString("ReturnUrl");
			deliveryText.setText(order.optString("DeliveryDate"));
			payUrl = order.optString("PayUrl");
			payWay = order.optString("PayWay");
			payMethod = order.optString("PayMethod");
			paymentId  = order.optString("PaymentId");

			payParams = new HashMap<String, String>();
			payParams.put("PayPrepayId", order.optString("PayPrepayId"));
			payParams.put("PayNonceStr", order.optString("PayNonceStr"));
			payParams.put("PayTimestamp", order.optString("PayTimestamp"));
			payParams.put("PaySign", order.optString("PaySign"));
			payParams.put("PayData", order.optString("PayData"));
			detailButton.setVisibility(View.VISIBLE);
			// "1" shows the pay button and clears fromSettlement, so startCountdown at the end
			// starts payment automatically; any other value shows only the back button.
			if (order.optString("WaitForOnlinePay")!=null) {
				if (order.optString("WaitForOnlinePay").equals("1")) {
					goButton.setVisibility(View.VISIBLE);
					backButton.setVisibility(View.GONE);
					descText.setText(getString(R.string.set_ordersucess_tip));
					fromSettlement = false;
				}else {
					goButton.setVisibility(View.GONE);
					backButton.setVisibility(View.VISIBLE);
					descText.setText(getString(R.string.set_ordersucess_tip2));
				}
			}
			// State "16" hides the pay button whatever WaitForOnlinePay said, but startCountdown,
			// which runs afterwards, still changes the views when fromSettlement is false.
			if (order.optString("OrderState").equals("16")) {
				goButton.setVisibility(View.GONE);
				backButton.setVisibility(View.VISIBLE);
				descText.setText(getString(R.string.set_ordersucess_tip4));
			}
			// YPYiPay gets PayData unchanged. Every other method gets the encoded signature
			// appended, e.g. PayData "a=1" and PaySign "x+y" give
			// a=1&sign="x%2By"&sign_type="RSA". The single-argument URLEncoder.encode is the
			// deprecated call covered by the annotation above.
			if ("YPYiPay".equals(payMethod)) {
				payData = order.optString("PayData");
			} else {
				payData = order.optString("PayData") + "&sign=\""
						+ URLEncoder.encode(order.optString("PaySign"))
						+ "\"&sign_type=\"RSA\"";
			}
			// Called last, so its view changes override those made above.
			startCountdown();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
	public void startCountdown() {
		if (!fromSettlement) {
			descText.setText(getString(R.string.set_ordersucess_tip3));
			pointImage.setVisibility(View.VISIBLE);
			((AnimationDrawable) pointImage.getDrawable()).start();
			goButton.setVisibility(View.GONE);
			backButton.setVisibility(View.GONE);
			detailButton.setVisibility(View.GONE);
			// Set before the payment app opens, so the resume on return finishes this screen.
			autoFinish = true;
			countdownTimer = new Timer();
			// The task runs on the Timer's own thread, not on the main thread.
			countdownTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					startPayment();
				}
			}, 1600);
		}
	}
	/**
	 * 调用微信支付
	 */
	public void payWithWeixin() {
		// The order id, payment name and amount in hundredths go into the Session singleton before
		// the request leaves the app.
		Session.getInstance().setSourceTag(orderId);
		Session.getInstance().setSourceChannel(paymentName);
		Session.getInstance().setPageIndex(payAmountFen);
		PayReq req = new PayReq();
		// Registration with the same app id comes before sendReq. The prepay id, nonce, timestamp
		// and sign come from the server through payParams.
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
		req.appId = "YOUR_WECHAT_APP_ID";
		req.partnerId = "YOUR_WECHAT_PARTNER_ID";
		req.prepayId = payParams.get("PayPrepayId");
		req.nonceStr = payParams.get("PayNonceStr");
		req.timeStamp = payParams.get("PayTimestamp");
		req.packageValue = "Sign=WXPay";
		req.sign = payParams.get("PaySign");
		wxApi.sendReq(req);
	}
	/**
	 * 调用银联支付
	 */
	public void payWithUnionPay() {
		try {
			// Posted to the UI thread because startPayment calls this from its worker thread.
			mActivity.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					UPPayAssistEx.startPay(mActivity, null, null, payParams.get("PayData"), "00");
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
			TimeLogger.logDebug("UPPayAssistEx Blin", ex.getMessage());
		}
	}
	/**
	 * 银联支付通知
	 * @param str
	 */
	public void handlePayResult(String str) {
		// Receives pay_result from onActivityResult. "success" confirms with the server through
		// the "call" task, "cancel" and "fail" show dialogs, and any other value is ignored.
		if (str.equalsIgnoreCase("success")) {
			executeAsyncTask("call");
		} else if (str.equalsIgnoreCase("cancel")) {
			DialogManager.getInstance().showMessage(this, getString(R.string.dialog_pay_exit));
		} else if (str.equalsIgnoreCase("fail")) {
			DialogManager.getInstance().showMessage(this, getString(R.string.dialog_pay_failed));
		}
	}
	/**
	 * 启动支付操作
	 */
	public void startPayment() {
		// payWay "0" runs an SDK payment on a new thread; any other value opens payUrl in a web
		// page.
		if (payWay.equals("0")) {
			// A separate thread is used because PayTask.pay blocks until the user leaves the
			// payment screen.
			new Thread() {
				@Override
				public void run() {
					super.run();
					try {
						// WeChat is chosen either by payMethod or by one fixed paymentId.
						if (payMethod.equals("YPWeiXin")||paymentId.equalsIgnoreCase("780424a7-bd69-49d7-a52d-e4c41dd07f00")) {
							payChannel = "WEIXIN";
							if (checkWeixin()) {
								payWithWeixin();
							}
						} else {
							if (payMethod.equals("YPUPOMP")) {

								payChannel = "UPOMP";
								payWithUnionPay();

							} else if (payMethod.equals("YPYiPay")){
								payChannel = "YiPay";
								PaymentTask paymentTask = new PaymentTask(UIOrderSuccee.this);
								paymentTask.pay(payData);
							} else if (payMethod.equals("YPCMB")) {
								Bundle bundle = new Bundle();
								bundle.putString("PayUrl", payUrl);
								Redirect(UIWebCMB.class, bundle);
							} else {
								// Any other payMethod goes to Alipay, except for one fixed
								// paymentId, for which nothing is started.
								if (paymentId.toUpperCase(Locale.getDefault()).equals("9A72F8B0-8219-416C-BC68-6DD7F238D063")) {
								} else {
									payChannel = "ALIPAY";
									// 支付宝支付
									PayTask alipay = new PayTask(UIOrderSuccee.this);
									String response = alipay.pay(payData, true);
									// The response is handed to resultHandler with what 1, so it
									// is handled on the main thread.
									Message msg = new Message();
									msg.what = 1;
									msg.obj = response;
									resultHandler.sendMessage(msg);
								}
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}.start();
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("PayUrl", payUrl);
			// One fixed paymentId opens UIWebCMB and keeps this screen; every other one opens
			// UIWebPay and closes it.
			if (paymentId.toUpperCase(Locale.getDefault()).equals("986B85D6-D7C7-4193-ACDA-2EFEF0832998")) {
				Redirect(UIWebCMB.class, bundle);
				
			}else {
				Redirect(UIWebPay.class, bundle);
				finish();
			}
			
		}
	}
   private void backToMain(boolean needLogin){
	   // Only acts for orders from settlement. ActivityCode is 4 when needLogin is true and 0
	   // otherwise; every call shown passes false.
	   if (fromSettlement){
		   Intent refreshIntent = new Intent("change_activity");
		   Bundle bundle = new Bundle();
		   bundle.putInt("ActivityCode", needLogin ? 4 : 0);
		   bundle.putBoolean("IsFromMain", false);
		   refreshIntent.putExtras(bundle);
		   sendBroadcast(refreshIntent);
		   Redirect(UIMain.class);
	   }
   }
   /**
    * 显示支付成功
    */
   public void showPaySuccess() {
	   Intent intent = new Intent();
	   intent.putExtra("orderId", orderId);
	   // 0 marks an order that came from settlement and 1 any other order.
	   intent.putExtra("from", fromSettlement ? 0 : 1);
	   intent.setClass(this,PaySuccessActivity.class);
	   startActivity(intent);
	   finish();
   }
	//微信支付设置
	public boolean checkWeixin() {
		boolean result = true;
		// Recreated on every check. Installation is tested before any request is built.
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		if (!wxApi.isWXAppInstalled()) {
			// Called from the payment thread: the message is shown on the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					CustomToast.makeToast(UIOrderSuccee.this, "调用微信支付失败，请确定您是否已安装微信", Toast.LENGTH_LONG).showStyled();
				}
			});
			result = false;
		}
		return result;
	}
	/**
	 * 支付结果通知
	 */
	private Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			AlipayResult result = new AlipayResult((String) msg.obj);
			switch (msg.what) {
			case 1:
				// Status "9000" is treated as success and confirmed with the server. Any other
				// status shows the SDK message, or "支付失败" when it is null, and closes the screen.
				if (result.getResultStatus().equals("9000")) {
					executeAsyncTask("call");
				} else {
					if (result.getMessage() == null) {
						DialogManager.getInstance().showMessage(UIOrderSuccee.this, "支付失败");
						finish();
					} else {
						DialogManager.getInstance().showMessage(UIOrderSuccee.this, result.getMessage());
						finish();
					}
				}
				break;
			}
		}
	};
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The broadcast only goes out when fromSettlement is true.
		backToMain(false);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgview_back:
			backToMain(false);
			finish();
			break;
		case R.id.ordersucess_btndetl:
			Bundle bundle = new Bundle();
			bundle.putString("OrderId", orderId);
			bundle.putBoolean("IS_FROM_SETTLEMENT",fromSettlement);
			Redirect(UIOrderDetails.class, bundle);
			break;
		case R.id.ordersucess_btngo:
			Button btngo=(Button)v;
			// Disabled and relabelled to block repeated taps until showOrderInfo resets the button
			// on the next load.
			btngo.setClickable(false);
			btngo.setText("正在跳转...");
			startPayment();
			break;
		case R.id.ordersucess_btnback:
		    backToMain(false);
			finish();
			break;
		default:
			break;
		}

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (intent != null) {
			// WEIXIN results are not read here, and ALIPAY results arrive through resultHandler,
			// so only the UPOMP and YiPay channels act.
			if (!payChannel.equals("") && !payChannel.equals("WEIXIN")) {
				if (payChannel.equals("UPOMP")) {
					handlePayResult(intent.getExtras().getString("pay_result"));
				} else if (payChannel.equals("YiPay")) {
					// RESULT_OK shows the returned JSON and confirms with the server. Every other
					// outcome shows the cancel text and the result extra.
					if (Activity.RESULT_OK == resultCode) {
						String jsonBack = intent.getExtras().getString("result");
						DialogManager.getInstance().showDialog((Context) this, "成功", jsonBack, (View.OnClickListener) null);
						executeAsyncTask("call");
					} else if (requestCode == Activity.RESULT_CANCELED) {
						descText.setText("支付取消,请去订单页重新发起支付");
						pointImage.setVisibility(View.INVISIBLE);
						DialogManager.getInstance().showAlert(this, intent.getExtras().getString("result"));
					} else {
						descText.setText("支付取消,请去订单页重新发起支付");
						pointImage.setVisibility(View.INVISIBLE);
						DialogManager.getInstance().showAlert(this, intent.getExtras().getString("result"));
					}
				} else if (payChannel.equals("ALIPAY")) {
				}
			}
		}

	}
	@Override
	public void onAsyncTaskStart(String task,
			Object[] parameter) {
		// The loading dialog covers both "get" and "call" and is dismissed in onAsyncTaskEnd.
		DialogManager.getInstance().showLoading(this, "");
		super.onAsyncTaskStart(task, parameter);
	}
	@Override
	public Object onAsyncTaskInBackground(String task,
			Object[] parameter) throws UnsupportedEncodingException {
		// An unknown task name returns null, which onAsyncTaskEnd reports as missing data.
		if (task.equals("get")) {
			return ProductClient.getPayInfo(orderId);
		} else if (task.equals("call")) {
			// The amount sent is the displayed PayAmount text that showOrderInfo set.
			return ProductClient.notifyPaySuccess(orderId, paymentId,
					payPriceText.getText().toString());
		}
		return null;
	}
	@Override
	public void onAsyncTaskEnd(String task, String type,
			Object[] parameter, Object results) {
		DialogManager.getInstance().dismissLoading();
		try {
			// A null result shows a retry message. A "get" with code "1" fills the screen and any
			// other code shows the server message. A "call" shows success only on code "1" and
			// otherwise shows nothing.
			if (results != null) {
				if (type.equals("get")) {
					ApiMessage result = (ApiMessage) results;
					if (result.getHead().getCode().equals("1")) {
						showOrderInfo(result);
					} else {
						DialogManager.getInstance().showMessage(this, result.getHead().getMessage());
					}
				}
				if (type.equals("call")) {
					ApiMessage result = (ApiMessage) results;
					if (result.getHead().getCode().equals("1")) {
						showPaySuccess();
					}
				}
			} else {
				DialogManager.getInstance().showMessage(this, "未获取到数据，请重试");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
