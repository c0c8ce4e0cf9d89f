/*
 * Enumerates error kinds: numbered codes, then network and result failures grouped in pairs.
 */
package com.norterix.udistributestore.entity;

public enum Errors {
	E_1,
	E_2,
	E_3,

	
	E_10001,
	E_10002,
	E_10003,
	E_10004,
	E_10005,
	E_10006,
	E_10007,
	E_10008,
	E_10009,
	
	E_65535,

	NETWORK_ERROR, REQUEST_FAILED, // 网络请求失败
	RESULT_ERROR, RESPONSE_FAILED, // 返回结果错误
}
