/*
 * Represents one person from a friend, follow or follower list and fills three shared roles. As an
 * Indexable, it is grouped and sorted by its pinyin field. As a share target, getUserID gives its
 * uid. As a name-value source, it yields a single uid pair when the person is uploaded as a group
 * chat member. isChooseIgnore is local selection state only, and getNameValueList never sends it.
 */
package com.albetia.yixin.model;

import com.albetia.utils.imp.Indexable;
import com.albetia.yixin.imp.ShareToUserImp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 好友、关注、粉丝列表中的人（创建群聊时作为成员参数上传）
 */
public class YiFriendListModel extends AbsNameValueModel implements Indexable, ShareToUserImp, Serializable {
	
	private String uid;//用户Id
	private String realName;//用户姓名
	private String remark;//好友备注
	private String pinyin;//姓名拼音首字母，星标好友为-1
	private String company;//所属公司
	private String post;//职位
	private String headImage;//头像
	private String headImageUrl;//头像
	private String relationType;//与我的关系
	private String isStars;//是否星标，1是
	/**
	 * Starts as "0", so every new instance counts as unselected until the selection UI sets it to
	 * "1".
	 */
	private String isChooseIgnore = "0";//是否被选中（本地用），1是，0否
	
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getRealName() {
		return realName;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getPinyin() {
		return pinyin;
	}
	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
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
	public String getHeadImage() {
		return headImage;
	}
	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}
	public String getHeadImageUrl() {
		return headImageUrl;
	}
	public String getRelationType() {
		return relationType;
	}
	public void setRelationType(String relationType) {
		this.relationType = relationType;
	}
	public String getIsStars() {
		return isStars;
	}
	public String getIsChooseIgnore() {
		return isChooseIgnore;
	}
	public void setIsChooseIgnore(String isChooseIgnore) {
		this.isChooseIgnore = isChooseIgnore;
	}
	
	@Override
	public String getIndex() {
		// Used for grouping by first letter, so a starred friend's "-1" forms its own group.
		return pinyin;
	}
	@Override
	public String getIndexName() {
		return realName;
	}
	/**
	 * 按拼音首字母排序
	 */
	@Override
	public int compareTo(Indexable another) {
		// This is plain String ordering, so pinyin must be set before sorting or this throws
		// NullPointerException. A starred friend's "-1" sorts ahead of letters because '-' is 45
		// and 'A' is 65.
		return pinyin.compareTo(another.getIndex());
	}
	
	/**
	 * 分享给此人时的用户Id
	 */
	@Override
	public String getUserID() {
		return uid;
	}
	
	/**
	 * 上传时的参数（群聊成员）
	 */
	@Override
	public List<BasicNameValuePair> getNameValueList() {
		// Replaces the inherited list on every call, so repeated calls never pile up pairs; the
		// result always holds exactly one uid pair.
		nameValueListIgnore = new ArrayList<BasicNameValuePair>();
		nameValueListIgnore.add(new BasicNameValuePair("uid", uid));
		return nameValueListIgnore;
	}
}
