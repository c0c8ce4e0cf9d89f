/*
 * Holds an untyped ArrayList of Object that stays null until set, so callers must cast each
 * element back to whatever type they stored.
 */
package com.norterix.udistributestore.entity.model;

import java.util.ArrayList;

public class ECartFailureGroup {
	ArrayList<Object> cartFailureGroup;

	public ArrayList<Object> getCartFailureGroup() {
		return cartFailureGroup;
	}

	public void setCartFailureGroup(ArrayList<Object> cartFailureGroup) {
		this.cartFailureGroup = cartFailureGroup;
	}

}
