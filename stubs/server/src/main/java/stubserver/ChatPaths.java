/*
 * Serves the message and decoration endpoints, building messages on each request instead of
 * storing them. mine() scans HyqPaths.articles for comments, replies, likes and @ mentions aimed
 * at the user, and system() turns each of the user's MePaths.feedbacks entries into an assistant
 * reply. stamp() gives each message key a sequence number and time the first time it is seen and
 * keeps them in the static seen map, so order, createTime and read state stay the same across
 * calls. readTo holds a read-up-to sequence per user and type, and unread() counts the messages
 * with a higher sequence. register() also builds the background and cover PNGs and the emoji zips
 * and puts them into Store.files, so those downloads exist only after it has run.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 消息与装扮的接口（UserDataManager 的 user/message/*，DataManager 的 user/chat/back/inquire、user/emoj/inquire），及它们给出的下载（聊天背景图、表情包的 zip 与封面，
 * 在 /files/ 下发回）。
 * <p>
 * 我的消息（MyMessageListModel）由圈子里的数据得出（HyqPaths.articles）：别人评论、赞了我的文章，回复了我的评论，
 * 在文章里 @ 了我（&lt;at id="uid"&gt;）。文章或评论删了，消息也就没了。服务器第一次看到一条消息时记下它的时刻与序号，
 * 按序号新的在前。系统消息是衣信小助手发的：每收到一条意见反馈（MePaths.feedbacks）回一条。
 * <p>
 * 未读：每人每类消息一个“已读到”的序号；user/message/modify 的 type 01 把我的消息、02 把系统消息全部标为已读，
 * user/message/inquire 答以两类的未读条数（MyMessageModel 的 mineNewMsgNum、sysNewMsgNum）。
 * <p>
 * 返回码：100 成功，204 未登录，210 用户不存在，308 没有这类消息。
 */
final class ChatPaths {

	static final int BAD_TYPE = 308;

	/** 消息类型：我的消息、系统消息 */
	static final String MINE = "01", SYSTEM = "02";

	/** 一条消息 */
	private static final class Msg {
		final long seq;
		final Map<String, Object> fields;

		Msg(long seq, Map<String, Object> fields) {
			this.seq = seq;
			this.fields = fields;
		}
	}

	/** 消息的键（收消息的人/来源）→ 第一次看到它时的 {序号, 时刻} */
	private static final Map<String, long[]> seen = new HashMap<String, long[]>();
	/** uid → 类型 → 已读到的序号 */
	private static final Map<String, Map<String, Long>> readTo = new HashMap<String, Map<String, Long>>();
	private static long seq;

	private static final Pattern AT = Pattern.compile("<at id=\"([^\"]*)\">");
	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm";

	/** 聊天背景：名称与颜色 */
	private static final String[][] BACKGROUNDS = { { "晴空", "A9D4F5" }, { "青草", "B7E4A8" }, { "暖阳", "F8E1A0" },
			{ "樱花", "F6C1D0" }, { "薰衣草", "D3C4EE" }, { "夜幕", "4A5670" } };

	/** 表情包：名称、介绍、封面颜色，及其中各表情的名称与颜色 */
	private static final String[][][] EXPRESSIONS = {
			{ { "衣信兔", "一只爱穿新衣的兔子", "F4A3B5" },
					{ "开心", "F9D34A" }, { "难过", "7FA7D9" }, { "生气", "E25B4B" }, { "害羞", "F3A1C0" },
					{ "点赞", "5DBB63" }, { "再见", "A58BD1" } },
			{ { "针线包", "做衣服的人都懂的小表情", "8CC7C1" },
					{ "加油", "F28C38" }, { "赶工", "6C8EBF" }, { "收工", "7BC67B" }, { "好看", "E77FB3" } } };

	private ChatPaths() {
	}

	static void register() {
		StubServer.path("user/message/inquire", ChatPaths::unreadNum);
		StubServer.path("user/message/modify", ChatPaths::markRead);
		StubServer.path("user/message/mine/inquire", ChatPaths::mineList);
		StubServer.path("user/message/system/inquire", ChatPaths::systemList);
		StubServer.path("user/chat/back/inquire", ChatPaths::backgrounds);
		StubServer.path("user/emoj/inquire", ChatPaths::expressions);
		for (int i = 0; i < BACKGROUNDS.length; i++) {
			putFile(background(i), "image/png", png(120, 200, BACKGROUNDS[i][1]));
		}
		for (int i = 0; i < EXPRESSIONS.length; i++) {
			putFile(cover(i), "image/png", png(96, 96, EXPRESSIONS[i][0][2]));
			putFile(zip(i), "application/zip", zipOf(EXPRESSIONS[i]));
		}
	}

	// ============================== 消息 ==============================

	/** 两类消息的未读条数：MyMessageModel */
	private static Reply unreadNum(Request req) {
		Store.User me = Store.requireUser(req.get("uid"));
		return Reply.ok(Reply.map("mineNewMsgNum", String.valueOf(unread(me.uid, MINE, mine(me.uid))),
				"sysNewMsgNum", String.valueOf(unread(me.uid, SYSTEM, system(me.uid)))));
	}

	/** 把一类消息全部标为已读 */
	private static Reply markRead(Request req) {
		Store.User me = Store.requireUser(req.get("uid"));
		String type = req.get("type");
		List<Msg> list;
		if (MINE.equals(type)) {
			list = mine(me.uid);
		} else if (SYSTEM.equals(type)) {
			list = system(me.uid);
		} else {
			return Reply.fail(BAD_TYPE);
		}
		long to = 0;
		for (Msg m : list) {
			to = Math.max(to, m.seq);
		}
		readsOf(me.uid).put(type, Math.max(to, read(me.uid, type)));
		return Reply.ok("");
	}

	/** 我的消息：MyMessageModel（未读数与 messageList），新的在前，每页 20 条 */
	private static Reply mineList(Request req) {
		Store.User me = Store.requireUser(req.get("uid"));
		return Reply.ok(page(me.uid, mine(me.uid), req));
	}

	/** 系统消息：MyMessageModel，新的在前，每页 20 条 */
	private static Reply systemList(Request req) {
		Store.User me = Store.requireUser(req.get("uid"));
		return Reply.ok(page(me.uid, system(me.uid), req));
	}

	private static Map<String, Object> page(String uid, List<Msg> all, Request req) {
		List<Msg> newest = new ArrayList<Msg>(all);
		Collections.reverse(newest);
		List<Object> list = new ArrayList<Object>();
		for (Msg m : HyqPaths.page(newest, req)) {
			list.add(m.fields);
		}
		return Reply.map("mineNewMsgNum", String.valueOf(unread(uid, MINE, mine(uid))),
				"sysNewMsgNum", String.valueOf(unread(uid, SYSTEM, system(uid))), "messageList", list);
	}

	/** uid 的系统消息，按先后：衣信小助手对他每条意见反馈的回复 */
	private static List<Msg> system(String uid) {
		List<Msg> list = new ArrayList<Msg>();
		for (int i = 0; i < MePaths.feedbacks.size(); i++) {
			Map<String, String> f = MePaths.feedbacks.get(i);
			if (uid.equals(f.get("uid"))) {
				String content = f.get("content");
				list.add(new Msg(stamp(uid + "/feedback" + i)[0], Reply.map("senderUid", "", "name", "衣信小助手",
						"headImage", "", "content", content.isEmpty() ? "感谢您的反馈，衣信小助手已收到。"
								: "感谢您的反馈，衣信小助手已收到：" + content, "createTime", f.get("time"))));
			}
		}
		return list;
	}

	/**
	 * uid 的我的消息，按序号的先后：他的文章上别人的评论与赞，别人对他的回复，别人文章里对他的 @
	 */
	private static List<Msg> mine(String uid) {
		List<Msg> list = new ArrayList<Msg>();
		for (HyqPaths.Article a : HyqPaths.articles.values()) {
			boolean own = a.authorUid.equals(uid);
			if (!own) {
				Matcher m = AT.matcher(a.content);
				while (m.find()) {
					if (m.group(1).equals(uid)) {
						list.add(message(uid, "at" + a.id, a.authorUid, "在文章中提到了你", a));
						break;
					}
				}
			}
			for (HyqPaths.Comment c : a.comments) {
				if (!c.uid.equals(uid) && (own || uid.equals(c.replyedUid))) {
					list.add(message(uid, "comment" + c.id, c.uid, c.content, a));
				}
			}
			if (own) {
				// agreeUids 新的在前：倒着看，先赞的先记下
				for (int i = a.agreeUids.size() - 1; i >= 0; i--) {
					String agreeUid = a.agreeUids.get(i);
					if (!agreeUid.equals(uid)) {
						list.add(message(uid, "agree" + a.id + "/" + agreeUid, agreeUid, "赞了你的文章", a));
					}
				}
			}
		}
		Collections.sort(list, (x, y) -> Long.compare(x.seq, y.seq));
		return list;
	}

	/** 一条我的消息：MyMessageListModel */
	private static Msg message(String uid, String source, String senderUid, String content, HyqPaths.Article a) {
		long[] s = stamp(uid + "/" + source);
		Store.User sender = Store.user(senderUid);
		String image = a.imageIds.isEmpty() ? null : Store.pictures.get(a.imageIds.get(0));
		return new Msg(s[0], Reply.map("senderUid", senderUid, "name", sender == null ? "" : sender.get("name"),
				"headImage", sender == null ? "" : sender.get("minHeadImage"), "content", content,
				"createTime", now(s[1]), "articleType", a.inHyq() ? "01" : "02", "articleId", a.id,
				"authorUid", a.authorUid, "articleImage", image == null ? "" : image,
				"articleIntro", HyqPaths.plain(a.content)));
	}

	/** 一条消息第一次被看到时的 {序号, 时刻} */
	private static long[] stamp(String key) {
		long[] s = seen.get(key);
		if (s == null) {
			s = new long[] { ++seq, System.currentTimeMillis() };
			seen.put(key, s);
		}
		return s;
	}

	private static int unread(String uid, String type, List<Msg> list) {
		long to = read(uid, type);
		int n = 0;
		for (Msg m : list) {
			if (m.seq > to) {
				n++;
			}
		}
		return n;
	}

	private static long read(String uid, String type) {
		Long to = readsOf(uid).get(type);
		return to == null ? 0 : to;
	}

	private static Map<String, Long> readsOf(String uid) {
		Map<String, Long> m = readTo.get(uid);
		if (m == null) {
			m = new HashMap<String, Long>();
			readTo.put(uid, m);
		}
		return m;
	}

	private static String now(long time) {
		return new SimpleDateFormat(TIME_FORMAT).format(new Date(time));
	}

	// ============================== 聊天背景与表情 ==============================

	/** 聊天背景：ChatBgModel（name、maxImage） */
	private static Reply backgrounds(Request req) {
		Store.requireUser(req.get("uid"));
		List<Object> list = new ArrayList<Object>();
		for (int i = 0; i < BACKGROUNDS.length; i++) {
			list.add(Reply.map("name", BACKGROUNDS[i][0], "maxImage", StubServer.HOST + "/files/" + background(i)));
		}
		return Reply.ok(list);
	}

	/** 表情包：ExpressionModel（name、remark、maxImagePath 封面、url 下载 zip） */
	private static Reply expressions(Request req) {
		Store.requireUser(req.get("uid"));
		List<Object> list = new ArrayList<Object>();
		for (int i = 0; i < EXPRESSIONS.length; i++) {
			list.add(Reply.map("name", EXPRESSIONS[i][0][0], "remark", EXPRESSIONS[i][0][1],
					"maxImagePath", StubServer.HOST + "/files/" + cover(i), "url", StubServer.HOST + "/files/" + zip(i)));
		}
		return Reply.ok(list);
	}

	private static String background(int i) {
		return "chat_bg_" + (i + 1) + ".png";
	}

	private static String cover(int i) {
		return "emoj_cover_" + (i + 1) + ".png";
	}

	private static String zip(int i) {
		return "emoj_" + (i + 1) + ".zip";
	}

	private static void putFile(String name, String type, byte[] data) {
		Store.files.put(name, new Request.Upload("file", name, type, data));
	}

	/** 表情包的 zip：每个表情一张图，文件名为表情名（如“开心.png”） */
	private static byte[] zipOf(String[][] set) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out, StandardCharsets.UTF_8)) {
			for (int k = 1; k < set.length; k++) {
				zip.putNextEntry(new ZipEntry(set[k][0] + ".png"));
				zip.write(png(64, 64, set[k][1]));
				zip.closeEntry();
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	/** 一张纯色的 PNG（颜色为 RRGGBB） */
	static byte[] png(int width, int height, String color) {
		int rgb = Integer.parseInt(color, 16);
		byte[] raw = new byte[height * (1 + width * 3)];
		for (int y = 0, p = 0; y < height; y++) {
			raw[p++] = 0;
			for (int x = 0; x < width; x++) {
				raw[p++] = (byte) (rgb >> 16);
				raw[p++] = (byte) (rgb >> 8);
				raw[p++] = (byte) rgb;
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		ByteArrayOutputStream idat = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		while (!deflater.finished()) {
			idat.write(buf, 0, deflater.deflate(buf));
		}
		deflater.end();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' }, 0, 8);
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height)
				.put(new byte[] { 8, 2, 0, 0, 0 }).array());
		chunk(out, "IDAT", idat.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.write(ByteBuffer.allocate(4).putInt(data.length).array(), 0, 4);
		out.write(t, 0, 4);
		out.write(data, 0, data.length);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
	}
}
