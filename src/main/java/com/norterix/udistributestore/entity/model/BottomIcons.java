/*
 * Mutable bean pairing a list of Icon entries with two text colour strings, one for the selected
 * state and one for the default state. Nothing is validated or defaulted.
 */
package com.norterix.udistributestore.entity.model;

import java.util.ArrayList;

public class BottomIcons {

	/**
	 * Null until setIcons is called, and the getter hands back that same list.
	 */
	private ArrayList<Icon> Icons;
	private String SelectedTextColour;
	private String DefaultTextColour;
	
	public ArrayList<Icon> getIcons() {
		return Icons;
	}
	public void setIcons(ArrayList<Icon> icons) {
		Icons = icons;
	}
	public String getSelectedTextColour() {
		return SelectedTextColour;
	}
	public void setSelectedTextColour(String selectedTextColour) {
		SelectedTextColour = selectedTextColour;
	}
	public String getDefaultTextColour() {
		return DefaultTextColour;
	}
	public void setDefaultTextColour(String defaultTextColour) {
		DefaultTextColour = defaultTextColour;
	}

	
}
