package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 一个接口的应答：{"code":..,"result":..}。
 * result 里的每个字符串值都按 encode(v, NO_PADDING) 编码（ModelUtils 的 5 参数形式会解码）；
 * 数字、布尔、键名不编码。
 */
public final class Reply {

	/** 处理中途拒绝：带着应答抛出，StubServer 照常发回该应答 */
	public static final class Refusal extends RuntimeException {
		private static final long serialVersionUID = 1L;

		public final Reply reply;

		public Refusal(Reply reply) {
			super("code " + reply.code, null, false, false);
			this.reply = reply;
		}
	}

	/** 成功 */
	public static final int OK = 100;

	public final int code;
	public final Object result;
	private boolean wholeEncoded;

	private Reply(int code, Object result) {
		this.code = code;
		this.result = result;
	}

	/** 成功，result 为 Map / List / String …… */
	public static Reply ok(Object result) {
		return new Reply(OK, result == null ? "" : result);
	}

	/** 失败，code 取调用方据以提示的值 */
	public static Reply fail(int code) {
		return new Reply(code, "");
	}

	/** 整段应答再经 encode(json, NO_WRAP)：调用方先整段解码再读 code 的接口用 */
	public Reply encodedWhole() {
		wholeEncoded = true;
		return this;
	}

	/** 供 Map 结果书写的小工具：map("uid", u.uid, "name", ...) */
	public static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int k = 0; k + 1 < kv.length; k += 2) {
			m.put(String.valueOf(kv[k]), kv[k + 1] == null ? "" : kv[k + 1]);
		}
		return m;
	}

	String body() {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("code", code);
		m.put("result", encodeStrings(result));
		String json = Json.write(m);
		if (wholeEncoded) {
			return Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
		}
		return json;
	}

	/** android.util.Base64.encode(v, NO_PADDING) 的结果（不折行；解码方不在乎换行） */
	public static String encode(String v) {
		return Base64.getEncoder().withoutPadding().encodeToString(v.getBytes(StandardCharsets.UTF_8));
	}

	private static Object encodeStrings(Object v) {
		if (v instanceof String) {
			return encode((String) v);
		}
		if (v instanceof Map) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				m.put(String.valueOf(e.getKey()), encodeStrings(e.getValue()));
			}
			return m;
		}
		if (v instanceof List) {
			List<Object> l = new ArrayList<Object>();
			for (Object o : (List<?>) v) {
				l.add(encodeStrings(o));
			}
			return l;
		}
		return v;
	}
}
