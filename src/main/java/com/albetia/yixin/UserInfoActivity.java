/*
 * Shows the signed-in user's card (name, photo, company, job, address, labels and work experience)
 * and lets the user edit it. getUserInfo fetches the data on a worker thread, stores the parsed
 * model in a field and posts the response code to the main-thread handler, which fills the views
 * through setValueByModel. Edits happen in other activities started for a result, and
 * onActivityResult uses the request code to patch the views or the work list, or to reload
 * everything after a label edit. Sharing goes through a popup whose listener calls getShareInfo
 * with a channel code; the handler then builds a share model and passes it to the matching share
 * method.
 */
package com.albetia.yixin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.baidu.mobstat.StatService;
import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.model.HHShareModel;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.view.AtMostListView;
import com.albetia.yixin.adapter.WorkExperienceListAdapter;
import com.albetia.yixin.autolabel.AutoLabelUI;
import com.albetia.yixin.constant.ConstantParam;
import com.albetia.yixin.data.ContactsDataManager;
import com.albetia.yixin.data.JsonParse;
import com.albetia.yixin.data.UserDataManager;
import com.albetia.yixin.model.CardInfoModel;
import com.albetia.yixin.model.EditUserInfoModel;
import com.albetia.yixin.model.InvitFriendModel;
import com.albetia.yixin.model.UserJobModelList;
import com.albetia.yixin.model.UserLabelModelList;
import com.albetia.yixin.utils.CommonUtils;
import com.albetia.yixin.utils.UserInfoUtils;
import com.albetia.yixin.view.AddFriendPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 名片信息编辑
 * 
 */
public class UserInfoActivity extends HHShareActivity implements View.OnClickListener {

	/**
	 * Filled by the worker thread in getUserInfo before it posts its message, then read by
	 * setValueByModel on the main thread.
	 */
	private EditUserInfoModel model;
	/**
	 * Uses the same hand-off as model, for the invitation data used to build a share.
	 */
	private InvitFriendModel invitModel;

	private TextView cardEditTextView;
	private TextView jobTextView;
	private TextView addressTextView;
	private TextView tabEditTextView;
	private TextView workAddTextView;
	private TextView shareInfoTextView;
	private ImageView imageView;
	private TextView nameTextView;
	private TextView companyTextView;
	private AtMostListView listView;
	private View view;

	/**
	 * Message kinds for the handler; SHARE_INFO messages also carry the channel code in obj.
	 */
	private final int GET_USER_INFO = 1;
	private final int SHARE_INFO = 2;
	private AutoLabelUI mAutoLabel;

	/**
	 * Taken from the fetched model; jobLists is then changed in place by work experience results,
	 * and the adapter is built on that same list.
	 */
	private List<UserLabelModelList> labelLists;
	private List<UserJobModelList> jobLists;
	private WorkExperienceListAdapter adapter;

	private AddFriendPopupWindow addPopupWindow;
	private ShareItemClickListener itemListener;

	@Override
	protected void initView() {
		view = View.inflate(context, R.layout.activity_user_info, null);

		cardEditTextView = getView(view, R.id.tv_card_edit);
		imageView = getView(view, R.id.iv_user_photo);
		nameTextView = getView(view, R.id.tv_name);
		companyTextView = getView(view, R.id.tv_company);
		jobTextView = getView(view, R.id.tv_job);
		addressTextView = getView(view, R.id.tv_address);
		tabEditTextView = getView(view, R.id.tv_tab_edit);

		mAutoLabel = getView(view, com.albetia.yixin.R.id.tv_window_cancel);
		workAddTextView = getView(view, R.id.tv_work_add);
		listView = getView(view, R.id.lv_work);
		shareInfoTextView = getView(view, R.id.tv_share_info);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		StatService.onEvent(this, "yx", "衣信", 1);
		titleBaseTextView.setText(R.string.edit_info);
		getUserInfo();
	}

	@Override
	protected void initListeners() {
		cardEditTextView.setOnClickListener(this);
		tabEditTextView.setOnClickListener(this);
		workAddTextView.setOnClickListener(this);
		shareInfoTextView.setOnClickListener(this);
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		// Reuses the same fetch for reloads, so the handler's success path fills the views again.
		getUserInfo();
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Request codes here are 1 for the card, 4 for labels and 2 for a new work entry;
		// onActivityResult branches on the same numbers and also on 3, which carries a position in
		// the work list.
		switch (v.getId()) {
		case R.id.tv_card_edit:
			intent = new Intent(context, EditUserInfoActivity.class);
			startActivityForResult(intent, 1);

			break;
		case R.id.tv_tab_edit:
			intent = new Intent(context, AddUserLabelActivity.class);
			startActivityForResult(intent, 4);

			break;
		case R.id.tv_work_add:
			intent = new Intent(context, EditWorkExprienceActivity.class);
			startActivityForResult(intent, 2);

			break;
		case R.id.tv_share_info:
			itemListener = new ShareItemClickListener();
			addPopupWindow = new AddFriendPopupWindow(context, false, itemListener);
			// Each tap builds a fresh listener and popup; the popup's clicks either start a share
			// or open the contacts screen.
			addPopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled results are ignored, so extras are read only when the child returned
		// RESULT_OK.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1) {

				// Updates only the header views from the returned card; the fetched model and the
				// label and work lists are left as they were.
				CardInfoModel model = (CardInfoModel) data.getSerializableExtra("model");
				HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image, model.getMaxHeadImage(), imageView, true);
				Log.i("chh", "name is ==" + model.getName());
				Log.i("chh", "image is ==" + model.getMaxHeadImage());
				nameTextView.setText(model.getName());
				{
					String compay_str = model.getCompany();
					// Company names of five or more characters are cut to five and given an
					// ellipsis: ABCDEFG becomes ABCDE..., and a name of exactly five characters
					// also gains one.
					if (compay_str.length() >= 5) {
						compay_str = compay_str.substring(0, 5) + "...";
					}
					companyTextView.setText(compay_str);
				}
				jobTextView.setText(model.getProfession());
				addressTextView.setText(model.getProvince() + model.getCity());
			}
			if (requestCode == 2) {

				UserJobModelList jobModel = (UserJobModelList) data.getSerializableExtra("model");
				Log.i("chh", "name ==" + jobModel.getCompanyName());
				// The list is created here when the fetch produced none, so the first added entry
				// can be stored.
				if (jobLists == null) {
					jobLists = new ArrayList<UserJobModelList>();
				}
				jobLists.add(jobModel);
				// A new adapter over the same list is set each time, and the field is updated so
				// request 3 can notify it later.
				listView.setAdapter(adapter = new WorkExperienceListAdapter(context, jobLists, true));

			}
			if (requestCode == 3) {
				// posi indexes jobLists, and -1 is the default when the extra is absent.
				int posi = data.getIntExtra("posi", -1);
				boolean is_del = data.getBooleanExtra("is_del", false);
				// Deleting removes the row and rebuilds the adapter; editing swaps the entry at
				// the same index and refreshes the existing adapter, but only when a position was
				// sent.
				if (is_del) {
					Log.i("chh", "执行 ===");
					jobLists.remove(posi);
					listView.setAdapter(adapter = new WorkExperienceListAdapter(context, jobLists, true));
				} else {

					UserJobModelList jobModel = (UserJobModelList) data.getSerializableExtra("model");
					Log.i("chh", "name ==" + jobModel.getCompanyName());

					if (posi != -1) {
						jobLists.remove(posi);
						jobLists.add(posi, jobModel);
						adapter.notifyDataSetChanged();
					}
				}
			}

			if (requestCode == 4) {
				// setValueByModel only appends labels, so the existing ones are cleared before the
				// fresh fetch to keep them from showing twice.
				mAutoLabel.removeAllViews();
				getUserInfo();
			}
		}
	}

	private void getShareInfo(final String type) {
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		new Thread(new Runnable() {
			public void run() {
				String result_share = ContactsDataManager.invitFriend(uid);
				// The invitation model is stored in the field before the message is sent, so the
				// handler can read it when the code is 100.
				invitModel = ModelUtils.getModel("code", "result", InvitFriendModel.class, result_share, true);
				int code = JsonParse.getResponceCode(result_share);

				Message msg = handler.obtainMessage();
				msg.what = SHARE_INFO;
				msg.arg1 = code;
				// The channel code rides in obj so the handler knows which share method to call.
				msg.obj = type;
				handler.sendMessage(msg);
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_USER_INFO:
				// 100 fills the views; 210 only shows a toast and leaves the first-load state
				// unchanged; -1 and every other code report a failed first load.
				switch (msg.arg1) {
				case 100:
					onFirstLoadSuccess();
					setValueByModel();
					break;
				case -1:
					onFirstLoadDataFailed();
					break;
				case 210:
					showToast(R.string.no_exist);
					break;
				default:
					onFirstLoadDataFailed();
					break;
				}
				break;
			case SHARE_INFO:
				switch (msg.arg1) {
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				case 100:
					// Description, link and title come from the invitation data; the title joins
					// name, company and post through the shared formatter.
					HHShareModel shareModel = new HHShareModel();
					String type = (String) msg.obj;
					shareModel.setDescription(invitModel.getRemindTemplate());
					shareModel.setLinkUrl(invitModel.getShareUrl());
					shareModel.setTitle(CommonUtils.setHYQNameJobCompany(context, invitModel.getRealName(), invitModel.getCompany(), invitModel.getPost()).toString());
					// A remote small head image is used when present; otherwise the app logo is
					// decoded and attached as a thumbnail, which is skipped if decoding returns
					// null.
					if (!TextUtils.isEmpty(invitModel.getMinHeadImage())) {
						shareModel.setImageUrl(invitModel.getMinHeadImage());
					} else {
						Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo);
						if (bitmap != null) {
							shareModel.setThumpBitmap(bitmap);
						}
					}
					// The channel codes match the ones sent by ShareItemClickListener; any other
					// value builds the model but shares nothing.
					if (type.equals("01")) {// qq
						((HHShareActivity) context).shareToQQ(shareModel);
					} else if (type.equals("02")) {// 微信
						((HHShareActivity) context).shareToWX(shareModel, false);
					} else if (type.equals("03")) {// 新浪
						((HHShareActivity) context).shareToSina(shareModel);
					}
					break;
				case 204:
					TipUtils.showToast(context, R.string.no_login);
					break;
				// Codes other than -1, 100 and 204 are ignored without a message.
				default:
					break;
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 获取名片信息
	 */
	private void getUserInfo() {
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		new Thread(new Runnable() {
			public void run() {
				String result = UserDataManager.userEditInfo(uid, CommonUtils.getIMEI(context), CommonUtils.getLocalMacAddress(context));
				// Parsed before the message is posted; the handler calls setValueByModel only for
				// code 100, so the model is read only after a successful fetch.
				model = ModelUtils.getModel("code", "result", EditUserInfoModel.class, result, true);
				int code = JsonParse.getResponceCode(result);
				Log.i("chh", "get info result==" + result);
				Log.i("chh", "uid==" + uid);
				Message msg = handler.obtainMessage();
				msg.what = GET_USER_INFO;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}

	private void setValueByModel() {
		// Keeps the lists the model returns, and later work experience results change jobLists.
		labelLists = model.getUserLabelList();
		jobLists = model.getUserJobList();

		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image, model.getMaxHeadImage(), imageView, true);
		// For an empty name, profession or company, the model gets a placeholder string and the
		// matching text view is not written.
		if (TextUtils.isEmpty(model.getName())) {
			model.setName(context.getString(R.string.anonymous));
		} else {
			nameTextView.setText(model.getName());
		}
		if (TextUtils.isEmpty(model.getProfession())) {
			model.setProfession(context.getString(R.string.no_setting));
		} else {
			jobTextView.setText(model.getProfession());
		}
		if (TextUtils.isEmpty(model.getCompany())) {
			model.setCompany(getString(R.string.no_setting));
		} else {
			String compay_str = model.getCompany();
			if (compay_str.length() >= 5) {
				compay_str = compay_str.substring(0, 5) + "...";
			}

			companyTextView.setText(compay_str);
		}
		// Uses the model's single address field, whereas a card edit result shows province and
		// city joined together.
		addressTextView.setText(model.getAddress());

		if (labelLists != null && labelLists.size() != 0) {
			for (int i = 0; i < labelLists.size(); i++) {
				// Each label shows its name, a bar, then its count, for example Design | 3, and is
				// added with its list index.
				mAutoLabel.addLabel(labelLists.get(i).getLabelName() + " | " + labelLists.get(i).getLabelNum(), i);
			}
		}
		// An empty or missing work list leaves any earlier adapter in place.
		if (jobLists != null && jobLists.size() != 0) {
			adapter = new WorkExperienceListAdapter(context, jobLists, true);
			listView.setAdapter(adapter);
		}
	}

	private class ShareItemClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Channel codes are 02 for WeChat, 01 for QQ and 03 for Weibo; the popup is dismissed
			// only for the contacts item.
			switch (v.getId()) {
			case R.id.iv_weixin:// 微信好友
				getShareInfo("02");
				break;
			case R.id.iv_qq:// qq好友
				getShareInfo("01");
				break;
			case R.id.iv_weibo:// 微博分享
				getShareInfo("03");

				break;
			case R.id.iv_phone:// 手机通讯录好友
				addPopupWindow.dismiss();
				Intent intent = new Intent(context, MainActivity.class);
				intent.putExtra("is_center", true);
				intent.putExtra("posi", 3);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}

}
