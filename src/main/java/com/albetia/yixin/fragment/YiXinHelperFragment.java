/*
 * Collects feedback text and submits it through UserDataManager.feedBack on a worker thread while
 * a progress dialog shows. The worker turns the reply into a code with JsonParse and posts
 * FEED_BACK with that code in arg1. The main-thread handler closes the dialog and shows a toast
 * chosen by the code.
 */
package com.albetia.yixin.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.frag.HHBaseFragment;
import com.albetia.yixin.data.JsonParse;
import com.albetia.yixin.data.UserDataManager;
import com.albetia.yixin.utils.UserInfoUtils;

/**
 * 衣信小助手--意见反馈
 * 
 */
@SuppressLint("HandlerLeak")
public class YiXinHelperFragment extends HHBaseFragment implements View.OnClickListener {
	private final int FEED_BACK = 0;
	private EditText feedBackEditText;
	private TextView submitTextView;

	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = View.inflate(context, R.layout.activity_feed_back, null);
		feedBackEditText = getView(view, R.id.et_feed_back);
		submitTextView = getView(view, R.id.tv_submit);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		// 标题在衣信小助手界面上，本页不再显示
		topBaseLayout.setVisibility(View.GONE);
		// Lets long feedback scroll inside the edit box.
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
	private void feedBack() {
		// Trimmed, so text of only spaces counts as empty and is not sent.
		final String content = feedBackEditText.getText().toString().trim();
		final String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		if (TextUtils.isEmpty(content)) {
			TipUtils.showToast(context, R.string.feed_back_hint);
		} else {
			// handleMessage dismisses this dialog, so every submission must end by sending a
			// message.
			showProgressDialog(R.string.submiting);
			new Thread(new Runnable() {

				@Override
				public void run() {
					String result = UserDataManager.feedBack(content, user_id);
					Message msg = handler.obtainMessage();
					// -1 here means the reply was empty or not a JSON object with an int code.
					msg.arg1 = JsonParse.getResponceCode(result);
					msg.what = FEED_BACK;
					handler.sendMessage(msg);
				}
			}).start();
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
			case FEED_BACK:
				// 100 means success, 204 not logged in, -1 a network or parse failure, and any
				// other code a failed submission.
				switch (msg.arg1) {
				// 提交成功后清空，可再写下一条
				case 100:
					TipUtils.showToast(context, R.string.feed_succece);
					feedBackEditText.setText("");
					break;
				case 204:
					TipUtils.showToast(context, R.string.no_login);
					break;
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				default:
					TipUtils.showToast(context, R.string.feed_fail);
					break;
				}
				break;

			default:
				break;
			}
		}
	};
}
