/*
 * Wraps the UploadImageModel entries of an upload. The list is stored and returned as the same
 * reference.
 */
package com.albetia.yixin.model;

import java.util.ArrayList;

public class MultiUploadModel {

	/***
	 * 上传图片集合
	 */
	private ArrayList<UploadImageModel> pictureIds;

	public ArrayList<UploadImageModel> getPictureIds() {
		return pictureIds;
	}

	public void setPictureIds(ArrayList<UploadImageModel> pictureIds) {
		this.pictureIds = pictureIds;
	}
	
	
}
