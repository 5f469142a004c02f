/*
 * Shows a dropdown popup below an anchor view, with text options laid out in a four-column grid.
 * An anonymous adapter reads the given list directly. A click closes the window and then reports
 * the position. Every close, whether by click, outside touch or the back key, reaches the
 * listener's onWindowDismiss.
 */
package com.albetia.yixin.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.albetia.yixin.imp.OnStringItemClickListener;
import com.albetia.yixin.model.CommonStringModel;

import java.util.List;

/**
 * 
 * 管理一些公用的弹出窗口
 * 
 */
public class WJHWindowUtils {

	/**
	 * 在view下方弹出每行四项的选项窗口
	 * 
	 * @param view 窗口显示在它的下方
	 * @param list 选项
	 * @param listener 选项点击和窗口关闭的监听
	 */
	public static void showFourItemGridView(View view, final List<CommonStringModel> list,
			final OnStringItemClickListener listener) {
		final Context context = view.getContext();
		// Converts 8dp to pixels (16 px at density 2.0, for example). The same value is used for
		// both grid spacing and padding.
		int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
		GridView gridView = new GridView(context);
		gridView.setNumColumns(4);
		gridView.setHorizontalSpacing(padding);
		gridView.setVerticalSpacing(padding);
		gridView.setPadding(padding, padding, padding, padding);
		gridView.setBackgroundColor(context.getResources().getColor(R.color.wjh_window_bg));
		gridView.setAdapter(new BaseAdapter() {

			@Override
			public int getCount() {
				return list.size();
			}

			@Override
			public Object getItem(int position) {
				return list.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses the recycled view when the grid passes one in. Only newly created views
				// need styling, because every view built here is a TextView with the same look.
				TextView textView = (TextView) convertView;
				if (null == textView) {
					textView = new TextView(context);
					textView.setLayoutParams(new AbsListView.LayoutParams(
							AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
					textView.setGravity(Gravity.CENTER);
					textView.setSingleLine(true);
					textView.setTextSize(14);
					// 6dp above and below the text, so at density 3.0 each cell gains 18 px top
					// and bottom.
					int itemPadding = (int) (6 * context.getResources().getDisplayMetrics().density);
					textView.setPadding(0, itemPadding, 0, itemPadding);
					textView.setTextColor(context.getResources().getColor(R.color.wjh_window_item_text));
					textView.setBackgroundColor(context.getResources().getColor(R.color.wjh_window_item_bg));
				}
				// The text is set on every call, because a reused view would otherwise still show
				// the text from its earlier position.
				textView.setText(list.get(position).getName());
				return textView;
			}
		});

		// Full width, with a height that wraps the grid. The final true makes the popup focusable,
		// so it receives the back key.
		final PopupWindow popupWindow = new PopupWindow(gridView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 设置背景后点击窗口外部和返回键才能关闭窗口
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		popupWindow.setOutsideTouchable(true);
		// Fires for every dismissal, including the one triggered by an item click below.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				listener.onWindowDismiss();
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Dismissing first means onWindowDismiss runs before onStringItemClick. The
				// position indexes the original list.
				popupWindow.dismiss();
				listener.onStringItemClick(position);
			}
		});
		// Places the popup's top-left corner at the anchor's bottom-left corner.
		popupWindow.showAsDropDown(view);
	}
}
