/*
 * Shows organisations on a map, and the markers depend on the zoom level. At zoom 11 or more it
 * fetches shops around the map centre and places one pin per shop. From 7 up to 11 it fetches
 * counts per city, and below 7 counts per province; each count is drawn as a text label at
 * coordinates looked up from a bundled city file. Filters come from the launching intent and the
 * side popup, and keywords come from the search box. Each fetch runs on a worker thread, stores
 * its list in a field and posts a message to the handler, which redraws the map on the main
 * thread.
 */
package com.albetia.yixin;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ZoomControls;

import cn.ny.yixin.R;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mobstat.StatService;
import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.ui.BaseActivity;
import com.albetia.yixin.constant.ConstantParam;
import com.albetia.yixin.data.DataManager;
import com.albetia.yixin.data.JsonParse;
import com.albetia.yixin.model.CityLaLoModel;
import com.albetia.yixin.model.CountsMapModel;
import com.albetia.yixin.model.NeiYiShopModel;
import com.albetia.yixin.utils.BDLocationUtils;
import com.albetia.yixin.utils.CommonUtils;
import com.albetia.yixin.utils.UserInfoUtils;
import com.albetia.yixin.utils.WJHCommonUtils;
import com.albetia.yixin.wheelview.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class NYQMapActivity extends BaseActivity implements View.OnClickListener,BaiduMap.OnMapStatusChangeListener {

	/**
	 * Values for Message.what; COUNTS_MAP selects the count labels, and MARK_MAPS (declared below)
	 * selects the shop pins.
	 */
	private static final int GET_COMMON_LIST = 0;
	private static final int COUNTS_MAP = 1;
	private TextView nameTextView,contentTextView,distanceTextView,logoTextView;
	private EditText searchEditText;
	private ImageView searcImageView,imageView,showFilterImageView;
	private MapView mapView;
	private BaiduMap mBaiduMap;
	private LinearLayout shopInfoLayout;
	private ImageView repositionImageView,zoomInImageView,zoomOutImageView;
	private PopupWindow popupWindow;
	/**
	 * Written by the worker thread in markMaps and read by markShopInMaps and the marker click
	 * listener; each pin's title is its index in this list.
	 */
	private List<NeiYiShopModel> shopList;
	/**
	 * Filled by the worker thread in countsMap and drawn by setMarkerInMap once the handler
	 * receives COUNTS_MAP.
	 */
	private List<CountsMapModel> countsMapList;
	/**
	 * City coordinates keyed by the String.hashCode of a place name, loaded from the city.txt
	 * asset.
	 */
	private SparseArray<CityLaLoModel> sparseArray;
	/**
	 * Filter values start empty; a value equal to the "all country" or "all" string is sent to the
	 * server as an empty string.
	 */
	private String province = "";
	private String subjectType = "";
	private String mainCategory = "";
	/**
	 * A new instance is created on each tap of the relocate button.
	 */
	private GeoCoder coder = null;
	private static final int MARK_MAPS = 2;
	
	@Override
	protected void initView() {
		// Inflates the screen layout, binds every view used later and hands the layout to the base
		// activity's container.
		View contentView = View.inflate(context, R.layout.activity_nei_yi_circle_map, null);
		mapView = (MapView) getView(contentView, R.id.map_store);
		searchEditText = (EditText) getView(contentView, R.id.et_search_map);
		searcImageView = (ImageView) getView(contentView, R.id.img_search_map);
		imageView = (ImageView) getView(contentView, R.id.img_nycm);
		nameTextView = (TextView) getView(contentView, R.id.tv_nycm_name);
		contentTextView = (TextView) getView(contentView, R.id.tv_nycm_content);
		distanceTextView = (TextView) getView(contentView, R.id.tv_nycm_distance);
		logoTextView = (TextView) getView(contentView, R.id.tv_nycm_logo);
		shopInfoLayout = (LinearLayout) getView(contentView, R.id.ll_nyqm_shop_info);
		showFilterImageView = (ImageView) getView(contentView, R.id.img_nyqm_add);
		zoomInImageView = (ImageView) getView(contentView, R.id.img_nyqm_zoom_in);
		zoomOutImageView = (ImageView) getView(contentView, R.id.img_nyqm_zoom_out);
		repositionImageView = (ImageView) getView(contentView, R.id.img_nyqm_reposition);
		addViewToContainer(contentView);
	}

	@Override
	protected void initValues() {
		StatService.onEvent(this, "yx", "衣信", 1);
		titleBaseTextView.setText(R.string.nei_yi_circle);
		moreBaseTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.nyq_list, 0, 0, 0);
		// 获取筛选条件
		Intent intent = getIntent();
		// Each filter keeps its empty default unless the intent carries a non-empty value.
		if(!TextUtils.isEmpty(intent.getStringExtra("province"))){
			province = intent.getStringExtra("province");
		}
		if(!TextUtils.isEmpty(intent.getStringExtra("subjectType"))){
			subjectType = intent.getStringExtra("subjectType");
		}
		if(!TextUtils.isEmpty(intent.getStringExtra("mainCategory"))){
			mainCategory = intent.getStringExtra("mainCategory");
		}
		String la = intent.getStringExtra("la");
		String lo = intent.getStringExtra("lo");
		
		if(TextUtils.isEmpty(la)){
			la = UserInfoUtils.getUserInfo(context, "la");
		}
		if(TextUtils.isEmpty(lo)){
			lo = UserInfoUtils.getUserInfo(context, "lo");
		}
		// Intent coordinates win; otherwise the values stored in user info are used. With neither
		// (no location yet) the map centres on "0", as the list requests send.
		double laDouble = Double.valueOf(TextUtils.isEmpty(la) ? "0" : la);
		double loDouble = Double.valueOf(TextUtils.isEmpty(lo) ? "0" : lo);
		LatLng latLng = new LatLng(laDouble, loDouble);
		// Zoom 12 falls in the shop-pin range of shouldUseMethod, which starts at 11.
		MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(latLng, 12);
		MyLocationData locData = new MyLocationData.Builder()
		.latitude(laDouble)
		.longitude(loDouble).build();
		mBaiduMap = mapView.getMap();
		// onMapStatusChange reads these same limits back to decide when to disable the zoom
		// buttons.
		mBaiduMap.setMaxAndMinZoomLevel(3f, 18f);
		mBaiduMap.setMyLocationData(locData);
		mBaiduMap.setMapStatus(msu);
		mBaiduMap.animateMapStatus(msu);
		// 隐藏控件
		int count = mapView.getChildCount();
		for(int i=0; i<count ; i++){
			View child = mapView.getChildAt(i);
			if(child instanceof ZoomControls){
				child.setVisibility(View.INVISIBLE);
			}
		}
		// Only a latitude from the intent counts here, not one from the user-info fallback; with
		// one, a single pin marks that place and the caller's keywords fill the search box;
		// without one, shops are fetched around the resolved coordinates.
		if(!TextUtils.isEmpty(intent.getStringExtra("la"))){
			addMarkToMap(latLng, "123");//标注传入的位置
			searchEditText.setText(getIntent().getStringExtra("searchKeys"));
		}else{
			markMaps(la, lo);
		}
	}
	
	@Override
	protected void initListeners() {
		searcImageView.setOnClickListener(this);
		moreBaseTextView.setOnClickListener(this);
		// onMapStatusChangeFinish triggers a new fetch, so every finished pan or zoom reloads the
		// markers.
		mBaiduMap.setOnMapStatusChangeListener(this);
		shopInfoLayout.setOnClickListener(this);
		showFilterImageView.setOnClickListener(this);
		zoomInImageView.setOnClickListener(this);
		zoomOutImageView.setOnClickListener(this);
		repositionImageView.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The map view gets each lifecycle call after the activity's own.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case COUNTS_MAP:
				switch (msg.arg1) {
				// For counts, -1 shows a network error and 100 draws labels at the level stored in
				// arg2; any other code leaves the current markers in place.
				case -1:
					showToast(R.string.net_error);
					break;
				case 100:
					setMarkerInMap(msg.arg2);
					break;
				default:
					break;
				}
				break;
			case MARK_MAPS:
				// Shop pins are drawn from shopList whatever code the request returned.
				markShopInMaps();
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * 地图上标注省或市的数量
	 * @param type
	 */
	private void setMarkerInMap(int type) { 
		// The map is cleared before the empty check, so old pins and labels disappear even when no
		// counts came back.
		mBaiduMap.clear();
		if(countsMapList == null || countsMapList.size() == 0){
			return ;
		}
		// Type 1 places the labels at cities, any other type at provinces; entries without known
		// coordinates are dropped.
		List<CityLaLoModel> cityLaLoList = transAddressToLatlng(countsMapList, type);
		for(int i = 0 ; i<cityLaLoList.size();i++){
			double la = Double.parseDouble(cityLaLoList.get(i).getLa());
			double lo = Double.parseDouble(cityLaLoList.get(i).getLo());
			LatLng cenpt = new LatLng(la,lo);
				TextView poiNameTextView = (TextView) View.inflate(context, R.layout.map_mark_province_city, null);
				// The label count is read from the same cityLaLoList entry as cenpt, so each label
				// stays with its place even when transAddressToLatlng drops entries.
				poiNameTextView.setText(cityLaLoList.get(i).getCount());
				BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(poiNameTextView);
				OverlayOptions option = new MarkerOptions()
						.position(cenpt).icon(bitmap);
				mBaiduMap.addOverlay(option);
		}
		// Count labels get no click behaviour; this removes the shop listener that markShopInMaps
		// may have set.
		mBaiduMap.setOnMarkerClickListener(null);
	}
	
	/**
	 * 地图上进行标注操作
	 * @param la
	 * @param lo
	 */
	private void markMaps(String la , String lo ){
		// Filter fields are copied into final locals on the main thread, so the worker uses the
		// values current at call time. shopList is replaced by an empty list before the request
		// starts.
		final String uid = UserInfoUtils.getUserInfo(context,"user_id");
		shopList = new ArrayList<NeiYiShopModel>();
		final String keywords = searchEditText.getText().toString().trim();
		final String province = this.province.equals(getString(R.string.all_country))?"":this.province;
		final String subjectType = this.subjectType.equals(getString(R.string.all))?"":this.subjectType;
		final String mainCategory = this.mainCategory.equals(getString(R.string.all))?"":this.mainCategory;
		// Sent as a string with the request; the unit is set by the server.
		final String distance = "15000";
		showProgressDialog(R.string.searching);
		new Thread(){
			public void run() {
				// Longitude is passed before latitude in this call.
				String result = DataManager.markMap(uid, keywords, province, subjectType, mainCategory, lo, la, distance);
				int code = JsonParse.getResponceCode(result);
				shopList = ModelUtils.getModelList("code","result",NeiYiShopModel.class,result,true);
				Message msg = handler.obtainMessage();
				msg.arg1 = code;
				msg.what = MARK_MAPS;
				handler.sendMessage(msg);
			};
		}.start();
	}
	
	private void markShopInMaps(){
		// Clears every overlay, then adds one pin per shop, titled with its index.
		// Double.parseDouble throws for a coordinate that is not numeric, and a null coordinate
		// throws NullPointerException.
		mBaiduMap.clear();
		if(shopList != null && shopList.size() != 0){
			for(int i = 0 ; i < shopList.size();i++){
				double lat = Double.parseDouble(shopList.get(i).getLatitude());
				double lng = Double.parseDouble(shopList.get(i).getLongitude());
				LatLng latLng = new LatLng(lat, lng);
				addMarkToMap(latLng, i+"");
			}
		}
		// The listener turns the tapped pin's title back into an index into shopList. Returning
		// true consumes the tap; returning false, for an untitled pin or an empty list, leaves the
		// tap to the map.
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				if(!TextUtils.isEmpty(marker.getTitle()) && shopList.size() != 0){
					final int posi = Integer.parseInt(marker.getTitle());
					View infoWindowView = View.inflate(context, R.layout.info_window_nyq, null);
					TextView shopNameTextView = (TextView) getView(infoWindowView, R.id.tv_org_name);
					final NeiYiShopModel model = shopList.get(posi);
					shopNameTextView.setText(model.getOrgName());
					LatLng pt = marker.getPosition();
					// 加载图像
					HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image, model.getMinFirstImageUrl(), imageView);
					shopInfoLayout.setVisibility(View.VISIBLE);
					shopInfoLayout.setTag(model);
					nameTextView.setText(model.getOrgName());
					int logoId = CommonUtils.getShowTypeId(context, model.getSubjectType());
					logoTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, logoId, 0);
					nameTextView.setCompoundDrawablePadding(DensityUtil.dip2px(context, 15));
					distanceTextView.setText(model.getDistance());
					contentTextView.setText(model.getDescription());
					// Moves the info-window anchor 10 screen pixels above the pin: a pin drawn at
					// (200, 500) gets its window anchored at (200, 490), converted back to LatLng.
					Point p = mBaiduMap.getProjection().toScreenLocation(pt);
					p.y = p.y-10;
					LatLng ll = mBaiduMap.getProjection().fromScreenLocation(p);
					InfoWindow mInfoWindow = new InfoWindow(infoWindowView, ll, new InfoWindow.OnInfoWindowClickListener() {
							@Override
							public void onInfoWindowClick() {
								mBaiduMap.hideInfoWindow();
								Intent intent;
								// A shop without a link URL opens the native details screen; one
								// with a URL opens the URL viewer. onClick applies the same rule
								// to the card.
								if(TextUtils.isEmpty(model.getLinkUrl())){
									intent = new Intent(context, NYQDetailsActivity.class);
								}else {
									intent = new Intent(context, NewNYQUrlLookActivity.class);
								}
								intent.putExtra("articleId", model.getArticleId());
								intent.putExtra("title", model.getOrgName());
								startActivity(intent);
							}
						});
					mBaiduMap.showInfoWindow(mInfoWindow);
					return true;
				}
				return false;
			}
		});
	}
	/**
	 * 地图上标注
	 * @param latLng
	 * @param obj
	 */
	private void addMarkToMap(LatLng latLng,String obj){
		// The title carries the shop index that the marker click listener parses back.
		BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_gcoding);
		OverlayOptions option = new MarkerOptions().position(latLng).icon(mCurrentMarker).title(obj);
		mBaiduMap.addOverlay(option);
	}
	

	/**
	 * 获取城市的经纬度
	 * @param list
	 * @param type
	 * @return
	 */
	private List<CityLaLoModel> transAddressToLatlng(List<CountsMapModel> list,int type){
		// For each count entry, takes the city name (type 1) or the province name, looks it up by
		// hashCode and keeps it only if it was found with a non-empty latitude. The name and count
		// are copied onto the found model, so the result can be shorter than the input. A null
		// name throws NullPointerException at hashCode.
		List<CityLaLoModel> addressList = new ArrayList<CityLaLoModel>();
		for(int i =0 ; i<list.size() ; i++){
			String city;
			if(type == 1){
				 city = list.get(i).getCity();
			}else {
				 city = list.get(i).getProvince();
			}
			sparseArray = WJHCommonUtils.getAssertInfo(context, "city.txt");
			CityLaLoModel inModel = sparseArray.get(city.hashCode());
			if(inModel != null && !TextUtils.isEmpty(inModel.getLa())){
				inModel.setCity(city);
				inModel.setCount(list.get(i).getCount());
				addressList.add(inModel);
			}
		}
		return addressList;
	}
	
	/**
	 * 在省和市级上标注
	 * @param type
	 */
	private void countsMap(final int type){
		// Same snapshot of filters as markMaps, but without coordinates. The level goes to the
		// server as a string and travels back in arg2, so the handler knows which names to place.
		final String uid = UserInfoUtils.getUserInfo(context,"user_id");
		final String keywords = searchEditText.getText().toString().trim();
		final String province = this.province.equals(getString(R.string.all_country))?"":this.province;
		final String subjectType = this.subjectType.equals(getString(R.string.all))?"":this.subjectType;
		final String mainCategory = this.mainCategory.equals(getString(R.string.all))?"":this.mainCategory;
		showProgressDialog(R.string.searching);
		new Thread(){
			@Override
			public void run() {
				// Province comes before keywords in this call, the reverse of markMap.
				String resultStr = DataManager.countsMap(uid, type+"", province, keywords, subjectType, mainCategory);
				int code = JsonParse.getResponceCode(resultStr);
				countsMapList = ModelUtils.getModelList("code","result",CountsMapModel.class,resultStr,true);
				Message msg = handler.obtainMessage();
				msg.what = COUNTS_MAP;
				msg.arg1 = code;
				msg.arg2 = type;
				handler.sendMessage(msg);
			}
		}.start();
		
	}
	
	@Override
	public void onClick(View v) {
		// Each filter item in the popup sets subjectType and refetches for the current zoom; the
		// "all types" item clears it. The popup's children get this listener in
		// showFilterPopupWindow.
		switch (v.getId()) {
		case R.id.ll_nyqm_shop_info://点击进入内衣圈详情
			NeiYiShopModel model = (NeiYiShopModel) shopInfoLayout.getTag();
			if(model != null){
				Intent intent;
				if(TextUtils.isEmpty(model.getLinkUrl())){
					intent = new Intent(context, NYQDetailsActivity.class);
				}else {
					intent = new Intent(context, NewNYQUrlLookActivity.class);
				}
				intent.putExtra("articleId", model.getArticleId());
				intent.putExtra("title", model.getOrgName());
				startActivity(intent);
			}
			break;
		case R.id.img_search_map://地图上标注点
			shouldUseMethod();
			break;
		case R.id.img_nyqm_add://显示过滤条件的侧边栏
			// The add button stays hidden while the popup is open; the popup's dismiss listener
			// shows it again.
			showFilterImageView.setVisibility(View.GONE);
			showFilterPopupWindow();
			break;
		case R.id.img_nyqm_zoom_in://放大
			zoomInMap();
			break;
		case R.id.img_nyqm_zoom_out://缩小
			zoomOutMap();
			break;
		case R.id.img_nyqm_reposition://定位
			getLocation();
			break;
		// The top "more" view closes this screen.
		case R.id.tv_base_top_more://关闭地图页面
			finish();
			break;
		case R.id.img_nyqm_filter_other://其它
			subjectType = getString(R.string.other) ;
			shouldUseMethod();
			break;
		case R.id.img_nyqm_filter_kua_jing://跨境
			subjectType = getString(R.string.kua_jing) ;
			shouldUseMethod();
			break;
		case R.id.img_nyqm_filter_agent://代理商
			subjectType = getString(R.string.dai_li_shang) ;
			shouldUseMethod();
			break;
		case R.id.img_nyqm_filter_supply://供应商
			subjectType = getString(R.string.gong_ying_shang) ;
			shouldUseMethod();
			break;
		case R.id.img_nyqm_filter_service://服务商
			subjectType = getString(R.string.fu_wu_shang) ;
			shouldUseMethod();
			break;
		case R.id.img_nyqm_filter_lin_shou://零售商
			subjectType = getString(R.string.lin_shou_shang) ;
			shouldUseMethod();
			break;
		case R.id.img_nyqm_filter_brand://品牌
			subjectType = getString(R.string.brand_shang) ;
			shouldUseMethod();
			break;
		case R.id.img_nyqm_filter_material://材料
			subjectType = getString(R.string.cai_liao_shang) ;
			shouldUseMethod();
			break;
		case R.id.img_nyqm_filter_all://全部类型
			subjectType = "";
			shouldUseMethod();
			break;
		default:
			break;
		}
	}

	@Override
	public void onMapStatusChange(MapStatus status) {
		// Clamps the zoom to the map's limits. At the maximum it animates to that level and
		// disables zoom-in; at the minimum it does the same and disables zoom-out. Once the zoom
		// is back inside the range, both buttons are enabled again. For example, with a maximum of
		// 18, zoom 18 disables zoom-in and a later 17 enables it.
		float maxZoomLevel = mBaiduMap.getMaxZoomLevel();
		float minZoomLevel = mBaiduMap.getMinZoomLevel();
		float tempZoomLevel = status.zoom;
		if(tempZoomLevel >= maxZoomLevel){
			tempZoomLevel = maxZoomLevel;
		}else if(tempZoomLevel <= minZoomLevel){
			tempZoomLevel = minZoomLevel;
		}
		if(tempZoomLevel == maxZoomLevel){
			MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(tempZoomLevel);
			mBaiduMap.animateMapStatus(msu);
			zoomInImageView.setEnabled(false);
		}else if(tempZoomLevel == minZoomLevel){
			MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(tempZoomLevel);
			mBaiduMap.animateMapStatus(msu);
			zoomOutImageView.setEnabled(false);
		}else if(!zoomInImageView.isEnabled() || !zoomOutImageView.isEnabled()){
			zoomInImageView.setEnabled(true);
			zoomOutImageView.setEnabled(true);
		}
	}

	@Override
	public void onMapStatusChangeStart(MapStatus arg0) {

	}

	@Override
	public void onMapStatusChangeFinish(MapStatus arg0) {
		// The info window and shop card are hidden because the markers are about to be replaced
		// for the new centre and zoom.
		mBaiduMap.hideInfoWindow();
		shopInfoLayout.setVisibility(View.GONE);
		shouldUseMethod();
	}

	private void shouldUseMethod() {
		// Chooses the fetch from the zoom: 11 or more fetches shops around the map centre, from 7
		// up to 11 fetches city counts (type 1), and below 7 fetches province counts (type 2). For
		// example, zoom 9.5 calls countsMap(1).
		MapStatus mapStatus = mBaiduMap.getMapStatus();
		if(mapStatus.zoom >= 11f){
			markMaps(mapStatus.target.latitude+"", mapStatus.target.longitude+"");
		}else if(mapStatus.zoom >= 7f && mapStatus.zoom < 11f){
			countsMap(1);
		}else{
			countsMap(2);
		}
	}
	
	/**
	 * 显示过滤窗口
	 */
	private void showFilterPopupWindow() {
		// Fresh content is inflated on each show, while the PopupWindow object itself is reused.
		View childView = View.inflate(context, R.layout.window_nyqm, null);
		if(popupWindow == null){
			popupWindow = new PopupWindow(childView);
		}
		// One third of the screen width plus 40dp; on a 1080-pixel screen at density 3 that is 360
		// + 120 = 480 pixels.
		int width = ScreenUtils.getScreenWidth(context)/3 + DensityUtil.dip2px(context, 40);
		popupWindow.setContentView(childView);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setWidth(width);
		popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// The x offset of screen width minus popup width puts the popup's right edge at the
		// screen's right edge, just below the top bar.
		popupWindow.showAsDropDown(topBaseLayout,ScreenUtils.getScreenWidth(context)-width, 0);
		popupWindow.setAnimationStyle(R.style.window_select_photo_amin);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				showFilterImageView.setVisibility(View.VISIBLE);
			}
		});
		// Every direct child of the filter layout gets this activity as its click listener; their
		// ids match the filter cases in onClick.
		LinearLayout filterLayout = (LinearLayout) getView(childView, R.id.ll_nyqm_filter);
		for(int i = 0 ; i< filterLayout.getChildCount() ; i++ ){
			filterLayout.getChildAt(i).setOnClickListener(this);
		}
	}
	
	/**
	 * 缩小地图
	 */
	private void zoomOutMap() {
		// Zooms out one level only while the zoom is above 4, so 4.5 becomes 3.5; at 4 or below
		// the button is disabled and a toast is shown.
		if(mBaiduMap.getMapStatus().zoom > 4f){
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut());
			zoomInImageView.setEnabled(true);
		}else {
			zoomOutImageView.setEnabled(false);
			showToast(R.string.already_zoom_to_min);
		}
	}
	
	/**
	 * 放大地图
	 */
	private void zoomInMap() {
		// Zooms in one level while the zoom is at most 18; the map's maximum of 18 bounds the
		// result.
		if(mBaiduMap.getMapStatus().zoom <= 18f){
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomIn());
			zoomOutImageView.setEnabled(true);
		}else {
			zoomInImageView.setEnabled(false);
			showToast(R.string.already_zoom_to_max);
		}
	}
	
	/**
	 * 定位按钮处理事件
	 */
	private void getLocation() { 
		// Asks the location helper for a fix. A fix with a city name recentres the map at zoom 12
		// at once; a fix without one is reverse-geocoded first, and that result's location is used
		// for the same recentring. Both paths end in shouldUseMethod, which at zoom 12 loads shop
		// pins.
		coder = GeoCoder.newInstance();
	    	OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
	    		public void onGetGeoCodeResult(GeoCodeResult result) {
			}
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				// A null reverse-geocode result leaves the map where it is.
				if (result != null) {
					MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(result.getLocation(), 12);
					MyLocationData locData = new MyLocationData.Builder()
					.latitude(result.getLocation().latitude)
					.longitude(result.getLocation().longitude).build();
					// 设置定位数据
					mBaiduMap.setMyLocationData(locData);
					mBaiduMap.setMapStatus(msu);
					mBaiduMap.animateMapStatus(msu);
					shouldUseMethod();
				}
			}
		};
		// The listener is registered before the location request, so it is in place when a reverse
		// geocode is issued.
		coder.setOnGetGeoCodeResultListener(listener);

		BDLocationUtils.getInstance().getLocation(getApplicationContext(), new BDLocationUtils.onGetLocationListener() {
			@Override
			public void getLocation(BDLocation location) {
				if (TextUtils.isEmpty(location.getCity())) {
					ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
					reverseGeoCodeOption.location(new LatLng(location.getLatitude(), location.getLongitude()));
					// 发出反向地理编码检索请求
					coder.reverseGeoCode(reverseGeoCodeOption);
				}else {
					MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 12);
					MyLocationData locData = new MyLocationData.Builder()
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
					// 设置定位数据
					mBaiduMap.setMyLocationData(locData);
					mBaiduMap.setMapStatus(msu);
					mBaiduMap.animateMapStatus(msu);
					shouldUseMethod();
				}
			}
		});
	}
}
