/*
 * Checked exception reporting a server data error; its message is the localized
 * server_data_error_1 string, a colon, then Errors.E_10008.
 */
package com.norterix.udistributestore.app.exceptions;

import android.content.Context;
import android.content.res.Resources;

import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.entity.Errors;

import junit.framework.Assert;

/**
 * 服务器数据错误
 * */
public class ServerDataErrorException extends Exception{
	Resources rs = null;
	public ServerDataErrorException(Context context){
		Assert.assertNotNull(context);
		rs = context.getResources();
	}
	public ServerDataErrorException(Resources resources){
		Assert.assertNotNull(resources);
		rs = resources;
	}
	
	/**
	 * getMessage delegates here, so both return the same text, and the string is looked up in the
	 * stored Resources on each call.
	 */
	@Override
	public String toString(){
		return rs.getString(R.string.server_error_1) + ":" + Errors.E_10008;
	}
	
	@Override
	public String getMessage(){
		return toString();
	}
}
