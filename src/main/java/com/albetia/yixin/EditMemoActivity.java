/*
 * Edits the memo shown for one contact and returns it to the caller. The text field is prefilled
 * from the name extra. On submit, a non-empty memo is sent by ContactsDataManager.editMemo on a
 * worker thread, together with the current user id and the contact id from the userID extra, and
 * the response code goes to the handler. Code 100 returns the memo in the memo extra with
 * RESULT_OK and also stores it as the nick of the locally saved user; -1 reports a network error,
 * and any other code reports a failed update.
 */
package com.albetia.yixin;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.easemob.chatuidemo.domain.User;
import com.easemob.chatuidemo.utils.UserUtils;
import com.albetia.utils.ui.BaseActivity;
import com.albetia.yixin.data.ContactsDataManager;
import com.albetia.yixin.data.JsonParse;
import com.albetia.yixin.utils.UserInfoUtils;

public class EditMemoActivity extends BaseActivity implements View.OnClickListener {

	private EditText editText;
	private TextView sureTextView;
	private final int EDIT_MEMO = 0;;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case EDIT_MEMO:
				// arg1 holds the parsed response code; on -1 or on any code other than 100 the
				// screen stays open so the memo can be resubmitted.
				switch (msg.arg1) {
				case -1:
					showToast(R.string.net_error);
					break;
				case 100:
					showToast(R.string.update_su);
					Intent intent = new Intent();
					intent.putExtra("memo", "" + msg.obj);
					User user = UserUtils.getUserInfo(getIntent().getStringExtra("userID"));
					// The cached user record is updated only if one exists for this contact.
					if (user!=null) {
						user.setNick(""+msg.obj);
						UserUtils.saveUserInfo(user);
					}
					setResult(RESULT_OK, intent);
					finish();
					break;

				default:
					showToast(R.string.update_fa);
					break;
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void initView() {
		View contentView = View.inflate(context, R.layout.activity_edit_memo,
				null);
		editText = getView(contentView, R.id.et_edit_memo);
		sureTextView = getView(contentView, R.id.tv_memo_sure);
		containerBaseLayout.addView(contentView);
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.edit_memo);
		String name = getIntent().getStringExtra("name");
		editText.setText(name);
	}

	@Override
	protected void initListeners() {
		sureTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String memo = editText.getText().toString();
		// An empty memo is refused locally and never sent.
		if (TextUtils.isEmpty(memo)) {
			showToast(R.string.hint_input_memo);
		} else {
			editEMemo(memo);
		}
	}

	private void editEMemo(final String memo) {
		showProgressDialog(R.string.updating);
		new Thread(new Runnable() {
			public void run() {
				String uid = UserInfoUtils.getUserInfo(context, "user_id");
				String remarkUid = getIntent().getStringExtra("userID");
				String result = ContactsDataManager.editMemo(uid, remarkUid, memo);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = EDIT_MEMO;
				msg.arg1 = code;
				// msg.obj carries the memo that was sent, not the server reply, so the success
				// branch returns exactly what the user typed.
				msg.obj = memo;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
}
