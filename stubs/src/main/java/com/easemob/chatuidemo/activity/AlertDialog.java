/*
 * 代替环信 UI 库的确认框界面 com.easemob.chatuidemo.activity.AlertDialog（聊天服务不可得，见 README 的 Stand-ins）。
 * extras：msg 提示的话，cancel 是否有“取消”，titleIsCancel 为 true 时不显示标题。
 * “确定”返回 RESULT_OK，“取消”返回 RESULT_CANCELED。
 */
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.ny.yixin.R;

/**
 * 确认框
 */
public class AlertDialog extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_alert_dialog);
		if (getIntent().getBooleanExtra("titleIsCancel", false)) {
			findViewById(R.id.em_alert_title).setVisibility(View.GONE);
		}
		((TextView) findViewById(R.id.em_alert_msg)).setText(getIntent().getStringExtra("msg"));
		View cancelView = findViewById(R.id.em_alert_cancel);
		if (getIntent().getBooleanExtra("cancel", false)) {
			cancelView.setOnClickListener(this);
		} else {
			cancelView.setVisibility(View.GONE);
		}
		findViewById(R.id.em_alert_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		setResult(v.getId() == R.id.em_alert_ok ? RESULT_OK : RESULT_CANCELED);
		finish();
	}
}
