/*
 * Checks how TeamRestImpl turns parameter objects into GET queries and POST form bodies, keyed by
 * @SerializedName so teamId is sent as army_id. The query is checked once by calling the
 * non-public createGetPara through reflection, and then through real calls that reach a
 * RecordingServer. Each test gets its own server in setUp, stopped in tearDown. server.answer sets
 * the reply, while method, path, query and body record the request.
 */
package com.belrevex.teamun.rest;

import com.belrevex.teamun.core.http.RecordingServer;
import com.belrevex.teamun.model.team.Notice;
import com.belrevex.teamun.model.team.TeamActionPara;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** TeamRestImpl builds queries and form bodies from the public fields of its parameter objects. */
@RunWith(RobolectricTestRunner.class)
public class TeamRestImplTest {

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
	 * createGetPara: the first non-null field opens the query with '?', later ones follow with
	 * '&', null fields are left out and @SerializedName gives the key; getTeamActions then adds
	 * the page.
	 */
	@Test
	public void queryHoldsTheSetFieldsByTheirNames() throws Exception {
		Notice notice = new Notice();
		notice.content = "hello";
		notice.teamId = "7";
		notice.userId = "3";
		Method createGetPara = TeamRestImpl.class.getDeclaredMethod("createGetPara", String.class, Object.class);
		createGetPara.setAccessible(true);
		String url = (String) createGetPara.invoke(new TeamRestImpl(), "http://api.example/notices", notice);
		assertTrue(url, url.startsWith("http://api.example/notices?"));
		// Counts the '?' characters: split with limit -1 keeps empty trailing parts, so "a?b"
		// gives 2 parts and one '?'.
		assertEquals(url, 1, url.split("\\?", -1).length - 1);
		Map<String, String> expected = new HashMap<String, String>();
		expected.put("content", "hello");
		expected.put("army_id", "7");
		expected.put("user_id", "3");
		// The keys are compared as a map, so the field order in the query does not matter.
		assertEquals(expected, pairs(url.substring(url.indexOf('?') + 1)));
		// A Notice with no field set leaves the URL unchanged, with no '?'.
		assertEquals("http://api.example/notices",
				createGetPara.invoke(new TeamRestImpl(), "http://api.example/notices", new Notice()));

		// An empty JSON array is the reply that getTeamActions parses.
		server.answer = "[]";
		TeamActionPara para = new TeamActionPara();
		para.teamId = "7";
		new TeamRestImpl().getTeamActions(para, 2);
		assertEquals("/v1.0.3/tribe-operations", server.path);
		// Here the order is exact: the set field first, then page.
		assertEquals("army_id=7&page=2", server.query);
	}

	/** objectToMap: publishNotice posts the set fields under their serialized names. */
	@Test
	public void formBodyHoldsTheSetFieldsByTheirNames() throws Exception {
		Notice notice = new Notice();
		notice.content = "周六训练";
		notice.teamId = "7";
		notice.userId = "3";
		notice.operation = "create";
		new TeamRestImpl().publishNotice(notice);
		assertEquals("POST", server.method);
		assertEquals("/v1.0.3/tribe-operations", server.path);
		Map<String, String> expected = new HashMap<String, String>();
		expected.put("content", "周六训练");
		expected.put("army_id", "7");
		expected.put("user_id", "3");
		expected.put("operation", "create");
		assertEquals(expected, pairs(server.body));
	}

	private static Map<String, String> pairs(String form) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : form.split("&")) {
			// Splits at the first '=' only, so values may contain '='. Every pair needs one, and a
			// later duplicate key replaces an earlier one.
			String[] kv = pair.split("=", 2);
			map.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
		}
		return map;
	}
}
