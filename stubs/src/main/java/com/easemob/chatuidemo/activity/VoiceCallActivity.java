/*
 * 代替环信 UI 库的语音通话界面 com.easemob.chatuidemo.activity.VoiceCallActivity（聊天服务不可得，见 README 的 Stand-ins）。
 * 通话要有设备：这里只显示对方和说明，“挂断”关闭界面。extras：username 对方用户名。
 */
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.easemob.chatuidemo.utils.UserUtils;

/**
 * 语音通话
 */
public class VoiceCallActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_activity_voice_call);
		setTitle(R.string.em_voice_call);
		UserUtils.setUserNick(getIntent().getStringExtra("username"),
				(TextView) findViewById(R.id.em_call_name));
		findViewById(R.id.em_call_hang_up).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
