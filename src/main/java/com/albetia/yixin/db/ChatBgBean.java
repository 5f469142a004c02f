/*
 * Holds the table and column names that ChatBgDao uses to store chat backgrounds.
 */
package com.albetia.yixin.db;

public class ChatBgBean {

	public static final String IMAGE_URL = "background_url";
	public static final String USER_ID = "uid";
	public static final String IS_GROUP = "is_group";

	public static final String TABLE_NAME = "t_background";
}
