/*
 * Walks the older sign-up flow under Robolectric against the stub server. The screens run from the
 * statement through type, website and preview to one form, each reached with MeTests.follow. The
 * form reuses the helpers of NYQEnterStepOneActivityTest for typing, the area picker and the
 * camera. Its checks fire in order: address, then cover photo. After a successful submit the test
 * reads the user's list from the server and expects the new shop first, with the chosen type and
 * website.
 */
package com.albetia.yixin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;

import cn.ny.yixin.R;

import com.albetia.utils.tools.ModelUtils;
import com.albetia.yixin.data.UserDataManager;
import com.albetia.yixin.model.GetMyNeiYiCircleListModel;
import com.albetia.yixin.model.MyNeiYiListModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * 旧版的入驻：入驻说明 → 主体类型 → 官网（空的不行）→ 预览 → 入驻表单（地区、地图上的地址、主营品类、封面照片），
 * 提交后在我的内衣圈里
 */
@RunWith(RobolectricTestRunner.class)
public class NeiYiCircleEnterStatementActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		StubServer.startOnce();
	}

	@Test
	public void aShopEntersThroughItsPreviewedWebsiteAndTheForm() throws Exception {
		String uid = HyqTests.signIn("内衣圈用户").getUid();
		String name = "表单内衣" + System.nanoTime();
		NeiYiCircleEnterStatementActivity statement = Robolectric.setupActivity(NeiYiCircleEnterStatementActivity.class);
		// Unlike the newer flow, the statement is confirmed without firing the page-finished
		// callback first.
		statement.findViewById(R.id.tv_nyces_sure).performClick();
		NeiYiCircleClassifyActivity classify = MeTests.follow(statement, NeiYiCircleClassifyActivity.class);
		// This type's label, 服务商, is the subjectType checked on the stored shop at the end.
		classify.findViewById(R.id.tv_fu_wu_shang).performClick();
		NeiYiCircleEntryLookActivity look = MeTests.follow(classify, NeiYiCircleEntryLookActivity.class);
		look.findViewById(R.id.tv_look_sure).performClick();
		// An empty website toasts input_web and keeps the look screen open.
		assertEquals(look.getString(R.string.input_web), TestUsers.toast());
		((EditText) look.findViewById(R.id.et_look_web)).setText("http://www.example.com/service");
		look.findViewById(R.id.tv_look_sure).performClick();
		NeiYiCircleLookNextActivity preview = MeTests.follow(look, NeiYiCircleLookNextActivity.class);
		assertEquals("http://www.example.com/service",
				shadowOf((WebView) preview.findViewById(R.id.wv_look_url)).getLastLoadedUrl());
		preview.findViewById(R.id.tv_base_top_more).performClick();

		NeiYiCircleEnterActivity form = MeTests.follow(preview, NeiYiCircleEnterActivity.class);
		AdapterView<?> categories = (AdapterView<?>) form.findViewById(R.id.gv_nyce);
		TestUsers.waitUntil(() -> categories.getAdapter() != null);
		NYQEnterStepOneActivityTest.type(form, R.id.et_nyce_org_name, name);
		NYQEnterStepOneActivityTest.type(form, R.id.et_nyce_fu_ze_ren, "赵经理");
		// With only the names typed, submitting stops at the address check.
		form.findViewById(R.id.tv_nyce_sure).performClick();
		assertEquals(form.getString(R.string.choose_addrss), TestUsers.toast());
		form.findViewById(R.id.tv_nyce_address).performClick();
		// Peeked so follow can still consume the intent, while this copy routes the picker's
		// result back to the form.
		Intent picking = shadowOf(form).peekNextStartedActivityForResult().intent;
		AreaThreeListActivity area = MeTests.follow(form, AreaThreeListActivity.class);
		NYQEnterStepOneActivityTest.pick(area, "浙江省");
		NYQEnterStepOneActivityTest.pick(area, "杭州市");
		NYQEnterStepOneActivityTest.pick(area, "西湖区");
		shadowOf(form).receiveResult(picking, Activity.RESULT_OK, shadowOf(area).getResultIntent());
		form.findViewById(R.id.tv_nyce_address_details).performClick();
		// Drains work the details click posted before the map screen is started.
		shadowOf(Looper.getMainLooper()).idle();
		Intent locating = shadowOf(form).peekNextStartedActivityForResult().intent;
		MapActivity map = MeTests.follow(form, MapActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) map.findViewById(R.id.et_map_address)).setText("文三路1号");
		map.findViewById(R.id.tv_base_top_more).performClick();
		shadowOf(form).receiveResult(locating, Activity.RESULT_OK, shadowOf(map).getResultIntent());
		NYQEnterStepOneActivityTest.type(form, R.id.et_nyce_name, "钱联系");
		NYQEnterStepOneActivityTest.type(form, R.id.et_nyce_tel, "13900002222");
		NYQEnterStepOneActivityTest.type(form, R.id.et_nyce_introduce, "内衣设计打样");
		// Selects the third category by position alone; no row view is passed.
		categories.performItemClick(null, 2, 0);
		form.findViewById(R.id.tv_nyce_sure).performClick();
		// With everything else filled, the missing cover photo is the remaining check.
		assertEquals(form.getString(R.string.choose_first_head_image), TestUsers.toast());
		form.findViewById(R.id.img_nyce_head).performClick();
		NYQEnterStepOneActivityTest.photo(form, Color.RED);
		// Waits for the latest dialog to close, so the cover photo step is done before submitting.
		TestUsers.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

		form.findViewById(R.id.tv_nyce_sure).performClick();
		// Submitting is waited on until the entry_su toast appears, since the result arrives after
		// the click.
		TestUsers.waitUntil(() -> form.getString(R.string.entry_su).equals(TestUsers.toast()));
		Intent back = shadowOf(form).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		// The form returns to MainActivity with entry_nyq set true.
		assertEquals(true, back.getBooleanExtra("entry_nyq", false));

		// 我的内衣圈里有它
		GetMyNeiYiCircleListModel mine = ModelUtils.getModel("code", "result", GetMyNeiYiCircleListModel.class,
				UserDataManager.getMyNeiYiCircleList(uid, "", "", 1), true);
		MyNeiYiListModel shop = mine.getArticleList().get(0);
		assertEquals(name, shop.getOrgName());
		assertEquals("服务商", shop.getSubjectType());
		assertEquals("http://www.example.com/service", shop.getLinkUrl());
	}
}
