/*
 * Lets the user fill in a form (real name, ID card, phone, organization name, organization
 * manager, memo) for the article whose id comes in the launching intent, and submits it. sureFind
 * validates the fields on the main thread, then calls DataManager.wordsFind on a worker thread. It
 * posts the parsed response code to the handler as arg1 of a SURE_FIND message. The handler turns
 * that code into a toast and, on success, returns RESULT_OK to the caller and closes.
 */
package com.albetia.yixin;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.baidu.mobstat.StatService;
import com.albetia.utils.ui.BaseActivity;
import com.albetia.yixin.data.DataManager;
import com.albetia.yixin.data.JsonParse;
import com.albetia.yixin.utils.UserInfoUtils;
import com.albetia.yixin.utils.WJHFormatUtils;

public class FindActivity extends BaseActivity implements View.OnClickListener {
	private EditText realNameEditText, idCardEditText, telEditText, orgNameEditText, orgFuZeRenEditText, memoEditText;
	private static final int SURE_FIND = 0;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, the main
	 * thread, so the UI calls below run there even though messages come from the worker thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// The progress dialog from sureFind is dismissed before any branch, so it closes
			// whatever the response code is.
			dismissProgressDialog();
			switch (msg.what) {
			case SURE_FIND:
				// arg1 holds the response code: -1 shows the network-error text, 100 is success,
				// 302 shows the article-not-exist text, and any other value falls to the generic
				// failure toast.
				switch (msg.arg1) {
				case -1:
					showToast(cn.ny.yixin.R.string.net_error);
					break;
				case 100:
					showToast(cn.ny.yixin.R.string.find_success);
					// RESULT_OK before finish lets an activity that started this one for a result
					// tell a successful submission from a back press.
					setResult(RESULT_OK);
					finish();
					break;
				case 302:
					showToast(cn.ny.yixin.R.string.article_not_exist);
					break;
				default:
					showToast(cn.ny.yixin.R.string.find_failed);
					break;
				}
				break;
			}
		}
	};

	@Override
	protected void initView() {
		View view = View.inflate(context, cn.ny.yixin.R.layout.activity_find_word, null);
		realNameEditText = (EditText) getView(view, cn.ny.yixin.R.id.et_find_real_name);
		idCardEditText = (EditText) getView(view, cn.ny.yixin.R.id.et_find_id_card);
		telEditText = (EditText) getView(view, cn.ny.yixin.R.id.et_find_tel);
		orgNameEditText = (EditText) getView(view, cn.ny.yixin.R.id.et_find_org_name);
		orgFuZeRenEditText = (EditText) getView(view, cn.ny.yixin.R.id.et_find_org_fu_ze_ren);
		memoEditText = (EditText) getView(view, cn.ny.yixin.R.id.et_find_memo);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		StatService.onEvent(this, "yx", "衣信", 1);
		titleBaseTextView.setText(cn.ny.yixin.R.string.found);
		moreBaseTextView.setText(cn.ny.yixin.R.string.sure);
	}

	@Override
	protected void initListeners() {
		moreBaseTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the top "more" view, labelled as the confirm button in initValues, is wired to this
		// listener.
		case cn.ny.yixin.R.id.tv_base_top_more:
			sureFind();
			break;

		default:
			break;
		}
	}

	private void sureFind() {
		// The article id is taken as is from the intent extra, so a caller that omits "articleId"
		// sends null to wordsFind.
		final String articleId = getIntent().getStringExtra("articleId");
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		final String realName = realNameEditText.getText().toString().trim();
		// Fields are checked in screen order and the first empty one shows its hint and aborts, so
		// the user sees one message at a time.
		if (TextUtils.isEmpty(realName)) {
			showToast(cn.ny.yixin.R.string.hint_real_name);
			return;
		}
		final String idcard = idCardEditText.getText().toString().trim();
		if (TextUtils.isEmpty(idcard)) {
			showToast(cn.ny.yixin.R.string.hint_id_card);
			return;
		}
		final String phoneNumber = telEditText.getText().toString().trim();
		if (TextUtils.isEmpty(phoneNumber)) {
			showToast(cn.ny.yixin.R.string.hint_tel);
			return;
		} else if (!WJHFormatUtils.isTel(phoneNumber)) {
			showToast(cn.ny.yixin.R.string.phone_format_error);
			return;
		}
		final String orgName = orgNameEditText.getText().toString().trim();
		if (TextUtils.isEmpty(orgName)) {
			showToast(cn.ny.yixin.R.string.hint_org_name);
			return;
		}
		final String orgManager = orgFuZeRenEditText.getText().toString().trim();
		if (TextUtils.isEmpty(orgManager)) {
			showToast(cn.ny.yixin.R.string.hint_org_fu_ze_ren);
			return;
		}
		// The memo has no emptiness check, so it may be sent as an empty string.
		final String description = memoEditText.getText().toString().trim();
		showProgressDialog(cn.ny.yixin.R.string.finding);
		// The request runs off the main thread and reads only the final locals captured above,
		// never the EditTexts.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = DataManager.wordsFind(articleId, uid, realName, idcard, phoneNumber, orgName,
						orgManager, description);

				int code = JsonParse.getResponceCode(result);
				android.os.Message msg = handler.obtainMessage();
				msg.arg1 = code;
				msg.what = SURE_FIND;
				handler.sendMessage(msg);
			}
		}).start();
	}
}
