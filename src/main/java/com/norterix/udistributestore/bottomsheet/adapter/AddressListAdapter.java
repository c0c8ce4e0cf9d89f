/*
 * Shows a list of consignee addresses and changes the order's delivery address only after the
 * server accepts the new one. Tapping a row that is not yet selected writes that address into the
 * session's current order, sends the order as an XML check request, and moves the selection if the
 * server accepts. On any failure the previous address is written back. selectedPosition and each
 * item's selected flag together mark the chosen row, and selectItem keeps them in step. Edit and
 * delete taps are only reported to the OnAddressActionListener.
 */
package com.norterix.udistributestore.bottomsheet.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.base.BaseRecyclerAdapter;
import com.norterix.udistributestore.entity.EAddressMod;
import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.net.ApiClient;
import com.norterix.udistributestore.net.ResultCallback;
import com.norterix.udistributestore.utils.ApiMessage;
import com.norterix.udistributestore.utils.CustomToast;
import com.norterix.udistributestore.utils.EDialogUtils;
import com.norterix.udistributestore.utils.XmlMessageBuilder;

public class AddressListAdapter extends BaseRecyclerAdapter<EAddressMod> {
    private Activity activity;
    private LayoutInflater inflater;
    private OnAddressActionListener listener;
    /**
     * Index of the chosen row, or -1 for none. It must be -1 or a valid index into items, because
     * selectItem reads that element.
     */
    private int selectedPosition = -1;

    public AddressListAdapter(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public AddressViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new AddressViewHolder(inflater.inflate(R.layout.bottomsheet_settlement_address_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final AddressViewHolder viewHolder = (AddressViewHolder) holder;
        final EAddressMod data = getItems().get(position);
        viewHolder.consigneeName.setText(data.getConsignee());
        viewHolder.consigneePhone.setText(data.getConsigneeMobile());
        viewHolder.checkBox.setChecked(data.isSelected());
        // Type "1" shows the company label and "2" shows the home label. Any other value leaves
        // the label's text and visibility as they were.
        if ("1".equals(data.getConsigneeType())) {
            viewHolder.consigneeType.setText(R.string.company);
            viewHolder.consigneeType.setVisibility(View.VISIBLE);
        } else if ("2".equals(data.getConsigneeType())) {
            viewHolder.consigneeType.setText(R.string.home);
            viewHolder.consigneeType.setVisibility(View.VISIBLE);
        }
        if (data.IsDefault()) {
            viewHolder.defaultTag.setVisibility(View.VISIBLE);
        } else {
            viewHolder.defaultTag.setVisibility(View.GONE);
        }
        viewHolder.consigneeAddress.setText(data.getFullAddress());
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The delete tap reports whether the deleted row is the current selection:
                    // true when position equals selectedPosition, false otherwise. For example,
                    // deleting row 3 while row 1 is selected sends (3, false).
                    if (selectedPosition != position) {
                        listener.onCheckChanged(position, false);
                    } else {
                        listener.onCheckChanged(position, true);
                    }
                }
            }
        });
        viewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the row that is already selected does nothing. Otherwise the address now
                // on the order is passed along so it can be restored if the check fails.
                if (selectedPosition != position) {
                    checkAddress(position, Session.getInstance().getOrderInfo().getConsigneeInfo());
                }
            }
        });
        viewHolder.editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onEdit(position);
                }
            }
        });
    }

    /**
     * Clears and redraws the old row before flagging and redrawing the new one, so at most one
     * item shows as checked. For example, moving from row 2 to row 0 notifies row 2, then row 0.
     * The listener is told only after that.
     */
    private void selectItem(int position) {
        if (selectedPosition != -1) {
            items.get(selectedPosition).setSelected(false);
            notifyItemChanged(selectedPosition);
        }
        selectedPosition = position;
        items.get(selectedPosition).setSelected(true);
        notifyItemChanged(selectedPosition);
        if (listener != null) {
            listener.onItemSelected(position);
        }
    }

    /**
     * 校验地址
     * @param position      选择的地址 index
     * @param address       上次选择的地址
     */
    private void checkAddress(final int position, final EAddressMod address) {
        EDialogUtils.showLoadingDialog(activity);
        // The candidate address goes into the order before the request is built, because toXml
        // serializes the whole order and the server must check the new consignee. The loading
        // dialog is dismissed in both callbacks.
        Session.getInstance().getOrderInfo().setConsigneeInfo(items.get(position));
        XmlMessageBuilder requestXml = new XmlMessageBuilder();
        requestXml.getHead().setApiCode("norterix.mapi.v3.order.checkaddress");
        requestXml.getHead().setCityCode(Session.getInstance().getChannelType());
        requestXml.getHead().setUserName(Session.getInstance().getUsername());
        requestXml.getHead().setUserId(Session.getInstance().getLoginUserId());
        ApiClient.requestRaw("norterix.mapi.v3.order.checkaddress",
                requestXml.toXml(Session.getInstance().getOrderInfo()), new ResultCallback() {
                    @Override
                    public void onError(Exception e, int code) {
                        EDialogUtils.dismissLoadingDialog();
                        CustomToast.showMessage("请求异常", activity);
                        // On a network or client error the previous consignee is restored, so the
                        // order still matches the unchanged selection.
                        Session.getInstance().getOrderInfo().setConsigneeInfo(address);
                    }

                    @Override
                    public void onSuccess(Object response, ApiMessage.Head head) {
                        EDialogUtils.dismissLoadingDialog();
                        // Only rspCode "1" counts as acceptance. Any other code shows the server's
                        // rspMsg, and a missing head shows a fixed error message. Both of those
                        // cases restore the previous address.
                        ApiMessage apiMessage = new ApiMessage((String) response);
                        if (apiMessage.getHead() != null) {
                            if ("1".equals(apiMessage.getHead().getRspCode())) { //success
                                selectItem(position);
                            } else { //failure
                                Session.getInstance().getOrderInfo().setConsigneeInfo(address);
                                CustomToast.showMessage(apiMessage.getHead().getRspMsg(), activity);
                            }
                        } else {
                            CustomToast.showMessage("请求异常", activity);
                            Session.getInstance().getOrderInfo().setConsigneeInfo(address);
                        }
                    }
                });
    }

    /**
     * Stores the index only. It neither sets the item's selected flag nor redraws rows, so the
     * caller must keep the two consistent.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setListener(OnAddressActionListener listener) {
        this.listener = listener;
    }

    /**
     * onCheckChanged fires from the delete button, and onItemSelected fires only after a
     * server-accepted selection.
     */
    public interface OnAddressActionListener {
        void onEdit(int index);
        void onCheckChanged(int position, boolean isChecked);
        void onItemSelected(int position);
    }

    /**
     * Views are looked up once per inflated row and reused on every rebind.
     */
    private static class AddressViewHolder extends RecyclerView.ViewHolder {
        View contentLayout;
        TextView consigneeName, consigneePhone, consigneeType, consigneeAddress, defaultTag;
        CheckBox checkBox;
        LinearLayout editLayout;
        TextView deleteButton;

        AddressViewHolder(View itemView) {
            super(itemView);
            contentLayout = itemView.findViewById(R.id.content_layout);
            consigneeName = (TextView) itemView.findViewById(R.id.consignee_name_text);
            consigneePhone = (TextView) itemView.findViewById(R.id.consignee_telphone_text);
            consigneeType = (TextView) itemView.findViewById(R.id.consignee_type_text);
            consigneeAddress = (TextView) itemView.findViewById(R.id.consinee_address_text);
            defaultTag = (TextView) itemView.findViewById(R.id.consignee_default_text);
            checkBox = (CheckBox) itemView.findViewById(R.id.consignee_selector_checkbox);
            editLayout = (LinearLayout) itemView.findViewById(R.id.consignee_imgedit);
            deleteButton = (TextView) itemView.findViewById(R.id.item_address_delete);
        }
    }
}
