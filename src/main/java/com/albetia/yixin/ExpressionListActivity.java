/*
 * Shows the current user's expression list by filling in the loader and adapter hooks of
 * BaseListViewActivity. Leaving through either the top back button or the system back key sets
 * RESULT_OK before finishing.
 */
package com.albetia.yixin;

import android.view.View;

import cn.ny.yixin.R;

import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.yixin.BaseListViewActivity;
import com.albetia.yixin.adapter.ExperssionAdapter;
import com.albetia.yixin.data.DataManager;
import com.albetia.yixin.model.ExpressionModel;
import com.albetia.yixin.utils.UserInfoUtils;

import java.util.List;

public class ExpressionListActivity extends BaseListViewActivity<ExpressionModel> {
	
	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.yixin_face);
		// The title is set before super.initValues runs.
		super.initValues();
	}

	@Override
	protected List<ExpressionModel> getDataList(int pageIndex) {
		String uid = UserInfoUtils.getUserInfo(context, "user_id");
		// pageIndex is not used; each call fetches the user's whole list.
		String result = DataManager.getExpression(uid);	
		return ModelUtils.getModelList("code", "result", ExpressionModel.class, result, true);
	}

	@Override
	protected SimpleBaseAdapter<ExpressionModel> instanceAdapter(List<ExpressionModel> dataList) {
		return new ExperssionAdapter(context, dataList);
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		// Set after super.initListeners, so it replaces any back handler set there.
		backBaseTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setAcitivityResult();
			}
		});
	}

	@Override
	public void onBackPressed() {
		setAcitivityResult();
	}
	

	/**
	 * Always returns RESULT_OK and no data, whether or not anything changed.
	 */
	private void setAcitivityResult() {
		setResult(RESULT_OK);
		finish();
	}
}
