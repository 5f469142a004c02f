/*
 * Gives one province and city with its count as text, for map markers.
 */
package com.albetia.yixin.model;

/**
 * 各省市的数量（地图标注）
 */
public class CountsMapModel {
	
	private String province;//省
	private String city;//市
	private String count;//数量
	
	public String getProvince() {
		return province;
	}
	public String getCity() {
		return city;
	}
	public String getCount() {
		return count;
	}
}
