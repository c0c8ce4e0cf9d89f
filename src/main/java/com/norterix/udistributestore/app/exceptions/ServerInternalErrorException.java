/*
 * Checked exception reporting an internal server error; its message is the localized
 * server_error_3 string, a colon, then Errors.E_65535.
 */
package com.norterix.udistributestore.app.exceptions;

import android.content.Context;
import android.content.res.Resources;

import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.entity.Errors;

import junit.framework.Assert;

/**
 * 服务器内部错误
 * */
public class ServerInternalErrorException extends Exception{
	Resources rs = null;
	public ServerInternalErrorException(Context context){
		Assert.assertNotNull(context);
		rs = context.getResources();
	}
	/**
	 * Both constructors only capture a non-null Resources; the message is built lazily in
	 * toString, which getMessage also returns.
	 */
	public ServerInternalErrorException(Resources resources){
		Assert.assertNotNull(resources);
		rs = resources;
	}
	
	@Override
	public String toString(){
		return rs.getString(R.string.server_error_3) + ":" + Errors.E_65535;
	}
	
	@Override
	public String getMessage(){
		return toString();
	}
}
