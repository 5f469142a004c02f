/*
 * Checks HHIndexListView's letter bar together with IndexAdapter. Fifteen contacts are sorted into
 * letter groups and the bar is given five letters; touching a letter on the right edge should
 * scroll the list so that the first entry of that letter is on top. One header view precedes the
 * data, so list positions are one more than adapter data positions. The view is measured and laid
 * out at 480x200 after setup and after each touch, so scroll positions settle before they are
 * read.
 */
package com.albetia.utils.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.albetia.utils.adapter.IndexAdapter;
import com.albetia.utils.imp.Indexable;
import com.albetia.yixin.model.GetPhoneModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * 字母索引：按住右侧的字母，列表定位到该字母的第一条；每组只在第一条显示字母
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HHIndexListViewTest {

	@Test
	public void touchingALetterSelectsTheFirstEntryOfThatLetter() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		List<Indexable> list = new ArrayList<Indexable>();
		String[][] people = { { "王五", "W" }, { "李四", "L" }, { "张三", "Z" }, { "李雷", "L" }, { "阿宝", "A" },
				{ "韩梅梅", "H" }, { "安娜", "A" }, { "何平", "H" }, { "黄河", "H" }, { "王芳", "W" }, { "吴用", "W" },
				{ "赵云", "Z" }, { "周瑜", "Z" }, { "刘备", "L" }, { "艾米", "A" } };
		for (int i = 0; i < people.length; i++) {
			// The fourth argument is the letter each entry is grouped by. The numbered phone and
			// id only keep the entries distinct.
			list.add(new GetPhoneModel(people[i][0], "1380000000" + i, "" + i, people[i][1]));
		}
		// Sorting uses the models' natural order. The assertions below expect groups of three: A
		// at 0-2, H at 3-5, L at 6-8, W at 9-11 and Z at 12-14.
		Collections.sort(list);
		HHIndexListView listView = new HHIndexListView(activity);
		activity.setContentView(listView);
		List<String> letters = Arrays.asList("A", "H", "L", "W", "Z");
		listView.setIndex(letters);
		// The header is added before setAdapter, so it sits ahead of every data row.
		listView.addHeaderView(new View(activity));
		IndexAdapter adapter = new IndexAdapter(activity, list);
		listView.setAdapter(adapter);
		listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		listView.layout(0, 0, 480, 200);

		// 分组的第一条显示字母，同组的后一条不显示（排好序后 A 三条、H 三条，L 从第 6 条起）
		View first = adapter.getView(6, null, listView);
		View second = adapter.getView(7, null, listView);
		assertEquals("L", ((TextView) first.findViewById(R.id.tv_index_letter)).getText().toString());
		assertEquals(View.VISIBLE, first.findViewById(R.id.tv_index_letter).getVisibility());
		assertEquals(View.GONE, second.findViewById(R.id.tv_index_letter).getVisibility());

		// 第 3 个字母 L 在索引条高度的 2/5 到 3/5 之间；L 的第一条是第 6 条，前面还有一个头部
		touch(listView, 470, 100);
		// Worked example: with five letters spread over the bar's 200 px, each band is 40 px. So
		// y=100 falls in the third band, L, whose first entry is data row 6, which is list
		// position 7 after the header.
		assertEquals(6 + 1, listView.getFirstVisiblePosition());
		// 第 4 个字母 W
		touch(listView, 470, 140);
		// y=140 lies in the fourth band, 120 to 160 px, which is W, whose first entry is data row
		// 9.
		assertEquals(9 + 1, listView.getFirstVisiblePosition());
		// 点在索引条外面不定位
		touch(listView, 100, 20);
		// x=100 is far from the right-hand bar, so the touch is ignored and the list stays at W.
		assertEquals(9 + 1, listView.getFirstVisiblePosition());
	}

	/**
	 * Sends a down and an up at one point, 10 ms apart, then measures and lays out again. This
	 * makes the scroll requested by the touch take effect before getFirstVisiblePosition is read.
	 */
	private void touch(HHIndexListView listView, float x, float y) {
		long t = SystemClock.uptimeMillis();
		listView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		listView.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
		listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		listView.layout(0, 0, 480, 200);
	}
}
