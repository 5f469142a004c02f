/*
 * Shows the user's business card and lets the user edit it. On start it fetches the card on a
 * worker thread, parses it into a CardInfoModel and posts the response code to a main-thread
 * Handler, which fills the form. Saving checks the fields, copies them into the model and sends
 * them with the chat nickname from another thread. On code 100 it stores several fields locally,
 * returns the model as the result and finishes. Choosing a photo compresses it to smallPath and
 * uploads it, and on success shows and stores that path. updateCardInfo writes into the shared
 * model field, so a load must have set it first.
 */
package com.albetia.yixin;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.baidu.mobstat.StatService;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.utils.tools.Base64Utils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.ui.BaseImageActivity;
import com.albetia.yixin.constant.ConstantParam;
import com.albetia.yixin.data.JsonParse;
import com.albetia.yixin.data.UserDataManager;
import com.albetia.yixin.db.LoginManager;
import com.albetia.yixin.imp.OnOptionDialogClickListener;
import com.albetia.yixin.model.CardInfoModel;
import com.albetia.yixin.utils.CommonUtils;
import com.albetia.yixin.utils.DialogUtils;
import com.albetia.yixin.utils.UserInfoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 我的名片上传信息
 *
 */
public class EditUserInfoActivity extends BaseImageActivity implements
		OnClickListener {

	/**
	 * Message.what values that tell the handler which worker thread sent the response code carried
	 * in arg1.
	 */
	private final int GET_CARD_INFO = 1;
	private final int UPDATE_CARD_INFO = 2;
	private final int UPDATE_PHOTO = 3;
	private EditText nameEditText,companyEditText,jobEditText,detailAddressEditText;
	private TextView sexTextView,areaTextView;
	private ImageView imageView;
	private LinearLayout photoLayout;
	private CardInfoModel model;
	/**
	 * Province and city are kept apart from the area text, which shows them joined; the save
	 * request sends them as two fields. They are set by the area picker or by a loaded card.
	 */
	private String province="";
	private String city="";
	private boolean is_show=true;
	/**
	 * Empty until a photo is tapped; while empty, updateCardInfo leaves the model's large head
	 * image unchanged.
	 */
	private String smallPath="";
	private LoginManager loginManager;
	/**
	 * Created as a field of the activity, so its messages are handled on the main thread. Each
	 * message first dismisses the progress dialog, even for a load that showed none.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
			case GET_CARD_INFO:
				switch (msg.arg1) {
				// A code of -1 is handled as a failed first load; 210 only shows a toast; any code
				// other than 100 is treated as no data.
				case -1:
					onFirstLoadDataFailed();
					break;
				case 210:
					showToast(R.string.no_exist);
					break;
				case 100:
					onFirstLoadSuccess();
					setValueByModel();
					break;
				default:
					onFirstLoadNoData();
					break;
				}

				break;
			case UPDATE_CARD_INFO:
				switch (msg.arg1) {
				case 100:
					showToast(R.string.save_su);
					// The "address" key receives the area text (province plus city), not the
					// detailed address field.
					UserInfoUtils.saveUserInfo(context, "post", jobEditText.getText().toString().trim());
					Log.i("wu", "real_name is ==" + nameEditText.getText().toString().trim());
					UserInfoUtils.saveUserInfo(context, "real_name", nameEditText.getText().toString().trim());
					UserInfoUtils.saveUserInfo(context, "company", companyEditText.getText().toString().trim());
					UserInfoUtils.saveUserInfo(context, "address", areaTextView.getText().toString().trim());
					// Passing false locks every input before the screen closes.
					notEdit(false);
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					Log.i("chh", "name2 is ==" + model.getName());
					// The model already holds the edited values copied in updateCardInfo, so the
					// caller receives what was saved.
					bundle.putSerializable("model", model);
					intent.putExtras(bundle);
					// Marks the profile as completed locally once a save succeeds.
					UserInfoUtils.saveUserInfo(context, "isCompleted", "1");
					setResult(RESULT_OK, intent);
					finish();
					break;
				case 210:
					showToast(R.string.no_exist);
					break;
				case 204:
					showToast(R.string.no_login);
					break;
				case -1:
					showToast(R.string.net_error);
					break;
				default:
					showToast(R.string.save_fa);
					break;
				}
				break;
			case UPDATE_PHOTO:
				switch (msg.arg1) {
				case -1:
					showToast(R.string.net_error);
					break;
				case 100:
					showToast(R.string.upload_success);
					// Loads the compressed copy at smallPath, then records that path in user info
					// and in the LoginManager row for the current login name.
					HHImageUtils util = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
					util.loadImage(R.drawable.default_image, smallPath, imageView, true);
					UserInfoUtils.saveUserInfo(context, "minHeadImage", smallPath);
					loginManager = new LoginManager(context);
					loginManager.updateUserPhoto(UserInfoUtils.getUserInfo(context, "login_name"), smallPath);	
					break;
				case 204:
					showToast(R.string.no_login);
					break;
				default:
					showToast(R.string.upload_failed);
					break;
				}
				break;

			default:
				break;
			}

		}
	};

	

	@Override
	protected void initView() {
		// The layout is inflated without a parent and then added to the base activity's container.
		View contentView = View.inflate(context,R.layout.activity_edit_user_info, null);
		photoLayout = (LinearLayout) getView(contentView, R.id.ll_photo);
		imageView = (ImageView) getView(contentView, R.id.iv_user_photo);
		nameEditText = (EditText) getView(contentView, R.id.et_user_name);
		sexTextView = (TextView) getView(contentView, R.id.tv_sex);
		companyEditText = (EditText) getView(contentView, R.id.et_company);
		jobEditText = (EditText) getView(contentView, R.id.et_job);
		areaTextView = (TextView) getView(contentView, R.id.tv_work_address);
		detailAddressEditText = (EditText) getView(contentView, R.id.et_detail_address);
		addViewToContainer(contentView);
		
	}

	@Override
	protected void initValues() {
		StatService.onEvent(this, "yx", "衣信", 1);
		titleBaseTextView.setText(R.string.card_info);
		moreBaseTextView.setText(R.string.save);
		// Makes sure the cache directory exists before photo paths are built inside it.
		File f = new File(ConstantParam.IMAGE_SAVE_CACHE);
		if(!f.exists()){
			f.mkdirs();
		}
		getCardInfo();
	}

	@Override
	protected void initListeners() {
		moreBaseTextView.setOnClickListener(this);
		sexTextView.setOnClickListener(this);
		areaTextView.setOnClickListener(this);
		imageView.setOnClickListener(this);
		backBaseTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_user_photo:
			//select photo
			smallPath = ConstantParam.IMAGE_SAVE_CACHE + System.currentTimeMillis() + ".jpg";
			savePath = ConstantParam.IMAGE_SAVE_CACHE + System.currentTimeMillis() + ".jpg";
			showSelectPhotoWindow(true);
			break;
		case R.id.tv_sex:
			//change sex
			showSexDialog();
			break;
		case R.id.tv_work_address:
			//select area
			Intent intent = new Intent(context,AreaListActivity.class);			
			// Request code 1 is the one onActivityResult matches for the area picker.
			startActivityForResult(intent, 1);
			break;
		// Back does not save; it asks whether to leave without saving.
		case R.id.tv_base_top_back:
			saveInfo();
			break;
		case R.id.tv_base_top_more:
			//save card info
			updateCardInfo();		
			break;

		default:
			break;
		}
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		// Runs the card request again whenever the base class calls onLoad.
		getCardInfo();
	}

	@Override
	protected void onImageSelectFinish(String path, Intent data) {
		// The base class calls this with the picked image path; compression and upload happen in
		// updatePhoto.
		updatePhoto(path);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case 1:
				// The area text joins province and city with no separator, e.g. province "A" and
				// city "B" give "AB".
				city = data.getStringExtra("city_name");
				province = data.getStringExtra("province_name");
				areaTextView.setText(province+city);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The argument is the enabled state: true unlocks all inputs and false locks them.
	 */
	private void notEdit(boolean bool){
		imageView.setEnabled(bool);
		nameEditText.setEnabled(bool);
		sexTextView.setEnabled(bool);
		companyEditText.setEnabled(bool);
		jobEditText.setEnabled(bool);
		areaTextView.setEnabled(bool);
		detailAddressEditText.setEnabled(bool);		
	}
	
	/**
	 * 提示是否放弃保存
	 */
	public void saveInfo(){
		// The first listener confirms leaving and finishes without saving; the second only closes
		// the dialog.
		DialogUtils.showOptionDialog(context, getString(R.string.sure_no_save), 
									new OnOptionDialogClickListener() {
										
										@Override
										public void onClick(Dialog dialog, View button) {
											EditUserInfoActivity.this.finish();
											dialog.dismiss();
										}
									}, new OnOptionDialogClickListener() {
										
										@Override
										public void onClick(Dialog dialog, View button) {
											dialog.dismiss();
										}
									}, true);
	}
	
	
	/**
	 * show sex dialog
	 */
	public void showSexDialog(){
		final Dialog dialog = new Dialog(context,R.style.albetia_dialog);
		View contentView = View.inflate(context, R.layout.dialog_item_user_sex,null);
		TextView titleTextView = (TextView) getView(contentView, R.id.tv_title);
		TextView manTextView = (TextView) getView(contentView, R.id.tv_man);
		TextView womenTextView = (TextView) getView(contentView, R.id.tv_women);
		dialog.setContentView(contentView);
		
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// The width divides before multiplying and the height multiplies first. For example, 1080
		// gives 1080/3*2 = 720 and a 1920 height gives 1920*2/5 = 768.
		params.width = ScreenUtils.getScreenWidth(this)/3*2;
		params.height = ScreenUtils.getScreenHeight(context)*2/5;
		dialog.getWindow().setAttributes(params);
		titleTextView.setBackgroundResource(R.color.common_blue);
		dialog.show();
		manTextView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Sex is kept as the displayed string and sent as-is on save.
				sexTextView.setText(R.string.man);
				dialog.dismiss();
			}
		});
		womenTextView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				sexTextView.setText(R.string.women);
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * update photo
	 */
	public void updatePhoto(final String path){
		// Runs the work on a new thread; the handler receives the result through UPDATE_PHOTO.
		showProgressDialog(R.string.updating);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Compresses to 400x400 at quality 70 into smallPath. The server upload below runs
				// whether or not this succeeds, but the chat avatar is sent only when it does.
				boolean b = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).compressImageFile(path, 400, 400, smallPath, 70);
				String user_id = UserInfoUtils.getUserInfo(context, "user_id");
				String result = UserDataManager.updatePhoto(smallPath, user_id,
						CommonUtils.getLocalMacAddress(context),
						CommonUtils.getIMEI(context), "0");
				//上传环信头像
				if(b){
					FileInputStream fis;
					try {
						fis = new FileInputStream(smallPath);
						// Reads the whole compressed file into one buffer sized by available() and
						// sends those bytes as the chat avatar.
						byte[] bytes = new byte[fis.available()];
						fis.read(bytes);
						DemoHXSDKHelper hxSDKHelper = (DemoHXSDKHelper)HXSDKHelper.getInstance();
						String b1 = hxSDKHelper.getUserProfileManager().uploadUserAvatar(bytes);
						Log.i("chenyuan", "更新环信头像===="+b1);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}					
				}
				Log.i("chh", " smallPath=====" + smallPath);
				Log.i("chh", "user_id== " + user_id);
				Log.i("chh", " update photo result=====" + result);
				// This response is Base64-decoded before its code is read, unlike the card
				// requests, whose result goes straight to the parser.
				int code = JsonParse.getResponceCode(Base64Utils.decode(
						result, Base64.NO_WRAP));
				Message message = handler.obtainMessage();
				message.what = UPDATE_PHOTO;
				message.arg1 = code;
				handler.sendMessage(message);
			}
		}).start();
	}
	
	/**
	 * update card info
	 */
	private void updateCardInfo(){
		String uid = UserInfoUtils.getUserInfo(context, "user_id");
		final String name = nameEditText.getText().toString().trim();
		final String sex = sexTextView.getText().toString().trim();
		final String job = jobEditText.getText().toString().trim();
		final String company = companyEditText.getText().toString().trim();
		final String address = detailAddressEditText.getText().toString().trim();
		final String area = areaTextView.getText().toString().trim();
		// Fields are checked in this order: name, sex, company, job, area. The first empty one
		// shows a toast and stops the save. The detailed address may be empty.
		if(TextUtils.isEmpty(name)){
			showToast(R.string.input_name);
			return;
		}
		if(TextUtils.isEmpty(sex)){
			showToast(R.string.input_sex);
			return;
		}
		
		if(TextUtils.isEmpty(company)){
			showToast(R.string.input_company);
			return;
		}
		if(TextUtils.isEmpty(job)){
			showToast(R.string.input_job);
			return;
		}
		
		if(TextUtils.isEmpty(area)){
			showToast(R.string.input_area);
			return;
		}
		// Fields are copied into the model before the request, so the success branch can return
		// the edited card.
		model.setName(name);
		model.setSex(sex);
		model.setAddress(address);
		model.setCompany(company);
		model.setProfession(job);
		model.setProvince(province);
		model.setCity(city);
		if(!TextUtils.isEmpty(smallPath)){
			model.setMaxHeadImage(smallPath);
		}
		// The progress dialog stays up until the handler receives UPDATE_CARD_INFO.
		showProgressDialog(R.string.saveing);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The chat nickname update below runs whatever the response code is.
				String result = UserDataManager.updateCardInfo(uid, name, sex, job,company, province, city, address);
				
				DemoHXSDKHelper hxSDKHelper = (DemoHXSDKHelper)HXSDKHelper.getInstance();
				//更新环信昵称
				hxSDKHelper.getUserProfileManager().updateParseNickName(name);
				
				Log.i("chh", "get result ==" + result);
				// The raw result is parsed for its code without decoding.
				int code = JsonParse.getResponceCode(result);	
				Message message = handler.obtainMessage();
				message.what = UPDATE_CARD_INFO;
				message.arg1 = code;
				handler.sendMessage(message);
			}
		}).start();
	}
	/**
	 * get card info
	 */
	private void getCardInfo() {
		String uid = UserInfoUtils.getUserInfo(context, "user_id");
		new Thread(new Runnable() {			
			@Override
			public void run() {
				String result = UserDataManager.getCardInfo(uid);
				// The model is replaced whatever code the response carries. The field is written
				// on this thread and read on the main thread only after the message arrives.
				model = ModelUtils.getModel("code", "result", CardInfoModel.class, result, true);
				Log.i("chh", "get result ==" + result);
				// Code 100 triggers setValueByModel in the handler; other codes show the failure
				// or empty state.
				int code = JsonParse.getResponceCode(result);	
				Message message = handler.obtainMessage();
				message.what = GET_CARD_INFO;
				message.arg1 = code;
				handler.sendMessage(message);
			}
		}).start();
		
	}

	/**
	 * In this method to set the value of the model to interface
	 */
	private void setValueByModel() {
		// Province and city are restored from the card, so a save without reopening the area
		// picker sends the loaded values again.
		province = model.getProvince();
		city = model.getCity();
		HHImageUtils utils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
		utils.loadImage(R.drawable.default_image, model.getMaxHeadImage(),
				imageView, true);
		nameEditText.setText(model.getName());
		sexTextView.setText(model.getSex());
		companyEditText.setText(model.getCompany());
		jobEditText.setText(model.getProfession());
		areaTextView.setText(model.getProvince()+model.getCity());
		detailAddressEditText.setText(model.getAddress());
		
	}
	
	
}
