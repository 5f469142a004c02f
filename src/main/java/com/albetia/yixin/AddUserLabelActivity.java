/*
 * Shows the user's labels in an AutoLabelUI and adds or deletes them through UserDataManager
 * calls. Each call runs on its own thread and posts a Message: what selects the operation and arg1
 * carries the code from JsonParse. The Handler then updates the views on the main thread. After a
 * successful add or delete, the label views are cleared, the list is fetched again, and the
 * outcome goes to the caller through setResult. Clicking a label enters delete mode with crosses,
 * and a touch on the root view leaves it.
 */
package com.albetia.yixin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.BaseActivity;
import com.albetia.yixin.autolabel.AutoLabelUI;
import com.albetia.yixin.data.JsonParse;
import com.albetia.yixin.data.UserDataManager;
import com.albetia.yixin.model.UserLabelModelList;
import com.albetia.yixin.utils.CommonUtils;
import com.albetia.yixin.utils.UserInfoUtils;
import com.albetia.yixin.utils.WJHJsonPareseUtils;

import java.util.ArrayList;
import java.util.List;

public class AddUserLabelActivity extends BaseActivity implements
		View.OnClickListener, View.OnTouchListener {

	private AutoLabelUI mAutoLabelUI;
	private EditText addEditText;
	private TextView sureTextView, addTextView;
	private View view;
	private LinearLayout addLayout;
	/**
	 * labelModels is assigned by the fetch thread and read by the handler afterwards. list is the
	 * main-thread copy whose indexes are used to find the label to delete.
	 */
	private List<UserLabelModelList> labelModels;
	private List<UserLabelModelList> list;
	private final int GET_USER_LABEL = 1, ADD_USER_LABEL = 2,
			DEL_USER_LABEL = 3;

	private boolean is_show = true;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Dismissed first for every message type, since each one marks the end of a network
			// call.
			dismissProgressDialog();
			switch (msg.what) {
			case GET_USER_LABEL:
				// A null parse result is reported as a network failure. An empty result adds
				// nothing and leaves list as it was.
				if (labelModels == null) {
					showToast(cn.ny.yixin.R.string.net_error);
				} else {
					if (labelModels.size() != 0) {
						list = new ArrayList<UserLabelModelList>();
						list.addAll(labelModels);
						for (int i = 0; i < list.size(); i++) {
							// Each label is added with its index in list, so a position reported
							// on removal can index list.
							mAutoLabelUI.addLabel(list.get(i).getLabelName(), i);
						}
					}

				}
				break;
			case ADD_USER_LABEL:
				switch (msg.arg1) {
				case 100:
					showToast(cn.ny.yixin.R.string.add_su);
					addLayout.setVisibility(View.INVISIBLE);
					addTextView.setVisibility(View.VISIBLE);
					// count is the number of labels loaded before this add. For example, 3 loaded
					// labels give the new one position 3, which is sent back to the caller as
					// posi.
					int count = labelModels == null ? 0 : labelModels.size();
					mAutoLabelUI.addLabel(addEditText.getText().toString()
							.trim(), count);
					Log.i("chh", "size =="+count);
					if (list != null && list.size() != 0) {
						list.add((UserLabelModelList) msg.obj);
					}
					// The views just added are discarded and rebuilt from a fresh fetch, so the
					// display follows the fetched list.
					mAutoLabelUI.removeAllViews();
					getUserLabel();
					mAutoLabelUI.setShowCross(false);
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putBoolean("is_add", true);
					// The name is read before the input is cleared below. Reversing these steps
					// would return an empty name.
					bundle.putString("name", addEditText.getText().toString()
							.trim());
					Log.i("chh", "name =="+addEditText.getText().toString()
							.trim());
					bundle.putInt("posi", count);
					intent.putExtras(bundle);
					setResult(Activity.RESULT_OK, intent);
					addEditText.setText("");
					break;
				// Each remaining code only maps to a toast and leaves the views and the result
				// untouched.
				case 204:
					showToast(cn.ny.yixin.R.string.no_login);
					break;
				case 214:
					showToast(cn.ny.yixin.R.string.label_num_max);
					break;
				case 213:
					showToast(cn.ny.yixin.R.string.label_name_exit);
					break;
				case 210:
					showToast(cn.ny.yixin.R.string.no_exist);
					break;
				case 212:
					showToast(cn.ny.yixin.R.string.no_permission);
					break;
				case -1:
					showToast(cn.ny.yixin.R.string.net_error);
					break;
				default:
					showToast(cn.ny.yixin.R.string.add_fa);
					break;
				}

				break;
			case DEL_USER_LABEL:
				switch (msg.arg1) {
				case 100:
					showToast(cn.ny.yixin.R.string.del_su);
					mAutoLabelUI.setShowCross(false);
					// list is shortened at arg2 before the fetch replaces the views, and the
					// caller receives the same index as position.
					int size = list.size();
					if (size > 0) {
						list.remove(msg.arg2);
						mAutoLabelUI.removeAllViews();
					}
					getUserLabel();
					addTextView.setVisibility(View.VISIBLE);
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putInt("position", msg.arg2);
					intent.putExtras(bundle);
					setResult(Activity.RESULT_OK, intent);
					break;
				case 204:
					showToast(cn.ny.yixin.R.string.no_login);
					break;
				case -1:
					showToast(cn.ny.yixin.R.string.net_error);
					break;
				default:
					showToast(cn.ny.yixin.R.string.del_fa);
					break;
				}

				break;
			}
		};
	};

	@Override
	protected void initView() {
		view = View.inflate(context, R.layout.dialog_albetia_custom, null);
		mAutoLabelUI = getView(view, R.id.tv_window_cancel);
		addEditText = getView(view, cn.ny.yixin.R.id.et_label);
		sureTextView = getView(view, R.id.tv_window_album);
		addLayout = getView(view, cn.ny.yixin.R.id.ll_add_label);
		addTextView = getView(view, cn.ny.yixin.R.id.tv_add);

		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		// 百度统计
		StatService.onEvent(this, "yx", "衣信", 1);

		titleBaseTextView.setText(cn.ny.yixin.R.string.user_tab);
		moreBaseTextView.setText(cn.ny.yixin.R.string.save);
		// The save button gets its text but stays hidden, because adding and deleting go straight
		// to the server.
		moreBaseTextView.setVisibility(View.GONE);
		getUserLabel();
	}

	@Override
	protected void initListeners() {

		addTextView.setOnClickListener(this);
		sureTextView.setOnClickListener(this);
		moreBaseTextView.setOnClickListener(this);

		mAutoLabelUI.setOnLabelClickListener(new AutoLabelUI.OnLabelClickListener() {

			@Override
			public void onClickLabel(View v) {

				// A label click enters delete mode: crosses appear, the add entry and the input
				// are hidden, and is_show marks that the next touch must bring the add entry back.
				mAutoLabelUI.setShowCross(true);
				addTextView.setVisibility(View.GONE);
				addLayout.setVisibility(View.GONE);
				is_show = true;
			}
		});

		mAutoLabelUI.setOnRemoveLabelListener(new AutoLabelUI.OnRemoveLabelListener() {

			@Override
			public void onRemoveLabel(View view, int position) {

				// The tag is only logged. The label id comes from list at the position the
				// listener reports.
				int posi = (Integer) view.getTag();
				Log.i("chh", "position ==" + posi);
				delUserLabel(list.get(position).getLabelId(), position);
			}
		});
		view.setOnTouchListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case cn.ny.yixin.R.id.tv_add:

			addLayout.setVisibility(View.VISIBLE);
			addTextView.setVisibility(View.INVISIBLE);
			break;
		case R.id.tv_window_album:

			//添加标签
			if (TextUtils.isEmpty(addEditText.getText().toString().trim())) {
				showToast(cn.ny.yixin.R.string.input_label);
			} else {
				addUserLabel();
			}
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Only the press of a touch counts. It leaves delete mode and restores the add entry when
		// delete mode set is_show. Returning true consumes the touch.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mAutoLabelUI.setShowCross(false);
			if (is_show) {
				addTextView.setVisibility(View.VISIBLE);
			}
			is_show = false;
		}
		return true;
	}

	/**
	 * 删除标签
	 * @param id 标签id
	 */
	private void delUserLabel(final String id, final int posi) {
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		new Thread(new Runnable() {

			@Override
			public void run() {
				// posi rides in arg2, so the handler removes that index and reports it as
				// position.
				String result = UserDataManager.delUserLabel(uid, id);
				Log.i("chh", "del result =="+result);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = DEL_USER_LABEL;
				msg.arg1 = code;
				msg.arg2 = posi;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 添加标签
	 */
	private void addUserLabel() {
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		final String labelName = addEditText.getText().toString().trim();
		showProgressDialog(cn.ny.yixin.R.string.adding);
		if (!TextUtils.isEmpty(addEditText.getText().toString().trim())) {
			// The model starts with an empty id and "0" for its last two fields, and it reaches
			// the handler in msg.obj.
			final UserLabelModelList model = new UserLabelModelList("",
					labelName, "0", "0");
			new Thread(new Runnable() {

				@Override
				public void run() {

					String result = UserDataManager.addUserLabel(uid, uid,
							labelName);
					int code = JsonParse.getResponceCode(result);
					// The labelId from the response's result object is filled in only on code 100
					// with a non-empty body.
					if (code == 100) {
						if (!TextUtils.isEmpty(result)) {
							model.setLabelId(WJHJsonPareseUtils
									.getResponseInfo(result, "result",
											"labelId", true));
						}
					}
					Log.i("chh", "add result ==" + result);
					Log.i("chh", "uid ==" + uid);
					Log.i("chh", "labelname ==" + labelName);
					Message msg = handler.obtainMessage();
					msg.what = ADD_USER_LABEL;
					msg.arg1 = code;
					msg.obj = model;
					handler.sendMessage(msg);
				}
			}).start();
		}else{
			showToast(cn.ny.yixin.R.string.input_label);
		}
	}

	/**
	 * 获取标签列表
	 */
	private void getUserLabel() {
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		new Thread(new Runnable() {

			@Override
			public void run() {

				String result = UserDataManager.getUserLabel(uid,
						CommonUtils.getIMEI(context),
						CommonUtils.getLocalMacAddress(context));

				// labelModels is set before the message is sent, so the handler finds the parsed
				// list when it runs. A null value is reported there as a network error.
				labelModels = ModelUtils.getModelList("code", "result",
						UserLabelModelList.class, result, true);
				Log.i("chh", "get label result =="+result);
				handler.sendEmptyMessage(GET_USER_LABEL);
				
			}
		}).start();
	}
}
