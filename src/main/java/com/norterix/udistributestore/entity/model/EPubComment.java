/*
 * Mutable holder for one commodity under review. Count and price stay as text, ratings are
 * unchecked floats, and pictures go into three lists that are created with the object and exposed
 * only through getters. Callers therefore fill those lists in place rather than replacing them.
 */
package com.norterix.udistributestore.entity.model;

import java.util.ArrayList;

/**
 * 待评价商品: one commodity of an order to review, with the user's rating, text and uploaded pictures.
 */
public class EPubComment {

    private String commodityName;
    /**
     * Count and price are kept as strings, so no arithmetic or formatting happens here.
     */
    private String commodityCount;
    private String commodityPrice;
    private String commodifyImageUrl;
    private String commodityId;
    private String commodityUploadURL;
    private String commentText;
    private String commentReply;
    private String commentLevelText;
    /**
     * 0 until set; no range is checked, for this rating or the delivery rating below.
     */
    private float commentLevel;
    private float deliveryCommentLevel;
    /**
     * The only flag that starts true; hasEnterComment starts false.
     */
    private boolean publishable = true;
    private boolean hasEnterComment;
    /**
     * Nothing here keeps the three picture lists the same length. Code that adds a picture must
     * update each list it relies on.
     */
    private ArrayList<String> commentImages = new ArrayList<>();
    private ArrayList<String> commentBigImages = new ArrayList<>();
    private ArrayList<String> commentImagesIDs = new ArrayList<>();

    public String getCommodityName() {
        return commodityName;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public String getCommodityCount() {
        return commodityCount;
    }

    public void setCommodityCount(String commodityCount) {
        this.commodityCount = commodityCount;
    }

    public String getCommodityPrice() {
        return commodityPrice;
    }

    public void setCommodityPrice(String commodityPrice) {
        this.commodityPrice = commodityPrice;
    }

    public String getCommodifyImageUrl() {
        return commodifyImageUrl;
    }

    public void setCommodifyImageUrl(String commodifyImageUrl) {
        this.commodifyImageUrl = commodifyImageUrl;
    }

    public String getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }

    public String getCommodityUploadURL() {
        return commodityUploadURL;
    }

    public void setCommodityUploadURL(String commodityUploadURL) {
        this.commodityUploadURL = commodityUploadURL;
    }

    public String getCommentText() {
        return commentText;
    }

    public void setCommentText(String commentText) {
        this.commentText = commentText;
    }

    public String getCommentReply() {
        return commentReply;
    }

    public void setCommentReply(String commentReply) {
        this.commentReply = commentReply;
    }

    public void setCommentLevelText(String commentLevelText) {
        this.commentLevelText = commentLevelText;
    }

    public float getCommentLevel() {
        return commentLevel;
    }

    public void setCommentLevel(float commentLevel) {
        this.commentLevel = commentLevel;
    }

    public float getDeliveryCommentLevel() {
        return deliveryCommentLevel;
    }

    public void setDeliveryCommentLevel(float deliveryCommentLevel) {
        this.deliveryCommentLevel = deliveryCommentLevel;
    }

    public boolean isPublishable() {
        return publishable;
    }

    public void setPublishable(boolean publishable) {
        this.publishable = publishable;
    }

    public boolean isHasEnterComment() {
        return hasEnterComment;
    }

    public void setHasEnterComment(boolean hasEnterComment) {
        this.hasEnterComment = hasEnterComment;
    }

    /**
     * Returns the live list, so a caller's additions change this object; the other two list
     * getters do the same.
     */
    public ArrayList<String> getCommentImages() {
        return commentImages;
    }

    public ArrayList<String> getCommentBigImages() {
        return commentBigImages;
    }

    public ArrayList<String> getCommentImagesIDs() {
        return commentImagesIDs;
    }
}
