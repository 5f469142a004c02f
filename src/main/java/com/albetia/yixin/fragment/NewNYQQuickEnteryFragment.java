/*
 * Shows a grid of quick-entry items passed in the fragment argument "list". Tapping an item opens
 * NeiYiSecondCircleActivity with that item's province, subject type, main category and search
 * keywords as extras.
 */
package com.albetia.yixin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import cn.ny.yixin.R;

import com.albetia.utils.ui.frag.HHBaseFragment;
import com.albetia.utils.view.AtMostGridView;
import com.albetia.yixin.NeiYiSecondCircleActivity;
import com.albetia.yixin.adapter.QuickEntryAdapter;
import com.albetia.yixin.model.NewNYQAdvertListModel;

import java.util.List;

/**
 * 内一圈快捷入口页面
 */
public class NewNYQQuickEnteryFragment extends HHBaseFragment implements AdapterView.OnItemClickListener{

	private AtMostGridView gridView;
	List<NewNYQAdvertListModel> list;
	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = View.inflate(context, R.layout.head_nei_yi, null);
		gridView = getView(view, R.id.gv_hny);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		
		// The caller must put a List of NewNYQAdvertListModel under "list"; the unchecked cast
		// fails at runtime only when an element is used.
		list = (List<NewNYQAdvertListModel>) getArguments().get("list");
		topHeaderLayout.setVisibility(View.GONE);
		gridView.setAdapter(new QuickEntryAdapter(context, list));
	}

	@Override
	protected void initListeners() {
		gridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(context,NeiYiSecondCircleActivity.class);
		// The clicked position is used directly as the index into list, the same list that was
		// given to the adapter.
		intent.putExtra("province", list.get(position).getProvince());
		intent.putExtra("subjectType", list.get(position).getSubjectType());
		intent.putExtra("mainCategory", list.get(position).getMainCategory());
		intent.putExtra("key_words",list.get(position).getSearchKeywords());
		context.startActivity(intent);
	}

	
}
