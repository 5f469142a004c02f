/*
 * Shows nearby users as photo markers on a Baidu map and lets the user filter them, zoom, relocate
 * and clear their own stored position. Setup centres the map on the stored "la" and "lo" values
 * and starts a query. Each query and each clear request runs on its own thread and posts a
 * response code to the handler. The handler dismisses the progress dialog, then draws markers,
 * reports a failure or closes the screen. Each marker carries its model in a bundle, so a click on
 * it fills the info panel and records the uid that a tap on the panel opens.
 */
package com.albetia.yixin;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ZoomControls;

import cn.ny.yixin.R;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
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
import com.easemob.util.DensityUtil;
import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.tools.ViewHelper;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.yixin.constant.ConstantParam;
import com.albetia.yixin.data.ContactsDataManager;
import com.albetia.yixin.data.JsonParse;
import com.albetia.yixin.model.NearbyFriendListModel;
import com.albetia.yixin.utils.BDLocationUtils;
import com.albetia.yixin.utils.UserInfoUtils;

import java.util.List;

/**
 * 附近得人
 * 
 */
public class NearbyFriendMapActivity extends BaseDataActivity implements BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMarkerClickListener,
		RadioGroup.OnCheckedChangeListener, View.OnClickListener {

	private MapView mapView;
	private BaiduMap mBaiduMap;
	private LinearLayout infoLayout;
	private RadioGroup typeGroup;

	private TextView nameTextView, jobTextView, companyTextView, timeTextView;
	private ImageView photoImageView, zoomInImageView, zoomOutImageView, repositionImageView;

	/**
	 * Values of msg.what that tell the handler which background request a response code belongs
	 * to.
	 */
	private final int GET_NEARBY_FRIEND = 1;
	private final int DEL_POSITION_INFO = 2;

	/**
	 * Written by the query thread before it posts GET_NEARBY_FRIEND, and read by the handler when
	 * it draws markers on code 100.
	 */
	private List<NearbyFriendListModel> listModels;
	/**
	 * Type code sent with the query; "0" matches the rb_all_hangye button, and onCheckedChanged
	 * maps the other buttons to "3", "1" and "2".
	 */
	private String type = "0";
	/**
	 * User id of the last clicked marker, passed as the "id" extra when the info panel is tapped.
	 */
	private String uid = "";
	/**
	 * A new instance is made on each tap of the relocate button; only its reverse-geocode callback
	 * does anything.
	 */
	private GeoCoder coder = null;
	private TextView clearTextView;
	/**
	 * Made on the first menu tap and reused after that; its content view is replaced on every tap.
	 */
	private PopupWindow popupWindow;

	/**
	 * Runs on the thread that created the activity, so it can touch views; the progress dialog is
	 * dismissed for every message before its code is read.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case GET_NEARBY_FRIEND:
				switch (msg.arg1) {
				// Code 100 turns the list fetched by getNearbyFriend into markers.
				case 100:
					onFirstLoadSuccess();
					initOverlay(listModels);
					break;
				// Code -1 and any code other than 100 and 204 go to onFirstLoadDataFailed, while
				// 204 only shows the no_login string.
				case -1:
					onFirstLoadDataFailed();
					break;
				case 204:
					TipUtils.showToast(context, R.string.no_login);
					break;
				default:
					onFirstLoadDataFailed();
					break;
				}
				break;
			case DEL_POSITION_INFO:
				switch (msg.arg1) {
				// After a successful clear the screen closes.
				case 100:
					TipUtils.showToast(context, R.string.clear_su);
					finish();
					break;
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				case 204:
					TipUtils.showToast(context, R.string.no_login);
					break;
				default:
					TipUtils.showToast(context, R.string.clear_fa);
					break;
				}
				break;
			}

		}
	};

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_nearby_friend, null);
		mapView = getView(view, R.id.map_friend);
		infoLayout = getView(view, R.id.ll_user_info);
		photoImageView = getView(view, R.id.iv_user_photo);
		nameTextView = getView(view, R.id.tv_name);
		jobTextView = getView(view, R.id.tv_job);
		companyTextView = getView(view, R.id.tv_company);
		timeTextView = getView(view, R.id.tv_time);
		typeGroup = getView(view, R.id.rg_type);
		zoomInImageView = getView(view, R.id.img_fans_zoom_in);
		zoomOutImageView = getView(view, R.id.img_fans_zoom_out);
		repositionImageView = getView(view, R.id.img_fans_reposition);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		moreBaseTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.nearby_more, 0, 0, 0);
		// Pads the top-bar menu button by 20dp on each side, converted to pixels for the screen
		// density.
		int pading = DensityUtil.dip2px(context, 20);
		moreBaseTextView.setPadding(pading, pading, pading, pading);

		infoLayout.setVisibility(View.GONE);
		StatService.onEvent(this, "yx", "衣信", 1);
		titleBaseTextView.setText(R.string.nearby_friend);

		// The stored "la" and "lo" are numeric strings, or empty before the first location, which
		// counts as "0".
		String la = UserInfoUtils.getUserInfo(context, "la");
		String lo = UserInfoUtils.getUserInfo(context, "lo");
		// Double.valueOf throws NumberFormatException if a stored value is not numeric.
		double la_double = Double.valueOf(TextUtils.isEmpty(la) ? "0" : la);
		double lo_double = Double.valueOf(TextUtils.isEmpty(lo) ? "0" : lo);
		LatLng latLng = new LatLng(la_double, lo_double);
		// MapStatusUpdate就是地图的状态，第二个参数是缩放级别
		MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(latLng, 12);
		// 设置当前位置
		MyLocationData locData = new MyLocationData.Builder().latitude(la_double).longitude(lo_double).build();
		mBaiduMap = mapView.getMap();
		// 设置缩放级别
		mBaiduMap.setMaxAndMinZoomLevel(3f, 18f);

		// The location data marks the user's point, and the zoom-12 update is applied at once and
		// then animated.
		mBaiduMap.setMyLocationData(locData);
		// 设置地图当前的状态
		mBaiduMap.setMapStatus(update);
		mBaiduMap.animateMapStatus(update);

		// 隐藏缩放控件
		int count = mapView.getChildCount();

		// The built-in controls are found by type among the MapView's children, so only this
		// screen's own zoom and relocate buttons stay visible.
		for (int i = 0; i < count; i++) {
			View child = mapView.getChildAt(i);

			if (child instanceof ZoomControls) {
				child.setVisibility(View.INVISIBLE);
			}
		}
		// Starts the first query with the default type; its result reaches the handler as
		// GET_NEARBY_FRIEND.
		getNearbyFriend();
	}

	@Override
	protected void initListeners() {
		// Marker clicks, radio changes and each clickable view are all routed to this activity's
		// own handlers.
		mBaiduMap.setOnMarkerClickListener(this);
		typeGroup.setOnCheckedChangeListener(this);
		moreBaseTextView.setOnClickListener(this);
		infoLayout.setOnClickListener(this);
		zoomInImageView.setOnClickListener(this);
		zoomOutImageView.setOnClickListener(this);
		repositionImageView.setOnClickListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_all_hangye:
			type = "0";
			break;
		case R.id.rb_yiyou:
			type = "3";
			break;
		case R.id.rb_attention:
			type = "1";
			break;
		case R.id.rb_fans:
			type = "2";
			break;
		default:
			break;
		}
		// Every change reruns the query, and the info panel is hidden because it may still show a
		// user from the previous filter.
		getNearbyFriend();
		infoLayout.setVisibility(View.GONE);
	}

	@Override
	public void onMapStatusChange(MapStatus arg0) {

	}

	@Override
	public void onMapStatusChangeFinish(MapStatus arg0) {

	}

	@Override
	public void onMapStatusChangeStart(MapStatus arg0) {

	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		infoLayout.setVisibility(View.VISIBLE);
		// The "model" key is set in initOverlay, so this cast matches the object stored there.
		NearbyFriendListModel model = (NearbyFriendListModel) marker.getExtraInfo().getSerializable("model");
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image, model.getMinHeadImage(), photoImageView, true);
		nameTextView.setText(model.getRealName());
		jobTextView.setText(model.getPost());
		companyTextView.setText(model.getCompany());
		timeTextView.setText(model.getTime());
		// Kept for onClick when the info panel is tapped.
		uid = model.getUid();
		// Returning true marks the click as handled.
		return true;
	}

	/**
	 * 缩小地图
	 */
	private void zoomOutMap() {
		// Example: at zoom 5 the map zooms out one level and zoom-in is enabled again. At 4 or
		// below, the zoom-out button is disabled until a zoom-in enables it.
		if (mBaiduMap.getMapStatus().zoom > 4) {
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut());
			zoomInImageView.setEnabled(true);
		} else {
			zoomOutImageView.setEnabled(false);
			showToast(R.string.already_zoom_to_min);
		}
	}

	/**
	 * 放大地图
	 */
	private void zoomInMap() {
		// Example: at zoom 12 the map zooms in one level and zoom-out is enabled again. Above 18,
		// the zoom-in button is disabled and a toast is shown.
		if (mBaiduMap.getMapStatus().zoom <= 18) {
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomIn());
			zoomOutImageView.setEnabled(true);
		} else {
			zoomInImageView.setEnabled(false);
			showToast(R.string.already_zoom_to_max);
		}
	}

	/**
	 * 重新定位
	 */
	private void getLocation() {
		coder = GeoCoder.newInstance();
		coder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			public void onGetGeoCodeResult(GeoCodeResult result) {

			}
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				// A null result leaves the map and the markers as they were.
				if (result != null) {
					// Recentres the same way as the branch with a city: old markers are removed,
					// the zoom is set to 12, the query reruns and the panel is hidden.
					mBaiduMap.clear();
					MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(result.getLocation(), 12);
					// 设置当前位置
					MyLocationData locData = new MyLocationData.Builder().latitude(result.getLocation().latitude)
							.longitude(result.getLocation().longitude).build();

					mBaiduMap.setMyLocationData(locData);
					// 设置地图当前的状态
					mBaiduMap.setMapStatus(update);
					mBaiduMap.animateMapStatus(update);

					getNearbyFriend();
					infoLayout.setVisibility(View.GONE);
				}
			}

		});
		BDLocationUtils.getInstance().getLocation(getApplicationContext(), new BDLocationUtils.onGetLocationListener() {

			@Override
			public void getLocation(BDLocation location) {
				// A fix with no city goes through reverse geocoding, whose callback does the
				// recentring; otherwise the map is recentred here at once.
				if (TextUtils.isEmpty(location.getCity())) {
					ReverseGeoCodeOption option = new ReverseGeoCodeOption();
					option.location(new LatLng(location.getLatitude(), location.getLongitude()));
					coder.reverseGeoCode(option);
				} else {
					mBaiduMap.clear();
					MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 12);
					// 设置当前位置
					MyLocationData locData = new MyLocationData.Builder().latitude(location.getLatitude()).longitude(location.getLongitude()).build();

					mBaiduMap.setMyLocationData(locData);
					// 设置地图当前的状态
					mBaiduMap.setMapStatus(update);
					mBaiduMap.animateMapStatus(update);

					getNearbyFriend();
					infoLayout.setVisibility(View.GONE);
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_user_info:
			// The uid comes from the last marker click, and the panel is visible only after such a
			// click.
			Intent intent = new Intent(context, OtherUserInfoActivity.class);
			intent.putExtra("id", uid);
			startActivity(intent);
			break;
		case R.id.img_fans_zoom_in:
			zoomInMap();
			break;
		case R.id.img_fans_zoom_out:
			zoomOutMap();
			break;
		case R.id.img_fans_reposition:
			getLocation();
			break;
		// Sent by the clear-position item of the popup menu, which sets this activity as its
		// listener.
		case R.id.tv_clear_position:
			delPositionInfo();
			break;
		case R.id.tv_base_top_more:
			// 菜单
			showPopupWindow();
			break;
		default:
			break;
		}
	}

	public void showPopupWindow() {
		// The layout is inflated on every call and set as the content, so the views looked up
		// below are the ones shown now.
		View orderView = View.inflate(context, R.layout.dialog_nearby_clear_position, null);
		if (popupWindow == null) {
			popupWindow = new PopupWindow(orderView);
		}
		clearTextView = ViewHelper.getView(orderView, R.id.tv_clear_position);
		LinearLayout relativeLayout = ViewHelper.getView(orderView, R.id.rl_more);
		// Example: on a screen 1080 px wide with density 3, the width is 360 + 90 = 450 px. The x
		// offset of 1080 - 450 = 630 then lines the popup up with the right edge, under the top
		// bar.
		int width = ScreenUtils.getScreenWidth(context) / 3 + DensityUtil.dip2px(context, 30);
		popupWindow.setContentView(orderView);
		// 使其聚集
		popupWindow.setFocusable(true);
		// 设置允许在外点击消失
		popupWindow.setOutsideTouchable(true);
		// 设置弹出窗体的宽和高
		popupWindow.setWidth(width);
		popupWindow.setHeight(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的动画效果
		popupWindow.setAnimationStyle(R.style.anim_window_select);
		ColorDrawable colorDrawable = new ColorDrawable(R.color.window_selector_background);
		popupWindow.setBackgroundDrawable(colorDrawable);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 显示位置
		popupWindow.showAsDropDown(topBaseLayout, ScreenUtils.getScreenWidth(context) - width, 0);
		clearTextView.setOnClickListener(this);
		// Tapping the rl_more area dismisses the popup.
		relativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		// 设置消失监听
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});
	}

	/**
	 * 初始化所以用户信息
	 * 
	 * @param list
	 */
	private void initOverlay(List<NearbyFriendListModel> list) {
		// Old markers are removed first so that each query shows only its own results; an empty
		// list leaves the map bare.
		mBaiduMap.clear();
		for (int i = 0; i < list.size(); i++) {
			NearbyFriendListModel model = list.get(i);
			// Coordinates arrive as strings, and Float.valueOf throws NumberFormatException on any
			// that is not numeric.
			float la = Float.valueOf(model.getLatitude());
			float lo = Float.valueOf(model.getLongitude());
			// 定义Maker坐标点
			LatLng llA = new LatLng(la, lo);
			// The model goes with the marker under "model" for onMarkerClick to read.
			Bundle bundle = new Bundle();
			bundle.putSerializable("model", model);
			View view = View.inflate(context, R.layout.item_user_photo, null);
			ImageView imageView = getView(view, R.id.tv_user_photo);
			// The head image is loaded into the inflated view, and fromView then turns that view
			// into the marker icon.
			HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image, list.get(i).getMinHeadImage(), imageView, true);
			Log.i("chh", "image ==" + list.get(i).getMinHeadImage());
			// 构建Marker图标
			BitmapDescriptor bd = BitmapDescriptorFactory.fromView(view);
			// 构建MarkerOption，用于在地图上添加Marker
			OverlayOptions oo = new MarkerOptions().position(llA).icon(bd).zIndex(9).draggable(true).extraInfo(bundle);
			// 在地图上添加Marker，并显示
			mBaiduMap.addOverlay(oo);
		}
	}

	/**
	 * 清除当前地址
	 */
	private void delPositionInfo() {
		// Clears the stored position of the logged-in user on a background thread; the handler
		// shows the outcome and closes the screen on code 100.
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		showProgressDialog(R.string.clearing_posi);
		new Thread(new Runnable() {
			public void run() {
				String result = ContactsDataManager.deletePositionInfo(uid);
				Log.i("chh", "result ===" + result);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.arg1 = code;
				msg.what = DEL_POSITION_INFO;
				handler.sendMessage(msg);
			}
		}).start();

	}

	/**
	 * 获取附近好友
	 */
	private void getNearbyFriend() {
		// The user id and stored coordinates are read on the UI thread. The query then runs on a
		// new thread with the fixed "15000" argument, the current type and 1.
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		final String lo = UserInfoUtils.getUserInfo(context, "lo");
		final String la = UserInfoUtils.getUserInfo(context, "la");
		showProgressDialog(R.string.searching);
		new Thread(new Runnable() {
			public void run() {
				String result = ContactsDataManager.nearbyFriend(uid, lo, la, "15000", type, 1);
				// listModels is assigned before the message is sent, so the handler sees this
				// result.
				listModels = ModelUtils.getModelList("code", "result", NearbyFriendListModel.class, result, true);
				Log.i("chh", "result ===" + result);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.arg1 = code;
				msg.what = GET_NEARBY_FRIEND;
				handler.sendMessage(msg);
			}
		}).start();

	}

	/**
	 * 添加覆盖物
	 * 
	 * @param latLng
	 *            ：坐标
	 */
	private void addMarkToMap(LatLng latLng) {
		// Places a marker at latLng with the icon_gcoding drawable.
		BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
		OverlayOptions option = new MarkerOptions().position(latLng).icon(mCurrentMarker);
		mBaiduMap.addOverlay(option);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The MapView gets the activity's resume, pause and destroy calls: resume after super, and
		// pause and destroy before super.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		super.onDestroy();
	}

}
