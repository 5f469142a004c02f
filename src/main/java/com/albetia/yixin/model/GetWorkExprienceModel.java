/*
 * One work-experience record with a job id, company, start and end times, title and description,
 * all held as strings. It implements Serializable, and since every field is a String, default Java
 * serialization covers the whole object. The times are stored as given, with no parsing and no
 * check that the start comes before the end.
 */
package com.albetia.yixin.model;

import java.io.Serializable;

/***
 * 工作经历
 */
public class GetWorkExprienceModel implements Serializable{

	/***
	 * 就职ID
	 */
	private String userJobId;
	/***
	 * 公司名称
	 */
	private String companyName;
	/***
	 * 就职开始时间
	 */
	private String jobStartTime;
	/***
	 * 就职结束时间
	 */
	private String jobEndTime;
	/***
	 * 在公司担任的职务
	 */
	private String comOccupation;
	/***
	 * 工作描述
	 */
	private String comOccDesc;
	
	
	
	public String getUserJobId() {
		return userJobId;
	}



	public void setUserJobId(String userJobId) {
		this.userJobId = userJobId;
	}



	public String getCompanyName() {
		return companyName;
	}



	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}



	public String getJobStartTime() {
		return jobStartTime;
	}



	public void setJobStartTime(String jobStartTime) {
		this.jobStartTime = jobStartTime;
	}



	public String getJobEndTime() {
		return jobEndTime;
	}



	public void setJobEndTime(String jobEndTime) {
		this.jobEndTime = jobEndTime;
	}



	public String getComOccupation() {
		return comOccupation;
	}



	public void setComOccupation(String comOccupation) {
		this.comOccupation = comOccupation;
	}



	public String getComOccDesc() {
		return comOccDesc;
	}



	public void setComOccDesc(String comOccDesc) {
		this.comOccDesc = comOccDesc;
	}
	
}
