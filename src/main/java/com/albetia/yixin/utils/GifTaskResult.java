/*
 * Holds a GifTask outcome: the local file path found or downloaded, and whether its first four
 * bytes passed the GIF check, read by GifTask.onPostExecute.
 */
package com.albetia.yixin.utils;

/**
 * gif结果
 */
public class GifTaskResult {
	private boolean isGif;
	private String filePath;
	
	public boolean isGif() {
		return isGif;
	}
	public void setGif(boolean isGif) {
		this.isGif = isGif;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	
	
	public GifTaskResult(boolean isGif, String filePath) {
		super();
		this.isGif = isGif;
		this.filePath = filePath;
	}
	public GifTaskResult() {
		super();
	}
	@Override
	public String toString() {
		return "GifTaskResult [isGif=" + isGif + ", filePath=" + filePath + "]";
	}
	
	
}
