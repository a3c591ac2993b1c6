/*
 * Runs a JDK HttpServer on a loopback port that stores parts of each request in volatile fields
 * and replies with the status and answer set at that moment. use() saves teamun.server and points
 * it here; stop() shuts the server down and restores the saved value.
 */
package com.belrevex.teamun.core.http;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * A tiny HTTP server on 127.0.0.1 for tests: records the last request and answers with the set
 * status and body.
 */
public final class RecordingServer {

	/** What the last request carried. */
	public volatile String method, path, query, body, contentType, authorization;
	/**
	 * The handler reads these on the server's thread, so a test sets them before its request; by
	 * default the reply is 200 with an empty JSON object.
	 */
	public volatile int status = 200;
	public volatile String answer = "{}";

	private final HttpServer server;
	private String before;

	public RecordingServer() throws IOException {
		// Port 0 lets the system pick a free port, which use() reads back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				method = ex.getRequestMethod();
				path = ex.getRequestURI().getRawPath();
				query = ex.getRequestURI().getRawQuery();
				contentType = ex.getRequestHeaders().getFirst("Content-Type");
				authorization = ex.getRequestHeaders().getFirst("Authorization");
				InputStream in = ex.getRequestBody();
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				byte[] b = new byte[4096];
				int n;
				// Reads the whole body before answering, so a request without a body records "".
				while ((n = in.read(b)) != -1) {
					buf.write(b, 0, n);
				}
				body = new String(buf.toByteArray(), "UTF-8");
				byte[] out = answer.getBytes("UTF-8");
				ex.sendResponseHeaders(status, out.length);
				OutputStream os = ex.getResponseBody();
				os.write(out);
				os.close();
			}
		});
		server.start();
	}

	/** Points the app's Http at this server; stop() points it back. */
	public RecordingServer use() {
		before = System.getProperty("teamun.server");
		System.setProperty("teamun.server", "http://127.0.0.1:" + server.getAddress().getPort());
		return this;
	}

	public void stop() {
		server.stop(0);
		// No earlier value means the property is cleared rather than set to null.
		if (before == null) {
			System.clearProperty("teamun.server");
		} else {
			System.setProperty("teamun.server", before);
		}
	}
}
