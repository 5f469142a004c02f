/*
 * Plain holder for one like entry, holding the liker's id and name. The two-argument constructor
 * sets both, and the no-argument one leaves both null for the setters.
 */
package com.albetia.yixin.model;

/***
 * 点赞人model
 */
public class AgreeModel {

	/***
	 * 点赞人id
	 */
	private String agreeUid;
	/***
	 * 点赞人名称
	 */
	private String realName;
	
	
	
	public String getAgreeUid() {
		return agreeUid;
	}
	public void setAgreeUid(String agreeUid) {
		this.agreeUid = agreeUid;
	}
	public String getRealName() {
		return realName;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}

	public AgreeModel() {
		super();
	}
	public AgreeModel(String agreeUid, String realName) {
		super();
		this.agreeUid = agreeUid;
		this.realName = realName;
	}
	
	
}
