/*
 * Lets a signed-in user change their password: the stored login name is shown masked and
 * read-only, a verification code is requested, and the new password is submitted after local
 * checks. Both network calls run on plain threads that put the parsed response code in arg1 and
 * post it to the main-thread handler, which maps each code to a toast. A successful code request
 * starts a 120-second timer whose ticks post SHOW_TIME messages to redraw the resend label. The
 * countdown field is shared by the timer thread, the handler and the click gate in onClick.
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

import cn.ny.yixin.R;

import com.baidu.mobstat.StatService;
import com.albetia.utils.ui.BaseActivity;
import com.albetia.yixin.data.JsonParse;
import com.albetia.yixin.data.UserDataManager;
import com.albetia.yixin.db.LoginManager;
import com.albetia.yixin.utils.CommonUtils;
import com.albetia.yixin.utils.UserInfoUtils;
import com.albetia.yixin.utils.WJHFormatUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 修改密码界面
 */
public class UpdatePwdActivity extends BaseActivity implements View.OnClickListener {
	
	private EditText phoneEditText;
	private EditText codeEditText;
	private EditText pwdEditText;
	private EditText checkPwdEditText;
	
	private TextView getCodeTextView;
	private TextView sureTextView;
	
	private LoginManager loginManager;

	private Timer timer;
	
	/**
	 * Message kinds carried in what; the handler's switch on these values routes each worker or
	 * timer post.
	 */
	private final int UPDATE_PWD = 1;
	private final int GET_CODE = 2;
	private final int SHOW_TIME = 3;
	
	/**
	 * Seconds left before another code may be requested, with zero meaning requests are allowed;
	 * written by the timer thread and read on the main thread.
	 */
	private int countdown = 0;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_update_pwd, null);
		phoneEditText = getView(view,R.id.et_log_phone);
		getCodeTextView = getView(view,R.id.tv_get_verify_code);
		codeEditText = getView(view,R.id.et_verify_code);
		pwdEditText = getView(view,R.id.et_log_pwd);
		checkPwdEditText = getView(view, R.id.et_sure_pwd);
		sureTextView = getView(view, R.id.tv_register);
		
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		StatService.onEvent(this, "yx", "衣信", 1);
		titleBaseTextView.setText(R.string.update_pwd);
		
		// The number comes from stored user info rather than typing, so the field only displays
		// it.
		phoneEditText.setEnabled(false);
		
		String phone = UserInfoUtils.getUserInfo(context, "login_name");
		// Keeps the first three characters and everything from index 7 on, putting four asterisks
		// in place of indices 3 to 6: an 11-character value abcdefghijk shows as abc****hijk.
		String new_phone = phone.substring(0,3) + "****" + phone.substring(7,phone.length());
		phoneEditText.setText(new_phone);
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
			// While a countdown runs, taps are ignored so no second code is requested; the
			// emptiness check reads the masked text, which is non-empty whenever a name was
			// stored.
			if(countdown <= 0){
				if(TextUtils.isEmpty(phoneEditText.getText().toString().trim())){
					showToast(R.string.input_reg_phone);
				}else{
					getVerifyCode();
				}
			}
			break;

		case R.id.tv_register:
				updatePwd();
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * 修改密码
	 */
	public void updatePwd() {
		// The phone checks below use the stored login name, not the masked field; checks run in
		// this order, only the first failure is shown, and the verification code is checked last.
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		final String verify_code = codeEditText.getText().toString().trim();
		final String login_pwd = pwdEditText.getText().toString().trim();
		final String login_name = UserInfoUtils.getUserInfo(context, "login_name");
		String sure_pwd = checkPwdEditText.getText().toString().trim();
		if(TextUtils.isEmpty(login_name)){
			showToast(R.string.input_reg_phone);
		}else if(!WJHFormatUtils.isTel(login_name)){
			showToast(R.string.phone_format_error);
		}else if(TextUtils.isEmpty(login_pwd)){
			showToast(R.string.input_reg_pwd);
		}else if(TextUtils.isEmpty(sure_pwd)){
			showToast(R.string.input_sure_pwd);
		}else if(!login_pwd.equals(sure_pwd)){
			showToast(R.string.input_unequal);
		}else if(TextUtils.isEmpty(verify_code)){
			showToast(R.string.input_verify_code);			 	
		}else {
			// The handler closes this dialog, since it dismisses the dialog on every message it
			// receives.
			showProgressDialog(R.string.updating);
			new Thread(new Runnable() {
				public void run() {
					// Runs on the worker thread; the response code travels in arg1 so the handler
					// can choose a toast on the main thread.
					String result = UserDataManager.updatePwd(uid, login_name, verify_code, login_pwd);
					int code = JsonParse.getResponceCode(result);
					Log.i("chh", "update result ==="+result);
					Message msg = handler.obtainMessage();
					msg.what = UPDATE_PWD;
					msg.arg1 = code;
					handler.sendMessage(msg);
				}
			}).start();
		}
	}
	
	public void getVerifyCode(){
		
		final String user_tel = UserInfoUtils.getUserInfo(context, "login_name");
		new Thread(new Runnable() {

			public void run() {
				// Sends the stored login name with a fixed type argument plus device identifiers;
				// no progress dialog is shown for this request.
				String result = UserDataManager.getVerifyCode(user_tel,"05",CommonUtils.getIMEI(context),CommonUtils.getLocalMacAddress(context));
				int code = JsonParse.getResponceCode(result);
				Log.i("chh", "verify code result is===="+result);
				Message msg = handler.obtainMessage();
				msg.arg1 = code;
				msg.what = GET_CODE;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler  = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Runs for every message kind, including each countdown tick, which is how the dialog
			// opened by updatePwd gets closed.
			dismissProgressDialog();
			switch (msg.what) {
			case UPDATE_PWD:
				switch (msg.arg1) {
				// 100 is the only code treated as success: the new password is saved to user info
				// and to the login record before the screen closes.
				case 100:
					
					showToast(R.string.update_su);
					UserInfoUtils.saveUserInfo(context, "user_pwd", pwdEditText.getText().toString().trim());
			
					loginManager = new LoginManager(context);
					loginManager.updateLoginInfo(UserInfoUtils.getUserInfo(context, "login_name"), pwdEditText.getText().toString().trim());
					finish();
					
					break;
				
				case 204:
					showToast(R.string.no_login);
					break;
				case 206:
					showToast(R.string.code_error);
					break;
				case 210:
					showToast(R.string.no_exist);
					break;
				case 202:
					showToast(R.string.code_time_out);
					break;
				case 207:
					showToast(R.string.pwd_no_safety);
					break;
				// -1 is shown as a network error; any code not listed falls to the generic failure
				// toast.
				case -1:
					showToast(R.string.net_error);
					break;
				default:
					showToast(R.string.update_fa);
					break;
				}
				break;

			case GET_CODE:
				switch (msg.arg1) {
				case 100:
					showToast(R.string.get_verify_code_su);
					// Only a successful code request starts the countdown, so after a failed
					// request the button can be used again at once.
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
				// At zero the label switches to the resend text; otherwise it shows the seconds
				// left followed by the suffix string.
				if(countdown == 0){
					getCodeTextView.setText(R.string.send_again);
				}else{
					getCodeTextView.setText(countdown + getString(R.string.send_latter));
				}
				break;
			default:
				break;
			}
			
		}
		
	};
	
	public void showTime(){
		// Restarts from 120 seconds and cancels any earlier timer so two timers never tick the
		// same counter.
		countdown = 120;
		if(timer != null){
			timer.cancel();
		}
		timer = new Timer();
		// Fires at once and then every 1000 ms, so the first label shows 119; after 120 ticks the
		// counter is 0, and the next tick cancels the timer and posts a final update that shows
		// the resend text.
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				if(countdown == 0){
					timer.cancel();
					handler.sendEmptyMessage(SHOW_TIME);
				}else{
					countdown = countdown-1;
					handler.sendEmptyMessage(SHOW_TIME);
				}
			}
		},0,1000);
	}

}
