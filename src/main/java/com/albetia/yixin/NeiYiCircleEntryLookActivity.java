/*
 * Asks for a web address and passes it as linkUrl to the preview screen, together with the
 * subjectType this screen was started with. Only an empty entry is rejected; the text is trimmed,
 * but its format is not checked.
 */
package com.albetia.yixin;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.baidu.mobstat.StatService;
import com.albetia.utils.ui.BaseActivity;

public class NeiYiCircleEntryLookActivity extends BaseActivity implements View.OnClickListener {

	private EditText webEditText;
	private TextView sureTextView;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_entry_look, null);
		webEditText = (EditText) getView(view, R.id.et_look_web);
		sureTextView = (TextView) getView(view, R.id.tv_look_sure);
		addViewToContainer(view);
	}

	@Override
	protected void initListeners() {
		sureTextView.setOnClickListener(this);
	}

	@Override
	protected void initValues() {
		StatService.onEvent(this, "yx", "衣信", 1);
		titleBaseTextView.setText(R.string.enter_nei_yi_circle);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_look_sure:
			if (TextUtils.isEmpty(webEditText.getText().toString().trim())) {
				showToast(R.string.input_web);
			} else {
				Intent intent = new Intent(context, NeiYiCircleLookNextActivity.class);
				intent.putExtra("linkUrl", webEditText.getText().toString().trim());
				// subjectType is forwarded unchanged, and it is null if the caller did not set it.
				intent.putExtra("subjectType", getIntent().getStringExtra("subjectType"));
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

}
