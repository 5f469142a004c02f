/*
 * Holds one person's card as plain String fields, each with a getter and setter and no checks, so
 * unset fields stay null. It is Serializable, so a whole card can be passed in an Intent or a
 * Bundle. No serialVersionUID is declared, so adding or removing a field changes the computed one,
 * and older serialized copies then fail to deserialize.
 */
package com.albetia.yixin.model;

import java.io.Serializable;

/**
 * 个人名片信息
 */
public class CardInfoModel implements Serializable {
	
	private String name;//姓名
	private String sex;//性别
	private String maxHeadImage;//大头像
	private String profession;//行业
	private String company;//公司
	private String province;//省
	private String city;//市
	private String address;//详细地址
	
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
	public String getMaxHeadImage() {
		return maxHeadImage;
	}
	public void setMaxHeadImage(String maxHeadImage) {
		this.maxHeadImage = maxHeadImage;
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
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
}
