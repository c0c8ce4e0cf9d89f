/*
 * Binds a list of order entities to RecyclerView rows, each showing order number, time, paid
 * amount, state, an optional nickname, a horizontal strip of product pictures and up to five
 * action buttons. onBindViewHolder fills a recycled holder, stores the row position in each
 * button's tag and shows or hides each button from "1" flags on the entity. The adapter itself is
 * the buttons' click listener and reads that tag back to pick the order. Row taps, picture taps
 * and the payment, vote and refund buttons open a screen for the order id and then notify the
 * refresh listener. The track button opens its screen without that, and the modify button only
 * hands the id to the modify listener.
 */
package com.norterix.udistributestore.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.UIOrderDetails;
import com.norterix.udistributestore.app.UIOrderSuccee;
import com.norterix.udistributestore.app.UIPublishComment;
import com.norterix.udistributestore.app.UITrack;
import com.norterix.udistributestore.app.activity.RefundResultActivity;
import com.norterix.udistributestore.entity.model.OrderListDetailEntity;
import com.norterix.udistributestore.utils.PriceFormatter;
import com.norterix.udistributestore.utils.ImageLoader2;
import com.norterix.udistributestore.weexapp.model.WeexConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.OrderViewHolder> implements View.OnClickListener {

    /**
     * Implemented by the host and called with true right after the adapter launches an order
     * screen.
     */
    public interface OnRefreshRequestListener {
        void onRefreshRequest(boolean wait);
    }

    /**
     * Receives the order id when a row's modify button is tapped; the adapter does nothing else
     * for that button.
     */
    public interface OnModifyClickListener {
        void onModifyClick(String orderIdentity);
    }

    /**
     * Held by reference, not copied, so appendOrders and clearOrders change the list the caller
     * passed to the constructor.
     */
    private ArrayList<OrderListDetailEntity> orderList;
    private View.OnClickListener itemClickListener;
    private OnRefreshRequestListener refreshListener;
    private OnModifyClickListener modifyListener;
    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * Set in onAttachedToRecyclerView; the row click listener needs it to turn a tapped view back
     * into a position.
     */
    private RecyclerView recyclerView;
    private int displayMode = 0;

    /**
     * Looks up each child view once per inflated row, so binding never calls findViewById.
     */
    public static class OrderViewHolder extends RecyclerView.ViewHolder
    {
        TextView serialNumberText;
        TextView qkNickNameText;
        TextView createTimeText;
        TextView actualPaymentText;
        TextView stateText;
        LinearLayout picturesLayout;
        Button refundButton;
        Button modifyButton;
        Button trackButton;
        Button paymentButton;
        Button voteButton;

        public OrderViewHolder(View itemView) {
            super(itemView);
            serialNumberText = (TextView) itemView.findViewById(R.id.txtSerialNum_orderlist_item);
            qkNickNameText = (TextView) itemView.findViewById(R.id.txtSerialtext_orderlist_qk_text);
            createTimeText = (TextView) itemView.findViewById(R.id.txtOrderTime_orderlist_item);
            stateText = (TextView) itemView.findViewById(R.id.txtSerialtext_orderlist_item);
            picturesLayout = (LinearLayout) itemView.findViewById(R.id.orderlist_item_layscoll);
            paymentButton = (Button) itemView.findViewById(R.id.order_payment_btn);
            voteButton = (Button) itemView.findViewById(R.id.order_vote_btn);
            trackButton = (Button) itemView.findViewById(R.id.order_track_btn);
            modifyButton = (Button) itemView.findViewById(R.id.order_modify_btn);
            refundButton = (Button) itemView.findViewById(R.id.order_refund_btn);
            actualPaymentText = (TextView) itemView.findViewById(R.id.order_actually_payment_text);
        }
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = layoutInflater.inflate(R.layout.item_order_list, parent, false);
        // Attached once per created view rather than on each bind, because the listener works out
        // the position from the tapped view itself.
        itemView.setOnClickListener(itemClickListener);
        return new OrderViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, int position) {
        OrderListDetailEntity dataItem = orderList.get(position);

        if(WeexConfig.WEEX_ENABLE) {
        }

        holder.serialNumberText.setText(dataItem.getSerialNumber());
        holder.createTimeText.setText(dataItem.getCreateTime());
        PriceFormatter.getInstance().setDecimalRelativeSize(holder.actualPaymentText, "¥" + dataItem.getActuallyPayAmount(), 0.8f, 1);
        holder.stateText.setText(dataItem.getOrderStateText());

        String qkNickName = dataItem.getQkBoxNickName();
        // A null or empty nickname hides the view with GONE; the other branch must set VISIBLE
        // again because a recycled holder may have been hidden.
        if(!TextUtils.isEmpty(qkNickName)) {
            holder.qkNickNameText.setVisibility(View.VISIBLE);
            // Names over 16 characters keep their first 11 plus "...)", so a 20-character name
            // becomes 15 characters, while one of exactly 16 is shown whole.
            qkNickName = qkNickName.length() > 16 ? qkNickName.substring(0, 11) + "...)" : qkNickName;
            holder.qkNickNameText.setText(qkNickName);
        }
        else {
            holder.qkNickNameText.setVisibility(View.GONE);
        }

        holder.modifyButton.setOnClickListener(this);
        // Each tag is rewritten on every bind so a recycled holder never carries an old position;
        // onClick casts it back to Integer to index orderList.
        holder.modifyButton.setTag(position);
        holder.paymentButton.setOnClickListener(this);
        holder.paymentButton.setTag(position);
        holder.refundButton.setOnClickListener(this);
        holder.refundButton.setTag(position);
        holder.trackButton.setOnClickListener(this);
        holder.trackButton.setTag(position);
        holder.voteButton.setOnClickListener(this);
        holder.voteButton.setTag(position);
        addPictures(holder.picturesLayout, dataItem.getPictures(), position);

        updateButtonVisibility(dataItem, holder);
    }

    /**
     * Shows each action button only when its entity flag equals "1"; "1".equals treats a null flag
     * as not set instead of throwing. Every branch sets VISIBLE or GONE explicitly because holders
     * are reused across orders.
     */
    private void updateButtonVisibility(OrderListDetailEntity dataItem, OrderViewHolder holder) {
        if("1".equals(dataItem.getWaitForOnlinePay())) {
            holder.paymentButton.setVisibility(View.VISIBLE);
        }
        else {
            holder.paymentButton.setVisibility(View.GONE);
        }

        if("1".equals(dataItem.getIsShowOrderVote())) {
            holder.voteButton.setVisibility(View.VISIBLE);
            // The vote label comes from the entity, and onClick passes the same text to the
            // comment screen as its page title.
            holder.voteButton.setText(dataItem.getOrderVoteStateText());
        }
        else {
            holder.voteButton.setVisibility(View.GONE);
        }

        if("1".equals(dataItem.getShowOrderTrack())) {
            holder.trackButton.setVisibility(View.VISIBLE);
        }
        else {
            holder.trackButton.setVisibility(View.GONE);
        }

        if("1".equals(dataItem.getCanCancel())) {
            holder.modifyButton.setVisibility(View.VISIBLE);
        }
        else {
            holder.modifyButton.setVisibility(View.GONE);
        }

        // With no refund info the refund button is hidden, so a reused row does not keep it.
        if(dataItem.getRefundInfo() != null) {
            // Both the has-refund and refund-state values must be "1"; if either is null or
            // different, the button is hidden.
            if ("1".equals(dataItem.getRefundInfo().getIsHasRefund()) && "1".equals(dataItem.getRefundInfo().getRefundState())) {
                holder.refundButton.setVisibility(View.VISIBLE);
            } else {
                holder.refundButton.setVisibility(View.GONE);
            }
        }
        else {
            holder.refundButton.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the picture strip from scratch. removeAllViews comes first because a recycled row
     * would otherwise keep the previous order's images and add more. Each URL gets its own
     * inflated image view, loaded through ImageLoader2, and tapping any of them opens the order
     * detail for the position passed in at bind time. pictures must be non-null; an empty list
     * leaves the strip empty.
     */
    private void addPictures(LinearLayout picturesLayout, List<String> pictures, final int position) {
        picturesLayout.removeAllViews();

        for(String url : pictures)
        {
            View view = layoutInflater.inflate(R.layout.item_horzview_img, null, false);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openOrderDetail(position);
                }
            });

            SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.horzview_img);
            ImageLoader2.loadImage(Uri.parse(url), imageView);

            picturesLayout.addView(view);
        }
    }

    /**
     * Opens UIOrderDetails with the order id under the "OrderId" extra, then requests a refresh as
     * soon as startActivity returns; nothing here waits for the detail screen to close.
     */
    private void openOrderDetail(int position) {
        Intent intent = new Intent();
        intent.putExtra("OrderId", orderList.get(position).getOrderId());
        intent.setClass(context, UIOrderDetails.class);
        context.startActivity(intent);
        requestRefresh();
    }

    /**
     * With no listener registered, the request is dropped.
     */
    private void requestRefresh() {
        if(refreshListener != null)
        {
            refreshListener.onRefreshRequest(true);
        }
    }

    @Override
    public int getItemCount() {
        return orderList.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    /**
     * notifyDataSetChanged rebinds every visible row, which also refreshes the position tags on
     * all buttons.
     */
    public void appendOrders(Collection<? extends OrderListDetailEntity> orders)
    {
        this.orderList.addAll(orders);
        notifyDataSetChanged();
    }

    public void clearOrders() {
        this.orderList.clear();
        notifyDataSetChanged();
    }

    public OrderListAdapter(Context context, ArrayList<OrderListDetailEntity> orderList, int mode) {
        this.context = context;
        this.orderList = orderList;
        this.layoutInflater = LayoutInflater.from(context);
        this.displayMode = mode;
        this.itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The child's adapter position minus one is used as the orderList index, so a tap
                // on the row at adapter position 3 opens the order at index 2.
                int position = recyclerView.getChildAdapterPosition(v) - 1;
                openOrderDetail(position);
            }
        };
    }

    @Override
    public void onClick(View view) {
        // All five buttons share this listener, so the view id picks the action and the tag set in
        // onBindViewHolder picks the order.
        final int position = (Integer) view.getTag();

        switch (view.getId())
        {
            case R.id.order_modify_btn:                                 //编辑订单
                if(modifyListener != null)
                {
                    modifyListener.onModifyClick(orderList.get(position).getOrderId());
                }
                break;
            case R.id.order_payment_btn:                                //支付
                Intent intent = new Intent();
                intent.putExtra("OrderId", orderList.get(position).getOrderId());
                intent.setClass(context, UIOrderSuccee.class);
                context.startActivity(intent);
                requestRefresh();
                break;
            case R.id.order_vote_btn:                                   //写评价
                Intent intent2 = new Intent();
                intent2.putExtra("PageTitle", orderList.get(position).getOrderVoteStateText());
                intent2.putExtra("OrderId", orderList.get(position).getOrderId());
                intent2.setClass(context, UIPublishComment.class);
                context.startActivity(intent2);
                requestRefresh();
                break;
            // Of the screens launched in this switch, only the track screen is not followed by
            // requestRefresh.
            case R.id.order_track_btn:                                  //订单跟踪
                Intent intent3 = new Intent();
                intent3.putExtra("OrderId", orderList.get(position).getOrderId());
                intent3.setClass(context, UITrack.class);
                context.startActivity(intent3);
                break;
            case R.id.order_refund_btn:                                 //退款
                // Refund goes through RefundResultActivity's own start helper rather than an
                // Intent built here.
                RefundResultActivity.start(context, false, orderList.get(position).getOrderId());
                requestRefresh();
                break;
        }
    }

    public void setRefreshListener(OnRefreshRequestListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setModifyListener(OnModifyClickListener modifyListener) {
        this.modifyListener = modifyListener;
    }
}
