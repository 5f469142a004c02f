/*
 * Plain holder for share content: title, description, link, image address and a thumbnail bitmap.
 * No field is checked or given a default, so any getter returns null until its setter is called.
 */
package com.albetia.hhbaseutils.model;

import android.graphics.Bitmap;

/**
 * 分享的内容
 */
public class HHShareModel {

	/** 标题 */
	private String title;
	/** 描述 */
	private String description;
	/** 点击打开的链接 */
	private String linkUrl;
	/** 网络图片地址 */
	private String imageUrl;
	/** 缩略图（没有网络图片时使用） */
	private Bitmap thumpBitmap;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public Bitmap getThumpBitmap() {
		return thumpBitmap;
	}

	/**
	 * The bitmap is kept by reference, not copied.
	 */
	public void setThumpBitmap(Bitmap thumpBitmap) {
		this.thumpBitmap = thumpBitmap;
	}
}
