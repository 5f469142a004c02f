/*
 * Builds inner-wear circle fixtures on the stub server through the app's own request code. picture
 * writes a solid-colour PNG to the cache directory, uploads it, and returns its id. enter
 * registers a shop owned by a uid with that picture as the cover. staffAdd posts a shop with no
 * owner straight to the stub create endpoint. Both enter and staffAdd fail the test unless the
 * response code is 100, and both return the decoded articleId. popup exposes the latest popup
 * window's content for menu clicks.
 */
package com.albetia.yixin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;
import android.view.View;
import android.widget.PopupWindow;

import com.albetia.utils.tools.Base64Utils;
import com.albetia.utils.tools.GetPostUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.yixin.data.DataManager;
import com.albetia.yixin.data.JsonParse;
import com.albetia.yixin.model.UploadImageModel;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

/**
 * 内衣圈测试用的数据，都经应用自己的接口（及后台客服添加商家的接口）放到替身服务器上：
 * 入驻一个商家，客服添加一个商家
 */
public final class NyqShops {

	private NyqShops() {
	}

	/** 一张上传的图片（纯色 PNG），返回图片 id */
	public static String picture(Context context, int color) throws Exception {
		// A 40×30 bitmap filled with a single colour. createTempFile gives each call its own file
		// name.
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		File file = File.createTempFile("nyq", ".png", context.getCacheDir());
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Uploads the file, then parses the picture id from the result object of the response.
		String result = DataManager.uploadPhoto(file.getPath());
		return ModelUtils.getModel("code", "result", UploadImageModel.class, result, true).getPictureId();
	}

	/**
	 * uid 入驻一个商家（同五步入驻的请求），带一张首图；返回 articleId
	 */
	public static String enter(Context context, String uid, String orgName, String subjectType, String province,
			String city, double la, double lo, String category, String brand, String linkUrl) throws Exception {
		String pictureId = picture(context, Color.MAGENTA);
		// Plain fields are sent as-is, while list fields are JSON arrays of Base64 values without
		// padding. Coordinates become strings by concatenation (36.07 becomes "36.07"), and lo is
		// passed before la.
		String result = DataManager.EntryNeiYiCircle("", uid, subjectType, orgName, "王经理", "李联系", "13800000000",
				"中国", province, city, "", city + "路 1 号", lo + "", la + "", orgName + "的简介", array("category", category),
				linkUrl, pictureId, "[{\"id\":\"" + Base64Utils.encode(pictureId, Base64.NO_PADDING) + "\"}]", array("brand", brand),
				"[{\"catalogName\":\"" + Base64Utils.encode("经营理念", Base64.NO_PADDING) + "\",\"catalogDesc\":\""
						+ Base64Utils.encode(orgName + "的理念", Base64.NO_PADDING) + "\"},{\"catalogName\":\"" + Base64Utils.encode("发展历程", Base64.NO_PADDING)
						+ "\",\"catalogDesc\":\"" + Base64Utils.encode(orgName + "的历程", Base64.NO_PADDING) + "\"}]");
		// The raw response is the assertion message, so a failing body shows up in the test
		// report.
		assertEquals(result, 100, JsonParse.getResponceCode(result));
		// The response carries articleId Base64-encoded without padding, and it is decoded before
		// being returned.
		return Base64Utils.decode(new org.json.JSONObject(result).getJSONObject("result").getString("articleId"), Base64.NO_PADDING);
	}

	/** 后台客服添加一个商家（没有作者，可以认领）；返回 articleId */
	public static String staffAdd(String orgName, String subjectType, String province, String city, double la,
			double lo) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		map.put("orgName", orgName);
		map.put("subjectType", subjectType);
		map.put("province", province);
		map.put("city", city);
		map.put("latitude", la + "");
		map.put("longitude", lo + "");
		map.put("description", orgName + "的简介");
		// Posts the map straight to the stub's create endpoint, bypassing the app's DataManager
		// entry call.
		String result = GetPostUtils.getDataByPostEnstry("http://api.service.example/stub/nyq/article/create", map, Base64.NO_WRAP);
		assertEquals(result, 100, JsonParse.getResponceCode(result));
		return Base64Utils.decode(new org.json.JSONObject(result).getJSONObject("result").getString("articleId"), Base64.NO_PADDING);
	}

	/** 最近弹出的窗口的内容 */
	public static View popup() {
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Returns null when no popup has been shown yet, so callers clicking into it must open one
		// first.
		return window == null ? null : window.getContentView();
	}

	private static String array(String key, String value) {
		// For example, array("brand", "某牌") gives [{"brand":"X"}], where X is the unpadded Base64
		// of 某牌.
		return "[{\"" + key + "\":\"" + Base64Utils.encode(value, Base64.NO_PADDING) + "\"}]";
	}
}
