/*
 * Lets the user pick a start date and an end date as yyyy-MM-dd text and returns both to the
 * calling activity as the "start_time" and "end_time" extras. The end picker opens only once a
 * start is present. An end at or after the present moment is shown as the current_time label
 * instead of a date. The confirm click checks both fields, reads the label as today, and rejects a
 * start later than the end before calling setResult and finish.
 */
package com.albetia.yixin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.albetia.utils.tools.FormatUtils;
import com.albetia.utils.ui.BaseActivity;
import com.albetia.yixin.wheelview.TimePopupWindow;
import com.albetia.yixin.wheelview.TimePopupWindow.OnTimeSelectListener;

import java.util.Date;

public class AddTimeActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView startTextView, endTextView, sureTextView;
	
	@Override
	protected void initView() {
		
		View view = View.inflate(context, R.layout.activity_select_photo, null);
		startTextView = getView(view, R.id.tv_toast_content);
		endTextView = getView(view, R.id.tv_window_camera);
		sureTextView = getView(view, R.id.tv_window_album);
		
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		//百度统计
		StatService.onEvent(this, "yx", "衣信", 1);
		
		titleBaseTextView.setText(cn.ny.yixin.R.string.work_time);
	}

	@Override
	protected void initListeners() {
		
		startTextView.setOnClickListener(this);
		endTextView.setOnClickListener(this);
		sureTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.tv_toast_content:
		
			showSelectStartTimeWindow(startTextView);
			break;
		case R.id.tv_window_camera:
			
			String start = startTextView.getText().toString().trim();
			if (TextUtils.isEmpty(start)) {
				showToast(cn.ny.yixin.R.string.input_start_time);
			}else {
				showSelectEndTimeWindow(endTextView);
			}
			break;
		case R.id.tv_window_album:
			
			String start_time = startTextView.getText().toString().trim();
			String end_time = endTextView.getText().toString().trim();
			Date d1 = FormatUtils.getFormatDate("yyyy-MM-dd", start_time);
			if (TextUtils.isEmpty(start_time)) {
				showToast(cn.ny.yixin.R.string.input_start_time);
				return;
			}
			if (TextUtils.isEmpty(end_time)) {
				showToast(cn.ny.yixin.R.string.input_end_time);
				return;
			}
			// Difference in whole seconds, start minus end, where a positive value means the start
			// falls after the end. Example: a start one day after the end gives 86400000 ms, so
			// alltime is 86400 and the toast is shown. Equal dates give 0 and pass.
			int alltime = 0;
			// The end field can hold the current_time label rather than a date. Today is formatted
			// and reparsed as yyyy-MM-dd, which drops the time of day so it compares like the
			// parsed start.
			if (end_time.equals(getString(cn.ny.yixin.R.string.current_time))) {
				Date d2 = FormatUtils.getFormatDate("yyyy-MM-dd",FormatUtils.getNowFormatDateString("yyyy-MM-dd"));
				alltime = (int)((d1.getTime() - d2.getTime())/1000 );
				Log.i("chh", "alltime =="+alltime);
			}else {
				Date d2 = FormatUtils.getFormatDate("yyyy-MM-dd",end_time);
				alltime = (int)((d1.getTime() - d2.getTime())/1000 );
				Log.i("chh", "alltime =="+alltime);
			}
			if (alltime>0) {
				showToast(cn.ny.yixin.R.string.start_small_end);
				return;
			}
			// Both values go back as displayed text, so end_time may be the current_time label
			// rather than a date.
			Intent intent = new Intent();
			intent.putExtra("start_time", start_time);
			intent.putExtra("end_time", end_time);
		
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 选择开始时间
	 * @param textView 需要设置数据的TextView
	 */
	private void showSelectStartTimeWindow(final TextView textView){
		// The year-month-day picker is shown at the bottom of the base layout with the current
		// date as the last argument. The chosen date is written into the given field as
		// yyyy-MM-dd.
		TimePopupWindow pwTime = new TimePopupWindow(context, TimePopupWindow.Type.YEAR_MONTH_DAY,true);
		pwTime.setOnTimeSelectListener(new OnTimeSelectListener() {
			
			@Override
			public void onTimeSelect(Date date) {
				String time = FormatUtils.getFormatDateString("yyyy-MM-dd", date);
				textView.setText(time);
				
			}
			@Override
			public void getCancelButtonVlaue(String cancelButtonVlaue) {
				// Cancelling writes the current_time label only when the target is the end field.
				// For any other target the text is left as it was.
				if (textView.getId() == R.id.tv_window_camera) {
					textView.setText(cn.ny.yixin.R.string.current_time);			
				}
			}
		});
		pwTime.showAtLocation(parentBaseLayout, Gravity.BOTTOM, 0, 0,new Date());
	}
	/**
	 * 选择结束时间
	 * @param textView 需要设置数据的TextView
	 */
	private void showSelectEndTimeWindow(final TextView textView){
		TimePopupWindow pwTime = new TimePopupWindow(context, TimePopupWindow.Type.YEAR_MONTH_DAY,false);
		pwTime.setOnTimeSelectListener(new OnTimeSelectListener() {
			
			@Override
			public void onTimeSelect(Date date) {
				String time = FormatUtils.getFormatDateString("yyyy-MM-dd", date);
				// Milliseconds from now to the picked date. Zero or more stores the current_time
				// label instead of the date, so the end field never shows a date after the present
				// moment.
				long end_time = date.getTime()-System.currentTimeMillis();
				if (end_time>=0) {
					textView.setText(cn.ny.yixin.R.string.current_time);
					return;
				}
				textView.setText(time);
				
			}

			@Override
			public void getCancelButtonVlaue(String cancelButtonVlaue) {
				if (textView.getId() == R.id.tv_window_camera) {
					textView.setText(cn.ny.yixin.R.string.current_time);			
				}
			}
		});
		pwTime.showAtLocation(parentBaseLayout, Gravity.BOTTOM, 0, 0,new Date());
	}
	
}
