/*
 * Shows shops on a map, filtered by a search keyword and three header filters: area, type and
 * category. At high zoom it shows one marker per shop near the map centre; further out it shows
 * count bubbles per city or per province. Each query reads the filter text views and runs the
 * network call on a new thread. The parsed list is stored in a field, then a Message goes to
 * handler, which redraws the map on the UI thread. shouldUseMethod picks the query from the
 * current zoom and runs after a search tap, after a filter choice and after every finished map
 * movement. Tapping a shop marker fills the bottom panel and opens an info window, and either one
 * leads to the details screen.
 */
package com.albetia.yixin;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.baidu.mobstat.StatService;
import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseActivity;
import com.albetia.yixin.constant.ConstantParam;
import com.albetia.yixin.data.DataManager;
import com.albetia.yixin.data.JsonParse;
import com.albetia.yixin.imp.OnStringItemClickListener;
import com.albetia.yixin.model.CityLaLoModel;
import com.albetia.yixin.model.CommonStringModel;
import com.albetia.yixin.model.CountsMapModel;
import com.albetia.yixin.model.NeiYiShopModel;
import com.albetia.yixin.utils.CommonUtils;
import com.albetia.yixin.utils.UserInfoUtils;
import com.albetia.yixin.utils.WJHCommonUtils;
import com.albetia.yixin.utils.WJHWindowUtils;
import com.albetia.yixin.view.DemoView;
import com.albetia.yixin.wheelview.DensityUtil;
import cn.ny.yixin.R;

import java.util.ArrayList;
import java.util.List;

public class NeiYiCircleMapActivity extends BaseActivity implements
		View.OnClickListener, BaiduMap.OnMapStatusChangeListener {
	private MapView mapView;
	private BaiduMap mBaiduMap;

	/**
	 * Table from name hash to coordinates, loaded again from the city.txt asset on each lookup in
	 * transAddressToLatlng.
	 */
	private SparseArray<CityLaLoModel> sparseArray;
	/**
	 * Worker threads assign these lists, and the handler reads them; the marker click listener
	 * also reads shopList.
	 */
	private List<CountsMapModel> countsMapList;
	private List<NeiYiShopModel> shopList;
	private LinearLayout shopInfoLayout;
	/**
	 * Values of Message.what, so handler knows which worker result arrived.
	 */
	private static final int COUNTS_MAP = 1;
	private static final int MARK_MAPS = 2;
	private static final int GET_COMMON_LIST = 0;

	/**
	 * Filter options kept after the first fetch, so later header taps reuse them; each fresh fetch
	 * gets one "all" entry added at index 0.
	 */
	private List<CommonStringModel> areaList;
	private List<CommonStringModel> typeList;
	private List<CommonStringModel> categoryList;

	private LinearLayout headLayout;
	private EditText searchEditText;
	private ImageView searcImageView;
	private TextView areaTextView, typeTextView, categoryTextView;
	private DemoView entryDemoView;

	private ImageView imageView;
	private TextView nameTextView, contentTextView, distanceTextView,
			logoTextView;

	/**
	 * Built while the activity is constructed, so its messages are handled on the UI thread; every
	 * worker thread reports here before any view or map is touched.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Runs for every message, so each progress dialog shown before a worker starts is
			// closed whatever the outcome.
			dismissProgressDialog();
			switch (msg.what) {
			case GET_COMMON_LIST:
				switch (msg.arg1) {
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				// 100 is the success code; the null checks skip the popup when parsing gave no
				// list for the requested type code.
				case 100:
					String type = (String) msg.obj;
					if (type.equals("01") && areaList != null) {
						areaList.add(0, new CommonStringModel(
								getString(R.string.all_country)));
						showHeadPopupWindow(areaList, 1);
					} else if (type.equals("02") && typeList != null) {
						typeList.add(0, new CommonStringModel(
								getString(R.string.all)));
						showHeadPopupWindow(typeList, 2);
					} else if (type.equals("03") && categoryList != null) {
						categoryList.add(0, new CommonStringModel(
								getString(R.string.all)));
						showHeadPopupWindow(categoryList, 3);
					}
					break;
				default:
					TipUtils.showToast(context, R.string.common_get_failed);
				}
				break;
			case COUNTS_MAP:
				switch (msg.arg1) {
				case -1:
					showToast(R.string.net_error);
					break;
				case 100:
					// arg2 carries the level countsMap was called with, 1 for cities and 2 for
					// provinces.
					setMarkerInMap(msg.arg2);
					break;
				default:
					break;
				}
				break;
			case MARK_MAPS:
				// Runs whatever the response code is, drawing whatever shopList now holds.
				markShopInMaps();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_nei_yi_circle_map,
				null);
		mapView = (MapView) getView(view, R.id.map_store);
		headLayout = (LinearLayout) getView(view, R.id.ll_common_head);
		searchEditText = (EditText) getView(view, R.id.et_search_map);
		searcImageView = (ImageView) getView(view, R.id.img_search_map);
		areaTextView = (TextView) getView(view, R.id.tv_common_area);
		typeTextView = (TextView) getView(view, R.id.tv_common_type);
		categoryTextView = (TextView) getView(view, R.id.tv_common_category);
		entryDemoView = (DemoView) getView(view, R.id.view_nycm);
		imageView = (ImageView) getView(view, R.id.img_nycm);
		nameTextView = (TextView) getView(view, R.id.tv_nycm_name);
		contentTextView = (TextView) getView(view, R.id.tv_nycm_content);
		distanceTextView = (TextView) getView(view, R.id.tv_nycm_distance);
		logoTextView = (TextView) getView(view, R.id.tv_nycm_logo);
		shopInfoLayout = (LinearLayout) getView(view, R.id.ll_nycm_info);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		StatService.onEvent(this, "yx", "衣信", 1);
		titleBaseTextView.setText(R.string.nei_yi_circle);
		moreBaseTextView.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.nyq_list, 0, 0, 0);
		// 将当前的经纬度  设置为中心点
		String la = UserInfoUtils.getUserInfo(context, "la");
		String lo = UserInfoUtils.getUserInfo(context, "lo");
		// The stored location strings are parsed directly; before the first location they are
		// empty, which counts as "0".
		double la_double =  Double.valueOf(TextUtils.isEmpty(la) ? "0" : la);
		double lo_double = Double.valueOf(TextUtils.isEmpty(lo) ? "0" : lo);
		// Centres on the stored user location at zoom 12, within the 3 to 18 range set below.
		MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(
				new LatLng(la_double, lo_double), 12.0f);
		MyLocationData locData = new MyLocationData.Builder()
				.latitude(la_double).longitude(lo_double).build();
		mBaiduMap = mapView.getMap();
		mBaiduMap.setMaxAndMinZoomLevel(3.0f, 18.0f);
		mBaiduMap.setMyLocationData(locData);
		mBaiduMap.setMapStatus(update);
		mBaiduMap.animateMapStatus(update);
		// Zoom 12 is at least 11, so the first load is the shop query, the same one
		// shouldUseMethod would pick. The raw stored strings are passed, so an empty location is
		// sent empty and not as "0".
		markMaps(la, lo);
	}

	@Override
	protected void initListeners() {
		searcImageView.setOnClickListener(this);
		areaTextView.setOnClickListener(this);
		typeTextView.setOnClickListener(this);
		categoryTextView.setOnClickListener(this);
		moreBaseTextView.setOnClickListener(this);
		// Every finished pan or zoom reaches onMapStatusChangeFinish, which runs a new query.
		mBaiduMap.setOnMapStatusChangeListener(this);
		entryDemoView.setOnClickListener(this);
		shopInfoLayout.setOnClickListener(this);
	}

	/**
	 * Replaces all overlays with count bubbles. Each entry that resolves to coordinates becomes a
	 * marker whose icon is a text view showing its count, drawn to a bitmap.
	 */
	private void setMarkerInMap(int type) {
		// The map is cleared before the empty check, so an empty result leaves a blank map.
		mBaiduMap.clear();
		if (countsMapList != null && countsMapList.size() != 0) {
			List<CityLaLoModel> list = transAddressToLatlng(countsMapList, type);
			for (int i = 0; i < list.size(); i++) {
				double la = Double.parseDouble(list.get(i).getLa());
				double lo = Double.parseDouble(list.get(i).getLo());
				LatLng point = new LatLng(la, lo);
				TextView view = (TextView) View.inflate(context,
						R.layout.map_mark_province_city, null);
				view.setText(list.get(i).getCount());
				BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(view);
				OverlayOptions options = new MarkerOptions().position(point)
						.icon(bitmap);
				mBaiduMap.addOverlay(options);
			}
			// Removes the shop tap handler, so tapping a bubble does nothing; this only happens
			// when bubbles were drawn.
			mBaiduMap.setOnMarkerClickListener(null);
		}
	}

	/**
	 * type "01", "02" and "03" select the area, type and category lists; each has its own progress
	 * message, result field and popup.
	 */
	private void getCommonList(final String type) {
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		if (type.equals("01")) {
			showProgressDialog(R.string.getting_area_list);
		} else if (type.equals("02")) {
			showProgressDialog(R.string.getting_type_list);
		} else if (type.equals("03")) {
			showProgressDialog(R.string.getting_category_list);
		}
		new Thread(new Runnable() {
			public void run() {
				String result = DataManager.getCommonList(uid, type);
				int code = JsonParse.getResponceCode(result);
				// The response is parsed into the field that matches the type code, which replaces
				// any earlier list.
				if (type.equals("01")) {
					areaList = ModelUtils.getModelList("code", "result",
							CommonStringModel.class, result, true);
				} else if (type.equals("02")) {
					typeList = ModelUtils.getModelList("code", "result",
							CommonStringModel.class, result, true);
				} else if (type.equals("03")) {
					categoryList = ModelUtils.getModelList("code", "result",
							CommonStringModel.class, result, true);
				}
				Message msg = handler.obtainMessage();
				msg.what = GET_COMMON_LIST;
				msg.arg1 = code;
				// The type code goes along in obj, so the handler knows which list gets the "all"
				// entry and which popup to open.
				msg.obj = type;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * type 1, 2 or 3 picks which header text view shows the chosen name. After any choice the map
	 * is queried again with the new filter.
	 */
	private void showHeadPopupWindow(final List<CommonStringModel> list,
			final int type) {
		WJHWindowUtils.showFourItemGridView(headLayout, list,
				new OnStringItemClickListener() {
					@Override
					public void onStringItemClick(int position) {
						switch (type) {
						case 1:
							areaTextView.setText(list.get(position).getName());
							// Zoom 6 falls in the below-7 branch of shouldUseMethod, which is the
							// per-province count query.
							mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(6.0f));
							shouldUseMethod();
							break;
						case 2:
							typeTextView.setText(list.get(position).getName());
							shouldUseMethod();
							break;
						case 3:
							categoryTextView.setText(list.get(position)
									.getName());
							shouldUseMethod();
							break;
						default:
							break;
						}
					}

					@Override
					public void onWindowDismiss() {
						areaTextView.setCompoundDrawablesWithIntrinsicBounds(0,
								0, R.drawable.up, 0);
						typeTextView.setCompoundDrawablesWithIntrinsicBounds(0,
								0, R.drawable.up, 0);
						categoryTextView.setCompoundDrawablesWithIntrinsicBounds(
								0, 0, R.drawable.up, 0);
					}
				});
	}

	/**
	 * Queries shops around la/lo with the current filters. A header text that still shows its
	 * placeholder or an "all" entry becomes "", so that filter is left open.
	 */
	private void markMaps(final String la, final String lo) {
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		final String keywords, province, subjectType, mainCategory;
		// Reset before the worker starts. Until the worker assigns the result, taps on old markers
		// see size 0 and are ignored.
		shopList = new ArrayList<NeiYiShopModel>();
		keywords = searchEditText.getText().toString().trim();
		String province_str = areaTextView.getText().toString().trim();
		province = province_str.equals(getString(R.string.area))
				|| province_str.equals(getString(R.string.all_country)) ? "" : province_str;

		String subjectType_Str = typeTextView.getText().toString().trim();
		subjectType = subjectType_Str.equals(getString(R.string.type)) || subjectType_Str.equals(getString(R.string.all)) ? ""
				: subjectType_Str;
		String mainCategory_str = categoryTextView.getText().toString().trim();
		mainCategory = mainCategory_str.equals(getString(R.string.category))
				|| mainCategory_str.equals(getString(R.string.all))  ? "" : mainCategory_str;
		showProgressDialog(R.string.searching);
		new Thread(new Runnable() {
			public void run() {
				// Longitude goes before latitude in this call; "15000" is always passed unchanged.
				String result = DataManager.markMap(uid, keywords, province,
						subjectType, mainCategory, lo, la, "15000");
				int code = JsonParse.getResponceCode(result);
				shopList = ModelUtils.getModelList("code", "result",
						NeiYiShopModel.class, result, true);
				Message msg = handler.obtainMessage();
				msg.arg1 = code;
				msg.what = MARK_MAPS;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Draws one marker per shop and installs the tap handler. The handler is installed even when
	 * the list is empty, because the map has just been cleared.
	 */
	private void markShopInMaps() {
		mBaiduMap.clear();
		if (shopList != null && shopList.size() != 0) {
			for (int i = 0; i < shopList.size(); i++) {
				double la = Double.parseDouble(shopList.get(i).getLatitude());
				double lo = Double.parseDouble(shopList.get(i).getLongitude());
				LatLng latLng = new LatLng(la, lo);
				// The marker title is the shop's index in shopList as text, so a tap can find its
				// model again.
				addMarkToMap(latLng, "" + i);
			}
		}
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			public boolean onMarkerClick(Marker marker) {
				boolean flag = false;
				if (!TextUtils.isEmpty(marker.getTitle())
						&& shopList.size() != 0) {
					// Turns the title back into the shopList index, so the list must not change
					// order between drawing and tapping; count bubbles have no title and fail the
					// check above.
					int posi = Integer.parseInt(marker.getTitle());
					View view = View.inflate(context,
							R.layout.info_window_nyq, null);
					TextView shopNameTextView = (TextView) getView(view, R.id.tv_org_name);
					final NeiYiShopModel model = shopList.get(posi);
					shopNameTextView.setText(model.getOrgName());
					LatLng pt = marker.getPosition();
					HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE)
							.loadImage(R.drawable.default_image,
									model.getMinFirstImageUrl(), imageView);
					// The panel keeps the tapped model as its tag, so a tap on ll_nycm_info opens
					// the same shop.
					shopInfoLayout.setVisibility(View.VISIBLE);
					shopInfoLayout.setTag(model);
					nameTextView.setText(model.getOrgName());
					int logo = CommonUtils.getShowTypeId(context,
							model.getSubjectType());
					logoTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							logo, 0);
					nameTextView.setCompoundDrawablePadding(DensityUtil
							.dip2px(context, 15));
					distanceTextView.setText(model.getDistance());
					contentTextView.setText(model.getDescription());
					// The marker's screen point is moved up 10 pixels and turned back into a
					// LatLng, so the info window sits slightly above the marker.
					Point p = mBaiduMap.getProjection().toScreenLocation(pt);
					p.y -= 10;
					LatLng llInfo = mBaiduMap.getProjection()
							.fromScreenLocation(p);
					// Tapping the window closes it and opens the details screen with the same
					// extras that onClick uses for the panel.
					InfoWindow mInfoWindow = new InfoWindow(view, llInfo,
							new InfoWindow.OnInfoWindowClickListener() {
								
								public void onInfoWindowClick() {
									mBaiduMap.hideInfoWindow();
									Intent intent = new Intent(context, NeiYiCircleDetailsActivity.class);
									intent.putExtra("la", model.getLatitude());
									intent.putExtra("lo", model.getLongitude());
									intent.putExtra("article_id", model.getArticleId());
									intent.putExtra("title", model.getOrgName());
									intent.putExtra("linkUrl", model.getLinkUrl());
									startActivity(intent);
								}
							});
					mBaiduMap.showInfoWindow(mInfoWindow);
					flag = true;
				}
				// true marks the tap as handled, and that only happens for a titled marker while
				// shopList has entries.
				return flag;
			}
		});
	}

	private void addMarkToMap(LatLng latLng, String title) {
		BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_gcoding);
		OverlayOptions option = new MarkerOptions().position(latLng)
				.icon(mCurrentMarker).title(title);
		mBaiduMap.addOverlay(option);
	}

	/**
	 * Turns counts by name into coordinate entries. For example, with type 1 and an entry whose
	 * city resolves in city.txt with a non-empty latitude, that entry's model gets the name and
	 * count and is added. Names with no match or an empty latitude are dropped, so the result can
	 * be shorter than the input.
	 */
	private List<CityLaLoModel> transAddressToLatlng(
			List<CountsMapModel> list, int type) {
		List<CityLaLoModel> latLngs = new ArrayList<CityLaLoModel>();
		for (int i = 0; i < list.size(); i++) {
			String province_city_name;
			if (type == 1) {
				province_city_name = list.get(i).getCity();
			} else {
				province_city_name = list.get(i).getProvince();
			}
			Log.i("wu", "province_city_name is ==" + province_city_name);
			Log.i("wu", "city_type is ==" + type);
			sparseArray = WJHCommonUtils.getAssertInfo(context, "city.txt");
			// The key is the name's String.hashCode, so a lookup only succeeds if the table was
			// keyed the same way.
			CityLaLoModel laLoModel = sparseArray.get(province_city_name
					.hashCode());
			if (laLoModel != null) {
				if (!TextUtils.isEmpty(laLoModel.getLa())) {
					laLoModel.setCity(province_city_name);
					laLoModel.setCount(list.get(i).getCount());
					latLngs.add(laLoModel);
				}
			}
		}
		return latLngs;
	}

	/**
	 * Asks for counts grouped by level: 1 for cities, any other value for provinces. The level
	 * goes out as text, for example "1", and comes back in arg2 so the handler draws the matching
	 * names.
	 */
	private void countsMap(final int type) {
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		final String keywords, province, subjectType, mainCategory;
		keywords = searchEditText.getText().toString().trim();
		String province_str = areaTextView.getText().toString().trim();
		province = province_str.equals(getString(R.string.area))
				|| province_str.equals(getString(R.string.all_country)) ? "" : province_str;
				

		String subjectType_Str = typeTextView.getText().toString().trim();
		subjectType = subjectType_Str.equals(getString(R.string.type)) || subjectType_Str.equals(getString(R.string.all)) ? ""
				: subjectType_Str;
		String mainCategory_str = categoryTextView.getText().toString().trim();
		mainCategory = mainCategory_str.equals(getString(R.string.category))
				|| mainCategory_str.equals(getString(R.string.all)) ? "" : mainCategory_str;
		showProgressDialog(R.string.searching);
		new Thread(new Runnable() {
			public void run() {
				String result = DataManager.countsMap(uid, type + "", province,
						keywords, subjectType, mainCategory);
				int code = JsonParse.getResponceCode(result);
				countsMapList = ModelUtils.getModelList("code", "result",
						CountsMapModel.class, result, true);
				Message msg = handler.obtainMessage();
				msg.what = COUNTS_MAP;
				msg.arg1 = code;
				msg.arg2 = type;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Chooses the query from the zoom. Zoom 12 or exactly 11 gives the shop query around the map
	 * centre. Zoom 9 or exactly 7 gives city counts. Zoom 6.5 gives province counts.
	 */
	private void shouldUseMethod() {
		MapStatus mapStatus = mBaiduMap.getMapStatus();
		if (mapStatus.zoom >= 11) {
			String la = mapStatus.target.latitude + "";
			String lo = mapStatus.target.longitude + "";
			markMaps(la, lo);
		} else if (mapStatus.zoom >= 7 && mapStatus.zoom < 11) {
			countsMap(1);
		} else {
			countsMap(2);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_search_map:
			shouldUseMethod();
			break;
		case R.id.view_nycm:
			Intent intent_center = new Intent(context, NeiYiCircleEnterStatementActivity.class);
			startActivity(intent_center);
			break;
		case R.id.ll_nycm_info:
			// The tag is null until a shop marker has been tapped, and then nothing opens.
			NeiYiShopModel model = (NeiYiShopModel) shopInfoLayout.getTag();
			if (model != null) {
				Intent intent = new Intent(context, NeiYiCircleDetailsActivity.class);
				intent.putExtra("la", model.getLatitude());
				intent.putExtra("lo", model.getLongitude());
				intent.putExtra("article_id", model.getArticleId());
				intent.putExtra("title", model.getOrgName());
				intent.putExtra("linkUrl", model.getLinkUrl());
				startActivity(intent);
			}
			break;
		case R.id.tv_common_area:
			areaTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.down, 0);
			typeTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.up, 0);
			categoryTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.up, 0);
			// Fetches the options only when none are cached; otherwise the cached list, with its
			// "all" entry, is shown at once.
			if (areaList == null || areaList.size() == 0) {
				getCommonList("01");
			} else {
				showHeadPopupWindow(areaList, 1);
			}
			break;
		case R.id.tv_common_type:
			areaTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.up, 0);
			typeTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.down, 0);
			categoryTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.up, 0);
			if (typeList == null || typeList.size() == 0) {
				getCommonList("02");
			} else {
				showHeadPopupWindow(typeList, 2);
			}
			break;
		case R.id.tv_common_category:
			areaTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.up, 0);
			typeTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.up, 0);
			categoryTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.down, 0);
			if (categoryList == null || categoryList.size() == 0) {
				getCommonList("03");
			} else {
				showHeadPopupWindow(categoryList, 3);
			}
			break;
		case R.id.tv_base_top_more:
			// The top-right button, which shows the list icon, just finishes this activity.
			finish();
			break;
		default:
			break;
		}
	}

	public void onMapStatusChange(MapStatus status) {
	}

	/**
	 * The info window and panel belong to markers that the next query clears, so both are hidden
	 * before the map is queried again for the new view.
	 */
	public void onMapStatusChangeFinish(MapStatus status) {
		mBaiduMap.hideInfoWindow();
		shopInfoLayout.setVisibility(View.GONE);
		shouldUseMethod();
	}

	public void onMapStatusChangeStart(MapStatus status) {
	}
}
