/*
 * Explains the nearby-friends feature and uploads the user's stored location before opening the
 * map. A tap on the confirm text checks the saved "is_tip" value. If it is "0", the upload starts
 * at once. Any other value first shows a tip dialog whose confirm button saves the "don't show
 * again" checkbox state and then starts the upload. The upload runs on a new thread and posts the
 * parsed response code to the handler. The handler opens NearbyFriendMapActivity and closes this
 * screen on 100. It shows a toast for -1, for 204 and for every other code.
 */
package com.albetia.yixin;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.tools.ViewHelper;
import com.albetia.utils.ui.BaseActivity;
import com.albetia.yixin.data.ContactsDataManager;
import com.albetia.yixin.data.JsonParse;
import com.albetia.yixin.utils.UserInfoUtils;

/**
 * Description:附近的朋友说明页面逻辑
 */
public class NearbyFriendFindActivity extends BaseActivity implements OnClickListener {
	private TextView sureTextView;
	/**
	 * The what value that marks the result of a location upload.
	 */
	private final static int SAVE_INFO = 1;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SAVE_INFO:
				// arg1 holds the code read by JsonParse.getResponceCode in savePositionInfo.
				switch (msg.arg1) {
				case -1:
					TipUtils.showToast(context, cn.ny.yixin.R.string.net_error);
					break;
				case 100:
					Intent intent = new Intent(context, NearbyFriendMapActivity.class);
					startActivity(intent);
					// Finishing means pressing back on the map does not return to this page.
					finish();
					break;
				case 204:
					TipUtils.showToast(context, cn.ny.yixin.R.string.no_login);
					break;
				default:

					TipUtils.showToast(context, cn.ny.yixin.R.string.get_fa);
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
		View inflate = View.inflate(context, cn.ny.yixin.R.layout.activity_nearby_friend_find, null);
		sureTextView = (TextView) getView(inflate, R.id.tv_window_album);
		addViewToContainer(inflate);
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(cn.ny.yixin.R.string.nearby_friend);
	}

	@Override
	protected void initListeners() {
		sureTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// "0" is stored only when the dialog's checkbox was ticked, so only then is the dialog
		// skipped.
		if (UserInfoUtils.getUserInfo(context, "is_tip").equals("0")) {
			savePositionInfo();
		} else {
			showOptionDialog(context);
		}

	}

	// 显示查找附近的人的提示dialog
	public void showOptionDialog(Context context) {
		// The context parameter shadows the activity's own context field inside this method and
		// its listeners.
		final Dialog dialog = new Dialog(context, cn.ny.yixin.R.style.albetia_dialog);
		View menuView = View.inflate(context, cn.ny.yixin.R.layout.dialog_find_friend_tip, null);
		TextView cancelTextView = (TextView) ViewHelper.getView(menuView, cn.ny.yixin.R.id.tv_dialog_cancel);
		TextView sureTextView = (TextView) ViewHelper.getView(menuView, cn.ny.yixin.R.id.tv_dialog_sure);
		final CheckBox checkBox = (CheckBox) ViewHelper.getView(menuView, cn.ny.yixin.R.id.cb_no_tip);
		dialog.setContentView(menuView);
		WindowManager.LayoutParams lpWindow = dialog.getWindow().getAttributes();
		// Leaves 30 dp of margin in total. For example, on a 1080 px wide screen where 30 dp is 90
		// px, the dialog is 990 px wide.
		lpWindow.width = ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 30);
		dialog.getWindow().setAttributes(lpWindow);
		// 取消
		cancelTextView.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// 确定：保存是否不再提示，并上传位置
		sureTextView.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (checkBox.isChecked()) // 是否被勾选
				{
					// The choice is saved before the upload starts, so it stays in effect whatever
					// the upload returns.
					UserInfoUtils.saveUserInfo(context, "is_tip", "0");
				} else {
					// Saving "1" when the box is unticked makes the next tap show the dialog
					// again.
					UserInfoUtils.saveUserInfo(context, "is_tip", "1");
				}
				savePositionInfo();
			}
		});

		dialog.show();
	}

	public void savePositionInfo() {
		// Values are read on the calling thread and captured as finals for the worker thread.
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		final String lo = UserInfoUtils.getUserInfo(context, "lo");
		final String la = UserInfoUtils.getUserInfo(context, "la");
		// Each call starts its own thread, so repeated taps send one upload each.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// A blocking network call, kept off the UI thread by running inside this thread.
				String jsonData = ContactsDataManager.savePositionInfo(uid, lo, la);
				int code = JsonParse.getResponceCode(jsonData);
				// obtainMessage takes a pooled Message already aimed at this handler, so
				// sendMessage delivers it to handleMessage on the main thread.
				Message msg = handler.obtainMessage();
				msg.arg1 = code;
				msg.what = SAVE_INFO;
				handler.sendMessage(msg);
			}
		}).start();
	}
}
