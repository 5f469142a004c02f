/*
 * Mutable holder for one area row. parentID points to the enclosing area's id, linking areas into
 * a hierarchy, and it has a setter but no getter.
 */
package com.albetia.yixin.model;

/**
 * 地区（本地数据库t_area）
 */
public class AreaModel {
	
	private String id;//地区编号
	private String areaName;//地区名称
	private String parentID;//上级地区编号
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getAreaName() {
		return areaName;
	}
	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
	public void setParentID(String parentID) {
		this.parentID = parentID;
	}
}
