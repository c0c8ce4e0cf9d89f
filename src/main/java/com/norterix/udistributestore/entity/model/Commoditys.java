/*
 * Bean wrapping a single ArrayList of EProduct, which stays null until setComditys is called.
 */
package com.norterix.udistributestore.entity.model;

import java.util.ArrayList;

public class Commoditys {

	private ArrayList<EProduct> comditys;

	public ArrayList<EProduct> getComditys() {
		return comditys;
	}

	public void setComditys(ArrayList<EProduct> comditys) {
		this.comditys = comditys;
	}

}
