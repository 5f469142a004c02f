/*
 * Collects free-text feedback and submits it with the user's id. The request runs on a background
 * thread, and its response code is posted to handler, which closes the progress dialog on the main
 * thread and shows a toast. On success the screen finishes; on any other code it stays open so the
 * text can be sent again.
 */
package com.albetia.yixin;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.baidu.mobstat.StatService;
import com.albetia.utils.ui.BaseActivity;
import com.albetia.yixin.data.JsonParse;
import com.albetia.yixin.data.UserDataManager;
import com.albetia.yixin.utils.UserInfoUtils;

/**
 * 类描述：意见反馈界面
 * 
 */
@SuppressLint("HandlerLeak")
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Message.what value for the one request this screen makes.
	 */
	private final int FEED_BACK = 0;
	private
	EditText feedBackEditText;
	private
	TextView submitTextView;
	/**
	 * Read again on each submit and used by the worker thread.
	 */
	private String user_id = "";
	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_feed_back, null);
		feedBackEditText = (EditText) getView(view, R.id.et_feed_back);
		submitTextView = (TextView) getView(view, R.id.tv_submit);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		StatService.onEvent(this, "yx", "衣信", 1);

		titleBaseTextView.setText(R.string.feed_back);
		// Lets long feedback text scroll inside the field.
		feedBackEditText.setMovementMethod(ScrollingMovementMethod.getInstance());
	}

	@Override
	protected void initListeners() {
		submitTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_submit:
			feedBack();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 意见反馈
	 */
	public void feedBack() {
		final String content = feedBackEditText.getText().toString().trim();
		user_id = UserInfoUtils.getUserInfo(context, "user_id");
		// Text that is empty once trimmed, whitespace only included, is rejected without a
		// request.
		if (TextUtils.isEmpty(content)) {
			showToast(R.string.feed_back_hint);
		}else {
			showProgressDialog(R.string.submiting);
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					String result = UserDataManager.feedBack(content,user_id);
					Log.i("chh", "feed back result==="+result);
					Log.i("chh", "user_id =="+user_id);
					Log.i("chh", "content =="+content);
					int code = JsonParse.getResponceCode(result);
					Message msg = handler.obtainMessage();
					msg.arg1 = code;
					msg.what = FEED_BACK;
					handler.sendMessage(msg);
				}
			}).start();
		}
	}
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
			case FEED_BACK:
				switch (msg.arg1) {
				// 100 means success; 204 shows the not-logged-in message and -1 the network error.
				case 100:
					showToast(R.string.feed_succece);
					finish();
					break;
				case 204:
					showToast(R.string.no_login);
					break;
				case -1:
					showToast(R.string.net_error);
					break;
				default:
					showToast(R.string.feed_fail);
					break;
				}
				break;

			default:
				break;
			}
		}
	};
}
