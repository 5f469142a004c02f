/*
 * Holds the editable profile, where name, profession and company have setters while the large
 * avatar, address and both lists can only be read here.
 */
package com.albetia.yixin.model;

import java.util.ArrayList;

/**
 * 我的资料
 */
public class EditUserInfoModel {
	
	private String name;//姓名
	private String maxHeadImage;//大头像
	private String profession;//行业
	private String company;//公司
	private String address;//地址
	/**
	 * Both list getters hand back the stored list itself, so a change a caller makes to it shows
	 * up in this model too, and each is null until filled.
	 */
	private ArrayList<UserLabelModelList> userLabelList;//个人标签列表
	private ArrayList<UserJobModelList> userJobList;//工作经历列表
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getMaxHeadImage() {
		return maxHeadImage;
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
	public ArrayList<UserLabelModelList> getUserLabelList() {
		return userLabelList;
	}
	public ArrayList<UserJobModelList> getUserJobList() {
		return userJobList;
	}
}
