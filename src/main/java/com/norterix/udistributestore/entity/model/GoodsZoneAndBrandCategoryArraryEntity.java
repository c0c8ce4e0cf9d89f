/*
 * Wraps a list of GoodsCategoryEntity under the property CategoryCommoditys.
 * GoodsCategoryCommoditysArrayEnity uses the same property name for a list of
 * GoodsCategoryCommoditysEnity, so the element types differ. The list is null until set.
 */
package com.norterix.udistributestore.entity.model;

import java.util.ArrayList;

/**
 * 商品类目Model
 * 
 */

public class GoodsZoneAndBrandCategoryArraryEntity
{
	private ArrayList<GoodsCategoryEntity> CategoryCommoditys;

	public GoodsZoneAndBrandCategoryArraryEntity()
	{

	}

	public ArrayList<GoodsCategoryEntity> getCategoryCommoditys() {
		return CategoryCommoditys;
	}

	public void setCategoryCommoditys(ArrayList<GoodsCategoryEntity> categoryCommoditys) {
		CategoryCommoditys = categoryCommoditys;
	}
}
