/*
 * Describes one nearby user with profile fields, position and fix time, all as text and read-only.
 */
package com.albetia.yixin.model;

import java.io.Serializable;

/**
 * 附近的人
 */
public class NearbyFriendListModel implements Serializable {
	
	private String uid;//用户Id
	private String realName;//用户姓名
	private String company;//所属公司
	private String post;//职位
	private String minHeadImage;//小头像
	private String latitude;//纬度
	private String longitude;//经度
	private String time;//定位时间
	
	public String getUid() {
		return uid;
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
	public String getLatitude() {
		return latitude;
	}
	public String getLongitude() {
		return longitude;
	}
	public String getTime() {
		return time;
	}
}
