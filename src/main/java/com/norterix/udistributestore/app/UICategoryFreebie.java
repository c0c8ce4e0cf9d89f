/*
 * Shows the goods of one category promotion, lets the user pick quantities, and adds the picks to
 * the cart. initViews reads the rule id, category id and coupon type from the launching intent.
 * fetchPromotion puts them on a cart object and starts the "get" background task, and
 * showPromotion builds the list and the tip views from the returned promotion. Adapter callbacks
 * feed selectProduct and deselectProduct, which keep selectedProducts keyed by commodity id and
 * recompute the totals and the remaining-amount tip. showPromotion must set the promotion field
 * before any summary or tip method runs.
 */
package com.norterix.udistributestore.app;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.norterix.udistributestore.app.base.BaseUI;
import com.norterix.udistributestore.controls.CateFreeAdapter;
import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.entity.model.ECart;
import com.norterix.udistributestore.entity.model.EComdtyPromotion;
import com.norterix.udistributestore.entity.model.EProduct;
import com.norterix.udistributestore.net.ProductClient;
import com.norterix.udistributestore.utils.CartManager;
import com.norterix.udistributestore.utils.DialogManager;
import com.norterix.udistributestore.utils.PriceFormatter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UICategoryFreebie extends BaseUI implements View.OnClickListener{

	private TextView titleText;
	private TextView subTipText;
	private TextView zengTipText;
	private ImageView backImage;
	private ImageView settingImage;
	private Button addButton;
	private TextView tipText;
	private TextView amountText;
	private TextView priceText;
	private ListView listView;
	private LinearLayout subLayout;
	private LinearLayout zengLayout;
	private RelativeLayout relativeLayout;
	private EComdtyPromotion promotion;
	private String couponType;
	private String categoryId;
	private ECart cart;
	/**
	 * initViews replaces this with the "CommodityRuleId" intent extra, which is null when the
	 * extra is absent, so the empty default does not last past onCreate.
	 */
	private String ruleId="";
	private DisplayImageOptions imageOptions;
	
	/**
	 * Keyed by commodity id, so picking the same commodity again updates one entry instead of
	 * adding a second one.
	 */
	private Map<String, EProduct> selectedProducts = new HashMap<String, EProduct>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();
		initViews();
	}
	
	private void initTitleBar() {
		titleText = (TextView) findViewById(R.id.txt_titmain);
		backImage = (ImageView) findViewById(R.id.imgview_back);
		settingImage = (ImageView) findViewById(R.id.imgview_set);
		
		titleText.setText(R.string.title_free);
		
		backImage.setOnClickListener(this);
		settingImage.setVisibility(View.GONE);
	}
	
	public void initViews() {
		tipText = (TextView)findViewById(R.id.cate_free_tip);
		addButton = (Button)findViewById(R.id.cate_free_add);
		subTipText = (TextView)findViewById(R.id.cate_free_txtsubtip);
		zengTipText = (TextView)findViewById(R.id.cate_free_txtzengtip);
		amountText = (TextView)findViewById(R.id.cate_free_amount);
		priceText = (TextView)findViewById(R.id.cate_free_price);
		
		subLayout = (LinearLayout)findViewById(R.id.cate_free_laysub);
		zengLayout = (LinearLayout)findViewById(R.id.cate_free_layzeng);
		listView = (ListView)findViewById(R.id.cate_free_listview);
		relativeLayout =(RelativeLayout) findViewById(R.id.cate_free_relatv);
		addButton.setOnClickListener(this);
		ruleId = getIntent().getStringExtra("CommodityRuleId");
		categoryId = getIntent().getStringExtra("categoryID");
		couponType = getIntent().getStringExtra("couponType");
		fetchPromotion();//第一次进入加载数据
	}
	
	/**
	 * When the session already holds a cart, that object is reused, otherwise a new ECart is used;
	 * either way the rule id, coupon type and category id are set before the "get" task reads the
	 * cart field in the background.
	 */
	private void fetchPromotion() {
		cart = new ECart();
		try{
			if(Session.getInstance().getCart()!=null){
				Session.getInstance().getCart().setRuleId(ruleId);
				cart = Session.getInstance().getCart();
				cart.setCouponType(couponType);
				cart.setCategoryId(categoryId);
			}else{
				cart.setRuleId(ruleId);
				cart.setCouponType(couponType);
				cart.setCategoryId(categoryId);
			}
		
		executeAsyncTask("get");	
		}catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgview_back:
			finish();
			break;
		case R.id.cate_free_add:
			addSelectedToCart();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onAsyncTaskStart(String asyncTaskName, Object[] params) {
		super.onAsyncTaskStart(asyncTaskName, params);
		if("get".equals(asyncTaskName)) {
			DialogManager.getInstance().showLoading(this, getString(R.string.dialog_refresh));
		}
	}
	
	@Override
	public Object onAsyncTaskInBackground(String asyncTaskName, Object[] params) throws UnsupportedEncodingException {
		Object result = null;
		// The "get" branch returns the promotion that onAsyncTaskEnd hands to showPromotion; the
		// "addToCart" branch posts a copy of the selection and returns null.
		if("get".equals(asyncTaskName)) {
			result = ProductClient.getFullPromotionList(cart);
		} else if("addToCart".equals(asyncTaskName)) {
			ProductClient.addToCart(getSelectedProducts());
		}
		return result;
	}
	
	@Override
	public void onAsyncTaskEnd(String asyncTaskName, String methodName, Object[] params, Object result) {
		DialogManager.getInstance().hideLoading();
		// Dispatches on methodName; a null "get" result shows the refresh-failed message instead
		// of building the list.
		if("get".equals(methodName)) {
			if(result == null) {
				DialogManager.getInstance().showMessage(this, getString(R.string.dialog_refresh_failed));
			} else {
				showPromotion(result);
			}
		} else if("addToCart".equals(methodName)) {
			onCartAdded();
		}
	}
	
	/**
	 * Casts the result to EComdtyPromotion and, only when it lists commodities, wires the adapter
	 * callbacks, picks the tip layout, resets the summary to zero and refreshes the
	 * remaining-amount tip; any exception on the way is shown as a message.
	 */
	public void showPromotion(Object result) {
		try{
			List<EProduct> cateFreeProducts;
			promotion = (EComdtyPromotion) result;
			cateFreeProducts = promotion.getCommoditys();
			if(cateFreeProducts != null && cateFreeProducts.size() > 0) {
				CateFreeAdapter adapter = new CateFreeAdapter(this, cateFreeProducts);
				adapter.setListener(new CateFreeAdapter.CountChangeListener() {
					@Override
					public void onCountChanged(EProduct product) {
						selectProduct(product);
					}
					@Override
					public void onProductRemoved(EProduct product) {
						deselectProduct(product);
					}
				});
				relativeLayout.setVisibility(View.VISIBLE);
				// Sale flag "9" uses the gift layout with the first gift bound into it, and any
				// other flag uses the reduction layout; each layout is switched on only when the
				// built tip text is non-empty.
				if(promotion.getSaleFlag().equals("9")){
					if(!TextUtils.isEmpty(buildTipText(promotion.getTipValue(),promotion.getTipText()))){
						zengTipText.setText(buildTipText(promotion.getTipValue(),promotion.getTipText()));
						bindItemView(promotion.getGifts().get(0));
						zengLayout.setVisibility(View.VISIBLE);
						subLayout.setVisibility(View.GONE);
					}
				}else{
					if(!TextUtils.isEmpty(buildTipText(promotion.getTipValue(),promotion.getTipText()))){
						subTipText.setText(buildTipText(promotion.getTipValue(),promotion.getTipText()));
						zengLayout.setVisibility(View.GONE);
						subLayout.setVisibility(View.VISIBLE);
					}
				}
				amountText.setText("当前已选0件商品：");
				priceText.setText("\u00A50.00");
				
				refreshTipText();
				// The tip line is hidden for sale flag "0", after refreshTipText has already set
				// its text.
				if ("0".equals(promotion.getSaleFlag())) {
					findViewById(R.id.cate_free_tip).setVisibility(View.GONE);
				}
				listView.setAdapter(adapter);
			} else {
				DialogManager.getInstance().showMessage(this, "未获取到活动商品，请重试");
			}
		} catch(Exception e) {
			e.printStackTrace();
			DialogManager.getInstance().showMessage(this, e.getMessage());
		}
	}
	
	/**
	 * 满赠提示和满减提示
	 */
	public String buildTipText(String value,String text){
		// Replaces every "@" in text with value, e.g. text "满@元" with value "100" gives "满100元"; a
		// null or empty text, or a null value, returns text as it is.
		String str = text;
		if(!TextUtils.isEmpty(text)){
			if(text.contains("@")&&value!=null){
				str=text.replace("@", value);
			}else{
				str = text;
			}
		}
				
		return str;
	}
	
	/**
	 * The empty string makes updateRemainText fall back to the promotion's own remaining amount.
	 */
	public void refreshTipText() {
		updateRemainText("");
	}
	
	/**
	 * currentDifer is the amount still missing, as a decimal string. A promotion remaining amount
	 * of 0 forces "0", so the tip reads as met whatever is passed. A positive value shows the
	 * shortfall, and zero or below shows the condition met: with remaining "50", a 30.0 selection
	 * passes "20.0" (still short) and a 60.0 selection passes "-10.0" (met).
	 */
	public void updateRemainText(String currentDifer) {
		if (currentDifer.equals("")) {
			currentDifer = promotion.getLessAmout();
		}
		if(Float.valueOf(promotion.getLessAmout()) == 0){
			currentDifer="0";
		}
		if(promotion.getSaleFlag().equals("9")){
			if(Float.valueOf(currentDifer) > 0) {
				tipText.setText("满" + promotion.getTotalAmout() + "元有赠品，还差"+PriceFormatter.formatPrice(currentDifer)+"元");
			} else {
				tipText.setText("满" + promotion.getTotalAmout() + "元有赠品，已满足条件");
			}	
		}else{
			if(Float.valueOf(currentDifer) > 0) {
				tipText.setText("满" + promotion.getTotalAmout() + "元减"+PriceFormatter.formatPrice(promotion.getCutAmout())+"元，还差"+PriceFormatter.formatPrice(currentDifer)+"元");
			} else {
				tipText.setText("满" + promotion.getTotalAmout() + "元减"+PriceFormatter.formatPrice(promotion.getCutAmout())+"元，已满足条件");
			}
		}
	}
	
	/**
	 * Fills the gift block in the activity's own layout, using the adapter's holder type only as a
	 * container for the looked-up views; the add button is hidden and the price shown comes from
	 * the gift product.
	 */
	public void bindItemView(EProduct product) {
		imageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.im_list_loading)
				.showImageOnFail(R.drawable.im_list_loading)
				.showImageForEmptyUri(R.drawable.im_list_loading).build();
		CateFreeAdapter.ItemHolder holder = new CateFreeAdapter.ItemHolder();
		holder.name =(TextView)findViewById(R.id.good_list_item_name_tv);
		holder.sellPoint=(TextView)findViewById(R.id.good_list_item_sell_point);
		holder.price=(TextView)findViewById(R.id.good_list_item_price_tv);
		holder.image=(ImageView)findViewById(R.id.img_goodslist_item);
		holder.labelLayout=(LinearLayout)findViewById(R.id.good_list_item_label_layout);
		holder.addButton=findViewById(R.id.imgAdd_cart_item);
		holder.relativeLayout=(RelativeLayout)findViewById(R.id.lay_goodslist_item);
		holder.name.setText(product.getCommodityName());
		holder.image.setTag(product.getSmallPic());
		ImageLoader.getInstance().displayImage(
				product.getSmallPic() ,holder.image,imageOptions);
		holder.relativeLayout.setBackgroundResource(R.color.White);
		
		holder.addButton.setVisibility(View.GONE);
		holder.price.setText("￥"+PriceFormatter.formatPrice(product.getPrice().toString()));
	}
	
	/**
	 * For a commodity id already in the map, only the count is copied onto the stored object;
	 * otherwise the product itself is stored.
	 */
	public void selectProduct(EProduct product) {
		boolean flag=false;
		if (selectedProducts != null && selectedProducts.size() > 0) {
			for (String key : selectedProducts.keySet()) {
				if(key.equals(product.getCommodityId())){
					flag=true;
				}
			}
		}
		if(flag){
			selectedProducts.get(product.getCommodityId()).setCount(product.getCount());
		}else{
			selectedProducts.put(product.getCommodityId(), product);
		}
		refreshSummary();
	}
	
	public void deselectProduct(EProduct product) {
		selectedProducts.remove(product.getCommodityId());
		refreshSummary();
	}
	
	/**
	 * Sums count times price and the item count over the selection, e.g. 2 × 12.5 plus 1 × 5 gives
	 * 30.0 and 3 items. It then passes the promotion's remaining amount minus that sum to
	 * updateRemainText. An empty selection falls back to the zero summary.
	 */
	public void refreshSummary() {
		if(selectedProducts != null && selectedProducts.size() > 0) {
			float price = 0;
			EProduct product;
			int prduoctcount = 0;
			for(String key : selectedProducts.keySet()) {
				product = selectedProducts.get(key);
				price += product.getCount() * product.getPrice();
				prduoctcount = prduoctcount+product.getCount();
			}
			updateRemainText(String.valueOf(Float.valueOf(promotion.getLessAmout()) - price));
			amountText.setText("当前已选" + prduoctcount + "件商品：");
			priceText.setText("\u00A5 "+PriceFormatter.formatPrice(price));
		} else {
			amountText.setText("当前已选0件商品：");
			priceText.setText("\u00A50.00");
			refreshTipText();
		}
	}
	
	/**
	 * Adds each pick to the local cart through CartManager, with its max count, code and category
	 * name, then closes the screen; with nothing picked it only prompts.
	 */
	public void addSelectedToCart() {
		if(selectedProducts != null && selectedProducts.size() > 0) {
			for(Map.Entry<String, EProduct> map : selectedProducts.entrySet()) {
				EProduct product = map.getValue();
				CartManager.getInstance().addCommodityWithMax(product.getCommodityId(),
						product.getCount(),
						product.getPrice().floatValue(), 
						product.getMaxCount(), 
						product.getCommodityCode(),
						product.getCategoryName());
			}
			showShortText("商品已加入购物车");
			finish();
		} else {
			DialogManager.getInstance().showMessage(this, "请选商品");
		}
	}
	
	/**
	 * Result handler for the "addToCart" task: copies each pick into the session, logs an
	 * analytics event, confirms and closes; with an empty selection it does nothing.
	 */
	private void onCartAdded() {
		if(selectedProducts != null && selectedProducts.size() > 0) {
			for(String key : selectedProducts.keySet()) {
				EProduct product = selectedProducts.get(key);
				Session.getInstance().addProduct(product);
			}
			MobclickAgent.onEvent(UICategoryFreebie.this, "JIAS");
			DialogManager.getInstance().showMessage(this, "商品已加入购物车");
			finish();
		}
	}
	
	/**
	 * Builds a new list from the map values; the product objects in it are the same ones held in
	 * the map.
	 */
	private ArrayList<EProduct> getSelectedProducts() {
		ArrayList<EProduct> selected = new ArrayList<EProduct>();
		if(selectedProducts != null && selectedProducts.size() > 0) {
			for(String key : selectedProducts.keySet()) {
				selected.add(selectedProducts.get(key));
			}
		}
		return selected;
	}

	/**
	 * Sets the content view here and returns 0 instead of a layout id.
	 */
	@Override
	protected int getLayoutResId() {
		setContentView(R.layout.cate_free);
		return 0;
	}
}
