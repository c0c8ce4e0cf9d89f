/*
 * Holds the summary of a product's comments: overall score, score percentage, total count, and the
 * vote counts split into good, normal and bad, plus the list of EComment entries. Every count is a
 * String, so callers must parse before adding or comparing, and no method relates one count to
 * another.
 */
package com.norterix.udistributestore.entity.model;

import java.util.ArrayList;

public class ECommentList {

    /**
     * 总体评分
     */
    private String totalScore;

    /**
     * 总体评分百分比
     */
    private String commentRate;

    /**
     * 总的评论数目
     */
    private String totalCommentCount;

    /**
     * 商品投票数
     */
    private String VoteCount;

    /**
     * 好评数
     */
    private String GoodVoteCount;
    /**
     * 中评数
     */
    private String NormalVoteCount;
    /**
     * 差评数量
     */
    private String BadVoteCount;

    public String getVoteCount() {
        return VoteCount;
    }

    public void setVoteCount(String VoteCount) {
        this.VoteCount = VoteCount;
    }

    public String getGoodVoteCount() {
        return GoodVoteCount;
    }

    public void setGoodVoteCount(String goodVoteCount) {
        GoodVoteCount = goodVoteCount;
    }

    public String getNormalVoteCount() {
        return NormalVoteCount;
    }

    public void setNormalVoteCount(String normalVoteCount) {
        NormalVoteCount = normalVoteCount;
    }

    public String getBadVoteCount() {
        return BadVoteCount;
    }

    public void setBadVoteCount(String badVoteCount) {
        BadVoteCount = badVoteCount;
    }

    /**
     * 评论内容
     */

    public void setComments(ArrayList<EComment> comments) {
        // Replaces the list held in the comments field declared just below; the constructor's
        // empty list is discarded, and null is stored as given.
        this.comments = comments;
    }

    private ArrayList<EComment> comments;

    /**
     * Starts with an empty comment list so getComments is non-null until setComments replaces it.
     */
    public ECommentList() {
        comments = new ArrayList<EComment>();
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public ArrayList<EComment> getComments() {
        return comments;
    }


    public String getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(String totalScore) {
        this.totalScore = totalScore;
    }

    public String getCommentRate() {
        return commentRate;
    }

    public void setCommentRate(String commentRate) {
        this.commentRate = commentRate;
    }

    public String getTotalCommentCount() {
        return totalCommentCount;
    }

    public void setTotalCommentCount(String totalCommentCount) {
        this.totalCommentCount = totalCommentCount;
    }

}
