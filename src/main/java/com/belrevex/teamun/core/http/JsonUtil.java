package com.belrevex.teamun.core.http;

import com.belrevex.teamun.core.exception.MCJSONException;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Gson helpers for turning server answers into models and back.
 */
public class JsonUtil {

	/**
	 * A single Gson instance is shared, and Gson can be used from several threads.
	 */
	private static final Gson GSON = new Gson();

	/**
	 * Parses a JSON object into the class; null or empty text gives null.
	 */
	public static <T> T parseJson(String json, Class<T> cls) throws MCJSONException {
		// Text that is only whitespace also counts as empty.
		if (json == null || json.trim().length() == 0) {
			return null;
		}
		return fromJson(json, cls);
	}

	public static <T> T fromJson(String json, Class<T> cls) throws MCJSONException {
		try {
			return GSON.fromJson(json, cls);
		} catch (JsonParseException e) {
			// Syntax and type mismatches alike become MCJSONException, and the cause is dropped.
			throw new MCJSONException();
		}
	}

	/**
	 * Parses into a generic type such as new TypeToken&lt;ArrayList&lt;User&gt;&gt;(){}.getType().
	 */
	public static <T> T fromJson(String json, Type type) throws MCJSONException {
		try {
			return GSON.fromJson(json, type);
		} catch (JsonParseException e) {
			throw new MCJSONException();
		}
	}

	public static String toJson(Object object) {
		return GSON.toJson(object);
	}
}
