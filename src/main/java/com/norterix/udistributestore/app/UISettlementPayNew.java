/*
 * Lets the user choose how to pay for the order held in the session. The payment passed in the
 * intent supplies the current choice, the balance and the price. The pay-way groups are then
 * fetched in the background and listed, with at most four ways per group until the list is
 * expanded. Tapping a way writes it into the session order and asks the server to check it. On
 * success the page either finishes or, for the balance way, chooses between balance alone and a
 * dialog of combinable ways; a rejected check or an empty balance puts back the payments saved
 * before the tap.
 */
package com.norterix.udistributestore.app;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.base.BaseUI;
import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.entity.PaymentConstants;
import com.norterix.udistributestore.entity.model.EPayGroup;
import com.norterix.udistributestore.entity.model.EPayWay;
import com.norterix.udistributestore.entity.model.EPayment;
import com.norterix.udistributestore.entity.model.ESelzibPayment;
import com.norterix.udistributestore.net.ProductClient;
import com.norterix.udistributestore.utils.ApiMessage;
import com.norterix.udistributestore.utils.DialogManager;
import com.norterix.udistributestore.utils.TimeLogger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 付款方式
 */
@SuppressLint("DefaultLocale")
public class UISettlementPayNew extends BaseUI implements OnClickListener {
	private ImageView backImg;
	private ImageView setImg;
	private TextView titleTxt;
	private RecyclerView payWaysRecyclerView;
	private PayGroupAdapter adapter;
	/**
	 * Id of the way shown as chosen. It is set from the intent, replaced by matchSelectedPayment
	 * once the groups load, and overwritten by every tap.
	 */
	private String selectedPayId;
	/**
	 * One flag shared by all groups. While it is false, each group lists at most four ways; the
	 * 'more' button flips it.
	 */
	private boolean showAllPayWays = false;
	/**
	 * Payment read from the intent. Its balance and price strings are parsed into the two floats
	 * below, and its multi-pay flag ('1' or '0') drives the check marks and whether the combo
	 * dialog opens after loading.
	 */
	private ESelzibPayment payway;
	private float balance;
	private float price;
	private String balancePayId;
	/**
	 * Combo dialog. showOtherPayDialog sets it, and it is set back to null when the dialog is
	 * closed or a way is picked from it.
	 */
	private AlertDialog dialog;
	/**
	 * Endpoint keys that the async callbacks compare against, to tell the pay-ways load apart from
	 * the payment check.
	 */
	private final String payWaysMethod = "norterix.mapi.order.payways.get";
	private final String checkMethod = "check";
	private ArrayList<EPayGroup> payGroups = new ArrayList<>();
	private List<EPayment> savedPayments = new ArrayList<>();
	private String savedMultiPayment;
	/**
	 * addPayWayItems appends every check image it creates, so hideAllChecks can clear them all
	 * before marking the confirmed row. Entries are only ever added, so each rebind of a group
	 * appends more.
	 */
	private ArrayList<ImageView> checkMarks = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views and adapter are set up before loadIntentData, because that call can start the load
		// whose result is pushed into the adapter.
		super.onCreate(savedInstanceState);
		initRecyclerView();
		initTitleBar();
		loadIntentData();
	}

	private void initRecyclerView() {
		payWaysRecyclerView=(RecyclerView) findViewById(R.id.payWays_reclclerView);
		payWaysRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		adapter = new PayGroupAdapter();
		payWaysRecyclerView.setAdapter(adapter);
	}

	private void initTitleBar() {
		titleTxt = (TextView) findViewById(R.id.txt_titmain);
		backImg = (ImageView) findViewById(R.id.imgview_back);
		setImg = (ImageView) findViewById(R.id.imgview_set);
		titleTxt.setText(R.string.title_payway_edit);
		setImg.setVisibility(View.GONE);
		// Back leaves with RESULT_CANCELED; the other exits in this page call finish without
		// setting a result.
		backImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
                finish();
			}
		});
	}


	@Override
	public void onAsyncTaskStart(String endPoint, Object[] params) {
		// Only the pay-ways load shows a loading dialog; the payment check runs without one.
		super.onAsyncTaskStart(endPoint, params);
		if(payWaysMethod.equals(endPoint)){
			DialogManager.getInstance().showLoading(this, getString(R.string.dialog_refresh));
		}else if(checkMethod.equals(endPoint)){
		}
	}


	@Override
	public Object onAsyncTaskInBackground(String endPoint, Object[] params) throws UnsupportedEncodingException {
		// Runs off the main thread. The check sends the session order, which selectPayment has
		// already rewritten, and the result handler treats the reply as an ApiMessage.
		if(payWaysMethod.equals(endPoint)){
			return ProductClient.getPayWays();
		}else if(checkMethod.equals(endPoint)){
			return ProductClient.checkPayment(Session.getInstance().getOrderInfo());
		}

		return super.onAsyncTaskInBackground(endPoint, params);

	}

	@Override
	public void onAsyncTaskEnd(String callcode, String endPoint, Object[] params, Object data) {
		// The load result replaces payGroups, picks the way to mark and redraws. When the incoming
		// payment was already a multi-payment, the combo dialog opens straight away.
		if(payWaysMethod.equals(endPoint)){
			DialogManager.getInstance().dismissLoading();
			payGroups=(ArrayList<EPayGroup>) data;
			matchSelectedPayment(payGroups);
			adapter.notifyDataSetChanged();
			if (payway.getIsMultiPay().equals("1")) {
				showOtherPayDialog();
			}
		}else if(checkMethod.equals(endPoint)){
			try {
				ApiMessage msg=(ApiMessage) data;
				// Head code '1' means the server accepted the way. params[0] is the tapped row
				// that onClick passed in, and the check image found inside it is the only one left
				// visible.
				if(msg.getHead().getCode().equals("1")){
					View view=(View)params[0];
					hideAllChecks();
					view.findViewById(R.id.payway_img1).setVisibility(View.VISIBLE);

					// The balance way still needs the price-versus-balance decision; any other
					// accepted way ends the page.
					if(selectedPayId.toUpperCase().equals(PaymentConstants.ids[0])){
						handleBalancePay();
					}else{
						finish();
					}
				}else{
					// Rejected: the session order gets back the payments and the flag that
					// selectPayment saved before the tap.
					Session.getInstance().getOrderInfo().setPayments(savedPayments);
					Session.getInstance().getOrderInfo().setIsMultiPayment(savedMultiPayment);
					DialogManager.getInstance().showMessage(this, msg.getHead().getMessage());
				}
			} catch (Exception e) {
                e.printStackTrace();
				DialogManager.getInstance().showMessage(this, "数据错误" + e.getMessage());
			}
		}
	}

	/**
	 * Static, so it outlives this page and is seen by the next instance. The combo dialog ticks
	 * the way whose id equals it; the initial empty string matches no way.
	 */
	public static String selectedPaymentId = "";

	@SuppressLint("DefaultLocale")
	public void selectPayment(String id,int flg) {
		this.selectedPayId = id;
		// The current payments and multi-payment flag are kept so they can be restored when the
		// server check fails or the balance turns out to be zero.
		savedPayments = Session.getInstance().getOrderInfo().getPayments();
		savedMultiPayment = Session.getInstance().getOrderInfo().getIsMultiPayment();

		if(id.toUpperCase().equals(PaymentConstants.ids[0])||1==flg){
			List<EPayment> payments = new ArrayList<EPayment>();
			EPayment ep = new EPayment();
			ep.setPaymentId(id);
			payments.add(ep);
			Session.getInstance().getOrderInfo().setIsMultiPayment("0");
			Session.getInstance().getOrderInfo().setPayments(payments);

			if(1==flg){
				EPayment mp = new EPayment();
				mp.setPaymentId(PaymentConstants.ids[0]);
				// The balance entry is appended to the same list object that was just passed to
				// setPayments.
				payments.add(mp);
				Session.getInstance().getOrderInfo().setIsMultiPayment("1");
			}
		}else{
			try {
				List<EPayment> payments = new ArrayList<EPayment>();
				EPayment ep = new EPayment();
				ep.setPaymentId(id);
				payments.add(ep);
				Session.getInstance().getOrderInfo().setIsMultiPayment("0");
				Session.getInstance().getOrderInfo().setPayments(payments);
			} catch (Exception e) {
                e.printStackTrace();
			}

		}

	}

	private void hideAllChecks(){
		for (int i = 0; i < checkMarks.size(); i++) {
			checkMarks.get(i).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		selectedPayId = (String) v.getTag();
		selectPayment((String) v.getTag(),0);
		executeAsyncTask(checkMethod, new Object[] { v });
	}

	private void loadIntentData() {
		// Balance and price are parsed with Float.valueOf, so a non-numeric string throws. Any
		// exception in this block is caught and ignored, with no message shown.
		try {
			payway = (ESelzibPayment) getIntent().getExtras().getSerializable("Payway");
			if (payway != null) {
				selectedPayId = payway.getPayId();
				balance = Float.valueOf(payway.getBlanance());
				price = Float.valueOf(payway.getPrice());
				executeAsyncTask(payWaysMethod);
			}else{
				DialogManager.getInstance().showAlert(this, "错误", "当前无法获取支付列表,请核对订单后再试", new OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
			}



		} catch (Exception e) {}
	}

	/**
	 * Decides by comparing price with balance. Price 100 with balance 30 opens the combo dialog so
	 * that another way covers the rest. Price 20 with balance 30 selects balance alone and
	 * finishes. A balance of 0 or less restores the saved payments and asks for another way.
	 */
	public void handleBalancePay() {
		if (price > balance && balance>0) {
		   showOtherPayDialog();			
		} else if(balance>0) {
			selectPayment(PaymentConstants.ids[0],0);
			finish();
		}else{
			Session.getInstance().getOrderInfo().setPayments(savedPayments);
			Session.getInstance().getOrderInfo().setIsMultiPayment(savedMultiPayment);
			DialogManager.getInstance().showMessage(this, "你账户没有预存款，请选其他支付方式");
		}

	}

	@SuppressLint("InflateParams")
	protected void showOtherPayDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_pay_group, null);
		TextView balanceTxt = (TextView) view.findViewById(R.id.payuin_balance);
		// Prints the float value, so a balance of 30 shows as ¥30.0元.
		balanceTxt.setText("¥" + balance + "元");
		ImageView closeImg = (ImageView) view.findViewById(R.id.pay_uion_close);
		RecyclerView payotherreclerView = (RecyclerView) view.findViewById(R.id.dialog_pay_otherpay);
		//初始化其它支付方式；
		payotherreclerView.setLayoutManager(new LinearLayoutManager(this));  
		payotherreclerView.setAdapter(new OtherPayAdapter(collectComboPayWays(payGroups)));

		closeImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				dialog=null;
			}
		});
		dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.setContentView(view);
		// Not cancelable, so the back key does not close it; only the close icon or picking a way
		// does.
		dialog.setCancelable(false);
		DisplayMetrics dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = dm.widthPixels*86/100;
		params.height = dm.heightPixels*65/100;
		dialog.getWindow().setAttributes(params);
	}


	/**
	 * Lists the combinable ways. Picking one records a payment made of that way plus the balance,
	 * then closes both the dialog and the page.
	 */
	class OtherPayAdapter extends  RecyclerView.Adapter<OtherPayAdapter.OtherPayViewHolder>{
        class OtherPayViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout itemLayout;
            public ImageView iconView;
            public CheckBox checkBox;
            public TextView nameView;

            public OtherPayViewHolder(View viewhodler) {
                super(viewhodler);

                itemLayout = (LinearLayout) viewhodler.findViewById(R.id.item_otherpay_layout);
                iconView = (ImageView) viewhodler.findViewById(R.id.item_otherpay_icon);
                checkBox = (CheckBox) viewhodler.findViewById(R.id.item_payother_checkbox);
                nameView = (TextView) viewhodler.findViewById(R.id.item_otherpay_name);

            }
        }

        private ArrayList<EPayWay> payWays;
		private DisplayImageOptions displayOptions;

		public OtherPayAdapter(ArrayList<EPayWay> payWays){
		    super();
			this.payWays=payWays;
			displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(0).showImageOnFail(0).showImageForEmptyUri(0).build();
		}

		@Override
		public int getItemCount() {
			return payWays.size();
		}


		public void bindOtherPay(OtherPayViewHolder holder, int position) {
			holder.nameView.setText(payWays.get(position).getPaymentName());
			ImageLoader.getInstance().displayImage(payWays.get(position).getPaymentIcon(), holder.iconView, displayOptions);
			holder.itemLayout.setTag(payWays.get(position).getPaymentId());
			holder.itemLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Flag 1 makes the session payment a combination of the tapped way and the
					// balance.
					UISettlementPayNew.this.selectPayment((String) v.getTag(),1);
					/** 每次点击后，设置选中支付方式，然后关闭对话框恢复页面，清除弹出对话框引起的对象生命 */
					selectedPaymentId = (String) v.getTag();
					dialog.dismiss();
					dialog=null;
					finish();
				}
			});
			// A row is ticked only when its id equals the static id exactly; every other row is
			// explicitly unticked.
			if(selectedPaymentId!=null){
				if(selectedPaymentId.equals(payWays.get(position).getPaymentId())){
					holder.checkBox.setChecked(true);
				}else{
					holder.checkBox.setChecked(false);
				}
			}

		}

		@Override
		public void onBindViewHolder(OtherPayViewHolder holder, int position) {
			bindOtherPay(holder,position);
		}

		@Override
		public OtherPayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createOtherPayViewHolder(parent,viewType);
		}

		public OtherPayViewHolder createOtherPayViewHolder(ViewGroup parent, int viewType) {
			return new OtherPayViewHolder(LayoutInflater.from(UISettlementPayNew.this).inflate(R.layout.item_otherpay, parent, false));
		}

	}
	/**
	 * Icon options for the main list; the settings match the ones the dialog adapter builds for
	 * itself.
	 */
	private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(0).showImageOnFail(0).showImageForEmptyUri(0).build();

	/**
	 * One row per group: a title plus a LinearLayout that is filled by hand with that group's ways
	 * on every bind.
	 */
	class PayGroupAdapter extends  RecyclerView.Adapter<PayGroupAdapter.PayGroupViewHolder>{
		@Override
		public int getItemCount() {
			return payGroups.size();
		}

        class PayGroupViewHolder extends RecyclerView.ViewHolder {
            public TextView groupNameView;
            public LinearLayout payWaysLayout;

            public PayGroupViewHolder(View viewhodler) {
                super(viewhodler);

                groupNameView = (TextView) viewhodler.findViewById(R.id.item_payways_groupname);
                payWaysLayout = (LinearLayout) viewhodler.findViewById(R.id.payWays_item_linearLayout);

            }
        }

		public void bindGroup(PayGroupViewHolder holder,int position) {
            holder.groupNameView.setText(payGroups.get(position).getGroupTitle());

            if (payGroups.get(position).getPayWays() != null) {
                addPayWayItems(holder.payWaysLayout, payGroups.get(position).getPayWays(),position);
            }
        }

        @Override
        public void onBindViewHolder(PayGroupViewHolder groupVH, int position) {
            bindGroup(groupVH,position);
        }

        @Override
        public PayGroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createGroupViewHolder(parent,viewType);
        }

        public PayGroupViewHolder createGroupViewHolder(ViewGroup parent, int viewType) {
			return new PayGroupViewHolder(LayoutInflater.from(UISettlementPayNew.this).inflate(R.layout.item_payways, parent, false));
        }

		@SuppressLint("InflateParams")
		private void addPayWayItems(LinearLayout payWaysLayout, ArrayList<EPayWay> payWays,int summarypos) {
			payWaysLayout.removeAllViews();
	 
			// 循环加入各支付方式条目
			if (payWays.size() != 0) {
				int count = payWays.size();
				if (!showAllPayWays && count > 4) {
					count = 4;
				}
				for (int i = 0; i < count; i++) {
					LayoutInflater inflaters = LayoutInflater.from(UISettlementPayNew.this);
					View item = inflaters.inflate(R.layout.item_item_payways, null);
					LinearLayout payLayout = (LinearLayout) item.findViewById(R.id.payway_layout1);
					// The row's view id is the way's sort value, so sort must parse as an int or
					// binding throws.
					payLayout.setId(Integer.parseInt(payWays.get(i).getSort()));
					ImageView imageView = (ImageView) item.findViewById(R.id.paymentIcon);
					ImageLoader.getInstance().displayImage(payWays.get(i).getPaymentIcon(), imageView, displayOptions);
					TextView payNameText = (TextView) item.findViewById(R.id.paymentName);
					TextView paySurname = (TextView) item.findViewById(R.id.paymentSurname);
					ImageView paywayImg = (ImageView) item.findViewById(R.id.payway_img1);
					payNameText.setText(payWays.get(i).getPaymentName());
					// The subtitle is shown only when the marketing remark is non-empty.
					if (payWays.get(i).getMktRemark() != null && !payWays.get(i).getMktRemark().equals("")) {
						paySurname.setText(payWays.get(i).getMktRemark());
						paySurname.setVisibility(View.VISIBLE);
					}
					if (payWays.get(i).getPaymentId().toUpperCase().equals(PaymentConstants.ids[0])) {
						// The balance row re-reads the intent payment and colours its balance
						// text.
						payway = (ESelzibPayment) getIntent().getExtras().getSerializable("Payway");
						TextView t = (TextView) item.findViewById(R.id.payway_balance);
						SpannableStringBuilder sb = new SpannableStringBuilder("(余额：¥" + payway.getBlanance() + ")");
						ForegroundColorSpan fcsGreen = new ForegroundColorSpan(getResources().getColor(R.color.Green));
						ForegroundColorSpan fcsRed = new ForegroundColorSpan(0xffff0000);
						// Indices 0 to 3 cover '(余额：'. The red span runs from the ¥ sign through
						// the digits, and the last green span covers ')'. For balance "12.50" (l =
						// 5), the text is 11 characters long: red covers 4 to 10 and green covers
						// 10 to 11.
						sb.setSpan(fcsGreen, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						int l = payway.getBlanance().length();

						sb.setSpan(fcsRed, 4, l + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.Green)), l + 5, l + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						t.setText(sb);
						balancePayId = payWays.get(i).getPaymentId();
						// The balance row is ticked when the incoming payment is multi-pay or when
						// the balance is the selected way, compared without regard to case.
						if (payway.getIsMultiPay().equals("1")||selectedPayId.equalsIgnoreCase(PaymentConstants.ids[0])) {
							paywayImg.setVisibility(View.VISIBLE);
						}
					}
					checkMarks.add(paywayImg);
					// Other rows are ticked only for a single payment whose id equals
					// selectedPayId exactly, with case counting, unlike the balance test above.
					if (selectedPayId.equals(payWays.get(i).getPaymentId())&&payway.getIsMultiPay().equals("0")) {
						paywayImg.setVisibility(View.VISIBLE);
					}
					// Taps go to the activity's onClick, which reads the tag set on the next line.
					payLayout.setOnClickListener(UISettlementPayNew.this);
					payLayout.setTag(payWays.get(i).getPaymentId());
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					if (i == 3 && !showAllPayWays && payWays.size() > 4) {
						item.findViewById(R.id.payways_more_btn).setVisibility(View.VISIBLE);
						((TextView) item.findViewById(R.id.payways_more_btn_tv)).setText("更多");
						item.findViewById(R.id.payways_more_btn).setTag(summarypos);
						item.findViewById(R.id.payways_more_btn).setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) {
								// The flag is shared by every group, but only the tapped group is
								// rebound now; the other groups pick it up on their next bind.
								showAllPayWays=!showAllPayWays;
								TimeLogger.logDebug("payways_more_btn onclick"+view.getTag());
								notifyItemChanged((Integer)view.getTag());
							}
						});
					}
					payWaysLayout.addView(item, params);
				}
			}
		}
	}

	/**
	 * 收集支持组合支付的付款方式
	 */
	private ArrayList<EPayWay> collectComboPayWays(ArrayList<EPayGroup> pg) {
		// Walks the groups in order, skips groups without ways, and keeps each way whose combo
		// flag is exactly '1'. No match gives the dialog an empty list.
		ArrayList<EPayWay> epj = new ArrayList<EPayWay>();
		for (EPayGroup epayGroup : pg) {
			if(epayGroup.getPayWays()==null){
				continue;
			}
			for (EPayWay epayWay : epayGroup.getPayWays()) {
				if ("1".equals(epayWay.getIsCanCombo())) {
					epj.add(epayWay);
				}
			}
		}
		return epj;
	}

	
	/**
	 * Picks the way to mark from the incoming payment list. Each non-balance entry is compared,
	 * ignoring case, with every listed id; the last match wins and takes the listed spelling. For
	 * example, incoming [ids[0], 'abc'] against a listed 'ABC' selects 'ABC', while incoming
	 * [ids[0]] alone finds no match and selects the balance id. A null group list or payment list
	 * leaves the intent's choice in place.
	 */
	private void matchSelectedPayment(ArrayList<EPayGroup> pg) {
		if(pg==null || payway.getPayments()==null){
			return;
		}
		ArrayList<String> payids=new ArrayList<String>();
		for (int i = 0; i < pg.size(); i++) {
			if(pg.get(i).getPayWays()==null){
				continue;
			}
			for (int j = 0; j < pg.get(i).getPayWays().size(); j++) {
				payids.add(pg.get(i).getPayWays().get(j).getPaymentId());
			}
		}
		boolean paylog=false;
		for (int i = 0; i < payway.getPayments().size(); i++) {
			for (int j = 0; j < payids.size(); j++) {
				if (!(payway.getPayments().get(i).getPaymentId().equalsIgnoreCase(PaymentConstants.ids[0]))) {
					if (payway.getPayments().get(i).getPaymentId().toUpperCase().equalsIgnoreCase(payids.get(j))) {
						selectedPayId = payids.get(j);
						paylog=true;
					}
				} 
			}
			
		}
		if(!paylog){
			selectedPayId = PaymentConstants.ids[0];
		}
	}


	@Override
	protected int getLayoutResId() {
        setContentView(R.layout.settlement_pay_new);
		return 0;
	}



}
