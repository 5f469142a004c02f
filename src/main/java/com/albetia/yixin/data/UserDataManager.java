/*
 * Builds the request parameters for the app's server endpoints and returns the server's raw
 * response text. Most methods fill a fresh HashMap and pass it to getResult, which adds the device
 * fields imei, mac and version "0" and posts to a path under one common base URL through
 * GetPostUtils.getDataByPostEnstry. A few calls invoke getDataByPostEnstry directly, with imei and
 * mac supplied by the caller. updatePhoto, userFeedBack and msgCollect send multipart requests
 * through Apache HttpClient, and getArrayResult does the same for payloads that contain lists.
 * Each of these builds a JSON string by hand, encodes each value, encodes the whole string again,
 * sends it as the "para" part, and reports failures as an "error===" string rather than throwing.
 * All methods are static, keep no shared state, and wait for the network call to finish before
 * returning.
 */
package com.albetia.yixin.data;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.albetia.hhbaseutils.HHDownLoadHelper;
import com.albetia.utils.model.CustomMultipartEntity;
import com.albetia.utils.tools.Base64Utils;
import com.albetia.utils.tools.GetPostUtils;
import com.albetia.yixin.YiXinApplication;
import com.albetia.yixin.constant.ConstantParam;
import com.albetia.yixin.model.AbsNameValueModel;
import com.albetia.yixin.model.YiFriendListModel;
import com.albetia.yixin.utils.MD5;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class UserDataManager {
	
	/**
	 * Sends the user id, the article id and the caller's coordinates to the article detail path
	 * through getResult. The coordinates stay strings and are not parsed or checked here, so an
	 * empty or null value goes to the server as it is.
	 */
	public static String getEnterInfo(String yiId,String articlId, String longitude, String latitude)
	{
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", yiId);
		map.put("articleId", articlId);
		map.put("longitude", longitude);
		map.put("latitude", latitude);
		return getResult("nyq/article/inquire_detail", map);
		
	}
	/**
	 * 查看他人义友圈的接口
	 * @param yiId  我自己的YIid
	 * @param hisId 他人的id
	 * @param pageNum 设置的第几页
	 * @return
	 */
	public static String getHisYiyouCircleList(String yiId, String hisId, int pageNum) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", yiId);
		map.put("hisUid", hisId);
		// Appending "" turns the int page number into its decimal text, e.g. 3 becomes "3"; no
		// range check is done, so 0 or negative pages are sent unchanged.
		map.put("pageIndex", pageNum + "");
		return getResult("yyq/article/hisyyq", map);
	}
	
	/**
	 * 内义圈
	 * @param yiId
	 * @param longitude
	 * @param latitude
	 * @param pageIndex
	 * @return
	 */
	public static String getMyNeiYiCircleList(String yiId, String longitude, String latitude, int pageIndex) {
		// Same shape as getEnterInfo but paged: the location pair plus a pageIndex string.
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", yiId);
		map.put("longitude", longitude);
		map.put("latitude", latitude);
		map.put("pageIndex", pageIndex + "");
		return getResult("nyq/article/mynyq", map);
	}
	/**
	 * 查看他人的行业圈接口
	 * @param yiId
	 * @param hisId
	 * @param pageNum 设置的第几页
	 * @return
	 */
	public static String getHisHangyeCircleList(String yiId, String hisId, int pageNum) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", yiId);
		map.put("hisUid", hisId);
		map.put("pageIndex", pageNum + "");
		return getResult("hyq/article/hishyq", map);
	}
	/**
	 * 否定标签
	 * @param yiId
	 * @param tagyiId
	 * @param labelId
	 * @return
	 */
	public static String disAgreeLabel(String yiId, String tagyiId, String labelId){
		// disAgreeLabel and agreeLabel send identical keys (uid, labelUid, labelId); only the path
		// decides which action the server takes.
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", yiId);
		map.put("labelUid", tagyiId);
		map.put("labelId", labelId);
		return getResult("user/label/disAgreeLabel", map);
	}
	/**
	 * 认同标签
	 * @param yiId 自己的id
	 * @param tagyiId 别人的id
	 * @param lableId 标签id
	 * @return
	 */
	public static String agreeLabel(String yiId, String tagyiId, String lableId) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", yiId);
		map.put("labelUid", tagyiId);
		map.put("labelId", lableId);
		return getResult("user/label/agreeLabel", map);
	}
	/**
	 * 查询闪屏的图片接口
	 * @return
	 */
	public static String welcomeImg() {
		// The map starts empty, but getResult still adds imei, mac and version, so the request
		// carries only those three device fields.
		Map<String, String> map = new HashMap<String, String>();
		return getResult("welcome/inquire", map);
	}
	/**
	 * 修改推送通知的数量
	 * @param yiId
	 * @param type
	 * @return
	 */
	public static String updateMsgNum(String yiId, String type){
		// type is passed through as a string; its allowed values are set by the server, not
		// checked here.
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", yiId);
		map.put("type", type);
		return getResult("user/message/modify", map);
	}
	/**
	 * 获取快捷通知的数量
	 * @return
	 */
	public static String noReadMsgNum(String yiId){
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", yiId);
		return getResult("user/message/inquire", map);
	}
	/**
	 *查询是否需要更新的接口
	 * @return
	 */
	public static String updateVersion() {
		Map<String, String> map = new HashMap<String, String>();
		// phoneType is fixed to "ANDROID" here and in the login, register and reset calls below.
		map.put("phoneType", "ANDROID");
		return getResult("/version/inquire", map);
	}
	/**
	 * 获取系统消息列表
	 * @param uid 用户yiid
	 * @param pageIndex 页码
	 * @return
	 */
	public static String getSystemMessageList(String uid,int pageIndex)
	{
		// getSystemMessageList and getMyMessageList build the same uid and pageIndex map and
		// differ only in the path they post to.
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("pageIndex", pageIndex+"");
		return getResult("user/message/system/inquire", map);
		
	}
	/**
	 * 获取我的消息列表
	 * @param uid 用户yiid
	 * @param pageIndex 页码
	 * @return
	 */
	public static String getMyMessageList(String uid,int pageIndex)
	{
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("pageIndex", pageIndex+"");
		return getResult("user/message/mine/inquire", map);
	}
	/**
	 * 我的经历，获取自己行业圈列表
	 * @param uid 用户yiid
	 * @param pageIndex 页码
	 * @return
	 */
	public static String getMyHangyeCircleList(String uid,int pageIndex)
	{
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("pageIndex", pageIndex+"");
		return getResult("hyq/article/myhyq", map);
	}
	/**
	 *  我的经历，获取自己义友圈列表
	 * @param uid 用户yiid
	 * @param pageIndex 页码
	 * @return
	 */
	public static String getMyYiyouCircleList(String uid,int pageIndex)
	{
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("pageIndex", pageIndex+"");
		return getResult("yyq/article/myyyq", map);
		
	}
	
	/**
     * 提交头像
     * @param filePath 头像的路径
	 * @param yiId  Yiid
	 * @param mac
	 * @param imei
	 * @param version
	 * @return
	 */
	public static String updatePhoto(String filePath, String yiId, String mac, String imei, String version) {
		// A new DefaultHttpClient and context are created on every call, so nothing is shared
		// between uploads; result stays "" only if no branch below assigns it.
		HttpClient client = new DefaultHttpClient();
		HttpContext localContext = new BasicHttpContext();
		HttpPost post = new HttpPost("http://api.service.example/yx/user/info/head_image_upload");
		String result = "";
		try {
			// The progress callback is empty, so upload progress is not reported anywhere by this
			// method.
			CustomMultipartEntity entity = new CustomMultipartEntity(new CustomMultipartEntity.ProgressListener() {
				@Override
				public void transferred(long num) {
				}
			});
			// The photo is sent as the "file" part; if the path cannot be read, the failure lands
			// in the catch block below and comes back as an error string.
			entity.addPart("file", new FileBody(new File(filePath)));
			// Each value is encoded on its own with NO_PADDING before being placed in quotes,
			// giving text of the form
			// {"uid":"<enc>","mac":"<enc>","imei":"<enc>","version":"<enc>"}; keys are written in
			// plain text.
			String para = "{\"uid\":\"" + Base64Utils.encode(yiId, Base64.NO_PADDING) + "\",\"mac\":\"" + Base64Utils.encode(mac, Base64.NO_PADDING) + "\",\"imei\":\"" +
					Base64Utils.encode(imei, Base64.NO_PADDING) + "\",\"version\":\"" + Base64Utils.encode(version, Base64.NO_PADDING) + "\"}";
			// The whole JSON text is encoded again with NO_WRAP, so the "para" part is a single
			// line with no line breaks.
			para = Base64Utils.encode(para, Base64.NO_WRAP);
			entity.addPart("para", new StringBody(para));
			post.setEntity(entity);
			HttpResponse response = client.execute(post, localContext);
			HttpEntity responseEntity = response.getEntity();

			result = EntityUtils.toString(responseEntity);
		} catch (Exception e) {
			e.printStackTrace();
			// Every exception, including network and file errors, becomes a string that callers
			// must recognise by its prefix, e.g. an IOException with a null message yields
			// "error===null==class java.io.IOException".
			result = "error===" + e.getMessage() + "==" + e.getClass();
		}
		return result;
	}
	
	
	/**
	 *用户退出登录
	 * @param uid 用户唯一号
	 * @return
	 */
	public static String loginOut(String uid){
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		// Only uid is added here; getResult adds the device fields before posting.
		return getResult("user/logout", map);
	}
	/**
	 * 修改隐私设置
	 * @param uid  用户的私密编号
	 * @param canSeeInfo  谁可以查看我的名片
	 * @param canSendMsg 谁可给我发消息
	 * @param canAtMe 谁可@我
	 * @return
	 */
	public static String savePrivacySet(String uid, String canSeeInfo, String canSendMsg, String canAtMe) {
		// The three privacy choices are sent as strings exactly as the caller gives them; their
		// meaning is defined by the server.
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("canSeeInfo", canSeeInfo);
		map.put("canSendMsg", canSendMsg);
		map.put("canAtMe", canAtMe);
		return getResult("user/set/create_privacy", map);
	}
	/**
	 * 获取隐私设置
	 * @param uid 用户的唯一id
	 * @return
	 */
	public static String getPrivacySet(String uid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		return getResult("user/set/inquire_privacy", map);
	}
	/**
	 *  绑定易信
	 * @param uid 用户的唯一id
	 * @param yixinAccount 设置的易信号
	 * @return
	 */
	public static String setYixinAccount(String uid,String yixinAccount){
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("yixinAccount", yixinAccount);
		return getResult("user/bindAccount", map);
	}
	/**
	 * 通过验证码验证来修改密码
	 * @param uid 
	 * @param mobile 需要修改密码的手机号
	 * @param verify 验证码
	 * @param psw 新密码
	 * @return
	 */
	public static String updatePwd(String uid, String mobile, String verify, String psw) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("mobile", mobile);
		// The new password is passed through MD5.getMD5 twice and only that result is put in the
		// map, so the plain password is never part of the request; boundPhone, register, login and
		// forgetPwd use the same double pass, which the server must expect.
		map.put("password", MD5.getMD5(MD5.getMD5(psw)));
		map.put("verify", verify);
		return getResult("user/modifyPwd", map);
	}
	/**
	 * 验证原手机号
	 * @param mobile 要验证的手机号
	 * @param verify 验证码
	 * @return
	 */
	public static String verifyOldPhone(String mobile, String verify) {
		Map<String, String> map = new HashMap<String, String>();
		// No uid is sent here, unlike most calls in this class; the request relies only on the
		// mobile number and verification code.
		map.put("mobile", mobile);
		map.put("verify", verify);
		return getResult("user/checkOldMobile", map);
		
	}
	/**
	 * 绑定新手机
	 * @param uid
	 * @param mobile 需要绑定的手机号
	 * @param verify 验证码
	 * @param psw 设置的密码
	 * @return
	 */
	public static String boundPhone(String uid, String mobile, String verify, String psw) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("mobile", mobile);
		// Uses the same double MD5.getMD5 pass as updatePwd, so a password set here matches one
		// sent by login for the same input.
		map.put("password", MD5.getMD5(MD5.getMD5(psw)));
		map.put("verify", verify);
		return getResult("user/bindMobile", map);
	}
	/**
	 * 反馈内容的接口
	 * @param content 反馈的内容
	 * @return
	 */
	public static String feedBack(String content, String uid) {
		Map<String, String> map = new HashMap<String, String>();
		// Text-only feedback through getResult; userFeedBack below is the multipart form that can
		// also attach files.
		map.put("uid", uid);
		map.put("content", content);
		return getResult("user/feedback/create", map);
	}
	/**
	 * 删除工作经历
	 * @param yiId 用户yiid
	 * @param jobId 工作经历编号
	 * @return
	 */
	public static String delWorkExprience(String yiId, String jobId) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", yiId);
		map.put("userJobId", jobId);
		return getResult("user/company/remove", map);
	}
	
	/**
	 * 修改工作经历
	 * @param yiId 用户yiid
	 * @param company 公司名称
	 * @param startTime 开始时间
	 * @param endTime 结束时间
	 * @param job 职业
	 * @param des 工作描述
	 * @param jobId 工作经历编号
	 * @return
	 */
	public static String updateWorkExprience(String yiId, String company, String startTime, String endTime,
			String job, String des, String jobId) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", yiId);
		// userJobId identifies which stored entry to change; addWorkExprience sends the same
		// fields without it, and the server creates a new entry.
		map.put("userJobId", jobId);
		map.put("companyName", company);
		map.put("jobStartTime", startTime);
		map.put("jobEndTime", endTime);
		map.put("comOccupation", job);
		map.put("comOccDesc", des);
		return getResult("user/company/modify", map);
	}
	
	/**
	 * 获取工作经历的详情
	 * @param yiId
	 * @param jobId
	 * @return
	 */
	public static String getWorkExprience(String yiId, String jobId) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", yiId);
		map.put("userJobId", jobId);
		return getResult("user/company/inquire", map);
	}
	
	/**
	 * 添加工作经历
	 * @param yiId 用户yiid
	 * @param company 公司名称
	 * @param startTime 开始时间
	 * @param endTime 结束时间
	 * @param job 职业
	 * @param des 工作描述
	 * @return
	 */
	public static String addWorkExprience(String yiId, String company, String startTime, String endTime, String job,
			String des) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", yiId);
		map.put("companyName", company);
		map.put("jobStartTime", startTime);
		map.put("jobEndTime", endTime);
		map.put("comOccupation", job);
		map.put("comOccDesc", des);
		return getResult("user/company/create", map);
		
	}
	/**
	 * 修改名片信息
	 * @param yiId 用户的yiid
	 * @param name 名字 
	 * @param sex 性别
	 * @param position 职务
	 * @param company 公司
	 * @param province 省份
	 * @param city 地点
	 * @param addr 地址
	 * @return
	 */
	public static String updateCardInfo(String yiId,String name,String sex,String position,String company,String province,String city,String addr){
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", yiId);
		map.put("name", name);
		map.put("sex", sex);
		// The position argument is sent under the key "profession".
		map.put("profession", position);
		map.put("company", company);
		map.put("province", province);
		map.put("city", city);
		map.put("address", addr);
		return getResult("user/info/modify", map);
		
	}
	/**
	 * 获取名片信息
	 * @param yiId 用户的yiid
	 * @return
	 */
	public static String getCardInfo(String yiId){
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", yiId);
		return getResult("user/info/inquire", map);
		
	}
	/**
	 * 删除个性标签
	 * @param yiId 用户yiid
	 * @param labelId 标签id
	 * @return
	 */
	public static String delUserLabel(String yiId,String labelId){
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", yiId);
		map.put("labelId", labelId);
		return getResult("user/label/remove", map);
	}
	
	/**
	 * 增加个性标签
	 * @param yiId 用户yiid
	 * @param labelUid 标签的uid
	 * @param labelName 标签名称
	 * @return
	 */
	public static String addUserLabel(String yiId,String labelUid,String labelName)
	{
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", yiId);
		// labelUid is sent alongside uid; whose label list it targets is decided by the server.
		map.put("labelUid", labelUid);
		map.put("labelName", labelName);
		return getResult("user/label/create", map);
	}
	
	/**
	 * 获取用户的个性标签
	 * @param yiId 用户的yiid
	 * @param imei
	 * @param mac
	 * @return
	 */
	public static String getUserLabel(String yiId, String imei, String mac) {
		Map<String, String> map = new HashMap<String, String>();
		// Calls getDataByPostEnstry directly instead of getResult, so imei and mac come from the
		// arguments rather than the application fields, and version is set to "0" by hand.
		map.put("uid", yiId);
		map.put("imei", imei);
		map.put("mac", mac);
		map.put("version", "0");
		return GetPostUtils.getDataByPostEnstry("http://api.service.example/yx/user/label/inquire?para=", map, Base64.NO_WRAP);
	}
	
	/**
	 * 点击编辑后 显示的图片，昵称，公司，职位等信息的接口
	 * @param yiId
	 * @param imei
	 * @param mac
	 * @return
	 */
	public static String userEditInfo(String yiId, String imei, String mac) {
		// Same direct call pattern as getUserLabel: the caller supplies imei and mac, and the full
		// URL is given in place of a path.
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", yiId);
		map.put("imei", imei);
		map.put("mac", mac);
		map.put("version", "0");
		return GetPostUtils.getDataByPostEnstry("http://api.service.example/yx/user/info/detail/inquire?para=", map, Base64.NO_WRAP);
	}

	public static String userCenterInfo(String yiId, String imei, String mac) {
		// Follows the same pattern as userEditInfo, with a different endpoint string.
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", yiId);
		map.put("imei", imei);
		map.put("mac", mac);
		map.put("version", "0");
		return GetPostUtils.getDataByPostEnstry("http://api.service.example/yx/user/info/mine/inquire?para=?", map, Base64.NO_WRAP);
	}
	
	/**
	 *  注册
	 * @param cid 推送的token
	 * @param phoneVersion 手机的版本号
	 * @param phone 手机号
	 * @param code 验证码
	 * @param psw 密码
	 * @param imei
	 * @param mac
	 * @return
	 */
	public static String register(String cid, String phoneVersion, String phone, String code, String psw, String imei, String mac) {
		// Registration sends the push token (cid), the OS version, the phone number, the
		// double-hashed password, the code and the device fields in one map.
		Map<String, String> map = new HashMap<String, String>();
		map.put("cid", cid);
		map.put("phoneType", "ANDROID");
		map.put("phoneVersion", phoneVersion);
		map.put("mobile", phone);
		map.put("password", MD5.getMD5(MD5.getMD5(psw)));
		map.put("verify", code);
		map.put("imei", imei);
		map.put("mac", mac);
		map.put("version", "0");
		return GetPostUtils.getDataByPostEnstry("http://api.service.example/yx/user/register?para=", map, Base64.NO_WRAP);
	}

	
	/**
	 * 获取验证码
	 * @param phone 手机号
	 * @param type 请求类型
	 * @return
	 */
	public static String getVerifyCode(String phone, String type, String imei, String mac) {
		// Requests a verification code; type tells the server which flow it is for, and the code
		// is later sent as "verify" by register, forgetPwd, updatePwd or boundPhone.
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", phone);
		map.put("type", type);
		map.put("imei", imei);
		map.put("mac", mac);
		map.put("version", "0");
		return GetPostUtils.getDataByPostEnstry("http://api.service.example/yx/user/sendCode?para=", map, Base64.NO_WRAP);
	}
	
	/**
	 * 登陆
	 * @param cid 推送的token
	 * @param phoneVersion 手机当前版本
	 * @param phone 手机号
	 * @param psw 密码
	 * @return
	 */
	public static String login(String cid,String phoneVersion,String phone,String psw){
		// Login goes through getResult, so unlike register the device fields come from the
		// application class rather than from the arguments.
		Map<String, String> map = new HashMap<String, String>();
		map.put("cid", cid);
		map.put("phoneType", "ANDROID");
		map.put("phoneVersion", phoneVersion);
		map.put("mobile", phone);
		map.put("password", MD5.getMD5(MD5.getMD5(psw)));
		return getResult("user/login", map);
	}
	/**
	 * 忘记密码
	 * @param cid 用户的cid
	 * @param phoneVersion 用户的版本型号
	 * @param phone 手机号
	 * @param code 验证码
	 * @param psw 新密码
	 * @param imei
	 * @param mac
	 * @return
	 */
	public static String forgetPwd(String cid, String phoneVersion, String phone, String code, String psw, String imei, String mac) {
		// Same fields as register, posted to the reset path; imei and mac come from the caller.
		Map<String, String> map = new HashMap<String, String>();
		map.put("cid", cid);
		map.put("phoneType", "ANDROID");
		map.put("phoneVersion", phoneVersion);
		map.put("mobile", phone);
		map.put("password", MD5.getMD5(MD5.getMD5(psw)));
		map.put("verify", code);
		
		map.put("imei", imei);
		map.put("mac", mac);
		map.put("version", "0");
		return GetPostUtils.getDataByPostEnstry("http://api.service.example/yx/user/resetPwd?para=", map, Base64.NO_WRAP);
	}
	
	/**
	 * Shared path for most calls: it changes the caller's map in place, overwriting any imei, mac
	 * or version already there, and posts to the base URL with str appended, e.g. "user/logout"
	 * becomes the base URL followed by user/logout. str should not start with a slash if the URL
	 * is to keep single separators.
	 */
	private static String getResult(String str, Map<String, String> map) {
		map.put("imei", YiXinApplication.IMEI);
		map.put("mac", YiXinApplication.MAC);
		map.put("version", "0");
		return GetPostUtils.getDataByPostEnstry("http://api.service.example/yx/" + str, map, Base64.NO_WRAP);
	}
	/**
	 * 第三方登录的接口
	 * @param openID 第三方平台的id
	 * @param name 昵称
	 * @param token 推送的cid
	 * @param gender 性别
	 * @param platform 第三方平台
	 * @return
	 */
	public static String otherLogin(String openID, String name,String token ,String gender,String platform) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("openid", openID);
		// The token, expiry, province and city are always sent as empty strings; only openid,
		// platform, nickname, sex and the push token carry caller data.
		map.put("accessToken", "");
		map.put("tokenExpires", "");
		map.put("third", platform);
		map.put("nickName", name);
		map.put("sex", gender);
		map.put("province", "");
		map.put("city", "");
		map.put("cid", token);
		map.put("phoneType","ANDROID");
		// Build.VERSION.RELEASE is the device's OS release string, read when the call is made
		// rather than taken from the caller.
		map.put("phoneVersion", Build.VERSION.RELEASE);
		return getResult("user/thirdlogin/create", map);
	}
	/**
	 * 更新每次登录成功后，获取唯一标识id
	 * @param userID
	 * @param cid 
	 */
	public static void updateToken(String userID, String cid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", userID);
		map.put("cid", cid);
		map.put("phoneType", "ANDROID");
		map.put("phoneVersion", Build.VERSION.RELEASE);
		// The response is thrown away and the method returns nothing, so the caller cannot tell
		// whether the token update succeeded.
		getResult("user/getui/modify", map);
	}
	/**
	 * 上传解析有数组的接口
	 * @param url 接口地址
	 * @param paramMap 无数组结构的参数
	 * @param arrayMap 有数组结构的参数集合
	 * @return
	 */
	public static String getArrayResult(String url, Map<String, String> paramMap,
			Map<String, List<? extends AbsNameValueModel>> arrayMap) {

		// Posts a hand-built JSON object as one multipart "para" field. For example, paramMap
		// {a=x} and arrayMap {list=[model with pair n=v]} produce
		// {"a":"E(x)","list":[{"n":"E(v)"}]}, where E is NO_PADDING encoding, and this text is
		// then encoded as a whole with NO_WRAP. Map order follows HashMap iteration, so key order
		// in the JSON is not fixed.
		HttpClient client = new DefaultHttpClient();
		HttpContext localContext = new BasicHttpContext();
		HttpPost post = new HttpPost(url);
		String result = "";
		try {
			CustomMultipartEntity entity = new CustomMultipartEntity(new CustomMultipartEntity.ProgressListener() {
				@Override
				public void transferred(long num) {
				}
			});
			StringBuilder builder = new StringBuilder();
			builder.append("{");

			// If both maps are null, only the outer braces are written and the payload is "{}".
			if (null != paramMap || null != arrayMap) {
				// 循环无数组结构参数
				if (null != paramMap && !paramMap.isEmpty()) {
					Set<String> keySet = paramMap.keySet();
					Iterator<String> iterator = keySet.iterator();
					while (iterator.hasNext()) {
						String string = iterator.next();
						// Keys are written as they are and only values are encoded, so a key
						// containing a quote would change the JSON structure.
						builder.append("\"" + string + "\":\"" + Base64Utils.encode(paramMap.get(string), Base64.NO_PADDING) + "\",");
					}
					// Removes the comma that follows the last plain pair.
					builder.deleteCharAt(builder.length() - 1);
				}
				if (null != arrayMap && !arrayMap.isEmpty()) {
					// This comma separates the array members from the plain pairs written above.
					builder.append(",");
					Set<String> keySet = arrayMap.keySet();
					Iterator<String> iterator = keySet.iterator();

					while (iterator.hasNext()) {
						String string = iterator.next();
						builder.append("\"" + string + "\":[");
						List<? extends AbsNameValueModel> list = arrayMap.get(string);
						// A null or empty list is written as an empty array, e.g. "members":[].
						if (null == list || list.size() == 0) {

						} else {
							for (AbsNameValueModel absNameValueModel : list) {
								List<BasicNameValuePair> nameValueList = absNameValueModel.getNameValueList();

								// A model with no name-value pairs adds nothing, not even "{}", so
								// the array holds one object per non-empty model.
								if (null == nameValueList || nameValueList.size() == 0) {

								} else {
									builder.append("{");

									for (BasicNameValuePair basicNameValuePair : nameValueList) {
										builder.append("\"" + basicNameValuePair.getName() + "\":\"" + Base64Utils.encode(basicNameValuePair.getValue(), Base64.NO_PADDING) + "\",");
									}
									builder.deleteCharAt(builder.length() - 1);
									builder.append("}");
									builder.append(",");
								}

							}
							// Drops the comma after the last object written for this list.
							builder.deleteCharAt(builder.length() - 1);
						}
						// Each array is closed with "]," and the comma after the last array is
						// removed at the next deleteCharAt.
						builder.append("],");
					}
					builder.deleteCharAt(builder.length() - 1);
				}
			}
			builder.append("}");
			String paramInfo = builder.toString();
			// Both the plain JSON and its encoded form are written to the log under the "paramlog"
			// tag, so parameter values appear in readable form there.
			Log.i("paramlog", "paramInfo is==" + paramInfo);
			paramInfo = Base64Utils.encode(paramInfo, Base64.NO_WRAP);
			Log.i("paramlog", "param is==" + paramInfo);
			entity.addPart("para", new StringBody(paramInfo));

			post.setEntity(entity);
			HttpResponse response = client.execute(post, localContext);
			HttpEntity responseEntity = response.getEntity();

			result = EntityUtils.toString(responseEntity);
			// The raw response is logged before it is returned; an error string from the catch
			// block is not logged here, only printed as a stack trace.
			Log.i("resultlog", "result is ==" + result);

		} catch (Exception e) {
			e.printStackTrace();
			result = "error===" + e.getMessage() + "==" + e.getClass();
		}

		return result;

	}
	/**
	 * 创建群聊
	 * @param groupID 群聊id
	 * @param groupName 群聊名称
	 * @param userList 用户集合
	 * @return
	 */
	public static String createGroupChat(String userID,String groupID,String groupName,List<YiFriendListModel> userList){
		Map<String, String> paraMap = new HashMap<String, String>();
		paraMap.put("uid", userID);
		paraMap.put("groupId", groupID);
		paraMap.put("groupName", groupName);
		paraMap.put("uid", userID);
		// getArrayResult does not add device fields the way getResult does, so imei, mac and
		// version are put into paraMap by hand.
		paraMap.put("imei", YiXinApplication.IMEI);
		paraMap.put("mac", YiXinApplication.MAC);
		paraMap.put("version", "0");
		Map<String, List<? extends AbsNameValueModel>> map = new HashMap<String, List<? extends AbsNameValueModel>>();
		// userList compiles as a List<? extends AbsNameValueModel>, so each friend model's
		// getNameValueList provides one object in the "memberUidList" array.
		map.put("memberUidList", userList);
		return getArrayResult("http://api.service.example/yx/user/group/create_group", paraMap, map);
	}
	/**
	 * 投诉群聊
	 * @param userID  自己的yiid
	 * @param groupId 投诉群聊的id
	 * @return
	 */
	public static String reportGroup(String userID,String groupId){
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", userID);
		// Goes through getResult, so only uid and groupId are set here.
		map.put("groupId", groupId);
		
		return getResult("user/group/report", map);
	}
	
	/**
	 * 投诉用户
	 * @param userID 自己
	 * @param id 被投诉用户的UID
	 * @return
	 */
	public static String reportUser(String userID,String id)
	{
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", userID);
		// reportedUid names the user being reported, while uid is the reporter.
		map.put("reportedUid", id);
		return getResult("user/report/create", map);
		
	}
	
	
	/**
     * 反馈提交
     * @param uid 用户id
     * @param content 反馈内容
     * @param type 反馈类型
	 * @param phone 手机号
	 * @param qq
	 * @param imgPath 图片路径
	 * @param voicePath 语音路径
	 * @return
	 */
	public static String userFeedBack(String uid,String content,String type,String phone,String qq,String imgPath,String voicePath) {
		// Same multipart pattern as updatePhoto, with a fresh client per call and errors returned
		// as an "error===" string.
		HttpClient client = new DefaultHttpClient();
		HttpContext localContext = new BasicHttpContext();
		HttpPost post = new HttpPost("http://api.service.example/yx/user/feedback/create");
		String result = "";
		try {
			CustomMultipartEntity entity = new CustomMultipartEntity(new CustomMultipartEntity.ProgressListener() {
				@Override
				public void transferred(long num) {
				}
			});
			// TextUtils.isEmpty is true for both null and "", so the image and voice parts are
			// each optional and are left out when no path is given.
			if (!TextUtils.isEmpty(imgPath)) {
				entity.addPart("imgFile", new FileBody(new File(imgPath)));
			}

			if (!TextUtils.isEmpty(voicePath)) {
				entity.addPart("voiceFile", new FileBody(new File(voicePath)));
			}
			// The device fields come from the application class and version is encoded "0",
			// matching what getResult adds, but here they travel inside the multipart payload.
			String para = "{\"uid\":\"" + Base64Utils.encode(uid, Base64.NO_PADDING) + "\",\"content\":\"" + Base64Utils.encode(content, Base64.NO_PADDING) + "\",\"feedbackType\":\"" +
					Base64Utils.encode(type, Base64.NO_PADDING) + "\",\"mobile\":\"" + Base64Utils.encode(phone, Base64.NO_PADDING) + "\",\"qq\":\"" + Base64Utils.encode(qq, Base64.NO_PADDING) + "\",\"imei\":\"" +
					Base64Utils.encode(YiXinApplication.IMEI, Base64.NO_PADDING) + "\",\"mac\":\"" +
					Base64Utils.encode(YiXinApplication.MAC, Base64.NO_PADDING) + "\",\"version\":\"" + Base64Utils.encode("0", Base64.NO_PADDING) + "\"}";
			para = Base64Utils.encode(para, Base64.NO_WRAP);
			entity.addPart("para", new StringBody(para));
			post.setEntity(entity);
			HttpResponse response = client.execute(post, localContext);
			HttpEntity responseEntity = response.getEntity();

			result = EntityUtils.toString(responseEntity);
		} catch (Exception e) {
			e.printStackTrace();
			result = "error===" + e.getMessage() + "==" + e.getClass();
		}
		return result;
	}
	
	/**
     *消息收藏
	 * @return
	 */
	public static String msgCollect(String contentPicUrl,String contentPicName,String objectId,String uid,String msgType,String msgUid,String msgText,String msgTime,String copyPath) {
		// When a picture URL is given, a local copy must exist before upload: with no copyPath,
		// the folder is created and the picture is downloaded under contentPicName; with a
		// copyPath, it is downloaded only if that file is missing.
		if(!TextUtils.isEmpty(contentPicUrl)){
			if(TextUtils.isEmpty(copyPath)){
				File file = new File(ConstantParam.COLLECT_SAVE_COPY);
				if(!file.exists()){
					file.mkdirs();
				}
				// The name is appended directly to COLLECT_SAVE_COPY with no separator, so the
				// folder constant must end with one for the file to land inside that folder.
				copyPath = ConstantParam.COLLECT_SAVE_COPY+contentPicName;
				HHDownLoadHelper.download(contentPicUrl, copyPath);
			}else{
				File file = new File(copyPath);
				if(!file.exists()){
					HHDownLoadHelper.download(contentPicUrl, copyPath);
				}
			}
		}
		
		
		HttpClient client = new DefaultHttpClient();
		HttpContext localContext = new BasicHttpContext();
		HttpPost post = new HttpPost("http://api.service.example/yx/user/favority/create");
		String result = "";
		try {
			CustomMultipartEntity entity = new CustomMultipartEntity(new CustomMultipartEntity.ProgressListener() {
				@Override
				public void transferred(long num) {
					// Unlike the other uploads, this listener logs each transfer count under the
					// "resultlog" tag.
					Log.i("resultlog", "file size:"+num);
				}
			});
			Log.i("resultlog", "file path:"+copyPath);
			// A file part is added only when copyPath is non-empty, that is, when the caller
			// passed a path or a picture URL led to one being set above; text-only messages are
			// sent without one.
			if (!TextUtils.isEmpty(copyPath)) {
				entity.addPart("file", new FileBody(new File(copyPath)));
			}

			// objectType is always sent as the fixed value "4", while the message fields (type,
			// sender uid, text, time) come from the caller.
			String para = "{\"uid\":\"" + Base64Utils.encode(uid, Base64.NO_PADDING) + "\",\"objectType\":\"" + Base64Utils.encode("4", Base64.NO_PADDING) + "\",\"objectId\":\"" +
					Base64Utils.encode(objectId, Base64.NO_PADDING) + "\",\"msgType\":\"" + Base64Utils.encode(msgType, Base64.NO_PADDING) + "\",\"msgUid\":\"" +
					Base64Utils.encode(msgUid, Base64.NO_PADDING) + "\",\"msgText\":\"" + Base64Utils.encode(msgText, Base64.NO_PADDING) + "\",\"msgTime\":\"" +
					Base64Utils.encode(msgTime, Base64.NO_PADDING) + "\",\"imei\":\"" +
					Base64Utils.encode(YiXinApplication.IMEI, Base64.NO_PADDING) + "\",\"mac\":\"" +
					Base64Utils.encode(YiXinApplication.MAC, Base64.NO_PADDING) + "\",\"version\":\"" + Base64Utils.encode("0", Base64.NO_PADDING) + "\"}";
			para = Base64Utils.encode(para, Base64.NO_WRAP);
			entity.addPart("para", new StringBody(para));
			post.setEntity(entity);
			HttpResponse response = client.execute(post, localContext);
			HttpEntity responseEntity = response.getEntity();

			result = EntityUtils.toString(responseEntity);
		} catch (Exception e) {
			e.printStackTrace();
			// Failures, including a missing downloaded file, come back as the same "error==="
			// string as in the other multipart methods.
			result = "error===" + e.getMessage() + "==" + e.getClass();
		}
		return result;
	}

}
