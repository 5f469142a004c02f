/*
 * Serializable holder for the file path of one chosen photo; the fixed serialVersionUID keeps
 * stored forms readable while the fields stay the same.
 */
package com.albetia.utils.model;

import java.io.Serializable;

/**
 * 从系统相册选择的图片
 */
public class SystemPhotoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 图片文件路径 */
	private String filePath;

	public SystemPhotoModel() {
	}

	public SystemPhotoModel(String filePath) {
		this.filePath = filePath;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
