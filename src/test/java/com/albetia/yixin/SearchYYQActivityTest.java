package com.albetia.yixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.ListView;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.albetia.utils.tools.ModelUtils;
import com.albetia.yixin.data.DataManager;
import com.albetia.yixin.model.NewYYQModel;
import com.albetia.yixin.model.RegisterModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * 搜索衣友圈（点衣友圈帖子里的话题打开）：自己与好友的帖子里含该话题的，陌生人的不在其中
 */
@RunWith(RobolectricTestRunner.class)
public class SearchYYQActivityTest {

	@Before
	public void setUp() {
		StubServer.startOnce();
	}

	@Test
	public void aTopicInAPostSearchesTheFriendsCircle() {
		String topic = "#春装" + System.nanoTime() % 100000 + "#";
		RegisterModel me = YyqPosts.signedIn(RuntimeEnvironment.getApplication(), "张三");
		RegisterModel friend = YyqPosts.user("李四");
		RegisterModel stranger = YyqPosts.user("王五");
		YyqPosts.friends(me, friend);
		YyqPosts.publish(stranger, "<topic>" + topic + "</topic>陌生人也上新");
		YyqPosts.publish(friend, "没有话题的一条");
		YyqPosts.publish(friend, "<topic>" + topic + "</topic>上新了");
		NewYYQModel post = ModelUtils.getModelList("code", "result", NewYYQModel.class,
				DataManager.getYiYouCircleList(me.getUid(), 1), true).get(0);

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewYYQDetailsActivity.class)
				.putExtra("author_uid", post.getAuthorUid()).putExtra("article_id", post.getArticleId());
		NewYYQDetailsActivity details = Robolectric.buildActivity(NewYYQDetailsActivity.class, intent).setup().get();
		TextView content = (TextView) details.findViewById(R.id.tv_yyqd_content);
		TestUsers.waitUntil(() -> content.getText().toString().contains("上新了"));
		Spanned text = (Spanned) content.getText();
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(content);
		Intent search = shadowOf(details).getNextStartedActivity();
		assertEquals(SearchYYQActivity.class.getName(), search.getComponent().getClassName());
		assertEquals(topic, search.getStringExtra("key_words"));

		SearchYYQActivity activity = Robolectric.buildActivity(SearchYYQActivity.class, search).setup().get();
		assertEquals(topic, ((TextView) activity.findViewById(R.id.tv_base_top_title)).getText().toString());
		ListView list = (ListView) activity.findViewById(R.id.rlv_search_yyq);
		TestUsers.waitUntil(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		TextView row = (TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.tv_syyq_content);
		assertTrue(row.getText().toString().endsWith("上新了"));

		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewYYQDetailsActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(post.getArticleId(), opened.getStringExtra("article_id"));
	}

	@Test
	public void aWordNoPostHasFindsNothing() {
		YyqPosts.signedIn(RuntimeEnvironment.getApplication(), "张三");
		Intent search = new Intent(RuntimeEnvironment.getApplication(), SearchYYQActivity.class).putExtra("key_words", "没有这个词");
		SearchYYQActivity activity = Robolectric.buildActivity(SearchYYQActivity.class, search).setup().get();
		TextView tip = (TextView) activity.findViewById(R.id.tv_loadding_error_tip);
		TestUsers.waitUntil(() -> tip.getText().toString().equals(activity.getString(R.string.no_data)));
	}
}
