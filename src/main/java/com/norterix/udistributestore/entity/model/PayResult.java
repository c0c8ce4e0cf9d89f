/*
 * Carries a top-up result code and its message as two unparsed strings. Callers compare payresult
 * against the codes listed beside it.
 */
package com.norterix.udistributestore.entity.model;

/**
 *@function:哈哈币充值返回数据
 */
public class PayResult {
	private String payresult; //0-成功 1-失败 2-已领取 3-其他
	private String msg;// 返回说明
	public String getPayresult() {
		return payresult;
	}
	public void setPayresult(String payresult) {
		this.payresult = payresult;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	
	

}
