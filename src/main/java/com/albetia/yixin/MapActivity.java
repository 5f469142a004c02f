/*
 * Lets the user pick an address on a Baidu map and returns it to the calling screen. initValues
 * centres the map on the coordinates passed in, places a marker and starts a reverse geocode. Each
 * map tap moves the marker, updates la and lo and geocodes again. onGetReverseGeoCodeResult fills
 * the shared address fields and the two views. The top-right button returns those fields and the
 * coordinates through setResult.
 */
package com.albetia.yixin;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mobstat.StatService;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.ui.BaseDataActivity;

/**
 * 
 *	地址选择
 */
public class MapActivity extends BaseDataActivity implements
		OnGetGeoCoderResultListener, BaiduMap.OnMapClickListener, View.OnClickListener {

	// 声明Baidu定位所需要的变量
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private TextView addressTextView;
	/**
	 * Current chosen point; set from the intent, replaced on each map tap and returned on confirm.
	 */
	private double la, lo;
	private LatLng latLng;
	private String address = "", address_details = "";
	/**
	 * Set only by a successful reverse geocode that reports a non-empty city; until then they stay
	 * empty strings.
	 */
	private String province = "", city = "", district = "", street_info = "";
	private EditText detailsEditText;
	GeoCoder coder = null;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_map, null);
		mMapView = getView(view, R.id.bmapView);
		addressTextView = getView(view, R.id.tv_map_address);
		detailsEditText = getView(view, R.id.et_map_address);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		StatService.onEvent(this, "yx", "衣信", 1);
		mBaiduMap = mMapView.getMap();
		titleBaseTextView.setText(R.string.address_info);
		moreBaseTextView.setText(R.string.sure);
		moreBaseTextView.setTextColor(getResources().getColor(R.color.white));
		moreBaseTextView.setTextSize(16);
		moreBaseTextView.setPadding(
				DensityUtils.dip2px(context, 10),
				0,
				DensityUtils.dip2px(context, 10),
				0);
		//初始化
		coder = GeoCoder.newInstance();
		address = getIntent().getStringExtra("address");
		address_details = getIntent().getStringExtra("address_details");
		addressTextView.setText(address);
		detailsEditText.setText(address_details);
		// The caller must pass "la" and "lo" as numeric strings; a missing or malformed extra
		// makes Double.valueOf throw here.
		la = Double.valueOf(getIntent().getStringExtra("la"));
		lo = Double.valueOf(getIntent().getStringExtra("lo"));

		latLng = new LatLng(la, lo);
		MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(latLng,
				14);
		MyLocationData locData = new MyLocationData.Builder().latitude(la)
				.longitude(lo).build();
		mBaiduMap.setMyLocationData(locData);
		mBaiduMap.setMapStatus(update);
		mBaiduMap.animateMapStatus(update);
		// Geocodes the starting point so the views can be refreshed from the geocoder; the result
		// arrives through onGetReverseGeoCodeResult.
		coder.reverseGeoCode((new ReverseGeoCodeOption().location(latLng)));
		addMarkToMap(latLng);
		onFirstLoadSuccess();

	}

	@Override
	protected void initListeners() {
		mBaiduMap.setOnMapClickListener(this);
		addressTextView.setOnClickListener(this);
		moreBaseTextView.setOnClickListener(this);
		coder.setOnGetGeoCodeResultListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 退出时销毁定位
		mBaiduMap.setMyLocationEnabled(false);
		// The map view is destroyed after the location layer is turned off, then the reference is
		// dropped.
		mMapView.onDestroy();
		mMapView = null;
	}

	// 点击地图重新选点
	@Override
	public void onMapClick(LatLng point) {
		// The tapped point becomes the returned coordinates at once, even if the geocode below
		// fails.
		la = point.latitude;
		lo = point.longitude;
		addMarkToMap(point);
		coder.reverseGeoCode((new ReverseGeoCodeOption().location(point)));

	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// On a null or failed result only a toast is shown, and the previous address fields and
		// views stay as they were.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			showToast(R.string.no_result);
			return;
		}
		address = result.getAddress();
		ReverseGeoCodeResult.AddressComponent addressComponent = result.getAddressDetail();
		// address is updated for any successful result, but the parts and both views only when a
		// city is present. street_info joins street and number with no separator, e.g. "Main Rd"
		// and "12" give "Main Rd12".
		if (addressComponent != null
				&& !TextUtils.isEmpty(addressComponent.city)) {
			city = addressComponent.city;
			province = addressComponent.province;
			district = addressComponent.district;
			street_info = addressComponent.street
					+ addressComponent.streetNumber;
			Log.i("chh", "region ===" + district);
			addressTextView.setText(province + city + district);
			detailsEditText.setText(street_info);
		}
	}

	@Override
	public boolean onMapPoiClick(MapPoi arg0) {
		return false;
	}

	/**
	 * 在百度地图上添加标记
	 * 
	 * @param latLng
	 */
	private void addMarkToMap(LatLng latLng) {

		BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_gcoding);

		OverlayOptions option = new MarkerOptions().position(latLng).icon(
				mCurrentMarker);
		// Clearing every overlay first keeps exactly one marker on the map.
		mBaiduMap.clear();
		mBaiduMap.addOverlay(option);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_base_top_more:
			// The detail text is required. The user may edit it after geocoding, and the edited,
			// trimmed text is what gets returned.
			if (TextUtils.isEmpty(detailsEditText.getText().toString().trim())) {
				showToast(R.string.map_address_details);
				return;
			}
			Intent intent = new Intent();
			// The coordinates are returned as doubles, unlike the string extras read in
			// initValues, and the detail text goes under the key "address_detail".
			intent.putExtra("address", address);
			intent.putExtra("address_detail", detailsEditText.getText()
					.toString().trim());
			intent.putExtra("province", province);
			intent.putExtra("city", city);
			intent.putExtra("district", district);
			intent.putExtra("lo", lo);
			intent.putExtra("la", la);
			Log.i("chh", "region is==" + district);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}
}
