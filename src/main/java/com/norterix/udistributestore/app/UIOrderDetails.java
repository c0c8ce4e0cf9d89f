/*
 * Shows one order's full details (consignee, delivery, goods, price breakdown, payments, invoice,
 * tracking, after-sale state) and the actions allowed on it: pay, modify, cancel, refund, comment,
 * track and download an electronic invoice. The order id and settlement flag come from Intent
 * extras; loadOrder reads them and starts the "get" task on every resume or new Intent. When that
 * task ends, the result goes to Session and to showOrderDetail, which fills the views and then
 * calls the invoice, tracking, button, payment and freight-tip helpers. The click handler reads
 * the orderDetail, orderId, cancelType and canRebuy fields those steps leave behind. Cancelling
 * runs the "cancel" task, which either jumps to the cart or reloads the order.
 */
package com.norterix.udistributestore.app;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.norterix.udistributestore.app.activity.RefundActivity;
import com.norterix.udistributestore.app.activity.RefundResultActivity;
import com.norterix.udistributestore.app.base.BaseActivity;
import com.norterix.udistributestore.app.compat.CompatUtils;
import com.norterix.udistributestore.controls.OrderDetailAdapter;
import com.norterix.udistributestore.entity.Errors;
import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.entity.model.EOrderBackInfo;
import com.norterix.udistributestore.entity.model.EOrderCardInfo;
import com.norterix.udistributestore.entity.model.EOrderDetail;
import com.norterix.udistributestore.net.ProductClient;
import com.norterix.udistributestore.utils.ApiMessage;
import com.norterix.udistributestore.utils.DialogManager;
import com.norterix.udistributestore.utils.PriceFormatter;

import java.io.UnsupportedEncodingException;

public class UIOrderDetails extends BaseActivity implements View.OnClickListener {
	/**
	 * Last order rendered by showOrderDetail; it stays null until the first "get" succeeds, and
	 * the invoice, greeting-card and cancel clicks read it.
	 */
	private EOrderDetail orderDetail;

	private LinearLayout trackLayout;
	/**
	 * Copied from the order in showOrderDetail; "1" makes the cancel button open the reason dialog
	 * instead of the plain confirmation.
	 */
	private String canRebuy = "";
	/**
	 * Read from the IS_FROM_SETTLEMENT extra on each load and forwarded to the pay and modify
	 * screens.
	 */
	private boolean fromSettlement = false;
	/**
	 * Sets the orderdetails layout directly and hands 0 back to the base class instead of a layout
	 * id.
	 */
	@Override
	protected int getLayoutResId() {
		setContentView(R.layout.orderdetails);
		return 0;
	}

	/**
	 * Replacing the stored Intent makes loadOrder read the new OrderId extra rather than the one
	 * the activity was first started with.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		loadOrder();
	}

	/**
	 * Only builds and binds views here; data loading happens in onResume, so the order is fetched
	 * again each time the screen comes back to the front, for example after paying or editing.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		initTitleBar();
	}

	/**
	 * Each resume reloads the order, so state changed on another screen (payment, edit, comment,
	 * refund) shows up here.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		loadOrder();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	private ListView goodsListView;

	private LinearLayout orderBackPart;
	private LinearLayout backDetailButton;
	private TextView backStateText;

	/**
	 * Binds every view once; the list's header and footer are inflated here, so their children are
	 * looked up through headerView and footerView rather than the activity.
	 */
	@SuppressLint("InflateParams")
	private void initViews() {

		goodsListView = (ListView) findViewById(R.id.listGood_orderdetails);

		orderBackPart = (LinearLayout) findViewById(R.id.orderbackdetail_part);
		backDetailButton = (LinearLayout) orderBackPart
				.findViewById(R.id.btn_orderbackdetail);
		backStateText = (TextView) orderBackPart
				.findViewById(R.id.txt_orderbackstate);

		// Inflated with a null parent, so the list view sizes them when they are added as header
		// and footer.
		headerView = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.order_details_uppart, null);
		footerView = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.order_detail_downpart, null);
		// Added as non-selectable header and footer before showOrderDetail sets the adapter, so
		// the order summary scrolls together with the goods rows.
		goodsListView.addHeaderView(headerView, null, false);
		goodsListView.addFooterView(footerView, null, false);

		// 下单时间
		orderPlaceTimeText = (TextView) findViewById(R.id.txtOrderPlaceTime_orderdetails);
		// 支付时间
		payTimeText = (TextView) findViewById(R.id.txtPayTime_orderdetails);
		// 实付款
		finalPayText = (TextView) findViewById(R.id.txtFinalPay_orderdetails);
		// 实付款
		paymentText = (TextView) findViewById(R.id.txtpayment_orderdetails);
		// 豆力
		douliText = (TextView) findViewById(R.id.txtdouli_orderdetails);
		// 在线支付折扣
		payDiscountText = (TextView) findViewById(R.id.txtpaydiscount_orderdetails);
		// 商品数量
		goodsNumText = (TextView) findViewById(R.id.txt_goodsnum);
		// 单号
		orderCodeText = (TextView) headerView
				.findViewById(R.id.txtOrderCode_orderdetails);
		// 配送时间
		orderDateText = (TextView) headerView
				.findViewById(R.id.txtOrderDate_orderdetails);
		// cycle text
		cycleText = (TextView) headerView.findViewById(R.id.txtOrderDate_orderdetails_cycletext);
		cycleItem = headerView.findViewById(R.id.txtOrderDate_orderdetails_cycle_item);
		// 状态
		orderStateText = (TextView) headerView
				.findViewById(R.id.txtOrderstate_orderdetails);
		// 收货人姓名
		consigneeText = (TextView) headerView
				.findViewById(R.id.txtConsignee_orderdetails);
		// 收货人手机
		mobileText = (TextView) headerView
				.findViewById(R.id.txtMobile_orderdetails);
		// 地址
		addrText = (TextView) headerView
				.findViewById(R.id.txtConsignee_addr);
		// 单位,家
		consigneeTypeText = (TextView) headerView
				.findViewById(R.id.txtConsignee_type);
		goodsAmountText = (TextView) footerView
				.findViewById(R.id.txtGood_orderdetails);
		// 活动
		promotionLayout = (LinearLayout) footerView
				.findViewById(R.id.anchor3_2);
		discount1Text = (TextView) footerView
				.findViewById(R.id.txtDicount1_orderdetails);
		// 优惠券
		couponLayout = (LinearLayout) footerView.findViewById(R.id.anchor3_5);
		discount2Text = (TextView) footerView
				.findViewById(R.id.txtDicount2_orderdetails);
		// 满减
		wholePromotionLayout = (LinearLayout) footerView.findViewById(R.id.anchor3_6);
		discount3Text = (TextView) footerView
				.findViewById(R.id.txtDicount3_orderdetails);
		freightText = (TextView) footerView
				.findViewById(R.id.txtFreight_orderdetails);
		coinAmountText = (TextView) footerView
				.findViewById(R.id.txtub_orderdetails);
		// 贺卡
		freeCardTable = headerView.findViewById(R.id.freecard_table);
		freeCardPart = headerView.findViewById(R.id.freecard_part);
		// The click is handled by onClick, which puts the card info into Session and opens the
		// greeting-card reader.
		freeCardPart.setOnClickListener(this);

		// 优币
		coinLayout = (LinearLayout) findViewById(R.id.anchor3_4);

		invoiceText = (TextView) findViewById(R.id.invoice_text);

		taxpayerNumberText = (TextView) findViewById(R.id.taxpayer_number_text);

		invoiceTypeText = (TextView) findViewById(R.id.invoice_type);
		invoiceArrow = (ImageView) findViewById(R.id.invoice_arrow);

		trackInfoText = (TextView) findViewById(R.id.track_info);
		trackTimeText = (TextView) findViewById(R.id.track_time);
		// Buttons start hidden and get their listeners once; updateButtons decides later which
		// ones to show.
		initButtons();
	}

	/**
	 * Shows the tracking bar only when the order has a track entry; each line is hidden when its
	 * text is empty, and the whole bar is hidden when both info and time are empty.
	 */
	private void updateTrackInfo() {
		if (orderDetail.getOrderTrack() != null) {
			findViewById(R.id.track_infobar).setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(orderDetail.getOrderTrack().getInfo())) {
				trackInfoText.setVisibility(View.GONE);
			} else {
				trackInfoText.setVisibility(View.VISIBLE);
			}
			trackInfoText.setText(orderDetail.getOrderTrack().getInfo());

			if (TextUtils.isEmpty(orderDetail.getOrderTrack().getTime())) {
				trackTimeText.setVisibility(View.GONE);
			} else {
				trackTimeText.setVisibility(View.VISIBLE);
			}
			trackTimeText.setText(orderDetail.getOrderTrack().getTime());
			// Both strings empty means nothing to show, so the bar set visible above is hidden
			// again.
			if (TextUtils.isEmpty(orderDetail.getOrderTrack().getInfo())
					&& TextUtils.isEmpty(orderDetail.getOrderTrack().getTime())) {
				findViewById(R.id.track_infobar).setVisibility(View.GONE);
			}
		} else {
			findViewById(R.id.track_infobar).setVisibility(View.GONE);
		}
	}

	/**
	 * Fills the invoice row by invoice type: "0" shows title and taxpayer number, "1" shows a
	 * download prompt and makes the row clickable, and a missing invoice shows the no-invoice
	 * text.
	 */
	private void updateInvoice() {
		if (orderDetail.getInvoice() != null) {
			// Paper-type invoice: the row shows title and taxpayer number and the arrow view ends
			// up hidden.
			if ("0".equals(orderDetail.getInvoice().getInvoiceType())) {
				// set type invoice
				invoiceArrow.setVisibility(View.VISIBLE);
				invoiceTypeText.setText("");
				invoiceText.setText(orderDetail.getInvoice().getInvoiceTitle());
				taxpayerNumberText.setText(orderDetail.getInvoice()
						.getTaxerNum());
				invoiceTypeText.setTextColor(Color.argb(255, 128, 128, 128));
				findViewById(R.id.invoice_arrow).setVisibility(View.GONE);
			}

			// Electronic invoice: only this branch attaches the click listener to invoice_layer,
			// so the download path in onClick can be reached only for type "1".
			if ("1".equals(orderDetail.getInvoice().getInvoiceType())) {
				// set type ele invoice
				findView(R.id.invoice_layer).setOnClickListener(this);
				invoiceArrow.setVisibility(View.VISIBLE);
				invoiceText.setText("");
				taxpayerNumberText.setText("");
				invoiceTypeText.setText(getString(R.string.downloadinvoice));
				invoiceTypeText.setTextColor(Color.argb(255, 128, 128, 128));
				findViewById(R.id.invoice_arrow).setVisibility(View.VISIBLE);
			}

		} else {
			// No invoice at all: clears both text lines and shows the no-invoice text with the
			// arrow hidden.
			invoiceText.setText("");
			taxpayerNumberText.setText("");
			invoiceTypeText.setTextColor(Color.argb(255, 128, 128, 128));
			invoiceArrow.setVisibility(View.GONE);
			invoiceTypeText.setText(getString(R.string.noneedinvoice));
			findViewById(R.id.invoice_arrow).setVisibility(View.GONE);
		}
	}

	private ImageView backImage;
	private ImageView setImage;
	private TextView settingText;
	private TextView titleText;

	/**
	 * Reuses the shared title bar: sets the fixed title, hides the right-hand icon and text, and
	 * only the back image is visible to click.
	 */
	private void initTitleBar() {
		titleText = (TextView) findViewById(R.id.txt_titmain);
		backImage = (ImageView) findViewById(R.id.imgview_back);
		setImage = (ImageView) findViewById(R.id.imgview_set);
		settingText = (TextView) findViewById(R.id.txtview_set);
		settingText.setTextColor(Color.argb(255, 51, 51, 51));
		titleText.setText("订单详情");
		setImage.setVisibility(View.INVISIBLE);
		settingText.setVisibility(View.GONE);
		settingText.setOnClickListener(this);
		backImage.setOnClickListener(this);

	}

	/**
	 * Reads extras from the current Intent on every call, so a call after onNewIntent uses the new
	 * order id; the fetch itself runs in the "get" task below.
	 */
	private void loadOrder() {
		orderId = getIntent().getStringExtra("OrderId");
		fromSettlement = getIntent().getBooleanExtra("IS_FROM_SETTLEMENT", false);
		executeAsyncTask("get");
	}

	private TextView orderCodeText;
	private TextView consigneeText;
	private TextView orderStateText;
	private TextView consigneeTypeText;
	private TextView mobileText;
	private TextView addrText;
	private TextView orderDateText;
	private TextView cycleText;
	private TextView goodsNumText;
	private TextView douliText;
	private TextView payDiscountText;
	private TextView orderPlaceTimeText;
	private TextView payTimeText;
	private TextView finalPayText;
	private TextView goodsAmountText;
	private TextView paymentText;
	private TextView discount1Text;

	private LinearLayout promotionLayout;
	private LinearLayout couponLayout;
	private LinearLayout wholePromotionLayout;
	private TextView discount2Text;
	private TextView discount3Text;
	private TextView freightText;
	private TextView coinAmountText;

	/**
	 * Fills every view from the fetched order and then calls the helper updaters. It also stores
	 * the order, cancel type, rebuy flag and coin amount in fields, because the click handlers
	 * read them later.
	 */
	public void showOrderDetail(EOrderDetail orderDetail) {
		this.orderDetail = orderDetail;

		// Copied into a field so the cancel button can choose between cancel confirmation, reason
		// dialog and refund screens without the order.
		cancelType = orderDetail.getCancelType();

		orderCodeText.setText(orderDetail.getSerialNumber());
		consigneeText.setText(orderDetail.getAdd().getConsignee());
		mobileText.setText(orderDetail.getAdd().getConsigneeMobile());
		addrText.setText(orderDetail.getAdd().getFullAddress());

		// Consignee type "1" shows the company label, "2" the home label, and any other value
		// hides the label.
		if ("1".equals(orderDetail.getAdd().getConsigneeType())) {
			consigneeTypeText.setText(R.string.company);
			consigneeTypeText.setVisibility(View.VISIBLE);
		} else if ("2".equals(orderDetail.getAdd().getConsigneeType())) {
			consigneeTypeText.setText(R.string.home);
			consigneeTypeText.setVisibility(View.VISIBLE);
		} else {
			consigneeTypeText.setVisibility(View.GONE);
		}

		orderStateText.setText(orderDetail.getOrderState());
		orderDateText.setText(orderDetail.getDeliveryDate());

		// set cycle purchase text
		if (!orderDetail.getCycleText().equals("")) {
			cycleItem.setVisibility(View.VISIBLE);
			cycleText.setText(orderDetail.getCycleText());
		} else {
			cycleItem.setVisibility(View.GONE);
		}
		
		if(TextUtils.isEmpty(orderDetail.getCreateTime())){
			orderPlaceTimeText.setVisibility(View.GONE);
		}
		orderPlaceTimeText.setText(orderDetail.getCreateTime());
		
		
		// The whole pay-time row (anchor_3) is hidden when the order has no pay time.
		if(TextUtils.isEmpty(orderDetail.getPayTime())){
			findViewById(R.id.anchor_3).setVisibility(View.GONE);
		}else {
			findViewById(R.id.anchor_3).setVisibility(View.VISIBLE);
		}
		payTimeText.setText(orderDetail.getPayTime());
		finalPayText.setText(PriceFormatter
				.getInstance()
				.toSpannable(
						"¥ "
								+ PriceFormatter.formatPrice(
										orderDetail.getActuallyPayAmount())));
		//判断贺卡
		EOrderCardInfo orderCardInfo = orderDetail.getOrderCardInfo();
		// The greeting-card table appears only when card info exists and says a card is needed.
		if(orderCardInfo!=null && orderCardInfo.isIsNeedCard()){
			freeCardTable.setVisibility(View.VISIBLE);
		}else{
			freeCardTable.setVisibility(View.GONE);
		}
		goodsListView.setVisibility(View.VISIBLE);
		// A new adapter is made on every load, so the goods rows always come from the latest
		// fetch.
		goodsListView.setAdapter(new OrderDetailAdapter(UIOrderDetails.this,
				orderDetail.getGoodList()));

		goodsAmountText.setText(PriceFormatter.getInstance().toSpannable(
				"¥ "
						+ PriceFormatter.formatPrice(
								orderDetail.getTotalPrice())));

		freightText.setText(PriceFormatter.getInstance().toSpannable(
				"¥ "
						+ PriceFormatter.formatPrice(
								orderDetail.getFreight())));

		// Discount rows are shown only when the amount is non-empty and not exactly the string
		// "0.00"; the comparison is on text, so "0" or "0.0" would still show the row. For example
		// "5.00" shows the row with "-¥ " before the formatted amount.
		if (!TextUtils.isEmpty(orderDetail.getDouLiDiscount())
				&& !"0.00".equals(orderDetail.getDouLiDiscount())) {
			findViewById(R.id.anchor3_7).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.anchor3_7).setVisibility(View.GONE);
		}
		douliText.setText(PriceFormatter.getInstance().toSpannable(
				"-¥ "
						+ PriceFormatter.formatPrice(
								orderDetail.getDouLiDiscount())));

		if (!TextUtils.isEmpty(orderDetail.getOnlinePayDiscountAmount())
				&& !"0.00".equals(orderDetail.getOnlinePayDiscountAmount())) {
			findViewById(R.id.anchor3_8).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.anchor3_8).setVisibility(View.GONE);
		}
		payDiscountText.setText(PriceFormatter.getInstance().toSpannable(
				"-¥ "
						+ PriceFormatter.formatPrice(
								orderDetail.getOnlinePayDiscountAmount())));

		// For promotion, coupon and whole-order promotion, the text is set only inside the visible
		// branch, so a hidden row keeps whatever text it had.
		if (!TextUtils.isEmpty(orderDetail.getPromotionAmount())
				&& !"0.00".equals(orderDetail.getPromotionAmount())) {
			promotionLayout.setVisibility(View.VISIBLE);
			discount1Text.setText(PriceFormatter.getInstance().toSpannable(
					"-¥ "
							+ PriceFormatter.formatPrice(
									orderDetail.getPromotionAmount())));
		} else {
			promotionLayout.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(orderDetail.getCouponAmount())
				&& !"0.00".equals(orderDetail.getCouponAmount())) {
			couponLayout.setVisibility(View.VISIBLE);
			discount2Text.setText(PriceFormatter.getInstance().toSpannable(
					"-¥ "
							+ PriceFormatter.formatPrice(
									orderDetail.getCouponAmount())));
		} else {
			couponLayout.setVisibility(View.GONE);
		}
		
		if (!TextUtils.isEmpty(orderDetail.getWholePromotionAmount())
				&& !"0.00".equals(orderDetail.getWholePromotionAmount())) {
			wholePromotionLayout.setVisibility(View.VISIBLE);
			discount3Text.setText(PriceFormatter.getInstance().toSpannable(
					"-¥ "
							+ PriceFormatter.formatPrice(
									orderDetail.getWholePromotionAmount())));
		} else {
			wholePromotionLayout.setVisibility(View.GONE);
		}


		// Replaces the "@" in the ord_gnpattern string with the goods count in a red font tag and
		// renders it as HTML; for 3 goods the inserted part is <font color="#ff6353">3</font>.
		if (orderDetail.getGoodList() != null) {
			Spanned highlightText = CompatUtils
					.fromHtml(getString(R.string.ord_gnpattern).replace("@",
							"<font color=\"#ff6353\">"
									+ orderDetail.getGoodList().size()
									+ "</font>"));
			goodsNumText.setText(highlightText);
		} else {
			goodsNumText.setVisibility(View.GONE);
		}

		paymentText.setText(PriceFormatter.getInstance().toSpannable(
				"¥ "
						+ PriceFormatter.formatPrice(
								orderDetail.getActuallyPayAmount())));

		// update orderback info
		EOrderBackInfo eOrderBackInfo = orderDetail.getOrderBackInfo();
		// The after-sale row shows only when isHasBackOrder is 1; its state text is replaced only
		// when the order supplies non-empty text.
		if (eOrderBackInfo != null) {
			if (eOrderBackInfo.getIsHasBackOrder() != 1) {
				orderBackPart.setVisibility(View.GONE);
			} else {
				orderBackPart.setVisibility(View.VISIBLE);
				if (eOrderBackInfo.getShowText() != null
						&& eOrderBackInfo.getShowText().length() > 0) {
					backStateText.setText(eOrderBackInfo.getShowText());
				}
				backDetailButton.setOnClickListener(this);
			}
		}

		canRebuy = orderDetail.getCanRebuy();

		coinAmount = orderDetail.getCoinAmount();
		// Empty or "0.00" coin amount hides the coin row; any other value is shown with a "-¥ "
		// prefix.
		if ("".equals(coinAmount) || "0.00".equals(coinAmount)) {
			coinLayout.setVisibility(View.GONE);
		} else {
			coinAmountText.setText(PriceFormatter
					.getInstance()
					.toSpannable(
							"-¥ "
									+ PriceFormatter.formatPrice(
											coinAmount)));
		}
		// These updaters run after all fields above are assigned, because they read
		// this.orderDetail instead of taking it as a parameter.
		updateInvoice();
		updateTrackInfo();
		updateButtons(orderDetail);

		updatePaymentList();
		
		updateFreightTip();

	}

	/**
	 * Shows the freight tip under the freight line only when the order provides one.
	 */
	private void updateFreightTip(){
		if(!TextUtils.isEmpty(orderDetail.getFreightTip())){
			TextView txtFreightTip = (TextView)findViewById(R.id.txtFreight_tag_txt);
			txtFreightTip.setVisibility(View.VISIBLE);
			txtFreightTip.setText(orderDetail.getFreightTip());
		}else{
			findViewById(R.id.txtFreight_tag_txt).setVisibility(View.GONE);
		}
	}
	/**
	 * Renders up to two payment methods. One fixed payment id is removed from the order's list
	 * first. The first entry fills the primary row and the second, if present, fills the secondary
	 * row. For [A "10.00", B "5.00"] the rows read "A:" ¥10.00 and "B:" ¥5.00.
	 */
	private void updatePaymentList() {
		removeExcludedPayment(orderDetail);
		
		// The secondary row starts hidden on every render and is shown again only when a second
		// payment exists.
		findViewById(R.id.txtpayment_secondary).setVisibility(View.GONE);

		// With fewer than two entries the txtpayment_type1 view is hidden, so a single payment
		// shows only its name; the amount text is still set below.
		if (orderDetail.getPaymentList().size() < 2) {
			findViewById(R.id.txtpayment_secondary).setVisibility(View.GONE);
			findViewById(R.id.txtpayment_type1).setVisibility(View.GONE);
		} else {
			if (orderDetail.getPaymentList().get(1) != null) {
				findViewById(R.id.txtpayment_type1).setVisibility(View.VISIBLE);
				findViewById(R.id.txtpayment_secondary).setVisibility(View.VISIBLE);
				TextView typename2 = (TextView) findViewById(R.id.txtpayment_typename2);
				TextView type2 = (TextView) findViewById(R.id.txtpayment_type2);
				
				typename2.setText(orderDetail.getPaymentList().get(1)
						.getPaymentName()
						+ ":");
				type2.setText("¥"
						+ orderDetail.getPaymentList().get(1)
								.getPaymentPrice());
			}
		}
		// The first entry's name gets a trailing colon only when more than one payment is listed.
		if (orderDetail.getPaymentList().size() >= 1) {
			if (orderDetail.getPaymentList().get(0) != null) {
				TextView typename1 = (TextView) findViewById(R.id.txtpayment_typename1);
				TextView type1 = (TextView) findViewById(R.id.txtpayment_type1);
				if( orderDetail.getPaymentList().size()>1){
					typename1.setText(orderDetail.getPaymentList().get(0)
							.getPaymentName()
							+ ":");
				}else{
					typename1.setText(orderDetail.getPaymentList().get(0)
							.getPaymentName()
							);
				}
				type1.setText("¥"
						+ orderDetail.getPaymentList().get(0)
								.getPaymentPrice());
			}
		}
	}

	/**
	 * Looks up the action buttons and makes them all hidden and clickable; the track bar and its
	 * arrow share the same onClick handler.
	 */
	private void initButtons() {
		payButton = (Button) findViewById(R.id.btngopay);
		trackLayout = (LinearLayout) findViewById(R.id.btntrack);
		commentButton = (Button) findViewById(R.id.btncomment);
		modifyButton = (Button) findViewById(R.id.btnmodify);
		cancelButton = (Button) findViewById(R.id.btncancel);
		returnButton = (Button) findViewById(R.id.btnreturn);
		trackBottomButton = (Button) findViewById(R.id.btntrack_bottom);
		payButton.setVisibility(View.GONE);
		commentButton.setVisibility(View.GONE);
		modifyButton.setVisibility(View.GONE);
		cancelButton.setVisibility(View.GONE);
		returnButton.setVisibility(View.GONE);
		trackBottomButton.setVisibility(View.GONE);
		payButton.setOnClickListener(this);
		trackLayout.setOnClickListener(this);
		commentButton.setOnClickListener(this);
		modifyButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		returnButton.setOnClickListener(this);
		trackBottomButton.setOnClickListener(this);
		findViewById(R.id.track_infobar).setOnClickListener(this);
		findViewById(R.id.btntrack_arrow).setOnClickListener(this);
	}

	/**
	 * Re-derives button visibility from the order flags on every load. Each flag is compared with
	 * "1" through the null-safe isEqual, so a missing flag keeps its button hidden.
	 */
	private void updateButtons(EOrderDetail orderDetail) {
		if (orderDetail != null) {
			// Everything is reset to hidden first, because this runs again after each reload and a
			// button shown for an earlier state must not stay visible.
			payButton.setVisibility(View.GONE);
			commentButton.setVisibility(View.GONE);
			modifyButton.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);
			returnButton.setVisibility(View.GONE);
			trackBottomButton.setVisibility(View.GONE);

			// Without a track entry the track row is disabled, its arrow hidden and the no-track
			// hint shown.
			if (orderDetail.getOrderTrack() != null) {
				trackLayout.setEnabled(true);
				trackLayout.findViewById(R.id.btntrack_arrow).setVisibility(
						View.VISIBLE);

				trackLayout.findViewById(R.id.orderwith_notrack)
						.setVisibility(View.GONE);
			} else {
				trackLayout.setEnabled(false);
				trackLayout.findViewById(R.id.btntrack_arrow).setVisibility(
						View.GONE);

				trackLayout.findViewById(R.id.orderwith_notrack)
						.setVisibility(View.VISIBLE);
			}

			// The pay button and the bottom track button exclude each other: orders waiting for
			// online payment show pay, all others show track.
			if (isEqual(orderDetail.getWaitForOnlinePay(), "1")) {
				payButton.setVisibility(View.VISIBLE);
			} else {
				trackBottomButton.setVisibility(View.VISIBLE);
			}
			if (isEqual(orderDetail.getCanModify(), "1")) {
				modifyButton.setVisibility(View.VISIBLE);
			}

			// The default label is restored each time; an order with a refund then replaces it
			// with the refund state text and shows the button even when canCancel is not "1".
			cancelButton
					.setText(getString(R.string.orderdetail_cancelbtn_otext));
			if (orderDetail.getRefundInfo() != null
					&& "1".equals(orderDetail.getRefundInfo().getIsHasRefund())) {
				cancelButton.setText(orderDetail.getRefundInfo()
						.getRefundStateText());
				cancelButton.setVisibility(View.VISIBLE);
			}

			if (isEqual(orderDetail.getCanCancel(), "1")) {
				cancelButton.setVisibility(View.VISIBLE);
			}
			// Vote state "1" labels the button "去评价" and "2" labels it "已评价"; any other state
			// keeps the current label.
			if (isEqual("1", orderDetail.getIsShowOrderVote())) {
				commentButton.setVisibility(View.VISIBLE);
				if (isEqual(orderDetail.getOrderVoteState(), "1")) {
					commentButton.setText("去评价");
				} else if (isEqual(orderDetail.getOrderVoteState(), "2")) {
					commentButton.setText("已评价");
				}
			}
			if (isEqual(orderDetail.getIsCanReturn(), "1")) {
				returnButton.setVisibility(View.VISIBLE);
			}

		}
	}

	/**
	 * Returns false when either side is null, so a missing server flag counts as not set instead
	 * of throwing.
	 */
	private static boolean isEqual(String v1, String v2) {
		if (v1 == null || v2 == null) {
			return false;
		}

		return v1.equals(v2);
	}

	/**
	 * Each task shows the loading dialog; it is dismissed in onAsyncTaskEnd, onAsyncTaskCancelled
	 * and onAsyncTaskError.
	 */
	@Override
	public void onAsyncTaskStart(String taskName, Object[] params) {
		DialogManager.getInstance().showLoading(this,
				getString(R.string.dialog_loading));
	}

	/**
	 * Set by loadOrder and used by both background tasks and by every screen opened from onClick.
	 */
	private String orderId;

	/**
	 * Dispatches on the task name: "get" fetches the order, "cancel" sends the cancel request with
	 * the flag passed in params[0], and any other name yields null.
	 */
	@Override
	public Object onAsyncTaskInBackground(String taskName, Object[] params)
			throws UnsupportedEncodingException {
		if (taskName.equals("get")) {
			return ProductClient.getOrder(orderId);
		}

		if (taskName.equals("cancel")) {
			return ProductClient.cancelOrder(orderId, (String) params[0]);
		}

		return null;
	}

	/**
	 * Handles results on completion. A null "get" result shows a tip whose button closes the
	 * screen, and a String result is shown as a short message. Otherwise the order is stored in
	 * Session and rendered.
	 */
	@Override
	public void onAsyncTaskEnd(String taskName, String taskType,
			Object[] params, Object result) {
		DialogManager.getInstance().dismissLoading();
		if (taskType.equals("get")) {
			if (result == null) {
				DialogManager.getInstance().showTipDialog(
						this,
						getString(R.string.dialog_tips),
						"获取订单详情出错",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();

							}
						});
				return;
			}
			// A String result is shown as a message and the screen keeps whatever it displayed
			// before.
			if (result instanceof String) {
				showShortText((String) result);
				return;
			}
			// Stored in Session before rendering; the comment button's click checks Session for an
			// order before opening the comment screen.
			Session.getInstance().setOrderDetail((EOrderDetail) result);
			showOrderDetail((EOrderDetail) result);
		}

		// A cancel result is read as an ApiMessage whose head code "1" means success; any other
		// code shows the server's message.
		if (taskType.equals("cancel")) {
			if (result == null) {
				DialogManager.getInstance().showToast(this,
						getString(R.string.dialog_refresh_failed));
				return;
			}
			ApiMessage res = (ApiMessage) result;
			if (res.getHead().getCode().equals("1")) {
				MobclickAgent.onEvent(this, "CancelOrder");
				DialogManager.getInstance().showToast(this, "取消订单成功");
				String flag = (String) params[0];
				// The flag is the one sent with the request: "1" (cancel and rebuy) opens the cart
				// and closes this screen, and "0" reloads the order so buttons and state refresh.
				if (flag.equals("1")) {
					// 原单重购
					// 跳到购物车
					UIMain.startMainAtCart(mActivity);
					finish();

				} else {
					// 普通的取消操作
					// 重新刷新数据
					executeAsyncTask("get");
				}

			} else {
				DialogManager.getInstance().showToast(this, res.getHead().getMessage());
			}
		}
	}

	/**
	 * Cancelled and failed tasks must also close the loading dialog, or it would stay on screen.
	 */
	@Override
	public void onAsyncTaskCancelled(String taskName) {
		super.onAsyncTaskCancelled(taskName);
		DialogManager.getInstance().dismissLoading();
	}

	@Override
	public void onAsyncTaskError(String taskName, String taskType, Exception e) {
		super.onAsyncTaskError(taskName, taskType, e);
		DialogManager.getInstance().dismissLoading();
	}

	/**
	 * Builds the cancel-reason dialog used when the order allows rebuying. Its two text options
	 * carry the cancel flag in their view tag ("0" plain cancel, "1" cancel and rebuy) and the
	 * close icon only dismisses.
	 */
	public void showCancelReasonDialog() {

		View approveView = LayoutInflater.from(this).inflate(
				R.layout.order_cancelreason, null);
		TextView nobuy = (TextView) approveView
				.findViewById(R.id.ordcal_txtnobuy);
		TextView buy = (TextView) approveView.findViewById(R.id.ordcal_txtbuy);
		ImageView close = (ImageView) approveView
				.findViewById(R.id.ordcal_close);

		// Tags are Strings because ViewClick casts the tag to String and sends it as the cancel
		// task's parameter.
		nobuy.setTag("0");
		buy.setTag("1");
		ViewClick(nobuy);
		ViewClick(buy);
		ViewClick(close);

		// The custom content is set after show(), once the dialog window exists, and then the
		// window width is adjusted.
		cancelDialog = new AlertDialog.Builder(this).create();
		cancelDialog.show();
		cancelDialog.setContentView(approveView);
		cancelDialog.setCancelable(true);

		DisplayMetrics dpm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dpm);
		WindowManager.LayoutParams params = cancelDialog.getWindow()
				.getAttributes();
		// Width is 66% of the screen in integer pixels; a 1080 px wide screen gives 1080 * 66 /
		// 100 = 712.
		params.width = dpm.widthPixels * 66 / 100;
		cancelDialog.getWindow().setAttributes(params);

	}

	/**
	 * Attaches the cancel-dialog click handling to one view: a TextView starts the "cancel" task
	 * with its tag, and every clicked view then closes and forgets the dialog.
	 */
	public void ViewClick(final View viewId) {
		viewId.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The close icon is an ImageView, so it skips the cancel request and only
				// dismisses the dialog.
				if (viewId instanceof TextView) {
					TextView view = (TextView) v;
					String tag = (String) view.getTag();
					executeAsyncTask("cancel", new Object[]{tag});
				}
				if (cancelDialog != null && cancelDialog.isShowing()) {
					cancelDialog.dismiss();
				}
				// Cleared after dismissal so a later showCancelReasonDialog builds a fresh dialog.
				cancelDialog = null;
			}
		});
	}

	/**
	 * Plain cancel path for orders that cannot be rebought; confirming always sends flag "0", so
	 * the order is reloaded afterwards instead of opening the cart.
	 */
	public void showCancelConfirm() {
		DialogManager.getInstance().showConfirmDialog(mActivity, "提示", "你确定取消订单吗？",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						executeAsyncTask("cancel", new Object[]{"0"});
					}
				});
	}

	/**
	 * Holds the reason dialog while it is open; it is null once any of its views has been clicked.
	 */
	private Dialog cancelDialog;
	private Button commentButton;
	private Button modifyButton;
	private Button cancelButton;
	private Button payButton;
	private Button returnButton;
	private LinearLayout coinLayout;
	private Button trackBottomButton;
	private String coinAmount = "";
	/**
	 * Cancel mode from the order: "1" cancels in place, "2" goes through the refund screens, and
	 * other values only open an existing refund result.
	 */
	private String cancelType = "";

	private TextView taxpayerNumberText;
	private TextView invoiceText;
	private View freeCardPart;
	private View freeCardTable;
	private TextView invoiceTypeText;
	private ImageView invoiceArrow;
	private View cycleItem;
	
	// 订单详情头部和脚部
	private View footerView;
	private View headerView;

	private TextView trackInfoText, trackTimeText;

	/**
	 * Single click handler for the title bar, invoice row, greeting card, tracking, pay, comment,
	 * modify and cancel views. Most branches pass the order id in a Bundle to another screen.
	 */
	@Override
	public void onClick(View v) {
		// One new Bundle per click, so extras from an earlier click never carry over.
		Bundle bundle = new Bundle();
		switch (v.getId()) {

		case R.id.imgview_back:
			finish();
			break;
		case R.id.invoice_layer:
			// Only an order whose state string equals "64" downloads the invoice; any other state
			// replaces the row with the download hint and hides the arrow.
			if ("64".equals(orderDetail.getOrderState())) {
				downloadInvoice();
			} else {

				invoiceArrow.setVisibility(View.GONE);
				invoiceTypeText.setTextColor(Color.argb(255, 128, 128, 128));
				invoiceTypeText.setText(getString(R.string.ord_invoicedownloadhint));
				invoiceText.setText("");
				taxpayerNumberText.setText("");
			}
			break;

		// The card info goes through Session, not the Bundle; only the price-display flag is
		// passed as an extra.
		case R.id.freecard_part:
			if (orderDetail != null) {
				Session.getInstance().putAttribute("OrderCardInfo",orderDetail.getOrderCardInfo());
			}
			
			// This line reads orderDetail outside the null check above.
			bundle.putString("IsDisplyPrice", orderDetail.getIsDisplyPrice());
			Redirect(UIGreetingCardRead.class, bundle);
			break;
		case R.id.btntrack:
			bundle.putString("OrderId", this.orderId);
			Redirect(UITrack.class, bundle);
			break;
		case R.id.btntrack_arrow:
			bundle.putString("OrderId", this.orderId);
			Redirect(UITrack.class, bundle);
			break;
		// The pay screen also receives the settlement flag that this screen was opened with.
		case R.id.btngopay:
			bundle.putString("OrderId", this.orderId);
			bundle.putBoolean("IS_FROM_SETTLEMENT", this.fromSettlement);
			Redirect(UIOrderSuccee.class, bundle);
			break;
		case R.id.btncomment:
			// The comment screen opens only once an order has reached Session, and its title
			// reuses the button's current label ("去评价" or "已评价").
			if (Session.getInstance().getOrderDetail() != null) {
				bundle.putString("OrderId",
						this.orderId);
				bundle.putString("PageTitle", commentButton
						.getText().toString());
				Redirect(UIPublishComment.class,
						bundle);
			}
			break;
		case R.id.btnmodify:
			bundle.putString("OrderId", orderId);
			bundle.putBoolean("IS_FROM_SETTLEMENT",this.fromSettlement);
			Redirect(UIOrderEdit.class, bundle);
			break;
		case R.id.btntrack_bottom:
			bundle.putString("OrderId", this.orderId);
			Redirect(UITrack.class, bundle);
			break;
		case R.id.btncancel:
			// Mode "1": when rebuy is allowed, the reason dialog lets the user pick plain cancel
			// or cancel and rebuy; otherwise a simple confirmation sends plain cancel.
			if ("1".equals(cancelType)) {
				if (canRebuy.equals("1")) {
					showCancelReasonDialog();
				} else {
					showCancelConfirm();
				}
			} else if ("2".equals(cancelType)) {
				// Mode "2": an existing refund opens its result screen, and otherwise a new refund
				// request is started.
				if (orderDetail.getRefundInfo() != null
						&& "1".equals(orderDetail.getRefundInfo()
								.getIsHasRefund())) {
					RefundResultActivity.start(UIOrderDetails.this, true,
							orderId);
				} else {
					RefundActivity.start(UIOrderDetails.this, orderId, true);
				}

			} else {
				// Any other mode only opens an existing refund's result; without a refund the
				// click does nothing.
				if (orderDetail.getRefundInfo() != null
						&& "1".equals(orderDetail.getRefundInfo()
								.getIsHasRefund())) {
					RefundResultActivity.start(UIOrderDetails.this, true,
							orderId);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Queues the electronic invoice PDF with the system DownloadManager, saved in the app's
	 * external Downloads folder and announced by a notification while running and when done.
	 */
	private void downloadInvoice() {
		DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		Uri uri;
		// A missing invoice or a failure while reading or parsing its URL shows a server error and
		// queues nothing.
		try {
			uri = Uri.parse(orderDetail.getInvoice().getEleInvoiceUrl());
		} catch (Exception e) {
			showServerErrorText(R.string.server_error_1, Errors.E_10009);
			return;
		}

		DownloadManager.Request request = new DownloadManager.Request(uri);
		// 设置通知显示
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		// 设置下载显示
		request.setVisibleInDownloadsUi(true);
		request.setMimeType("application/pdf");
		// One timestamp serves as both notification title and file name, so the two match and
		// repeated downloads do not overwrite each other.
		long downloadTime = System.currentTimeMillis();

		request.setTitle("invoice_" + downloadTime + ".pdf");

		request.setDestinationInExternalFilesDir(this,
				Environment.DIRECTORY_DOWNLOADS, "invoice_" + downloadTime
						+ ".pdf");

		downloadManager.enqueue(request);
	}

	
	/**
	 * Removes the first payment whose id matches a fixed id, ignoring case, from the order's own
	 * list, so every reader of that list sees the removal. A null list is left alone and at most
	 * one entry is removed.
	 */
	public void removeExcludedPayment(EOrderDetail detail) {
		if (detail.getPaymentList() != null) {
			int index = -1;
			int count = detail.getPaymentList().size();
			// The loop stops at the first match, so a second entry with the same id would remain.
			for (int i = 0; i < count; i++) {
				if ((detail.getPaymentList()
						.get(i))
						.getPaymentId()
						.equalsIgnoreCase(
								"E67AA897-2678-4E48-8782-2D3B0E6932E6")) {
					index = i;
					break;
				}
			}
			// The index stays -1 when nothing matched, and then the list is left unchanged.
			if (index != -1) {
				detail.getPaymentList().remove(index);
			}
		}
	}
}
