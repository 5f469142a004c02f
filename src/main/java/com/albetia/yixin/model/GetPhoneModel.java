/*
 * Address-book entry that can be sorted and grouped through its Indexable methods. getIndex
 * returns litter, the first letter of the name, and getIndexName returns name, so both must be set
 * before the entry is sorted or shown.
 */
package com.albetia.yixin.model;

import android.util.Log;

import com.albetia.utils.imp.Indexable;

public class GetPhoneModel implements Indexable{
	/***
	 * 通讯录姓名
	 */
	private String name;
	/***
	 * 通讯录电话号码
	 */
	private String phone;
	/***
	 * 上传的通讯录id
	 */
	private String id;
	/***
	 * 姓名拼音首字母
	 */
	private String litter;
	
	
	
	public String getName() {
		return name;
	}



	public void setName(String name) {
		this.name = name;
	}



	public String getPhone() {
		return phone;
	}



	public void setPhone(String phone) {
		this.phone = phone;
	}



	public String getId() {
		return id;
	}



	public void setId(String id) {
		this.id = id;
	}



	public String getLitter() {
		return litter;
	}



	public void setLitter(String litter) {
		this.litter = litter;
	}



	public GetPhoneModel() {
		super();
	}
	
	

	public GetPhoneModel(String name, String phone, String id, String litter) {
		super();
		this.name = name;
		this.phone = phone;
		this.id = id;
		this.litter = litter;
	}



	@Override
	public int compareTo(Indexable another) {
		// Logs each comparison, then orders entries by litter against the other entry's index. For
		// example, "B" against "D" gives a negative result, so B sorts first. A null litter makes
		// this call throw a NullPointerException.
		Log.i("GetPhoneModel", "litter=="+litter+",index=="+another.getIndex());
		return litter.compareTo(another.getIndex());
	}



	@Override
	public String getIndex() {
		return litter;
	}



	@Override
	public String getIndexName() {
		return name;
	}

}
