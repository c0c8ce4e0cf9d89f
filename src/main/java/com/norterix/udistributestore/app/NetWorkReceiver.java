/*
 * Tracks connectivity broadcasts: a non-empty network type name is stored in Session, while an
 * empty one counts as disconnected, storing an empty type and showing a message.
 */
package com.norterix.udistributestore.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.utils.DialogManager;
import com.norterix.udistributestore.utils.ResponseParser;

/**
 * 网络状态监听器
 */
public class NetWorkReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		// Any other broadcast action is ignored.
		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				String kind=ResponseParser.getNetworkType(context);
			if(!kind.equals("")){
			Log.v("当前网络名称：",kind);
					Session.getInstance().setNetworkType(kind);
			}else{
				Log.v("网络已断开","type");
				Session.getInstance().setNetworkType("");
				DialogManager.getInstance().showMessage(context,"网络已断开");
				}
			}
		}
	}
