/*
 * Collects an organization's entry form and submits it. The form holds text fields, a region from
 * a picker, a detailed address and coordinates from a map screen, a head image, a gallery of up to
 * twenty extra photos, selected main categories, and user-added brand and column rows. Each
 * network call runs on a plain thread and posts one Message: what names the request and arg1
 * carries the response code, and the handler reacts on the main thread. Submitting first uploads
 * the gallery when it holds photos and sends the entry only after that upload returns 100; with no
 * photos it sends the entry at once. The fields model, photoModel and list are written on worker
 * threads and read after the matching message arrives.
 */
package com.albetia.yixin;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mobstat.StatService;
import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.utils.model.SystemPhotoModel;
import com.albetia.utils.tools.Base64Utils;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.tools.ViewHelper;
import com.albetia.utils.ui.BaseImageActivity;
import com.albetia.utils.view.AtMostGridView;
import com.albetia.yixin.adapter.CommonSImgGVCAdapter;
import com.albetia.yixin.adapter.EntryMainCategoryAdapter;
import com.albetia.yixin.constant.ConstantParam;
import com.albetia.yixin.data.DataManager;
import com.albetia.yixin.data.JsonParse;
import com.albetia.yixin.model.CommonStringModel;
import com.albetia.yixin.model.MultiUploadModel;
import com.albetia.yixin.model.UploadImageModel;
import com.albetia.yixin.utils.CommonUtils;
import com.albetia.yixin.utils.UserInfoUtils;
import com.albetia.yixin.utils.WJHFormatUtils;
import com.albetia.yixin.view.HorizontalListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NYQEnterStepFiveActivity extends BaseImageActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

	/**
	 * GET_AREA_LIST and GET_ADDRESS_DETAILS are used only as startActivityForResult request codes.
	 * The other constants are used only as Message.what values, so the two sets never meet in the
	 * same switch.
	 */
	private static final int GET_AREA_LIST = 0;
	private static final int GET_ADDRESS_DETAILS = 1;
	private static final int GET_MAIN_CATEGORY = 2;
	private static final int UPLOAD_PHOTO = 3;
	private static final int ENTRY_NYQ = 4;
	private static final int UPLOAD_MULTI = 5;
	
	private EditText orgNameEditText;//组织名称
	private EditText fuZeRenEditText;//负责人姓名
	private TextView addresTextView;//地址
	private TextView addrssDetailsTextView;//地址详情
	private EditText nameEditText;//联系人
	private EditText telEditText;//联系电话
	private EditText introduceEditText;//商家简介
	private AtMostGridView gridView;//主营品类
	private ImageView headImageView;//头像
	
	private HorizontalListView listView;
	
	private LinearLayout addBrandLayout;//添加品牌
	private EditText brandNameEditText;//品牌名字
	private ImageView addBrandImageView;//添加品牌按钮
	private LinearLayout addColumnsLayout;//添加专栏
	private EditText columnsTitleEditText;//专栏标题
	private EditText columnsContentEditText;//专栏内容
	private ImageView addColumnsImageView;//添加专栏按钮
	
	private List<CommonStringModel> list;
	
	private EntryMainCategoryAdapter adapter;
	
	/**
	 * Latitude and longitude stay 0 until a map screen result or a geocode fills them in;
	 * submitCheck sends them as text.
	 */
	private double la = 0;
	private double lo = 0;
	private String province;
	private String city;
	private String region;
	
	/**
	 * Result of the single head-image upload. A non-empty picture id here is required before
	 * submitCheck will send the entry.
	 */
	private UploadImageModel model;
	
	/**
	 * Result of the gallery upload, read by submitCheck after UPLOAD_MULTI reports 100.
	 */
	private MultiUploadModel photoModel;
	
	/**
	 * Gallery file paths plus the add-tile placeholder "-1", so a size of 1 means no photo has
	 * been picked.
	 */
	private List<String> imageList;//添加图片list
	private CommonSImgGVCAdapter imageAdapter;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case GET_MAIN_CATEGORY://获取主营品类列表
				switch (msg.arg1) {
				case -1:
					onFirstLoadDataFailed();//网络出错
					break;
				case 100:
					onFirstLoadSuccess();//网络加载数据成功
					// The grid adapter is created only for a non-empty list; on code 100 with no
					// items the grid keeps no adapter.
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
					// On success the head image is shown from the local path carried in msg.obj,
					// while the worker has already stored the server id in model.
					HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(com.albetia.yixin.R.drawable.ic_common_droparrow, (String)msg.obj, headImageView);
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
						// CLEAR_TOP with NEW_TASK returns to MainActivity with the entry_nyq extra
						// set to true.
						Intent intent3 = new Intent(context, MainActivity.class);
						intent3.putExtra("entry_nyq", true);
						intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent3);
						break;
					case 204:
						showToast(R.string.no_login);
						break;
					case 301:
						showToast(R.string.have_min_gan_word);
						break;
					default:
						TipUtils.showToast(context, R.string.entry_fa);
						break;
				}
				break;
			case UPLOAD_MULTI:
				switch (msg.arg1) {
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				case 100:
					// The gallery ids are now in photoModel, so the entry itself can be validated
					// and sent.
					submitCheck("1");
					break;

				default:
					TipUtils.showToast(context, R.string.upload_failed);
					break;
				}
			}
		};
		
	};
	
	@Override
	protected void initView() {
		// Every id bound here must exist in this layout, because the controls are used later
		// without checks.
		View view = View.inflate(context, R.layout.activity_nei_yi_circle_enter, null);
		orgNameEditText = getView(view, R.id.et_nyce_org_name);
		fuZeRenEditText = getView(view, R.id.et_nyce_fu_ze_ren);
		addresTextView = getView(view, R.id.tv_nyce_address);
		addrssDetailsTextView = getView(view, R.id.tv_nyce_address_details);
		nameEditText = getView(view, R.id.et_nyce_name);
		telEditText = getView(view, R.id.et_nyce_tel);
		introduceEditText = getView(view, R.id.et_nyce_introduce);
		gridView = getView(view, R.id.gv_nyce);
		headImageView = getView(view, R.id.img_nyce_head);
		listView = getView(view, R.id.hlv_images);
		addBrandLayout = getView(view, R.id.ll_entery_nyq_add_brad);
		brandNameEditText = getView(view, R.id.et_entery_nyq_brand_content);
		addBrandImageView = getView(view, R.id.img_entery_nyq_add_brand);
		addColumnsLayout = getView(view, R.id.ll_entery_nyq_add_columns);
		columnsTitleEditText = getView(view, R.id.et_entery_nyq_custom_title);
		columnsContentEditText = getView(view, R.id.et_entery_nyq_custom_content);
		addColumnsImageView = getView(view, R.id.img_entery_nyq_add_columns);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		imageList = new ArrayList<String>();
		// The placeholder starts at index 0. Picked photos are later inserted at the front, which
		// keeps the placeholder last.
		imageList.add(0,"-1");
		listView.setAdapter(new CommonSImgGVCAdapter(context, imageList));
		StatService.onEvent(this, "yx", "衣信", 1);
		titleBaseTextView.setText(R.string.enter_nei_yi_circle);
		moreBaseTextView.setText(R.string.submit);
		moreBaseTextView.setTextSize(14);
		// Starts the category load, which fills the grid when GET_MAIN_CATEGORY arrives.
		getMainCategoryList();
	}

	@Override
	protected void initListeners() {
		moreBaseTextView.setOnClickListener(this);
		addresTextView.setOnClickListener(this);
		addrssDetailsTextView.setOnClickListener(this);
		headImageView.setOnClickListener(this);
		gridView.setOnItemClickListener(this);
		listView.setOnItemClickListener(this);
		addBrandImageView.setOnClickListener(this);
		addColumnsImageView.setOnClickListener(this);
	}

	private String getArticleCatalogJson(){
		// The columns layout holds the added column rows followed by the input row, because
		// addViewToColumnsLayout inserts at childCount - 1. A single child means only the input
		// row exists. Rows with an empty title or an empty content are skipped.
		if (addColumnsLayout.getChildCount() != 1) {
			String title;
			String content;
			StringBuilder sb = new StringBuilder();
			sb.append("[");
			for (int i = 0; i < addColumnsLayout.getChildCount(); i++) {
				View view = addColumnsLayout.getChildAt(i);
				// Added rows are read from their TextViews. The last child is the input row, so
				// text typed there but never added is still sent.
				if (i < addColumnsLayout.getChildCount() - 1) {
					TextView titleTextView = getView(view, R.id.tv_entery_nyq_custom_title);
					TextView contentTextView = getView(view, R.id.tv_entery_nyq_custom_content);
					title = titleTextView.getText().toString();
					content = contentTextView.getText().toString();
				}else{//最后一个
					EditText titleEditText = getView(view, R.id.et_entery_nyq_custom_title);
					EditText contentEditText = getView(view, R.id.et_entery_nyq_custom_content);
					title = titleEditText.getText().toString();
					content = contentEditText.getText().toString();
				}
				if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {//内容不为空时添加
					sb.append("{\"catalogName\":");
					sb.append("\"");
					sb.append(Base64Utils.encode(title, Base64.NO_PADDING));
					sb.append("\",\"catalogDesc\":");
					sb.append("\"");
					sb.append(Base64Utils.encode(content, Base64.NO_PADDING));
					sb.append("\"");
					sb.append("},");
				}
			
			}
			// Every object ends with a comma, and the final one is cut before the bracket closes.
			// A builder holding only "[" means every row was empty. For example, two filled rows
			// give [{"catalogName":"…","catalogDesc":"…"},{…}], each value Base64 without padding.
			if (sb.toString().length() != 1) {
				String str = sb.toString();
				str = str.substring(0, str.length() - 1);
				return str + "]";
			}else{
				return "[]";
			}
		}else {
			View view = addColumnsLayout.getChildAt(0);
			EditText titleEditText = getView(view, R.id.et_entery_nyq_custom_title);
			EditText contentEditText = getView(view, R.id.et_entery_nyq_custom_content);
			if (TextUtils.isEmpty(titleEditText.getText().toString())||TextUtils.isEmpty(contentEditText.getText().toString())) {
				return "[]";
			}else {
				return "[{\"catalogName\":\"" + Base64Utils.encode(titleEditText.getText().toString(), Base64.NO_PADDING) + "\",\"catalogDesc\":\"" + Base64Utils.encode(contentEditText.getText().toString(), Base64.NO_PADDING) + "\"}]";
			}
		}
	}
	
	private String getProductBrandJson(){
		// The brand layout holds added brand rows, then the input row, then one more trailing
		// child, because rows are inserted at childCount - 2. A count of 2 means no rows were
		// added. The loop stops before the trailing child.
		if (addBrandLayout.getChildCount() != 2) {
			StringBuilder sb = new StringBuilder();
			sb.append("[");
			String brandName;
			for (int i = 0; i < addBrandLayout.getChildCount() - 1; i++) {
				View view = addBrandLayout.getChildAt(i);
				// Index childCount - 2 is the input row, so text typed there but not yet added is
				// also included.
				if (i < addBrandLayout.getChildCount() - 2) {
					TextView nameTextView = getView(view, R.id.tv_fnyceb);
					brandName = nameTextView.getText().toString();
				}else{//最后一个
					EditText nameEditText = getView(view, R.id.et_entery_nyq_brand_content);
					brandName = nameEditText.getText().toString();
				}
				if (!TextUtils.isEmpty(brandName)) {
					sb.append("{\"brand\":");
					sb.append("\"");
					sb.append(Base64Utils.encode(brandName, Base64.NO_PADDING));
					sb.append("\"");
					sb.append("},");
				}
			}
			// The same trailing-comma trim as the column JSON; if no brand name is non-empty, the
			// result is "[]".
			if (sb.toString().length() != 1) {
				String str = sb.toString();
				str = str.substring(0, str.length() - 1);
				return str + "]";
			}else{
				return "[]";
			}
		}else {//只有一个输入框时读取输入框内容
			View view = addBrandLayout.getChildAt(0);
			EditText nameEditText = getView(view, R.id.et_entery_nyq_brand_content);
			if (TextUtils.isEmpty(nameEditText.getText().toString())) {//为空时返回空数组
				return "[]";
			}else{
				
				
				return "[{\"brand\":\"" + Base64Utils.encode(nameEditText.getText().toString(), Base64.NO_PADDING) + "\"}]";
			}
		}
	}
	
	private String getMainCategoryJson(){
		
		// The list is null before the category load finishes.
		if (list == null || list.size() == 0) {
			return "[]";
		}
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		for (int i = 0; i < list.size(); i++) {
			// Only tiles toggled to "1" in onItemClick are sent, each name Base64-encoded without
			// padding.
			if (list.get(i).getIsChooseIgnore().equals("1")) {
				sb.append("{\"category\":");
				sb.append("\"");
				sb.append(Base64Utils.encode(list.get(i).getName(), Base64.NO_PADDING));
				sb.append("\"");
				sb.append("},");
			}
		}
		if (sb.toString().length() != 1) {
			String str = sb.toString();
			str = str.substring(0, str.length() - 1);
			return str + "]";
		}else{
			return "[]";
		}
	}

	/**
	 * 提交数据前数据的检测
	 */
	private void submitCheck(String is_upload) {
		// Checks run in form order and stop at the first failure with its own toast, so only one
		// problem is reported per tap. The phone number must also pass WJHFormatUtils.isTel.
		final String orgName,orgManager,linkmanName,linkmanPhone,description,province_str,s;
		orgName = orgNameEditText.getText().toString().trim();//组织名称
		if (TextUtils.isEmpty(orgName)) {
			showToast(R.string.input_org_name);
			return ;
		}
		orgManager= fuZeRenEditText.getText().toString().trim();//负责人
		if (TextUtils.isEmpty(orgManager)) {
			showToast(R.string.input_fu_ze_ren);
			return ;
		}
		// The region is set only by onActivityResult, so an area pick or a map result must have
		// come back first.
		if (TextUtils.isEmpty(region)) {//所在地区
			showToast(R.string.choose_addrss);
			return ;
		}
		final String addressDetail = addrssDetailsTextView.getText().toString().trim();//详细地址
		if (TextUtils.isEmpty(addressDetail)) {
			showToast(R.string.input_address_details);
			return ;
		}
		linkmanName = nameEditText.getText().toString().trim();//联系人姓名
		if (TextUtils.isEmpty(linkmanName)) {
			showToast(R.string.input_self_name);
			return ;
		}
		linkmanPhone = telEditText.getText().toString().trim();//联系人电话
		if (TextUtils.isEmpty(linkmanPhone)) {
			showToast(R.string.input_tel);
			return ;
		}
		if (!WJHFormatUtils.isTel(linkmanPhone)) {//判断联系电话格式是否正确
			showToast(R.string.phone_format_error);
			return;
		}
		description = introduceEditText.getText().toString().trim();
		if (TextUtils.isEmpty(description)) {
			showToast(R.string.input_description);
			return ;
		}
		// The head image must have finished uploading; picking it is not enough until UPLOAD_PHOTO
		// fills model.
		if (model == null || TextUtils.isEmpty(model.getPictureId())) {
			showToast(R.string.choose_first_head_image);
			return ;
		}
		final String firstImageId = model.getPictureId();
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		final String subjectType = getIntent().getStringExtra("subjectType");
		
		final String country = getString(R.string.china);
		final String linkUrl = getIntent().getStringExtra("linkUrl");
		final String mainCategory = getMainCategoryJson();//组织主营品类
		province_str= CommonUtils.formatProvince(context,province);
		String city_str;
		// Only one character is cut when city ends with the R.string.city text, whatever that
		// text's length; a city without that ending is sent unchanged.
		if (city.endsWith(getString(R.string.city))) {
			city_str = city.substring(0, city.length() - 1);
		}else {
			city_str = city;
		}
		final String imageIds;//组织多图编号
		// With no gallery upload result, an empty JSON array is sent for the images.
		if (photoModel == null || photoModel.getPictureIds() == null || photoModel.getPictureIds().size() == 0) {
			imageIds = "[]";
		}else {
			imageIds = setImageIds(photoModel.getPictureIds());
		}
		
		final String productBrand = getProductBrandJson();
		final String articleCatalog = getArticleCatalogJson();
		showToast(R.string.submiting);
		s = city_str;
		// View text is read into finals on the main thread beforehand. The worker still reads
		// region, lo and la from the fields, then posts ENTRY_NYQ with the parsed code.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String result = DataManager.EntryNeiYiCircle("", uid, subjectType, orgName, orgManager, linkmanName, linkmanPhone, country, province_str, s, region, addressDetail, lo+"", la+"", description, mainCategory,linkUrl,firstImageId,imageIds,productBrand,articleCatalog);
				Log.i("chh", "region 33=="+ region);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = ENTRY_NYQ;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	
	
	/***
	 * 受理回调信息
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picker or map screens leave all address state unchanged.
		if (resultCode == RESULT_OK) {
			if (requestCode == GET_AREA_LIST) {//设置省市区信息
				province = data.getStringExtra("province_name");
				city = data.getStringExtra("city_name");
				region = data.getStringExtra("district_name");
				addresTextView.setText(province + city + region);
				// Clearing the detail text makes the next tap on it geocode the newly picked
				// region instead of reusing old coordinates.
				addrssDetailsTextView.setText("");
				Log.i("chh", "region 11=="+ region);
			}else if(requestCode == GET_ADDRESS_DETAILS){//获取地理位置信息
				// A map result replaces the coordinates and the whole area, so the area text shown
				// follows the map's choice.
				la = data.getDoubleExtra("la", 0);
				lo = data.getDoubleExtra("lo", 0);
				province = data.getStringExtra("province");
				city = data.getStringExtra("city");
				region = data.getStringExtra("district");
				Log.i("chh", "region 22=="+ region);
				addresTextView.setText(province+city+region);//获取详细地址信息
				addrssDetailsTextView.setText(data.getStringExtra("address_detail"));
			}
		}
	}
	
	/***
	 * 添加去专栏item
	 */
	private void addViewToColumnsLayout(){
		// Moves the typed title and content into a read-only row placed just before the input row
		// at index childCount - 1, then clears the inputs. The delete icon is tagged with its row
		// so onClick can remove exactly that row.
		View view = View.inflate(context, R.layout.fragment_nei_yi_circle_entry_columns, null);
		TextView titleTextView = getView(view, R.id.tv_entery_nyq_custom_title);
		TextView contentTextView = getView(view, R.id.tv_entery_nyq_custom_content);
		ImageView imageView = getView(view, R.id.img_del_columns);
		titleTextView.setText(columnsTitleEditText.getText().toString().trim());
		contentTextView.setText(columnsContentEditText.getText().toString().trim());
		columnsTitleEditText.setText("");
		columnsContentEditText.setText("");
		int childCount = addColumnsLayout.getChildCount();
		addColumnsLayout.addView(view, childCount -1);
		imageView.setTag(view);
		imageView.setOnClickListener(this);
	}
	
	
	
	/***
	 * 添加品牌item
	 */
	private void addViewToBrandLayout(){
		// Moves the typed name into a read-only row inserted at childCount - 2, which keeps the
		// input row and the trailing child last. getProductBrandJson relies on that order.
		View view = View.inflate(context, R.layout.fragment_nei_yi_circle_entry_brand, null);
		TextView textView = getView(view, R.id.tv_fnyceb);
		ImageView imageView = getView(view, R.id.img_fnyceb);
		textView.setText(brandNameEditText.getText().toString().trim());
		brandNameEditText.setText("");
		int childCount = addBrandLayout.getChildCount();
		addBrandLayout.addView(view, childCount -2);
		imageView.setTag(view);
		imageView.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_nyce_address:
			Intent intent = new Intent(context, AreaThreeListActivity.class);
			startActivityForResult(intent, GET_AREA_LIST);
			break;
		case R.id.tv_nyce_address_details:
			// When a detail address already exists, the stored coordinates are reused rather than
			// geocoding again.
			if (!TextUtils.isEmpty(addrssDetailsTextView.getText().toString().trim())) {//如果地址详情信息存在，直接传值
				Intent intent2 = new Intent(context, MapActivity.class);
				intent2.putExtra("la", la+"");
				intent2.putExtra("lo", lo+"");
				intent2.putExtra("address", addresTextView.getText().toString().trim());
				intent2.putExtra("address_details", addrssDetailsTextView.getText().toString().trim());
				startActivityForResult(intent2, GET_ADDRESS_DETAILS);
			}else {//如果地址详情信息不存在，百度地图获取经纬度，再传值
				if (TextUtils.isEmpty(region)) {
					showToast(R.string.choose_addrss);
					return;
				}
				// The address text is province, city and region joined without separators, with
				// city also set as the search scope.
				GeoCoder coder = GeoCoder.newInstance();
				GeoCodeOption geoCodeOption = new GeoCodeOption();
				Log.i("wu", "city is =="+city);
				Log.i("wu", "address is =="+province+city+region);
				geoCodeOption.city(city);
				geoCodeOption.address(province+city+region);
				coder.geocode(geoCodeOption);
				coder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
					
					@Override
					public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0) {
					}
					
					@Override
					public void onGetGeoCodeResult(GeoCodeResult geoResult) {
						// A geocode that finds no place has no location, and the map is not opened.
						if (geoResult == null || geoResult.getLocation() == null) {
							return;
						}
						// The found coordinates are kept so that a later tap can reuse them once
						// the detail text is filled in.
						la = geoResult.getLocation().latitude;
						lo = geoResult.getLocation().longitude;
						Intent intent = new Intent(context, MapActivity.class);
						intent.putExtra("la", geoResult.getLocation().latitude+"");
						intent.putExtra("lo", geoResult.getLocation().longitude+"");
						intent.putExtra("address", addresTextView.getText().toString().trim());
						startActivityForResult(intent, GET_ADDRESS_DETAILS);
					}
				});
			}
			
			break;
			
		case R.id.img_nyce_head:
			// The single chosen picture comes back through onImageSelectFinish with a non-null
			// path and is uploaded as the head image.
			showSelectPhotoWindow(false);
			break;
		case R.id.img_entery_nyq_add_brand:
			if (TextUtils.isEmpty(brandNameEditText.getText().toString().trim())) {
				TipUtils.showToast(context, R.string.hint_brand);
				break;
			}
			addViewToBrandLayout();
			break;
		case R.id.img_entery_nyq_add_columns:
			if (TextUtils.isEmpty(columnsTitleEditText.getText().toString().trim())) {
				TipUtils.showToast(context, R.string.hint_colunms_title);
				break;
			}
			if (TextUtils.isEmpty(columnsContentEditText.getText().toString().trim())) {
				TipUtils.showToast(context, R.string.hint_colunms_content);
				break;
			}
			addViewToColumnsLayout();
			break;
		case R.id.img_fnyceb:
			// The tag was set to the whole row when the row was added.
			View view2 = (View)view.getTag();
			addBrandLayout.removeView(view2);
			break;
		case R.id.img_del_columns:
			View view3 = (View)view.getTag();
			addColumnsLayout.removeView(view3);
			break;
		case R.id.tv_base_top_more:
			// A size of 1 or less means only the placeholder is present, so there is nothing to
			// upload.
			if (imageList == null || imageList.size() <= 1) {
				submitCheck("0");
			}else {
				uploadMultiPhoto(imageList);
			}
			break;
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.gv_nyce:
			// Tapping a category flips its flag between "1" and "0" and redraws the grid;
			// getMainCategoryJson sends the "1" entries.
			if (list.get(position).getIsChooseIgnore().equals("1")) {
				list.get(position).setIsChooseIgnore("0");
			}else {
				list.get(position).setIsChooseIgnore("1");
			}
			adapter.notifyDataSetChanged();
			break;
		case R.id.hlv_images:
			if (imageList.get(position).equals("-1")) {
				// The size counts the placeholder, and the +1 offsets it. For example, 5 photos
				// give size 6, so 20 - 6 + 1 = 15 more may be picked.
				showSelectPhotoWindow(false, false, 20 - imageList.size()+1);
			}else {
				showImageDialog(position);
			}
			break;
		default:
			break;
		}
	}
	
	private void showImageDialog(final int position){
		final Dialog dialog = new Dialog(this, R.style.albetia_dialog);
		dialog.setCancelable(false);
		View view  = View.inflate(this, R.layout.dialog_image_opereate, null);
		dialog.setContentView(view);
		WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
		// The dialog spans the screen width minus 30dp.
		attributes.width  = ScreenUtils.getScreenWidth(this) - DensityUtils.dip2px(this, 30);
		dialog.getWindow().setAttributes(attributes);
		TextView delTextView = ViewHelper.getView(view, R.id.tv_del_image);
		TextView bigTextView = ViewHelper.getView(view, R.id.tv_see_big);
		TextView canceTextView = ViewHelper.getView(view, R.id.tv_cancel);
		delTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// After removal, if exactly 20 entries remain and the last is not the placeholder,
				// the placeholder is appended again. A fresh adapter is then set so the list
				// redraws.
				imageList.remove(position);
				if (imageList.size() == 20) {
					if (!imageList.get(imageList.size()-1).equals("-1")) {
						imageList.add("-1");
					}
				}
				listView.setAdapter(new CommonSImgGVCAdapter(context, imageList));
			}
		});

		bigTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 显示大图
				dialog.dismiss();
				List<String> smallList = new ArrayList<String>();
				List<String> bigList = new ArrayList<String>();
				// Every non-empty entry is copied into both lists, so the small and big lists hold
				// the same paths.
				for (int i = 0; i < imageList.size(); i++) {
					if (!TextUtils.isEmpty(imageList.get(i))) {
						smallList.add(imageList.get(i));
						bigList.add(imageList.get(i));
					}
				}
				Intent intent = new Intent(context,
						ImageBrowerActivity.class);
				intent.putExtra("small", (Serializable) smallList);
				intent.putExtra("big", (Serializable) bigList);
				// When the first entry equals "image", the start position is shifted down by one.
				if (imageList.get(0).equals("image")) {
					intent.putExtra("posi", position - 1);
				} else {
					intent.putExtra("posi", position);
				}
				context.startActivity(intent);
			}
		});

		canceTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 取消
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/***
	 * 对图片信息列表进行处理
	 * @param imageIds
	 * @return json格式的图片编号
	 */
	private String setImageIds(List<UploadImageModel> imageIds){
		// Each id is Base64-encoded without padding. The ids are read from photoModel's list,
		// indexed by the parameter's size; the caller passes that same list.
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		for (int i = 0; i < imageIds.size(); i++) {
				sb.append("{\"id\":");
				sb.append("\"");
				sb.append(Base64Utils.encode(photoModel.getPictureIds().get(i).getPictureId(), Base64.NO_PADDING));
				sb.append("\"");
				sb.append("},");
		}
		if (sb.toString().length() != 1) {
			String str = sb.toString();
			str = str.substring(0, str.length() - 1);
			return str+"]";
		}else {
			return "[]";
		}
	}
	
	@Override
	protected void onImageSelectFinish(String path, Intent returnIntent) {
		// A new timestamped file name in the image cache is set for the inherited savePath on each
		// selection.
		savePath = ConstantParam.IMAGE_SAVE_CACHE+System.currentTimeMillis()+".jpg";
		// A null path means a multi-photo pick delivered in "select_photos". Photos are inserted
		// at indexes 0..n-1, so they land ahead of earlier photos and the placeholder.
		if (path == null) {
			@SuppressWarnings("unchecked")
			List<SystemPhotoModel> photoModels = (List<SystemPhotoModel>) returnIntent.getSerializableExtra("select_photos");
			for (int i = 0; i < photoModels.size(); i++) {
				imageList.add(i,photoModels.get(i).getFilePath());
			}
			listView.setAdapter(new CommonSImgGVCAdapter(context, imageList));
		} else {
			// A single path is the head image, which is uploaded at once.
			uploadPhoto(path);
		}
	}


	
	/***
	 * 单张图片上传
	 * @param path
	 */
	private void uploadPhoto(final String path) {
		showProgressDialog(R.string.loading_image);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// model is replaced on the worker before the message is posted, so the handler and
				// submitCheck see the new id.
				String json = DataManager.uploadPhoto(path);
				model = ModelUtils.getModel("code", "result",
						UploadImageModel.class, json, true);
				int responceCode = JsonParse.getResponceCode(json);
				Message msg = handler.obtainMessage();
				msg.what = UPLOAD_PHOTO;
				msg.arg1 = responceCode;
				msg.obj = path;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	private void uploadMultiPhoto(final List<String> path) {
		showProgressDialog(R.string.loading_image);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// photoModel is assigned before UPLOAD_MULTI is posted, which is what lets the
				// handler call submitCheck right away.
				String json = DataManager.multiUpload(path);
				Log.i("chh", "result is =="+json);
				photoModel = ModelUtils.getModel("code", "result",
				MultiUploadModel.class, json, true);
				int responceCode = JsonParse.getResponceCode(json);
				Message msg = handler.obtainMessage();
				msg.what = UPLOAD_MULTI;
				msg.arg1 = responceCode;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/***
	 * 获取主营品类列表
	 */
	private void getMainCategoryList() {
		String uid = UserInfoUtils.getUserInfo(context, "user_id");
		new Thread(new Runnable() {

			@Override
			public void run() {
				// list is replaced on the worker before the message is posted; the handler builds
				// the grid from it.
				String json = DataManager.getCommonList(uid, "03");
				list = ModelUtils.getModelList("code", "result", CommonStringModel.class, json, true);
				int responceCode = JsonParse.getResponceCode(json);
				Message msg = handler.obtainMessage();
				msg.arg1 = responceCode;
				msg.what = GET_MAIN_CATEGORY;
				handler.sendMessage(msg);
			}
		}).start();
	}
}
