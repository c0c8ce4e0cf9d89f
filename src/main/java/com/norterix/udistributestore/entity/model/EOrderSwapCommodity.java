/*
 * Wraps one list of products; it starts null and the setter stores the caller's list itself.
 */
package com.norterix.udistributestore.entity.model;

import java.util.ArrayList;

/**
 * 交换的商品
 */

public class EOrderSwapCommodity {
	  private ArrayList<EProduct> products;

	public ArrayList<EProduct> getProducts() {
		return products;
	}

	public void setProducts(ArrayList<EProduct> products) {
		this.products = products;
	}
	  
}
