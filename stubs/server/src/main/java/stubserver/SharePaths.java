package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索的热门推荐和找人的类别（DataManager 中的 search/recommend/inquire、search/user/category/inquire）。
 * search/inquire 与 hyq/share/* 在 HyqPaths，内衣圈的分享在 NyqPaths。
 * <p>
 * 返回码：100 成功，204 未登录，210 用户不存在（Store.requireUser），306 没有这种推荐。
 */
final class SharePaths {

	/** 热门推荐最多几个 */
	static final int HOT_SIZE = 10;

	private SharePaths() {
	}

	static void register() {
		StubServer.path("search/recommend/inquire", SharePaths::recommend);
		StubServer.path("search/user/category/inquire", SharePaths::categories);
	}

	/**
	 * 热门推荐（uid type longitude latitude）：KeyWordsModel。type 01 名人（粉丝多的人的姓名），
	 * 02 行业圈（篇数多的话题），03 内衣圈（商家多的主营品类）
	 */
	private static Reply recommend(Request req) {
		Store.requireUser(req.get("uid"));
		List<String> words;
		switch (req.get("type")) {
		case "01":
			words = famousNames();
			break;
		case "02":
			words = HyqPaths.hotTopics(HyqPaths.newest(HyqPaths.Article::inHyq), HOT_SIZE);
			break;
		case "03":
			words = nyqCategories();
			break;
		default:
			return Reply.fail(HyqPaths.NO_SEARCH);
		}
		return Reply.ok(keywords(words));
	}

	/** 找人的类别（uid）：KeyWordsModel，用户填的职位，人多的在前 */
	private static Reply categories(Request req) {
		Store.requireUser(req.get("uid"));
		Map<String, Integer> n = new LinkedHashMap<String, Integer>();
		for (Store.User u : Store.users.values()) {
			String post = u.get("profession").trim();
			if (!post.isEmpty()) {
				n.put(post, n.containsKey(post) ? n.get(post) + 1 : 1);
			}
		}
		return Reply.ok(keywords(mostFirst(n, Integer.MAX_VALUE)));
	}

	/** 粉丝多的人的姓名（没填姓名的不算） */
	private static List<String> famousNames() {
		Map<String, Integer> n = new LinkedHashMap<String, Integer>();
		for (Store.User u : Store.users.values()) {
			int fans = Store.fansOf(u.uid).size();
			if (fans > 0 && !u.get("name").isEmpty()) {
				n.put(u.get("name"), fans);
			}
		}
		return mostFirst(n, HOT_SIZE);
	}

	/** 内衣圈商家的主营品类，商家多的在前 */
	private static List<String> nyqCategories() {
		Map<String, Integer> n = new LinkedHashMap<String, Integer>();
		for (NyqPaths.Shop shop : NyqPaths.shops.values()) {
			for (String c : shop.mainCategory) {
				n.put(c, n.containsKey(c) ? n.get(c) + 1 : 1);
			}
		}
		return mostFirst(n, HOT_SIZE);
	}

	/** n 的键，数大的在前，至多 max 个 */
	static List<String> mostFirst(Map<String, Integer> n, int max) {
		List<String> names = new ArrayList<String>(n.keySet());
		names.sort((x, y) -> n.get(y) - n.get(x));
		return new ArrayList<String>(names.subList(0, Math.min(max, names.size())));
	}

	private static List<Object> keywords(List<String> words) {
		List<Object> list = new ArrayList<Object>();
		for (String w : words) {
			list.add(Reply.map("keywords", w));
		}
		return list;
	}
}
