/*
 * Holds one circle post: author details, text, counts, the viewer's flags, and its image, like,
 * share and comment lists. Every String getter except getShareSource passes its stored value
 * through Base64Utils.decode with the NO_PADDING flag. Setters differ: setRealName, setPost,
 * setCommentNum, setAgreeNum, setTranspondNum, setIsAgree and setRelationType encode their
 * argument with the same flag before storing it, while the other String setters store the argument
 * unchanged. The four lists are plain references that are never encoded or copied.
 */
package com.albetia.yixin.model;

import android.util.Base64;
import com.albetia.utils.tools.Base64Utils;

import java.util.ArrayList;

/***
 * 入驻圈model
 */
public class HangYeCircleListModel {

	/***
	 * 内容id
	 */
	private String articleId;
	/***
	 * 作者ID
	 */
	private String authorUid;
	/***
	 * 最小头像
	 */
	private String minHeadImage;
	/***
	 * 最大头像
	 */
	private String maxHeadImage;
	/***
	 * 作者真实名字
	 */
	private String realName;
	/***
	 * 所属企业
	 */
	private String company;
	/***
	 * 职位
	 */
	private String post;
	/***
	 * 所在位置
	 */
	private String publishAddress;
	/***
	 * 发表时间
	 */
	private String publishTime;
	/***
	 * 标题
	 */
	private String title;
	/***
	 * 文章详细内容
	 */
	private String content;
	/***
	 * 评论数
	 */
	private String commentNum;
	/***
	 * 点赞数
	 */
	private String agreeNum;
	/***
	 * 转发数
	 */
	private String transpondNum;
	/***
	 * 是否收藏
	 */
	private String isFavority;
	/***
	 * 文章来源
	 */
	private String shareSource;
	/***
	 * 是否点赞过
	 */
	private String isAgree;
	/***
	 * 是否匿名
	 */
	private String isAnonymous;
	/***
	 * 与我的关系
	 */
	private String relationType;
	/***
	 * 图片url集合
	 */
	private ArrayList<ImagesUrlModel> imagesUrl;
	/***
	 * 点赞列表
	 */
	private ArrayList<AgreeModel> agreeList;
	/***
	 * 转发列表
	 */
	private ArrayList<ShareModel> shareList;
	/***
	 * 评论列表
	 */
	private ArrayList<CommentModel> commentList;
	
	
	
	public String getIsFavority() {
		// The field keeps exactly what setIsFavority received, and each call decodes it afresh, so
		// the result is the decoded form of that input.
		return Base64Utils.decode(isFavority,Base64.NO_PADDING);
	}
	public void setIsFavority(String isFavority) {
		this.isFavority = isFavority;
	}
	public String getShareSource() {
		// The only String getter that returns its field without decoding.
		return shareSource;
	}
	public void setShareSource(String shareSource) {
		this.shareSource = shareSource;
	}
	public String getAuthorUid() {
		return Base64Utils.decode(authorUid,Base64.NO_PADDING);
	}
	public void setAuthorUid(String authorUid) {
		this.authorUid = authorUid;
	}
	public String getMinHeadImage() {
		return Base64Utils.decode(minHeadImage,Base64.NO_PADDING);
	}
	public void setMinHeadImage(String minHeadImage) {
		this.minHeadImage = minHeadImage;
	}
	public String getMaxHeadImage() {
		return Base64Utils.decode(maxHeadImage,Base64.NO_PADDING);
	}
	public void setMaxHeadImage(String maxHeadImage) {
		this.maxHeadImage = maxHeadImage;
	}
	public String getRealName() {
		return Base64Utils.decode(realName,Base64.NO_PADDING);
	}
	public void setRealName(String realName) {
		// Encodes the argument before storing it, unlike setAuthorUid and setCompany. getRealName
		// later hands this encoded text to decode.
		this.realName = Base64Utils.encode(realName,Base64.NO_PADDING);
	}
	public String getCompany() {
		return Base64Utils.decode(company,Base64.NO_PADDING);
	}
	public void setCompany(String company) {
		// Stores the argument unchanged, while getCompany decodes it, so whatever is passed here
		// goes straight to decode on read.
		this.company = company;
	}
	public String getPost() {
		return Base64Utils.decode(post,Base64.NO_PADDING);
	}
	public void setPost(String post) {
		this.post = Base64Utils.encode(post,Base64.NO_PADDING);
	}
	public String getPublishAddress() {
		return Base64Utils.decode(publishAddress,Base64.NO_PADDING);
	}
	public void setPublishAddress(String publishAddress) {
		this.publishAddress = publishAddress;
	}
	public String getPublishTime() {
		return Base64Utils.decode(publishTime,Base64.NO_PADDING);
	}
	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}
	public String getTitle() {
		return Base64Utils.decode(title,Base64.NO_PADDING);
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getCommentNum() {
		return Base64Utils.decode(commentNum,Base64.NO_PADDING);
	}
	public void setCommentNum(String commentNum) {
		// For example, "5" is stored in encoded form, and getCommentNum passes that form back to
		// decode on each read.
		this.commentNum = Base64Utils.encode(commentNum,Base64.NO_PADDING);
	}
	public String getAgreeNum() {
		return Base64Utils.decode(agreeNum,Base64.NO_PADDING);
	}
	public void setAgreeNum(String agreeNum) {
		this.agreeNum = Base64Utils.encode(agreeNum,Base64.NO_PADDING);
	}
	
	public String getTranspondNum() {
		return Base64Utils.decode(transpondNum,Base64.NO_PADDING);
	}
	public void setTranspondNum(String transpondNum) {
		// Encodes like the other count setters, so the three counts share the same stored form.
		this.transpondNum = Base64Utils.encode(transpondNum,Base64.NO_PADDING);
	}
	
	public String getIsAgree() {
		return Base64Utils.decode(isAgree,Base64.NO_PADDING);
	}
	public void setIsAgree(String isAgree) {
		// Encodes the flag, while setIsAnonymous and setIsFavority store theirs as given, yet all
		// three getters decode.
		this.isAgree = Base64Utils.encode(isAgree,Base64.NO_PADDING);
	}
	public String getIsAnonymous() {
		return Base64Utils.decode(isAnonymous,Base64.NO_PADDING);
	}
	public void setIsAnonymous(String isAnonymous) {
		this.isAnonymous = isAnonymous;
	}
	public String getRelationType() {
		return Base64Utils.decode(relationType,Base64.NO_PADDING);
	}
	public void setRelationType(String relationType) {
		// Encoded on write and decoded in getRelationType.
		this.relationType = Base64Utils.encode(relationType,Base64.NO_PADDING);
	}
	public ArrayList<ImagesUrlModel> getImagesUrl() {
		// Returns the stored reference, so changes made through the returned list change this
		// model.
		return imagesUrl;
	}
	public void setImagesUrl(ArrayList<ImagesUrlModel> imagesUrl) {
		this.imagesUrl = imagesUrl;
	}
	public ArrayList<AgreeModel> getAgreeList() {
		return agreeList;
	}
	public void setAgreeList(ArrayList<AgreeModel> agreeList) {
		this.agreeList = agreeList;
	}
	public ArrayList<ShareModel> getShareList() {
		return shareList;
	}
	public void setShareList(ArrayList<ShareModel> shareList) {
		this.shareList = shareList;
	}
	public ArrayList<CommentModel> getCommentList() {
		return commentList;
	}
	public void setCommentList(ArrayList<CommentModel> commentList) {
		this.commentList = commentList;
	}
	
	public String getContent() {
		// Decodes the stored text on each call, while setContent stores its argument unchanged.
		return Base64Utils.decode(content,Base64.NO_PADDING);
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getArticleId() {
		// Decoded on each call like the author id, while setArticleId stores its input as given.
		return Base64Utils.decode(articleId,Base64.NO_PADDING);
	}
	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}
	
}
