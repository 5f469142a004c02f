/*
 * Pairs a city name with its latitude, longitude and a count, all kept as text with setters, so a
 * caller fills and changes every field itself.
 */
package com.albetia.yixin.model;

/**
 * 城市及其经纬度（assets中读出），用于地图上的数量标注
 */
public class CityLaLoModel {
	
	private String city;//城市名称
	private String la;//纬度
	private String lo;//经度
	private String count;//该城市的数量
	
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getLa() {
		return la;
	}
	public void setLa(String la) {
		this.la = la;
	}
	public String getLo() {
		return lo;
	}
	public void setLo(String lo) {
		this.lo = lo;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
}
