/*
 * Hosts one description text box and passes its trimmed text to the host activity's setDescr after
 * every edit, so the activity keeps the latest value.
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
 *@功能描述：企业描述
 */
public class NiYiCircleEntryDescrFragment extends HHBaseFragment implements TextWatcher {
	private EditText descrEditText;
	private EntryCirclePublishListener listener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host activity does not implement
		// EntryCirclePublishListener.
		listener = (EntryCirclePublishListener) activity;
	}

	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = View.inflate(context, R.layout.fragment_nei_yi_circle_entry_descr, null);

		descrEditText= (EditText) getView(view, R.id.et_nyced);

		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		topHeaderLayout.setVisibility(View.GONE);

	}

	@Override
	protected void initListeners() {
		descrEditText.addTextChangedListener(this);
	}
	/**
	 * This and onTextChanged are empty but required by TextWatcher; only afterTextChanged acts.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	@Override
	public void afterTextChanged(Editable s) {
		if(listener!=null){
			// The text is re-read from the field and trimmed, so whitespace-only input is sent as
			// an empty string.
			listener.setDescr(descrEditText.getText().toString().trim());
		}
	}
}
