/*
 * Holds one phone-book contact with its user data and sorts it through the Indexable methods.
 * getIndex hands out the pinyin initial as the sort and group key, getIndexName the real name, and
 * compareTo orders contacts by that key.
 */
package com.albetia.yixin.model;

import com.albetia.utils.imp.Indexable;

/**
 * 手机通讯录中的联系人（攸信用户）
 */
public class GetContactListModel implements Indexable {
	
	private String uid;//用户Id
	private String realName;//用户姓名
	private String pinyin;//姓名拼音首字母
	private String company;//所属公司
	private String post;//职位
	private String relationType;//与我的关系
	private String headImage;//头像
	private String mobile;//手机号
	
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
	public String getRelationType() {
		return relationType;
	}
	public void setRelationType(String relationType) {
		this.relationType = relationType;
	}
	public String getHeadImage() {
		return headImage;
	}
	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	
	@Override
	public String getIndex() {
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
		// String.compareTo compares UTF-16 code units, so "A" sorts before "B" and every ASCII
		// upper-case letter before any lower-case one; pinyin and the other contact's index must
		// both be non-null, or this throws NullPointerException.
		return pinyin.compareTo(another.getIndex());
	}
}
