package com.albetia.yixin.imp;

/***
 * 入驻圈发表相关回调
 */
public interface EntryCirclePublishListener {

	/***
	 * 设置第一张图片id
	 */
	public void setFirstImageId(String firstImageId);
	/***
	 * 设置所有图片ID集合
	 */
	public void setImageIds(String imageIds);
	/***
	 * 管理范围
	 */
	public void setManage(String manage);
	/***
	 * 发展历史
	 */
	public void setHistory(String history);
	/***
	 * 组织架构
	 */
	public void setOrgStructure(String orgStructure);
	/***
	 * 产品及品牌
	 */
	public void setProductBrand(String productBrand);
	/***
	 * 主营类目
	 */
	public void setMainCategory(String mainCategory);
	/***
	 * 简介
	 */
	public void setDescr(String descr);
	
	
}
