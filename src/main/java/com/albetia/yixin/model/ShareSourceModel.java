/*
 * Holds one shared source, either an article or an underwear-circle entry, as string fields plus a
 * list of image models. There is no constructor with arguments, and relationType is the only field
 * with a setter, so every other field stays null until it is filled by some means other than these
 * methods. The comment, agree and forward counts are strings, so a caller must parse them before
 * doing any arithmetic.
 */
package com.albetia.yixin.model;

import java.util.ArrayList;

/**
 * 被转发的资源（文章或内衣圈）
 */
public class ShareSourceModel {
	
	private String articleId;//文章Id
	private String authorUid;//作者的用户Id
	private String maxHeadImage;//大头像
	private String realName;//用户姓名
	private String remarkName;//好友备注
	private String company;//所属公司
	private String post;//职位
	private String relationType;//与我的关系
	private String title;//文章标题
	private String commentNum;//评论数
	private String agreeNum;//赞数
	private String transpondNum;//转发数
	/**
	 * Null unless it has been filled. The getter returns this same list object, so any change a
	 * caller makes to it also shows through here.
	 */
	private ArrayList<ImagesUrlModel> imagesUrl;//图片地址
	private String orgName;//内衣圈机构名称
	private String subjectType;//内衣圈主体类型
	private String description;//内衣圈简介
	private String minFirstImageUrl;//内衣圈首图小图地址
	private String linkUrl;//内衣圈链接地址
	
	public String getArticleId() {
		return articleId;
	}
	public String getAuthorUid() {
		return authorUid;
	}
	public String getMaxHeadImage() {
		return maxHeadImage;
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
	public String getRelationType() {
		return relationType;
	}
	/**
	 * This is the only setter, so relationType is the one field a caller can change after the
	 * object has been filled.
	 */
	public void setRelationType(String relationType) {
		this.relationType = relationType;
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
	public ArrayList<ImagesUrlModel> getImagesUrl() {
		return imagesUrl;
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
