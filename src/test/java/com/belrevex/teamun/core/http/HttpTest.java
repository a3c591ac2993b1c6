package com.belrevex.teamun.core.http;

import com.belrevex.teamun.MainApplication;
import com.belrevex.teamun.core.MCException;
import com.belrevex.teamun.core.exception.MCNetworkException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Http against a tiny local server named by the teamun.server property. */
@RunWith(RobolectricTestRunner.class)
public class HttpTest {

	private RecordingServer server;

	@Before
	public void setUp() throws Exception {
		server = new RecordingServer().use();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Any host is replaced by teamun.server keeping path and query; POST sends a UTF-8 form body
	 * without null values, DELETE adds its parameters to the query, multipart sends files and
	 * texts as parts; the token goes as Bearer only when there is one.
	 */
	@Test
	public void requestsReachTheServerAsBuilt() throws Exception {
		MainApplication.Instance().token = "tok1";
		server.answer = "{\"ok\":1}";
		// The ".invalid" host never resolves, so an answer proves the host was replaced.
		String answer = Http.post("http://api.unreachable.invalid/v1.0.3/tribes?page=2",
				new String[] { "title", "note", "n" }, new Object[] { "队 A&B", null, 3 });
		assertEquals("{\"ok\":1}", answer);
		assertEquals("POST", server.method);
		assertEquals("/v1.0.3/tribes", server.path);
		assertEquals("page=2", server.query);
		// The null "note" is dropped. "队" is sent as percent-encoded UTF-8, the space as "+" and
		// "&" as "%26".
		assertEquals("title=%E9%98%9F+A%26B&n=3", server.body);
		assertTrue(server.contentType, server.contentType.startsWith("application/x-www-form-urlencoded"));
		assertEquals("Bearer tok1", server.authorization);

		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("user_id", 5);
		Http.delete("http://api.unreachable.invalid/tribe-manages/9?currentId=1", params);
		assertEquals("DELETE", server.method);
		assertEquals("/tribe-manages/9", server.path);
		// The URL's own query comes first, and the parameters are appended after it.
		assertEquals("currentId=1&user_id=5", server.query);

		File file = File.createTempFile("pic", ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		out.write("JPEGDATA".getBytes("UTF-8"));
		out.close();
		Map<String, Object> parts = new LinkedHashMap<String, Object>();
		parts.put("file", file);
		parts.put("kind", "头像");
		// With no token, no Authorization header is sent.
		MainApplication.Instance().token = null;
		Http.postStream("http://img.unreachable.invalid/h/fileUpload/upload?domain=x", parts);
		assertEquals("/h/fileUpload/upload", server.path);
		assertEquals("domain=x", server.query);
		assertTrue(server.contentType, server.contentType.startsWith("multipart/form-data; boundary="));
		assertTrue(server.body, server.body.contains("name=\"file\"; filename=\"" + file.getName() + "\""));
		assertTrue(server.body, server.body.contains("JPEGDATA"));
		assertTrue(server.body, server.body.contains("name=\"kind\"") && server.body.contains("头像"));
		assertNull(server.authorization);
	}

	/**
	 * A non-2xx answer becomes an MCException with the JSON body's code, or else the HTTP status; a
	 * server that cannot be reached gives MCNetworkException.
	 */
	@Test
	public void failuresBecomeMCExceptions() throws Exception {
		server.status = 400;
		// The JSON body's code, 1129, wins over the HTTP status, 400.
		server.answer = "{\"code\":1129,\"message\":\"wrong code\"}";
		MCException e = failure("http://api.unreachable.invalid/sms");
		assertEquals(1129, e.getCode());
		assertEquals("验证码错误！", e.getMessage());

		server.status = 404;
		// The body is not JSON, so the status becomes the code.
		server.answer = "no such page";
		assertEquals(404, failure("http://api.unreachable.invalid/none").getCode());

		// Binding port 0 yields a free port; closing it leaves nothing listening there, so the
		// connection is refused.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		// This property applies to every later call in the test.
		System.setProperty("teamun.server", "http://127.0.0.1:" + closed.getLocalPort());
		assertTrue(failure("http://api.unreachable.invalid/sms") instanceof MCNetworkException);
	}

	private static MCException failure(String url) {
		try {
			Http.get(url);
		} catch (MCException e) {
			return e;
		}
		// fail throws, so the return below is never reached; it is there only for the method's
		// return type.
		fail("no MCException for " + url);
		return null;
	}
}
