/*
 * Loads an existing shop entry from the server, fills an edit form with it, and submits the edited
 * entry back. Network calls run on new threads and report back only through the handler's message
 * codes, which then update views on the main thread. Loading runs from getEnterNYQInfo to
 * UPDATE_NYQ to setEnterInfoValueModel. Submitting first uploads any new local strip images
 * (UPLOAD_MULTI), then submitCheck validates the form, builds the JSON fields and posts ENTRY_NYQ.
 * The image strip depends on two shared lists: list holds server image URLs first, then local
 * paths, then a "-1" add slot, and imagesUrlModels holds the matching server image records at the
 * same leading indices.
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
import com.albetia.yixin.adapter.EnterMainCategoryListAdapter;
import com.albetia.yixin.constant.ConstantParam;
import com.albetia.yixin.data.DataManager;
import com.albetia.yixin.data.JsonParse;
import com.albetia.yixin.data.UserDataManager;
import com.albetia.yixin.model.ArticleCatalogModel;
import com.albetia.yixin.model.ImagesUrlModel;
import com.albetia.yixin.model.MainCategoryModel;
import com.albetia.yixin.model.MultiUploadModel;
import com.albetia.yixin.model.NeiYiCircleDetailsModel;
import com.albetia.yixin.model.ProductBrandModel;
import com.albetia.yixin.model.UploadImageModel;
import com.albetia.yixin.utils.CommonUtils;
import com.albetia.yixin.utils.UserInfoUtils;
import com.albetia.yixin.utils.WJHFormatUtils;
import com.albetia.yixin.view.HorizontalListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 内衣圈修改页面
 */
public class NYQEnterEditActivity extends BaseImageActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	/**
	 * Form inputs filled from the loaded entry in setEnterInfoValueModel and read back, trimmed,
	 * in submitCheck.
	 */
	private EditText orgNameEditText,fuZeRenEditText,nameEditText,telEditText,introduceEditText;
	private ImageView headImageView;
	private TextView addresTextView,addrssDetailsTextView;
	private AtMostGridView gridView;
	private HorizontalListView listView;
	private LinearLayout addBrandLayout,addColumnsLayout;
	private EditText brandNameEditText;//品牌名称
	private ImageView addBrandImageView;//添加品牌
	private EditText columnsTitleEditText,columnsContentEditText;//专栏标题和专栏内容
	private ImageView addColumnsImageView;//添加专栏
	private EnterMainCategoryListAdapter categoryAdapter;
	private CommonSImgGVCAdapter imagesAdapter;
	
	/**
	 * GET_AREA_LIST, GET_ADDRESS_DETAILS and UPDATE_MAIN_CATGEGORY are startActivityForResult
	 * request codes. UPLOAD_PHOTO, ENTRY_NYQ, UPDATE_NYQ, UPLOAD_MULTI and REMOVE_PICTURE are
	 * Message.what values read by the handler.
	 */
	private static final int GET_AREA_LIST = 0;
	private static final int GET_ADDRESS_DETAILS = 1;
	private static final int UPLOAD_PHOTO = 2;
	private static final int ENTRY_NYQ = 3;
	private static final int UPDATE_NYQ = 4;
	private static final int UPDATE_MAIN_CATGEGORY = 5;
	private static final int UPLOAD_MULTI = 6;
	private static final int REMOVE_PICTURE = 7;
	
	/**
	 * Result of the latest single head-image upload, written on the worker thread. At submit its
	 * picture id becomes firstImageId, and it stays null if no head image was uploaded on this
	 * screen.
	 */
	private UploadImageModel model;
	/**
	 * Result of the latest multi-image upload, written on the worker thread. Its picture ids
	 * become the imageIds array sent by submitCheck.
	 */
	private MultiUploadModel photoModel;
	private List<ProductBrandModel> brandModels;
	private List<ArticleCatalogModel>  columansModels;
	/**
	 * Server-side images of the entry, in the same order as the first entries of list. Index i in
	 * list refers to element i here, which deleteEnteryUploadPicture and the REMOVE_PICTURE
	 * handler both depend on.
	 */
	private List<ImagesUrlModel> imagesUrlModels;
	/**
	 * Strip contents: server large-image URLs, then locally picked file paths, then the "-1" add
	 * slot while there is room (up to 20 images).
	 */
	private List<String> list;
	private List<MainCategoryModel> mainCategoryModels;
	private NeiYiCircleDetailsModel infoModel;
	private String firstImageId = "";//第一张图片ID
	/**
	 * Set from the loaded entry, the area picker or the map result. submitCheck calls
	 * city.endsWith, so city has to be set before submitting.
	 */
	private String province, city, region;
	/**
	 * Coordinates sent with the entry. They start at 0, get the saved values on load, and change
	 * after a map pick or a geocode result.
	 */
	private double la = 0, lo = 0;
	private TextView themeTextView,lookTextView;
	private EditText urlEditText;
	private LinearLayout themeLayout;
	/**
	 * Must be non-empty to submit; filled from the loaded entry or from the theme picker result.
	 */
	private String themeName = "";
	
	@Override
	protected void initView() {
		// Inflates the form layout and hands it to the base activity's container; every later
		// field lookup relies on these references.
		View view = View.inflate(context, R.layout.activity_nyq_enter_edit, null);
		orgNameEditText = (EditText) getView(view, R.id.et_nyce_org_name);
		fuZeRenEditText = (EditText) getView(view, R.id.et_nyce_fu_ze_ren);
		addresTextView = (TextView) getView(view, R.id.tv_nyce_address);
		addrssDetailsTextView = (TextView) getView(view, R.id.tv_nyce_address_details);
		nameEditText= (EditText) getView(view, R.id.et_nyce_name);
		telEditText = (EditText) getView(view, R.id.et_nyce_tel);
		introduceEditText = (EditText) getView(view, R.id.et_nyce_introduce);
		gridView = (AtMostGridView) getView(view, R.id.gv_nyce);
		headImageView = (ImageView) getView(view, R.id.img_nyce_head);
		
		listView = (HorizontalListView) getView(view, R.id.hlv_images);
		addBrandLayout = (LinearLayout) getView(view, R.id.ll_entery_nyq_add_brad);
		brandNameEditText = (EditText) getView(view, R.id.et_entery_nyq_brand_content);
		addBrandImageView = (ImageView) getView(view, R.id.img_entery_nyq_add_brand);
		addColumnsLayout = (LinearLayout) getView(view, R.id.ll_entery_nyq_add_columns);
		columnsTitleEditText = (EditText) getView(view, R.id.et_entery_nyq_custom_title);
		columnsContentEditText = (EditText) getView(view, R.id.et_entery_nyq_custom_content);
		addColumnsImageView = (ImageView) getView(view, R.id.img_entery_nyq_add_columns);
		themeLayout = (LinearLayout) getView(view, R.id.ll_theme_type);
		themeTextView = (TextView) getView(view, R.id.tv_type_name);
		urlEditText = (EditText) getView(view, R.id.et_url_look);
		lookTextView = (TextView) getView(view, R.id.tv_url_look);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		StatService.onEvent(this, "yx", "衣信", 1);
		// Starts empty so that pressing submit before the entry loads goes straight to
		// submitCheck("0"). setEnterInfoValueModel replaces it with the real strip list.
		list = new ArrayList<String>();
		titleBaseTextView.setText(R.string.edit_nyq);
		moreBaseTextView.setText(R.string.submit);
		moreBaseTextView.setTextSize(14);
		//请求网络
		getEnterNYQInfo();
	}

	@Override
	protected void initListeners() {
		// Delete buttons on brand and column rows get this listener when each row is created, not
		// here.
		moreBaseTextView.setOnClickListener(this);
		addresTextView.setOnClickListener(this);
		addrssDetailsTextView.setOnClickListener(this);
		headImageView.setOnClickListener(this);
		gridView.setOnItemClickListener(this);
		listView.setOnItemClickListener(this);
		themeLayout.setOnClickListener(this);
		lookTextView.setOnClickListener(this);
		addBrandImageView.setOnClickListener(this);
		addColumnsImageView.setOnClickListener(this);
	}
	
	@Override
	protected void onImageSelectFinish(String imagePath,Intent data) {
		savePath = ConstantParam.IMAGE_SAVE_CACHE+ System.currentTimeMillis() + ".jpg";
		//从多选框当中获取的路径
		if (imagePath == null) {
			// Photos from multi-select are inserted just before the "-1" add slot, so the slot stays last
			// and server images keep their indices, which the strip click handling depends on.
			List<SystemPhotoModel> photoModels = (List<SystemPhotoModel>) data.getSerializableExtra("select_photos");
			// Example: list ["u1","-1"] with picks p1 and p2 becomes ["u1","p1","p2","-1"]. Each
			// insert goes at size-1, which is the slot's current index.
			for (int i = 0; i < photoModels.size(); i++) {
				list.add(list.size() - 1, photoModels.get(i).getFilePath());
			}
			imagesAdapter.notifyDataSetChanged();
		}else{
			// A single-image result comes from the head image picker and is uploaded at once; the
			// handler shows it in headImageView on success.
			uploadPhoto(imagePath);//上传图片
		}
	}
	
	/**
	 * 判断选取图片列表是否为上传图片
	 * @param imagePath
	 * @return
	 */
	private boolean  isEnteryUpload(String imagePath){
		// With no server images the method returns false even for "-1", because the "-1" check
		// sits inside the loop.
		if (imagesUrlModels == null || imagesUrlModels.size() == 0) {
			return false;
		}else {
			for (int i = 0; i < imagesUrlModels.size(); i++) {
				// A match on either a server large-image URL or the "-1" slot counts as a server
				// image. Example: imagesUrlModels [u1] and path "-1" returns true on the first
				// pass.
				if (imagePath.equals(imagesUrlModels.get(i).getMaxImageUrl()) || imagePath.equals("-1")) {
					Log.i("chh", "imagepath =="+imagesUrlModels.get(i).getMaxImageUrl());
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 删除上传的图片
	 * @param posi
	 */
	private void deleteEnteryUploadPicture(final int posi){
		// Ids are read on the main thread before the worker starts. posi indexes imagesUrlModels
		// directly, which holds because server images fill the first strip positions.
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		final String businessId = infoModel.getArticleId();
		final String pictureId = imagesUrlModels.get(posi).getImageId();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = DataManager.removePicture(uid, businessId, pictureId);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.arg1 = code;
				// posi is sent back in arg2 so the handler removes the same index from both
				// imagesUrlModels and list.
				msg.arg2 = posi;
				msg.what = REMOVE_PICTURE;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_nyce_address:
			// Result is handled under GET_AREA_LIST, which also clears the detail address.
			Intent addressIntent = new Intent(context, AreaThreeListActivity.class);
			startActivityForResult(addressIntent, GET_AREA_LIST);
			break;
		case R.id.tv_nyce_address_details://点击查看地图
			//点击地址位置，从地图获取，通过控件id显示
			if (!TextUtils.isEmpty(addrssDetailsTextView.getText().toString().trim())) {
				// If a detail address already exists, the map opens at the current la/lo, passed
				// as strings, with both address texts.
				Intent intent = new Intent(context, MapActivity.class);
				intent.putExtra("la",la+"");
				intent.putExtra("lo",lo+"");
				intent.putExtra("address", addresTextView.getText().toString().trim());
				intent.putExtra("address_details", addrssDetailsTextView.getText().toString().trim());
				startActivityForResult(intent,GET_ADDRESS_DETAILS);
				return;
			}
			if (TextUtils.isEmpty(region)) {
				showToast(R.string.choose_addrss);
				return;
			}else{
				//百度地图定位
				// 创建地理编码检索实例   
			    GeoCoder mSearch = GeoCoder.newInstance();   
			   // If there is no detail address yet but an area is chosen, the area text is
			   // geocoded within the city. The result stores the coordinates and opens the map.
			   GeoCodeOption geoCodeOption = new GeoCodeOption();
			   Log.i("wu", "city is =="+city);
			   Log.i("wu", "address is =="+province+city+region);
			   //设置地理编码检索所需要的信息
			   geoCodeOption.city(city);
			   geoCodeOption.address(province+city+region);
			   mSearch.geocode(geoCodeOption);
			   //监听搜索地址结果给控件赋值
			   OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {   
			        public void onGetGeoCodeResult(GeoCodeResult result) {   
			            // A null result or null location ends here, so no map opens and la/lo keep
			            // their values.
			            if (result == null || result.getLocation() == null) {
			                return;
			            }
			            la = result.getLocation().latitude;
			            lo = result.getLocation().longitude;
			            Intent intent = new Intent(context, MapActivity.class);
			            intent.putExtra("la", result.getLocation().latitude+"");
			            intent.putExtra("lo", result.getLocation().longitude+"");
			            intent.putExtra("address", addresTextView.getText().toString().trim());
			            startActivityForResult(intent,GET_ADDRESS_DETAILS);
			        }   
			        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {   
			            //地图编码检索结果(暂时不需要)  
			        }   
			    };   
			    mSearch.setOnGetGeoCodeResultListener(listener);  
			}
			break;
		case R.id.img_nyce_head:
			// Head image picker; a single path comes back through onImageSelectFinish and goes to
			// uploadPhoto.
			showSelectPhotoWindow(false);
			break;
			
		case R.id.img_entery_nyq_add_brand:
			// The brand name is required before a row is added; addViewToBrandLayout moves the
			// text into a new row and clears the input.
			if (TextUtils.isEmpty(brandNameEditText.getText().toString().trim())) {
				TipUtils.showToast(context,R.string.hint_brand);
				return;
			}
			addViewToBrandLayout();
			break;
			
		case R.id.img_entery_nyq_add_columns:
			// A column needs both title and content before addViewToColumnsLayout turns them into
			// a row.
			if (TextUtils.isEmpty(columnsTitleEditText.getText().toString().trim())) {
				TipUtils.showToast(context,R.string.hint_colunms_title);
				return;
			}
			if (TextUtils.isEmpty(columnsContentEditText.getText().toString().trim())) {
				TipUtils.showToast(context,R.string.hint_colunms_content);
				return;
			}
			addViewToColumnsLayout();
			break;
			
		case R.id.ll_theme_type:
			// The picker result comes back under UPDATE_MAIN_CATGEGORY and replaces themeName.
			Intent intent = new Intent(context, NYQEnterStepTwoActivity.class);
			intent.putExtra("is_form_edit", true);
			startActivityForResult(intent, UPDATE_MAIN_CATGEGORY);
			break;
		case R.id.tv_url_look:
			if (TextUtils.isEmpty(urlEditText.getText().toString().trim())) {
				showToast(R.string.input_web);
				return;
			}
			// Preview passes the loaded entry's subjectType, not themeName, so infoModel must be
			// loaded before this runs.
			Intent i = new Intent(context, NYQEnterStepFourActivity.class);
			i.putExtra("linkUrl", urlEditText.getText().toString().trim());
			i.putExtra("subjectType",infoModel.getSubjectType());
			i.putExtra("is_edit", true);
			startActivity(i);
			break;
			//删除添加的品牌
		case R.id.img_fnyceb:
			// Each row's delete button carries its row view as its tag, set when the row was
			// inflated, so removing that view drops the row from the submitted JSON.
			View view = (View) v.getTag();
			addBrandLayout.removeView(view);
			break;
		case R.id.img_del_columns:
			View delColumnsView = (View) v.getTag();
			addColumnsLayout.removeView(delColumnsView);
			break;

		case R.id.tv_base_top_more:
			//是否存在新上传的图片
			if (list == null || list.size() <= 1) {
				// A list of size 0 or 1 holds at most the add slot, so there are no new images to
				// upload.
				submitCheck("0");
				return;
			}
			List<String> newUploadImages = new ArrayList<String>();
			for (int j = 0; j < list.size(); j++) {
				//"-1"是添加图片的占位项，不上传
				if (!isEnteryUpload(list.get(j)) && !"-1".equals(list.get(j))) {
					// Keeps only local paths. Example: ["u1","p1","-1"] gives ["p1"], which is
					// uploaded; on success the handler calls submitCheck("1").
					newUploadImages.add(list.get(j));
				}
			}
			Log.i("chh", "newUploadImages.size=="+newUploadImages.size());
			if (newUploadImages.size() <= 0) {
				submitCheck("0");
			}else {
				uploadMultiPhoto(newUploadImages);
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View item, int position, long id) {
		switch (adapterView.getId()) {
		case R.id.gv_nyce:
			//gridview 的item 点击事件
			if (mainCategoryModels.get(position).getIsSelected().equals("1")) {
				// Toggles the flag: "1" becomes "0", and any other value becomes "1".
				// getMainCategoryJson sends only entries marked "1".
				mainCategoryModels.get(position).setIsSelected("0");
			}else {
				mainCategoryModels.get(position).setIsSelected("1");
			}
			categoryAdapter.notifyDataSetChanged();
			break;
			//横向列表的点击事件
		case R.id.hlv_images:
			//若选取的图片列表为‘+’号时候，调用手机相册
			if (list.get(position).equals("-1")) {
				// The pick limit counts the slot as a free space. Example: 4 images plus the slot
				// (size 5) gives 20-5+1 = 16 more.
				showSelectPhotoWindow(false, false, 20-list.size()+1);//调用一个相册中选取多张功能
			}else {
				//调用操作图片的对话框
				showImageDialog(position);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results leave every field unchanged.
		if (resultCode == RESULT_OK) {
			if (requestCode == GET_AREA_LIST) {
				province = data.getStringExtra("province_name");
				city = data.getStringExtra("city_name");
				region = data.getStringExtra("district_name");
				addresTextView.setText(province + city + region);
				// A new area makes the old detail address invalid, so it is cleared; the next
				// details tap then geocodes the new area.
				addrssDetailsTextView.setText("");
			} else if (requestCode == GET_ADDRESS_DETAILS) {
				// Missing coordinate extras default to 0.
				la = data.getDoubleExtra("la", 0);
				lo = data.getDoubleExtra("lo", 0);
				province = data.getStringExtra("province");
				city  = data.getStringExtra("city");
				region = data.getStringExtra("district");
				addresTextView.setText(province + city + region);
				addrssDetailsTextView.setText(data.getStringExtra("address_detail"));
			}else if (requestCode == UPDATE_MAIN_CATGEGORY) {
				themeName = data.getStringExtra("subjectType");
				themeTextView.setText(themeName);
			}
		}
	}
	
	/**
	 * 操作图片显示的对话框
	 */
	private void showImageDialog(final int position){
		//添加对话框被点击的事件
		final Dialog dialog = new Dialog(this, R.style.albetia_dialog);
		// Not cancelable, so the dialog closes only through its three buttons.
		dialog.setCancelable(false);
		View view = View.inflate(this, R.layout.dialog_image_opereate, null);
		dialog.setContentView(view);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// Dialog width is the screen width minus 30dp.
		params.width = ScreenUtils.getScreenWidth(this) - DensityUtils.dip2px(this, 30);
		dialog.getWindow().setAttributes(params);
		//获取控件
		TextView delTextView = (TextView) ViewHelper.getView(view, R.id.tv_del_image);
		TextView bigTextView = (TextView) ViewHelper.getView(view, R.id.tv_see_big);
		TextView canceTextView = (TextView) ViewHelper.getView(view, R.id.tv_cancel);
		
		//添加点击事件
		delTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				 //判断删除选取的文件是否在上传列表里面
				if (isEnteryUpload(list.get(position))) {
					// A server image is deleted on the server first; the strip changes only when
					// REMOVE_PICTURE returns 100. A local image is removed at once.
					deleteEnteryUploadPicture(position);
				}else {
					list.remove(position);
					// After a local removal, if exactly 20 entries remain and the last is not the
					// slot, the slot is appended again.
					if (list.size() == 20 && !list.get(list.size() - 1).equals("-1")) {
						list.add("-1");
					}
					imagesAdapter.notifyDataSetChanged();
				}
				
			}
		});
		bigTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				//跳转到图片放大的界面
				List<String> smallList = new ArrayList<String>();
				// Both viewer lists get the same entries: every non-empty string in list, in
				// order.
				List<String> bigList = new ArrayList<String>();
				for (int i = 0; i < list.size(); i++) {
					if (!TextUtils.isEmpty(list.get(i))) {
						smallList.add(list.get(i));
						bigList.add(list.get(i));
					}
				}
				Intent intent = new Intent(context,ImageBrowerActivity.class);
				intent.putExtra("small", (Serializable) smallList);
				intent.putExtra("big", (Serializable) bigList);
				// When the first entry is "image", the viewer index is shifted down by one.
				if(list.get(0).equals("image")){
					intent.putExtra("posi", position-1);
				}else{
					intent.putExtra("posi", position);
				}
				context.startActivity(intent);
			}
		});
		canceTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.show();
		
	}
	
	
	/**
	 * 多个相片的id拼接
	 * @param imageIds 图片id集合（数组）
	 * @return
	 */

	private String setImageIds(List<UploadImageModel> imageIds) {
		// Builds a JSON array with one {"id":"<Base64 id>"} object per picture id, then removes
		// the trailing comma.
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		for (int i = 0; i < imageIds.size(); i++) {
			sb.append("{");
			sb.append("\"").append("id").append("\":");
			// Reads ids from photoModel rather than from the parameter; the only caller passes
			// photoModel.getPictureIds(), so both are the same list.
			sb.append("\"").append(Base64Utils.encode(photoModel.getPictureIds().get(i).getPictureId(), Base64.NO_PADDING)).append("\"");
			sb.append("},");
		}
		// Length 1 means only "[" was written (empty input), so "[]" is returned instead of
		// stripping the bracket.
		if (sb.toString().length() == 1) {
			return "[]";
		}
		String substring = sb.toString();
		substring = substring.substring(0, substring.length() - 1);
		return substring + "]";
	}
	
	private void setEnterInfoValueModel(){
		// A null model (response not parsed) leaves the form blank.
		if (infoModel != null) {
			themeName = infoModel.getSubjectType();
			themeTextView.setText(themeName);
			urlEditText.setText(infoModel.getLinkUrl());
			orgNameEditText.setText(infoModel.getOrgName());
			fuZeRenEditText.setText(infoModel.getOrgManager());
			addresTextView.setText(infoModel.getProvince()+infoModel.getCity()+infoModel.getRegion());
			province = infoModel.getProvince();
			city = infoModel.getCity();
			region = infoModel.getRegion();
			// Double.valueOf throws if the server sends a null or non-numeric latitude or
			// longitude.
			la = Double.valueOf(infoModel.getLatitude());
			lo = Double.valueOf(infoModel.getLongitude());
			Log.i("chh", "province=="+province+"city=="+city+"region=="+region);
			addrssDetailsTextView.setText(infoModel.getAddress());
			nameEditText.setText(infoModel.getLinkmanName());
			telEditText.setText(infoModel.getLinkmanPhone());
			introduceEditText.setText(infoModel.getDescription());
			//标签
			mainCategoryModels = infoModel.getMainCategory();
			// The category grid gets an adapter only when categories exist; otherwise
			// categoryAdapter stays null.
			if (null != mainCategoryModels && mainCategoryModels.size() != 0) {
				categoryAdapter = new EnterMainCategoryListAdapter(context, mainCategoryModels);
				gridView.setAdapter(categoryAdapter);
			}
			//头像
			HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image, infoModel.getMinFirstImageUrl(), headImageView, true);
			//添加图片控件在加载图片列表的时候添加到list不要变，直接修改里面的值
			imagesUrlModels = infoModel.getImagesUrl();
			list = new ArrayList<String>();
			if (null == imagesUrlModels || imagesUrlModels.size() == 0) {
				// With no server images the strip holds only the add slot.
				list.add(0, "-1");
			}else {
				for (int i = 0; i < imagesUrlModels.size(); i++) {
					list.add(i, imagesUrlModels.get(i).getMaxImageUrl());
				}
				// Example: 3 URLs give [u1,u2,u3,"-1"]; 20 URLs give no slot, so the strip is
				// full.
				if (list.size() < 20) {
						list.add(list.size(), "-1");
				}
			}
			imagesAdapter = new CommonSImgGVCAdapter(context, list);
			listView.setAdapter(imagesAdapter);
			//品牌
			brandModels = infoModel.getProductBrand();
			if (null != brandModels && brandModels.size() != 0) {
				for (int i = 0; i < brandModels.size(); i++) {
					View view = View.inflate(context, R.layout.fragment_nei_yi_circle_entry_brand, null);
					TextView textView = (TextView) getView(view, R.id.tv_fnyceb);
					ImageView imageView = (ImageView) getView(view, R.id.img_fnyceb);
					textView.setText(brandModels.get(i).getBrand());
					//把要上传的选项布局添加到此layout中去，之后将此layout加载到view之中
					int childCount = addBrandLayout.getChildCount();
					// Brand rows go in before the two fixed trailing children (the input row, then
					// one more), which getProductBrandJson relies on.
					addBrandLayout.addView(view, childCount - 2);
					imageView.setTag(view);
					imageView.setOnClickListener(this);
				}
			}
			//专栏
			columansModels = infoModel.getArticleCatalog();
			if (null != columansModels && columansModels.size() != 0) {
				for (int i = 0; i < columansModels.size(); i++) {
					View view = View.inflate(context, R.layout.fragment_nei_yi_circle_entry_columns, null);
					TextView titleTextView = (TextView) getView(view, R.id.tv_entery_nyq_custom_title);
					TextView contentTextView = (TextView) getView(view, R.id.tv_entery_nyq_custom_content);
					ImageView imageView = (ImageView) getView(view, R.id.img_del_columns);
					titleTextView.setText(columansModels.get(i).getCatalogName());
					contentTextView.setText(columansModels.get(i).getCatalogDesc());
					//把要上传的选项布局添加到此layout中去，之后将此layout加载到view之中
					int childCount = addColumnsLayout.getChildCount();
				    // Column rows go in before the fixed input row, which stays the last child as
				    // getArticleCatalogJson expects.
				    addColumnsLayout.addView(view, childCount - 1);
					imageView.setTag(view);
					imageView.setOnClickListener(this);
				}
			}
		}
	}
	
	/**
	 * 获取进入内衣圈的信息 
	 */
	private void getEnterNYQInfo(){
		new Thread(new Runnable() {
			// These Runnable fields are set when the Runnable is built, on the main thread, before
			// the worker starts.
			final String uid = UserInfoUtils.getUserInfo(context, "user_id");
			final String articleId = getIntent().getStringExtra("articleId");
			final String longitude = UserInfoUtils.getUserInfo(context, "lo");
			final String latitude = UserInfoUtils.getUserInfo(context, "la");
			@Override
			public void run() {
				String result = UserDataManager.getEnterInfo(uid, articleId,longitude,latitude);
					//解析数据
				infoModel = ModelUtils.getModel("code", "result", NeiYiCircleDetailsModel.class, result,true);
				// infoModel is written on the worker before the message is sent, so the handler
				// sees it when handling UPDATE_NYQ.
				int code = JsonParse.getResponceCode(result);
				Log.i("chh", "info result =="+result);
				Message msg = handler.obtainMessage();
				msg.arg1 = code;
				msg.what = UPDATE_NYQ;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	private String getMainCategoryJson(){
		// Returns "[]" when no categories were loaded.
		if (mainCategoryModels == null || mainCategoryModels.size() == 0) {
			return "[]";
		}
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		for (int i = 0; i < mainCategoryModels.size(); i++) {
			if(mainCategoryModels.get(i).getIsSelected().equals("1")){
				sb.append("{");
				sb.append("\"").append("category").append("\":");
				sb.append("\"").append(Base64Utils.encode(mainCategoryModels.get(i).getCategory(), Base64.NO_PADDING)).append("\"");
				sb.append("},");
			}
		}
		if (sb.toString().length() == 1) {
			return "[]";
		}
		String substring = sb.toString();
		substring = substring.substring(0, substring.length() - 1);
		return substring + "]";
	}
	
	/**
	 * 专栏集合
	 * @return
	 */
	private String getArticleCatalogJson(){
	 // With only the fixed input row present, no column entries exist; the result is "[]" unless
	 // both the title and content of the input row are filled.
	 if (addColumnsLayout.getChildCount() == 1) {
		// With one child, child 0 is the input row itself.
		View view = addColumnsLayout.getChildAt(0);
		EditText titleEditText = (EditText) getView(view, R.id.et_entery_nyq_custom_title);
		EditText contentEditText = (EditText) getView(view, R.id.et_entery_nyq_custom_content);
		String title = titleEditText.getText().toString();
		String content = contentEditText.getText().toString();
		if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
			return "[]";
		}
		// The typed title and content are sent as one column even though they were never added as
		// a row.
		return "[{\"catalogName\":\"" + Base64Utils.encode(title, Base64.NO_PADDING) + "\",\"catalogDesc\":\"" + Base64Utils.encode(content, Base64.NO_PADDING) + "\"}]";
	}else {
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		// Every child up to count-2 is an added row read through its TextViews. The last child is
		// the input row read through its EditTexts, so text still being typed is included.
		for (int i = 0; i < addColumnsLayout.getChildCount(); i++) {
			View view = addColumnsLayout.getChildAt(i);
			String title = null,content = null;
			if (i < addColumnsLayout.getChildCount() - 1) {
				TextView titleTextView = (TextView) getView(view, R.id.tv_entery_nyq_custom_title);
				TextView contentTextView = (TextView) getView(view,R.id.tv_entery_nyq_custom_content);
		         title  = titleTextView.getText().toString();
		         content = contentTextView.getText().toString();
			}else {
				EditText titleEditText = (EditText) getView(view, R.id.et_entery_nyq_custom_title);
				EditText contentEditText = (EditText) getView(view, R.id.et_entery_nyq_custom_content);
				 title = titleEditText.getText().toString();
				 content = contentEditText.getText().toString();
			}
			// Entries with an empty title or empty content are skipped, in added rows as well as
			// in the input row.
			if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
				sb.append("{");
				sb.append("\"").append("catalogName").append("\":");
				sb.append("\"").append(Base64Utils.encode(title, Base64.NO_PADDING)).append("\",");
				sb.append("\"").append("catalogDesc").append("\":");
				sb.append("\"").append(Base64Utils.encode(content, Base64.NO_PADDING)).append("\"");
				sb.append("},");
			}
		}
		if (sb.toString().length() == 1) {
			return "[]";
		}
		String substring = sb.toString();
		substring = substring.substring(0, substring.length() - 1);
		return substring + "]";
		}
	}
	
	/**
	 * 获取品牌集合
	 * @return
	 */
	private String getProductBrandJson(){
		// A child count of 2 means only the fixed trailing children are present, so there are no
		// brand rows; the result is "[]" unless a brand name is typed in the input row.
		if (addBrandLayout.getChildCount() == 2) {
			// With two children, child 0 is the input row.
			View view = addBrandLayout.getChildAt(0);
			EditText nameEditText = (EditText) getView(view, R.id.et_entery_nyq_brand_content);
			String brandName = nameEditText.getText().toString();
			if (TextUtils.isEmpty(brandName)) {
				return "[]";
			}	
			return "[{\"brand\":\"" + Base64Utils.encode(brandName, Base64.NO_PADDING) + "\"}]";
		}else {
			StringBuilder sb = new StringBuilder();
			sb.append("[");
			// Stops before the last fixed child. Example: 4 children give i=0,1 as brand rows and
			// i=2 as the input row, and child 3 is never read.
			for (int i = 0; i < addBrandLayout.getChildCount() - 1; i++) {
				View view = addBrandLayout.getChildAt(i);
				String brandName = null;
				if (i< addBrandLayout.getChildCount() - 2) {
					TextView nameTextView = (TextView) getView(view, R.id.tv_fnyceb);
					brandName = nameTextView.getText().toString();
				}else {
					EditText nameEditText = (EditText) getView(view,R.id.et_entery_nyq_brand_content);
					brandName = nameEditText.getText().toString();
				}
				// Empty names are skipped, so an empty input row adds nothing.
				if (!TextUtils.isEmpty(brandName)) {
					sb.append( "{");
					sb.append("\"").append("brand").append("\":");
					sb.append("\"").append(Base64Utils.encode(brandName, Base64.NO_PADDING)).append("\"");
					sb.append("},");
				}
			}
			if (sb.toString().length() == 1) {
				return "[]";
			}
			String substring = sb.toString();
			substring  = substring.substring(0, substring.length() -1);
			return substring + "]";
		}
	}
	
	/**
	 * 提交前验证
	 * @param is_upload 是否更换过图片 默认没有 0：没有上传图片；1：有上传图片
	 */
	private void submitCheck(String is_upload) {
		//标签验证
		if (TextUtils.isEmpty(themeName)) {
			// Checks run in form order. The first failure shows a toast and returns, so nothing is
			// uploaded or sent.
			showToast(R.string.input_theme_type);
			return;
		}
		//店铺网址
		final String url = urlEditText.getText().toString().trim();
		//店铺名称
		final String orgName = orgNameEditText.getText().toString().trim();
		// The shop URL read above is optional; every field from here on is required.
		if (TextUtils.isEmpty(orgName)) {
			showToast(R.string.input_org_name);
			return;
		}
		//负责人
		final String orgManager = fuZeRenEditText.getText().toString().trim();
		if (TextUtils.isEmpty(orgManager)) {
			showToast(R.string.input_fu_ze_ren);
			return;
		}
		if (TextUtils.isEmpty(addresTextView.getText().toString().trim())) {
			showToast(R.string.choose_addrss);
			return;
		}
		// Both the area text and the detail address must be non-empty.
		final String address = addrssDetailsTextView.getText().toString().trim();
		if (TextUtils.isEmpty(address)) {
			showToast(R.string.input_address_details);
			return;
		}
		final String linkmanName = nameEditText.getText().toString().trim();
		if (TextUtils.isEmpty(linkmanName)) {
			showToast(R.string.input_self_name);
			return;
		}
		final String linkmanPhone = telEditText.getText().toString().trim();
		if (TextUtils.isEmpty(linkmanPhone)) {
			showToast(R.string.input_tel);
			return;
		}
		// A non-empty phone must also pass WJHFormatUtils.isTel.
		if (!WJHFormatUtils.isTel(linkmanPhone)) {
			showToast(R.string.phone_format_error);
			return;
		}
		final String description = introduceEditText.getText().toString().trim();
		if (TextUtils.isEmpty(description)) {
			showToast(R.string.input_description);
			return;
		}
		// The head image id from this screen's single upload, or "" when none was uploaded.
		if (model == null) {
			firstImageId = "";
		}else {
			firstImageId = model.getPictureId();
		}

		//联网数据
		final String articleId = getIntent().getStringExtra("articleId");
		//用户id
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		// Country is always the localized R.string.china text.
		final String country = getString(R.string.china);// 国家
		final String mainCategory = getMainCategoryJson();
		final String province_str = CommonUtils.formatProvince(context, province);
		String city_str = "";		
		// When city ends with the R.string.city text, exactly one trailing character is dropped.
		if (city.endsWith(getString(R.string.city))) {
			city_str = city.substring(0, city.length() - 1);	
		}else {
			city_str = city;
		}
		final String cityValue = city_str;
		String imageIds = "[]";
		//图片ID数组
		if ( photoModel != null && photoModel.getPictureIds() != null && photoModel.getPictureIds().size() != 0) {
			// Picture ids come only from a multi upload that returned ids; otherwise "[]" is sent.
			imageIds = setImageIds(photoModel.getPictureIds());
		}else {
			imageIds = "[]";
		}
		final String imageIdsStr = imageIds;
		//品牌集合
		final String productBrand = getProductBrandJson();
		//专栏集合
		final String articleCatalog= getArticleCatalogJson();
		//调用接口
		showToast(R.string.submiting);
		// All values are captured on the main thread. Only the network call and the parsing of its
		// code run on the worker; the outcome arrives as ENTRY_NYQ.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// la and lo are sent as strings; they hold the shop's saved position unless a map or
				// geocode result has changed them.
				String result = DataManager.EntryNeiYiCircle(articleId, uid, themeName,orgName, orgManager, linkmanName, linkmanPhone, country, province_str, cityValue, region, address,lo+"", la+"", 
						description, mainCategory, url,firstImageId, imageIdsStr, productBrand, articleCatalog);
				Log.i("chh", "region is=="+region);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = ENTRY_NYQ;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * 多图上传
	 * @param path
	 */
	private void uploadMultiPhoto(final List<String> path) {
		// Whichever message the handler receives next dismisses the progress dialog.
		showProgressDialog(R.string.loading_image);
		new Thread(new Runnable() {
			@Override
			public void run() {
				//上传图片
				String result = DataManager.multiUpload(path);
				// photoModel is set before the message is sent, so submitCheck("1") in the handler
				// can read its ids.
				photoModel = ModelUtils.getModel("code", "result", MultiUploadModel.class, result,true);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = UPLOAD_MULTI;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * 单图上传
	 * @param path
	 */
	private void uploadPhoto(final String path) {
		showProgressDialog(R.string.loading_image);
		new Thread(new Runnable() {
			@Override
			public void run() {
				//上传图片
				String result = DataManager.uploadPhoto(path);
				// model is set even when the upload fails, in which case it may hold no usable id.
				model = ModelUtils.getModel("code", "result", UploadImageModel.class, result,true);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = UPLOAD_PHOTO;
				msg.arg1 = code;
				// The local path goes in obj so the handler can show the uploaded file in
				// headImageView.
				msg.obj = path;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * 添加'品牌'选项
	 */
	private void addViewToBrandLayout() {
		//1.展开一个预先定义好的布局文件，转换为view对象
	     View view = View.inflate(context, R.layout.fragment_nei_yi_circle_entry_brand, null);
	     TextView textView = (TextView) getView(view, R.id.tv_fnyceb);
	     ImageView imageView = (ImageView) getView(view, R.id.img_fnyceb);
	     textView.setText(brandNameEditText.getText().toString().trim());
	     brandNameEditText.setText("");
	     //把要上传的选项布局添加到此layout中去，之后将此layout加载到view之中
	     int childCount = addBrandLayout.getChildCount();
	     // Inserting at childCount-2 keeps the input row and the last fixed child at the end.
	     addBrandLayout.addView(view, childCount - 2);
	     imageView.setTag(view);
	     imageView.setOnClickListener(this);
	}
	
	/**
	 * 添加'专栏'选项
	 */
	private void  addViewToColumnsLayout() {
		//1.展开一个预先定义好的布局文件，转换为view对象
	     View view = View.inflate(context, R.layout.fragment_nei_yi_circle_entry_columns, null);
	     TextView titleTextView = (TextView) getView(view, R.id.tv_entery_nyq_custom_title);
	     TextView contentTextView = (TextView) getView(view, R.id.tv_entery_nyq_custom_content);
	     ImageView imageView = (ImageView) getView(view, R.id.img_del_columns);
	     titleTextView.setText(columnsTitleEditText.getText().toString().trim());
	     contentTextView.setText(columnsContentEditText.getText().toString().trim());
	     columnsTitleEditText.setText("");
	     columnsContentEditText.setText("");
	     //把要上传的选项布局添加到此layout中去，之后将此layout加载到view之中
	     int childCount = addColumnsLayout.getChildCount();
	     // Inserting at childCount-1 keeps the column input row as the last child.
	     addColumnsLayout.addView(view, childCount - 1);
	     imageView.setTag(view);
	     imageView.setOnClickListener(this);
	}
	
	/**
	 * Created with the no-argument Handler constructor while the activity is being constructed on
	 * the main thread, so it handles messages on the main thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case REMOVE_PICTURE:
				switch (msg.arg1) {
				case 100:
					// Code 100 means the server removed the image. The same index leaves both
					// lists so they stay aligned, and the slot is re-added if missing. Example: 20
					// server images with no slot; deleting index 3 leaves 19 and appends "-1".
					imagesUrlModels.remove(msg.arg2);
					list.remove(msg.arg2);
					//再次添加加号（不能超过20张图，点击删除后没有超过20张）
					if (!list.get(list.size()-1).equals("-1")) {
						list.add(list.size(), "-1");
					}
					imagesAdapter.notifyDataSetChanged();
					break;
				// -1 shows a network error; any other code leaves the strip unchanged with no
				// message.
				case -1:
					showToast(R.string.net_error);
					break;
				}
				break;
			case UPLOAD_MULTI:
				switch (msg.arg1) {
				case 100:
					// Upload finished, so submission continues; photoModel now holds the new ids.
					submitCheck("1");
					break;
				case -1:
					TipUtils.showToast(context,R.string.net_error);
					break;
				default:
					TipUtils.showToast(context,R.string.upload_failed);
					break;
				}
				break;
			case UPDATE_NYQ://获取数据
				switch (msg.arg1) {
				case 100:
					// The base activity first switches to its loaded state, then the form is
					// filled from infoModel.
					onFirstLoadSuccess();
					setEnterInfoValueModel();
					break;
				case 210://用户不存在
					showToast(R.string.user_not_exist);
					break;
				case 302://文章不存在
					showToast(R.string.article_not_exist);
					break;
				case -1:
					onFirstLoadDataFailed();
					break;
				default:
					onFirstLoadNoData();
					break;
				}
				break;
			case ENTRY_NYQ:
				switch (msg.arg1) {
				case 100:
					TipUtils.showToast(context,R.string.entry_su);
					//入驻成功，跳转到主页
					Intent intent = new Intent(context,MainActivity.class);
					intent.putExtra("entry_nyq",true);
					// FLAG_ACTIVITY_CLEAR_TOP clears the activities above an existing
					// MainActivity, and the entry_nyq extra tells it where the user came from.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					break;
				case 204:
					showToast(R.string.no_login);
					break;
				case -1:
					TipUtils.showToast(context,R.string.net_error);
					break;
				case 301:
					showToast(R.string.have_min_gan_word);
					break;
				default:
					TipUtils.showToast(context,R.string.entry_fa);
					break;
				}
				break;
			case UPLOAD_PHOTO:
				switch (msg.arg1) {
				case 100:
					String path = (String) msg.obj;
					// Shows the local file that was uploaded, using ic_common_droparrow as the
					// placeholder.
					HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(com.albetia.yixin.R.drawable.ic_common_droparrow, path, headImageView);
					break;
				case -1:
					TipUtils.showToast(context,R.string.net_error);
					break;
				default:
					TipUtils.showToast(context,R.string.upload_failed);
					break;
				}
				break;

			default:
				break;
			}
		}
	};
}
