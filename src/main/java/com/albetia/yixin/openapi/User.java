/*
 * Turns a Weibo users/show JSON reply into a User with its id, screen name, gender and avatar URL,
 * or into null.
 */
package com.albetia.yixin.openapi;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微博用户（users/show 接口返回的 JSON）
 */
public class User {
	/** 用户id */
	public String id;
	/** 昵称 */
	public String screen_name;
	/** 性别：m 男，f 女，n 未知 */
	public String gender;
	/** 头像地址 */
	public String profile_image_url;

	/**
	 * 由接口返回的 JSON 文本得到用户，文本为空或不是用户时为 null
	 */
	public static User parse(String jsonString) {
		// Blank or null text yields null before any JSON parsing is attempted.
		if (TextUtils.isEmpty(jsonString)) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(jsonString);
			// optString returns an empty string for a missing key. A reply without an id, such as
			// an error object, is therefore not treated as a user and yields null.
			if (TextUtils.isEmpty(json.optString("id"))) {
				return null;
			}
			User user = new User();
			user.id = json.optString("id");
			user.screen_name = json.optString("screen_name");
			user.gender = json.optString("gender");
			user.profile_image_url = json.optString("profile_image_url");
			return user;
		} catch (JSONException e) {
			return null;
		}
	}
}
