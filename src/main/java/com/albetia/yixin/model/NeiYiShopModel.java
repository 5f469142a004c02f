/*
 * Holds one organisation in the NeiYi circle list with intro, first image, link, distance and
 * coordinates. distance, latitude and longitude are text, so any maths needs parsing first;
 * isFavority alone has a setter, so the saved flag can be updated in place.
 */
package com.albetia.yixin.model;

/**
 * 内衣圈列表中的商家
 */
public class NeiYiShopModel {
	
	private String articleId;//文章Id
	private String orgName;//机构名称
	private String subjectType;//主体类型
	private String description;//简介
	private String minFirstImageUrl;//首图小图地址
	private String linkUrl;//链接地址
	private String distance;//距离
	private String latitude;//纬度
	private String longitude;//经度
	private String isFavority;//是否已收藏，1代表已收藏
	
	public String getArticleId() {
		return articleId;
	}
	public String getOrgName() {
		return orgName;
	}
	public String getSubjectType() {
		return subjectType;
	}
	public String getDescription() {
		return description;
	}
	public String getMinFirstImageUrl() {
		return minFirstImageUrl;
	}
	public String getLinkUrl() {
		return linkUrl;
	}
	public String getDistance() {
		return distance;
	}
	public String getLatitude() {
		return latitude;
	}
	public String getLongitude() {
		return longitude;
	}
	public String getIsFavority() {
		return isFavority;
	}
	public void setIsFavority(String isFavority) {
		this.isFavority = isFavority;
	}
}
