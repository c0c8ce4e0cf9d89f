/*
 * Checked exception reporting a server connection error; its message is the localized
 * server_error_2 string, a colon, then Errors.E_10001.
 */
package com.norterix.udistributestore.app.exceptions;

import android.content.Context;
import android.content.res.Resources;

import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.entity.Errors;

import junit.framework.Assert;

/**
 * 服务器连接错误
 * */
public class ServerConnectionErrorException extends Exception{
	Resources rs = null;
	/**
	 * A null argument fails junit's Assert before the field is set, so every instance holds the
	 * Resources it formats with.
	 */
	public ServerConnectionErrorException(Context context){
		Assert.assertNotNull(context);
		rs = context.getResources();
	}
	public ServerConnectionErrorException(Resources resources){
		Assert.assertNotNull(resources);
		rs = resources;
	}
	
	@Override
	public String toString(){
		return rs.getString(R.string.server_error_2) + ":" + Errors.E_10001;
	}
	
	@Override
	public String getMessage(){
		return toString();
	}
}
