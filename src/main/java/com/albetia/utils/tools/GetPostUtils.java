/*
 * Sends HTTP requests and returns the response body as UTF-8 text. The POST variant packs every
 * parameter into one Base64-encoded JSON string, sends it as a single form field and logs the
 * outcome. On network failure the POST variant returns an "error===" text and the GET variant
 * returns an empty string; neither throws. Each call creates its own client, so calls share no
 * connection state.
 */
package com.albetia.utils.tools;

import android.util.Base64;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 网络请求工具（GET / POST）
 */
public class GetPostUtils {

	private static final String TAG = "GetPostUtils";

	/**
	 * 加密 POST：每个参数值先 Base64Utils.encode(值, Base64.NO_PADDING)，拼成 JSON 对象
	 * {"键":"值",...}，整个 JSON 文本再 Base64Utils.encode(json, flags)，
	 * 作为表单字段 para 提交（application/x-www-form-urlencoded, UTF-8）
	 *
	 * @param url       接口地址
	 * @param paramsMap 参数
	 * @param flags     整体编码的 Base64 标记（调用处都传 2 = NO_WRAP）
	 * @return 服务器返回的文本；网络失败时为 "error===" 开头的说明
	 */
	public static String getDataByPostEnstry(String url, Map<String, String> paramsMap, int flags) {
		StringBuilder builder = new StringBuilder();
		builder.append("{");
		if (paramsMap != null) {
			for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
				// The builder already holds "{", so a length above 1 means an entry was written
				// and a comma is needed first; two entries give {"a":"..","b":".."}.
				if (builder.length() > 1) {
					builder.append(",");
				}
				builder.append("\"").append(entry.getKey()).append("\":\"")
						.append(Base64Utils.encode(entry.getValue(), Base64.NO_PADDING)).append("\"");
			}
		}
		// A null or empty map still produces "{}", which is then encoded and sent as para.
		builder.append("}");
		String para = Base64Utils.encode(builder.toString(), flags);
		String result;
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(url);
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("para", para));
			httpPost.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
			HttpResponse response = httpClient.execute(httpPost);
			result = EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			// The failure text carries the exception message and class, and callers can tell it
			// from a server reply only by its "error===" prefix.
			result = "error===" + e.getMessage() + "==" + e.getClass();
		}
		Log.i(TAG, url + " result==" + result);
		return result;
	}

	/**
	 * GET 请求
	 *
	 * @param url 地址（参数已拼在地址里）
	 * @return 返回的文本；失败时为空串
	 */
	public static String getDataByGet(String url) {
		String result = "";
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse response = httpClient.execute(new HttpGet(url));
			result = EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
