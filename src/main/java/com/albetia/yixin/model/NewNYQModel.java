/*
 * Groups one NeiYi home area: its id and name plus the list of items shown in it, returned as the
 * stored list itself.
 */
package com.albetia.yixin.model;

import java.util.ArrayList;

/**
 * 内衣圈首页的一个区域
 */
public class NewNYQModel {
	
	private String areaId;//区域Id
	private String areaName;//区域名称
	private ArrayList<NewNYQAdvertListModel> advertList;//区域中的项
	
	public String getAreaId() {
		return areaId;
	}
	public String getAreaName() {
		return areaName;
	}
	public ArrayList<NewNYQAdvertListModel> getAdvertList() {
		return advertList;
	}
}
