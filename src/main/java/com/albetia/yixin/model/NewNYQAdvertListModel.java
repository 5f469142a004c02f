/*
 * Holds one item of a NeiYi home area: name, image, a two-digit click type code and the values a
 * type may use, such as a web address, province, subject type, main category and search keywords.
 * It is Serializable and every field is a String.
 */
package com.albetia.yixin.model;

import java.io.Serializable;

/**
 * 内衣圈首页各区域中的一项（广告、快捷入口、推荐等）
 */
public class NewNYQAdvertListModel implements Serializable {
	
	private String articleId;//文章Id
	private String name;//名称
	private String image;//图片地址
	private String type;//点击类型：03二级内衣圈 04网页 05内衣圈详情 06入驻
	private String url;//网页地址
	private String province;//省
	private String subjectType;//主体类型
	private String mainCategory;//主营类目
	private String searchKeywords;//搜索关键词
	
	public String getArticleId() {
		return articleId;
	}
	public String getName() {
		return name;
	}
	public String getImage() {
		return image;
	}
	public String getType() {
		return type;
	}
	public String getUrl() {
		return url;
	}
	public String getProvince() {
		return province;
	}
	public String getSubjectType() {
		return subjectType;
	}
	public String getMainCategory() {
		return mainCategory;
	}
	public String getSearchKeywords() {
		return searchKeywords;
	}
}
