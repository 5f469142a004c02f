/*
 * Holds one main business category and its selected flag, which callers may toggle.
 */
package com.albetia.yixin.model;

/**
 * 主营类目
 */
public class MainCategoryModel {
	
	private String category;//类目名称
	private String isSelected;//是否选中，1是，0否
	
	public String getCategory() {
		return category;
	}
	public String getIsSelected() {
		return isSelected;
	}
	public void setIsSelected(String isSelected) {
		this.isSelected = isSelected;
	}
}
