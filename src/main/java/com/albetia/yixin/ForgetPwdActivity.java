/*
 * Resets a password by phone in two steps: request an SMS verification code, then submit phone,
 * code and the new password entered twice. Both requests run on worker threads and report the
 * parsed response code to one handler, routed by message what (GET_CODE or FORGET_PWD) with the
 * code in arg1. A successful code request starts a Timer that counts down from 120 and posts
 * SHOW_TIME each second to relabel the code button. The countdown field is shared by the timer
 * thread, the handler and onClick, which blocks new code requests while it is above zero. A
 * successful reset stores the new password in user info and LoginManager, then finishes.
 */
package com.albetia.yixin;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.BaseActivity;
import com.albetia.yixin.data.JsonParse;
import com.albetia.yixin.data.UserDataManager;
import com.albetia.yixin.db.LoginManager;
import com.albetia.yixin.model.RegisterModel;
import com.albetia.yixin.utils.CommonUtils;
import com.albetia.yixin.utils.UserInfoUtils;
import com.albetia.yixin.utils.WJHFormatUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 功能：忘记密码
 */
public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {
    private RegisterModel model;
    private EditText phoneEditText, codeEditText, pwdEditText, checkPwdEditText;
    private TextView getCodeTextView, sureTextView;
    /**
     * Distinct message codes let the single handler tell the reset reply, the code reply and the
     * countdown ticks apart.
     */
    private final int FORGET_PWD = 1, GET_CODE = 2, SHOW_TIME = 3;
    private Timer timer;
    /**
     * Seconds left before another code may be requested. Zero means the button is usable. The
     * timer thread writes it and the main thread reads it.
     */
    private int countdown = 0;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // This dismiss runs for every message, including the once-per-second SHOW_TIME ticks
            // and the code reply, even though getVerifyCode never shows a dialog.
            dismissProgressDialog();
            switch (msg.what) {
                case FORGET_PWD:
                    switch (msg.arg1) {
                        case -1:
                            showToast(cn.ny.yixin.R.string.net_error);
                            break;
                        case 100:
                            showToast(cn.ny.yixin.R.string.update_su);
                            // 更换本地数据库保存的密码
                            UserInfoUtils.saveUserInfo(context, "user_pwd", pwdEditText.getText().toString().trim());
                            new LoginManager(context).updateLoginInfo(phoneEditText.getText().toString().trim(), pwdEditText.getText().toString().trim());
                            finish();
                            break;
                        // 202, 206 and 207 map to the code-timeout, wrong-code and weak-password
                        // messages. Any other non-success code shows the generic failure text.
                        case 202:
                            showToast(cn.ny.yixin.R.string.code_time_out);
                            break;
                        case 206:
                            showToast(cn.ny.yixin.R.string.code_error);
                            break;
                        case 207:
                            showToast(cn.ny.yixin.R.string.pwd_no_safety);
                            break;
                        default:
                            showToast(cn.ny.yixin.R.string.update_fa);
                            break;
                    }
                    break;
                case GET_CODE:
                    switch (msg.arg1) {
                        case -1:
                            showToast(cn.ny.yixin.R.string.net_error);
                            break;
                        case 100:
                            showToast(cn.ny.yixin.R.string.get_verify_code_su);
                            // The countdown starts only after the server reports 100, so a failed
                            // request leaves the button usable at once.
                            showTime();
                            break;
                        case 103:
                            showToast(cn.ny.yixin.R.string.phone_format_error);
                            break;
                        default:
                            showToast(cn.ny.yixin.R.string.get_fa);
                            break;
                    }
                    break;
                case SHOW_TIME:
                    // The timer posts a tick with countdown 0 when it finishes, which restores the
                    // send-again label. Otherwise, for example, 95 is shown followed by the
                    // send_latter text.
                    if (countdown == 0) {
                        getCodeTextView.setText(cn.ny.yixin.R.string.send_again);
                    } else {
                        getCodeTextView.setText(new StringBuilder(String.valueOf(countdown))
                                .append(getString(cn.ny.yixin.R.string.send_latter)).toString());
                    }
                    break;
            }
        }

        ;
    };

    @Override
    protected void initView() {
        View view = View.inflate(context, cn.ny.yixin.R.layout.activity_forget_pwd, null);
        phoneEditText = (EditText) getView(view, cn.ny.yixin.R.id.et_log_phone);
        getCodeTextView = (TextView) getView(view, cn.ny.yixin.R.id.tv_get_verify_code);
        codeEditText = (EditText) getView(view, cn.ny.yixin.R.id.et_verify_code);
        pwdEditText = (EditText) getView(view, cn.ny.yixin.R.id.et_log_pwd);
        checkPwdEditText = (EditText) getView(view, cn.ny.yixin.R.id.et_sure_pwd);
        sureTextView = (TextView) getView(view, R.id.tv_window_album);
        addViewToContainer(view);
    }

    @Override
    protected void initValues() {
        StatService.onEvent(this, "yx", "衣信", 1);
        titleBaseTextView.setText(cn.ny.yixin.R.string.forget_pwd);
    }

    @Override
    protected void initListeners() {
        getCodeTextView.setOnClickListener(this);
        sureTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_window_album:
                // 完成
                forgetPwd();
                break;
            case cn.ny.yixin.R.id.tv_get_verify_code:
                // Taps during the countdown are ignored, which stops repeat code requests within
                // the 120 seconds.
                if (countdown <= 0) {
                    if (TextUtils.isEmpty(phoneEditText.getText().toString().trim())) {
                        showToast(cn.ny.yixin.R.string.input_reg_phone);
                    } else {
                        // 获取验证码
                        getVerifyCode();
                    }
                }
                break;
        }
    }

    /**
     * 忘记密码
     */
    public void forgetPwd() {
        // Checks run in order: phone present, phone format, code present, password present,
        // confirmation present, then the two trimmed passwords equal. Only the first failure is
        // reported.
        String sure_pwd = checkPwdEditText.getText().toString().trim();
        String new_pwd = pwdEditText.getText().toString().trim();
        final String verify_code = codeEditText.getText().toString().trim();
        final String user_tel = phoneEditText.getText().toString().trim();
        if (TextUtils.isEmpty(user_tel)) {
            showToast(cn.ny.yixin.R.string.input_reg_phone);
        } else if (!WJHFormatUtils.isTel(user_tel)) {
            showToast(cn.ny.yixin.R.string.phone_format_error);
        } else if (TextUtils.isEmpty(verify_code)) {
            showToast(cn.ny.yixin.R.string.input_verify_code);
        } else if (TextUtils.isEmpty(new_pwd)) {
            showToast(cn.ny.yixin.R.string.input_reg_pwd);
        } else if (TextUtils.isEmpty(sure_pwd)) {
            showToast(cn.ny.yixin.R.string.input_sure_pwd);
        } else if (!new_pwd.equals(sure_pwd)) {
            showToast(cn.ny.yixin.R.string.input_unequal);
        } else {
            showProgressDialog(cn.ny.yixin.R.string.updating);
            // The new password is copied into a final local because the anonymous Runnable can
            // capture only final locals.
            final String new_pwdFinal = new_pwd;
            new Thread(new Runnable() {
                public void run() {
                    // The stored token is read on the worker thread and sent together with the OS
                    // release, IMEI and MAC address.
                    String token = UserInfoUtils.getUserInfo(context, "token");
                    String result = UserDataManager.forgetPwd(token, Build.VERSION.RELEASE, user_tel, verify_code,
                            new_pwdFinal, CommonUtils.getIMEI(context), CommonUtils.getLocalMacAddress(context));
                    Log.i("chh", "forget pwd result===" + result);
                    // The model is parsed and stored from the worker thread. The handler decides
                    // only from the response code obtained on the next line.
                    model = ModelUtils.getModel("code", "result", RegisterModel.class, result, true);
                    int code = JsonParse.getResponceCode(result);
                    android.os.Message msg = handler.obtainMessage();
                    msg.arg1 = code;
                    msg.what = FORGET_PWD;
                    handler.sendMessage(msg);
                }
            }).start();
        }
    }

    /***
     * 获取验证码
     */
    public void getVerifyCode() {
        final String user_tel = phoneEditText.getText().toString().trim();
        new Thread(new Runnable() {
            public void run() {
                String result = UserDataManager.getVerifyCode(user_tel, "01", CommonUtils.getIMEI(context),
                        CommonUtils.getLocalMacAddress(context));
                int code = JsonParse.getResponceCode(result);
                Log.i("chh", "verify code result is====" + result);
                android.os.Message msg = handler.obtainMessage();
                msg.arg1 = code;
                msg.what = GET_CODE;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 获取验证码界面显示倒计时
     */
    public void showTime() {
        // Setting 120 and cancelling any earlier timer means only one timer ever decrements the
        // counter, even after a second successful request.
        countdown = 120;
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // With zero delay and a 1000 ms period, the first tick runs at once (120 to 119). The tick
        // at 119 s reaches 0 and shows send-again. The tick at 120 s sees 0, cancels the timer and
        // posts one final refresh.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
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
