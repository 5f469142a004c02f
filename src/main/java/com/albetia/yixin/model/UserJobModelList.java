/*
 * Describes one work-experience entry, keyed by userJobId: company, start and end times, job title
 * and description. It is Serializable, so an entry can be passed around whole. The no-argument
 * constructor leaves every field null.
 */
package com.albetia.yixin.model;

import java.io.Serializable;

/**
 * 工作经历
 */
public class UserJobModelList implements Serializable {
	
	private String userJobId;//就职ID
	private String companyName;//公司名称
	private String jobStartTime;//就职开始时间
	private String jobEndTime;//就职结束时间
	private String occupation;//担任的职务
	private String description;//工作描述
	
	public UserJobModelList() {
	}
	/**
	 * Stores the arguments exactly as given, with no checks. The times stay strings in whatever
	 * format the caller supplies.
	 */
	public UserJobModelList(String userJobId, String companyName, String jobStartTime, String jobEndTime, String occupation, String description) {
		this.userJobId = userJobId;
		this.companyName = companyName;
		this.jobStartTime = jobStartTime;
		this.jobEndTime = jobEndTime;
		this.occupation = occupation;
		this.description = description;
	}
	public String getUserJobId() {
		return userJobId;
	}
	public String getCompanyName() {
		return companyName;
	}
	public String getJobStartTime() {
		return jobStartTime;
	}
	public String getJobEndTime() {
		return jobEndTime;
	}
	public String getOccupation() {
		return occupation;
	}
	public String getDescription() {
		return description;
	}
}
