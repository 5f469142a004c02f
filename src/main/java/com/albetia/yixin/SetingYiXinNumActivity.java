/*
 * Lets the user enter a new account number, confirm it in a dialog, and submit it to the server. A
 * click on the confirm view opens an option dialog that shows the entered text. Its positive
 * button calls setYixinNum, which checks the length and then runs the request on a worker thread.
 * The response code is posted back to handler as a SET_NUM message, so every view update happens
 * on the main thread. On code 100 the number is stored locally and handed back to the caller
 * through setResult before the screen finishes.
 */
package com.albetia.yixin;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.albetia.utils.ui.BaseActivity;
import com.albetia.yixin.data.JsonParse;
import com.albetia.yixin.data.UserDataManager;
import com.albetia.yixin.imp.OnOptionDialogClickListener;
import com.albetia.yixin.utils.DialogUtils;
import com.albetia.yixin.utils.UserInfoUtils;

/**
 * 设置衣信号页面
 */
public class SetingYiXinNumActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText numEditText;
	private TextView sureTextView;
	/**
	 * The what value that marks a set-number result for handler; handler handles no other message
	 * kind.
	 */
	private final int SET_NUM = 1;

	@Override
	protected void initView() {
		View view = View.inflate(context, cn.ny.yixin.R.layout.activity_seting_yixin_num,
				null);
		numEditText = getView(view, cn.ny.yixin.R.id.et_yixin_num);
		sureTextView = getView(view, R.id.tv_window_album);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		StatService.onEvent(this, "yx",
				"\u8863\u4fe1", 1);
		titleBaseTextView.setText(cn.ny.yixin.R.string.set_yixinnum);
	}

	@Override
	protected void initListeners() {
		sureTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The dialog shows the trimmed input before any check runs, so an empty or too-short value
		// is still shown here. The length check only happens after the user confirms.
		DialogUtils.showOptionDialog(context, String.format(
				getString(cn.ny.yixin.R.string.tip_set_yixin_num), numEditText.getText()
						.toString().trim()), new OnOptionDialogClickListener() {

			@Override
			public void onClick(Dialog dialog, View view) {
				setYixinNum();
				dialog.dismiss();
			}
		}, new OnOptionDialogClickListener() {

			@Override
			public void onClick(Dialog dialog, View view) {
				dialog.dismiss();
			}
		}, true);

	}

	/**
	 * 设置衣信号
	 */
	private void setYixinNum() {
		final String uid = UserInfoUtils.getUserInfo(context,
				"user_id");
		final String num = numEditText.getText().toString().trim();
		// An empty value after trimming gets its own prompt and is never sent.
		if (TextUtils.isEmpty(num)) {
			showToast(cn.ny.yixin.R.string.input_yixin_num);
		} else if (num.length() > 20 || num.length() < 6) {
			showToast(cn.ny.yixin.R.string.input_yixin_show);
		} else {
			// The network call runs off the main thread, and its result reaches the UI only
			// through handler.
			new Thread(new Runnable() {
				@Override
				public void run() {
					String result = UserDataManager.setYixinAccount(uid, num);
					int responceCode = JsonParse.getResponceCode(result);
					Log.i("chh", "set result==" + result);
					Message msg = handler.obtainMessage();
					msg.what = SET_NUM;
					// arg1 carries the code that JsonParse extracted from the response, and the
					// inner switch branches on it.
					msg.arg1 = responceCode;
					handler.sendMessage(msg);
				}
			}).start();
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SET_NUM:
				switch (msg.arg1) {
				// On success the edit text is read again instead of the captured num, so the saved
				// and returned value is whatever the field holds when the message arrives.
				case 100:
					showToast(cn.ny.yixin.R.string.set_su);
					UserInfoUtils.saveUserInfo(context,
							"yi_ixn_account", numEditText
									.getText().toString().trim());
					Intent intent=new Intent();
					intent.putExtra("yixin_num", numEditText.getText().toString().trim());
					setResult(RESULT_OK, intent);
					finish();
					break;
				case -1:
					showToast(cn.ny.yixin.R.string.net_error);
					break;
				case 210:
					showToast(cn.ny.yixin.R.string.no_exist);
					break;
				case 208:
					showToast(cn.ny.yixin.R.string.yixin_num_exit);
					break;
				// Any code not listed above, including unknown ones, shows the generic failure
				// toast.
				default:
					showToast(cn.ny.yixin.R.string.set_fa);
					break;
				}
				break;
			}
		};

	};
}
