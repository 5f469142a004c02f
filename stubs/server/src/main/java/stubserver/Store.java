package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Function;

/**
 * 全部接口共用的内存数据。各接口在 StubServer 的同一把锁下运行，直接读写这里的表即可。
 * 区域自己的数据可加在这里，也可放在自己的 XxxPaths 类里（static 字段）。
 */
public final class Store {

	/** 未登录、用户不存在、验证码过期、验证码错误的返回码 */
	public static final int NOT_LOGGED_IN = 204, NO_USER = 210, CODE_EXPIRED = 202, WRONG_CODE = 206;

	/** 验证码有效期 */
	public static final long CODE_VALID_MILLIS = 10 * 60 * 1000L;

	/** 一个用户 */
	public static final class User {
		public final String uid;
		public String mobile = "";
		/** 客户端所发的 MD5(MD5(密码)) */
		public String password = "";
		/** 第三方登录的平台与 openid */
		public String third = "", openid = "";
		/**
		 * 资料字段，键为模型的字段名：name sex profession company province city address
		 * minHeadImage maxHeadImage yixinAccount …（区域可再加）
		 */
		public final Map<String, String> info = new LinkedHashMap<String, String>();
		/** 区域挂在用户上的列表，键为模型的字段名（userLabelList、userJobList …），元素为字段名 → 值 */
		public final Map<String, List<Map<String, Object>>> lists = new LinkedHashMap<String, List<Map<String, Object>>>();

		User(String uid) {
			this.uid = uid;
		}

		/** 资料字段，没有时为 "" */
		public String get(String key) {
			String v = info.get(key);
			return v == null ? "" : v;
		}

		public void set(String key, String value) {
			info.put(key, value == null ? "" : value);
		}

		/** 挂在用户上的一个列表，没有时建一个空的 */
		public List<Map<String, Object>> list(String key) {
			List<Map<String, Object>> l = lists.get(key);
			if (l == null) {
				l = new ArrayList<Map<String, Object>>();
				lists.put(key, l);
			}
			return l;
		}
	}

	/** uid → 用户，按注册先后 */
	public static final Map<String, User> users = new LinkedHashMap<String, User>();

	/** 手机号 → 最近一次发出的验证码 */
	private static final Map<String, String[]> smsCodes = new LinkedHashMap<String, String[]>();

	/** 文件名 → 上传的文件，在 /files/文件名 下发回 */
	static final Map<String, Request.Upload> files = new LinkedHashMap<String, Request.Upload>();

	/** 图片 id → 图片地址 */
	public static final Map<String, String> pictures = new LinkedHashMap<String, String>();

	/**
	 * 由别的区域的数据得出的用户计数（articleNum、friendNum、attentionNum、fansNum …）：
	 * 区域在自己的 register() 里登记，如 Store.counts.put("fansNum", u -> ...)。没登记的为 "0"。
	 */
	public static final Map<String, Function<User, String>> counts = new LinkedHashMap<String, Function<User, String>>();

	/**
	 * 关注关系：uid → 他关注的人的 uid（按关注先后）。互相关注的两人互为好友（衣友）。
	 * 人脉的接口（ContactsPaths）写入，各区读取：follows、friends、friendsOf、fansOf。
	 */
	public static final Map<String, Set<String>> following = new LinkedHashMap<String, Set<String>>();

	/** uid 关注的人（没有时建一个空的） */
	public static Set<String> followingOf(String uid) {
		Set<String> s = following.get(uid);
		if (s == null) {
			s = new LinkedHashSet<String>();
			following.put(uid, s);
		}
		return s;
	}

	/** a 是否关注了 b */
	public static boolean follows(String a, String b) {
		Set<String> s = following.get(a);
		return s != null && s.contains(b);
	}

	/** a 与 b 是否互为好友（互相关注） */
	public static boolean friends(String a, String b) {
		return follows(a, b) && follows(b, a);
	}

	/** uid 的好友（互相关注的人），按关注先后 */
	public static List<String> friendsOf(String uid) {
		List<String> l = new ArrayList<String>();
		for (String b : followingOf(uid)) {
			if (follows(b, uid)) {
				l.add(b);
			}
		}
		return l;
	}

	/** uid 的粉丝（关注了他的人），按注册先后 */
	public static List<String> fansOf(String uid) {
		List<String> l = new ArrayList<String>();
		for (Map.Entry<String, Set<String>> e : following.entrySet()) {
			if (e.getValue().contains(uid)) {
				l.add(e.getKey());
			}
		}
		return l;
	}

	/** search/inquire 按 type 分给各区域（01 找人，02 行业圈，03 衣友圈，04 内衣圈）：Store.searches.put("03", ...) */
	public static final Map<String, StubServer.Path> searches = new LinkedHashMap<String, StubServer.Path>();

	private static long nextId = 10000;
	private static final Random random = new Random();

	private Store() {
	}

	/** 新的编号（用户、图片及各区域的记录共用一个递增序列） */
	public static String newId() {
		return String.valueOf(++nextId);
	}

	public static User newUser() {
		User u = new User(newId());
		users.put(u.uid, u);
		return u;
	}

	/** uid 对应的用户，没有时为 null */
	public static User user(String uid) {
		return uid == null ? null : users.get(uid);
	}

	/** uid 对应的用户；uid 为空时拒以 204（未登录），没有这个用户时拒以 210（用户不存在） */
	public static User requireUser(String uid) {
		if (uid == null || uid.isEmpty()) {
			throw new Reply.Refusal(Reply.fail(NOT_LOGGED_IN));
		}
		User u = users.get(uid);
		if (u == null) {
			throw new Reply.Refusal(Reply.fail(NO_USER));
		}
		return u;
	}

	/** 手机号对应的用户，没有时为 null */
	public static User userByMobile(String mobile) {
		if (mobile == null || mobile.isEmpty()) {
			return null;
		}
		for (User u : users.values()) {
			if (mobile.equals(u.mobile)) {
				return u;
			}
		}
		return null;
	}

	/**
	 * 圈子里 me 眼中 other 的关系（NewHYQModel 等的 relationType，按 following 算）：
	 * 0 自己，1 我关注了他，2 他关注了我，3 互相关注，4 没有关系
	 */
	public static String relation(String me, String other) {
		if (me.equals(other)) {
			return "0";
		}
		boolean a = follows(me, other), b = follows(other, me);
		return a && b ? "3" : a ? "1" : b ? "2" : "4";
	}

	public static String count(String name, User u) {
		Function<User, String> f = counts.get(name);
		return f == null ? "0" : f.apply(u);
	}

	/** 给手机号发一个新验证码（6 位数字），此前的作废 */
	public static String sendCode(String mobile) {
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(mobile, new String[] { code, String.valueOf(System.currentTimeMillis() + CODE_VALID_MILLIS) });
		return code;
	}

	/** 最近发给该手机号的验证码，没有时为 null（测试经 /stub/sms 读取，如同用户收到短信） */
	static String lastCode(String mobile) {
		String[] c = smsCodes.get(mobile);
		return c == null ? null : c[0];
	}

	/** 核对验证码：通过时作废它并返回 100，过期返回 202，不对（或没发过）返回 206 */
	public static int checkCode(String mobile, String code) {
		String[] c = smsCodes.get(mobile);
		if (c == null || !c[0].equals(code)) {
			return WRONG_CODE;
		}
		if (System.currentTimeMillis() > Long.parseLong(c[1])) {
			return CODE_EXPIRED;
		}
		smsCodes.remove(mobile);
		return Reply.OK;
	}

	/** 存下上传的文件，返回发回它的地址 */
	public static String saveFile(Request.Upload upload) {
		String name = newId();
		String fn = upload.filename == null ? "" : upload.filename;
		int dot = fn.lastIndexOf('.');
		if (dot >= 0 && fn.length() - dot <= 6) {
			name += fn.substring(dot).toLowerCase();
		}
		files.put(name, upload);
		return StubServer.HOST + "/files/" + name;
	}

	/** 存下一张上传的图片，返回图片 id（地址见 pictures） */
	public static String savePicture(Request.Upload upload) {
		String url = saveFile(upload);
		String id = newId();
		pictures.put(id, url);
		return id;
	}
}
