/*
 * Checked exception carrying an integer error code that getMessage turns into display text.
 */
package com.belrevex.teamun.core;

/**
 * 自定义异常
 */

public class MCException extends Exception {
	private static final long serialVersionUID = 8617797484724096031L;

	private int code;

	public MCException(int code) {

		this.code = code;

	}

	public MCException() {

		super();
	}

	@Override
	public String getMessage() {
		// Codes -1, -2 and -3 get fixed texts; any other code, including 0 from the no-argument
		// constructor, goes to MCMessage.
		return code == -1 ? "获取数据异常"
				: code == -3 ? "json解析异常"
						: code == -2 ? "连接服务器超时"
								: MCMessage.getMessage(code);
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

}
