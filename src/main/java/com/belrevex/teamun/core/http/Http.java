package com.belrevex.teamun.core.http;

import com.belrevex.teamun.MainApplication;
import com.belrevex.teamun.core.MCException;
import com.belrevex.teamun.core.MCLog;
import com.belrevex.teamun.core.exception.MCNetworkException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Blocking HTTP client of the REST classes over HttpURLConnection. Parameters go as a
 * form-urlencoded body (POST, PUT) or as the query string (DELETE); uploads go as multipart. The
 * answer body is returned as a String; a non-2xx answer becomes an MCException carrying the
 * server's "code" from the JSON error body, or else the HTTP status, and a failed connection
 * becomes an MCNetworkException. When the system property teamun.server is set (for example
 * http://127.0.0.1:8181) every request goes to that server with the original path and query.
 */
public class Http {

	private static final String TAG = "HTTP";
	private static final String CHARSET = "UTF-8";
	/**
	 * The connect timeout is 15 seconds and the read timeout 30 seconds.
	 */
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	public static String get(String url) throws MCException {
		return request("GET", url, null, null, null);
	}

	public static String post(String url, String[] keys, Object[] values) throws MCException {
		// Keys and values are paired by index. See toMap.
		return post(url, toMap(keys, values));
	}

	public static String post(String url, Map<String, Object> params) throws MCException {
		return request("POST", url, "application/x-www-form-urlencoded; charset=UTF-8", encodeForm(params), null);
	}

	public static String put(String url, String[] keys, Object[] values) throws MCException {
		return put(url, toMap(keys, values));
	}

	public static String put(String url, Map<String, Object> params) throws MCException {
		return request("PUT", url, "application/x-www-form-urlencoded; charset=UTF-8", encodeForm(params), null);
	}

	/**
	 * DELETE carries its parameters in the query string.
	 */
	public static String delete(String url, Map<String, Object> params) throws MCException {
		// Null or empty params encode to nothing, so no '?' is added.
		String query = new String(encodeForm(params), Charset.forName(CHARSET));
		if (query.length() > 0) {
			// The separator depends on whether the URL already has a query. For example, "/x?a=1"
			// with b=2 becomes "/x?a=1&b=2".
			url = url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
		}
		return request("DELETE", url, null, null, null);
	}

	/**
	 * Multipart POST: File values are sent as file parts, other values as text parts.
	 */
	public static String postStream(String url, Map<String, Object> params) throws MCException {
		return postStreamWithListener(url, params, new CustomMultiPartEntity(null));
	}

	/**
	 * Multipart POST whose progress is reported through the entity's ProgressListener.
	 */
	public static String postStreamWithListener(String url, Map<String, Object> params, CustomMultiPartEntity entity)
			throws MCException {
		if (entity == null) {
			entity = new CustomMultiPartEntity(null);
		}
		try {
			entity.setParams(params);
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always present, so this is not expected. It surfaces as a network failure.
			throw new MCNetworkException();
		}
		// The body is null because the entity writes itself.
		return request("POST", url, entity.getContentType(), null, entity);
	}

	/**
	 * URL-decodes (UTF-8) an answer; null stays null and text that is not validly encoded is
	 * returned unchanged.
	 */
	public static String decode(String text) {
		if (text == null) {
			return null;
		}
		try {
			// '+' decodes to a space, so "a%20b+c" becomes "a b c". A bad escape such as "%zz"
			// throws IllegalArgumentException.
			return URLDecoder.decode(text, CHARSET);
		} catch (UnsupportedEncodingException e) {
			return text;
		} catch (IllegalArgumentException e) {
			return text;
		}
	}

	private static String request(String method, String url, String contentType, byte[] body,
			CustomMultiPartEntity entity) throws MCException {
		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) target(url).openConnection();
			con.setRequestMethod(method);
			con.setConnectTimeout(CONNECT_TIMEOUT);
			con.setReadTimeout(READ_TIMEOUT);
			con.setUseCaches(false);
			con.setRequestProperty("Accept", "application/json");
			con.setRequestProperty("Accept-Charset", CHARSET);
			// The token is read for every request. The header is sent only when the token is
			// non-empty.
			String token = token();
			if (token != null && token.length() > 0) {
				con.setRequestProperty("Authorization", "Bearer " + token);
			}
			// Only calls that pass a content type send a body, so GET and DELETE never do.
			if (contentType != null) {
				con.setDoOutput(true);
				con.setRequestProperty("Content-Type", contentType);
				OutputStream out;
				if (entity != null) {
					// In fixed-length mode the body is not buffered. The connection fails unless
					// writeTo writes exactly getContentLength() bytes.
					con.setFixedLengthStreamingMode(entity.getContentLength());
					out = con.getOutputStream();
					entity.writeTo(out);
				} else {
					out = con.getOutputStream();
					out.write(body);
				}
				out.close();
			}
			int status = con.getResponseCode();
			// getErrorStream() can return null for an empty error body. read() turns that into "".
			InputStream in = status >= 400 ? con.getErrorStream() : con.getInputStream();
			String answer = read(in);
			MCLog.d(TAG, method + " " + url + " -> " + status);
			// Any status outside 2xx becomes an MCException, and that includes redirects that were
			// not followed.
			if (status < 200 || status >= 300) {
				throw error(status, answer);
			}
			return answer;
		} catch (IOException e) {
			MCLog.e(TAG, method + " " + url + " failed: " + e);
			throw new MCNetworkException();
		} finally {
			if (con != null) {
				// The connection is disconnected on every path, including thrown errors.
				con.disconnect();
			}
		}
	}

	/**
	 * The URL as written, or with its scheme and host replaced by the teamun.server property.
	 */
	private static URL target(String url) throws MalformedURLException {
		if (url == null) {
			throw new MalformedURLException("null url");
		}
		// The property is read on every request, so it can be changed at runtime.
		String server = System.getProperty("teamun.server");
		if (server == null || server.length() == 0) {
			return new URL(url);
		}
		String rest;
		// A URL without "://" is taken whole as path and query.
		int scheme = url.indexOf("://");
		if (scheme >= 0) {
			int start = scheme + 3;
			int end = url.length();
			for (int i = start; i < url.length(); i++) {
				char c = url.charAt(i);
				if (c == '/' || c == '?' || c == '#') {
					end = i;
					break;
				}
			}
			rest = url.substring(end);
		} else {
			rest = url;
		}
		// A leading slash is ensured, so "?a=1" becomes "/?a=1".
		if (!rest.startsWith("/")) {
			rest = "/" + rest;
		}
		// Trailing slashes are trimmed so the joined URL has no "//".
		while (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		return new URL(server + rest);
	}

	private static String token() {
		MainApplication app = MainApplication.Instance();
		return app == null ? null : app.token;
	}

	private static MCException error(int status, String answer) {
		// Code 0 means the body had no code, so a server code of 0 also falls back to the status.
		int code = 0;
		// Only a JSON object body is parsed. For example, 404 with {"code":1002} gives 1002, while
		// 500 with an HTML page gives 500.
		if (answer != null && answer.trim().startsWith("{")) {
			try {
				code = new JSONObject(answer).optInt("code", 0);
			} catch (JSONException e) {
				code = 0;
			}
		}
		return new MCException(code != 0 ? code : status);
	}

	private static Map<String, Object> toMap(String[] keys, Object[] values) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		if (keys != null && values != null) {
			// Pairs beyond the shorter array are dropped. A repeated key keeps its first position
			// but takes the last value.
			for (int i = 0; i < keys.length && i < values.length; i++) {
				map.put(keys[i], values[i]);
			}
		}
		return map;
	}

	/**
	 * key=value pairs joined by &amp;, URL-encoded in UTF-8; null values are left out.
	 */
	private static byte[] encodeForm(Map<String, Object> params) {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			try {
				for (Map.Entry<String, Object> e : params.entrySet()) {
					// Null keys and values are skipped, but an empty string is still sent as
					// "key=".
					if (e.getKey() == null || e.getValue() == null) {
						continue;
					}
					if (sb.length() > 0) {
						sb.append('&');
					}
					// URLEncoder writes a space as '+'. For example, {q:"a b", n:1} becomes
					// "q=a+b&n=1".
					sb.append(URLEncoder.encode(e.getKey(), CHARSET)).append('=')
							.append(URLEncoder.encode(e.getValue().toString(), CHARSET));
				}
				return sb.toString().getBytes(CHARSET);
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
		// Null params give an empty body, and it is still sent with the form content type.
		return new byte[0];
	}

	private static String read(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			// The answer is always decoded as UTF-8, whatever charset the server declares.
			return new String(buf.toByteArray(), CHARSET);
		} finally {
			in.close();
		}
	}
}
