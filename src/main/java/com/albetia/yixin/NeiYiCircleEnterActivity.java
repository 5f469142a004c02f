/*
 * Collects an organization's application to join the circle and submits it from a background
 * thread. On start it fetches the category list for the grid, where each tap toggles an item's
 * chosen flag. The address comes from a region picker and a map screen, and the head image is
 * uploaded as soon as it is picked. Each worker thread posts its outcome to the handler, which
 * dismisses the progress dialog and reacts on the main thread. Submission needs a region, a
 * detailed address and an uploaded image id, and reads subjectType and linkUrl from the launching
 * intent.
 */
package com.albetia.yixin;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mobstat.StatService;
import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.utils.tools.Base64Utils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseImageActivity;
import com.albetia.utils.view.AtMostGridView;
import com.albetia.yixin.adapter.EntryMainCategoryAdapter;
import com.albetia.yixin.constant.ConstantParam;
import com.albetia.yixin.data.DataManager;
import com.albetia.yixin.data.JsonParse;
import com.albetia.yixin.model.CommonStringModel;
import com.albetia.yixin.model.UploadImageModel;
import com.albetia.yixin.utils.CommonUtils;
import com.albetia.yixin.utils.UserInfoUtils;
import com.albetia.yixin.utils.WJHFormatUtils;

import java.util.List;

public class NeiYiCircleEnterActivity extends BaseImageActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Used both as a message type and as the request code for the region picker. It shares the
	 * value 0 with GET_MAIN_CATEGORY, so the handler's GET_AREA_LIST branch is the one that
	 * handles the category list result.
	 */
	private static final int GET_AREA_LIST = 0;
	private static final int GET_ADDRESS_DETAILS = 1;
	private static final int UPLOAD_PHOTO = 2;
	private static final int ENTRY_NYQ = 3;
	private static final int GET_MAIN_CATEGORY = 0;
	private EditText orgNameEditText;
	private EditText fuZeRenEditText;
	private TextView addresTextView;
	private TextView addrssDetailsTextView;
	private EditText nameEditText;
	private EditText telEditText;
	private EditText introduceEditText;
	private AtMostGridView gridView;
	private ImageView headImageView;
	private TextView sureTextView;
	/**
	 * province, city and region stay null until either picker returns. An empty region is what
	 * submitCheck and the detailed-address click treat as "no address chosen".
	 */
	private String province;
	private String city;
	private String region;
	/**
	 * Coordinates stay 0.0 until the map screen or a geocode result sets them, and are then sent
	 * as strings such as "0.0" on submit.
	 */
	private double la = 0.00;
	private double lo = 0.00;
	/**
	 * Filled by the background fetch. Each item's chosen flag is "1" or "0", and it drives both
	 * the grid and the submitted category JSON.
	 */
	private List<CommonStringModel> list;
	private EntryMainCategoryAdapter adapter;
	/**
	 * Result of the latest finished image upload, written from the upload thread. Its picture id
	 * is required before submitting.
	 */
	private UploadImageModel model;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_nei_yi_circle_enter, null);
		orgNameEditText = (EditText) getView(view, R.id.et_nyce_org_name);
		fuZeRenEditText = (EditText) getView(view, R.id.et_nyce_fu_ze_ren);
		addresTextView = (TextView) getView(view, R.id.tv_nyce_address);
		addrssDetailsTextView = (TextView) getView(view, R.id.tv_nyce_address_details);
		nameEditText = (EditText) getView(view, R.id.et_nyce_name);
		telEditText = (EditText) getView(view, R.id.et_nyce_tel);
		introduceEditText = (EditText) getView(view, R.id.et_nyce_introduce);
		gridView = (AtMostGridView) getView(view, R.id.gv_nyce);
		headImageView = (ImageView) getView(view, R.id.img_nyce_head);
		sureTextView = (TextView) getView(view, R.id.tv_nyce_sure);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		StatService.onEvent(this, "yx", "衣信", 1);
		titleBaseTextView.setText(R.string.enter_nei_yi_circle);
		getMainCategoryList();
	}

	@Override
	protected void initListeners() {
		addresTextView.setOnClickListener(this);
		addrssDetailsTextView.setOnClickListener(this);
		headImageView.setOnClickListener(this);
		gridView.setOnItemClickListener(this);
		sureTextView.setOnClickListener(this);
	}

	/**
	 * Created while the activity is constructed on the main thread, so messages from worker
	 * threads are handled there and may touch views. In every branch, code -1 means a network
	 * failure and 100 means success.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case GET_AREA_LIST:
				switch (msg.arg1) {
				case -1:
					onFirstLoadDataFailed();
					break;
				case 100:
					onFirstLoadSuccess();
					// A missing or empty list still counts as a successful load; the grid just
					// gets no adapter.
					if (list != null && list.size() != 0) {
						adapter = new EntryMainCategoryAdapter(context, list);
						gridView.setAdapter(adapter);
					}
					break;
				default:
					onFirstLoadNoData();
					break;
				}
				break;
			case UPLOAD_PHOTO:
				switch (msg.arg1) {
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				case 100:
					// msg.obj carries the local path that was uploaded, so the preview loads that
					// file into the head image.
					String path = (String) msg.obj;
					HHImageUtils hhImageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
					hhImageUtils.loadImage(com.albetia.yixin.R.drawable.ic_loading, path, headImageView);
					break;
				default:
					TipUtils.showToast(context, R.string.upload_failed);
					break;
				}
				break;
			case ENTRY_NYQ:
				switch (msg.arg1) {
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				case 100:
					TipUtils.showToast(context, R.string.entry_su);
					Intent intent = new Intent(context, MainActivity.class);
					intent.putExtra("entry_nyq", true);
					// NEW_TASK with CLEAR_TOP closes the activities above an existing
					// MainActivity, including this one. The entry_nyq extra tells MainActivity
					// that the entry was submitted.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					break;
				case 301:
					showToast(R.string.have_min_gan_word);
					break;
				case 204:
					showToast(R.string.no_login);
					break;
				default:
					TipUtils.showToast(context, R.string.entry_fa);
					break;
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Builds the category JSON from the items whose flag is "1", Base64-encoding each name without
	 * padding. With chosen items A and B, the builder holds
	 * [{"category":"<A>"},{"category":"<B>"}, and the trailing comma is then replaced by "]". If
	 * nothing is chosen, the builder is just "[" of length 1 and "[]" is returned.
	 */
	private String getMainCategoryJson() {
		if (list == null || list.size() == 0) {
			return "[]";
		} else {
			StringBuilder builder = new StringBuilder();
			builder.append("[");
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getIsChooseIgnore().equals("1")) {
					builder.append("{\"category\":");
					builder.append("\"");
					builder.append(Base64Utils.encode(list.get(i).getName(), Base64.NO_PADDING));
					builder.append("\"");
					builder.append("},");
				}
			}

			if (builder.toString().length() == 1) {
				return "[]";
			} else {
				String string = builder.toString();
				string = string.substring(0, string.length() - 1);
				string += "]";
				return string;
			}
		}
	}

	/**
	 * Checks the fields in a fixed order and shows the toast for the first one that fails, so each
	 * tap shows at most one message. When every check passes, it posts the entry from a worker
	 * thread and reports the response code as ENTRY_NYQ.
	 */
	private void submitCheck() {
		// 获取机构名称
		final String orgName = orgNameEditText.getText().toString().trim();
		// 验证机构名称
		if (TextUtils.isEmpty(orgName)) {
			showToast(R.string.input_org_name);
		} else {
			// 获取负责人
			final String orgManager = fuZeRenEditText.getText().toString().trim();
			// 验证负责人
			if (TextUtils.isEmpty(orgManager)) {
				showToast(R.string.input_fu_ze_ren);
			} else {
				// Checks region rather than the address label, because region is only set by a
				// picker result.
				if (TextUtils.isEmpty(region)) {
					showToast(R.string.choose_addrss);
				} else {
					final String address = addrssDetailsTextView.getText().toString().trim();
					if (TextUtils.isEmpty(address)) {
						showToast(R.string.input_address_details);
					} else {
						// 获取联系人
						final String linkmanName = nameEditText.getText().toString().trim();
						// 验证联系人
						if (TextUtils.isEmpty(linkmanName)) {
							showToast(R.string.input_self_name);
						} else {
							// 获取电话
							final String linkmanPhone = telEditText.getText().toString().trim();
							// 验证电话
							if (TextUtils.isEmpty(linkmanPhone)) {
								showToast(R.string.input_tel);
							} else {
								// 验证格式
								if (!WJHFormatUtils.isTel(linkmanPhone)) {
									showToast(R.string.phone_format_error);
								} else {
									// 获取介绍信息
									final String description = introduceEditText.getText().toString().trim();
									// 验证介绍信息
									if (TextUtils.isEmpty(description)) {
										showToast(R.string.input_description);
									} else {
										// 验证上传首图
										if (model != null && !TextUtils.isEmpty(model.getPictureId())) {
											final String firstImageId = model.getPictureId();
											// 获取用户id
											final String uid = UserInfoUtils.getUserInfo(context, "user_id");
											// 获取类型
											final String subjectType = getIntent().getStringExtra("subjectType");
											// 国家
											final String country = getString(R.string.china);
											
											final String linkUrl=getIntent().getStringExtra("linkUrl");
											// 获取类目
											final String mainCategory = getMainCategoryJson();
											final String province_str = CommonUtils
													.formatProvince(context, province);
											String city_tmp = city;
											// Removes exactly one trailing character when the city
											// ends with the city suffix string; a city without the
											// suffix is sent unchanged. city is non-null here
											// because it is set together with region, which was
											// checked above.
											if (city.endsWith(getString(R.string.city))) {
												city_tmp = city.substring(0, city.length() - 1);
											}
											final String city_str = city_tmp;
											// 调用接口
											showToast(R.string.submiting);
											new Thread(new Runnable() {
												public void run() {
													// The blank first argument and the three "[]" values
													// are fixed. The coordinates are passed as lo and
													// then la, in text form.
													String json = DataManager.EntryNeiYiCircle("", uid, subjectType,
															orgName, orgManager, linkmanName, linkmanPhone, country,
															province_str, city_str, region, address, lo + "", la + "",
															description, mainCategory,linkUrl, firstImageId, "[]", "[]", "[]");
													int code = JsonParse.getResponceCode(json);
													Message msg = handler.obtainMessage();
													msg.what = ENTRY_NYQ;
													msg.arg1 = code;
													handler.sendMessage(msg);
												};
											}).start();

										} else {
											showToast(R.string.choose_first_head_image);
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == GET_AREA_LIST) {// 获取省市区
				// Choosing a new region clears the detailed address, so the next tap on it
				// geocodes the new region instead of reopening the map.
				province = data.getStringExtra("province_name");
				city = data.getStringExtra("city_name");
				region = data.getStringExtra("district_name");
				addresTextView.setText(province + city + region);
				addrssDetailsTextView.setText("");
			} else if (requestCode == GET_ADDRESS_DETAILS) {// 获取详细地址
				Log.i("wu", "zhixing");
				// The map screen returns its own province, city and district. These overwrite the
				// picker's choice so that the label matches the point chosen on the map.
				la = data.getDoubleExtra("la", 0.00);
				lo = data.getDoubleExtra("lo", 0.00);
				Log.i("wu", "la is ==" + la);
				Log.i("wu", "lo is ==" + lo);
				province = data.getStringExtra("province");
				city = data.getStringExtra("city");
				region = data.getStringExtra("district");
				Log.i("wu", "province is ==" + province);
				Log.i("wu", "city is ==" + city);
				Log.i("wu", "district is ==" + region);
				addresTextView.setText(province + city + region);
				addrssDetailsTextView.setText(data.getStringExtra("address_detail"));
			}
		}
	}

	/**
	 * 获取机构主营类目
	 */
	private void getMainCategoryList() {
		// The user id is read before the worker starts. The worker replaces list as a whole and
		// posts its code as GET_MAIN_CATEGORY.
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		new Thread(new Runnable() {

			@Override
			public void run() {
				String json = DataManager.getCommonList(uid, "03");
				list = ModelUtils.getModelList("code", "result", CommonStringModel.class, json, true);
				int code = JsonParse.getResponceCode(json);
				Message msg = handler.obtainMessage();
				msg.arg1 = code;
				msg.what = GET_MAIN_CATEGORY;
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
		// Toggles the chosen flag between "1" and "0" and redraws the grid. position indexes list
		// directly because the adapter was built from the same list.
		if (list.get(position).getIsChooseIgnore().equals("1")) {
			list.get(position).setIsChooseIgnore("0");
		} else {
			list.get(position).setIsChooseIgnore("1");
		}
		adapter.notifyDataSetChanged();
		StringBuilder builder = new StringBuilder();
		builder.append("[");
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getIsChooseIgnore().equals("1")) {
				builder.append("{\"category\":");
				builder.append("\"");
				builder.append(Base64Utils.encode(list.get(i).getName(), Base64.NO_PADDING));
				builder.append("\"");
				builder.append("},");
			}
		}

		if (builder.toString().length() != 1) {
			String string = builder.toString();
			string = string.substring(0, string.length() - 1);
			string += "]";
		}
	}

	@Override
	protected void onImageSelectFinish(String path, Intent data) {
		// Gives savePath a time-stamped name in the image cache for this selection, then uploads
		// the chosen file.
		savePath = ConstantParam.IMAGE_SAVE_CACHE + System.currentTimeMillis() + ".jpg";
		uploadPhoto(path);
	}

	/**
	 * 上传图片
	 */
	private void uploadPhoto(final String path) {
		// The dialog shown here is closed by the handler when UPLOAD_PHOTO arrives, or by any
		// other message that is handled first.
		showProgressDialog(R.string.loading_image);
		new Thread(new Runnable() {
			public void run() {
				String json = DataManager.uploadPhoto(path);
				model = ModelUtils.getModel("code", "result", UploadImageModel.class, json, true);
				int code = JsonParse.getResponceCode(json);
				Message msg = handler.obtainMessage();
				msg.what = UPLOAD_PHOTO;
				msg.arg1 = code;
				msg.obj = path;
				handler.sendMessage(msg);
			};
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_nyce_address:
			Intent intent = new Intent(context, AreaThreeListActivity.class);
			startActivityForResult(intent, GET_AREA_LIST);
			break;
		case R.id.img_nyce_head:
			showSelectPhotoWindow(false);
			break;
		case R.id.tv_nyce_address_details:
			// If a detailed address is already present, the map opens at the stored coordinates
			// with the current text. Otherwise a region must have been chosen, and it is geocoded
			// first.
			if (!TextUtils.isEmpty(addrssDetailsTextView.getText().toString().trim())) {
				Log.i("wu", "la2 is ==" + la);
				Log.i("wu", "lo2 is ==" + lo);
				Intent intent_details = new Intent(context, MapActivity.class);
				intent_details.putExtra("la", la + "");
				intent_details.putExtra("lo", lo + "");
				intent_details.putExtra("address", addresTextView.getText().toString().trim());
				intent_details.putExtra("address_details", addrssDetailsTextView.getText().toString().trim());
				startActivityForResult(intent_details, GET_ADDRESS_DETAILS);
			} else {
				if (TextUtils.isEmpty(region)) {
					showToast(R.string.choose_addrss);
				} else {
					// 根据省市区获取经纬度后打开地图
					GeoCoder geoCoder = GeoCoder.newInstance();
					GeoCodeOption option = new GeoCodeOption();
					Log.i("wu", "city is ==" + city);
					Log.i("wu", "address is ==" + province + city + region);
					option.city(city);
					option.address(province + city + region);
					geoCoder.geocode(option);
					geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

						@Override
						public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0) {
						}

						@Override
						public void onGetGeoCodeResult(GeoCodeResult result) {
							if (result == null || result.getLocation() == null) {
								return;
							}
							la = result.getLocation().latitude;
							lo = result.getLocation().longitude;
							Intent intent_details = new Intent(context, MapActivity.class);
							intent_details.putExtra("la", result.getLocation().latitude + "");
							intent_details.putExtra("lo", result.getLocation().longitude + "");
							intent_details.putExtra("address", addresTextView.getText().toString().trim());
							startActivityForResult(intent_details, GET_ADDRESS_DETAILS);
						}
					});
				}
			}
			break;
		case R.id.tv_nyce_sure:
			submitCheck();
			break;
		default:
			break;
		}
	}

}
