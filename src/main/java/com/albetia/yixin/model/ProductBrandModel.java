/*
 * Wraps one read-only product brand name, listed by the NeiYi details model.
 */
package com.albetia.yixin.model;

/**
 * 产品品牌
 */
public class ProductBrandModel {
	
	private String brand;//品牌名称
	
	public String getBrand() {
		return brand;
	}
}
