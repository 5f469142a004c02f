/*
 * Holds a login name, photo and password as strings. It is built either empty, to be filled
 * through setters, or all at once by the three-argument constructor. Values are stored exactly as
 * passed, with no encoding or checks.
 */
package com.albetia.yixin.model;

/**
 * 这个对象是专门写入数据库的
 */
public class LoginInfoDBModel {

	/***
	 * 登陆名
	 */
	private String login_name;
	/***
	 * 用户头像
	 */
	private String user_photo;
	/***
	 * 用户登陆密码
	 */
	private String login_pwd;
	
	
	
	public String getLogin_name() {
		return login_name;
	}



	public void setLogin_name(String login_name) {
		this.login_name = login_name;
	}



	public String getUser_photo() {
		return user_photo;
	}



	public void setUser_photo(String user_photo) {
		this.user_photo = user_photo;
	}



	public String getLogin_pwd() {
		return login_pwd;
	}



	public void setLogin_pwd(String login_pwd) {
		this.login_pwd = login_pwd;
	}



	public LoginInfoDBModel() {
		super();
	}



	/**
	 * The arguments come in the order name, photo, password.
	 */
	public LoginInfoDBModel(String login_name, String user_photo,
			String login_pwd) {
		super();
		this.login_name = login_name;
		this.user_photo = user_photo;
		this.login_pwd = login_pwd;
	}
	
	
	
	
	
}
