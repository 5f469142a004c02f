/*
 * Holds one chat background choice: its name, large image address and the flag that can be
 * switched to mark the current one.
 */
package com.albetia.yixin.model;

/**
 * 聊天背景图片
 */
public class ChatBgModel {
	
	private String name;//背景名称
	private String maxImage;//背景大图地址
	private String is_bg;//是否是当前背景，1是，0否
	
	public String getName() {
		return name;
	}
	public String getMaxImage() {
		return maxImage;
	}
	public String getIs_bg() {
		return is_bg;
	}
	public void setIs_bg(String is_bg) {
		this.is_bg = is_bg;
	}
}
