package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * 内衣圈的接口（DataManager / UserDataManager 中的 nyq/*、zb/ad/inquire，及 search/inquire 的 type 04）。
 * <p>
 * 商家（内衣圈文章）都在 shops 里：入驻与编辑（nyq/article/create）写入，其余接口读取。后台客服添加的商家经
 * stub/nyq/article/create 写入（如同 /stub/sms，是应用之外的后台）：没有作者，详情里的添加人为“客服”，可以认领。
 * 认领（nyq/claim/create）与举报（nyq/report/create）记下等后台核实；有待核实的认领时不再收别的认领。
 * 首页（nyq/article/index）、快捷入口、广告由字典与已有的商家得出：广告是带图的新商家，各栏是字典里的类型、品类与
 * 有商家的省份（图取该类最新商家的首图）。距离按请求的经纬度算（0,0 或没给时为空，列表按新的在前）。
 * <p>
 * 返回码：100 成功，204 未登录、210 用户不存在（Store.requireUser），302 文章不存在（FindActivity 的提示），
 * 303 已有人认领，304 已举报过，305 不是自己的文章，306 没有这种字典，307 必填的为空（机构名称、认领人的资料）。
 * 301 留给入驻时的敏感词（NYQEnterStepFiveActivity 的提示），这里不查。
 */
final class NyqPaths {

	static final int NO_ARTICLE = 302, CLAIMED = 303, REPORTED = 304, NOT_OWN = 305, NO_DICTIONARY = 306, EMPTY = 307;

	/** 字典 02：主体类型（CommonUtils.getShowTypeId 认得的名字） */
	static final List<String> SUBJECT_TYPES = Arrays.asList("材料商", "品牌商", "零售商", "服务商", "供应商", "代理商",
			"跨境电商", "其他");

	/** 字典 03：主营品类 */
	static final List<String> MAIN_CATEGORIES = Arrays.asList("文胸", "内裤", "睡衣", "家居服", "塑身衣", "保暖内衣", "泳装",
			"袜子", "背心吊带", "面料辅料");

	/** 字典 01：地区（省的简称，同 CommonUtils.formatProvince 的结果） */
	static final List<String> PROVINCES = Arrays.asList("北京", "天津", "上海", "重庆", "河北", "山西", "辽宁", "吉林", "黑龙江",
			"江苏", "浙江", "安徽", "福建", "江西", "山东", "河南", "湖北", "湖南", "广东", "海南", "四川", "贵州", "云南", "陕西", "甘肃",
			"青海", "台湾", "内蒙古", "广西", "西藏", "宁夏", "新疆", "香港", "澳门");

	/** 专栏标题 → 详情里固定的段落（NeiYiCircleDetailsModel 的字段） */
	private static final String[][] SECTIONS = { { "经营理念", "manage" }, { "组织架构", "orgStructure" },
			{ "发展历程", "history" } };

	/** 入驻时填的字段（原样存下） */
	private static final List<String> FIELDS = Arrays.asList("subjectType", "orgName", "orgManager", "linkmanName",
			"linkmanPhone", "country", "province", "city", "region", "address", "longitude", "latitude", "description",
			"linkUrl", "firstImageId");

	/** 一个商家 */
	static final class Shop {
		final String id;
		final long time = System.currentTimeMillis();
		/** 入驻的人；客服添加的为 "" */
		String authorUid = "";
		/** 认领人：自己入驻的为作者本人，客服添加的在核实前为 "" */
		String claimUid = "";
		final Map<String, String> info = new LinkedHashMap<String, String>();
		final List<String> mainCategory = new ArrayList<String>();
		final List<String> productBrand = new ArrayList<String>();
		/** 专栏：{catalogName, catalogDesc} */
		final List<Map<String, Object>> articleCatalog = new ArrayList<Map<String, Object>>();
		final List<String> imageIds = new ArrayList<String>();
		/** 待核实的认领：{uid realName idcard phoneNumber orgName orgManager description} */
		final List<Map<String, Object>> claims = new ArrayList<Map<String, Object>>();
		final Set<String> reporters = new LinkedHashSet<String>();
		/** 分享：{uid, shareDest} */
		final List<Map<String, Object>> shares = new ArrayList<Map<String, Object>>();

		Shop() {
			this.id = Store.newId();
		}

		String get(String key) {
			String v = info.get(key);
			return v == null ? "" : v;
		}

		/** 首图的图片 id：入驻时指定的，否则第一张图 */
		String firstImage() {
			String first = get("firstImageId");
			if (Store.pictures.containsKey(first)) {
				return first;
			}
			for (String id : imageIds) {
				if (Store.pictures.containsKey(id)) {
					return id;
				}
			}
			return "";
		}

		boolean hasImage() {
			return !url(firstImage()).isEmpty();
		}

		/** 主营品类、产品品牌、简介、机构名称或地址含关键字 */
		boolean matches(String keywords) {
			String k = keywords.trim().toLowerCase(Locale.ROOT);
			if (k.isEmpty()) {
				return true;
			}
			List<String> texts = new ArrayList<String>(mainCategory);
			texts.addAll(productBrand);
			texts.addAll(Arrays.asList(get("orgName"), get("description"), get("address"), get("city")));
			for (String t : texts) {
				if (t.toLowerCase(Locale.ROOT).contains(k)) {
					return true;
				}
			}
			return false;
		}
	}

	/** 文章 id → 商家，按入驻的先后 */
	static final Map<String, Shop> shops = new LinkedHashMap<String, Shop>();

	private NyqPaths() {
	}

	static void register() {
		StubServer.path("nyq/article/create", NyqPaths::create);
		StubServer.path("stub/nyq/article/create", NyqPaths::staffCreate);
		StubServer.path("nyq/article/index", NyqPaths::index);
		StubServer.path("nyq/article/recommend", NyqPaths::recommend);
		StubServer.path("nyq/article/search", NyqPaths::search);
		StubServer.path("nyq/article/inquire_detail", NyqPaths::detail);
		StubServer.path("nyq/article/inquire_share_detail", NyqPaths::shareDetail);
		StubServer.path("nyq/article/count_maps", NyqPaths::countMaps);
		StubServer.path("nyq/article/inquire_maps", NyqPaths::inquireMaps);
		StubServer.path("nyq/article/mynyq", NyqPaths::mine);
		StubServer.path("nyq/dictionary/inquire", NyqPaths::dictionary);
		StubServer.path("nyq/quickentry/inquire", NyqPaths::quickEntry);
		StubServer.path("nyq/claim/create", NyqPaths::claim);
		StubServer.path("nyq/report/create", NyqPaths::report);
		StubServer.path("nyq/share/callback", NyqPaths::shareCallback);
		StubServer.path("zb/ad/inquire", NyqPaths::adverts);
		Store.searches.put("04", NyqPaths::searchByKeywords);
		Store.counts.put("myNyqNum", u -> String.valueOf(mineOf(u.uid).size()));
		HyqPaths.nyqSource = NyqPaths::source;
	}

	// ============================== 入驻 ==============================

	/**
	 * 入驻（五步入驻 articleId 为空）或编辑自己的（articleId）：uid subjectType orgName orgManager linkmanName
	 * linkmanPhone country province city region address longitude latitude description linkUrl firstImageId，
	 * mainCategory[{category}] productBrand[{brand}] articleCatalog[{catalogName, catalogDesc}] imageIds[{id}]；
	 * 答以 articleId
	 */
	private static Reply create(Request req) {
		Store.User u = Store.requireUser(req.get("uid"));
		Shop s;
		String articleId = req.get("articleId");
		if (articleId.isEmpty()) {
			s = new Shop();
			s.authorUid = u.uid;
			s.claimUid = u.uid;
		} else {
			s = requireShop(articleId);
			if (!u.uid.equals(s.authorUid) && !u.uid.equals(s.claimUid)) {
				return Reply.fail(NOT_OWN);
			}
		}
		return save(s, req);
	}

	/** 后台客服添加商家（应用之外）：字段同入驻，没有作者 */
	private static Reply staffCreate(Request req) {
		return save(new Shop(), req);
	}

	private static Reply save(Shop s, Request req) {
		if (req.get("orgName").trim().isEmpty()) {
			return Reply.fail(EMPTY);
		}
		// 编辑（NYQEnterEditActivity）只带新换的封面与新加的图：没换封面时留着原来的，新图加在已有的后面（删图经 picture/remove）
		boolean edit = shops.containsKey(s.id);
		for (String f : FIELDS) {
			String v = req.get(f).trim();
			if (!edit || !f.equals("firstImageId") || !v.isEmpty()) {
				s.info.put(f, v);
			}
		}
		s.mainCategory.clear();
		s.mainCategory.addAll(strings(req.list("mainCategory"), "category"));
		s.productBrand.clear();
		s.productBrand.addAll(strings(req.list("productBrand"), "brand"));
		s.articleCatalog.clear();
		for (Object o : req.list("articleCatalog")) {
			if (o instanceof Map) {
				Map<?, ?> m = (Map<?, ?>) o;
				s.articleCatalog.add(Reply.map("catalogName", text(m.get("catalogName")), "catalogDesc",
						text(m.get("catalogDesc"))));
			}
		}
		if (!edit) {
			s.imageIds.clear();
		}
		for (String id : strings(req.list("imageIds"), "id")) {
			if (Store.pictures.containsKey(id) && !s.imageIds.contains(id)) {
				s.imageIds.add(id);
			}
		}
		shops.put(s.id, s);
		return Reply.ok(Reply.map("articleId", s.id));
	}

	// ============================== 首页与列表 ==============================

	/**
	 * 首页各栏：NewNYQModel 的列表，区域 1 到 9 都在（各带 advertList）。1 广告、2 快捷入口（主体类型）、3 热门品类（4 个）、
	 * 4 推荐地区、5 发现（新入驻的 6 家）、6 到 9 分栏的地区、类型、品类、品牌
	 */
	private static Reply index(Request req) {
		Store.requireUser(req.get("uid"));
		List<Shop> all = newest(s -> true);
		List<Object> areas = new ArrayList<Object>();
		areas.add(area("1", "广告", advertItems(all)));
		areas.add(area("2", "快捷入口", filterItems(SUBJECT_TYPES, "subjectType", all)));
		areas.add(area("3", "热门品类", filterItems(MAIN_CATEGORIES.subList(0, 4), "mainCategory", all)));
		List<String> provinces = provincesOf(all);
		areas.add(area("4", "推荐地区", filterItems(provinces.subList(0, Math.min(8, provinces.size())), "province", all)));
		List<Object> found = new ArrayList<Object>();
		for (Shop s : all.subList(0, Math.min(6, all.size()))) {
			found.add(item(s, "03", "searchKeywords", s.get("orgName")));
		}
		areas.add(area("5", "发现", found));
		areas.add(area("6", "地区", filterItems(provinces, "province", all)));
		areas.add(area("7", "类型", filterItems(SUBJECT_TYPES, "subjectType", all)));
		areas.add(area("8", "品类", filterItems(MAIN_CATEGORIES, "mainCategory", all)));
		Set<String> brands = new LinkedHashSet<String>();
		for (Shop s : all) {
			brands.addAll(s.productBrand);
		}
		areas.add(area("9", "品牌", filterItems(new ArrayList<String>(brands), "searchKeywords", all)));
		return Reply.ok(areas);
	}

	/** 首页推荐：全部商家，近的在前（没有位置时新的在前）：NeiYiShopModel */
	private static Reply recommend(Request req) {
		Store.User me = Store.requireUser(req.get("uid"));
		double[] here = position(req);
		return Reply.ok(shopItems(HyqPaths.page(byDistance(newest(s -> true), here), req), me, here));
	}

	/** 内衣圈列表：keywords province subjectType mainCategory（空的不限）：NeiYiShopModel */
	private static Reply search(Request req) {
		Store.User me = Store.requireUser(req.get("uid"));
		double[] here = position(req);
		return Reply.ok(shopItems(HyqPaths.page(byDistance(newest(filter(req)), here), req), me, here));
	}

	/** search/inquire 的 type 04：按关键字搜内衣圈 */
	private static Reply searchByKeywords(Request req) {
		Store.User me = Store.requireUser(req.get("uid"));
		String keywords = req.get("keywords");
		double[] here = position(req);
		return Reply.ok(shopItems(HyqPaths.page(byDistance(newest(s -> s.matches(keywords)), here), req), me, here));
	}

	/** 我的内衣圈：我入驻的（或认领的），及三个圈子的篇数：GetMyNeiYiCircleListModel */
	private static Reply mine(Request req) {
		Store.User me = Store.requireUser(req.get("uid"));
		List<Object> list = new ArrayList<Object>();
		for (Shop s : HyqPaths.page(mineOf(me.uid), req)) {
			list.add(Reply.map("articleId", s.id, "orgName", s.get("orgName"), "subjectType", s.get("subjectType"),
					"description", s.get("description"), "minFirstImageUrl", url(s.firstImage()), "linkUrl",
					s.get("linkUrl")));
		}
		int hyq = 0, yyq = 0;
		for (HyqPaths.Article a : HyqPaths.articles.values()) {
			if (a.authorUid.equals(me.uid)) {
				hyq += a.inHyq() ? 1 : 0;
				yyq += a.inYyq() ? 1 : 0;
			}
		}
		return Reply.ok(Reply.map("myHyqNum", String.valueOf(hyq), "myYyqNum", String.valueOf(yyq), "myNyqNum",
				String.valueOf(mineOf(me.uid).size()), "articleList", list));
	}

	// ============================== 详情 ==============================

	/** 详情：NeiYiCircleDetailsModel；文章不存在时 302 */
	private static Reply detail(Request req) {
		Store.User me = Store.requireUser(req.get("uid"));
		Shop s = requireShop(req.get("articleId"));
		return Reply.ok(details(s, me, position(req)));
	}

	/** 分享时的展示：同详情，company、post 为添加人的，linkUrl 没有时为商家页的地址 */
	private static Reply shareDetail(Request req) {
		Store.User me = Store.requireUser(req.get("uid"));
		Shop s = requireShop(req.get("articleId"));
		Map<String, Object> m = details(s, me, position(req));
		Store.User author = Store.user(s.authorUid);
		m.put("company", author == null ? "" : author.get("company"));
		m.put("post", author == null ? "" : author.get("profession"));
		if (s.get("linkUrl").isEmpty()) {
			m.put("linkUrl", StubServer.HOST + "/nyq/article/" + s.id);
		}
		return Reply.ok(m);
	}

	private static Map<String, Object> details(Shop s, Store.User me, double[] here) {
		Store.User author = Store.user(s.authorUid);
		List<Object> images = new ArrayList<Object>();
		for (String id : s.imageIds) {
			if (!Store.pictures.containsKey(id)) {
				continue; // 已删的图（picture/remove）
			}
			images.add(Reply.map("imageId", id, "minImageUrl", url(id), "maxImageUrl", url(id)));
		}
		List<Object> categories = new ArrayList<Object>();
		for (String c : s.mainCategory) {
			categories.add(Reply.map("category", c, "isSelected", "1"));
		}
		List<Object> brands = new ArrayList<Object>();
		for (String b : s.productBrand) {
			brands.add(Reply.map("brand", b));
		}
		// 公司介绍（company）为简介；经营理念、组织架构、发展历程取同名专栏的内容
		Map<String, Object> m = Reply.map("articleId", s.id, "authorUid", s.authorUid, "claimUid", s.claimUid,
				"realName", author == null ? "" : author.get("name"), "company", s.get("description"),
				"post", author == null ? "" : author.get("profession"),
				"relationType", s.authorUid.isEmpty() ? "" : Store.relation(me.uid, s.authorUid));
		for (String f : FIELDS) {
			if (!f.equals("firstImageId") && !f.equals("country")) {
				m.put(f, s.get(f));
			}
		}
		for (String[] section : SECTIONS) {
			m.put(section[1], "");
			for (Map<String, Object> c : s.articleCatalog) {
				if (section[0].equals(c.get("catalogName"))) {
					m.put(section[1], c.get("catalogDesc"));
				}
			}
		}
		m.put("distance", distance(s, here));
		m.put("isFavority", HyqPaths.favorite.test(me.uid, s.id) ? "1" : "0");
		m.put("minFirstImageUrl", url(s.firstImage()));
		m.put("maxFirstImageUrl", url(s.firstImage()));
		m.put("imagesUrl", images);
		m.put("mainCategory", categories);
		m.put("productBrand", brands);
		m.put("articleCatalog", new ArrayList<Object>(s.articleCatalog));
		return m;
	}

	/** 行业圈里转发的内衣圈：ShareSourceModel 的字段；没有这篇时为 null */
	private static Map<String, Object> source(String id) {
		Shop s = shops.get(id);
		if (s == null) {
			return null;
		}
		Store.User author = Store.user(s.authorUid);
		return Reply.map("articleId", s.id, "authorUid", s.authorUid, "realName", author == null ? "" : author.get("name"),
				"orgName", s.get("orgName"), "subjectType", s.get("subjectType"), "description", s.get("description"),
				"minFirstImageUrl", url(s.firstImage()), "linkUrl", s.get("linkUrl"));
	}

	// ============================== 地图 ==============================

	/** 各市（type 1）或各省（type 2）的商家数：CountsMapModel，多的在前 */
	private static Reply countMaps(Request req) {
		Store.requireUser(req.get("uid"));
		boolean byCity = "1".equals(req.get("type"));
		Map<String, int[]> counts = new LinkedHashMap<String, int[]>();
		Map<String, String> provinceOf = new LinkedHashMap<String, String>();
		for (Shop s : newest(filter(req))) {
			String key = byCity ? s.get("city") : s.get("province");
			if (key.isEmpty()) {
				continue;
			}
			provinceOf.put(key, s.get("province"));
			int[] n = counts.get(key);
			if (n == null) {
				counts.put(key, n = new int[1]);
			}
			n[0]++;
		}
		List<Map.Entry<String, int[]>> entries = new ArrayList<Map.Entry<String, int[]>>(counts.entrySet());
		entries.sort((a, b) -> b.getValue()[0] - a.getValue()[0]);
		List<Object> list = new ArrayList<Object>();
		for (Map.Entry<String, int[]> e : entries) {
			list.add(Reply.map("province", provinceOf.get(e.getKey()), "city", byCity ? e.getKey() : "", "count",
					String.valueOf(e.getValue()[0])));
		}
		return Reply.ok(list);
	}

	/** 地图打点：(latitude, longitude) 周围 distance 米内合条件的商家，近的在前：NeiYiShopModel */
	private static Reply inquireMaps(Request req) {
		Store.User me = Store.requireUser(req.get("uid"));
		double[] here = position(req);
		if (here == null) {
			return Reply.ok(new ArrayList<Object>());
		}
		double radius = 15000;
		try {
			radius = Double.parseDouble(req.get("distance"));
		} catch (NumberFormatException e) {
			// 没给距离时按 15 公里
		}
		List<Shop> near = new ArrayList<Shop>();
		for (Shop s : byDistance(newest(filter(req)), here)) {
			double[] p = position(s);
			if (p != null && meters(here, p) <= radius) {
				near.add(s);
			}
		}
		return Reply.ok(shopItems(near, me, here));
	}

	// ============================== 字典、入口、广告 ==============================

	/** 字典：type 01 地区，02 主体类型，03 主营品类：CommonStringModel（id、name） */
	private static Reply dictionary(Request req) {
		Store.requireUser(req.get("uid"));
		String type = req.get("type");
		List<String> names = "01".equals(type) ? PROVINCES : "02".equals(type) ? SUBJECT_TYPES
				: "03".equals(type) ? MAIN_CATEGORIES : null;
		if (names == null) {
			return Reply.fail(NO_DICTIONARY);
		}
		List<Object> list = new ArrayList<Object>();
		for (int i = 0; i < names.size(); i++) {
			list.add(Reply.map("id", type + String.format("%02d", i + 1), "name", names.get(i)));
		}
		return Reply.ok(list);
	}

	/** 快捷入口（旧的内衣圈页）：各主体类型，type 02、params 为类型名：QuickEntryModel */
	private static Reply quickEntry(Request req) {
		Store.requireUser(req.get("uid"));
		List<Shop> all = newest(s -> true);
		List<Object> list = new ArrayList<Object>();
		for (String t : SUBJECT_TYPES) {
			list.add(Reply.map("name", t, "image", imageOf(all, s -> t.equals(s.get("subjectType"))), "type", "02",
					"params", t));
		}
		return Reply.ok(list);
	}

	/** 广告（衣信装扮页）：带图的新商家：AdvertCommonModel（image name url） */
	private static Reply adverts(Request req) {
		Store.requireUser(req.get("uid"));
		List<Object> list = new ArrayList<Object>();
		for (Shop s : advertShops(newest(s -> true))) {
			list.add(Reply.map("image", url(s.firstImage()), "name", s.get("orgName"), "url", s.get("linkUrl")));
		}
		return Reply.ok(list);
	}

	// ============================== 认领、举报、分享 ==============================

	/** 认领（找到我了）：articleId uid realName idcard phoneNumber orgName orgManager description，记下等后台核实 */
	private static Reply claim(Request req) {
		Store.User me = Store.requireUser(req.get("uid"));
		Shop s = requireShop(req.get("articleId"));
		for (String f : Arrays.asList("realName", "idcard", "phoneNumber", "orgName", "orgManager")) {
			if (req.get(f).trim().isEmpty()) {
				return Reply.fail(EMPTY);
			}
		}
		if (!s.authorUid.isEmpty() || !s.claimUid.isEmpty() || !s.claims.isEmpty()) {
			return Reply.fail(CLAIMED);
		}
		s.claims.add(Reply.map("uid", me.uid, "realName", req.get("realName"), "idcard", req.get("idcard"),
				"phoneNumber", req.get("phoneNumber"), "orgName", req.get("orgName"), "orgManager",
				req.get("orgManager"), "description", req.get("description")));
		return Reply.ok("");
	}

	/** 举报：uid articleId，每人一次 */
	private static Reply report(Request req) {
		Store.User me = Store.requireUser(req.get("uid"));
		Shop s = requireShop(req.get("articleId"));
		if (!s.reporters.add(me.uid)) {
			return Reply.fail(REPORTED);
		}
		return Reply.ok("");
	}

	/** 分享成功的回调：uid articleId shareDest */
	private static Reply shareCallback(Request req) {
		Store.User me = Store.requireUser(req.get("uid"));
		Shop s = requireShop(req.get("articleId"));
		s.shares.add(Reply.map("uid", me.uid, "shareDest", req.get("shareDest")));
		return Reply.ok("");
	}

	// ============================== 工具 ==============================

	/** 我入驻的或认领的，新的在前 */
	private static List<Shop> mineOf(String uid) {
		return newest(s -> uid.equals(s.authorUid) || uid.equals(s.claimUid));
	}

	private static Shop requireShop(String id) {
		Shop s = shops.get(id);
		if (s == null) {
			throw new Reply.Refusal(Reply.fail(NO_ARTICLE));
		}
		return s;
	}

	private static List<Shop> newest(Predicate<Shop> p) {
		List<Shop> list = new ArrayList<Shop>();
		for (Shop s : shops.values()) {
			if (p.test(s)) {
				list.add(0, s);
			}
		}
		return list;
	}

	/** keywords province subjectType mainCategory 的条件，空的不限 */
	private static Predicate<Shop> filter(Request req) {
		String keywords = req.get("keywords"), province = req.get("province").trim(),
				subjectType = req.get("subjectType").trim(), mainCategory = req.get("mainCategory").trim();
		return s -> s.matches(keywords) && (province.isEmpty() || province.equals(s.get("province")))
				&& (subjectType.isEmpty() || subjectType.equals(s.get("subjectType")))
				&& (mainCategory.isEmpty() || s.mainCategory.contains(mainCategory));
	}

	/** 有位置时近的在前（没有位置的商家在后），否则原样 */
	private static List<Shop> byDistance(List<Shop> list, double[] here) {
		if (here != null) {
			list.sort((a, b) -> {
				double[] pa = position(a), pb = position(b);
				return Double.compare(pa == null ? Double.MAX_VALUE : meters(here, pa),
						pb == null ? Double.MAX_VALUE : meters(here, pb));
			});
		}
		return list;
	}

	private static List<Object> shopItems(List<Shop> list, Store.User me, double[] here) {
		List<Object> items = new ArrayList<Object>();
		for (Shop s : list) {
			items.add(Reply.map("articleId", s.id, "orgName", s.get("orgName"), "subjectType", s.get("subjectType"),
					"description", s.get("description"), "minFirstImageUrl", url(s.firstImage()), "linkUrl",
					s.get("linkUrl"), "distance", distance(s, here), "latitude", s.get("latitude"), "longitude",
					s.get("longitude"), "isFavority", HyqPaths.favorite.test(me.uid, s.id) ? "1" : "0"));
		}
		return items;
	}

	private static Map<String, Object> area(String id, String name, List<Object> items) {
		return Reply.map("areaId", id, "areaName", name, "advertList", items);
	}

	/** 广告：带图的新商家，至多 5 家 */
	private static List<Shop> advertShops(List<Shop> all) {
		List<Shop> list = new ArrayList<Shop>();
		for (Shop s : all) {
			if (s.hasImage() && list.size() < 5) {
				list.add(s);
			}
		}
		return list;
	}

	/** 首页广告：点开商家详情（type 05） */
	private static List<Object> advertItems(List<Shop> all) {
		List<Object> list = new ArrayList<Object>();
		for (Shop s : advertShops(all)) {
			Map<String, Object> m = item(s, "05", "searchKeywords", "");
			m.put("image", url(s.firstImage()));
			list.add(m);
		}
		return list;
	}

	/** 一个商家作为首页的一项（NewNYQAdvertListModel） */
	private static Map<String, Object> item(Shop s, String type, String key, String value) {
		Map<String, Object> m = Reply.map("articleId", s.id, "name", s.get("orgName"), "image", url(s.firstImage()),
				"type", type, "url", s.get("linkUrl"));
		m.put(key, value);
		return m;
	}

	/** 按 key（province、subjectType、mainCategory、searchKeywords）筛出二级列表的各项（type 03），图取该类最新商家的 */
	private static List<Object> filterItems(List<String> names, String key, List<Shop> all) {
		List<Object> list = new ArrayList<Object>();
		for (String n : names) {
			Predicate<Shop> p = key.equals("province") ? s -> n.equals(s.get("province"))
					: key.equals("subjectType") ? s -> n.equals(s.get("subjectType"))
							: key.equals("mainCategory") ? s -> s.mainCategory.contains(n) : s -> s.matches(n);
			Map<String, Object> m = Reply.map("articleId", "", "name", n, "image", imageOf(all, p), "type", "03",
					"url", "");
			m.put(key, n);
			list.add(m);
		}
		return list;
	}

	/** 合条件的最新商家的首图，没有时为 "" */
	private static String imageOf(List<Shop> newestFirst, Predicate<Shop> p) {
		for (Shop s : newestFirst) {
			if (p.test(s) && s.hasImage()) {
				return url(s.firstImage());
			}
		}
		return "";
	}

	/** 有商家的省份，多的在前 */
	private static List<String> provincesOf(List<Shop> all) {
		Map<String, Integer> n = new LinkedHashMap<String, Integer>();
		for (Shop s : all) {
			String p = s.get("province");
			if (!p.isEmpty()) {
				n.put(p, n.containsKey(p) ? n.get(p) + 1 : 1);
			}
		}
		return SharePaths.mostFirst(n, Integer.MAX_VALUE);
	}

	/** 数组里各对象的 key 字段（去掉空的） */
	private static List<String> strings(List<Object> array, String key) {
		List<String> list = new ArrayList<String>();
		for (Object o : array) {
			String v = o instanceof Map ? text(((Map<?, ?>) o).get(key)) : "";
			if (!v.isEmpty()) {
				list.add(v);
			}
		}
		return list;
	}

	private static String text(Object o) {
		return o == null ? "" : String.valueOf(o).trim();
	}

	private static String url(String pictureId) {
		String url = Store.pictures.get(pictureId);
		return url == null ? "" : url;
	}

	/** 请求里的位置（latitude longitude）；没有、不是数或为 0,0（客户端没有定位时所发）时为 null */
	private static double[] position(Request req) {
		return position(req.get("latitude"), req.get("longitude"));
	}

	private static double[] position(Shop s) {
		return position(s.get("latitude"), s.get("longitude"));
	}

	private static double[] position(String latitude, String longitude) {
		try {
			double la = Double.parseDouble(latitude.trim()), lo = Double.parseDouble(longitude.trim());
			return la == 0 && lo == 0 ? null : new double[] { la, lo };
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** 离请求位置的距离：不到 1 公里时 "350m"，否则 "1.2km"；不知道时为 "" */
	private static String distance(Shop s, double[] here) {
		double[] p = position(s);
		if (here == null || p == null) {
			return "";
		}
		double d = meters(here, p);
		return d < 1000 ? Math.round(d) + "m" : String.format(Locale.ROOT, "%.1fkm", d / 1000);
	}

	/** 两点间的球面距离（米） */
	private static double meters(double[] a, double[] b) {
		double r = 6371000, dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * r * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
	}
}
