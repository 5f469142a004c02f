/*
 * Describes one sticker pack with name, intro, cover and download address; only the downloaded
 * flag can be changed, e.g. from 0 to 1 through setIs_down.
 */
package com.albetia.yixin.model;

/**
 * 表情包
 */
public class ExpressionModel {
	
	private String name;//表情包名称
	private String remark;//表情包介绍
	private String maxImagePath;//表情包封面大图
	private String url;//表情包下载地址
	private String is_down;//是否已下载，1是，0否
	
	public String getName() {
		return name;
	}
	public String getRemark() {
		return remark;
	}
	public String getMaxImagePath() {
		return maxImagePath;
	}
	public String getUrl() {
		return url;
	}
	public String getIs_down() {
		return is_down;
	}
	public void setIs_down(String is_down) {
		this.is_down = is_down;
	}
}
