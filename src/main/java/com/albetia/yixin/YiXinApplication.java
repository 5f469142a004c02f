/*
 * Sets up the whole process when the app is created. It stores static references to itself and its
 * context, and reads the device IMEI and MAC into static fields. It then initializes the map SDK,
 * starts a location request and initializes the shared chat SDK helper. A location result is
 * written to user-info storage under "la", "lo", "city" and "province". When the result has no
 * city, the coordinates are stored as "0" and a reverse geocode is requested, whose answer fills
 * in the city and province later. Login name, password and logout calls are passed straight to the
 * static helper.
 */
package com.albetia.yixin;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.easemob.EMCallBack;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.albetia.yixin.utils.BDLocationUtils;
import com.albetia.yixin.utils.CommonUtils;
import com.albetia.yixin.utils.UserInfoUtils;

public class YiXinApplication extends Application implements OnGetGeoCoderResultListener{
	public static String currentUserNick = "";
	public static DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();
	/**
	 * This is assigned in onCreate, so getInstance returns null until the application object has
	 * been created.
	 */
	private static YiXinApplication instance;
	public static Context applicationContext;
	public static String IMEI = "";
	public static String MAC = "";
	private GeoCoder coder=null;
	@SuppressLint("HandlerLeak")
	private Handler handler =new Handler(){
	
		@SuppressLint("ShowToast")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
		
	};
	@Override
	public void onCreate() {
		super.onCreate();
		applicationContext = this;
		instance = this;
		IMEI=CommonUtils.getIMEI(this);
		MAC=CommonUtils.getLocalMacAddress(this);
		// The map SDK is initialized before getLocation, which creates a GeoCoder from that same
		// SDK.
		SDKInitializer.initialize(getApplicationContext());
		getLocation();
		// 初始化环信SDK
		hxSDKHelper.onInit(applicationContext);
	}
	
	public static YiXinApplication getInstance() {
		return instance;
	}

	/**
	 * 清空保存的好友列表
	 */
	private void resetContactList() {

		UserInfoUtils.saveUserInfo(getApplicationContext(), "contact_list", "");
	}

	/**
	 * 获取当前登陆用户的密码
	 * 
	 * @return
	 */
	public String getPassword() {
		return hxSDKHelper.getPassword();
	}

	/**
	 * 设置用户名
	 * 
	 * @param username
	 */
	public void setUserName(String username) {
		hxSDKHelper.setHXId(username);
	}

	/**
	 * 设置密码
	 * 
	 * @param pwd
	 */
	public void setPassword(String pwd) {
		hxSDKHelper.setPassword(pwd);
	}

	/**
	 * 退出登录
	 */
	public void logout(boolean isGCM, final EMCallBack emCallBack) {
		hxSDKHelper.logout(isGCM, emCallBack);
	}

	public String getUserName() {
		return hxSDKHelper.getHXId();
	}

	/**
	 * 
	 * 获取经纬度
	 * 
	 * **/
	private void getLocation() {
		// The coder is kept in a field so that the location callback can reuse it for the reverse
		// lookup. This application object is registered as the coder's result listener.
		coder = GeoCoder.newInstance();
		coder.setOnGetGeoCodeResultListener(this);
		BDLocationUtils.getInstance().getLocation(getApplicationContext(),
				new BDLocationUtils.onGetLocationListener() {

					@Override
					public void getLocation(BDLocation location) {
					Log.i("wu","getLocation=="+location.getLatitude()+"=="+location.getLongitude()+"=="+location.getCity());		
					// With no city, "la" and "lo" are saved as "0", but the real coordinates go to
					// the reverse geocoder. The later answer updates only city and province, so
					// the stored coordinates stay "0".
					if (TextUtils.isEmpty(location.getCity())) {
						UserInfoUtils.saveUserInfo(
								getApplicationContext(), "la",
								"0");
						UserInfoUtils.saveUserInfo(
								getApplicationContext(), "lo",
								"0");
  
						
						ReverseGeoCodeOption option=new ReverseGeoCodeOption();
						LatLng po=new LatLng(location.getLatitude(), location.getLongitude());
						option.location(po);
			            coder.reverseGeoCode(option);
					}else {
						// Coordinates are stored as text by joining them with an empty string, so
						// a latitude of 39.9 is stored as "39.9".
						UserInfoUtils.saveUserInfo(
								getApplicationContext(), "la",
								location.getLatitude() + "");
						UserInfoUtils.saveUserInfo(
								getApplicationContext(), "lo",
								location.getLongitude() + "");
						
						UserInfoUtils.saveUserInfo(
								getApplicationContext(), "city", location.getCity());
							
	                    UserInfoUtils.saveUserInfo(getApplicationContext(), 
	                    		   "province", location.getProvince());
					}		
						
					}
				});
		
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {
		
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// A null result, a null address detail or an empty city leaves the stored city and
		// province as they were.
		if (result!=null) {
			 ReverseGeoCodeResult.AddressComponent address=result.getAddressDetail();
			 if (address!=null) {
				if (TextUtils.isEmpty(address.city)) {
				  return;
				}else {
					UserInfoUtils.saveUserInfo(getApplicationContext(), 
							"city", address.city);
					UserInfoUtils.saveUserInfo(getApplicationContext(), 
	                   		   "province", address.province);
				}
			}
		}
		
	}




}
