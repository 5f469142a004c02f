/*
 * Describes another user's profile as seen by the current user: the two user ids, contact and job
 * details, a block of permission flags, the follow state, a remark, and lists of labels and résumé
 * entries. The permission flags decide which actions a screen may offer; they are plain Strings
 * where "1" means allowed and anything else means not. Two fields break that pattern:
 * canAgreeLabel has three states, and isStars uses 0 for followed. Getters and setters pass values
 * and list references straight through.
 */
package com.albetia.yixin.model;

import java.util.ArrayList;

public class OtherUserInfoModel {
	/**你的用户ID*/
	private String uid;
	/**被查看者的用户ID*/
	private String viewUid;
	/**小头像地址*/
	private String minHeadImage;
	/**大头像地址*/
	private String maxHeadImage;
	/**用户名*/
	private String name;
	/**性别*/
	private String sex;
	/**职位*/
	private String profession;
	/**公司*/
	private String company;
	/**地址*/
	private String address;
	/**手机*/
	private String mobile;
	/**是否认可了标签.0代表本人不能认可标签（自己查看自己），1代表没有认可，2代表已经认可*/
	private String canAgreeLabel;
	/**是否可以添加标签 1可以添加标签，否则不能*/
	private String canAddLabel;
	/**是否可以编辑标签， 1可以编辑标签，否则不能*/
	private String canEditLabel;
	/**是否可以关注 1可以关注，否则不能*/
	private String canAttention;
	/**是否可以发起聊天 1可以发起，否则不能*/
	private String canSendMsg;
	/**是否可以编辑资料 1可以，否则不能*/
	private String canEditData;
	/**是否可以名片分享 1可以，否则不能*/
	private String canShareCard;
	/**是否可以查看攸友生意信息 1可以，否则不能*/
	private String canShowYiyou;
	/**是否可以备注 1可以，否则不能*/
	private String canRemark;
	/**备注信息*/
	private String remark;
	/**是否被关注,0代表被关注，1代表未被关注*/
	private String isStars;
	/**好友标签列表*/
	private ArrayList<UserLabelModelList> userLabelList;
	/**个人简历的list集合*/
	private ArrayList<UserJobModelList> userJobList;
	/**
	 * uid is the viewer and viewUid the profile owner, so the two match when a user opens their
	 * own profile, which is the case the canAgreeLabel comment codes as 0.
	 */
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getViewUid() {
		return viewUid;
	}
	public void setViewUid(String viewUid) {
		this.viewUid = viewUid;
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
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getProfession() {
		return profession;
	}
	public void setProfession(String profession) {
		this.profession = profession;
	}
	public String getCompany() {
		return company;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	/**
	 * This is a three-state code rather than a yes/no flag: 0 for self, 1 for not yet endorsed, 2
	 * for endorsed. Testing only for "1" would therefore lump the self case together with an
	 * endorsed label.
	 */
	public String getCanAgreeLabel() {
		return canAgreeLabel;
	}
	public void setCanAgreeLabel(String canAgreeLabel) {
		this.canAgreeLabel = canAgreeLabel;
	}
	public String getCanAddLabel() {
		return canAddLabel;
	}
	public void setCanAddLabel(String canAddLabel) {
		this.canAddLabel = canAddLabel;
	}
	public String getCanEditLabel() {
		return canEditLabel;
	}
	public void setCanEditLabel(String canEditLabel) {
		this.canEditLabel = canEditLabel;
	}
	/**
	 * Like the other can* flags, only the string "1" grants the action, and null, an empty string
	 * or "0" all deny it.
	 */
	public String getCanAttention() {
		return canAttention;
	}
	public void setCanAttention(String canAttention) {
		this.canAttention = canAttention;
	}
	public String getCanSendMsg() {
		return canSendMsg;
	}
	public void setCanSendMsg(String canSendMsg) {
		this.canSendMsg = canSendMsg;
	}
	public String getCanEditData() {
		return canEditData;
	}
	public void setCanEditData(String canEditData) {
		this.canEditData = canEditData;
	}
	public String getCanShareCard() {
		return canShareCard;
	}
	public void setCanShareCard(String canShareCard) {
		this.canShareCard = canShareCard;
	}
	public String getCanShowYiyou() {
		return canShowYiyou;
	}
	public void setCanShowYiyou(String canShowYiyou) {
		this.canShowYiyou = canShowYiyou;
	}
	public String getCanRemark() {
		return canRemark;
	}
	public void setCanRemark(String canRemark) {
		this.canRemark = canRemark;
	}
	/**
	 * Inverted against the can* flags: "0" means the profile owner is followed and "1" means not,
	 * so reusing a "1 means yes" check here reverses the result.
	 */
	public String getIsStars() {
		return isStars;
	}
	public void setIsStars(String isStars) {
		this.isStars = isStars;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	/**
	 * Returns the stored list of UserLabelModelList entries, and each entry repeats the 0/1/2
	 * endorsement code per label in isAgreeTheLabel.
	 */
	public ArrayList<UserLabelModelList> getUserLabelList() {
		return userLabelList;
	}
	public void setUserLabelList(ArrayList<UserLabelModelList> userLabelList) {
		this.userLabelList = userLabelList;
	}
	public ArrayList<UserJobModelList> getUserJobList() {
		return userJobList;
	}
	public void setUserJobList(ArrayList<UserJobModelList> userJobList) {
		this.userJobList = userJobList;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	
	

}
