/*
 * Shows a popup with year, month and day number pickers, and hands the chosen date, or the left
 * button's text, to a listener. Changing the year or month re-runs updateDayRange, so the day
 * picker's maximum follows that month's length. showAtLocation with a Date seeds the pickers in
 * year, month, day order for the same reason. Either button dismisses the window first, then
 * reports only if a listener has been set.
 */
package com.albetia.yixin.wheelview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.ny.yixin.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 选择时间的弹出窗口（年、月、日三列滚轮）
 * 
 */
public class TimePopupWindow extends PopupWindow implements View.OnClickListener {

	/** 可选的年份从此年开始 */
	private static final int START_YEAR = 1950;

	/**
	 * 选择的内容
	 */
	public enum Type {
		/** 年月日 */
		YEAR_MONTH_DAY
	}

	private NumberPicker yearPicker, monthPicker, dayPicker;
	private TextView cancelTextView, sureTextView;
	private OnTimeSelectListener timeSelectListener;

	/**
	 * @param context
	 * @param type 选择的内容
	 * @param isCancel 左边按钮为"取消"；为false时左边按钮为"至今"
	 */
	@SuppressLint("InflateParams")
	public TimePopupWindow(Context context, Type type, boolean isCancel) {
		super(context);
		View view = View.inflate(context, R.layout.time_popup_window, null);
		yearPicker = (NumberPicker) view.findViewById(R.id.np_time_popup_year);
		monthPicker = (NumberPicker) view.findViewById(R.id.np_time_popup_month);
		dayPicker = (NumberPicker) view.findViewById(R.id.np_time_popup_day);
		cancelTextView = (TextView) view.findViewById(R.id.tv_time_popup_cancel);
		sureTextView = (TextView) view.findViewById(R.id.tv_time_popup_sure);

		cancelTextView.setText(isCancel ? R.string.time_popup_cancel : R.string.current_time);
		cancelTextView.setOnClickListener(this);
		sureTextView.setOnClickListener(this);

		yearPicker.setMinValue(START_YEAR);
		// Years run from 1950 to the device's current year, so no later year can be picked.
		yearPicker.setMaxValue(Calendar.getInstance().get(Calendar.YEAR));
		monthPicker.setMinValue(1);
		monthPicker.setMaxValue(12);
		// Only the minimum is fixed here. updateDayRange sets the maximum below, before the window
		// can be shown.
		dayPicker.setMinValue(1);
		NumberPicker.OnValueChangeListener changeListener = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateDayRange();
			}
		};
		yearPicker.setOnValueChangedListener(changeListener);
		monthPicker.setOnValueChangedListener(changeListener);
		// Runs once with the pickers' starting values, so the day maximum exists before any user
		// change.
		updateDayRange();

		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	/**
	 * 日的范围随年、月变化（如2月只有28或29天）
	 */
	private void updateDayRange() {
		Calendar calendar = Calendar.getInstance();
		// clear() drops the current time fields, so only the year, the zero-based month and day 1
		// decide the result. Year 2024 with month 2 gives 29; year 2023 gives 28.
		calendar.clear();
		calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
		// NumberPicker pulls its current value down to a lower new maximum. A day of 31 left over
		// from March becomes the last day of February.
		dayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	/**
	 * 显示窗口，滚轮停在date
	 */
	public void showAtLocation(View parent, int gravity, int x, int y, Date date) {
		// With a null date the pickers start at today. Month must be set and updateDayRange run
		// before the day; otherwise a day such as 31 could be cut down by the previous month's
		// maximum.
		Calendar calendar = Calendar.getInstance();
		if (date != null) {
			calendar.setTime(date);
		}
		yearPicker.setValue(calendar.get(Calendar.YEAR));
		monthPicker.setValue(calendar.get(Calendar.MONTH) + 1);
		updateDayRange();
		dayPicker.setValue(calendar.get(Calendar.DAY_OF_MONTH));
		// Calls PopupWindow's four-argument showAtLocation, not this overload.
		showAtLocation(parent, gravity, x, y);
	}

	@Override
	public void onClick(View v) {
		// Dismissed before the null check, so both buttons close the window even when no listener
		// is set.
		dismiss();
		if (timeSelectListener == null) {
			return;
		}
		if (v.getId() == R.id.tv_time_popup_sure) {
			Calendar calendar = Calendar.getInstance();
			// Because of clear(), the returned Date is midnight of the chosen day in the default
			// time zone.
			calendar.clear();
			calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, dayPicker.getValue());
			timeSelectListener.onTimeSelect(calendar.getTime());
		} else {
			// Any other click is the left button. The listener gets its current text, which is
			// either the cancel string or the current-time string chosen in the constructor.
			timeSelectListener.getCancelButtonVlaue(cancelTextView.getText().toString());
		}
	}

	public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
		this.timeSelectListener = timeSelectListener;
	}

	/**
	 * 选择结果监听
	 */
	public interface OnTimeSelectListener {
		/** 点击确定，返回选中的日期 */
		void onTimeSelect(Date date);

		/** 点击左边按钮，返回按钮上的文字 */
		void getCancelButtonVlaue(String cancelButtonVlaue);
	}
}
