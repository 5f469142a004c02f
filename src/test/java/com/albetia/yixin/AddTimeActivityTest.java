/*
 * Walks AddTimeActivity through choosing a start and an end date from a popup of three number
 * pickers, then confirming the pair. The start must be chosen first, and an end earlier than the
 * start is refused with a toast. Cancelling the end popup sets the end to the current-time text.
 * Confirming then finishes the activity with both values in the result intent. Toasts are read
 * through TestUsers.toast.
 */
package com.albetia.yixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 选起止时间：先选开始；结束早于开始时不收；结束可选“至今”
 */
@RunWith(RobolectricTestRunner.class)
public class AddTimeActivityTest {

	@Test
	public void theEndMayNotComeBeforeTheStart() {
		AddTimeActivity activity = Robolectric.setupActivity(AddTimeActivity.class);
		TextView start = (TextView) activity.findViewById(R.id.tv_toast_content);
		TextView end = (TextView) activity.findViewById(R.id.tv_window_camera);
		// Tapping the end before any start is set only shows the start-time prompt.
		end.performClick();
		assertEquals(activity.getString(cn.ny.yixin.R.string.input_start_time), TestUsers.toast());

		start.performClick();
		pickDate(2015, 3, 2).findViewById(cn.ny.yixin.R.id.tv_time_popup_sure).performClick();
		assertEquals("2015-03-02", start.getText().toString());
		end.performClick();
		// March 1 is earlier than the March 2 start. The end view still shows this date, and the
		// refusal comes only when the pair is confirmed.
		pickDate(2015, 3, 1).findViewById(cn.ny.yixin.R.id.tv_time_popup_sure).performClick();
		assertEquals("2015-03-01", end.getText().toString());
		// Confirming is refused with the start-after-end message, so the activity stays open.
		activity.findViewById(R.id.tv_window_album).performClick();
		assertEquals(activity.getString(cn.ny.yixin.R.string.start_small_end), TestUsers.toast());

		// 结束：至今
		end.performClick();
		// Pressing cancel instead of sure on the end popup sets the end to the current-time
		// string, regardless of what the pickers show.
		pickDate(2015, 3, 1).findViewById(cn.ny.yixin.R.id.tv_time_popup_cancel).performClick();
		String now = activity.getString(cn.ny.yixin.R.string.current_time);
		assertEquals(now, end.getText().toString());
		activity.findViewById(R.id.tv_window_album).performClick();
		assertTrue(activity.isFinishing());
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals("2015-03-02", result.getStringExtra("start_time"));
		assertEquals(now, result.getStringExtra("end_time"));
	}

	/** 弹出的日期滚轮停在 year-month-day；返回窗口的内容 */
	private static View pickDate(int year, int month, int day) {
		// Reads the most recently shown popup, so it must be called right after the click that
		// opened it. Months are 1-based, as month 3 producing "2015-03-02" shows.
		View window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((NumberPicker) window.findViewById(cn.ny.yixin.R.id.np_time_popup_year)).setValue(year);
		((NumberPicker) window.findViewById(cn.ny.yixin.R.id.np_time_popup_month)).setValue(month);
		((NumberPicker) window.findViewById(cn.ny.yixin.R.id.np_time_popup_day)).setValue(day);
		return window;
	}
}
