/*
 * Shows the shopping cart kept in the Session singleton and lets the user select, recount, delete
 * and settle items. Each user change is first recorded in the CartManager singleton, then
 * executeAsyncTask posts the session cart through ProductClient.refreshCart, and onAsyncTaskEnd
 * parses the reply, stores it back in the session and on disk, and calls refreshCartView.
 * refreshCartView flattens the reply into one ordered list of mixed item types that a multi-type
 * RecyclerView adapter draws through the bind helpers. The editMode flag turns every checkbox from
 * a server-side selection into a local delete selection that the settle button confirms.
 */
package com.norterix.udistributestore.app.cartfour;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.norterix.udistributestore.EWidget.EGridView;
import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.UICategoryFreebie;
import com.norterix.udistributestore.app.UIGather;
import com.norterix.udistributestore.app.UIMain;
import com.norterix.udistributestore.app.UIPromotionCategoryList;
import com.norterix.udistributestore.app.UIWebPage;
import com.norterix.udistributestore.app.activity.CouponList4AllActivity;
import com.norterix.udistributestore.app.activity.ReviewActivity;
import com.norterix.udistributestore.app.base.BaseFragment;
import com.norterix.udistributestore.app.dialog.informing.InformingBuilder;
import com.norterix.udistributestore.app.gooddetailsfour.UIGoodDetailsFour;
import com.norterix.udistributestore.app.login.UILogin;
import com.norterix.udistributestore.controls.CstBottomBar;
import com.norterix.udistributestore.controls.CstTopBar;
import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.entity.model.ActivityGroup;
import com.norterix.udistributestore.entity.model.Commodity;
import com.norterix.udistributestore.entity.model.Commoditys;
import com.norterix.udistributestore.entity.model.EAllPromotionGroups;
import com.norterix.udistributestore.entity.model.ECart;
import com.norterix.udistributestore.entity.model.ECartFailureGroup;
import com.norterix.udistributestore.entity.model.ECoupon;
import com.norterix.udistributestore.entity.model.EGather;
import com.norterix.udistributestore.entity.model.EGuessYouLike;
import com.norterix.udistributestore.entity.model.EMemberGroup;
import com.norterix.udistributestore.entity.model.EProduct;
import com.norterix.udistributestore.entity.model.EPromotionInfo;
import com.norterix.udistributestore.entity.model.PromotionGroup;
import com.norterix.udistributestore.net.ApiClient;
import com.norterix.udistributestore.net.ProductClient;
import com.norterix.udistributestore.net.ResultCallback;
import com.norterix.udistributestore.utils.ApiMessage;
import com.norterix.udistributestore.utils.CartManager;
import com.norterix.udistributestore.utils.DialogManager;
import com.norterix.udistributestore.utils.EDialogUtils;
import com.norterix.udistributestore.utils.PriceFormatter;
import com.norterix.udistributestore.utils.ResponseParser;
import com.norterix.udistributestore.utils.SettlementNavigator;
import com.norterix.udistributestore.utils.SpanUtils;
import com.norterix.udistributestore.utils.TimeLogger;
import com.norterix.udistributestore.utils.XmlMessageBuilder;
import com.zhy.base.adapter.recyclerview.MultiItemTypeSupport;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Acts as the click listener for the fixed views wired in initViews, and as the add listener of
 * the guess-you-like grid adapter, whose callback onItemAdded triggers a cart refresh.
 */
public class FragmentCart extends BaseFragment implements View.OnClickListener,
		CartGuessAdapter.OnItemAddListener {
	private String logTag = "Jordan FragmentCart :";
	private CstBottomBar bottomBar;
	/**
	 * Maps each item class in the cart list to a view type and a layout; it is created once, on
	 * the first refreshCartView call, which also builds the adapter.
	 */
	private MultiItemTypeSupport<Object> viewTypeDelegate;
	private View emptyCartLayout, cartLayout;
	/**
	 * Cart parsed from the most recent server reply. It is null until the first reply arrives, and
	 * it supplies the count on the settle label and the cart that the guess-you-like callback
	 * redraws.
	 */
	private ECart cart;
	/**
	 * List the outer adapter currently shows. updateCartAdapter diffs it against each new list, so
	 * it has to be replaced whenever the adapter's data is replaced.
	 */
	private ArrayList<Object> items;
	private com.zhy.base.adapter.recyclerview.MultiItemCommonAdapter<Object> cartAdapter;
	private View gatherLayout, shippingTipLayout;
	private TextView checkoutArrow, totalText, checkoutCountText,
			goodPriceText, preferentialText, emptyButton;
	private Button settleButton;
	private View moneyLayout, checkLinerLayout;
	private RecyclerView cartList;
	private CheckBox selectAllBox;
	private ImageView backImage;
	private TextView editButton;
	/**
	 * editMode switches every row's checkbox to delete selection. selectAllBeforeEdit keeps the
	 * select-all state from before edit mode, so leaving edit mode can restore that state.
	 */
	private boolean editMode = false, selectAllBeforeEdit = false;
	private CstTopBar topBar;
	/**
	 * Code and message of the latest parsed reply, read later by settle; both stay empty until a
	 * reply arrives.
	 */
	private String rspCode = "";
	private String rspMsg = "";
	/**
	 * Empty-cart area inside the guess-you-like row, captured by bindGuessYouLike. It is null
	 * until that row is first bound, which is why refreshCartView checks it before use.
	 */
	private View emptyGuessLayout;
	/**
	 * Last non-empty guess-you-like result; while it is set, refreshCartView appends it as the
	 * final list item.
	 */
	private EGuessYouLike guessYouLike;
	private View syncHintView, syncHintLayout;
	/**
	 * listBuilt marks that the outer adapter exists. showSwapHint allows the swap-success toast
	 * after a successful reply. editing drives the edit button label. forceRefresh makes the next
	 * redraw replace the adapter data instead of diffing. emptyShown holds the hasCartData value
	 * last applied to emptyGuessLayout.
	 */
	private boolean listBuilt = false, showSwapHint = false, editing = false,
			dataOnlyUpdate = false, forceRefresh = false, emptyShown = false;

	/**
	 * Inflates the cart layout without a parent and caches its views for the listeners that
	 * initViews attaches.
	 */
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = LayoutInflater.from(activity).inflate(
				R.layout.fragment_cart, null);
		cartList = (RecyclerView) rootView.findViewById(R.id.list_cart);
		cartList.setLayoutManager(new WrapContentLinearLayoutManager(activity,
				LinearLayoutManager.VERTICAL, false));
		// syncHintView and syncHintLayout are looked up by the same id, so both fields refer to
		// one view.
		syncHintView = rootView.findViewById(R.id.synchro_cart_hint);
		shippingTipLayout = rootView.findViewById(R.id.layout_cart_baoyou);
		checkoutArrow = (TextView) rootView
				.findViewById(R.id.fragment_cart_coudan_arrow);
		gatherLayout = rootView.findViewById(R.id.layout_gather_cart);
		emptyCartLayout = rootView.findViewById(R.id.relayEmpty_cart1);
		cartLayout = rootView.findViewById(R.id.layout_cart);
		totalText = (TextView) rootView.findViewById(R.id.fragment_cart_total);
		checkoutCountText = (TextView) rootView
				.findViewById(R.id.fragment_cart_coudan);
		goodPriceText = (TextView) rootView
				.findViewById(R.id.fragment_cart_good_price);
		preferentialText = (TextView) rootView
				.findViewById(R.id.fragment_cart_preferential);
		moneyLayout = rootView.findViewById(R.id.cart_lay_money);
		emptyButton = (TextView) rootView.findViewById(R.id.btnEmpty_cart);
		syncHintLayout = rootView.findViewById(R.id.synchro_cart_hint);
		settleButton = (Button) rootView.findViewById(R.id.btnGoSettle_cart);
		selectAllBox = (CheckBox) rootView.findViewById(R.id.cart_cb_all);
		checkLinerLayout = rootView.findViewById(R.id.layout_cart_check_liner);
		backImage = (ImageView) rootView.findViewById(R.id.imgview_back);
		return rootView;
	}

	@Override
	public void initViews() {
		// Clicks on these views reach this fragment's onClick, which dispatches on the view id.
		syncHintView.setOnClickListener(this);
		shippingTipLayout.setOnClickListener(this);
		syncHintLayout.setOnClickListener(this);
		emptyButton.setOnClickListener(this);
		settleButton.setOnClickListener(this);
		backImage.setOnClickListener(this);
		selectAllBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// In edit mode select-all changes only the local delete selection and makes no
				// server call. Both id sets are emptied first and, when the box is checked,
				// refilled by collectCommodityIds, so no earlier partial selection lingers. The
				// button then shows the count, e.g. 删除(3) for three selected ids.
				if (editMode) {
					if (selectAllBox.isChecked()) {
						CartManager.getInstance().clearSelectedIds();
						CartManager.getInstance().clearGiftBagIds();
						CartManager.getInstance().collectCommodityIds();
					} else {
						CartManager.getInstance().clearSelectedIds();
						CartManager.getInstance().clearGiftBagIds();
					}

					dataOnlyUpdate = true;
					// Rebinds every row so that each checkbox re-reads CartManager's id set and
					// matches the new selection.
					cartAdapter.notifyDataSetChanged();
					settleButton.setText("删除("
							+ CartManager.getInstance().getSelectedIdCount()
							+ ")");
				} else {
					// Outside edit mode select-all is a server-side selection and requires a
					// session cart. Unchecking drops the chosen coupon and the coupon list from
					// the session cart before the refresh request is sent.
					if (Session.getInstance().getCart() != null) {
						if (cart != null) {
							settleButton.setText("去结算("
									+ cart.getCommodityGiftCount() + ")");
						}

						if (!selectAllBox.isChecked()) {
							Session.getInstance().getCart().setCoupon(null);
							Session.getInstance().getCart().setCouponList(null);
						}

						// forceRefresh makes the reply replace the adapter data outright rather
						// than going through the diff.
						CartManager.getInstance().setAllSelected(
								selectAllBox.isChecked());
						showSwapHint = false;
						forceRefresh = true;
						dataOnlyUpdate = true;
						executeAsyncTask();
					}
				}
			}
		});
		// The wider row around select-all forwards its clicks through performClick, which toggles
		// the checkbox and runs the listener above just as a direct tap would.
		checkLinerLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectAllBox.performClick();
			}
		});
		editButton = (TextView) rootView.findViewById(R.id.cart_bar_edi_tv);
		// toggleEditMode runs before the label flips. The separate editing flag, not editMode,
		// picks the label: 完成 after entering editing and 编辑 after leaving it.
		editButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleEditMode();

				if (editing) {
					editing = false;
					editButton.setText("编辑");

				} else {
					editing = true;
					editButton.setText("完成");
				}
			}
		});
	}

	/**
	 * Takes the top bar stored in the session under the key CstTopBar. refreshCartView and the
	 * delete confirmation call methods on topBar, so this has to run before they do. Tab 1 of the
	 * bar toggles edit mode; tab 0 does nothing.
	 */
	@Override
	public void loadData() {
		topBar = (CstTopBar) Session.getInstance().getAttribute("CstTopBar");
		topBar.setOnCartTitleClickListener(new CstTopBar.CartTitleClickListener() {

			@Override
			public void onTabSelected(int position) {
				if (0 == position) {

				} else if (1 == position) {
					toggleEditMode();
				}
			}
		});
	}

	/**
	 * Entering edit mode hides the price area, shows the delete count, remembers the select-all
	 * state and unchecks the box, whose enabled state then follows hasAnySelectable. Leaving
	 * restores the checkout label, the remembered state and the hasSelectableItems enable rule,
	 * and empties both delete selections. setChecked does not fire selectAllBox's click listener,
	 * so neither path sends a request.
	 */
	private void toggleEditMode() {

		if (!editMode) {
			editMode = true;
			moneyLayout.setVisibility(View.INVISIBLE);
			settleButton.setText("删除("
					+ CartManager.getInstance().getSelectedIdCount() + ")");
			selectAllBeforeEdit = selectAllBox.isChecked();
			selectAllBox.setEnabled(CartManager.getInstance()
					.hasAnySelectable());
			selectAllBox.setChecked(false);
		} else {
			if (cart != null) {
				settleButton.setText("去结算(" + cart.getCommodityGiftCount()
						+ ")");
			}

			selectAllBox.setEnabled(CartManager.getInstance()
					.hasSelectableItems());
			selectAllBox.setChecked(selectAllBeforeEdit);
			editMode = false;
			moneyLayout.setVisibility(View.VISIBLE);
			CartManager.getInstance().clearSelectedIds();
			CartManager.getInstance().clearGiftBagIds();
		}

		// Rebinding every row is what switches each checkbox and count control between the two
		// modes, because the bind helpers read editMode. Before the first adapter exists there is
		// nothing to rebind.
		if (cartAdapter != null) {
			dataOnlyUpdate = true;
			cartAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * While in edit mode no refresh runs, so returning to the screen keeps the pending delete
	 * selection and the rows as they are. Otherwise the list scrolls to the top and the cart is
	 * fetched again with the swap toast suppressed.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (!editMode) {
			showSwapHint = false;
			if (cartList != null) {
				cartList.smoothScrollToPosition(0);
			}
			executeAsyncTask();
			TimeLogger.logDebug(logTag, "onResume() 请求刷新购物车");
		}
	}

	/**
	 * Stops the pending cart tasks and cancels the guess-you-like request by the same api code
	 * that requestGuessYouLike uses.
	 */
	@Override
	public void onPause() {
		super.onPause();
		cancelAsyncTasks();
		ApiClient.cancel("norterix.mapi.v3.commodity.guessyoulike.get");
		TimeLogger.logDebug(logTag, "onPause() 关闭猜你喜欢换后台请求");
	}

	/**
	 * After a failed refresh the screen is redrawn from the last parsed cart; before any reply has
	 * arrived there is nothing to redraw.
	 */
	@Override
	public void onAsyncTaskError(String taskName, String request, Exception e) {
		super.onAsyncTaskError(taskName, request, e);
		e.printStackTrace();
		if (cart != null) {
			refreshCartView(cart);
		}
	}

	/**
	 * Setting isRefreshGuessList here makes the next redraw of an existing list request
	 * guess-you-like once; refreshCartView clears the flag again.
	 */
	@Override
	public void onAsyncTaskStart(String taskName, Object[] args) {
		super.onAsyncTaskStart(taskName, args);
		Session.getInstance().putAttribute("isRefreshGuessList", true);
		EDialogUtils.showLoadingDialog(activity);
	}

	/**
	 * Every task, including the one named verify, posts the same session cart; only onAsyncTaskEnd
	 * treats the replies differently. The returned string reaches onAsyncTaskEnd as result.
	 */
	@Override
	public Object onAsyncTaskInBackground(String taskName, Object[] args)
			throws UnsupportedEncodingException {
		return ProductClient.refreshCart(Session.getInstance().getCart());
	}

	/**
	 * Handles each cart reply. A verify reply is only checked: code 1 goes on to settle, any other
	 * code shows its message, and the session cart is left unchanged. Any other reply becomes the
	 * session cart, is saved and drawn, and its code may then disable settling or clean coupons.
	 * Exceptions from parsing or drawing end in a message dialog.
	 */
	@Override
	public void onAsyncTaskEnd(String taskName, String request,
			Object[] paramAry, Object result) {
		try {
			EDialogUtils.dismissLoadingDialog();
			String rlt = (String) result;
			// A null or empty reply changes nothing except for a short toast.
			if (rlt != null && !rlt.equals("")) {
				ApiMessage apiMessage = new ApiMessage(rlt);
				cart = ResponseParser.parseCart(apiMessage);
				// Kept in fields because settle reads them later, when the user taps the settle
				// button.
				rspCode = cart.getRspCode();
				rspMsg = cart.getRspMsg();
				if ("verify".equals(request)) {
					if (rspCode.equals("1")) {
						settle();
					} else if ("603".equals(rspCode)) {
						showLongToast(rspMsg);
					} else {
						showLongToast(rspMsg);
					}
				} else {

					// Storing the reply in the session matters beyond this screen: the next
					// refresh request and the guess-you-like request are both built from the
					// session cart.
					Session.getInstance().setCart(cart);
					CartManager.getInstance().saveCartToDisk();
					// The bottom bar is fetched from the session attribute cstBottomBar the first
					// time a reply is stored.
					if (bottomBar == null) {
						bottomBar = (CstBottomBar) Session.getInstance()
								.getAttribute("cstBottomBar");
					}
					refreshCartView(cart);
					// Settling is enabled again after each stored reply; codes 207 and 203 below
					// turn it back off, so a blocked state lasts until a reply arrives without
					// those codes.
					rootView.findViewById(R.id.btnGoSettle_cart).setEnabled(
							true);

					if (TextUtils.equals(cart.getRspCode(), "1")) {
						settleButton.setEnabled(true);
						if (showSwapHint) {
							showShortToast(getString(R.string.cart_add_swap_good_success));
						}
					} else {

						// Code 402 removes the coupons the reply flags with an error from both
						// this reply and the session cart, so the next request is sent without
						// them.
						if (cart.getRspCode().equals("402")) {
							removeInvalidCoupons(cart);
						}

						if (rspCode.equals("407")) {

						}

						if (rspCode.equals("408")) {

						}

						if (rspCode.equals("207")) {
							settleButton.setEnabled(false);
						}
						if (rspCode.equals("601")) {
							TimeLogger.logDebug("购物车会员礼互斥601");

						}

						if (rspCode.equals("203")) {
							rootView.findViewById(R.id.btnGoSettle_cart)
									.setEnabled(false);
						}

						// Every non-success code except 703 is shown as a long toast; a 703 code
						// is left for settle, which shows its message in a coupon notice dialog.
						if (!rspCode.equals("703")) {
							showLongToast(rspMsg);
						}
					}
				}
			} else {
				showShortToast("抱歉，服务器开了小差，请稍后再试");
			}
		} catch (Exception e) {
			e.printStackTrace();
			DialogManager.getInstance().showMessage(activity, "异常" + e.getMessage());
		}
	}

	/**
	 * Strips the coupons whose hasErrorMsg is 1 from the reply cart and mirrors the result into
	 * the session cart.
	 */
	private void removeInvalidCoupons(ECart cart) {
		if (cart.getCoupon() != null
				&& TextUtils.equals(cart.getCoupon().getHasErrorMsg(), "1")) {
			cart.setCoupon(null);
			Session.getInstance().getCart().setCoupon(null);
		}

		if (cart.getCouponList() != null && cart.getCouponList().size() > 0) {
			// The index steps back after each removal, so the element that slides into the freed
			// slot is checked too. For [A, B(error), C(error), D]: B goes at i=1, i returns to 1
			// and C goes, then D is checked at 1, leaving [A, D].
			for (int i = 0; i < cart.getCouponList().size(); i++) {
				if (TextUtils.equals(cart.getCouponList().get(i)
						.getHasErrorMsg(), "1")) {
					cart.getCouponList().remove(i);
					i--;
				}

			}

			// The session cart receives the filtered list from the reply cart.
			Session.getInstance().getCart().setCouponList(cart.getCouponList());
		}
	}

	/**
	 * Dispatches clicks for the fixed views registered in initViews.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imgview_back:
			getActivity().finish();
			break;

		case R.id.synchro_cart_hint:
			openLogin();
			break;
		// The tag is the EGather that refreshCartView builds from the shipping tip; its tip value
		// is passed to UIGather under the key Gather.
		case R.id.layout_cart_baoyou:
			Bundle bundlel = new Bundle();
			bundlel.putString("Gather", ((EGather) view.getTag())
					.getJAISMoney());
			openActivity(UIGather.class, bundlel);
			break;
		// Sends the change_activity broadcast with ActivityCode 0 and IsFromMain false, then opens
		// UIMain.
		case R.id.btnEmpty_cart:
			Intent intent = new Intent("change_activity");
			Bundle bundle = new Bundle();
			bundle.putInt("ActivityCode", 0);
			bundle.putBoolean("IsFromMain", false);
			intent.putExtras(bundle);
			activity.sendBroadcast(intent);
			openActivity(UIMain.class);
			break;
		case R.id.btnGoSettle_cart:
			// In edit mode the settle button deletes. With neither commodity ids nor gift bag ids
			// selected (null counts as empty) it only shows a hint; otherwise a confirmation
			// dialog comes first.
			if (editMode) {
				if ((CartManager.getInstance().getSelectedIds() == null || CartManager
						.getInstance().getSelectedIds().size() <= 0)
						&& (CartManager.getInstance().getGiftBagIds() == null || CartManager
								.getInstance().getGiftBagIds().size() <= 0)) {
					showShortToast(getString(R.string.cart_delete_select_good));
				} else {
					DialogManager.getInstance().showConfirmDialog(activity,
							getString(R.string.cart_hint),
							getString(R.string.cart_ok_delete),
							getString(R.string.cart_delete),
							getString(R.string.cart_cancel),
							new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									// Removal is marked through CartManager and then sent with the
									// next refresh (executeAsyncTask). Edit mode is left here
									// directly, without toggleEditMode, so the restore and clear
									// steps are repeated inline.
									CartManager.getInstance().markRemoved();
									CartManager.getInstance()
											.markGiftBagsRemoved();
									selectAllBox
											.setChecked(selectAllBeforeEdit);
									editMode = false;
									if (cart != null) {
										settleButton.setText("去结算("
												+ cart.getCommodityGiftCount()
												+ ")");
									}
									// The top bar's edit button is reset to the edit label with
									// its flag false, so the bar matches normal mode.
									topBar.setEditButtonState(
											getString(R.string.cart_edit),
											false);
									moneyLayout.setVisibility(View.VISIBLE);
									showSwapHint = false;
									CartManager.getInstance()
											.clearSelectedIds();
									CartManager.getInstance()
											.clearGiftBagIds();
									executeAsyncTask();
								}
							}, new View.OnClickListener() {
								// Cancel does nothing; the selection and edit mode stay as they
								// were.
								@Override
								public void onClick(View view) {
								}
							});
				}
			} else {
				// Outside edit mode settling requires a logged-in user. Environment 20 opens the
				// review screen and shows a toast instead, and an empty area code leads to login.
				// Otherwise settle runs, except when the last reply had code 603: the cart is then
				// re-posted as the verify task, and settling happens only if that reply returns
				// code 1.
				if (Session.getInstance().hasUserId()) {
					if (Session.getInstance().getEnvironment().equals("20")) {
						ReviewActivity.startReview(
								activity,
								Session.getInstance()
										.isTestEnvironment());
						DialogManager.getInstance().showToast(
										activity,
										"亲，您还没有认证会员，无法下单；请尽快升级为认证会员，非常抱歉给您带来不便");
					}
					else if (!Session.getInstance().hasUserId()
							|| Session.getInstance().getAreaCode().equals("")) {
						openLogin();
					} else {
						if (cart != null && "603".equals(cart.getRspCode())) {
							executeAsyncTask("verify");
						} else {
							settle();
						}
					}
				} else {
					openLogin();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shows either the empty-cart layout or the cart layout, based on CartManager.hasCartData. It
	 * returns true when the cart is empty, which refreshCartView uses to skip the price texts.
	 */
	public boolean updateEmptyState() {
		if (!CartManager.getInstance().hasCartData()) {

			emptyCartLayout.setVisibility(View.VISIBLE);
			cartLayout.setVisibility(View.GONE);
			return true;

		} else {
			emptyCartLayout.setVisibility(View.GONE);
			cartLayout.setVisibility(View.VISIBLE);
			return false;
		}
	}

	/**
	 * Redraws the whole screen from a parsed cart and ignores a null cart. The header, shipping
	 * tip and totals are updated first. The list items are then rebuilt in a fixed order and
	 * handed to the adapter, which is created on the first call, replaced outright when
	 * forceRefresh is set, and diffed otherwise.
	 */
	private void refreshCartView(ECart cart) {
		if (cart != null) {

			// setChecked on select-all does not run its click listener, so syncing the box here
			// sends no request.
			selectAllBox.setChecked(CartManager.getInstance().isAllSelected());

			selectAllBox.setEnabled(CartManager.getInstance()
					.hasSelectableItems());
			topBar.setCartLoactionText(Session.getInstance().getCity());

			// The edit control in the top bar is shown only while the cart has data.
			topBar.setEditBtnVisibility(CartManager.getInstance()
					.hasCartData());

			if (emptyGuessLayout != null) {
				// Visibility is touched only when hasCartData differs from the value last applied.
				// emptyShown starts false, so the first redraw of a non-empty cart hides the area
				// and stores true.
				if (emptyShown != CartManager.getInstance().hasCartData()) {
					emptyGuessLayout
							.setVisibility(CartManager.getInstance()
									.hasCartData() ? View.GONE : View.VISIBLE);
					emptyShown = CartManager.getInstance().hasCartData();
				}
			}

			// The label counts the commodities and gifts of the cart field, which onAsyncTaskEnd
			// assigns before calling this method with the same object.
			if (this.cart != null) {
				settleButton.setText("去结算(" + this.cart.getCommodityGiftCount()
						+ ")");
			}

			// The helper hides the hint when given true, so logged-in users see no hint and
			// logged-out users do.
			if (Session.getInstance().hasUserId()) {
				setSyncHintVisible(true);
			} else {
				setSyncHintVisible(false);
			}

			// The shipping tip is wrapped in an EGather and stored as the layout's tag for the
			// click handler in onClick.
			if (cart.getShippingTip() != null) {
				shippingTipLayout.setVisibility(View.VISIBLE);
				EGather jais = new EGather();
				jais.setIsShowJAISTips("1");

				jais.setJAISMoney(cart.getShippingTip().getTipValue());
				shippingTipLayout.setTag(jais);
				// A free-freight flag of 0 shows the tip text with its value highlighted, shows
				// the arrow and makes the layout clickable. Any other value, including an empty
				// one, shows plain text with no arrow and no click.
				if (!TextUtils.isEmpty(cart.getShippingTip().getIsFreeFreight())
						&& cart.getShippingTip().getIsFreeFreight().equals("0")) {
					checkoutCountText.setText(SpanUtils.highlight(cart
							.getShippingTip().getTipText(), cart
							.getShippingTip().getTipValue(), ""));
					checkoutArrow.setVisibility(View.VISIBLE);
					shippingTipLayout.setClickable(true);
				} else {
					checkoutCountText.setText(cart
							.getShippingTip().getTipText());
					checkoutArrow.setVisibility(View.GONE);
					shippingTipLayout.setClickable(false);
				}
			} else {
				checkoutArrow.setVisibility(View.GONE);
				shippingTipLayout.setVisibility(View.GONE);

			}

			// Prices are filled only for a non-empty cart, as ¥ followed by the formatted sum and
			// the formatted discount.
			if (!updateEmptyState()) {
				goodPriceText.setText("¥" + PriceFormatter.formatPrice(cart.getSumAmount()));
				preferentialText
						.setText("¥" + PriceFormatter.formatPrice(cart.getDiscount()));

			}

			// Items are added in screen order: the recommended coupon, each promotion group, one
			// row holding all plain and promotion commodities, each unexpired member group, the
			// site-wide promotion groups, each activity group, one failure row, and guess-you-like
			// last. Changing this order moves rows on screen and changes what the diff compares.
			ArrayList<Object> ads = new ArrayList<Object>();
			if (cart.getRecommendCoupon() != null) {

				ads.add(cart.getRecommendCoupon());
			}

			if (cart.getPromotionGroups() != null
					&& cart.getPromotionGroups().size() > 0) {
				for (int i = 0; i < cart.getPromotionGroups().size(); i++) {

					ads.add(cart.getPromotionGroups().get(i));
				}
			}

			ArrayList<EProduct> commoditys = new ArrayList<EProduct>();
			// Both commodity lists are cast to ArrayList and merged, plain commodities first, into
			// one Commoditys row so that they share a single nested list.
			if (cart.getCommoditys() != null && cart.getCommoditys().size() > 0) {
				commoditys.addAll((ArrayList<EProduct>) cart.getCommoditys());
			}

			if (cart.getPromotionCommoditys() != null
					&& cart.getPromotionCommoditys().size() > 0) {
				commoditys.addAll((ArrayList<EProduct>) cart
						.getPromotionCommoditys());
			}

			if (commoditys.size() > 0) {
				Commoditys commodity = new Commoditys();
				commodity.setComditys(commoditys);
				ads.add(commodity);
			}

			// Member groups with isExpire 1 are held back and go into the failure row instead of
			// the main list.
			ArrayList<EMemberGroup> failureMgs = new ArrayList<EMemberGroup>();
			if (cart.getMemberGroups() != null
					&& cart.getMemberGroups().size() > 0) {
				for (int i = 0; i < cart.getMemberGroups().size(); i++) {
					if (!TextUtils.equals(cart.getMemberGroups().get(i)
							.getIsExpire(), "1")) {
						ads.add(cart.getMemberGroups().get(i));
					} else {
						failureMgs.add(cart.getMemberGroups().get(i));

					}
				}
			}

			if (cart.getAllPromotionGroups() != null) {

				ads.add(cart.getAllPromotionGroups());
			}

			if (cart.getActivityGroups() != null
					&& cart.getActivityGroups().size() > 0) {
				for (int i = 0; i < cart.getActivityGroups().size(); i++) {

					ads.add(cart.getActivityGroups().get(i));
				}
			}

			// The failure row lists the failure groups first, then the expired member groups. With
			// two failure groups and one expired member group it holds three entries; when both
			// sources are empty, no failure row is added.
			ArrayList<Object> failureAds = new ArrayList<Object>();
			if (cart.getFailureGroups() != null
					&& cart.getFailureGroups().size() > 0) {
				for (int i = 0; i < cart.getFailureGroups().size(); i++) {

					failureAds.add(cart.getFailureGroups().get(i));
				}
			}

			if (failureMgs.size() > 0) {
				for (int j = 0; j < failureMgs.size(); j++) {

					failureAds.add(failureMgs.get(j));
				}

			}

			if (failureAds.size() > 0) {
				ECartFailureGroup failureGroup = new ECartFailureGroup();
				failureGroup.setCartFailureGroup(failureAds);

				ads.add(failureGroup);
			}

			// The guess-you-like row carries its own empty area, so the full-screen empty layout
			// is hidden once that row is present.
			if (guessYouLike != null) {
				ads.add(guessYouLike);
				emptyCartLayout.setVisibility(View.GONE);

			}
			// On the first call the new list becomes the adapter data and a guess-you-like request
			// starts. listBuilt is set at once, so later calls take the update branch.
			if (!listBuilt) {
				items = ads;
				listBuilt = true;

				// The view type follows the item's class, and getLayoutId maps each type to a
				// layout. An item of any other class gets type 1000, which getLayoutId maps to
				// layout 0.
				viewTypeDelegate = new MultiItemTypeSupport<Object>() {

					@Override
					public int getLayoutId(int viewType) {
						switch (viewType) {
						case 0:
							return R.layout.item_cart_product_list;
						case 1:
							return R.layout.item_cart_promotion_group;
						case 2:
							return R.layout.item_cart_swap_new;
						case 3:
							return R.layout.item_cart_gather;
						case 4:
							return R.layout.item_cart_guessyoulike;
						case 5:
							return R.layout.item_cart_coupon;
						case 6:
							return R.layout.item_cart_quanwang;
						case 7:
							return R.layout.item_cart_vip_gift;
						case 33:
							return R.layout.item_cart_failure_layout;
						default:
							return 0;
						}
					}

					@Override
					public int getItemViewType(int position, Object item) {
						try {
							if (item instanceof Commoditys) {
								return 0;
							} else if (item instanceof PromotionGroup) {
								return 1;
							} else if (item instanceof ActivityGroup) {
								return 2;
							} else if (item instanceof EGather) {
								return 3;
							} else if (item instanceof EGuessYouLike) {
								return 4;
							} else if (item instanceof ECoupon) {
								return 5;
							} else if (item instanceof EAllPromotionGroups) {
								return 6;
							} else if (item instanceof EMemberGroup) {
								return 7;
							} else if (item instanceof ECartFailureGroup) {
								return 33;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						return 1000;
					}
				};
				try {
					// convert dispatches on the same class checks as getItemViewType, so each
					// layout is bound by the helper that knows its views.
					cartAdapter = new com.zhy.base.adapter.recyclerview.MultiItemCommonAdapter<Object>(
							activity, ads, viewTypeDelegate) {
						@Override
						public void convert(com.zhy.base.adapter.ViewHolder holder, Object item) {
							if (item instanceof Commoditys) {
								bindCommoditys(holder, item);
							} else if (item instanceof PromotionGroup) {
								bindPromotionGroup(holder,
										(PromotionGroup) item);
							} else if (item instanceof ActivityGroup) {
								bindActivityGroup(holder, (ActivityGroup) item);
							} else if (item instanceof EGather) {
								bindGather(holder, (EGather) item);
							} else if (item instanceof EGuessYouLike) {
								bindGuessYouLike(holder, (EGuessYouLike) item);
							} else if (item instanceof ECoupon) {
								bindCoupon(holder, (ECoupon) item);
							} else if (item instanceof EAllPromotionGroups) {
								bindAllPromotionGroups(holder,
										(EAllPromotionGroups) item);
							} else if (item instanceof EMemberGroup) {
								bindMemberGroup(holder, (EMemberGroup) item);
							} else if (item instanceof ECartFailureGroup) {
								bindFailureGroup(holder,
										(ECartFailureGroup) item);
							}
						}
					};

					cartList.setAdapter(cartAdapter);
				} catch (Exception e) {
					e.printStackTrace();
					TimeLogger.logInfo(e.getMessage());
				}

				requestGuessYouLike();
			} else {

				// A guess-you-like request runs once for each refresh started since the last one,
				// signalled by the isRefreshGuessList flag that onAsyncTaskStart sets. Clearing
				// the flag stops the redraw from that request's own callback from asking again.
				if (Session.getInstance().getAttribute("isRefreshGuessList") != null
						&& (Boolean) Session.getInstance().getAttribute(
								"isRefreshGuessList")) {
					requestGuessYouLike();
					Session.getInstance().putAttribute("isRefreshGuessList",
							false);
				}

				// An empty new list leaves the adapter unchanged.
				if (ads.size() > 0) {

					// forceRefresh is consumed here, giving one full replacement; later redraws
					// diff again. items is updated along with the adapter so that the next diff
					// starts from what is shown.
					if (forceRefresh) {
						forceRefresh = false;
						items = ads;
						cartAdapter.setDatas(ads);
					} else {
						updateCartAdapter(cartAdapter, ads);
					}
				}
			}

		}
	}

	/**
	 * Applies a new list with animations. DiffUtil compares the shown items with the new ones
	 * through CartDiffCallback, with move detection on. The new list is installed in the adapter
	 * before the updates are dispatched, so the rebinds that follow read the new items.
	 */
	private void updateCartAdapter(
			com.zhy.base.adapter.recyclerview.MultiItemCommonAdapter<Object> cartAdatper,
			ArrayList<Object> m) {
		android.support.v7.util.DiffUtil.DiffResult diffResult = android.support.v7.util.DiffUtil.calculateDiff(new CartDiffCallback(
				items, m), true);
		items = m;
		cartAdatper.setDatasWithoutNotify(items);
		diffResult.dispatchUpdatesTo(cartAdatper);
	}

	/**
	 * Tags the activity group on its row. A click reads it back from the tag and sends it to
	 * UISwapGoodList as the serializable extra ActivityGroup.
	 */
	private void bindActivityGroup(com.zhy.base.adapter.ViewHolder holder, ActivityGroup groups) {
		holder.getView(R.id.layout_gather_cart).setTag(groups);
		holder.getView(R.id.layout_gather_cart).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						Intent intent = new Intent(activity,
								UISwapGoodList.class);

						Bundle bundle = new Bundle();
						bundle.putSerializable("ActivityGroup",
								(ActivityGroup) view.getTag());
						intent.putExtras(bundle);
						activity.startActivity(intent);

					}
				});
	}

	/**
	 * true hides the sync hint and false shows it; refreshCartView passes the logged-in state.
	 */
	private void setSyncHintVisible(boolean visible) {
		if (visible) {
			syncHintView.setVisibility(View.GONE);
		} else {
			syncHintView.setVisibility(View.VISIBLE);
		}
	}

	// action 1 increases the count, action 0 decreases it
	private boolean changeItemCount(String id, int action) {
		// Returns CartManager's answer; callers refresh only when it is true.
		if (1 == action) {
			return CartManager.getInstance().increaseCount(id);

		} else if (action == 0) {
			return CartManager.getInstance().decreaseCount(id);
		}
		// Any other action value changes nothing and returns false.
		return false;
	}

	/**
	 * Splits on a literal pipe, written as the character class [|] because a bare | is a regex
	 * operator. "a|b" gives [a, b], and a string without a pipe comes back as its single element.
	 * String.split drops trailing empty parts, so "a|" gives [a] and callers see a length of 1.
	 */
	private String[] splitPipeValues(String pipeStr) {
		String[] val = { "" };
		if (pipeStr.contains("|")) {
			val = pipeStr.split("[|]");

		} else {
			val[0] = pipeStr;
		}

		return val;
	}

	/**
	 * Binds the recommended-coupon row. The change link opens the coupon list with mode 1, and the
	 * action button routes by recommendJumpType.
	 */
	private void bindCoupon(com.zhy.base.adapter.ViewHolder holder, ECoupon data) {
		holder.setTag(R.id.item_cart_coupon_change, data);
		holder.setOnClickListener(R.id.item_cart_coupon_change, new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				CouponList4AllActivity.launch(activity,
						1);
			}
		});

		holder.setTag(R.id.item_cart_coupon_btn, data);
		holder.setOnClickListener(R.id.item_cart_coupon_btn, new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Jump type 1 opens the commodity with the coupon code, type 2 opens the category
				// list with it, type 3 sends change_activity with ActivityCode 1, and type 0 opens
				// the coupon's description page. Types 1, 2 and 0 do nothing when their id or link
				// is empty, and any other type does nothing.
				ECoupon recommendCoupon = (ECoupon) view.getTag();
				if (TextUtils.equals(recommendCoupon.getRecommendJumpType(),
						"1")) {

					if (!TextUtils.isEmpty(recommendCoupon.getCommodityId())) {

						UIGoodDetailsFour.startWithCoupon(activity,
								recommendCoupon.getCommodityId(),
								recommendCoupon.getCouponCode());
					}
				} else if (TextUtils.equals(
						recommendCoupon.getRecommendJumpType(), "2")) {

					if (!TextUtils.isEmpty(recommendCoupon.getCategoryId())) {

						UIPromotionCategoryList.startWithCoupon(activity,
								recommendCoupon.getCategoryName(),
								recommendCoupon.getCategoryId(),
								recommendCoupon.getCouponCode());
					}

				} else if (TextUtils.equals(
						recommendCoupon.getRecommendJumpType(), "3")) {

					Intent intent = new Intent("change_activity");
					Bundle bundle = new Bundle();
					bundle.putInt("ActivityCode", 1);
					bundle.putBoolean("IsFromMain", false);
					intent.putExtras(bundle);
					activity.sendBroadcast(intent);
				} else if (TextUtils.equals(
						recommendCoupon.getRecommendJumpType(), "0")) {

					if (!TextUtils.isEmpty(recommendCoupon.getDescUrl())) {

						Bundle bundle = new Bundle();
						bundle.putString("PageUrl",
								recommendCoupon.getDescUrl());
						bundle.putString("PageTitle", "优惠券详情");
						openActivity(UIWebPage.class, bundle);

					}

				}
			}
		});

		// Jump type -1 hides the action button.
		if (TextUtils.equals(data.getRecommendJumpType(), "-1")) {

			holder.setVisible(R.id.item_cart_coupon_btn, false);
		} else {

			holder.setVisible(R.id.item_cart_coupon_btn, true);
		}

		// Coupon type 1 shows ¥ before the label and type 3 shows 折 after it, both at size 27 with
		// a -15 top margin and with SpanUtils.sizeSpan given the symbol and 45. Type 2 shows the
		// fixed gift label 赠品 at size 23.3 with no margin.
		if (TextUtils.equals(data.getCouponType(), "1")) {
			LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			parms.setMargins(0, -15, 0, 0);
			TextView tv = (TextView) holder.getView(R.id.item_cart_coupon_label);
			tv.setLayoutParams(parms);
			tv.setTextSize(27f);
			tv.setText(SpanUtils.sizeSpan(
					"¥" + data.getCouponLabel(), "¥", 45));
		} else if (TextUtils.equals(data.getCouponType(), "2")) {
			LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			parms.setMargins(0, 0, 0, 0);
			TextView tv = (TextView) holder.getView(R.id.item_cart_coupon_label);
			tv.setLayoutParams(parms);
			tv.setTextSize(23.3f);
			holder.setText(R.id.item_cart_coupon_label, "赠品");
		} else if (TextUtils.equals(data.getCouponType(), "3")) {
			LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			parms.setMargins(0, -15, 0, 0);
			TextView tv = (TextView) holder.getView(R.id.item_cart_coupon_label);
			tv.setLayoutParams(parms);
			tv.setTextSize(27f);

			tv.setText(SpanUtils.sizeSpan(
					data.getCouponLabel() + "折", "折", 45));
		}

		((TextView) holder.getView(R.id.item_cart_coupon_text))
				.setText(SpanUtils.highlight(data
						.getCouponText(), data.getCouponValue(), "#FF6353"));
		holder.setText(R.id.item_cart_coupon_name, data.getCouponName());

		// The will-expire badge appears only when isWillExpire is 1.
		if (TextUtils.equals(data.getIsWillExpire(), "1")) {
			holder.setVisible(R.id.item_cart_coupon_IsWillExpire, true);
		} else {
			holder.setVisible(R.id.item_cart_coupon_IsWillExpire, false);
		}
	}

	/**
	 * Binds the site-wide promotion row as a nested list of PromotionGroup entries, using the
	 * group type string parsed as an integer for the view type; only types 700 and 701 have
	 * layouts. A missing or empty list clears the nested adapter.
	 */
	private void bindAllPromotionGroups(com.zhy.base.adapter.ViewHolder holder, EAllPromotionGroups data) {
		RecyclerView list_quanwang = (RecyclerView) holder
				.getView(R.id.item_cart_quanwang_list);
		list_quanwang.setLayoutManager(new WrapContentLinearLayoutManager(
				activity, LinearLayoutManager.VERTICAL, false));
		if (data.getAllPromotionGroups() != null
				&& data.getAllPromotionGroups().size() >= 1) {
			list_quanwang.setAdapter(new com.zhy.base.adapter.recyclerview.MultiItemCommonAdapter<PromotionGroup>(
					activity, data.getAllPromotionGroups(),
					new MultiItemTypeSupport<PromotionGroup>() {

						@Override
						public int getLayoutId(int viewType) {
							switch (viewType) {
							case 700:
								return R.layout.item_cart_quanwang_manjian;
							case 701:
								return R.layout.item_cart_quanwang_manzeng;
							default:
								return 0;
							}
						}

						@Override
						public int getItemViewType(int position, PromotionGroup item) {
							return Integer.parseInt(item.getGroupType());
						}
					}) {

				@Override
				public void convert(com.zhy.base.adapter.ViewHolder holder,
						PromotionGroup promotionGroup) {

					// An isMeetAll of 1 draws the icon and the content text in the active style;
					// any other value uses the grey look.
					if (TextUtils.equals(promotionGroup.getIsMeetAll(), "1")) {
						holder.setBackgroundRes(R.id.item_cart_promotion_group_promotion_tv_icon,
								R.drawable.shape_cart_huan);
						holder.setTextColor(R.id.item_cart_quanwang_manjian_content,
								com.norterix.udistributestore.app.compat.CompatUtils
										.getColor(activity, R.color.v4_base_black));
					} else {
						holder.setBackgroundRes(R.id.item_cart_promotion_group_promotion_tv_icon,
								R.drawable.shape_cart_huan_nomarl);
						holder.setTextColor(R.id.item_cart_quanwang_manjian_content,
								com.norterix.udistributestore.app.compat.CompatUtils
										.getColor(activity, R.color.v4_cart_gray_cccccc));
					}
					// Only the first promotional text is shown; a missing or empty array gives an
					// empty text.
					holder.setText(
							R.id.item_cart_quanwang_manjian_content,
							promotionGroup.getPromotionalTexts() != null
									&& promotionGroup.getPromotionalTexts().length > 0 ? promotionGroup
									.getPromotionalTexts()[0] : "");
					switch (promotionGroup.getGroupType()) {
					case "700":
						break;
					case "701":
						LinearLayout linear = (LinearLayout) holder
								.getView(
										R.id.item_cart_promotion_group_content);
						// Type 701 rebuilds its gift rows on every bind; removing the old views
						// first keeps repeated binds from stacking duplicate rows.
						linear.removeAllViews();
						if (promotionGroup.getPromotionInfos() != null
								&& promotionGroup.getPromotionInfos().size() > 0) {
							for (int i = 0; i < promotionGroup.getPromotionInfos()
									.size(); i++) {
								View linearAddProduct = LayoutInflater
										.from(activity)
										.inflate(
												R.layout.item_item_cart_quanwang_manzeng,
												null);
								if (TextUtils.equals(promotionGroup.getIsMeetAll(), "1")) {
									((TextView) linearAddProduct
											.findViewById(R.id.item_cart_quanwang_manzeng_content))
											.setTextColor(com.norterix.udistributestore.app.compat.CompatUtils
													.getColor(activity, R.color.v4_base_black));
									((TextView) linearAddProduct
											.findViewById(R.id.item_cart_quanwang_manzeng_num))
											.setTextColor(com.norterix.udistributestore.app.compat.CompatUtils
													.getColor(activity, R.color.v4_base_black));
								} else {
									((TextView) linearAddProduct
											.findViewById(R.id.item_cart_quanwang_manzeng_content))
											.setTextColor(com.norterix.udistributestore.app.compat.CompatUtils
													.getColor(activity, R.color.v4_cart_gray_cccccc));
									((TextView) linearAddProduct
											.findViewById(R.id.item_cart_quanwang_manzeng_num))
											.setTextColor(com.norterix.udistributestore.app.compat.CompatUtils
													.getColor(activity, R.color.v4_cart_gray_cccccc));
								}
								((TextView) linearAddProduct
										.findViewById(R.id.item_cart_quanwang_manzeng_content))
										.setText(promotionGroup.getPromotionInfos()
												.get(i).getGiftName());
								// A gift amount of 0 shows the sold-out label 已抢光; any other
								// amount is shown as × n, e.g. × 2.
								if (TextUtils.equals(promotionGroup.getPromotionInfos()
										.get(i).getGiftAmount(), "0")) {
									((TextView) linearAddProduct
											.findViewById(R.id.item_cart_quanwang_manzeng_num))
											.setText("已抢光");
								} else {
									((TextView) linearAddProduct
											.findViewById(R.id.item_cart_quanwang_manzeng_num))
											.setText("× "
													+ promotionGroup.getPromotionInfos()
															.get(i).getGiftAmount());
								}
								// The gift id is kept on the row, so a click opens that gift's
								// detail with referrer code 5.
								linearAddProduct.setTag(promotionGroup.getPromotionInfos().get(i).getGiftId());
								linearAddProduct.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View view) {
										String commodityId = (String) view.getTag();
										openGoodDetail(commodityId, 5);
									}
								});
								linear.addView(linearAddProduct);
							}
						}
						break;
					}
				}
			});
		} else {
			list_quanwang.setAdapter(null);
		}
	}

	/**
	 * Binds the failure row; its delete button marks all failure groups removed and refreshes the
	 * cart.
	 */
	private void bindFailureGroup(com.zhy.base.adapter.ViewHolder holder, ECartFailureGroup failureGroup) {
		RecyclerView list_faillure = (RecyclerView) holder
				.getView(R.id.item_cart_failure_layout_list);
		holder.setOnClickListener(R.id.item_cart_failure_layout_delete_btn,
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {

						CartManager.getInstance().markFailureGroupsRemoved();
						executeAsyncTask();
					}
				});
		list_faillure.setLayoutManager(new WrapContentLinearLayoutManager(
				activity, LinearLayoutManager.VERTICAL, false));
		// The nested adapter is created on the first bind of this RecyclerView and kept in its
		// tag; later binds give the same adapter the new entries through setDatas instead of
		// building another.
		if (list_faillure.getTag() == null) {
			com.zhy.base.adapter.recyclerview.MultiItemCommonAdapter adapter = new com.zhy.base.adapter.recyclerview.MultiItemCommonAdapter<Object>(
					activity, failureGroup.getCartFailureGroup(),
					new MultiItemTypeSupport<Object>() {

						@Override
						public int getLayoutId(int viewType) {
							switch (viewType) {
							case 0:

								return R.layout.item_cart_common_and_swap;

							case 1:
								return R.layout.item_cart_vip_gift_failure;
							default:
								return 0;
							}

						}

						@Override
						public int getItemViewType(int position, Object item) {
							// Member groups use the failed member gift layout and commodities use
							// the common row; anything else gets type 111, which maps to layout 0.
							if (item instanceof EMemberGroup) {
								return 1;
							} else if (item instanceof Commodity) {
								return 0;
							} else {
								return 111;
							}

						}
					}) {

				@Override
				public void convert(com.zhy.base.adapter.ViewHolder holder,
						Object item) {
					if (item instanceof EMemberGroup) {
						bindMemberGroup(holder, (EMemberGroup) item);
					} else if (item instanceof Commodity) {
						bindCommodity(holder, (Commodity) item);
					}

				}
			};
			list_faillure.setAdapter(adapter);
			list_faillure.setTag(adapter);
		} else {
			((com.zhy.base.adapter.recyclerview.MultiItemCommonAdapter<Object>) list_faillure
					.getTag()).setDatas(failureGroup.getCartFailureGroup());
		}
		holder.setOnClickListener(R.id.item_cart_failure_layout_delete_btn,
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {

						CartManager.getInstance().markFailureGroupsRemoved();
						executeAsyncTask();
					}
				});

	}

	/**
	 * Binds a member gift group, either in the main list or inside the failure row. An isExpire of
	 * 1 marks it expired: its title delete button and, in edit mode, its checkbox are active.
	 * Unexpired groups can be ticked only outside edit mode and only when canSelect is 1.
	 */
	private void bindMemberGroup(com.zhy.base.adapter.ViewHolder holder, EMemberGroup obj) {
		boolean isExpire = TextUtils.equals(obj.getIsExpire(), "1") ? true
				: false;
		if (isExpire) {
			try {
				// Deleting an expired group marks its gift bag selected and then removed. No
				// request is sent here, so the removal travels with the next refresh.
				holder.setTag(R.id.item_cart_vip_gift_title_delete,
							obj);
				holder.setOnClickListener(R.id.item_cart_vip_gift_title_delete,
							new View.OnClickListener() {

								@Override
								public void onClick(View view) {
									EMemberGroup obj = (EMemberGroup) view
											.getTag();
									CartManager.getInstance().setGiftBagSelected(
											obj.getGiftBagId(), true);
									CartManager.getInstance().markGiftBagsRemoved();
								}
							});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The checkbox, its row and the nested commodity list are bound only for groups with at
		// least one commodity.
		if (obj.getCommoditys() != null && obj.getCommoditys().size() >= 1) {
			CheckBox checkbox = (CheckBox) holder
					.getView(R.id.item_cart_vip_gift_checkbox);
			// The old listener is removed before setChecked below, so restoring the state of a
			// recycled view cannot run a previous binding's listener and send a request.
			checkbox.setOnCheckedChangeListener(null);
			holder.setTag(R.id.item_cart_vip_gift_checkbox_liner,
						checkbox);
			holder.setOnClickListener(R.id.item_cart_vip_gift_checkbox_liner,
						new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								CheckBox ck = (CheckBox) view.getTag();
								ck.performClick();
							}
						});
			// In edit mode the box reflects CartManager's gift bag ids, and select-all is ticked
			// once the selection is complete. Outside edit mode it reflects the server's selected
			// flag and is disabled unless canSelect is 1.
			if (editMode) {
				if (isExpire) {
					checkbox.setEnabled(true);
				} else {
					checkbox.setEnabled(false);
				}
				checkbox.setChecked(CartManager.getInstance().containsGiftBagId(
						obj.getGiftBagId()));
				if (CartManager.getInstance().isSelectionComplete()) {
					selectAllBox.setChecked(true);
				}
			} else {

				if (isExpire) {
					checkbox.setEnabled(false);
				} else {
					checkbox.setEnabled(true);
				}
				checkbox.setChecked(TextUtils.equals(obj.getSelected(), "1"));

				if (obj.getCanSelect() == null
						|| !obj.getCanSelect().equals("1")) {
					checkbox.setEnabled(false);
				}
			}

			checkbox.setTag(obj.getGiftBagId());
			checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					final String giftBagId = (String) buttonView.getTag();
					// Edit mode updates only the local gift bag selection, the delete count and
					// select-all. Outside edit mode a refresh runs only when
					// setMemberGroupSelected returns true, and select-all is re-synced whenever it
					// disagrees with this box.
					if (editMode) {
						CartManager.getInstance().setGiftBagSelected(giftBagId,
								isChecked);
						if (isChecked != selectAllBox.isChecked()) {
							selectAllBox.setChecked(CartManager.getInstance()
									.isSelectionComplete());
						}
						settleButton.setText("删除("
								+ CartManager.getInstance()
										.getSelectedIdCount() + ")");
					} else {

						if (CartManager.getInstance().setMemberGroupSelected(
								giftBagId, isChecked)) {
							executeAsyncTask();
						}
						if (buttonView.isChecked() != selectAllBox.isChecked()) {
							selectAllBox.setChecked(CartManager.getInstance()
									.isAllSelected());
						}
					}
				}
			});
			holder.setText(R.id.item_cart_vip_gift_title, obj.getTitle());
			// The coin text row appears only when the group has a non-empty coin text.
			if (!TextUtils.isEmpty(obj.getUCoinText())) {
				holder.setVisible(R.id.item_cart_vip_gift_ub, true);

				holder.setText(R.id.item_cart_vip_gift_ub_content,
							obj.getUCoinText());
			} else {
				holder.setVisible(R.id.item_cart_vip_gift_ub, false);
			}
			RecyclerView list_add = (RecyclerView) holder.getView(R.id.item_cart_vip_gift_list);
			list_add.setLayoutManager(new WrapContentLinearLayoutManager(
					activity, LinearLayoutManager.VERTICAL, false));

			if (obj.getCommoditys() == null || obj.getCommoditys().size() < 1) {
				list_add.setAdapter(null);
			}

			// The nested commodity list is rebuilt on each bind with read-only rows that have no
			// checkbox, no divider and no quantity controls.
			list_add.setAdapter(new com.zhy.base.adapter.recyclerview.CommonAdapter<Commodity>(
					activity, R.layout.item_cart_common_and_swap,
					obj.getCommoditys()) {

				@Override
				public void convert(com.zhy.base.adapter.ViewHolder holder_member_gift,
						final Commodity item) {

					holder_member_gift.getView(R.id.item_cart_common_and_swap_checkbox)
							.setVisibility(View.INVISIBLE);
					holder_member_gift.setVisible(
								R.id.item_cart_common_and_swap_line, false);

					holder_member_gift.setText(
								R.id.item_item_cart_product_name_tv,
								item.getCommodityName());
					SimpleDraweeView drawee = (SimpleDraweeView) holder_member_gift
							.getView(R.id.cart_item_img);
					drawee.setImageURI(item.getSmallPic());

					if (!TextUtils.isEmpty(item.getIsCanUseCoupon())
							&& item.getIsCanUseCoupon().equals("0")) {
						holder_member_gift.getView(
								R.id.item_item_cart_cant_coupon).setVisibility(
								View.VISIBLE);
					} else {
						holder_member_gift.getView(
								R.id.item_item_cart_cant_coupon).setVisibility(
								View.GONE);
					}
					// Live pricing (group not expired and state 1) uses the normal price styles;
					// all other rows use the second style set with black text. The price is split
					// into three spans: the ¥ sign, the integer part and the last three
					// characters. For a formatted 12.50, returnStr is ¥12.50 (6 characters),
					// giving spans 0-1 ¥, 1-3 12 and 3-6 .50.
					if (!isExpire&&TextUtils.equals(item.getState(), "1")) {
						TextView texts = (TextView) holder_member_gift
								.getView(R.id.cart_item_price_tv);
						String returnStr = "¥" + PriceFormatter.formatPrice(item.getCommodityPrice());

						SpannableStringBuilder style = new SpannableStringBuilder();
						style.append(returnStr);
						style.setSpan(new TextAppearanceSpan(activity,
								R.style.CartRMBTextStyle), 0, 1,
								Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						style.setSpan(new TextAppearanceSpan(activity,

								R.style.CartPriceTextStyle), 1,
								returnStr.length() - 3,
								Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						style.setSpan(new TextAppearanceSpan(activity,

								R.style.CartRMBTextStyle), returnStr.length() - 3,
								returnStr.length(),
								Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						texts.setText(style);
					} else {
						TextView texts = (TextView) holder_member_gift
								.getView(R.id.cart_item_price_tv);
						texts.setTextColor(com.norterix.udistributestore.app.compat.CompatUtils.getColor(activity,
								R.color.v4_base_black));

						String returnStr = "¥" + PriceFormatter.formatPrice(item.getCommodityPrice());

						SpannableStringBuilder style = new SpannableStringBuilder();
						style.append(returnStr);
						style.setSpan(
								new TextAppearanceSpan(activity, R.style.CartRMBTextStyle2), 0,
								1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						style.setSpan(
								new TextAppearanceSpan(activity, R.style.CartPriceTextStyle2), 1,
								returnStr.length() - 3,
								Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						style.setSpan(
								new TextAppearanceSpan(activity, R.style.CartRMBTextStyle2),
								returnStr.length() - 3, returnStr.length(),
								Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						texts.setText(style);
					}

					TextView originalPrice = (TextView) holder_member_gift
							.getView(R.id.cart_item_price_tv2);

					// The struck-through original price appears whenever the item has one.
					if (!TextUtils.isEmpty(item.getOriginalPrice())) {
						originalPrice.setVisibility(View.VISIBLE);
						PriceFormatter.getInstance().setStrikePrice(originalPrice,
								"",
								"¥" + PriceFormatter.formatPrice(item.getOriginalPrice()),
								com.norterix.udistributestore.app.compat.CompatUtils.getColor(activity,
										R.color.v4_cart_gray));

					} else {
						originalPrice.setVisibility(View.GONE);
					}

					holder_member_gift.getView(R.id.cart_item_laycount).setVisibility(
							View.INVISIBLE);
					holder_member_gift
							.setVisible(
									R.id.cart_item_tv_count_status, true);

					holder_member_gift
							.setText(
									R.id.cart_item_tv_count_status,
									"× " + item.getCommodityAmount());

					// The top overlay shows for expired groups and for items whose state is not 1,
					// with its delete button hidden; the restock badge shows for every state other
					// than 1.
					if (isExpire) {
							holder_member_gift.setVisible(
										R.id.cart_item_product_top,true);
							holder_member_gift.setVisible(
										R.id.cart_item_product_top_delete,false);
					} else if (!TextUtils.equals(item.getState(), "1")) {
							holder_member_gift.setVisible(
										R.id.cart_item_product_top, true);
							holder_member_gift.setVisible(
										R.id.cart_item_product_top_delete,
										false);
					} else {
							holder_member_gift.setVisible(
										R.id.cart_item_product_top, false);
					}

					if (!TextUtils.equals(item.getState(), "1")) {

							holder_member_gift.setVisible(
										R.id.cart_item_product_top_buhuo,
										true);
					} else {
							holder_member_gift.setVisible(
										R.id.cart_item_product_top_buhuo,
										false);
					}

					holder_member_gift.getView(R.id.cart_item_product)
							.setTag(item.getCommodityId());

					holder_member_gift.getView(R.id.cart_item_product)
									.setOnClickListener(new View.OnClickListener() {

												@Override
												public void onClick(View view) {
													String commodityId = String
															.valueOf(view.getTag());

													openGoodDetail(
															commodityId,
															5);
												}
											});

					// Swiping is turned off for member gift rows.
					SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) holder_member_gift
							.getView(R.id.cart_item_swipe);
					swipeMenuLayout.setSwipeEnable(false);
					swipeMenuLayout.setIos(false);
				}
			});
		}

	}

	/**
	 * Binds a gather row: its amount text, and a click that opens UIGather with the same amount
	 * under the key Gather.
	 */
	private void bindGather(com.zhy.base.adapter.ViewHolder holder, final EGather data) {
		((TextView) holder.getView(R.id.txt_gahternum_cart)).setText(data
				.getJAISMoney());
		holder.setOnClickListener(R.id.layout_gather_cart, new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Bundle bundlel = new Bundle();
				bundlel.putString("Gather", data.getJAISMoney());
				openActivity(UIGather.class, bundlel);
			}
		});
	}

	/**
	 * Binds the row that holds all plain and promotion commodities as a nested list rebuilt on
	 * each bind. Each commodity row handles selection, quantity, deletion, navigation to the
	 * detail screen and its own promotions.
	 */
	private void bindCommoditys(com.zhy.base.adapter.ViewHolder holder, Object item) {
		ArrayList<EProduct> commoditys = ((Commoditys) item).getComditys();
		if (commoditys != null) {
			RecyclerView list_comditys = (RecyclerView) holder
					.getView(R.id.item_cart_product_list);
			list_comditys.setLayoutManager(new WrapContentLinearLayoutManager(
					activity, LinearLayoutManager.VERTICAL, false));
			list_comditys
					.setAdapter(new com.zhy.base.adapter.recyclerview.CommonAdapter<EProduct>(
							activity, R.layout.item_cart_common_and_swap,
							commoditys) {
						@Override
						public void convert(com.zhy.base.adapter.ViewHolder holder,
								final EProduct product) {
							LinearLayout cart_item_product_liner = (LinearLayout) holder
									.getView(R.id.cart_item_product_liner);
							final CheckBox checkBox = (CheckBox) cart_item_product_liner
									.findViewById(R.id.item_cart_common_and_swap_checkbox);
							// The listener is cleared before any setChecked, so restoring a
							// recycled row's state does not fire the previous binding's listener.
							checkBox.setOnCheckedChangeListener(null);
							// The commodity id on the container is copied to the top-delete,
							// detail and delete views as their tags.
							cart_item_product_liner
									.setTag(product.getCommodityId());
							cart_item_product_liner.findViewById(
									R.id.cart_item_product_top).setVisibility(
									View.GONE);

							cart_item_product_liner.findViewById(
									R.id.cart_item_product_top_delete)
									.setTag(cart_item_product_liner.getTag());
							// Top delete queues the id through addSelectedId and refreshes
							// straight away, without asking for confirmation.
							cart_item_product_liner.findViewById(
									R.id.cart_item_product_top_delete)
									.setOnClickListener(new View.OnClickListener() {

												@Override
												public void onClick(View view) {
													final String id = String
															.valueOf(view.getTag());

													CartManager.getInstance()
															.addSelectedId(id);
													executeAsyncTask();
												}
											});

							if (!TextUtils
									.isEmpty(product.getPromotionLimitText())) {
								cart_item_product_liner.findViewById(
										R.id.cart_item_limit_tv).setVisibility(
										View.VISIBLE);
								((TextView) cart_item_product_liner
										.findViewById(R.id.cart_item_limit_tv))
										.setText(product.getPromotionLimitText());
							} else {
								cart_item_product_liner.findViewById(
										R.id.cart_item_limit_tv).setVisibility(
										View.GONE);
							}

							((TextView) cart_item_product_liner
									.findViewById(R.id.item_item_cart_product_name_tv))
									.setText(product.getCommodityName());

							SimpleDraweeView drawee = (SimpleDraweeView) cart_item_product_liner
									.findViewById(R.id.cart_item_img);

							// A picture URL that fails to parse is logged and leaves the image as
							// it was.
							try {
								drawee.setImageURI(Uri.parse(product
										.getSmallPic()));
							} catch (Exception e) {
								e.printStackTrace();
							}

							if (!TextUtils.isEmpty(product.getIsCanUseCoupon())
									&& product.getIsCanUseCoupon().equals("0")) {
								cart_item_product_liner.findViewById(
										R.id.item_item_cart_cant_coupon)
										.setVisibility(View.VISIBLE);
							} else {
								cart_item_product_liner.findViewById(
										R.id.item_item_cart_cant_coupon)
										.setVisibility(View.GONE);
							}

							TextView texts = (TextView) cart_item_product_liner
									.findViewById(R.id.cart_item_price_tv);
							String returnStr = "¥" + PriceFormatter.formatPrice(product.getPrice());

							SpannableStringBuilder style = new SpannableStringBuilder();
							style.append(returnStr);
							style.setSpan(new TextAppearanceSpan(activity,
									R.style.CartRMBTextStyle), 0, 1,
									Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
							style.setSpan(new TextAppearanceSpan(activity,

							R.style.CartPriceTextStyle), 1,
									returnStr.length() - 3,
									Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
							style.setSpan(new TextAppearanceSpan(activity,

							R.style.CartRMBTextStyle),
									returnStr.length() - 3, returnStr.length(),
									Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
							texts.setText(style);

							TextView originalPrice = (TextView) cart_item_product_liner
									.findViewById(R.id.cart_item_price_tv2);

							// The struck-through original price shows only when showOriginalPrice
							// is 1.
							if (TextUtils.equals(product
									.getShowOriginalPrice(), "1")) {
								originalPrice.setVisibility(View.VISIBLE);
								PriceFormatter.getInstance().setStrikePrice(
										originalPrice,
										"",
										"¥"
												+ PriceFormatter.formatPrice(product.getOriginalPrice()),
										com.norterix.udistributestore.app.compat.CompatUtils.getColor(
												activity,
												R.color.v4_cart_gray));
							} else {
								originalPrice.setVisibility(View.GONE);
							}

							// Promotion type 4 gets the fixed swap label 换购商品, which takes
							// precedence over the promotion tag.
							if (product.getPromotionType() != null
									&& product.getPromotionType().equals("4")) {
								cart_item_product_liner.findViewById(
										R.id.cart_item_promotions_tv)
										.setVisibility(View.VISIBLE);
								((TextView) cart_item_product_liner
										.findViewById(R.id.cart_item_promotions_tv))
										.setText("换购商品");
							} else if (!TextUtils.isEmpty(product
									.getPromotionTag())
									&& !product.getPromotionTag().equals("")) {
								cart_item_product_liner.findViewById(
										R.id.cart_item_promotions_tv)
										.setVisibility(View.VISIBLE);
								((TextView) cart_item_product_liner
										.findViewById(R.id.cart_item_promotions_tv))
										.setText(product.getPromotionTag());
							} else {
								cart_item_product_liner.findViewById(
										R.id.cart_item_promotions_tv)
										.setVisibility(View.GONE);
							}

							checkBox.setTag(product.getCommodityId());

							// Outside edit mode the box mirrors the server's selected flag for
							// selectable rows and is disabled for the others, and select-all is
							// re-synced when it disagrees. In edit mode the box mirrors
							// CartManager's local id set, and select-all is ticked once the
							// selection is complete. These setChecked calls happen before the
							// listener is attached, so they send nothing.
							if (!editMode) {
								// 可选
								if (TextUtils.equals(product.getCanSelect(), "1")) {

									checkBox.setChecked(TextUtils.equals(
											product.getSelected(), "1"));

									if (checkBox.isChecked() != selectAllBox
											.isChecked()) {
										selectAllBox
												.setChecked(CartManager.getInstance()
														.isAllSelected());
									}
								} else {
									checkBox.setEnabled(false);
								}
							} else {
								checkBox.setChecked(CartManager.getInstance()
										.containsId((String) checkBox.getTag()));
								if (CartManager.getInstance()
										.isSelectionComplete()) {
									selectAllBox.setChecked(true);
								}
							}

							cart_item_product_liner
									.findViewById(
											R.id.item_cart_common_and_swap_checkbox_liner)
									.setTag(checkBox);
							cart_item_product_liner
									.findViewById(
											R.id.item_cart_common_and_swap_checkbox_liner)
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											CheckBox mCheckBox = (CheckBox) view
													.getTag();
											mCheckBox.performClick();
										}
									});

							checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
										@Override
										public void onCheckedChanged(
												CompoundButton buttonView,
												boolean isChecked) {
											// Edit mode updates the local id set, the delete count
											// (e.g. 删除(2)) and select-all. In normal mode,
											// select-all is re-synced and the cart refreshed with
											// the swap toast suppressed only when
											// setCommoditySelected returns true.
											if (editMode) {
												CartManager.getInstance()
														.setIdChecked(
																(String) buttonView
																		.getTag(),
																isChecked);
												settleButton.setText("删除("
														+ CartManager
																.getInstance()
																.getSelectedIdCount()
														+ ")");
												if (CartManager.getInstance()
														.isSelectionComplete())
													selectAllBox
															.setChecked(true);
												else
													selectAllBox
															.setChecked(false);
											} else {
												if (CartManager.getInstance()
														.setCommoditySelected(
																(String) buttonView
																		.getTag(),
																isChecked)) {
													if (isChecked != selectAllBox
															.isChecked()) {
														selectAllBox
																.setChecked(CartManager
																		.getInstance()
																		.isAllSelected());
													}
													showSwapHint = false;
													executeAsyncTask();
												}
											}
										}
									});
							// States 1 and 4 can be ordered. In edit mode, or when both the limit
							// and the count are 1, the count shows as text such as × 1; otherwise
							// the plus, minus and count controls are shown.
							if (TextUtils.equals(product.getState(), "1")
									|| TextUtils.equals(product.getState(), "4")) {
								if (editMode) {
									cart_item_product_liner.findViewById(
											R.id.cart_item_laycount)
											.setVisibility(View.INVISIBLE);
									TextView cart_item_tv_count_status = (TextView) cart_item_product_liner
											.findViewById(R.id.cart_item_tv_count_status);
									cart_item_tv_count_status
											.setVisibility(View.VISIBLE);
									cart_item_tv_count_status.setText("× "
											+ product.getCount());
								} else {
									if (product.getMaxCount() == 1
											&& product.getCount() == 1) {
										cart_item_product_liner.findViewById(
												R.id.cart_item_laycount)
												.setVisibility(View.INVISIBLE);
										TextView cart_item_tv_count_status = (TextView) cart_item_product_liner
												.findViewById(R.id.cart_item_tv_count_status);
										cart_item_tv_count_status
												.setVisibility(View.VISIBLE);
										cart_item_tv_count_status.setText("× "
												+ product.getCount());

									} else {
										((TextView) cart_item_product_liner
												.findViewById(R.id.cart_item_tv_count_status))
												.setVisibility(View.INVISIBLE);
										cart_item_product_liner.findViewById(
												R.id.cart_item_laycount)
												.setVisibility(View.VISIBLE);

										final ImageView imgNum = (ImageView) cart_item_product_liner
												.findViewById(R.id.imgAdd_cart_item);
										imgNum.setTag(product.getCommodityId());
										final ImageView imgNum1 = (ImageView) cart_item_product_liner
												.findViewById(R.id.imgReduce_cart_item);
										imgNum1.setTag(product.getCommodityId());

										final EditText edtCount = (EditText) cart_item_product_liner
												.findViewById(R.id.item_cart_common_and_swap_count);
										edtCount.setText("" + product.getCount());
										edtCount.setTag(product.getCommodityId());
										final int maxCount = product
												.getMaxCount();

										// Tapping the count opens a dialog for a typed quantity.
										// Non-numeric input and values below 1 close it without
										// effect. A value above a positive maxCount shows the
										// limit message, e.g. 8 with maxCount 5, while anything
										// else, e.g. 3, is stored with updateCount and refreshed.
										// A maxCount of 0 or less sets no limit.
										edtCount.setOnClickListener(new View.OnClickListener() {

													@Override
													public void onClick(View v) {
														android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(
																activity);
														LayoutInflater inflater = activity
																.getLayoutInflater();
														View view = inflater
																.inflate(
																		R.layout.dialog_num,
																		null);
														final EditText text = (EditText) view
																.findViewById(R.id.num);
														builder.setTitle("请输入购买数量");
														builder.setPositiveButton(
																"确定",
																new DialogInterface.OnClickListener() {
																	public void onClick(
																			DialogInterface dialog,
																			int which) {
																		String input = text
																				.getText()
																				.toString()
																				.trim();
																		int count;
																		try {
																			count = Integer
																					.parseInt(input);
																			if (count < 1)
																				return;
																		} catch (Exception e1) {
																			e1.printStackTrace();
																			return;
																		}

																		String commodityId = (String) edtCount
																				.getTag();

																		if ((maxCount > 0)
																				&& (count > maxCount)) {

																			DialogManager
																					.getInstance()
																					.showTitledMessage(activity,
																							getString(R.string.dialog_tips),
																							String.format(
																									getString(R.string.product_maxcount),
																									maxCount));

																		} else {
																			CartManager
																					.getInstance()
																					.updateCount(
																							commodityId,
																							count);
																			executeAsyncTask();
																		}

																	}
																});

														builder.setNegativeButton(
																"取消",
																null);

														builder.setView(view);
														builder.show();

													}
												});
										try {
											imgNum1.setImageResource(R.mipmap.btn_minus);
											// The plus image turns disabled at or above the limit;
											// the minus image stays enabled.
											if (product.getCount() >= product
													.getMaxCount()) {
												imgNum.setImageResource(R.mipmap.btn_plus_disabled);
											} else {
												imgNum.setImageResource(R.mipmap.btn_plus);
											}
										} catch (Exception e) {
											e.printStackTrace();
										}

										imgNum.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View view) {
												final String id = (String) view
														.getTag();
												if (changeItemCount(id,
														1)) {
													executeAsyncTask();
												}
											}
										});
										imgNum1.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View view) {
												// Reducing from a count of 1 asks for deletion
												// instead of going to 0. Higher counts are
												// decremented and refreshed when CartManager reports
												// a change.
												if (product.getCount() == 1) {
													confirmDeleteProduct(product);
												} else {
													final String id = (String) view
															.getTag();
													if (changeItemCount(id,
															0)) {
														executeAsyncTask();
													}
												}
											}
										});
									}

								}

							} else if (TextUtils.equals(product.getState(), "2")) {
								// States 2 and 128 hide the quantity controls, and state 256 also
								// shows a cover over the row; other states leave the row as bound
								// above.
								cart_item_product_liner
										.findViewById(R.id.cart_item_laycount)
										.setVisibility(View.INVISIBLE);
							} else if (TextUtils.equals(product.getState(), "128")) {
								cart_item_product_liner
										.findViewById(R.id.cart_item_laycount)
										.setVisibility(View.INVISIBLE);
							} else if (TextUtils.equals(product.getState(), "256")) {
								cart_item_product_liner
										.findViewById(R.id.cart_item_rtc_cover)
										.setVisibility(View.VISIBLE);
								cart_item_product_liner
										.findViewById(R.id.cart_item_laycount)
										.setVisibility(View.INVISIBLE);
							}

							cart_item_product_liner
									.findViewById(R.id.cart_item_product)
									.setTag(cart_item_product_liner.getTag());

							cart_item_product_liner
									.findViewById(R.id.cart_item_product)
									.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View view) {
													// Opens the detail screen directly with the
													// commodity id and referrer code 5 as extras.
													Intent intent = new Intent(
															activity,
															UIGoodDetailsFour.class);
													intent.putExtra("CommodityId",
															String.valueOf(view.getTag()));
													intent.putExtra("referrerCode",
															5);
													startActivity(intent);
												}
											});

							cart_item_product_liner
									.findViewById(R.id.item_item_cart_delete)
									.setTag(cart_item_product_liner.getTag());
							// The row's delete button queues the id and refreshes at once, just
							// like the top delete.
							cart_item_product_liner
									.findViewById(R.id.item_item_cart_delete)
									.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View view) {
													final String id = String
															.valueOf(view.getTag());
													CartManager.getInstance()
															.addSelectedId(id);
													executeAsyncTask();
												}
											});

							// Per-commodity promotions are listed under the row through
							// bindPromotionItem; when there are none, the area is hidden.
							if (product.getCommodityPromotionInfos() != null
									&& product.getCommodityPromotionInfos()
											.size() >= 1) {
								cart_item_product_liner
										.findViewById(
												R.id.item_cart_common_and_swap_promotion_liner)
										.setVisibility(View.VISIBLE);
								RecyclerView promotionList = (RecyclerView) cart_item_product_liner
										.findViewById(R.id.item_cart_common_and_swap_promotion_list);
								promotionList
										.setLayoutManager(new WrapContentLinearLayoutManager(
												activity,
												LinearLayoutManager.VERTICAL,
												false));
								promotionList
										.setAdapter(new com.zhy.base.adapter.recyclerview.CommonAdapter<PromotionGroup>(
												activity,
												R.layout.item_cart_commodity,
												product.getCommodityPromotionInfos()) {

											@Override
											public void convert(
													com.zhy.base.adapter.ViewHolder holder,
													PromotionGroup promotionGroup) {
												bindPromotionItem(holder,
														promotionGroup);
											}
										});
							} else {
								cart_item_product_liner
										.findViewById(
												R.id.item_cart_common_and_swap_promotion_liner)
										.setVisibility(View.GONE);
							}
						}
					});
		}
	}

	/**
	 * Asks before deleting a commodity whose count would drop below 1. Confirming queues its id
	 * and refreshes; the other callbacks do nothing.
	 */
	private void confirmDeleteProduct(final EProduct product) {
		new InformingBuilder(activity)
				.setType(0)
				.setConfirmText("确认").setCancelText("取消")
				.setContent("确认要删除所选的商品吗？")
				.setTitle(getResources().getString(R.string.coupon_notice))
				.setListener(new InformingBuilder.InformingListener() {

					@Override
					public void onViewClick(View view, Object obj) {
					}

					@Override
					public void onConfirm(Object obj) {
						CartManager.getInstance().addSelectedId(
								product.getCommodityId());
						executeAsyncTask();
					}

					@Override
					public void onCancelClick(Object obj) {
					}

					@Override
					public void onDismiss(Object obj) {
					}

					@Override
					public void onShow(Object obj) {
					}
				}).build().show();
	}

	/**
	 * Binds a commodity inside the failure row. The top overlay is shown, and its delete button
	 * queues the id and refreshes. The checkbox listener acts only in edit mode, where it feeds
	 * the local delete selection; toggling it outside edit mode has no effect.
	 */
	private void bindCommodity(com.zhy.base.adapter.ViewHolder holder, Commodity commodity) {

		holder.getView(R.id.cart_item_product_top).setVisibility(View.VISIBLE);
		holder.getView(R.id.cart_item_product_top_delete).setTag(
							commodity.getCommodityId());
		holder.getView(R.id.cart_item_product_top_delete).setOnClickListener(
							new View.OnClickListener() {

								@Override
								public void onClick(View view) {
									final String id = String
											.valueOf(view.getTag());

									CartManager.getInstance().addSelectedId(id);
									executeAsyncTask();
								}
							});

		// Quantity controls start hidden; the state checks below may show them again.
		holder.setVisible(R.id.cart_item_laycount, false);

		((TextView) holder.getView(R.id.item_item_cart_product_name_tv))
				.setText(commodity.getCommodityName());

		((SimpleDraweeView) holder.getView(R.id.cart_item_img))
				.setImageURI(Uri.parse(commodity.getSmallPic()));

		TextView texts = (TextView) holder.getView(R.id.cart_item_price_tv);

		texts.setTextColor(com.norterix.udistributestore.app.compat.CompatUtils.getColor(activity,
				R.color.v4_base_black));

		// Prices in this method always use the second style set in black, with the same ¥ /
		// integer / last-three-characters span split used for member gift rows.
		String returnStr = "¥" + PriceFormatter.formatPrice(commodity.getCommodityPrice());

		SpannableStringBuilder style = new SpannableStringBuilder();
		style.append(returnStr);
		style.setSpan(new TextAppearanceSpan(activity, R.style.CartRMBTextStyle2), 0,
				1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		style.setSpan(new TextAppearanceSpan(activity,

		R.style.CartPriceTextStyle2), 1, returnStr.length() - 3,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		style.setSpan(new TextAppearanceSpan(activity, R.style.CartRMBTextStyle2),
				returnStr.length() - 3, returnStr.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		texts.setText(style);

		TextView originalPrice = (TextView) holder.getView(R.id.cart_item_price_tv2);

		if (TextUtils.equals(commodity.getShowOriginalPrice(), "1")) {
			originalPrice.setVisibility(View.VISIBLE);
			PriceFormatter.getInstance().setStrikePrice(
					originalPrice,
					"",
					"¥"
							+ PriceFormatter.formatPrice(commodity.getOriginalPrice()),
					com.norterix.udistributestore.app.compat.CompatUtils
							.getColor(activity, R.color.v4_cart_gray));
		} else {
			originalPrice.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(commodity.getIsCanUseCoupon())
				&& commodity.getIsCanUseCoupon().equals("0")) {
			holder.getView(R.id.item_item_cart_cant_coupon)
							.setVisibility(View.VISIBLE);
		} else {
			holder.getView(R.id.item_item_cart_cant_coupon)
							.setVisibility(View.GONE);
		}

		final CheckBox checkBox = (CheckBox) holder
				.getView(R.id.item_cart_common_and_swap_checkbox);
		checkBox.setTag(commodity.getCommodityId());
		holder.setOnClickListener(R.id.item_cart_common_and_swap_checkbox_liner,
							new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					checkBox.performClick();
				}
			});

		checkBox.setOnCheckedChangeListener(null);
		if (editMode) {
			checkBox.setEnabled(true);
			checkBox.setChecked(CartManager.getInstance().containsId(
					(String) checkBox.getTag()));
			if (CartManager.getInstance().isSelectionComplete())
				selectAllBox.setChecked(true);
		} else {
			// Outside edit mode the box is disabled unless canSelect is 1; a selectable box
			// mirrors the selected flag.
			if (commodity.getCanSelect() == null
					|| !commodity.getCanSelect().equals("1")) {
				checkBox.setEnabled(false);
			} else {
				// 可选
				checkBox.setChecked(TextUtils.equals(commodity.getSelected(),
						"1"));
				if (checkBox.isChecked() != selectAllBox.isChecked()) {
					selectAllBox.setChecked(CartManager.getInstance()
							.isAllSelected());
				}
			}
		}
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
					if (editMode) {
					CartManager.getInstance().setIdChecked(
							(String) buttonView.getTag(), isChecked);
					settleButton.setText("删除("
							+ CartManager.getInstance().getSelectedIdCount()
							+ ")");
					if (CartManager.getInstance().isSelectionComplete())
						selectAllBox.setChecked(true);
					else
						selectAllBox.setChecked(false);
				}
			}
		});

		// Uses the same quantity rules as bindCommoditys, but the count is the commodityAmount
		// string and the limit is maxLimitCount, and there is no typed-count dialog. The minus
		// image shows as disabled at 1 and the plus image at or above the limit; a non-numeric
		// amount leaves both images unchanged.
		if (TextUtils.equals(commodity.getState(), "1") || TextUtils.equals(commodity.getState(), "4")) {
			if (editMode) {
				holder.getView(R.id.cart_item_laycount)
									.setVisibility(View.INVISIBLE);
				TextView cart_item_tv_count_status = (TextView) holder
						.getView(R.id.cart_item_tv_count_status);
				cart_item_tv_count_status.setVisibility(View.VISIBLE);
				cart_item_tv_count_status.setText("× "
						+ commodity.getCommodityAmount());
			} else {

				if (commodity.getMaxLimitCount() == 1
						&& TextUtils.equals(commodity.getCommodityAmount(), "1")) {
					holder.getView(R.id.cart_item_laycount)
										.setVisibility(View.INVISIBLE);
					TextView cart_item_tv_count_status = (TextView) holder
							.getView(R.id.cart_item_tv_count_status);
					cart_item_tv_count_status.setVisibility(View.VISIBLE);
					cart_item_tv_count_status.setText("× "
							+ commodity.getCommodityAmount());

				} else {
					holder.getView(R.id.cart_item_laycount)
							.setVisibility(View.VISIBLE);

					final ImageView imgNum = (ImageView) holder
							.getView(R.id.imgAdd_cart_item);
					imgNum.setTag(commodity.getCommodityId());

					final ImageView imgNum1 = (ImageView) holder
							.getView(R.id.imgReduce_cart_item);
					imgNum1.setTag(commodity.getCommodityId());

					final EditText edtCount = (EditText) holder
							.getView(R.id.item_cart_common_and_swap_count);
					edtCount.setText(commodity.getCommodityAmount());
					try {
						if (Integer.parseInt(commodity.getCommodityAmount()) == 1) {
							imgNum1.setImageResource(R.mipmap.btn_minus_disabled);
						} else {
							imgNum1.setImageResource(R.mipmap.btn_minus);
						}

						if (Integer.parseInt(commodity
								.getCommodityAmount()) >= commodity.getMaxLimitCount()) {
							imgNum.setImageResource(R.mipmap.btn_plus_disabled);
						} else {
							imgNum.setImageResource(R.mipmap.btn_plus);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					imgNum.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							final String id = (String) view.getTag();

							if (changeItemCount(id, 1)) {
								executeAsyncTask();
							}
						}
					});

					imgNum1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							final String id = (String) view.getTag();

							if (changeItemCount(id, 0)) {
								executeAsyncTask();
							}
						}
					});

				}

			}

		} else if (TextUtils.equals(commodity.getState(), "2")) {
			holder.getView(R.id.cart_item_laycount).setVisibility(
									View.INVISIBLE);

		} else if (TextUtils.equals(commodity.getState(), "128")) {
			holder.getView(R.id.cart_item_laycount).setVisibility(
									View.INVISIBLE);

		} else if (TextUtils.equals(commodity.getState(), "256")) {
			holder.getView(R.id.cart_item_rtc_cover).setVisibility(
									View.VISIBLE);
			holder.getView(R.id.cart_item_laycount).setVisibility(
									View.INVISIBLE);
		}
			// Tapping the row opens the detail screen; the delete button queues the id and
			// refreshes.
			holder.getView(R.id.cart_item_product).setTag(
					commodity.getCommodityId());
				holder.getView(R.id.cart_item_product).setOnClickListener(
						new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						final String id = String.valueOf(view.getTag());

						openGoodDetail(id,
								5);
					}
				});
			holder.getView(R.id.item_item_cart_delete).setTag(
					commodity.getCommodityId());
				holder.getView(R.id.item_item_cart_delete).setOnClickListener(
						new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						final String id = String.valueOf(view.getTag());
						CartManager.getInstance().addSelectedId(id);
						executeAsyncTask();
					}
				});
	}

	/**
	 * Binds a promotion group: a header, the list of gifts it grants, and one hand-built row per
	 * commodity in a LinearLayout. The LinearLayout is emptied first, so repeated binds do not
	 * stack rows.
	 */
	private void bindPromotionGroup(com.zhy.base.adapter.ViewHolder holder, PromotionGroup obj) {

		bindPromotionHeader(holder, obj);

		if (obj.getPromotionInfos() != null
				&& obj.getPromotionInfos().size() > 0) {

			// The gift list and its bottom area show only when the group has promotion infos.
			holder.setVisible(
								R.id.item_cart_promotion_group_activity_bottom,
								true);
			RecyclerView promotion_activity_list = (RecyclerView) holder
					.getView(R.id.item_cart_promotion_group_activity_list);
			promotion_activity_list
					.setLayoutManager(new WrapContentLinearLayoutManager(
							activity,
							LinearLayoutManager.VERTICAL,
							false));
			promotion_activity_list
					.setAdapter(new com.zhy.base.adapter.recyclerview.CommonAdapter<EPromotionInfo>(
							activity,
							R.layout.item_item_cart_promotion_group,
							obj.getPromotionInfos()) {
						@Override
						public void convert(
								com.zhy.base.adapter.ViewHolder holder,
								final EPromotionInfo info) {
							holder.setText(
												R.id.item_cart_promotion_group_promotion_gift_name,
												info.getGiftName());

							holder.setVisible(
												R.id.item_cart_promotion_group_promotion_gift_num,
												true);

							if (TextUtils.equals(info.getGiftAmount(), "0")) {

								holder.setText(
													R.id.item_cart_promotion_group_promotion_gift_num,
													"已抢光");
							} else {
								holder.setText(
														R.id.item_cart_promotion_group_promotion_gift_num,
														"× " + info.getGiftAmount());
							}

							holder.setTag(
												R.id.item_cart_promotion_group_promotion_gift,
												(Object) info.getGiftId());
							holder.setOnClickListener(
												R.id.item_cart_promotion_group_promotion_gift,
												new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											// A gift row without an id tag does nothing on click.
											if (view.getTag() != null) {

												openGoodDetail(
																(String) view.getTag(),
																5);

											}
										}
									});
						}
					});
		} else {
			holder.setVisible(
								R.id.item_cart_promotion_group_activity_bottom,
								false);
		}

		LinearLayout linearAddProduct = (LinearLayout) holder
				.getView(R.id.item_cart_promotion_group_goods_linear);
		linearAddProduct.removeAllViews();
		ArrayList<Commodity> commodities = obj.getCommoditys();
		if (commodities != null) {
			int length = commodities.size();
			for (int i = 0; i < length; i++) {
				// Rows are inflated with the Session instance as the context.
				LinearLayout linear = (LinearLayout) LayoutInflater.from(
						Session.getInstance()).inflate(
						R.layout.item_cart_good, null);
				linear.setTag(commodities.get(i).getCommodityId());

				if (!TextUtils.isEmpty(commodities.get(i).getPromotionTag())
						&& !commodities.get(i).getPromotionTag().equals("")) {
					linear.findViewById(R.id.cart_item_promotions_tv)
							.setVisibility(View.VISIBLE);
					((TextView) linear
							.findViewById(R.id.cart_item_promotions_tv))
							.setText(commodities.get(i).getPromotionTag());
				} else {
					linear.findViewById(R.id.cart_item_promotions_tv)
							.setVisibility(View.GONE);
				}

				if (!TextUtils.isEmpty(commodities.get(i).getPromotionLimitText())) {
					linear.findViewById(R.id.cart_item_limit_tv)
							.setVisibility(View.VISIBLE);
					((TextView) linear.findViewById(R.id.cart_item_limit_tv))
							.setText(commodities.get(i).getPromotionLimitText());
				} else {
					linear.findViewById(R.id.cart_item_limit_tv)
							.setVisibility(View.GONE);
				}
				((TextView) linear.findViewById(R.id.item_cart_good_name))
						.setText(obj.getCommoditys().get(i).getCommodityName());

				SimpleDraweeView drawee = (SimpleDraweeView) linear
						.findViewById(R.id.cart_item_img);
				drawee.setImageURI((commodities.get(i).getSmallPic()));

				TextView texts = (TextView) linear
						.findViewById(R.id.cart_item_price_tv);

				String returnStr = "¥" + PriceFormatter.formatPrice(commodities.get(i)
						.getCommodityPrice());

				SpannableStringBuilder style = new SpannableStringBuilder();
				style.append(returnStr);
				style.setSpan(
						new TextAppearanceSpan(activity, R.style.CartRMBTextStyle), 0,
						1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				style.setSpan(
						new TextAppearanceSpan(activity, R.style.CartPriceTextStyle),
						1, returnStr.length() - 3,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				style.setSpan(
						new TextAppearanceSpan(activity, R.style.CartRMBTextStyle),
						returnStr.length() - 3, returnStr.length(),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				texts.setText(style);

				TextView originalPrice = (TextView) linear
						.findViewById(R.id.cart_item_price_tv2);

				if (TextUtils.equals(commodities.get(i).getShowOriginalPrice(),
						"1")) {
					originalPrice.setVisibility(View.VISIBLE);
					// A missing original price is shown as 0.00.
					PriceFormatter.getInstance().setStrikePrice(
							originalPrice,
							"",
							"¥"
									+ PriceFormatter.formatPrice(commodities.get(i).getOriginalPrice() == null ? "0.00" :
											commodities.get(i).getOriginalPrice()),
							com.norterix.udistributestore.app.compat.CompatUtils
									.getColor(activity, R.color.v4_cart_gray));
				} else {
					originalPrice.setVisibility(View.GONE);
				}

				if (!TextUtils.isEmpty(commodities.get(i).getIsCanUseCoupon())
						&& commodities.get(i).getIsCanUseCoupon().equals("0")) {
					linear.findViewById(R.id.item_item_cart_cant_coupon)
							.setVisibility(View.VISIBLE);
				} else {
					linear.findViewById(R.id.item_item_cart_cant_coupon)
							.setVisibility(View.GONE);
				}

				final CheckBox checkBox = (CheckBox) linear
						.findViewById(R.id.cart_item_checkbox);
				checkBox.setTag(commodities.get(i).getCommodityId());
				checkBox.setOnCheckedChangeListener(null);
				// Gift commodities (isGiftCommodity 1) have a hidden checkbox in both modes, and
				// in edit mode their promotion area is replaced by the gift badge. Other rows
				// follow the same selection rules as bindCommoditys.
				if (editMode) {
					if (TextUtils.equals(commodities.get(i)
							.getIsGiftCommodity(), "1")) {

						checkBox.setVisibility(View.INVISIBLE);
						linear.findViewById(R.id.cart_item_promotions)
								.setVisibility(View.GONE);
						linear.findViewById(R.id.cart_item_youhui_tv_zp)
								.setVisibility(View.VISIBLE);
					} else {

						checkBox.setChecked(CartManager.getInstance()
								.containsId((String) checkBox.getTag()));
						if (CartManager.getInstance().isSelectionComplete())
							selectAllBox.setChecked(true);
					}
				} else {
					if ("1".equals(commodities.get(i).getIsGiftCommodity())) {
						checkBox.setVisibility(View.INVISIBLE);
					} else if (TextUtils.equals(commodities.get(i)
							.getCanSelect(), "1")) {
						// 可选
						checkBox.setChecked(TextUtils.equals(commodities.get(i)
								.getSelected(), "1"));
						if (checkBox.isChecked() != selectAllBox.isChecked()) {
							selectAllBox.setChecked(CartManager.getInstance()
									.isAllSelected());
						}
					} else {
						checkBox.setEnabled(false);
					}
				}

				linear.findViewById(R.id.cart_item_checkbox_liner)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								checkBox.performClick();
							}
						});

				// In normal mode a change here refreshes without re-syncing select-all first; the
				// redraw then sets select-all from CartManager.
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(
									CompoundButton buttonView,
									boolean isChecked) {
								if (editMode) {
									CartManager.getInstance().setIdChecked(
													(String) buttonView.getTag(),
													isChecked);
									settleButton.setText("删除("
											+ CartManager.getInstance()
													.getSelectedIdCount() + ")");
									if (CartManager.getInstance()
											.isSelectionComplete())
										selectAllBox.setChecked(true);
									else
										selectAllBox.setChecked(false);
								} else {
									if (CartManager.getInstance()
											.setCommoditySelected(
													(String) buttonView
															.getTag(), isChecked)) {
										showSwapHint = false;
										executeAsyncTask();
									}
								}
							}
						});

				// Gift commodities show a fixed count text and no quantity controls. Orderable
				// states 1 and 4 follow the same text-or-controls rule as the other rows.
				if (TextUtils.equals(commodities.get(i).getIsGiftCommodity(),"1")) {


					linear.findViewById(R.id.cart_item_laycount).setVisibility(
							View.INVISIBLE);

					TextView cart_item_tv_count_status = (TextView) linear
							.findViewById(R.id.cart_item_tv_count_status);
					cart_item_tv_count_status.setVisibility(View.VISIBLE);
					cart_item_tv_count_status.setText("× "
							+ commodities.get(i).getCommodityAmount());

				} else if (TextUtils.equals(commodities.get(i).getState(), "1")|| TextUtils.equals(commodities.get(i).getState(), "4")) {
					if (editMode) {
						linear.findViewById(R.id.cart_item_laycount)
								.setVisibility(View.INVISIBLE);

						TextView cart_item_tv_count_status = (TextView) linear
								.findViewById(R.id.cart_item_tv_count_status);
						cart_item_tv_count_status.setVisibility(View.VISIBLE);
						cart_item_tv_count_status.setText("× "
								+ commodities.get(i).getCommodityAmount());
					} else {

						if ((commodities.get(i).getMaxLimitCount() == 1)
								&& commodities.get(i).getCommodityAmount()
										.equals("1")) {
							linear.findViewById(R.id.cart_item_laycount)
									.setVisibility(View.INVISIBLE);

							TextView cart_item_tv_count_status = (TextView) linear
									.findViewById(R.id.cart_item_tv_count_status);
							cart_item_tv_count_status
									.setVisibility(View.VISIBLE);
							cart_item_tv_count_status.setText("× "
									+ commodities.get(i).getCommodityAmount());
						} else {

							((TextView) linear
									.findViewById(R.id.cart_item_tv_count_status))
									.setVisibility(View.INVISIBLE);

							linear.findViewById(R.id.cart_item_laycount)
									.setVisibility(View.VISIBLE);

							final ImageView imgNum = (ImageView) linear
									.findViewById(R.id.imgAdd_cart_item);
							imgNum.setTag(commodities.get(i).getCommodityId());

							final ImageView imgNum1 = (ImageView) linear
									.findViewById(R.id.imgReduce_cart_item);
							imgNum1.setTag(commodities.get(i).getCommodityId());

							final EditText edtCount = (EditText) linear
									.findViewById(R.id.edtCount_cart_item);
							edtCount.setText(commodities.get(i)
									.getCommodityAmount());
							try {

								if (Integer.parseInt(commodities.get(i)
										.getCommodityAmount()) == 1) {
									imgNum1.setImageResource(R.mipmap.btn_minus_disabled);
								} else {
									imgNum1.setImageResource(R.mipmap.btn_minus);
								}

								if (Integer.parseInt(commodities.get(i)
										.getCommodityAmount()) >= commodities
										.get(i).getMaxLimitCount()) {
									imgNum.setImageResource(R.mipmap.btn_plus_disabled);
								} else {
									imgNum.setImageResource(R.mipmap.btn_plus);
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
							imgNum.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									final String id = (String) view.getTag();

									if (changeItemCount(id, 1)) {
										executeAsyncTask();
									}

								}
							});
							imgNum1.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									final String id = (String) view.getTag();

									if (changeItemCount(id, 0)) {
										executeAsyncTask();
									}
								}
							});
						}
					}

				} else if (TextUtils.equals(commodities.get(i).getState(), "2")) {

					linear.findViewById(R.id.cart_item_laycount).setVisibility(
							View.INVISIBLE);

				} else if (TextUtils.equals(commodities.get(i).getState(), "128")) {

					linear.findViewById(R.id.cart_item_laycount).setVisibility(
							View.INVISIBLE);

				} else if (TextUtils.equals(commodities.get(i).getState(), "256")) {

					linear.findViewById(R.id.cart_item_rtc_cover).setVisibility(
							View.VISIBLE);
					linear.findViewById(R.id.cart_item_laycount).setVisibility(
							View.INVISIBLE);
				}

				linear.findViewById(R.id.cart_item_product).setTag(
						linear.getTag());

				linear.findViewById(R.id.cart_item_product).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								String id = String.valueOf(view.getTag());

								openGoodDetail(id,
										5);
							}
						});

				linear.findViewById(R.id.item_item_cart_delete).setTag(
						linear.getTag());
				linear.findViewById(R.id.item_item_cart_delete)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								final String id = String.valueOf(view.getTag());
								CartManager.getInstance().addSelectedId(id);
								executeAsyncTask();
							}
						});
				if (commodities.get(i).getCommodityPromotionInfos() != null
						&& commodities.get(i).getCommodityPromotionInfos()
								.size() >= 1) {
					linear.findViewById(
							R.id.item_cart_common_and_swap_promotion_liner)
							.setVisibility(View.VISIBLE);
					RecyclerView promotionList = (RecyclerView) linear
							.findViewById(R.id.item_cart_common_and_swap_promotion_list);
					promotionList
							.setLayoutManager(new WrapContentLinearLayoutManager(
									activity,
									LinearLayoutManager.VERTICAL,
									false));
					promotionList
							.setAdapter(new com.zhy.base.adapter.recyclerview.CommonAdapter<PromotionGroup>(
									activity,
									R.layout.item_cart_commodity,
									commodities.get(i)
											.getCommodityPromotionInfos()) {

								@Override
								public void convert(
										com.zhy.base.adapter.ViewHolder holder,
										PromotionGroup promotionGroup) {
									bindPromotionItem(holder, promotionGroup);
								}
							});
				} else {
					linear.findViewById(
							R.id.item_cart_common_and_swap_promotion_liner)
							.setVisibility(View.GONE);
				}

				linearAddProduct.addView(linear);
			}
		}

	}

	/**
	 * Binds the header of a promotion group. The promotion id is the header's tag, so tapping the
	 * header opens the freebie category for that rule. The button shows only while isMeetAll is
	 * not 1.
	 */
	private void bindPromotionHeader(com.zhy.base.adapter.ViewHolder holder, PromotionGroup obj) {
		holder.setTag(
							R.id.item_cart_promotion_group_promotion_linear,
							(Object) obj.getPromotionId());

		bindFreebieClick(holder
				.getView(R.id.item_cart_promotion_group_promotion_linear));

		if (TextUtils.equals("1", obj.getIsMeetAll())) {
			holder.setVisible(
								R.id.item_cart_promotion_group_promotion_btn,
								false);
		} else {
			holder.setVisible(
								R.id.item_cart_promotion_group_promotion_btn,
								true);
		}

		if (obj.getPromotionalTexts() != null
				&& obj.getPromotionalTexts().length > 0) {

			// When the first text contains a pipe, it is split into text and value for
			// SpanUtils.highlight: for "Spend 99 save 10|10" the text is "Spend 99 save 10" and
			// the highlighted value is "10". A text without a pipe is shown as it is.
			if (splitPipeValues(obj.getPromotionalTexts()[0]).length > 1) {

				((TextView) holder
						.getView(R.id.item_cart_promotion_group_promotion_tv))
						.setText(SpanUtils.highlight(
								splitPipeValues(obj.getPromotionalTexts()[0])[0],
								splitPipeValues(obj.getPromotionalTexts()[0])[1],
										""));
			} else {

				holder.setText(
								R.id.item_cart_promotion_group_promotion_tv,
								obj.getPromotionalTexts()[0]);

			}

		} else {

			holder.setText(
								R.id.item_cart_promotion_group_promotion_tv,
								"");
		}

		// The group type code picks the icon label. An unlisted code keeps the default 满减, and a
		// null type leaves the icon text as it was.
		if (obj.getGroupType() != null) {
			String typeStr = "满减";

			switch (obj.getGroupType()) {
			case "100":
				typeStr = "满减";
				break;
			case "101":
				typeStr = "多买多减";
				break;
			case "200":
				typeStr = "满折";
				break;
			case "201":
				typeStr = "多买多折";
				break;
			case "300":
				typeStr = "满件减";
				break;
			case "301":
				typeStr = "多买多减";
				break;
			case "400":
				typeStr = "满件折";
				break;
			case "401":
				typeStr = "多买多折";
				break;
			case "500":
				typeStr = "满赠";
				break;
			case "600":
				typeStr = "单品满减";
				break;
			case "601":
				typeStr = "单品满赠";
				break;
			case "700":
				typeStr = "全网满减";
				break;
			case "701":
				typeStr = "全网满赠";
				break;
			}

						holder.setText(R.id.item_cart_promotion_group_promotion_tv_icon,
									typeStr);
		}
	}

	/**
	 * Starts the login screen with request code 110.
	 */
	private void openLogin() {
		Intent intent = new Intent();
		intent.setClass(activity, UILogin.class);
		startActivityForResult(intent, 110);
	}

	/**
	 * Opens a screen without extras.
	 */
	@Override
	protected void openActivity(Class<?> pClass) {
		openActivity(pClass, null);
	}

	/**
	 * A null bundle adds no extras.
	 */
	@Override
	protected void openActivity(Class<?> pClass, Bundle pBundle) {
		Intent intent = new Intent();
		intent.setClass(activity, pClass);

		if (pBundle != null) {
			intent.putExtras(pBundle);
		}

		startActivity(intent);
	}

	/**
	 * Decides on checkout from the code of the last reply, not from a fresh one. Code 703 shows
	 * the coupon notice. An empty code (no reply yet) or 403, 202, 407 or 408 shows the reply
	 * message. Anything else settles through SettlementNavigator when at least one commodity is
	 * selected, and otherwise tells the user to select one.
	 */
	private void settle() {
		if (rspCode.equals("703")) {
			showCouponNotice();
		} else if (TextUtils.isEmpty(rspCode) || rspCode.equals("403")
				|| rspCode.equals("202") || rspCode.equals("407")
				|| rspCode.equals("408")) {
			DialogManager.getInstance().showMessage(activity, rspMsg);
		} else {
			if (CartManager.getInstance().hasSelectedCommodity()) {
				SettlementNavigator navigator = new SettlementNavigator(activity);
				navigator.settleCart();
			} else {
				DialogManager.getInstance().showMessage(activity,
						getString(R.string.cart_select_none_goods));
			}
		}
	}

	/**
	 * Single-button notice showing the last reply's message.
	 */
	private void showCouponNotice() {
		new InformingBuilder(activity)
				.setType(1)
				.setConfirmText("确定")
				.setTitle(getResources().getString(R.string.coupon_notice))
				.setContent(rspMsg).build().show();
	}

	/**
	 * A click on a view with a tag opens UICategoryFreebie with that tag as CommodityRuleId; an
	 * untagged view ignores clicks.
	 */
	private void bindFreebieClick(View linear) {
		linear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (view.getTag() != null) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("CommodityRuleId", (String) view.getTag());
					if (bundle != null) {
						intent.putExtras(bundle);
					}
					intent.setClass(activity, UICategoryFreebie.class);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Fetches guess-you-like suggestions for the current session cart. The XML head carries the
	 * channel type as city code and the logged-in user's id and name. onPause cancels the request
	 * by the same api code.
	 */
	private void requestGuessYouLike() {
		TimeLogger
				.logDebug("Jordan requestGuessYouLike", "后台开始请求猜你喜欢数据");
		XmlMessageBuilder xmlBuilder = new XmlMessageBuilder();
		xmlBuilder.getHead().setApiCode(
				"norterix.mapi.v3.commodity.guessyoulike.get");

		xmlBuilder.getHead().setCityCode(
				Session.getInstance().getChannelType());
		xmlBuilder.getHead().setUserId(
				Session.getInstance().getLoginUserId());
		xmlBuilder.getHead().setUserName(
				Session.getInstance().getUsername());

		ApiClient.requestWithBody("norterix.mapi.v3.commodity.guessyoulike.get",
				xmlBuilder.toXml(Session.getInstance()
				.getCart()), new ResultCallback<EGuessYouLike>() {

			@Override
			public void onSuccess(EGuessYouLike obj, ApiMessage.Head head) {
				handleGuessYouLike(obj, head);
			}

			// Errors are ignored, so the previous suggestions stay in place.
			@Override
			public void onError(Exception e, int code) {
			}

			public void handleGuessYouLike(EGuessYouLike gyl, ApiMessage.Head head) {
				TimeLogger
						.logDebug("Jordan requestGuessYouLike", "猜你喜欢数据请求完成！");
				// A null result changes nothing. A non-empty result whose string form equals the
				// cached one skips the redraw, while a different one is cached and the cart
				// redrawn. An empty result clears the cache and redraws, which removes the row.
				// listBuilt is set so the redraw takes the update branch instead of building a new
				// adapter.
				if (gyl != null) {
					if (gyl.getCommoditys() != null
							&& gyl.getCommoditys().size() > 0) {

						if (guessYouLike != null
								&& guessYouLike.toString().equals(
										gyl.toString())) {
							TimeLogger.logDebug(logTag, "猜你喜欢数据一致，直接跳过绑定");
						} else {
							guessYouLike = gyl;
							listBuilt = true;

							refreshCartView(cart);
						}
					} else {
						guessYouLike = null;
						listBuilt = true;

						refreshCartView(cart);
					}
				}
			}
		});
	}

	/**
	 * Binds the guess-you-like row: its own empty-cart button, the suggestion grid whose add
	 * callback reaches onItemAdded, and the empty area, whose view is kept in emptyGuessLayout so
	 * that refreshCartView can toggle it later.
	 */
	private void bindGuessYouLike(com.zhy.base.adapter.ViewHolder holder, final EGuessYouLike groups) {
		if (groups != null) {
			holder.setOnClickListener(
								R.id.btnEmpty_cart,
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {

										Intent intent = new Intent(
												"change_activity");
										Bundle bundle = new Bundle();
										bundle.putInt("ActivityCode", 0);
										bundle.putBoolean("IsFromMain", false);
										intent.putExtras(bundle);
										activity.sendBroadcast(intent);
										openActivity(UIMain.class);
									}
								});

			EGridView itemCartGuessGv = (EGridView) holder
					.getView(R.id.item_cart_guess_gv);
			itemCartGuessGv.setAdapter(new CartGuessAdapter(
					groups.getCommoditys(), activity, this));
			itemCartGuessGv
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View itemView, int position, long rowId) {
							String id = groups.getCommoditys().get(position)
									.getCommodityId();
							openGoodDetail(id, 5);
						}
					});

			// The row's empty area shows only when the cart has no data.
			emptyGuessLayout = holder.getView(R.id.relayEmpty_cart);
			if (CartManager.getInstance().hasCartData()) {
				holder.setVisible(R.id.relayEmpty_cart, false);
			} else {
				holder.setVisible(R.id.relayEmpty_cart, true);
			}
		}
	}

	/**
	 * An item added from the suggestion grid refreshes the cart so that the new item appears.
	 */
	@Override
	public void onItemAdded(String id) {
		executeAsyncTask();
	}

	/**
	 * Every caller in this class passes referrer code 5.
	 */
	private void openGoodDetail(String id, int referrerCode) {
		UIGoodDetailsFour.start(activity, id, referrerCode);
	}

	/**
	 * Binds one per-commodity promotion line: the first promotional text, colours chosen by
	 * isMeetAll, and a label and content that depend on the group type. A group type that matches
	 * none of the cases leaves the icon text unchanged.
	 */
	private void bindPromotionItem(com.zhy.base.adapter.ViewHolder holder,
			PromotionGroup promotionGroup) {
		if (promotionGroup.getPromotionalTexts() != null
				&& promotionGroup.getPromotionalTexts().length > 0) {
			holder.setText(
								R.id.item_cart_commodity_context,
								promotionGroup.getPromotionalTexts()[0]);
		}

		if (promotionGroup.getIsMeetAll() != null
				&& promotionGroup.getIsMeetAll().equals("1")) {
			holder.setTextColor(R.id.item_cart_commodity_icon,
									com.norterix.udistributestore.app.compat.CompatUtils.getColor(
													activity, R.color.v4_base_green2));
			holder.setTextColor(
									R.id.item_cart_commodity_context,
									com.norterix.udistributestore.app.compat.CompatUtils.getColor(activity,
											R.color.v4_cart_gray_808080));
		} else {
			holder.setTextColor(
									R.id.item_cart_commodity_icon,
									com.norterix.udistributestore.app.compat.CompatUtils.getColor(
											activity, R.color.v4_cart_gray_808080));
			holder.setTextColor(
									R.id.item_cart_commodity_context,
									com.norterix.udistributestore.app.compat.CompatUtils.getColor(
											activity, R.color.v4_cart_gray_cccccc));

		}

		// Type 100 labels the line 赠品 and rebuilds its gift rows after emptying the container;
		// each gift row opens its gift's detail screen.
		switch (promotionGroup.getGroupType()) {
		case "100":
			holder.setText(
										R.id.item_cart_commodity_icon,
										"赠品");
			LinearLayout linear = (LinearLayout) holder
					.getView(R.id.item_cart_commodity_context_list);
			linear.removeAllViews();
			if (promotionGroup.getPromotionInfos() != null
					&& promotionGroup.getPromotionInfos().size() > 0) {
				for (int i = 0; i < promotionGroup.getPromotionInfos().size(); i++) {
					View linearAddProduct = LayoutInflater
							.from(activity).inflate(
									R.layout.item_cart_commodity_manzen, null);
					TextView tv = (TextView) linearAddProduct
							.findViewById(R.id.item_cart_commodity_manzen_tv);
					TextView tvCount = (TextView) linearAddProduct
							.findViewById(R.id.item_cart_commodity_manzen_count);
					if (promotionGroup.getIsMeetAll() != null
							&& promotionGroup.getIsMeetAll().equals("1")) {
						tv.setTextColor(com.norterix.udistributestore.app.compat.CompatUtils.getColor(
										activity, R.color.v4_cart_gray_808080));
						tvCount.setTextColor(com.norterix.udistributestore.app.compat.CompatUtils.getColor(
										activity, R.color.v4_cart_gray_808080));
					} else {
						tv.setTextColor(com.norterix.udistributestore.app.compat.CompatUtils.getColor(
										activity, R.color.v4_cart_gray_cccccc));
						tvCount.setTextColor(com.norterix.udistributestore.app.compat.CompatUtils.getColor(
										activity, R.color.v4_cart_gray_cccccc));

					}
					tv.setText(promotionGroup.getPromotionInfos().get(i).getGiftName());
					if (TextUtils.equals(promotionGroup.getPromotionInfos().get(i).getGiftAmount(),"0")) {

						tvCount.setText("已抢光");
					} else
						tvCount.setText("× "
								+ promotionGroup.getPromotionInfos().get(i).getGiftAmount());
					linearAddProduct.setTag(promotionGroup.getPromotionInfos().get(i));
					linearAddProduct.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							EPromotionInfo product = (EPromotionInfo) view
									.getTag();
							String id = product.getGiftId();

							openGoodDetail(id, 5);
						}
					});
					linear.addView(linearAddProduct);
				}
			}
			break;
		case "200":
			holder.setText(
										R.id.item_cart_commodity_icon,
										"满减");
			break;
		// Type 300 uses the met colours whatever isMeetAll says.
		case "300":
					holder.setText(R.id.item_cart_commodity_icon,
											"限时配");
					holder.setTextColor(R.id.item_cart_commodity_icon,
											com.norterix.udistributestore.app.compat.CompatUtils
															.getColor(activity, R.color.v4_base_green2));
					holder.setTextColor(
											R.id.item_cart_commodity_context,
											com.norterix.udistributestore.app.compat.CompatUtils
															.getColor(activity, R.color.v4_cart_gray_808080));
					break;

		case "500":
			holder.setText(
					R.id.item_cart_commodity_icon,
					"满折");
			break;
		default:
			break;
		}
	}
}
