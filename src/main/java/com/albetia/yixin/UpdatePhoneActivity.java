/*
 * Changes the account phone number in two steps: first a code sent to the stored number proves
 * ownership, then the new number is entered, sent its own code and confirmed. Each server call
 * runs on a new Thread, turns the reply into a response code and posts it to the handler, with
 * what naming the operation and arg1 holding the code. On the main thread, the handler shows the
 * matching toast and moves the screen along. is_update picks which step the confirm button
 * performs. countdown blocks new code requests while a Timer decrements it once per second and
 * sends SHOW_TIME to refresh the button text.
 */
package com.albetia.yixin;

import android.annotation.SuppressLint;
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
import com.albetia.yixin.utils.CommonUtils;
import com.albetia.yixin.utils.UserInfoUtils;
import com.albetia.yixin.utils.WJHFormatUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 修改手机
 * 
 */
public class UpdatePhoneActivity extends BaseActivity implements View.OnClickListener{

	private EditText phoneEditText,codeEditText;
	private TextView  getCodeTextView,sureTextView;
	/**
	 * Message types for the handler; arg1 holds the server code, where 100 means success and -1 is
	 * shown as a network error.
	 */
	private final int VERIFY = 1,GET_CODE = 2,SHOW_TIME = 3,UPDATE_PHONE = 4;
	private Timer timer;
	/**
	 * Seconds left before another code may be requested; onClick ignores the get-code button while
	 * it is above zero.
	 */
	private int countdown = 0;//用来发送验证码倒计时
	/**
	 * false while on the old-number check, true once it has passed and the new number is being
	 * bound.
	 */
	private boolean is_update = false;//用来判断是验证旧手机号求修改新手机号
	 @SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
	    	public void handleMessage(android.os.Message msg) {
	    		// Runs for every message, including SHOW_TIME ticks and GET_CODE, which never
	    		// showed a dialog.
	    		dismissProgressDialog();
	    		switch (msg.what) {
				case VERIFY://验证旧手机号
					switch (msg.arg1) {
					case 100:
						showToast(cn.ny.yixin.R.string.verify_su);
						// Moves to step two: the number field is unlocked and cleared, and
						// countdown is reset to 0 so a code can be requested at once; the running
						// timer cancels itself on its next tick when it sees 0.
						is_update = true;
						//将验证码输入框置空,并允许输入
						phoneEditText.setEnabled(true);
						phoneEditText.setText("");
						codeEditText.setText("");
						countdown = 0;
						getCodeTextView.setText(cn.ny.yixin.R.string.get_verify_code);
						sureTextView.setText(cn.ny.yixin.R.string.sure_update);
						break;
					case 206:
						showToast(cn.ny.yixin.R.string.code_error);
						break;
					case 202:
						showToast(cn.ny.yixin.R.string.code_time_out);
						break;
					case -1:
						showToast(cn.ny.yixin.R.string.net_error);
						break;
					default:
						showToast(cn.ny.yixin.R.string.verify_fa);
						break;
					}
					break;
				case SHOW_TIME:
					// At zero the button shows the plain request text in step two and "send again"
					// text in step one; otherwise e.g. 57 shows "57" followed by the send_latter
					// text.
					if(countdown==0){
						if(is_update){
							getCodeTextView.setText(cn.ny.yixin.R.string.get_verify_code);
						}else {
							getCodeTextView.setText(cn.ny.yixin.R.string.send_again);
						}
					}else {
						getCodeTextView.setText(countdown+getString(cn.ny.yixin.R.string.send_latter));
					}
					break;
				case GET_CODE://获取验证码
					switch (msg.arg1) {
					case 100:
						showToast(cn.ny.yixin.R.string.get_verify_code_su);
						// The countdown starts only after the server reports the code as sent.
						showTime();
						break;
					case -1:
						showToast(cn.ny.yixin.R.string.net_error);
						break;
					default:
						showToast(cn.ny.yixin.R.string.get_fa);
						break;
					}
					break;
				case UPDATE_PHONE://修改手机号码
					switch (msg.arg1) {
					case 100:
						showToast(cn.ny.yixin.R.string.bound_su);
						// The new number is saved as both mobile and login_name, read again from
						// the field that was sent in the request.
						UserInfoUtils.saveUserInfo(context, "mobile", phoneEditText.getText().toString().trim());
						UserInfoUtils.saveUserInfo(context, "login_name", phoneEditText.getText().toString().trim());
						finish();
						break;
					case 201:
						showToast(cn.ny.yixin.R.string.phone_exit);
						break;
					case 202:
						showToast(cn.ny.yixin.R.string.code_time_out);
						break;
					case 206:
						showToast(cn.ny.yixin.R.string.code_error);
						break;
					case -1:
						showToast(cn.ny.yixin.R.string.net_error);
						break;
					default:
						showToast(cn.ny.yixin.R.string.bound_fa);
						break;
					}
					break;
				}
	    	};
	    };
	
	@Override
	protected void initView() {
		View view = View.inflate(context, cn.ny.yixin.R.layout.activity_update_phone, null);
		phoneEditText = (EditText) getView(view, cn.ny.yixin.R.id.et_log_phone);
		getCodeTextView = (TextView) getView(view, cn.ny.yixin.R.id.tv_get_verify_code);
		codeEditText = (EditText) getView(view, cn.ny.yixin.R.id.et_verify_code);
		sureTextView = (TextView) getView(view, R.id.tv_window_album);
		addViewToContainer(view);
	}
	
	@Override
	protected void initValues() {
		StatService.onEvent(this, "yx", "衣信", 1);
		titleBaseTextView.setText(cn.ny.yixin.R.string.update_phone);
		// Pre-filled with the stored number and locked, so the first step's code goes to the
		// current phone.
		phoneEditText.setText(UserInfoUtils.getUserInfo(context, "mobile"));
		phoneEditText.setEnabled(false);
	}
	
	@Override
	protected void initListeners() {
		getCodeTextView.setOnClickListener(this);
		sureTextView.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case cn.ny.yixin.R.id.tv_get_verify_code:
			if(countdown<=0){
				if (TextUtils.isEmpty(phoneEditText.getText().toString().trim())) {//判断手机是否为空
					showToast(cn.ny.yixin.R.string.input_reg_phone);
				} else {
					if (!WJHFormatUtils.isTel(phoneEditText.getText().toString().trim())) {//判断手机是否合法
						showToast(cn.ny.yixin.R.string.phone_format_error);
					} else {
						getVerifyCode();
					}
				}
			}
			break;
		case R.id.tv_window_album:
			if(is_update){
				updatePhone();
			}else {
				verifyOldPhone();
			}
			break;
		}
	}
	
	/**
	 * 验证旧的手机号
	 */
	private void verifyOldPhone() {
		// The code is checked against the stored number, not the field contents.
		final String user_tel = UserInfoUtils.getUserInfo(context, "mobile");//旧手机号
		final String code = codeEditText.getText().toString().trim();
		if(TextUtils.isEmpty(code)){
			showToast(cn.ny.yixin.R.string.input_verify_code);
		}else {
			showProgressDialog(cn.ny.yixin.R.string.verifying);
			new Thread(new Runnable() {
				@Override
				public void run() {
					String result = UserDataManager.verifyOldPhone(user_tel, code);
					// This int code shadows the captured code string from the outer method.
					int code = JsonParse.getResponceCode(result);
					Log.i("chh", "safety result ==="+result);
					Message msg = handler.obtainMessage();
					msg.what = VERIFY;
					msg.arg1 = code;
					handler.sendMessage(msg);
				}
			}).start();
		}
	}
	
	/**
	 * 修改手机
	 */
	public void updatePhone(){
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		final String verify_code = codeEditText.getText().toString().trim();
		final String login_name = phoneEditText.getText().toString().trim();
		if (TextUtils.isEmpty(login_name)) {
			showToast(cn.ny.yixin.R.string.input_reg_phone);
		}else if (!WJHFormatUtils.isTel(login_name)) {
			showToast(cn.ny.yixin.R.string.phone_format_error);
		} else if(TextUtils.isEmpty(verify_code)){
			showToast(cn.ny.yixin.R.string.input_verify_code);
		}else {
			showProgressDialog(cn.ny.yixin.R.string.updating);
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The fourth argument is passed as an empty string.
					String result = UserDataManager.boundPhone(uid, login_name,verify_code,"");
					int code = JsonParse.getResponceCode(result);
					Log.i("chh", "update_phone result ==="+result);
					Message msg = handler.obtainMessage();
					msg.what = UPDATE_PHONE;
					msg.arg1 = code;
					handler.sendMessage(msg);
				}
			}).start();
		}
	}
	/**
	 * 获取验证码
	 */
	public void getVerifyCode() {
		final String user_tel = phoneEditText.getText().toString().trim();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = UserDataManager.getVerifyCode(user_tel,
						"03", CommonUtils.getIMEI(context),CommonUtils.getLocalMacAddress(context));
				int code = JsonParse.getResponceCode(result);
				Log.i("chh", "verify code result is===="+result);
				Message msg = handler.obtainMessage();
				msg.arg1 = code;
				msg.what = GET_CODE;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * 发送验证码成功，开始计时
	 */
	public void showTime(){
		// 120 seconds before another request; any earlier timer is cancelled so only one
		// decrements countdown.
		countdown = 120;
		if(timer!=null){
			timer.cancel();
		}
		timer = new Timer();
		// Ticks start at once, every 1000 ms, so the first tick shows 119; once countdown hits 0,
		// the next tick cancels the timer and sends a final SHOW_TIME to restore the button text.
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				if(countdown==0){
					timer.cancel();
					handler.sendEmptyMessage(SHOW_TIME);
				}else {
					countdown--;
					handler.sendEmptyMessage(SHOW_TIME);
				}
			}
		}, 0, 1000);
	}
}
