/*
 * The second step of joining the circle, where the user picks a business type from eight text
 * views. Every view shares one click handler. That handler turns the tapped view's visible text
 * into the "subjectType" extra. When the screen was started with "is_form_edit" set to true, the
 * extra goes back to the caller as a result. Otherwise it starts step three with it.
 */
package com.albetia.yixin;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.baidu.mobstat.StatService;
import com.albetia.utils.ui.BaseActivity;

/**
 * Description：内衣圈入驻第二步，选择经营类型
 * */
public class NYQEnterStepTwoActivity extends BaseActivity implements OnClickListener{
	private TextView caiLiaoTextView;
	private TextView brandTextView;
	private TextView linShouTextView;
	private TextView fuWuTextView;
	private TextView gongYingTextView;
	private TextView daiLiTextView;
	private TextView kuaJingTextView;
	private TextView otherTextView;//其他
	
	@Override
	protected void initView() {
		View inflate = View.inflate(context, R.layout.activity_nei_yi_circle_classify, null);
		caiLiaoTextView = (TextView)getView(inflate, R.id.tv_cai_liao_shang);
		brandTextView = (TextView)getView(inflate, R.id.tv_brand_shang);
		linShouTextView = (TextView)getView(inflate, R.id.tv_ling_shou_shang);
		fuWuTextView = (TextView)getView(inflate, R.id.tv_fu_wu_shang);
		gongYingTextView = (TextView)getView(inflate, R.id.tv_gong_ying_shang);
		daiLiTextView = (TextView)getView(inflate, R.id.tv_dai_li_shang);
		kuaJingTextView = (TextView)getView(inflate, R.id.tv_wai_mao);
		otherTextView = (TextView)getView(inflate, R.id.tv_subject_type_other);
		
		addViewToContainer(inflate);
	}

	@Override
	protected void initValues() {
		StatService.onEvent(this, "yx", "衣信", 1);
		titleBaseTextView.setText(R.string.enter_nei_yi_circle);
	}

	@Override
	protected void initListeners() 
	{
		// Each view registered here must be a TextView, because onClick casts the clicked view
		// without checking its id.
		caiLiaoTextView.setOnClickListener(this);
		brandTextView.setOnClickListener(this);
		linShouTextView.setOnClickListener(this);
		fuWuTextView.setOnClickListener(this);
		gongYingTextView.setOnClickListener(this);
		daiLiTextView.setOnClickListener(this);
		kuaJingTextView.setOnClickListener(this);
		otherTextView.setOnClickListener(this);
	}

	
	@Override
	public void onClick(View v) {
		
		// Step three is the target even in edit mode; there the Intent only carries "subjectType"
		// back through setResult and is never started.
		Intent intent = new Intent(context, NYQEnterStepThreeActivity.class);
		// The shown label, not an id, becomes the value, so changing a label string changes what
		// steps three to five receive.
		intent.putExtra("subjectType", ((TextView)v).getText().toString().trim());
		if (getIntent().getBooleanExtra("is_form_edit", false)) //是从编辑信息界面过来的
		{
			setResult(RESULT_OK, intent);
			// Closing hands RESULT_OK and the chosen type back to the editing screen that launched
			// this one.
			finish();
		}
		else 
		{
			startActivity(intent);
		}
	}
	
}
