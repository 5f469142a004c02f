/*
 * Describes one emotion icon and maps its remote URLs to local file paths. Both file-name getters
 * go through getIconFileName, which joins parentFilePath with the last URL segment, so
 * parentFilePath must be set before either getter is called.
 */
package com.albetia.yixin.model;

import android.text.TextUtils;

public class EmotionItemModel {

	/***
	 * 上级文件目录
	 */
	private String parentFilePath;
	/***
	 * 小图标路径
	 */
	private String smallIconUrl;
	/***
	 * 表情名称
	 */
	private String emotionName;
	/***
	 * 图标路径
	 */
	private String iconUrl;
	
	
	public String getParentFilePath() {
		return parentFilePath;
	}

	public void setParentFilePath(String parentFilePath) {
		this.parentFilePath = parentFilePath;
	}

	public String getSmallIconUrl() {
		return smallIconUrl;
	}

	public void setSmallIconUrl(String smallIconUrl) {
		this.smallIconUrl = smallIconUrl;
	}

	public String getEmotionName() {
		return emotionName;
	}

	public void setEmotionName(String emotionName) {
		this.emotionName = emotionName;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	
	
	public String getSmallIconFileName() {
		return getIconFileName(smallIconUrl);
	}
	
	public String getGifFileName(){
		return getIconFileName(iconUrl);
	}
	
	/***
	 * 取url最后一段作为文件名，拼在上级目录之后
	 */
	private String getIconFileName(String iconUrl) {
		// A null or empty URL yields null rather than a path.
		if (TextUtils.isEmpty(iconUrl)) {
			return null;
		}
		// Example: with parentFilePath "emo", the URL "x/y/smile.gif" splits into three parts, and
		// the last one gives "emo/smile.gif". split drops trailing empty parts, so "x/y/" gives
		// "emo/y".
		String[] split = iconUrl.split("/");
		return parentFilePath + "/" + split[split.length - 1];
	}
	
	

}
