/*
 * Tests the favourites list. The signed-in user favourites two articles by one author, one of type
 * "1" and one of type "2". The list must show both with the later favourite first. Picking one
 * type from the title popup filters the list, and long-press deletion of the last remaining entry
 * shows the empty-state view and clears the article's favourite flag on the server. Going back to
 * "all" must show only the other entry. row() builds a row from the adapter, offset by the header
 * count, and text() reads one of its TextViews.
 */
package com.albetia.yixin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.albetia.utils.tools.ModelUtils;
import com.albetia.yixin.data.DataManager;
import com.albetia.yixin.data.JsonParse;
import com.albetia.yixin.model.CollectModel;
import com.albetia.yixin.model.NewHYQDetailsModel;
import com.albetia.yixin.model.RegisterModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * 我的收藏：新收藏的在前，按类型筛选，长按删除（删完最后一条显示没有数据），文章也随之不再是已收藏
 */
@RunWith(RobolectricTestRunner.class)
public class MyCollectActivityTest {

	@Before
	public void setUp() {
		StubServer.startOnce();
	}

	@Test
	public void listsFiltersAndRemovesFavourites() {
		RegisterModel me = MeTests.signIn("收藏甲");
		RegisterModel author = HyqTests.someone("收藏乙");
		String hyq = HyqTests.post(author.getUid(), "行业圈里的一篇好文");
		String yyq = ModelUtils.getModel("code", "result", HyqTests.ArticleId.class,
				DataManager.publishArticle("[]", author.getUid(), "杭州", "衣友圈里的一条", "02"), true).articleId;
		// Each favourite call must return response code 100, checked before the screen is opened.
		assertEquals(100, JsonParse.getResponceCode(DataManager.collectHYQAndYYQArticle(me.getUid(), "1", hyq)));
		assertEquals(100, JsonParse.getResponceCode(DataManager.collectHYQAndYYQArticle(me.getUid(), "2", yyq)));

		MyCollectActivity collect = MeTests.open(MyCollectActivity.class);
		// The list field is read directly; loading is asynchronous, so the test waits for both
		// entries.
		TestUsers.waitUntil(() -> collect.list != null && collect.list.size() == 2);
		// The entry favourited second sits at index 0, which shows the list is newest first.
		assertEquals(yyq, collect.list.get(0).getObjectId());
		View row = row(collect, 1);
		assertEquals("行业圈里的一篇好文", text(row, R.id.tv_collect_content_type1));
		assertEquals(collect.getString(R.string.hang_ye_circle), text(row, R.id.tv_collect_type));
		// Only the first three characters, the length of the author's name, are compared.
		assertEquals("收藏乙", text(row, R.id.tv_collect_name_type1).substring(0, 3));

		// 只看行业圈的
		collect.findViewById(R.id.tv_base_top_title).performClick();
		// The type menu is a popup window, fetched as the latest one the application shows.
		PopupWindow types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		types.getContentView().findViewById(R.id.tv_p_collect_type2).performClick();
		TestUsers.waitUntil(() -> collect.list.size() == 1);
		CollectModel only = collect.list.get(0);
		assertEquals(hyq, only.getObjectId());

		// 长按删除：删的是最后一条，显示没有数据
		row(collect, 0).findViewById(R.id.ll_collect).performLongClick();
		Dialog options = ShadowDialog.getLatestDialog();
		options.findViewById(R.id.tv_collect_option_del).performClick();
		TestUsers.waitUntil(() -> collect.getString(R.string.del_su).equals(TestUsers.toast()));
		// Deleting the only entry left switches the screen to its empty-state view.
		assertEquals(View.VISIBLE, collect.findViewById(R.id.ll_loadding_error).getVisibility());
		NewHYQDetailsModel details = ModelUtils.getModel("code", "result", NewHYQDetailsModel.class,
				DataManager.getHangYeCircleDetails(me.getUid(), author.getUid(), hyq), true);
		// The server no longer marks the article as favourited by this user.
		assertEquals("0", details.getIsFavority());

		// 回到全部：只剩衣友圈的
		collect.findViewById(R.id.tv_base_top_title).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_p_collect_all).performClick();
		// With the filter back on "all", only the other favourite remains.
		TestUsers.waitUntil(() -> collect.list.size() == 1 && yyq.equals(collect.list.get(0).getObjectId()));
	}

	private static View row(MyCollectActivity collect, int position) {
		ListView list = collect.listView;
		// Adapter positions include header rows: with one header, data item 0 is fetched at
		// position 1.
		return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
