/*
 * Holds one article as shown in a feed: author details, a title instead of a body, counters
 * including forwards, per-viewer flags, an optional forwarded source, and lists of cover images,
 * likes, shares and comments. It shares most fields with the detail model but adds transpondNum,
 * agreeList and shareList and drops content. All values are Strings or raw lists passed through
 * getters and setters without checks or copies, and anything unset reads as null.
 */
package com.albetia.yixin.model;

import com.albetia.yixin.imp.InstanceModel;

import java.util.ArrayList;

public class NewYYQModel {
	
	private String authorUid;//作者的用户Id
	private String articleId;//文章Id
	private String minHeadImage;//小头像
	private String maxHeadImage;//大头像
	private String realName;//用户姓名
	private String company;//用户所属公司
	private String post;//用户职位
	private String publishAddress;//文章发布地点
	private String publishTime;//文章发布时间
	private String title;//文章标题
	private String commentNum;//评论数
	private String agreeNum;//赞数
	/**
	 * Kept as text like the other counters and not derived from shareList, so the two can differ
	 * if only one of them is updated.
	 */
	private String transpondNum;//转发数
	/**
	 * A check for "1" is the only reading the field comment supports, so null or any other string
	 * falls through as not liked.
	 */
	private String isAgree;//1代表是已赞
	private String remarkName;//好友备注
	private String isAnonymous;//判断是否是匿名文章
	private String relationType;//判断对方是否是好友关系
	private String readNum;//阅读数量
	private String isFavority;//是否关注此文章
	private String shareSourceType;//分享文章类型
	/**
	 * Only this field carries the InstanceModel annotation, which marks the nested
	 * ShareSourceModel apart from the String and list fields.
	 */
	@InstanceModel
	private ShareSourceModel shareSource;//转发的资源
	private ArrayList<ImagesUrlModel> imagesUrl;//封面图片地址
	private ArrayList<AgreeModel> agreeList;//赞列表
	/**
	 * ShareModel entries keep their uid and name Base64-encoded inside and decode them in their
	 * getters, so items read from this list yield plain text.
	 */
	private ArrayList<ShareModel> shareList;//转发列表
	private ArrayList<CommentModel> commentList;//评论列表
	
	public String getAuthorUid() {
		return authorUid;
	}
	public void setAuthorUid(String authorUid) {
		this.authorUid = authorUid;
	}
	public String getArticleId() {
		return articleId;
	}
	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}
	public String getMinHeadImage() {
		return minHeadImage;
	}
	public void setMinHeadImage(String minHeadImage) {
		this.minHeadImage = minHeadImage;
	}
	public String getMaxHeadImage() {
		return maxHeadImage;
	}
	public void setMaxHeadImage(String maxHeadImage) {
		this.maxHeadImage = maxHeadImage;
	}
	public String getRealName() {
		return realName;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}
	public String getCompany() {
		return company;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public String getPost() {
		return post;
	}
	public void setPost(String post) {
		this.post = post;
	}
	public String getPublishAddress() {
		return publishAddress;
	}
	public void setPublishAddress(String publishAddress) {
		this.publishAddress = publishAddress;
	}
	public String getPublishTime() {
		return publishTime;
	}
	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getCommentNum() {
		return commentNum;
	}
	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}
	public String getAgreeNum() {
		return agreeNum;
	}
	public void setAgreeNum(String agreeNum) {
		this.agreeNum = agreeNum;
	}
	public String getTranspondNum() {
		return transpondNum;
	}
	public void setTranspondNum(String transpondNum) {
		this.transpondNum = transpondNum;
	}
	public String getIsAgree() {
		return isAgree;
	}
	public void setIsAgree(String isAgree) {
		this.isAgree = isAgree;
	}
	public String getIsAnonymous() {
		return isAnonymous;
	}
	public void setIsAnonymous(String isAnonymous) {
		this.isAnonymous = isAnonymous;
	}
	public String getRelationType() {
		return relationType;
	}
	public void setRelationType(String relationType) {
		this.relationType = relationType;
	}
	public ArrayList<ImagesUrlModel> getImagesUrl() {
		return imagesUrl;
	}
	public void setImagesUrl(ArrayList<ImagesUrlModel> imagesUrl) {
		this.imagesUrl = imagesUrl;
	}
	/**
	 * Returns the field itself, so the caller shares the list with this model, and null comes back
	 * until setAgreeList runs.
	 */
	public ArrayList<AgreeModel> getAgreeList() {
		return agreeList;
	}
	public void setAgreeList(ArrayList<AgreeModel> agreeList) {
		this.agreeList = agreeList;
	}
	/**
	 * Returns the stored list itself, so a caller appending a ShareModel here changes this model
	 * without calling setShareList.
	 */
	public ArrayList<ShareModel> getShareList() {
		return shareList;
	}
	public void setShareList(ArrayList<ShareModel> shareList) {
		this.shareList = shareList;
	}
	/**
	 * Comments are held the same way as in the detail model, as a raw list of CommentModel passed
	 * by reference.
	 */
	public ArrayList<CommentModel> getCommentList() {
		return commentList;
	}
	public void setCommentList(ArrayList<CommentModel> commentList) {
		this.commentList = commentList;
	}
	public ShareSourceModel getShareSource() {
		return shareSource;
	}
	public void setShareSource(ShareSourceModel shareSource) {
		this.shareSource = shareSource;
	}
	public String getRemarkName() {
		return remarkName;
	}
	public void setRemarkName(String remarkName) {
		this.remarkName = remarkName;
	}
	public String getReadNum() {
		return readNum;
	}
	public void setReadNum(String readNum) {
		this.readNum = readNum;
	}
	public String getIsFavority() {
		return isFavority;
	}
	public void setIsFavority(String isFavority) {
		this.isFavority = isFavority;
	}
	public String getShareSourceType() {
		return shareSourceType;
	}
	public void setShareSourceType(String shareSourceType) {
		this.shareSourceType = shareSourceType;
	}
}
