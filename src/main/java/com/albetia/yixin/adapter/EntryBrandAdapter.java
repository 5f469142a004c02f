/*
 * Backs an editable list of brand names in which each row is an EditText plus an action icon, both
 * driven by the model's isChooseIgnore flag. A "1" row shows its saved name with a delete icon,
 * and any other value shows an empty input. Tapping the icon on a "0" row that has non-empty text
 * replaces that row with a saved "1" entry and inserts a fresh blank "0" row after it. Tapping a
 * row with any other flag removes it. Both paths change the shared list in place and then refresh
 * the list.
 */
package com.albetia.yixin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import cn.ny.yixin.R;

import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.yixin.model.CommonStringModel;

import java.util.List;

public class EntryBrandAdapter extends SimpleBaseAdapter<CommonStringModel>
{

	public EntryBrandAdapter(Context context, List<CommonStringModel> list)
	{
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		if (convertView == null)
		{
			convertView = View.inflate(context,R.layout.item_enter_brand, null);
			holder = new ViewHolder();
			holder.namEditText = getViewByID(convertView, R.id.et_ieb);
			holder.imageView = getViewByID(convertView, R.id.img_ieb);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (list.get(position).getIsChooseIgnore().equals("1")) {
			holder.namEditText.setText(list.get(position).getName());
			holder.imageView.setImageResource(R.drawable.del_brand);
		}else {
			holder.namEditText.setText("");
			holder.imageView.setImageResource(com.albetia.yixin.R.drawable.custom_progress);
		}
		// A new listener is attached on every bind so it captures the current position and this
		// row's EditText, since recycled rows move between positions.
		holder.imageView.setOnClickListener(new DealOnClickListener(position, holder.namEditText));
		return convertView;
	}

	/**
	 * 操作的监听事件
	 *
	 */
	private class DealOnClickListener implements View.OnClickListener {
		
		int position;
		EditText textEditText;
		public DealOnClickListener(int position,EditText textEditText) {
			this.position=position;
			this.textEditText=textEditText;
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_ieb:
				if(list.get(position).getIsChooseIgnore().equals("0")){
					if (!TextUtils.isEmpty(textEditText.getText().toString().trim())) {
						// Remove-then-insert at the same index keeps the list order, so the saved
						// entry stays where the user typed it.
						list.remove(position);
						// The saved entry takes the row position as its first field; for example,
						// saving "abc" at row 2 gives ("2", "abc", "1"), and the new blank row
						// lands at index 3.
						list.add(position, new CommonStringModel(position+"", textEditText.getText().toString().trim(), "1"));
						list.add(position+1, new CommonStringModel("0", "0", "0"));
						notifyDataSetChanged();
					}
				}else {
					// Removing shifts later rows up by one, and the refresh rebinds them so their
					// listeners pick up the new positions.
					list.remove(position);
					notifyDataSetChanged();
				}
				break;

			default:
				break;
			}
			
		}
		
	}

	
	private class ViewHolder {
		EditText namEditText;
		ImageView imageView;
	}
}
