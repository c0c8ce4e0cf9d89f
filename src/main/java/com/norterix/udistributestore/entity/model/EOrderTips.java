/*
 * Holds three order counts as strings, stored unparsed, so callers must convert them before any
 * arithmetic.
 */
package com.norterix.udistributestore.entity.model;

/**
 * 订单提示
 */

public class EOrderTips {
	private String NoPayCount;
    private String ReceivingCount;
    private String CommentCount;

    public String getNoPayCount() {
        return NoPayCount;
    }

    public void setNoPayCount(String NoPayCount) {
        this.NoPayCount = NoPayCount;
    }

    public String getReceivingCount() {
        return ReceivingCount;
    }

    public void setReceivingCount(String receivingCount) {
        ReceivingCount = receivingCount;
    }

    public String getCommentCount() {
        return CommentCount;
    }

    public void setCommentCount(String commentCount) {
        CommentCount = commentCount;
    }

	/**
	 * Wraps each value in single quotes; a null field prints as the word null inside them, for
	 * example NoPayCount='null'.
	 */
	@Override
	public String toString() {
		return "EOrderTips{" +
                "NoPayCount='" + NoPayCount + '\'' +
                ", ReceivingCount='" + ReceivingCount + '\'' +
                ", CommentCount='" + CommentCount + '\'' +
                '}';
	}
}
