/*
 * Shows one kind of order (the "INDEX" argument) as a paged list, fetched ten at a time from the
 * order-list API, with pull-to-refresh and scroll-to-load-more. The first page comes from
 * loadOrderList, which shows a loading dialog. Later pages come from loadMoreOrders, which drives
 * the recycler footer instead. Both share pageIndex and totalPages, and reloadData resets them
 * before asking for page 1 again. An empty first page switches to a "guess you like" grid, whose
 * commodities are cached on the host OrderListActivity and fetched only when that cache is null.
 * Cancelling an order runs the "cancel" async task and then reloads.
 */
package com.norterix.udistributestore.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;
import com.umeng.analytics.MobclickAgent;
import com.norterix.udistributestore.EWidget.EGridView;
import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.UIMain;
import com.norterix.udistributestore.app.activity.OrderListActivity;
import com.norterix.udistributestore.app.adapter.OrderListAdapter;
import com.norterix.udistributestore.app.cartfour.CartGuessAdapter;
import com.norterix.udistributestore.app.gooddetailsfour.UIGoodDetailsFour;
import com.norterix.udistributestore.entity.Errors;
import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.entity.model.EGuessYouLike;
import com.norterix.udistributestore.entity.model.OrderListDetailEntity;
import com.norterix.udistributestore.entity.model.OrderListEntity;
import com.norterix.udistributestore.net.ApiClient;
import com.norterix.udistributestore.net.ProductClient;
import com.norterix.udistributestore.net.ResultCallback;
import com.norterix.udistributestore.utils.ApiMessage;
import com.norterix.udistributestore.utils.DialogManager;
import com.norterix.udistributestore.utils.EDialogUtils;
import com.norterix.udistributestore.utils.TimeLogger;
import com.norterix.udistributestore.utils.XmlMessageBuilder;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * 我的订单的Fragment
 *
 */
public class OrderListFragment extends LazyFragment implements
        OrderListAdapter.OnModifyClickListener, OrderListAdapter.OnRefreshRequestListener,
        CartGuessAdapter.OnItemAddListener {
    /**
     * Order kind from the "INDEX" argument; it stays 0 when no arguments were set. It is sent as
     * the OrderKind body field and also passed to the adapter.
     */
    private int orderKind = 0;

    private LRecyclerView orderRecyclerView;
    LinearLayout emptyView;
    /**
     * 1-based number of the next page to request. It only advances after a page arrives with
     * orders, so a failed page is asked for again on retry.
     */
    private int pageIndex = 1;
    /**
     * Page count from the last first-page response head. Load-more continues while pageIndex <=
     * totalPages: with a pageCount of 3, pages 2 and 3 are fetched, then pageIndex 4 shows the
     * TheEnd footer.
     */
    private int totalPages = 0;
    private LRecyclerViewAdapter recyclerAdapter = null;

    private ScrollView emptyContainer;
    private EGridView guessGrid;
    private ScrollView guessContainer;
    private OrderListAdapter orderAdapter;
    /**
     * Order id kept between the confirm dialog and the background cancel task, which reads it.
     */
    private String cancelOrderId;

    /**
     * Set through onRefreshRequest from the adapter and used up once by the next onResume.
     */
    private boolean needRefresh = false;// 能否刷新数据

    /**
     * List handed to OrderListAdapter; the adapter's clearOrders and appendOrders act on the
     * displayed orders.
     */
    private ArrayList<OrderListDetailEntity> orderList = new ArrayList<OrderListDetailEntity>();

    /**
     * @return A new instance of fragment OrderListFragment.
     */
    public static OrderListFragment newInstance(int index) {
        // The index is stored under "INDEX" so that onCreate can read it back as the order kind.
        OrderListFragment fragment = new OrderListFragment();
        Bundle args = new Bundle();
        args.putInt("INDEX", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            orderKind = getArguments().getInt("INDEX");
            TimeLogger.logDebug("order", "oncreate--run" + orderKind);
        }
    }

    @Override
    public void loadLazyData() {
        TimeLogger.logDebug("order", "fetchData--run" + orderKind);
        // The first page is only requested when the lazy base class decides the fragment should
        // load.
        loadOrderList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads at most once per request, because the flag is cleared after the reload.
        if (needRefresh) {
            TimeLogger.logDebug("order", "onResume--run" + orderKind);
            reloadData();
            needRefresh = false;
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is the inherited field that findViews and every show* method read, so it must
        // be set before findViews runs.
        rootView = inflater.inflate(R.layout.fragment_order_list, container, false);
        TimeLogger.logDebug("order", "init--run" + orderKind);
        findViews();
        return rootView;
    }

    private void findViews() {
        emptyContainer = (ScrollView) rootView.findViewById(R.id.list_empty_layout);
        orderRecyclerView = (LRecyclerView) rootView.findViewById(R.id.recycler_list_order);
        // Uses the same layout id as emptyContainer, so both fields refer to one ScrollView and
        // visibility changes through either affect that view.
        guessContainer = (ScrollView) rootView.findViewById(R.id.list_empty_layout);
        orderRecyclerView.setHasFixedSize(true);
        orderRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        orderAdapter = new OrderListAdapter(getActivity(), orderList, orderKind);
        orderAdapter.setRefreshListener(this);
        orderAdapter.setModifyListener(this);
        // The order adapter is wrapped in LRecyclerViewAdapter, which LRecyclerView takes so it
        // can manage its refresh header and loading footer.
        recyclerAdapter = new LRecyclerViewAdapter(orderAdapter);
        orderRecyclerView.setAdapter(recyclerAdapter);

        // The stub is inflated up front so that emptyView is non-null, and later code only toggles
        // its visibility.
        emptyView = (LinearLayout) ((ViewStub) rootView.findViewById(R.id.empty_viewstub)).inflate();

        orderRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                TimeLogger.logDebug("order", "onRefresh--run");
                // Pull-to-refresh discards loaded pages and starts again from page 1.
                reloadData();
            }
        });

        orderRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(orderRecyclerView);
                // While a page is loading, or the footer shows a network error, scrolling does
                // nothing; after an error only retryListener can fetch again.
                if (state == LoadingFooter.State.Loading || state == LoadingFooter.State.NetWorkError) {
                    TimeLogger.logDebug("order", "正在加载更多，waitting");
                    return;
                }

                if (pageIndex <= totalPages) {
                    TimeLogger.logDebug("order", "onLoadMore--run");
                    // The footer goes to Loading before the request is sent; the 10 matches the
                    // page size used in every request.
                    RecyclerViewStateUtils.setFooterViewState(getActivity(), orderRecyclerView, 10, LoadingFooter.State.Loading, null);
                    loadMoreOrders();
                } else {
                    RecyclerViewStateUtils.setFooterViewState(getActivity(), orderRecyclerView, 10, LoadingFooter.State.TheEnd, null);
                }
            }
        });

        // 预留位置转到活动页面的按钮的监听
        rootView.findViewById(R.id.btnEmpty_order_list).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Broadcasts "change_activity" with ActivityCode 0 and IsFromMain false,
                        // opens UIMain, and finishes the host screen.
                        Intent intent = new Intent("change_activity");
                        Bundle bundle = new Bundle();
                        bundle.putInt("ActivityCode", 0);
                        bundle.putBoolean("IsFromMain", false);
                        intent.putExtras(bundle);
                        activity.sendBroadcast(intent);
                        openActivity(UIMain.class);
                        getActivity().finish();
                    }
                });
    }

    private void finishRefresh() {
        orderRecyclerView.refreshComplete();
    }

    private void showGuessList() {
        // Shows the guess layout and hides the list and the error view. The cast assumes the host
        // is OrderListActivity, whose cached commodities feed the grid.
        emptyContainer.setVisibility(View.VISIBLE);
        orderRecyclerView.setVisibility(View.GONE);
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        guessContainer.setVisibility(View.VISIBLE);
        guessGrid = (EGridView) rootView.findViewById(R.id.item_cart_guess_gv);
        CartGuessAdapter guessAdapter = new CartGuessAdapter(((OrderListActivity) getActivity()).getCommodities(), getActivity(), this);
        guessAdapter.setHideCartButton(true);
        guessGrid.setAdapter(guessAdapter);
        guessGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping an item opens its detail page with referrer code 5; the position indexes
                // the same cached commodity list.
                openGoodsDetail(position, 5);
            }
        });
    }

    private void reloadData() {
        // Resetting the footer, paging state and adapter before loading means the request asks for
        // page 1 and the new rows do not mix with old ones.
        RecyclerViewStateUtils.setFooterViewState(orderRecyclerView, LoadingFooter.State.Normal);
        pageIndex = 1;
        totalPages = 0;
        orderAdapter.clearOrders();
        loadOrderList();
    }

    private void openGoodsDetail(int position, int referrerCode) {
        Intent intent = new Intent(activity, UIGoodDetailsFour.class);
        intent.putExtra("CommodityId", ((OrderListActivity) getActivity()).getCommodities().get(position)
                .getCommodityId());
        intent.putExtra("referrerCode", referrerCode);
        startActivity(intent);
    }

    /**
     * 获取订单列表
     */
    private void loadOrderList() {
        // Every branch of the callbacks below dismisses this dialog, directly or through
        // loadGuessYouLike.
        EDialogUtils.showLoadingDialog(getActivity());
        ApiMessage msg = null;
        try {
            msg = new ApiMessage();
            msg.getHead().setApiCode("norterix.mapi.v4.order.list.get");
            msg.getHead().setPageNo(pageIndex);
            msg.getHead().setPageSize(10);
            // The kind is sent as a string, for example "0".
            msg.getBody().put("OrderKind", "" + orderKind);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.requestWithBody("norterix.mapi.v4.order.list.get", msg.toJson(),
                new ResultCallback<OrderListEntity>() {
                    @Override
                    public void onSuccess(OrderListEntity response, ApiMessage.Head head) {
                        OrderListEntity orderListEntity = response;
                        handleOrderList(orderListEntity, head);
                    }

                    @Override
                    public void onError(Exception e, int errorCode) {
                        showServerError(R.string.server_error_2, Errors.E_2);
                        EDialogUtils.dismissLoadingDialog();
                        finishRefresh();
                        showNetworkError();
                    }

                    public void handleOrderList(OrderListEntity orderListEntity, ApiMessage.Head head) {
                        //请求成功，并且请求到了数据
                        if ("1".equals(head.getRspCode())) {
                            // A null or empty orders array on the first page means there are no
                            // orders, so the guess list is loaded instead.
                            if (orderListEntity.getOrders() == null || orderListEntity.getOrders().size() <= 0) {
                                // 猜你喜欢
                                loadGuessYouLike();
                            } else {
                                // 进入到有数据的列表页面
                                totalPages = head.getPageCount();
                                pageIndex++;
                                // The list is made visible before the rows are appended, in case
                                // it was hidden by an earlier empty or error state.
                                showOrderList();
                                orderAdapter.appendOrders(orderListEntity.getOrders());
                                EDialogUtils.dismissLoadingDialog();
                                finishRefresh();
                            }
                        } else {
                            EDialogUtils.dismissLoadingDialog();
                            finishRefresh();
                            showServerError(R.string.server_error_3, Errors.E_1);
                            showNetworkError();
                        }
                    }

                });


    }

    /**
     * Builds the same request as loadOrderList for the current pageIndex, but with no loading
     * dialog, since progress is shown in the footer.
     */
    private void loadMoreOrders() {
        ApiMessage msg = null;
        try {
            msg = new ApiMessage();
            msg.getHead().setApiCode("norterix.mapi.v4.order.list.get");
            msg.getHead().setPageNo(pageIndex);
            msg.getHead().setPageSize(10);
            msg.getBody().put("OrderKind", "" + orderKind);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.requestWithBody("norterix.mapi.v4.order.list.get", msg.toJson(),
                new ResultCallback<OrderListEntity>() {
                    @Override
                    public void onSuccess(OrderListEntity response, ApiMessage.Head head) {
                        OrderListEntity orderListEntity = response;
                        handleMoreOrders(orderListEntity, head);
                    }

                    @Override
                    public void onError(Exception e, int errorCode) {
                        showServerError(R.string.server_error_2,
                                Errors.E_2);
                        // The NetWorkError footer carries retryListener, and onLoadMore ignores
                        // scrolling while in that state.
                        RecyclerViewStateUtils.setFooterViewState(getActivity(), orderRecyclerView, 10, LoadingFooter.State.NetWorkError, retryListener);
                    }

                    public void handleMoreOrders(OrderListEntity orderListEntity, ApiMessage.Head head) {
                        if ("1".equals(head.getRspCode())) {
                            if (orderListEntity.getOrders() != null && orderListEntity.getOrders().size() > 0) {
                                // 进入到有数据的列表页面
                                RecyclerViewStateUtils.setFooterViewState(orderRecyclerView, LoadingFooter.State.Normal);
                                pageIndex++;
                                orderAdapter.appendOrders(orderListEntity.getOrders());
                                EDialogUtils.dismissLoadingDialog();
                            }
                        } else {

                            RecyclerViewStateUtils.setFooterViewState(getActivity(), orderRecyclerView, 10, LoadingFooter.State.NetWorkError, retryListener);
                            showServerError(R.string.server_error_3, Errors.E_1);
                        }

                    }
                });
    }

    // 猜你喜欢
    private void loadGuessYouLike() {
        // The commodity list cached on the host activity is reused when it is present, so the
        // all-to-buy request is only sent while that cache is null.
        if (((OrderListActivity) getActivity()).getCommodities() != null) {
            EDialogUtils.dismissLoadingDialog();
            showGuessList();
        } else {
            TimeLogger.logDebug("order", "请求了大家都在数据");
            XmlMessageBuilder builder = new XmlMessageBuilder();
            builder.getHead().setApiCode("norterix.mapi.v4.commodity.alltobuy.get");
            // The request head takes its city code, user name and user id from Session, and the
            // XML body is built from the session cart.
            builder.getHead().setCityCode(Session.getInstance().getChannelType());
            builder.getHead().setUserName(Session.getInstance().getUsername());
            builder.getHead().setUserId(Session.getInstance().getLoginUserId());
            ApiClient.requestWithBody("norterix.mapi.v4.commodity.alltobuy.get", builder.toXml(Session.getInstance().getCart()), new ResultCallback<EGuessYouLike>() {
                @Override
                public void onSuccess(EGuessYouLike response, ApiMessage.Head head) {
                    handleGuessList(response, head);
                }

                @Override
                public void onError(Exception e, int errorCode) {
                    EDialogUtils.dismissLoadingDialog();
                    showServerError(R.string.server_error_2, Errors.E_2);
                    finishRefresh();
                    showNetworkError();
                }

                public void handleGuessList(EGuessYouLike youLike, ApiMessage.Head head) {
                    EDialogUtils.dismissLoadingDialog();
                    finishRefresh();
                    //请求成功
                    if ("1".equals(head.getRspCode())) {
                        // Only a non-empty result is cached on the host and shown; an empty
                        // success leaves the current views as they are.
                        if (youLike.getCommoditys() != null && youLike.getCommoditys().size() > 0) {
                            ((OrderListActivity) getActivity()).setCommodities(youLike.getCommoditys());
                            showGuessList();
                        }
                    } else if ("0".equals(head.getRspCode())) {
                        showEmptyGuess();
                        if (!TextUtils.isEmpty(head.getRspMsg())) {
                            showLongToast(head.getRspMsg());
                        }
                    } else {
                        showNetworkError();
                        if (!TextUtils.isEmpty(head.getRspMsg())) {
                            showLongToast(head.getRspMsg());
                        }
                    }
                }

            });

        }
    }

    /**
     * Retrying puts the footer back to Loading and requests the same pageIndex again, since a
     * failure did not advance it.
     */
    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RecyclerViewStateUtils.setFooterViewState(getActivity(), orderRecyclerView, 10, LoadingFooter.State.Loading, null);
            loadMoreOrders();
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending requests are cancelled by their API code so that their callbacks do not update
        // views that have been torn down.
        ApiClient.cancel("norterix.mapi.v4.order.list.get");
        ApiClient.cancel("norterix.mapi.v4.commodity.alltobuy.get");
    }

    @Override
    public void initViews() {

    }

    @Override
    public void loadData() {

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }


    @Override
    public void onItemAdded(String message) {
        showLongToast("加入购物车成功");
    }

    @Override
    public void onRefreshRequest(boolean status) {
        this.needRefresh = status;
    }

    private void showNetworkError() {
        // Hides the list and guess areas and shows the error view. If emptyView is null the stub
        // is inflated here instead.
        orderRecyclerView.setVisibility(View.GONE);
        emptyContainer.setVisibility(View.GONE);
        guessContainer.setVisibility(View.GONE);
        if (emptyView == null) {
            emptyView = (LinearLayout) ((ViewStub) rootView
                    .findViewById(R.id.empty_viewstub)).inflate();
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        emptyView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the error view reloads from page 1.
                reloadData();
            }
        });
    }

    private void showEmptyGuess() {
        // Shows the guess container and hides the list and the empty container, leaving the grid
        // as it is.
        orderRecyclerView.setVisibility(View.GONE);
        emptyContainer.setVisibility(View.GONE);
        guessContainer.setVisibility(View.VISIBLE);
    }

    private void showOrderList() {
        orderRecyclerView.setVisibility(View.VISIBLE);
        emptyContainer.setVisibility(View.GONE);
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        guessContainer.setVisibility(View.GONE);
    }

    @Override
    public void onModifyClick(String orderId) {
        // The id is stored first because the background task reads it later. Confirming runs the
        // "cancel" task with "0" as its extra parameter.
        cancelOrderId = orderId;
        DialogManager.getInstance().showConfirmDialog(activity, "提示", "你确定取消订单吗？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                executeAsyncTask("cancel", new Object[]{"0"});
            }
        });
    }

    @Override
    public void onAsyncTaskStart(String taskName, Object[] params) {
        DialogManager.getInstance().showLoadingDialog(activity, getString(R.string.dialog_loading));
    }

    @Override
    public Object onAsyncTaskInBackground(String taskName, Object[] params) throws UnsupportedEncodingException {
        if (taskName.equals("cancel")) {
            // Calls ProductClient.cancelOrder with the stored id and params[0]; any other task
            // name gives null.
            return ProductClient.cancelOrder(cancelOrderId, (String) params[0]);
        }
        return null;
    }

    @Override
    public void onAsyncTaskEnd(String curTaskName, String taskName, Object[] params, Object value) {
        DialogManager.getInstance().dismissLoadingDialog();
        DialogManager.getInstance().dismissDialog();
        if (taskName.equals("cancel")) {
            // A null result means the cancel call returned nothing, so only a failure toast is
            // shown.
            if (value == null) {
                DialogManager.getInstance().showToast(activity, getString(R.string.dialog_refresh_failed));
                return;
            }
            ApiMessage baseData = (ApiMessage) value;
            // On code "1" a "CancelOrder" analytics event is logged and the list reloads so it
            // shows the cancellation; otherwise the server message is shown.
            if (baseData.getHead().getRspCode().equals("1")) {
                MobclickAgent.onEvent(activity, "CancelOrder");
                DialogManager.getInstance().showToast(activity, "取消订单成功");
                reloadData();
            } else {
                DialogManager.getInstance().showToast(activity, baseData.getHead().getRspMsg());
            }
        }

    }
}
