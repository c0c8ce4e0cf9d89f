/*
 * Lists EMsgMod messages with their title, creation time, an optional icon and an optional content
 * image loaded through Universal Image Loader, and opens a screen when a row is tapped. The
 * adapter itself is the click listener of every row. Each bind writes the row position into the
 * holder kept in the row's tag, and onClick reads it back to pick the message and dispatch on its
 * type.
 */
package com.norterix.udistributestore.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.UIWebPage;
import com.norterix.udistributestore.app.activity.CouponList4AllActivity;
import com.norterix.udistributestore.app.activity.OrderListActivity;
import com.norterix.udistributestore.entity.EMsgMod;
import com.norterix.udistributestore.utils.LinkRouter;

import java.util.ArrayList;

/**
* @describe: 消息列表数据提供
 */
public class MessageListAdapter extends BaseAdapter implements View.OnClickListener  {
	/**
	 * Shared by both images: the loading picture stands in while loading and for an empty URI,
	 * results are cached in memory and on disk, and RGB_565 uses two bytes per pixel instead of
	 * four.
	 */
	DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
	.showImageForEmptyUri(R.drawable.im_home_banner_loading)	////当下载到的图片为空的时候显示什么图片
	.cacheInMemory(true)	//是否加载到内存缓存
	.cacheOnDisk(true)		////是否加载到文件缓存
	.showImageOnLoading(R.drawable.im_home_banner_loading)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.build();

	/**
	* 上下文对象
	*/
	private Context context;
	/**
	* 消息数据
	*/
	private ArrayList<EMsgMod> messages;
	/**
	* 布局填充
	*/
	private LayoutInflater inflater;
	
	public MessageListAdapter(Context context, ArrayList<EMsgMod> messages) {
		super();
		this.context = context;
		this.messages = messages;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	* 设置消息列表数据
	*/
	public void setMessages(ArrayList<EMsgMod> messages) {
		// Replaces the list reference without calling notifyDataSetChanged, so rows change only
		// after the caller notifies.
		this.messages = messages;
	}

	@Override
	public int getCount() {
		return this.messages.size();
	}

	@Override
	public Object getItem(int position) {
		return this.messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageViewHolder viewHolder = null;
		if(convertView == null){
			viewHolder = new MessageViewHolder();
			convertView = inflater.inflate(R.layout.msglist_item, parent, false);
			convertView.setOnClickListener(this);
			viewHolder.iconView = (ImageView)convertView.findViewById(R.id.msg_item_icon);
			viewHolder.contentText = (TextView)convertView.findViewById(R.id.msgcontent_txt);
			viewHolder.timeText = (TextView)convertView.findViewById(R.id.datetime_txt);
			viewHolder.contentIconView = (ImageView)convertView.findViewById(R.id.msg_content_icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MessageViewHolder)convertView.getTag();
		}
		
		// Rows are recycled, so the position must be rewritten on each bind for onClick to open
		// the message shown now.
		viewHolder.position = position;
		
		EMsgMod message = messages.get(position);
		viewHolder.contentText.setText(message.getTitle());
		viewHolder.timeText.setText(message.getCreateTime());
		
		if(message.getIconUrl() != null && message.getIconUrl().length() > 0) {
			viewHolder.iconView.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(message.getIconUrl(), viewHolder.iconView,imageOptions);
		} else {
			// The icon keeps its space with INVISIBLE, while a missing content image is removed
			// with GONE.
			viewHolder.iconView.setVisibility(View.INVISIBLE);
		}
		
		if(message.getImgUrl() != null && message.getImgUrl().length() > 0) {
			viewHolder.contentIconView.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(message.getImgUrl(), viewHolder.contentIconView,imageOptions);
		} else {
			viewHolder.contentIconView.setVisibility(View.GONE);
		}

		return convertView;
	}

	
	public class MessageViewHolder {
		int position;
		ImageView iconView;
		ImageView contentIconView;
		TextView contentText;
		TextView timeText;
	}

	@Override
	public void onClick(View v) {
		MessageViewHolder holder = (MessageViewHolder)v.getTag();
		EMsgMod message = messages.get(holder.position);
		int msgType = 0;
		String strMsgType = message.getMessageType();
		// A null type does nothing. A non-numeric type leaves msgType at 0, which matches no case,
		// so that tap is ignored too. Types 1 to 4 open a link, the coupon list, the order list,
		// or the message's linkUrl in a web page.
		if(strMsgType == null) {
			return;
		}
		
		try{
			msgType = Integer.valueOf(strMsgType);
		}catch(NumberFormatException ne){
			ne.printStackTrace();
		}
		switch(msgType) {
		case 1:
			openLink(message);
			break;
		case 2:
			CouponList4AllActivity.launch(context, 0);
			break;
		case 3:
			OrderListActivity.launch(context, 0);
			break;
		case 4:
			UIWebPage.startActivityByLoadURL(context, message.getLinkUrl());
			break;
		}
	}
	/**
	 * Uses the same parsing as onClick, with -1 as the fallback. Only link types 1 to 4 are handed
	 * to LinkRouter with the linkUrl; anything else, including a non-numeric type, does nothing.
	 */
	private void openLink(EMsgMod message) {
		int linkType = -1;
		String strLinkType = message.getLinkType();
		
		if(strLinkType == null) {
			return;
		} else {
			try{
				linkType = Integer.valueOf(strLinkType);
			}catch(NumberFormatException ne){
				ne.printStackTrace();
			}
		}
		
		switch(linkType) {
		case 1:
		case 2:
		case 3:
		case 4:
			LinkRouter.startLinkByType(context, linkType, message.getLinkUrl());
			break;
		}
	}
}
