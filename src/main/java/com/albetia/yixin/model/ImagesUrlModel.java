/*
 * Gives one image's id with its small and large addresses; the id is read-only while both
 * addresses can be replaced through their setters.
 */
package com.albetia.yixin.model;

/**
 * 图片地址
 */
public class ImagesUrlModel {
	
	private String imageId;//图片Id
	private String minImageUrl;//小图地址
	private String maxImageUrl;//大图地址
	
	public String getImageId() {
		return imageId;
	}
	public String getMinImageUrl() {
		return minImageUrl;
	}
	public void setMinImageUrl(String minImageUrl) {
		this.minImageUrl = minImageUrl;
	}
	public String getMaxImageUrl() {
		return maxImageUrl;
	}
	public void setMaxImageUrl(String maxImageUrl) {
		this.maxImageUrl = maxImageUrl;
	}
}
