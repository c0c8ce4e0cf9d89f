/*
 * Wraps a single list of GoodsCategoryEntity under the Categorys property. The list has no
 * initializer, so getCategorys returns null until set.
 */
package com.norterix.udistributestore.entity.model;

import java.util.ArrayList;

/**
 * 商品类目Model
 * 
 */

public class GoodsCategoryArraryEntity
{
	private ArrayList<GoodsCategoryEntity>  Categorys;
	public GoodsCategoryArraryEntity()
	{

	}

	public ArrayList<GoodsCategoryEntity> getCategorys() {
		return Categorys;
	}

	public void setCategorys(ArrayList<GoodsCategoryEntity> categorys) {
		Categorys = categorys;
	}
}
