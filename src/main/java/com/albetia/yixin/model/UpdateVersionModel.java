/*
 * Carries version-update details (number, name, time, description and download address) as
 * read-only strings, so a caller comparing versions must parse versionNumber itself.
 */
package com.albetia.yixin.model;

/**
 * 版本更新信息
 */
public class UpdateVersionModel {
	
	private String versionNumber;//版本号
	private String versionName;//版本名称
	private String updateTime;//更新时间
	private String updateDesc;//更新说明
	private String downloadUrl;//下载地址
	
	public String getVersionNumber() {
		return versionNumber;
	}
	public String getVersionName() {
		return versionName;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public String getUpdateDesc() {
		return updateDesc;
	}
	public String getDownloadUrl() {
		return downloadUrl;
	}
}
