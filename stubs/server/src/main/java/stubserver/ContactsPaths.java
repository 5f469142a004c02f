/*
 * Handles contacts, personal labels, groups and reports over shared static maps. Follow state
 * lives in Store, while stars, remarks, Label records, chosen recommend labels, positions, invited
 * numbers, groups and reports live here. Handlers first resolve the caller through
 * Store.requireUser, then read or change these maps and build reply entries through person and
 * people; recommendList and nearby page their results PAGE_SIZE at a time by pageIndex. A Label
 * holds the same entry map that sits in the owner's userLabelList, so updating labelNum on it
 * changes what the label list returns, and labelRemove drops it from both places.
 * saveRecommendLabels differs from the other handlers in passing every reply, including the
 * refusal for a missing user, through encodedWhole.
 */
package stubserver;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 人脉的接口（ContactsDataManager）：人脉计数，好友、关注、粉丝列表，关注与取消关注，星标、备注，
 * 他人名片，邀请好友，手机通讯录，按标签推荐，附近的人；以及 UserDataManager 的个性标签
 * （user/label/*）、群聊（user/group/*）与举报用户（user/report/create）。
 * 关注关系在 Store.following（互相关注即好友）；星标、备注、标签的认可者、位置等在本类。
 * 与我的关系 relationType 见 Store.relation（0 本人，1 我关注了他，2 他关注了我，3 互相关注，4 没有关系）。
 * 返回码取自调用方据以提示的值：100 成功，204 未登录，210 用户不存在，212 没有权限，213 标签已存在，
 * 214 标签数量已达上限，215 标签不存在，216 已认可（或未认可）过，222 名片仅衣友可见（隐私设置），224 已邀请过该手机号。
 */
final class ContactsPaths {

	static final int NO_PERMISSION = 212, LABEL_EXISTS = 213, LABEL_MAX = 214, NO_LABEL = 215,
			AGREE_STATE = 216, ONLY_FRIENDS = 222, ALREADY_INVITED = 224;

	/** 一个用户最多的个性标签数 */
	static final int MAX_LABELS = 10;

	/** 推荐列表每页条数（客户端满 20 条才翻页） */
	static final int PAGE_SIZE = 20;

	/** 可选的推荐标签（另加用户们已有的标签名） */
	static final List<String> RECOMMEND_LABELS = Arrays.asList("服装设计", "面料", "辅料", "服装加工", "批发", "零售",
			"外贸", "电商", "品牌", "买手");

	/** 星标：uid → 他星标的人 */
	static final Map<String, Set<String>> stars = new LinkedHashMap<String, Set<String>>();
	/** 备注：uid → (对方 uid → 备注名) */
	static final Map<String, Map<String, String>> remarks = new LinkedHashMap<String, Map<String, String>>();
	/** 标签 id → 标签（所在用户、添加者、认可者） */
	static final Map<String, Label> labels = new LinkedHashMap<String, Label>();
	/** uid → 他选的推荐标签 */
	static final Map<String, List<String>> recommendLabels = new LinkedHashMap<String, List<String>>();
	/** uid → 他公开的位置 */
	static final Map<String, Position> positions = new LinkedHashMap<String, Position>();
	/** uid → 他邀请过的手机号 */
	static final Map<String, Set<String>> invitedMobiles = new LinkedHashMap<String, Set<String>>();
	/** 群 id → 群（建群者、名称、成员） */
	static final Map<String, Map<String, Object>> groups = new LinkedHashMap<String, Map<String, Object>>();
	/** 举报：{uid, reportedUid 或 groupId, time} */
	static final List<Map<String, Object>> reports = new ArrayList<Map<String, Object>>();

	/** 一个个性标签：在 owner.list("userLabelList") 里的那条记录之外的信息 */
	static final class Label {
		final String id, ownerUid, authorUid;
		final Map<String, Object> entry;
		final Set<String> agreers = new LinkedHashSet<String>();

		Label(String id, String ownerUid, String authorUid, Map<String, Object> entry) {
			this.id = id;
			this.ownerUid = ownerUid;
			this.authorUid = authorUid;
			this.entry = entry;
		}
	}

	/** 公开的位置 */
	static final class Position {
		final double latitude, longitude;
		final long time;

		Position(double latitude, double longitude, long time) {
			this.latitude = latitude;
			this.longitude = longitude;
			this.time = time;
		}
	}

	private ContactsPaths() {
	}

	static void register() {
		StubServer.path("user/contacts/num/inquire", ContactsPaths::counts);
		StubServer.path("user/friend/inquire", ContactsPaths::friendList);
		StubServer.path("user/attention/inquire", ContactsPaths::attentionList);
		StubServer.path("user/fans/inquire", ContactsPaths::fansList);
		StubServer.path("user/attention/modify", ContactsPaths::attention);
		StubServer.path("user/friend/stars/modify", ContactsPaths::star);
		StubServer.path("user/friend/remark/modify", ContactsPaths::remark);
		StubServer.path("user/info/other/inquire", ContactsPaths::otherInfo);
		StubServer.path("user/invite/inquire", ContactsPaths::invite);
		StubServer.path("user/invite/mobile/create", ContactsPaths::inviteMobile);
		StubServer.path("user/contacts/inquire", ContactsPaths::phoneContacts);
		StubServer.path("user/recommend/inquire", ContactsPaths::recommendList);
		StubServer.path("user/recommend/label/inquire", ContactsPaths::recommendLabelList);
		StubServer.path("user/recommend/label/mine/inquire", ContactsPaths::recommendLabelList);
		StubServer.path("user/recommend/label/modify", ContactsPaths::saveRecommendLabels);
		StubServer.path("user/position/create", ContactsPaths::savePosition);
		StubServer.path("user/position/remove", ContactsPaths::removePosition);
		StubServer.path("user/position/nearby/inquire", ContactsPaths::nearby);
		StubServer.path("user/label/inquire", ContactsPaths::labelList);
		StubServer.path("user/label/create", ContactsPaths::labelCreate);
		StubServer.path("user/label/remove", ContactsPaths::labelRemove);
		StubServer.path("user/label/agreeLabel", ContactsPaths::labelAgree);
		StubServer.path("user/label/disAgreeLabel", ContactsPaths::labelDisagree);
		StubServer.path("user/group/create_group", ContactsPaths::groupCreate);
		StubServer.path("user/group/report", ContactsPaths::groupReport);
		StubServer.path("user/report/create", ContactsPaths::reportUser);
		Store.counts.put("friendNum", u -> String.valueOf(Store.friendsOf(u.uid).size()));
		Store.counts.put("attentionNum", u -> String.valueOf(Store.followingOf(u.uid).size()));
		Store.counts.put("fansNum", u -> String.valueOf(Store.fansOf(u.uid).size()));
	}

	// ---------------------------------------------------------------- 人脉

	/** 人脉计数：ContactsNumModel */
	private static Reply counts(Request req) {
		Store.User u = Store.requireUser(req.get("uid"));
		return Reply.ok(Reply.map("friendNum", Store.count("friendNum", u), "attentionNum", Store.count("attentionNum", u),
				"fansNum", Store.count("fansNum", u)));
	}

	/** 好友（互相关注）：YiFriendListModel 的列表 */
	private static Reply friendList(Request req) {
		Store.User u = Store.requireUser(req.get("uid"));
		return Reply.ok(people(u.uid, Store.friendsOf(u.uid)));
	}

	/** 我关注的人 */
	private static Reply attentionList(Request req) {
		Store.User u = Store.requireUser(req.get("uid"));
		return Reply.ok(people(u.uid, new ArrayList<String>(Store.followingOf(u.uid))));
	}

	/** 关注我的人 */
	private static Reply fansList(Request req) {
		Store.User u = Store.requireUser(req.get("uid"));
		return Reply.ok(people(u.uid, Store.fansOf(u.uid)));
	}

	/** 关注（type 1）或取消关注（type 0）attentionUid */
	private static Reply attention(Request req) {
		Store.User u = Store.requireUser(req.get("uid"));
		Store.User other = Store.user(req.get("attentionUid"));
		if (other == null) {
			return Reply.fail(Store.NO_USER);
		}
		if (other == u) {
			return Reply.fail(NO_PERMISSION);
		}
		if ("1".equals(req.get("type"))) {
			Store.followingOf(u.uid).add(other.uid);
		} else {
			Store.followingOf(u.uid).remove(other.uid);
		}
		return Reply.ok(Reply.map("relationType", Store.relation(u.uid, other.uid)));
	}

	/** 星标（isStars 1）或取消星标（0） */
	private static Reply star(Request req) {
		Store.User u = Store.requireUser(req.get("uid"));
		Store.User other = Store.user(req.get("starsUid"));
		if (other == null) {
			return Reply.fail(Store.NO_USER);
		}
		Set<String> s = stars.get(u.uid);
		if (s == null) {
			s = new LinkedHashSet<String>();
			stars.put(u.uid, s);
		}
		if ("1".equals(req.get("isStars"))) {
			s.add(other.uid);
		} else {
			s.remove(other.uid);
		}
		return Reply.ok("");
	}

	/** 给 remarkUid 设备注 */
	private static Reply remark(Request req) {
		Store.User u = Store.requireUser(req.get("uid"));
		Store.User other = Store.user(req.get("remarkUid"));
		if (other == null) {
			return Reply.fail(Store.NO_USER);
		}
		Map<String, String> m = remarks.get(u.uid);
		if (m == null) {
			m = new LinkedHashMap<String, String>();
			remarks.put(u.uid, m);
		}
		m.put(other.uid, req.get("remark"));
		return Reply.ok("");
	}

	/** 他人的名片：OtherUserInfoModel（uid 为查看者，viewUid 为被看的人） */
	private static Reply otherInfo(Request req) {
		Store.User u = Store.requireUser(req.get("uid"));
		Store.User v = Store.user(req.get("viewUid"));
		if (v == null) {
			return Reply.fail(Store.NO_USER);
		}
		boolean self = u == v;
		boolean friend = Store.friends(u.uid, v.uid);
		if (!self && !allowed(v.get("canSeeInfo"), u, v)) {
			return Reply.fail(ONLY_FRIENDS);
		}
		List<Object> labelList = new ArrayList<Object>();
		for (Map<String, Object> e : v.list("userLabelList")) {
			Map<String, Object> m = new LinkedHashMap<String, Object>(e);
			Label l = labels.get(String.valueOf(e.get("labelId")));
			m.put("isAgreeTheLabel", l != null && l.agreers.contains(u.uid) ? "1" : "0");
			labelList.add(m);
		}
		String area = v.get("province") + v.get("city");
		return Reply.ok(Reply.map("uid", u.uid, "viewUid", v.uid, "minHeadImage", v.get("minHeadImage"),
				"maxHeadImage", v.get("maxHeadImage"), "name", v.get("name"), "sex", v.get("sex"),
				"profession", v.get("profession"), "company", v.get("company"), "address", area,
				"mobile", self || friend ? v.mobile : "",
				"canAgreeLabel", self ? "0" : "1", "canAddLabel", self || friend ? "1" : "0",
				"canEditLabel", self ? "1" : "0", "canAttention", self || Store.follows(u.uid, v.uid) ? "0" : "1",
				"canSendMsg", self || !allowed(v.get("canSendMsg"), u, v) ? "0" : "1", "canEditData", self ? "1" : "0", "canShareCard", "1",
				"canShowYiyou", "1", "canRemark", friend ? "1" : "0", "remark", remarkOf(u.uid, v.uid),
				"isStars", starred(u.uid, v.uid) ? "1" : "0", "userLabelList", labelList,
				"userJobList", new ArrayList<Object>(v.list("userJobList"))));
	}

	/** 邀请好友（分享 uid 的名片）：InvitFriendModel */
	private static Reply invite(Request req) {
		Store.User u = Store.requireUser(req.get("uid"));
		String name = u.get("name").isEmpty() ? u.mobile : u.get("name");
		return Reply.ok(Reply.map("realName", u.get("name"), "company", u.get("company"), "post", u.get("profession"),
				"minHeadImage", u.get("minHeadImage"), "remindTemplate", name + " 邀请你加入衣信，一起结识服装行业的朋友",
				"shareUrl", StubServer.HOST + "/invite/" + u.uid));
	}

	/** 邀请通讯录里还没注册的人（按手机号，每个号只邀请一次） */
	private static Reply inviteMobile(Request req) {
		Store.User u = Store.requireUser(req.get("uid"));
		String mobile = req.get("mobile");
		Set<String> s = invitedMobiles.get(u.uid);
		if (s == null) {
			s = new LinkedHashSet<String>();
			invitedMobiles.put(u.uid, s);
		}
		if (!s.add(mobile)) {
			return Reply.fail(ALREADY_INVITED);
		}
		return Reply.ok("");
	}

	/**
	 * 手机通讯录（mobileList 为 [{"name":..,"mobile":..}]）：GetContactListModel 的列表，
	 * 已注册的号码给出该用户与 relationType，没注册的 relationType 为空、realName 为通讯录里的名字
	 */
	private static Reply phoneContacts(Request req) {
		Store.User u = Store.requireUser(req.get("uid"));
		List<Object> list = new ArrayList<Object>();
		Set<String> seen = new LinkedHashSet<String>();
		for (Object o : req.list("mobileList")) {
			if (!(o instanceof Map)) {
				continue;
			}
			Map<?, ?> c = (Map<?, ?>) o;
			String mobile = mobileOf(String.valueOf(c.get("mobile")));
			String name = c.get("name") == null ? "" : String.valueOf(c.get("name"));
			if (mobile.isEmpty() || !seen.add(mobile)) {
				continue;
			}
			Store.User x = Store.userByMobile(mobile);
			if (x == null) {
				list.add(Reply.map("uid", "", "realName", name, "pinyin", pinyin(name), "company", "", "post", "",
						"relationType", "", "headImage", "", "mobile", mobile));
			} else {
				Map<String, Object> m = person(u.uid, x);
				m.remove("remark");
				m.remove("isStars");
				m.put("mobile", mobile);
				list.add(m);
			}
		}
		return Reply.ok(list);
	}

	/** 按我选的推荐标签推荐的人（有其中任一标签的别人），每页 PAGE_SIZE 条 */
	private static Reply recommendList(Request req) {
		Store.User u = Store.requireUser(req.get("uid"));
		List<String> chosen = recommendLabels.get(u.uid);
		List<String> uids = new ArrayList<String>();
		if (chosen != null) {
			for (Store.User x : Store.users.values()) {
				if (x != u && hasAnyLabel(x, chosen)) {
					uids.add(x.uid);
				}
			}
		}
		return Reply.ok(page(people(u.uid, uids), pageIndex(req)));
	}

	/** 可选的推荐标签：GetAllRecommendListModel 的列表（isSelected 为我是否已选） */
	private static Reply recommendLabelList(Request req) {
		Store.User u = Store.requireUser(req.get("uid"));
		Set<String> names = new LinkedHashSet<String>(RECOMMEND_LABELS);
		for (Store.User x : Store.users.values()) {
			for (Map<String, Object> e : x.list("userLabelList")) {
				names.add(String.valueOf(e.get("labelName")));
			}
		}
		List<String> chosen = recommendLabels.get(u.uid);
		List<Object> list = new ArrayList<Object>();
		for (String n : names) {
			list.add(Reply.map("labelName", n, "isSelected", chosen != null && chosen.contains(n) ? "1" : "0"));
		}
		return Reply.ok(list);
	}

	/** 保存我选的推荐标签（labelName 为 [{"labelName":..}]）。调用方先把整段应答 Base64 解码 */
	private static Reply saveRecommendLabels(Request req) {
		Store.User u;
		try {
			u = Store.requireUser(req.get("uid"));
		} catch (Reply.Refusal r) {
			return r.reply.encodedWhole();
		}
		List<String> chosen = new ArrayList<String>();
		for (Object o : req.list("labelName")) {
			if (o instanceof Map && ((Map<?, ?>) o).get("labelName") != null) {
				String n = String.valueOf(((Map<?, ?>) o).get("labelName")).trim();
				if (!n.isEmpty() && !chosen.contains(n)) {
					chosen.add(n);
				}
			}
		}
		if (chosen.isEmpty()) {
			return Reply.fail(NO_LABEL).encodedWhole();
		}
		recommendLabels.put(u.uid, chosen);
		return Reply.ok("").encodedWhole();
	}

	/** 公开我的位置 */
	private static Reply savePosition(Request req) {
		Store.User u = Store.requireUser(req.get("uid"));
		double[] p = latLng(req.get("latitude"), req.get("longitude"));
		if (p == null) {
			return Reply.fail(NO_PERMISSION);
		}
		positions.put(u.uid, new Position(p[0], p[1], System.currentTimeMillis()));
		return Reply.ok("");
	}

	/** 清除我的位置 */
	private static Reply removePosition(Request req) {
		Store.User u = Store.requireUser(req.get("uid"));
		positions.remove(u.uid);
		return Reply.ok("");
	}

	/**
	 * 附近的人：在 (latitude, longitude) 周围 distance 米内公开了位置的别人，近的在前，
	 * type 0 全部、1 我关注的、2 我的粉丝、3 好友：NearbyFriendListModel 的列表
	 */
	private static Reply nearby(Request req) {
		Store.User u = Store.requireUser(req.get("uid"));
		double[] here = latLng(req.get("latitude"), req.get("longitude"));
		if (here == null) {
			return Reply.ok(new ArrayList<Object>());
		}
		double distance = 15000;
		try {
			distance = Double.parseDouble(req.get("distance"));
		} catch (NumberFormatException e) {
			// 没给距离时按 15 公里
		}
		String type = req.get("type");
		List<Object[]> found = new ArrayList<Object[]>();
		for (Map.Entry<String, Position> e : positions.entrySet()) {
			String x = e.getKey();
			Position p = e.getValue();
			if (x.equals(u.uid) || Store.user(x) == null) {
				continue;
			}
			if (("1".equals(type) && !Store.follows(u.uid, x)) || ("2".equals(type) && !Store.follows(x, u.uid))
					|| ("3".equals(type) && !Store.friends(u.uid, x))) {
				continue;
			}
			double d = meters(here[0], here[1], p.latitude, p.longitude);
			if (d <= distance) {
				found.add(new Object[] { d, x, p });
			}
		}
		found.sort((a, b) -> Double.compare((Double) a[0], (Double) b[0]));
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		List<Object> list = new ArrayList<Object>();
		for (Object[] o : found) {
			Store.User x = Store.user((String) o[1]);
			Position p = (Position) o[2];
			list.add(Reply.map("uid", x.uid, "realName", x.get("name"), "company", x.get("company"),
					"post", x.get("profession"), "minHeadImage", x.get("minHeadImage"),
					"latitude", String.valueOf(p.latitude), "longitude", String.valueOf(p.longitude),
					"time", f.format(new Date(p.time))));
		}
		return Reply.ok(page(list, pageIndex(req)));
	}

	// ---------------------------------------------------------------- 个性标签

	/** 我的个性标签：UserLabelModelList 的列表 */
	private static Reply labelList(Request req) {
		Store.User u = Store.requireUser(req.get("uid"));
		return Reply.ok(new ArrayList<Object>(u.list("userLabelList")));
	}

	/** uid 给 labelUid（本人或好友）加一个标签：{labelId} */
	private static Reply labelCreate(Request req) {
		Store.User u = Store.requireUser(req.get("uid"));
		String ownerUid = req.get("labelUid").isEmpty() ? u.uid : req.get("labelUid");
		Store.User owner = Store.user(ownerUid);
		if (owner == null) {
			return Reply.fail(Store.NO_USER);
		}
		if (owner != u && !Store.friends(u.uid, owner.uid)) {
			return Reply.fail(NO_PERMISSION);
		}
		String name = req.get("labelName").trim();
		if (name.isEmpty()) {
			return Reply.fail(NO_LABEL);
		}
		List<Map<String, Object>> list = owner.list("userLabelList");
		for (Map<String, Object> e : list) {
			if (name.equals(e.get("labelName"))) {
				return Reply.fail(LABEL_EXISTS);
			}
		}
		if (list.size() >= MAX_LABELS) {
			return Reply.fail(LABEL_MAX);
		}
		String id = Store.newId();
		Map<String, Object> entry = Reply.map("labelId", id, "labelName", name, "labelNum", "0",
				"isAgreeTheLabel", "0", "isOtherAuthor", owner == u ? "0" : "1");
		list.add(entry);
		labels.put(id, new Label(id, owner.uid, u.uid, entry));
		return Reply.ok(Reply.map("labelId", id));
	}

	/** 删掉自己的一个标签 */
	private static Reply labelRemove(Request req) {
		Store.User u = Store.requireUser(req.get("uid"));
		Label l = labels.get(req.get("labelId"));
		if (l == null) {
			return Reply.fail(NO_LABEL);
		}
		if (!l.ownerUid.equals(u.uid)) {
			return Reply.fail(NO_PERMISSION);
		}
		u.list("userLabelList").remove(l.entry);
		labels.remove(l.id);
		return Reply.ok("");
	}

	/** 认可别人的标签：认可数加一 */
	private static Reply labelAgree(Request req) {
		return agree(req, true);
	}

	/** 取消认可 */
	private static Reply labelDisagree(Request req) {
		return agree(req, false);
	}

	private static Reply agree(Request req, boolean agree) {
		Store.User u = Store.requireUser(req.get("uid"));
		if (Store.user(req.get("labelUid")) == null) {
			return Reply.fail(Store.NO_USER);
		}
		Label l = labels.get(req.get("labelId"));
		if (l == null || !l.ownerUid.equals(req.get("labelUid"))) {
			return Reply.fail(NO_LABEL);
		}
		if (l.ownerUid.equals(u.uid)) {
			return Reply.fail(NO_PERMISSION);
		}
		if (agree ? !l.agreers.add(u.uid) : !l.agreers.remove(u.uid)) {
			return Reply.fail(AGREE_STATE);
		}
		l.entry.put("labelNum", String.valueOf(l.agreers.size()));
		return Reply.ok("");
	}

	// ---------------------------------------------------------------- 群聊与举报

	/** 登记一个群聊（groupId 为聊天服务里的群 id，memberUidList 为 [{"uid":..}]） */
	private static Reply groupCreate(Request req) {
		Store.User u = Store.requireUser(req.get("uid"));
		String groupId = req.get("groupId");
		if (groupId.isEmpty()) {
			return Reply.fail(221);
		}
		List<String> members = new ArrayList<String>();
		members.add(u.uid);
		for (Object o : req.list("memberUidList")) {
			if (o instanceof Map) {
				String m = String.valueOf(((Map<?, ?>) o).get("uid"));
				if (Store.user(m) != null && !members.contains(m)) {
					members.add(m);
				}
			}
		}
		groups.put(groupId, Reply.map("groupId", groupId, "groupName", req.get("groupName"), "ownerUid", u.uid,
				"memberUidList", members));
		return Reply.ok(Reply.map("groupId", groupId));
	}

	/** 举报群聊 */
	private static Reply groupReport(Request req) {
		Store.User u = Store.requireUser(req.get("uid"));
		reports.add(Reply.map("uid", u.uid, "groupId", req.get("groupId"), "time", System.currentTimeMillis()));
		return Reply.ok("");
	}

	/** 举报用户 */
	private static Reply reportUser(Request req) {
		Store.User u = Store.requireUser(req.get("uid"));
		if (Store.user(req.get("reportedUid")) == null) {
			return Reply.fail(Store.NO_USER);
		}
		reports.add(Reply.map("uid", u.uid, "reportedUid", req.get("reportedUid"), "time", System.currentTimeMillis()));
		return Reply.ok("");
	}

	// ---------------------------------------------------------------- 供各区使用

	/**
	 * 隐私设置（MePaths：1 所有人，2 仅衣友，3 衣友的衣友，没设过为 1）是否允许 viewer 对 owner
	 */
	static boolean allowed(String setting, Store.User viewer, Store.User owner) {
		if ("2".equals(setting)) {
			return Store.friends(viewer.uid, owner.uid);
		}
		if ("3".equals(setting)) {
			if (Store.friends(viewer.uid, owner.uid)) {
				return true;
			}
			for (String f : Store.friendsOf(owner.uid)) {
				if (Store.friends(viewer.uid, f)) {
					return true;
				}
			}
			return false;
		}
		return true;
	}

	/** viewer 给 other 设的备注，没有时为 "" */
	static String remarkOf(String viewer, String other) {
		Map<String, String> m = remarks.get(viewer);
		String r = m == null ? null : m.get(other);
		return r == null ? "" : r;
	}

	static boolean starred(String viewer, String other) {
		Set<String> s = stars.get(viewer);
		return s != null && s.contains(other);
	}

	/** 列表里的一个人（viewer 看到的）：YiFriendListModel */
	static Map<String, Object> person(String viewer, Store.User x) {
		return Reply.map("uid", x.uid, "realName", x.get("name"), "remark", remarkOf(viewer, x.uid),
				"pinyin", pinyin(x.get("name")), "company", x.get("company"), "post", x.get("profession"),
				"headImage", x.get("minHeadImage"), "relationType", Store.relation(viewer, x.uid),
				"isStars", starred(viewer, x.uid) ? "1" : "0");
	}

	/** 按 uid 的先后给出各人（YiFriendListModel 的列表） */
	static List<Object> people(String viewer, List<String> uids) {
		List<Object> list = new ArrayList<Object>();
		for (String x : uids) {
			Store.User u = Store.user(x);
			if (u != null) {
				list.add(person(viewer, u));
			}
		}
		return list;
	}

	/** GB2312 一级汉字按拼音排列：各声母第一个字的区位码 */
	private static final int[] GB_CODES = { 45217, 45253, 45761, 46318, 46826, 47010, 47297, 47614, 48119, 49062, 49324,
			49896, 50371, 50614, 50622, 50906, 51387, 51446, 52218, 52698, 52980, 53689, 54481, 55290 };
	private static final String GB_LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

	/** 姓名的拼音首字母（大写）；不是字母、也不是常用汉字的为 "#" */
	static String pinyin(String name) {
		if (name == null || name.trim().isEmpty()) {
			return "#";
		}
		char c = name.trim().charAt(0);
		if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
			return String.valueOf(Character.toUpperCase(c));
		}
		byte[] b = String.valueOf(c).getBytes(Charset.forName("GB2312"));
		if (b.length == 2) {
			int code = ((b[0] & 0xff) << 8) | (b[1] & 0xff);
			for (int k = 0; k < GB_LETTERS.length(); k++) {
				if (code >= GB_CODES[k] && code < GB_CODES[k + 1]) {
					return String.valueOf(GB_LETTERS.charAt(k));
				}
			}
		}
		return "#";
	}

	private static boolean hasAnyLabel(Store.User x, List<String> names) {
		for (Map<String, Object> e : x.list("userLabelList")) {
			if (names.contains(String.valueOf(e.get("labelName")))) {
				return true;
			}
		}
		return false;
	}

	private static int pageIndex(Request req) {
		try {
			return Math.max(1, Integer.parseInt(req.get("pageIndex")));
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	private static List<Object> page(List<Object> all, int pageIndex) {
		int from = Math.min(all.size(), (pageIndex - 1) * PAGE_SIZE);
		return new ArrayList<Object>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
	}

	/** 通讯录里的号码：去掉空格、横线与 +86 */
	private static String mobileOf(String raw) {
		String m = raw == null ? "" : raw.replaceAll("[\\s-]", "");
		if (m.startsWith("+86")) {
			m = m.substring(3);
		}
		return m;
	}

	private static double[] latLng(String latitude, String longitude) {
		try {
			return new double[] { Double.parseDouble(latitude), Double.parseDouble(longitude) };
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** 两点间的球面距离（米） */
	private static double meters(double lat1, double lng1, double lat2, double lng2) {
		double r = 6371000, dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * r * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
