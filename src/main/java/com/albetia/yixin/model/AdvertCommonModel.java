/*
 * Holds an advert's image, name and link strings. There are getters only, and this class never
 * assigns the fields.
 */
package com.albetia.yixin.model;

/**
 * 广告栏的广告
 */
public class AdvertCommonModel {
	
	private String image;//广告图片地址
	private String name;//广告名称
	private String url;//广告链接地址
	
	public String getImage() {
		return image;
	}
	public String getName() {
		return name;
	}
	public String getUrl() {
		return url;
	}
}
