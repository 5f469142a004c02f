/*
 * Tests editing an existing shop entry. A shop is created through NyqShops for the signed-in user,
 * and the edit screen, built with its articleId, is waited on until the name field is filled from
 * the server. The first test checks the loaded rows, the empty-name toast, choosing a new subject
 * type from the type screen's result, a link preview without a next step, replacing the brand, and
 * swapping the server image for an album picture. After submitting, it reads the entry back from
 * the server and compares changed and unchanged fields. The second test checks that deleting the
 * server image after adding an album picture leaves the entry with no server images. It reuses the
 * type, text and album helpers from the step-one test.
 */
package com.albetia.yixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.ny.yixin.R;

import com.albetia.utils.tools.ModelUtils;
import com.albetia.yixin.data.UserDataManager;
import com.albetia.yixin.model.NeiYiCircleDetailsModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * 编辑入驻的资料（我的内衣圈里点“编辑”打开）：取来填好；换主体类型、官网、名称、品牌，删旧图加新图，提交后服务器上是改过的
 */
@RunWith(RobolectricTestRunner.class)
public class NYQEnterEditActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		StubServer.startOnce();
	}

	@Test
	public void anEntryIsLoadedChangedAndSaved() throws Exception {
		String uid = HyqTests.signIn("内衣圈用户").getUid();
		String name = "编辑内衣" + System.nanoTime();
		String articleId = NyqShops.enter(context, uid, name, "零售商", "广东", "深圳", 22.55, 114.06, "睡衣", "旧牌", "");
		NYQEnterEditActivity edit = Robolectric
				.buildActivity(NYQEnterEditActivity.class, new Intent().putExtra("articleId", articleId)).setup().get();
		EditText orgName = (EditText) edit.findViewById(R.id.et_nyce_org_name);
		// The entry loads asynchronously; the filled name field shows that the load has arrived.
		TestUsers.waitUntil(() -> name.equals(orgName.getText().toString()));
		assertEquals("零售商", NYQEnterStepOneActivityTest.text(edit, R.id.tv_type_name));
		LinearLayout brands = (LinearLayout) edit.findViewById(R.id.ll_entery_nyq_add_brad);
		assertEquals(3, brands.getChildCount());
		assertEquals(3, ((LinearLayout) edit.findViewById(R.id.ll_entery_nyq_add_columns)).getChildCount());
		AdapterView<?> images = (AdapterView<?>) edit.findViewById(R.id.hlv_images);
		assertEquals(2, images.getAdapter().getCount());

		orgName.setText("");
		edit.findViewById(R.id.tv_base_top_more).performClick();
		// An empty name is refused with a toast before anything is submitted, and the name is then
		// restored with a suffix.
		assertEquals(edit.getString(R.string.input_org_name), TestUsers.toast());
		orgName.setText(name + "改");

		// 主体类型：重选一个交回
		edit.findViewById(R.id.ll_theme_type).performClick();
		// Peeking leaves the intent queued, so follow() can still consume it. The peeked request
		// intent is kept to match the result handed back below.
		Intent choosing = shadowOf(edit).peekNextStartedActivityForResult().intent;
		NYQEnterStepTwoActivity types = MeTests.follow(edit, NYQEnterStepTwoActivity.class);
		types.findViewById(R.id.tv_dai_li_shang).performClick();
		assertTrue(types.isFinishing());
		// Delivers the type screen's result intent to the edit screen, which must then show the
		// newly chosen type.
		shadowOf(edit).receiveResult(choosing, Activity.RESULT_OK, shadowOf(types).getResultIntent());
		assertEquals("代理商", NYQEnterStepOneActivityTest.text(edit, R.id.tv_type_name));
		// 官网：预览时没有下一步
		NYQEnterStepOneActivityTest.type(edit, R.id.et_url_look, "http://www.example.com/new");
		edit.findViewById(R.id.tv_url_look).performClick();
		NYQEnterStepFourActivity preview = MeTests.follow(edit, NYQEnterStepFourActivity.class);
		// The link preview opened from editing hides its top-right "next" action.
		assertEquals(View.GONE, preview.findViewById(R.id.tv_base_top_more).getVisibility());
		// 品牌：删旧的，加新的
		brands.getChildAt(0).findViewById(R.id.img_fnyceb).performClick();
		NYQEnterStepOneActivityTest.type(edit, R.id.et_entery_nyq_brand_content, "新牌");
		edit.findViewById(R.id.img_entery_nyq_add_brand).performClick();
		// 图片：删掉服务器上的那张，从相册加一张
		images.performItemClick(null, 0, 0);
		// Clicking the server image opens a dialog whose delete option removes it from the
		// adapter.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_del_image).performClick();
		TestUsers.waitUntil(() -> images.getAdapter().getCount() == 1);
		// After the deletion position 0 is clicked again, and the album helper supplies a yellow
		// picture, bringing the count back to 2.
		images.performItemClick(null, 0, 0);
		NYQEnterStepOneActivityTest.album(edit, Color.YELLOW);
		assertEquals(2, images.getAdapter().getCount());

		edit.findViewById(R.id.tv_base_top_more).performClick();
		TestUsers.waitUntil(() -> edit.getString(R.string.entry_su).equals(TestUsers.toast()));
		// A successful submit shows the success toast and starts the main screen.
		assertEquals(MainActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());

		NeiYiCircleDetailsModel shop = ModelUtils.getModel("code", "result", NeiYiCircleDetailsModel.class,
				UserDataManager.getEnterInfo(uid, articleId, "", ""), true);
		assertEquals(name + "改", shop.getOrgName());
		assertEquals("代理商", shop.getSubjectType());
		assertEquals("http://www.example.com/new", shop.getLinkUrl());
		// The old brand is gone and only the new one remains, while the category stays as entered.
		assertEquals(1, shop.getProductBrand().size());
		assertEquals("新牌", shop.getProductBrand().get(0).getBrand());
		assertEquals("睡衣", shop.getMainCategory().get(0).getCategory());
		assertEquals(2, shop.getArticleCatalog().size());
		// 没动的位置与地区照旧
		assertEquals("22.55", shop.getLatitude());
		assertEquals("114.06", shop.getLongitude());
		// Province, city and region concatenate to exactly the two place names, so the region
		// comes back empty.
		assertEquals("广东深圳", shop.getProvince() + shop.getCity() + shop.getRegion());
		assertEquals(1, shop.getImagesUrl().size());
		// One image URL remains, and the first small image URL equals that image's large URL.
		assertEquals(shop.getImagesUrl().get(0).getMaxImageUrl(), shop.getMinFirstImageUrl());
	}

	@Test
	public void theServerImageIsDeletedAfterAddingAPhoto() throws Exception {
		String uid = HyqTests.signIn("内衣圈用户").getUid();
		String articleId = NyqShops.enter(context, uid, "加图内衣" + System.nanoTime(), "零售商", "广东", "深圳", 22.55,
				114.06, "睡衣", "旧牌", "");
		NYQEnterEditActivity edit = Robolectric
				.buildActivity(NYQEnterEditActivity.class, new Intent().putExtra("articleId", articleId)).setup().get();
		AdapterView<?> images = (AdapterView<?>) edit.findViewById(R.id.hlv_images);
		TestUsers.waitUntil(() -> images.getAdapter() != null && images.getAdapter().getCount() == 2);
		// Remembers the server image's path, because adding a picture may change its position.
		String serverImage = (String) images.getAdapter().getItem(0);
		// 先从相册加一张，再点服务器上的那张删掉
		images.performItemClick(null, 1, 0);
		NYQEnterStepOneActivityTest.album(edit, Color.YELLOW);
		// Adding an album picture raises the count from 2 to 3.
		assertEquals(3, images.getAdapter().getCount());
		int at = 0;
		// Finds the server image's current position by comparing paths one by one.
		while (!serverImage.equals(images.getAdapter().getItem(at))) {
			at++;
		}
		images.performItemClick(null, at, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_del_image).performClick();
		TestUsers.waitUntil(() -> images.getAdapter().getCount() == 2);
		// What remains first is the local album copy, stored under the app's cache directory.
		assertTrue(((String) images.getAdapter().getItem(0)).startsWith(edit.getCacheDir().getPath()));

		NeiYiCircleDetailsModel shop = ModelUtils.getModel("code", "result", NeiYiCircleDetailsModel.class,
				UserDataManager.getEnterInfo(uid, articleId, "", ""), true);
		// The server may report no images as either null or an empty list, and both are accepted.
		assertTrue(shop.getImagesUrl() == null || shop.getImagesUrl().isEmpty());
	}
}
