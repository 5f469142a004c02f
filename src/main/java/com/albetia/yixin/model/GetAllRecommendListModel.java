/*
 * Holds one suggested label and its selected flag, the only field a caller can change.
 */
package com.albetia.yixin.model;

/**
 * 推荐标签
 */
public class GetAllRecommendListModel {
	
	private String labelName;//标签名称
	private String isSelected;//是否已选中，1是，0否
	
	public String getLabelName() {
		return labelName;
	}
	public String getIsSelected() {
		return isSelected;
	}
	public void setIsSelected(String isSelected) {
		this.isSelected = isSelected;
	}
}
