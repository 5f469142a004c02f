/*
 * Inflates a form with title and content fields and a confirm text view, hides the base header,
 * and sends confirm clicks to onClick, whose switch has only an empty default branch.
 */
package com.albetia.yixin.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.albetia.utils.ui.frag.HHBaseFragment;

public class NiYiCircleEntryAddFragment extends HHBaseFragment implements View.OnClickListener {
	private EditText titleEditText;
	private EditText contentEditText;

	private TextView sureTextView;
	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = View.inflate(context, R.layout.fragment_nei_yi_circle_entry_add, null);

		titleEditText = (EditText) getView(view, R.id.et_add_title);
		contentEditText = (EditText) getView(view, R.id.et_add_title);

		// This id comes from com.albetia.yixin.R rather than the imported cn.ny.yixin.R used for
		// the layout.
		sureTextView = (TextView) getView(view, com.albetia.yixin.R.id.tv_window_album);

		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		topHeaderLayout.setVisibility(View.GONE);

	}

	@Override
	protected void initListeners() {
		sureTextView.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

}
