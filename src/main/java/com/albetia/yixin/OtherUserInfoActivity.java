/*
 * Loads another user's profile on a background thread and shows it. From that page the viewer can
 * follow the user, vote on or add profile labels, open chat or profile editing, and share the
 * profile. Each network action runs on its own Thread and stores any parsed result in a field. It
 * then posts a Message whose what names the action and whose arg1 holds the response code from
 * JsonParse. The handler runs on the main thread, dismisses the progress dialog and updates the
 * views. getOtherUserInfo fills model, and the label, follow, share and click paths all read
 * model, so they assume the first load has set it.
 */
package com.albetia.yixin;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.easemob.chatuidemo.activity.ChatActivity;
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
import com.albetia.yixin.model.InvitFriendModel;
import com.albetia.yixin.model.OtherUserInfoModel;
import com.albetia.yixin.model.UserJobModelList;
import com.albetia.yixin.model.UserLabelModelList;
import com.albetia.yixin.utils.CommonUtils;
import com.albetia.yixin.utils.UserInfoUtils;
import com.albetia.yixin.utils.WJHJsonPareseUtils;
import com.albetia.yixin.view.RecommendFriendPopupWindow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Overrides the initView, initValues and initListeners hooks and the onLoad method of
 * HHShareActivity, and uses the share methods that class provides.
 */
@SuppressLint("ResourceAsColor")
public class OtherUserInfoActivity extends HHShareActivity implements View.OnClickListener {

	/***更新UI**/
	private final int GET_USER_INFO = 1;
	/**
	 * Message.what values: each background task tags its result with one of these so handleMessage
	 * can route it to the matching switch branch.
	 */
	private final int ADD_ATTENTION = 2;
	private final int AGREE_LABEL = 3;
	private final int DISAGREE_LABEL = 4;
	private final int ADD_USER_LABEL = 5;
	private final int SHARE_INFO = 6;
	/**
	 * 控件
	 */
	private ImageView imageView;
	/**
	 * The text of sendMessageTextView doubles as state: setValueByModel sets it to edit_info on
	 * one's own profile, and onClick compares it to that string to choose between editing and
	 * chatting.
	 */
	private TextView nameTextView, sexTextView, companyJobTextView,
			addressTextView, hangyeTextView, yiyouTextView,
			sendMessageTextView, addAttentionTextView, remarkNameTextView;
	/**** 推荐朋友 ****/
	private ShareItemClickListener itemListener;
	/**
	 * Built anew on every recommend click; ShareItemClickListener dismisses it before starting the
	 * share request.
	 */
	private RecommendFriendPopupWindow sharePopupWindow;
	/**
	 * Root of the inflated layout; also the anchor the share popup is shown against.
	 */
	private View view;
	private TextView recommendTextView;
	// 自动换行的TextView
	private AutoLabelUI mAutoLabel;
	private EditText addEditText;
	/**
	 * Set from model.getUserLabelList() in setValueByModel; index i here matches the position i
	 * given to mAutoLabel.addLabel, and handler replies use that index as msg.arg2.
	 */
	private List<UserLabelModelList> labelLists;
	private List<UserJobModelList> jobLists;
	// 工作经历的ListView
	private AtMostListView listView;
	private TextView sureTextView;
	//添加标签button
	private LinearLayout addLayout;
	private TextView addLabelTextView, editLabelTextView;
	private WorkExperienceListAdapter adapter;
	/**
	 * In-flight flags: set before a vote request starts and cleared in the handler, so repeat taps
	 * on a label while a request runs are ignored.
	 */
	private boolean is_agree = false;
	private boolean is_disagree = false;
	/**
	 * Written on a worker thread in getOtherUserInfo, and is null until the first response has
	 * been parsed.
	 */
	private OtherUserInfoModel model;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			
			// Runs for every message, including follow and share results whose requests never
			// showed a dialog.
			dismissProgressDialog();
			switch (msg.what) {
			case GET_USER_INFO:
				// arg1 is the response code; 100 is the success case, -1 and unknown codes show
				// the failure state.
				switch (msg.arg1) {
				case -1:
					onFirstLoadDataFailed();
					break;
				case 100:
					onFirstLoadSuccess();
					// onFirstLoadSuccess runs before the views are filled from model.
					setValueByModel();
					break;
				// 222 shows the no-data page with the only_friend_see_info text instead of profile
				// fields.
				case 222:
					onFirstLoadNoData(cn.ny.yixin.R.string.only_friend_see_info,
							cn.ny.yixin.R.drawable.loadding_no_data);
					break;
				// 210 only shows a toast and leaves the load state unchanged.
				case 210:
					showToast(cn.ny.yixin.R.string.no_exist);
					break;
				default:
					onFirstLoadDataFailed();
					break;
				}
				break;
			case ADD_ATTENTION:
				switch (msg.arg1) {
				case -1:
					TipUtils.showToast(context, cn.ny.yixin.R.string.net_error);
					break;
				case 100:
					TipUtils.showToast(context, cn.ny.yixin.R.string.pass_attention);
					// Once a follow succeeds, the follow button is hidden, the send button is
					// restyled, and the recommend button turns orange, which matches the state
					// setValueByModel sets when canAttention is "0".
					addAttentionTextView.setVisibility(View.GONE);
					sendMessageTextView
							.setText(cn.ny.yixin.R.string.send_message);
					sendMessageTextView.setBackgroundColor(getResources()
							.getColor(cn.ny.yixin.R.color.common_blue));
					sendMessageTextView.setTextColor(getResources().getColor(
							cn.ny.yixin.R.color.white));
					recommendTextView.setBackgroundResource(cn.ny.yixin.R.color.common_orange);
					break;
				case 210:
					TipUtils.showToast(context, cn.ny.yixin.R.string.no_exist);
					break;
				case 204:
					TipUtils.showToast(context, cn.ny.yixin.R.string.no_login);
					break;
				default:
					break;
				}
				break;
			case AGREE_LABEL:
				// Cleared before the code is checked so that any outcome re-enables voting.
				is_agree = false;
				switch (msg.arg1) {
				case -1:
					showToast(cn.ny.yixin.R.string.net_error);
					break;
				case 100:
					showToast(cn.ny.yixin.R.string.agree_su);
					// msg.arg2 is the label position. The flag becomes "1" so the next tap
					// withdraws the vote, and the count is parsed from its string and incremented.
					// Example: "Design | 4" is replaced in place by "Design | 5".
					labelLists.get(msg.arg2).setIsAgreeTheLabel("1");
					String num = String.valueOf((Integer.parseInt(labelLists
							.get(msg.arg2).getLabelNum()) + 1));
					labelLists.get(msg.arg2).setLabelNum(num);
					mAutoLabel.replaceLabel(labelLists.get(msg.arg2)
							.getLabelName() + " | " + num, msg.arg2);
					break;
				case 212:
					showToast(cn.ny.yixin.R.string.label_nopremisson);
					break;
				case 210:
					showToast(cn.ny.yixin.R.string.no_exist);
					break;
				case 215:
					showToast(cn.ny.yixin.R.string.label_no_exit);
					break;
				case 204:
					showToast(cn.ny.yixin.R.string.no_login);
					break;
				default:
					showToast(cn.ny.yixin.R.string.agree_fa);
					break;
				}
				break;
			case DISAGREE_LABEL:
				// Cleared before the code is checked so that any outcome re-enables withdrawing.
				is_disagree = false;
				switch (msg.arg1) {
				case -1:
					showToast(cn.ny.yixin.R.string.net_error);
					break;
				case 100:
					showToast(cn.ny.yixin.R.string.disagree_su);
					// Mirror of the agree case: the flag goes back to "0" and the count drops by
					// one. Example: "Design | 5" becomes "Design | 4".
					labelLists.get(msg.arg2).setIsAgreeTheLabel("0");
					String num1 = String.valueOf((Integer.parseInt(labelLists
							.get(msg.arg2).getLabelNum()) - 1));
					labelLists.get(msg.arg2).setLabelNum(num1);
					mAutoLabel.replaceLabel(labelLists.get(msg.arg2)
							.getLabelName() + " | " + num1, msg.arg2);
					break;
				case 204:
					showToast(cn.ny.yixin.R.string.no_login);
					break;
				default:
					showToast(cn.ny.yixin.R.string.disagree_fa);
					break;
				}
				break;
			case ADD_USER_LABEL:
				switch (msg.arg1) {
				case -1:
					showToast(cn.ny.yixin.R.string.net_error);
					break;
				case 100:
					showToast(cn.ny.yixin.R.string.add_su);
					// Hides the input row and brings back the add button.
					addLayout.setVisibility(View.GONE);
					addLabelTextView.setVisibility(View.VISIBLE);
					// The new label is placed at index labelLists.size() with a count of 0, and
					// its child view is fetched at that same index. labelLists is appended only
					// afterwards. Example: with 3 labels the new one sits at index 3, and the list
					// then grows to 4.
					mAutoLabel.addLabel(addEditText.getText().toString()
							.trim() + " | " + "0", labelLists.size());
					View layout = mAutoLabel
							.getChildAt(labelLists.size()).findViewById(cn.ny.yixin.R.id.llLabel);
					// Labels added on one's own profile are blue; labels added on someone else's
					// are orange.
					if (model.getUid().equals(model.getViewUid())) {
						layout.setBackgroundColor(getResources().getColor(
								cn.ny.yixin.R.color.common_blue));
					} else {
						layout.setBackgroundColor(getResources().getColor(
								cn.ny.yixin.R.color.common_orange));
					}
					// msg.obj is the entry built in addUserLabel, carrying the labelId taken from
					// the response.
					labelLists.add((UserLabelModelList) msg.obj);
					addEditText.setText("");
					break;
				case 204:
					showToast(cn.ny.yixin.R.string.no_login);
					break;
				case 210:
					showToast(cn.ny.yixin.R.string.no_exist);
					break;
				case 212:
					showToast(cn.ny.yixin.R.string.no_permission);
					break;
				case 214:
					showToast(cn.ny.yixin.R.string.label_num_max);
					break;
				case 213:
					showToast(cn.ny.yixin.R.string.label_name_exit);
					break;
				default:
					showToast(cn.ny.yixin.R.string.add_fa);
					break;
				}
				break;
				// invitModel was assigned on the worker thread before this message was posted, so
				// it holds this request's parsed result.
				case SHARE_INFO:
					switch (msg.arg1) {
					case -1:
						TipUtils.showToast(context, cn.ny.yixin.R.string.net_error);
						break;
					case 100:
						HHShareModel shareModel = new HHShareModel();
						// The share type code passed to getShareInfo travels in msg.obj.
						String type = (String) msg.obj;
						shareModel.setDescription(invitModel.getRemindTemplate());
						shareModel.setLinkUrl(invitModel.getShareUrl());
						shareModel.setTitle(CommonUtils.setHYQNameJobCompany(context, invitModel.getRealName(), invitModel.getCompany(), invitModel.getPost()).toString());
						// The head image URL is used when present; otherwise the bundled logo is
						// decoded and set as a thumbnail bitmap.
						if (!TextUtils.isEmpty(invitModel.getMinHeadImage())) {
							shareModel.setImageUrl(invitModel.getMinHeadImage());
							
						}else{
							Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), cn.ny.yixin.R.drawable.logo);
							if (bitmap != null) {
								shareModel.setThumpBitmap(bitmap);
								
							}
						}

						// Codes "01" to "03" each go to one of the base class share calls. Code
						// "04" instead opens SendGoupChatActivity and passes the share fields as
						// extras.
						if (type.equals("01")) {
							((HHShareActivity)context).shareToQQ(shareModel);
						}else if (type.equals("02")) {
							((HHShareActivity)context).shareToWX(shareModel, false);
						}else if (type.equals("03")) {
							((HHShareActivity)context).shareToSina(shareModel);
						}else if (type.equals("04")) {
							Intent intent = new Intent(context, SendGoupChatActivity.class);
							intent.putExtra("fromShare", true);
							intent.putExtra("shareImageUrl", invitModel.getMinHeadImage());
							intent.putExtra("shareTitle", CommonUtils.setHYQNameJobCompany(context, invitModel.getRealName(), invitModel.getCompany(), invitModel.getPost()).toString());
							// The shared id is the viewed user's id, not the current user's.
							intent.putExtra("shareId", model.getViewUid());
							intent.putExtra("shareType", "04");
							intent.putExtra("shareDescribe", getString(cn.ny.yixin.R.string.share_content));
							context.startActivity(intent);
						}

					break;
				case 204:
					TipUtils.showToast(context, cn.ny.yixin.R.string.no_login);
					break;
				
				default:
					break;
				}
				break;

			default:
				break;
			}
		};
	};

	private InvitFriendModel invitModel;

	/**
	 * Inflates the profile layout, looks up every view the other methods use, and hands the root
	 * to the base container.
	 */
	@Override
	protected void initView() {
		view = View.inflate(context, cn.ny.yixin.R.layout.activity_other_user_info, null);
		imageView = getView(view, cn.ny.yixin.R.id.iv_user_photo);
		nameTextView = getView(view, cn.ny.yixin.R.id.tv_name);
		sexTextView = getView(view, cn.ny.yixin.R.id.tv_sex);
		remarkNameTextView = getView(view, cn.ny.yixin.R.id.tv_oui_remark_name);
		companyJobTextView = getView(view, cn.ny.yixin.R.id.tv_company_job);
		addressTextView = getView(view, cn.ny.yixin.R.id.tv_address);
		hangyeTextView = getView(view, cn.ny.yixin.R.id.tv_hangye);
		yiyouTextView = getView(view, cn.ny.yixin.R.id.tv_yiyou);
		mAutoLabel = (AutoLabelUI) getView(view,
				R.id.tv_window_cancel);
		listView = getView(view, cn.ny.yixin.R.id.lv_work);
		sendMessageTextView = getView(view, cn.ny.yixin.R.id.tv_send_message);
		addAttentionTextView = getView(view, cn.ny.yixin.R.id.tv_add_attention);
		recommendTextView = getView(view, cn.ny.yixin.R.id.tv_recommend_friend);
		addEditText = getView(view, cn.ny.yixin.R.id.et_label);
		sureTextView = getView(view, R.id.tv_window_album);
		addLayout = (LinearLayout) getView(view, cn.ny.yixin.R.id.ll_add_label);
		addLabelTextView = getView(view, cn.ny.yixin.R.id.tv_add);
		editLabelTextView = getView(view, cn.ny.yixin.R.id.tv_tab_edit);
		addViewToContainer(view);

	}

	/**
	 * Records a statistics event, sets the title and starts the first profile load.
	 */
	@Override
	protected void initValues() {
		StatService.onEvent(this, "yx", "衣信", 1);
		titleBaseTextView
				.setText(cn.ny.yixin.R.string.detail_info);
		getOtherUserInfo();

	}

	/**
	 * One shared onClick handles the plain views. Labels get their own listener, because each tap
	 * has to resolve to a label position.
	 */
	@Override
	protected void initListeners() {
		recommendTextView.setOnClickListener(this);
		imageView.setOnClickListener(this);
		editLabelTextView.setOnClickListener(this);
		addLabelTextView.setOnClickListener(this);
		sureTextView.setOnClickListener(this);
		hangyeTextView.setOnClickListener(this);
		yiyouTextView.setOnClickListener(this);
		sendMessageTextView.setOnClickListener(this);
		addAttentionTextView.setOnClickListener(this);
		mAutoLabel.setOnLabelClickListener(new AutoLabelUI.OnLabelClickListener() {
			@Override
			public void onClickLabel(View v) {
				// The tag is the index given to addLabel, which lines up with the label list.
				final int position = (Integer) v.getTag();
				Log.i("chh", "position ==" + position);
				Log.i("chh", "is_agree ==" + model.getUserLabelList()
						.get(position).getIsAgreeTheLabel());
				// 如果是0，说明没有点赞，那就点赞,如果为1，说明点赞了，再次点击取消点赞
				if (model.getUserLabelList().get(position)
						.getIsAgreeTheLabel().equals("0")) {
					if (!is_agree) {
						agreeLabel(position);
					}
				} else {
					if (!is_disagree) {
						disAgreeLabel(position);
					}
				}
			}
		});
	}

	/**
	 * Fetches the profile again when the base class triggers a load.
	 */
	@Override
	protected void onLoad() {
		super.onLoad();
		getOtherUserInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Follows only while the button still reads add_attention.
		case cn.ny.yixin.R.id.tv_add_attention:
			if (addAttentionTextView.getText().toString().trim()
					.equals(getString(cn.ny.yixin.R.string.add_attention))) {
				addAttention();
			}
			break;
		case cn.ny.yixin.R.id.tv_send_message:
			// edit_info marks one's own profile (set in setValueByModel), so the tap opens the
			// editor; otherwise it opens a chat with the viewed user's id and name.
			if (sendMessageTextView.getText().toString().trim()
					.equals(getString(cn.ny.yixin.R.string.edit_info))) {
				Intent intent = new Intent(context,
						EditUserInfoActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, ChatActivity.class);
				intent.putExtra("userId", model.getViewUid());
				Log.i("chenyuan", "my user id:" + UserInfoUtils.getUserInfo(context, "user_id") + ",other user id:" + model.getViewUid());
				intent.putExtra("title", model.getName());
				startActivity(intent);
			}
			break;
		// The image browser receives one-element lists holding the small and large head image
		// URLs.
		case cn.ny.yixin.R.id.iv_user_photo:
			List<String> smallList = new ArrayList<String>();
			List<String> bigList = new ArrayList<String>();
			smallList.add(model.getMinHeadImage());
			bigList.add(model.getMaxHeadImage());
			Intent intent = new Intent(context, ImageBrowerActivity.class);
			intent.putExtra("small", (Serializable) smallList);
			intent.putExtra("big", (Serializable) bigList);
			startActivity(intent);
			break;
		// Opens the circle page for the viewed user, passing their uid and sex.
		case cn.ny.yixin.R.id.tv_hangye:
			Intent intent_dongtai = new Intent(context,
					OtherHangYeCircleActivity.class);
			intent_dongtai.putExtra("uid", model.getViewUid());
			intent_dongtai.putExtra("sex", model.getSex());
			startActivity(intent_dongtai);
			Log.i("chh", "info hyqUid ===" + model.getViewUid());
			break;
		case cn.ny.yixin.R.id.tv_yiyou:
			Intent intent_weibo = new Intent(context,
					OtherYiYouCircleActivity.class);
			intent_weibo.putExtra("uid", model.getViewUid());
			intent_weibo.putExtra("sex", model.getSex());
			startActivity(intent_weibo);
			Log.i("chh", "info yyqUid ===" + model.getViewUid());
			break;
		case cn.ny.yixin.R.id.tv_tab_edit:
			Intent intent_info = new Intent(context,
					AddUserLabelActivity.class);
			startActivity(intent_info);
			break;
		// Shows the label input row in place of the add button.
		case cn.ny.yixin.R.id.tv_add:
			addLayout.setVisibility(View.VISIBLE);
			addLabelTextView.setVisibility(View.GONE);
			break;
		// Rejects blank input before any request; addUserLabel repeats the same check.
		case R.id.tv_window_album:
			if (TextUtils.isEmpty(addEditText.getText().toString().trim())) {
				showToast(cn.ny.yixin.R.string.input_label);
			} else {
				addUserLabel();
			}
			break;
			/**** 推荐朋友 ****/
		case cn.ny.yixin.R.id.tv_recommend_friend:
			itemListener = new ShareItemClickListener();
			sharePopupWindow = new RecommendFriendPopupWindow(context,
					itemListener);

			sharePopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;

		default:
			break;
		}
	}

	/**
	 * Fetches the invite data for the viewed user on a worker thread. It stores the parsed model
	 * in invitModel before posting, and sends the type code along in msg.obj so the handler knows
	 * which share target to use.
	 */
	private void getShareInfo( final String type) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = ContactsDataManager.invitFriend(model.getViewUid());
				invitModel = ModelUtils.getModel("code", "result", InvitFriendModel.class, result, true);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = SHARE_INFO;
				msg.arg1 = code;
				msg.obj = type;
				handler.sendMessage(msg);
			}
		}).start();
	}

	//添加标签
	private void addUserLabel() {
		// The uid, viewUid and label text are read on the main thread before the worker starts, so
		// the worker never touches views.
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		final String viewUid = model.getViewUid();
		final String labelName = addEditText.getText().toString().trim();
		if (TextUtils.isEmpty(addEditText.getText().toString().trim())) {
			showToast(cn.ny.yixin.R.string.input_label);
		} else {
			// This local model shadows the field. It starts with an empty id, which is filled from
			// result.labelId only when the code is 100 and the result is non-empty.
			final UserLabelModelList model = new UserLabelModelList("",
					labelName, "0", "0");
			showProgressDialog(cn.ny.yixin.R.string.adding);
			new Thread(new Runnable() {
				@Override
				public void run() {
					String result = UserDataManager.addUserLabel(uid, viewUid,
							labelName);
					int code = JsonParse.getResponceCode(result);
					if (code == 100) {
						if (!TextUtils.isEmpty(result)) {
							model.setLabelId(WJHJsonPareseUtils
									.getResponseInfo(result, "result", "labelId",
											true));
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
		}
	}

	//取消同意标签
	private void disAgreeLabel(final int position) {
		// The labelId is read from labelLists at the tapped position only after the in-flight flag
		// has been claimed.
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		final String labelUid = model.getViewUid();
		// Guards against a second request even if a caller skips the listener's own check.
		if (!is_disagree) {
			is_disagree = true;
			final String labelId = labelLists.get(position).getLabelId();
			showProgressDialog(cn.ny.yixin.R.string.disagreeing);
			new Thread(new Runnable() {
				@Override
				public void run() {
					String result = UserDataManager.disAgreeLabel(uid, labelUid,
							labelId);
					int code = JsonParse.getResponceCode(result);
					Log.i("chh", "result ===" + result);
					Message msg = handler.obtainMessage();
					msg.what = DISAGREE_LABEL;
					msg.arg1 = code;
					msg.arg2 = position;
					handler.sendMessage(msg);
				}
			}).start();
		}

	}

	//同意标签
	private void agreeLabel(final int position) {
		// Same flow as disAgreeLabel, but it posts AGREE_LABEL, and the handler then raises the
		// count.
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		final String labelUid = model.getViewUid();
		final String labelId = labelLists.get(position).getLabelId();
		if (!is_agree) {
			is_agree = true;
			showProgressDialog(cn.ny.yixin.R.string.agreeing);
			new Thread(new Runnable() {
				@Override
				public void run() {
					String result = UserDataManager.agreeLabel(uid, labelUid,
							labelId);
					int code = JsonParse.getResponceCode(result);
					Log.i("chh", "result ===" + result);
					Log.i("chh", "uid==" + uid);
					Log.i("chh", "labelUid==" + labelUid);
					Message msg = handler.obtainMessage();
					msg.what = AGREE_LABEL;
					msg.arg1 = code;
					msg.arg2 = position;
					handler.sendMessage(msg);
				}
			}).start();
		}
	}

	//添加关注
	private void addAttention() {
		// Sends the follow request with no progress dialog; the handler applies the result to the
		// follow and send buttons.
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = ContactsDataManager.attentionAndQuit(uid,
						model.getViewUid(), "1");
				int code = JsonParse.getResponceCode(result);
				Log.i("chh", "result ===" + result);
				Message msg = handler.obtainMessage();
				msg.what = ADD_ATTENTION;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}

	//获取其他用户的信息
	private void getOtherUserInfo() {
		// The viewed user's id comes from the "id" intent extra, and the current user's id from
		// the stored user info.
		final String viewUid = getIntent().getStringExtra("id");
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = ContactsDataManager.getOtherUserInfo(uid,
						viewUid);
				// model is replaced on the worker thread before the message is posted, and the
				// handler reads it only on code 100.
				model = ModelUtils.getModel("code", "result",
						OtherUserInfoModel.class, result, true);
				int code = JsonParse.getResponceCode(result);
				Log.i("chh", "get info result==" + result);
				Log.i("chh", "uid==" + uid);
				Log.i("chh", "viewUid==" + viewUid);
				Message msg = handler.obtainMessage();
				msg.what = GET_USER_INFO;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}

	//设置其他用户的信息
	private void setValueByModel() {
		// Applies the loaded model to the views. Order matters: the send button's text is set
		// before the canSendMsg check reads it, and labels are laid out in list order so their
		// positions match labelLists.
		Log.i("chh", "uid ==" + model.getUid());
		Log.i("chh", "viewId ==" + model.getViewUid());
		// The remark row is hidden when there is no remark; otherwise it is formatted into
		// format_remark_name.
		if (TextUtils.isEmpty(model.getRemark())) {
			remarkNameTextView.setVisibility(View.GONE);
		}else{
			remarkNameTextView.setVisibility(View.VISIBLE);
			remarkNameTextView.setText(String.format(getString(cn.ny.yixin.R.string.format_remark_name), model.getRemark()));
		}
		
		// The circle labels depend on whether the sex text equals the women string.
		if (model.getSex().equals(getString(cn.ny.yixin.R.string.women))) {
			hangyeTextView.setText(cn.ny.yixin.R.string.women_hangye_circle);
			yiyouTextView.setText(cn.ny.yixin.R.string.women_yiyou_circle);
		} else {
			yiyouTextView.setText(cn.ny.yixin.R.string.other_yiyou_circle);
			hangyeTextView.setText(cn.ny.yixin.R.string.other_hangye_circle);
		}
		// Each permission flag hides its control when it is "0" and shows it otherwise.
		if (model.getCanAddLabel().equals("0")) {
			addLabelTextView.setVisibility(View.GONE);
		} else {
			addLabelTextView.setVisibility(View.VISIBLE);
		}
		if (model.getCanEditLabel().equals("0")) {
			editLabelTextView.setVisibility(View.GONE);
		} else {
			editLabelTextView.setVisibility(View.VISIBLE);
		}
		// There are three states. On one's own profile the button reads edit_info. If following is
		// not allowed ("0"), the follow button is hidden. Otherwise the follow button is shown and
		// recommend is blue.
		if (model.getUid().equals(model.getViewUid())) {
			sendMessageTextView.setText(cn.ny.yixin.R.string.edit_info);
			addAttentionTextView.setVisibility(View.GONE);
			recommendTextView.setBackgroundResource(cn.ny.yixin.R.color.common_orange);
		} else if (model.getCanAttention().equals("0")) {
			sendMessageTextView
					.setText(cn.ny.yixin.R.string.send_message);
			addAttentionTextView.setVisibility(View.GONE);
			recommendTextView.setBackgroundResource(cn.ny.yixin.R.color.common_orange);
		} else {
			sendMessageTextView
					.setText(cn.ny.yixin.R.string.send_message);
			addAttentionTextView.setVisibility(View.VISIBLE);
			recommendTextView.setBackgroundResource(cn.ny.yixin.R.color.common_blue);
		}
		labelLists = model.getUserLabelList();
		jobLists = model.getUserJobList();
		// Loads the large head image, with default_image as the placeholder.
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(
				cn.ny.yixin.R.drawable.default_image, model.getMaxHeadImage(), imageView, true);
		Log.i("chh", "name ==" + model.getName() + model.getSex());
		if (TextUtils.isEmpty(model.getName())) {
			nameTextView.setText(cn.ny.yixin.R.string.anonymous);
		} else {
			nameTextView.setText(model.getName());
		}
		if (TextUtils.isEmpty(model.getCompany())) {
			companyJobTextView
					.setText(cn.ny.yixin.R.string.no_setting);
		} else {
			// Company names of five or more characters are cut to their first five plus "...", so
			// "abcdefgh" becomes "abcde..." and "abcde" becomes "abcde...".
			String compay_str = model.getCompany();
			String s = compay_str;
			if (compay_str.length() >= 5) {
				s=compay_str.substring(0, 5)+"...";
			}
			companyJobTextView.setText(
					String.format(getString(cn.ny.yixin.R.string.company_job), s, 
							model.getProfession()));
		}
		sexTextView.setText(model.getSex());
		addressTextView.setText(model.getAddress());
		// Each label is drawn as "name | count" at index i. Labels whose isOtherAuthor is "1" are
		// orange, and all others are blue.
		if (labelLists != null && labelLists.size() != 0) {
			for (int i = 0; i < labelLists.size(); i++) {
				mAutoLabel
						.addLabel(labelLists.get(i).getLabelName() + " | "
								+ labelLists.get(i).getLabelNum(), i);
				Log.i("chh", "getIsOtherAuthor===" + labelLists.get(i).getIsOtherAuthor());
				View layout = mAutoLabel
						.getChildAt(i).findViewById(cn.ny.yixin.R.id.llLabel);
				if (labelLists.get(i).getIsOtherAuthor().equals("1")) {
					layout.setBackgroundColor(getResources().getColor(
							cn.ny.yixin.R.color.common_orange));
				} else {
					layout.setBackgroundColor(getResources().getColor(
							cn.ny.yixin.R.color.common_blue));
				}
			}
		}

		// The work-history adapter is set only when jobs exist.
		if (jobLists != null && jobLists.size() != 0) {
			adapter = new WorkExperienceListAdapter(context, jobLists, false);
			listView.setAdapter(adapter);
		}
		if (model.getCanShowYiyou().equals("0")) {
			yiyouTextView.setVisibility(View.GONE);
		} else {
			yiyouTextView.setVisibility(View.VISIBLE);
		}
		Log.i("chh", "is_send==" + model.getCanSendMsg());
		// When sending is not allowed, the button stays visible only if it reads edit_info, so
		// this check must come after the button text is set.
		if (model.getCanSendMsg().equals("0")) {
			if (sendMessageTextView.getText().toString().trim()
					.equals(getString(cn.ny.yixin.R.string.edit_info))) {
				sendMessageTextView.setVisibility(View.VISIBLE);
			} else {
				sendMessageTextView.setVisibility(View.GONE);
			}
		} else {
			sendMessageTextView.setVisibility(View.VISIBLE);
		}
	}

	/**** 推荐朋友 ****/
	private class ShareItemClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case cn.ny.yixin.R.id.iv_qq:
				sharePopupWindow.dismiss();
				getShareInfo("01");
				break;
			case cn.ny.yixin.R.id.iv_weibo:
				sharePopupWindow.dismiss();
				getShareInfo("03");
				break;
			case cn.ny.yixin.R.id.iv_weixin:
				sharePopupWindow.dismiss();
				getShareInfo("02");
				break;
			case cn.ny.yixin.R.id.iv_yy:
				sharePopupWindow.dismiss();
				getShareInfo("04");
				break;
			default:
				break;
			}
		}

	}

}
