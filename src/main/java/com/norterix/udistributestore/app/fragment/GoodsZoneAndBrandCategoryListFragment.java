/*
 * Loads the first-level categories of one zone or brand from the server and shows them as a column
 * of rows. The selected row expands to show its second-level categories, and a separate list shows
 * that row's commodities grouped by second-level category. Clicking a second-level entry scrolls
 * the commodity list to the start of its group, and scrolling the commodity list moves the
 * second-level highlight to the group at the top. Both directions share selectedCategory,
 * selectedSecond, listenScroll, pendingScroll and scrollTarget.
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
import com.norterix.udistributestore.app.divider.DividerDecorations;
import com.norterix.udistributestore.app.activity.GoodsBrandCategoryListActivity;
import com.norterix.udistributestore.app.activity.GoodsZoneCategoryDetailListActivity;
import com.norterix.udistributestore.app.adapter.CommodityTeamAdapter;
import com.norterix.udistributestore.app.adapter.SecondCategoryAdapter;
import com.norterix.udistributestore.app.base.BaseFragment;
import com.norterix.udistributestore.app.gooddetailsfour.UIGoodDetailsFour;
import com.norterix.udistributestore.decoration.SectionDecoration;
import com.norterix.udistributestore.entity.Errors;
import com.norterix.udistributestore.entity.model.GoodsCategoryEntity;
import com.norterix.udistributestore.entity.model.GoodsCommodityTeamEntity;
import com.norterix.udistributestore.entity.model.GoodsZoneAndBrandCategoryArraryEntity;
import com.norterix.udistributestore.net.ApiClient;
import com.norterix.udistributestore.net.ResultCallback;
import com.norterix.udistributestore.utils.ApiMessage;
import com.norterix.udistributestore.utils.EDialogUtils;
import com.norterix.udistributestore.utils.TimeLogger;

import org.json.JSONException;

public class GoodsZoneAndBrandCategoryListFragment extends BaseFragment implements
        SecondCategoryAdapter.OnCategoryClickListener {

    /**
     * Set only when the server returns a non-empty category list; every selection and scroll
     * method reads it and assumes it is non-null.
     */
    private GoodsZoneAndBrandCategoryArraryEntity categoryData;

    private LinearLayout categoryLayout;
    private SimpleDraweeView teamsImage;
    private RecyclerView teamsRecyclerView;

    private LinearLayoutManager layoutManager;

    private CommodityTeamAdapter teamAdapter;

    private SectionDecoration sectionDecoration;

    /**
     * Index of the expanded first-level row; it starts at 0 because buildCategoryViews always
     * expands row 0 first.
     */
    private int selectedCategory = 0;
    private LayoutInflater layoutInflater;
    /**
     * These maps are keyed by first-level index and filled together in buildCategoryViews, so one
     * index gives all views of one row.
     */
    private SparseArray<RecyclerView> categoryRecyclerViews = new SparseArray<>();
    private SparseArray<View> recyclerLayouts = new SparseArray<>();
    private SparseArray<View> categoryItemViews = new SparseArray<>();
    private SparseArray<TextView> categoryNameViews = new SparseArray<>();
    private SparseArray<View> categoryLineViews = new SparseArray<>();

    /**
     * pendingScroll and scrollTarget carry a jump to an item below the visible range over to the
     * next scroll callback, which finishes it.
     */
    private boolean pendingScroll = false;
    private int scrollTarget;
    /**
     * Cleared by a second-level click so the scroll it starts does not move the highlight; each
     * scroll callback sets it back to true.
     */
    private boolean listenScroll = true;
    /**
     * Index of the highlighted second-level entry within the expanded row; updateSecondSelection
     * clears this entry before it marks a new one.
     */
    private int selectedSecond = 0;

    public static GoodsZoneAndBrandCategoryListFragment newInstance(String categoryId, String categoryCodeJson,
                                                                    String brandNameJson) {
        GoodsZoneAndBrandCategoryListFragment fragment = new GoodsZoneAndBrandCategoryListFragment();
        // The values travel in the arguments bundle, so loadCategories can read them back even
        // when the fragment is recreated.
        Bundle bundle = new Bundle();
        bundle.putString("category_id", categoryId);
        bundle.putString("category_code", categoryCodeJson);
        bundle.putString("brand_name", brandNameJson);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onPause() {
        super.onPause();
        // teamAdapter is created in findViews during createView, so this relies on the view having
        // been created.
        teamAdapter.refreshCart();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_goods_category_list, container, false);
        // findViews must run before loadCategories, because the response handler builds rows into
        // categoryLayout and fills teamAdapter.
        findViews();
        loadCategories();
        return rootView;
    }

    private void buildCategoryViews() {
        // Clearing the maps and removing the old rows lets a retry from the refresh button rebuild
        // everything without leftover rows.
        categoryRecyclerViews.clear();
        recyclerLayouts.clear();
        categoryItemViews.clear();
        categoryLineViews.clear();
        categoryNameViews.clear();
        categoryLayout.removeAllViews();

        for (int i = 0; i < categoryData.getCategoryCommoditys().size(); i++) {
            View itemView = layoutInflater.inflate(R.layout.item_category_layout, null);
            // Only the first row gets height 0 with weight 1, so it stretches over the space the
            // collapsed rows leave; selectCategory later moves these params between rows.
            if (i == 0) {
                LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0, 1);
                itemView.setLayoutParams(layoutparams);
            }
            categoryItemViews.put(i, itemView);

            View itemLayout = itemView.findViewById(R.id.item_layout);
            // The tag carries the row index into the click handler.
            itemLayout.setTag(i);
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (Integer) v.getTag();
                    selectCategory(position);
                }
            });

            View recyclerLayout = itemView.findViewById(R.id.recycler_layout);
            recyclerLayouts.put(i, recyclerLayout);

            RecyclerView recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerview_category);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setHasFixedSize(true);
            // Marks the first second-level entry of every category as selected, which needs each
            // category to have at least one; this matches selectedSecond starting at 0.
            categoryData.getCategoryCommoditys().get(i).getSecondCategorys().get(0).setSeleted(true);
            SecondCategoryAdapter secondCategoryAdapter = new SecondCategoryAdapter(getActivity(), categoryData.getCategoryCommoditys().get(i).getSecondCategorys());
            secondCategoryAdapter.setOnCategoryClickListener(this);
            recyclerView.setAdapter(secondCategoryAdapter);
            categoryRecyclerViews.put(i, recyclerView);


            SimpleDraweeView simpleDraweeView = (SimpleDraweeView) itemView.findViewById(R.id.catogory_images);
            simpleDraweeView.setImageURI(categoryData.getCategoryCommoditys().get(i).getSmallPicture());

            TextView nametext = (TextView) itemView.findViewById(R.id.categoryname_text);
            nametext.setText(categoryData.getCategoryCommoditys().get(i).getCategoryName());
            categoryNameViews.put(i, nametext);

            View category_line = itemView.findViewById(R.id.category_line);
            categoryLineViews.put(i, category_line);

            categoryLayout.addView(itemView);
        }


        // Row 0 is shown expanded and the commodity list shows its groups, matching the initial
        // selectedCategory of 0.
        teamsImage.setVisibility(View.VISIBLE);
        teamsImage.setImageURI(categoryData.getCategoryCommoditys().get(0).getBigPicture());
        recyclerLayouts.get(0).setVisibility(View.VISIBLE);
        categoryLineViews.get(0).setVisibility(View.VISIBLE);
        categoryNameViews.get(0).setSelected(true);
        teamAdapter.setCategories(categoryData.getCategoryCommoditys().get(0).getSecondCategorys());
    }

    /**
     * Switches the expanded first-level category.
     */
    private void selectCategory(int position) {
        // Clicking the row that is already expanded does nothing.
        if (selectedCategory != position) {
            sectionDecoration.reset();
            // Runs while selectedCategory still names the old row, so the old row's highlight
            // returns to its first entry and selectedSecond becomes 0, matching the new row's
            // first entry marked in buildCategoryViews.
            updateSecondSelection(0);
            teamAdapter.setCategories(categoryData.getCategoryCommoditys().get(position).getSecondCategorys());
            teamsRecyclerView.setAdapter(teamAdapter);
            teamsImage.setImageURI(categoryData.getCategoryCommoditys().get(position).getBigPicture());
            // The new row takes the stretching height-0, weight-1 params, and its second-level
            // list and underline appear.
            LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0, 1);
            categoryItemViews.get(position).setLayoutParams(layoutparams);
            recyclerLayouts.get(position).setVisibility(View.VISIBLE);
            categoryLineViews.get(position).setVisibility(View.VISIBLE);
            categoryNameViews.get(position).setSelected(true);

            // The old row returns to wrap-content height with its list hidden; selectedCategory
            // changes last because these lines still reach the old row through it.
            LinearLayout.LayoutParams layoutparams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            categoryItemViews.get(selectedCategory).setLayoutParams(layoutparams2);
            recyclerLayouts.get(selectedCategory).setVisibility(View.GONE);
            categoryLineViews.get(selectedCategory).setVisibility(View.GONE);
            categoryNameViews.get(selectedCategory).setSelected(false);
            selectedCategory = position;
        }
    }

    @Override
    public void initViews() {

    }

    @Override
    public void loadData() {

    }

    private void loadCategories() {

        // The loading dialog is dismissed in both the success and the error callback.
        EDialogUtils.showLoadingDialog(getActivity());

        ApiMessage apiMessage = null;
        try {
            apiMessage = new ApiMessage();
            apiMessage.getHead().setApiCode("norterix.mapi.commodity.specialOrBrand.list.get");
            // Missing arguments are sent as empty strings.
            apiMessage.getBody().put("CategoryId", getArguments().getString("category_id", ""));
            apiMessage.getBody().put("CategoryCode", getArguments().getString("category_code", ""));
            apiMessage.getBody().put("BrandName", getArguments().getString("brand_name", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.requestWithBody("norterix.mapi.commodity.specialOrBrand.list.get", apiMessage.toJson(), new ResultCallback<GoodsZoneAndBrandCategoryArraryEntity>() {

            @Override
            public void onSuccess(GoodsZoneAndBrandCategoryArraryEntity obj, ApiMessage.Head head) {
                handleResponse(obj, head);
            }

            @Override
            public void onError(Exception ex, int status) {
                EDialogUtils.dismissLoadingDialog();
                showServerError(R.string.server_error_2, Errors.REQUEST_FAILED);
                showEmptyView(false);
            }

            public void handleResponse(GoodsZoneAndBrandCategoryArraryEntity response, ApiMessage.Head head) {
                EDialogUtils.dismissLoadingDialog();
                // Only code "1" with a non-empty list stores the data and builds the rows; an
                // empty list shows the empty-data prompt, and any other code shows the error
                // prompt plus a server error message.
                if ("1".equals(head.getRspCode())) {
                    if (response.getCategoryCommoditys() != null && response.getCategoryCommoditys().size() > 0) {
                        categoryData = response;
                        hideEmptyView();
                        buildCategoryViews();
                    } else {
                        showEmptyView(true);
                    }
                } else {
                    showEmptyView(false);
                    showServerError(R.string.server_error_3, Errors.RESPONSE_FAILED);
                }

            }
        });


    }

    private void findViews() {
        layoutInflater = LayoutInflater.from(getActivity());
        teamsImage = (SimpleDraweeView) rootView.findViewById(R.id.teams_images);
        categoryLayout = (LinearLayout) rootView.findViewById(R.id.category_layout);


        teamsRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview_teams);
        layoutManager = new LinearLayoutManager(getActivity());
        teamsRecyclerView.setLayoutManager(layoutManager);
        teamsRecyclerView.setHasFixedSize(true);
        // The adapter receives the host activity's cart image, which getHeaderView returns as null
        // for any other host.
        teamAdapter = new CommodityTeamAdapter(getActivity(), getHeaderView());
        teamsRecyclerView.setAdapter(teamAdapter);

        // The section decoration is built over the same adapter, and selectCategory resets it
        // whenever the groups change.
        sectionDecoration = new SectionDecoration(teamAdapter);
        teamsRecyclerView.addItemDecoration(sectionDecoration);
        teamsRecyclerView.addItemDecoration(new DividerDecorations.DividerBuilder(getActivity())
                .setHeight(R.dimen.default_divider_height)
                .setLeftPadding(R.dimen.default_divider_left_padding)
                .setColorRes(R.color.ebox_text_e6e6e6_color)
                .build());

        // Tapping a commodity opens its detail screen with its id and 0; after the add animation
        // the host's cart count is refreshed.
        teamAdapter.setOnCommodityTeamClickListener(new CommodityTeamAdapter.OnCommodityTeamClickListener() {
            @Override
            public void onItemAddClick(View view, GoodsCommodityTeamEntity goods) {
                UIGoodDetailsFour.start(getActivity(), goods.getCommodityId(), 0);
            }


            @Override
            public void onAddAnimationEnd() {
                loadMore();
            }
        });
        // From API 23 the view-level scroll-change listener is used, below it a
        // RecyclerView.OnScrollListener; both branches run the same logic.
        if (Build.VERSION.SDK_INT >= 23) {
            teamsRecyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // follow the list with the second-level selection unless a click started the scroll
                    if (listenScroll) {
                        // The adapter maps the top fully visible commodity to its group index,
                        // which becomes the highlighted second-level entry.
                        int firstPos = layoutManager.findFirstCompletelyVisibleItemPosition();
                        if (layoutManager.findLastVisibleItemPosition() != layoutManager.getItemCount() - 1) {
                            int secondPostion = teamAdapter.getCategoryIndex(firstPos);
                            TimeLogger.logDebug("ebox", ("sort" + secondPostion));
                            updateSecondSelection(secondPostion);
                        } else {
                            // at the end of the list select the last second-level category
                            updateSecondSelection(categoryRecyclerViews.get(selectedCategory).getAdapter().getItemCount() - 1);
                        }
                    }

                    // Reset on every callback, so a click suppresses the highlight update for only
                    // the first scroll callback after it.
                    listenScroll = true;
                    // second step of a scroll to an item that was below the visible range
                    if (pendingScroll) {
                        pendingScroll = false;
                        // n is the target's index among the attached children. Example: target 12,
                        // first visible 9, so n is 3; if child 3's top is 400px at density 2, the
                        // list scrolls by 400 - 56 = 344.
                        int n = scrollTarget - layoutManager.findFirstVisibleItemPosition();
                        // A target that is still not attached is left where scrollToPosition put
                        // it.
                        if (n >= 0 && n < teamsRecyclerView.getChildCount()) {
                            int top = teamsRecyclerView.getChildAt(n).getTop() - dpToPx(getActivity().getApplicationContext(), 28);
                            teamsRecyclerView.scrollBy(0, top);
                        }
                    }
                }
            });
        } else {
            teamsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // follow the list with the second-level selection unless a click started the scroll
                    if (listenScroll) {
                        int firstPos = layoutManager.findFirstCompletelyVisibleItemPosition();
                        if (layoutManager.findLastVisibleItemPosition() != layoutManager.getItemCount() - 1) {
                            int secondPostion = teamAdapter.getCategoryIndex(firstPos);
                            updateSecondSelection(secondPostion);
                            TimeLogger.logDebug("ebox", ("sort" + secondPostion));
                        } else {
                            // at the end of the list select the last second-level category
                            updateSecondSelection(categoryRecyclerViews.get(selectedCategory).getAdapter().getItemCount() - 1);
                        }
                    }

                    listenScroll = true;
                    // second step of a scroll to an item that was below the visible range
                    if (pendingScroll) {
                        pendingScroll = false;
                        // Second step of the scroll, the same as in the API 23 branch.
                        int n = scrollTarget - layoutManager.findFirstVisibleItemPosition();
                        if (n >= 0 && n < teamsRecyclerView.getChildCount()) {
                            int top = teamsRecyclerView.getChildAt(n).getTop() - dpToPx(getActivity().getApplicationContext(), 28);
                            teamsRecyclerView.scrollBy(0, top);
                        }

                    }
                }


            });
        }
    }


    private void scrollToTeam(int scrollteam) {

        // A target at or above the first visible item goes straight to scrollToPosition. A visible
        // target is scrolled to 28dp below the top, for example child 3 when the first visible is
        // 4 and the target is 7. A target below the visible range is first brought into view, and
        // the next scroll callback then aligns it.
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int lastItem = layoutManager.findLastVisibleItemPosition();
        if (scrollteam <= firstItem) {
            teamsRecyclerView.scrollToPosition(scrollteam);
        } else if (scrollteam <= lastItem) {
            int top = teamsRecyclerView.getChildAt(scrollteam - firstItem).getTop();
            teamsRecyclerView.scrollBy(0, top - dpToPx(getActivity().getApplicationContext(), 28));
        } else {
            teamsRecyclerView.scrollToPosition(scrollteam);
            scrollTarget = scrollteam;
            pendingScroll = true;
        }
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 28dp at density 2.0 gives
        // 56.5, so 56, and at 3.0 gives 84.5, so 84.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }


    @Override
    public void onCategoryClick(int position, String categoryId) {

        // Cleared before scrolling so the resulting scroll callback keeps the clicked entry
        // highlighted.
        listenScroll = false;
        updateSecondSelection(position);

        scrollToCategory(position);
    }

    private void scrollToCategory(int selected) {
        // A group's flat start position is the sum of the commodity counts of the groups before
        // it; with counts 3 and 5 before group 2 the target is 8.
        scrollTarget = 0;
        for (int i = 0; i < selected; i++) {
            scrollTarget += teamAdapter.getCategories().get(i).getCommoditys().size();
        }
        scrollToTeam(scrollTarget);
    }

    private void updateSecondSelection(int position) {
        TimeLogger.logDebug("ebox", "changeselect:" + position);
        // The old entry is cleared before the new one is marked, so a position equal to
        // selectedSecond stays selected; the position must be valid for the expanded row's list.
        categoryData.getCategoryCommoditys().get(selectedCategory).getSecondCategorys().get(selectedSecond).setSeleted(false);

        categoryData.getCategoryCommoditys().get(selectedCategory).getSecondCategorys().get(position).setSeleted(true);
        // Keeps the highlighted entry visible in the row's own list, and the full notify redraws
        // the changed flags.
        categoryRecyclerViews.get(selectedCategory).scrollToPosition(position);
        selectedSecond = position;
        categoryRecyclerViews.get(selectedCategory).getAdapter().notifyDataSetChanged();
    }


    @Override
    public void onDestroyView() {
        // Cancels the category request by its api code before the view is torn down.
        ApiClient.cancel("norterix.mapi.commodity.specialOrBrand.list.get");
        super.onDestroyView();
    }


    /**
     * Inflated from the ViewStub on first use and reused after that.
     */
    LinearLayout emptyLayout;

    private View getHeaderView() {
        // Only these two host activities supply a cart image; any other host gives null.
        if (getActivity() instanceof GoodsBrandCategoryListActivity) {
            return ((GoodsBrandCategoryListActivity) getActivity()).getCartImage();
        } else if (getActivity() instanceof GoodsZoneCategoryDetailListActivity) {
            return ((GoodsZoneCategoryDetailListActivity) getActivity()).getCartImage();
        }
        return null;
    }

    private void loadMore() {

        // Refreshes the cart count on whichever of the two host activities holds the fragment; any
        // other host is ignored.
        if (getActivity() instanceof GoodsBrandCategoryListActivity) {
            ((GoodsBrandCategoryListActivity) getActivity()).refreshCartNum();
        } else if (getActivity() instanceof GoodsZoneCategoryDetailListActivity) {
            ((GoodsZoneCategoryDetailListActivity) getActivity()).refreshCartNum();
        }
    }

    /**
     * Shows the empty or error prompt instead of the list.
     */
    private void showEmptyView(boolean status) {
        teamsRecyclerView.setVisibility(View.GONE);

        // A ViewStub can be inflated only once and then leaves the layout, so later calls only
        // show the layout kept in emptyLayout.
        if (emptyLayout == null) {
            emptyLayout = (LinearLayout) ((ViewStub) rootView.findViewById(R.id.empty_viewstub)).inflate();
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
        TextView dataTextPrompt = (TextView) emptyLayout.findViewById(R.id.data_text_prompt);

        // true gives the empty-data prompt, and false gives the error prompt.
        if (status) {
            dataTextPrompt.setText("加载数据为空");
        } else {
            dataTextPrompt.setText("页面出错啦");
        }

        // The listener is set again on every call, and tapping refresh repeats the whole load with
        // its loading dialog.
        emptyLayout.findViewById(R.id.refresh_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCategories();
            }
        });
    }

    /**
     * Shows the list and hides the empty prompt.
     */
    private void hideEmptyView() {
        teamsRecyclerView.setVisibility(View.VISIBLE);

        // emptyLayout stays null until the prompt is first shown, so before that there is nothing
        // to hide.
        if (emptyLayout != null) {
            emptyLayout.setVisibility(View.GONE);
        }
    }
}
