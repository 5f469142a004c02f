/*
 * Searches the friends circle from the main screen. It goes from the main screen's top-left button
 * to the search screen's friends-circle tab, and from the keyword to the result list. It checks
 * that only the signed-in user's own and friends' posts that contain the word are listed. Posts
 * from strangers and posts without the word are left out. A second test opens the result screen
 * directly with a word no post has and waits for the no-data tip.
 */
package com.albetia.yixin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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
 * 搜索衣友圈（主界面的搜索里选衣友圈）：自己与好友的帖子里含关键字的，陌生人的不在其中；没有的给“暂无数据”
 */
@RunWith(RobolectricTestRunner.class)
public class SearchYYQActivityTest {

	@Before
	public void setUp() {
		StubServer.startOnce();
	}

	@Test
	public void theFriendsCircleIsSearchedFromTheMainScreen() {
		// A five-digit nano-clock suffix, such as `春装12345`, keeps the word unique to this run.
		String word = "春装" + System.nanoTime() % 100000;
		RegisterModel me = HyqTests.signIn("张三");
		RegisterModel friend = YyqPosts.user("李四");
		RegisterModel stranger = YyqPosts.user("王五");
		YyqPosts.friends(me, friend);
		// The stranger's post contains the word but must not appear, since the stranger is not a
		// friend of `me`.
		YyqPosts.publish(stranger, "陌生人也有" + word);
		YyqPosts.publish(friend, "没有关键字的一条");
		YyqPosts.publish(friend, "<topic>#" + word + "#</topic>上新了");

		// 主界面衣信页左上角的搜索，翻到“衣友圈”，输入关键字搜索
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tv_base_top_back).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		((ViewPager) search.findViewById(R.id.vp_search)).setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) search.findViewById(R.id.et_common_search)).setText(word);
		search.findViewById(R.id.tv_base_top_more).performClick();
		Intent results = shadowOf(search).getNextStartedActivity();
		assertEquals(SearchYYQActivity.class.getName(), results.getComponent().getClassName());

		SearchYYQActivity activity = Robolectric.buildActivity(SearchYYQActivity.class, results).setup().get();
		// The result screen shows the keyword as its title.
		assertEquals(word, ((TextView) activity.findViewById(R.id.tv_base_top_title)).getText().toString());
		ListView list = (ListView) activity.findViewById(R.id.rlv_search_yyq);
		TestUsers.waitUntil(() -> list.getAdapter() != null);
		// Of the three posts, only the friend's topic post matches, so there is exactly one data
		// row.
		assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		TextView row = (TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.tv_syyq_content);
		// The stored text `<topic>#word#</topic>上新了` shows without its tags, as `#word#上新了`.
		assertEquals("#" + word + "#上新了", row.getText().toString());

		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewYYQDetailsActivity.class.getName(), opened.getComponent().getClassName());
		// The details screen gets the post author's uid, here the friend's.
		assertEquals(friend.getUid(), opened.getStringExtra("author_uid"));
	}

	@Test
	public void aWordNoPostHasFindsNothing() {
		HyqTests.signIn("张三");
		Intent search = new Intent(RuntimeEnvironment.getApplication(), SearchYYQActivity.class).putExtra("key_words", "没有这个词");
		SearchYYQActivity activity = Robolectric.buildActivity(SearchYYQActivity.class, search).setup().get();
		TextView tip = (TextView) activity.findViewById(R.id.tv_loadding_error_tip);
		// The wait checks the tip's text rather than its visibility; it ends when the text equals
		// the no-data string.
		TestUsers.waitUntil(() -> tip.getText().toString().equals(activity.getString(R.string.no_data)));
	}
}
