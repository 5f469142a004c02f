/*
 * Holds one article found by search, with the same author, place, time, title, counters, viewer
 * flags and images as the industry circle list item, but without like, reshare or comment lists.
 * Nothing here has a setter, so a caller cannot patch counters or flags in place as it can on
 * NewHYQModel; a changed value needs a fresh object.
 */
package com.albetia.yixin.model;

import java.util.ArrayList;

/**
 * 搜索到的行业圈、衣友圈文章
 */
public class SearchHYQModel {
	
	private String articleId;//文章Id
	private String authorUid;//作者的用户Id
	private String minHeadImage;//小头像
	private String realName;//用户姓名
	private String remarkName;//好友备注
	private String company;//所属公司
	private String post;//职位
	private String publishAddress;//文章发布地点
	private String publishTime;//文章发布时间
	private String title;//文章标题
	/**
	 * All counters are strings such as "3", so sorting or summing them needs Integer.parseInt
	 * first.
	 */
	private String commentNum;//评论数
	private String agreeNum;//赞数
	private String transpondNum;//转发数
	private String readNum;//阅读数量
	private String isAgree;//1代表是已赞
	private String isFavority;//是否收藏此文章
	private String relationType;//与我的关系
	private ArrayList<ImagesUrlModel> imagesUrl;//图片地址
	
	public String getArticleId() {
		return articleId;
	}
	public String getAuthorUid() {
		return authorUid;
	}
	public String getMinHeadImage() {
		return minHeadImage;
	}
	public String getRealName() {
		return realName;
	}
	public String getRemarkName() {
		return remarkName;
	}
	public String getCompany() {
		return company;
	}
	public String getPost() {
		return post;
	}
	public String getPublishAddress() {
		return publishAddress;
	}
	public String getPublishTime() {
		return publishTime;
	}
	public String getTitle() {
		return title;
	}
	public String getCommentNum() {
		return commentNum;
	}
	public String getAgreeNum() {
		return agreeNum;
	}
	public String getTranspondNum() {
		return transpondNum;
	}
	public String getReadNum() {
		return readNum;
	}
	public String getIsAgree() {
		return isAgree;
	}
	public String getIsFavority() {
		return isFavority;
	}
	public String getRelationType() {
		return relationType;
	}
	public ArrayList<ImagesUrlModel> getImagesUrl() {
		return imagesUrl;
	}
}
