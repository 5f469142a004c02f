/*
 * Drives the find-people result screen directly with a keyword intent. The keyword is a company
 * name made unique with the nano clock, so only the one user registered with that company can
 * match. The test checks for exactly one row, checks that clicking it opens that user's card by
 * uid, then runs a second search from the screen's own box that matches nobody and waits for the
 * empty-result toast.
 */
package com.albetia.yixin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import cn.ny.yixin.R;

import com.albetia.yixin.model.RegisterModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * 找人：按关键字（姓名、公司、职位）列出找到的人，点开看名片；找不到时提示
 */
@RunWith(RobolectricTestRunner.class)
public class SearchFindPersonActivityTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		StubServer.startOnce();
	}

	@Test
	public void peopleAreFoundByCompanyAndOpened() {
		// Appending `System.nanoTime()` keeps the company name from matching users left on the
		// shared stub server by other runs or tests.
		String company = "寻人服饰" + System.nanoTime();
		RegisterModel me = TestUsers.register("宋一", "宋氏服饰", "设计师");
		RegisterModel li = TestUsers.register("宋二", company, "打版师");
		// The signed-in user `me` belongs to a different company, so only `li` should be found.
		TestUsers.signIn(app, me);

		Intent intent = new Intent(app, SearchFindPersonActivity.class).putExtra("key_words", company);
		SearchFindPersonActivity search = Robolectric.buildActivity(SearchFindPersonActivity.class, intent).setup().get();
		ListView list = (ListView) search.findViewById(R.id.lv_sfp);
		TestUsers.waitUntil(() -> list.getAdapter() != null);
		int first = list.getHeaderViewsCount();
		// Exactly one data row: adapter count minus footers equals header count plus one.
		assertEquals(first + 1, list.getAdapter().getCount() - list.getFooterViewsCount());

		// Position `first` is the first data row after the headers; the card screen receives the
		// clicked user's uid in the `id` extra.
		shadowOf(list).performItemClick(first);
		Intent card = shadowOf(search).getNextStartedActivity();
		assertEquals(OtherUserInfoActivity.class.getName(), card.getComponent().getClassName());
		assertEquals(li.getUid(), card.getStringExtra("id"));

		((EditText) search.findViewById(R.id.et_af_search)).setText("查无此人" + System.nanoTime());
		// The search icon reruns the search with the box text; a nano-clock suffix makes sure
		// nothing matches.
		search.findViewById(R.id.img_af_search).performClick();
		TestUsers.waitUntil(() -> "暂无数据".equals(TestUsers.toast()));
	}
}
