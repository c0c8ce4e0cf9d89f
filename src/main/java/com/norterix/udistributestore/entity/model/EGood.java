/*
 * Extends EProduct into a detailed commodity record holding prices, delivery and origin texts,
 * brand, a return rule, comment counts, votes, package info, share data, a specification list and
 * large photos. Six getter and setter pairs override EProduct's and store their values in this
 * class's own private fields. Two accessors build lists lazily: addBigPhotoList creates the photo
 * list on the first add, and getSepcList creates an empty list whenever the field is null. As a
 * result getSepcList never returns null, while getBigPhotoList can.
 */
package com.norterix.udistributestore.entity.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EGood extends EProduct {

	private String ShortRemark;
	/**
	 * A boxed Float, so it can be null; unboxing it in arithmetic without a check throws
	 * NullPointerException.
	 */
	private Float OriginalPrice;
	private String ShowOriginalPrice;
	private String DeliverTime,DeliverArea;
	private String CategoryId;
	private String SendArea;
	private String CloseTime;
	private String Unit;
	private List<Map<String, String>> sepcList;

    private String brandName;
    private boolean CanNoReasonToReturn;
    private String ProducingArea;
    private ArrayList<EHomeItem> BigPhotoList;

    /**
     * Creates the list on the first add, so adds work on a fresh object; after
     * setBigPhotoList(null), the next add starts a new list.
     */
    public void addBigPhotoList(EHomeItem item) {
        if (BigPhotoList == null) {
            BigPhotoList = new ArrayList<>();
        }
        BigPhotoList.add(item);
    }

    /**
     * Returns null when neither addBigPhotoList nor setBigPhotoList has run; otherwise it returns
     * the live list.
     */
    public ArrayList<EHomeItem> getBigPhotoList() {
		return BigPhotoList;
	}

	public void setBigPhotoList(ArrayList<EHomeItem> bigPhotoList) {
		BigPhotoList = bigPhotoList;
	}

	public String getProducingArea() {
		return ProducingArea;
	}

	public void setProducingArea(String producingArea) {
		ProducingArea = producingArea;
	}

	public String getCommentPositiveRate() {
		return commentPositiveRate;
	}

	public void setCommentPositiveRate(String commentPositiveRate) {
		this.commentPositiveRate = commentPositiveRate;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	/**
	 * Comment count and positive rate are kept as strings, so any numeric use needs parsing by the
	 * caller.
	 */
	private String commentCount;
    private String commentPositiveRate;
	private String DeliveryTips;
	private String VoteCount;
	private String VoteGoodCount;
	/**
	 * VoteCount and VoteGoodCount are held apart from the Votes object; nothing here keeps them
	 * consistent with it.
	 */
	private ECommentList Votes;

	public EPackageInfo getPackageInfo() {
		return PackageInfo;
	}

	public void setPackageInfo(EPackageInfo packageInfo) {
		PackageInfo = packageInfo;
	}

	public String getVoteCount() {
		return VoteCount;
	}

	public String getVoteGoodCount() {
		return VoteGoodCount;
	}

	public void setVoteGoodCount(String voteGoodCount) {
		VoteGoodCount = voteGoodCount;
	}

	public void setVoteCount(String voteCount) {
		VoteCount = voteCount;
	}

	public ECommentList getVotes() {
		return Votes;
	}

	public void setVotes(ECommentList votes) {
		Votes = votes;
	}

	public String getCommodityTagPicture() {
		return CommodityTagPicture;
	}

	public void setCommodityTagPicture(String commodityTagPicture) {
		CommodityTagPicture = commodityTagPicture;
	}

	private String CommodityTagPicture;

	public String getCategoryId() {
		return CategoryId;
	}
    /**
     * Overrides EProduct's accessor using this class's own subTitle field; calls made through an
     * EProduct reference dispatch here, so they read and write this field.
     */
    @Override
    public String getSubTitle() {
        return subTitle;
    }

    @Override
    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    private String subTitle;

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getDeliveryTips() {
        return DeliveryTips;
    }

    public void setDeliveryTips(String deliveryTips) {
        DeliveryTips = deliveryTips;
    }

    public boolean isCanNoReasonToReturn() {
        return CanNoReasonToReturn;
    }

    public void setCanNoReasonToReturn(boolean canNoReasonToReturn) {
        CanNoReasonToReturn = canNoReasonToReturn;
    }

	public void setCategoryId(String categoryId) {
		CategoryId = categoryId;
	}

	@Override
	public Float getOriginalPrice() {
		return OriginalPrice;
	}

	@Override
	public void setOriginalPrice(Float originalPrice) {
		OriginalPrice = originalPrice;
	}

	@Override
	public String getShowOriginalPrice() {
		return ShowOriginalPrice;
	}

	@Override
	public void setShowOriginalPrice(String showOriginalPrice) {
		ShowOriginalPrice = showOriginalPrice;
	}

	public String getShortRemark() {
		return ShortRemark;
	}

	public void setShortRemark(String shortRemark) {
		ShortRemark = shortRemark;
	}

	public String getSendArea() {
		return SendArea;
	}

	public void setSendArea(String sendArea) {
		SendArea = sendArea;
	}

	public String getCloseTime() {
		return CloseTime;
	}

	public void setCloseTime(String closeTime) {
		CloseTime = closeTime;
	}

	
	public String getDeliverTime() {
		return DeliverTime;
	}

	public void setDeliverTime(String deliverTime) {
		DeliverTime = deliverTime;
	}

	public String getDeliverArea() {
		return DeliverArea;
	}

	public void setDeliverArea(String deliverArea) {
		DeliverArea = deliverArea;
	}

	public String getUnit() {
		return Unit;
	}
	public void setUnit(String unit) {
		Unit = unit;
	}
	/**
	 * Stores a new empty list when the field is null, so callers can add to the result directly.
	 * For example, after setSepcList(null), the next call returns a fresh empty list, and later
	 * calls keep returning that same list.
	 */
	public List<Map<String, String>> getSepcList() {
		if (sepcList == null)
			sepcList = new ArrayList<Map<String, String>>();
		return sepcList;
	}

	public void setSepcList(List<Map<String, String>> sepcList) {
		this.sepcList = sepcList;
	}

	public EShareMod getShareMod() {
		return shareMod;
	}

	public void setShareMod(EShareMod shareMod) {
		this.shareMod = shareMod;
	}
    private EPackageInfo PackageInfo;
	private EShareMod shareMod;



	@Override
	public String getCommodityCode() {
		return CommodityCode;
	}

	@Override
	public void setCommodityCode(String commodityCode) {
		CommodityCode = commodityCode;
	}
    private String CommodityCode;
    private String CategoryName;

    @Override
    public String getCategoryName() {
        return CategoryName;
    }

    @Override
    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }

    @Override
    public String getCanAddToCart() {
        return CanAddToCart;
    }

    @Override
    public void setCanAddToCart(String canAddToCart) {
        CanAddToCart = canAddToCart;
    }

    private String CanAddToCart;
}
