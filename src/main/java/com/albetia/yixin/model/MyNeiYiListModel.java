/*
 * Holds one entry of my NeiYi circle list: its article id, organisation name, subject type, intro,
 * first small image and link, all read-only.
 */
package com.albetia.yixin.model;

/**
 * 我的内衣圈列表项
 */
public class MyNeiYiListModel {
	
	private String articleId;//文章Id
	private String orgName;//机构名称
	private String subjectType;//主体类型
	private String description;//简介
	private String minFirstImageUrl;//首图小图地址
	private String linkUrl;//链接地址
	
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
}
