/*
 * Adds a Childs list to EBackReason. The list is created empty for each instance and is only
 * reachable through its getter, as there is no setter.
 */
package com.norterix.udistributestore.entity.model;

import java.util.ArrayList;

public class EBackReasons extends EBackReason {
	
	private static final long serialVersionUID = 1L;
	
	private ArrayList<EBackReason> Childs = new ArrayList<EBackReason>();

	public ArrayList<EBackReason> getChilds() {
		return Childs;
	}

}
