/*
 * Holds what a share screen shows for an article: the article and author ids, the parent article
 * and its author, the sharer's profile, the title, content and link, and any nested shared source.
 * Every field is read-only.
 */
package com.albetia.yixin.model;

import com.albetia.yixin.imp.InstanceModel;

/**
 * 分享文章时显示的信息
 */
public class ShareShowModel {
	
	private String articleId;//文章Id
	private String authorUid;//作者的用户Id
	private String parentArticleId;//原文章Id
	private String parentAuthorUid;//原文章作者的用户Id
	private String realName;//用户姓名
	private String company;//所属公司
	private String post;//职位
	private String minHeadImage;//小头像
	private String maxHeadImage;//大头像
	private String title;//文章标题
	private String content;//文章内容
	private String shareUrl;//分享链接地址
	private String shareSourceType;//转发资源类型
	@InstanceModel
	private ShareSourceModel shareSource;//转发的资源
	
	public String getArticleId() {
		return articleId;
	}
	public String getAuthorUid() {
		return authorUid;
	}
	public String getParentArticleId() {
		return parentArticleId;
	}
	public String getParentAuthorUid() {
		return parentAuthorUid;
	}
	public String getRealName() {
		return realName;
	}
	public String getCompany() {
		return company;
	}
	public String getPost() {
		return post;
	}
	public String getMinHeadImage() {
		return minHeadImage;
	}
	public String getMaxHeadImage() {
		return maxHeadImage;
	}
	public String getTitle() {
		return title;
	}
	public String getContent() {
		return content;
	}
	public String getShareUrl() {
		return shareUrl;
	}
	public String getShareSourceType() {
		return shareSourceType;
	}
	public ShareSourceModel getShareSource() {
		return shareSource;
	}
}
