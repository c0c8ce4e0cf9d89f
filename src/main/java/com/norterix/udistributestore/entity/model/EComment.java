/*
 * Holds one user comment on a product: author name and avatar, level picture, time, score, text,
 * reply, and two image URL lists, small ones for the comment list and large ones for the full-size
 * display. The scalar values are Strings set through plain setters. The constructor makes both
 * image lists empty, so they are non-null until a setter replaces them.
 */
package com.norterix.udistributestore.entity.model;

import java.util.ArrayList;

/**
 * 评论实体
 */
public class EComment {

    /**
     * 用户名称
     */
    private String userName;
    /**
     * 评论时间
     */
    private String commentTime;
    /**
     * 评分
     */
    private String commentScore;

    /**
     * 评论内容
     */
    private String commentContent;

    /**
     * 评论内容回复
     */
    private String commentReply;

    /**
     * 评论图片，小图，适用于评论列表界面的显示
     */
    private ArrayList<String> commentImages;

    /**
     * 评论图片，大图，适用于商品晒单界面大图的显示
     */
    private ArrayList<String> commentBigImages;

    /**
     * 用户头像地址URL
     */
    private String UserPic;

    /**
     * 用户评论级别图片URL
     */
    private String UserLevelPic;

    public EComment() {
        commentImages = new ArrayList<String>();
        commentBigImages = new ArrayList<String>();

    }

    /**
     * getCommentScore and getCommentRate read the same commentScore field, and both setters write
     * it, so a value set through either pair shows through the other.
     */
    public String getCommentScore() {
        return commentScore;
    }

    public void setCommentScore(String mScore) {
        this.commentScore = mScore;
    }

    /**
     * Replaces the whole list; the getters return the stored list objects, so adding to what they
     * return changes this comment directly.
     */
    public void setCommentImages(ArrayList<String> commentImages) {
        this.commentImages = commentImages;
    }

    public void setCommentBigImages(ArrayList<String> commentBigImages) {
        this.commentBigImages = commentBigImages;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(String commentTime) {
        this.commentTime = commentTime;
    }

    /**
     * Alias of getCommentScore; there is no separate rate field in this class.
     */
    public String getCommentRate() {
        return commentScore;
    }

    public void setCommentRate(String commentScore) {
        this.commentScore = commentScore;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public String getCommentReply() {
        return commentReply;
    }

    public void setCommentReply(String commentReply) {
        this.commentReply = commentReply;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public ArrayList<String> getCommentImages() {
        return commentImages;
    }

    public ArrayList<String> getCommentBigImages() {
        return commentBigImages;
    }

    public String getUserPic() {
        return UserPic;
    }

    public void setUserPic(String value) {
        this.UserPic = value;
    }

    public String getUserLevelPic() {
        return UserLevelPic;
    }

    public void setUserLevelPic(String value) {
        this.UserLevelPic = value;
    }


}
