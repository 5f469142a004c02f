package stubserver;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人中心的接口（UserDataManager / DataManager 中的工作经历 user/company/*、收藏 user/favority/*、
 * 提示音 user/notice/voice/inquire、意见反馈 user/feedback/create、隐私 user/set/*、衣信号 user/bindAccount）。
 * <p>
 * 工作经历挂在用户上（Store.User.list("userJobList")，UserJobModelList 的字段），名片页
 * （user/info/detail/inquire）列出它们；取、改、删都按 userJobId。
 * <p>
 * 收藏：行业圈 1、衣友圈 2（HyqPaths.articles）、内衣圈 3（HyqPaths.nyqSource）、消息 4（聊天里收藏的一条消息，
 * 图片 / 语音 / 视频随 file 上传）。列表新的在前，每页 30 条（BaseListViewActivity 的 PAGE_SIZE），
 * 原文已删除的不列；文章的 isFavority 由 HyqPaths.favorite 接上。
 * <p>
 * 隐私设置存在用户的资料里（canSeeInfo canSendMsg canAtMe：1 所有人，2 仅衣友，3 衣友的衣友；没设过为 1），
 * 别的区域可按 Store.User.get 读取。衣信号存作 yixinAccount，只能设一次。
 * <p>
 * 返回码：100 成功，204 未登录、210 用户不存在（Store.requireUser），208 衣信号已被使用，
 * 209 参数不对（必填的为空、衣信号长度或字符不对、隐私取值不对、衣信号已设过），211 没有这条工作经历，
 * 212 没有这条收藏，301 收藏的文章不存在。
 */
final class MePaths {

	static final int ACCOUNT_USED = 208, BAD_PARAM = 209, NO_JOB = 211, NO_FAVORITE = 212, NO_ARTICLE = 301;

	/** 收藏每页条数（同 BaseListViewActivity 的 PAGE_SIZE） */
	static final int PAGE_SIZE = 30;

	/** 一条收藏 */
	static final class Favorite {
		final String uid, objectType, objectId;
		final String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		/** 消息收藏的字段：msgType msgUid msgText msgTime，及上传的文件的地址 fileUrl */
		final Map<String, String> msg = new LinkedHashMap<String, String>();

		Favorite(String uid, String objectType, String objectId) {
			this.uid = uid;
			this.objectType = objectType;
			this.objectId = objectId;
		}
	}

	/** 收藏，按收藏的先后 */
	static final List<Favorite> favorites = new ArrayList<Favorite>();

	/** 一条意见反馈：uid content feedbackType mobile qq imgUrl voiceUrl time */
	static final List<Map<String, String>> feedbacks = new ArrayList<Map<String, String>>();

	/** 提示音：名称 → 发回它的地址（服务器启动时生成的短音） */
	private static final Map<String, String> sounds = new LinkedHashMap<String, String>();

	private MePaths() {
	}

	static void register() {
		StubServer.path("user/company/create", MePaths::jobCreate);
		StubServer.path("user/company/inquire", MePaths::jobInquire);
		StubServer.path("user/company/modify", MePaths::jobModify);
		StubServer.path("user/company/remove", MePaths::jobRemove);
		StubServer.path("user/favority/create", MePaths::favoriteCreate);
		StubServer.path("user/favority/inquire", MePaths::favoriteInquire);
		StubServer.path("user/favority/remove", MePaths::favoriteRemove);
		StubServer.path("user/notice/voice/inquire", MePaths::voiceInquire);
		StubServer.path("user/feedback/create", MePaths::feedback);
		StubServer.path("user/set/create_privacy", MePaths::privacySave);
		StubServer.path("user/set/inquire_privacy", MePaths::privacyInquire);
		StubServer.path("user/bindAccount", MePaths::bindAccount);
		HyqPaths.favorite = (uid, id) -> find(uid, null, id) != null;
		sound("叮咚", 880, 660);
		sound("清脆", 1320, 1320);
		sound("低沉", 330, 262);
	}

	// ============================== 工作经历 ==============================

	/** 添加：answers GetWorkExprienceModel（客户端只取 userJobId） */
	private static Reply jobCreate(Request req) {
		Store.User me = Store.requireUser(req.get("uid"));
		if (req.get("companyName").trim().isEmpty() || req.get("jobStartTime").trim().isEmpty()) {
			return Reply.fail(BAD_PARAM);
		}
		Map<String, Object> job = Reply.map("userJobId", Store.newId());
		fill(job, req);
		me.list("userJobList").add(job);
		return Reply.ok(work(job));
	}

	/** 取一条：GetWorkExprienceModel */
	private static Reply jobInquire(Request req) {
		Store.User me = Store.requireUser(req.get("uid"));
		Map<String, Object> job = requireJob(me, req.get("userJobId"));
		return Reply.ok(work(job));
	}

	/** 修改一条 */
	private static Reply jobModify(Request req) {
		Store.User me = Store.requireUser(req.get("uid"));
		Map<String, Object> job = requireJob(me, req.get("userJobId"));
		if (req.get("companyName").trim().isEmpty() || req.get("jobStartTime").trim().isEmpty()) {
			return Reply.fail(BAD_PARAM);
		}
		fill(job, req);
		return Reply.ok(work(job));
	}

	private static Reply jobRemove(Request req) {
		Store.User me = Store.requireUser(req.get("uid"));
		Map<String, Object> job = requireJob(me, req.get("userJobId"));
		me.list("userJobList").remove(job);
		return Reply.ok(work(job));
	}

	/** 请求里的内容写进工作经历（名片页的 UserJobModelList 字段） */
	private static void fill(Map<String, Object> job, Request req) {
		job.put("companyName", req.get("companyName").trim());
		job.put("jobStartTime", req.get("jobStartTime"));
		job.put("jobEndTime", req.get("jobEndTime"));
		job.put("occupation", req.get("comOccupation").trim());
		job.put("description", req.get("comOccDesc").trim());
	}

	/** 编辑界面的字段：GetWorkExprienceModel */
	private static Map<String, Object> work(Map<String, Object> job) {
		return Reply.map("userJobId", job.get("userJobId"), "companyName", job.get("companyName"),
				"jobStartTime", job.get("jobStartTime"), "jobEndTime", job.get("jobEndTime"),
				"comOccupation", job.get("occupation"), "comOccDesc", job.get("description"));
	}

	private static Map<String, Object> requireJob(Store.User me, String id) {
		for (Map<String, Object> job : me.list("userJobList")) {
			if (job.get("userJobId").equals(id)) {
				return job;
			}
		}
		throw new Reply.Refusal(Reply.fail(NO_JOB));
	}

	// ============================== 收藏 ==============================

	/** 收藏：objectType objectId（消息另有 msgType msgUid msgText msgTime 与文件 file）；已收藏过的不再记 */
	private static Reply favoriteCreate(Request req) {
		Store.User me = Store.requireUser(req.get("uid"));
		String type = req.get("objectType");
		String id = req.get("objectId");
		if (!Arrays.asList("1", "2", "3", "4").contains(type) || id.isEmpty()) {
			return Reply.fail(BAD_PARAM);
		}
		if (!"4".equals(type) && item(type, id, me) == null) {
			return Reply.fail(NO_ARTICLE);
		}
		if (find(me.uid, type, id) != null) {
			return Reply.ok("");
		}
		Favorite f = new Favorite(me.uid, type, id);
		if ("4".equals(type)) {
			for (String k : Arrays.asList("msgType", "msgUid", "msgText", "msgTime")) {
				f.msg.put(k, req.get(k));
			}
			Request.Upload file = req.file("file");
			f.msg.put("fileUrl", file == null || file.data.length == 0 ? "" : Store.saveFile(file));
		}
		favorites.add(f);
		return Reply.ok("");
	}

	/** 我的收藏：CollectModel，type 为空时全部，否则只要该类；新的在前 */
	private static Reply favoriteInquire(Request req) {
		Store.User me = Store.requireUser(req.get("uid"));
		String type = req.get("type");
		List<Object> all = new ArrayList<Object>();
		for (Favorite f : favorites) {
			if (f.uid.equals(me.uid) && (type.isEmpty() || type.equals(f.objectType))) {
				Map<String, Object> m = "4".equals(f.objectType) ? message(f) : item(f.objectType, f.objectId, me);
				if (m != null) {
					m.put("favorityTime", f.time);
					all.add(0, m);
				}
			}
		}
		int index;
		try {
			index = Math.max(1, Integer.parseInt(req.get("pageIndex").trim()));
		} catch (NumberFormatException e) {
			index = 1;
		}
		int from = Math.min(all.size(), (index - 1) * PAGE_SIZE);
		return Reply.ok(new ArrayList<Object>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE))));
	}

	private static Reply favoriteRemove(Request req) {
		Store.User me = Store.requireUser(req.get("uid"));
		Favorite f = find(me.uid, req.get("objectType"), req.get("objectId"));
		if (f == null) {
			return Reply.fail(NO_FAVORITE);
		}
		favorites.remove(f);
		return Reply.ok("");
	}

	/** uid 对 objectId 的收藏（objectType 为 null 时不论类型），没有时为 null */
	private static Favorite find(String uid, String objectType, String objectId) {
		for (Favorite f : favorites) {
			if (f.uid.equals(uid) && f.objectId.equals(objectId) && (objectType == null || objectType.equals(f.objectType))) {
				return f;
			}
		}
		return null;
	}

	/** 收藏的文章（1 行业圈、2 衣友圈）或内衣圈（3）的 CollectModel 字段；已删除时为 null */
	private static Map<String, Object> item(String type, String id, Store.User me) {
		if ("3".equals(type)) {
			Map<String, Object> s = HyqPaths.nyqSource.apply(id);
			if (s == null) {
				return null;
			}
			return Reply.map("objectType", type, "objectId", id, "objectUid", s.get("authorUid"),
					"objectUrl", s.get("linkUrl"), "canShare", "0", "nyqOrgName", s.get("orgName"),
					"content", s.get("description"), "minArticleImage", s.get("minFirstImageUrl"));
		}
		HyqPaths.Article a = HyqPaths.articles.get(id);
		if (a == null) {
			return null;
		}
		Store.User author = Store.user(a.authorUid);
		String image = a.imageIds.isEmpty() ? null : Store.pictures.get(a.imageIds.get(0));
		return Reply.map("objectType", type, "objectId", id, "objectUid", a.authorUid, "objectUrl", "",
				"canShare", "1", "realName", author.get("name"), "company", author.get("company"),
				"post", author.get("profession"), "minHeadImage", author.get("minHeadImage"),
				"content", a.content, "minArticleImage", image == null ? "" : image);
	}

	/** 收藏的一条消息的 CollectModel 字段（msgType 1 文字、2 图片、3 语音、4 视频） */
	private static Map<String, Object> message(Favorite f) {
		Store.User from = Store.user(f.msg.get("msgUid"));
		String type = f.msg.get("msgType");
		String file = f.msg.get("fileUrl");
		return Reply.map("objectType", "4", "objectId", f.objectId, "objectUid", f.msg.get("msgUid"),
				"canShare", "0", "realName", from == null ? "" : from.get("name"),
				"minHeadImage", from == null ? "" : from.get("minHeadImage"), "msgType", type,
				"msgText", f.msg.get("msgText"), "content", f.msg.get("msgText"),
				"msgImgUrl", "2".equals(type) ? file : "", "msgVoiceUrl", "3".equals(type) ? file : "",
				"msgVideoUrl", "4".equals(type) ? file : "");
	}

	// ============================== 提示音 ==============================

	/** 提示音列表：SoundModel（name voicePath） */
	private static Reply voiceInquire(Request req) {
		Store.requireUser(req.get("uid"));
		List<Object> list = new ArrayList<Object>();
		for (Map.Entry<String, String> e : sounds.entrySet()) {
			list.add(Reply.map("name", e.getKey(), "voicePath", e.getValue()));
		}
		return Reply.ok(list);
	}

	/** 生成一段由两个音组成的短提示音（8000Hz 16 位单声道 WAV），存作文件 */
	private static void sound(String name, int hz1, int hz2) {
		int rate = 8000, samples = rate * 3 / 10;
		ByteArrayOutputStream pcm = new ByteArrayOutputStream();
		for (int i = 0; i < samples; i++) {
			int hz = i < samples / 2 ? hz1 : hz2;
			double fade = 1.0 - (double) i / samples;
			short v = (short) (Math.sin(2 * Math.PI * hz * i / rate) * 12000 * fade);
			pcm.write(v & 0xff);
			pcm.write((v >> 8) & 0xff);
		}
		byte[] data = pcm.toByteArray();
		ByteArrayOutputStream wav = new ByteArrayOutputStream();
		wav.write('R'); wav.write('I'); wav.write('F'); wav.write('F');
		int32(wav, 36 + data.length);
		for (char c : "WAVEfmt ".toCharArray()) {
			wav.write(c);
		}
		int32(wav, 16);
		int16(wav, 1);
		int16(wav, 1);
		int32(wav, rate);
		int32(wav, rate * 2);
		int16(wav, 2);
		int16(wav, 16);
		for (char c : "data".toCharArray()) {
			wav.write(c);
		}
		int32(wav, data.length);
		wav.write(data, 0, data.length);
		String file = "sound_" + Store.newId() + ".wav";
		Store.files.put(file, new Request.Upload("file", file, "audio/wav", wav.toByteArray()));
		sounds.put(name, StubServer.HOST + "/files/" + file);
	}

	private static void int32(ByteArrayOutputStream out, int v) {
		int16(out, v & 0xffff);
		int16(out, (v >> 16) & 0xffff);
	}

	private static void int16(ByteArrayOutputStream out, int v) {
		out.write(v & 0xff);
		out.write((v >> 8) & 0xff);
	}

	// ============================== 意见反馈 ==============================

	/**
	 * 意见反馈：表单（uid content）或 multipart（另有 feedbackType mobile qq 与图片 imgFile、语音 voiceFile）；
	 * 没有文字也没有图片、语音时为 209
	 */
	private static Reply feedback(Request req) {
		Store.User me = Store.requireUser(req.get("uid"));
		Request.Upload img = req.file("imgFile");
		Request.Upload voice = req.file("voiceFile");
		String imgUrl = img == null || img.data.length == 0 ? "" : Store.saveFile(img);
		String voiceUrl = voice == null || voice.data.length == 0 ? "" : Store.saveFile(voice);
		String content = req.get("content").trim();
		if (content.isEmpty() && imgUrl.isEmpty() && voiceUrl.isEmpty()) {
			return Reply.fail(BAD_PARAM);
		}
		Map<String, String> f = new LinkedHashMap<String, String>();
		f.put("uid", me.uid);
		f.put("content", content);
		f.put("feedbackType", req.get("feedbackType"));
		f.put("mobile", req.get("mobile"));
		f.put("qq", req.get("qq"));
		f.put("imgUrl", imgUrl);
		f.put("voiceUrl", voiceUrl);
		f.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		feedbacks.add(f);
		return Reply.ok("");
	}

	// ============================== 隐私、衣信号 ==============================

	private static final List<String> PRIVACY = Arrays.asList("canSeeInfo", "canSendMsg", "canAtMe");

	private static Reply privacySave(Request req) {
		Store.User me = Store.requireUser(req.get("uid"));
		for (String k : PRIVACY) {
			if (!Arrays.asList("1", "2", "3").contains(req.get(k))) {
				return Reply.fail(BAD_PARAM);
			}
		}
		for (String k : PRIVACY) {
			me.set(k, req.get(k));
		}
		return Reply.ok("");
	}

	/** GetPrivacyInfoModel；没设过的为 1（所有人） */
	private static Reply privacyInquire(Request req) {
		Store.User me = Store.requireUser(req.get("uid"));
		Map<String, Object> m = Reply.map();
		for (String k : PRIVACY) {
			m.put(k, me.get(k).isEmpty() ? "1" : me.get(k));
		}
		return Reply.ok(m);
	}

	/** 设衣信号：6 到 20 位字母、数字、下划线或减号，不能与别人的相同，设过的不能再改 */
	private static Reply bindAccount(Request req) {
		Store.User me = Store.requireUser(req.get("uid"));
		String account = req.get("yixinAccount").trim();
		if (!me.get("yixinAccount").isEmpty() || !account.matches("[A-Za-z0-9_-]{6,20}")) {
			return Reply.fail(BAD_PARAM);
		}
		for (Store.User u : Store.users.values()) {
			if (account.equalsIgnoreCase(u.get("yixinAccount"))) {
				return Reply.fail(ACCOUNT_USED);
			}
		}
		me.set("yixinAccount", account);
		return Reply.ok("");
	}
}
