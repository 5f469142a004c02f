/*
 * Answers the account, profile, splash and version requests of StubServer: register() binds each
 * path to a handler, and each handler reads the Request fields, checks them against Store and
 * answers with Reply.ok or Reply.fail carrying a code, or lets Store.requireUser refuse. Users and
 * verification codes live in Store, so a user created or changed by one request is seen by the
 * next. Passwords are kept as the client sends them, the hex MD5 of the MD5, and matched
 * case-insensitively at login, and WEAK holds that double hash of a few common passwords. The
 * static release map is read by version and overwritten by publishVersion, and head-image answers
 * are Base64-encoded whole.
 */
package stubserver;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * 账号与资料的接口（UserDataManager / DataManager 中的注册、登录、验证码、密码、手机、资料、头像，
 * 以及闪屏与版本）。返回码取自调用方据以提示的值：
 * 100 成功，103 手机号格式不正确，201 手机号已被注册，202 验证码过期，203 用户名或密码错误，
 * 204 未登录（没有 uid），206 验证码错误，207 密码过于简单，210 用户不存在（204、210 见 Store.requireUser）。
 */
final class AccountPaths {

	static final int BAD_MOBILE = 103, MOBILE_USED = 201, WRONG_PASSWORD = 203, WEAK_PASSWORD = 207,
			NO_USER = Store.NO_USER, NO_FILE = PicturePaths.NO_FILE;

	/** 手机号：同 WJHFormatUtils.isTel */
	private static final Pattern TEL = Pattern.compile("^1[3-9]\\d{9}$");

	/** 过于简单的密码，按客户端所发的 MD5(MD5(密码)) 比对 */
	private static final Set<String> WEAK = new HashSet<String>();

	/**
	 * 当前发布的版本：UpdateVersionModel 的字段。起初为应用自身（AndroidManifest 的 versionCode / versionName），
	 * 新版本由后台经 stub/version/create 发布（如同 /stub/sms，是应用之外的后台）
	 */
	private static final Map<String, Object> release = Reply.map("versionNumber", "1", "versionName", "1.0",
			"downloadUrl", StubServer.HOST + "/files/YiXin-1.0.apk", "updateDesc", "", "updateTime", "");

	static {
		for (String p : Arrays.asList("", "123456", "12345678", "111111", "000000", "123123", "654321", "password")) {
			WEAK.add(md5(md5(p)));
		}
	}

	private AccountPaths() {
	}

	static void register() {
		StubServer.path("user/sendCode", AccountPaths::sendCode);
		StubServer.path("user/register", AccountPaths::registerUser);
		StubServer.path("user/login", AccountPaths::login);
		StubServer.path("user/resetPwd", AccountPaths::resetPwd);
		StubServer.path("user/modifyPwd", AccountPaths::modifyPwd);
		StubServer.path("user/checkOldMobile", AccountPaths::checkOldMobile);
		StubServer.path("user/bindMobile", AccountPaths::bindMobile);
		StubServer.path("user/logout", AccountPaths::logout);
		StubServer.path("user/thirdlogin/create", AccountPaths::thirdLogin);
		StubServer.path("user/getui/modify", AccountPaths::getuiModify);
		StubServer.path("user/info/mine/inquire", AccountPaths::mineInquire);
		StubServer.path("user/info/detail/inquire", AccountPaths::detailInquire);
		StubServer.path("user/info/inquire", AccountPaths::cardInquire);
		StubServer.path("user/info/modify", AccountPaths::cardModify);
		StubServer.path("user/info/complete/inquire", AccountPaths::completeInquire);
		StubServer.path("user/info/head_image_upload", AccountPaths::headImageUpload);
		StubServer.path("welcome/inquire", AccountPaths::welcome);
		StubServer.path("/version/inquire", AccountPaths::version);
		StubServer.path("stub/version/create", AccountPaths::publishVersion);
	}

	/** 发验证码：type 01 忘记密码、02 注册、03 换手机、04 绑定手机、05 修改密码，都发到该手机 */
	private static Reply sendCode(Request req) {
		String mobile = req.get("mobile");
		if (!TEL.matcher(mobile).matches()) {
			return Reply.fail(BAD_MOBILE);
		}
		Store.sendCode(mobile);
		return Reply.ok("");
	}

	private static Reply registerUser(Request req) {
		String mobile = req.get("mobile");
		String password = req.get("password");
		if (!TEL.matcher(mobile).matches()) {
			return Reply.fail(BAD_MOBILE);
		}
		if (Store.userByMobile(mobile) != null) {
			return Reply.fail(MOBILE_USED);
		}
		if (isWeak(password)) {
			return Reply.fail(WEAK_PASSWORD);
		}
		int code = Store.checkCode(mobile, req.get("verify"));
		if (code != Reply.OK) {
			return Reply.fail(code);
		}
		Store.User u = Store.newUser();
		u.mobile = mobile;
		u.password = password;
		return Reply.ok(loginInfo(u));
	}

	private static Reply login(Request req) {
		Store.User u = Store.userByMobile(req.get("mobile"));
		if (u == null || u.password.isEmpty() || !u.password.equalsIgnoreCase(req.get("password"))) {
			return Reply.fail(WRONG_PASSWORD);
		}
		return Reply.ok(loginInfo(u));
	}

	/** 忘记密码：凭发到该手机的验证码设新密码 */
	private static Reply resetPwd(Request req) {
		String mobile = req.get("mobile");
		Store.User u = Store.userByMobile(mobile);
		if (u == null) {
			return Reply.fail(NO_USER);
		}
		int code = newPassword(u, mobile, req);
		return code == Reply.OK ? Reply.ok(loginInfo(u)) : Reply.fail(code);
	}

	/** 已登录的用户凭验证码改密码，mobile 须是他的手机号 */
	private static Reply modifyPwd(Request req) {
		Store.User user = Store.requireUser(req.get("uid"));
		String mobile = req.get("mobile");
		if (!mobile.equals(user.mobile)) {
			return Reply.fail(NO_USER);
		}
		int code = newPassword(user, mobile, req);
		return code == Reply.OK ? Reply.ok("") : Reply.fail(code);
	}

	/** 凭发到 mobile 的验证码给 u 设新密码（password）：答 Reply.OK 或错误码 */
	private static int newPassword(Store.User u, String mobile, Request req) {
		int code = isWeak(req.get("password")) ? WEAK_PASSWORD : Store.checkCode(mobile, req.get("verify"));
		if (code == Reply.OK) {
			u.password = req.get("password");
		}
		return code;
	}

	/** 换手机第一步：验证原手机号 */
	private static Reply checkOldMobile(Request req) {
		String mobile = req.get("mobile");
		if (Store.userByMobile(mobile) == null) {
			return Reply.fail(NO_USER);
		}
		int code = Store.checkCode(mobile, req.get("verify"));
		return code == Reply.OK ? Reply.ok("") : Reply.fail(code);
	}

	/**
	 * 绑定（或换成）新手机。密码为空（MD5(MD5("")) ）时不改密码：换手机时客户端传空密码，
	 * 第三方登录的用户绑定手机时同时设密码。
	 */
	private static Reply bindMobile(Request req) {
		Store.User user = Store.requireUser(req.get("uid"));
		String mobile = req.get("mobile");
		String password = req.get("password");
		if (!TEL.matcher(mobile).matches()) {
			return Reply.fail(BAD_MOBILE);
		}
		Store.User other = Store.userByMobile(mobile);
		if (other != null && other != user) {
			return Reply.fail(MOBILE_USED);
		}
		boolean setPassword = !password.isEmpty() && !password.equalsIgnoreCase(md5(md5("")));
		if (setPassword && isWeak(password)) {
			return Reply.fail(WEAK_PASSWORD);
		}
		int code = Store.checkCode(mobile, req.get("verify"));
		if (code != Reply.OK) {
			return Reply.fail(code);
		}
		user.mobile = mobile;
		if (setPassword) {
			user.password = password;
		}
		return Reply.ok("");
	}

	private static Reply logout(Request req) {
		Store.requireUser(req.get("uid"));
		return Reply.ok("");
	}

	/** 第三方登录：同一平台同一 openid 为同一用户，第一次登录时建用户（昵称、性别取自平台） */
	private static Reply thirdLogin(Request req) {
		String third = req.get("third");
		String openid = req.get("openid");
		if (openid.isEmpty()) {
			return Reply.fail(WRONG_PASSWORD);
		}
		Store.User u = null;
		for (Store.User x : Store.users.values()) {
			if (third.equals(x.third) && openid.equals(x.openid)) {
				u = x;
				break;
			}
		}
		if (u == null) {
			u = Store.newUser();
			u.third = third;
			u.openid = openid;
			u.set("name", req.get("nickName"));
			u.set("sex", req.get("sex"));
			u.set("province", req.get("province"));
			u.set("city", req.get("city"));
		}
		return Reply.ok(loginInfo(u));
	}

	/** 登录后更新推送的 cid：这里没有推送服务，无处可记 */
	private static Reply getuiModify(Request req) {
		Store.requireUser(req.get("uid"));
		return Reply.ok("");
	}

	/** 个人中心：UserCenterModel */
	private static Reply mineInquire(Request req) {
		Store.User user = Store.requireUser(req.get("uid"));
		return Reply.ok(Reply.map("uid", user.uid, "minHeadImage", user.get("minHeadImage"),
				"maxHeadImage", user.get("maxHeadImage"), "name", user.get("name"),
				"yixinAccount", user.get("yixinAccount"), "profession", user.get("profession"),
				"company", user.get("company"), "articleNum", Store.count("articleNum", user),
				"friendNum", Store.count("friendNum", user), "attentionNum", Store.count("attentionNum", user),
				"fansNum", Store.count("fansNum", user), "shareUrl", StubServer.HOST + "/card"));
	}

	/** 我的名片页：EditUserInfoModel（标签与工作经历由各自的接口挂在用户上） */
	private static Reply detailInquire(Request req) {
		Store.User user = Store.requireUser(req.get("uid"));
		return Reply.ok(Reply.map("maxHeadImage", user.get("maxHeadImage"), "name", user.get("name"),
				"profession", user.get("profession"), "company", user.get("company"), "address", area(user), "userLabelList", new ArrayList<Object>(user.list("userLabelList")),
				"userJobList", new ArrayList<Object>(user.list("userJobList"))));
	}

	/** 编辑名片：CardInfoModel */
	private static Reply cardInquire(Request req) {
		return Reply.ok(card(Store.requireUser(req.get("uid"))));
	}

	private static Reply cardModify(Request req) {
		Store.User user = Store.requireUser(req.get("uid"));
		for (String k : new String[] { "name", "sex", "profession", "company", "province", "city", "address" }) {
			user.set(k, req.get(k));
		}
		return Reply.ok(card(user));
	}

	private static Reply completeInquire(Request req) {
		return Reply.ok(Reply.map("isCompleted", isCompleted(Store.requireUser(req.get("uid")))));
	}

	/** 上传头像（multipart：file 与 para）。调用方先把整段应答 Base64 解码再读 code */
	private static Reply headImageUpload(Request req) {
		Store.User user;
		try {
			user = Store.requireUser(req.get("uid"));
		} catch (Reply.Refusal r) {
			return r.reply.encodedWhole();
		}
		Request.Upload file = req.file("file");
		if (file == null || file.data.length == 0) {
			return Reply.fail(NO_FILE).encodedWhole();
		}
		String url = Store.saveFile(file);
		user.set("minHeadImage", url);
		user.set("maxHeadImage", url);
		return Reply.ok(Reply.map("minHeadImage", url, "maxHeadImage", url)).encodedWhole();
	}

	/** 闪屏图片：没有另设的闪屏图 */
	private static Reply welcome(Request req) {
		return Reply.ok(new ArrayList<Object>());
	}

	/** 版本：UpdateVersionModel，当前发布的版本 */
	private static Reply version(Request req) {
		return Reply.ok(new LinkedHashMap<String, Object>(release));
	}

	/** 后台发布新版本：versionNumber versionName updateDesc 与安装包 file；安装包在 /files/ 下发回 */
	private static Reply publishVersion(Request req) {
		Request.Upload file = req.file("file");
		if (file == null || file.data.length == 0) {
			return Reply.fail(NO_FILE);
		}
		release.put("versionNumber", req.get("versionNumber"));
		release.put("versionName", req.get("versionName"));
		release.put("updateDesc", req.get("updateDesc"));
		release.put("updateTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		release.put("downloadUrl", Store.saveFile(file));
		return Reply.ok(new LinkedHashMap<String, Object>(release));
	}

	/** 登录、注册、找回密码、第三方登录的应答：RegisterModel / OtherLoginModel */
	static Map<String, Object> loginInfo(Store.User u) {
		return Reply.map("uid", u.uid, "mobile", u.mobile, "realName", u.get("name"),
				"minHeadImage", u.get("minHeadImage"), "address", area(u), "post", u.get("profession"), "company", u.get("company"),
				"isCompleted", isCompleted(u));
	}

	private static Map<String, Object> card(Store.User u) {
		return Reply.map("maxHeadImage", u.get("maxHeadImage"), "name", u.get("name"), "sex", u.get("sex"), "profession", u.get("profession"),
				"company", u.get("company"), "province", u.get("province"), "city", u.get("city"),
				"address", u.get("address"));
	}

	/** 名片上的地区：省 + 市（客户端保存名片后也把这个存作 address） */
	private static String area(Store.User u) {
		return u.get("province") + u.get("city");
	}

	/** 名片是否已完善（姓名、性别、公司、职务都有）："1" / "0" */
	private static String isCompleted(Store.User u) {
		for (String k : new String[] { "name", "sex", "company", "profession" }) {
			if (u.get(k).isEmpty()) {
				return "0";
			}
		}
		return "1";
	}

	private static boolean isWeak(String password) {
		return password.isEmpty() || WEAK.contains(password.toLowerCase());
	}

	/** 32 位小写十六进制的 MD5（同 utils/MD5） */
	static String md5(String s) {
		try {
			byte[] b = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte x : b) {
				sb.append(String.format("%02x", x & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
