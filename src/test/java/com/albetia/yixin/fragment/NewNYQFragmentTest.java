/*
 * Robolectric tests of the NYQ page inside MainActivity, run against the local StubServer with a
 * fixed device location. The first test signs in, enters two shops (one a few metres from the
 * location, one in another city) and opens MainActivity with the "entry_nyq" extra. It then finds
 * the NewNYQFragment with the recursive find helper and waits for the adverts pager and the shop
 * list to fill. It checks the advert and quick-entry pages, and that both the first advert and the
 * first list row open NYQDetailsActivity for the near shop. The second test removes the page while
 * an area request is pending and checks that the late reply leaves it detached.
 */
package com.albetia.yixin.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import cn.ny.yixin.R;

import com.albetia.yixin.HyqTests;
import com.albetia.yixin.MainActivity;
import com.albetia.yixin.NYQDetailsActivity;
import com.albetia.yixin.NyqShops;
import com.albetia.yixin.TestUsers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * 主界面的内衣圈页：广告轮播（带图的新商家），快捷入口（主体类型），按定位的位置由近到远推荐商家，点开进详情
 */
@RunWith(RobolectricTestRunner.class)
public class NewNYQFragmentTest {

	/**
	 * The Robolectric application context, used to build intents and to enter shops through
	 * NyqShops.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		StubServer.startOnce();
		// 定位替身给出的位置，应用启动时存下
		System.setProperty("baidu.location", "41.8057,123.4315,辽宁省,沈阳市");
		// Runs every task already queued on the main looper, so work posted during start-up is
		// finished before a test begins.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Depth-first search for the first NewNYQFragment. It looks at each fragment, then at that
	 * fragment's child fragments, because the page may be nested inside another tab fragment. It
	 * returns null when none is found, and a null list is treated as empty.
	 */
	private static NewNYQFragment find(java.util.List<Fragment> fragments) {
		for (Fragment f : fragments == null ? new java.util.ArrayList<Fragment>() : fragments) {
			if (f instanceof NewNYQFragment) {
				return (NewNYQFragment) f;
			}
			// The null check on f matters because instanceof is false for null, so a null entry
			// would otherwise reach getChildFragmentManager.
			if (f != null && f.getChildFragmentManager().getFragments() != null) {
				NewNYQFragment inner = find(f.getChildFragmentManager().getFragments());
				if (inner != null) {
					return inner;
				}
			}
		}
		return null;
	}

	@Test
	public void theNyqPageShowsAdvertsEntriesAndTheNearestShopsFirst() throws Exception {
		String author = HyqTests.signIn("内衣圈用户").getUid();
		// The nanoTime suffix makes each run's shop names distinct, so the name assertion only
		// matches the shop entered here.
		String near = "身边内衣" + System.nanoTime();
		String far = "远处内衣" + System.nanoTime();
		// This shop lies about three degrees of latitude from the location set in setUp, several
		// hundred kilometres away. It is entered first, so the near shop entered next is the newer
		// of the two.
		NyqShops.enter(context, author, far, "零售商", "辽宁", "大连", 38.91, 121.61, "睡衣", "牌", "");
		// This shop is 0.0001 degrees from the set location in both directions, roughly 11 m north
		// and 7 m east, about 13 m in all. That is why its distance text is a plain number of
		// metres.
		String nearId = NyqShops.enter(context, author, near, "品牌商", "辽宁", "沈阳", 41.8058, 123.4316, "文胸", "牌", "");

		Intent intent = new Intent(context, MainActivity.class).putExtra("entry_nyq", true);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		NewNYQFragment page = find(activity.getSupportFragmentManager().getFragments());
		assertNotNull(page);
		View root = page.getView();
		ListView list = (ListView) root.findViewById(R.id.lv_nyc);
		ViewPager adverts = (ViewPager) root.findViewById(R.id.vp_nyqd_advert);
		ViewPager entries = (ViewPager) root.findViewById(R.id.vp_nyqd_quick_entery);
		// A count above the header count means at least one real shop row has arrived, not just
		// the list headers.
		TestUsers.waitUntil(() -> adverts.getAdapter() != null && list.getAdapter() != null
				&& list.getAdapter().getCount() > list.getHeaderViewsCount());

		// 广告：最新的带图商家在前，点开进它的详情
		assertTrue(adverts.getAdapter().getCount() >= 2);
		assertEquals(1, entries.getAdapter().getCount());
		// Clicks the first page view the pager has created, which the assertions below expect to
		// be the newest shop.
		adverts.getChildAt(0).performClick();
		Intent advert = shadowOf(activity).getNextStartedActivity();
		assertEquals(NYQDetailsActivity.class.getName(), advert.getComponent().getClassName());
		assertEquals(nearId, advert.getStringExtra("articleId"));

		// 推荐：离定位的位置最近的在前
		int first = list.getHeaderViewsCount();
		// Passing a null convertView makes the adapter build a fresh row for that position.
		View row = list.getAdapter().getView(first, null, list);
		assertEquals(near, ((TextView) row.findViewById(R.id.tv_inys_name)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.tv_inys_distance)).getText().toString().matches("\\d+m"));
		list.performItemClick(row, first, 0);
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals(NYQDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(nearId, details.getStringExtra("articleId"));
		assertEquals(near, details.getStringExtra("title"));
	}

	@Test
	public void anAreaListThatArrivesAfterThePageIsGoneIsDropped() throws Exception {
		HyqTests.signIn("内衣圈离开的用户");
		Intent intent = new Intent(context, MainActivity.class).putExtra("entry_nyq", true);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		NewNYQFragment page = find(activity.getSupportFragmentManager().getFragments());
		ListView list = (ListView) page.getView().findViewById(R.id.lv_nyc);
		TestUsers.waitUntil(() -> list.getAdapter() != null);

		// Starts the area request whose reply must arrive after the fragment is gone.
		page.getView().findViewById(R.id.tv_common_area).performClick();
		page.getFragmentManager().beginTransaction().remove(page).commit();
		// Executing the removal at once detaches the page before the reply can come back.
		page.getFragmentManager().executePendingTransactions();
		// The sleep gives the background request time to finish. The idle then runs any callback
		// it posted, which must not fail or re-add the detached page.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(page.isAdded());
	}
}
