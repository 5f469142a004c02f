package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * 衣信后台的替身：JDK 自带的 HTTP 服务器，数据在内存里（见 Store）。
 * 应用访问 http://api.service.example/yx/&lt;路径&gt; 与 http://api.service.example/&lt;路径&gt;，
 * 由 -Djdk.net.hosts.file=stubs/hosts 指到本机；服务器在该名字指到的本机地址（默认 127.0.0.1）上监听 stub.port（默认 80）。
 * 另有：GET /files/… 发回上传的文件；GET /stub/sms?mobile=… 以纯文本给出发到该手机的最近一个验证码；
 * GET /stub/im/account?uid=…&password=… 供聊天服务替身查对注册时开的聊天账号。
 */
public final class StubServer {

	/** 应用所用的后台地址，发回文件时的地址前缀 */
	public static final String HOST = "http://api.service.example";

	/** 一个接口 */
	public interface Path {
		Reply handle(Request req) throws Exception;
	}

	private static final Map<String, Path> PATHS = new HashMap<String, Path>();

	static {
		// 各区域在此各登记一行
		AccountPaths.register();
		PicturePaths.register();
		HyqPaths.register();
		YyqPaths.register();
		ContactsPaths.register();
		NyqPaths.register();
		SharePaths.register();
		ChatPaths.register();
		MePaths.register();
	}

	private static HttpServer server;

	private StubServer() {
	}

	/** 登记一个接口；路径写法同 DataManager / UserDataManager（"user/login"、"/version/inquire"） */
	public static void path(String path, Path handler) {
		String key = Request.normalize(path);
		if (PATHS.containsKey(key)) {
			throw new IllegalStateException("接口重复登记: " + key);
		}
		PATHS.put(key, handler);
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("stubserver 在 " + address() + ":" + port() + " 上监听");
	}

	/**
	 * 测试用：本 JVM 里只起一次。各 Robolectric 沙箱用不同的类加载器加载本类，
	 * 端口已被同一 JVM 里先起的服务器占着时（BindException 且 /stub/ping 有应答）即视为已在运行。
	 */
	public static synchronized void startOnce() {
		if (server != null) {
			return;
		}
		try {
			start();
		} catch (BindException e) {
			if (!running()) {
				throw new IllegalStateException("端口 " + port() + " 被别的程序占着", e);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static int port() {
		return Integer.getInteger("stub.port", 80);
	}

	/** 监听的地址：hosts 文件把后台的名字指到的本机地址（同时跑的几个测试 JVM 可各用一个 127.x 地址） */
	private static String address() {
		try {
			return java.net.InetAddress.getByName("api.service.example").getHostAddress();
		} catch (IOException e) {
			return "127.0.0.1";
		}
	}

	private static void start() throws IOException {
		HttpServer s = HttpServer.create(new InetSocketAddress(address(), port()), 50);
		s.createContext("/", StubServer::serve);
		s.setExecutor(Executors.newCachedThreadPool());
		s.start();
		server = s;
	}

	private static boolean running() {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://" + address() + ":" + port() + "/stub/ping").openConnection();
			c.setConnectTimeout(2000);
			c.setReadTimeout(2000);
			String body = new String(Request.readAll(c.getInputStream()), StandardCharsets.UTF_8);
			return body.equals("stubserver");
		} catch (IOException e) {
			return false;
		}
	}

	private static void serve(HttpExchange ex) throws IOException {
		try {
			String raw = ex.getRequestURI().getPath();
			if (raw.startsWith("/files/")) {
				Request.Upload f;
				synchronized (Store.class) {
					f = Store.files.get(raw.substring(7));
				}
				if (f == null) {
					send(ex, 404, "text/plain", "没有这个文件".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, f.contentType == null ? "application/octet-stream" : f.contentType, f.data);
				}
				return;
			}
			if (raw.equals("/stub/ping")) {
				send(ex, 200, "text/plain", "stubserver".getBytes(StandardCharsets.UTF_8));
				return;
			}
			if (raw.equals("/stub/sms")) {
				String mobile = query(ex, "mobile");
				String code;
				synchronized (Store.class) {
					code = Store.lastCode(mobile);
				}
				if (code == null) {
					send(ex, 404, "text/plain", "没有发给该手机的验证码".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, "text/plain", code.getBytes(StandardCharsets.UTF_8));
				}
				return;
			}
			if (raw.equals("/stub/im/account")) {
				// 聊天服务问后台：注册时为该用户开的聊天账号（用户 id，密码同应用所发的 MD5(MD5)）是否相符
				Store.User u;
				synchronized (Store.class) {
					u = Store.user(query(ex, "uid"));
				}
				boolean ok = u != null && u.password.equals(query(ex, "password"));
				send(ex, ok ? 200 : 404, "text/plain", (ok ? "ok" : "no").getBytes(StandardCharsets.UTF_8));
				return;
			}
			Request req = Request.read(ex);
			Path handler = PATHS.get(req.path);
			if (handler == null) {
				System.err.println("stubserver: 没有这个接口 " + raw);
				send(ex, 404, "application/json;charset=utf-8", Reply.fail(404).body().getBytes(StandardCharsets.UTF_8));
				return;
			}
			Reply reply;
			synchronized (Store.class) {
				try {
					reply = handler.handle(req);
				} catch (Reply.Refusal r) {
					reply = r.reply;
				}
			}
			send(ex, 200, "application/json;charset=utf-8", reply.body().getBytes(StandardCharsets.UTF_8));
		} catch (Throwable t) {
			System.err.println("stubserver: " + ex.getRequestURI() + " 出错");
			t.printStackTrace();
			send(ex, 500, "application/json;charset=utf-8", Reply.fail(500).body().getBytes(StandardCharsets.UTF_8));
		}
	}

	private static String query(HttpExchange ex, String name) throws IOException {
		String q = ex.getRequestURI().getRawQuery();
		if (q != null) {
			for (String pair : q.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals(name)) {
					return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
				}
			}
		}
		return "";
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
