/*
 * Covers the industry-circle result screen in its two modes: topic mode and keyword mode. The
 * first test goes from a hot-topic row on the circle page to the topic's posts. From there it
 * opens the topic square and the publish screen, passing intents from one activity to the next by
 * taking each screen's next started activity. The second test opens the same screen with a plain
 * keyword, checks the single match and the item click, and checks the empty-result tip for a
 * keyword with no posts.
 */
package com.albetia.yixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.albetia.yixin.fragment.NewHYQFragment;
import com.albetia.yixin.fragment.TopicListFragment;
import com.albetia.yixin.model.NewHYQModel;
import com.albetia.yixin.model.NewTopicsModel;
import com.albetia.yixin.model.RegisterModel;
import com.albetia.yixin.model.SearchHYQModel;
import com.albetia.yixin.model.TopicModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * 搜行业圈与话题：行业圈页的热门话题打开话题的文章，再到话题广场、参与话题；按关键字搜文章
 */
@RunWith(RobolectricTestRunner.class)
public class SearchHYQActivityTest {

	@Before
	public void setUp() {
		StubServer.startOnce();
	}

	@Test
	public void aHotTopicOpensItsPostsThenTheTopicSquare() {
		HyqTests.signIn("冯");
		RegisterModel other = HyqTests.someone("陈");
		// A short random suffix makes a fresh topic; for example, a nano clock ending in 12345
		// gives `#面料展12345#`.
		String topic = "#面料展" + System.nanoTime() % 100000 + "#";
		// Three posts with `i` = 0, 1, 2 put the same topic tag into three articles by one author.
		for (int i = 0; i < 3; i++) {
			HyqTests.post(other.getUid(), "展会第" + i + "天 <topic>" + topic + "</topic>");
		}
		NewHYQFragment page = HyqTests.openHyqPage();
		ListView list = HyqTests.list(page);
		int row = 0;
		// The test steps through rows until the model's share source type is `"05"`; that row
		// holds the nested list of topics. The loop has no bound, so a missing row ends in an
		// adapter exception rather than a clean failure.
		while (!"05".equals(((NewHYQModel) list.getAdapter().getItem(row + list.getHeaderViewsCount())).getShareSourceType())) {
			row++;
		}
		ListView topics = (ListView) HyqTests.row(list, row).findViewById(R.id.lv_ihycfiv);
		int t = 0;
		// The nested topic list may hold other topics, so the test searches it for the one just
		// created.
		while (!topic.equals(((NewTopicsModel) topics.getAdapter().getItem(t)).getTopic())) {
			t++;
		}
		// The click target is the `ll_new_hyq_topic` view inside the row built for position `t`,
		// not the row itself.
		topics.getAdapter().getView(t, null, topics).findViewById(R.id.ll_new_hyq_topic).performClick();

		// 话题的文章
		SearchHYQActivity search = Robolectric.buildActivity(SearchHYQActivity.class,
				shadowOf(page.getActivity()).getNextStartedActivity()).setup().get();
		ListView posts = (ListView) search.findViewById(R.id.rlv_search_yyq);
		TestUsers.waitUntil(() -> posts.getAdapter() != null);
		assertEquals(topic, ((TextView) search.findViewById(R.id.tv_base_top_title)).getText().toString());
		// The topic bar, holding the square and join actions, shows in topic mode; the keyword
		// test expects it hidden.
		assertEquals(View.VISIBLE, search.findViewById(R.id.ll_search_hyq_topic).getVisibility());
		assertEquals(3, posts.getAdapter().getCount() - posts.getHeaderViewsCount() - posts.getFooterViewsCount());
		// The post with `i` = 2 was made last, and it is expected as the first data row.
		assertTrue(((SearchHYQModel) posts.getAdapter().getItem(posts.getHeaderViewsCount())).getTitle().startsWith("展会第2天"));

		// 话题广场：今天看过的话题在日榜上，点它回到话题的文章
		search.findViewById(R.id.tv_search_yyq_square).performClick();
		TopicSquareActivity square = Robolectric.buildActivity(TopicSquareActivity.class,
				shadowOf(search).getNextStartedActivity()).setup().get();
		TopicListFragment day = HyqTests.find(square.getSupportFragmentManager().getFragments(), TopicListFragment.class);
		ListView topicList = (ListView) day.getView().findViewById(R.id.ll_base_container)
				.findViewById(com.albetia.yixin.R.id.tv_base_top_title);
		TestUsers.waitUntil(() -> topicList.getAdapter() != null);
		int p = topicList.getHeaderViewsCount();
		while (!topic.equals(((TopicModel) topicList.getAdapter().getItem(p)).getTopic())) {
			p++;
		}
		// The test expects a count of `"1"` on the day list for the newly made topic.
		assertEquals("1", ((TopicModel) topicList.getAdapter().getItem(p)).getCountNum());
		// Clicking a topic in the square starts an activity whose `key_words` extra is the topic
		// text, so it returns to the topic's posts.
		topicList.performItemClick(topicList.getAdapter().getView(p, null, topicList), p, p);
		assertEquals(topic, shadowOf(square).getNextStartedActivity().getStringExtra("key_words"));
		TestUsers.stopTimer(square);

		// 参与话题：发布页带着这个话题打开
		search.findViewById(R.id.tv_search_yyq_join).performClick();
		PublishActivity publish = Robolectric.buildActivity(PublishActivity.class,
				shadowOf(search).getNextStartedActivity()).setup().get();
		// The publish screen opens with the topic text already in its content box.
		assertEquals(topic, ((EditText) publish.findViewById(R.id.et_ap_content)).getText().toString());
	}

	@Test
	public void searchesPostsByKeyword() {
		HyqTests.signIn("褚");
		RegisterModel other = HyqTests.someone("卫");
		// A unique word such as `羊绒12345` keeps posts from other tests out of the result.
		String word = "羊绒" + System.nanoTime() % 100000;
		String articleId = HyqTests.post(other.getUid(), "新到一批" + word + "大衣");
		// A second post without the word makes the count of one mean that filtering happened.
		HyqTests.post(other.getUid(), "别的文章");

		// 搜索页（SearchActivity）选行业圈后这样打开
		SearchHYQActivity search = Robolectric.buildActivity(SearchHYQActivity.class,
				new Intent().putExtra("key_words", word)).setup().get();
		ListView posts = (ListView) search.findViewById(R.id.rlv_search_yyq);
		TestUsers.waitUntil(() -> posts.getAdapter() != null);
		// Opened with a keyword only, the screen keeps the topic bar hidden.
		assertEquals(View.GONE, search.findViewById(R.id.ll_search_hyq_topic).getVisibility());
		assertEquals(1, posts.getAdapter().getCount() - posts.getHeaderViewsCount() - posts.getFooterViewsCount());
		int p = posts.getHeaderViewsCount();
		posts.performItemClick(posts.getAdapter().getView(p, null, posts), p, p);
		// Clicking the single result passes its id as `article_id` to the screen that opens.
		assertEquals(articleId, shadowOf(search).getNextStartedActivity().getStringExtra("article_id"));

		// 没有结果
		SearchHYQActivity none = Robolectric.buildActivity(SearchHYQActivity.class,
				new Intent().putExtra("key_words", word + "没有")).setup().get();
		TextView tip = (TextView) none.findViewById(R.id.tv_loadding_error_tip);
		// The tip is checked only once it is shown, because the empty result arrives after the
		// load finishes.
		TestUsers.waitUntil(() -> tip.isShown());
		assertEquals(none.getString(R.string.no_data), tip.getText().toString());
	}
}
