/*
 * Serializable node in a tree of reasons: a string id and content, an int grade and sort, and
 * PriorId pointing to the parent entry.
 */
package com.norterix.udistributestore.entity.model;

import java.io.Serializable;

public class EBackReason implements Serializable {

    private static final long serialVersionUID = 1L;
	
	private String DefinitionId;
	private String DefineContent;
	private int Grade;
	private int Sort;
	//上一级的ID(PriorId)
	private int PriorId;
	
	public String getDefinitionId() {
		return DefinitionId;
	}
	public void setDefinitionId(String definitionId) {
		DefinitionId = definitionId;
	}
	public String getDefineContent() {
		return DefineContent;
	}
	public void setDefineContent(String defineContent) {
		DefineContent = defineContent;
	}
	public int getGrade() {
		return Grade;
	}
	public void setGrade(int grade) {
		Grade = grade;
	}
	public int getSort() {
		return Sort;
	}
	public void setSort(int sort) {
		Sort = sort;
	}
	/**
	 * PriorId is an int while DefinitionId is a String, so matching a child to its parent needs a
	 * conversion between the two types.
	 */
	public int getPriorId() {
		return PriorId;
	}
	public void setPriorId(int priorId) {
		PriorId = priorId;
	}
	
	
}
