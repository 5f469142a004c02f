/*
 * Stand-in for the Baidu geocoder's reverse answer
 * (com.baidu.mapapi.search.geocode.ReverseGeoCodeResult).
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {

	public static class AddressComponent {
		public String province = "";
		public String city = "";
		public String district = "";
		public String street = "";
		public String streetNumber = "";
	}

	private final LatLng location;
	private final AddressComponent addressDetail;

	ReverseGeoCodeResult(LatLng location, AddressComponent addressDetail) {
		this.location = location;
		this.addressDetail = addressDetail;
		if (location == null) {
			error = ERRORNO.RESULT_NOT_FOUND;
		}
	}

	public LatLng getLocation() {
		return location;
	}

	public AddressComponent getAddressDetail() {
		return addressDetail;
	}

	/**
	 * Joins the components with no separators, whereas the Baidu SDK returns the formatted address
	 * that the server sent.
	 */
	public String getAddress() {
		if (addressDetail == null) {
			return "";
		}
		return addressDetail.province + addressDetail.city + addressDetail.district
				+ addressDetail.street + addressDetail.streetNumber;
	}
}
