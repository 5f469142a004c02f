package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 衣友圈的接口（DataManager / UserDataManager 中的 yyq/*，及 search/inquire 的 type 03）。
 * <p>
 * 文章与行业圈共用 HyqPaths.articles：发文走 hyq/article/create（type 02 衣友圈、03 两个圈都发），
 * 衣友圈里的是 inYyq() 的文章；赞、评论、删除、详情与行业圈是同一篇文章上的同一回事，由 HyqPaths 的处理来做。
 * 衣友圈是好友圈：好友为互相关注的人（Store.friends，人脉的接口写入关注），
 * 列表、他人的衣友圈与搜索只给自己与好友的文章；详情凭文章 id 谁都可看。
 * <p>
 * 返回码同 HyqPaths：100 成功，204 未登录，210 用户不存在，301 文章不存在，302 不是自己的，303 已赞过 / 还没赞，
 * 304 内容为空，305 评论不存在。
 */
final class YyqPaths {

	private YyqPaths() {
	}

	static void register() {
		StubServer.path("yyq/article/inquire", YyqPaths::inquire);
		StubServer.path("yyq/article/myyyq", YyqPaths::mine);
		StubServer.path("yyq/article/hisyyq", YyqPaths::his);
		StubServer.path("yyq/article/inquire_detail", HyqPaths::detail);
		StubServer.path("yyq/article/remove", HyqPaths::remove);
		StubServer.path("yyq/agree/create", HyqPaths::agree);
		StubServer.path("yyq/agree/remove", HyqPaths::disagree);
		StubServer.path("yyq/agree/inquire", HyqPaths::agreeList);
		StubServer.path("yyq/comment/create", HyqPaths::comment);
		StubServer.path("yyq/comment/remove", HyqPaths::removeComment);
		StubServer.path("yyq/comment/inquire", HyqPaths::commentList);
		Store.searches.put("03", YyqPaths::search);
	}

	/** 衣友圈列表：自己与好友的衣友圈文章，NewYYQModel，新的在前 */
	private static Reply inquire(Request req) {
		Store.User me = Store.requireUser(req.get("uid"));
		return Reply.ok(HyqPaths.items(HyqPaths.page(HyqPaths.newest(a -> a.inYyq() && visible(me.uid, a.authorUid)), req), me));
	}

	/** 我的衣友圈：GetMyYiyouCircleListModel（三个圈子的篇数与我的衣友圈文章） */
	private static Reply mine(Request req) {
		Store.User me = Store.requireUser(req.get("uid"));
		List<HyqPaths.Article> list = HyqPaths.newest(a -> a.inYyq() && a.authorUid.equals(me.uid));
		return Reply.ok(Reply.map("myHyqNum", String.valueOf(HyqPaths.count(a -> a.inHyq() && a.authorUid.equals(me.uid))),
				"myYyqNum", String.valueOf(list.size()), "myNyqNum", Store.count("myNyqNum", me),
				"articleList", HyqPaths.items(HyqPaths.page(list, req), me)));
	}

	/** 他人的衣友圈：NewYYQModel；不是好友时为空 */
	private static Reply his(Request req) {
		Store.User me = Store.requireUser(req.get("uid"));
		Store.User him = Store.requireUser(req.get("hisUid"));
		return Reply.ok(HyqPaths.items(HyqPaths.page(HyqPaths.newest(a -> a.inYyq() && a.authorUid.equals(him.uid)
				&& visible(me.uid, him.uid)), req), me));
	}

	/** 搜衣友圈：SearchHYQModel，自己与好友的衣友圈文章里内容含关键字的 */
	private static Reply search(Request req) {
		Store.User me = Store.requireUser(req.get("uid"));
		String key = req.get("keywords").trim();
		List<Object> list = new ArrayList<Object>();
		for (HyqPaths.Article a : HyqPaths.page(HyqPaths.newest(a -> a.inYyq() && visible(me.uid, a.authorUid)
				&& !key.isEmpty() && HyqPaths.plain(a.content).contains(key)), req)) {
			Map<String, Object> m = HyqPaths.common(a, me);
			m.remove("shareSourceType");
			m.remove("shareSource");
			m.put("title", a.content);
			list.add(m);
		}
		return Reply.ok(list);
	}

	/** me 看得到 author 的衣友圈：是自己或好友 */
	private static boolean visible(String me, String author) {
		return me.equals(author) || Store.friends(me, author);
	}
}
