/*
 * Tests the "my posts" screen. After the user publishes one article through the shared helper and
 * another with type "02", the three tab labels must read counts 1, 1 and 0, and the pager must
 * start on the middle page. That page's fragment must list the user's article after any header
 * rows, and the top-right button must start the publish screen.
 */
package com.albetia.yixin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.albetia.yixin.data.DataManager;
import com.albetia.yixin.fragment.MyHangYeCircleFragment;
import com.albetia.yixin.model.NewHYQModel;
import com.albetia.yixin.model.RegisterModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * 我的衣信：衣友圈、行业圈、内衣圈三页（标签上是各自的篇数），先显示行业圈，列出我发的；发布按钮到发布界面
 */
@RunWith(RobolectricTestRunner.class)
public class MyYiXinActivityTest {

	@Before
	public void setUp() {
		StubServer.startOnce();
	}

	@Test
	public void listsMyPostsInThreePages() {
		RegisterModel me = MeTests.signIn("衣信甲");
		HyqTests.post(me.getUid(), "我的行业圈文章");
		DataManager.publishArticle("[]", me.getUid(), "杭州", "我的衣友圈一条", "02");

		MyYiXinActivity mine = MeTests.open(MyYiXinActivity.class);
		// The tab strip's first child holds one TextView per tab, at indexes 0, 1 and 2.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) mine.findViewById(R.id.pst_my_yixin)).getChildAt(0);
		// The counts load asynchronously; once the middle label reads "(1)", the other labels are
		// checked directly.
		TestUsers.waitUntil(() -> "行业圈(1)".equals(((TextView) tabs.getChildAt(1)).getText().toString()));
		assertEquals("衣友圈(1)", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals("内衣圈(0)", ((TextView) tabs.getChildAt(2)).getText().toString());
		assertEquals(1, ((ViewPager) mine.findViewById(R.id.vp_my_yixin)).getCurrentItem());

		MyHangYeCircleFragment hyq = null;
		// Scans the attached fragments for the middle page's type; the last match wins.
		for (Fragment f : mine.getSupportFragmentManager().getFragments()) {
			if (f instanceof MyHangYeCircleFragment) {
				hyq = (MyHangYeCircleFragment) f;
			}
		}
		ListView list = (ListView) hyq.getView().findViewById(R.id.rlv_common);
		// More items than header rows means at least one article row has loaded.
		TestUsers.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
		// The first data row follows the headers and must be the article the user just posted.
		assertEquals("我的行业圈文章", ((NewHYQModel) list.getAdapter().getItem(list.getHeaderViewsCount())).getTitle());

		mine.findViewById(R.id.tv_base_top_more).performClick();
		assertEquals(PublishActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
	}
}
