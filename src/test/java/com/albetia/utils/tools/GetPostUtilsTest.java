/*
 * Checks the request and response encoding of the HTTP helpers against a local server. The server
 * records the last request's Content-Type and body and replies with whatever response holds, so
 * each test sets response before its call. One test decodes a form post with the JDK's Base64 and
 * parses the encoded reply through JsonParse and ModelUtils. One shows a refused connection
 * turning into error text that both parsers reject. One shows CustomMultipartEntity reporting
 * every byte it writes.
 */
package com.albetia.utils.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.albetia.utils.model.CustomMultipartEntity;
import com.albetia.yixin.data.JsonParse;
import com.albetia.yixin.model.UserCenterModel;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * 接口的传输格式：请求由服务端（JDK 的 Base64）解开，响应由 ModelUtils 解开
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GetPostUtilsTest {

	private HttpServer server;
	/**
	 * Written on the server thread and read by the test only after the blocking call has returned.
	 */
	private String contentType;
	private byte[] body;
	private String response;

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			contentType = exchange.getRequestHeaders().getFirst("Content-Type");
			body = readAll(exchange.getRequestBody());
			byte[] out = response.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, out.length);
			exchange.getResponseBody().write(out);
			exchange.close();
		});
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void postSendsEncodedParaAndModelDecodesTheEncodedResult() throws Exception {
		// More than 57 bytes in UTF-8, so its encoding runs past one 76-character line and must
		// contain a line break.
		String longText = "一段超过五十七个字节的文字，编码后按七十六个字符换行。abcdefghijklmnopqrstuvwxyz";
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", "用户 1");
		params.put("content", longText);
		// A null value is expected to arrive as an empty string, as checked below.
		params.put("imei", null);
		// Encodes the reply's values the way the server does: without padding and without line
		// breaks.
		Base64.Encoder enc = Base64.getEncoder().withoutPadding();
		response = "{\"code\":100,\"result\":{\"uid\":\"" + enc.encodeToString("7".getBytes(StandardCharsets.UTF_8))
				+ "\",\"name\":\"" + enc.encodeToString("张三".getBytes(StandardCharsets.UTF_8)) + "\"}}";

		String result = GetPostUtils.getDataByPostEnstry(url() + "/yx/user/info/mine/inquire?para=", params, android.util.Base64.NO_WRAP);

		// 请求：表单字段 para = NO_WRAP(JSON)，JSON 的每个值 = NO_PADDING(值)
		assertTrue(contentType.startsWith("application/x-www-form-urlencoded"));
		String form = new String(body, StandardCharsets.UTF_8);
		assertTrue(form.startsWith("para="));
		// The body is form-encoded, so the Base64 text is URL-decoded first; otherwise characters
		// such as + would not come through as sent.
		String para = URLDecoder.decode(form.substring("para=".length()), "UTF-8");
		// The basic JDK decoder rejects line breaks, so passing here shows the outer NO_WRAP layer
		// has none.
		String json = new String(Base64.getDecoder().decode(para), StandardCharsets.UTF_8);
		JSONObject obj = new JSONObject(json);
		// Three keys: the null imei is kept as a key, not dropped.
		assertEquals(3, obj.length());
		// The MIME decoder skips the line breaks inside and after each value.
		assertEquals("用户 1", mimeDecode(obj.getString("uid")));
		assertEquals(longText, mimeDecode(obj.getString("content")));
		assertEquals("", obj.getString("imei"));
		// NO_PADDING 不去掉换行：长值内有换行，值都以换行结尾
		assertTrue(obj.getString("content").contains("\n"));
		assertTrue(obj.getString("uid").endsWith("\n"));

		// 响应：{"code":100,"result":{...}}，字符串值编码，ModelUtils 解码
		assertEquals(100, JsonParse.getResponceCode(result));
		// true makes ModelUtils decode each string value. company is absent from the reply and
		// stays null.
		UserCenterModel model = ModelUtils.getModel("code", "result", UserCenterModel.class, result, true);
		assertEquals("7", model.getUid());
		assertEquals("张三", model.getName());
		assertNull(model.getCompany());
	}

	@Test
	public void networkFailureGivesErrorText() throws Exception {
		int closedPort;
		// Binding port 0 and closing the socket gives a port with nothing listening, so the post
		// can't connect.
		try (ServerSocket s = new ServerSocket(0)) {
			closedPort = s.getLocalPort();
		}
		String result = GetPostUtils.getDataByPostEnstry("http://127.0.0.1:" + closedPort + "/yx/user/login",
				new HashMap<String, String>(), android.util.Base64.NO_WRAP);
		// The failure comes back as text starting with error===, not as an exception.
		assertTrue(result, result.startsWith("error==="));
		assertEquals(-1, JsonParse.getResponceCode(result));
		// Empty text also gives -1, the same as the error text.
		assertEquals(-1, JsonParse.getResponceCode(""));
		// Both ModelUtils forms give null for that text, not an empty list.
		assertNull(ModelUtils.getModel("code", "result", UserCenterModel.class, result, true));
		assertNull(ModelUtils.getModelList("code", "result", UserCenterModel.class, result, true));
	}

	@Test
	public void multipartUploadReportsEveryByteSent() throws Exception {
		File file = File.createTempFile("upload", ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		// 20000 zero bytes. The body sent must be larger, because boundaries, part headers and the
		// para part are added.
		out.write(new byte[20000]);
		out.close();
		response = "{\"code\":100}";
		// An array so the anonymous listener can write to it. It holds the last running total
		// reported.
		final long[] transferred = {0};
		CustomMultipartEntity entity = new CustomMultipartEntity(new CustomMultipartEntity.ProgressListener() {
			@Override
			public void transferred(long num) {
				transferred[0] = num;
			}
		});
		entity.addPart("file", new FileBody(file));
		// The same two layers as the form post: each value unpadded, and the whole JSON encoded
		// without wrapping.
		entity.addPart("para", new StringBody(Base64Utils.encode("{\"uid\":\"" + Base64Utils.encode("7", android.util.Base64.NO_PADDING) + "\"}", android.util.Base64.NO_WRAP)));
		HttpPost post = new HttpPost(url() + "/yx/picture/upload");
		post.setEntity(entity);

		HttpResponse resp = new DefaultHttpClient().execute(post);

		assertEquals("{\"code\":100}", EntityUtils.toString(resp.getEntity()));
		assertTrue(contentType.startsWith("multipart/form-data; boundary="));
		assertTrue(body.length > 20000);
		// The last reported total equals the bytes the server received, so every byte written was
		// counted.
		assertEquals(body.length, transferred[0]);
	}

	private String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	private static String mimeDecode(String value) {
		return new String(Base64.getMimeDecoder().decode(value), StandardCharsets.UTF_8);
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		int n;
		// Reads to the end of the stream; -1 ends the loop.
		while ((n = in.read(b)) > 0) {
			bo.write(b, 0, n);
		}
		return bo.toByteArray();
	}
}
