/*
 * A label entry for a user profile, holding id, name, count and two flag strings; it implements
 * Serializable so instances can go through Java serialization. The three constructors fill
 * different subsets of fields and leave the rest null.
 */
package com.albetia.yixin.model;

import java.io.Serializable;

public class UserLabelModelList implements Serializable{
	
	private String labelId;
	private String labelName;
	private String labelNum;
	private String isAgreeTheLabel;//0本人，1没有认可，2已经认可
	private String isOtherAuthor;// 是否可编辑标签，1是，否则否
	
	public UserLabelModelList() {}
	
	/**
	 * Fills only name and count. labelId, isAgreeTheLabel and isOtherAuthor stay null, so code
	 * testing those flags sees neither 1 nor 2.
	 */
	public UserLabelModelList(String labelName, String labelNum) {
		this.labelName = labelName;
		this.labelNum = labelNum;
	}

	/**
	 * Sets every field except isOtherAuthor, which stays null until setIsOtherAuthor runs.
	 */
	public UserLabelModelList(String labelId,String labelName,
			String labelNum,String isAgreeTheLabel) {
		this.labelId = labelId;
		this.labelName = labelName;
		this.labelNum = labelNum;
		this.isAgreeTheLabel = isAgreeTheLabel;
	}

	public String getLabelId() {
		return labelId;
	}

	public void setLabelId(String labelId) {
		this.labelId = labelId;
	}

	public String getLabelName() {
		return labelName;
	}

	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}

	public String getLabelNum() {
		return labelNum;
	}

	public void setLabelNum(String labelNum) {
		this.labelNum = labelNum;
	}

	public String getIsAgreeTheLabel() {
		return isAgreeTheLabel;
	}

	public void setIsAgreeTheLabel(String isAgreeTheLabel) {
		this.isAgreeTheLabel = isAgreeTheLabel;
	}

	public String getIsOtherAuthor() {
		return isOtherAuthor;
	}

	public void setIsOtherAuthor(String isOtherAuthor) {
		this.isOtherAuthor = isOtherAuthor;
	}
}
