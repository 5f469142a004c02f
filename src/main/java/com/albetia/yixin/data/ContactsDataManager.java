/*
 * Wraps the contacts endpoints as static calls that return the raw response text. Most methods put
 * their arguments into a fresh map and pass an endpoint path to getResult. getResult adds the
 * device fields imei, mac and version and hands the map to GetPostUtils. The two calls that carry
 * a JSON array, getContactList and saveUserSelectLabel, use getArrayResult instead. getArrayResult
 * builds and encodes the request body itself and blocks on the HTTP call, so callers such as
 * GetContactFragment run these calls on a worker thread.
 */
package com.albetia.yixin.data;

import android.util.Base64;
import com.albetia.utils.model.CustomMultipartEntity;
import com.albetia.utils.tools.Base64Utils;
import com.albetia.utils.tools.GetPostUtils;
import com.albetia.yixin.YiXinApplication;
import com.albetia.yixin.model.GetPhoneModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * 人脉相关的接口
 */
public class ContactsDataManager {

	/**
	 * 获取人脉的数量（衣友、关注、粉丝）
	 * @param uid 用户yiid
	 * @return
	 */
	public static String getCounts(String uid) {
		// Every call starts with its own new map, so the fields getResult adds never carry over
		// into another request.
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		return getResult("user/contacts/num/inquire", map);
	}

	/**
	 * 获取衣友（互相关注的好友）列表
	 * @param uid 用户yiid
	 * @return
	 */
	public static String getYiFriendList(String uid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		return getResult("user/friend/inquire", map);
	}

	/**
	 * 获取我关注的人的列表
	 * @param uid 用户yiid
	 * @return
	 */
	public static String getAttentionList(String uid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		return getResult("user/attention/inquire", map);
	}

	/**
	 * 获取粉丝列表
	 * @param uid 用户yiid
	 * @return
	 */
	public static String getFansList(String uid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		return getResult("user/fans/inquire", map);
	}

	/**
	 * 关注或取消关注
	 * @param uid 自己的yiid
	 * @param attentionUid 对方的yiid
	 * @param type 1关注，0取消关注
	 * @return
	 */
	public static String attentionAndQuit(String uid, String attentionUid, String type) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("attentionUid", attentionUid);
		map.put("type", type);
		// type goes out exactly as passed, e.g. "1" to follow.
		return getResult("user/attention/modify", map);
	}

	/**
	 * 设为星标朋友或取消星标
	 * @param uid 自己的yiid
	 * @param starsUid 对方的yiid
	 * @param isStars 1星标，0取消星标
	 * @return
	 */
	public static String xingbiao(String uid, String starsUid, String isStars) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("starsUid", starsUid);
		map.put("isStars", isStars);
		return getResult("user/friend/stars/modify", map);
	}

	/**
	 * 修改好友备注
	 * @param uid 自己的yiid
	 * @param remarkUid 对方的yiid
	 * @param remark 备注
	 * @return
	 */
	public static String editMemo(String uid, String remarkUid, String remark) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("remarkUid", remarkUid);
		map.put("remark", remark);
		return getResult("user/friend/remark/modify", map);
	}

	/**
	 * 获取其他用户的名片信息
	 * @param uid 自己的yiid
	 * @param viewUid 被查看的用户的yiid
	 * @return
	 */
	public static String getOtherUserInfo(String uid, String viewUid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("viewUid", viewUid);
		return getResult("user/info/other/inquire", map);
	}

	/**
	 * 获取邀请好友（分享名片）的信息
	 * @param uid 名片所属用户的yiid
	 * @return
	 */
	public static String invitFriend(String uid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		return getResult("user/invite/inquire", map);
	}

	/**
	 * 邀请通讯录中未注册的人
	 * @param uid 自己的yiid
	 * @param mobile 对方的手机号
	 * @return
	 */
	public static String mobileInvitFriend(String uid, String mobile) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("mobile", mobile);
		return getResult("user/invite/mobile/create", map);
	}

	/**
	 * 上传手机通讯录，获取其中的衣信用户
	 * @param uid 自己的yiid
	 * @param phoneList 通讯录中的联系人
	 * @return
	 */
	public static String getContactList(String uid, List<GetPhoneModel> phoneList) {
		// Builds the mobileList JSON array by hand, one object per contact. Name and mobile are
		// each passed through Base64Utils.encode with NO_PADDING and then quoted.
		StringBuilder builder = new StringBuilder();
		builder.append("[");
		for (GetPhoneModel model : phoneList) {
			builder.append("{\"name\":\"" + Base64Utils.encode(model.getName(), Base64.NO_PADDING) + "\",\"mobile\":\"" +
					Base64Utils.encode(model.getPhone(), Base64.NO_PADDING) + "\"},");
		}
		// Drops the trailing comma after the last object. A length of 1 means only "[" was
		// written, so an empty list becomes "[]". One contact goes from "[{...}," to "[{...}]".
		if (builder.length() > 1) {
			builder.deleteCharAt(builder.length() - 1);
		}
		builder.append("]");
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		// The array goes to getArrayResult because it must sit in the body as raw JSON, not as an
		// encoded string value.
		return getArrayResult("user/contacts/inquire", map, "mobileList", builder.toString());
	}

	/**
	 * 获取按标签推荐的人
	 * @param uid 用户yiid
	 * @param pageIndex 页码
	 * @return
	 */
	public static String getRecommendList(String uid, int pageIndex) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		// The page number becomes its decimal string, e.g. 2 becomes "2", since every map value is
		// a String.
		map.put("pageIndex", pageIndex + "");
		return getResult("user/recommend/inquire", map);
	}

	/**
	 * 获取所有可选的推荐标签
	 * @param uid 用户yiid
	 * @return
	 */
	public static String getRecommendLabel(String uid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		return getResult("user/recommend/label/inquire", map);
	}

	/**
	 * 查询用户已选的推荐标签
	 * @param uid 用户yiid
	 * @return
	 */
	public static String getUserSelectLabel(String uid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		return getResult("user/recommend/label/mine/inquire", map);
	}

	/**
	 * 保存用户选择的推荐标签
	 * @param uid 用户yiid
	 * @param labelName 标签数组，如[{"labelName":"..."}]，标签名已编码
	 * @return
	 */
	public static String saveUserSelectLabel(String uid, String labelName) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		// labelName must already be JSON array text. It is spliced in unquoted, so its text
		// decides whether the body is valid JSON.
		return getArrayResult("user/recommend/label/modify", map, "labelName", labelName);
	}

	/**
	 * 上传自己的位置
	 * @param uid 用户yiid
	 * @param longitude 经度
	 * @param latitude 纬度
	 * @return
	 */
	public static String savePositionInfo(String uid, String longitude, String latitude) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("longitude", longitude);
		map.put("latitude", latitude);
		return getResult("user/position/create", map);
	}

	/**
	 * 清除自己的位置
	 * @param uid 用户yiid
	 * @return
	 */
	public static String deletePositionInfo(String uid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		return getResult("user/position/remove", map);
	}

	/**
	 * 获取附近的人
	 * @param uid 用户yiid
	 * @param longitude 经度
	 * @param latitude 纬度
	 * @param distance 距离（米）
	 * @param type 0全部，1关注，2粉丝，3衣友
	 * @param pageIndex 页码
	 * @return
	 */
	public static String nearbyFriend(String uid, String longitude, String latitude, String distance, String type,
			int pageIndex) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("longitude", longitude);
		map.put("latitude", latitude);
		map.put("distance", distance);
		map.put("type", type);
		map.put("pageIndex", pageIndex + "");
		return getResult("user/position/nearby/inquire", map);
	}

	/**
	 * Adds imei, mac and a fixed version "0" to the caller's map, then posts to the shared base
	 * address plus the endpoint path. The NO_WRAP flag is passed through to GetPostUtils.
	 */
	private static String getResult(String str, Map<String, String> map) {
		map.put("imei", YiXinApplication.IMEI);
		map.put("mac", YiXinApplication.MAC);
		map.put("version", "0");
		return GetPostUtils.getDataByPostEnstry("http://api.service.example/yx/" + str, map, Base64.NO_WRAP);
	}

	/**
	 * 带数组参数的接口：数组原样拼入参数
	 * @param str 接口地址
	 * @param map 其他参数
	 * @param arrayKey 数组参数名
	 * @param arrayJson 数组
	 * @return
	 */
	private static String getArrayResult(String str, Map<String, String> map, String arrayKey, String arrayJson) {
		// Adds the same three device fields as getResult, so both request paths send them.
		map.put("imei", YiXinApplication.IMEI);
		map.put("mac", YiXinApplication.MAC);
		map.put("version", "0");
		// A new client and context are created per call. Nothing is reused between requests.
		HttpClient client = new DefaultHttpClient();
		HttpContext localContext = new BasicHttpContext();
		HttpPost post = new HttpPost("http://api.service.example/yx/" + str);
		String result = "";
		try {
			// The progress callback does nothing. The multipart entity only carries the single
			// para field.
			CustomMultipartEntity entity = new CustomMultipartEntity(new CustomMultipartEntity.ProgressListener() {
				@Override
				public void transferred(long num) {
				}
			});
			StringBuilder builder = new StringBuilder();
			builder.append("{");
			// HashMap iteration order is unspecified, so the key order in the JSON can vary
			// between calls.
			Iterator<String> iterator = map.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				// Each ordinary value is encoded with NO_PADDING and quoted. Every entry ends in a
				// comma, which is sound because the array key is always appended after the loop.
				builder.append("\"" + key + "\":\"" + Base64Utils.encode(map.get(key), Base64.NO_PADDING) + "\",");
			}
			// The array is appended raw and closes the object, e.g.
			// {"uid":"..","imei":"..","mac":"..","version":"..","mobileList":[...]}.
			builder.append("\"" + arrayKey + "\":" + arrayJson);
			builder.append("}");
			// The whole JSON text is encoded once more with NO_WRAP and sent as the multipart
			// field para.
			String para = Base64Utils.encode(builder.toString(), Base64.NO_WRAP);
			entity.addPart("para", new StringBody(para));
			post.setEntity(entity);
			HttpResponse response = client.execute(post, localContext);
			// The body is read whatever the HTTP status, so an error page comes back as ordinary
			// result text.
			result = EntityUtils.toString(response.getEntity());
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure is returned as text starting with "error===". JsonParse.getResponceCode
			// maps that to -1 because it is not JSON.
			result = "error===" + e.getMessage() + "==" + e.getClass();
		}
		return result;
	}
}
