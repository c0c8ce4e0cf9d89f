/*
 * Lists coupons in an LRecyclerView, and listType chooses both where they come from and what
 * picking one does. Types 0–2 page through the coupon list by status, types 3 and 4 show the
 * available or unavailable coupons for the Session order, and type 5 shows coupons for the Session
 * cart. Every load appends into the shared coupons list that CouponAdapter, wrapped by
 * CouponWrapperAdapter, renders, and then switches between the list and the empty layout.
 * onCouponChosen writes a picked coupon into the Session order or cart, or opens a goods screen.
 * loadCommodities leads to a CouponPromotionDialog whose confirm opens UICategoryFreebie.
 * setListType and setSourceType must be called before createView, because the adapter and paging
 * are configured there.
 */
package com.norterix.udistributestore.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.google.gson.Gson;
import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.UICategoryFreebie;
import com.norterix.udistributestore.app.UIMain;
import com.norterix.udistributestore.app.UIPromotionCategoryList;
import com.norterix.udistributestore.app.dialog.CouponPromotionDialog;
import com.norterix.udistributestore.app.exceptions.ServerDataErrorException;
import com.norterix.udistributestore.app.exceptions.ServerInternalErrorException;
import com.norterix.udistributestore.app.gooddetailsfour.UIGoodDetailsFour;
import com.norterix.udistributestore.app.divider.EmptyDividerDecoration;
import com.norterix.udistributestore.entity.Errors;
import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.entity.model.ECoupon;
import com.norterix.udistributestore.entity.model.EPromotionProductsWithDim;
import com.norterix.udistributestore.net.ApiClient;
import com.norterix.udistributestore.net.ResultCallback;
import com.norterix.udistributestore.utils.EDialogUtils;
import com.norterix.udistributestore.utils.XmlMessageBuilder;
import com.norterix.udistributestore.utils.async.Marker;
import com.norterix.udistributestore.utils.ApiMessage.Head;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponlistFragment extends LazyFragment implements View.OnClickListener, OnLoadMoreListener, CouponPromotionDialog.ActionListener, Marker {

    /**
     * Receives the coupon description URL from paged list responses; activityKey is always passed
     * as null.
     */
    public static interface CouponUrlListener {
        void onUrlReceived(String activityKey, Object object);
    }

    ViewGroup rootView3 = null;
    LRecyclerView recyclerView = null;
    CouponAdapter couponAdapter;
    CouponWrapperAdapter wrapperAdapter;
    /**
     * Selects the request and the pick behaviour, with valid values 0 to 5; the default of 0 gives
     * the first paged status list.
     */
    private int listType = 0;
    /**
     * Passed unchanged to the adapter and to the promotion dialog.
     */
    int sourceType = 0;
    /**
     * Next page to request for types 0–2; it starts at 1 and advances only after a successful
     * parse.
     */
    int pageNumber = 1;
    /**
     * Accumulates across every load and is never cleared here, so a retry appends to whatever is
     * already listed.
     */
    ArrayList<ECoupon> coupons = new ArrayList<ECoupon>();
    CouponUrlListener urlListener;

    /**
     * Application context captured in createView and returned by the getContext override, so the
     * exception constructors below receive it.
     */
    Context activityContext;

    public CouponlistFragment() {
    }

    public void setUrlListener(CouponUrlListener listener) {
        this.urlListener = listener;
    }

    @Override
    public void onClick(View view) {
        // Tapping the empty layout retries the load for the current type.
        if (view.getId() == R.id.empty_layout) {
            loadLazyData();
        }
    }

    @Override
    public void onLoadMore() {
        loadLazyData();
    }

    @Override
    public View createView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        activityContext = getActivity().getApplicationContext();

        rootView3 = (ViewGroup) LayoutInflater.from(activityContext)
          .inflate(R.layout.fragment_couponlist, null, true);

        // Type 4 drops the root padding.
        if (listType == 4) {
            rootView3.setPadding(0, 0, 0, 0);
        }

        recyclerView = (LRecyclerView) findView(R.id.coupons);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        couponAdapter = new CouponAdapter(getActivity().getApplicationContext(), coupons, sourceType, listType);
        couponAdapter.setFragment(this);
        couponAdapter.setActionListener(this);
        wrapperAdapter = new CouponWrapperAdapter(couponAdapter);
        recyclerView.setAdapter(wrapperAdapter);
        recyclerView.addItemDecoration(new EmptyDividerDecoration(activityContext, R.drawable.emptydivider_recyclerview));
        recyclerView.setOnLoadMoreListener(this);
        // Load-more starts off and is enabled just below only for the paged types 0–2;
        // pull-to-refresh stays off for every type.
        recyclerView.setLoadMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(false);

        if (listType == 0 || listType == 1 || listType == 2) {
            recyclerView.setLoadMoreEnabled(true);
        }

        findView(R.id.empty_layout).setOnClickListener(this);

        return this.rootView3;
    }

    public void setListType(int type) {
        this.listType = type;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void loadData() {

    }

    private <T extends View> T findView(int id) {
        return rootView3.findViewById(id);
    }


    @Override
    public void loadLazyData() {

        // listType maps to CouponStatus as 0→"100", 1→"200" and 2→"300", and the page pageNumber
        // is requested with 10 items.
        if (listType == 0 || listType == 1 || listType == 2) {
            ArrayMap<String, String> params = new ArrayMap<String, String>();
            String status = "100";
            if (listType == 0) status = "100";
            if (listType == 1) status = "200";
            if (listType == 2) status = "300";
            params.put("CouponStatus", status);

            EDialogUtils.showLoadingDialog(getActivity());

            ApiClient.requestPage("norterix.mapi.v4.coupon.list.get", params, pageNumber, 10, new ResultCallback() {
                @Override
                public void onError(Exception paramException, int errorLabelID) {
                    EDialogUtils.dismissLoadingDialog();
                    showServerError(R.string.server_error_2, Errors.E_10001);
                }

                @Override
                public void onSuccess(Object data, Head head) {
                    String body = (String) data;
                    EDialogUtils.dismissLoadingDialog();
                    try {
                        // A response code other than "1" or a null body throws, and the catch
                        // below shows the exception message as a toast.
                        if (!"1".equals(head.getRspCode())) {
                            throw new ServerInternalErrorException(getContext());
                        }
                        if (body == null) {
                            throw new ServerDataErrorException(getContext());
                        }

                        JSONObject json = new JSONObject(body);
                        String url = json.optString("CouponDescribeUrl");
                        // getJSONArray throws JSONException when "Coupons" is missing, and that
                        // also ends in the toast below.
                        JSONArray array = json.getJSONArray("Coupons");

                        if (array == null) {
                            throw new ServerDataErrorException(getContext());
                        }

                        if (array.length() > 0) {
                            ArrayList<ECoupon> array1 = new ArrayList<ECoupon>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                // Each element is converted to ECoupon with Gson, and the whole
                                // batch is appended at once.
                                ECoupon ecoupon = new Gson().fromJson(obj.toString(), ECoupon.class);
                                array1.add(ecoupon);
                            }
                            coupons.addAll(array1);
                        }

                        // A short page ends paging: 7 items on page 3 means page 4 is never
                        // requested. A full page of 10 keeps load-more on, so a total that is a
                        // multiple of 10 costs one more request that returns nothing.
                        if (array.length() < 10) {
                            recyclerView.setLoadMoreEnabled(false);
                        }

                        // The description URL is forwarded after every page that carries a
                        // non-empty one.
                        if (urlListener != null && !TextUtils.isEmpty(url)) {
                            urlListener.onUrlReceived(null, url);
                        }

                        wrapperAdapter.notifyDataSetChanged();
                        // On any failure above, this line is skipped, so the next load requests
                        // the same page again.
                        pageNumber += 1;

                        // The empty view appears only when no coupons have accumulated across all
                        // pages.
                        if (coupons.size() == 0) {
                            showEmptyView();
                        } else {
                            showListView();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        showShortToast(e.getMessage());
                    }
                }
            });
        }

        if (listType == 3 || listType == 4) {
            ArrayMap<String, String> params = new ArrayMap<String, String>();

            // Types 3 and 4 send one settlement request whose XML body is built from Session order
            // info, with head fields taken from Session.
            XmlMessageBuilder bodyBuilder = new XmlMessageBuilder();
            bodyBuilder.getHead().setApiCode("norterix.mapi.coupon.settle.get");
            bodyBuilder.getHead().setCityCode(Session.getInstance().getChannelType());
            bodyBuilder.getHead().setUserName(Session.getInstance().getUsername());
            bodyBuilder.getHead().setUserId(Session.getInstance().getLoginUserId());
            String body = bodyBuilder.toXml(Session.getInstance().getOrderInfo());

            EDialogUtils.showLoadingDialog(getActivity());

            ApiClient.requestWithBody("norterix.mapi.coupon.settle.get", body, new ResultCallback() {
                @Override
                public void onError(Exception paramException, int errorLabelID) {
                    EDialogUtils.dismissLoadingDialog();
                    showServerError(R.string.server_error_2, Errors.E_10001);
                }

                @Override
                public void onSuccess(Object data, Head head) {
                    String body = (String) data;
                    EDialogUtils.dismissLoadingDialog();
                    try {
                        JSONObject object = new JSONObject(body);

                        if (!"1".equals(head.getRspCode())) {
                            throw new ServerInternalErrorException(getContext());
                        }

                        // optJSONArray returns null for a missing key, and both arrays are
                        // required even though each type reads only one of them.
                        JSONArray normal = object.optJSONArray("AvailableCoupons");
                        JSONArray outTime = object.optJSONArray("UnavailableCoupons");

                        if (normal == null || outTime == null) {
                            throw new ServerDataErrorException(getContext());
                        }

                        int length1 = normal.length();
                        int length2 = outTime.length();

                        // Type 3 reads only AvailableCoupons and type 4 reads only
                        // UnavailableCoupons; in the other type, the break exits the loop on its
                        // first pass.
                        for (int i = 0; i < length1; i++) {
                            if (listType != 3) {
                                break;
                            }
                            JSONObject obj = normal.getJSONObject(i);

                            // TypeAdapter.fromJson(String) can throw IOException, which the catch
                            // below handles.
                            ECoupon coupon2 = new Gson().getAdapter(ECoupon.class).fromJson(obj.toString());
                            coupons.add(coupon2);

                            wrapperAdapter.notifyDataSetChanged();
                        }

                        for (int i = 0; i < length2; i++) {
                            if (listType != 4) break;
                            JSONObject obj = outTime.getJSONObject(i);

                            ECoupon coupon2 = new Gson().getAdapter(ECoupon.class).fromJson(obj.toString());
                            coupons.add(coupon2);

                            wrapperAdapter.notifyDataSetChanged();
                        }

                        if (coupons.size() == 0) {
                            showEmptyView();
                        } else {
                            showListView();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showServerError(R.string.server_error_1, Errors.E_10008);
                    } catch (IOException e) {
                        e.printStackTrace();
                        showServerError(R.string.server_error_1, Errors.E_10008);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showShortToast(e.getMessage());
                    }
                }
            });
        }

        if (listType == 5) {
            ArrayMap<String, String> params = new ArrayMap<String, String>();

            // Type 5 sends the Session cart as an XML body in the same way as the settlement
            // request.
            XmlMessageBuilder bodyBuilder = new XmlMessageBuilder();
            bodyBuilder.getHead().setApiCode("norterix.mapi.coupon.cart.get");
            bodyBuilder.getHead().setCityCode(Session.getInstance().getChannelType());
            bodyBuilder.getHead().setUserName(Session.getInstance().getUsername());
            bodyBuilder.getHead().setUserId(Session.getInstance().getLoginUserId());
            String body = bodyBuilder.toXml(Session.getInstance().getCart());

            EDialogUtils.showLoadingDialog(getActivity());
            ApiClient.requestWithBody("norterix.mapi.coupon.cart.get", body, new ResultCallback() {
                @Override
                public void onError(Exception paramException, int errorLabelID) {
                    EDialogUtils.dismissLoadingDialog();
                    showServerError(R.string.server_error_2, Errors.E_10001);
                }

                @Override
                public void onSuccess(Object data, Head head) {
                    String body = (String) data;
                    EDialogUtils.dismissLoadingDialog();
                    try {

                        if (!"1".equals(head.getRspCode())) {
                            throw new ServerInternalErrorException(getContext());
                        }

                        if (data == null) {
                            throw new ServerDataErrorException(getContext());
                        }

                        JSONObject json = new JSONObject(body);
                        JSONArray array = json.getJSONArray("Coupons");
                        if (array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                Gson gson = new Gson();
                                ECoupon coupon = gson.fromJson(obj.toString(), ECoupon.class);
                                coupons.add(coupon);
                            }
                        }
                        wrapperAdapter.notifyDataSetChanged();

                        // Type 5 chooses the empty view from this response's count rather than
                        // from the accumulated list.
                        if (array.length() == 0) {
                            showEmptyView();
                        } else {
                            showListView();
                        }

                    } catch (JSONException e) {
                        // A JSON failure for type 5 only creates and logs a
                        // ServerDataErrorException; nothing is shown on screen.
                        try {
                            throw new ServerDataErrorException(getContext());
                        } catch (ServerDataErrorException e1) {
                            e1.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showShortToast(e.getMessage());
                    }
                }
            });
        }

    }

    @Override
    public Context getContext() {
        return activityContext;
    }

    /**
     * Requests the commodities for the coupon's category and shows the dialog only when at least
     * one comes back. A bad response code, a null result or an empty list is only logged.
     */
    public void loadCommodities(ECoupon coupon) {

        ArrayMap<String, String> params = new ArrayMap<String, String>();
        params.put("CategoryId", coupon.getCategoryId());

        EDialogUtils.showLoadingDialog(getActivity());

        ApiClient.requestWithObject("norterix.mapi.coupon.settle.commodity.get", params, new ResultCallback<EPromotionProductsWithDim>() {
            @Override
            public void onError(Exception e, int i) {
                EDialogUtils.dismissLoadingDialog();
                showServerError(R.string.server_error_2, Errors.E_10001);
            }

            @Override
            public void onSuccess(EPromotionProductsWithDim object, Head head) {
                handleCommodities(object, head);
            }

            public void handleCommodities(EPromotionProductsWithDim data, Head head) {
                EDialogUtils.dismissLoadingDialog();
                try {
                    if (!"1".equals(head.getRspCode())) {
                        throw new ServerInternalErrorException(getContext());
                    }

                    if (data == null) {
                        throw new ServerDataErrorException(getContext());
                    }

                    if (data.getCommoditys() == null) {
                        throw new ServerDataErrorException(getContext());
                    }

                    if (data.getCommoditys().size() > 0) {
                        // The number of commodities is passed as the dialog's index argument.
                        showCommodityDialog(coupon, data, data.getCommoditys().size());
                    } else {
                        throw new ServerDataErrorException(getContext());
                    }
                } catch (ServerInternalErrorException e) {
                    e.printStackTrace();
                } catch (ServerDataErrorException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void showCommodityDialog(ECoupon coupon, EPromotionProductsWithDim data, int index) {

        CouponPromotionDialog dialog = new CouponPromotionDialog(getActivity(), sourceType, index, data, coupon);
        dialog.setListener(this);
        dialog.show();

        // The dialog width becomes five sixths of the screen width, so a 1080 px wide screen gives
        // 1080 * 5 / 6 = 900 px, applied after show().
        DisplayMetrics d = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(d);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (d.widthPixels * 5 / 6); // 宽度为屏幕宽的5/6
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {

            }
        });
        dialog.getWindow().setAttributes(params);
    }


    @Override
    public void onConfirm(Object data, ECoupon coupon) {
        // Opens UICategoryFreebie with the coupon's category id and coupon type, and an
        // always-empty CommodityRuleId; the extras are attached only when data is non-null.
        EPromotionProductsWithDim products = (EPromotionProductsWithDim) data;
        Intent t = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("CommodityRuleId", "");
        String res = coupon.getCategoryId();
        bundle.putString("categoryID", res);
        bundle.putString("couponType", coupon.getCouponType());
        if (data != null) {
            t.putExtras(bundle);
        }

        t.setClass(activity, UICategoryFreebie.class);
        startActivity(t);
    }

    @Override
    public void onCancel(Object data, ECoupon coupon) {

    }

    /**
     * Type 5 marks the coupon with "1" as the cart's recommended coupon and closes the screen.
     * Type 3 stores the coupon on the order, sets IsNotUserCoupon to "0" and returns RESULT_OK.
     * Type 4 ignores picks, type 0 routes by coupon status, and types 1 and 2 do nothing.
     */
    public void onCouponChosen(ECoupon coupon) {

        if (listType == 5) {
            //从购物车优惠券列表进入
            coupon.setIsUserSelectd("1");

            Session.getInstance().getCart().setRecommendCoupon(coupon);
            getActivity().finish();

        } else if (listType == 3) {

            Session.getInstance().getOrderInfo().setCoupon(coupon);
            Session.getInstance().getOrderInfo().setIsNotUserCoupon("0");
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();

        } else if (listType == 4) {

        } else {
            if (listType == 0) {
                //点击已领取优惠券进入，直接调转

                if ("113".equals(coupon.getCouponStatus())) {
                    // Status "113" broadcasts "change_activity" with ActivityCode 1 and IsFromMain
                    // false, then opens UIMain and finishes this activity.
                    Intent intent = new Intent("change_activity");
                    Bundle bundle = new Bundle();
                    bundle.putInt("ActivityCode", 1);
                    bundle.putBoolean("IsFromMain", false);
                    intent.putExtras(bundle);
                    getActivity().sendBroadcast(intent);

                    openActivity(UIMain.class);
                    getActivity().finish();
                } else if ("111".equals(coupon.getCouponStatus())) {
                    // Status "111" opens goods details with the coupon code, and only when a
                    // commodity id is present.
                    if (!TextUtils.isEmpty(coupon.getCommodityId())) {
                        UIGoodDetailsFour.startWithCoupon(activity, coupon.getCommodityId(), coupon.getCouponCode());
                    }
                } else if ("112".equals(coupon.getCouponStatus())) {
                    // Status "112" opens the category list with the coupon code when a category id
                    // is present; any other status does nothing.
                    if (!TextUtils.isEmpty(coupon.getCategoryId())) {
                        UIPromotionCategoryList.startWithCoupon(activity, coupon.getCategoryName(), coupon.getCategoryId(), coupon.getCouponCode());
                    }
                }
                return;
            }
        }
    }


    private void showEmptyView() {
        // The list and the empty layout are always switched together, so exactly one of them is
        // visible.
        recyclerView.setVisibility(View.GONE);
        findView(R.id.empty_layout).setVisibility(View.VISIBLE);
    }

    private void showListView() {
        recyclerView.setVisibility(View.VISIBLE);
        findView(R.id.empty_layout).setVisibility(View.GONE);
    }

}
