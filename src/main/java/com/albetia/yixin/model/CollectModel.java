/*
 * Holds one saved favourite, which may be a circle article or a chat message; objectType tells
 * which, and for a message msgType tells which of the four msg fields holds its body. No field has
 * a setter and there is no constructor, so the class itself never fills them and they stay null
 * unless assigned by reflection.
 */
package com.albetia.yixin.model;

/**
 * 我的收藏
 */
public class CollectModel {
	
	private String objectType;//收藏类型：1行业圈 2医药圈 3内医圈 4一般消息
	private String objectId;//收藏对象Id
	private String objectUid;//收藏对象的作者Id
	private String objectUrl;//收藏对象的链接地址
	private String canShare;//是否可以分享，1可以
	private String favorityTime;//收藏时间
	private String realName;//用户姓名
	private String company;//所属公司
	private String post;//职位
	private String minHeadImage;//小头像
	private String content;//内容
	private String minArticleImage;//文章小图
	private String nyqOrgName;//内衣圈机构名称
	/**
	 * The message fields below match these codes one to one, e.g. type 2 goes with msgImgUrl and
	 * type 4 with msgVideoUrl.
	 */
	private String msgType;//消息类型：1文本 2图片 3音频 4视频
	private String msgText;//文本消息内容
	private String msgImgUrl;//图片消息地址
	private String msgVoiceUrl;//音频消息地址
	private String msgVideoUrl;//视频消息地址
	
	public String getObjectType() {
		return objectType;
	}
	public String getObjectId() {
		return objectId;
	}
	public String getObjectUid() {
		return objectUid;
	}
	public String getObjectUrl() {
		return objectUrl;
	}
	public String getCanShare() {
		return canShare;
	}
	public String getFavorityTime() {
		return favorityTime;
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
	public String getContent() {
		return content;
	}
	public String getMinArticleImage() {
		return minArticleImage;
	}
	public String getNyqOrgName() {
		return nyqOrgName;
	}
	public String getMsgType() {
		return msgType;
	}
	public String getMsgText() {
		return msgText;
	}
	public String getMsgImgUrl() {
		return msgImgUrl;
	}
	public String getMsgVoiceUrl() {
		return msgVoiceUrl;
	}
	public String getMsgVideoUrl() {
		return msgVideoUrl;
	}
}
