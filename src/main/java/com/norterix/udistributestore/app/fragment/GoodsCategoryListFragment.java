/*
 * Shows a two-level product catalogue: a vertical stack of top-level categories, where only the
 * selected one is expanded to show its second-level groups, beside a list of commodities sorted
 * under those groups. loadCategories fetches the categories, buildCategoryViews inflates one item
 * per category and selects the first or a linked one, and loadCommodities then fills
 * categoryGroups for the selected category, which the group lists and the commodity list all read.
 * Scrolling the commodity list highlights the group at its top, and clicking a group scrolls the
 * commodity list to that group's first commodity; scrollSelect and AutoScrollDown coordinate these
 * two directions across scroll callbacks. Per-category views sit in SparseArrays keyed by category
 * index, and clearViews empties them before each rebuild and after a failed or empty category
 * load.
 */
package com.norterix.udistributestore.app.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.activity.GoodsCategoryListActivity;
import com.norterix.udistributestore.app.adapter.CommodityTeamAdapter;
import com.norterix.udistributestore.app.adapter.SecondCategoryAdapter;
import com.norterix.udistributestore.app.base.BaseFragment;
import com.norterix.udistributestore.app.divider.DividerDecorations;
import com.norterix.udistributestore.app.gooddetailsfour.UIGoodDetailsFour;
import com.norterix.udistributestore.decoration.SectionDecoration;
import com.norterix.udistributestore.entity.Errors;
import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.entity.model.GoodsCategoryArraryEntity;
import com.norterix.udistributestore.entity.model.GoodsCategoryCommoditysArrayEnity;
import com.norterix.udistributestore.entity.model.GoodsCategoryCommoditysEnity;
import com.norterix.udistributestore.entity.model.GoodsCategoryEntity;
import com.norterix.udistributestore.entity.model.GoodsCommodityTeamEntity;
import com.norterix.udistributestore.net.ApiClient;
import com.norterix.udistributestore.net.ResultCallback;
import com.norterix.udistributestore.utils.ApiMessage;
import com.norterix.udistributestore.utils.EDialogUtils;
import com.norterix.udistributestore.utils.TimeLogger;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Registered as the click listener of each category's SecondCategoryAdapter, so group clicks
 * arrive in onCategoryClick.
 */
public class GoodsCategoryListFragment extends BaseFragment implements SecondCategoryAdapter.OnCategoryClickListener{

    /*类型总数据*/
    private ArrayList<GoodsCategoryEntity> categories = new ArrayList<>();
    /**
     * Second-level groups, each with its commodities, of the selected category; the same list
     * object is handed to every SecondCategoryAdapter and to teamsAdapter, so it is cleared and
     * refilled in place rather than replaced.
     */
    private ArrayList<GoodsCategoryCommoditysEnity> categoryGroups = new ArrayList<>();

    private LayoutInflater layoutInflater;
    /**
     * Per-category views keyed by category index 0..categories.size()-1; filled by
     * buildCategoryViews and emptied by clearViews, so a lookup after clearViews returns null.
     */
    private SparseArray<RecyclerView> commodityRecyclers = new SparseArray<>();
    private SparseArray<View> recyclerLayouts = new SparseArray<>();
    private SparseArray<View> itemLayouts = new SparseArray<>();
    private SparseArray<TextView> categoryNameViews = new SparseArray<>();
    private SparseArray<View> categoryLines = new SparseArray<>();
    private int selectedIndex = 0; //当前选中项

    /**
     * Banner above the commodity list showing the selected category's big picture.
     */
    private SimpleDraweeView teamsImage;
    private LinearLayout categoryLayout;

    private RecyclerView teamsRecyclerView;
    private CommodityTeamAdapter teamsAdapter;
    private LinearLayoutManager teamsLayoutManager;
    private SectionDecoration teamsDecoration;
    /**
     * Set when scrollToCommodity had to jump to a row below the visible ones; the next scroll
     * callback then aligns the row stored in scrollToPosition under the 28dp title offset.
     */
    private boolean AutoScrollDown = false;

    /**
     * False only from a group click until the next scroll callback, so the scroll caused by the
     * click does not reselect a group from the list position.
     */
    private boolean scrollSelect = true;
    /**
     * Index in categoryGroups of the highlighted group; reset to 0 whenever categoryGroups is
     * reloaded.
     */
    private int selectedCommodity = 0;

    public static GoodsCategoryListFragment newInstance() {
        return new GoodsCategoryListFragment();
    }

    @Override
    public void onPause() {
        super.onPause();
        teamsAdapter.refreshCart();
    }

    @Override
    public void initViews() {

    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_goods_category_list, container, false);
        findViews();
        loadCategories();
        return rootView;
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The session flag is cleared before reloading, so a single request for a refresh triggers
        // only one reload.
        if (Session.getInstance().isRefreshRequired()) {
            Session.getInstance().setRefreshRequired(false);
            loadCategories();
        }
    }

    /**
     * Resets all per-category state so a rebuild starts from index 0; because commodityRecyclers
     * ends up empty, the empty-state retry button then reloads the categories rather than the
     * commodities.
     */
    private void clearViews() {
        selectedIndex = 0;
        commodityRecyclers.clear();

        recyclerLayouts.clear();
        itemLayouts.clear();
        categoryLines.clear();
        categoryNameViews.clear();

        categoryLayout.removeAllViews();
        categoryGroups.clear();
    }

    private void buildCategoryViews() {
        clearViews();
        for (int i = 0; i < categories.size(); i++) {
            View itemLayout = layoutInflater.inflate(R.layout.item_category_layout, null);
            // The item at index 0 starts expanded, so it alone gets height 0 with weight 1 to take
            // the space the collapsed items leave.
            if (i == 0) {
                itemLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0, 1));
            }
            itemLayouts.put(i, itemLayout);

            View itemClickLayout = itemLayout.findViewById(R.id.item_layout);
            // The index is stored as the view's tag and read back in onClick, because the
            // non-final loop variable cannot be captured by the listener.
            itemClickLayout.setTag(i);
            itemClickLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int clickIndex = (int) v.getTag();
                    selectCategory(clickIndex);
                }
            });

            View recyclerLayout = itemLayout.findViewById(R.id.recycler_layout);
            recyclerLayouts.put(i, recyclerLayout);

            RecyclerView categoryCommodityRecycler = (RecyclerView) itemLayout.findViewById(R.id.recyclerview_category);
            categoryCommodityRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
            categoryCommodityRecycler.setHasFixedSize(true);
            // Every category gets its own adapter, but all of them read the shared categoryGroups,
            // so only the expanded item's recycler is notified after a load.
            SecondCategoryAdapter adapter = new SecondCategoryAdapter(getActivity(), categoryGroups);
            adapter.setOnCategoryClickListener(this);
            categoryCommodityRecycler.setAdapter(adapter);
            commodityRecyclers.put(i, categoryCommodityRecycler);

            SimpleDraweeView categoryImage = (SimpleDraweeView) itemLayout.findViewById(R.id.catogory_images);
            categoryImage.setImageURI(categories.get(i).getSmallPicture());

            TextView categoryName = (TextView) itemLayout.findViewById(R.id.categoryname_text);
            categoryName.setText(categories.get(i).getCategoryName());
            categoryNameViews.put(i, categoryName);

            View categoryLine = itemLayout.findViewById(R.id.category_line);
            categoryLines.put(i, categoryLine);

            categoryLayout.addView(itemLayout);
        }

        // Index 0 is shown expanded first because clearViews reset selectedIndex to 0;
        // selectCategory relies on this to collapse the right item later.
        recyclerLayouts.get(0).setVisibility(View.VISIBLE);
        categoryLines.get(0).setVisibility(View.VISIBLE);
        categoryNameViews.get(0).setSelected(true);
        teamsImage.setVisibility(View.VISIBLE);
        teamsImage.setImageURI(categories.get(0).getBigPicture());
        // A push or ad link names its category (or a child of it) in the extra Mak_CategoryId.
        int linked = linkedCategoryIndex();
        // selectCategory ignores the already selected index, so no link or a link to index 0 loads
        // commodities directly; the loading dialog from loadCategories is still showing and the
        // commodity response dismisses it.
        if (linked > 0) {
            selectCategory(linked);
        } else {
            loadCommodities(0);
        }
    }

    /**
     * Returns the index of the first category whose id, or one of whose children's ids, equals the
     * extra; returns 0 when the extra is absent or nothing matches. For example, a child id under
     * the third category gives 2.
     */
    private int linkedCategoryIndex() {
        String id = getActivity().getIntent().getStringExtra(getString(R.string.Mak_CategoryId));
        for (int i = 0; id != null && i < categories.size(); i++) {
            boolean child = false;
            for (int j = 0; categories.get(i).getChilds() != null && j < categories.get(i).getChilds().size(); j++) {
                child |= id.equals(categories.get(i).getChilds().get(j).getCategoryId());
            }
            if (child || id.equals(categories.get(i).getCategoryId())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Collapses the previous item and expands newIndex by swapping their layout params, then
     * fetches newIndex's commodities; a click on the already selected category does nothing.
     * newIndex must have views in the SparseArrays.
     */
    private void selectCategory(int newIndex) {
        if (selectedIndex != newIndex) {
            teamsImage.setImageURI(categories.get(newIndex).getBigPicture());

            itemLayouts.get(newIndex).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0, 1));
            recyclerLayouts.get(newIndex).setVisibility(View.VISIBLE);
            categoryLines.get(newIndex).setVisibility(View.VISIBLE);
            categoryNameViews.get(newIndex).setSelected(true);

            itemLayouts.get(selectedIndex).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            recyclerLayouts.get(selectedIndex).setVisibility(View.GONE);
            categoryLines.get(selectedIndex).setVisibility(View.GONE);
            categoryNameViews.get(selectedIndex).setSelected(false);

            // selectedIndex changes before the request, so the response notifies the newly
            // expanded recycler.
            selectedIndex = newIndex;
            //请求该类型商品信息
            EDialogUtils.showLoadingDialog(getActivity());
            loadCommodities(newIndex);
        }
    }

    /**
     * Requests all categories of type 1. When categories arrive the loading dialog stays up
     * through buildCategoryViews and is dismissed by the commodity response; every other outcome
     * dismisses it in the callbacks below.
     */
    private void loadCategories() {
        EDialogUtils.showLoadingDialog(getActivity());

        ApiMessage msg = null;
        try {
            msg = new ApiMessage();
            msg.getHead().setMethod("norterix.mapi.v3.category.all.get");
            msg.getBody().put("CategoryType", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.requestWithObject("norterix.mapi.v3.category.all.get", msg.build(), new ResultCallback<GoodsCategoryArraryEntity>() {
            @Override
            public void onSuccess(GoodsCategoryArraryEntity entity, ApiMessage.Head head) {
                handleCategories(entity, head);
            }

            @Override
            public void onError(Exception exception, int requestId) {
                EDialogUtils.dismissLoadingDialog();
                showServerError(R.string.server_error_2, Errors.NETWORK_ERROR);
                showEmptyState(false);
                clearViews();
            }

            public void handleCategories(GoodsCategoryArraryEntity entity, ApiMessage.Head head) {
                // A result code of "1" marks success; any other code is shown as a server error.
                if ("1".equals(head.getResultCode())) {
                    if (entity.getCategorys() != null && entity.getCategorys().size() > 0) {
                        categories.clear();
                        categories.addAll(entity.getCategorys());
                        buildCategoryViews();
                    } else {
                        EDialogUtils.dismissLoadingDialog();
                        showEmptyState(true);
                        clearViews();
                    }
                } else {
                    showEmptyState(false);
                    clearViews();
                    EDialogUtils.dismissLoadingDialog();
                    showServerError(R.string.server_error_3, Errors.RESULT_ERROR);
                }
            }
        });
    }

    /**
     * Requests the commodities of the category at index, sending both its id and its code; the
     * callbacks update the recycler at selectedIndex, which already equals index when called from
     * buildCategoryViews or selectCategory.
     */
    private void loadCommodities(int index) {
        ApiMessage msg = null;
        try {
            msg = new ApiMessage();
            msg.getHead().setMethod("norterix.mapi.commodity.web.list.get");
            msg.getBody().put("CategoryId", categories.get(index).getCategoryId());
            msg.getBody().put("CategoryCode", categories.get(index).getCategoryCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.requestWithObject("norterix.mapi.commodity.web.list.get", msg.build(), new ResultCallback<GoodsCategoryCommoditysArrayEnity>() {
            @Override
            public void onSuccess(GoodsCategoryCommoditysArrayEnity entity, ApiMessage.Head head) {
                handleCommodities(entity, head);
            }

            @Override
            public void onError(Exception exception, int requestId) {
                EDialogUtils.dismissLoadingDialog();
                showServerError(R.string.server_error_2, Errors.NETWORK_ERROR);
                showEmptyState(false);
                categoryGroups.clear();
                commodityRecyclers.get(selectedIndex).getAdapter().notifyDataSetChanged();
                selectedCommodity = 0;
            }

            public void handleCommodities(GoodsCategoryCommoditysArrayEnity entity, ApiMessage.Head head) {
                EDialogUtils.dismissLoadingDialog();
                // Old groups are dropped and the expanded recycler notified before the result is
                // checked, so an error or an empty response leaves no stale groups.
                categoryGroups.clear();
                commodityRecyclers.get(selectedIndex).getAdapter().notifyDataSetChanged();
                selectedCommodity = 0;
                if ("1".equals(head.getResultCode())) {
                    if (entity != null && entity.getCategoryCommoditys().size() > 0) {
                        showContent();
                        categoryGroups.addAll(entity.getCategoryCommoditys());
                        // The first group starts highlighted, matching selectedCommodity being
                        // reset to 0 above.
                        categoryGroups.get(0).setSeleted(true);
                        teamsAdapter.setCategories(categoryGroups);
                        // The section decoration is reset and the adapter attached again, so the
                        // commodity list is laid out anew for the new groups.
                        teamsDecoration.reset();
                        teamsRecyclerView.setAdapter(teamsAdapter);
                    } else {
                        showEmptyState(true);
                    }
                } else {
                    showEmptyState(false);
                    showServerError(R.string.server_error_3, Errors.RESULT_ERROR);
                }

            }
        });
    }

    private void findViews() {
        layoutInflater = LayoutInflater.from(getActivity());

        teamsImage = (SimpleDraweeView) rootView.findViewById(R.id.teams_images);
        categoryLayout = (LinearLayout) rootView.findViewById(R.id.category_layout);

        teamsRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview_teams);
        teamsLayoutManager = new LinearLayoutManager(getActivity());
        teamsRecyclerView.setLayoutManager(teamsLayoutManager);
        teamsRecyclerView.setHasFixedSize(true);

        // The host activity must be GoodsCategoryListActivity; its cart image goes to the adapter
        // and its cart count is refreshed when the add animation ends.
        teamsAdapter = new CommodityTeamAdapter(getActivity(), ((GoodsCategoryListActivity)getActivity()).getCartImage());
        teamsRecyclerView.setAdapter(teamsAdapter);

        teamsDecoration = new SectionDecoration(teamsAdapter);
        teamsRecyclerView.addItemDecoration(teamsDecoration);
        teamsRecyclerView.addItemDecoration(new DividerDecorations.DividerBuilder(getActivity())
                .setHeight(R.dimen.default_divider_height)
                .setLeftPadding(R.dimen.default_divider_left_padding)
                .setColorRes(R.color.ebox_text_e6e6e6_color)
                .build());
        teamsAdapter.setOnCommodityTeamClickListener(new CommodityTeamAdapter.OnCommodityTeamClickListener() {
            @Override
            public void onItemAddClick(View view, GoodsCommodityTeamEntity teamEntity) {
                // The add action opens the commodity's detail screen instead of adding it here.
                UIGoodDetailsFour.start(getActivity(), teamEntity.getCommodityId(), 0);
            }

            @Override
            public void onAddAnimationEnd() {
                ((GoodsCategoryListActivity)getActivity()).refreshCartNum();

            }
        });

        // View.setOnScrollChangeListener exists only from API 23, so older devices get the same
        // logic through RecyclerView.OnScrollListener.
        if (Build.VERSION.SDK_INT >= 23) {
        teamsRecyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollSelect) {
                    // Maps the top fully visible row to its group; once the last row is visible,
                    // the last row of the expanded group list is chosen instead, since a short
                    // final group may never reach the top. For example, with groups of 3, 5 and 2
                    // and the list at its end, group 2 is selected.
                    int sort = teamsLayoutManager.findFirstCompletelyVisibleItemPosition();
                    if(teamsLayoutManager.findLastVisibleItemPosition() !=teamsLayoutManager.getItemCount()-1) {
                    sort = teamsAdapter.getCategoryIndex(sort);
                    TimeLogger.logDebug("ebox","sort"+sort);
                    selectCommodity(sort);}
                    else{
                        sort=commodityRecyclers.get(selectedIndex).getAdapter().getItemCount()-1;
                        selectCommodity(sort);
                    }
                }
                // Re-armed after every callback, so a group click suppresses only the first scroll
                // callback it causes.
                scrollSelect = true;
                // Second step of a downward jump: scrollToPosition left the target row at the
                // bottom edge, so it is moved up until its top sits 28dp below the list top. n is
                // the target's child index among the visible rows; if it falls outside them,
                // nothing is adjusted.
                if (AutoScrollDown) {
                    AutoScrollDown = false;
                    int n = scrollToPosition - teamsLayoutManager.findFirstVisibleItemPosition();
                    if (0 <= n && n < teamsRecyclerView.getChildCount()) {
                        int top = teamsRecyclerView.getChildAt(n).getTop();
                        int titleHeight = dpToPx(getActivity().getApplicationContext(),28);
                        teamsRecyclerView.scrollBy(0,top-titleHeight);
                    }
                }

            }
        });
        } else {
            //滚动时候监听
            teamsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                // Same group selection and deferred alignment as the API 23 listener above.
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (scrollSelect) {
                        int sort = teamsLayoutManager.findFirstCompletelyVisibleItemPosition();
                        if(teamsLayoutManager.findLastVisibleItemPosition() !=teamsLayoutManager.getItemCount()-1) {
                            sort = teamsAdapter.getCategoryIndex(sort);
                            selectCommodity(sort);
                            TimeLogger.logDebug("ebox","sort"+sort);}
                        else{
                            sort=commodityRecyclers.get(selectedIndex).getAdapter().getItemCount()-1;
                            selectCommodity(sort);
                        }


                    }
                    scrollSelect = true;
                    if (AutoScrollDown) {
                        AutoScrollDown = false;
                        int n = scrollToPosition - teamsLayoutManager.findFirstVisibleItemPosition();
                        if (0 <= n && n < teamsRecyclerView.getChildCount()) {
                            int top = teamsRecyclerView.getChildAt(n).getTop();
                            int titleHeight = dpToPx(getActivity().getApplicationContext(),28);
                        teamsRecyclerView.scrollBy(0,top-titleHeight);
                        }
                    }

                }
            });
        }

    }

    /**
     * Adapter position of the target commodity, set by scrollToGroup and scrollToCommodity and
     * read by the deferred alignment.
     */
    private int scrollToPosition;

    /**
     * 定位商品
     */
    private void scrollToCommodity(int n) {
        // Three cases: a target at or above the first visible row is reached with scrollToPosition
        // alone; a visible target is scrolled by its child's top minus 28dp; a target below is
        // first made visible and then aligned in the next scroll callback. For example, with
        // first=5, n=8 and child 3 at top 400px at density 2, the call is scrollBy(0, 400-56), so
        // 344.
        int firstItem = teamsLayoutManager.findFirstVisibleItemPosition();
        int lastItem = teamsLayoutManager.findLastVisibleItemPosition();
        if (n <= firstItem) {
            teamsRecyclerView.scrollToPosition(n);
        } else if (n <= lastItem) {
            int top = teamsRecyclerView.getChildAt(n - firstItem).getTop();
            int titleHeight = dpToPx(getActivity().getApplicationContext(),28);
            teamsRecyclerView.scrollBy(0,top-titleHeight);
        } else {
            teamsRecyclerView.scrollToPosition(n);
            scrollToPosition = n;
            AutoScrollDown = true;
        }
    }

        /**
         * Converts dp to pixels, rounding to the nearest pixel by adding 0.5 before truncating:
         * 28dp at density 2.625 is 73.5 + 0.5, which gives 74px.
         */
        public static int dpToPx(Context context, float dp) {
        return (int)(context.getResources().getDisplayMetrics().density * dp + 0.5F);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The category and commodity requests are cancelled here, since their callbacks touch
        // views owned by this fragment.
        ApiClient.cancel("norterix.mapi.v3.category.all.get");
        ApiClient.cancel("norterix.mapi.commodity.web.list.get");
    }
    /**
     * Null until the empty-state ViewStub is first inflated.
     */
    LinearLayout emptyLayout;


    /**
     * The ViewStub can be inflated only once, so later calls reuse emptyLayout and just show it
     * again. The retry button reloads the current category's commodities if category views exist, and
     * otherwise reloads the categories.
     */
    private void showEmptyState(boolean isEmpty) {
        teamsRecyclerView.setVisibility(View.GONE);
        if(emptyLayout==null) {
            ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.empty_viewstub);
            emptyLayout = (LinearLayout) viewStub.inflate();
        }else{
            emptyLayout.setVisibility(View.VISIBLE);
        }
        TextView dataText = (TextView) emptyLayout.findViewById(R.id.data_text_prompt);

        // isEmpty true means the request succeeded but returned no items; false means a network or
        // result error.
        if (isEmpty) {
            dataText.setText("加载数据为空");
        } else {
            dataText.setText("页面出错啦");
        }
        View refreshBtn = emptyLayout.findViewById(R.id.refresh_btn);
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (categories != null && categories.size() > 0 && commodityRecyclers.size() > 0) {
                    loadCommodities(selectedIndex);
                } else {
                    loadCategories();
                }
            }
        });
    }

    /**
     * Reverses showEmptyState; called only when commodities arrive.
     */
    private void showContent() {
        teamsRecyclerView.setVisibility(View.VISIBLE);
        if(emptyLayout!=null) {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCategoryClick(int position, String categoryName) {
        // scrollSelect is cleared first, so the scroll that scrollToGroup starts does not override
        // the group chosen here.
        scrollSelect=false;
        selectCommodity(position);
        scrollToGroup(position);
    }

    /**
     * 定位种类
     */
    private void scrollToGroup(int n) {
        // The target position is the count of commodities in all groups before n, treating each
        // commodity as one adapter position: groups of 3, 5 and 2 give position 8 for n = 2.
        scrollToPosition = 0;
        for (int i = 0; i < n; i++) {
            scrollToPosition += teamsAdapter.getCategories().get(i).getCommoditys().size();
        }
        scrollToCommodity(scrollToPosition);
    }

    /**
     * newposition must index categoryGroups. The old highlight is cleared and the new one set, the
     * group is brought into view in the expanded category's list, and that list is redrawn.
     */
    private void selectCommodity(int newposition) {
        TimeLogger.logDebug("ebox","changeselect:"+newposition);
        categoryGroups.get(selectedCommodity).setSeleted(false);
        categoryGroups.get(newposition).setSeleted(true);
        commodityRecyclers.get(selectedIndex).scrollToPosition(newposition);
        selectedCommodity = newposition;
        commodityRecyclers.get(selectedIndex).getAdapter().notifyDataSetChanged();
    }

}
