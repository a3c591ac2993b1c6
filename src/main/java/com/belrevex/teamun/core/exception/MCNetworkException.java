package com.belrevex.teamun.core.exception;

import com.belrevex.teamun.core.MCException;

/**
 * Raised when the server cannot be reached or the connection fails; carries code -2 ("连接服务器超时").
 */
public class MCNetworkException extends MCException {
	private static final long serialVersionUID = -2L;

	public MCNetworkException() {
		// No message or cause is kept; only the code -2 marks a failed connection.
		super(-2);
	}
}
