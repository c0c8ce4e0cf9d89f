/*
 * Shows paged product search results for a keyword received in the CommodityName intent extra, and
 * lets the user search again from an edit box. loadPage shows the loading footer and starts a
 * background fetch of the current pageIndex. onAsyncTaskEnd passes the goods to showGoods, which
 * appends them and records the page in loadedPages. The scroll listener derives the next page
 * number from the list's item count and requests that page once the last item is visible, unless a
 * load is pending or the page is already recorded.
 */
package com.norterix.udistributestore.app;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norterix.udistributestore.EWidget.EDeleteEditText;
import com.norterix.udistributestore.app.base.BaseCart;
import com.norterix.udistributestore.app.cartfour.CartFour;
import com.norterix.udistributestore.controls.BaseGoodsAdapter;
import com.norterix.udistributestore.controls.GoodsListAdapter2;
import com.norterix.udistributestore.entity.EGoodListMod;
import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.entity.model.EGood;
import com.norterix.udistributestore.net.ProductClient;
import com.norterix.udistributestore.utils.ApiMessage;
import com.norterix.udistributestore.utils.AppPrefs;
import com.norterix.udistributestore.utils.DialogManager;
import com.norterix.udistributestore.utils.KeyboardUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class UISearchResult extends BaseCart implements BaseGoodsAdapter.OnAddToCartListener {
	private ListView resultList;
	private EDeleteEditText searchEdit;
	/**
	 * One-based page number sent with each goods request; the scroll listener recomputes it and
	 * resetPaging sets it back to 1.
	 */
	private int pageIndex = 1;
	private TextView footerText;
	private View progressView;
	private View footerView;
	private BaseGoodsAdapter resultAdapter;
	/**
	 * Page numbers already received, stored as boxed Integers so that contains(pageIndex) matches
	 * what showGoods adds.
	 */
	private ArrayList<Object> loadedPages;
	private TextView emptyText;
	private String keyword = "";
	/**
	 * True until the loading footer is attached. The scroll listener attaches the footer once, the
	 * first time page 2 is reached.
	 */
	private boolean footerAdded = true;
	private boolean scrollToTop = false;// 刷新后是否滚动至顶
	private TextView cartCountView;
	private ImageView cartImage;
	/**
	 * Fixed mode value passed to ProductClient.getGoodList with every page request.
	 */
	private int requestMode = 1;

	private OnScrollListener scrollListener = new OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if (visibleItemCount == 0) {
				return;
			}

			// Acts only when the last item in the list is visible.
			if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
				try {
					// 每页 20 条
					pageIndex = (totalItemCount / 20) + 1;

					if (2 == pageIndex && footerAdded) {
						footerAdded = false;
						resultList.addFooterView(footerView, null, false);
					}

					// progressView is visible while a request is pending, which blocks a second
					// request. showGoods and onAsyncTaskError hide it again.
					if (progressView.getVisibility() != View.VISIBLE)
					{
						if (!loadedPages.contains(pageIndex)) {
							loadPage(false);
						}
					}
				} catch (Exception ex) {
					Log.e("ERROR", "UIGoodsListLoader_onScroll()", ex);
				}
			}
		}
	};

	@Override
    protected void onCreate(Bundle savedInstanceState) {
	    // The slide-in transition is set before super.onCreate, and finish applies the matching
	    // slide-out.
	    overridePendingTransition(R.anim.base_slide_right_in,
			    R.anim.base_slide_remain);
		super.onCreate(savedInstanceState);
		initData();
    }

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the badge on every resume, so a cart count changed on another screen shows on
		// return.
		refreshCartBadge();
	}

    @Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.base_slide_right_out);
	}

	private void bindViews() {
		findViewById(R.id.imgview_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		cartCountView = (TextView) findViewById(R.id.goods_cart_num);
		cartImage = (ImageView) findViewById(R.id.goods_cart_img);
		cartImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Redirect(CartFour.class);
			}
		});

        KeyboardUtils.setupHideKeyboardOnTouch(findViewById(R.id.screen), this);
		emptyText = (TextView) findViewById(R.id.txtNoData_goodslist);
		resultList = (ListView) findViewById(R.id.list_goodslist);
		searchEdit = (EDeleteEditText) findViewById(R.id.goods_list_search);
		// 设置 键盘中的搜索动作，回车时搜索
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Hides the keyboard, then saves a non-empty trimmed keyword and reloads from page
				// 1. Any other case returns false.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					((InputMethodManager) getSystemService(UISearchResult.this.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(
									UISearchResult.this.getCurrentFocus().getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);

					String key = searchEdit.getText().toString().trim();
					if (!TextUtils.isEmpty(key)) {
						saveKeyword(key);// 添加至搜索历史
						keyword = key;
						loadPage(true);
						return true;
					} else {
						DialogManager.getInstance().showToast(
								UISearchResult.this.getApplicationContext(), "请输入商品名称");
					}
				}
				return false;
			}
		});
	}

	public void saveKeyword(String keyword) {
		AppPrefs.addSearchHistory(getApplicationContext(), keyword);
	}

	private void initData() {
		bindViews();
		loadedPages = new ArrayList<Object>();
		// The initial keyword comes from the intent. The first request below uses it before the
		// keyword is copied into the edit box.
		keyword = getIntent().getStringExtra("CommodityName");

		searchEdit.setSelection(searchEdit.getText().length());// 光标移动到文字最后
		resultList.setOnScrollListener(scrollListener);
		loadPage(false);
		searchEdit.setText(keyword);
	}

	public void resetPaging() {
		pageIndex = 1;
		loadedPages.clear();
	}

	/**
	 * 加载当前页码的商品信息。
	 *
	 * @param force
	 *            true:强制刷新
	 */
	private void loadPage(boolean force) {
		// 底部加载指示
		if (null == footerView) {
			// The footer, adapter and list binding are created on the first call only; later calls
			// reuse them.
			footerView = ViewGroup.inflate(getApplicationContext(),
					R.layout.listview_moredata, null);
			progressView = footerView.findViewById(R.id.progressBar1);
			footerText = (TextView) footerView.findViewById(R.id.textView1);
			resultAdapter = new GoodsListAdapter2(this, cartCountView);
			// 设置监听器，为列表项的加入购物车按钮绑定相关事件
			resultAdapter.setCartListener(this);
			resultList.setAdapter(resultAdapter);
		}

		footerText.setText("加载中...");
		footerText.setVisibility(View.VISIBLE);
		progressView.setVisibility(View.VISIBLE);
		emptyText.setVisibility(View.GONE);

		// A forced load clears the current goods and resets paging before the request, so the
		// fetch asks for page 1 of the new keyword.
		if (force) {
			resultAdapter.clearGoods();
			resultAdapter.notifyDataSetChanged();
			resetPaging();
		}
		// 后台加载页面内容。
		executeAsyncTask(keyword);
	}

	@Override
	public void onAsyncTaskStart(String taskName, Object[] args) {
		// Only the first page gets a blocking dialog; later pages show just the footer progress
		// bar.
		if (1 == pageIndex) {
			DialogManager.getInstance().showLoading(
					this, this.getString(R.string.dialog_loading));
		}
	}

	@Override
	public Object onAsyncTaskInBackground(String taskName, Object[] args)
			throws UnsupportedEncodingException {
		// Reads keyword and pageIndex from the fields when it runs, so it fetches whatever page
		// the last loadPage or scroll event set.
		return ProductClient.getGoodList("", "", keyword, requestMode,
				pageIndex);
	}

	@Override
	public void onAsyncTaskError(String taskName, String tag, Exception ex) {
		super.onAsyncTaskError(taskName, tag, ex);
		DialogManager.getInstance().dismissLoading();
		// Hides the progress bar without recording the page, so a later scroll to the end can
		// request the same page again.
		progressView.setVisibility(View.GONE);
		footerText.setVisibility(View.GONE);
		showShortText("网络超时，请重试！");
	}

	@Override
	public void onAsyncTaskEnd(String taskName, String tag, Object[] args,
			Object result) {
		DialogManager.getInstance().dismissLoading();
		// Goods are shown only when the task tag equals the current keyword. Replies tagged
		// REQUEST_ADD_TO_CART refresh the badge when their head status is "1".
		if(tag.equals(keyword)){
			showGoods(((EGoodListMod) result).getCommoditys());
		}
		else if (tag.equals("REQUEST_ADD_TO_CART")) {
			try {
				ApiMessage am = new ApiMessage((String) result);
				String status = am.getHead().getStatus();
				if ("1".equals(status)) {
					refreshCartBadge();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public void showGoods(ArrayList<EGood> products) {
		// The page is recorded even when it comes back empty, so scrolling does not request an
		// empty page again.
		loadedPages.add(pageIndex);
		if (null != products && products.size() > 0) {
			resultAdapter.addGoods(products);
			resultAdapter.notifyDataSetChanged();

			if (scrollToTop) {
				scrollToTop = false;
				resultList.setSelection(0);
			}

			// A page with fewer than 20 goods is treated as the last one, and the footer switches
			// to its end-of-list text.
			if (products.size() < 20) {
				footerText.setText("到底了");
			}
		} else {
			// When page 1 returns no goods and the adapter is empty, the empty message naming the
			// keyword appears and the footer text is hidden.
			if (resultAdapter.getCount() == 0 && pageIndex == 1) {
				emptyText.setText("没有搜索到\"" + keyword + "\"请更改关键字");
				emptyText.setVisibility(View.VISIBLE);
				footerText.setVisibility(View.GONE);
			} else
				footerText.setText("到底了");
		}
		progressView.setVisibility(View.GONE);
	}

	// 物理键处理
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		// Every key is consumed here. Back calls finish, which plays the slide-out animation, and
		// other keys do nothing.
		return true;
	}

	@Override
	public TextView getCartNumView() {
		return cartCountView;
	}

	private void refreshCartBadge() {
		// Hides the badge when the count is zero or less; otherwise it shows the session's cart
		// count.
		if (Session.getInstance().getCartCount() <= 0) {
			cartCountView.setVisibility(View.INVISIBLE);
		} else {
			cartCountView.setVisibility(View.VISIBLE);
			cartCountView.setText(Session.getInstance().getCartCount() + "");
		}
	}

	@Override
	protected int getLayoutResId() {
		setContentView(R.layout.goodslist);
		return 0;
	}
}
