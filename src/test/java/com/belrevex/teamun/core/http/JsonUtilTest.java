package com.belrevex.teamun.core.http;

import com.belrevex.teamun.core.exception.MCJSONException;
import com.belrevex.teamun.model.user.User;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** JsonUtil turns server answers into models by their serialized names, and back. */
public class JsonUtilTest {

	/**
	 * Serialized names map both ways, generic lists parse through a TypeToken, empty text parses
	 * to null, and malformed text raises MCJSONException.
	 */
	@Test
	public void parsesAndWritesBySerializedNames() throws Exception {
		// Keys are the serialized names (user_id, headimg), not the Java field names, and
		// non-ASCII text passes through unchanged.
		User user = JsonUtil.parseJson("{\"user_id\":\"7\",\"nickname\":\"小王\",\"headimg\":\"h.png\"}", User.class);
		assertEquals("7", user.getUserId());
		assertEquals("小王", user.getNickname());
		assertEquals("h.png", user.getHeadImg());
		assertTrue(JsonUtil.toJson(user).contains("\"user_id\":\"7\""));

		// The anonymous TypeToken subclass keeps the ArrayList<User> element type, so each element
		// is built as a User rather than a generic map.
		ArrayList<User> users = JsonUtil.fromJson("[{\"user_id\":\"1\"},{\"user_id\":\"2\"}]",
				new TypeToken<ArrayList<User>>() {
				}.getType());
		assertEquals(2, users.size());
		assertEquals("2", users.get(1).getUserId());

		// Null and whitespace-only text both give null rather than an exception.
		assertNull(JsonUtil.parseJson(null, User.class));
		assertNull(JsonUtil.parseJson("  ", User.class));
		// A body cut off mid-object must raise MCJSONException, not return a partial User.
		try {
			JsonUtil.parseJson("{\"user_id\":", User.class);
			fail("malformed JSON parsed");
		} catch (MCJSONException e) {
			assertEquals(-3, e.getCode());
		}
	}
}
