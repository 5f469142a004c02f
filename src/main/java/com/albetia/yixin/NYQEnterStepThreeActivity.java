/*
 * The third step of joining the circle, which asks for a website. Confirming with non-empty text
 * opens step four with the trimmed text as "linkUrl". Skipping opens step five. Both paths pass on
 * the "subjectType" extra that step two put on this screen's Intent.
 */
package com.albetia.yixin;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.baidu.mobstat.StatService;
import com.albetia.utils.ui.BaseActivity;

/**
 * Description：内衣圈入驻第三步，输入官网
 * */
public class NYQEnterStepThreeActivity extends BaseActivity implements OnClickListener{
	private TextView sureTextView;
	private EditText webEditText;
	private TextView jumpTextView;
	@Override
	protected void initView() {
		View inflate = View.inflate(context, R.layout.activity_entry_look, null);
		webEditText = (EditText)getView(inflate, R.id.et_look_web);
		sureTextView = (TextView)getView(inflate, R.id.tv_look_sure);
		jumpTextView = (TextView)getView(inflate, R.id.tv_look_jump);
		addViewToContainer(inflate);
	}

	@Override
	protected void initListeners()
	{
		sureTextView.setOnClickListener(this);
		jumpTextView.setOnClickListener(this);
	}

	@Override
	protected void initValues() {
		StatService.onEvent(this, "yx", "衣信", 1);
		titleBaseTextView.setText(R.string.enter_nei_yi_circle);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.tv_look_sure:
			// Trimming makes whitespace-only input count as empty. For example, "   " shows the
			// input_web toast and keeps the user here.
			if (TextUtils.isEmpty(webEditText.getText().toString().trim())) 
			{
				showToast(R.string.input_web);
			}
			else
			{
				Intent intent = new Intent(context, NYQEnterStepFourActivity.class);
				intent.putExtra("linkUrl", webEditText.getText().toString().trim());
				// Relayed unchanged from the launching Intent; if that extra is missing,
				// getStringExtra returns null and null is forwarded.
				intent.putExtra("subjectType", getIntent().getStringExtra("subjectType"));
				startActivity(intent);
			}
			
			break;
			
		case R.id.tv_look_jump:
			// Skipping goes past step four and sends no "linkUrl", only "subjectType".
			Intent intent = new Intent(context, NYQEnterStepFiveActivity.class);
			intent.putExtra("subjectType", getIntent().getStringExtra("subjectType"));
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	
}
