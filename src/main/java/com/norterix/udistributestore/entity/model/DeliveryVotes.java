/*
 * Mutable bean for delivery feedback. It holds a text and url pair, a list of EPubComment votes
 * plus one separate deliveryVote, a float rating and an upload url.
 */
package com.norterix.udistributestore.entity.model;

import java.util.ArrayList;

public class DeliveryVotes {
	//送货评价
	private String SendUbText;
	private String SendUbUrl;
	private ArrayList<EPubComment> votes;
	private EPubComment deliveryVote;
	//快递评价
	private float DeliveryEvaluate = -1;
	//快递评价上传晒图的信息
	private String UploadFileUrl;
	
	public String getSendUbText() {
		return SendUbText;
	}
	public void setSendUbText(String sendUbText) {
		SendUbText = sendUbText;
	}
	public String getSendUbUrl() {
		return SendUbUrl;
	}
	public void setSendUbUrl(String sendUbUrl) {
		SendUbUrl = sendUbUrl;
	}
	
	public ArrayList<EPubComment> getVotes() {
		return votes;
	}
	public void setVotes(ArrayList<EPubComment> votes) {
		this.votes = votes;
	}
	
	public EPubComment getDeliveryVote() {
		return deliveryVote;
	}
	public void setDeliveryVote(EPubComment deliveryVote) {
		this.deliveryVote = deliveryVote;
	}
	
	/**
	 * Returns -1 until setDeliveryEvaluate is called, because the field starts at -1 and not 0. A
	 * value below zero can therefore show that no rating was set, though the setter accepts any
	 * float.
	 */
	public float getDeliveryEvaluate() {
		return DeliveryEvaluate;
	}
	public void setDeliveryEvaluate(float deliveryEvaluate) {
		DeliveryEvaluate = deliveryEvaluate;
	}
	
	public String getUploadFileUrl() {
		return UploadFileUrl;
	}
	public void setUploadFileUrl(String uploadFileUrl) {
		UploadFileUrl = uploadFileUrl;
	}

	

}
