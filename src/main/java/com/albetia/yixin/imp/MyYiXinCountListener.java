/*
 * Callback that receives the yyq, hyq and nyq counts together, as strings.
 */
package com.albetia.yixin.imp;

public interface MyYiXinCountListener {
	public void setYYQAndHYQCount(String yyqCount,String hyqCount,String nyqCount);
}
