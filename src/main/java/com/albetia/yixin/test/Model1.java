/*
 * Test model with five string fields. toString lists all five, so a parse result can be printed
 * and checked by eye; fields missing from the input show as null.
 */
package com.albetia.yixin.test;

/**
 * 测试解析用的model，对应DataManagerTest中拼出的test0到test4参数
 */
public class Model1 {

	private String test0;
	private String test1;
	private String test2;
	private String test3;
	private String test4;

	@Override
	public String toString() {
		return "Model1 [test0=" + test0 + ", test1=" + test1 + ", test2=" + test2
				+ ", test3=" + test3 + ", test4=" + test4 + "]";
	}

}
