/*
 * Tests another user's friend circle, reached the way a user reaches it. openFromProfile builds
 * the profile screen, waits for it to load, clicks the circle entry, and builds the circle screen
 * from the intent that click started. setUp signs in me, and each test creates a friend or a
 * stranger and posts through YyqPosts. The tests then check newest-first ordering, opening post
 * details, opening a shared industry article from its image, and the no_data tip for someone who
 * is not a friend.
 */
package com.albetia.yixin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.albetia.yixin.data.DataManager;
import com.albetia.yixin.model.RegisterModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * 他人的衣友圈（他人资料页点“他的衣友圈”打开）：好友的帖子新的在前，点一条看详情；不是好友时看不到
 */
@RunWith(RobolectricTestRunner.class)
public class OtherYiYouCircleActivityTest {

	private RegisterModel me;

	@Before
	public void setUp() {
		StubServer.startOnce();
		me = HyqTests.signIn("张三");
	}

	@Test
	public void aFriendsPostsAreListedNewestFirst() {
		RegisterModel friend = YyqPosts.user("李四");
		YyqPosts.friends(me, friend);
		YyqPosts.publish(friend, "第一条");
		YyqPosts.publish(friend, "第二条");

		OtherYiYouCircleActivity activity = openFromProfile(friend);
		assertEquals(activity.getString(R.string.other_yiyou_circle), ((TextView) activity.findViewById(R.id.tv_base_top_title)).getText().toString());
		ListView list = (ListView) activity.findViewById(R.id.rlv_common);
		// Waits until the adapter holds the headers plus exactly two posts.
		TestUsers.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == list.getHeaderViewsCount() + 2);
		// Newest first: the second post published sits at row 0.
		assertEquals("第二条", rowText(list, 0));
		assertEquals("第一条", rowText(list, 1));

		// Clicks row 1, the first post. The details intent carries the friend's uid as author_uid.
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewYYQDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(friend.getUid(), details.getStringExtra("author_uid"));
	}

	@Test
	public void aSharedArticlesImageOpensItsIndustryCircleDetails() {
		RegisterModel friend = YyqPosts.user("李四");
		YyqPosts.friends(me, friend);
		// Creates an industry-circle article and shares it into the friend's circle, so the list
		// holds one shared row.
		String articleId = HyqTests.post(friend.getUid(), "原文");
		DataManager.newHYQShare(friend.getUid(), articleId, "01", "02", "杭州", "", "转发一下");

		OtherYiYouCircleActivity activity = openFromProfile(friend);
		ListView list = (ListView) activity.findViewById(R.id.rlv_common);
		TestUsers.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == list.getHeaderViewsCount() + 1);
		// Builds that single row and takes its image grid. Clicking grid item 0 opens the industry
		// details for the original article id.
		AdapterView<?> grid = (AdapterView<?>) list.getAdapter().getView(list.getHeaderViewsCount(), null, list)
				.findViewById(R.id.gv_iccgv);
		grid.performItemClick(null, 0, 0);
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewHYQDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(articleId, details.getStringExtra("article_id"));
	}

	@Test
	public void aStrangersPostsAreNotShown() {
		RegisterModel stranger = YyqPosts.user("王五");
		YyqPosts.publish(stranger, "陌生人的帖子");

		OtherYiYouCircleActivity activity = openFromProfile(stranger);
		TextView tip = (TextView) activity.findViewById(R.id.tv_loadding_error_tip);
		// A stranger's posts are not listed, so the loading-error tip shows no_data.
		TestUsers.waitUntil(() -> tip.getText().toString().equals(activity.getString(R.string.no_data)));
	}

	/** 打开他的资料页，点“他的衣友圈” */
	private static OtherYiYouCircleActivity openFromProfile(RegisterModel user) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherUserInfoActivity.class).putExtra("id", user.getUid());
		OtherUserInfoActivity profile = Robolectric.buildActivity(OtherUserInfoActivity.class, intent).setup().get();
		TextView name = (TextView) profile.findViewById(R.id.tv_name);
		// Waits for the profile to show the user's name before clicking the circle entry.
		TestUsers.waitUntil(() -> name.getText().toString().contains(user.getRealName()));
		profile.findViewById(R.id.tv_yiyou).performClick();
		Intent circle = shadowOf(profile).getNextStartedActivity();
		assertEquals(OtherYiYouCircleActivity.class.getName(), circle.getComponent().getClassName());
		// Builds the circle screen from the exact intent the profile started, so its extras are
		// the profile's own.
		return Robolectric.buildActivity(OtherYiYouCircleActivity.class, circle).setup().get();
	}

	private static String rowText(ListView list, int row) {
		// Header-shifted position. Reads the content text of a freshly built row view.
		return ((TextView) list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list)
				.findViewById(R.id.tv_ihycs_content)).getText().toString();
	}
}
