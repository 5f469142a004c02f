package com.albetia.utils.imp;

/**
 * 可按首字母索引的条目（用于带字母索引的列表）
 */
public interface Indexable extends Comparable<Indexable> {

	/**
	 * 索引字母
	 */
	String getIndex();

	/**
	 * 显示的名称
	 */
	String getIndexName();
}
