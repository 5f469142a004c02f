/*
 * Copies the trimmed text of one edit field into the hosting activity through
 * EntryCirclePublishListener.setOrgStructure. The activity is taken as the listener in onAttach,
 * the EditText is found in initView, and afterTextChanged sends the field's full text after every
 * edit.
 */
package com.albetia.yixin.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import cn.ny.yixin.R;

import com.albetia.utils.ui.frag.HHBaseFragment;
import com.albetia.yixin.imp.EntryCirclePublishListener;

/**
 * 描述：发布Sns组织机构管理的片段
 */
public class NiYiCircleEntryStructFragment extends HHBaseFragment implements TextWatcher {

	private EntryCirclePublishListener listener;
	private EditText structEditText;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement the listener interface, or this cast throws
		// ClassCastException on attach.
		listener = (EntryCirclePublishListener) activity;
	}

	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = View.inflate(context, R.layout.fragment_nei_yi_circle_entry_struct, null);
		structEditText = (EditText) getView(view, R.id.et_nyces);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		// The base fragment's header is hidden so only the inflated form shows.
		topHeaderLayout.setVisibility(View.GONE);
	}

	@Override
	protected void initListeners() {
		structEditText.addTextChangedListener(this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,int count) {}

	@Override
	public void afterTextChanged(Editable s) {
		if(null != listener){
			// The whole field is resent on each change, trimmed of leading and trailing
			// whitespace. An empty or blank field sends an empty string.
			listener.setOrgStructure(structEditText.getText().toString().trim());
		}
	}

}
