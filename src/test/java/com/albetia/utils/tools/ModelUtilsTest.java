/*
 * Checks ModelUtils turning the result part of a code/result reply into model objects, with string
 * values encoded as the server sends them. The five-argument form with true decodes values, fills
 * nested @InstanceModel objects, fills list fields by their generic element type and leaves absent
 * keys null. The four-argument form keeps the encoded text for the models' getters to decode. A
 * failing code, a missing result, broken JSON and null text give null, while an empty result array
 * gives an empty list.
 */
package com.albetia.utils.tools;

import android.util.Base64;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.albetia.yixin.model.HangYeCircleListModel;
import com.albetia.yixin.model.MyMessageModel;
import com.albetia.yixin.model.NewYYQModel;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * ModelUtils 按字段名把 {"code":..,"result":..} 的 result 封装成实体
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ModelUtilsTest {

	/** 服务端的字符串值：Base64Utils.encode(值, Base64.NO_PADDING) */
	private static String encoded(String value) {
		// Without NO_WRAP a long encoding can break across lines. Each newline is therefore
		// escaped to keep the quoted JSON string valid, and parsing restores the real newline.
		return "\"" + Base64Utils.encode(value, Base64.NO_PADDING).replace("\n", "\\n") + "\"";
	}

	/**
	 * One item covering plain strings, a nested object with its own list, three list fields, a
	 * second comment with no content, and a key with no matching field, which must be ignored.
	 */
	private static final String YYQ_ITEM = "{\"articleId\":" + encoded("a1") + ",\"realName\":" + encoded("李四")
			+ ",\"commentNum\":" + encoded("2")
			+ ",\"shareSource\":{\"articleId\":" + encoded("a0") + ",\"title\":" + encoded("原文")
			+ ",\"imagesUrl\":[{\"minImageUrl\":" + encoded("http://s/0.jpg") + "}]}"
			+ ",\"imagesUrl\":[{\"imageId\":" + encoded("9") + ",\"maxImageUrl\":" + encoded("http://s/9.jpg") + "}]"
			+ ",\"shareList\":[{\"shareUid\":" + encoded("5") + ",\"realName\":" + encoded("王五") + "}]"
			+ ",\"commentList\":[{\"commentId\":" + encoded("c1") + ",\"content\":" + encoded("好") + "},{\"commentId\":"
			+ encoded("c2") + "}]"
			+ ",\"unknownKey\":" + encoded("x") + "}";

	@Test
	public void decodedListBuildsNestedModelsAndListsByFieldName() {
		String json = "{\"code\":100,\"result\":[" + YYQ_ITEM + "]}";

		List<NewYYQModel> list = ModelUtils.getModelList("code", "result", NewYYQModel.class, json, true);

		assertEquals(1, list.size());
		NewYYQModel model = list.get(0);
		assertEquals("a1", model.getArticleId());
		assertEquals("李四", model.getRealName());
		assertEquals("2", model.getCommentNum());
		// @InstanceModel 字段单独实例化，其中的集合也封装
		assertEquals("a0", model.getShareSource().getArticleId());
		assertEquals("原文", model.getShareSource().getTitle());
		assertEquals("http://s/0.jpg", model.getShareSource().getImagesUrl().get(0).getMinImageUrl());
		// 集合的元素类型取自字段的泛型
		assertEquals("http://s/9.jpg", model.getImagesUrl().get(0).getMaxImageUrl());
		assertEquals(2, model.getCommentList().size());
		assertEquals("好", model.getCommentList().get(0).getContent());
		// A key missing from one list element leaves only that element's field null.
		assertNull(model.getCommentList().get(1).getContent());
		// ShareModel 由 setter 编码保存、getter 解码读取
		assertEquals("王五", model.getShareList().get(0).getRealName());
		assertEquals("5", model.getShareList().get(0).getShareUid());
		// json 中没有的键保持 null
		assertNull(model.getAgreeList());
		assertNull(model.getPublishTime());
	}

	@Test
	public void fourArgumentFormKeepsEncodedValuesForTheGettersToDecode() {
		String json = "{\"code\":100,\"result\":[{\"articleId\":" + encoded("a1") + ",\"realName\":" + encoded("李四")
				+ ",\"agreeNum\":" + encoded("3") + ",\"shareList\":[{\"realName\":" + encoded("王五") + "}]}]}";

		// No flag: values stay encoded on the model and HangYeCircleListModel's getters decode
		// them, so the reads match the decoded ones above.
		List<HangYeCircleListModel> list = ModelUtils.getModelList("code", "result", HangYeCircleListModel.class,
				json);

		assertEquals("a1", list.get(0).getArticleId());
		assertEquals("李四", list.get(0).getRealName());
		assertEquals("3", list.get(0).getAgreeNum());
		assertEquals("王五", list.get(0).getShareList().get(0).getRealName());
		// The single-object form behaves the same way.
		assertEquals("a1", ModelUtils.getModel("code", "result", HangYeCircleListModel.class,
				"{\"code\":100,\"result\":{\"articleId\":" + encoded("a1") + "}}").getArticleId());
	}

	@Test
	public void failuresGiveNullAndNoDataAnEmptyList() {
		// 没有数据：空集合
		List<NewYYQModel> empty = ModelUtils.getModelList("code", "result", NewYYQModel.class,
				"{\"code\":100,\"result\":[]}", true);
		assertNotNull(empty);
		assertTrue(empty.isEmpty());
		// 返回码不是成功、没有 result、坏 json、空文本：null
		assertNull(ModelUtils.getModelList("code", "result", NewYYQModel.class,
				"{\"code\":202,\"result\":[]}", true));
		assertNull(ModelUtils.getModelList("code", "result", NewYYQModel.class, "{\"code\":100}", true));
		// Truncated JSON: the closing brackets are missing.
		assertNull(ModelUtils.getModelList("code", "result", NewYYQModel.class,
				"{\"code\":100,\"result\":[" + YYQ_ITEM, true));
		assertNull(ModelUtils.getModel("code", "result", NewYYQModel.class, "<html>502</html>", true));
		// Null text gives null rather than an exception.
		assertNull(ModelUtils.getModel("code", "result", NewYYQModel.class, null, true));
		// 一个字段的值不能转换（集合给了空串）时只有该字段为 null
		MyMessageModel model = ModelUtils.getModel("code", "result", MyMessageModel.class,
				"{\"code\":100,\"result\":{\"mineNewMsgNum\":" + encoded("4") + ",\"messageList\":\"\"}}", true);
		assertEquals("4", model.getMineNewMsgNum());
		assertTrue(model.isEmpty());
	}
}
