/*
 * Wraps a list of GoodsCategoryCommoditysEnity under the CategoryCommoditys property. That field
 * name also appears in GoodsZoneAndBrandCategoryArraryEntity, where it holds GoodsCategoryEntity
 * instead. The list is null until set.
 */
package com.norterix.udistributestore.entity.model;

import java.util.ArrayList;

/**
 * 商品类目Model
 * 
 */

public class GoodsCategoryCommoditysArrayEnity
{
	private ArrayList<GoodsCategoryCommoditysEnity> CategoryCommoditys;

	public GoodsCategoryCommoditysArrayEnity()
	{

	}

	public ArrayList<GoodsCategoryCommoditysEnity> getCategoryCommoditys() {
		return CategoryCommoditys;
	}

	public void setCategoryCommoditys(ArrayList<GoodsCategoryCommoditysEnity> categoryCommoditys) {
		CategoryCommoditys = categoryCommoditys;
	}
}
