/*
 * Groups the emotion items of one category with the category's name and icon path. The list is
 * stored and returned as the same reference, without copying.
 */
package com.albetia.yixin.model;

import java.util.List;

public class EmotionTypeModel {

	/***
	 * 表情项集合
	 */
	private List<EmotionItemModel> emotionItemList;
	/***
	 * 表情名称
	 */
	private String emotionName;
	/***
	 * 图片路径
	 */
	private String iconPath;
	
	
	public List<EmotionItemModel> getEmotionItemList() {
		return emotionItemList;
	}
	public void setEmotionItemList(List<EmotionItemModel> emotionItemList) {
		this.emotionItemList = emotionItemList;
	}
	public String getEmotionName() {
		return emotionName;
	}
	public void setEmotionName(String emotionName) {
		this.emotionName = emotionName;
	}
	public String getIconPath() {
		return iconPath;
	}
	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}
	
}
