/*
 * Shared helpers for the industry-circle tests, all working against the stub server through the
 * app's own data layer. Users are registered through TestUsers. signIn also logs in through
 * UserDataManager and stores the parsed model as the current user. post publishes an article and
 * returns its id. openHyqPage starts MainActivity, searches the fragment tree for NewHYQFragment
 * and waits for its list to fill. row and confirm let tests act on list rows and on the latest
 * option dialog.
 */
package com.albetia.yixin;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import cn.ny.yixin.R;

import com.albetia.utils.tools.ModelUtils;
import com.albetia.yixin.data.DataManager;
import com.albetia.yixin.data.JsonParse;
import com.albetia.yixin.data.UserDataManager;
import com.albetia.yixin.fragment.NewHYQFragment;
import com.albetia.yixin.model.RegisterModel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * 行业圈测试共用：经替身服务器注册并登录用户、发文章，打开主界面的行业圈页，取列表的一行，点对话框的确定
 */
public final class HyqTests {

	private HyqTests() {
	}

	/** 注册一个填好名片的用户，再像 LoginActivity 那样登录（名片已完善） */
	public static RegisterModel signIn(String name) {
		RegisterModel reg = TestUsers.register(name, name + "服饰", "采购");
		// Logs in with "yixin" followed by the mobile as the password. The model parsed from this
		// login reply, not the registration one, is what gets stored as signed in.
		RegisterModel model = ModelUtils.getModel("code", "result", RegisterModel.class,
				UserDataManager.login("", "", reg.getMobile(), "yixin" + reg.getMobile()), true);
		TestUsers.signIn(RuntimeEnvironment.getApplication(), model);
		return model;
	}

	/** 别的用户注册（不登录） */
	public static RegisterModel someone(String name) {
		return TestUsers.register(name, name + "纺织", "经理");
	}

	/** uid 发一篇行业圈文章，返回文章 id */
	public static String post(String uid, String content) {
		// Each post passes an empty JSON array for the images and fixed values for the city and
		// the last argument.
		String result = DataManager.publishArticle("[]", uid, "杭州", content, "01");
		// Any response code other than 100 fails the calling test and reports the raw response.
		if (JsonParse.getResponceCode(result) != 100) {
			throw new AssertionError(result);
		}
		return ModelUtils.getModel("code", "result", ArticleId.class, result, true).articleId;
	}

	/** 发文的应答 */
	public static class ArticleId {
		/**
		 * Set from the response's result object when ModelUtils parses the reply.
		 */
		String articleId;
	}

	/** 打开主界面，取衣信页签里的行业圈页，等它的列表取到 */
	public static NewHYQFragment openHyqPage() {
		FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs pending main-looper tasks, so that the fragments MainActivity attaches exist before
		// the fragment manager is searched.
		shadowOf(Looper.getMainLooper()).idle();
		// The page may sit in a child fragment manager, hence the recursive search below.
		NewHYQFragment page = find(main.getSupportFragmentManager().getFragments(), NewHYQFragment.class);
		assertNotNull(page);
		final ListView list = list(page);
		TestUsers.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
		return page;
	}

	/** 碎片及其子碎片中 c 类的那个 */
	@SuppressWarnings("unchecked")
	public static <T> T find(java.util.List<Fragment> fragments, Class<T> c) {
		// The support library's getFragments may return null for a manager with no fragments, so
		// null is treated as not found.
		if (fragments == null) {
			return null;
		}
		for (Fragment f : fragments) {
			if (c.isInstance(f)) {
				return (T) f;
			}
			// The search is depth-first, so a match among one fragment's children is returned
			// before later siblings are checked. Null entries in the list are skipped.
			T t = f == null ? null : find(f.getChildFragmentManager().getFragments(), c);
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	/** 行业圈页的列表 */
	public static ListView list(NewHYQFragment page) {
		return (ListView) page.getView().findViewById(R.id.rlv_hyq_yyq);
	}

	/** 列表第 position 个数据行（不含表头）的视图，点它的控件如同点屏幕上的那一行 */
	public static View row(ListView list, int position) {
		// Worked example: with one header, data row 0 is adapter position 1.
		int p = position + list.getHeaderViewsCount();
		// A new view is built with no convertView, so it is not attached to the list. Its click
		// handlers are whatever the adapter set on it.
		return list.getAdapter().getView(p, null, list);
	}

	/** 点最近弹出的确认框（DialogUtils.showOptionDialog）的“确定” */
	public static void confirm() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dialog must already have been shown; otherwise getLatestDialog returns null.
		dialog.findViewById(R.id.tv_dialog_sure).performClick();
	}
}
