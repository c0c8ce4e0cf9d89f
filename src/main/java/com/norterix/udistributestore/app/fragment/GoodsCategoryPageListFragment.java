/*
 * Shows the product list for one top-level category (focusCategoryId), with a grid of its child
 * categories and page-by-page loading as the user scrolls. The host passes in views and listeners
 * through the setters before createView, because initViews hands them to GoodsListAdapter and the
 * quick-return scroll helper at build time. The host then supplies data through
 * setChildCategories, setGoodList for the first page and appendGoodList for later pages, and
 * updateViewVisibility picks which views show. Scrolling to the end asks
 * CategoryPageCallback.loadMore for the next page, and tapping a child category reports the pair
 * of ids through CategoryFilterListener.
 */
package com.norterix.udistributestore.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.etiennelawlor.quickreturn.library.utils.BaseListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.base.BaseFragment;
import com.norterix.udistributestore.controls.BaseGoodsAdapter;
import com.norterix.udistributestore.controls.CategoryTabAdapter;
import com.norterix.udistributestore.controls.GoodsListAdapter;
import com.norterix.udistributestore.entity.EGoodListMod;
import com.norterix.udistributestore.entity.model.ECategoryChild;
import com.norterix.udistributestore.entity.model.EProduct;
import com.norterix.udistributestore.net.ProductClient;
import com.norterix.udistributestore.utils.AppPrefs;
import com.norterix.udistributestore.utils.TimeLogger;

import java.util.ArrayList;
import java.util.List;

public class GoodsCategoryPageListFragment extends BaseFragment  implements BaseGoodsAdapter.OnAddToCartListener{
	/**
	 * This one list backs both category grids through a single adapter, so setChildCategories
	 * refills it in place rather than replacing the reference.
	 */
	private ArrayList<ECategoryChild> categoryList = new ArrayList<ECategoryChild>();
	/**
	 * Becomes true when a loaded page's pageNo equals its pageCount; it then blocks loadMore and
	 * switches the footer to its no-more-data state.
	 */
	private boolean lastPageReached = false;
	public String selectedCategoryId;
	public String selectedCategoryName = "";
	public String focusCategoryId;
	/**
	 * Set to 1 by setGoodList, raised by appendGoodList, set to 0 by resetList, and reported
	 * through getPageNum.
	 */
	private int pageIndex = 0;
	private GoodsListAdapter goodsAdapter;
	private CategoryTabAdapter categoryAdapter;
	private CategoryFilterListener categoryChangeListener;
	private CategoryPageCallback loadMoreListener;
	private View categoryPartView;
    private GridView categoryGridView, headerCategoryGridView;
    private View headerCategoryPartView;
    private TextView noDataText;
    private BaseListView goodsListView;
    private com.etiennelawlor.quickreturn.library.listeners.QuickReturnListViewOnScrollListener quickReturnHelper;
    
    private boolean stickViewVisible = false;
    /**
     * The id given to setGoodList, reused for every page that appendGoodList adds.
     */
    private String currentListId = "";
    private int screenHeight;

	/**
	 * Acts only when the tapped child differs from the current one. For example, with "12"
	 * selected, tapping "12" does nothing, while tapping "15" stores its id and name and passes
	 * focusCategoryId and "15" to the host. Nothing here reloads the goods; new data arrives
	 * through setGoodList.
	 */
	private CategoryTabAdapter.CategoryTabListener categoryItemClickListener = new CategoryTabAdapter.CategoryTabListener() {
        @Override
        public void onCategorySelected(int index, ArrayList<ECategoryChild> categories) {
        	TimeLogger.logDebug("GoodsCategoryPageListFragment", "category itemclked :" + index);
        	if(categories == null || categories.get(index) == null)
        		return;
        	
        	if(selectedCategoryId == null || !(selectedCategoryId.equals(categories.get(index).CategoryId))){
	        	selectedCategoryId = categories.get(index).CategoryId;
	        	selectedCategoryName = categories.get(index).CategoryName;
	        	if(categoryChangeListener != null) {
	        		categoryChangeListener.onCategoryChanged(focusCategoryId, selectedCategoryId);
	        	}
        	}
        };
    };
	@Override
	public Object onAsyncTaskInBackground(String tag, Object[] params) {
		// Wraps the single product in params[0] in a one-item list for ProductClient.addToCart and
		// returns no result.
		List<EProduct> goodsList = new ArrayList<EProduct>();

		goodsList.add((EProduct)params[0]);

		ProductClient.addToCart(goodsList);
		return null;

	}
	@Override
	public void onAsyncTaskEnd(String tag, String message, Object[] params, Object result) {
		super.onAsyncTaskEnd(tag, message, params, result);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		TimeLogger.logDebug("GoodsCategoryPageListFragment", "onDestroy focus_category_id: "+focusCategoryId);
		super.onDestroy();
	}
	
    
	@Override
	public void onDestroyView() {
		 super.onDestroyView();
		 // Dropping the footer makes the next initViews inflate a new one and refetch its text and
		 // progress views. Resetting loadingMore to true means updateLoadMoreState(true) leaves
		 // that new footer as inflated, and only a change to false rewrites it.
		 moreDataView = null;
		 loadingMore = true;
	}

	@Override
	public void onPause() {
		TimeLogger.logDebug("GoodsCategoryPageListFragment", "onPause focus_category_id: "+focusCategoryId);
		super.onPause();
		// Records whether the scroll-to-top view was showing when the fragment paused.
		if(stickView != null)
			stickViewVisible = stickView.getVisibility()==View.VISIBLE;
	}

	@Override
	public void onResume() {
		TimeLogger.logDebug("GoodsCategoryPageListFragment", "onResume focus_category_id: "+focusCategoryId);
		super.onResume();
		
		if(loadMoreListener != null){
		}
		

	}
	

	@Override
	public void onStart() {
		TimeLogger.logDebug("GoodsCategoryPageListFragment", "onStart focus_category_id: "+focusCategoryId);

		super.onStart();
	}
	@Override
	public void onStop() {
		TimeLogger.logDebug("GoodsCategoryPageListFragment", "onStop focus_category_id: "+focusCategoryId);
		super.onStop();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		TimeLogger.logDebug("GoodsCategoryPageListFragment", "onCreate focus_category_id: "+focusCategoryId);
		
		super.onCreate(savedInstanceState);
	}
	private View rootView4;
	@Override
	public View createView(LayoutInflater inflater, ViewGroup rootcontainer,Bundle savedInstanceState) {
		
		// Inflated without attaching to the container; initViews wires everything before the view
		// is returned.
		rootView4 = inflater.inflate(R.layout.fragment_categorygoods_list, rootcontainer,false);
		
		
		initViews(rootView4);
		return rootView4;
	}
	@Override
	public void initViews() {
	}

	@Override
	public void loadData() {
		// With no child categories, any goods left from an earlier load are cleared.
		if(categoryList.size() == 0){
			goodsAdapter.clearGoods();
		}
	}

	public void initViews(View rootView) {
		
		categoryPartView = rootView.findViewById(R.id.goodscategory2_part);
		categoryGridView = (GridView)categoryPartView.findViewById(R.id.goodscategory2_gridview);
		// This standalone grid starts hidden and appears only when categories exist but there are
		// no goods. The header grid inside the list covers the case where both exist.
		categoryPartView.setVisibility(View.GONE);

		headerCategoryPartView = View.inflate(activity, R.layout.category_gridview_part, null);
		headerCategoryGridView = (GridView)headerCategoryPartView.findViewById(R.id.goodscategory2_gridview);
		noDataText = (TextView)rootView.findViewById(R.id.nodata_text);

		goodsListView = (BaseListView)rootView.findViewById(R.id.goodslist_listview);
	
		//add header for all
		goodsListView.addHeaderView(headerCategoryPartView);

		headerCategoryPartView.setVisibility(View.GONE);

 		// Pauses image loading during flings but not during ordinary scrolls, and forwards events
 		// to scrollListener. It runs as an extra listener of quickReturnHelper, which becomes the
 		// list's only scroll listener at the end of initViews.
 		PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true, scrollListener);
 		quickReturnHelper = new com.etiennelawlor.quickreturn.library.listeners.QuickReturnListViewOnScrollListener(getActivity(), quickReturnView, headerView, null, stickView);
 		quickReturnHelper.registerExtraOnScrollListener(listener);
 		
		if(stickView != null) {
			// The tag carries the list so the click handler can find it from the clicked view.
			stickView.setTag(goodsListView);
			// tapping the stick view scrolls the list back to the top
			stickView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					TimeLogger.logDebug("GoodsCategoryPageListFragment", "ref_stickview  onClicked");
					 BaseListView  listview = (BaseListView)v.getTag();
					if(listview != null && listview instanceof BaseListView) {
						 // The scroll is posted to the list's message queue instead of running
						 // inside the click callback; the stick view then hides itself.
						 goodsListView.post(new Runnable() {
				        @Override
				            public void run() {

				        	goodsListView.scrollTo( 0, 0);
				        	goodsListView.invalidate();
				            }
				        });	

						v.setVisibility(View.INVISIBLE);
					}
				}
			});
		}
		
		
		// Both grids share one adapter, so a selection highlight set on it shows in both.
		categoryAdapter = new CategoryTabAdapter(getActivity(), categoryList);
		categoryGridView.setAdapter(categoryAdapter);
		headerCategoryGridView.setAdapter(categoryAdapter);
		categoryAdapter.setCategoryListener(categoryItemClickListener);
		
		// The adapter captures loadingView and both listeners now, so setters called after this
		// point do not reach it.
		goodsAdapter = new GoodsListAdapter(getActivity(), focusCategoryId, loadingView, categoryChangeListener, loadMoreListener);
		goodsAdapter.setCartListener(this);
		goodsAdapter.setShowBottomBarAction(new Runnable() {

            @Override
            public void run() {

            	// Starts the show animation only when the bottom bar is hidden and the helper is
            	// not already hiding it.
            	if(animatedView != null && animatedView.getVisibility() == View.INVISIBLE && !quickReturnHelper.footerHiding) {
    				if(quickReturnHelper != null)
    					animatedView.startAnimation(quickReturnHelper.footerShowAnimation);
    				
    			}
                
            }
        });
		// After onDestroyView this is null, so the footer and its child views are rebuilt;
		// screenHeight is read only at that time.
		if(moreDataView == null) {
			moreDataView = View.inflate(this.getActivity(), R.layout.goodlist_listview_moredata, null);
			screenHeight = AppPrefs.getGoodListBottom(getActivity());
			loadMoreText = (TextView)moreDataView.findViewById(R.id.textView1);
			loadMoreProgress = (ProgressBar)moreDataView.findViewById(R.id.progressBar1);
		}
		// The header and footer are added before setAdapter, which older ListView versions
		// require.
		goodsListView.addFooterView(moreDataView);

		moreDataView.setVisibility(View.GONE);
		
		goodsListView.setAdapter(goodsAdapter);

		goodsListView.setOnScrollListener(quickReturnHelper);
   }

	private View stickView;
	private View loadingView;
	private View moreDataView;
	private View animatedView;
	private View quickReturnView;
	private int lastScrollY = 0;
	private View headerView;
	

	
	
	public void setCategoryFilterListener(CategoryFilterListener listener) {
		this.categoryChangeListener = listener;
	}

	public void setCategoryPageCallback(CategoryPageCallback listener) {
		this.loadMoreListener = listener;
	}
	/**
	 * Mirrors the footer's current state so updateLoadMoreState rewrites it only on a change.
	 */
	private boolean loadingMore = true;
	
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
	        // The footer and header count in getCount. With one header, 20 goods and the footer,
	        // the count is 22, so a last visible position of 21 means the end was reached and,
	        // unless on the last page, loadMore is requested. The footer is then shown in either
	        // its loading or its finished state.
	        case SCROLL_STATE_IDLE:
	            // 判断滚动到底部
	            if (view.getLastVisiblePosition() == (view.getCount() - 1) && !lastPageReached) {
	            	TimeLogger.logDebug("GoodsCategoryPageListFragment", "OnCategoryPagelistLoadMore focus_category_id:"+focusCategoryId);
	            	if(loadMoreListener != null){
        				loadMoreListener.loadMore(focusCategoryId);
          			}
	            }
	            
	            updateLoadMoreState(!lastPageReached);
			    moreDataView.setVisibility(View.VISIBLE);
	            lastScrollY = view.getScrollY();
	            break;
			}
			
		}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				try {
                    // Skipped while the first row is at the top. For example, with first 15,
                    // visible 7 and total 22, 15+7 reaches 22 and the footer shows; with first 10
                    // it hides.
                    if (firstVisibleItem > 0) {
                        if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                        	updateLoadMoreState(!lastPageReached);
                            moreDataView.setVisibility(View.VISIBLE);
                        } else {
                            moreDataView.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                	Log.e("ERROR", "UIGoodsListLoader_onScroll()", e);
                }
			}
    };

	/**
	 * Only replaces the data; the caller must follow with updateViewVisibility or setGoodList to
	 * refresh the views.
	 */
	public void setChildCategories(List<ECategoryChild> result) {
		TimeLogger.logDebug("GoodsCategoryPageListFragment", "setCategoryListData focus_category_id: "+focusCategoryId);
		categoryList.clear();
		categoryList.addAll(result);
	}
	
	public void updateViewVisibility() {
		boolean hasCategoryData = (categoryList != null && categoryList.size() > 0);
		// True when the adapter exists and holds no goods, so inside the branches below it selects
		// the empty-list layout.
		boolean hasProductData = (goodsAdapter != null && goodsAdapter.getCount() == 0);
		// Categories with no goods show the standalone grid and the no-data text. Categories with
		// goods show the list with its header grid. No categories hides both grids and shows
		// either the no-data text or the list.
		if(hasCategoryData) {
			if(hasProductData) {
				//show catetory, no more data.
				categoryPartView.setVisibility(categoryAdapter.getCount() > 0 ? View.VISIBLE:View.GONE);
				noDataText.setVisibility( View.VISIBLE);
				goodsListView.setVisibility(View.GONE);
				if(stickView != null)
					stickView.setVisibility(View.INVISIBLE);
			}else {
				categoryPartView.setVisibility(View.GONE);
				noDataText.setVisibility(View.GONE);
				goodsListView.setVisibility(View.VISIBLE);
				headerCategoryPartView.setVisibility(View.VISIBLE);
				goodsAdapter.notifyDataSetChanged();
			}
		}else {
			if(hasProductData) {
				categoryPartView.setVisibility(View.GONE);
				noDataText.setVisibility( View.VISIBLE);
				goodsListView.setVisibility(View.GONE);
				if(stickView != null)
					stickView.setVisibility(View.INVISIBLE);
			}else {
				categoryPartView.setVisibility(View.GONE);
				noDataText.setVisibility(View.GONE);
				goodsListView.setVisibility(View.VISIBLE);
				headerCategoryPartView.setVisibility(View.GONE);
				goodsAdapter.notifyDataSetChanged();
			}
			
		}
	}
	public void setGoodList(EGoodListMod result , String actId) {
		TimeLogger.logDebug("GoodsCategoryPageListFragment", "setGoodsList focus_category_id: "+focusCategoryId);
		currentListId = actId;
		
		// A fresh first page restarts paging; the index starts at 1 because that page is already
		// loaded.
		pageIndex = 1;
		lastPageReached = false;
		// Builds the views late if createView already produced a root; before that the call
		// returns and the page is dropped.
		if(goodsAdapter == null) {
			if(rootView4 == null)
				return;
			initViews(rootView4);
		}
		if(goodsAdapter != null) {
			goodsAdapter.clearGoods();
			goodsAdapter.appendGoods(result.getCommoditys(), currentListId);
			categoryAdapter.setSelectedName(selectedCategoryName);
			goodsAdapter.notifyDataSetChanged();
			updateViewVisibility();
		}
		
		// For example, with pageCount 3, pageNo 3 marks the last page and pageNo 2 allows another
		// loadMore.
		if(result.getPageCount() == result.getPageNo()) {
			lastPageReached = true;
		}else {
			lastPageReached = false;
		}
		moreDataView.setVisibility(View.GONE);
		
	}
	public void appendGoodList(EGoodListMod result) {
		TimeLogger.logDebug("GoodsCategoryPageListFragment", "addGoodsList focus_category_id: "+focusCategoryId);
		
		if(goodsAdapter != null) {
			goodsAdapter.appendGoods(result.getCommoditys(), currentListId);
			// Counts the appended page, so the first append after setGoodList moves the index from
			// 1 to 2.
			nextPageIndex();
			if(result.getPageCount() == result.getPageNo()) {
				lastPageReached = true;
			}else {
				lastPageReached = false;
			}
			categoryAdapter.setSelectedName(selectedCategoryName);
			goodsAdapter.notifyDataSetChanged();
			updateViewVisibility();
			moreDataView.setVisibility(View.GONE);
		}
	}

	public void setCategoryId(String id) {
		focusCategoryId = id;
	}

	public String getCategoryId() {
		return focusCategoryId;
	}

	/**
	 * Looks up the child's name ignoring case; when no id matches, the name stays empty and the
	 * adapter highlights by that empty name.
	 */
	public void setChildId(String categoryId) {
		if(categoryList == null)
			return;
		
		selectedCategoryId = categoryId;
		selectedCategoryName = "";
		for(int i = 0; i < categoryList.size(); i ++) {
			if(categoryList.get(i).CategoryId.equalsIgnoreCase(categoryId)) {
				selectedCategoryName =  categoryList.get(i).CategoryName;
				break;
			}
		}

		if(categoryAdapter != null) {
			categoryAdapter.setSelectedName(selectedCategoryName);
			categoryAdapter.notifyDataSetChanged();
		}
	
	}

	public String getChildId() {
		return selectedCategoryId;
	}
	/**
	 * Reports 0 while the category adapter exists but is empty, otherwise the page counter.
	 */
	public int getPageNum(){
		if(categoryAdapter != null && categoryAdapter.getCount() == 0)
			return 0;
		
		return pageIndex;
	}
	/**
	 * Post-increment: returns the index before it was raised.
	 */
	public int nextPageIndex(){
		return pageIndex++;
	}
	public void resetList(){
		pageIndex = 0;
	}
	/**
	 * The view stored here is passed to GoodsListAdapter as its loadingView, so it must be set
	 * before createView.
	 */
	public void setCartNumView(View loadingView) {
		this.loadingView = loadingView;
	}
	
	public void setHeaderLayout(View v) {
		quickReturnView = v;
	}
	
	public void setBottomBar(View animatedView) {
		this.animatedView = animatedView;
	}
	

	public interface CategoryPageCallback{
		/**
		 * Receives focusCategoryId; this class ignores the returned boolean.
		 */
		public boolean loadMore(String id);
	}
	
	public interface CategoryFilterListener {
		/**
		 * Gets the parent category id and the newly chosen child id.
		 */
		public void onCategoryChanged(String focusCategoryId, String selectedCategoryId);
	}
	private TextView loadMoreText;
	private ProgressBar loadMoreProgress;
	/**
	 * Touches the footer views only when the state flips: loading text with a visible spinner for
	 * true, no-more-data text with the spinner gone for false.
	 */
	private void updateLoadMoreState(boolean more) {
		if(loadingMore != more) {
			loadingMore = more;
			if(loadMoreText != null) {
				loadMoreText.setText(more?R.string.loading_more:R.string.no_more_data);
			}
			if(loadMoreProgress != null) {
				loadMoreProgress.setVisibility(more?View.VISIBLE:View.GONE);
			}
		}
	}
	
}
