/*
 * Settings screen that sends each row click either to another screen or to one of three actions.
 * The actions are the version check, clearing the image cache, and logging out. Cache measuring,
 * cache deleting and the logout request run on worker threads, and each posts a CLEAR_SAVE or
 * LOGIN_OUT message to handler, which updates views on the main thread. The size field is shared
 * between those threads: clear(true) fills it at startup, the clear row tests it for zero, and
 * handler scales it for display and resets it after a delete.
 */
package com.albetia.yixin;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.albetia.utils.model.VersionModel;
import com.albetia.utils.tools.ActivityUtils;
import com.albetia.utils.tools.FileUtils;
import com.albetia.utils.tools.FormatUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.tools.VersionUtils;
import com.albetia.utils.ui.BaseActivity;
import com.albetia.yixin.constant.ConstantParam;
import com.albetia.yixin.data.JsonParse;
import com.albetia.yixin.data.UserDataManager;
import com.albetia.yixin.imp.OnOptionDialogClickListener;
import com.albetia.yixin.model.UpdateVersionModel;
import com.albetia.yixin.utils.DebugUtils;
import com.albetia.yixin.utils.DialogUtils;
import com.albetia.yixin.utils.UserInfoUtils;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
	private TextView accountTextView, notifyTextView, privacyTextView,
			scoreTextView, feedBackTextView, functionTextView, answerTextView,
			versionTextView, clearTextView,exitLoginTextView,protocolTextView;
	private LinearLayout clearLayout;
	/* 清除数据的大小 */
	private float size = 0;
	/**
	 * The what values handler switches on: CLEAR_SAVE for both measure and delete results,
	 * LOGIN_OUT for the logout result.
	 */
	private final int CLEAR_SAVE = 0, LOGIN_OUT = 1;
	/**
	 * Filled inside getNewVersionInfo from the parsed update response. It stays null if parsing
	 * fails.
	 */
	private UpdateVersionModel updateModel;

	@Override
	protected void initView() {
		View view = View.inflate(context, cn.ny.yixin.R.layout.activity_setting, null);
		accountTextView = getView(view, cn.ny.yixin.R.id.tv_set_account);
		notifyTextView = getView(view, cn.ny.yixin.R.id.tv_set_notify);
		privacyTextView = getView(view, cn.ny.yixin.R.id.tv_set_privacy);
		scoreTextView = getView(view, cn.ny.yixin.R.id.tv_set_score);
		feedBackTextView = getView(view, cn.ny.yixin.R.id.tv_feed_back);
		functionTextView = getView(view, cn.ny.yixin.R.id.tv_set_function);
		answerTextView = getView(view, cn.ny.yixin.R.id.tv_set_answer);
		versionTextView = getView(view, cn.ny.yixin.R.id.tv_update_version);
		clearLayout = getView(view, cn.ny.yixin.R.id.ll_clear_save);
		clearTextView = getView(view, cn.ny.yixin.R.id.tv_save_size);
		exitLoginTextView=getView(view, cn.ny.yixin.R.id.tv_exit_login);
		protocolTextView = getView(view, cn.ny.yixin.R.id.tv_protocal);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		StatService.onEvent(this, "yx",
				"\u8863\u4fe1", 1);
		titleBaseTextView.setText(cn.ny.yixin.R.string.setting);
		// clear(true) only measures the cache, so no progress dialog is shown on entry.
		clear(true);
	}

	@Override
	protected void initListeners() {
		accountTextView.setOnClickListener(this);
		notifyTextView.setOnClickListener(this);
		privacyTextView.setOnClickListener(this);
		scoreTextView.setOnClickListener(this);
		feedBackTextView.setOnClickListener(this);
		functionTextView.setOnClickListener(this);
		answerTextView.setOnClickListener(this);
		versionTextView.setOnClickListener(this);
		clearLayout.setOnClickListener(this);
		exitLoginTextView.setOnClickListener(this);
		protocolTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case cn.ny.yixin.R.id.tv_set_account:// 衣信号
			intent = new Intent(context, SetingAccountActivity.class);
			startActivity(intent);
			break;
		case cn.ny.yixin.R.id.tv_set_notify:// 消息通知
			intent = new Intent(context, SetingNotifyActivity.class);
			startActivity(intent);
			break;
		case cn.ny.yixin.R.id.tv_set_privacy:// 隐私设置
			intent = new Intent(context, SetingPrivacyActiivty.class);
			startActivity(intent);
			break;
		case cn.ny.yixin.R.id.tv_set_score:// 评分
			// The market URI opens this app's store page. If no app handles it, the exception is
			// caught and logged instead of crashing the screen.
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Log.w("chh", "no activity for market link", e);
			}
			break;
		case cn.ny.yixin.R.id.tv_feed_back:// 意见反馈
			intent = new Intent(context, YiXinHelperActivity.class);
			// The extra passed to YiXinHelperActivity is false here.
			intent.putExtra("feed_back", false);
			startActivity(intent);
			break;
		case cn.ny.yixin.R.id.tv_set_function:// 功能介绍
			intent = new Intent(context, UnderWearActivity.class);
			// UnderWearActivity is told which page to show through the "mark" extra: "2" here, "3"
			// for common questions, "4" for the protocol row.
			intent.putExtra("mark", "2");
			startActivity(intent);
			break;
		case cn.ny.yixin.R.id.tv_set_answer:// 常见问题
			intent = new Intent(context, UnderWearActivity.class);
			intent.putExtra("mark", "3");
			startActivity(intent);
			break;
		case cn.ny.yixin.R.id.tv_update_version:// 版本更新
			versionUpdate();
			break;
		case cn.ny.yixin.R.id.ll_clear_save:// 清除缓存
			// Deleting only starts when a non-zero size was measured.
			if (size == 0) {
				TipUtils.showToast(context, cn.ny.yixin.R.string.no_clear);
			} else {
				clear(false);
			}
			break;
		case cn.ny.yixin.R.id.tv_exit_login:
			exitLogin();
			break;

		case cn.ny.yixin.R.id.tv_protocal:
			Intent intent2 = new Intent(context, UnderWearActivity.class);
			intent2.putExtra("mark", "4");
			startActivity(intent2);
			break;
		}
	}

	/**
	 * 版本更新
	 */
	public void versionUpdate() {
		// Anonymous VersionUtils subclass: getNewVersionInfo supplies the server data, and the
		// path names where the apk file is placed under the cache dir.
		new VersionUtils(context, ConstantParam.BASE_CACHR_DIR + "YiXin.apk",
				true) {

			@Override
			public VersionModel getNewVersionInfo() {
				String result= UserDataManager
						.updateVersion();
				// The "code" and "result" keys tell ModelUtils where the status and payload sit in
				// the JSON response.
				updateModel=ModelUtils.getModel("code", "result", UpdateVersionModel.class, result, true);
				VersionModel model = new VersionModel();
				Log.i("chh", "result ===" + result);
				if (updateModel != null) {
					model.setAddress(updateModel.getDownloadUrl());
					model.setEditionName(updateModel.getVersionName());
					model.setUpdateContent(updateModel.getUpdateDesc());
					model.setUpdateTime(updateModel.getUpdateTime());
					model.setEditionNum(updateModel.getVersionNumber());
					Log.i("chh", "url ==" + updateModel.getDownloadUrl());
					return model;
				}
				// When parsing fails, an empty VersionModel is returned instead of null.
				return model;
			}
		}.getNewVersion();
	}

	/**
	 * 退出登陆
	 */
	public void exitLogin() {
		DialogUtils.showOptionDialog(context, getString(cn.ny.yixin.R.string.sure_exit),
				new OnOptionDialogClickListener() {
					@Override
					public void onClick(Dialog dialog, View view) {
						// LoginOut reads user_id before it starts its thread, so the resetUserInfo
						// call just after it does not affect the id sent to the server.
						LoginOut();
						DebugUtils.write(FormatUtils
								.getNowFormatDateString("yyyy-MM-dd")
								+ "\n用户退出登录\n", "/yixin_info.txt");
						UserInfoUtils.resetUserInfo(context);
						dialog.dismiss();
					}
				}, new OnOptionDialogClickListener() {
					@Override
					public void onClick(Dialog dialog, View view) {
						dialog.dismiss();
					}
				}, true);
	}

	private void LoginOut() {
		final String uid = UserInfoUtils.getUserInfo(context,
				"user_id");
		// The chat SDK session is logged out on the calling thread before the server logout
		// request starts.
		DemoHXSDKHelper.getInstance().logout(true, null);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = UserDataManager.loginOut(uid);
				Log.i("chenyuan", "login user id:" + uid);
				int responceCode = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				// LOGIN_OUT is sent whatever the response code is; handler ignores arg1 and always
				// goes to the login screen.
				msg.what = LOGIN_OUT;
				msg.arg1 = responceCode;
				Log.i("chh", "开始跳转页面====");
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 清除缓存
	 */
	private void clear(final boolean isSize) {
		// isSize true means measure only; false means delete. Only the delete shows a progress
		// dialog.
		if (!isSize) {
			showProgressDialog(cn.ny.yixin.R.string.clearing);
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (isSize) {
					size = FileUtils.getFileSize(ConstantParam.IMAGE_SAVE_CACHE) / 1024;
				} else {
					FileUtils.deleteFile(ConstantParam.IMAGE_SAVE_CACHE);
				}
				Message msg = handler.obtainMessage();
				// The boxed flag tells handler whether this CLEAR_SAVE result came from a measure
				// or a delete.
				msg.obj = isSize;
				msg.what = CLEAR_SAVE;
				handler.sendMessage(msg);
			}
		}).start();

	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressLint("DefaultLocale")
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CLEAR_SAVE:
				// The dismiss runs for both modes, including the measure run, which showed no
				// dialog.
				dismissProgressDialog();
				boolean is_size = (Boolean) msg.obj;
				if (is_size) {
					String showSize;
					// A measured size of 1024 or more is divided once more and shown with the Mb
					// string. For example, 1536 becomes "1.50" plus Mb, while 512 stays "512.00"
					// plus kb. size itself keeps the divided value, which only matters for the
					// zero test.
					if (size >= 1024) {
						size = size / 1024;
						String sizeFormat = String.format("%.2f", size);
						showSize = String.valueOf(sizeFormat)
								+ getString(cn.ny.yixin.R.string.Mb);
					} else {
						String sizeFormat = String.format("%.2f", size);
						showSize = String.valueOf(sizeFormat)
								+ getString(cn.ny.yixin.R.string.kb);
					}
					clearTextView.setText(showSize);
				} else {
					// After a delete the label shows size_zero and size is reset to 0, so a second
					// click gets the no_clear toast.
					clearTextView.setText(cn.ny.yixin.R.string.size_zero);
					showToast(cn.ny.yixin.R.string.clear_success);
					size = 0;
				}
				break;
			case LOGIN_OUT:// 用户退出
				// The tracked activity list is cleared first. CLEAR_TASK with NEW_TASK then starts
				// the login screen as the root of a fresh task, so back cannot return to this
				// screen.
				ActivityUtils.getInstance().getAliveActivity().clear();
				Intent intent = new Intent(SettingActivity.this,
						StartLoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				break;
			}
		};
	};

}
