/*
 * Address-picking bottom sheet for the order. newInstance stores the current consignee id in the
 * arguments; onCreateView reads it, builds a list with an add-address footer, and loads the user's
 * addresses, marking the matching one as selected. Deleting an address posts to the address API
 * with Action "3"; editing or adding opens UISettlementAddressNewEdit with request code 311.
 * Selecting an item, or getting RESULT_OK back from the editor, sets the order's isReloadAddress
 * to "1" and calls the reload listener. addressChanged records whether a delete or an edit
 * succeeded, and the host reads it through isAddressChanged.
 */
package com.norterix.udistributestore.bottomsheet.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.UISettlementAddressNewEdit;
import com.norterix.udistributestore.app.divider.DividerDecorations;
import com.norterix.udistributestore.bottomsheet.adapter.AddressListAdapter;
import com.norterix.udistributestore.bottomsheet.dialog.ReloadListener;
import com.norterix.udistributestore.entity.EAddressMod;
import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.net.ApiClient;
import com.norterix.udistributestore.net.ResultCallback;
import com.norterix.udistributestore.utils.ApiMessage;
import com.norterix.udistributestore.utils.EDialogUtils;
import com.norterix.udistributestore.utils.ResponseParser;
import com.norterix.udistributestore.utils.TimeLogger;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * 选择地址
 */

public class BottomConsigneeFragment extends BottomBaseFragment {

    private LRecyclerView recyclerView = null;
    private AddressListAdapter addressAdapter = null;
    /**
     * Read from the arguments and compared with each address's consignee id to find the
     * preselected row.
     */
    private String consigneeId = "";
    /**
     * Wraps addressAdapter so the add-address footer can be attached.
     */
    private LRecyclerViewAdapter wrapperAdapter = null;
    /**
     * Set true by a successful delete or an OK editor result, and set false by a failed delete;
     * nothing else resets it.
     */
    private boolean addressChanged = false;
    /**
     * When null, selections and editor results neither set isReloadAddress nor trigger a reload.
     */
    private ReloadListener reloadListener;

    /**
     * Shown in place of the list when loading fails or returns no addresses; tapping it loads
     * again.
     */
    private TextView noAddressText;

    /**
     * The id is stored under "consignee", which bindViews reads back.
     */
    public static BottomConsigneeFragment newInstance(String consigneeId) {
        BottomConsigneeFragment fragment = new BottomConsigneeFragment();
        Bundle args = new Bundle();
        args.putString("consignee", consigneeId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_bottom_consignee, container, false);

        // bindViews must come first, because the load callbacks use the adapter, the list and
        // noAddressText.
        bindViews(view);
        loadAddressList();
        return view;
    }

    /**
     * --加载地址列表
     */
    private void loadAddressList() {
        EDialogUtils.showLoadingDialog(getActivity()); //启动加载

        ApiMessage apiMessage = new ApiMessage();
        apiMessage.getHead().setApiCode("norterix.mapi.user.address.list.get");
        apiMessage.getHead().setUserId(Session.getInstance().getLoginUserId());

        // requestRaw returns the raw response string, which is wrapped in ApiMessage and parsed by
        // ResponseParser.
        ApiClient.requestRaw("norterix.mapi.user.address.list.get",
                apiMessage.toJson(), new ResultCallback() {
                    @Override
                    public void onSuccess(Object obj, ApiMessage.Head head) {
                        // The dialog is dismissed before parsing, so a JSONException only prints
                        // its stack trace and leaves the list as it was.
                        try {
                            EDialogUtils.dismissLoadingDialog();
                            ArrayList<EAddressMod> addresses
                                    = ResponseParser.parseAddresses(new ApiMessage((String) obj));
                            // A null or empty result shows the no-address view instead of the
                            // list.
                            if (addresses != null && addresses.size() > 0) {
                                addressAdapter.setItems(addresses);
                                // findSelectedIndex returns -1 when no address matches, and that
                                // value goes straight to the adapter.
                                addressAdapter.setSelectedPosition(findSelectedIndex(addresses));
                            } else {
                                recyclerView.setVisibility(View.GONE);
                                noAddressText.setVisibility(View.VISIBLE);
                                noAddressText.setEnabled(true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Exception e, int errorCode) {
                        EDialogUtils.dismissLoadingDialog();
                        recyclerView.setVisibility(View.GONE);
                        noAddressText.setVisibility(View.VISIBLE);
                        noAddressText.setEnabled(true);
                    }
                });
    }

    /**
     * --找到默认选中的地址
     *
     * @param addressMods 地址列表
     * @return 索引
     */
    private int findSelectedIndex(ArrayList<EAddressMod> addressMods) {
        // The first match is marked selected and its index returned. For ids [A, B, C] and
        // consigneeId "B", item B is selected and 1 is returned.
        for (int i = 0; i < addressMods.size(); i++) {
            if (consigneeId.equals(addressMods.get(i).getConsigneeId())) {
                addressMods.get(i).setSelected(true);
                return i;
            }
        }
        return -1;
    }

    /**
     * 删除地址
     *
     * @param position   位置
     * @param isSelected 是否是选中要删除
     */
    private void deleteAddress(final int position, final boolean isSelected) {
        // Deletion reuses the add-address API with Action "3"; only the id, name and mobile come
        // from the item, and the other fields are fixed values.
        EDialogUtils.showLoadingDialog(getActivity());

        ArrayMap<String, String> params = new ArrayMap<>();
        EAddressMod addressMod = addressAdapter.getItems().get(position);

        params.put("Action", "3");
        params.put("ConsigneeId", addressMod.getConsigneeId());
        params.put("Consignee", addressMod.getConsignee());
        params.put("ConsigneeTel", "");
        params.put("ConsigneeMobile", addressMod.getConsigneeMobile());
        params.put("ConsigneeType", "1");
        params.put("AddressDetails", "1");
        params.put("IsDefault", "");
        params.put("ProvinceId", "1");
        params.put("AreaId", "1");
        params.put("DistrictId", "");
        params.put("IsOuterLoop", "");

        ApiClient.requestWithParams("norterix.mapi.user.address.add",
                params, new ResultCallback() {
                    @Override
                    public void onSuccess(Object obj, ApiMessage.Head head) {
                        EDialogUtils.dismissLoadingDialog();
                        if ("1".equals(head.getRspCode())) {
                            // After a removal the later rows are rebound so their positions stay
                            // correct. For example, deleting index 1 of 5 leaves 4 items and
                            // rebinds 3 rows from index 1; deleting the last item leaves position
                            // equal to size, so nothing is rebound.
                            addressAdapter.getItems().remove(position);
                            addressAdapter.notifyItemRemoved(position);
                            if (position != addressAdapter.getItems().size()) {
                                addressAdapter.notifyItemRangeChanged(position, addressAdapter.getItems().size() - position);
                            }

                            addressChanged = true;

                            // Deleting the selected address clears the order's consignee and flags
                            // the address for reload.
                            if (isSelected) {
                                Session.getInstance().getOrderInfo().setConsigneeInfo(null);
                                Session.getInstance().getOrderInfo().setIsReloadAddress("1");
                            }
                        } else {
                            // A failed delete sets addressChanged to false, even if an earlier
                            // change succeeded.
                            showToast("删除地址异常：" + head.getRspMsg());
                            addressChanged = false;
                        }
                    }

                    @Override
                    public void onError(Exception e, int errorCode) {
                        EDialogUtils.dismissLoadingDialog();
                        TimeLogger.logDebug("ebox", e.getMessage());
                        showToast("删除地址异常:");
                        addressChanged = false;
                    }
                });
    }

    private void bindViews(View mRootView) {
        Bundle bundle = getArguments();
        consigneeId = bundle.getString("consignee");

        recyclerView = (LRecyclerView) mRootView.findViewById(R.id.recyclerview);
        addressAdapter = new AddressListAdapter(getActivity());
        // The adapter's check-changed event is used here to delete the address at that position.
        addressAdapter.setListener(new AddressListAdapter.OnAddressActionListener() {
            @Override
            public void onCheckChanged(int position, boolean isSelected) {
                deleteAddress(position, isSelected);
            }

            @Override
            public void onEdit(int position) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), UISettlementAddressNewEdit.class);
                // The address is passed as a Serializable extra, so EAddressMod must implement
                // Serializable or the cast fails.
                intent.putExtra("address", (Serializable) addressAdapter.getItems().get(position));
                intent.putExtra("IsNewAddress", false);
                intent.putExtra("IsAddressManager", false);
                // Request code 311 is the one onActivityResult reacts to.
                startActivityForResult(intent, 311);
            }

            @Override
            public void onItemSelected(int position) {
                // Selection only has an effect when a reload listener is set.
                if (reloadListener != null) {
                    Session.getInstance().getOrderInfo().setIsReloadAddress("1");
                    reloadListener.onReload();
                }
            }
        });
        wrapperAdapter = new LRecyclerViewAdapter(addressAdapter);
        recyclerView.setAdapter(wrapperAdapter);

        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(false);

        /*添加底部按钮*/
        View footer = LayoutInflater.from(activity)
                .inflate(R.layout.item_bottom_add_consignee,
                        (ViewGroup) getActivity()
                                .findViewById(android.R.id.content), false);
        wrapperAdapter.addFooterView(footer);

        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerDecorations.DividerBuilder(getActivity())
                .setHeight(R.dimen.default_divider_height)
                .setLeftPadding(R.dimen.default_divider_left_padding)
                .setColorRes(R.color.v4_cart_vip_stroke)
                .build());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        noAddressText = (TextView) mRootView.findViewById(R.id.noaddress_text);
        noAddressText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAddressList();
            }
        });

        footer.findViewById(R.id.add_consignee_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With 20 or more addresses, a limit toast is shown instead of opening the editor.
                if (addressAdapter.getItems().size() >= 20) {
                    showToast("您的收货地址已达上限，请先清理再添加");
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), UISettlementAddressNewEdit.class);
                    intent.putExtra("IsNewAddress", true);
                    intent.putExtra("IsAddressManager", false);
                    startActivityForResult(intent, 311);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the list request is cancelled; a pending delete request still runs its callback.
        ApiClient.cancel("norterix.mapi.user.address.list.get");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a result other than RESULT_OK, is ignored.
        if (requestCode == 311 && resultCode == Activity.RESULT_OK) {
            addressChanged = true;
            if (reloadListener != null) {
                Session.getInstance().getOrderInfo().setIsReloadAddress("1");
                reloadListener.onReload();
            }
        }

    }

    public void setReloadListener(ReloadListener reloadListener) {
        this.reloadListener = reloadListener;
    }

    /**
     * --判断地址是否有变化
     */
    public boolean isAddressChanged() {
        return addressChanged;
    }
}
