/*
 * Registration screen that instead binds a phone number to the current account when started with
 * the is_bound extra set to true. Requesting a verification code runs on a background thread and,
 * on success, starts a 120-second countdown that blocks further requests. The submit button then
 * validates the form and calls either register or boundPhone. Each network call runs on its own
 * thread, reduces the server reply to a response code via JsonParse, and posts it to the handler,
 * which dismisses the progress dialog and picks a toast or the success action on the main thread.
 */
package com.albetia.yixin;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.baidu.mobstat.StatService;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.BaseActivity;
import com.albetia.yixin.data.JsonParse;
import com.albetia.yixin.data.UserDataManager;
import com.albetia.yixin.model.RegisterModel;
import com.albetia.yixin.utils.CommonUtils;
import com.albetia.yixin.utils.UserInfoUtils;
import com.albetia.yixin.utils.WJHFormatUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity implements
		OnClickListener {
	private EditText phoneEditText, codeEditText, pwdEditText, checkPwdEditText;
	private TextView getCodeTextView, sureTextView;
	/**
	 * Values for Message.what, which the handler's outer switch keys on; arg1 carries the server
	 * response code.
	 */
	private final int REGISTER = 1, GET_CODE = 2, SHOW_TIME = 3, BOUND_PHONE = 4;
	private RegisterModel model;
	/**
	 * Seconds left before another code may be requested; the timer thread decrements it while
	 * onClick and the handler read it, and 0 or less means a request is allowed.
	 */
	private int countdown = 0;
	private Timer timer;
	/**
	 * Overwritten in initValues from the intent extra, which defaults to false there, so without
	 * the extra the screen registers.
	 */
	private boolean is_bound = true;
	/**
	 * Sent with each verification code request; initValues sets it to "04" for binding and "02"
	 * for registering, so it must run before getVerifyCode.
	 */
	private String type = "";

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_register, null);
		phoneEditText = (EditText) getView(view, R.id.et_log_phone);
		getCodeTextView = (TextView) getView(view, R.id.tv_get_verify_code);
		codeEditText = (EditText) getView(view, R.id.et_verify_code);
		pwdEditText = (EditText) getView(view, R.id.et_log_pwd);
		checkPwdEditText = (EditText) getView(view, R.id.et_sure_pwd);
		sureTextView = (TextView) getView(view, R.id.tv_register);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		StatService.onEvent(this, "yx", "衣信", 1);
		is_bound = getIntent().getBooleanExtra("is_bound", false);
		if (is_bound) {
			titleBaseTextView.setText(R.string.bound_phone);
			sureTextView.setText(R.string.sure_update);
			type = "04";
		} else {
			type = "02";
			titleBaseTextView.setText(R.string.user_register);
			sureTextView.setText(R.string.register);
		}
	}

	@Override
	protected void initListeners() {
		getCodeTextView.setOnClickListener(this);
		sureTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_get_verify_code:
			// Taps while the countdown is running are ignored without any toast.
			if (countdown <= 0) {
				if (TextUtils.isEmpty(phoneEditText.getText().toString().trim())) {
					showToast(R.string.input_reg_phone);
				} else if (!WJHFormatUtils.isTel(phoneEditText.getText()
						.toString().trim())) {
					showToast(R.string.phone_format_error);
				} else {
					getVerifyCode();
				}
			}
			break;
		case R.id.tv_register:
			if (is_bound) {
				boundPhone();
			} else {
				register();
			}
			break;
		}
	}

	/**
	 * Created during activity construction on the UI thread, so results posted from the worker
	 * threads and the timer are handled there, where views and toasts may be touched.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Every message except the once-a-second SHOW_TIME ticks dismisses the progress dialog.
		public void handleMessage(android.os.Message msg) {
			if (msg.what != SHOW_TIME) {
				dismissProgressDialog();
			}
			switch (msg.what) {
			case REGISTER:
				switch (msg.arg1) {
				// 100 is the only reply that saves the login, stores the phone as login_name,
				// opens MainActivity and closes this screen; it reads model, which register
				// assigns before posting.
				case 100:
					showToast(R.string.register_su);
					UserInfoUtils.saveUserLoginInfo(context, model);
					UserInfoUtils.saveUserInfo(context, "login_name", model.getMobile());
					Intent intent = new Intent(context, MainActivity.class);
					startActivity(intent);
					finish();
					break;
				case 206:
					showToast(R.string.code_error);
					break;
				case 201:
					showToast(R.string.phone_exit);
					break;
				case 207:
					showToast(R.string.pwd_no_safety);
					break;
				case 202:
					showToast(R.string.code_time_out);
					break;
				// -1 leads to the net_error toast here and in the other two result branches.
				case -1:
					showToast(R.string.net_error);
					break;
				default:
					showToast(R.string.register_fa);
					break;
				}
				break;
			case GET_CODE:
				switch (msg.arg1) {
				case 100:
					showToast(R.string.get_verify_code_su);
					// Only a successful code request starts the countdown, so after a failed one
					// the button can be used again at once.
					showTime();
					break;
				case -1:
					showToast(R.string.net_error);
					break;
				default:
					showToast(R.string.get_fa);
					break;
				}
				break;
			case SHOW_TIME:
				// The timer posts this each second: at 0 the button reads send_again, otherwise
				// the remaining seconds followed by send_latter, e.g. 119 and that text on the
				// first tick.
				if (countdown == 0) {
					getCodeTextView.setText(R.string.send_again);
				} else {
					getCodeTextView.setText(new StringBuilder().append(
							countdown).append(getString(R.string.send_latter))
							.toString());
				}
				break;
			case BOUND_PHONE:
				switch (msg.arg1) {
				// On success only the stored mobile entry is written before the screen closes.
				case 100:
					showToast(R.string.bound_su);
					UserInfoUtils.saveUserInfo(context, "mobile", phoneEditText.getText().toString().trim());
					finish();
					break;
				case 206:
					showToast(R.string.code_error);
					break;
				case 204:
					showToast(R.string.no_login);
					break;
				case 202:
					showToast(R.string.code_time_out);
					break;
				case -1:
					showToast(R.string.net_error);
					break;
				case 201:
					showToast(R.string.phone_exit);
					break;
				default:
					showToast(R.string.bound_fa);
					break;
				}
				break;
			}
				
				
		};
	};

	/**
	 * 绑定手机号码
	 */
	public void boundPhone() {
		// The account to bind is identified by the stored user_id.
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		final String verify_code = codeEditText.getText().toString().trim();
		final String login_pwd = pwdEditText.getText().toString().trim();
		final String login_name = phoneEditText.getText().toString().trim();
		final String sure_pwd = checkPwdEditText.getText().toString().trim();
		// Checks run in this order and only the first failure is toasted: phone empty, phone
		// format, password, confirmation, mismatch, then code; register repeats the same chain.
		if (TextUtils.isEmpty(login_name)) {
			showToast(R.string.input_reg_phone);
		} else if (!WJHFormatUtils.isTel(login_name)) {
			showToast(R.string.phone_format_error);
		} else if (TextUtils.isEmpty(login_pwd)) {
			showToast(R.string.input_reg_pwd);
		} else if (TextUtils.isEmpty(sure_pwd)) {
			showToast(R.string.input_sure_pwd);
		} else if (!login_pwd.equals(sure_pwd)) {
			showToast(R.string.input_unequal);
		} else if (TextUtils.isEmpty(verify_code)) {
			showToast(R.string.input_verify_code);
		} else {
			// This dialog is dismissed by the handler when the BOUND_PHONE message arrives.
			showProgressDialog(R.string.bounding);
			new Thread(new Runnable() {
				public void run() {
					String result = UserDataManager.boundPhone(uid, login_name, verify_code, login_pwd);
					int code = JsonParse.getResponceCode(result);
					Log.i("chh", "register result ===" + result);
					Message msg = handler.obtainMessage();
					msg.what = BOUND_PHONE;
					msg.arg1 = code;
					handler.sendMessage(msg);
				}
			}).start();
		}
	}

	public void register() {
		final String verify_code = codeEditText.getText().toString().trim();
		final String login_pwd = pwdEditText.getText().toString().trim();
		final String login_name = phoneEditText.getText().toString().trim();
		final String sure_pwd = checkPwdEditText.getText().toString().trim();
		if (TextUtils.isEmpty(login_name)) {
			showToast(R.string.input_reg_phone);
		} else if (!WJHFormatUtils.isTel(login_name)) {
			showToast(R.string.phone_format_error);
		} else if (TextUtils.isEmpty(login_pwd)) {
			showToast(R.string.input_reg_pwd);
		} else if (TextUtils.isEmpty(sure_pwd)) {
			showToast(R.string.input_sure_pwd);
		} else if (!login_pwd.equals(sure_pwd)) {
			showToast(R.string.input_unequal);
		} else if (TextUtils.isEmpty(verify_code)) {
			showToast(R.string.input_verify_code);
		} else {
			showProgressDialog(R.string.registering);
			new Thread(new Runnable() {
				public void run() {
					// The stored token is sent along with the OS release version, IMEI and MAC
					// address.
					String cid = UserInfoUtils.getUserInfo(context, "token");
					String result = UserDataManager.register(cid, Build.VERSION.RELEASE, login_name, verify_code, login_pwd,  CommonUtils.getIMEI(context), CommonUtils.getLocalMacAddress(context));
					// model is parsed before the message is sent because the handler's success
					// branch reads it as soon as the message is handled.
					model = ModelUtils.getModel("code", "result", RegisterModel.class, result, true);
					int code = JsonParse.getResponceCode(result);
					Message msg = handler.obtainMessage();
					msg.what = REGISTER;
					msg.arg1 = code;
					handler.sendMessage(msg);
				}
			}).start();

		}
	}

	/**
	 * No progress dialog is shown and the phone is not rechecked here; onClick validates it before
	 * calling.
	 */
	public void getVerifyCode() {
		final String user_tel = phoneEditText.getText().toString().trim();
		new Thread(new Runnable() {
			public void run() {
				String result = UserDataManager.getVerifyCode(user_tel, type, CommonUtils.getIMEI(context), CommonUtils.getLocalMacAddress(context));
				int code = JsonParse.getResponceCode(result);
				Log.i("chh", "verify code result is====" + result);

				Message msg = handler.obtainMessage();
				msg.arg1 = code;
				msg.what = GET_CODE;
				handler.sendMessage(msg);
			};
		}).start();
	}

	public void showTime() {
		// Starts at 120 and the first tick fires at once, so the text counts from 119 down to 0
		// over about two minutes.
		countdown = 120;
		// Cancels any earlier timer so it stops decrementing the same countdown.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				// Once countdown is 0 the timer stops itself; the tick that reached 0 already
				// posted SHOW_TIME, so send_again is set a second time.
				if (countdown == 0) {
					timer.cancel();
					handler.sendEmptyMessage(SHOW_TIME);
				} else {
					countdown--;
					handler.sendEmptyMessage(SHOW_TIME);
				}
			}
		}, 0, 1000);
	}

}
