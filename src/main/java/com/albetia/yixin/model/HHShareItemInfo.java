/*
 * Pairs an Android string resource id with a drawable id for one share option, both set only in
 * the constructor.
 */
package com.albetia.yixin.model;

/**
 * 分享面板中的一项（名称和图标）
 */
public class HHShareItemInfo {
	
	private int nameID;//名称的字符串资源id
	private int drawableID;//图标的图片资源id
	
	public HHShareItemInfo(int nameID, int drawableID) {
		this.nameID = nameID;
		this.drawableID = drawableID;
	}
	public int getNameID() {
		return nameID;
	}
	public int getDrawableID() {
		return drawableID;
	}
}
