/*
 * Holds one category (id, code and name) together with its commodity entries as
 * GoodsCommodityTeamEntity objects, plus a selection flag. GoodsCategoryEntity.SecondCategorys
 * holds a list of these. Every field is a plain value with a getter and setter, and nothing is
 * computed.
 */
package com.norterix.udistributestore.entity.model;

import java.util.ArrayList;

/**
 * 商品类目Model
 * 
 */

public class GoodsCategoryCommoditysEnity
{
	/**
	 * No initializer, so getCommoditys returns null rather than an empty list until set.
	 */
	private ArrayList<GoodsCommodityTeamEntity> Commoditys;
	private String CategoryCode;
	private String CategoryName;
	private String CategoryId;
	/**
	 * Defaults to false and changes only through setSeleted. The name keeps its spelling in the
	 * accessors isSeleted and setSeleted.
	 */
	private  boolean  seleted;

	public GoodsCategoryCommoditysEnity()
	{

	}

	public  String getCategoryId()
	{
		return CategoryId;
	}

	public void setCategoryId(String categoryId)
	{
		CategoryId = categoryId;
	}

	public  String getCategoryName()
	{
		return CategoryName;
	}

	public void setCategoryName(String categoryName)
	{
		CategoryName = categoryName;
	}

	public ArrayList<GoodsCommodityTeamEntity> getCommoditys() {
		return Commoditys;
	}

	public void setCommoditys(ArrayList<GoodsCommodityTeamEntity> commoditys) {
		Commoditys = commoditys;
	}

	public boolean isSeleted() {
		return seleted;
	}

	public void setSeleted(boolean seleted) {
		this.seleted = seleted;
	}

	public String getCategoryCode() {
		return CategoryCode;
	}

	public void setCategoryCode(String categoryCode) {
		CategoryCode = categoryCode;
	}
}
