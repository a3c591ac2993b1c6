// Stand-in for the app's back end: the in-memory HTTP server (com.sun.net.httpserver on 127.0.0.1) and image host.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** In-memory stand-in for the app's REST back-end and image host, served by com.sun.net.httpserver on 127.0.0.1. */
public class StandInServer {
	/** A route handler; returns the payload to send as JSON (or a {@link Raw} body). */
	interface H {
		Object run(Req q);
	}

	/** A reply body sent as is. */
	static final class Raw {
		final String type;
		final byte[] bytes;

		Raw(String type, byte[] bytes) {
			this.type = type;
			this.bytes = bytes;
		}
	}

	/** An error reply: an app error code (see MCMessage) with its HTTP status. */
	static final class Fail extends RuntimeException {
		final int code;
		final int http;

		Fail(int http, int code, String msg) {
			super(msg);
			this.http = http;
			this.code = code;
		}
	}

	/** An uploaded multipart part. */
	static final class Part {
		String name, filename, type;
		byte[] data;
	}

	/** One request: method, path, captured path groups, query and body parameters, files, caller. */
	static final class Req {
		String method, path, host;
		Matcher m;
		final Map<String, String> p = new LinkedHashMap<String, String>();
		final Map<String, Part> files = new LinkedHashMap<String, Part>();
		byte[] body;
		String bodyType, token;

		String g(int i) {
			return m.group(i);
		}

		String s(String k) {
			String v = p.get(k);
			return v == null || v.equals("null") ? null : v.trim();
		}

		String s(String k, String def) {
			String v = s(k);
			return v == null || v.isEmpty() ? def : v;
		}

		int i(String k, int def) {
			try {
				return (int) Double.parseDouble(s(k));
			} catch (Exception e) {
				return def;
			}
		}

		double d(String k) {
			try {
				return Double.parseDouble(s(k));
			} catch (Exception e) {
				return 0;
			}
		}

		String need(String k, int code) {
			String v = s(k);
			if (v == null || v.isEmpty()) {
				throw new Fail(400, code, "missing " + k);
			}
			return v;
		}
	}

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	/** Codes issued by POST /sms, by phone; shared by all servers in this JVM so tests can read them. */
	static final Map<String, String> SMS = new ConcurrentHashMap<String, String>();

	private final List<Object[]> routes = new ArrayList<Object[]>();
	private final HttpServer http;
	private final java.util.concurrent.ExecutorService pool = java.util.concurrent.Executors.newCachedThreadPool();
	final Api api;

	private StandInServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		api = new Api(this);
		http.createContext("/", new com.sun.net.httpserver.HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
		http.setExecutor(pool);
		http.start();
	}

	/** Starts a server on port (0 = any free port). */
	public static StandInServer start(int port) {
		try {
			return new StandInServer(port);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String url() {
		return "http://127.0.0.1:" + port();
	}

	/** The last SMS code issued for phone, or null. */
	public static String lastSmsCode(String phone) {
		return SMS.get(phone);
	}

	/** Adds a route; pattern is a regex over the path with the API version prefix removed. */
	void route(String method, String pattern, H h) {
		routes.add(new Object[] { method, Pattern.compile(pattern), h });
	}

	private void serve(HttpExchange ex) throws IOException {
		Req q = new Req();
		int status = 200;
		Object out;
		try {
			q.method = ex.getRequestMethod().toUpperCase();
			q.host = ex.getRequestHeaders().getFirst("Host");
			String path = ex.getRequestURI().getRawPath();
			q.path = path.replaceFirst("^/v\\d+(\\.\\d+)*", "").replaceAll("//+", "/");
			parseForm(q.p, ex.getRequestURI().getRawQuery());
			q.body = readAll(ex.getRequestBody());
			q.bodyType = ex.getRequestHeaders().getFirst("Content-Type");
			parseBody(q);
			q.token = token(ex, q);
			H h = null;
			for (Object[] r : routes) {
				Matcher m = ((Pattern) r[1]).matcher(q.path);
				if (r[0].equals(q.method) && m.matches()) {
					q.m = m;
					h = (H) r[2];
					break;
				}
			}
			if (h == null) {
				throw new Fail(404, 404, "no route " + q.method + " " + q.path);
			}
			synchronized (api) {
				out = h.run(q);
			}
		} catch (Fail f) {
			status = f.http;
			Map<String, Object> e = new LinkedHashMap<String, Object>();
			e.put("code", f.code);
			e.put("msg", f.getMessage());
			out = e;
		} catch (RuntimeException e) {
			e.printStackTrace();
			status = 500;
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("code", 500);
			m.put("msg", String.valueOf(e));
			out = m;
		}
		Raw raw = out instanceof Raw ? (Raw) out : new Raw("application/json; charset=utf-8",
				GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
		ex.getResponseHeaders().set("Content-Type", raw.type);
		ex.sendResponseHeaders(status, raw.bytes.length == 0 ? -1 : raw.bytes.length);
		OutputStream os = ex.getResponseBody();
		os.write(raw.bytes);
		os.close();
	}

	/** The session token from a "token" header, an "Authorization: Bearer" header or a token parameter. */
	private static String token(HttpExchange ex, Req q) {
		String t = ex.getRequestHeaders().getFirst("token");
		String a = ex.getRequestHeaders().getFirst("Authorization");
		if (t == null && a != null) {
			t = a.replaceFirst("(?i)^(Bearer|Token)\\s+", "");
		}
		if (t == null) {
			t = q.s("token") != null ? q.s("token") : q.s("access-token");
		}
		return t == null || t.isEmpty() ? null : t;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			b.write(buf, 0, n);
		}
		return b.toByteArray();
	}

	/** Parses a=b&c=d into map; keys are trimmed, undecodable values are kept raw. */
	static void parseForm(Map<String, String> map, String s) {
		if (s == null) {
			return;
		}
		for (String kv : s.split("&")) {
			if (kv.isEmpty()) {
				continue;
			}
			int e = kv.indexOf('=');
			map.put(dec(e < 0 ? kv : kv.substring(0, e)).trim(), e < 0 ? "" : dec(kv.substring(e + 1)));
		}
	}

	static String dec(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/** Reads form, multipart or JSON bodies into q.p / q.files. */
	private static void parseBody(Req q) {
		String ct = q.bodyType == null ? "" : q.bodyType.toLowerCase();
		if (q.body.length == 0) {
			return;
		}
		if (ct.startsWith("multipart/")) {
			Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(q.bodyType);
			if (bm.find()) {
				multipart(q, bm.group(1));
			}
		} else if (ct.contains("json") || (ct.isEmpty() && q.body[0] == '{')) {
			try {
				Map<?, ?> m = GSON.fromJson(new String(q.body, StandardCharsets.UTF_8), Map.class);
				for (Map.Entry<?, ?> e : m.entrySet()) {
					Object v = e.getValue();
					if (v instanceof Double && (Double) v == Math.rint((Double) v)) {
						v = ((Double) v).longValue();
					}
					q.p.put(String.valueOf(e.getKey()).trim(), v instanceof String || v == null ? (String) v : v instanceof Number ? String.valueOf(v) : GSON.toJson(v));
				}
			} catch (RuntimeException e) {
				// not JSON after all: leave it as a raw body
			}
		} else if (ct.startsWith("application/x-www-form-urlencoded") || ct.isEmpty() && !q.path.contains("fileUpload")) {
			parseForm(q.p, new String(q.body, StandardCharsets.UTF_8));
		}
	}

	private static void multipart(Req q, String boundary) {
		byte[] b = q.body;
		byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(b, sep, 0);
		while (pos >= 0) {
			int start = pos + sep.length;
			if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') {
				break;
			}
			start += 2; // CRLF
			int next = indexOf(b, sep, start);
			if (next < 0) {
				break;
			}
			int hEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (hEnd < 0 || hEnd > next) {
				break;
			}
			String head = new String(b, start, hEnd - start, StandardCharsets.UTF_8);
			int dEnd = next - 2 >= hEnd + 4 ? next - 2 : next; // drop the CRLF before the boundary
			Part p = new Part();
			p.data = java.util.Arrays.copyOfRange(b, hEnd + 4, dEnd);
			Matcher n = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			p.name = n.find() ? n.group(1).trim() : "file";
			Matcher f = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
			Matcher t = Pattern.compile("(?i)Content-Type:\\s*([^\\r\\n]+)").matcher(head);
			p.type = t.find() ? t.group(1).trim() : null;
			if (f.find()) {
				p.filename = f.group(1);
				q.files.put(p.name, p);
			} else {
				q.p.put(p.name, new String(p.data, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	static int indexOf(byte[] b, byte[] s, int from) {
		outer: for (int i = from; i <= b.length - s.length; i++) {
			for (int j = 0; j < s.length; j++) {
				if (b[i + j] != s[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
