/*
 * Holds the full detail page of one NeiYi circle organisation: who wrote and claimed it, the
 * viewer's relation, contact person, location down to district with coordinates, long text
 * sections and four nested lists. Images come as ImagesUrlModel entries with small and large
 * addresses, while categories, brands and columns each come as their own models. isFavority is the
 * only field with a setter, so a caller can update the saved state in place while every other
 * field keeps what it held.
 */
package com.albetia.yixin.model;

import java.util.ArrayList;

/**
 * 内衣圈详情
 */
public class NeiYiCircleDetailsModel {
	
	private String articleId;//文章Id
	private String authorUid;//作者的用户Id
	private String claimUid;//认领人的用户Id
	private String realName;//用户姓名
	private String company;//所属公司
	private String post;//职位
	private String relationType;//与我的关系
	private String orgName;//机构名称
	private String subjectType;//主体类型
	private String orgManager;//负责人
	private String linkmanName;//联系人
	private String linkmanPhone;//联系电话
	private String province;//省
	private String city;//市
	private String region;//区
	private String address;//详细地址
	/**
	 * Latitude and longitude are strings; a caller must parse them, e.g. with Double.parseDouble,
	 * before using them as numbers, and a null or empty value will not parse.
	 */
	private String latitude;//纬度
	private String longitude;//经度
	private String description;//简介
	private String manage;//经营理念
	private String orgStructure;//组织架构
	private String history;//发展历程
	private String linkUrl;//链接地址
	private String isFavority;//是否已收藏，1代表已收藏
	private String minFirstImageUrl;//首图小图地址
	private String maxFirstImageUrl;//首图大图地址
	/**
	 * Each list getter returns the stored list itself, which is null when the field was never
	 * filled.
	 */
	private ArrayList<ImagesUrlModel> imagesUrl;//图片列表
	private ArrayList<MainCategoryModel> mainCategory;//主营类目列表
	private ArrayList<ProductBrandModel> productBrand;//产品品牌列表
	private ArrayList<ArticleCatalogModel> articleCatalog;//专栏列表
	
	public String getArticleId() {
		return articleId;
	}
	public String getAuthorUid() {
		return authorUid;
	}
	public String getClaimUid() {
		return claimUid;
	}
	public String getRealName() {
		return realName;
	}
	public String getCompany() {
		return company;
	}
	public String getPost() {
		return post;
	}
	public String getRelationType() {
		return relationType;
	}
	public String getOrgName() {
		return orgName;
	}
	public String getSubjectType() {
		return subjectType;
	}
	public String getOrgManager() {
		return orgManager;
	}
	public String getLinkmanName() {
		return linkmanName;
	}
	public String getLinkmanPhone() {
		return linkmanPhone;
	}
	public String getProvince() {
		return province;
	}
	public String getCity() {
		return city;
	}
	public String getRegion() {
		return region;
	}
	public String getAddress() {
		return address;
	}
	public String getLatitude() {
		return latitude;
	}
	public String getLongitude() {
		return longitude;
	}
	public String getDescription() {
		return description;
	}
	public String getManage() {
		return manage;
	}
	public String getOrgStructure() {
		return orgStructure;
	}
	public String getHistory() {
		return history;
	}
	public String getLinkUrl() {
		return linkUrl;
	}
	public String getIsFavority() {
		return isFavority;
	}
	public void setIsFavority(String isFavority) {
		this.isFavority = isFavority;
	}
	public String getMinFirstImageUrl() {
		return minFirstImageUrl;
	}
	public String getMaxFirstImageUrl() {
		return maxFirstImageUrl;
	}
	public ArrayList<ImagesUrlModel> getImagesUrl() {
		return imagesUrl;
	}
	public ArrayList<MainCategoryModel> getMainCategory() {
		return mainCategory;
	}
	public ArrayList<ProductBrandModel> getProductBrand() {
		return productBrand;
	}
	public ArrayList<ArticleCatalogModel> getArticleCatalog() {
		return articleCatalog;
	}
}
