/*
 * Static helpers that load city coordinates from a bundled JSON asset, read or download image
 * files, detect GIF files by their first bytes, and turn contact lists into a JSON array string
 * and back. list2String and string2List form a pair: the keys written by the first are the keys
 * read by the second, so a list can be stored as text and rebuilt later. Most public methods catch
 * their own failures, log them and return a default or partial result instead of throwing.
 */
package com.albetia.yixin.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.albetia.utils.imp.Indexable;
import com.albetia.yixin.model.CityLaLoModel;
import com.albetia.yixin.model.GetContactListModel;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 管理一些公用方法
 * 
 */
public class WJHCommonUtils {
	/**
	 * 获取assert目录下json文件内容
	 * 
	 * @param context
	 * @param assert_name
	 */
	public static SparseArray<CityLaLoModel> getAssertInfo(Context context,String assert_name) {
		// Entries are keyed by the hash code of the city name, so two cities with the same name
		// (or with names whose hash codes are equal) keep only the last one read.
		SparseArray<CityLaLoModel> cityLaloArray = new SparseArray<CityLaLoModel>();
		StringBuilder builder = new StringBuilder();
		try {
			InputStream open = context.getResources().getAssets()
					.open(assert_name);
			BufferedReader br = new BufferedReader(new InputStreamReader(open));
			String line;
			// Lines are joined without separators, which is enough for JSON because line breaks
			// there are only whitespace.
			while ((line = br.readLine()) != null) {
				builder.append(line);
			}
			String citys = builder.toString();
			JSONObject obj = new JSONObject(citys);
			JSONArray array = obj.getJSONArray("cities");
			for (int i = 0; i < array.length(); i++) {
				JSONObject childObj = array.getJSONObject(i);
				CityLaLoModel model = new CityLaLoModel();
				model.setCity(childObj.optString("city"));
				model.setLa(childObj.optString("la"));
				model.setLo(childObj.optString("lo"));
				cityLaloArray.put(model.getCity().hashCode(), model);
			}
		} catch (Exception e) {
			// On a read or parse failure the entries added before it are still returned, and a
			// missing asset gives an empty array.
			e.printStackTrace();
		}
		return cityLaloArray;
	}

	/**
	 * 将本地图片转换为bitmap
	 * 
	 * @param url
	 */
	public static Bitmap getLocalBitmap(String url) {
		// Returns null when the file can't be opened, and BitmapFactory also gives null when the
		// bytes aren't a decodable image.
		Bitmap bitmap = null;
		try {
			FileInputStream fis = new FileInputStream(url);
			bitmap = BitmapFactory.decodeStream(fis); // 把流转化为Bitmap图片
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.i("wu", "error is ==" + e.getMessage());
		}
		return bitmap;
	}
	
	/**
	 * 将网络图片保存到本地
	 * @param localPath
	 */
	public static void writeNetImageToLocal(String url , String localPath){
		// Failures are only logged and the method returns nothing, so callers cannot tell whether
		// the file at localPath was written.
		try {
			URL mURL = new URL(url);
			HttpURLConnection connection =  (HttpURLConnection) mURL.openConnection();
			DataInputStream dis = new DataInputStream(connection.getInputStream());

			DataOutputStream dos = new DataOutputStream(new FileOutputStream(localPath));
			byte[] buffer = new byte[4096];
			int count = 0;
			
			// Copies in chunks of up to 4096 bytes until read returns -1 at the end of the stream.
			while ((count = dis.read(buffer)) > 0) {  
				dos.write(buffer, 0, count);  
			}  

			dos.close();  
			dis.close();  
			connection.disconnect();  
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("wu", "writeNetImageToLocalError is ==" + e.getMessage());
		} 
	}

	/**
	 * 将集合变成string 用于存储本地存储中
	 * @param contactList
	 */
	public static String list2String(List<Indexable> contactList){
		// Null or empty input yields an empty string rather than an empty JSON array.
		String contatctListStr = "";
		if (contactList != null && contactList.size() != 0) {
			StringBuilder contatctListBuilder = new StringBuilder();
			contatctListBuilder.append("[");
			for (int i = 0; i < contactList.size(); i++) {
				// Every element must be a GetContactListModel; any other Indexable makes this cast
				// throw, and nothing here catches it.
				GetContactListModel model = (GetContactListModel) contactList
						.get(i);
				// Empty or null optional fields become empty strings; realName and mobile are not
				// defaulted, so a null one is written as the text null by escapeJson.
				String uid = TextUtils.isEmpty(model.getUid()) ? "" : model
						.getUid();
				String pinyin = TextUtils.isEmpty(model.getPinyin()) ? "" : model
						.getPinyin();
				String company = TextUtils.isEmpty(model.getCompany()) ? ""
						: model.getCompany();
				String post = TextUtils.isEmpty(model.getPost()) ? "" : model
						.getPost();
				String headImage = TextUtils.isEmpty(model.getHeadImage()) ? ""
						: model.getHeadImage();
				String relationType = TextUtils.isEmpty(model.getRelationType()) ? ""
						: model.getRelationType();

				// Values are escaped, so a quote or backslash in any field still produces text
				// that string2List can parse.
				contatctListBuilder.append("{\"uid\":\"");
				contatctListBuilder.append(escapeJson(uid) + "\"");
				contatctListBuilder.append(",");
				contatctListBuilder.append("\"realName\":\"");
				contatctListBuilder.append(escapeJson(model.getRealName()) + "\"");
				contatctListBuilder.append(",");
				contatctListBuilder.append("\"pinyin\":\"");
				contatctListBuilder.append(escapeJson(pinyin) + "\"");
				contatctListBuilder.append(",");
				contatctListBuilder.append("\"company\":\"");
				contatctListBuilder.append(escapeJson(company) + "\"");
				contatctListBuilder.append(",");
				contatctListBuilder.append("\"post\":\"");
				contatctListBuilder.append(escapeJson(post) + "\"");
				contatctListBuilder.append(",");
				contatctListBuilder.append("\"relationType\":\"");
				contatctListBuilder.append(escapeJson(relationType) + "\"");
				contatctListBuilder.append(",");
				contatctListBuilder.append("\"headImage\":\"");
				contatctListBuilder.append(escapeJson(headImage) + "\"");
				contatctListBuilder.append(",");
				contatctListBuilder.append("\"mobile\":\"");
				contatctListBuilder.append(escapeJson(model.getMobile())+"\"");
				contatctListBuilder.append("},");
			}
			// Drops the comma left after the last object and closes the array, so one contact
			// gives "[{...}]".
			if (contatctListBuilder.toString().length() != 1) {
				String substring = contatctListBuilder.toString();
				substring = substring.substring(0, substring.length() - 1);
				substring = substring + "]";
				contatctListStr = substring;
			}
		}
		Log.i("wu", "contatctListStr is ==" + contatctListStr);
		return contatctListStr;
	}
	
	/**
	 * 将从本地SharePreferences中获取的数据（String 类型）转换为列表
	 * @param contactListStr
	 */
	public static List<Indexable> string2List(String contactListStr){
		// Text that isn't a JSON array is logged and gives an empty list; an error partway through
		// keeps the contacts already read.
		List<Indexable> contactList = new ArrayList<Indexable>();
		try {
			JSONArray array = new JSONArray(contactListStr);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				GetContactListModel model = new GetContactListModel();
				model.setUid(obj.optString("uid"));
				model.setRealName(obj.optString("realName"));
				model.setPinyin(obj.optString("pinyin"));
				model.setCompany(obj.optString("company"));
				model.setPost(obj.optString("post"));
				model.setRelationType(obj.optString("relationType"));
				model.setHeadImage(obj.optString("headImage"));
				model.setMobile(obj.optString("mobile"));
				
				// Index i always equals the current size here, so this appends in array order.
				contactList.add(i, model);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.i("wu", "error is ==" + e.getMessage());
		}
		return contactList;
	}

	/**
	 * 根据文件头判断指定路径的文件是否为gif图片
	 */
	public static boolean isGif(String file) {
		// Reads only the first four bytes and compares their hex form with the fixed header
		// constant; a missing or unreadable file leaves value null and so returns false.
		FileInputStream is = null;
		String value = null;
		try {
			is = new FileInputStream(file);
			byte[] b = new byte[4];
			is.read(b, 0, b.length);
			value = bytesToHexString(b);
			Log.i("chenyuan", "value:"+value);
		} catch (Exception e) {
			Log.i("chenyuan", "error:"+e.getMessage());

		} finally {
			if (null != is) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		return "47494638".equals(value);
	}
	/**
	 * JSONObject.quote escapes quotes, backslashes and control characters and wraps the result in
	 * quotes; the substring strips those outer quotes so the caller can add its own, and
	 * String.valueOf turns null into the text null.
	 */
	private static String escapeJson(String value) {
		String quoted = JSONObject.quote(String.valueOf(value));
		return quoted.substring(1, quoted.length() - 1);
	}

	/**
	 * Converts each byte to two uppercase hex digits: masking with 0xFF makes byte -1 give FF
	 * instead of a negative value, and a value below 16 such as 0x0A is padded to 0A. Null or
	 * empty input gives null.
	 */
	private static String bytesToHexString(byte[] src) {
		StringBuilder stringBuilder = new StringBuilder();
		if (src == null || src.length <= 0) {
			return null;
		}

		for (int i = 0; i < src.length; i++) {
			int v = src[i] & 0xFF;
			String hv = Integer.toHexString(v).toUpperCase();
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}

			stringBuilder.append(hv);
		}

		return stringBuilder.toString();
	}

	
}
