/*
 * Checks the search screen's tabs against the stub server: the industry-circle tab, the people
 * tab, and a blank keyword. The three private helpers share one route. `open` lands on a tab.
 * `page` finds that tab's fragment view. `labels` reads its label chips in order. `searchFor`
 * types a keyword, presses the top-right button and returns whatever screen that launched. The
 * tests then build the launched result screen from the returned intent and read its list rows
 * between header and footer.
 */
package com.albetia.yixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.albetia.yixin.autolabel.AutoLabelUI;
import com.albetia.yixin.db.DBManager;
import com.albetia.yixin.fragment.LookForPeopleFragment;
import com.albetia.yixin.fragment.SearchFragment;
import com.albetia.yixin.model.RegisterModel;
import com.albetia.yixin.model.SearchHYQModel;
import com.albetia.yixin.model.YiFriendListModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * 搜索：行业圈页的热门推荐（话题）和搜索历史（新的在前），按类别搜出结果；找人页按人的类别找人；没填关键字不搜
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	/**
	 * Starts the shared stub server before each test; it is started only once per run, so data
	 * posted by earlier tests may still be present, which is why assertions use `contains` rather
	 * than exact lists.
	 */
	@Before
	public void setUp() {
		StubServer.startOnce();
	}

	/** 打开搜索，翻到第 tab 页，等它的标签取到 */
	private SearchActivity open(int tab) {
		// A fresh activity starts on its default page, so each call re-reads labels and history
		// from scratch.
		SearchActivity search = Robolectric.setupActivity(SearchActivity.class);
		((ViewPager) search.findViewById(R.id.vp_search)).setCurrentItem(tab);
		// Running the main looper's queued tasks lets the pager attach the chosen fragment before
		// `page` looks for it.
		shadowOf(Looper.getMainLooper()).idle();
		return search;
	}

	/** 第 tab 页（0 找人，其余为该类的搜索页）的视图 */
	private static View page(SearchActivity search, int tab) {
		// Tab 0 is matched by fragment class. Other tabs are matched by the `type` argument, so
		// `page(search, 2)` returns the SearchFragment created with type 2. The method returns
		// null when no fragment matches yet, and callers then fail on `findViewById`.
		for (Fragment f : search.getSupportFragmentManager().getFragments()) {
			if (tab == 0 ? f instanceof LookForPeopleFragment
					: f instanceof SearchFragment && f.getArguments().getInt("type") == tab) {
				return f.getView();
			}
		}
		return null;
	}

	/** 第 tab 页中 id 的标签的文字，按显示的先后 */
	private static List<String> labels(SearchActivity search, int tab, int id) {
		// Each chip's text sits in its `tvLabel` child, and reading children in index order gives
		// the order on screen.
		AutoLabelUI labels = (AutoLabelUI) page(search, tab).findViewById(id);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < labels.getChildCount(); i++) {
			texts.add(((TextView) labels.getChildAt(i).findViewById(R.id.tvLabel)).getText().toString());
		}
		return texts;
	}

	/**
	 * Returns null when pressing the button starts no activity, as in the blank-keyword test;
	 * otherwise it returns the intent for the result screen.
	 */
	private static Intent searchFor(SearchActivity search, String words) {
		((EditText) search.findViewById(R.id.et_common_search)).setText(words);
		search.findViewById(R.id.tv_base_top_more).performClick();
		return shadowOf(search).getNextStartedActivity();
	}

	@Test
	public void hyqTabRecommendsTopicsKeepsHistoryNewestFirstAndFindsPosts() throws Exception {
		// The poster is a different user from the searcher, so the post must come back through
		// search rather than from the searcher's own data.
		HyqTests.signIn("搜索人");
		RegisterModel other = HyqTests.someone("发话题的人");
		String articleId = HyqTests.post(other.getUid(), "<topic>#春夏新品#</topic>蕾丝文胸上新");

		final SearchActivity search = open(2);
		// The topic `#春夏新品#` comes from the `<topic>` tag in the post just made; the test waits
		// for it to appear among the recommended chips.
		TestUsers.waitUntil(() -> labels(search, 2, R.id.label_search_recommend).contains("#春夏新品#"));

		Intent first = searchFor(search, "面料");
		assertEquals(SearchHYQActivity.class.getName(), first.getComponent().getClassName());
		assertEquals("面料", first.getStringExtra("key_words"));
		// 历史的时间记到秒
		Thread.sleep(1100);
		// The second search is `蕾丝`, so with newest first the history should read `蕾丝`, then `面料`.
		searchFor(search, "蕾丝");
		// Reopening only after the local database holds both type-2 entries ensures the new screen
		// can read both of them.
		TestUsers.waitUntil(() -> DBManager.getInstance(RuntimeEnvironment.getApplication()).getSearchHistoryList(2).size() == 2);

		final SearchActivity again = open(2);
		TestUsers.waitUntil(() -> labels(again, 2, R.id.label_search_history).size() == 2);
		assertEquals(Arrays.asList("蕾丝", "面料"), labels(again, 2, R.id.label_search_history));

		Intent result = searchFor(again, "蕾丝");
		SearchHYQActivity found = Robolectric.buildActivity(SearchHYQActivity.class, result).setup().get();
		final ListView list = (ListView) found.findViewById(R.id.rlv_search_yyq);
		// The wait ends once at least one data row exists beyond the header rows, so an empty or
		// still-loading list does not pass.
		TestUsers.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
		List<String> ids = new ArrayList<String>();
		// Rows from the header count up to count minus footers are the data rows; the test
		// collects their article ids and looks for the post made above.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			ids.add(((SearchHYQModel) list.getAdapter().getItem(i)).getArticleId());
		}
		assertTrue(ids.contains(articleId));
	}

	@Test
	public void peopleAreFoundByCategory() {
		// The third registration field, `打版师`, is the category that the people tab offers as a
		// chip.
		RegisterModel pattern = TestUsers.register("版师王", "王氏制版", "打版师");
		HyqTests.signIn("找人的人");

		final SearchActivity search = open(0);
		TestUsers.waitUntil(() -> labels(search, 0, R.id.label_search_recommend).contains("打版师"));
		ViewGroup categories = (ViewGroup) page(search, 0).findViewById(R.id.label_search_recommend);
		// Chips are matched by their tag, not their text. Every child tagged `打版师` is clicked, but
		// only the first started activity is checked.
		for (int i = 0; i < categories.getChildCount(); i++) {
			if ("打版师".equals(categories.getChildAt(i).getTag())) {
				categories.getChildAt(i).performClick();
			}
		}
		Intent intent = shadowOf(search).getNextStartedActivity();
		assertEquals(SearchFindPersonActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("打版师", intent.getStringExtra("key_words"));
		// The result screen is built from the same intent, so it searches with the `key_words`
		// extra `打版师` and should list the registered user.
		SearchFindPersonActivity people = Robolectric.buildActivity(SearchFindPersonActivity.class, intent).setup().get();
		final ListView list = (ListView) people.findViewById(R.id.lv_sfp);
		TestUsers.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
		List<String> uids = new ArrayList<String>();
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			uids.add(((YiFriendListModel) list.getAdapter().getItem(i)).getUid());
		}
		assertTrue(uids.contains(pattern.getUid()));
	}

	@Test
	public void nothingIsSearchedWithoutKeywords() {
		HyqTests.signIn("空搜的人");
		SearchActivity search = open(1);
		// A keyword of spaces only counts as empty. No result screen starts, and the only effect
		// is the toast.
		assertNull(searchFor(search, "  "));
		assertEquals("请输入搜索关键字", TestUsers.toast());
	}
}
