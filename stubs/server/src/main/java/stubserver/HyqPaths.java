package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiPredicate;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 行业圈的接口（DataManager / UserDataManager 中的 hyq/*、topic/inquire、picture/remove，及 search/inquire 的分派）。
 * <p>
 * 文章都在 articles 里：发文（hyq/article/create）也给衣友圈用，type 01 行业圈、02 衣友圈、03 两者都发；
 * 转发到行业圈 / 衣友圈也是一篇文章，shareSourceType 01 转发的文章、03 转发的内衣圈，shareSourceId 为被转发的。
 * 内容里的话题写作 &lt;topic&gt;#话题#&lt;/topic&gt;，@ 的人写作 &lt;at id="uid"&gt;@姓名&lt;/at&gt;（PublishActivity）。
 * <p>
 * 返回码：100 成功，204 未登录，210 用户不存在（Store.requireUser），301 文章不存在，302 不是自己的，
 * 303 已赞过 / 还没赞，304 内容为空，305 评论不存在，306 没有这种搜索，307 没有这种发布范围。
 * <p>
 * 别的区域可接上的：favorite（收藏区域：某人是否收藏了某文章），nyqSource（内衣圈区域：被转发的内衣圈文章），
 * Store.searches（search/inquire 的各 type）。关系 relationType 见 Store.relation，备注见 ContactsPaths.remarkOf。
 */
final class HyqPaths {

	static final int NO_ARTICLE = 301, NOT_OWN = 302, AGREE_STATE = 303, EMPTY = 304, NO_COMMENT = 305,
			NO_SEARCH = 306, BAD_TYPE = 307;

	/** 每页条数（客户端以满 20 条判断还有下一页） */
	static final int PAGE_SIZE = 20;

	/** 一篇文章 */
	static final class Article {
		final String id, authorUid, type, content, publishAddress, publishTime;
		final long time = System.currentTimeMillis();
		/** 图片 id，按上传的先后 */
		final List<String> imageIds = new ArrayList<String>();
		/** "" 自己发的，01 转发的文章，03 转发的内衣圈 */
		String shareSourceType = "";
		/** 被转发的文章（或内衣圈文章）的 id */
		String shareSourceId = "";
		/** 点赞的人，新的在前 */
		final List<String> agreeUids = new ArrayList<String>();
		/** 评论，按先后 */
		final List<Comment> comments = new ArrayList<Comment>();
		/** 转发（含分享到站外）的人，新的在前 */
		final List<String> shareUids = new ArrayList<String>();
		int readNum;

		Article(String authorUid, String type, String content, String publishAddress) {
			this.id = Store.newId();
			this.authorUid = authorUid;
			this.type = type;
			this.content = content;
			this.publishAddress = publishAddress;
			this.publishTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
		}

		/** 发在行业圈的（01、03） */
		boolean inHyq() {
			return "01".equals(type) || "03".equals(type);
		}

		/** 发在衣友圈的（02、03） */
		boolean inYyq() {
			return "02".equals(type) || "03".equals(type);
		}

		/** 内容里的话题（#话题#），按出现的先后 */
		Set<String> topics() {
			Set<String> set = new LinkedHashSet<String>();
			Matcher m = TOPIC.matcher(content);
			while (m.find()) {
				set.add(m.group(1));
			}
			return set;
		}
	}

	/** 一条评论 */
	static final class Comment {
		final String id = Store.newId();
		final String uid, replyedUid, content;

		Comment(String uid, String replyedUid, String content) {
			this.uid = uid;
			this.replyedUid = replyedUid;
			this.content = content;
		}
	}

	/** 文章 id → 文章，按发布的先后 */
	static final Map<String, Article> articles = new LinkedHashMap<String, Article>();

	/** 收藏区域接上：uid 是否收藏了该文章（isFavority） */
	static BiPredicate<String, String> favorite = (uid, articleId) -> false;

	/**
	 * 内衣圈区域接上：内衣圈文章 id → 它作为被转发资源的字段（ShareSourceModel：articleId orgName subjectType
	 * description minFirstImageUrl linkUrl …），没有这篇时为 null
	 */
	static Function<String, Map<String, Object>> nyqSource = id -> null;

	/** 话题 → 被查看（按话题搜索）的时刻 */
	private static final Map<String, List<Long>> topicViews = new LinkedHashMap<String, List<Long>>();

	private static final Pattern TOPIC = Pattern.compile("<topic>(#[^<]*?#)</topic>");
	private static final Pattern TAG = Pattern.compile("<[^>]*>");
	private static final long DAY = 24 * 60 * 60 * 1000L;

	private HyqPaths() {
	}

	static void register() {
		StubServer.path("hyq/article/create", HyqPaths::create);
		StubServer.path("hyq/article/inquire", HyqPaths::inquire);
		StubServer.path("hyq/article/others", HyqPaths::others);
		StubServer.path("hyq/article/inquire_detail", HyqPaths::detail);
		StubServer.path("hyq/article/inquire_share_detail", HyqPaths::shareDetail);
		StubServer.path("hyq/article/remove", HyqPaths::remove);
		StubServer.path("hyq/article/myhyq", HyqPaths::mine);
		StubServer.path("hyq/article/hishyq", HyqPaths::his);
		StubServer.path("hyq/agree/create", HyqPaths::agree);
		StubServer.path("hyq/agree/remove", HyqPaths::disagree);
		StubServer.path("hyq/agree/inquire", HyqPaths::agreeList);
		StubServer.path("hyq/comment/create", HyqPaths::comment);
		StubServer.path("hyq/comment/remove", HyqPaths::removeComment);
		StubServer.path("hyq/comment/inquire", HyqPaths::commentList);
		StubServer.path("hyq/share/create", HyqPaths::oldShare);
		StubServer.path("hyq/share/createorsuccess", HyqPaths::share);
		StubServer.path("hyq/share/inquire", HyqPaths::shareList);
		StubServer.path("topic/inquire", HyqPaths::topics);
		StubServer.path("picture/remove", HyqPaths::removePicture);
		StubServer.path("search/inquire", HyqPaths::search);
		Store.searches.put("01", HyqPaths::searchPeople);
		Store.searches.put("02", HyqPaths::searchHyq);
		Store.counts.put("articleNum", u -> String.valueOf(count(a -> a.authorUid.equals(u.uid))));
	}

	// ============================== 文章 ==============================

	/** 发文（行业圈、衣友圈共用）：authorUid publishAddress content type imageIds[{id}]，答以 articleId */
	private static Reply create(Request req) {
		Store.User u = Store.requireUser(req.get("authorUid"));
		String type = req.get("type");
		if (!type.equals("01") && !type.equals("02") && !type.equals("03")) {
			return Reply.fail(BAD_TYPE);
		}
		List<String> images = new ArrayList<String>();
		for (Object o : req.list("imageIds")) {
			Object id = o instanceof Map ? ((Map<?, ?>) o).get("id") : null;
			if (id != null && Store.pictures.containsKey(String.valueOf(id))) {
				images.add(String.valueOf(id));
			}
		}
		String content = req.get("content");
		if (content.trim().isEmpty() && images.isEmpty()) {
			return Reply.fail(EMPTY);
		}
		Article a = new Article(u.uid, type, content, req.get("publishAddress"));
		a.imageIds.addAll(images);
		articles.put(a.id, a);
		return Reply.ok(Reply.map("articleId", a.id));
	}

	/** 行业圈列表：NewHYQModel，新的在前 */
	private static Reply inquire(Request req) {
		Store.User me = Store.requireUser(req.get("uid"));
		return Reply.ok(items(page(newest(Article::inHyq), req), me));
	}

	/** 我的行业圈：GetMyHangYeCircleListModel（三个圈子的篇数与我的行业圈文章） */
	private static Reply mine(Request req) {
		Store.User me = Store.requireUser(req.get("uid"));
		List<Article> list = newest(a -> a.inHyq() && a.authorUid.equals(me.uid));
		return Reply.ok(Reply.map("myHyqNum", String.valueOf(list.size()),
				"myYyqNum", String.valueOf(count(a -> a.inYyq() && a.authorUid.equals(me.uid))),
				"myNyqNum", Store.count("myNyqNum", me), "articleList", items(page(list, req), me)));
	}

	/** 他人的行业圈：NewHYQModel */
	private static Reply his(Request req) {
		Store.User me = Store.requireUser(req.get("uid"));
		Store.User him = Store.requireUser(req.get("hisUid"));
		return Reply.ok(items(page(newest(a -> a.inHyq() && a.authorUid.equals(him.uid)), req), me));
	}

	/** 列表中插入的热门话题与推荐的人：NewHYQTopicsAndRecommendsModel */
	private static Reply others(Request req) {
		Store.User me = Store.requireUser(req.get("uid"));
		List<Object> topics = new ArrayList<Object>();
		for (String topic : hotTopics(newest(Article::inHyq), 3)) {
			List<Article> posts = newest(a -> a.inHyq() && a.topics().contains(topic));
			String image = "";
			for (Article a : posts) {
				if (!a.imageIds.isEmpty()) {
					image = url(a.imageIds.get(0));
					break;
				}
			}
			topics.add(Reply.map("topic", topic, "remark", plain(posts.get(0).content), "minImagePath", image));
		}
		// 推荐：还没关注的人，发行业圈多的在前
		List<Store.User> people = new ArrayList<Store.User>();
		for (Store.User u : Store.users.values()) {
			String r = Store.relation(me.uid, u.uid);
			if (r.equals("2") || r.equals("4")) {
				people.add(u);
			}
		}
		people.sort((x, y) -> count(a -> a.inHyq() && a.authorUid.equals(y.uid))
				- count(a -> a.inHyq() && a.authorUid.equals(x.uid)));
		List<Object> recommends = new ArrayList<Object>();
		for (Store.User u : people.subList(0, Math.min(5, people.size()))) {
			recommends.add(Reply.map("uid", u.uid, "realName", u.get("name"), "company", u.get("company"),
					"post", u.get("profession"), "headImage", u.get("minHeadImage"),
					"relationType", Store.relation(me.uid, u.uid)));
		}
		return Reply.ok(Reply.map("topics", topics, "recommends", recommends));
	}

	/** 文章详情：NewHYQDetailsModel，阅读数加一；文章已删除时 result 为空（客户端提示文章已删除） */
	static Reply detail(Request req) {
		Store.User me = Store.requireUser(req.get("uid"));
		Article a = articles.get(req.get("articleId"));
		if (a == null) {
			return Reply.ok(Reply.map());
		}
		a.readNum++;
		Map<String, Object> m = common(a, me);
		m.put("content", a.content);
		return Reply.ok(m);
	}

	/** 分享时显示的文章信息：ShareShowModel（转发的文章给出原文） */
	private static Reply shareDetail(Request req) {
		Store.User me = Store.requireUser(req.get("uid"));
		Article a = requireArticle(req.get("articleId"));
		Store.User author = author(a);
		Article source = "01".equals(a.shareSourceType) ? articles.get(a.shareSourceId) : null;
		Article parent = source == null ? a : source;
		return Reply.ok(Reply.map("articleId", a.id, "authorUid", a.authorUid, "parentArticleId", parent.id,
				"parentAuthorUid", parent.authorUid, "realName", author.get("name"), "company", author.get("company"),
				"post", author.get("profession"), "minHeadImage", author.get("minHeadImage"),
				"maxHeadImage", author.get("maxHeadImage"), "title", a.content, "content", a.content,
				"shareUrl", StubServer.HOST + "/hyq/article/" + a.id, "shareSourceType", a.shareSourceType,
				"shareSource", shareSource(a, me)));
	}

	/** 删除自己的文章 */
	static Reply remove(Request req) {
		Store.User me = Store.requireUser(req.get("uid"));
		Article a = requireArticle(req.get("articleId"));
		if (!a.authorUid.equals(me.uid)) {
			return Reply.fail(NOT_OWN);
		}
		articles.remove(a.id);
		return Reply.ok("");
	}

	// ============================== 赞 ==============================

	static Reply agree(Request req) {
		Store.User me = Store.requireUser(req.get("uid"));
		Article a = requireArticle(req.get("articleId"));
		if (a.agreeUids.contains(me.uid)) {
			return Reply.fail(AGREE_STATE);
		}
		a.agreeUids.add(0, me.uid);
		return Reply.ok("");
	}

	static Reply disagree(Request req) {
		Store.User me = Store.requireUser(req.get("uid"));
		Article a = requireArticle(req.get("articleId"));
		if (!a.agreeUids.remove(me.uid)) {
			return Reply.fail(AGREE_STATE);
		}
		return Reply.ok("");
	}

	/** 赞过的人：NewHYQAgreeModel，新的在前 */
	static Reply agreeList(Request req) {
		Store.User me = Store.requireUser(req.get("uid"));
		return people(me, page(requireArticle(req.get("articleId")).agreeUids, req), "agreeUid", "remarkName");
	}

	/** 赞过或转发过的人（uids）；idKey、remarkKey 为其模型里 uid 与备注的字段名 */
	private static Reply people(Store.User me, List<String> uids, String idKey, String remarkKey) {
		List<Object> list = new ArrayList<Object>();
		for (String uid : uids) {
			Store.User u = Store.user(uid);
			list.add(Reply.map(idKey, uid, "realName", u.get("name"), remarkKey, ContactsPaths.remarkOf(me.uid, uid), "company",
					u.get("company"), "post", u.get("profession"), "minHeadImage", u.get("minHeadImage"),
					"relationType", Store.relation(me.uid, uid)));
		}
		return Reply.ok(list);
	}

	// ============================== 评论 ==============================

	/** 评论或回复（replyedUid 为被回复的人），答以 commentId */
	static Reply comment(Request req) {
		Store.User me = Store.requireUser(req.get("uid"));
		Article a = requireArticle(req.get("articleId"));
		String replyedUid = req.get("replyedUid");
		if (!replyedUid.isEmpty()) {
			Store.requireUser(replyedUid);
		}
		if (req.get("content").trim().isEmpty()) {
			return Reply.fail(EMPTY);
		}
		Comment c = new Comment(me.uid, replyedUid, req.get("content"));
		a.comments.add(c);
		return Reply.ok(Reply.map("commentId", c.id));
	}

	/** 删除评论：评论人自己或文章作者 */
	static Reply removeComment(Request req) {
		Store.User me = Store.requireUser(req.get("uid"));
		Article a = requireArticle(req.get("articleId"));
		for (Iterator<Comment> it = a.comments.iterator(); it.hasNext();) {
			Comment c = it.next();
			if (c.id.equals(req.get("commentId"))) {
				if (!c.uid.equals(me.uid) && !a.authorUid.equals(me.uid)) {
					return Reply.fail(NOT_OWN);
				}
				it.remove();
				return Reply.ok("");
			}
		}
		return Reply.fail(NO_COMMENT);
	}

	/** 评论列表：CommentModel，新的在前 */
	static Reply commentList(Request req) {
		Store.User me = Store.requireUser(req.get("uid"));
		Article a = requireArticle(req.get("articleId"));
		List<Comment> all = new ArrayList<Comment>(a.comments);
		Collections.reverse(all);
		List<Object> list = new ArrayList<Object>();
		for (Comment c : page(all, req)) {
			list.add(comment(c, me));
		}
		return Reply.ok(list);
	}

	// ============================== 转发 ==============================

	/**
	 * 转发或分享成功：shareUid shareArticleId shareSource（01 文章、03 内衣圈） shareDest（01 行业圈、02 衣友圈：
	 * 发一篇转发的文章；其余为站外或好友，只记下转发） shareAddress shareUrl content
	 */
	private static Reply share(Request req) {
		return share(req.get("shareUid"), req.get("shareArticleId"), req.get("shareSource"), req.get("shareDest"),
				req.get("content"), req.get("shareAddress"));
	}

	/** 旧的转发到行业圈（HangYeCircleFragment、YiXinDetailsActivity）：转发 shareArticleId 这篇 */
	private static Reply oldShare(Request req) {
		return share(req.get("shareUid"), req.get("shareArticleId"), "01", req.get("shareDest"), req.get("content"),
				req.get("shareAddress"));
	}

	private static Reply share(String shareUid, String articleId, String source, String dest, String content,
			String address) {
		Store.User me = Store.requireUser(shareUid);
		Article target = null;
		String sourceId = articleId;
		if ("03".equals(source)) {
			if (nyqSource.apply(articleId) == null) {
				return Reply.fail(NO_ARTICLE);
			}
		} else {
			source = "01";
			target = requireArticle(articleId);
			// 转发一篇转发的文章时，新文章指向原文
			if ("01".equals(target.shareSourceType) && articles.containsKey(target.shareSourceId)) {
				sourceId = target.shareSourceId;
			}
		}
		String newId = "";
		if ("01".equals(dest) || "02".equals(dest)) {
			Article a = new Article(me.uid, dest, content, address);
			a.shareSourceType = source;
			a.shareSourceId = sourceId;
			articles.put(a.id, a);
			newId = a.id;
		}
		if (target != null) {
			target.shareUids.add(0, me.uid);
		}
		return Reply.ok(Reply.map("articleId", newId));
	}

	/** 转发过的人：NewHYQShareModel，新的在前 */
	private static Reply shareList(Request req) {
		Store.User me = Store.requireUser(req.get("uid"));
		return people(me, page(requireArticle(req.get("articleId")).shareUids, req), "shareUid", "remark");
	}

	// ============================== 话题、图片、搜索 ==============================

	/**
	 * 话题广场：TopicWithADModel；countType 1 一天、2 一周、3 一个月内有人发或看过的话题，countNum 为期内被查看的次数。
	 * 没有广告的数据，advertList 为空
	 */
	private static Reply topics(Request req) {
		Store.requireUser(req.get("uid"));
		int days = "1".equals(req.get("countType")) ? 1 : "2".equals(req.get("countType")) ? 7 : 30;
		long since = System.currentTimeMillis() - days * DAY;
		List<String> names = hotTopics(newest(a -> a.inHyq() && a.time >= since), Integer.MAX_VALUE);
		for (String t : topicViews.keySet()) {
			if (!names.contains(t) && views(t, since) > 0) {
				names.add(t);
			}
		}
		names.sort((x, y) -> views(y, since) - views(x, since));
		List<Object> list = new ArrayList<Object>();
		for (String t : page(names, req)) {
			list.add(Reply.map("topic", t, "countNum", String.valueOf(views(t, since))));
		}
		return Reply.ok(Reply.map("advertList", new ArrayList<Object>(), "topicList", list));
	}

	/** 删除一张图片（businessId 为它所属的文章）；该图片不再给出 */
	private static Reply removePicture(Request req) {
		Store.requireUser(req.get("uid"));
		String id = req.get("pictureId");
		if (Store.pictures.remove(id) == null) {
			return Reply.fail(PicturePaths.NO_FILE);
		}
		Article a = articles.get(req.get("businessId"));
		if (a != null) {
			a.imageIds.remove(id);
		}
		return Reply.ok("");
	}

	/** 搜索（uid type keywords pageIndex latitude longitude），按 type 分给 Store.searches */
	private static Reply search(Request req) throws Exception {
		StubServer.Path p = Store.searches.get(req.get("type"));
		return p == null ? Reply.fail(NO_SEARCH) : p.handle(req);
	}

	/** 搜行业圈：SearchHYQModel；关键字为 #话题# 时找含该话题的文章（并记一次查看），否则找内容或作者姓名含关键字的 */
	private static Reply searchHyq(Request req) {
		Store.User me = Store.requireUser(req.get("uid"));
		String key = req.get("keywords").trim();
		boolean topic = key.length() > 1 && key.startsWith("#") && key.endsWith("#");
		if (topic && "1".equals(req.get("pageIndex"))) {
			List<Long> v = topicViews.get(key);
			if (v == null) {
				topicViews.put(key, v = new ArrayList<Long>());
			}
			v.add(System.currentTimeMillis());
		}
		List<Article> found = newest(a -> a.inHyq() && (topic ? a.topics().contains(key)
				: plain(a.content).contains(key) || author(a).get("name").contains(key)));
		List<Object> list = new ArrayList<Object>();
		for (Article a : page(found, req)) {
			Map<String, Object> m = common(a, me);
			m.remove("shareSourceType");
			m.remove("shareSource");
			m.put("title", a.content);
			list.add(m);
		}
		return Reply.ok(list);
	}

	/** 找人（@全部好友；按类别找人）：YiFriendListModel，姓名、公司或职位含关键字的人（不含自己） */
	private static Reply searchPeople(Request req) {
		Store.User me = Store.requireUser(req.get("uid"));
		String key = req.get("keywords").trim();
		List<Store.User> found = new ArrayList<Store.User>();
		for (Store.User u : Store.users.values()) {
			if (!u.uid.equals(me.uid) && !u.get("name").isEmpty()
					&& (u.get("name").contains(key) || u.get("company").contains(key) || u.get("profession").contains(key))) {
				found.add(u);
			}
		}
		List<Object> list = new ArrayList<Object>();
		for (Store.User u : page(found, req)) {
			list.add(Reply.map("uid", u.uid, "realName", u.get("name"), "remark", ContactsPaths.remarkOf(me.uid, u.uid), "company", u.get("company"),
					"post", u.get("profession"), "headImage", u.get("minHeadImage"),
					"headImageUrl", u.get("maxHeadImage"), "relationType", Store.relation(me.uid, u.uid)));
		}
		return Reply.ok(list);
	}

	// ============================== 组装 ==============================

	/** 列表中的文章：NewHYQModel（点赞、转发的人全部，评论最近的三条） */
	static List<Object> items(List<Article> list, Store.User me) {
		List<Object> items = new ArrayList<Object>();
		for (Article a : list) {
			Map<String, Object> m = common(a, me);
			m.put("maxHeadImage", author(a).get("maxHeadImage"));
			m.put("title", a.content);
			List<Object> agrees = new ArrayList<Object>();
			for (String uid : a.agreeUids) {
				agrees.add(Reply.map("agreeUid", uid, "realName", Store.user(uid).get("name")));
			}
			List<Object> shares = new ArrayList<Object>();
			for (String uid : a.shareUids) {
				shares.add(Reply.map("shareUid", uid, "realName", Store.user(uid).get("name")));
			}
			List<Object> comments = new ArrayList<Object>();
			for (Comment c : a.comments.subList(Math.max(0, a.comments.size() - 3), a.comments.size())) {
				comments.add(comment(c, me));
			}
			m.put("agreeList", agrees);
			m.put("shareList", shares);
			m.put("commentList", comments);
			items.add(m);
		}
		return items;
	}

	/** 列表、详情、搜索共有的字段 */
	static Map<String, Object> common(Article a, Store.User me) {
		Store.User author = author(a);
		return Reply.map("articleId", a.id, "authorUid", a.authorUid, "minHeadImage", author.get("minHeadImage"),
				"realName", author.get("name"), "remarkName", ContactsPaths.remarkOf(me.uid, a.authorUid),
				"company", author.get("company"), "post", author.get("profession"), "publishAddress", a.publishAddress, "publishTime", a.publishTime,
				"commentNum", String.valueOf(a.comments.size()), "agreeNum", String.valueOf(a.agreeUids.size()),
				"transpondNum", String.valueOf(a.shareUids.size()), "readNum", String.valueOf(a.readNum),
				"isAgree", a.agreeUids.contains(me.uid) ? "1" : "0",
				"isFavority", favorite.test(me.uid, a.id) ? "1" : "0", "relationType", Store.relation(me.uid, a.authorUid),
				"shareSourceType", a.shareSourceType, "shareSource", shareSource(a, me), "imagesUrl", images(a));
	}

	/** 被转发的资源：ShareSourceModel；自己发的为空；原文已删除时只有提示 */
	private static Map<String, Object> shareSource(Article a, Store.User me) {
		if ("03".equals(a.shareSourceType)) {
			Map<String, Object> nyq = nyqSource.apply(a.shareSourceId);
			return nyq == null ? Reply.map("relationType", "0", "orgName", "原内衣圈已删除") : nyq;
		}
		if (!"01".equals(a.shareSourceType)) {
			return Reply.map();
		}
		Article s = articles.get(a.shareSourceId);
		if (s == null) {
			return Reply.map("relationType", "0", "title", "原文已被删除");
		}
		Store.User author = author(s);
		return Reply.map("articleId", s.id, "authorUid", s.authorUid, "maxHeadImage", author.get("maxHeadImage"),
				"realName", author.get("name"), "remarkName", ContactsPaths.remarkOf(me.uid, s.authorUid),
				"company", author.get("company"), "post", author.get("profession"),
				"relationType", Store.relation(me.uid, s.authorUid),
				"title", s.content, "commentNum", String.valueOf(s.comments.size()),
				"agreeNum", String.valueOf(s.agreeUids.size()), "transpondNum", String.valueOf(s.shareUids.size()),
				"imagesUrl", images(s));
	}

	/** 评论：CommentModel（commentCountry、commentPost 为评论人的公司、职务，同客户端自己拼的） */
	private static Map<String, Object> comment(Comment c, Store.User me) {
		Store.User u = Store.user(c.uid);
		Store.User r = Store.user(c.replyedUid);
		return Reply.map("commentId", c.id, "commentUid", c.uid, "commentRealName", u.get("name"),
				"commentRemarkName", ContactsPaths.remarkOf(me.uid, c.uid), "minHeadImage", u.get("minHeadImage"), "maxHeadImage", u.get("maxHeadImage"),
				"replyedUid", c.replyedUid, "replyedRealName", r == null ? "" : r.get("name"), "replyedRemarkName", r == null ? "" : ContactsPaths.remarkOf(me.uid, r.uid),
				"content", c.content, "relationType", Store.relation(me.uid, c.uid), "commentCountry", u.get("company"),
				"commentPost", u.get("profession"));
	}

	/** 文章的图片：ImagesUrlModel（大图、小图同一地址） */
	private static List<Object> images(Article a) {
		List<Object> list = new ArrayList<Object>();
		for (String id : a.imageIds) {
			list.add(Reply.map("imageId", id, "minImageUrl", url(id), "maxImageUrl", url(id)));
		}
		return list;
	}

	private static String url(String pictureId) {
		String url = Store.pictures.get(pictureId);
		return url == null ? "" : url;
	}

	/** 文章的作者（用户不会删除，总在） */
	private static Store.User author(Article a) {
		return Store.user(a.authorUid);
	}

	private static Article requireArticle(String id) {
		Article a = articles.get(id);
		if (a == null) {
			throw new Reply.Refusal(Reply.fail(NO_ARTICLE));
		}
		return a;
	}

	/** 符合条件的文章，新的在前 */
	static List<Article> newest(Predicate<Article> p) {
		List<Article> list = new ArrayList<Article>();
		for (Article a : articles.values()) {
			if (p.test(a)) {
				list.add(0, a);
			}
		}
		return list;
	}

	static int count(Predicate<Article> p) {
		return newest(p).size();
	}

	/** 第 pageIndex 页（从 1 起，每页 PAGE_SIZE 条） */
	static <T> List<T> page(List<T> all, Request req) {
		int index;
		try {
			index = Math.max(1, Integer.parseInt(req.get("pageIndex").trim()));
		} catch (NumberFormatException e) {
			index = 1;
		}
		int from = Math.min(all.size(), (index - 1) * PAGE_SIZE);
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
	}

	/** 这些文章里的话题，篇数多的在前 */
	static List<String> hotTopics(List<Article> list, int max) {
		Map<String, Integer> n = new LinkedHashMap<String, Integer>();
		for (Article a : list) {
			for (String t : a.topics()) {
				n.put(t, n.containsKey(t) ? n.get(t) + 1 : 1);
			}
		}
		return SharePaths.mostFirst(n, max);
	}

	private static int views(String topic, long since) {
		int n = 0;
		List<Long> v = topicViews.get(topic);
		if (v != null) {
			for (long t : v) {
				if (t >= since) {
					n++;
				}
			}
		}
		return n;
	}

	/** 去掉话题、@ 的标记后的文字 */
	static String plain(String content) {
		return TAG.matcher(content).replaceAll("");
	}
}
