package com.belrevex.teamun.core.exception;

import com.belrevex.teamun.core.MCException;

/**
 * Raised when a server answer cannot be parsed; carries code -3 ("json解析异常").
 */
public class MCJSONException extends MCException {
	private static final long serialVersionUID = -3L;

	public MCJSONException() {
		// No message or cause is kept; only the code -3 marks a parse failure.
		super(-3);
	}
}
