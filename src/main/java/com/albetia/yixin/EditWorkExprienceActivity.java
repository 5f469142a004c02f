/*
 * Lets the user add, load, edit or delete one work-experience entry on the server and hands the
 * outcome back to the calling screen. A job_id in the launching intent puts the screen in edit
 * mode: the entry is fetched and the delete button shown; without one it is in add mode and delete
 * is hidden. Each request runs on a new background thread, may store the parsed response in model,
 * and posts a message whose what names the operation and whose arg1 holds the response code.
 * handler then closes the progress dialog and acts on the main thread. start_time and end_time
 * come from AddTimeActivity's result or from a loaded entry, and add and update both send them.
 */
package com.albetia.yixin;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.baidu.mobstat.StatService;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.BaseActivity;
import com.albetia.yixin.data.JsonParse;
import com.albetia.yixin.data.UserDataManager;
import com.albetia.yixin.imp.OnOptionDialogClickListener;
import com.albetia.yixin.model.GetWorkExprienceModel;
import com.albetia.yixin.model.UserJobModelList;
import com.albetia.yixin.utils.DialogUtils;
import com.albetia.yixin.utils.UserInfoUtils;

/**
 * 类描述：编辑工作经历界面
 * 
 */
@SuppressLint("HandlerLeak")
public class EditWorkExprienceActivity extends BaseActivity implements View.OnClickListener {

	private TextView saveTextView,delTextView,timeTextView;
	private EditText companyEditText,jobEditText,exprienceEditText;
	/**
	 * Values for Message.what that tell handler which request finished; they are unrelated to the
	 * request code 1 used for the time picker.
	 */
	private final int ADD_WORK = 1,GET_WORK = 2,UPDATE_WORK = 3,DEL_WORK = 4;
	/**
	 * The time text is only checked for emptiness before saving, so a save always sends these two
	 * fields as they stand. They are set only by onActivityResult and setValueByModel; an empty or
	 * null job_id means add mode.
	 */
	private String start_time = "", end_time = "",job_id = "";
	/**
	 * Written by the get, add and delete threads and read on the main thread by handler and
	 * updateWorkExprience; an update is refused while it is null.
	 */
	private GetWorkExprienceModel model;
	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_edit_work_exprience, null);
		companyEditText = (EditText) getView(view, R.id.et_company);
		jobEditText = (EditText) getView(view, R.id.et_job);
		timeTextView = (TextView) getView(view, R.id.tv_time);
		exprienceEditText = (EditText) getView(view, R.id.et_work_experience);
		delTextView = (TextView) getView(view, R.id.tv_del);
		saveTextView = (TextView) getView(view, R.id.tv_save);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		StatService.onEvent(this, "yx", "衣信", 1);

		job_id = getIntent().getStringExtra("job_id");
		titleBaseTextView.setText(R.string.work_experience);
		// TextUtils.isEmpty covers both a missing extra (null) and an empty string.
		if (TextUtils.isEmpty(job_id)) {
			delTextView.setVisibility(View.GONE);
		}else {
			delTextView.setVisibility(View.VISIBLE);
			getWorkExprience();
		}
	}

	@Override
	protected void initListeners() {
		backBaseTextView.setOnClickListener(this);
		timeTextView.setOnClickListener(this);
		delTextView.setOnClickListener(this);
		saveTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_time:
			Intent intent = new Intent(context, AddTimeActivity.class);
			// Request code 1 is the case onActivityResult handles.
			startActivityForResult(intent, 1);
			break;
		case R.id.tv_del:
			isDelInfo();
			break;
		case R.id.tv_save:
			// The same job_id test as initValues decides between creating a new entry and updating
			// the loaded one.
			if (TextUtils.isEmpty(job_id)) {
				addWorkExprience();
			}else {
				updateWorkExprience();
			}
			
			break;
		case R.id.tv_base_top_back:
			// The top back button asks for confirmation instead of closing at once.
			saveInfo();
			break;
		default:
			break;
		}
	}
	
	/**是否删除该工作经历*/
	public void isDelInfo(){
		// Confirming runs delWorkExprience and then dismisses the dialog; the other button only
		// dismisses it.
		DialogUtils.showOptionDialog(context, getString(R.string.sure_del_work), new OnOptionDialogClickListener() {
			
			@Override
			public void onClick(Dialog dialog, View v) {
				delWorkExprience();
				dialog.dismiss();
			}
		},  new OnOptionDialogClickListener() {
			
			@Override
			public void onClick(Dialog dialog, View v) {
				dialog.dismiss();
			}
		}, true);
	}
	
	
	/**是否保存*/
	public void saveInfo(){
		// Confirming leaves the screen without sending anything.
		DialogUtils.showOptionDialog(context, getString(R.string.sure_no_save), new OnOptionDialogClickListener() {
			
			@Override
			public void onClick(Dialog dialog, View v) {
				finish();
				dialog.dismiss();
			}
		},  new OnOptionDialogClickListener() {
			
			@Override
			public void onClick(Dialog dialog, View v) {
				dialog.dismiss();
			}
		}, true);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves the earlier times and label untouched.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:		//接收添加时间段的回掉
				start_time = data.getStringExtra("start_time");
				end_time = data.getStringExtra("end_time");
				// An empty end time is shown as an open range running up to now.
				if (TextUtils.isEmpty(end_time)) {
					timeTextView.setText(start_time +"-至今");
				}else {
					timeTextView.setText(start_time +"-"+end_time);
				}
				break;

			default:
				break;
			}
		}
	}

	
	
	//----------------------------------删除-------------------------------
	/**删除工作经历*/
	public void delWorkExprience(){
		// The user id is read on the main thread before the worker starts.
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		showProgressDialog(R.string.deleting);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The code is read and model parsed whatever the outcome, so model is replaced
				// even when the delete fails.
				String result = UserDataManager.delWorkExprience(uid, job_id);
				int code = JsonParse.getResponceCode(result);
				model = ModelUtils.getModel("code", "result", GetWorkExprienceModel.class, result, true);
				Log.i("chh", "del result =="+result);
				// The message goes to handler, which was created with the activity, so
				// handleMessage runs on the main thread.
				Message msg = handler.obtainMessage();
				msg.what = DEL_WORK;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	
	
	
	//----------------------------------更新-------------------------------
	private void updateWorkExprience() {
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		final String companyName = companyEditText.getText().toString().trim();
		final String job = jobEditText.getText().toString().trim();
		final String exprience = exprienceEditText.getText().toString().trim();
		String time = timeTextView.getText().toString().trim();
		// Only the first empty field in this order is reported, and no request is sent.
		if (TextUtils.isEmpty(companyName)) {
			showToast(R.string.input_company);
		}else if (TextUtils.isEmpty(job)) {
			showToast(R.string.input_job);
		}else if (TextUtils.isEmpty(time)) {
			showToast(R.string.input_time);
		}else if (TextUtils.isEmpty(exprience)) {
			showToast(R.string.input_work_exprience);
		}else {
			
			// Updating needs an entry that the fetch has already parsed.
			if (model == null) {
				showToast(R.string.get_fa);
				return;
			}
			// model is edited before the request so handler can build the result from it; if the
			// request fails, model keeps the edited values.
			model.setCompanyName(companyName);
			model.setComOccupation(job);
			model.setComOccDesc(exprience);
			model.setJobEndTime(end_time);
			model.setJobStartTime(start_time);
			showProgressDialog(R.string.updating);
			new Thread(new Runnable() {

				@Override
				public void run() {
					// The request carries the same values that were just written into model.
					String result = UserDataManager.updateWorkExprience(uid, companyName, start_time, end_time, job, exprience, job_id);
					int code = JsonParse.getResponceCode(result);
					Log.i("chh", "update result =="+result);
					Message msg = handler.obtainMessage();
					msg.what = UPDATE_WORK;
					msg.arg1 = code;
					handler.sendMessage(msg);
				}
			}).start();
		}
	}
	//----------------------------------获取工作经历-------------------------------
	/**获取工作经历*/
	public void getWorkExprience(){
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		showProgressDialog(R.string.geting);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = UserDataManager.getWorkExprience(uid, job_id);
				int code = JsonParse.getResponceCode(result);
				// model is assigned here on the worker thread and read by handler only after this
				// message arrives.
				model = ModelUtils.getModel("code", "result", GetWorkExprienceModel.class, result, true);
				Log.i("chh", "get result =="+result);
				Message msg = handler.obtainMessage();
				msg.what = GET_WORK;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	
	
	//----------------------------------添加-------------------------------
	
	/**
	 * 添加该工作经历
	 */
	private void addWorkExprience() {
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		final String companyName = companyEditText.getText().toString().trim();
		final String job = jobEditText.getText().toString().trim();
		final String exprience = exprienceEditText.getText().toString().trim();
		String time = timeTextView.getText().toString().trim();
		if (TextUtils.isEmpty(companyName)) {
			showToast(R.string.input_company);
		}else if (TextUtils.isEmpty(job)) {
			showToast(R.string.input_job);
		}else if (TextUtils.isEmpty(time)) {
			showToast(R.string.input_time);
		}else if (TextUtils.isEmpty(exprience)) {
			showToast(R.string.input_work_exprience);
		}else {
			showProgressDialog(R.string.adding);
			new Thread(new Runnable() {

				@Override
				public void run() {
					String result = UserDataManager.addWorkExprience(uid, companyName, start_time, end_time, job, exprience);
					// The add response is parsed so that handler can take the new entry's id from
					// it.
					model = ModelUtils.getModel("code", "result", GetWorkExprienceModel.class, result, true);
					int code = JsonParse.getResponceCode(result);
					Log.i("chh", "add result =="+result);
					Message msg = handler.obtainMessage();
					msg.what = ADD_WORK;
					msg.arg1 = code;
					handler.sendMessage(msg);
				}
			}).start();
		}
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The dialog is closed first, for every operation and code.
			dismissProgressDialog();
			switch (msg.what) {
			case ADD_WORK:
				switch (msg.arg1) {
				// 100 is the success code here; 204 shows the not-logged-in message and -1 the
				// network error.
				case 100:
					showToast(R.string.add_su);
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// The result joins the new id from the add response with the current field
					// text and times, so the caller gets the entry as entered.
					UserJobModelList backModel = new UserJobModelList(model.getUserJobId(), companyEditText.getText().toString().trim(), start_time, end_time, jobEditText.getText().toString().trim(), exprienceEditText.getText().toString().trim());
					Log.i("chh", "name2 =="+backModel.getCompanyName());
					bundle.putSerializable("model", backModel);
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					
					finish();
					
					break;
				case 204:
					showToast(R.string.no_login);
					break;
				case -1:
					showToast(R.string.net_error);
					break;
				default:
					showToast(R.string.add_fa);
					break;
				}
				break;
			case GET_WORK:
				switch (msg.arg1) {
				case 100:
					setValueByModel();
					break;
				case 211:
					showToast(R.string.no_work_exprience);
					break;
				case -1:
					showToast(R.string.net_error);
					break;
				default:
					showToast(R.string.get_fa);
					break;
				}
				break;
			case UPDATE_WORK:
				switch (msg.arg1) {
				case 100:
					showToast(R.string.update_su);
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// Built from model, which already holds the edited values sent in the update.
					UserJobModelList backModel = new UserJobModelList(model.getUserJobId(), model.getCompanyName(), model.getJobStartTime(), model.getJobEndTime(), model.getComOccupation(), model.getComOccDesc());
					Log.i("chh", "name2 =="+backModel.getCompanyName());
					bundle.putSerializable("model", backModel);
					// The list position from the launching intent is returned unchanged, or -1 if
					// it was absent.
					bundle.putInt("posi", getIntent().getIntExtra("posi", -1));
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					
					finish();
					
					break;
				case -1:
					showToast(R.string.net_error);
					break;
				case 211:
					showToast(R.string.no_work_exprience);
					break;
				default:
					showToast(R.string.update_fa);
					break;
				}
				break;
			case DEL_WORK:
				switch (msg.arg1) {
				case 100:
					showToast(R.string.del_su);
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// is_del together with posi tells the caller which entry was removed.
					bundle.putBoolean("is_del", true);
					bundle.putInt("posi", getIntent().getIntExtra("posi", -1));
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					
					finish();
					break;
				case 204:
					showToast(R.string.no_login);
					break;
				case -1:
					showToast(R.string.net_error);
					break;
				default:
					showToast(R.string.del_fa);
					break;
				}
				break;
			}
		}
	};
	
	/**
	 * Copies a loaded entry into the fields and into start_time and end_time, so saving without
	 * changes resends the same values. The time label is always start, a dash and end, so an empty
	 * end leaves a trailing dash, unlike the picker's open-range label.
	 */
	private void setValueByModel() {
		start_time = model.getJobStartTime();
		end_time = model.getJobEndTime();
		companyEditText.setText(model.getCompanyName());
		jobEditText.setText(model.getComOccupation());
		timeTextView.setText(model.getJobStartTime()+"-"+model.getJobEndTime());
		exprienceEditText.setText(model.getComOccDesc());
	}
}
