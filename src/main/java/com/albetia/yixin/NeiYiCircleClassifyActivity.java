/*
 * Shows a screen of eight merchant-category labels, and tapping any one opens
 * NeiYiCircleEntryLookActivity for that category. The views are looked up in initView and given
 * their listener in initListeners, so initView has to run first. onClick needs no view ids: the
 * tapped label's own text is what gets passed on.
 */
package com.albetia.yixin;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.albetia.utils.ui.BaseActivity;

/**
 * 内衣圈介绍界面
 *
 */
public class NeiYiCircleClassifyActivity extends BaseActivity implements OnClickListener {
	
	/**
	 * All eight fields are assigned in initView and receive this activity as their click listener
	 * in initListeners; onClick treats every one of them the same way.
	 */
	private TextView caiLiaoTextView;//材料商
	private TextView brandTextView;//品牌商
	private TextView linShouTextView;//零售商
	private TextView fuWuTextView;//服务商
	private TextView gongYingTextView;//供应商
	private TextView daiLiTextView;//代理商
	private TextView waiMaoTextView;//外贸商
	private TextView otherTextView;//其他商家
	
	@Override
	protected void initView() {
		// The layout is inflated without a parent, so the ids are looked up on this view rather
		// than on the activity; addViewToContainer then attaches it.
		View view = View.inflate(context, cn.ny.yixin.R.layout.activity_nei_yi_circle_classify, null);
		caiLiaoTextView = getView(view, cn.ny.yixin.R.id.tv_cai_liao_shang);
		brandTextView = getView(view, cn.ny.yixin.R.id.tv_brand_shang);
		linShouTextView = getView(view, cn.ny.yixin.R.id.tv_ling_shou_shang);
		fuWuTextView = getView(view, cn.ny.yixin.R.id.tv_fu_wu_shang);
		gongYingTextView = getView(view, cn.ny.yixin.R.id.tv_gong_ying_shang);
		daiLiTextView = getView(view, cn.ny.yixin.R.id.tv_dai_li_shang);
		waiMaoTextView = getView(view, cn.ny.yixin.R.id.tv_wai_mao);
		otherTextView = getView(view, cn.ny.yixin.R.id.tv_subject_type_other);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		// Records a statistics event with a count of 1 each time the screen's values are
		// initialised.
		StatService.onEvent(this, "yx", "衣信", 1);
		titleBaseTextView.setText(cn.ny.yixin.R.string.enter_nei_yi_circle);
	}

	@Override
	protected void initListeners() {
		caiLiaoTextView.setOnClickListener(this);
		brandTextView.setOnClickListener(this);
		linShouTextView.setOnClickListener(this);
		fuWuTextView.setOnClickListener(this);
		gongYingTextView.setOnClickListener(this);
		daiLiTextView.setOnClickListener(this);
		waiMaoTextView.setOnClickListener(this);
		otherTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(context, NeiYiCircleEntryLookActivity.class);
		// The trimmed label text itself is the category key, so changing one of these string
		// resources changes the subjectType the next screen receives.
		intent.putExtra("subjectType", ((TextView)v).getText().toString().trim());
		startActivity(intent);
	}

}
