/*
 * Describes one voice clip by name and path, plus two string flags for download state and
 * auto-play.
 */
package com.albetia.yixin.model;

public class SoundModel {

	private String name;
	private String voicePath;
	/**
	 * The no-argument constructor leaves both flags at "1", meaning downloaded and no auto-play.
	 * The four-argument constructor overwrites them with whatever is passed, null included.
	 */
	private String isDown = "1"; // 0代表正在下载，1代表已经下载完成，可以播放
	private String is_need_to_play = "1";// 是否自动播放，0代表是，默认1（不需要自动播放）:自动播放其中一个，连续播放所有

	public SoundModel() {
	}

	public SoundModel(String name, String voicePath, String isDown,
			String is_need_to_play) {
		this.name = name;
		this.voicePath = voicePath;
		this.isDown = isDown;
		this.is_need_to_play = is_need_to_play;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVoicePath() {
		return voicePath;
	}

	public void setVoicePath(String voicePath) {
		this.voicePath = voicePath;
	}

	public String getIsDown() {
		return isDown;
	}

	public void setIsDown(String isDown) {
		this.isDown = isDown;
	}

	public String getIs_need_to_play() {
		return is_need_to_play;
	}

	public void setIs_need_to_play(String is_need_to_play) {
		this.is_need_to_play = is_need_to_play;
	}
}
