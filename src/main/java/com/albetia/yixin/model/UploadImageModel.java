/*
 * Holds the single picture id that results from an image upload.
 */
package com.albetia.yixin.model;

/**
 * 上传图片的结果
 */
public class UploadImageModel {
	
	private String pictureId;//图片Id
	
	public String getPictureId() {
		return pictureId;
	}
}
