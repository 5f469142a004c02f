package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 极简 JSON 读写（服务器只依赖 JDK）。
 * 读：对象为 LinkedHashMap，数组为 ArrayList，字符串为 String，数字为 Long/Double，另有 Boolean 与 null。
 * 字符串里未转义的换行等控制字符照收（Base64 DEFAULT 会插入换行）。
 * 写：Map、List、String、Number、Boolean、null。
 */
public final class Json {

	private final String s;
	private int i;

	private Json(String s) {
		this.s = s;
	}

	public static Object parse(String text) {
		Json p = new Json(text);
		p.ws();
		Object v = p.value();
		p.ws();
		if (p.i != p.s.length()) {
			throw p.error("多余的字符");
		}
		return v;
	}

	private Object value() {
		if (i >= s.length()) {
			throw error("意外结束");
		}
		char c = s.charAt(i);
		switch (c) {
		case '{':
			return object();
		case '[':
			return array();
		case '"':
			return string();
		case 't':
			word("true");
			return Boolean.TRUE;
		case 'f':
			word("false");
			return Boolean.FALSE;
		case 'n':
			word("null");
			return null;
		default:
			return number();
		}
	}

	private Map<String, Object> object() {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		i++;
		ws();
		if (peek() == '}') {
			i++;
			return map;
		}
		while (true) {
			ws();
			if (peek() != '"') {
				throw error("应为键名");
			}
			String key = string();
			ws();
			expect(':');
			ws();
			map.put(key, value());
			ws();
			char c = next();
			if (c == '}') {
				return map;
			}
			if (c != ',') {
				throw error("应为 , 或 }");
			}
		}
	}

	private List<Object> array() {
		List<Object> list = new ArrayList<Object>();
		i++;
		ws();
		if (peek() == ']') {
			i++;
			return list;
		}
		while (true) {
			ws();
			list.add(value());
			ws();
			char c = next();
			if (c == ']') {
				return list;
			}
			if (c != ',') {
				throw error("应为 , 或 ]");
			}
		}
	}

	private String string() {
		i++;
		StringBuilder sb = new StringBuilder();
		while (true) {
			char c = next();
			if (c == '"') {
				return sb.toString();
			}
			if (c != '\\') {
				sb.append(c);
				continue;
			}
			char e = next();
			switch (e) {
			case 'n':
				sb.append('\n');
				break;
			case 'r':
				sb.append('\r');
				break;
			case 't':
				sb.append('\t');
				break;
			case 'b':
				sb.append('\b');
				break;
			case 'f':
				sb.append('\f');
				break;
			case 'u':
				if (i + 4 > s.length()) {
					throw error("\\u 不完整");
				}
				sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
				i += 4;
				break;
			// Any other escaped character is kept as it is, so \q gives q. The JSON standard
			// allows only the escapes listed here plus \", \\ and \/, and rejects all others.
			default:
				sb.append(e);
			}
		}
	}

	private Object number() {
		int start = i;
		// The scan takes any run of sign, digit, dot and exponent characters. Forms the JSON
		// standard rejects are therefore read as numbers here, such as +1 (read as 1) or 007 (read
		// as 7).
		while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
			i++;
		}
		String n = s.substring(start, i);
		if (n.isEmpty()) {
			throw error("无法识别的值");
		}
		if (n.indexOf('.') < 0 && n.indexOf('e') < 0 && n.indexOf('E') < 0) {
			return Long.parseLong(n);
		}
		return Double.parseDouble(n);
	}

	private void word(String w) {
		if (!s.startsWith(w, i)) {
			throw error("应为 " + w);
		}
		i += w.length();
	}

	private void ws() {
		while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
			i++;
		}
	}

	private char peek() {
		return i < s.length() ? s.charAt(i) : 0;
	}

	private char next() {
		if (i >= s.length()) {
			throw error("意外结束");
		}
		return s.charAt(i++);
	}

	private void expect(char c) {
		if (next() != c) {
			throw error("应为 " + c);
		}
	}

	private IllegalArgumentException error(String what) {
		return new IllegalArgumentException("JSON " + what + "，位置 " + i);
	}

	/** 写出 JSON 文本 */
	public static String write(Object v) {
		StringBuilder sb = new StringBuilder();
		write(sb, v);
		return sb.toString();
	}

	private static void write(StringBuilder sb, Object v) {
		if (v == null) {
			sb.append("null");
		} else if (v instanceof String) {
			quote(sb, (String) v);
		} else if (v instanceof Number || v instanceof Boolean) {
			sb.append(v);
		} else if (v instanceof Map) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				if (!first) {
					sb.append(',');
				}
				first = false;
				quote(sb, String.valueOf(e.getKey()));
				sb.append(':');
				write(sb, e.getValue());
			}
			sb.append('}');
		} else if (v instanceof List) {
			sb.append('[');
			boolean first = true;
			for (Object o : (List<?>) v) {
				if (!first) {
					sb.append(',');
				}
				first = false;
				write(sb, o);
			}
			sb.append(']');
		} else {
			quote(sb, v.toString());
		}
	}

	private static void quote(StringBuilder sb, String str) {
		sb.append('"');
		for (int k = 0; k < str.length(); k++) {
			char c = str.charAt(k);
			switch (c) {
			case '"':
				sb.append("\\\"");
				break;
			case '\\':
				sb.append("\\\\");
				break;
			case '\n':
				sb.append("\\n");
				break;
			case '\r':
				sb.append("\\r");
				break;
			case '\t':
				sb.append("\\t");
				break;
			default:
				if (c < 0x20) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
		}
		sb.append('"');
	}
}
