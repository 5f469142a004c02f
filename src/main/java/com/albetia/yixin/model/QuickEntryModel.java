/*
 * Holds one NeiYi quick entry with a name, an image, a two-digit type code and a params string,
 * all read-only.
 */
package com.albetia.yixin.model;

/**
 * 内衣圈快捷入口
 */
public class QuickEntryModel {
	
	private String name;//入口名称
	private String image;//入口图片地址
	private String type;//入口类型：01省 02主体类型 03主营类目
	private String params;//入口参数
	
	public String getName() {
		return name;
	}
	public String getImage() {
		return image;
	}
	public String getType() {
		return type;
	}
	public String getParams() {
		return params;
	}
}
