/*
 * Shows the account's phone number and yixin number and routes each row to the screen that sets or
 * changes it. The phone is reread from stored user info on every resume; the yixin number is read
 * once in initValues, kept in yixin_num, and afterwards changed only by the result of request 1.
 */
package com.albetia.yixin;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.baidu.mobstat.StatService;
import com.albetia.utils.ui.BaseActivity;
import com.albetia.yixin.utils.UserInfoUtils;

/**
 * 账号设置
 */
public class SetingAccountActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView phoneTextView, yixinNumTextView, pwdTextView;
	/**
	 * Empty means the yixin number is not set; it decides both the placeholder text and whether
	 * tapping the row does anything.
	 */
	private String yixin_num = "";

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_seting_account, null);
		
		phoneTextView = getView(view, R.id.tv_phone);
		yixinNumTextView = getView(view, R.id.tv_yixin_account);
		pwdTextView = getView(view, R.id.tv_pwd);
		
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		StatService.onEvent(this, "yx", "衣信", 1);// 统计
		titleBaseTextView.setText(R.string.set_account);
		phoneTextView.setText(UserInfoUtils.getUserInfo(context, "mobile"));
		yixin_num = UserInfoUtils.getUserInfo(context, "yi_ixn_account");
		Log.i("dev_c", "yiixnhao ==" + yixin_num);
		if (TextUtils.isEmpty(yixin_num)) {
			yixinNumTextView.setText(getString(R.string.no_set));
		} else {
			yixinNumTextView.setText(yixin_num);
		}
	}

	@Override
	protected void initListeners() {
		phoneTextView.setOnClickListener(this);
		yixinNumTextView.setOnClickListener(this);
		pwdTextView.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		phoneTextView.setText(UserInfoUtils.getUserInfo(context, "mobile"));
		// Uses the cached field rather than stored info, so a value delivered by onActivityResult,
		// which runs before onResume, survives this refresh.
		if (TextUtils.isEmpty(yixin_num)) {
			yixinNumTextView.setText(getString(R.string.no_set));
		} else {
			yixinNumTextView.setText(yixin_num);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_phone:
			// An empty phone opens registration in binding mode; a bound phone opens the change
			// screen.
			if (TextUtils.isEmpty(phoneTextView.getText().toString().trim())) {
				Intent intent = new Intent(context, RegisterActivity.class);
				intent.putExtra("is_bound", true);
				startActivity(intent);
			} else {
				Intent intent = new Intent(context, UpdatePhoneActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.tv_yixin_account:
			// The yixin number can only be set once; taps are ignored after it has a value.
			if (TextUtils.isEmpty(yixin_num)) {
				Intent intent = new Intent(context, SetingYiXinNumActivity.class);
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.tv_pwd:
			Intent intent = new Intent(context, UpdatePwdActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from request 1 updates the number, read from the yixin_num extra of
		// the returned intent.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				yixin_num = data.getStringExtra("yixin_num");
				yixinNumTextView.setText(yixin_num);
				Log.i("dev_c", "num ===" + yixin_num);
				break;

			default:
				break;
			}
		}
	}
}
